/*
 * Hosts the app's main screen: a header with a title and a call-the-shop subtitle, a strip of mode
 * rows, a bottom bar with five tab slots, and a container (R.id.lnrMainFragment) whose fragment is
 * swapped as the user moves around. onCreate wires the views and starts LoadMainData, which
 * fetches the base and info responses and caches them in static strings, then builds the mode list
 * and opens the main fragment. Navigation steps record an integer screen code through
 * setFragmentCode, which keeps fragmentBackStacks as an ordered list ending in the current screen;
 * onBackPressed pops that list and uses the codes to choose which fragment, title and tab set to
 * restore. One of three setup methods rebuilds the tab bar for the top level, a mall or a shop,
 * and each call replaces the click listeners. The activity also runs a Facebook SDK login and
 * profile fetch for a product details fragment, and switches locale by scheduling a restart and
 * exiting the process.
 */
package com.sytetec.t4t;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetec.t4t.fragments.AboutFragment;
import com.sytetec.t4t.fragments.ContactsFragment;
import com.sytetec.t4t.fragments.InfoFragment;
import com.sytetec.t4t.fragments.LegendFragment;
import com.sytetec.t4t.fragments.MainFragment;
import com.sytetec.t4t.fragments.MapFragment;
import com.sytetec.t4t.fragments.ProductDetailsFragment;
import com.sytetec.t4t.fragments.SettingFragment;
import com.sytetec.t4t.fragments.TermsFragment;
import com.sytetec.t4t.fragments.VisitShopFragment;
import com.sytetec.t4t.items.AboutUs;
import com.sytetec.t4t.items.Contact;
import com.sytetec.t4t.items.HowToUse;
import com.sytetec.t4t.items.ModeItems;
import com.sytetec.t4t.items.Terms;
import com.sytetec.t4t.system.SouqBookSystem;
import com.sytetec.t4t.utility.ImageLoader;
import com.sytetec.t4t.utility.NetworkManager;
import com.sytetec.t4t.utility.SharedPreference;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.SessionTracker;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Stack;

public class HomeScreenActivity extends Activity {

    /**
     * The one main fragment that the Home tab and most back paths put back into the container.
     * loadMainFragment swaps in a new instance, so later reads of mallTitle, shopTitle or
     * listPosition come from whichever instance is stored here at that moment.
     */
    public MainFragment mainFragment;
    ProductDetailsFragment productDetailsFragment;
    public VisitShopFragment visitShopFragment;
    /**
     * Set to the current instance in onCreate, and a later instance overwrites it. The methods
     * here reach views and fields through it as well as through this.
     */
    public static HomeScreenActivity HOME_SCREEN_ACTIVITY;
    /**
     * Cached raw responses shared by all instances. An empty string means not yet fetched, so
     * LoadMainData downloads each one only while it is empty, and setLocale empties both so that
     * the next load fetches them again.
     */
    public static String BASE_DATA_RESPONSE = "";
    public static String BASE_INFO_RESPONSE = "";
    /**
     * Id of the selected mode, parsed as an int from ModeItems.mode_id when the mode list is built
     * or a row is tapped.
     */
    public static int ACTIVE_MODE;
    /**
     * Static, so it keeps its value across activity instances.
     */
    public static int CURRENT_FRAGMENT_CODE = IFragmentCode.HOME_SCREEN;
    // height and width
    public int gridItemHeight, gridItemWidth, gridImageWidth, gridImageHeight;
    // Fragment Stack
    private Stack<Fragment> fragmentStack;
    private Stack<Integer> fragmentCodeStack;
    public AboutUs aboutUs;
    public Contact contact;
    public Terms terms;
    public HowToUse howToUse;
    SouqBookSystem souqBookSystem;
    LinearLayout lnrCategoryList, lnrTop, lnrTabs;
    /**
     * txtRows holds one entry per mode row, in list order, so deSelectAllTextView can reset every
     * row's typeface before one row is made bold.
     */
    TextView txtRows[], txtTelTitle, txtHeader;
    /**
     * Screen codes in visit order, used as a back stack. For every IFragmentCode value except
     * HOME_SCREEN, setFragmentCode(int) leaves that code as the last element, and the no-argument
     * setFragmentCode pops that last element. The list is created by the first
     * setFragmentCode(int) call and is null before it.
     */
    ArrayList<Integer> fragmentBackStacks;
    ImageView imgLogo;
    public ImageLoader imageLoader;
    ImageButton topbar_head_btn1;

    /**
     * Screen codes held in CURRENT_FRAGMENT_CODE and fragmentBackStacks and compared with == and
     * in switches. They must stay distinct, because the switches in this class use them as case
     * labels and a duplicate label would not compile.
     */
    public interface IFragmentCode {
        // Code's to identify fragments.
        int HOME_SCREEN = 1, SUB_CHILD_SCREEN = 3, CONTACTS = 4,
                ABOUT_US = 5, HOW_TO_USE = 6, TERMS = 7, MAP = 8,
                PROMOTION_DETAILS = 9, PRODUCT_DETAILS = 10,
                PROMOTION_PRODUCT_DETAILS = 20, PRODUCTS_SCREEN = 11,
                SIGN_IN_UP = 14, INFO = 12, SETTINGS = 13, LEGEND = 15,
                VISIT_SHOP = 16;
    }

