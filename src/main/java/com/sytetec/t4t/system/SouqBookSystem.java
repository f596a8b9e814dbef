/*
 * Client for the shop's JSON web service. Static URL templates hold the endpoints; request methods
 * fill their placeholders and fetch the response text through HttpUtility; parse methods turn that
 * text into the item classes. Most fetch methods return the raw string, so one response can be
 * handed to several parsers; parseModes, parseMallData and parseMainCategories all read the same
 * data.modes structure. The URL fields are static and shared by every instance. They are built
 * once with English and are rebuilt only when RebuildAllAPIs runs. Most list parsers return null
 * when a key is missing or the text is not JSON, and an empty list when the data array is empty.
 */
package com.sytetec.t4t.system;

import android.content.Context;
import android.util.Log;

import com.sytetec.t4t.items.AboutUs;
import com.sytetec.t4t.items.Categories;
import com.sytetec.t4t.items.CompanyListItem;
import com.sytetec.t4t.items.Contact;
import com.sytetec.t4t.items.HowToUse;
import com.sytetec.t4t.items.MallListItem;
import com.sytetec.t4t.items.ModeItems;
import com.sytetec.t4t.items.ProductListItem;
import com.sytetec.t4t.items.PromotionItemDetails;
import com.sytetec.t4t.items.PromotionListItems;
import com.sytetec.t4t.items.ReviewListItem;
import com.sytetec.t4t.items.SubChildItems;
import com.sytetec.t4t.items.Terms;
import com.sytetec.t4t.utility.HttpUtility;
import com.sytetec.t4t.utility.SharedPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds only its own HttpUtility, while the endpoint URLs live in static fields, so
 * a rebuild through RebuildAllAPIs is seen by every instance at once.
 */
public class SouqBookSystem {

    // The shop's host comes from the t4t.host setting, so a run can point the app at another server.
    private final static String HOST = System.getProperty("t4t.host", "http://shop.example");
    /**
     * BASE_URL ends in "?", so every endpoint adds "type=..." straight after it and joins further
     * parameters with "&".
     */
    public final static String BASE_URL = HOST + "/ss_mobile/v1/json?";
    /**
     * Parsers prepend this to the relative image names the service sends, so an image name "a.png"
     * becomes HOST + "/adminpanel/uploads/a.png".
     */
    public final static String IMAGE_BASE_URL = HOST + "/adminpanel/uploads/";

    /**
     * LANGUAGE and COUNTRY_ID reach the URL strings below only when those strings are built. The
     * initializers run once at class load with "en" and "1", so assigning LANGUAGE later changes
     * no URL until RebuildAllAPIs runs.
     */
    public static String LANGUAGE = "en";
    public static String COUNTRY_ID = "1";
    /**
     * These templates carry the language and the country. Uppercase tokens such as MODE_ITEM_ID,
     * SUB_CHILD_ID and USER_ID are placeholders that the request methods swap for real values with
     * String.replace just before sending.
     */
    public static String COMPANY_ADD_LIST = BASE_URL + "type=ss_get_sponsor_details&sel_lang=" + LANGUAGE + "&country_id=" + COUNTRY_ID;
    public static String BASE_DATA_URL = BASE_URL + "type=ss_get_basic_data&sel_lang=" + LANGUAGE + "&country_id=" + COUNTRY_ID;
    public static String PROMOTION_URL = BASE_URL + "type=ss_get_promotions&sel_lang=" + LANGUAGE + "&country_id=" + COUNTRY_ID;
    public static String SUB_CHILD = BASE_URL + "type=ss_get_mode_subchilds&sel_lang=" + LANGUAGE + "&country_id=" + COUNTRY_ID + "&mode_item_id=MODE_ITEM_ID";
    public static String SUB_CHILD_ITEM_URL = BASE_URL + "type=ss_get_subchild_items&sel_lang=" + LANGUAGE + "&country_id=" + COUNTRY_ID + "&subchild_id=SUB_CHILD_ID&user_id=USER_ID";
    public static String BASE_INFO_URL = BASE_URL + "type=ss_get_app_basic_info&sel_lang=" + LANGUAGE;
    /**
     * REVIEW_URL and the endpoints from SIGN_UP down write the country as a literal 1 rather than
     * reading COUNTRY_ID, so a change to COUNTRY_ID does not reach them.
     */
    public static String REVIEW_URL = BASE_URL + "type=ss_get_product_reviews&sel_lan=" + LANGUAGE + "&country_id=1&product_id=PRODUCT_ID";
    public static String PROMOTION_DETAILS_URL = BASE_URL + "type=ss_get_promotion_details&sel_lang=" + LANGUAGE + "&user_id=USER_ID&promo_id=PROMO_ID";

