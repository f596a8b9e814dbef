/*
 * Feeds mall rows, each an image plus a name, from a list of MallListItem to an adapter view. Rows
 * are inflated from mall_list_item once and then recycled, with the ViewHolder tag caching the
 * image and name views. Each getView call clears the image, asks the Universal Image Loader
 * singleton to fetch item_image with memory and disk caching, and sets the name text.
 */
package com.sytetec.t4t.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;
import com.sytetec.t4t.items.MallListItem;
import com.sytetec.t4t.utility.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MallListAdapter extends BaseAdapter
{
	Activity	parentActivity;
	ImageLoader imageLoader;
	public ArrayList <MallListItem>	mallListItems;
	DisplayImageOptions				options;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader1;
	
	public MallListAdapter(Activity referenceActivity, ArrayList <MallListItem> mallListItems)
	{
		parentActivity = referenceActivity;
		this.mallListItems = mallListItems;
		// Reads the loader from the static HomeScreenActivity reference, so that activity must
		// exist before this adapter is built.
		imageLoader = HomeScreenActivity.HOME_SCREEN_ACTIVITY.imageLoader;
		
		// EXACTLY scales the decoded bitmap to the target view's size, and the two caches keep
		// rows that scroll back into view from downloading again.
		options = new DisplayImageOptions.Builder()			
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		imageLoader1 = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader1.init(ImageLoaderConfiguration.createDefault(parentActivity));
		Log.d("yoyo", "mall list");
	}

	@Override
	public int getCount()
	{
		return mallListItems.size();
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
			convertView = parentActivity.getLayoutInflater().inflate(R.layout.mall_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.imgMall = (ImageView) convertView.findViewById(R.id.imgMall);
			mViewHolder.txtMallName = (TextView) convertView.findViewById(R.id.txtMallName);
			convertView.setTag(mViewHolder);
		}
		
		// Read back from the tag on both paths, so a freshly inflated view and a recycled one go
		// through the same code below.
		mViewHolder = (ViewHolder) convertView.getTag();
		// Blanks the recycled image first so the previous mall's picture is not shown until the
		// new one arrives.
		mViewHolder.imgMall.setImageDrawable(null);
		imageLoader1.getInstance().displayImage(mallListItems.get(position).item_image, mViewHolder.imgMall, options);
		mViewHolder.txtMallName.setText(mallListItems.get(position).item_name);
		
		return convertView;
	}
	
	private class ViewHolder
	{
		ImageView imgMall;
		TextView txtMallName;
	}

}