    /**
     * Forwards every session state change to onSessionStateChange. It is handed both to the
     * SessionTracker and to the open request in signInWithFacebook, so a login that finishes later
     * still reaches fetchProfileDetails.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state,
                         Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    private Session.StatusCallback statusCallback = new SessionStatusCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        HOME_SCREEN_ACTIVITY = HomeScreenActivity.this;
        souqBookSystem = new SouqBookSystem();
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtTelTitle = (TextView) findViewById(R.id.txtTelTitle);
        topbar_head_btn1 = (ImageButton) findViewById(R.id.topbar_head_btn1);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        setLogoClick();
        // Must run before setTabButtons below, which dereferences the tab slot fields looked up
        // here without null checks.
        initializeTabButtons(); // Initialize Buttons
        // Runs before setFragmentCode below, so the header switch inside setTitle sees whatever
        // value the static CURRENT_FRAGMENT_CODE already holds. Exceptions raised there are caught
        // inside setTitle.
        setTitle(this.getResources().getString(R.string.shop_name));
        calculateGridSize();
        setTabButtons();
        // Stays 0 for this instance until LoadMainData finishes and the first loaded mode replaces
        // it.
        ACTIVE_MODE = 0;
        imageLoader = new ImageLoader(this);
        // Creates and empties fragmentBackStacks, which makes this the root screen for
        // onBackPressed.
        setFragmentCode(IFragmentCode.HOME_SCREEN);
        // Computes a hash of the signing certificate only to log it; the returned key is not used
        // for anything else here.
        String key = printKeyHash(HomeScreenActivity.this);
        Log.i("SooqBook", "SooqBook facebook Key " + key);
        // Fetching runs off the UI thread. The mode list, the main fragment and the phone subtitle
        // are set up only in onPostExecute.
        new LoadMainData().execute("");

    }

    // Logo click: calls the first contact phone number
    void setLogoClick(){
        // Tapping the logo calls the shop directly. The contact's phone field may hold several
        // numbers separated by '|', and only the first is dialled. Example: '11 222 3333 | 44 555
        // 6666' becomes '11-222-3333-|-44-555-6666', then '11-222-3333----44-555-6666'. Splitting
        // on '--' gives '11-222-3333' as the first piece, and turning the dashes back into spaces
        // yields '11 222 3333'.
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {





                // Does nothing until the info response is non-empty. The contact is parsed
                // again from the cached info response on every tap.
                if(BASE_INFO_RESPONSE != null && !BASE_INFO_RESPONSE.equals("")){


                Contact    contact =souqBookSystem.parseContacts(BASE_INFO_RESPONSE, HOME_SCREEN_ACTIVITY
                        .getResources().getString(R.string.about_us));
                String tel = contact.phone;
                // Spaces become single dashes and '|' becomes a double dash so the separator can
                // be told apart from spaces inside a number. Two adjacent spaces would also become
                // '--' and split the number at that point.
                String formatedTel = tel.replace(" ","-").replace("|","--");
                String phoneNumber;
                if(formatedTel.contains("--")){

                    String[] telephone= formatedTel.split("--");
                    formatedTel = telephone[0];
                }
                String telNumber = formatedTel.replace("-"," ");
                phoneNumber = telNumber;
                // ACTION_CALL places the call without a dialer step and needs the CALL_PHONE
                // permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);}




            }
        });

    }
    // Calculating Grid Layout Size
    void calculateGridSize() {
        // getScreenWidthHeight returns {height, width}, so index 1 is the width, and temp[0] is
        // reused afterwards as scratch for the dp value. Example at 1080 px wide and 480 dpi
        // (density 3): 100 dp is 300 px, and (1080 - 300) / 3 = 260 px per square cell. 260 px is
        // 86.67 dp, truncated to 86, minus 10 gives 76 dp, which is 228 px for the image. Each
        // image is therefore about 10 dp narrower than its cell.
        int temp[] = getScreenWidthHeight();
        int screenWidth = temp[1];
        int scrollViewWidth = (int) dipToPixels(HOME_SCREEN_ACTIVITY, 100);
        // Integer division drops any leftover pixels, so the three columns may fall one or two
        // pixels short of the available width.
        int dimenDimension = (screenWidth - scrollViewWidth) / 3;
        gridItemWidth = dimenDimension;
        gridItemHeight = gridItemWidth;
        temp[0] = (int) convertPixelsToDp(gridItemWidth, HOME_SCREEN_ACTIVITY);
        temp[0] = temp[0] - 10;
        gridImageWidth = (int) dipToPixels(HOME_SCREEN_ACTIVITY, temp[0]);
        gridImageHeight = gridImageWidth;
    }

    // Setting Home Screen Title
    public void setTitle(String title) {
        // Shows the title in upper case in the header, then sets the visibility of the phone
        // subtitle and the back button from CURRENT_FRAGMENT_CODE. Callers therefore record the
        // screen code first and set the title after it. Every exception is caught and printed,
        // which can leave the header partly updated.
        try {
            HOME_SCREEN_ACTIVITY.txtHeader.setText(title.toUpperCase());
            // The comparison uses the title as passed, not the upper-cased text. Only for the shop
            // name, a one-shot layout listener checks the rendered header and replaces it with the
            // short fixed text when it wraps onto more than one line.
            if (title.equals(getResources().getString(R.string.shop_name))) {
                HOME_SCREEN_ACTIVITY.txtHeader.getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // The listener is removed on its first callback so the
                                        // check runs once per setTitle call, not on every later
                                        // layout pass.
                                        HOME_SCREEN_ACTIVITY.txtHeader
                                                .getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(
                                                        this);
                                        if (HOME_SCREEN_ACTIVITY.txtHeader
                                                .getLineCount() > 1) {
                                            HOME_SCREEN_ACTIVITY.txtHeader
                                                    .setText("t4t");
                                        }
                                    }
                                });
            }
            // Cases that don't mention topbar_head_btn1 leave it as it was; only HOME_SCREEN and
            // SETTINGS can hide it. Codes with no case, such as TERMS, INFO and
            // PROMOTION_PRODUCT_DETAILS, hide only the subtitle. SIGN_IN_UP leaves the subtitle
            // unchanged.
            switch (CURRENT_FRAGMENT_CODE) {
                case IFragmentCode.HOME_SCREEN:
                    txtTelTitle.setVisibility(View.VISIBLE);
                    topbar_head_btn1.setVisibility(View.INVISIBLE);
                    break;
                case IFragmentCode.CONTACTS:
                    txtTelTitle.setVisibility(View.VISIBLE);
                    break;
                case IFragmentCode.MAP:
                    txtTelTitle.setVisibility(View.VISIBLE);
                    break;
                case IFragmentCode.HOW_TO_USE:
                    txtTelTitle.setVisibility(View.INVISIBLE);
                    topbar_head_btn1.setVisibility(View.VISIBLE);
                    break;
                case IFragmentCode.ABOUT_US:
                    txtTelTitle.setVisibility(View.VISIBLE);
                    break;
                case IFragmentCode.PROMOTION_DETAILS:
                    txtTelTitle.setVisibility(View.VISIBLE);
                    topbar_head_btn1.setVisibility(View.VISIBLE);
                    break;
                case IFragmentCode.PRODUCT_DETAILS:
                    txtTelTitle.setVisibility(View.VISIBLE);
                    topbar_head_btn1.setVisibility(View.VISIBLE);
                    break;
                case IFragmentCode.PRODUCTS_SCREEN:
                    txtTelTitle.setVisibility(View.VISIBLE);
                    break;
                case IFragmentCode.SETTINGS:
                    txtTelTitle.setVisibility(View.INVISIBLE);
                    // In settings the back button stays visible when the stack still holds a mall,
                    // shop, product or promotion screen to return to. The loop stops at the first
                    // such code; every other entry hides the button, and an empty list leaves it
                    // unchanged. Example: [HOME_SCREEN, SUB_CHILD_SCREEN, SETTINGS] hides the
                    // button at index 0 and shows it at index 1.
                    for (int i = 0; i < fragmentBackStacks.size(); i++) {
                        if (fragmentBackStacks.get(i) == IFragmentCode.PRODUCT_DETAILS
                                || fragmentBackStacks.get(i) == IFragmentCode.PROMOTION_DETAILS
                                || fragmentBackStacks.get(i) == IFragmentCode.SUB_CHILD_SCREEN
                                || fragmentBackStacks.get(i) == IFragmentCode.PRODUCTS_SCREEN) {
                            topbar_head_btn1.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            topbar_head_btn1.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                case IFragmentCode.SIGN_IN_UP:
                    topbar_head_btn1.setVisibility(View.VISIBLE);
                    break;
                case IFragmentCode.LEGEND:
                    txtTelTitle.setVisibility(View.VISIBLE);
                    break;
                case IFragmentCode.SUB_CHILD_SCREEN:
                    txtTelTitle.setVisibility(View.VISIBLE);
                    break;
                case IFragmentCode.VISIT_SHOP:
                    txtTelTitle.setVisibility(View.VISIBLE);
                    break;
                default:
                    txtTelTitle.setVisibility(View.INVISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Setting Subtitle on Main screen
    public void setSubTitle(String title){
        // Builds the call label from the first number in a '|'-separated phone string, using the
        // same dash rewriting as the logo tap, and makes a tap on the label place that call. An
        // empty string only clears the text; the visibility and the earlier click listener stay as
        // they were. The title must not be null, because equals is called on it.
        if(!title.equals("")){
            String formatedTel = title.replace(" ","-").replace("|","--");
            String telNumber;
            if(formatedTel.contains("--")){

                String[] telephone= formatedTel.split("--");
                formatedTel = telephone[0];
            }
            telNumber = formatedTel.replace("-"," ");
            // The label is R.string.call, one space, then the number with its spaces restored.
            txtTelTitle.setText(HOME_SCREEN_ACTIVITY.getResources().getString(R.string.call)+" "+telNumber);
            txtTelTitle.setVisibility(View.VISIBLE);
            txtTelTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read back from the label rather than captured, by dropping the
                    // first five characters. The R.string.call text plus its space must therefore
                    // be exactly five characters long for the dialled number to come out right.
                    String phoneNumber = txtTelTitle.getText().toString();
                    phoneNumber = phoneNumber.substring(5);
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            });

        }else{
            txtTelTitle.setText(title);
        }
    }

    // Setting the FragmentCode for Back press functionality.
	/*
	 * checking if the new code already available in list if yes then
	 * removing new code from last position and again appending into last
	 * because we are using array backstack
	 */
    public void setFragmentCode(int code) {
        // Three kinds of rule apply. HOME_SCREEN empties the list. Deep screens (SUB_CHILD_SCREEN,
        // PROMOTION_DETAILS, PRODUCTS_SCREEN, PRODUCT_DETAILS, VISIT_SHOP,
        // PROMOTION_PRODUCT_DETAILS) replace the list with a fixed path from HOME_SCREEN, whatever
        // it held before. Side screens move their code to the end, so each one appears at most
        // once. Example: [1,3,4,5] followed by CONTACTS gives [1,3,5,4]. A code outside
        // IFragmentCode only sets CURRENT_FRAGMENT_CODE.
        if (fragmentBackStacks == null) {
            fragmentBackStacks = new ArrayList<Integer>();
        }
        CURRENT_FRAGMENT_CODE = code;

        switch (CURRENT_FRAGMENT_CODE) {
            case IFragmentCode.HOME_SCREEN:
                // HOME_SCREEN is never stored, so an empty list stands for the home screen, and
                // the no-argument setFragmentCode maps an empty list back to HOME_SCREEN.
                fragmentBackStacks.clear();
                break;
            case IFragmentCode.SUB_CHILD_SCREEN:
                fragmentBackStacks.clear();
                fragmentBackStacks.add(IFragmentCode.HOME_SCREEN);
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.CONTACTS:
                if (fragmentBackStacks.contains(CURRENT_FRAGMENT_CODE))
                    fragmentBackStacks
                            .remove(new Integer(CURRENT_FRAGMENT_CODE));
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.ABOUT_US:
                if (fragmentBackStacks.contains(CURRENT_FRAGMENT_CODE))
                    fragmentBackStacks
                            .remove(new Integer(CURRENT_FRAGMENT_CODE));
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.HOW_TO_USE:
                if (fragmentBackStacks.contains(CURRENT_FRAGMENT_CODE))
                    fragmentBackStacks
                            .remove(new Integer(CURRENT_FRAGMENT_CODE));
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.TERMS:
                if (fragmentBackStacks.contains(CURRENT_FRAGMENT_CODE))
                    fragmentBackStacks
                            .remove(new Integer(CURRENT_FRAGMENT_CODE));
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.MAP:
                if (fragmentBackStacks.contains(CURRENT_FRAGMENT_CODE))
                    fragmentBackStacks
                            .remove(new Integer(CURRENT_FRAGMENT_CODE));
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.PROMOTION_DETAILS:
                fragmentBackStacks.clear();
                fragmentBackStacks.add(IFragmentCode.HOME_SCREEN);
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.PRODUCT_DETAILS:
                fragmentBackStacks.clear();
                fragmentBackStacks.add(IFragmentCode.HOME_SCREEN);
                // PRODUCT_DETAILS always sits under a products screen inside a mall, so backing
                // out of it walks through those levels however it was reached.
                fragmentBackStacks.add(IFragmentCode.SUB_CHILD_SCREEN);
                fragmentBackStacks.add(IFragmentCode.PRODUCTS_SCREEN);
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.PRODUCTS_SCREEN:
                fragmentBackStacks.clear();
                fragmentBackStacks.add(IFragmentCode.HOME_SCREEN);
                fragmentBackStacks.add(IFragmentCode.SUB_CHILD_SCREEN);
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.INFO:
                if (fragmentBackStacks.contains(CURRENT_FRAGMENT_CODE))
                    fragmentBackStacks
                            .remove(new Integer(CURRENT_FRAGMENT_CODE));
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.SIGN_IN_UP:
                if (fragmentBackStacks.contains(CURRENT_FRAGMENT_CODE))
                    fragmentBackStacks
                            .remove(new Integer(CURRENT_FRAGMENT_CODE));
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.SETTINGS:
                // Entering settings also drops any SIGN_IN_UP recorded earlier, so backing out of
                // settings does not land on a sign-in screen opened before it.
                if (fragmentBackStacks.contains(IFragmentCode.SIGN_IN_UP))
                    fragmentBackStacks
                            .remove(new Integer(IFragmentCode.SIGN_IN_UP));
                if (fragmentBackStacks.contains(CURRENT_FRAGMENT_CODE))
                    fragmentBackStacks
                            .remove(new Integer(CURRENT_FRAGMENT_CODE));

                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.LEGEND:
                if (fragmentBackStacks.contains(CURRENT_FRAGMENT_CODE))
                    fragmentBackStacks
                            .remove(new Integer(CURRENT_FRAGMENT_CODE));
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.VISIT_SHOP:
                // VISIT_SHOP and PROMOTION_PRODUCT_DETAILS hang off the promotion branch, so their
                // paths run HOME_SCREEN, PROMOTION_DETAILS and onward.
                fragmentBackStacks.clear();
                fragmentBackStacks.add(IFragmentCode.HOME_SCREEN);
                fragmentBackStacks.add(IFragmentCode.PROMOTION_DETAILS);
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            case IFragmentCode.PROMOTION_PRODUCT_DETAILS:
                fragmentBackStacks.clear();
                fragmentBackStacks.add(IFragmentCode.HOME_SCREEN);
                fragmentBackStacks.add(IFragmentCode.PROMOTION_DETAILS);
                fragmentBackStacks.add(IFragmentCode.VISIT_SHOP);
                fragmentBackStacks.add(CURRENT_FRAGMENT_CODE);
                break;
            default:
                break;
        }
    }

