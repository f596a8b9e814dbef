/*
 * Supplies company rows for a list or grid, each row being only an image fetched from the item's
 * imageURL. The constructor stores the caller's list and sets up image-loading helpers. getCount
 * sizes the view from that list, and getView inflates or recycles a company_item view, keeping its
 * ImageView in a ViewHolder tag so the lookup happens once per created view.
 */
package com.sytetec.t4t.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sytetec.t4t.R;
import com.sytetec.t4t.items.CompanyListItem;
import com.sytetec.t4t.utility.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CompanyListAdater extends BaseAdapter
{
	Activity							parentActivity;
	/**
	 * Held by reference, not copied, so changes made through this field or through the caller's
	 * list show up in the next getCount and getView calls once the view is told the data changed.
	 */
	public ArrayList <CompanyListItem>	companyListItems;
	ImageLoader	imageLoader;
	DisplayImageOptions				options;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader1;
	
	public CompanyListAdater(Activity activity, ArrayList <CompanyListItem> companyListItems)
	{
		parentActivity = activity;
		this.companyListItems = companyListItems;
		// A separate instance built from the given activity, unlike the other adapters, which take
		// the one held by HomeScreenActivity.
		imageLoader = new ImageLoader(parentActivity);
		
		options = new DisplayImageOptions.Builder()			
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
		imageLoader1 = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader1.init(ImageLoaderConfiguration.createDefault(parentActivity));
		Log.d("yoyo", "company");
	}

	@Override
	public int getCount()
	{
		return companyListItems.size();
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
		ViewHolder mViewHolder;
		if(convertView == null)
		{
			convertView = parentActivity.getLayoutInflater().inflate(R.layout.company_item, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.companyImage = (ImageView) convertView.findViewById(R.id.companyImage);
			convertView.setTag(mViewHolder);
		}
		
		mViewHolder = (ViewHolder) convertView.getTag();
		// Clears the recycled row's old bitmap so the previous company's picture does not show
		// while the new one loads.
		mViewHolder.companyImage.setImageDrawable(null);
		// fit() makes Picasso wait until the ImageView has been measured and then scale the image
		// to its bounds.
		Picasso.with(parentActivity).load(companyListItems.get(position).imageURL).fit().into(mViewHolder.companyImage);
		return convertView;
	}
	
	private class ViewHolder
	{
		ImageView companyImage;
	}

}
