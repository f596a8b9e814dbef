/*
 * Holds one terms text, fixed when the object is built.
 */
package com.sytetec.t4t.items;

public class Terms {


    public final String terms;

    public Terms(String text){

        this.terms = text;
    }


}
