/*
 * Pairs a company link with an image link, both fixed at construction.
 */
package com.sytetec.t4t.items;

public class CompanyListItem {
    public final String companyURL;
    public final String imageURL;

    public CompanyListItem(String url,String imgurl){
        this.companyURL = url;
        this.imageURL = imgurl;
    }
}
