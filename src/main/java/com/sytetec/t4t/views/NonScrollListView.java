/*
 * Overrides only measurement: rows are measured against an almost unlimited height, and the result
 * is written back to the layout params so the parent lays the list out at full height.
 */
package com.sytetec.t4t.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the full height of all its rows, so it can sit inside a ScrollView
 * without scrolling by itself.
 */
public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec packs the mode into the top two bits, so shifting right by 2 gives the
        // largest size that still fits. AT_MOST lets the list report the total height of its rows.
        int fullHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, fullHeight);
        // This needs layout params, so the view must already sit in a parent when it is measured.
        getLayoutParams().height = getMeasuredHeight();
    }
}
