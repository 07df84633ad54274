// Stand-in for xUtils (com.lidroid.xutils) BitmapUtils: hands image display on to Universal Image Loader,
// showing the configured image when loading fails.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.tsz.afinal.FinalBitmap;

public class BitmapUtils {

	private final Context context;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public void display(View container, String uri) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(loadFailedImage)
				.cacheInMemory().cacheOnDisc().build();
		FinalBitmap.loader(context).displayImage(uri, (ImageView) container, options);
	}
}
