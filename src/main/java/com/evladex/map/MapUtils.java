/*
 * Static helpers for the map module. The server URLs can be rebased from a stored preference, the
 * data directory is chosen on external or internal storage, bitmaps are flattened into
 * engine-ready RGBA bytes, and the app's debuggable flag is read. MapController and
 * LoadRequestController read these values when they run, so useServer must run before requests are
 * built.
 */
package com.evladex.map;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;

final class MapUtils {
	/**
	 * These URLs are mutable and shared; useServer replaces both with URLs rooted at the
	 * configured host.
	 */
	public static String onlineUrl = "http://service.mapdata.example/mapservice/map/online/";
	public static String downloadUrl = "http://www.mapdata.example/download/";

	/**
	 * With the server base URL set (the "server_url" setting that AppUtils.getServerUrl reads),
	 * map data and themes come from the same host.
	 */
	public static void useServer(final Context ctx) {
		final String url = ctx.getSharedPreferences("server", Context.MODE_PRIVATE).getString("server_url", null);
		if (url == null) return;
		final String root = url.substring(0, url.indexOf('/', url.indexOf("//") + 2) + 1);
		onlineUrl = root + "mapservice/map/online/";
		downloadUrl = root + "download/";
	}

	public static String getMapDataPath(final Context ctx) {
		String dataCacheDir = "";
		final String state = Environment.getExternalStorageState();
		// When external storage is mounted, data goes under the package's Android/data folder;
		// otherwise it goes under the app's internal files directory.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			dataCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Android/data/" + ctx.getPackageName();

		} else {
			dataCacheDir = ctx.getFilesDir().getAbsolutePath() + "/";
		}
		// A trailing slash is added so that "loloMap" is appended as a child folder.
		if (!dataCacheDir.endsWith("/")) {
			dataCacheDir += "/";
		}
		final File dir = new File(dataCacheDir);
		if (!dir.exists()) {
			// Only the parent directory is created here; the "loloMap" folder itself is not made.
			dir.mkdirs();
		}

		dataCacheDir += "loloMap";

		return dataCacheDir;
	}

	public static byte[] bitmapToBytes(Bitmap bmp) {
		byte[] bitmapdata = null;
		if (bmp != null) {
			int w = bmp.getWidth();
			int h = bmp.getHeight();

			// The shift by 2 multiplies by 4, one byte each for R, G, B and A, so a 2x3 bitmap
			// needs 24 bytes.
			bitmapdata = new byte[w * h << 2];
			int index = 0;
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					int pixel = bmp.getPixel(j, i);

					// Pixels are written row by row, left to right, in R, G, B, A order.
					bitmapdata[index++] = (byte) Color.red(pixel);
					bitmapdata[index++] = (byte) Color.green(pixel);
					bitmapdata[index++] = (byte) Color.blue(pixel);
					bitmapdata[index++] = (byte) Color.alpha(pixel);
				}
			}
		}
		// A null bitmap gives null.
		return bitmapdata;
	}

	public static boolean isDebuggable(Context ctx) {
		boolean debuggable = false;
		ApplicationInfo appinfo = ctx.getApplicationInfo();
		debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		return debuggable;
	}
}