    // initialize Buttons.
    private void initializeTabButtons() {
        // Looks up the five tab slots, each a layout with an icon and a label. This must run
        // before any tab setup method or setTabPressed, which use these fields without null
        // checks.
        lnrTabs = (LinearLayout) findViewById(R.id.lnrTabs);
        lnrTop = (LinearLayout) findViewById(R.id.lnrTop);
        lnrTabs.setVisibility(View.VISIBLE);
        lnrTop.setVisibility(View.VISIBLE);
        tab_btn1 = (LinearLayout) findViewById(R.id.tab_btn1);
        tab_btn1_img = (ImageView) findViewById(R.id.tab_btn1_img);
        tab_btn1_txt = (TextView) findViewById(R.id.tab_btn1_txt);
        tab_btn2 = (LinearLayout) findViewById(R.id.tab_btn2);
        tab_btn2_img = (ImageView) findViewById(R.id.tab_btn2_img);
        tab_btn2_txt = (TextView) findViewById(R.id.tab_btn2_txt);
        tab_btn3 = (LinearLayout) findViewById(R.id.tab_btn3);
        tab_btn3_img = (ImageView) findViewById(R.id.tab_btn3_img);
        tab_btn3_txt = (TextView) findViewById(R.id.tab_btn3_txt);
        tab_btn4 = (LinearLayout) findViewById(R.id.tab_btn4);
        tab_btn4_img = (ImageView) findViewById(R.id.tab_btn4_img);
        tab_btn4_txt = (TextView) findViewById(R.id.tab_btn4_txt);
        tab_btn5 = (LinearLayout) findViewById(R.id.tab_btn5);
        tab_btn5_img = (ImageView) findViewById(R.id.tab_btn5_img);
        tab_btn5_txt = (TextView) findViewById(R.id.tab_btn5_txt);
    }

