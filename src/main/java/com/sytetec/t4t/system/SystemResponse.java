/*
 * Groups string key names into nested interfaces, one per kind of response. Interface fields are
 * implicitly public, static and final, and nested interfaces are static, so a key is read as
 * SystemResponse.IBaseData.MODE_ID without any instance. Several interfaces repeat the same
 * strings, such as "data" and "status", as separate constants.
 */
package com.sytetec.t4t.system;

public class SystemResponse{

     /**
      * Keys for a review response: the data key plus four keys whose strings match the
      * ReviewListItem field names.
      */
     public  interface IProductReview{
         String DATA = "data";
         String REVIEW_ID = "review_id";
         String FB_NAME = "fb_name";
         String FB_IMAGE = "fb_image";

         String REVIEW_TEXT = "review_text";
    }

    /**
     * Status, message, type and data keys, then keys for a child's own details, for its items, and
     * for nested sub child lists and item categories.
     */
    public  interface IVisitShop{
         String STATUS = "status";

         String MSG = "msg";
         String TYPE = "type";
         String DATA = "data";

         String CHILD_ID = "child_id";
         String CHILD_NAME = "child_name";
         String CHILD_IMAGE = "child_image";
         String CHILD_EMAIL = "child_email";
         String CHILD_WEB = "child_web";
         String CHILD_PHONE = "child_phone";
         String CHILD_FAX = "child_fax";
         String CHILD_ADDRESS = "child_address";
         String CHILD_ABOUT = "child_about";
         String CHILD_LONGITUDE = "child_longitude";

         String CHILD_LATITUDE = "child_latitude";
         /**
          * The name keeps its mixed case and callers must write it exactly so; the value is the
          * same "child_category" used in ISubChilds.
          */
         String CHILD_CATEGORy = "child_category";
         String CHILD_LEGEND_IMAGE = "child_legend_image";

         /**
          * Item-level keys; the same strings appear again in IProduct and IPromotionDetails.
          */
         String CHILD_ITEM_ID = "child_item_id";
         String CHILD_ITEM_NAME = "child_item_name";
         String CHILD_ITEM_IMAGE = "child_item_image";
         String CHILD_ITEM_DESP = "child_item_desp";
         String CHILD_ITEM_PRICE = "child_item_price";

         String CHILD_ITEM_CURRENCY = "child_item_currency";
         String CHILD_ITEM_SUBCATEGORY = "child_item_subcategory";
         String PROMOTION_TYPE = "promotion_type";
         String PROMOTION_DISCOUNT = "promotion_discount";
         String CHILD_ITEM_LIKE_STATUS = "child_item_like_status";
         String CHILD_ITEM_LIKES = "child_item_likes";

         String SUB_CHILDS = "sub_childs";
         String SUB_CHILD_ITEMS = "sub_child_items";
         String SUB_CHILD_ITEM_CATEGORIES = "sub_child_item_categories";

    }

    /**
     * Keys matching the PromotionItemDetails fields plus the data key; CHILD_NAME and CHILD_PHONE
     * have no counterpart in IProduct.
     */
    public  interface  IPromotionDetails{
         String DATA = "data";
         String CHILD_ITEM_ID = "child_item_id";
         String CHILD_ITEM_NAME = "child_item_name";
         String CHILD_ITEM_IMAGE = "child_item_image";
         String CHILD_ITEM_DESP = "child_item_desp";
         String CHILD_ITEM_PRICE = "child_item_price";
         String CHILD_ITEM_SUBCATEGORY = "child_item_subcategory";
         String CHILD_ITEM_CURRENCY = "child_item_currency";
         String PROMOTION_TYPE = "promotion_type";
         String PROMOTION_DISCOUNT = "promotion_discount";
         /**
          * This constant holds "child_item_likes", the same string as CHILD_ITEM_LIKES in
          * IProduct; the like status key is CHILD_ITEM_LIKE_STATUS below.
          */
         String CHILD_LIKE_STATUS = "child_item_likes";
         String CHILD_ITEM_LIKE_STATUS = "child_item_like_status";
         String CHILD_NAME = "child_name";
         String CHILD_PHONE = "child_phone";


    }

