/*
 * Shows one shop's page: a list of the shop's child entries split into category tabs, and a
 * product grid that can be narrowed by price range, spinner category and name search. onCreateView
 * starts LoadMallChildList, which fetches the shop data for subChildID and keeps the raw text in
 * visitData. When it finishes, it builds the tabs, fills the host activity's about, contact and
 * title, then starts LoadProductList. LoadProductList parses products from that same text, sizes
 * the price bar, fills the spinner and calls loadProductsScreen(0). The filters share
 * productListItems (full list) and actualproductListItems (search base).
 */
package com.sytetec.t4t.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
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
import android.widget.AbsListView;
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
import com.sytetec.t4t.adapter.ProductListAdapter;
import com.sytetec.t4t.adapter.SubChildListAdapter;
import com.sytetec.t4t.items.AboutUs;
import com.sytetec.t4t.items.Categories;
import com.sytetec.t4t.items.Contact;
import com.sytetec.t4t.items.ProductListItem;
import com.sytetec.t4t.items.PromotionListItems;
import com.sytetec.t4t.items.SubChildItems;
import com.sytetec.t4t.system.SouqBookSystem;
import com.sytetec.t4t.utility.NetworkManager;
import com.sytetec.t4t.utility.SharedPreference;
import com.sytetec.t4t.views.RangeSeekBar;

import java.util.ArrayList;

/**
 * Receives the shop id through a constructor argument; the annotation silences the lint check on
 * fragments without an empty constructor.
 */
@SuppressLint("ValidFragment")
public class VisitShopFragment extends Fragment {

	/**
	 * Kept after the first inflate, so a later onCreateView returns the same view and skips all
	 * setup and loading.
	 */
	public View rootView;

	/**
	 * The value is stored as the string "2" in the list's tag.
	 */
	public interface IListType {
		int MALL_CHILD_LIST = 2;
	}

	/**
	 * Stored as the string "2" in the grid's tag; a grid tap opens product details only while the
	 * tag equals it.
	 */
	public interface IGridType {
		int PRODUCT_GRID = 2;
	}

	ListView listMall;
	GridView gridPromotion;
	SubChildListAdapter subChildListAdapter;

	ProductListAdapter productListAdapter;
	ArrayList<PromotionListItems> promotionListItems2;
	TextView txtOffers;
	ProgressBar progressPromo;
	/**
	 * Static, so these indexes are shared by every instance and outlive this fragment.
	 */
	public static int LAST_MALL_INDEX = 0;
	public static int LAST_MALL_CHILD_INDEX = 0;

	public String title = "";
	public String telTitle = "";
	int loadScreen;
	String visitData;
	public static String CHILD_LEGEND_IMAGE = "";

	HorizontalScrollView scrollCategory;
	LinearLayout lnrCategories;
	LinearLayout lnrCategoryParent;

	/**
	 * Shop id sent to getVisitShop each time LoadMallChildList runs.
	 */
	int subChildID = 0;

	SouqBookSystem souqBookSystem;

	public VisitShopFragment(int subChildID) {
		super();
		this.subChildID = subChildID;
		souqBookSystem = new SouqBookSystem();
	}

