/*
 * Wraps a list of OptionMenu entries, read through a single getter.
 */
package com.alleno.prototype.module.mdt.model;

import java.util.List;

/**
 * The right-hand title bar menus, first and second.
 */
public class OptionMenuList {
    private List<OptionMenu> optionMenuList;

    public List<OptionMenu> getOptionMenuList() {
        return optionMenuList;
    }
}
