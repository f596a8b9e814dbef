/*
 * Shows sub-category entries as a round image with a name, reusing the mall_list_item layout.
 * getView inflates that layout once per row and caches the CircleImageView and name view in a
 * ViewHolder tag. On every call it then clears the image, loads child_image through the Universal
 * Image Loader singleton with memory and disk caching, sets child_name, and sets the image border
 * from the image's activated state.
 */
package com.sytetec.t4t.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;
import com.sytetec.t4t.items.SubChildItems;
import com.sytetec.t4t.utility.ImageLoader;
import com.sytetec.t4t.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class SubChildListAdapter extends BaseAdapter
{
	Activity	parentActivity;
	ImageLoader imageLoader;
	public ArrayList <SubChildItems>	mallListItems;
	DisplayImageOptions options;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader1;
	
	public SubChildListAdapter(Activity referenceActivity, ArrayList <SubChildItems> mallListItems)
	{
		parentActivity = referenceActivity;
		this.mallListItems = mallListItems;
		imageLoader = HomeScreenActivity.HOME_SCREEN_ACTIVITY.imageLoader;
		
		options = new DisplayImageOptions.Builder()			
		.cacheInMemory(true)
		.cacheOnDisk(true)			
		.build();
		imageLoader1 = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader1.init(ImageLoaderConfiguration.createDefault(parentActivity));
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
			// The cast requires the imgMall view in mall_list_item to be a CircleImageView, since
			// that type's setBorderWidth is called below.
			mViewHolder.imgMall = (CircleImageView) convertView.findViewById(R.id.imgMall);
			mViewHolder.txtMallName = (TextView) convertView.findViewById(R.id.txtMallName);
			convertView.setTag(mViewHolder);
			// This log call sits inside the inflation branch, so it logs once per newly created
			// row and not for recycled ones.
			Log.d("yoyo", "sub child");
		}
		
		mViewHolder = (ViewHolder) convertView.getTag();
		mViewHolder.imgMall.setImageDrawable(null);
		imageLoader1.getInstance().displayImage(mallListItems.get(position).child_image, mViewHolder.imgMall, options);
		mViewHolder.txtMallName.setText(mallListItems.get(position).child_name);
		// The border is reset to 0 on every call first, so a recycled row does not carry over the
		// border of the row it showed before; only an activated image gets width 3.
		mViewHolder.imgMall.setBorderWidth(0);
		if(mViewHolder.imgMall.isActivated())
		{
			mViewHolder.imgMall.setBorderWidth(3);
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		CircleImageView imgMall;
		TextView txtMallName;
	}

}