    public static String SIGN_UP = BASE_URL + "type=ss_user_signup&sel_lan=" + LANGUAGE + "&country_id=1";
    public static String SIGN_IN = BASE_URL + "type=ss_user_signin&sel_lan=" + LANGUAGE + "&country_id=1";
    /**
     * The LIKE_PRODUCT and SUBMIT_REVIEWS tokens end in _DATA or are spelled out in full, and
     * likeProduct and submitProductReview fill each of them by its exact text.
     */
    public static String LIKE_PRODUCT = BASE_URL + "type=ss_user_like_product&sel_lan=" + LANGUAGE + "&country_id=1&user_id=USER_ID_DATA&product_id=PRODUCT_ID_DATA&like_status=LIKE_STATUS";
    public static String SUBMIT_REVIEWS = BASE_URL + "type=ss_user_submit_review&sel_lan=" + LANGUAGE + "&country_id=1&product_id=PRODUCT_ID_DATA&fb_fullname=FB_FULL_NAME&fb_image=FB_IMAGE_URL&review_text=REVIEW_TEXT";
    public static String VISIT_SHOP = BASE_URL + "type=ss_visit_shop_items&sel_lang=" + LANGUAGE + "&country_id=1&subchild_id=SUB_CHILD_ID&user_id=USER_ID";

    /**
     * Every request in this class goes through this one helper: the GET requests through
     * sendHttpsGet, and the sign-in and sign-up POST requests through sendHttpsPostWithContent.
     */
    HttpUtility httpUtility = new HttpUtility();

    // Rebuilds every endpoint URL with the language stored in the preferences.
    public static void RebuildAllAPIs(Context ctx) {

        // The stored language replaces whatever LANGUAGE held before, and every URL below is
        // rebuilt from it.
        LANGUAGE = SharedPreference.getSharedPreferenceValue(ctx, "Language");

        // An empty stored value falls back to "en", so each rebuilt URL still carries a language
        // code after sel_lang= or sel_lan=.
        if (LANGUAGE.equals("")) {
            LANGUAGE = "en";
        }

        // COUNTRY_ID is reset to "1" on every rebuild, so any other value assigned to it before
        // this call is dropped.
        COUNTRY_ID = "1";
        // Each string below repeats its initializer above exactly. A new endpoint or parameter
        // must be added in both places, or its URL would differ before and after the first
        // rebuild.
        COMPANY_ADD_LIST = BASE_URL + "type=ss_get_sponsor_details&sel_lang=" + LANGUAGE + "&country_id=" + COUNTRY_ID;
        BASE_DATA_URL = BASE_URL + "type=ss_get_basic_data&sel_lang=" + LANGUAGE + "&country_id=" + COUNTRY_ID;
        PROMOTION_URL = BASE_URL + "type=ss_get_promotions&sel_lang=" + LANGUAGE + "&country_id=" + COUNTRY_ID;
        SUB_CHILD = BASE_URL + "type=ss_get_mode_subchilds&sel_lang=" + LANGUAGE + "&country_id=" + COUNTRY_ID + "&mode_item_id=MODE_ITEM_ID";
        SUB_CHILD_ITEM_URL = BASE_URL + "type=ss_get_subchild_items&sel_lang=" + LANGUAGE + "&country_id=" + COUNTRY_ID + "&subchild_id=SUB_CHILD_ID&user_id=USER_ID";
        BASE_INFO_URL = BASE_URL + "type=ss_get_app_basic_info&sel_lang=" + LANGUAGE;
        REVIEW_URL = BASE_URL + "type=ss_get_product_reviews&sel_lan=" + LANGUAGE + "&country_id=1&product_id=PRODUCT_ID";
        PROMOTION_DETAILS_URL = BASE_URL + "type=ss_get_promotion_details&sel_lang=" + LANGUAGE + "&user_id=USER_ID&promo_id=PROMO_ID";

        SIGN_UP = BASE_URL + "type=ss_user_signup&sel_lan=" + LANGUAGE + "&country_id=1";
        SIGN_IN = BASE_URL + "type=ss_user_signin&sel_lan=" + LANGUAGE + "&country_id=1";
        LIKE_PRODUCT = BASE_URL + "type=ss_user_like_product&sel_lan=" + LANGUAGE + "&country_id=1&user_id=USER_ID_DATA&product_id=PRODUCT_ID_DATA&like_status=LIKE_STATUS";
        SUBMIT_REVIEWS = BASE_URL + "type=ss_user_submit_review&sel_lan=" + LANGUAGE + "&country_id=1&product_id=PRODUCT_ID_DATA&fb_fullname=FB_FULL_NAME&fb_image=FB_IMAGE_URL&review_text=REVIEW_TEXT";
        VISIT_SHOP = BASE_URL + "type=ss_visit_shop_items&sel_lang=" + LANGUAGE + "&country_id=1&subchild_id=SUB_CHILD_ID&user_id=USER_ID";

    }

