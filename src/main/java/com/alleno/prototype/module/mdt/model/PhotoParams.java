/*
 * Holds options for a photo pick: how many images, the result type (defaulting to "path") and a
 * list of source types. setCount and setSourceType return this for chaining, while setResultType
 * returns nothing.
 */
package com.alleno.prototype.module.mdt.model;

import java.util.List;

public class PhotoParams {

    /**
     * 选择的图片数量
     */
    private int count;

    private String resultType = "path";

    private List<String> sourceType;

    public int getCount() {
        return count;
    }

    public PhotoParams setCount(int count) {
        this.count = count;
        return this;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public List<String> getSourceType() {
        return sourceType;
    }

    public PhotoParams setSourceType(List<String> sourceType) {
        this.sourceType = sourceType;
        return this;
    }
}
