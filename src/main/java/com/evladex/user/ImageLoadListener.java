package com.evladex.user;

import android.widget.ImageView;

import com.evladex.callback.ErrorListener;

/**
 * General Image Loader Listener
 * 
 * 
 */
public interface ImageLoadListener extends ErrorListener {

	/**
	 * callback to indicate the result
	 * 
	 * @param imgUrl
	 *            - URL of the image
	 * @param viewContainer
	 *            - Image View
	 */
	void onSuccess(String imgUrl, ImageView viewContainer, boolean isImmediate,
			boolean useDefault, boolean isLocal);

}
