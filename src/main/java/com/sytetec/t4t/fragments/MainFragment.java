/*
 * Drives a two-level browse screen: a list that shows malls and then one mall's shops, beside a
 * grid that shows promotions and then one shop's products. String tags on the list and the grid
 * record which level is showing, and the click, search and range handlers branch on them.
 * Background tasks fetch and parse data on a worker thread, store the full results in fields, and
 * on the UI thread hand them to adapters. The search box, the range slider, the category spinner
 * and the category tabs then rebuild filtered lists from those fields. Clicked positions are kept
 * in SharedPreferences, and the current phone, indexes and legend image sit in public static
 * fields.
 */
package com.sytetec.t4t.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;
import com.sytetec.t4t.adapter.MallListAdapter;
import com.sytetec.t4t.adapter.ProductListAdapter;
import com.sytetec.t4t.adapter.PromotionAdapter;
import com.sytetec.t4t.adapter.SubChildListAdapter;
import com.sytetec.t4t.items.AboutUs;
import com.sytetec.t4t.items.Categories;
import com.sytetec.t4t.items.Contact;
import com.sytetec.t4t.items.MallListItem;
import com.sytetec.t4t.items.ProductListItem;
import com.sytetec.t4t.items.PromotionListItems;
import com.sytetec.t4t.items.SubChildItems;
import com.sytetec.t4t.system.SouqBookSystem;
import com.sytetec.t4t.utility.NetworkManager;
import com.sytetec.t4t.utility.Prefs;
import com.sytetec.t4t.utility.SharedPreference;
import com.sytetec.t4t.views.RangeSeekBar;

import java.util.ArrayList;

public class MainFragment extends Fragment{

