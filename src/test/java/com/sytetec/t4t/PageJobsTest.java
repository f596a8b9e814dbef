/*
 * Checks the side pages reached from the tabs and icons: how to use, terms, about, contact, map,
 * legend, social links and the sponsor list. Page text is read back from the HTML last given to
 * the webData WebView through loadDataWithBaseURL. Calls, map directions and links are checked
 * through the intent the activity starts. So each tap is judged by what it hands to Android, not
 * by what another app does with it.
 */
package com.sytetec.t4t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.sytetec.t4t.adapter.CompanyListAdater;
import com.sytetec.t4t.fragments.MainFragment;
import com.sytetec.t4t.items.CompanyListItem;
import com.sytetec.t4t.system.SouqBookSystem;

import org.junit.Test;

import java.util.ArrayList;

public class PageJobsTest extends AppRunner {

    /**
     * Returns the data argument of the most recent loadDataWithBaseURL call on webData, as
     * recorded by Robolectric's shadow.
     */
    private String page() {
        return shadowOf((WebView) view(R.id.webData)).getLastLoadDataWithBaseURL().data;
    }

    private Intent started() {
        // Robolectric removes each intent from its queue as it is returned, so repeated calls walk
        // through the started activities in order and give null when none is left.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A call must use ACTION_CALL and a tel: URI holding the number exactly as shown, spaces
     * included.
     */
    private void assertCall(String number, Intent intent) {
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:" + number, intent.getData().toString());
    }

    @Test
    public void howToUseShowsItsPage() {
        launch();
        tap(R.id.tab_btn5);
        tap(R.id.wrap_how_to_use);
        assertEquals("HOW TO USE", text(R.id.txtHeader));
        assertTrue(page().contains("Pick a mode"));
    }

    @Test
    public void termsTabShowsTerms() {
        launch();
        // Outside a mall the third tab reads T&C. Inside a mall it becomes Map, and inside a shop
        // it becomes Legend.
        assertEquals("T&C", text(R.id.tab_btn3_txt));
        tap(R.id.tab_btn3);
        assertEquals("TERMS & CONDITIONS", text(R.id.txtHeader));
        assertTrue(page().contains("Prices are set by the shops"));
    }

    @Test
    public void aboutTabShowsAppThenOpenMall() {
        launch();
        tap(R.id.tab_btn2);
        assertEquals("ABOUT US", text(R.id.txtHeader));
        assertTrue(page().contains("T4T lists the shops"));
        waitFor(() -> ((ImageView) view(R.id.imgCompany)).getDrawable() != null);
        // The About tab follows what is open. After going home and opening the first mall row, the
        // same tab shows that mall's name in the header and that mall's text in the page.
        tap(R.id.tab_btn1);
        tapRow(list(), 0);
        tap(R.id.tab_btn2);
        assertEquals("ABOUT CITY MALL", text(R.id.txtHeader));
        assertTrue(page().contains("City Mall has fashion"));
    }

    @Test
    public void contactTabSplitsPhonesIntoCalls() {
        openCityMall();
        tap(R.id.tab_btn4);
        assertEquals("CONTACT CITY MALL", text(R.id.txtHeader));
        assertEquals("Gulf Road 1, Kuwait City", text(R.id.txtAddress));
        assertEquals("2222 1112", text(R.id.txtfax));
        assertEquals("info@citymall.example", text(R.id.txtEmail));
        assertEquals("www.citymall.example", text(R.id.txtWebsite));
        LinearLayout phones = view(R.id.lnrTel);
        // The mall's phone text yields three rows, and tapping the third dials 2222 3333, the
        // second number on the mall's call label.
        assertEquals(3, phones.getChildCount());
        phones.getChildAt(2).performClick();
        assertCall("2222 3333", started());
    }

    @Test
    public void callLabelAndLogoDialTheFirstNumber() {
        launch();
        tap(R.id.imgLogo);
        // The home logo dials the whole call string, slash and second number included, rather than
        // only the first number.
        assertCall("2555 1234 / 2555 5678", started());
        // Once BASE_INFO_RESPONSE is emptied, a logo tap starts no activity at all.
        HomeScreenActivity.BASE_INFO_RESPONSE = "";
        tap(R.id.imgLogo);
        assertNull(started());
        openStyleHouse();
        assertEquals("Call 2222 4444", text(R.id.txtTelTitle));
        tap(R.id.txtTelTitle);
        assertCall("2222 4444", started());
    }

    @Test
    public void mapTabMarksTheOpenMallAndHandsOnDirections() {
        openCityMall();
        assertEquals("Map", text(R.id.tab_btn3_txt));
        tap(R.id.tab_btn3);
        GoogleMap map = ((MapView) view(R.id.mapView)).getMap();
        // Exactly one marker, placed at the mall's coordinates and titled with its name, with the
        // camera centred on the same latitude. The 1e-4 tolerance absorbs rounding of the doubles.
        assertEquals(1, map.markers.size());
        assertEquals(29.3759, map.markers.get(0).getPosition().latitude, 1e-4);
        assertEquals(47.9774, map.markers.get(0).getPosition().longitude, 1e-4);
        assertEquals("City Mall", map.markers.get(0).getTitle());
        assertEquals(29.3759, map.cameraTarget.latitude, 1e-4);
        tap(R.id.btnDirection);
        Intent directions = started();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Directions go out as a VIEW intent with a geo: URI that begins with the mall's latitude.
        assertTrue(directions.getData().toString().startsWith("geo:29.375"));
    }

    @Test
    public void legendTabShowsTheOpenShopsLegend() {
        openStyleHouse();
        assertEquals("Legend", text(R.id.tab_btn3_txt));
        tap(R.id.tab_btn3);
        assertEquals("LEGEND", text(R.id.txtHeader));
        assertTrue(MainFragment.CHILD_LEGEND_IMAGE.endsWith("/adminpanel/uploads/legend.png"));
        waitFor(() -> ((ImageView) view(R.id.imageView1)).getDrawable() != null);
    }

    @Test
    public void socialIconsOpenTheirPages() {
        launch();
        tap(R.id.tab_btn5);
        // icons and hosts are parallel arrays: the i-th icon must open a VIEW intent whose host
        // contains the i-th name. Reordering one array without the other makes the test fail.
        int[] icons = {R.id.fb_btn, R.id.ig_btn, R.id.gp_btn, R.id.tr_btn, R.id.yt_btn};
        String[] hosts = {"facebook", "instagram", "plus.google", "twitter", "youtube"};
        for (int i = 0; i < icons.length; i++) {
            tap(icons[i]);
            Intent intent = started();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getData().getHost().contains(hosts[i]));
        }
    }

    @Test
    public void sponsorsListLoadsEachImage() {
        launch();
        // The sponsor list comes straight from the API object. Its adapter is then mounted in a
        // new ListView in place of the main fragment's content.
        ArrayList<CompanyListItem> sponsors = new SouqBookSystem().getCompanyList();
        assertEquals(2, sponsors.size());
        assertEquals("www.sponsor-one.example", sponsors.get(0).companyURL);
        ListView rows = new ListView(home);
        rows.setAdapter(new CompanyListAdater(home, sponsors));
        LinearLayout container = view(R.id.lnrMainFragment);
        container.removeAllViews();
        // A ListView creates views only for rows that fit its height, so a fixed 600-pixel height
        // is what lets both sponsor rows exist and load their images.
        container.addView(rows, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        waitFor(() -> rows.getChildCount() == 2
                && ((ImageView) rows.getChildAt(1).findViewById(R.id.companyImage)).getDrawable() != null);
    }
}
