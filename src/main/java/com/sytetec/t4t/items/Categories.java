/*
 * Wraps one category name in an immutable holder set once.
 */
package com.sytetec.t4t.items;

public class Categories {

    public final String categoryName;

    public Categories(String catName){
        this.categoryName  = catName;
    }
}
