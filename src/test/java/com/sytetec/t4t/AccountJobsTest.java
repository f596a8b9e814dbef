/*
 * Drives the app's account features through its UI against the local shop server: liking a
 * product, writing a review, signing up, signing in and out, and changing the language. Each test
 * acts through AppRunner's helpers and then checks the screen, the latest toast and the stored
 * preferences. It also reads the server back through its own SouqBookSystem to confirm the change
 * was kept. Requests run in the background, so the tests wait on conditions instead of asserting
 * straight away.
 */
package com.sytetec.t4t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.facebook.model.GraphUser;
import com.sytetec.t4t.adapter.ReviewListAdapter;
import com.sytetec.t4t.fragments.FaceBook;
import com.sytetec.t4t.fragments.ProductDetailsFragment;
import com.sytetec.t4t.fragments.SettingFragment;
import com.sytetec.t4t.fragments.SignInSignUpFragment;
import com.sytetec.t4t.items.ProductListItem;
import com.sytetec.t4t.items.ReviewListItem;
import com.sytetec.t4t.system.SouqBookSystem;
import com.sytetec.t4t.utility.SharedPreference;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;

public class AccountJobsTest extends AppRunner {

    /**
     * Talks to the same server as the app but outside its UI, to seed accounts and to read back
     * what the app sent.
     */
    private final SouqBookSystem api = new SouqBookSystem();

    /**
     * Sets the text directly; no click or idle follows, so the app reacts only at the next tap.
     */
    private void type(int id, String value) {
        ((EditText) view(id)).setText(value);
    }

    /** Types the four sign-up fields and taps the form's action button. */
    private void fillSignUp(String username, String password, String confirm, String email) {
        type(R.id.edtUsername, username);
        type(R.id.edtPassword, password);
        type(R.id.edtConfirmPassword, confirm);
        type(R.id.edtEmail, email);
        tap(R.id.btnAction);
    }

    /**
     * Polls because the toast appears only after the background request answers.
     */
    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Rows are picked by position in the opened shop's product grid: row 1 is expected to be
     * product 1002 of shop 111, and row 2 product 1003.
     */
    private void openProduct(int position) {
        openStyleHouse();
        tapRow(grid(), position);
        waitFor(() -> shown() instanceof ProductDetailsFragment);
    }

    /**
     * Finds the product in the server's current list for that shop and user, so like status and
     * count are read as the server holds them. Fails the test when the id is absent.
     */
    private ProductListItem serverCopy(String shopId, String userId, String productId) {
        for (ProductListItem item : api.parseProducts(api.getProducts(shopId, userId))) {
            if (item.child_item_id.equals(productId)) {
                return item;
            }
        }
        throw new AssertionError("no product " + productId);
    }

    /**
     * Tab 5 shows SettingFragment; while no user is signed in, wrap_signin there opens the sign-in
     * form.
     */
    private void openSignInForm() {
        launch();
        tap(R.id.tab_btn5);
        tap(R.id.wrap_signin);
    }

    @Test
    public void likeTogglesStateCountAndServerKeepsIt() {
        launch();
        // Only stores UserID 77, the user whose like status serverCopy reads below.
        signIn("77");
        openProduct(1);
        assertEquals("0", text(R.id.txtLikeCount));
        tap(R.id.imgLike);
        assertTrue(view(R.id.imgLike).isSelected());
        assertEquals("1", text(R.id.txtLikeCount));
        // The like reaches the server in the background, so the test waits for it before checking
        // the stored count.
        waitFor(() -> serverCopy("111", "77", "1002").child_like_status.equals("1"));
        assertEquals("1", serverCopy("111", "77", "1002").child_item_likes);
        View image = view(R.id.productImage);
        // Two touch-downs on the image with the same event time are expected to remove the like
        // again, both on screen and on the server.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(view(R.id.imgLike).isSelected());
        assertEquals("0", text(R.id.txtLikeCount));
        waitFor(() -> serverCopy("111", "77", "1002").child_like_status.equals("0"));
    }

