/*
 * Renders promotion grid cells, each with a rounded promo image over a shadow, a coloured circle
 * badge and a discount label, one cell per PromotionListItems entry. getView inflates
 * promotion_grid_item once per cell, sizes the frame, shadow and image from HomeScreenActivity's
 * grid dimensions, and caches the views in a ViewHolder tag. On every call it reloads promo_image
 * through the Universal Image Loader singleton and picks the badge colour and label text from
 * promo_type.
 */
package com.sytetec.t4t.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;
import com.sytetec.t4t.items.PromotionListItems;
import com.sytetec.t4t.utility.ImageLoader;
import com.sytetec.t4t.views.RoundedCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter
{	
	public interface IListType
	{
		int MALL_LIST = 1;
		int MALL_CHILD_LIST = 2;
	}
	
	Activity parentActivity;
	ImageLoader imageLoader;
	public ArrayList <PromotionListItems>	promotionListItems;	
	DisplayImageOptions options;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader1;
	
	public PromotionAdapter(Activity referenceActivity, ArrayList <PromotionListItems> promotionListItems)
	{
		parentActivity = referenceActivity;
		this.promotionListItems = promotionListItems;
		imageLoader = HomeScreenActivity.HOME_SCREEN_ACTIVITY.imageLoader;
		
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		imageLoader1 = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader1.init(ImageLoaderConfiguration.createDefault(parentActivity));
	}	

	@Override
	public int getCount()
	{
		return promotionListItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder = null;
		if(convertView == null)
		{
			convertView = parentActivity.getLayoutInflater().inflate(R.layout.promotion_grid_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.imgMall = (RoundedCornerImageView) convertView.findViewById(R.id.imgMall);
			mViewHolder.imgShadow = (ImageView) convertView.findViewById(R.id.imgShadow);
			mViewHolder.wrap_promotion = (FrameLayout) convertView.findViewById(R.id.wrap_promotion);
			mViewHolder.txtMallName = (TextView) convertView.findViewById(R.id.txtMallName);
			mViewHolder.imgOffer = (ImageView) convertView.findViewById(R.id.imgOffer);
			
			// The frame and the shadow both take the cell size while the image takes the separate
			// image size, so the shadow always matches the frame. These sizes are set only once
			// per inflated view.
			mViewHolder.wrap_promotion.getLayoutParams().width = HomeScreenActivity.HOME_SCREEN_ACTIVITY.gridItemWidth;
			mViewHolder.wrap_promotion.getLayoutParams().height = HomeScreenActivity.HOME_SCREEN_ACTIVITY.gridItemHeight;
			mViewHolder.imgShadow.getLayoutParams().width = HomeScreenActivity.HOME_SCREEN_ACTIVITY.gridItemWidth;
			mViewHolder.imgShadow.getLayoutParams().height = HomeScreenActivity.HOME_SCREEN_ACTIVITY.gridItemHeight;
			mViewHolder.imgMall.getLayoutParams().width = HomeScreenActivity.HOME_SCREEN_ACTIVITY.gridImageWidth;
			mViewHolder.imgMall.getLayoutParams().height = HomeScreenActivity.HOME_SCREEN_ACTIVITY.gridImageHeight;
			convertView.setTag(mViewHolder);
		}
		
		mViewHolder = (ViewHolder) convertView.getTag();
		mViewHolder.imgMall.setImageDrawable(null);
		imageLoader1.getInstance().displayImage(promotionListItems.get(position).promo_image, mViewHolder.imgMall, options);
		String color = "";
		// promo_type must not be null, since equals is called on it. Only the exact string "1"
		// takes the percentage branch; any other value, including "01" or " 1", goes to the else
		// branch.
		if(promotionListItems.get(position).promo_type.equals("1"))
		{
			color = "#FF0013";
			mViewHolder.txtMallName.setSingleLine(true);
			// Appends "% " and the localized R.string.off text on a single line, so a discount of
			// "20" becomes "20% " followed by that string.
			mViewHolder.txtMallName.setText(promotionListItems.get(position).promo_discount+"% "+HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.off));
		}
		else
		{
			color = "#FFBE3D";
			// Other types show promo_discount unchanged and let it wrap onto several lines.
			// setSingleLine is set on both paths so a recycled cell does not keep the previous
			// cell's setting.
			mViewHolder.txtMallName.setSingleLine(false);
			mViewHolder.txtMallName.setText(promotionListItems.get(position).promo_discount);
		}
		// mutate() gives this cell its own drawable state, so the colour filter does not also tint
		// other uses of R.drawable.circle that share the same constant state.
		Drawable d = parentActivity.getResources().getDrawable(R.drawable.circle).mutate();
        // MULTIPLY blends the chosen colour with the circle's pixels; Color.parseColor accepts the
        // "#RRGGBB" strings picked above.
        d.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
        mViewHolder.imgOffer.setImageDrawable(d);
				
		return convertView;
	}
	
	private class ViewHolder
	{
		RoundedCornerImageView imgMall;
		FrameLayout wrap_promotion;
		TextView txtMallName;
		ImageView imgOffer;
		ImageView imgShadow;
	}

}