    /**
     * Returns to the top level: top-level tabs, the Home slot highlighted, an empty back stack,
     * and a new MainFragment placed in the container and stored in mainFragment. Because a fresh
     * instance replaces the field, any mallTitle, shopTitle or listPosition read later comes from
     * the new fragment.
     */
    void loadMainFragment() {
        setTabButtons();
        setTabPressed(1);
        lnrTop.setVisibility(View.VISIBLE);
        setFragmentCode(IFragmentCode.HOME_SCREEN);
        FragmentManager fragmentManager = getFragmentManager();
        mainFragment = new MainFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, mainFragment).commit();
    }



    /**
     * The side-screen loaders share one pattern. Each highlights a tab, records its code (which
     * also moves it to the top of the back stack), hides the top strip, and replaces the container
     * with a new fragment instance.
     */
    void loadAboutUsFragment() {
        setTabPressed(2);
        setFragmentCode(IFragmentCode.ABOUT_US);
        lnrTop.setVisibility(View.GONE);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, new AboutFragment()).commit();
    }

    void loadMapFragment() {
        setTabPressed(3);
        setFragmentCode(IFragmentCode.MAP);
        lnrTop.setVisibility(View.GONE);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, new MapFragment()).commit();
    }

    /**
     * Map, legend and terms all highlight slot 3, because that slot shows one of the three
     * depending on which tab setup is active.
     */
    void loadLegendFragment() {
        setTabPressed(3);
        setFragmentCode(IFragmentCode.LEGEND);
        lnrTop.setVisibility(View.GONE);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, new LegendFragment()).commit();
    }

    void loadSettingsFragment() {
        // showTabButtons comes first because hideTabsForPromotion may have hidden both bars.
        showTabButtons();
        setTabPressed(5);
        lnrTop.setVisibility(View.GONE);
        // The code is recorded before setTitle so the header switch sees SETTINGS and decides on
        // the back button from the current stack.
        setFragmentCode(IFragmentCode.SETTINGS);
        setTitle(HOME_SCREEN_ACTIVITY.getResources().getString(
                R.string.settings));
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, new SettingFragment()).commit();
    }

    void loadTermsFragment() {
        setTabPressed(3);
        lnrTop.setVisibility(View.GONE);
        setFragmentCode(IFragmentCode.TERMS);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, new TermsFragment()).commit();
    }

    void loadInfoFragment() {
        // Records HOW_TO_USE rather than INFO and highlights no tab. When a later back step pops
        // HOW_TO_USE as the screen underneath, it reopens settings, not this screen.
        setFragmentCode(IFragmentCode.HOW_TO_USE);
        lnrTop.setVisibility(View.GONE);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, new InfoFragment()).commit();
    }

    void loadContactsFragment() {
        setTabPressed(4);
        setFragmentCode(IFragmentCode.CONTACTS);
        lnrTop.setVisibility(View.GONE);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, new ContactsFragment()).commit();
    }

    /**
     * Top-level tab set: Home, About, Terms, Contacts and Settings. Each tab highlights itself
     * before checking connectivity, so an offline tap still moves the highlight but only shows the
     * connection_failed toast. Each of the three setup methods replaces all five click listeners,
     * so the most recent call decides what each slot does.
     */
    public void setTabButtons() {
        lnrTabs.setVisibility(View.VISIBLE);
        lnrTop.setVisibility(View.VISIBLE);
        tab_btn5.setVisibility(View.VISIBLE);
        tab_btn1_img.setImageResource(R.drawable.home_xml);
        tab_btn1_txt.setText(getResources().getString(R.string.home));
        tab_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(1);
                    lnrTop.setVisibility(View.VISIBLE);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();

                    } else {
                        // Home depends on the current code. On a mall or products screen, the last
                        // mall's child list is reloaded into the existing main fragment. On
                        // VISIT_SHOP, the stored visitShopFragment is shown again. Anything else
                        // resets to HOME_SCREEN and the current mainFragment.
                        if (CURRENT_FRAGMENT_CODE == IFragmentCode.SUB_CHILD_SCREEN) {
                            mainFragment
                                    .loadMallChildList(MainFragment.LAST_MALL_INDEX);
                            setTitle(mainFragment.mallTitle);
                        } else if (CURRENT_FRAGMENT_CODE == IFragmentCode.PRODUCTS_SCREEN) {
                            mainFragment
                                    .loadMallChildList(MainFragment.LAST_MALL_INDEX);
                            setTitle(mainFragment.shopTitle);
                        } else if (CURRENT_FRAGMENT_CODE == IFragmentCode.VISIT_SHOP){
                            // Recording VISIT_SHOP again rebuilds the stack as HOME_SCREEN,
                            // PROMOTION_DETAILS, VISIT_SHOP.
                            setFragmentCode(IFragmentCode.VISIT_SHOP);
                            setTitle(visitShopFragment.title);
                            setSubTitle(visitShopFragment.telTitle);
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction()
                                    .replace(R.id.lnrMainFragment, visitShopFragment).commit();

                        }else {
                            setFragmentCode(IFragmentCode.HOME_SCREEN);
                            setTitle(getResources().getString(
                                    R.string.shop_name));
                            try{
                                FragmentManager fragmentManager = getFragmentManager();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.lnrMainFragment,
                                                mainFragment).commit();}catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn2_img.setImageResource(R.drawable.about_xml);
        tab_btn2_txt.setText(getResources().getString(R.string.about));
        tab_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(2);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        // About parses the cached info response again on each tap instead of
                        // reusing the object LoadMainData built, then sets the localized title
                        // before the fragment opens. Contacts below does the same with its own
                        // parse.
                        aboutUs = souqBookSystem
                                .parseAboutUs(BASE_INFO_RESPONSE);
                        aboutUs.about_us_name = HOME_SCREEN_ACTIVITY
                                .getResources().getString(R.string.about_us);
                        loadAboutUsFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn4_img.setImageResource(R.drawable.contacts_xml);
        tab_btn4_txt.setText(getResources().getString(R.string.contact));
        tab_btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(4);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        contact = souqBookSystem.parseContacts(
                                BASE_INFO_RESPONSE, HOME_SCREEN_ACTIVITY
                                        .getResources().getString(
                                                R.string.about_us));
                        loadContactsFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn3_img.setImageResource(R.drawable.terms);
        tab_btn3_txt.setText(getResources().getString(R.string.tandc));
        // The language comes from the stored Language preference that setLocale writes. For 'en'
        // the label becomes the fixed 'T & C' text instead of the resource string.
        if (SharedPreference.getSharedPreferenceValue(this, "Language")
                .equals("en")) {
            tab_btn3_txt.setText("T & C");
        }
        tab_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(3);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        loadTermsFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn5_img.setImageResource(R.drawable.settings_xml);
        tab_btn5_txt.setText(getResources().getString(R.string.settings));
        tab_btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(5);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        loadSettingsFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        txtTelTitle = (TextView) findViewById(R.id.txtTelTitle);
        // The top-level set hides the back button, while the mall and shop sets show it. Its click
        // runs the same onBackPressed as the system back key.
        topbar_head_btn1.setVisibility(View.INVISIBLE);
        topbar_head_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Tab set used inside a mall. Slot 3 becomes Map, About and Contacts open their screens
     * without parsing the info response again, and the back button is shown.
     */
    public void setTabButtonsForMall() {
        lnrTabs.setVisibility(View.VISIBLE);
        lnrTop.setVisibility(View.VISIBLE);
        tab_btn5.setVisibility(View.VISIBLE);
        tab_btn1_img.setImageResource(R.drawable.home_xml);
        tab_btn1_txt.setText(getResources().getString(R.string.home));
        tab_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(1);
                    lnrTop.setVisibility(View.VISIBLE);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();

                    } else {
                        // Same Home logic as the top-level set, except that the fallback goes back
                        // to the mall instead of the top level.
                        if (CURRENT_FRAGMENT_CODE == IFragmentCode.SUB_CHILD_SCREEN) {
                            mainFragment
                                    .loadMallChildList(MainFragment.LAST_MALL_INDEX);
                            setTitle(mainFragment.mallTitle);
                        } else if (CURRENT_FRAGMENT_CODE == IFragmentCode.PRODUCTS_SCREEN) {
                            mainFragment
                                    .loadMallChildList(MainFragment.LAST_MALL_INDEX);
                            setTitle(mainFragment.shopTitle);
                        } else if (CURRENT_FRAGMENT_CODE == IFragmentCode.VISIT_SHOP){
                            setFragmentCode(IFragmentCode.VISIT_SHOP);
                            setTitle(visitShopFragment.title);
                            setSubTitle(visitShopFragment.telTitle);
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction()
                                    .replace(R.id.lnrMainFragment, visitShopFragment).commit();

                        } else {
                            // Recording SUB_CHILD_SCREEN resets the stack to HOME_SCREEN,
                            // SUB_CHILD_SCREEN, and the current mainFragment is shown under the
                            // mall title.
                            setFragmentCode(IFragmentCode.SUB_CHILD_SCREEN);
                            setTitle(mainFragment.mallTitle);
                            try{
                                FragmentManager fragmentManager = getFragmentManager();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.lnrMainFragment,
                                                mainFragment).commit();}catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn2_img.setImageResource(R.drawable.about_xml);
        tab_btn2_txt.setText(getResources().getString(R.string.about));
        tab_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(2);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        loadAboutUsFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn4_img.setImageResource(R.drawable.contacts_xml);
        tab_btn4_txt.setText(getResources().getString(R.string.contact));
        tab_btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(4);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        loadContactsFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn3_img.setImageResource(R.drawable.map_xml);
        tab_btn3_txt.setText(getResources().getString(R.string.map));
        tab_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(3);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        loadMapFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn5_img.setImageResource(R.drawable.settings_xml);
        tab_btn5_txt.setText(getResources().getString(R.string.settings));
        tab_btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(5);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        loadSettingsFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        topbar_head_btn1 = (ImageButton) findViewById(R.id.topbar_head_btn1);
        topbar_head_btn1.setVisibility(View.VISIBLE);
        topbar_head_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Tab set used inside a shop. Slot 3 shows the map icon with the Legend label, and Home goes
     * back to the shop's products or to the visited shop.
     */
    public void setTabButtonsForShop() {
        lnrTabs.setVisibility(View.VISIBLE);
        lnrTop.setVisibility(View.VISIBLE);
        tab_btn5.setVisibility(View.VISIBLE);
        tab_btn1_img.setImageResource(R.drawable.home_xml);
        tab_btn1_txt.setText(getResources().getString(R.string.home));
        tab_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(1);
                    lnrTop.setVisibility(View.VISIBLE);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();

                    } else {
                        // The mall and products codes reload the last mall's child list, as in the
                        // other two sets.
                        if (CURRENT_FRAGMENT_CODE == IFragmentCode.SUB_CHILD_SCREEN) {
                            mainFragment
                                    .loadMallChildList(MainFragment.LAST_MALL_INDEX);
                            setTitle(mainFragment.mallTitle);
                        } else if (CURRENT_FRAGMENT_CODE == IFragmentCode.PRODUCTS_SCREEN) {
                            mainFragment
                                    .loadMallChildList(MainFragment.LAST_MALL_INDEX);
                            setTitle(mainFragment.shopTitle);
                        } else {
                            // If VISIT_SHOP is anywhere in the back stack, Home shows
                            // visitShopFragment again. Otherwise Home records PRODUCTS_SCREEN,
                            // which rebuilds the stack as HOME_SCREEN, SUB_CHILD_SCREEN,
                            // PRODUCTS_SCREEN, and shows mainFragment under the shop title.
                            boolean isProductDetails = false;
                            for(int i=0; i<fragmentBackStacks.size(); i++){
                                if(fragmentBackStacks.get(i) == IFragmentCode.VISIT_SHOP){
                                    isProductDetails = true;
                                }
                            }
                            if(isProductDetails){
                                setFragmentCode(IFragmentCode.VISIT_SHOP);
                                setTitle(visitShopFragment.title);
                                setSubTitle(visitShopFragment.telTitle);
                                FragmentManager fragmentManager = getFragmentManager();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.lnrMainFragment, visitShopFragment).commit();

                            }else {

                            setFragmentCode(IFragmentCode.PRODUCTS_SCREEN);
                            setTitle(mainFragment.shopTitle);
                            try{
                                FragmentManager fragmentManager = getFragmentManager();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.lnrMainFragment,
                                                mainFragment).commit();}catch (Exception e){
                                e.printStackTrace();
                            }
                        }}
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn2_img.setImageResource(R.drawable.about_xml);
        tab_btn2_txt.setText(getResources().getString(R.string.about));
        tab_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(2);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        loadAboutUsFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn4_img.setImageResource(R.drawable.contacts_xml);
        tab_btn4_txt.setText(getResources().getString(R.string.contact));
        tab_btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(4);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        loadContactsFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn3_img.setImageResource(R.drawable.map_xml);
        tab_btn3_txt.setText(getResources().getString(R.string.legend));
        tab_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(3);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        loadLegendFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tab_btn5_img.setImageResource(R.drawable.settings_xml);
        tab_btn5_txt.setText(getResources().getString(R.string.settings));
        tab_btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setTabPressed(5);
                    if (!NetworkManager
                            .hasConnection(getApplicationContext())) {
                        Toast
                                .makeText(
                                        getApplicationContext(),
                                        getResources()
                                                .getString(
                                                        R.string.connection_failed),
                                        Toast.LENGTH_SHORT).show();
                    } else {
                        loadSettingsFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        topbar_head_btn1 = (ImageButton) findViewById(R.id.topbar_head_btn1);
        topbar_head_btn1.setVisibility(View.VISIBLE);
        topbar_head_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Hides both bars. showTabButtons brings them back, and loadSettingsFragment calls it so that
     * settings open with the bars visible.
     */
    public void hideTabsForPromotion(){
        lnrTabs.setVisibility(View.GONE);
        lnrTop.setVisibility(View.GONE);
    }

    public void showTabButtons(){
        lnrTabs.setVisibility(View.VISIBLE);
        lnrTop.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the mode strip from the parsed modes. Each mode gets one inflated row, and a click
     * on it bolds the row, stores its id in ACTIVE_MODE and reloads the main fragment. After the
     * rows are built, the first mode is selected and the main fragment is loaded. A null result
     * only empties the strip and opens nothing. A non-null result must hold at least one mode,
     * because element 0 is read, and every mode_id must parse as an int.
     */
    void setModeList(final ArrayList<ModeItems> result) {
        lnrCategoryList = (LinearLayout) findViewById(R.id.lnrCategoryList);
        lnrCategoryList.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        if (result != null) {
            txtRows = new TextView[result.size()];
            for (int i = 0; i < result.size(); i++) {
                // Inflated with a null parent, so the row's root layout params are dropped and the
                // strip applies its defaults.
                View custView = inflater.inflate(R.layout.mode_item, null);
                TextView txtRowText = (TextView) custView
                        .findViewById(R.id.txtRowText);
                View rowDivider = custView.findViewById(R.id.rowDivider);
                txtRowText.setText(result.get(i).mode_name);
                // The last row's divider is hidden. INVISIBLE, unlike GONE, keeps its space in the
                // layout.
                if (i == result.size() - 1) {
                    rowDivider.setVisibility(View.INVISIBLE);
                }
                // Copied into a final local so the anonymous listener can capture the row's
                // position.
                final int index = i;
                txtRows[i] = txtRowText;
                txtRowText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deSelectAllTextView();
                        txtRows[index].setTypeface(Typeface.DEFAULT_BOLD);
                        // mode_id must be a decimal integer string, otherwise parseInt throws
                        // inside the click handler.
                        ACTIVE_MODE = Integer.parseInt(result.get(index).mode_id);
                        loadMainFragment();
                    }
                });
                lnrCategoryList.addView(custView);
            }
            ACTIVE_MODE = Integer.parseInt(result.get(0).mode_id);
            setTabPressed(1);
            txtRows[0].setTypeface(Typeface.DEFAULT_BOLD);
            loadMainFragment();
        }
    }

    void deSelectAllTextView() {
        // Resets every row to the normal typeface. txtRows must already be built by setModeList.
        for (int i = 0; i < txtRows.length; i++) {
            txtRows[i].setTypeface(Typeface.DEFAULT);
        }
    }



    /**
     * Pops the back stack once to learn which screen is being left. Deep screens are handled by
     * the place they return to. For a side screen the stack is popped a second time to find the
     * screen underneath, and that screen is reopened, which pushes its code again. Example: on
     * Contacts opened from a mall, [1,3,4] pops 4 and then 3, and checkAndLoadMainScreen restores
     * the mall with the stack reset to [1,3].
     */
    @Override
    public void onBackPressed() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            setFragmentCode();
            // For these codes the back step is decided by the code alone. Every other code is a
            // side screen, resolved by the second pop in the else branch.
            if (CURRENT_FRAGMENT_CODE == IFragmentCode.HOME_SCREEN
                    || CURRENT_FRAGMENT_CODE == IFragmentCode.SUB_CHILD_SCREEN
                    || CURRENT_FRAGMENT_CODE == IFragmentCode.PRODUCTS_SCREEN
                    || CURRENT_FRAGMENT_CODE == IFragmentCode.PRODUCT_DETAILS
                    || CURRENT_FRAGMENT_CODE == IFragmentCode.PROMOTION_DETAILS
                    || CURRENT_FRAGMENT_CODE == IFragmentCode.VISIT_SHOP
            || CURRENT_FRAGMENT_CODE == IFragmentCode.PROMOTION_PRODUCT_DETAILS) {
                switch (CURRENT_FRAGMENT_CODE) {
                    case IFragmentCode.HOME_SCREEN:
                        // Leaving the home screen finishes the activity and then ends the whole
                        // process.
                        super.onBackPressed();
                        System.exit(0);
                        break;
                    case IFragmentCode.SUB_CHILD_SCREEN:
                        // Leaving a mall's child list: the mall list is reloaded into the main
                        // fragment with the top-level tabs, and the subtitle goes back to the shop
                        // contact's phone. A failure to set the subtitle is printed without
                        // stopping the rest.
                        setTitle(mainFragment.mallTitle);
                        try{
                            HOME_SCREEN_ACTIVITY.setSubTitle(HOME_SCREEN_ACTIVITY.contact.phone);}catch (Exception e){
                            e.printStackTrace();
                        }
                        mainFragment.loadMallList(mainFragment.rootView);
                        setTabButtons();
                        if (mainFragment.listPosition() > 0) {
                            mainFragment.resetListPosition();
                        }
                        break;
                    case IFragmentCode.PROMOTION_DETAILS:
                        checkAndLoadMainScreen(fragmentManager);
                        break;
                    // Leaving products goes up one level. The last mall's child list is reloaded
                    // and the mall tab set is installed.
                    case IFragmentCode.PRODUCTS_SCREEN:
                        setTitle(mainFragment.shopTitle);
                        mainFragment
                                .loadMallChildList(MainFragment.LAST_MALL_INDEX);
                        setTabButtonsForMall();
                        break;
                    case IFragmentCode.VISIT_SHOP:
                        // Leaving the visited shop: with code VISIT_SHOP, checkAndLoadMainScreen
                        // puts mainFragment back and has it load its details page. The subtitle
                        // then returns to the phone number stored in MainFragment.
                        checkAndLoadMainScreen(fragmentManager);
                        setSubTitle(MainFragment.phoneNumber);
                        break;
                    // Leaving product details shows mainFragment under the shop title. The code
                    // and stack are left as the pop set them.
                    case IFragmentCode.PRODUCT_DETAILS:
                        checkAndLoadMainScreen(fragmentManager);
                        break;
                    // PROMOTION_PRODUCT_DETAILS has no case of its own and arrives here.
                    // checkAndLoadMainScreen then shows visitShopFragment and records VISIT_SHOP.
                    default:
                        checkAndLoadMainScreen(fragmentManager);
                        break;
                }
            } else {
                // The title is reset when leaving settings, before the second pop. The screen
                // reopened below may then set its own title.
                if (CURRENT_FRAGMENT_CODE == IFragmentCode.SETTINGS) {
                    setTitle(HOME_SCREEN_ACTIVITY.getResources().getString(
                            R.string.app_name));
                }
                // Second pop: this gives the screen under the one being left.
                setFragmentCode();
                switch (CURRENT_FRAGMENT_CODE) {
                    case IFragmentCode.ABOUT_US:
                        loadAboutUsFragment();
                        break;
                    case IFragmentCode.CONTACTS:
                        loadContactsFragment();
                        break;
                    case IFragmentCode.HOW_TO_USE:
                        // A HOW_TO_USE or SIGN_IN_UP found underneath reopens settings, not the
                        // screen itself.
                        loadSettingsFragment();
                        break;
                    case IFragmentCode.TERMS:
                        loadTermsFragment();
                        break;
                    case IFragmentCode.MAP:
                        loadMapFragment();
                        break;
                    case IFragmentCode.SETTINGS:
                        loadSettingsFragment();
                        break;
                    case IFragmentCode.LEGEND:
                        loadLegendFragment();
                        break;
                    case IFragmentCode.SIGN_IN_UP:
                        loadSettingsFragment();
                        break;
                    case IFragmentCode.VISIT_SHOP:
                        // A visited shop found under a side screen is restored by treating it as
                        // PROMOTION_PRODUCT_DETAILS, the branch of checkAndLoadMainScreen that
                        // shows visitShopFragment and records VISIT_SHOP again.
                        CURRENT_FRAGMENT_CODE = IFragmentCode.PROMOTION_PRODUCT_DETAILS;
                        checkAndLoadMainScreen(fragmentManager);
                        break;
                    case IFragmentCode.PRODUCTS_SCREEN:
                        // The code is recorded first, so the stack becomes HOME_SCREEN,
                        // SUB_CHILD_SCREEN, PRODUCTS_SCREEN before checkAndLoadMainScreen installs
                        // the shop tab set.
                        setFragmentCode(IFragmentCode.PRODUCTS_SCREEN);
                        checkAndLoadMainScreen(fragmentManager);
                        break;
                    default:
                        checkAndLoadMainScreen(fragmentManager);
                        break;
                }
            }
        } catch (Exception e) {
            // A failure while going back is reported as a connection problem only when the device
            // is offline; otherwise it is just printed.
            if (!NetworkManager
                    .hasConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.connection_failed),
                        Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
    }

    private void setFragmentCode() {
        // Pops the top code into CURRENT_FRAGMENT_CODE. A null or empty stack gives HOME_SCREEN
        // and leaves the stack as it is.
        if (fragmentBackStacks == null || fragmentBackStacks.size() == 0) {
            CURRENT_FRAGMENT_CODE = IFragmentCode.HOME_SCREEN;
        } else {
            CURRENT_FRAGMENT_CODE = fragmentBackStacks
                    .get(fragmentBackStacks.size() - 1);
            fragmentBackStacks.remove(fragmentBackStacks.size() - 1);
        }
    }

    //when user press back button on product screen
    void checkAndLoadMainScreen(FragmentManager fragmentManager) {
        // Puts mainFragment back into the container, then restores the matching title, subtitle
        // and tab set based on CURRENT_FRAGMENT_CODE; some branches also record the code again.
        // Every path except PROMOTION_DETAILS ends by highlighting the Home slot; that branch
        // returns early.
        if (CURRENT_FRAGMENT_CODE == IFragmentCode.SUB_CHILD_SCREEN) {
            fragmentManager.beginTransaction()
                    .replace(R.id.lnrMainFragment, mainFragment).commit();
            // Recording SUB_CHILD_SCREEN resets the stack to HOME_SCREEN, SUB_CHILD_SCREEN,
            // whatever it held before.
            setFragmentCode(IFragmentCode.SUB_CHILD_SCREEN);
            setTitle(mainFragment.mallTitle);
            setTabButtonsForMall();
        } else {
            fragmentManager.beginTransaction()
                    .replace(R.id.lnrMainFragment, mainFragment).commit();
            if (CURRENT_FRAGMENT_CODE == IFragmentCode.PRODUCTS_SCREEN) {
                setTabButtonsForShop();
                setTitle(mainFragment.shopTitle);
            } else if (CURRENT_FRAGMENT_CODE == IFragmentCode.HOME_SCREEN) {
                setTabButtons();
                setTitle(getResources().getString(R.string.shop_name));
                try {
                    // The contact is parsed again from the cached info response. Its phone becomes
                    // both the subtitle and MainFragment.phoneNumber, which the VISIT_SHOP back
                    // path reads later. A parse failure leaves the earlier subtitle in place.
                    HOME_SCREEN_ACTIVITY.contact = souqBookSystem.parseContacts(BASE_INFO_RESPONSE, HOME_SCREEN_ACTIVITY
                            .getResources().getString(R.string.about_us));
                    HOME_SCREEN_ACTIVITY.setSubTitle(HOME_SCREEN_ACTIVITY.contact.phone);
                    MainFragment.phoneNumber = HOME_SCREEN_ACTIVITY.contact.phone;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (CURRENT_FRAGMENT_CODE == IFragmentCode.PRODUCT_DETAILS) {
                setTitle(mainFragment.shopTitle);
            } else if (CURRENT_FRAGMENT_CODE == IFragmentCode.PROMOTION_DETAILS) {
                {
                    if (CURRENT_FRAGMENT_CODE == IFragmentCode.HOME_SCREEN) {
                        setTabButtons();
                        fragmentManager.beginTransaction()
                                .replace(R.id.lnrMainFragment, mainFragment)
                                .commit();
                        setFragmentCode(IFragmentCode.HOME_SCREEN);
                        setTitle(getResources().getString(R.string.shop_name));
                        try {
                            HOME_SCREEN_ACTIVITY.contact = souqBookSystem.parseContacts(BASE_INFO_RESPONSE, HOME_SCREEN_ACTIVITY
                                    .getResources().getString(R.string.about_us));
                            HOME_SCREEN_ACTIVITY.setSubTitle(HOME_SCREEN_ACTIVITY.contact.phone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else if (CURRENT_FRAGMENT_CODE == IFragmentCode.SUB_CHILD_SCREEN) {
                        setTabButtonsForMall();
                        fragmentManager.beginTransaction()
                                .replace(R.id.lnrMainFragment, mainFragment)
                                .commit();
                        setTitle(mainFragment.mallTitle);
                        setFragmentCode(IFragmentCode.SUB_CHILD_SCREEN);
                        return;
                    } else if (CURRENT_FRAGMENT_CODE == IFragmentCode.PROMOTION_DETAILS) {
                        // Leaving a promotion: when mainFragment.listPosition() is 0, the whole
                        // main fragment is rebuilt through loadMainFragment. Otherwise the mall
                        // child list at that position is reloaded with the mall tabs. The return
                        // skips the final Home highlight.
                        if (mainFragment.listPosition() == 0) {
                            loadMainFragment();
                            mainFragment.resetPosition();
                        } else {
                            mainFragment
                                    .loadMallChildList(mainFragment.listPosition());
                            setTabButtonsForMall();
                        }
                        return;
                    } else {
                        setTabButtons();
                        fragmentManager.beginTransaction()
                                .replace(R.id.lnrMainFragment, mainFragment)
                                .commit();
                        setTitle(mainFragment.shopTitle);
                        setFragmentCode(IFragmentCode.HOME_SCREEN);
                        return;
                    }
                }
            }
            else if(CURRENT_FRAGMENT_CODE == IFragmentCode.VISIT_SHOP){
                // The details page is loaded into the mainFragment just committed; the code and
                // stack are left as the pop set them.
                mainFragment.detailsPageLoader();
            } else if(CURRENT_FRAGMENT_CODE == IFragmentCode.PROMOTION_PRODUCT_DETAILS){
                // Replaces the container a second time, so visitShopFragment is the fragment shown
                // even though mainFragment was committed just before. Recording VISIT_SHOP
                // rebuilds the stack as HOME_SCREEN, PROMOTION_DETAILS, VISIT_SHOP.
                fragmentManager.beginTransaction()
                        .replace(R.id.lnrMainFragment, visitShopFragment)
                        .commit();
                setTitle(visitShopFragment.title);
                setSubTitle(visitShopFragment.telTitle);
                setFragmentCode(IFragmentCode.VISIT_SHOP);
            } else {
                // Any other code falls back to a full top-level reset: a new main fragment, the
                // shop name as title, the contact phone as subtitle and the top-level tabs.
                loadMainFragment();
                setTitle(getResources().getString(R.string.shop_name));
                try {
                    HOME_SCREEN_ACTIVITY.contact = souqBookSystem.parseContacts(BASE_INFO_RESPONSE, HOME_SCREEN_ACTIVITY
                            .getResources().getString(R.string.about_us));
                    HOME_SCREEN_ACTIVITY.setSubTitle(HOME_SCREEN_ACTIVITY.contact.phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setTabButtons();
            }
        }
        setTabPressed(1);
    }

    // Reloads the products screen in the main fragment and resets the tabs.
    private void loadMainFragmentOnBackPressed(FragmentManager fragmentManager) {
        // Unlike checkAndLoadMainScreen, this leaves CURRENT_FRAGMENT_CODE and the back stack
        // untouched, and it always installs the top-level tab set.
        mainFragment.loadProductsScreen(MainFragment.LAST_MALL_CHILD_INDEX);
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, mainFragment).commit();
        setTabButtons();
        setTabPressed(1);
    }

    /**
     * Assigned in initializeTabButtons. Their images, labels and listeners are replaced by
     * whichever tab setup method ran last.
     */
    private LinearLayout tab_btn1, tab_btn2, tab_btn3, tab_btn4, tab_btn5;
    private ImageView tab_btn1_img, tab_btn2_img, tab_btn3_img, tab_btn4_img,
            tab_btn5_img;
    private TextView tab_btn1_txt, tab_btn2_txt, tab_btn3_txt, tab_btn4_txt,
            tab_btn5_txt;

    // function to reset and set tab buttons
    private void setTabPressed(int n) {
        // Clears the selection and background of all five slots, then marks slot n. A value
        // outside 1 to 5 leaves every slot cleared.
        tab_btn1.setSelected(false);
        tab_btn2.setSelected(false);
        tab_btn3.setSelected(false);
        tab_btn4.setSelected(false);
        tab_btn5.setSelected(false);
        tab_btn1.setBackgroundColor(Color.TRANSPARENT);
        tab_btn2.setBackgroundColor(Color.TRANSPARENT);
        tab_btn3.setBackgroundColor(Color.TRANSPARENT);
        tab_btn4.setBackgroundColor(Color.TRANSPARENT);
        tab_btn5.setBackgroundColor(Color.TRANSPARENT);
        switch (n) {
            case 1:
                tab_btn1.setSelected(true);
                tab_btn1.setBackgroundColor(Color.rgb(87, 38, 24));
                break;
            case 2:
                tab_btn2.setSelected(true);
                tab_btn2.setBackgroundColor(Color.rgb(87, 38, 24));
                break;
            case 3:
                tab_btn3.setSelected(true);
                tab_btn3.setBackgroundColor(Color.rgb(87, 38, 24));
                break;
            case 4:
                tab_btn4.setSelected(true);
                tab_btn4.setBackgroundColor(Color.rgb(87, 38, 24));
                break;
            case 5:
                tab_btn5.setSelected(true);
                tab_btn5.setBackgroundColor(Color.rgb(87, 38, 24));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Hashes each signing certificate of this package with SHA-1 ("SHA" is the standard alias) and
     * Base64-encodes the digest, logging every result. When the package has several signatures,
     * only the last hash is returned. Any failure is logged, and null is returned if no hash was
     * produced.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext()
                    .getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext()
                    .getPackageName());

            for (Signature signature : packageInfo.signatures) {
                // A new digest is created for each signature, so each hash covers exactly one
                // certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a line break to the output.
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("Key Hash=", key);
            }

        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        }

        catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    /**
     * Switches the app language by restarting. The new locale becomes the default and is applied
     * to three Resources objects and stored under the Language preference. The API setup is then
     * rebuilt through SouqBookSystem, the cached responses are emptied, and a restart of
     * MainActivity is scheduled before the process exits.
     */
    public void setLocale(String lang, Fragment fragment) {
        Log.d("", "set location function: " + lang);
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        // The same configuration is pushed into the base, application and activity Resources, so
        // strings loaded through any of these contexts use the new locale until the restart.
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        getApplicationContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // setTabButtons reads this stored value and compares it with 'en' to pick the terms label.
        SharedPreference.storeSharedPreferenceValue(HOME_SCREEN_ACTIVITY,
                "Language", lang);
        SouqBookSystem.RebuildAllAPIs(HOME_SCREEN_ACTIVITY);
        // Emptied so that LoadMainData, which fetches only while these are empty, requests both
        // again.
        BASE_DATA_RESPONSE = "";
        BASE_INFO_RESPONSE = "";

        // restart the app shortly after exiting so the new locale is applied
        Intent mStartActivity = new Intent(this, MainActivity.class);
        mStartActivity.putExtra("Language", "TRUE");
        // The alarm is held by the system service, so it still fires after System.exit below has
        // ended this process. FLAG_CANCEL_CURRENT discards any earlier matching PendingIntent with
        // the same request code before this one is created.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this,
                mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device; the restart is due 100 ms after
        // scheduling.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                mPendingIntent);
        System.exit(0);
    }

    /**
     * Starts or reuses a Facebook SDK session for the given product details fragment, which is
     * stored so the asynchronous callbacks can hand the profile to it. A missing or closed active
     * session is replaced with a new one built from the application id in the manifest metadata. A
     * session that is neither open nor closed is opened for read with the email permission, and
     * callback then drives onSessionStateChange. An already open session fetches the profile
     * straight away.
     */
    public void signInWithFacebook(ProductDetailsFragment fragment) {
        this.productDetailsFragment = fragment;
        SessionTracker mSessionTracker = new SessionTracker(getBaseContext(),
                callback, null, false);
        String applicationId = Utility.getMetadataApplicationId(this
                .getBaseContext());
        Session mCurrentSession = Session.getActiveSession();

        if (mCurrentSession == null || mCurrentSession.getState().isClosed()) {
            mSessionTracker.setSession(null);
            // The new session is made the active one so that onActivityResult and later calls find
            // it through Session.getActiveSession.
            Session session = new Session.Builder(this.getBaseContext()).setApplicationId(applicationId).build();
            Session.setActiveSession(session);
            mCurrentSession = session;
        }

        // A freshly built session is neither open nor closed, so it takes the login branch.
        if (!mCurrentSession.isOpened() && !mCurrentSession.isClosed()) {
            Session.OpenRequest openRequest = new Session

                    .OpenRequest(this);
            if (openRequest != null) {
                openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
                openRequest.setPermissions(Arrays.asList("email"));
                openRequest.setCallback(callback);
                mCurrentSession.openForRead(openRequest);
                openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
            }
        } else {
            // Already open: login is skipped and the profile is fetched now.
            fetchProfileDetails(fragment, mCurrentSession);
        }
    }

    /**
     * Shows a progress dialog and asks the Graph API for the signed-in user. On a response without
     * an error, the full name is URL-encoded as UTF-8 and passed with the user's id to
     * fragment.startComment. Example: first name 'First' and last name 'Last' become 'First+Last',
     * because URLEncoder turns the space into '+'.
     */
    private void fetchProfileDetails(final ProductDetailsFragment fragment,
                                     Session mCurrentSession) {
        final ProgressDialog progressDlg = ProgressDialog.show(this, "",
                "Retrieving User details...");
        Request.executeMeRequestAsync(mCurrentSession,
                new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        try {
                            Session.getActiveSession();
                            // On an error response nothing is passed to the fragment; only the
                            // dialog is dismissed.
                            if (response.getError() == null) {
                                String facebook_id = user.getId();
                                String first_name_signup_string = user
                                        .getFirstName();
                                String last_name_signup_string = user
                                        .getLastName();
                                String email_signup_string = (String) user
                                        .getProperty("email");
                                // The user id itself is what is passed as the second argument to
                                // startComment.
                                String imageURL = facebook_id;
                                fragment.startComment(URLEncoder.encode(
                                        first_name_signup_string + " "
                                                + last_name_signup_string,
                                        "UTF-8"), imageURL);
                            }
                            if (progressDlg != null)
                                progressDlg.dismiss();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * When the state is opened, the profile is fetched for the fragment saved by
     * signInWithFacebook; that field is still null if signInWithFacebook was never called. When it
     * is closed, a toast reports it.
     */
    private void onSessionStateChange(Session session, SessionState state,
                                      Exception exception) {
        if (state.isOpened()) {
            fetchProfileDetails(productDetailsFragment, session);
        } else if (state.isClosed()) {
            Toast.makeText(HOME_SCREEN_ACTIVITY,
                    "Session is closed", Toast.LENGTH_SHORT)
                    .show();
        }
        if (exception != null) {
            if (exception instanceof FacebookOperationCanceledException) {
                if (state.isClosed()) {
                }
            } else {
            }
        }
    }

    public void onSuccessFacebookAuthentication(String result,
                                                int statusAPI, String statusCode, int apiID) {
    }

    public void onFailFacebookAuthentication(int statusAPI, String statusCode,
                                             int apiID) {

    }

    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        }
    }

    /**
     * The login activity returns here. Passing the result to the active session completes the
     * open, and an opened session then fetches the profile. Any exception is caught and printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
            if (Session.getActiveSession().isOpened()) {
                fetchProfileDetails(productDetailsFragment, Session.getActiveSession());
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // getting Screen Size(Height,Width)
    int[] getScreenWidthHeight() {
        // Returns {height, width} of the default display in pixels, in that order.
        // calculateGridSize reads index 1 as the width.
        int array[] = new int[2];
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        array[0] = height;
        array[1] = width;
        return array;
    }

    // convert dp to pixels
    public static float dipToPixels(Context context, float dipValue) {
        // Scales by the display's density factor: at density 3.0, 100 dp gives 300 px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                metrics);
    }

    // convert pixels to dp
    public static float convertPixelsToDp(float px, Context context) {
        // Inverse of dipToPixels, using densityDpi over the 160 dpi baseline: at 480 dpi, 260 px
        // gives 260 / 3 = 86.67 dp. The result is not rounded here; callers truncate it with a
        // cast.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Loads and parses the startup data off the UI thread, then builds the mode list and sets the
     * phone subtitle on the UI thread. onCreate runs it with an empty-string argument that
     * doInBackground does not read.
     */
    class LoadMainData extends AsyncTask<String, ArrayList<ModeItems>, ArrayList<ModeItems>> {
        @Override
        protected ArrayList<ModeItems> doInBackground(String... params) {
            ArrayList<ModeItems> list = null;
            try {
                // Each response is fetched only while its static cache is empty, so a new instance
                // in the same process reuses it. The info parse results are written to the
                // instance fields from this background thread, and only when the info response was
                // fetched in this run.
                if (BASE_DATA_RESPONSE.equals("")) {
                    BASE_DATA_RESPONSE = souqBookSystem.getBaseData();
                }
                if (BASE_INFO_RESPONSE.equals("")) {
                    BASE_INFO_RESPONSE = souqBookSystem.getBasicInfo();
                    aboutUs = souqBookSystem.parseAboutUs(BASE_INFO_RESPONSE);
                    aboutUs.about_us_name = HOME_SCREEN_ACTIVITY.getResources().getString(R.string.about_us);
                    contact = souqBookSystem.parseContacts(BASE_INFO_RESPONSE, aboutUs.about_us_name);
                    terms = souqBookSystem.parseTerms(BASE_INFO_RESPONSE);
                    howToUse = souqBookSystem.parseHowToUse(BASE_INFO_RESPONSE);
                }
                // The modes come from the base data response; the info response feeds only the
                // about, contact, terms and how-to-use objects.
                list = souqBookSystem.parseModes(BASE_DATA_RESPONSE);
            } catch (Exception e) {
                e.printStackTrace();
                // Any fetch or parse failure yields a null list, which setModeList treats as
                // nothing to show.
                list = null;
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<ModeItems> result) {
            // Runs on the UI thread. When the list is non-null, setModeList opens the main
            // fragment for the first mode.
            setModeList(result);
            try {
                // The contact is parsed once more here, so the subtitle and
                // MainFragment.phoneNumber get the shop phone even when the cached info response
                // was reused and doInBackground skipped parsing it. A failure only skips the
                // subtitle.
                HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact = souqBookSystem.parseContacts(BASE_INFO_RESPONSE,
                        HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.about_us));
                HomeScreenActivity.HOME_SCREEN_ACTIVITY.setSubTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.phone);
                MainFragment.phoneNumber = HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.phone;
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
