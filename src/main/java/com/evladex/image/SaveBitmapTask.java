/*
 * Background job behind BitmapUtils.saveBitmapAsync. doInBackground writes the bitmap as a
 * quality-100 JPEG to a new photo file and asks the media scanner to index it. onSuccess passes
 * the Boolean result to the SaveCallback, if one was given.
 */
package com.evladex.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.util2.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveBitmapTask extends BackgroundTask {

	private Bitmap bitmap;
	private Context context;
	private SaveCallback callback;

	SaveBitmapTask(Bitmap bitmap, Context context, SaveCallback callback) {
		super();
		this.bitmap = bitmap;
		this.context = context;
		this.callback = callback;
	}

	private Boolean saveToFile() {
		Boolean success = false;
		File photoFile = AppUtils.createPhotoFile();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(photoFile);
			// compress reports failure by returning false, so that is turned into an exception to
			// reach the failure path.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				throw new IOException("Bitmap compression failed");
			}
			fos.flush();
			fos.close();
			String photoPath = photoFile.getPath();
			// The scan is requested only after the stream is closed, so the file is complete on
			// disk.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));
			success = true;
		} catch (Exception e) {
			// Any failure, including a null photo file, gives false; the stream is closed if it
			// was opened.
			success = false;
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
		}
		return success;
	}

	@Override
	public final Object doInBackground() { return saveToFile(); }

	@Override
	public final void onSuccess(Object result) {
		if (callback != null) {
			callback.onCallBack((Boolean) result);
		}
	}
}