	int lastVisibleItem = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.main_fragment, container,
					false);

			txtOffers = (TextView) rootView.findViewById(R.id.txtOffers);

			// The bar starts at 0..0 and is rebuilt by LoadProductList once real prices are known.
			loadSeekBar(rootView, 0);

			loadMallList(rootView);

			setListClickListener();

			setGridClickListener();

			setEditTextClick(rootView);

			setTitleTelephone();

			HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTabButtonsForShop();

		}
		return rootView;
	}

	EditText search_view_edittext;

	void setEditTextClick(View rootView) {

		search_view_edittext = (EditText) rootView
				.findViewById(R.id.search_view_edittext);

		search_view_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on each keystroke and refilters from actualproductListItems, so deleting
				// characters widens the result again.
				checkAndSetGridView(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Case-insensitive substring match on child_item_name over actualproductListItems. Example:
	 * key "tea" keeps "Green Tea" and drops "Coffee". An empty key shows the base list itself, not
	 * a copy; a null base leaves the grid empty.
	 */
	void checkAndSetGridView(String searchKey) {

		ArrayList<ProductListItem> productListItems = actualproductListItems;

		ArrayList<ProductListItem> productListNew = new ArrayList<ProductListItem>();

		if (productListItems != null) {

			if (searchKey.equals("")) {

				productListNew = actualproductListItems;

			} else {

				for (int i = 0; i < productListItems.size(); i++) {
					if (productListItems.get(i).child_item_name.toLowerCase()
							.contains(searchKey.toLowerCase())) {

						productListNew.add(productListItems.get(i));
					}

				}

			}

		}

		// Writes to whichever adapter productListAdapter points at now, which loadProductsScreen
		// may have replaced.
		productListAdapter.productListItems = productListNew;

		productListAdapter.notifyDataSetChanged();

	}

	/**
	 * Clears lnrSeek first, so calling it again (with 0 at start, then with the highest price)
	 * leaves a single bar.
	 */
	void loadSeekBar(View rootView, int maxvalue) {

		LinearLayout lnrSeek = (LinearLayout) rootView
				.findViewById(R.id.lnrSeek);
		lnrSeek.removeAllViews();

		// Create RangeSeekBar as Integer range between 0 and maxvalue
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0, maxvalue,
				HomeScreenActivity.HOME_SCREEN_ACTIVITY);
		TextView txtStart = (TextView) rootView.findViewById(R.id.txtStart);
		TextView txtEnd = (TextView) rootView.findViewById(R.id.txtEnd);

		txtStart.setText("0KD");
		txtEnd.setText(maxvalue + "KD");

		// Returning false leaves drag events unhandled by this listener.
		seekBar.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View v, DragEvent event) {

				return false;
			}
		});

		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {

				Log.i("RangeSeekBar",
						"User selected new range values: MIN=" + minValue
								+ ", MAX=" + maxValue);

				txtStart.setText(minValue + "KD");

				txtEnd.setText(maxValue + "KD");

				// maxvalue is the bar's upper bound captured when it was built; it tells
				// loadGridBasedOnOffer that the full range is selected.
				loadGridBasedOnOffer(minValue, maxValue, maxvalue);

			}
		});

		// Add to layout
		lnrSeek.addView(seekBar);

	}

	ArrayList<ProductListItem> actualproductListItems;

	/**
	 * Filters the full product list by whole-number price, inclusive at both ends, within the
	 * category picked in the spinner, and stores the result as the base list that text search
	 * narrows. Example with prices "5", "12" and "n/a": 0..10 keeps "5" and "n/a"; 1..10 keeps only
	 * "5".
	 */
	void loadGridBasedOnOffer(int min, int max, int maxvalue) {

		if (productListItems != null) {

			ArrayList<ProductListItem> productListItemsNew = new ArrayList<ProductListItem>();

			// The category picked in the spinner, or null while it shows "select".
			String category = spinnerCategory.getSelectedItemPosition() > 0 ? (String) spinnerCategory
					.getSelectedItem() : null;

			// The whole range 0..maxvalue with no category picked shows the full list unfiltered.
			if (min == 0 && max == maxvalue && category == null) {

				// Shares the full list itself, so a later name search covers every product.
				productListItemsNew = productListItems;

			} else {

				for (int i = 0; i < productListItems.size(); i++) {

					// Products outside the chosen subcategory are skipped before any price check.
					if (category != null
							&& !productListItems.get(i).child_item_subcategory.equals(category)) {
						continue;
					}

					try {

						int off = Integer
								.parseInt(productListItems.get(i).child_item_price);

						if (off >= min && off <= max) {

							productListItemsNew.add(productListItems.get(i));

						}

					} catch (Exception e) {

						// Prices that are not whole numbers, such as "9.5" or empty, make parseInt
						// throw and land here.
						Log.i("RangeSeekBar", "not null");

						if (min == 0) {

							productListItemsNew.add(productListItems.get(i));
						}

					}

				}

			}

			productListAdapter.productListItems = productListItemsNew;
			// The search text is not reapplied; the grid shows the price result until the search
			// field changes again.
			actualproductListItems = productListItemsNew;

			productListAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * A tap opens ProductDetailsFragment in place of lnrMainFragment, added to the back stack so
	 * Back returns here.
	 */
	void setGridClickListener() {

		gridPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (gridPromotion.getTag().equals(//
						Integer.toString(IGridType.PRODUCT_GRID))) {

					HomeScreenActivity.HOME_SCREEN_ACTIVITY
							.setTabButtonsForShop();

					HomeScreenActivity.HOME_SCREEN_ACTIVITY
							.setFragmentCode(HomeScreenActivity.IFragmentCode.VISIT_SHOP);

					FragmentManager fragmentManager = getFragmentManager();
					// The product is read from the adapter's current list, so after filtering the
					// position still matches the tapped cell.
					fragmentManager
							.beginTransaction()
							.replace(
									R.id.lnrMainFragment,
									new ProductDetailsFragment(
											productListAdapter.productListItems
													.get(position)))
							.addToBackStack(null).commit();

				}
			}
		});

		gridPromotion.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Records the first visible position on each scroll.
				lastVisibleItem = firstVisibleItem;

			}
		});

	}

	void setListClickListener() {

		// Single choice mode plus setItemChecked keeps the tapped row as the only checked one; the
		// click does nothing else.
		listMall.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		listMall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				listMall.setItemChecked(position, true);

			}
		});

	}

	/**
	 * Sets empty adapters on list and grid, hides the category bar and spinner until data arrives,
	 * shows the progress bar and starts LoadMallChildList. It uses txtOffers, which onCreateView
	 * finds first.
	 */
	public void loadMallList(View rootView) {

		HomeScreenActivity.HOME_SCREEN_ACTIVITY
				.setFragmentCode(HomeScreenActivity.IFragmentCode.VISIT_SHOP);

		this.listMall = (ListView) rootView.findViewById(R.id.listMall);
		this.gridPromotion = (GridView) rootView
				.findViewById(R.id.gridPromotion);

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.gridPromotion
				.getLayoutParams();
		// Gives the grid a 2-pixel left and top margin.
		mlp.setMargins(2, 2, 0, 0);

		ArrayList<SubChildItems> mallListItems = new ArrayList<SubChildItems>();
		subChildListAdapter = new SubChildListAdapter(
				HomeScreenActivity.HOME_SCREEN_ACTIVITY, mallListItems);
		listMall.setAdapter(subChildListAdapter);

		listMall.setTag(Integer.toString(IListType.MALL_CHILD_LIST));

		gridPromotion.setTag(Integer.toString(IGridType.PRODUCT_GRID));

		ArrayList<ProductListItem> promotionListItems = new ArrayList<ProductListItem>();
		productListAdapter = new ProductListAdapter(
				HomeScreenActivity.HOME_SCREEN_ACTIVITY, promotionListItems);
		txtOffers.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY
				.getResources().getString(R.string.best_offers));
		gridPromotion.setAdapter(productListAdapter);

		lnrCategories = (LinearLayout) rootView
				.findViewById(R.id.lnrCategories);
		scrollCategory = (HorizontalScrollView) rootView
				.findViewById(R.id.scrollCategory);

		lnrCategories.removeAllViews();

		lnrCategoryParent = (LinearLayout) rootView
				.findViewById(R.id.lnrCategoryParent);

		// Hidden until loadCategories has shop data to show.
		lnrCategoryParent.setVisibility(View.GONE);

		spinnerCategory = (Spinner) rootView.findViewById(R.id.spinnerCategory);
		spinnerCategory.setVisibility(View.GONE);

		progressPromo = (ProgressBar) rootView.findViewById(R.id.progress);
		progressPromo.setVisibility(View.VISIBLE);

		String Data[] = { "", "" };
		new LoadMallChildList().execute("");

	}

	Spinner spinnerCategory;

	/**
	 * Fills the spinner with "select" at index 0 followed by the names in categories, so spinner
	 * position p maps to categories.get(p - 1). Needs categories, which LoadProductList sets.
	 */
	void loadSubcategories() {

		spinnerCategory.setVisibility(View.VISIBLE);

		String categoriesArray[] = new String[categories.size() + 1];
		categoriesArray[0] = HomeScreenActivity.HOME_SCREEN_ACTIVITY
				.getResources().getString(R.string.select);
		for (int i = 0; i < categories.size(); i++) {
			categoriesArray[i + 1] = categories.get(i).categoryName;
		}
		ArrayAdapter<String> spinerData = new ArrayAdapter<String>(
				HomeScreenActivity.HOME_SCREEN_ACTIVITY,
				R.layout.spinner_drop_down, categoriesArray);
		this.spinnerCategory.setAdapter(spinerData);

		this.spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

					// Position 0 drops the category filter and restores the full product list,
					// also as the search base. The price range is not applied here.
					if (position == 0) {

						productListAdapter.productListItems = productListItems;

						actualproductListItems = productListItems;
						productListAdapter.notifyDataSetChanged();

					} else {

						String name = categories.get((position - 1)).categoryName;

						Log.i("MainFragment", "Data  " + name);

						ArrayList<ProductListItem> productList = new ArrayList<ProductListItem>();

						if (productListItems != null) {

							for (int j = 0; j < productListItems.size(); j++) {

								// Exact, case-sensitive match on the subcategory name.
								if (productListItems.get(j).child_item_subcategory
										.equals(name)) {

									productList.add(productListItems.get(j));

								}

							}

							productListAdapter.productListItems = productList;

							actualproductListItems = productList;

							productListAdapter.notifyDataSetChanged();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	ArrayList<Categories> categories;
	ArrayList<Categories> maincategories;

	/**
	 * Builds one tab row per entry in maincategories, keeps each row's text view in txtRowTexts by
	 * index, then selects the tab at lastIndex so a reload keeps the tab chosen before. An index
	 * past the end throws in loadCategoryItems and is printed by the catch after the rows are
	 * built.
	 */
	void loadCategories(int lastIndex) {

		try {

			lnrCategories.removeAllViews();

			lnrCategoryParent.setVisibility(View.VISIBLE);

			LayoutInflater inflater = HomeScreenActivity.HOME_SCREEN_ACTIVITY
					.getLayoutInflater();

			// With no categories the bar is visible but empty and no tab is selected.
			if (maincategories != null && maincategories.size() > 0) {

				txtRowTexts = new TextView[maincategories.size()];

				for (int i = 0; i < maincategories.size(); i++) {

					View custView = inflater.inflate(R.layout.mode_item, null);

					TextView txtRowText = (TextView) custView
							.findViewById(R.id.txtRowText);

					txtRowTexts[i] = txtRowText;

					final View rowDivider = custView
							.findViewById(R.id.rowDivider);

					txtRowText.setText(maincategories.get(i).categoryName);

					// The last row hides its divider so no line trails the final tab.
					if (i == maincategories.size() - 1) {

						rowDivider.setVisibility(View.INVISIBLE);

					}

					// Copied into a final local so each listener captures its own row index.
					final int index = i;

					LinearLayout lnrRow = (LinearLayout) custView
							.findViewById(R.id.lnrRow);

					// Both the row and its text get the listener, so a tap anywhere on the row
					// selects the tab.
					lnrRow.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							loadCategoryItems(index);

						}
					});

					txtRowText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							loadCategoryItems(index);

						}
					});

					lnrCategories.addView(custView);

				}

				loadCategoryItems(lastIndex);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	int selectedCategory = 0;

	/**
	 * Filters subChildItems by the exact child_category name of the chosen tab and shows the
	 * result in the shop list, making that tab the only bold one. It also points the grid back at
	 * productListAdapter with the product tag.
	 */
	void loadCategoryItems(int index) {

		selectedCategory = index;

		String name = maincategories.get(index).categoryName;

		Log.i("MainFragment", "Data  " + name);

		deselectAllTextView();

		// Needs txtRowTexts built by loadCategories with more than index entries.
		txtRowTexts[index].setTypeface(Typeface.DEFAULT_BOLD);

		final ArrayList<SubChildItems> productList = new ArrayList<SubChildItems>();

		if (subChildItems != null) {

			for (int j = 0; j < subChildItems.size(); j++) {

				if (subChildItems.get(j).child_category.equals(name)) {

					productList.add(subChildItems.get(j));

				}

			}

			subChildListAdapter.mallListItems = new ArrayList<SubChildItems>();
			subChildListAdapter.notifyDataSetChanged();

			// Clear the list first, then show the filtered items after a short delay
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						Thread.sleep(100);

						// Adapter and view changes must run on the UI thread, so the worker only
						// waits and posts the swap.
						HomeScreenActivity.HOME_SCREEN_ACTIVITY
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {

										// productList is final and not changed after the loop, so
										// the posted runnable sees the finished filtered list.
										subChildListAdapter.mallListItems = productList;
										subChildListAdapter
												.notifyDataSetChanged();

									}
								});

					} catch (Exception e) {

					}

				}
			}).start();

		}

		txtOffers.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY
				.getResources().getString(R.string.best_offers));

		gridPromotion.setTag(Integer.toString(IGridType.PRODUCT_GRID));

		gridPromotion.setAdapter(productListAdapter);

	}

	void setTitleTelephone() {

	}

	/**
	 * Resets every tab label to the normal typeface; txtRowTexts must already be built by
	 * loadCategories.
	 */
	void deselectAllTextView() {

		for (int i = 0; i < txtRowTexts.length; i++) {

			txtRowTexts[i].setTypeface(Typeface.DEFAULT);

		}

	}

	TextView[] txtRowTexts;

	/**
	 * Stores the position, swaps in a new empty shop list adapter, sets the title from that entry
	 * and reloads through LoadMallChildList, which fetches by subChildID, not by position. An
	 * exception such as a position out of range is printed and the reload is skipped.
	 */
	public void loadMallChildList(int position) {

		try {

			HomeScreenActivity.HOME_SCREEN_ACTIVITY
					.setFragmentCode(HomeScreenActivity.IFragmentCode.VISIT_SHOP);

			LAST_MALL_INDEX = position;

			String data[] = { "", "" };

			ArrayList<SubChildItems> subChildItems = new ArrayList<SubChildItems>();
			subChildListAdapter = new SubChildListAdapter(
					HomeScreenActivity.HOME_SCREEN_ACTIVITY, subChildItems);
			listMall.setAdapter(subChildListAdapter);

			listMall.setTag(Integer.toString(IListType.MALL_CHILD_LIST));

			// The title comes from the shop list loaded before, as the new adapter starts empty.
			HomeScreenActivity.HOME_SCREEN_ACTIVITY
					.setTitle(this.subChildItems.get(position)
							.child_name.toUpperCase());

			title = this.subChildItems.get(position).child_name
					.toUpperCase();

			progressPromo.setVisibility(View.VISIBLE);
			new LoadMallChildList().execute(data);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called by LoadProductList with position 0. Stores the index and that entry's legend image in
	 * MainFragment's static field, and gives the grid a new empty ProductListAdapter; later
	 * filters write into it through the field. The progress bar shown here is hidden by
	 * LoadProductList right after this returns.
	 */
	public void loadProductsScreen(int position) {

		try {

			HomeScreenActivity.HOME_SCREEN_ACTIVITY
					.setFragmentCode(HomeScreenActivity.IFragmentCode.VISIT_SHOP);

			LAST_MALL_CHILD_INDEX = position;

			txtOffers.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY
					.getResources().getString(R.string.products));

			MainFragment.CHILD_LEGEND_IMAGE = subChildItems
					.get(position).child_legend_image;

			ArrayList<ProductListItem> productListItems = new ArrayList<ProductListItem>();
			productListAdapter = new ProductListAdapter(
					HomeScreenActivity.HOME_SCREEN_ACTIVITY, productListItems);
			gridPromotion.setAdapter(productListAdapter);

			gridPromotion.setTag(Integer.toString(IGridType.PRODUCT_GRID));

			progressPromo.setVisibility(View.VISIBLE);

			// Read from subChildItems, as loadCategoryItems empties the adapter's list for a moment.
			// Coordinates are parsed from text. If parsing fails, the catch leaves the earlier
			// MapFragment values in place.
			MapFragment.longitude = Float.parseFloat(subChildItems
					.get(position).child_longitude);
			// If only this parse fails, longitude keeps the new value and latitude the earlier
			// one.
			MapFragment.latitude = Float.parseFloat(subChildItems
					.get(position).child_latitude);

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Parses products from visitData, so it must run after LoadMallChildList has stored that text;
	 * it is started from that task's onPostExecute. categories and maincategories are rebuilt from
	 * the parsed lists in the background.
	 */
	class LoadProductList extends
			AsyncTask<String, ArrayList<ProductListItem>, ArrayList<ProductListItem>> {

		@Override
		protected ArrayList<ProductListItem> doInBackground(String... params) {

			String userID = params[0];
			String childID = params[1];

			String userId1 = SharedPreference.getSharedPreferenceValue(
					HomeScreenActivity.HOME_SCREEN_ACTIVITY, "UserID");

			if (userId1.equals("")) {

			}

			productListItems = souqBookSystem
					.parseProductsFromVisitShop(visitData);

			categories = souqBookSystem.parseCategories(productListItems);

			maincategories = souqBookSystem.parseSubCategories(subChildItems);

			return productListItems;
		}

		@Override
		protected void onPostExecute(ArrayList<ProductListItem> result) {

			if (result != null) {

				productListAdapter.productListItems = result;

				actualproductListItems = result;

				productListAdapter.notifyDataSetChanged();

				// Highest price that parses as an integer, skipping the rest. Example: "5", "12",
				// "n/a" gives 12; an empty list or no parsable price gives 0, a 0..0 bar.
				int max = 0;

				for (int i = 0; i < result.size(); i++) {

					try {
						if (Integer.parseInt(result.get(i).child_item_price) > max) {

							max = Integer.parseInt(result.get(i).child_item_price);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				Log.d("Yoyo", "max value" + max);

				// Rebuilds the bar as 0..max with a new listener, so the full-range check compares
				// against this max.
				loadSeekBar(rootView, max);

				loadSubcategories();

				// Runs after the spinner is filled; it replaces the grid's adapter.
				loadProductsScreen(0);

			} else {

				// A null result shows a toast only when the device has no connection; otherwise
				// nothing is shown.
				if (!NetworkManager
						.hasConnection(HomeScreenActivity.HOME_SCREEN_ACTIVITY)) {

					Toast.makeText(
							HomeScreenActivity.HOME_SCREEN_ACTIVITY,
							HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(
									R.string.connection_failed),
							Toast.LENGTH_SHORT).show();

				}

			}

			// Hides the progress bar on both paths, including the one loadProductsScreen just
			// showed.
			progressPromo.setVisibility(View.GONE);

			super.onPostExecute(result);

		}

	}

	/**
	 * Waits 200 ms off the UI thread, then simulates a tap on row 0 so the first shop entry shows
	 * as checked. Errors, such as an empty adapter, are ignored.
	 */
	class SetSelected extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				Thread.sleep(200);
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// getView(0, null, null) builds a fresh row view only to pass to performItemClick.
				listMall.performItemClick(listMall.getAdapter().getView(0,
						null, null), 0, 0);
			} catch (Exception e) {

			}

			super.onPostExecute(result);

		}

	}

	/**
	 * Full product list from the last LoadProductList; the spinner's "select" and the full price
	 * range reset the grid to it.
	 */
	ArrayList<ProductListItem> productListItems;

	/**
	 * Shop entries from the last LoadMallChildList, written on its background thread and read by
	 * the UI methods.
	 */
	ArrayList<SubChildItems> subChildItems;

	/**
	 * Fetches the shop data for subChildID and the saved user id, parses the shop entries and
	 * their categories off the UI thread.
	 */
	class LoadMallChildList extends
			AsyncTask<String, ArrayList<SubChildItems>, ArrayList<SubChildItems>> {

		@Override
		protected ArrayList<SubChildItems> doInBackground(String... params) {

			String userID = SharedPreference.getSharedPreferenceValue(
					HomeScreenActivity.HOME_SCREEN_ACTIVITY, "UserID");

			// An empty saved user id is sent as "0".
			if (userID.equals("")) {
				userID="0";
			}

			// Raw response kept so LoadProductList can parse products from it later.
			visitData = souqBookSystem.getVisitShop(
					Integer.toString(subChildID), userID);

			subChildItems = souqBookSystem
					.parseSubChildFromVisitShop(visitData);

			maincategories = souqBookSystem.parseSubCategories(subChildItems);

			return subChildItems;
		}

		@Override
		protected void onPostExecute(ArrayList<SubChildItems> result) {

			if (result != null) {
				try {
					// The adapter gets the full list; loadCategories then narrows it to the
					// selected tab 100 ms later.
					subChildListAdapter.mallListItems = result;

					loadCategories(selectedCategory);

					String data[] = { "", "" };

					// About and contact details, subtitle and title all come from the first entry.
					// An empty list makes get(0) throw; the catch prints it and LoadProductList is
					// not started.
					HomeScreenActivity.HOME_SCREEN_ACTIVITY.aboutUs = new AboutUs(
							result.get(0).child_name,
							result.get(0).child_about,
							result.get(0).child_cover);
					HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact = new Contact(
							result.get(0).child_address,
							result.get(0).child_phone,
							result.get(0).child_email, result.get(0).child_web,
							result.get(0).child_fax, result.get(0).child_name);

					HomeScreenActivity.HOME_SCREEN_ACTIVITY
							.setSubTitle(result.get(0).child_phone);
					telTitle = result.get(0).child_phone;

					HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTitle(result
							.get(0).child_name.toUpperCase());
					title = result.get(0).child_name.toUpperCase();

					new LoadProductList().execute(data);
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {

				if (!NetworkManager
						.hasConnection(HomeScreenActivity.HOME_SCREEN_ACTIVITY)) {

					Toast.makeText(
							HomeScreenActivity.HOME_SCREEN_ACTIVITY,
							HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(
									R.string.connection_failed),
							Toast.LENGTH_SHORT).show();

				}

			}

			// Runs on both paths so the list redraws with whatever the adapter holds.
			subChildListAdapter.notifyDataSetChanged();

			// Row 0 is tapped only when there is at least one entry.
			if (result != null && result.size() > 0) {
				new SetSelected().execute("");
			}

			progressPromo.setVisibility(View.GONE);

			super.onPostExecute(result);
		}

	}
}
