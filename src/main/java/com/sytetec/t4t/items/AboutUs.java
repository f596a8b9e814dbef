/*
 * Holds an about-us name, text and image; only the name stays reassignable after construction.
 */
package com.sytetec.t4t.items;

public class AboutUs {
    public String about_us_name;
    public final String about_us;
    public final String about_us_image;



    public  AboutUs(String name, String about, String image){
        this.about_us_name = name;
        this.about_us = about;
        this.about_us_image = image;

    }
}