    /**
     * Fetches and parses in one call, unlike most fetch methods here. The result is null when the
     * response cannot be parsed.
     */
    public ArrayList<CompanyListItem> getCompanyList() {
        HttpGet httpGet = new HttpGet(COMPANY_ADD_LIST);
        String response = httpUtility.sendHttpsGet(httpGet);
        return parseCompanyList(response);
    }

    /**
     * Reads the top-level data array of sponsors. Each row needs sponsor_image and sponsor_url,
     * and one row missing either key makes the whole result null rather than a partial list.
     */
    private ArrayList<CompanyListItem> parseCompanyList(String response) {
        ArrayList<CompanyListItem> list=null;
        try {
            list = new ArrayList();
            JSONObject jsonObject = new JSONObject(response);
            JSONArray companyArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < companyArray.length(); i++) {
                String imageURL = IMAGE_BASE_URL+ companyArray.getJSONObject(i).getString("sponsor_image");
                String companyURL = companyArray.getJSONObject(i).getString("sponsor_url");
                CompanyListItem companyListItem = new CompanyListItem(companyURL, imageURL);
                list.add(companyListItem);
            }
        } catch (Exception e) {
            // The stack trace is printed here before the null is returned, unlike most other
            // parsers, which drop the exception silently.
            e.printStackTrace();
            list=null;
        }
        return list;
    }


    /**
     * Returns the raw response untouched, so the caller can pass the same text to several parsers
     * instead of fetching it again.
     */
    public String getBaseData() {
        HttpGet httpGet = new HttpGet(BASE_DATA_URL);
        String response = httpUtility.sendHttpsGet(httpGet);
        return response;
    }

    /**
     * Keeps only the children of the mode whose mode_id equals the index written as text: index 2
     * matches mode_id "2" but not "02". Each child's item_image and item_cover become full image
     * URLs. When no mode matches, the result is an empty list.
     */
    public ArrayList<MallListItem> parseMallData(String response, int index) {
        ArrayList<MallListItem> list=null;
        try {
            list = new ArrayList();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray modeData = data.getJSONArray("modes");
            for (int i = 0; i < modeData.length(); i++) {
                JSONObject modeDataRow = modeData.getJSONObject(i);
                String mode_id = modeDataRow.getString("mode_id");
                // Children of non-matching modes are never read, so a key missing from one of them
                // does not fail the parse. Every mode must still have mode_id.
                if (mode_id.equals(Integer.toString(index))) {
                    JSONArray modeChildNodes = modeDataRow.getJSONArray("mode_childs");
                    for (int j = 0; j < modeChildNodes.length(); j++) {
                        JSONObject childNodeRow = modeChildNodes.getJSONObject(j);
                        String item_id = childNodeRow.getString("item_id");
                        String item_name = childNodeRow.getString("item_name");
                        String item_image = IMAGE_BASE_URL+childNodeRow.getString("item_image");
                        String item_about = childNodeRow.getString("item_about");
                        String item_cover = IMAGE_BASE_URL+childNodeRow.getString("item_cover");
                        String item_address = childNodeRow.getString("item_address");
                        String item_phone = childNodeRow.getString("item_phone");
                        String item_fax = childNodeRow.getString("item_fax");
                        String item_email = childNodeRow.getString("item_email");
                        String item_web = childNodeRow.getString("item_web");
                        String item_latitude = childNodeRow.getString("item_latitude");
                        String item_longitude = childNodeRow.getString("item_longitude");

                        // The arguments go in a different order from the reads above: email before
                        // fax, and the cover last. Reordering either side needs care.
                        MallListItem mallListItem = new MallListItem(mode_id, item_id, item_name, item_image, item_about, item_address, item_phone
                                , item_email, item_fax, item_web, item_latitude, item_longitude, item_cover);
                        list.add(mallListItem);

                    }
                }
            }
        } catch (Exception e) {
            // Any JSON failure throws away the rows already added and returns null. Callers can
            // therefore tell failure (null) apart from no match (empty list).
            list=null;
        }


        return list;
    }

    /**
     * Reads data.sub_childs. modeID and itemID do not come from the response: the caller supplies
     * them, and they are copied into every row to tie it to its parent. The image, cover and
     * legend image become full URLs, and any missing key makes the whole result null.
     */
    public ArrayList<SubChildItems> parseSubChilds(String modeID, String itemID, String response) {
        ArrayList<SubChildItems> list=null;

        try {
            list = new ArrayList();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray subChildsData = data.getJSONArray("sub_childs");
            for (int i = 0; i < subChildsData.length(); i++) {
                JSONObject childNodeRow = subChildsData.getJSONObject(i);
                String item_id = childNodeRow.getString("child_id");
                String item_name = childNodeRow.getString("child_name");
                String item_image = IMAGE_BASE_URL+childNodeRow.getString("child_image");
                String item_about = childNodeRow.getString("child_about");
                String item_address = childNodeRow.getString("child_address");
                String item_phone = childNodeRow.getString("child_phone");
                String item_fax = childNodeRow.getString("child_fax");
                String item_email = childNodeRow.getString("child_email");
                String child_cover = IMAGE_BASE_URL+childNodeRow.getString("child_cover");
                String item_web = childNodeRow.getString("child_web");
                String child_latitude = childNodeRow.getString("child_latitude");
                String child_longitude = childNodeRow.getString("child_longitude");
                String child_legend_image = IMAGE_BASE_URL+childNodeRow.getString("child_legend_image");
                String child_category = childNodeRow.getString("child_category");

                SubChildItems subChildItem = new SubChildItems(modeID, itemID, item_id, item_name, item_image, item_about, item_address, item_phone
                        , item_fax, item_email, item_web, child_latitude, child_longitude, child_category, child_legend_image, child_cover);

                list.add(subChildItem);

            }
        } catch (Exception e) {
            list=null;
        }

        return list;

    }

    /**
     * Builds one ModeItems per entry of data.modes, holding its category names in a plain array
     * sized to the JSON array. A mode without mode_child_categories fails the whole parse, and
     * null is returned.
     */
    public ArrayList<ModeItems> parseModes(String response) {
        ArrayList<ModeItems> list=null;
        try {
            list = new ArrayList();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray modeData = data.getJSONArray("modes");

            for (int i = 0; i < modeData.length(); i++) {
                JSONObject modeDataRow = modeData.getJSONObject(i);
                String mode_id = modeDataRow.getString("mode_id");
                String mode_name = modeDataRow.getString("mode_name");

                JSONArray modeChildCategories = modeDataRow.getJSONArray("mode_child_categories");
                String[] categories = new String[modeChildCategories.length()];
                for (int j = 0; j < modeChildCategories.length(); j++) {
                    categories[j] = modeChildCategories.getString(j);
                }

                ModeItems modeItem = new ModeItems(mode_id, mode_name, categories);
                list.add(modeItem);

            }
        } catch (Exception e) {
            list=null;
        }
        return list;

    }

    /**
     * Puts the given id in place of SUB_CHILD's MODE_ITEM_ID token and returns the response text
     * unparsed.
     */
    public String getMallChildList(String mallChildItemID) {

        String url = SUB_CHILD.replace("MODE_ITEM_ID", mallChildItemID);
        HttpGet httpGet = new HttpGet(url);
        String response = httpUtility.sendHttpsGet(httpGet);
        return response;
    }

    /**
     * urlAppend is added verbatim, so it must already start with "&" and be URL-encoded. An empty
     * string leaves PROMOTION_URL as it is, and a null one throws on the equals call.
     */
    public String getAllPromotions(String urlAppend) {
        String url = PROMOTION_URL;
        if (!urlAppend.equals("")) {
            url += urlAppend;
        }
        HttpGet httpGet = new HttpGet(url);
        String response = httpUtility.sendHttpsGet(httpGet);
        return response;
    }

    /**
     * Fills SUB_CHILD_ID first. With an empty userID the whole "&user_id=USER_ID" pair is cut out,
     * so the request carries no user. For example, subchildID "7" with userID "" gives
     * ...&subchild_id=7, and with userID "5" gives ...&subchild_id=7&user_id=5.
     */
    public String getProducts(String subchildID, String userID) {
        String url = SUB_CHILD_ITEM_URL.replace("SUB_CHILD_ID", subchildID);
        if (userID.equals("")) {
            url = url.replace("&user_id=USER_ID", "");
        } else {
            url = url.replace("USER_ID", userID);
        }
        HttpGet httpGet = new HttpGet(url);
        String response = httpUtility.sendHttpsGet(httpGet);
        return response;
    }

    /**
     * Returns the raw app info text. parseAboutUs, parseContacts, parseTerms and parseHowToUse
     * each read one key of a data object, so one such string can serve several of them.
     */
    public String getBasicInfo() {
        HttpGet httpGet = new HttpGet(BASE_INFO_URL);
        String response = httpUtility.sendHttpsGet(httpGet);
        return response;
    }

    /**
     * Keeps only rows whose type_id equals typeID. Every field is read before that check, so a row
     * of another type that lacks a key still makes the whole result null. An empty array, or no
     * row with that type, gives an empty list.
     */
    public ArrayList<PromotionListItems> parsePromotions(String response, String typeID) {
        ArrayList<PromotionListItems> list = null;
        try {
            list = new ArrayList();
            JSONObject json = new JSONObject(response);
            JSONArray promoArray = json.getJSONArray("data");

            for (int i = 0; i < promoArray.length(); i++) {
                JSONObject promo = promoArray.getJSONObject(i);
                String promo_id = promo.getString("promo_id");
                String promo_desp = promo.getString("promo_desp");
                String promo_image = IMAGE_BASE_URL+promo.getString("promo_image");
                String promo_type = promo.getString("promo_type");
                String promo_discount = promo.getString("promo_discount");
                String promo_mode_child_id = promo.getString("promo_mode_child_id");
                String promo_mode_sub_childID = promo.getString("promo_mode_subchild_id");
                String type_id = promo.getString("type_id");

                if (type_id.equals(typeID)) {
                    PromotionListItems promotionListItem = new PromotionListItems(promo_id, promo_desp, promo_image, promo_type, promo_discount
                            , promo_mode_child_id, promo_mode_sub_childID);

                    list.add(promotionListItem);
                }
            }
        } catch (Exception e) {
            list = null;
        }

        return list;

    }

    /**
     * Filters an already parsed list by promo_mode_child_id without touching the network. The list
     * must not be null, since size is called on it, and parsePromotions can return null. The order
     * is kept, and the same item objects are added rather than copies.
     */
    public ArrayList<PromotionListItems> getPromotions(ArrayList<PromotionListItems> promotionListItemsParent, String childID) {
        ArrayList<PromotionListItems> newPromotionListItems = new ArrayList();
        for (int i = 0; i < promotionListItemsParent.size(); i++) {
            if (promotionListItemsParent.get(i).promo_mode_child_id.equals(childID))
                newPromotionListItems.add(promotionListItemsParent.get(i));
        }
        return newPromotionListItems;
    }


    /**
     * Reads a sub child's products from data.sub_childs. Price, currency, discount and like fields
     * stay strings exactly as sent, and any missing key makes the whole list null.
     */
    public ArrayList<ProductListItem> parseProducts(String response) {
        ArrayList<ProductListItem> list = null;
        try {
            list = new ArrayList();

            JSONObject responseJson = new JSONObject(response);
            JSONObject data = responseJson.getJSONObject("data");
            JSONArray subChilds = data.getJSONArray("sub_childs");
            for (int i = 0; i < subChilds.length(); i++) {
                JSONObject row = subChilds.getJSONObject(i);
                String child_item_id = row.getString("child_item_id");
                String child_item_name = row.getString("child_item_name");
                String child_item_image = IMAGE_BASE_URL+row.getString("child_item_image");
                String child_item_desp = row.getString("child_item_desp");
                String child_item_price = row.getString("child_item_price");
                String child_item_currency = row.getString("child_item_currency");
                String child_item_subcategory = row.getString("child_item_subcategory");
                String promotion_type = row.getString("promotion_type");
                String promotion_discount = row.getString("promotion_discount");
                String childLikeStatus = row.getString("child_item_like_status");
                String child_item_likes = row.getString("child_item_likes");

                ProductListItem productListItem = new ProductListItem(child_item_id, child_item_name, child_item_image, child_item_desp, child_item_price, child_item_currency
                        , child_item_subcategory, promotion_type, promotion_discount, childLikeStatus, child_item_likes);
                list.add(productListItem);


            }
        } catch (Exception e) {
            list = null;
        }


        return list;

    }

    /**
     * Collects each distinct child_item_subcategory in first-seen order with a linear scan, so the
     * work grows with products times categories. For example, subcategories A, B, A, C give A, B,
     * C. A null input gives an empty list, never null.
     */
    public ArrayList<Categories> parseCategories(ArrayList<ProductListItem> productListItems) {
        ArrayList<Categories> categories = new ArrayList();
        boolean found = false;
        if (productListItems != null) {
            for (int i = 0; i < productListItems.size(); i++) {
                String categoryName = productListItems.get(i).child_item_subcategory;
                for (int j = 0; j < categories.size(); j++) {
                    if (categories.get(j).categoryName.equals(categoryName)) {
                        found = true;
                        break;
                    }
                }
                // found is cleared after each duplicate, so the next product starts its search
                // from false.
                if (!found) {
                    categories.add(new Categories(categoryName));
                } else {
                    found = false;
                }


            }
        }
        return categories;
    }

    /**
     * Uses the same first-seen dedupe as parseCategories, keyed on the child_category of sub child
     * items. A null input gives an empty list.
     */
    public ArrayList<Categories> parseSubCategories(ArrayList<SubChildItems> subChildItems) {
        ArrayList<Categories> categories = new ArrayList();
        boolean found = false;
        if (subChildItems != null) {
            for (int i = 0; i < subChildItems.size(); i++) {
                String categoryName = subChildItems.get(i).child_category;
                for (int j = 0; j < categories.size(); j++) {
                    if (categories.get(j).categoryName.equals(categoryName)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    categories.add(new Categories(categoryName));
                } else {
                    found = false;
                }


            }
        }
        return categories;
    }

    /**
     * Returns the category names of the mode whose mode_id equals the index written as text,
     * appending them again if several modes match. Only JSONException is caught, and the list
     * exists before parsing starts, so a JSON failure returns what was added so far, possibly an
     * empty list, instead of null.
     */
    public ArrayList<Categories> parseMainCategories(String response, int index) {

        ArrayList<Categories> mallListItems = new ArrayList<Categories>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray modeData = data.getJSONArray("modes");
            for (int i = 0; i < modeData.length(); i++) {
                JSONObject modeDataRow = modeData.getJSONObject(i);
                final String mode_id = modeDataRow.getString("mode_id");


                if (mode_id.equals(Integer.toString(index))) {
                    JSONArray modeChildCategories = modeDataRow.getJSONArray("mode_child_categories");
                    for (int j = 0; j < modeChildCategories.length(); j++) {
                        final Categories c = new Categories(modeChildCategories.getString(j));
                        mallListItems.add(c);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mallListItems;


    }

    /**
     * Takes the about text and image from data.about. Any failure is swallowed without a trace,
     * and null is returned.
     */
    public AboutUs parseAboutUs(String response) {
        AboutUs about = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject about_us_items = data.getJSONObject("about");

            // The name is this fixed literal; the response is never asked for a name.
            String about_us_name = "CITY MARKET";
            String about_us = about_us_items.getString("about_us");
            String about_us_image = IMAGE_BASE_URL+about_us_items.getString("about_us_image");

            about = new AboutUs(about_us_name, about_us, about_us_image);


        } catch (Exception e) {

        }
        return about;
    }

    /**
     * Reads the contact block under data. The name comes from the caller, not from the response,
     * and null is returned if any of the five keys is missing.
     */
    public Contact parseContacts(String response, String name) {
        Contact contact = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject contactItems = data.getJSONObject("contact");

            String address = contactItems.getString("address");
            String phone = contactItems.getString("phone");
            String fax = contactItems.getString("fax");
            String email = contactItems.getString("email");
            String url = contactItems.getString("url");


            // The constructor receives email and url before fax, a different order from the reads
            // above.
            contact = new Contact(address, phone, email, url, fax, name);
        } catch (Exception e) {
            contact = null;
        }
        return contact;
    }


    /**
     * Returns null when data or its terms string is missing.
     */
    public Terms parseTerms(String response) {
        Terms terms = null;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");
            String term = data.getString("terms");
            terms = new Terms(term);
        } catch (Exception e) {
            terms = null;
        }
        return terms;
    }

    /**
     * Returns null when data or its howtouse string is missing.
     */
    public HowToUse parseHowToUse(String response) {
        HowToUse use = null;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");
            String howToUse = data.getString("howtouse");
            use = new HowToUse(howToUse);
        } catch (Exception e) {
            use = null;
        }
        return use;
    }

    /**
     * Fills PROMO_ID before the user. As in getProducts, an empty userID drops the whole
     * "&user_id=USER_ID" pair.
     */
    public String getPromotionDetails(String promotionID, String userID) {
        String url = PROMOTION_DETAILS_URL.replace("PROMO_ID", promotionID);
        if (userID.equals("")) {
            url = url.replace("&user_id=USER_ID", "");
        } else {
            url = url.replace("USER_ID", userID);
        }
        HttpGet httpGet = new HttpGet(url);
        String response = httpUtility.sendHttpsGet(httpGet);
        return response;
    }

    /**
     * Reads one product object directly under data, not an array, together with the shop's
     * child_name and child_phone. Any missing key gives null.
     */
    public PromotionItemDetails parsePromotionDetails(String response) {
        PromotionItemDetails details = null;
        try {
            JSONObject data = new JSONObject(response);
            JSONObject dataResponse = data.getJSONObject("data");

            String child_item_id = dataResponse.getString("child_item_id");
            String child_item_name = dataResponse.getString("child_item_name");
            String child_item_image = IMAGE_BASE_URL+dataResponse.getString("child_item_image");
            String promotion_type = dataResponse.getString("promotion_type");
            String promotion_discount = dataResponse.getString("promotion_discount");
            String child_item_subcategory = dataResponse.getString("child_item_subcategory");
            String child_item_desp = dataResponse.getString("child_item_desp");
            String child_item_price = dataResponse.getString("child_item_price");
            String child_item_currency = dataResponse.getString("child_item_currency");
            String child_item_likes = dataResponse.getString("child_item_likes");
            String child_like_status = dataResponse.getString("child_item_like_status");
            String child_name = dataResponse.getString("child_name");
            String child_phone = dataResponse.getString("child_phone");

            details = new PromotionItemDetails(child_item_id, child_item_name, child_item_image,promotion_type,promotion_discount,child_item_subcategory
                    , child_item_desp, child_item_price, child_item_currency, child_like_status, child_item_likes, child_name,child_phone);


        } catch (Exception e) {
            details = null;
        }
        return details;
    }

    /**
     * Fetches and parses in one step, and logs the raw response under the TopReviews tag.
     * parseReviewList already turns bad input into null. The catch here covers the remaining
     * failures, such as a null productID in replace, which also yield null.
     */
    public ArrayList<ReviewListItem> fetchTopReviews(String productID) {
        ArrayList<ReviewListItem> list = null;
        try {

            String url = REVIEW_URL.replace("PRODUCT_ID", productID);
            HttpGet httpGet = new HttpGet(url);
            String response = httpUtility.sendHttpsGet(httpGet);

            Log.i("TopReviews", "Review response:" + response);
            list = parseReviewList(response);

        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Reads the top-level data array of reviews. fb_image is kept as sent, without the
     * IMAGE_BASE_URL prefix that the other images get, and any missing key gives null.
     */
    private ArrayList<ReviewListItem> parseReviewList(String response) {
        ArrayList<ReviewListItem> list;

        try {
            list = new ArrayList();
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);
                String reviewID = row.getString("review_id");
                String fb_name = row.getString("fb_name");
                String fb_image = row.getString("fb_image");
                String review_text = row.getString("review_text");

                ReviewListItem reviewListItem = new ReviewListItem(reviewID, fb_name, fb_image, review_text);
                list.add(reviewListItem);

            }

        } catch (Exception e) {
            list = null;
        }

        return list;
    }

    // Credentials go in a form-encoded POST body, so they stay out of URLs and logs.
    public String signIn(String username, String password) {
        HttpPost httpPost = new HttpPost(SIGN_IN);
        httpPost.setEntity(formEntity("username", username, "password", password));
        String response = httpUtility.sendHttpsPostWithContent(httpPost);

        // A null response becomes an empty string, so callers never get null from sign-in.
        return response == null ? "" : response;
    }

    /**
     * Sends username, email and password as a form body, as signIn does. A null response comes
     * back as an empty string.
     */
    public String signUp(String username, String password, String email) {
        HttpPost httpPost = new HttpPost(SIGN_UP);
        httpPost.setEntity(formEntity("username", username, "email", email, "password", password));
        String response = httpUtility.sendHttpsPostWithContent(httpPost);

        return response == null ? "" : response;
    }

    /**
     * Takes names and values in alternating order and pairs them up: ("username", "u", "password",
     * "p") becomes the body username=u&password=p, with a space sent as "+".
     */
    private UrlEncodedFormEntity formEntity(String... namesAndValues) {
        ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
        // An odd argument count makes the last i + 1 run past the array and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        try {
            return new UrlEncodedFormEntity(form, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run. It turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public String likeProduct(String userid, String productID, String likeStatus) {

        // The three tokens are filled with the values exactly as given, and the response text is
        // returned unparsed.
        String url = LIKE_PRODUCT.replace("USER_ID_DATA", userid).replace("PRODUCT_ID_DATA", productID).replace("LIKE_STATUS", likeStatus);
        HttpGet httpGet = new HttpGet(url);
        String response = httpUtility.sendHttpsGet(httpGet);

        return response;
    }

    /**
     * The product id goes in as given, while the name, image URL and review text are URL-encoded
     * because they can hold spaces, "&" or "/". For example, "Nice shop" becomes "Nice+shop" and
     * "&" becomes "%26", so neither can split the query.
     */
    public String submitProductReview(String productID, String fbFullName, String fbImageURL, String reviewText) {
        String url = SUBMIT_REVIEWS.replace("PRODUCT_ID_DATA", productID);
        try {
            url = url.replace("FB_FULL_NAME", URLEncoder.encode(fbFullName, "UTF-8"));
            String encodedURL = URLEncoder.encode(fbImageURL, "UTF-8");
            url = url.replace("FB_IMAGE_URL", encodedURL);
            url = url.replace("REVIEW_TEXT", URLEncoder.encode(reviewText, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpGet httpGet = new HttpGet(url);
        String response = httpUtility.sendHttpsGet(httpGet);

        return response;
    }

    public String getVisitShop(String subChildID, String userID) {
        // Fills SUB_CHILD_ID before USER_ID. Unlike getProducts, this keeps the user_id parameter
        // even when userID is empty.
        String url = VISIT_SHOP.replace("SUB_CHILD_ID", subChildID).replace("USER_ID", userID);
        HttpGet httpGet = new HttpGet(url);
        String response = httpUtility.sendHttpsGet(httpGet);
        return response;
    }

    /**
     * Uses the same row layout as parseSubChilds but has no parent ids, so the mode and item ids
     * are the literal "0". The cover reuses the child image URL instead of reading child_cover.
     */
    public ArrayList<SubChildItems> parseSubChildFromVisitShop(String data) {
        ArrayList<SubChildItems> list=null;
        try {
            list = new ArrayList();
            JSONObject jsonData = new JSONObject(data);
            JSONObject datObject = jsonData.getJSONObject("data");
            JSONArray subChild = datObject.getJSONArray("sub_childs");

            for (int i = 0; i < subChild.length(); i++) {
                JSONObject childNodeRow = subChild.getJSONObject(i);
                String item_id = childNodeRow.getString("child_id");
                String item_name = childNodeRow.getString("child_name");
                String item_image = IMAGE_BASE_URL+childNodeRow.getString("child_image");
                String item_about = childNodeRow.getString("child_about");
                String item_address = childNodeRow.getString("child_address");
                String item_phone = childNodeRow.getString("child_phone");
                String item_fax = childNodeRow.getString("child_fax");
                String item_email = childNodeRow.getString("child_email");
                String item_web = childNodeRow.getString("child_web");
                String child_latitude = childNodeRow.getString("child_latitude");
                String child_longitude = childNodeRow.getString("child_longitude");
                String child_cover = item_image;
                String child_legend_image = IMAGE_BASE_URL+childNodeRow.getString("child_legend_image");
                String child_category = childNodeRow.getString("child_category");

                SubChildItems subChildItem = new SubChildItems("0", "0", item_id, item_name, item_image, item_about, item_address, item_phone
                        , item_fax, item_email, item_web, child_latitude, child_longitude, child_category, child_legend_image, child_cover);

                list.add(subChildItem);

            }
        } catch (Exception e) {
            list=null;
        }
        return list;
    }

    /**
     * Reads the same product fields as parseProducts, but from data.sub_child_items instead of
     * data.sub_childs. The two VisitShop parsers read separate keys of one data object, so a
     * single response can serve both.
     */
    public ArrayList<ProductListItem> parseProductsFromVisitShop(String data) {

        ArrayList<ProductListItem> list=null;
        try {
            list = new ArrayList();
            JSONObject jsonData = new JSONObject(data);
            JSONObject datObject = jsonData.getJSONObject("data");
            JSONArray items = datObject.getJSONArray("sub_child_items");

            for (int i = 0; i < items.length(); i++) {
                JSONObject row = items.getJSONObject(i);
                String child_item_id = row.getString("child_item_id");
                String child_item_name = row.getString("child_item_name");
                String child_item_image = IMAGE_BASE_URL+row.getString("child_item_image");
                String child_item_desp = row.getString("child_item_desp");
                String child_item_price = row.getString("child_item_price");
                String child_item_currency = row.getString("child_item_currency");
                String child_item_subcategory = row.getString("child_item_subcategory");
                String promotion_type = row.getString("promotion_type");
                String promotion_discount = row.getString("promotion_discount");
                String childLikeStatus = row.getString("child_item_like_status");
                String child_item_likes = row.getString("child_item_likes");


                ProductListItem productListItem = new ProductListItem(child_item_id, child_item_name, child_item_image, child_item_desp, child_item_price, child_item_currency
                        , child_item_subcategory, promotion_type, promotion_discount, childLikeStatus, child_item_likes);
                list.add(productListItem);

            }


        } catch (Exception ex) {
            // Any missing key or non-JSON text discards the rows already built and returns null.
            list=null;
        }
        return list;
    }


}
