/*
 * Holds a mode's id, name and child category names; the array is the caller's own reference, not a
 * copy, so later changes to its elements show through here.
 */
package com.sytetec.t4t.items;

public class ModeItems {
    public final String mode_id;
    public final String mode_name;
    public final String[] mode_child_categories;
    public ModeItems(String id, String name,String[] cate){

        this.mode_id = id;
        this.mode_name = name;
        this.mode_child_categories = cate;
    }
}
