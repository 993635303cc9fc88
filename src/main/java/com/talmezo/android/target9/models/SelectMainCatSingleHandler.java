/*
 * Plain data holder for a main category's name and id, each null until set.
 */
package com.talmezo.android.target9.models;

/**
 * Holds one main category.
 */
public class SelectMainCatSingleHandler {
    private String cat_name, id;

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
