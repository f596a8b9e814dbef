/*
 * Holds six fixed strings of contact details; every field is final and set only by the
 * constructor, so a Contact never changes once built.
 */
package com.sytetec.t4t.items;

/**
 * Contact details of the app, or of the open mall or shop; name is whose they are.
 */
public class Contact {
    public final String address;
    public final String phone;
    public final String email;
    public final String url;
    public final String fax;
    public final String name;

    public Contact(String address, String phone, String email, String url, String fax, String name) {
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.url = url;
        this.fax = fax;
        this.name = name;
    }
}
