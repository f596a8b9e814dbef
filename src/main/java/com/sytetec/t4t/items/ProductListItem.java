/*
 * Immutable record of one product: identity, description, price with currency, subcategory,
 * promotion type and discount, and like data, all as unparsed Strings.
 */
package com.sytetec.t4t.items;

public class ProductListItem {
    public final String child_item_id;
    public final String child_item_name;
    public final String child_item_image;
    public final String child_item_desp;
    public final String child_item_price;
    public final String child_item_currency;
    public final String child_item_subcategory;
    public final String promotion_type;
    public final String promotion_discount;
    public final String child_like_status;
    public final String child_item_likes;


    /**
     * Arguments map one-to-one in field order; since all eleven are Strings, the compiler cannot
     * catch two swapped values, such as price and currency.
     */
    public ProductListItem(String id, String name, String image, String desp, String price, String currency, String subcategory, String pType, String pDiscount, String likeStats, String likes){
        this.child_item_id =id ;
        this.child_item_name = name;
        this.child_item_image = image;
        this.child_item_desp = desp;
        this.child_item_price = price;
        this.child_item_currency = currency;
        this.child_item_subcategory = subcategory;
        this.promotion_type = pType;
        this.promotion_discount = pDiscount;
        this.child_like_status = likeStats;
        this.child_item_likes = likes;

    }
}
