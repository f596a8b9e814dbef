/*
 * Immutable record of one promotion: id, description, image, type, discount, and a mode child id
 * and sub child id.
 */
package com.sytetec.t4t.items;

public class PromotionListItems {

    public final String promo_id;
    public final String promo_desp;
    public final String promo_image;
    public final String promo_type;
    public final String promo_discount;
    public final String promo_mode_child_id;
    public final String promo_mode_sub_childID;

    /**
     * Seven String arguments in field order; position alone decides the mapping, so a swap
     * compiles silently.
     */
    public PromotionListItems(String id,String desp,String image,String ptype,String pdiscount,String modeChild,String subChild){

        this.promo_id = id;
        this.promo_desp = desp;
        this.promo_image = image;
        this.promo_type = ptype;
        this.promo_discount = pdiscount;
        this.promo_mode_child_id = modeChild;
        this.promo_mode_sub_childID = subChild;
    }
}
