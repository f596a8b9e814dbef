/*
 * Holds one promoted product's details, its promotion type and discount and its like data,
 * together with a child name and phone, all as Strings as passed.
 */
package com.sytetec.t4t.items;

public class PromotionItemDetails {
    public final String child_item_id;
    /**
     * Unlike every other field, the item name is not final, so it can be replaced after
     * construction.
     */
    public String child_item_name;
    public final String child_item_image;
    public final String promotion_type;
    public final String promotion_discount;
    public final String child_item_subcategory;
    public final String child_item_desp;
    public final String child_item_price;
    public final String child_item_currency;
    public final String child_item_like_status;
    public final String child_item_likes;
    public final String child_name;
    public final String child_phone;

    /**
     * The thirteen arguments follow field order; all are Strings, so argument position alone
     * decides which value lands in which field.
     */
    public PromotionItemDetails(String id,String name,String cImage,String pType,String pDiscount,String cSub,String cDesp,String cPrice,String cCurr,String cLike,String cLikes,String cName, String cPhone){
        this.child_item_id = id;
        this.child_item_name = name;
        this.child_item_image = cImage;
        this.promotion_type = pType;
        this.promotion_discount = pDiscount;
        this.child_item_subcategory = cSub;
        this.child_item_desp = cDesp;
        this.child_item_price = cPrice;
        this.child_item_currency = cCurr;
        this.child_item_like_status = cLike;
        this.child_item_likes = cLikes;
        this.child_name = cName;
        this.child_phone = cPhone;
    }


}