    ListView listMall;
    GridView gridPromotion;
    EditText search_view_edittext;
    ProductListAdapter productListAdapter;
    /**
     * Full product list from the last product load. The range and spinner filters both start from
     * it, so their results never compound. It stays null until a shop's products arrive.
     */
    ArrayList<ProductListItem> productListItems;
    /**
     * The list the search box filters. The slider, the spinner and the load task replace it with
     * their result, so a search narrows the current range or category choice rather than the full
     * list.
     */
    ArrayList<ProductListItem> actualproductListItems;
    SubChildListAdapter subChildListAdapter;
    /**
     * Full shop list of the opened mall, which the category tabs filter into the list adapter.
     */
    ArrayList<SubChildItems> subChildItems;
    MallListAdapter mallListAdapter;
    int loadScreen;
    PromotionAdapter promotionAdapter;
    public View rootView;
    ArrayList<MallListItem> mallListItems;
    /**
     * promotionListItems2 keeps the last full load, actualPromotionListItems is what the search
     * box filters, and seekPromotionListItems is what the discount slider filters. The slider
     * writes its result into actualPromotionListItems, so a search applies on top of the chosen
     * range.
     */
    ArrayList<PromotionListItems> promotionListItems2,actualPromotionListItems,seekPromotionListItems;
    ProgressBar progressPromo;
    RangeSeekBar<Integer> seekBar;
    Spinner spinnerCategory;
    HorizontalScrollView scrollCategory;
    public LinearLayout lnrCategories;
    /**
     * One text view per main category tab, indexed like maincategories, so a tab can be bolded or
     * reset by its index.
     */
    TextView[] txtRowTexts;
    ArrayList<Categories> categories;
    LinearLayout lnrCategoryParent;
    ArrayList<Categories> maincategories;
    TextView txtOffers;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Index of the last opened mall in the mall list, set by loadMallChildList.
     */
    public static int LAST_MALL_INDEX=0;
    /**
     * Index of the last opened shop in the shop list, set by loadProductsScreen.
     */
    public static int LAST_MALL_CHILD_INDEX=0;
    public static String CHILD_LEGEND_IMAGE=""; //Legend image of the last opened shop.
    /**
     * Phone number of the mall or shop now shown, kept equal to the activity subtitle.
     */
    public static String phoneNumber="";
    /**
     * Index of the last picked category tab. It is not reset when another mall opens, so the new
     * mall's shop list is filtered by the same tab index.
     */
    int selectedCategory=0;
    /**
     * Values for listMall's tag, stored as strings through Integer.toString: 1 means the mall list
     * is showing and 2 means a mall's shop list.
     */
    public interface IListType
    {
        public int MALL_LIST=1;
        public int MALL_CHILD_LIST=2;
    }
    /**
     * Values for gridPromotion's tag, stored as strings: 1 means promotions are showing and 2
     * means a shop's products.
     */
    public interface IGridType
    {
        public int PROMOTION_GRID=1;
        public int PRODUCT_GRID=2;
    }
    SouqBookSystem souqBookSystem=new SouqBookSystem();
    /**
     * Promotions from the last full load. The field is static, so it outlives this fragment
     * instance, and loadMallChildList picks one mall's promotions out of it.
     */
    static ArrayList<PromotionListItems> promotionListItems;
    public String mallTitle,shopTitle;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The views are built once per instance. A later call returns the cached rootView, so the
        // level that was last shown is kept instead of the mall list being rebuilt.
        if (rootView == null) {
             rootView = inflater.inflate(R.layout.main_fragment,
                    container, false);
            // txtOffers must be found before loadMallList, which sets its text. pref and editor
            // must exist before the click listeners, which write positions through them.
            txtOffers=(TextView) rootView.findViewById(R.id.txtOffers);
            pref=getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            editor=pref.edit();
            loadSeekBar(rootView);
            loadMallList(rootView);
            // loadMallList assigns listMall and gridPromotion, so both listener setters must run
            // after it or they would act on null views.
            setListClickListener();
            setGridClickListener();
            setEditTextClick(rootView);
            setTitleTelephone();
        }
        return rootView;
    }

    void setEditTextClick(View rootView)
    {
        search_view_edittext=(EditText) rootView.findViewById(R.id.search_view_edittext);
        search_view_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              // Runs on each text change, so the grid is refiltered as the user types. An empty
              // box restores the unsearched list.
              checkAndSetGridView(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * This method checks whether the Grid view is the promotion grid or product grid. Based on that a
     * filter is carried out and then updated in the grid view
     * @param searchKey which is the searh term.
     */
    void checkAndSetGridView(String searchKey)
    {
        // The grid's tag decides which list is searched. The adapter's list is replaced rather
        // than filtered in place, so the source lists stay whole for the next keystroke.
        if(gridPromotion.getTag().equals(Integer.toString(IGridType.PROMOTION_GRID))) //Promotion Grid.
        {
            // Searches actualPromotionListItems, the slider's result, not the full load. If that
            // list is still null, the grid gets an empty list.
            ArrayList<PromotionListItems> promotionListItems=actualPromotionListItems;
            ArrayList<PromotionListItems> promotionListNew=new ArrayList<PromotionListItems>();
            if(promotionListItems!=null)
            {
                if(searchKey.equals(""))
                {
                    // The same list object is handed back, not a copy.
                    promotionListNew=actualPromotionListItems;// as search is blank set the actual list to   the listing
                }
                else
                    for(int i=0;i<promotionListItems.size();i++)
                    {
                        // Case-insensitive substring match on the raw discount text. For example,
                        // a discount of 25 matches the key 2.
                        if(promotionListItems.get(i).promo_discount.toLowerCase().contains(searchKey.toLowerCase()))
                            promotionListNew.add(promotionListItems.get(i));
                        else if(promotionListItems.get(i).promo_type.equals("1"))
                        {
                            String promotionText=promotionListItems.get(i).promo_discount+"% "+HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.off);
                            if(promotionText.toLowerCase().contains(searchKey.toLowerCase()))
                                promotionListNew.add(promotionListItems.get(i));
                        }
                    }
            }

            promotionAdapter.promotionListItems=promotionListNew;
            promotionAdapter.notifyDataSetChanged();
        }
        else //Product Grid
        {
            ArrayList<ProductListItem> productListItems=actualproductListItems;
            ArrayList<ProductListItem> productListNew=new ArrayList<ProductListItem>();
            if(productListItems!=null)
            {
                if(searchKey.equals(""))
                {
                    productListNew=actualproductListItems;// as search is blank set the actual list to   the listing
                }
                else
                    for(int i=0;i<productListItems.size();i++)
                    {
                        // Products are searched by name only, without regard to case.
                        if(productListItems.get(i).child_item_name.toLowerCase().contains(searchKey.toLowerCase()))
                            productListNew.add(productListItems.get(i));
                    }
            }

            productListAdapter.productListItems=productListNew;
            productListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Replaces the slider with a price range from 0 to maxValueChild, labelled in KD. The lower
     * end here is always 0.
     */
    public void setSeekBarForProduct(int minValue, final int maxValueChild)
    {
        try {

            LinearLayout lnrSeek = (LinearLayout) rootView.findViewById(R.id.lnrSeek);
            // The old slider is removed first, so lnrSeek holds one slider at a time.
            lnrSeek.removeAllViews();
             seekBar = new RangeSeekBar<Integer>(0, maxValueChild, HomeScreenActivity.HOME_SCREEN_ACTIVITY);
            final TextView txtStart = (TextView) rootView.findViewById(R.id.txtStart);
            final TextView txtEnd = (TextView) rootView.findViewById(R.id.txtEnd);
            txtStart.setText("0" + "KD");
            txtEnd.setText(maxValueChild + "KD"); //while loading for the first time

            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {

                    Log.i("RangeSeekBar", "User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
                    txtStart.setText(minValue + "KD");
                    txtEnd.setText(maxValue + "KD");
                    // maxValueChild is passed as the top value, so loadGridBasedOnOffer can tell
                    // the full range of 0 to that maximum from a narrowed one.
                    loadGridBasedOnOffer(minValue, maxValue,maxValueChild); //Price filter.
                }
            });
            lnrSeek.addView(seekBar);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Replaces the slider with a discount range from 0 to 100 percent for the promotion grid.
     * loadMallList and loadMallChildList call it, so each new promotion list starts unfiltered.
     */
    public void loadSeekBar(View rootView)
    {
        LinearLayout lnrSeek=(LinearLayout) rootView.findViewById(R.id.lnrSeek);
        lnrSeek.removeAllViews();
        seekBar = new RangeSeekBar<Integer>( 0,100,HomeScreenActivity. HOME_SCREEN_ACTIVITY);
        final TextView txtStart=(TextView) rootView.findViewById(R.id.txtStart);
        final TextView txtEnd=(TextView) rootView.findViewById(R.id.txtEnd);
        txtStart.setText("00"+"%");
        txtEnd.setText("100"+"%"); //while loading for the first time
        // The drag listener returns false for each drag event, so it handles none of them.
        seekBar.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
        seekBar.setOnRangeSeekBarChangeListener( new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // handle changed range values
                Log.i("RangeSeekBar", "User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
                txtStart.setText(minValue + "%");
                txtEnd.setText(maxValue + "%");
               // 100 is the top of this slider, so the full range of 0 to 100 counts as
               // unfiltered.
               loadGridBasedOnOffer(minValue,maxValue,100);
            }
        });

        lnrSeek.addView(seekBar);
    }
    /**
     * Applies the slider range to whichever grid the tag says is showing. childMax is the slider's
     * top value, and the range counts as unfiltered only when it is exactly 0 to childMax.
     */
    void loadGridBasedOnOffer(int min, int max,int childMax){
        if(gridPromotion.getTag().equals(Integer.toString(MainFragment.IGridType.PROMOTION_GRID)))
        {
            // Nothing happens until a promotion list has loaded.
            if(seekPromotionListItems!=null)
            {
                ArrayList<PromotionListItems> promotionListItems=new ArrayList<PromotionListItems>();
                // The full discount range reuses the loaded list unchanged.
                if(min==0 && max==100)
                    promotionListItems=seekPromotionListItems;
                else
                if(seekPromotionListItems.size()>0)
                    for(int i=0;i<seekPromotionListItems.size();i++)
                    {
                        try
                        {
                            // Discounts are compared as whole numbers, and both bounds are
                            // inclusive. For example, a range of 20 to 50 keeps 20, 30 and 50,
                            // drops 60, and drops a discount that does not parse, such as 12.5.
                            int off=Integer.parseInt(seekPromotionListItems.get(i).promo_discount);
                            if(off>=min && off<= max)
                                promotionListItems.add(seekPromotionListItems.get(i));
                        }
                        catch(NumberFormatException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                // The result also becomes the search source, so typing afterwards searches within
                // this range.
                actualPromotionListItems=promotionListItems;
                promotionAdapter.promotionListItems=promotionListItems;
                promotionAdapter.notifyDataSetChanged();

            }
        }
        else
        if(productListItems!=null)
        {
            ArrayList<ProductListItem> productListItems=new ArrayList<ProductListItem>();
            // The category picked in the spinner, or null while it shows "select".
            String category=spinnerCategory.getSelectedItemPosition()>0 ? (String) spinnerCategory.getSelectedItem() : null;
            // The full list is reused unfiltered only when the range is exactly 0 to childMax and
            // no category is picked. Any other range is rebuilt from the complete product list in
            // the productListItems field, keeping only the picked category.
            if(min==0 && max==childMax && category==null)
                productListItems=this.productListItems;
            else
                for(int i=0;i<this.productListItems.size();i++)
                {
                    if(category!=null && !this.productListItems.get(i).child_item_subcategory.equals(category))
                        continue;
                    try
                    {
                        // Prices are compared as whole numbers, and both bounds are inclusive.
                        int off=Integer.parseInt(this.productListItems.get(i).child_item_price);
                        if(off>=min && off<= max)
                            productListItems.add(this.productListItems.get(i));
                    }
                    catch(Exception ex)
                    {
                        // For example, a range of 0 to 40 over prices 30, 50 and a non-numeric
                        // price keeps 30 and the non-numeric one. At 5 to 40 only 30 remains,
                        // since a price that does not parse is kept only when the range starts at
                        // 0.
                        if(min==0) //if the price doesn't exist, add it.
                            productListItems.add(this.productListItems.get(i));

                    }
                }
            productListAdapter.productListItems=productListItems;
            // The filtered list also becomes the search source.
            actualproductListItems=productListItems;
            productListAdapter.notifyDataSetChanged();


        }
    }

    /**
     * A grid click opens a detail page for the tapped item. position indexes the adapter's current
     * list, which may be a search or range result, and the same index is saved under position.
     */
    void setGridClickListener()
    {
        gridPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Prefs prefs=new Prefs(getActivity());
                // Promotion branch: clears the tab state and hides the tabs before the details
                // page replaces this fragment.
                if(gridPromotion.getTag().equals(Integer.toString(IGridType.PROMOTION_GRID)))
                {

                    prefs.resetTab();
                    HomeScreenActivity.HOME_SCREEN_ACTIVITY.hideTabsForPromotion();
                    loadPromotion(position);
                    editor.putInt("position",position);
                    editor.commit();
                }
                else if(gridPromotion.getTag().equals(Integer.toString(IGridType.PRODUCT_GRID)))
                {
                    // Product branch: sets the shop tabs and marks the product details screen
                    // before swapping in the details fragment. loader is reset to 0 together with
                    // the position.
                    prefs.setTab();
                    HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTabButtonsForShop();
                    HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.PRODUCT_DETAILS);
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.lnrMainFragment, new ProductDetailsFragment(productListAdapter.productListItems.get(position))).commit();
                    editor.putInt("position",position);
                    editor.putInt("loader",0);
                    editor.commit();

                }
            }
        });

        }
    /**
     * Reopens promotion details for the index saved under position, with 0 as the default. It
     * indexes promotionAdapter's current list, so it finds the same item only while that list has
     * not changed since the click.
     */
    public void detailsPageLoader(){

        HomeScreenActivity.HOME_SCREEN_ACTIVITY.hideTabsForPromotion();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, new ProductDetailsFragment(promotionAdapter.promotionListItems.get(pref.getInt("position",0)))).commit();
    }

    /**
     * Reads the saved grid position, or 0 if none was saved.
     */
    public int position (){
        return pref.getInt("position",0);
    }
    public int resetPosition (){
        return pref.getInt("position",0);
    }

    /**
     * Reads the saved mall list position, or 0 if none was saved.
     */
    public int listPosition (){
        return pref.getInt("listposition",0);
    }
    public void resetListPosition(){
        editor.putInt("listposition",0);
        editor.commit();
    }
    /**
     * A list click moves down one level: a mall opens its shop list and a shop opens its products.
     * The tag is read at click time, so the same listener serves both levels.
     */
    void setListClickListener()
    {
        listMall.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listMall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Single choice mode keeps the tapped row checked.
                listMall.setItemChecked(position,true);
                if (listMall.getTag().equals(Integer.toString(MainFragment.IListType.MALL_LIST))) {
                    HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTabButtonsForMall();

                    // The mall's position is saved under listposition before its shop list loads.
                    editor.putInt("listposition",position);
                    editor.commit();
                    loadMallChildList(position);
                } else if (listMall.getTag().equals(Integer.toString(MainFragment.IListType.MALL_CHILD_LIST))) {
                    HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTabButtonsForShop();
                    loadProductsScreen(position);
                }
            }
        });

      }
    /**
     * Resets the fragment to the mall level. It empties the adapters, sets both tags to the top
     * level, hides the category row and the spinner, and starts two background loads. Views are
     * looked up again here, so a later call rebuilds this level from scratch.
     */
    public void loadMallList(View rootView)
    {
        HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.HOME_SCREEN);
        loadSeekBar(rootView);
         listMall = (ListView) rootView.findViewById(R.id.listMall);
        gridPromotion = (GridView) rootView.findViewById(R.id.gridPromotion);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gridPromotion.getLayoutParams();
        mlp.setMargins(2, 2, 0, 0);
        // The adapters start empty and are filled when the tasks finish.
        ArrayList<MallListItem> mallListItems = new ArrayList<MallListItem>();
        mallListAdapter = new MallListAdapter(HomeScreenActivity.HOME_SCREEN_ACTIVITY, mallListItems);
        listMall.setAdapter(mallListAdapter);
        listMall.setTag(Integer.toString(MainFragment.IListType.MALL_LIST));
        gridPromotion.setTag(Integer.toString(MainFragment.IGridType.PROMOTION_GRID));
        ArrayList<PromotionListItems> promotionListItems=new ArrayList<PromotionListItems>();
        promotionAdapter=new PromotionAdapter(HomeScreenActivity.HOME_SCREEN_ACTIVITY,promotionListItems);
        txtOffers.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.best_offers));
        gridPromotion.setAdapter(promotionAdapter);
        lnrCategories=(LinearLayout) rootView.findViewById(R.id.lnrCategories);
        scrollCategory=(HorizontalScrollView) rootView.findViewById(R.id.scrollCategory);
        lnrCategories.removeAllViews();
        lnrCategoryParent=(LinearLayout) rootView.findViewById(R.id.lnrCategoryParent);
        lnrCategoryParent.setVisibility(View.GONE);
        spinnerCategory=(Spinner) rootView.findViewById(R.id.spinnerCategory);
        spinnerCategory.setVisibility(View.GONE);
        HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTitle(getResources().getString(R.string.shop_name));
        // The contact is parsed from the cached base info response. If parsing fails, the subtitle
        // and phoneNumber keep their earlier values.
        try {
            HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact = souqBookSystem.parseContacts(HomeScreenActivity.BASE_INFO_RESPONSE, HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.about_us));
            HomeScreenActivity.HOME_SCREEN_ACTIVITY.setSubTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.phone);
            this.phoneNumber=HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.phone;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // The progress bar stays visible until LoadPromotionList finishes, because LoadMallData
        // does not hide it.
        progressPromo = (ProgressBar) rootView.findViewById(R.id.progress);
        progressPromo.setVisibility(View.VISIBLE);
        LoadMallData loadMallData = new LoadMallData();
        loadMallData.execute("");
        // Two empty strings make LoadPromotionList take its branch that loads all promotions, and
        // the mode it passes on is empty as well.
        String[] data = new String[2];
        data[0]="";
        data[1]="";
        LoadPromotionList promotionList = new LoadPromotionList();
        promotionList.execute(data);

    }

    /**
     * Loads the categories in the drop down list.
     *
     */
    void loadSubcategories()
    {
        spinnerCategory.setVisibility(View.VISIBLE);
        // Slot 0 holds the localized select entry, so spinner position p maps to categories entry
        // p - 1. For example, with 3 categories the spinner has 4 entries, and picking entry 2
        // filters by the second category.
        String[] categoriesArray=new String[categories.size()+1];
        categoriesArray[0]=HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.select);
        for(int i=0;i<categories.size();i++)
        {
            categoriesArray[i+1]=categories.get(i).categoryName;
        }
        ArrayAdapter<String> spinerData = new ArrayAdapter<String>(HomeScreenActivity.HOME_SCREEN_ACTIVITY,   R.layout.spinner_drop_down, categoriesArray);
        spinnerCategory.setAdapter(spinerData);
        //Now set a listener for the spinner
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try
                {
                    ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                // Position 0 restores the full product list, whatever price range the slider
                // shows.
                if(position==0)
                {
                    productListAdapter.productListItems=productListItems;  //set the whole list
                    actualproductListItems=productListItems; //set the actual products near to the filter products
                    productListAdapter.notifyDataSetChanged();
                }
                else {
                    // A category keeps only products whose subcategory equals its name exactly.
                    // The slider range is not applied here.
                    String data = categories.get(position - 1).categoryName;
                    Log.i("MainFragment", "Data  " + data);
                    final ArrayList<ProductListItem> productList = new ArrayList<ProductListItem>();
                    if(productListItems!=null)
                    {
                        for(int i=0;i<productListItems.size();i++)
                        {
                            if(productListItems.get(i).child_item_subcategory.equals(data))
                                productList.add(productListItems.get(i));
                        }

                        productListAdapter.productListItems=productList;  //sets the filtered list
                        actualproductListItems=productList; //set the actual products to filtered list.
                        productListAdapter.notifyDataSetChanged();
                    }
                }
                }catch(Exception ex)
                {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    /**
     * Rebuilds the horizontal category tabs from maincategories, shows or hides their row, and
     * then selects the tab at lastIndex. lastIndex must be below the number of categories;
     * otherwise the exception is logged after the row has been built.
     */
    void loadCategories(int lastIndex,boolean isVisible)
    {
        try {
            lnrCategories.removeAllViews();  //remove all views and then start adding
            if (isVisible)
                lnrCategoryParent.setVisibility(View.VISIBLE);
            else
                lnrCategoryParent.setVisibility(View.GONE);
            LayoutInflater inflater = HomeScreenActivity.HOME_SCREEN_ACTIVITY.getLayoutInflater();
            if (maincategories != null && maincategories.size()>0 ) {
                // The array is recreated on each rebuild, so it matches the tabs just added.
                txtRowTexts = new TextView[maincategories.size()];
                for(int i=0;i<maincategories.size();i++)
                {
                    View custView = inflater.inflate(R.layout.mode_item, null);
                    TextView txtRowText=(TextView)  custView.findViewById(R.id.txtRowText);
                    txtRowTexts[i]=txtRowText;
                    View rowDivider=custView.findViewById(R.id.rowDivider);
                    txtRowText.setText(maincategories.get(i).categoryName);
                    // The divider after the last tab is hidden, so dividers sit only between tabs.
                    if(i==maincategories.size()-1)
                    {
                        rowDivider.setVisibility(View.INVISIBLE);
                    }
                    // Copied into a final local, so each click handler keeps its own tab index.
                    final int index=i;
                    LinearLayout lnrRow=(LinearLayout)   custView.findViewById(R.id.lnrRow);
                    // Both the row and its text take the click, so a tap anywhere on the tab
                    // selects it.
                    lnrRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadCategoryItems(index);  //filter the list by this category
                        }
                    });
                    txtRowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadCategoryItems(index);  //filter the list by this category
                        }
                    });
                    lnrCategories.addView(custView);
                }
                if(maincategories.size()>0)
                {
                    loadCategoryItems(lastIndex);
               }
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Selects a category tab. It bolds the tab, filters the mall's shops by that category and
     * switches the grid back to promotions. loadCategories must have built txtRowTexts first.
     */
    void loadCategoryItems(int index)
    {
        this.selectedCategory=index;
        String data = maincategories.get(index).categoryName;
        Log.i("MainFragment", "Data  " + data);
        deselectAllTextView();
        txtRowTexts[index].setTypeface(Typeface.DEFAULT_BOLD);
        final ArrayList<SubChildItems> productList = new ArrayList<SubChildItems>();
        // With no shop list loaded, only the tab highlight and the grid reset happen.
        if(subChildItems!=null)
        {
            for(int i=0;i<subChildItems.size();i++)
            {
                // Shops match by exact category name.
                if(subChildItems.get(i).child_category.equals(data))
                    productList.add(subChildItems.get(i));
            }
            subChildListAdapter.mallListItems = new ArrayList<SubChildItems>();
            subChildListAdapter.notifyDataSetChanged();
            // Show the filtered list after a short delay, once the cleared list has been drawn
            Thread  thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The sleep runs on a worker thread, so the UI thread is not blocked. The
                        // adapter update itself is posted back to the UI thread.
                        Thread.sleep(100);
                        HomeScreenActivity.HOME_SCREEN_ACTIVITY.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                subChildListAdapter.mallListItems = productList;
                                subChildListAdapter.notifyDataSetChanged();
                            }
                        });

                    } catch (Exception  e) {
                    }
                }
            });
            thread.start();
        }
        txtOffers.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.best_offers));
        // The grid is switched back to promotions even if products were showing.
        gridPromotion.setTag(Integer.toString(MainFragment.IGridType.PROMOTION_GRID));
        gridPromotion.setAdapter(promotionAdapter);

    }
    void setTitleTelephone()
    {
    }

    /**
     * Resets each tab to the normal typeface before one is bolded.
     */
    void deselectAllTextView()
    {
        for(int i=0;i<txtRowTexts.length;i++)
            txtRowTexts[i].setTypeface(Typeface.DEFAULT);
    }
    /**
     * Opens a mall's shop list. It stores the mall's about and contact data in the activity,
     * starts the shop download, points the map at the mall and shows only that mall's promotions.
     * Any exception, such as a position past the end of the list, is logged, and the remaining
     * steps are skipped.
     */
    public void loadMallChildList(int position)
    {
        try {
            // The discount slider is reset to 0 to 100, so the new promotion list starts
            // unfiltered.
            loadSeekBar(rootView);
            HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.SUB_CHILD_SCREEN);
            this.LAST_MALL_INDEX = position;
            String[] data = new String[2];
            // The mall's item_id is passed first and its mode_id second.
            data[0] = mallListAdapter.mallListItems.get(position).item_id;
            data[1] = mallListAdapter.mallListItems.get(position).mode_id;
            ArrayList<SubChildItems> subChildItems=new ArrayList<SubChildItems>();
            // A new empty adapter replaces the mall adapter now, and LoadMallChildList fills it
            // later.
            subChildListAdapter=new SubChildListAdapter(HomeScreenActivity.HOME_SCREEN_ACTIVITY,subChildItems);
            listMall.setAdapter(subChildListAdapter);
            // Switching the tag makes the next list click open a shop's products.
            listMall.setTag(Integer.toString(MainFragment.IListType.MALL_CHILD_LIST));
            mallTitle=mallListAdapter.mallListItems.get(position).item_name.toUpperCase();
            HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTitle(mallListAdapter.mallListItems.get(position).item_name.toUpperCase());
            progressPromo.setVisibility(View.VISIBLE);
            HomeScreenActivity.HOME_SCREEN_ACTIVITY.aboutUs = new AboutUs(mallListAdapter.mallListItems.get(position).item_name, mallListAdapter.mallListItems.get(position).item_about, mallListAdapter.mallListItems.get(position).item_cover);
             HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact=new Contact(mallListAdapter.mallListItems.get(position).item_address,mallListAdapter.mallListItems.get(position).item_phone,mallListAdapter.mallListItems.get(position).item_email,mallListAdapter.mallListItems.get(position).item_web,mallListAdapter.mallListItems.get(position).item_fax,mallListAdapter.mallListItems.get(position).item_name);

            HomeScreenActivity.HOME_SCREEN_ACTIVITY.setSubTitle(mallListAdapter.mallListItems.get(position).item_phone);
            this.phoneNumber=mallListAdapter.mallListItems.get(position).item_phone;
            LoadMallChildList mallChildList = new LoadMallChildList();
            mallChildList.execute(data);

            // Float.parseFloat throws on a bad coordinate. The map then keeps its earlier place,
            // and the mall's promotions below are still shown.
            try {
                MapFragment.longitude=Float.parseFloat(mallListAdapter.mallListItems.get(position).item_longitude);
                MapFragment.latitude=Float.parseFloat(mallListAdapter.mallListItems.get(position).item_latitude);
            }catch(NumberFormatException ex)
            {
                ex.printStackTrace();
            }

            gridPromotion.setAdapter(promotionAdapter);
            txtOffers.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.best_offers));
            // Promotions are picked from the static full list by the mall's item_id. All three
            // promotion lists point at the result, so search and slider both start from this
            // mall's promotions.
            ArrayList<PromotionListItems> promotionItems=souqBookSystem.getPromotions(promotionListItems,mallListAdapter.mallListItems.get(position).item_id);
            promotionAdapter.promotionListItems=promotionItems;
            actualPromotionListItems=promotionItems;
            seekPromotionListItems=promotionItems;
            promotionAdapter.notifyDataSetChanged();
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a shop's products. The grid switches to a new product adapter and tag, the shop's
     * details go to the activity, and LoadProductList fetches the products.
     */
    public void loadProductsScreen(int position)
    {
        try {
            HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.PRODUCTS_SCREEN);
            this.LAST_MALL_CHILD_INDEX = position;
            String[] data = new String[2];

            txtOffers.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.products));
            // The shop's child_id is sent first and its mode_id second.
            data[0] = subChildListAdapter.mallListItems.get(position).child_id;
            data[1] = subChildListAdapter.mallListItems.get(position).mode_id;
            // Keeps the shop's legend image in a static field.
            this.CHILD_LEGEND_IMAGE=subChildListAdapter.mallListItems.get(position).child_legend_image;
            final ArrayList<ProductListItem> productListItems = new ArrayList<ProductListItem>();
            productListAdapter = new ProductListAdapter(HomeScreenActivity.HOME_SCREEN_ACTIVITY, productListItems);
            gridPromotion.setAdapter(productListAdapter);
            // A placeholder slider from 0 to 0 stays until the products arrive and onPostExecute
            // rebuilds it with the highest price.
            setSeekBarForProduct(1, 0);
            gridPromotion.setTag(Integer.toString(MainFragment.IGridType.PRODUCT_GRID));
            shopTitle=  subChildListAdapter.mallListItems.get(position).child_name.toUpperCase();
            HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTitle(subChildListAdapter.mallListItems.get(position).child_name.toUpperCase());
            progressPromo.setVisibility(View.VISIBLE);


            // Only NumberFormatException is caught in this method. A bad coordinate leaves the map
            // at its earlier place and the products still load; any other exception propagates to
            // the caller.
            try {
                MapFragment.longitude=Float.parseFloat(subChildListAdapter.mallListItems.get(position).child_longitude);
                MapFragment.latitude=Float.parseFloat(subChildListAdapter.mallListItems.get(position).child_latitude);
            }catch(NumberFormatException ex)
            {
                ex.printStackTrace();
            }
            HomeScreenActivity.HOME_SCREEN_ACTIVITY.aboutUs = new AboutUs(subChildListAdapter.mallListItems.get(position).child_name, subChildListAdapter.mallListItems.get(position).child_about, subChildListAdapter.mallListItems.get(position).child_cover);
            HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact=new Contact(subChildListAdapter.mallListItems.get(position).child_address,subChildListAdapter.mallListItems.get(position).child_phone,subChildListAdapter.mallListItems.get(position).child_email,subChildListAdapter.mallListItems.get(position).child_web,subChildListAdapter.mallListItems.get(position).child_fax,subChildListAdapter.mallListItems.get(position).child_name);
            HomeScreenActivity.HOME_SCREEN_ACTIVITY.setSubTitle(subChildListAdapter.mallListItems.get(position).child_phone);
            this.phoneNumber=subChildListAdapter.mallListItems.get(position).child_phone;
            LoadProductList productListData = new LoadProductList();
            productListData.execute(data);

        }catch(NumberFormatException ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Replaces this fragment with the details of the promotion at position in the adapter's
     * current list, which may be a search or range result.
     */
    public void loadPromotion(int position)
    {

        HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.PROMOTION_DETAILS);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.lnrMainFragment, new ProductDetailsFragment(promotionAdapter.promotionListItems.get(position))).commit();

    }
 /**
  * Fetches one shop's products off the UI thread, then fills the grid, sizes the price slider and
  * fills the category spinner.
  */
 class LoadProductList extends AsyncTask<String,ArrayList<ProductListItem>,ArrayList<ProductListItem>>
     {
         @Override
         protected ArrayList<ProductListItem> doInBackground(String... strings) {
             String childModeID=strings[0];
             String modeID=strings[1];
             String userID=SharedPreference.getSharedPreferenceValue(HomeScreenActivity.HOME_SCREEN_ACTIVITY,"UserID");
             // An empty stored UserID is sent as 0.
             if(userID.equals(""))
                 userID="0"; //set anonymous user
             String response =souqBookSystem.getProducts(childModeID,userID);
             Log.i("LoadProductLits", "Received " + response);
             // Written to the field from the background thread. The range and spinner filters
             // later read this full list.
             productListItems = souqBookSystem.parseProducts(response);
             // The spinner categories come from the products themselves, while maincategories
             // comes from the cached base data for the active mode.
             categories=souqBookSystem.parseCategories(productListItems);
             maincategories=souqBookSystem.parseMainCategories(HomeScreenActivity.BASE_DATA_RESPONSE, HomeScreenActivity.ACTIVE_MODE);
             return  productListItems;
          }

         @Override
         protected void onPostExecute(ArrayList<ProductListItem> productListItems) {
             if (productListItems != null) {
                 productListAdapter.productListItems = productListItems;
                 actualproductListItems=productListItems;
                 productListAdapter.notifyDataSetChanged();
                 // The slider's top is the highest price that parses as a whole number, and other
                 // prices are skipped. For example, prices 12, 40 and a non-numeric one give 40,
                 // so the slider runs from 0 to 40 KD. If no price parses, the top stays 0.
                 int maxValue = 0;
                 for (int i = 0; i < productListItems.size(); i++) {
                     try {
                         if (Integer.parseInt(productListItems.get(i).child_item_price) > maxValue) {
                             maxValue = Integer.parseInt(productListItems.get(i).child_item_price);
                         }
                     } catch (Exception ex) {
                         ex.printStackTrace();
                     }
                 }
                 setSeekBarForProduct(1, maxValue);

                 // Must run after the parse in doInBackground, because it reads the categories
                 // field.
                 loadSubcategories();
             }
             else
             if(!NetworkManager.hasConnection(HomeScreenActivity.HOME_SCREEN_ACTIVITY))
                 Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.connection_failed),Toast.LENGTH_SHORT).show();
             // The progress bar is hidden whether the load succeeded or not. The toast appears
             // only when the result is null and there is no connection.
             progressPromo.setVisibility(View.GONE);
             super.onPostExecute(productListItems);
         }
     }
 /**
  * Fetches promotions off the UI thread. Only an empty mall id triggers a request; any other id
  * returns null.
  */
 class LoadPromotionList extends AsyncTask<String,ArrayList<PromotionListItems>,ArrayList<PromotionListItems>>
 {

     @Override
     protected ArrayList<PromotionListItems> doInBackground(String... strings) {
         String currentMallID=strings[0];
         String modeID=strings[1];
         ArrayList<PromotionListItems> promotions;

         if(currentMallID.equals("")) //load all the promotions
         {
             String response=souqBookSystem.getAllPromotions(modeID);
             // Saved in the static list that loadMallChildList later filters by mall.
             promotionListItems = souqBookSystem.parsePromotions(response, Integer.toString(HomeScreenActivity.ACTIVE_MODE));
             Log.i("Promotions", "Received " + response);
             promotions = promotionListItems;
         }
         else
         {
             promotions = null;
         }
         return  promotions;

     }

     @Override
     protected void onPostExecute(ArrayList<PromotionListItems> promotionListItems) {
         // The parameter shadows the static field of the same name, so these lines use the task's
         // result.
         if(promotionListItems!=null) {

             MainFragment.this.promotionListItems2=promotionListItems;
             promotionAdapter.promotionListItems=promotionListItems;
             actualPromotionListItems=promotionListItems;
             seekPromotionListItems=promotionListItems;
             promotionAdapter.notifyDataSetChanged();
         }
         else
         if(!NetworkManager.hasConnection(HomeScreenActivity.HOME_SCREEN_ACTIVITY))
             Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.connection_failed),Toast.LENGTH_SHORT).show();
         progressPromo.setVisibility(View.GONE);
         super.onPostExecute(promotionListItems);
     }
 }
    /**
     * Fetches a mall's shop list off the UI thread, given the mall id and the mode id.
     */
    class LoadMallChildList extends AsyncTask<String,ArrayList<SubChildItems>,ArrayList<SubChildItems>>
    {

        @Override
        protected ArrayList<SubChildItems> doInBackground(String... strings) {
            String mallID=strings[0];
            String modeID=strings[1];
            String response=souqBookSystem.getMallChildList(mallID);
            // Stored in the field that the category tabs filter.
            subChildItems=souqBookSystem.parseSubChilds(modeID,mallID,response);
            maincategories=souqBookSystem.parseMainCategories(HomeScreenActivity.BASE_DATA_RESPONSE, HomeScreenActivity.ACTIVE_MODE);
            return  subChildItems;
        }

        @Override
        protected void onPostExecute(ArrayList<SubChildItems> mallChiledItems) {
            if(mallChiledItems!=null) {
                subChildListAdapter.mallListItems=mallChiledItems;
                // The adapter first gets the full list. loadCategories then reselects the
                // remembered tab, which replaces that list with the category's shops.
                loadCategories(selectedCategory,true);
            }
            else  if(!NetworkManager.hasConnection(HomeScreenActivity.HOME_SCREEN_ACTIVITY))
                Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.connection_failed),Toast.LENGTH_SHORT).show();
            // Notified on both paths, so the list redraws.
            subChildListAdapter.notifyDataSetChanged();
            progressPromo.setVisibility(View.GONE);
            super.onPostExecute(mallChiledItems);
        }
    }
    /**
     * Loads the malls from the base data. The data is fetched only when the activity's cached
     * response is empty, so later runs parse the cached text without a request.
     */
    class LoadMallData extends AsyncTask<String,ArrayList<MallListItem>,ArrayList<MallListItem>>
    {

        @Override
        protected ArrayList<MallListItem> doInBackground(String... params) {
            if(HomeScreenActivity.BASE_DATA_RESPONSE.equals(""))
                HomeScreenActivity.BASE_DATA_RESPONSE=souqBookSystem.getBaseData();
            Log.i("MainFragment", "Response is " + HomeScreenActivity.BASE_DATA_RESPONSE);
            mallListItems = souqBookSystem.parseMallData(HomeScreenActivity.BASE_DATA_RESPONSE, HomeScreenActivity.ACTIVE_MODE);
            maincategories=souqBookSystem.parseMainCategories(HomeScreenActivity.BASE_DATA_RESPONSE, HomeScreenActivity.ACTIVE_MODE);
            return mallListItems;
        }

        @Override
        protected void onPostExecute(ArrayList<MallListItem> mallListItemses) {
            if(mallListItemses!=null)
            {
                mallListAdapter.mallListItems = mallListItemses;
                // Builds the category tabs but keeps their row hidden, then selects the first tab,
                // which also resets the grid to promotions.
                MainFragment.this.loadCategories(0,false);
             }
            else
            if(!NetworkManager.hasConnection(HomeScreenActivity.HOME_SCREEN_ACTIVITY))
                Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.connection_failed),Toast.LENGTH_SHORT).show();
            // Hiding the progress bar is left to LoadPromotionList.
            mallListAdapter.notifyDataSetChanged();
            super.onPostExecute(mallListItemses);
        }

    }

}
