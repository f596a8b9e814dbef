/*
 * Wraps the Universal Image Loader singleton. Building an instance initialises the library once
 * per process with default settings. DisplayImage then passes a URL and an ImageView to it, with
 * options that cache in memory and on disk.
 */
package com.sytetec.t4t.utility;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images off the UI thread through Universal Image Loader, which the adapters use too.
 */
public class ImageLoader {

	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ImageLoader(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The library instance is process-wide; only the first ImageLoader built initialises it,
		// and later ones reuse that configuration.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void DisplayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
