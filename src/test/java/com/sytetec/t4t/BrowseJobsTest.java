package com.sytetec.t4t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytetec.t4t.adapter.MallListAdapter;
import com.sytetec.t4t.adapter.PromotionAdapter;

import org.junit.Test;

public class BrowseJobsTest extends AppRunner {

    private TextView modeRow(int index) {
        LinearLayout modes = view(R.id.lnrCategoryList);
        return (TextView) modes.getChildAt(index).findViewById(R.id.txtRowText);
    }

    @Test
    public void startShowsModesMallsOffersAndCallLabel() {
        launch();
        assertEquals("T4T", ((TextView) view(R.id.txtHeader)).getText().toString());
        assertEquals("Malls", modeRow(0).getText().toString());
        assertEquals("Markets", modeRow(1).getText().toString());
        assertEquals(Typeface.DEFAULT_BOLD, modeRow(0).getTypeface());
        MallListAdapter malls = (MallListAdapter) list().getAdapter();
        assertEquals(2, malls.getCount());
        assertEquals("City Mall", malls.mallListItems.get(0).item_name);
        assertEquals(3, grid().getAdapter().getCount());
        assertEquals("Call 2555 1234 / 2555 5678", ((TextView) view(R.id.txtTelTitle)).getText().toString());
    }
}
