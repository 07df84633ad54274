// Stand-in for afinal (net.tsz.afinal) FinalBitmap: hands image display on to Universal Image Loader,
// showing the configured loading image until the picture arrives.
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

	private final Context context;
	private int loadingImage;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public void display(View imageView, String uri) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(loadingImage)
				.cacheInMemory().cacheOnDisc().build();
		loader(context).displayImage(uri, (ImageView) imageView, options);
	}

	/** The Universal Image Loader, given a default configuration the first time. */
	public static ImageLoader loader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}
}
