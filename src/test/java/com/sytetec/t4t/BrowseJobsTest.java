/*
 * Drives the browsing screens through the launched home activity under Robolectric and checks what
 * each one shows: mode rows, malls and offers on the home screen, switching mode, opening a mall
 * and then a shop, narrowing lists by category spinner, range handles and search text, product and
 * offer details, the Visit Shop screen, back navigation and the offline toast. Each test starts
 * from launch(), openCityMall() or openStyleHouse(), acts with tap, tapRow, drag or typeSearch,
 * and reads results back through the shared helpers. Where content fills in after an action, the
 * test calls waitFor with a condition on adapter counts, adapter types or visibility before
 * asserting. Without that wait it would read what was on screen before the load.
 */
package com.sytetec.t4t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetec.t4t.adapter.MallListAdapter;
import com.sytetec.t4t.adapter.ProductListAdapter;
import com.sytetec.t4t.adapter.PromotionAdapter;
import com.sytetec.t4t.adapter.ReviewListAdapter;
import com.sytetec.t4t.adapter.SubChildListAdapter;
import com.sytetec.t4t.fragments.MainFragment;
import com.sytetec.t4t.fragments.ProductDetailsFragment;
import com.sytetec.t4t.fragments.VisitShopFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Counts and names here are fixed expectations of the data the app is served: two malls and three
 * offers in the first mode, one of each in the second. Changing that data means changing these
 * numbers.
 */
public class BrowseJobsTest extends AppRunner {

    @Test
    public void startShowsModesMallsOffersAndCallLabel() {
        launch();
        assertEquals("T4T", text(R.id.txtHeader));
        assertEquals("Malls", modeRow(0).getText().toString());
        assertEquals("Markets", modeRow(1).getText().toString());
        // A bold typeface is how the active mode row is marked. The switch test checks that bold
        // moves to the chosen row and that the old row goes back to Typeface.DEFAULT.
        assertEquals(Typeface.DEFAULT_BOLD, modeRow(0).getTypeface());
        MallListAdapter malls = (MallListAdapter) list().getAdapter();
        assertEquals(2, malls.getCount());
        assertEquals("City Mall", malls.mallListItems.get(0).item_name);
        assertEquals(3, grid().getAdapter().getCount());
        assertEquals("Call 2555 1234 / 2555 5678", text(R.id.txtTelTitle));
        // Only requires that the first and third offer images carry different colour filters,
        // whatever those filters are.
        assertNotEquals(((ImageView) grid().getChildAt(0).findViewById(R.id.imgOffer)).getDrawable().getColorFilter(),
                ((ImageView) grid().getChildAt(2).findViewById(R.id.imgOffer)).getDrawable().getColorFilter());
    }

    @Test
    public void switchModeShowsItsMallsAndPromotions() {
        launch();
        tapMode(1);
        // The test waits for both lists to drop to the second mode's single entries rather than
        // asserting straight after the tap. An early assert would still see 2 malls and 3 offers.
        waitFor(() -> list().getAdapter().getCount() == 1 && grid().getAdapter().getCount() == 1);
        assertEquals(Typeface.DEFAULT_BOLD, modeRow(1).getTypeface());
        assertEquals(Typeface.DEFAULT, modeRow(0).getTypeface());
        // Tapping row index 1 leaves ACTIVE_MODE at 2, so the static holds the mode's id, not the
        // row position.
        assertEquals(2, HomeScreenActivity.ACTIVE_MODE);
        assertEquals("Old Market", ((MallListAdapter) list().getAdapter()).mallListItems.get(0).item_name);
        assertEquals("504", ((PromotionAdapter) grid().getAdapter()).promotionListItems.get(0).promo_id);
    }

