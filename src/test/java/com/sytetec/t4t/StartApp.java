/*
 * Launches the home screen, prints its header, call label, mode rows, malls and offers to standard
 * output, and then saves a picture of the window. The order matters: the lists are read from the
 * adapters once the launch has filled them, and drawing comes last, after the window's decor view
 * has its size.
 */
package com.sytetec.t4t;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.sytetec.t4t.adapter.MallListAdapter;
import com.sytetec.t4t.adapter.PromotionAdapter;
import com.sytetec.t4t.items.MallListItem;
import com.sytetec.t4t.items.PromotionListItems;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric, its host here, against the replacement shop server,
 * then prints what the home screen shows and draws it to target/home.png.
 */
public class StartApp extends AppRunner {

    @Test
    public void start() throws Exception {
        launch();
        System.out.println("Header: " + text(R.id.txtHeader) + "   " + text(R.id.txtTelTitle));
        LinearLayout modes = view(R.id.lnrCategoryList);
        for (int i = 0; i < modes.getChildCount(); i++) {
            System.out.println("Mode: " + modeRow(i).getText());
        }
        for (MallListItem mall : ((MallListAdapter) list().getAdapter()).mallListItems) {
            System.out.println("Mall: " + mall.item_name + " (" + mall.item_phone + ")");
        }
        for (PromotionListItems promotion : ((PromotionAdapter) grid().getAdapter()).promotionListItems) {
            System.out.println("Offer: " + promotion.promo_desp + " - " + promotion.promo_discount);
        }
        // The condition is always true, so this call counts only for whatever waitFor does before
        // it checks. The picture is taken after it.
        waitFor(() -> true);
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height. If either is 0,
        // createBitmap throws IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        // Try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
