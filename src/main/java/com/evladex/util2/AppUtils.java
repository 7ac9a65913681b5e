/*
 * Static helpers for an Android app: bitmap decoding and saving, keyboard focus, a shared action
 * popup, toasts, storage folders, alerts, and cached device and package facts. The storage helpers
 * chain: getSubDirectory builds on getStorageDirectory, and saveBitmap and copyFile write into its
 * "image" subdirectory. The action popup lives in the package-visible sharedPopup field.
 * CopyClickListener and ConfirmClickListener dismiss it after acting, so showActionPopup must have
 * created it, with a mode other than 0, before those listeners run. The identity and version
 * getters fill static fields on their first successful call and return the cached value after
 * that.
 */
package com.evladex.util2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.R;
import com.evladex.log.DebugLogger;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

@SuppressWarnings("deprecation")
public final class AppUtils {

	/**
	 * Decodes in two passes. A bounds-only pass reads the source size, then a sampled decode loads
	 * a reduced bitmap, which is stretched to exactly reqWidth x reqHeight, so the aspect ratio is
	 * not kept. It returns null when the file can't be decoded or memory runs out, and logs both
	 * cases.
	 */
	public static Bitmap decodeScaledBitmap(String path, int reqWidth,
			int reqHeight) {
		DebugLogger.getInstance().debugFormat("Constant",
				"path: %s, w: %d, h: %d", path, reqWidth, reqHeight);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Bounds-only pass: decodeFile fills outWidth and outHeight without loading pixels.
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opt);
		// 获取宽高
		final int width = opt.outWidth;
		final int height = opt.outHeight;
		final int requiredWidth = reqWidth;
		final int requiredHeight = reqHeight;

		float widthScale = 0;
		float heightScale = 0;
		// 加载width宽高的缩略图
		if (width > requiredWidth || height > requiredHeight) {
			widthScale = (float) width / requiredWidth;
			heightScale = (float) height / requiredHeight;
		}

