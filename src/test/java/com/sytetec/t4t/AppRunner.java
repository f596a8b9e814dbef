/*
 * Base of the UI tests. A static block starts ShopServer from stubs/server once per JVM, points
 * the app at it through the t4t.host property, and installs a security manager that turns the
 * app's exit request into a flag. Before each test, the static state the app keeps between
 * activities is reset. Helpers launch the app, find views, tap, drag and wait, each one advancing
 * Robolectric's main looper so that posted work and answers from background threads are handled.
 */
package com.sytetec.t4t;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Fragment;

import com.facebook.Session;
import com.sytetec.t4t.adapter.ProductListAdapter;
import com.sytetec.t4t.adapter.SubChildListAdapter;
import com.sytetec.t4t.fragments.MainFragment;
import com.facebook.model.GraphUser;
import com.sytetec.t4t.server.ShopServer;
import com.sytetec.t4t.utility.SharedPreference;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host does: the replacement shop server on this machine, MainActivity
 * started, and the HomeScreenActivity that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {

    /**
     * Static and started once, so every test in the JVM shares this one server.
     */
    static ShopServer server;
    /** Set when the app asks to end the process; the call is refused so the JVM goes on. */
    static volatile boolean exitAsked;
    HomeScreenActivity home;

    static {
        try {
            server = new ShopServer(Paths.get("stubs/server"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Set before any of the app's classes load, as SouqBookSystem reads it once.
        System.setProperty("t4t.host", server.host());
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Only exit requests from threads whose name contains SDK are refused and flagged;
                // any other thread's exit goes ahead.
                if (!Thread.currentThread().getName().contains("SDK")) {
                    return;
                }
                exitAsked = true;
                throw new SecurityException("exit refused");
            }
        });
    }

    @Before
    public void resetApp() {
        exitAsked = false;
        // These statics outlive each activity, so without this reset one test's responses, legend
        // URL, session and locale would leak into the next.
        HomeScreenActivity.BASE_DATA_RESPONSE = "";
        HomeScreenActivity.BASE_INFO_RESPONSE = "";
        GraphUser.standInUser = null;
        MainFragment.CHILD_LEGEND_IMAGE = "";
        Session.setActiveSession(null);
        Locale.setDefault(Locale.ENGLISH);
    }

    /** Starts the app through MainActivity and waits for the home screen's modes, malls and offers. */
    HomeScreenActivity launch() {
        // MainActivity only applies the language and starts the home screen, so the intent it
        // started is replayed to build HomeScreenActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
        // The home screen counts as ready once the mall list and the promotion grid both have
        // rows.
        waitFor(() -> list() != null && list().getAdapter() != null && list().getAdapter().getCount() > 0
                && grid().getAdapter().getCount() > 0);
        return home;
    }

    /**
     * Stores the UserID the app treats as signed in, skipping the sign-in form and the server.
     */
    void signIn(String userId) {
        SharedPreference.storeSharedPreferenceValue(home, "UserID", userId);
    }

    void waitFor(BooleanSupplier condition) {
        // Polls for up to 15 seconds. Each round runs 20 ms of main-looper time, then sleeps 20 ms
        // of real time so background requests can make progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the deadline, failing with a timeout message.
        assertTrue("timed out waiting for the app", condition.getAsBoolean());
    }

    void idle() {
        // Runs 300 ms of main-looper time with no real waiting, so it only handles work that is
        // already posted or delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    ListView list() {
        return view(R.id.listMall);
    }

    android.widget.GridView grid() {
        return view(R.id.gridPromotion);
    }

    void tap(int id) {
        view(id).performClick();
        idle();
    }

    void tapRow(AdapterView<?> list, int position) {
        // getChildAt counts laid-out rows, so the row view matches the position only while the
        // list shows that row counted from its top.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    void tapMode(int index) {
        LinearLayout modes = view(R.id.lnrCategoryList);
        // The click goes to the row's text view, not the row itself.
        modes.getChildAt(index).findViewById(R.id.txtRowText).performClick();
        idle();
    }

    /**
     * Drags the low (or high) thumb of the range bar in lnrSeek from its end to the given fraction
     * of the bar's range.
     */
    void drag(boolean lowThumb, double fraction) {
        View bar = ((LinearLayout) view(R.id.lnrSeek)).getChildAt(0);
        // Uses the same half thumb width as RangeSeekBar, so this track matches the bar's: width
        // 200 and half-width 10 give a 180 track, and fraction 0.5 ends at x 100.
        float half = BitmapFactory.decodeResource(home.getResources(), R.drawable.seek_thumb_normal).getWidth() / 2f;
        float track = bar.getWidth() - 2 * half;
        // Starts on the thumb at its end of the track, so the drag assumes that thumb has not been
        // moved yet.
        float from = lowThumb ? half : half + track, to = (float) (half + fraction * track), y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        // One move halfway, then the lift at the target, so the listener hears both.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    TextView modeRow(int index) {
        LinearLayout modes = view(R.id.lnrCategoryList);
        return (TextView) modes.getChildAt(index).findViewById(R.id.txtRowText);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    Fragment shown() {
        return home.getFragmentManager().findFragmentById(R.id.lnrMainFragment);
    }

    SubChildListAdapter shops() {
        return (SubChildListAdapter) list().getAdapter();
    }

    ProductListAdapter products() {
        return (ProductListAdapter) grid().getAdapter();
    }

    /** Opens City Mall and waits for its shops of the first category. */
    void openCityMall() {
        launch();
        tapRow(list(), 0);
        waitFor(() -> list().getAdapter() instanceof SubChildListAdapter && shops().getCount() > 0);
    }

    /** Opens Style House of City Mall and waits for its products. */
    void openStyleHouse() {
        openCityMall();
        tapRow(list(), 0);
        // The shop counts as ready once three products show and the category spinner is visible.
        waitFor(() -> grid().getAdapter() instanceof ProductListAdapter && products().getCount() == 3
                && view(R.id.spinnerCategory).getVisibility() == View.VISIBLE);
    }

    void typeSearch(String text) {
        ((EditText) view(R.id.search_view_edittext)).setText(text);
        idle();
    }
}
