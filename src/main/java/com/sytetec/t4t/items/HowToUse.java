/*
 * Holds one how-to-use text, fixed when the object is built.
 */
package com.sytetec.t4t.items;

public class HowToUse {
    public  final String howtouse;

    public HowToUse(String text){
        this.howtouse = text;
    }
}