    @Test
    public void likeSignedOutAsksToSignIn() {
        // No UserID is stored here, so the like is refused and stays off.
        openProduct(1);
        tap(R.id.imgLike);
        assertEquals("Please sign in to like", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.imgLike).isSelected());
    }

    @Test
    public void reviewSignsInWithFacebookAndServerKeepsIt() throws Exception {
        openProduct(2);
        tap(R.id.btnComment);
        // An empty comment is refused before any sign-in is tried.
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast());
        // Setting GraphUser.standInUser lets the review's sign-in succeed with this user. Left
        // null, as resetApp leaves it, that sign-in fails.
        GraphUser.standInUser = new GraphUser("4242", "Ann", "Lee", "ann@example.org");
        type(R.id.edtComment, "Great scarf");
        tap(R.id.btnComment);
        waitForToast("Review added");
        ReviewListAdapter reviews = (ReviewListAdapter) ((ListView) view(R.id.listReviews)).getAdapter();
        ReviewListItem first = reviews.reviewListItems.get(0);
        // Name and text reach the adapter URL-encoded, so they are decoded before comparing.
        assertEquals("Ann Lee", URLDecoder.decode(first.fb_name, "UTF-8"));
        assertEquals("Great scarf", URLDecoder.decode(first.review_text, "UTF-8"));
        ReviewListItem kept = api.fetchTopReviews("1003").get(0);
        assertEquals("Great scarf", URLDecoder.decode(kept.review_text, "UTF-8"));
        // The server keeps the user id, the first GraphUser argument, in fb_image.
        assertEquals("4242", kept.fb_image);
    }

    @Test
    public void signUpChecksInputAndServerKeepsUser() {
        openSignInForm();
        // btnSignUP switches the form to sign-up mode, where btnAction submits it. Input is
        // checked in order: empty fields, then matching passwords, then email format.
        tap(R.id.btnSignUP);
        tap(R.id.btnAction);
        assertEquals("Please enter all details", ShadowToast.getTextOfLatestToast());
        fillSignUp("maya", "pw1", "pw2", "maya@example.org");
        assertEquals("Passwords must match", ShadowToast.getTextOfLatestToast());
        type(R.id.edtConfirmPassword, "pw1");
        type(R.id.edtEmail, "maya-at-example");
        tap(R.id.btnAction);
        assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
        type(R.id.edtEmail, "maya@example.org");
        tap(R.id.btnAction);
        waitForToast("Registered successfully");
        // After registering, the form returns to sign-in mode with the email field hidden, and the
        // new account signs in against the server.
        assertEquals("Sign In", text(R.id.btnAction));
        assertEquals(View.GONE, view(R.id.edtEmail).getVisibility());
        assertTrue(api.signIn("maya", "pw1").contains("success"));
        // Sign-up stores no Password preference.
        assertEquals("", SharedPreference.getSharedPreferenceValue(home, "Password"));
        tap(R.id.btnSignUP);
        // A name and password containing plus, space, ampersand and hash must reach the server
        // unchanged, which the later sign-in with the same text confirms.
        fillSignUp("lina+1", "my pw+&#1", "my pw+&#1", "lina+1@example.org");
        waitFor(() -> text(R.id.btnAction).equals("Sign In"));
        assertTrue(api.signIn("lina+1", "my pw+&#1").contains("success"));
        tap(R.id.btnSignUP);
        fillSignUp("maya", "pw9", "pw9", "maya2@example.org");
        // A second sign-up under a name already in use is refused by the server.
        waitForToast("Username already taken");
    }

    @Test
    public void signInChecksInputAndStoresUser() {
        // The account is created on the server directly, so only the sign-in goes through the UI.
        api.signUp("omar", "secret", "omar@example.org");
        openSignInForm();
        assertTrue(shown() instanceof SignInSignUpFragment);
        tap(R.id.btnAction);
        assertEquals("Please enter the username", ShadowToast.getTextOfLatestToast());
        type(R.id.edtUsername, "omar");
        tap(R.id.btnAction);
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        type(R.id.edtPassword, "wrong");
        tap(R.id.btnAction);
        waitForToast("Invalid username or password");
        // A failed sign-in stores no UserID.
        assertEquals("", SharedPreference.getSharedPreferenceValue(home, "UserID"));
        type(R.id.edtPassword, "secret");
        tap(R.id.btnAction);
        waitForToast("Signed in successfully");
        assertFalse(SharedPreference.getSharedPreferenceValue(home, "UserID").isEmpty());
        waitFor(() -> shown() instanceof SettingFragment);
        assertEquals("Sign Out", text(R.id.btnSignIn));
        // Signing in again and leaving the form before the answer comes.
        tap(R.id.wrap_signin);
        // The first tap signs the user out, as signOutClearsUser checks, and the second opens the
        // form again.
        tap(R.id.wrap_signin);
        type(R.id.edtUsername, "omar");
        type(R.id.edtPassword, "secret");
        // Holding AsyncTask work in a paused executor lets Back leave the form before the request
        // runs. The sign-in must still finish afterwards and store the user.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        view(R.id.btnAction).performClick();
        home.onBackPressed();
        idle();
        tasks.runAll();
        waitForToast("Signed in successfully");
        assertFalse(SharedPreference.getSharedPreferenceValue(home, "UserID").isEmpty());
        // The fragment must stay creatable by class name, which needs a public no-argument
        // constructor.
        assertTrue(Fragment.instantiate(home, SignInSignUpFragment.class.getName()) instanceof SignInSignUpFragment);
    }

    @Test
    public void signOutClearsUser() {
        launch();
        signIn("5");
        tap(R.id.tab_btn5);
        assertEquals("Sign Out", text(R.id.btnSignIn));
        tap(R.id.wrap_signin);
        // Signing out clears UserID to the empty value and restores the sign-in label.
        assertEquals("", SharedPreference.getSharedPreferenceValue(home, "UserID"));
        assertEquals("Signed out successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Sign Up/Sign In", text(R.id.btnSignIn));
    }

    @Test
    public void changeLanguageStoresArabicAndRestartShowsIt() {
        launch();
        tap(R.id.tab_btn5);
        tap(R.id.wrap_change_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        try {
            // Item 1 picks Arabic. setLocale schedules the restart and then asks to end the
            // process, which AppRunner refuses with this exception.
            shadowOf(dialog).clickOnItem(1);
        } catch (SecurityException refusedExit) {
            // setLocale ends the process after scheduling the restart.
        }
        assertTrue(exitAsked);
        assertEquals("ar", SharedPreference.getSharedPreferenceValue(home, "Language"));
        assertTrue(SouqBookSystem.BASE_DATA_URL.contains("sel_lang=ar"));
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // The restart is an alarm whose pending intent opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        // Launching again goes through MainActivity, which reads "ar" and switches the resources,
        // so the tab and mode labels come out in Arabic.
        launch();
        assertEquals("الرئيسية", text(R.id.tab_btn1_txt));
        assertEquals("المجمعات", modeRow(0).getText().toString());
    }

    @Test
    public void oldSdkReviewSignsInAndAddsToAdapter() throws Exception {
        launch();
        // Calls createFacebookSession directly, with an empty adapter and a free-standing progress
        // bar, outside the product screen.
        ReviewListAdapter adapter = new ReviewListAdapter(home, new ArrayList<ReviewListItem>());
        ProgressBar progress = new ProgressBar(home);
        new FaceBook().createFacebookSession("Bright+lamp", progress, adapter, "3201");
        // With no user set, the session fails and the adapter stays empty.
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        GraphUser.standInUser = new GraphUser("9", "Omar", "Haddad", "omar@example.org");
        new FaceBook().createFacebookSession("Bright+lamp", progress, adapter, "3201");
        waitFor(() -> adapter.getCount() == 1);
        assertEquals("Omar Haddad", adapter.reviewListItems.get(0).fb_name);
        assertEquals(View.GONE, progress.getVisibility());
        // The server keeps the review text exactly as it was passed, plus sign included.
        assertEquals("Bright+lamp", api.fetchTopReviews("3201").get(0).review_text);
    }
}
