/*
 * Immutable record of one review: its id, the reviewer's fb name and image, and the review text.
 */
package com.sytetec.t4t.items;

public class ReviewListItem {

    public final String review_id;
    public final String fb_name;
    public final String fb_image;
    public final String review_text;

    public ReviewListItem(String revId, String fbName, String fbImage, String revText){
        this.review_id = revId;
        this.fb_name = fbName;
        this.fb_image = fbImage;
        this.review_text = revText;
    }
}
