package com.galtavex.beisu.home.ui;

/** The category entry under the name MainActivity1 and GradeActivity use; see CategoryModel. */
public class CategoryItem extends CategoryModel {
    public CategoryItem(String id, String name) {
        super(id, name);
    }
}
