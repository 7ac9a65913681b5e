/*
 * Process-wide entry point for putting images into views and opening the image viewer and profile
 * screens. displayImage and displayImageWithOptions pick a source from the form of the url.
 * Network URLs go to a lazily built xUtils loader with a listener that falls back to the default
 * bitmap. Content URIs are decoded on the calling thread from MediaStore, and names containing
 * "head" or "background" become asset paths. Anything else shows the default bitmap. init must run
 * before profile clicks, since ProfileClickListener reads the user session.
 */
package com.evladex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.evladex.account.AuthStateManager;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.ViewImageFragment;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.util2.AppUtils;
import com.evladex.util2.Configurable;
import com.evladex.util2.Router;

import java.io.IOException;
import java.util.ArrayList;
import com.evladex.R;

public class ThumbnailManager implements Configurable {

	private static volatile ThumbnailManager instance;
	private com.lidroid.xutils.BitmapUtils imageLoader;
	private BitmapDisplayConfig displayOptions;
	AuthStateManager userSession;

	public static ThumbnailManager getInstance() {
		if (instance == null) {
			synchronized (ThumbnailManager.class) {
				if (instance == null) {
					instance = new ThumbnailManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Each circle call builds a new bitmap with BitmapUtils.toCircle and leaves the source
	 * untouched; a null bitmap clears the view in both modes.
	 */
	static void applyBitmap(ImageView imageView, Bitmap bitmap, boolean isCircle) {
		if (isCircle) {
			if (bitmap != null) {
				imageView.setImageBitmap(BitmapUtils.toCircle(bitmap));
			} else {
				imageView.setImageBitmap(null);
			}
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
	
	public static boolean isImageUrl(String url) {
		// A case-insensitive substring test, so "a.JPG" and "x.png.txt" pass while ".jpeg" and
		// ".webp" names fail.
		return !TextUtils.isEmpty(url) && (url.toLowerCase().contains(".png") || url.toLowerCase().contains(".jpg"));
	}
	
	/**
	 * Only the first call builds the config; later width, height and context arguments are ignored
	 * and the cached object is returned.
	 */
	public final BitmapDisplayConfig getDisplayOptions(Context context, int width, int height) {
		if (displayOptions == null) {
			displayOptions = new BitmapDisplayConfig();
			displayOptions.setLoadingDrawable(context.getResources().getDrawable(R.drawable.loading_image_text));
			displayOptions.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.loading_error_text));
			displayOptions.setBitmapMaxSize(new BitmapSize(width, height));
		}
		return displayOptions;
	}
	
	/**
	 * Built once from the first context, with a disk cache in the image subdirectory and a memory
	 * cache of an eighth of the heap limit.
	 */
	public final com.lidroid.xutils.BitmapUtils getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = new com.lidroid.xutils.BitmapUtils(context, 
					AppUtils.getSubDirectory(context, "image"), (int)(Runtime.getRuntime().maxMemory() / 8));
		}
		return imageLoader;		
	}
	
	public final void displayImage(Context context, ImageView imageView, String url,
			Bitmap defaultBitmap, boolean isCircle) {
		if (TextUtils.isEmpty(url)) {
			applyBitmap(imageView, defaultBitmap, isCircle);
		} else {
			com.lidroid.xutils.BitmapUtils loader = getImageLoader(context);
			// The four stock background names are matched exactly and checked before the scheme
			// test, so they always load from the defaultbackground assets.
			if ("background_area.png".equals(url)
					|| "background_work.png".equals(url)
					|| "background_school.png".equals(url)
					|| "background_home.png".equals(url)) {
				loader.display(imageView, "assets/defaultbackground/" + url);
			} else if (url.contains("http://") || url.contains("https://")) {
				// Only network loads get a listener; asset loads let the loader draw with no
				// circling and no default bitmap.
				loader.display(imageView, url, new ThumbnailLoadListener(this, isCircle, defaultBitmap));
			} else {
				if (url.startsWith("content://")) {
					try {
						// Decoded at full size on the calling thread; an IOException falls through
						// to the default bitmap at the end.
						Bitmap localBitmap = MediaStore.Images.Media.getBitmap(
								context.getContentResolver(),
								Uri.parse(url));
						if (localBitmap != null) {
							applyBitmap(imageView, localBitmap, isCircle);
							return;
						}
						applyBitmap(imageView, defaultBitmap, isCircle);
						return;
					} catch (IOException e) {
					}
				} else if (url.contains("head")) {
					// Cuts the name just after the last .png or .jpg, e.g. "head_3.png?v=2"
					// becomes assets/head/head_3.png. With neither extension, stamp is -1 + 4 = 3
					// and only the first three characters are kept.
					int stamp = url.lastIndexOf(".png");
					if (stamp == -1) {
						int test = url.lastIndexOf(".jpg");
						stamp = test;
					}
					stamp += 4;
					loader.display(imageView, "assets/head/" + url.substring(0, stamp));
					return;
				} else if (url.contains("background")) {
					// Same trimming as the head branch, into assets/background/; "head" is tested
					// first, so a url containing both words goes to assets/head/.
					int stamp = url.lastIndexOf(".png");
					if (stamp == -1) {
						int test = url.lastIndexOf(".jpg");
						stamp = test;
					}
					stamp += 4;
					loader.display(imageView, "assets/background/" + url.substring(0, stamp));
					return;					
				} 
				// Reached for other local strings and for content URIs whose read threw.
				applyBitmap(imageView, defaultBitmap, isCircle);
			}
		}
	}
	
	/**
	 * Same routing as displayImage, but with no stock background names and no background branch.
	 * Options are passed to network loads, and every directly drawn bitmap is left square.
	 */
	public final void displayImageWithOptions(Context context, ImageView imageView, String url, Bitmap defaultBitmap,
			boolean isCircle, BitmapDisplayConfig options) {
		if (TextUtils.isEmpty(url)) {
			applyBitmap(imageView, defaultBitmap, false);
		} else {
			com.lidroid.xutils.BitmapUtils loader = ThumbnailManager.getInstance().getImageLoader(context);
			if (url.contains("http://") || url.contains("https://")) {
				loader.display(imageView, url, options, new ImageLoadListener(this, false, defaultBitmap));
			} else {
				if (url.startsWith("content://")) {
					try {
						Bitmap localBitmap = MediaStore.Images.Media.getBitmap(
								context.getContentResolver(),
								Uri.parse(url));
						if (localBitmap != null) {
							applyBitmap(imageView, localBitmap, false);
							return;
						}
						applyBitmap(imageView, defaultBitmap, false);
						return;
					} catch (IOException e) {
					}
				} else if (url.contains("head")) {
					int stamp = url.lastIndexOf(".png");
					if (stamp == -1) {
						int test = url.lastIndexOf(".jpg");
						stamp = test;
					}
					stamp += 4;
					loader.display(imageView, "assets/head/" + url.substring(0, stamp));
					return;
				} 
				applyBitmap(imageView, defaultBitmap, false);
			}
		}
	}

	
	public final void showImage(final LoloFragmentManager fragmentManager, 
			int imageIndex, ArrayList imagePathArray, String url) {
		// Proceeds when a non-empty list or a url is given; with neither it only logs a warning.
		if ((imagePathArray != null && imagePathArray.size() > 0)
				|| !TextUtils.isEmpty(url)) {
			Router router = Router.getInstance();
			Bundle args = new Bundle();
			args.putInt("image_index", imageIndex);
			if (imagePathArray == null) {
				imagePathArray = new ArrayList();
			}
			if (!TextUtils.isEmpty(url)) {
				// The url is appended to the caller's own list when one was passed, so its index
				// is the list's old size.
				imagePathArray.add(url);
			}
			args.putSerializable("image_path_list", imagePathArray);
			fragmentManager.startFragment(router.createIntent(ViewImageFragment.class, args), 300L);
		} else {
			DebugLogger.getInstance().warn(
					"ThumbnailManager",
					"showImage url size = 0");
		}
	}
	
	public final void bindImageClick(final LoloFragmentManager fragmentManager, View v, String userId) {
		v.setOnClickListener(new ProfileClickListener(this, userId, fragmentManager));
	}

	/**
	 * Opens the viewer on url when the view is clicked.
	 */
	public final void bindImagePreview(final LoloFragmentManager fragmentManager, View v, final String url) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Index 0 with a null list gives the viewer a one-element list holding url; an
				// empty url only logs.
				showImage(fragmentManager, 0, null, url);
			}
		});
	}
	
	public final void init(Logger ignore, AuthStateManager authStateManager) {
		// Must run before any profile click, since ProfileClickListener reads userSession.
		this.userSession = authStateManager;
	}
}
