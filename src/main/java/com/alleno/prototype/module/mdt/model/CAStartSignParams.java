/*
 * A read-only request: a business type string and a list of document ids, both with getters only.
 */
package com.alleno.prototype.module.mdt.model;

import java.util.ArrayList;

/**
 * What a page asks to sign: the business type and the ids of the documents.
 */
public class CAStartSignParams {
    private String type;
    private ArrayList<String> uniqueIds;

    public String getType() {
        return type;
    }

    public ArrayList<String> getUniqueIds() {
        return uniqueIds;
    }
}
