/*
 * Immutable record of one sub child: the mode and item ids it is given, its own id, name, images,
 * contact details, location, category and legend image, all as Strings.
 */
package com.sytetec.t4t.items;

public class SubChildItems {
    public final String mode_id;
    public final String item_id;
    public final String child_id;
    public final String child_name;
    public final String child_image;
    public final String child_about;
    public final String child_address;
    public final String child_phone;
    public final String child_fax;
    public final String child_email;
    public final String child_web;
    public final String child_latitude;
    public final String child_longitude;
    public final String child_category;
    public final String child_legend_image;
    public final String child_cover;

    /**
     * Sixteen String arguments in field order, with phone before fax before email; a transposed
     * pair compiles and only shows as wrong data, and latitude and longitude are neither checked
     * nor parsed.
     */
    public SubChildItems(String modeid, String itemId, String id, String name, String image, String about, String address, String phone, String fax, String email, String web, String lati, String longi, String category, String legend, String cover){
        this.mode_id = modeid;
        this.item_id = itemId;
        this.child_id = id;
        this.child_name = name;
        this.child_image = image;
        this.child_about = about;
        this.child_address = address;
        this.child_phone = phone;
        this.child_fax = fax;
        this.child_email = email;
        this.child_web = web;
        this.child_latitude = lati;
        this.child_longitude = longi;
        this.child_category =category;
        this.child_legend_image = legend;
        this.child_cover = cover;

    }

}
