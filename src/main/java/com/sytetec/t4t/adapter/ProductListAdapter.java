/*
 * Shows product tiles, each a rounded image with a price and a name, for a list of
 * ProductListItem. Each tile view is inflated from product_list_item once, its image is sized to
 * the grid dimensions held by HomeScreenActivity, and its child views are cached in a ViewHolder
 * tag. getView then loads child_item_image through the Universal Image Loader singleton and fills
 * in the texts. HomeScreenActivity.HOME_SCREEN_ACTIVITY must be set before construction and before
 * the first row is inflated, since both read it.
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
import com.sytetec.t4t.items.ProductListItem;
import com.sytetec.t4t.utility.ImageLoader;
import com.sytetec.t4t.views.RoundedCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter
{	
	public interface IListType
	{
		int MALL_LIST = 1;
		int MALL_CHILD_LIST = 2;
	}
	
	Activity				parentActivity;
	ImageLoader				imageLoader;
	public ArrayList <ProductListItem>	productListItems;
	DisplayImageOptions						options;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader1;
	
	public ProductListAdapter(Activity referenceActivity, ArrayList <ProductListItem> productListItems)
	{
		parentActivity = referenceActivity;
		this.productListItems = productListItems;
		imageLoader = HomeScreenActivity.HOME_SCREEN_ACTIVITY.imageLoader;
		
		// Caches in memory and on disk but sets no scale type, so the library's default scaling
		// applies.
		options = new DisplayImageOptions.Builder()			
			.cacheInMemory(true)
			.cacheOnDisk(true)			
			.build();
		
		imageLoader1 = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader1.init(ImageLoaderConfiguration.createDefault(parentActivity));
		Log.d("yoyo", "prolist list");
	}	

	@Override
	public int getCount()
	{
		return productListItems.size();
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
			convertView = parentActivity.getLayoutInflater().inflate(R.layout.product_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.imgMall = (RoundedCornerImageView) convertView.findViewById(R.id.imgMall);
			// Sizing happens only when the view is first inflated, and recycled tiles keep these
			// values, so a later change to gridImageWidth or gridImageHeight reaches only newly
			// created tiles.
			mViewHolder.imgMall.getLayoutParams().width = HomeScreenActivity.HOME_SCREEN_ACTIVITY.gridImageWidth;
			mViewHolder.imgMall.getLayoutParams().height = HomeScreenActivity.HOME_SCREEN_ACTIVITY.gridImageHeight;
			mViewHolder.txtProductPrice = (TextView) convertView.findViewById(R.id.txtProductPrice);
			mViewHolder.txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
			convertView.setTag(mViewHolder);
		}
		
		mViewHolder = (ViewHolder) convertView.getTag();
		imageLoader1.getInstance().displayImage(productListItems.get(position).child_item_image, mViewHolder.imgMall, options);
		// Builds the price line as currency, a space, the price and a trailing "/-"; for example,
		// currency "Rs" and price "250" give "Rs 250/-".
		mViewHolder.txtProductPrice.setText(productListItems.get(position).child_item_currency+ " "+productListItems.get(position).child_item_price+"/-");
		mViewHolder.txtProductName.setText(productListItems.get(position).child_item_name);
		
		return convertView;
	}
	
	private class ViewHolder
	{
		RoundedCornerImageView imgMall;
		TextView txtProductPrice;
		TextView txtProductName;
	}

}
