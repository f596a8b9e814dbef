/*
 * Lists reviews, each showing the reviewer's profile picture, name and review text. getView
 * inflates review_row once per row and caches its views in a ViewHolder tag. It then resets the
 * avatar to a placeholder, asks the app's ImageLoader taken from HomeScreenActivity to load the
 * Graph picture URL, and URL-decodes the stored text and name before showing them.
 */
package com.sytetec.t4t.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;
import com.sytetec.t4t.items.ReviewListItem;
import com.sytetec.t4t.utility.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ReviewListAdapter extends BaseAdapter
{
	Activity	parentActivity;
	ImageLoader imageLoader;
	public ArrayList <ReviewListItem>	reviewListItems;
	
	public ReviewListAdapter(Activity referenceActivity, ArrayList <ReviewListItem> reviewListItems)
	{
		parentActivity = referenceActivity;
		this.reviewListItems = reviewListItems;
		imageLoader = HomeScreenActivity.HOME_SCREEN_ACTIVITY.imageLoader;
	}

	@Override
	public int getCount()
	{
		return reviewListItems.size();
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
			convertView = parentActivity.getLayoutInflater().inflate(R.layout.review_row, null);
			mViewHolder = new ViewHolder();
			mViewHolder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
			mViewHolder.txtReview = (TextView) convertView.findViewById(R.id.txtReview);
			mViewHolder.txtUser = (TextView) convertView.findViewById(R.id.txtUser);
			convertView.setTag(mViewHolder);
		}
		
		mViewHolder = (ViewHolder) convertView.getTag();
		// Sets the placeholder first so a recycled row shows the default icon, not the previous
		// reviewer's photo, until loading completes.
		mViewHolder.imgUser.setImageResource(R.drawable.review_user_icon);
		imageLoader.DisplayImage("https://graph.facebook.com/"+reviewListItems.get(position).fb_image+"/picture", mViewHolder.imgUser);
		try
		{
			// Decoding turns "+" into a space and "%XX" escapes into characters, so "Nice+food%21"
			// becomes "Nice food!". The catch cannot fire in practice, because every Java platform
			// supports UTF-8.
			mViewHolder.txtReview.setText(URLDecoder.decode(reviewListItems.get(position).review_text, "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		try
		{
			mViewHolder.txtUser.setText(URLDecoder.decode(reviewListItems.get(position).fb_name, "UTF-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		ImageView imgUser;		
		TextView txtReview;
		TextView txtUser;
	}

}
