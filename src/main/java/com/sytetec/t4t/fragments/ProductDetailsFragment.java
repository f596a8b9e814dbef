/*
 * Shows one product or one promotion with its price, discount, likes and reviews, first from the
 * item passed to the constructor and then from background server calls. The constructor used sets
 * type (0 for a product list item, 1 for a promotion), and onCreateView branches on it to fill the
 * view and start LoadReviewDetails; for a promotion it also starts LoadPromotionDetails, which
 * overwrites the fields when it returns. A like is applied to the view at once by
 * checkAndPerformLike and then sent by LikeProduct, which reads the new state from imgLike's tag.
 * A comment goes through the host activity's Facebook sign-in, which calls startComment, and
 * CommentUsingFaceBook adds the review to the list on success.
 */
package com.sytetec.t4t.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;
import com.sytetec.t4t.adapter.ReviewListAdapter;
import com.sytetec.t4t.items.ProductListItem;
import com.sytetec.t4t.items.PromotionItemDetails;
import com.sytetec.t4t.items.PromotionListItems;
import com.sytetec.t4t.items.ReviewListItem;
import com.sytetec.t4t.system.SouqBookSystem;
import com.sytetec.t4t.utility.NetworkManager;
import com.sytetec.t4t.utility.Prefs;
import com.sytetec.t4t.utility.SharedPreference;
import com.sytetec.t4t.views.NonScrollListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ProductDetailsFragment extends Fragment {
	/**
	 * Set only by the product constructor and read only when type is 0.
	 */
	ProductListItem productListItem;
	/**
	 * Set only by the promotion constructor and read only when type is 1.
	 */
	PromotionListItems promotionListItems;
	/**
	 * 0 for a product item, 1 for a promotion; it picks the branch in onCreateView and the ID
	 * source in startComment and LikeProduct.
	 */
	int type = 0;
	ImageView productImage;
	ImageView imgLikeStatus;
	ImageView imgLike;
	TextView txtProductName;
	TextView txtPrice;
	TextView txtActual;
	TextView txtOFF;
	TextView txtProductDescription;
	TextView txtLikeCount;
	Button btnComment;
	Button btnVisitShop;
	EditText edtComment;
	Prefs prefs;
	NonScrollListView listReviews;
	ReviewListAdapter reviewListAdapter;
	/**
	 * Cached root view; once set, onCreateView skips inflation and listener setup and returns this
	 * same view.
	 */
	View rottView;
	/**
	 * With firstClick and count, double-tap state in milliseconds shared across touch events on
	 * productImage.
	 */
	private long lastClick=0;
	private long firstClick=0;
	private int count=0;
	
	ProgressBar progress;

	/**
	 * type keeps its default of 0 here.
	 */
	public ProductDetailsFragment(ProductListItem productListItem) {
		this.productListItem = productListItem;

	}

	public ProductDetailsFragment(PromotionListItems promotionListItems) {
		type = 1;
		this.promotionListItems = promotionListItems;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		prefs	=	new Prefs(getActivity());
		
		if (rottView == null) {
			View rootView = inflater.inflate(R.layout.product_details,
					container, false);
			rottView = rootView;
			productImage = (ImageView) rootView.findViewById(R.id.productImage);
			txtProductName = (TextView) rootView
					.findViewById(R.id.txtProductName);
			txtPrice = (TextView) rootView.findViewById(R.id.txtPrice);
			txtProductDescription = (TextView) rootView
					.findViewById(R.id.txtProductDescription);
			txtActual = (TextView) rootView.findViewById(R.id.txtActualPrice);
			txtOFF = (TextView) rootView.findViewById(R.id.txtOFF);
			listReviews = (NonScrollListView) rootView
					.findViewById(R.id.listReviews);
			imgLikeStatus = (ImageView) rootView.findViewById(R.id.imgLikeStatus);
			txtLikeCount = (TextView) rootView.findViewById(R.id.txtLikeCount);
			btnComment = (Button) rootView.findViewById(R.id.btnComment);
			btnVisitShop = (Button) rootView.findViewById(R.id.btnVisitShop);
			edtComment = (EditText) rootView.findViewById(R.id.edtComment);
			progress = (ProgressBar) rootView.findViewById(R.id.progress);
			imgLike=(ImageView)rootView.findViewById(R.id.imgLike);
			progress.setVisibility(View.GONE);
			txtLikeCount.setText("");
			// The adapter starts empty, and LoadReviewDetails later swaps in the fetched list.
			ArrayList<ReviewListItem> reviewListItems = new ArrayList<ReviewListItem>();
			reviewListAdapter = new ReviewListAdapter(
					HomeScreenActivity.HOME_SCREEN_ACTIVITY, reviewListItems);
			listReviews.setAdapter(reviewListAdapter);
			
			
			// The tag holds the like state as "0" or "1" for checkAndPerformLike and LikeProduct,
			// while setSelected only drives how the icon looks.
			imgLike.setTag("0");

			if (type == 0) {
				Log.d("yoyo", "type 0"); 
				
				// PROMOTION_PRODUCT_DETAILS is not set when prefs.getTAb() is true.
				if(!prefs.getTAb())
				{
					HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.PROMOTION_PRODUCT_DETAILS);
				}
				
				HomeScreenActivity.HOME_SCREEN_ACTIVITY.imageLoader
						.DisplayImage(productListItem.child_item_image,
								productImage);

				txtProductName.setText(productListItem.child_item_name);
				btnVisitShop.setVisibility(View.GONE);
				txtActual.setText(productListItem.child_item_currency+" "+ productListItem.child_item_price);
				txtProductDescription.setText(Html
						.fromHtml(productListItem.child_item_desp));
				txtLikeCount.setText(productListItem.child_item_likes);
			
				// Only "1" counts as liked; any other value leaves the item unliked.
				if(productListItem.child_like_status.equals("1"))
				{
					imgLike.setSelected(true);
					imgLike.setTag("1");
				}
				else
				{
					imgLike.setSelected(false);
					
					imgLike.setTag("0");
				}

				// With no discount the OFF label and txtPrice stay empty, and txtActual keeps the
				// plain price set above.
				if (productListItem.promotion_discount == null || productListItem.promotion_discount.equals("null")) {

				} else {
					if(productListItem.promotion_type.equals("1"))
					{
						txtOFF.setText(productListItem.promotion_discount+"% "+HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.off));
					}
					else
					{
						txtOFF.setText(productListItem.promotion_discount);
					}


					// If the price or discount does not parse, the empty catch leaves txtActual at
					// the undiscounted price and txtPrice unset and unstruck.
					try
					{
						float price = Float
								.parseFloat(productListItem.child_item_price);

						// Type 1 takes the discount as a percentage, other types as an amount. For
						// example, price 200 with discount 15 shows 170.0 for type 1 and 185.0 else.
						float discount = productListItem.promotion_type.equals("1") ? (Float
								.parseFloat(productListItem.promotion_discount) / 100)
								* price : Float.parseFloat(productListItem.promotion_discount);

						float actual = price - discount;

						txtActual.setText( productListItem.child_item_currency+" "+
								Float.toString(actual));

						// The original price is struck through so the discounted value in
						// txtActual reads as the current price.
						txtPrice.setPaintFlags(txtPrice.getPaintFlags()
								| Paint.STRIKE_THRU_TEXT_FLAG);

						txtPrice.setText( productListItem.child_item_currency+" "+
								productListItem.child_item_price);
						
					}catch (Exception e) {
					}
				
				}

				String[] data = new String[1];
				data[0] = productListItem.child_item_id;

                new LoadReviewDetails().execute(data);

			} else if (type == 1) {

				Log.d("yoyo", "type 1");
				// A generic title is shown until LoadPromotionDetails may replace it with the shop
				// name.
				HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.best_offers));
				HomeScreenActivity.HOME_SCREEN_ACTIVITY.setSubTitle("");
				HomeScreenActivity.HOME_SCREEN_ACTIVITY.imageLoader.DisplayImage(promotionListItems.promo_image, productImage);
				btnVisitShop.setVisibility(View.VISIBLE);
				txtProductName.setText(promotionListItems.promo_desp);
				txtPrice.setText("");
				txtProductDescription.setText(Html
						.fromHtml(promotionListItems.promo_desp));

				String[] data = new String[1];
				data[0] = promotionListItems.promo_id;

				// Promotion details and reviews are fetched by two separate tasks using the same
				// promo_id, so they may finish in either order.
				new LoadPromotionDetails().execute(data);

				final String[] dataa = new String[1];
				dataa[0] = promotionListItems.promo_id;

				btnVisitShop.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Integer.parseInt throws NumberFormatException inside this click handler
						// if promo_mode_sub_childID is not an integer string.
						VisitShopFragment visitShopFragment = new VisitShopFragment(
								Integer.parseInt(promotionListItems.promo_mode_sub_childID));

						FragmentManager fragmentManager = getFragmentManager();

						fragmentManager
								.beginTransaction()
								.replace(R.id.lnrMainFragment,
										visitShopFragment).commit();

						HomeScreenActivity.HOME_SCREEN_ACTIVITY.visitShopFragment = visitShopFragment;
			

					}
				});
				
				new LoadReviewDetails().execute(dataa);

			}
		
			productImage.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Only ACTION_DOWN is counted, and returning true consumes every event so the
					// view keeps receiving the gesture.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
				
						// A tap more than 300 ms after the first restarts the count. For example,
						// taps at 0 and 250 ms like once; a third at 280 ms makes count 3 and does
						// nothing; a tap at 400 ms resets and counts as a new first tap.
						if (firstClick != 0 && System.currentTimeMillis() - firstClick > 300) {
							count = 0;
						}
						count++;
						if (count == 1) {
							firstClick = System.currentTimeMillis();
						} else if (count == 2) {
							lastClick = System.currentTimeMillis();
							// a double tap is two taps within 300ms
							if (lastClick - firstClick < 300) {
								Log.d("","a double click happened");
										checkAndPerformLike();
							}
						}

						break;
					}
					case MotionEvent.ACTION_UP:
						break;
					}
					return true;
				}
			});
		
			imgLike.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					checkAndPerformLike();
				}

						
			});
		
			
			// An empty comment only shows a toast; otherwise sign-in is requested, and the comment
			// is sent later from startComment.
			btnComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (edtComment.getText().toString().equals("")) {
							Toast.makeText(
									HomeScreenActivity.HOME_SCREEN_ACTIVITY,  HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.please_enter_comment),
									Toast.LENGTH_SHORT).show();
						} else {
							HomeScreenActivity.HOME_SCREEN_ACTIVITY.signInWithFacebook(ProductDetailsFragment.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		return rottView;
	}
	
	/**
	 * Packs the item ID, the user's name and image and the URL-encoded comment text into the four
	 * parameters that CommentUsingFaceBook sends to submitProductReview.
	 */
	public void startComment(String fullName,String facebookImage)
	{
		String productID = "";

		String[] data = new String[4];
		
		if(type==0)
		{
			productID=productListItem.child_item_id;
		}
		else
		{
			productID=promotionListItems.promo_id;
		}
		
		data[0] = productID;
		data[1] = fullName;
		data[2] = facebookImage;
		

		try {
			data[3] = URLEncoder.encode(edtComment.getText().toString(),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		new CommentUsingFaceBook().execute(data);

	
	}
	
	
	/**
	 * Requires a non-empty UserID preference, otherwise shows a sign-in toast. It flips the tag,
	 * adjusts the shown count and then sends the new state. For example, "5" unliked becomes 6
	 * liked; liked at "0" becomes unliked and stays 0. Text that does not parse counts as 0.
	 */
	private void checkAndPerformLike()
	{
		String val = SharedPreference.getSharedPreferenceValue(
				HomeScreenActivity.HOME_SCREEN_ACTIVITY,
				"UserID");

		if(!val.equals(""))
		{
			String count=txtLikeCount.getText().toString();
			int intCount=0;
			try
			{
				 intCount=Integer.parseInt(count);
			}catch (Exception e) {
			}
		
		if(imgLike.getTag().equals("0"))
		{
			imgLike.setSelected(true);
			imgLike.setTag("1");
			
			intCount=intCount+1;
			
			imgLikeStatus.setVisibility(View.VISIBLE);
			// ShowHideImage hides the like-status image again after one second.
			new Thread(new ShowHideImage()).start();
		}
		else
		{
			imgLike.setSelected(false);
			imgLike.setTag("0");
			
			if(intCount>0)
			{
				intCount=intCount-1;
			}
		}
		
		
		txtLikeCount.setText( Integer.toString(intCount));
		
		
		String[] data=new String[1];
		data[0]=val;
		
		// The view is updated before the request goes out, and LikeProduct reads the status from
		// the tag just set here.
		new LikeProduct().execute(data);
		}
		else
		{
			Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.please_sign_in_to_like), Toast.LENGTH_SHORT).show();
		}
		
	}
	

	/**
	 * Any exception during the fetch yields null, and a null result leaves the adapter's current
	 * list unchanged.
	 */
	class LoadReviewDetails extends
			AsyncTask<String, String, ArrayList<ReviewListItem>> {
		@Override
		protected ArrayList<ReviewListItem> doInBackground(String... params) {
			ArrayList<ReviewListItem> reviewListItems = null;
			try {
				SouqBookSystem souqBookSystem = new SouqBookSystem();
				reviewListItems = souqBookSystem.fetchTopReviews(params[0]);
			} catch (Exception ex) {
			}

			return reviewListItems;
		}

		@Override
		protected void onPostExecute(ArrayList<ReviewListItem> result) {

			if (result != null) {
				// The fetched list replaces the adapter's list outright rather than being merged
				// into it.
				reviewListAdapter.reviewListItems = result;
				reviewListAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Sends user ID, item ID and status ("1" liked, "0" not) to the server; the response is only
	 * logged, so the view is never rolled back.
	 */
	class LikeProduct extends AsyncTask<String, String,  String> {

		@Override
		protected String doInBackground(String... params) {
			
			SouqBookSystem souqBookSystem	=	new SouqBookSystem();
		
			String productID="";
			
			if(type==1)
			{
				productID=promotionListItems.promo_id;
			}
			else
			{
				productID=productListItem.child_item_id;
			}

			String status="";
			
			if(imgLike.getTag().equals("0"))
			{
				status="0";
			}
			else
			{
				status="1";
			}
			
			
			// Reads imgLike's tag at run time, so it sends whatever state the view holds when the
			// task runs.
			return souqBookSystem.likeProduct(params[0], productID, status);
		}
		
		

		@Override
		protected void onPostExecute(String result) {
			
			 Log.i("LikeProduct", "Data " + result);
			
			super.onPostExecute(result);
		}

	}

	
	class SendUserReview extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			return null;
		}

	}

	/**
	 * params are kept in data so onPostExecute can build the local review row from what was sent.
	 */
	class CommentUsingFaceBook extends AsyncTask<String, String, String> {
		String[] data;
		@Override
		protected String doInBackground(String... params) {
			SouqBookSystem souqBookSystem = new SouqBookSystem();
			data=params;
			String items = souqBookSystem.submitProductReview(params[0],
					params[1],params[2],params[3]);
			Log.i("Data", "Response " + items);
			return items;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// Success is any response containing "success"; a null response ends in the empty
				// catch, so no toast shows and only the progress bar is hidden.
				if (result.contains("success")) {
					Toast.makeText(
							HomeScreenActivity.HOME_SCREEN_ACTIVITY,
							HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.review_added),
							Toast.LENGTH_SHORT).show();

					// The new review is put first in the list with "0" as its first field and the
					// name, image and comment text exactly as sent.
					ReviewListItem reviewListItem=new ReviewListItem("0", data[1], data[2], data[3]);
				
					reviewListAdapter.reviewListItems.add(0,reviewListItem);
					reviewListAdapter.notifyDataSetChanged();
					edtComment.setText("");
					
				} else {
					Toast.makeText(
							HomeScreenActivity.HOME_SCREEN_ACTIVITY,
							HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.review_failed),
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception ex) {
			}

			progress.setVisibility(View.GONE);

			super.onPostExecute(result);
		}

	}

	/**
	 * Fetches and parses the full promotion for promo_id, then refreshes the view with it on the
	 * UI thread.
	 */
	class LoadPromotionDetails extends
			AsyncTask<String, PromotionItemDetails, PromotionItemDetails> {
		@Override
		protected PromotionItemDetails doInBackground(String... params) {

			String userID = SharedPreference.getSharedPreferenceValue(HomeScreenActivity.HOME_SCREEN_ACTIVITY, "UserID");

			// A signed-out user is sent as "0" so the request always carries a user ID.
			if(userID.equals(""))
			{
				userID = "0";
			}

			SouqBookSystem souqBookSystem = new SouqBookSystem();
			String items = souqBookSystem.getPromotionDetails(params[0],
					userID);
			Log.i("PromotionDetails", "Data " + items);

			PromotionItemDetails promotionItemDetails = souqBookSystem
					.parsePromotionDetails(items);
			return promotionItemDetails;
		}

		@Override
		protected void onPostExecute(PromotionItemDetails result) {
			
			if (result != null) {

				// The title and subtitle are left unchanged when CURRENT_FRAGMENT_CODE is HOME_SCREEN.
				if(HomeScreenActivity.CURRENT_FRAGMENT_CODE!=HomeScreenActivity.IFragmentCode.HOME_SCREEN)
				{	
					HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTitle(result.child_name+" - "+HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.offer));
					HomeScreenActivity.HOME_SCREEN_ACTIVITY.setSubTitle(result.child_phone);
				}
			
				HomeScreenActivity.HOME_SCREEN_ACTIVITY.imageLoader.DisplayImage(result.child_item_image,productImage);

				txtProductName.setText(result.child_item_name);
				txtActual.setText(result.child_item_currency+" "+result.child_item_price);
				txtProductDescription.setText(Html.fromHtml(result.child_item_desp));

				// Likes, like state, OFF label and struck price change only when the parsed
				// details include a discount; otherwise just image, name, price and description
				// are refreshed.
				if (result.promotion_discount != null) 
				{		
					txtLikeCount.setText(result.child_item_likes);
				
					if(result.child_item_like_status.equals("1"))
					{
						imgLike.setSelected(true);
						imgLike.setTag("1");
					}
					else
					{
						imgLike.setSelected(false);
						imgLike.setTag("0");
					}

					if(result.promotion_type.equals("1"))
					{
						txtOFF.setText(result.promotion_discount+"% "+HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.off));
					}
					else
					{
						txtOFF.setText(result.promotion_discount);
					}

					try
					{

						float price = Float
								.parseFloat(result.child_item_price);

						// Same percentage-or-amount rule as the product branch in onCreateView.
						float discount = result.promotion_type.equals("1") ? (Float
								.parseFloat(result.promotion_discount) / 100)
								* price : Float.parseFloat(result.promotion_discount);

						float actual = price - discount;

						txtActual.setText(result.child_item_currency+" "+ Float.toString(actual));
						txtPrice.setText(result.child_item_currency+" "+ result.child_item_price);

						txtPrice.setPaintFlags(txtPrice.getPaintFlags()
								| Paint.STRIKE_THRU_TEXT_FLAG);

					}catch (Exception e) {
					}
				}
				
			}
			else
			{
				// A null result shows a toast only when there is no connection; otherwise it fails
				// without a message.
				if(!NetworkManager.hasConnection(HomeScreenActivity.HOME_SCREEN_ACTIVITY))
				{
					Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.connection_failed), Toast.LENGTH_SHORT).show();
				}
			}

			super.onPostExecute(result);
		}

	}

	
	/**
	 * Runs on its own thread, sleeps 1000 ms, then posts the hide to the UI thread, since views
	 * may only be changed there; if interrupted, the image stays visible.
	 */
	class ShowHideImage implements Runnable
	{

		@Override
		public void run() {
	
			try
			{
				Thread.sleep(1000);
				HomeScreenActivity.HOME_SCREEN_ACTIVITY.runOnUiThread( new Runnable() {
					public void run() {
						imgLikeStatus.setVisibility(View.GONE);
					}
				});
				
			}catch (Exception e) {
			}
			
		}
		
	}
	
}