		opt.inJustDecodeBounds = false;
		// The larger ratio, truncated to an int, picks the subsampling step. For example, a
		// 4000x3000 file with 400x400 requested gives ratios 10 and 7.5, so step 10, which decodes
		// at about 400x300 before the final scaling.
		opt.inSampleSize = (int) Math.max(widthScale, heightScale);
		Bitmap loadedBitmap = null;
		try {
			Bitmap tempBitmap = BitmapFactory.decodeFile(path, opt);
			if (tempBitmap != null) {
				// Always resized to the exact requested size, even when that enlarges the sampled
				// image.
				loadedBitmap = Bitmap.createScaledBitmap(tempBitmap,
						requiredWidth, requiredHeight, true);
			} else {
				DebugLogger.getInstance().warnFormat(
						"can't find image: %s, w: %d, h: %d", path,
						requiredWidth, requiredHeight);
			}
		} catch (OutOfMemoryError e) {
			DebugLogger.getInstance().warnFormat("Constant",
					"out of memory: %s", e);
			e.printStackTrace();
		}
		return loadedBitmap;
	}

	/*
	 * 编辑栏聚焦并将光标移到末尾
	 */
	public static EditText focusEditText(EditText edtInputNickname, Context context) {
		// Moves the caret to the end of the text when the text is spannable.
		CharSequence charSeq = edtInputNickname.getText();
		if (charSeq instanceof Spannable) {
			Spannable spanText = (Spannable) charSeq;
			Selection.setSelection(spanText, charSeq.length());
		}

		// The focusable flags are set first so that the focus requests below can succeed on a view
		// that was not focusable.
		edtInputNickname.setFocusable(true);
		edtInputNickname.setFocusableInTouchMode(true);
		edtInputNickname.requestFocus();
		edtInputNickname.requestFocusFromTouch();

		// Toggles the soft keyboard only while the input manager is active, then asks it to hide
		// from this field's window. The same EditText is returned so calls can chain.
		InputMethodManager mInputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mInputManager.isActive()) {
			mInputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mInputManager.hideSoftInputFromWindow(edtInputNickname.getWindowToken(), 0);
		return edtInputNickname;
	}

	/**
	 * The one action popup for the package. Each showActionPopup call with a nonzero mode replaces
	 * it, and the copy and confirm listeners dismiss it after they run.
	 */
	static PopupWindow sharedPopup;

	/**
	 * Dismisses any earlier popup, then, for a nonzero mode, inflates a new one. Mode 1 shows only
	 * copy, 2 only delete, and 3 copy, forward and delete; other nonzero modes keep the layout's
	 * own visibility. Mode 0 builds nothing and returns the previous, now dismissed popup, or
	 * null. The window is never shown here; the caller shows it.
	 */
	public static PopupWindow showActionPopup(Context context, String text,
			int mode, ConfirmCallback callback) {
		if (sharedPopup != null)
			sharedPopup.dismiss();
		switch (mode) {
		case 0:
			break;
		default:
			LayoutInflater inflater = LayoutInflater.from(context);
			View contentView = inflater.inflate(R.layout.lolo_popup_action,
					null);
			TextView copy = (TextView) contentView.findViewById(R.id.copy);
			TextView forward = (TextView) contentView.findViewById(R.id.forward);
			TextView delete = (TextView) contentView.findViewById(R.id.delete);
			sharedPopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			sharedPopup.setBackgroundDrawable(new BitmapDrawable());
			sharedPopup.setFocusable(true);
			copy.setOnClickListener(new CopyClickListener(context, text));
			switch (mode) {
			case 1: {
				copy.setVisibility(View.VISIBLE);
				forward.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				break;
			}
			case 2: {
				copy.setVisibility(View.GONE);
				forward.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
				break;
			}
			case 3: {
				copy.setVisibility(View.VISIBLE);
				forward.setVisibility(View.VISIBLE);
				delete.setVisibility(View.VISIBLE);
				break;
			}
			}
			// Forward gets no listener here. Delete runs the callback and then dismisses
			// sharedPopup.
			delete.setOnClickListener(new ConfirmClickListener(callback));
			break;
		}
		return sharedPopup;
	}

	public static String getFaceImagePath() {
		return "/faceImage.png";
	}

	/**
	 * Above 1000 it rounds to whole kilometres, otherwise to whole metres: 1499.0 gives "1km",
	 * 1000.0 stays "1000m", and 12.6 gives "13m".
	 */
	public static String formatDistance(float distance) {
		return (distance > 1000) ? Math.round(distance / 1000d) + "km"
				: Math.round(distance) + "m";
	}

	/**
	 * The base address set under "server_url" in the "server" preferences, else debuggable builds
	 * get the first default address. All end with a slash, so relative paths append directly.
	 */
	public static String getServerUrl(Context context) {
		// The preference is read on every call, so a changed override applies to the next request.
		String url = context.getSharedPreferences("server", Context.MODE_PRIVATE).getString("server_url", null);
		if (url != null) return url;
		return isDebuggable(context) ? "http://192.168.1.110:8080/appservice/"
				: "http://service.example/appservice/";
	}

	public static void showToastById(Context context, int resId) {
		showToastById(context, resId, false);
	}

	public static void showToastById(Context context, int resId, boolean longer) {
		// Resolves the string resource and shows it through showToast, which uses the short
		// duration.
		showToast(context, context.getString(resId));
	}

	/**
	 * The file path of a picked image, read from the media store's DATA column; null when the
	 * lookup gives no row or no path.
	 */
	public static String queryImagePath(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// moveToFirst guards against an empty result and the index check against a result
			// without the DATA column. The finally block closes the cursor on every path.
			return cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Writes the bitmap as PNG at quality 100 into the image subdirectory, replacing any file with
	 * the same name. Failures are printed, not thrown, and nothing is returned either way.
	 */
	public static void saveBitmap(Context context, Bitmap fileBitmap,
			String fileNamePath) {
		File dir = new File(getSubDirectory(context, "image"));
		File f = new File(dir, fileNamePath);
		try {
			FileOutputStream fos = new FileOutputStream(f);
			try {
				fileBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				// close sits in finally so the stream is released even when compress or flush
				// throws.
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the file at srcPath into the "image" storage subdirectory under fileName, like
	 * saveBitmap. Errors are only printed.
	 */
	public static void copyFile(Context context, String srcPath, String fileName) {
		File f = new File(getSubDirectory(context, "image"), fileName);
		try {
			FileInputStream fis = new FileInputStream(srcPath);
			try {
				FileOutputStream fos = new FileOutputStream(f);
				try {
					byte[] buffer = new byte[4096];
					int count;
					// Copies in 4 KB chunks. read returns -1 at end of stream and may fill less
					// than the buffer, so only count bytes are written each time.
					while ((count = fis.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
					fos.flush();
				} finally {
					fos.close();
				}
			} finally {
				// The nested finally blocks close the output before the input, each even when the
				// other step fails.
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 系统toast
	 * 
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		// Null or empty text shows no toast.
		if (!TextUtils.isEmpty(text))
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 删除目录下的所有文件
	 * 
	 * @param dir
	 */
	public static void deleteFilesIn(File dir) {
		// Deletes only direct children. File.delete fails on a non-empty directory, so subfolders
		// that still hold files remain, along with their contents.
		if (dir.exists() && dir.isDirectory()) {
			File files[] = dir.listFiles();
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean hideKeyboard(Activity activity) {
		boolean isHide = false;
		// Returns false without touching the keyboard when nothing in the activity has focus;
		// otherwise it returns the input manager's result.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			isHide = imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
		}
		return isHide;
	}

	/**
	 * Hides by the field's window token whether or not the field has focus, and returns the input
	 * manager's answer.
	 */
	public static boolean hideKeyboard(EditText editText) {
		boolean isHide = false;
		Context context = editText.getContext();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		isHide = imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
		return isHide;
	}

	/**
	 * Tests only the length, which must be exactly 11, and that the first character is '1'. A null
	 * argument throws NullPointerException.
	 */
	public static boolean isPhoneNumber(String phoneNumber) {
		return phoneNumber.length() == 11 && "1".charAt(0) == phoneNumber.charAt(0);
	}

	public static String getBgImagePath() {
		return "/bgImage.png";
	}

	/**
	 * Creates only the last folder level with mkdir; getStorageDirectory has already made the
	 * root. File.getPath drops the trailing slash, so the result has none, and callers must join
	 * with a separator or a File.
	 */
	public static String getSubDirectory(Context context, String subName) {
		String dir = getStorageDirectory(context) + "/" + subName + "/";
		File dirFile = new File(dir);
		if (!dirFile.exists())
			dirFile.mkdir();
		return dirFile.getPath();
	}

	// 1: 振动并响铃, 2: 仅振动, 3: 仅响铃
	public static void playAlert(Context context, int mode) {
		Vibrator vibrator = null;
		switch (mode) {
		case 1:
			vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 100, 100, 100, 100 }, -1);
			getAlertPlayer(context).start();
			break;
		case 2:
			vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 100, 100, 100, 100 }, -1);
			break;
		case 3:
			getAlertPlayer(context).start();
			break;
		}
	}

	/**
	 * Requests focus now and shows the keyboard 300 ms later. Each call creates its own Timer,
	 * whose background thread runs the task once.
	 */
	public static void focusAndShowKeyboardDelayed(EditText editText) {
		Timer timer = new Timer();
		editText.requestFocus();
		ShowKeyboardTask task = new ShowKeyboardTask(editText);
		timer.schedule(task, 300);
	}

	/**
	 * True when the installed app carries the debuggable flag; getServerUrl uses this to choose
	 * its fallback address.
	 */
	public static boolean isDebuggable(Context context) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		int oldFlags = appinfo.flags;
		context.getApplicationInfo();
		return (0 != (oldFlags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	private static String subscriberId;
	private static String phoneNumber;
	private static String deviceId;
	private static String channelInfo;
	/**
	 * versionName and versionCode are volatile, so a value cached on one thread is seen by the
	 * others. -1 marks versionCode as not yet read.
	 */
	private volatile static String versionName;
	private volatile static int versionCode = -1;
	private static String osVersion;
	private static MediaPlayer alertPlayer;
	/**
	 * Starts empty so that getRegistrationId fetches on the first call.
	 */
	private static String registrationId = "";

	/**
	 * Caches "Android " plus the release string on first success. With no release string it
	 * returns "" and tries again on the next call.
	 */
	public static String getOsVersion() {
		if (osVersion != null) {
			return osVersion;
		} else if (Build.VERSION.RELEASE != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("Android").append(" ")
					.append(Build.VERSION.RELEASE);
			osVersion = builder.toString();
			return osVersion;
		} else {
			return "";
		}
	}

	/**
	 * Uses the Android/data/<package> folder on external storage when it is mounted, otherwise the
	 * app's internal files folder. The result always ends with a slash, and the folder is created
	 * with all parents if missing.
	 */
	public static String getStorageDirectory(Context context) {
		String dir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + "Android" + "/" + "data" + "/"
					+ context.getPackageName();
		} else {
			dir = context.getFilesDir().getAbsolutePath() + "/";
		}

		if (!dir.endsWith("/")) {
			dir += "/";
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return dir;
	}

	/**
	 * Returns a handle for a file named LoLo plus the current time in milliseconds plus .png, in a
	 * LoLo folder at the external storage root. Only the folder is created, not the file.
	 */
	public static File createPhotoFile() {
		File rootPath = Environment.getExternalStorageDirectory();
		File dstDir = new File(rootPath, "LoLo");
		if (!dstDir.exists()) {
			dstDir.mkdir();
		}

		String timeStamp = "LoLo" + System.currentTimeMillis();
		String imageFileName = timeStamp + ".png";
		File imageFile = new File(dstDir, imageFileName);

		return imageFile;
	}

	/**
	 * Asks the registrar only while the cached id is null or empty, so an empty answer is
	 * requested again on the next call.
	 */
	public static String getRegistrationId(Context context) {
		if (registrationId == null || registrationId.length() == 0) {
			registrationId = UmengRegistrar.getRegistrationId(context);
		}
		return registrationId;
	}

	/**
	 * A missing id is cached as the marker "IMSI_NULL". With a null context and nothing read yet,
	 * that marker is returned without a lookup.
	 */
	public static String getSubscriberId(Context context) {
		if (subscriberId == null || subscriberId.equals("")) {
			if (context != null) {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				subscriberId = telephonyManager.getSubscriberId();
			}
			if (subscriberId == null) {
				subscriberId = "IMSI_NULL";
			}
		}
		return subscriberId;
	}

	/**
	 * A null line number is cached as "", so later calls never query again.
	 */
	public static String getPhoneNumber(Context context) {
		if (phoneNumber != null) {
			return phoneNumber;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = telephonyManager.getLine1Number();
			if (phoneNumber == null) {
				phoneNumber = "";
			}
			return phoneNumber;
		}
	}

	/**
	 * Builds "version V<name> channel <value>" once, taking the value from the channel meta-data
	 * entry. If the package lookup fails, the cached text ends after "channel ".
	 */
	public static String getChannelInfo(Context context) {
		if (channelInfo != null) {
			return channelInfo;
		} else {
			String version = getVersionName(context);
			channelInfo = "version " + version + " channel ";
			ApplicationInfo appInfo = null;
			try {
				appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				String umeng_channel = appInfo.metaData.getString("UMENG_CHANNEL");
				channelInfo = channelInfo + umeng_channel;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return channelInfo;
		}
	}

	/**
	 * Prefixes "V" and caches only the raw name. If the lookup fails the field stays null and is
	 * looked up again on the next call.
	 */
	public static String getVersionName(Context context) {
		if (versionName != null) {
			return "V" + versionName;
		} else {
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			return "V" + versionName;
		}
	}

	/**
	 * -1 is the unread marker, so a failed lookup returns -1 and is retried on the next call.
	 */
	public static int getVersionCode(Context context) {
		if (versionCode != -1) {
			return versionCode;
		} else {
			try {
				versionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}

			return versionCode;
		}
	}

	public static String getDeviceId(Context context) {
		if (deviceId != null) {
			return deviceId;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Same caching as getPhoneNumber: a null id becomes "" and is kept.
			deviceId = telephonyManager.getDeviceId();
			if (deviceId == null) {
				deviceId = "";
			}
			return deviceId;
		}
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Creates the shared player once, points it at the default notification sound and prepares it
	 * only when the notification stream volume is nonzero. Exceptions from these steps are
	 * printed, and the player is returned anyway.
	 */
	private static MediaPlayer getAlertPlayer(Context context) {
		if (alertPlayer == null) {
			alertPlayer = new MediaPlayer();
		}
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		try {
			alertPlayer.setDataSource(context, alert);
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				alertPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				alertPlayer.setLooping(false);
				alertPlayer.prepare();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return alertPlayer;
	}
}
