/*
 * Checks rules underneath the screens. These are: API addresses rebuilt from the stored language,
 * the SouqBookSystem parse helpers run on raw responses, the list of fragment codes
 * HomeScreenActivity keeps for back navigation, back from side screens and offers, the home tab
 * inside a mall, resetting the discount range, and when a price shows a discount. Parsing is
 * tested through the API object alone without launching; the other tests go through the running
 * activity.
 */
package com.sytetec.t4t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytetec.t4t.HomeScreenActivity.IFragmentCode;
import com.sytetec.t4t.adapter.PromotionAdapter;
import com.sytetec.t4t.adapter.SubChildListAdapter;
import com.sytetec.t4t.fragments.MainFragment;
import com.sytetec.t4t.fragments.ProductDetailsFragment;
import com.sytetec.t4t.items.Categories;
import com.sytetec.t4t.items.PromotionListItems;
import com.sytetec.t4t.system.SouqBookSystem;
import com.sytetec.t4t.utility.SharedPreference;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class RulesTest extends AppRunner {

    /**
     * JUnit 4 makes a new test instance for every test method, so each test gets its own API
     * object through this field.
     */
    private final SouqBookSystem api = new SouqBookSystem();

    @Test
    public void apiUrlsFollowTheStoredLanguage() {
        launch();
        // The addresses are statics built from the Language preference by RebuildAllAPIs, which is
        // why a rebuild follows each store.
        SharedPreference.storeSharedPreferenceValue(home, "Language", "ar");
        SouqBookSystem.RebuildAllAPIs(home);
        for (String url : new String[] {SouqBookSystem.BASE_DATA_URL, SouqBookSystem.PROMOTION_URL,
                SouqBookSystem.SUB_CHILD_ITEM_URL, SouqBookSystem.REVIEW_URL, SouqBookSystem.SIGN_IN}) {
            // The language must appear as "=ar&", so it is never the last parameter of any of
            // these addresses.
            assertTrue(url, url.contains("=ar&"));
        }
        assertTrue(api.getBaseData().contains("المجمعات"));
        // Storing an empty Language and rebuilding puts the addresses back on en.
        SharedPreference.storeSharedPreferenceValue(home, "Language", "");
        SouqBookSystem.RebuildAllAPIs(home);
        assertTrue(SouqBookSystem.BASE_DATA_URL.contains("sel_lang=en&"));
    }

    @Test
    public void parsingKeepsModesPromotionsAndCategoriesApart() {
        String base = api.getBaseData();
        // parseMallData keeps the malls of the given mode: mode 1 has two, with Sea Mall second,
        // and the unknown mode 9 gives an empty list. parseModes on an empty string and
        // parseContacts on "{}" give null rather than an empty result.
        assertEquals(2, api.parseModes(base).size());
        assertEquals("Sea Mall", api.parseMallData(base, 1).get(1).item_name);
        assertEquals(0, api.parseMallData(base, 9).size());
        assertNull(api.parseModes(""));
        assertNull(api.parseContacts("{}", "x"));
        ArrayList<PromotionListItems> mode1 = api.parsePromotions(api.getAllPromotions(""), "1");
        assertEquals(3, mode1.size());
        // getPromotions narrows mode 1's three promotions to the two that match id 11.
        assertEquals(2, api.getPromotions(mode1, "11").size());
        // Categories come from the parsed product list of shop 111: two of them, with Trousers
        // second.
        ArrayList<Categories> categories = api.parseCategories(api.parseProducts(api.getProducts("111", "")));
        assertEquals(2, categories.size());
        assertEquals("Trousers", categories.get(1).categoryName);
        assertEquals("Tech Corner", api.parseSubChildFromVisitShop(api.getVisitShop("112", "0")).get(0).child_name);
        assertEquals("Headphones", api.parsePromotionDetails(api.getPromotionDetails("502", "")).child_item_name);
    }

    @Test
    public void backStackKeepsEachScreenOnceAndRebuildsDeepPaths() {
        launch();
        home.setFragmentCode(IFragmentCode.PRODUCT_DETAILS);
        // Jumping straight to PRODUCT_DETAILS also fills in the codes that lead to it, so the
        // stack becomes 1, 3, 11, 10.
        assertEquals(Arrays.asList(1, 3, 11, 10), home.fragmentBackStacks);
        home.setFragmentCode(IFragmentCode.CONTACTS);
        home.setFragmentCode(IFragmentCode.SIGN_IN_UP);
        home.setFragmentCode(IFragmentCode.CONTACTS);
        // Trace: CONTACTS gives [..10, 4], SIGN_IN_UP gives [..10, 4, 14], and CONTACTS again
        // removes its earlier 4 and appends it, giving [..10, 14, 4]. Each code stays in the stack
        // only once.
        assertEquals(Arrays.asList(1, 3, 11, 10, 14, 4), home.fragmentBackStacks);
        home.setFragmentCode(IFragmentCode.SETTINGS);
        // SETTINGS appends 13 and also drops 14, giving [..10, 4, 13]. HOME_SCREEN then empties
        // the stack.
        assertEquals(Arrays.asList(1, 3, 11, 10, 4, 13), home.fragmentBackStacks);
        home.setFragmentCode(IFragmentCode.HOME_SCREEN);
        assertTrue(home.fragmentBackStacks.isEmpty());
    }

    @Test
    public void backFromSideScreenAndPromotionReturnsWhereItCameFrom() {
        openCityMall();
        tap(R.id.tab_btn4);
        // Back from the contact page returns to the mall (a MainFragment showing a
        // SubChildListAdapter) rather than home. A second back reaches home with its 3 offers.
        home.onBackPressed();
        idle();
        assertTrue(shown() instanceof MainFragment);
        assertEquals("CITY MALL", text(R.id.txtHeader));
        assertTrue(list().getAdapter() instanceof SubChildListAdapter);
        home.onBackPressed();
        waitFor(() -> grid().getAdapter().getCount() == 3);
        tapRow(grid(), 0);
        // Opening an offer hides the tab bar. Back restores the bar together with the home header
        // and the 3 offers.
        assertEquals(View.GONE, view(R.id.lnrTabs).getVisibility());
        home.onBackPressed();
        waitFor(() -> shown() instanceof MainFragment && grid().getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, view(R.id.lnrTabs).getVisibility());
        assertEquals("T4T", text(R.id.txtHeader));
    }

    @Test
    public void homeTabInsideAMallReloadsThatMall() {
        launch();
        // Opens the second mall row, Sea Mall, and then narrows it to one shop with the second
        // category.
        tapRow(list(), 1);
        waitFor(() -> view(R.id.progress).getVisibility() == View.GONE);
        // Sea Mall has no latitude: its own promotion is shown all the same.
        assertEquals("503", ((PromotionAdapter) grid().getAdapter()).promotionListItems.get(0).promo_id);
        assertEquals(1, grid().getAdapter().getCount());
        ((LinearLayout) view(R.id.lnrCategories)).getChildAt(1).findViewById(R.id.txtRowText).performClick();
        waitFor(() -> shops().getCount() == 1);
        // Inside a mall the home tab reloads that mall instead of going home. After the reload the
        // header is SEA MALL and the only shop is Gadget Hub.
        tap(R.id.tab_btn1);
        waitFor(() -> view(R.id.progress).getVisibility() == View.GONE && shops().getCount() == 1);
        assertEquals("SEA MALL", text(R.id.txtHeader));
        assertEquals("Gadget Hub", shops().mallListItems.get(0).child_name);
    }

    @Test
    public void discountRangeBackToFullShowsEveryPromotion() {
        launch();
        drag(true, 0.2);
        assertEquals(1, grid().getAdapter().getCount());
        // Dragging the start back to 0 shows 0% and all three offers, so the full range filters
        // nothing. "get" then matches only the "Buy 1 Get 1" text.
        drag(true, 0);
        assertEquals("0%", text(R.id.txtStart));
        assertEquals(3, grid().getAdapter().getCount());
        typeSearch("get");
        assertEquals(1, grid().getAdapter().getCount());
    }

    @Test
    public void priceShowsDiscountOnlyForPercentOffers() {
        launch();
        // Home offer row 2 is a Buy 1 Get 1 offer with no percentage. Its price stays KD 150 as
        // stored, and the original price is not struck through.
        tapRow(grid(), 2);
        waitFor(() -> text(R.id.txtProductName).equals("Tablet"));
        assertEquals("Buy 1 Get 1", text(R.id.txtOFF));
        assertEquals("KD 150", text(R.id.txtActualPrice));
        assertEquals(0, ((TextView) view(R.id.txtPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        openStyleHouse();
        tapRow(grid(), 1);
        waitFor(() -> shown() instanceof ProductDetailsFragment);
        // Style House row 1 has no offer: its price shows once, and both the discount and the
        // original-price fields are empty.
        assertEquals("KD 25", text(R.id.txtActualPrice));
        assertEquals("", text(R.id.txtOFF));
        assertEquals("", text(R.id.txtPrice));
        tap(R.id.topbar_head_btn1);
        tapRow(grid(), 2);
        waitFor(() -> shown() instanceof ProductDetailsFragment);
        // Style House row 2 has an offer: KD 12 is shown as the original price and KD 10.0, with a
        // decimal, as the offer price.
        assertEquals("KD 10.0", text(R.id.txtActualPrice));
        assertEquals("KD 12", text(R.id.txtPrice));
    }
}