    @Test
    public void openMallShowsItsShopsCategoriesAndPromotions() {
        openCityMall();
        // Inside a mall the header is the mall name in upper case ("City Mall" becomes "CITY
        // MALL"), the call label carries that mall's numbers, and the third tab reads Map instead
        // of T&C.
        assertEquals("CITY MALL", text(R.id.txtHeader));
        assertEquals("Call 2222 1111/2222 3333", text(R.id.txtTelTitle));
        assertEquals("Map", text(R.id.tab_btn3_txt));
        assertEquals(View.VISIBLE, view(R.id.lnrCategoryParent).getVisibility());
        assertEquals(2, shops().getCount());
        assertEquals(2, ((PromotionAdapter) grid().getAdapter()).getCount());
        LinearLayout categories = view(R.id.lnrCategories);
        // The second category row cuts the shops from 2 to 1, leaving Tech Corner. Tapping the
        // first row afterwards brings both shops back.
        categories.getChildAt(1).findViewById(R.id.txtRowText).performClick();
        waitFor(() -> shops().getCount() == 1);
        assertEquals("Tech Corner", shops().mallListItems.get(0).child_name);
        // Shoe Box has no latitude: its products load all the same.
        categories.getChildAt(0).findViewById(R.id.txtRowText).performClick();
        waitFor(() -> shops().getCount() == 2);
        tapRow(list(), 1);
        // Done is judged by three things together: the grid's adapter has become a
        // ProductListAdapter, it holds one product, and the progress view is GONE. A load that
        // stalls would leave the progress view showing.
        waitFor(() -> grid().getAdapter() instanceof ProductListAdapter && products().getCount() == 1
                && view(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void openShopFiltersProductsBySubcategoryPriceAndName() {
        openStyleHouse();
        assertEquals("STYLE HOUSE", text(R.id.txtHeader));
        assertEquals("Products", text(R.id.txtOffers));
        // With no filter the range end reads 40KD. After drag(false, 0.75) it reads 30KD, which is
        // 40 × 0.75, and the Dresses list drops from 2 products to 1.
        assertEquals("40KD", text(R.id.txtEnd));
        Spinner spinner = view(R.id.spinnerCategory);
        assertEquals(3, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        waitFor(() -> products().getCount() == 2);
        assertEquals("Dresses", spinner.getSelectedItem());
        drag(false, 0.75);
        assertEquals("30KD", text(R.id.txtEnd));
        assertEquals(1, products().getCount());
        assertEquals("Silk Scarf", products().productListItems.get(0).child_item_name);
        // Search runs on the list that is already narrowed by price. "scarf" still finds Silk
        // Scarf although the case differs, and "jeans" leaves an empty grid with count 0.
        typeSearch("scarf");
        assertEquals(1, products().getCount());
        typeSearch("jeans");
        assertEquals(0, products().getCount());
    }

    @Test
    public void promotionsFilterByDiscountTextAndRange() {
        launch();
        // On the offers grid, search also matches the discount text, so "15% OFF" keeps only
        // promotion 502.
        typeSearch("15% OFF");
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals("502", ((PromotionAdapter) grid().getAdapter()).promotionListItems.get(0).promo_id);
        // The search is cleared first so that only the range applies. Moving the start handle to
        // 0.2 shows 20% and leaves only promotion 501.
        typeSearch("");
        drag(true, 0.2);
        assertEquals("20%", text(R.id.txtStart));
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals("501", ((PromotionAdapter) grid().getAdapter()).promotionListItems.get(0).promo_id);
    }

    @Test
    public void productDetailsShowDiscountLikesAndReviews() {
        openStyleHouse();
        tapRow(grid(), 0);
        // Reviews fill in after the details screen opens, so the test waits until that list both
        // exists and has rows.
        waitFor(() -> view(R.id.listReviews) != null
                && ((ListView) view(R.id.listReviews)).getAdapter().getCount() > 0);
        assertEquals("Red Dress", text(R.id.txtProductName));
        // The offer price KD 30.0 is 40 less 25% and is printed with a decimal. The original price
        // KD 40 is printed as stored and drawn with a strike-through.
        assertEquals("KD 30.0", text(R.id.txtActualPrice));
        assertEquals("KD 40", text(R.id.txtPrice));
        assertTrue((((TextView) view(R.id.txtPrice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("25% off", text(R.id.txtOFF));
        assertEquals("Silk evening dress", text(R.id.txtProductDescription));
        // The like count is only bounded below. The text must still be a plain integer, or
        // parseInt throws and the test fails.
        assertTrue(Integer.parseInt(text(R.id.txtLikeCount)) >= 3);
        ReviewListAdapter reviews = (ReviewListAdapter) ((ListView) view(R.id.listReviews)).getAdapter();
        // The last review row is built by calling getView directly with no convertView and no
        // parent, so the check does not depend on how many rows the ListView has laid out.
        View row = reviews.getView(reviews.getCount() - 1, null, null);
        assertEquals("Lovely colour", ((TextView) row.findViewById(R.id.txtReview)).getText().toString());
        waitFor(() -> ((ImageView) view(R.id.productImage)).getDrawable() != null);
    }

    @Test
    public void promotionDetailsShowShopOfferAndVisitShopButton() {
        launch();
        tapRow(grid(), 1);
        // Home grid row 1 is Tech Corner's offer. Its header is the shop name with " - OFFER"
        // added, and the call label switches to the shop's own number.
        waitFor(() -> view(R.id.txtProductName) != null && text(R.id.txtProductName).equals("Headphones"));
        assertEquals("TECH CORNER - OFFER", text(R.id.txtHeader));
        assertEquals("Call 2222 5555", text(R.id.txtTelTitle));
        assertEquals("KD 51.0", text(R.id.txtActualPrice));
        assertEquals(View.VISIBLE, view(R.id.btnVisitShop).getVisibility());
    }

    @Test
    public void visitShopShowsItsItemsAndBackReturnsToIt() {
        launch();
        tapRow(grid(), 1);
        waitFor(() -> view(R.id.txtProductName) != null && text(R.id.txtProductName).equals("Headphones"));
        tap(R.id.btnVisitShop);
        // Visit Shop fills in four separate results, and the test waits for all of them: the
        // fragment swap, 2 products, a range ending at 60KD and 1 shop row.
        waitFor(() -> shown() instanceof VisitShopFragment && grid().getAdapter().getCount() == 2
                && text(R.id.txtEnd).equals("60KD") && list().getAdapter().getCount() == 1);
        VisitShopFragment visit = (VisitShopFragment) shown();
        assertEquals("TECH CORNER", text(R.id.txtHeader));
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.lnrCategoryParent).getVisibility());
        typeSearch("case");
        assertEquals(1, grid().getAdapter().getCount());
        tapRow(grid(), 0);
        waitFor(() -> shown() instanceof ProductDetailsFragment);
        assertEquals("Phone Case", text(R.id.txtProductName));
        home.onBackPressed();
        idle();
        // Back from the details must return the very same VisitShopFragment instance, with its
        // header intact, rather than a new one.
        assertSame(visit, shown());
        assertEquals("TECH CORNER", text(R.id.txtHeader));
        typeSearch("");
        Spinner spinner = view(R.id.spinnerCategory);
        // Spinner index 2 leaves one product. Moving the range end to halfway then removes it,
        // leaving an empty grid.
        spinner.setSelection(2);
        waitFor(() -> products().getCount() == 1);
        drag(false, 0.5);
        assertEquals(0, products().getCount());
        // Calling the fragment's loadMallChildList(0) directly reloads its lists after the spinner
        // and range filters, restoring 1 shop and 2 products.
        visit.loadMallChildList(0);
        waitFor(() -> list().getAdapter().getCount() == 1 && grid().getAdapter().getCount() == 2);
        tap(R.id.tab_btn3);
        assertEquals("LEGEND", text(R.id.txtHeader));
        // The legend image address lives in a static on MainFragment, and only its file name is
        // checked here.
        assertTrue(MainFragment.CHILD_LEGEND_IMAGE.endsWith("/legend.png"));
    }

    @Test
    public void backWalksFromDetailsToHomeThenEnds() {
        openStyleHouse();
        tapRow(grid(), 0);
        waitFor(() -> shown() instanceof ProductDetailsFragment);
        // The top bar's first button leaves the details for the MainFragment still showing the
        // shop. From there each back press climbs one level: shop, then mall, then home.
        tap(R.id.topbar_head_btn1);
        assertTrue(shown() instanceof MainFragment);
        assertEquals("STYLE HOUSE", text(R.id.txtHeader));
        home.onBackPressed();
        waitFor(() -> list().getAdapter() instanceof SubChildListAdapter);
        assertEquals("CITY MALL", text(R.id.txtHeader));
        home.onBackPressed();
        waitFor(() -> list().getAdapter() instanceof MallListAdapter && list().getAdapter().getCount() == 2);
        assertEquals("T4T", text(R.id.txtHeader));
        home.onBackPressed();
        // On the home screen, back no longer changes the screen and instead sets exitAsked.
        assertTrue(exitAsked);
    }

    @Test
    public void offlineTabShowsToastAndKeepsScreen() {
        launch();
        Fragment before = shown();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the connectivity check fails. The About tab then shows
        // "Connection failed" as a toast and leaves the current fragment in place.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(R.id.tab_btn2);
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        assertSame(before, shown());
    }
}