    /**
     * Keys for a product list whose strings match the ProductListItem field names, plus sub_childs
     * for a nested list.
     */
    public  interface IProduct{
         String DATA= "data";
         String CHILD_ITEM_ID = "child_item_id";
         String CHILD_ITEM_NAME = "child_item_name";
         String CHILD_ITEM_IMAGE = "child_item_image";
         String CHILD_ITEM_DESP = "child_item_desp";
         String CHILD_ITEM_PRICE = "child_item_price";
         String CHILD_ITEM_SUBCATEGORY = "child_item_subcategory";
         String CHILD_ITEM_CURRENCY = "child_item_currency";
         String PROMOTION_TYPE = "promotion_type";
         String PROMOTION_DISCOUNT = "promotion_discount";
         String CHILD_ITEM_LIKE_STATUS = "child_item_like_status";
         String CHILD_ITEM_LIKES = "child_item_likes";
         String SUB_CHILDS = "sub_childs";


    }

    /**
     * Keys for promotion entries; the value "promo_mode_subchild_id" is spelled differently from
     * the promo_mode_sub_childID field in PromotionListItems, so the key cannot be derived from
     * the field name.
     */
    public  interface IPromotion{
         String DATA = "data";
         String TYPE_ID = "type_id";
         String PROMO_ID = "promo_id";
         String PROMO_DESP = "promo_desp";
         String PROMO_IMAGE = "promo_image";
         String PROMO_TYPE = "promo_type";
         String PROMO_DISCOUNT = "promo_discount";
         String PROMO_MODE_CHILD_ID = "promo_mode_child_id";
         String PROMO_MODE_SUBCHILD_ID = "promo_mode_subchild_id";
    }


    /**
     * Keys for sub child entries, matching SubChildItems fields from child_id to child_cover; the
     * latitude constant is named CHILD_LATITUD but holds "child_latitude".
     */
    public  interface ISubChilds{
         String SUB_CHILDS = "sub_childs";

         String CHILD_ID = "child_id";
         String CHILD_NAME = "child_name";
         String CHILD_IMAGE = "child_image";
         String CHILD_EMAIL = "child_email";
         String CHILD_WEB = "child_web";
         String CHILD_PHONE = "child_phone";
         String CHILD_FAX = "child_fax";
         String CHILD_ADDRESS = "child_address";
         String CHILD_ABOUT = "child_about";
         String CHILD_LONGITUDE = "child_longitude";
         String CHILD_LATITUD = "child_latitude";
         String CHILD_CATEGORY = "child_category";
         String CHILD_LEGEND_IMAGE = "child_legend_image";
         String CHILD_COVER = "child_cover";

    }

    /**
     * Keys for base info: contact fields, about, how-to-use and terms text, about-us fields and a
     * url; the about-us keys match the AboutUs field names.
     */
    public  interface IBaseInfo{
        String STATUS = "status";
        String MSG = "msg";
        String TYPE = "type";
        String DATA = "data";
        String CONTACT = "contact";
        String PHONE = "phone";
        String FAX = "fax";
        String EMAIL = "email";
        String ADDRESS = "address";
        String ABOUT = "about";
        /**
         * The value "howtouse" has no underscore, unlike most keys here.
         */
        String HOW_TO_USE = "howtouse";
        String TERMS = "terms";
        String ABOUT_US = "about_us";
        String  ABOUT_US_IMAGE = "about_us_image";
        String ABOUT_US_NAME = "about_us_name";
        String URL = "url";
    }

    /**
     * Keys for base data: a modes list, each mode's id, name, child items and child categories,
     * and item keys matching the MallListItem field names.
     */
    public  interface IBaseData{
        String STATUS = "status";
        String MSG = "msg";
        String TYPE = "type";
        String DATA = "data";
        String MODES = "modes";
        String MODE_ID = "mode_id";
        String MODE_NAME = "mode_name";
        String MODE_CHILDS = "mode_childs";
        String ITEM_ID = "item_id";
        String ITEM_NAME = "item_name";
        String ITEM_IMAGE = "item_image";
        String ITEM_ABOUT = "item_about";
        String ITEM_ADDRESS = "item_address";
        String ITEM_PHONE = "item_phone";
        String ITEM_EMAIL = "item_email";
        String ITEM_FAX = "item_fax";
        String ITEM_WEB = "item_web";
        String ITEM_LATITUDE = "item_latitude";
        String ITEM_LONGITUDE = "item_longitude";
        String ITEM_COVER = "item_cover";
        String MODE_CHILD_CATEGORIES = "mode_child_categories";


    }

    /**
     * Keys for a company list response: the common status, message, type and data keys plus a
     * sponsor url and image.
     */
    public  interface ICompanyList{

        String STATUS = "status";
        String MSG = "msg";
        String TYPE = "type";
        String DATA = "data";
        String SPONSOR_URL = "sponsor_url";
        String SPONSOR_IMAGE = "sponsor_image";
    }


}
