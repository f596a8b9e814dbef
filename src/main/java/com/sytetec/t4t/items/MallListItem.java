/*
 * Immutable record of one mall item: its identity, contact details, location and images, all kept
 * as Strings exactly as passed in.
 */
package com.sytetec.t4t.items;

public class MallListItem {
    public final String item_id;
    public final String mode_id;
    public final String item_name;
    public final String item_image;
    public final String item_about;
    public final String item_address;
    public final String item_phone;
    public final String item_email;
    public final String item_fax;
    public final String item_web;
    public final String item_latitude;
    public final String item_longitude;
    public final String item_cover;


    /**
     * The mode id comes before the item id here, unlike the field order; every argument is a
     * String, so a swapped pair still compiles and only shows up as wrong data, and latitude and
     * longitude stay unparsed text.
     */
    public MallListItem(String modeId, String id, String name, String image, String about, String address, String phone, String email, String fax, String web, String lati, String longi, String cover){
        this.mode_id = modeId;
        this.item_id = id;
        this.item_name = name;
        this.item_image = image;
        this.item_about = about;
        this.item_address = address;
        this.item_phone = phone;
        this.item_email = email;
        this.item_fax = fax;
        this.item_web = web;
        this.item_latitude = lati;
        this.item_longitude = longi;
        this.item_cover = cover;

    }

}
