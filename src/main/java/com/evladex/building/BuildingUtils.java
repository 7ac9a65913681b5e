/*
 * Static helpers for building types and ids. Each type code maps to a cached default background
 * bitmap, an icon or a numeric index, and area ids get an "AREA_" prefix. A shared Handler drives
 * an elapsed-time display: startTimer resets the shared counter and posts an ElapsedTimeUpdater,
 * which advances elapsedSeconds and reposts itself on the same handler every second.
 */
package com.evladex.building;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.image.BitmapUtils;
import com.evladex.log.DebugLogger;
import com.evladex.util2.CityCoordinates;
import com.evladex.R;

public final class BuildingUtils implements CityCoordinates {
	/**
	 * Both fields are package-visible so ElapsedTimeUpdater can repost and update the counter, and
	 * every timer shares them. The no-argument Handler binds to the looper of the thread that
	 * first initialises this class.
	 */
	static Handler handler = new Handler();
	static long elapsedSeconds = 0L;
	private static Runnable timerTask;

	/**
	 * Each bitmap is loaded from assets on first request and reused for later calls; the area
	 * bitmap serves empty, A001 and unrecognised types alike.
	 */
	private static volatile Bitmap homeBackground = null;
	private static volatile Bitmap workBackground = null;
	private static volatile Bitmap schoolBackground = null;
	private static volatile Bitmap areaBackground = null;

	public static Bitmap getBackgroundBitmap(Context context, String buildingType) {
		Bitmap backgroundBitmap = null;

		if (TextUtils.isEmpty(buildingType)) {
			if (areaBackground == null)
				areaBackground = BitmapUtils.loadAssetBitmap(context,
						"defaultbackground/background_area.png");
			backgroundBitmap = areaBackground;
		} else if (buildingType.equals("C001")) {
			if (homeBackground == null)
				homeBackground = BitmapUtils.loadAssetBitmap(context,
						"defaultbackground/background_home.png");
			backgroundBitmap = homeBackground;

		} else if (buildingType.equals("O001")) {
			if (workBackground == null)
				workBackground = BitmapUtils.loadAssetBitmap(context,
						"defaultbackground/background_work.png");
			backgroundBitmap = workBackground;

		} else if (buildingType.equals("S001")) {
			if (schoolBackground == null)
				schoolBackground = BitmapUtils.loadAssetBitmap(context,
						"defaultbackground/background_school.png");
			backgroundBitmap = schoolBackground;

		} else if (buildingType.equals("A001")) {
			if (areaBackground == null)
				areaBackground = BitmapUtils.loadAssetBitmap(context,
						"defaultbackground/background_area.png");
			backgroundBitmap = areaBackground;

		} else {
			if (areaBackground == null)
				areaBackground = BitmapUtils.loadAssetBitmap(context,
						"defaultbackground/background_area.png");
			backgroundBitmap = areaBackground;

		}

		return backgroundBitmap;
	}

	/**
	 * Example: ("123", "A001") gives "AREA_123", ("AREA_123", "A001") stays unchanged, ("123",
	 * "C001") passes through, and an empty id or type is logged and gives null.
	 */
	public static String normalizeBuildingId(String buildingId,
			String buildingType) {
		String id;
		if (!TextUtils.isEmpty(buildingId) && !TextUtils.isEmpty(buildingType)) {
			id = buildingId;
			if ("A001".equals(buildingType)) {
				id = buildingId;
				if (!buildingId.startsWith("AREA_")) {
					id = "AREA_" + id;
				}
			}
		} else {
			DebugLogger.getInstance().errorFormat(
					"BuildingUtils",
					"id: %s or buildingType: %s is null!",
					new Object[] { buildingId, buildingType });
			id = null;
		}

		return id;
	}
	/**
	 * Codes 1 to 3 match getBuildingTypeIndex; any other code, including 0, leaves the icon's
	 * current image in place.
	 */
	public static void setBuildingIcon(int buildingType, ImageView icon) {
		
	switch (buildingType)
	{
		case 1:
			icon.setImageResource(R.drawable.icon_my_home);
			return;
		case 2:
			icon.setImageResource(R.drawable.icon_my_work);
			return;
		case 3:
			icon.setImageResource(R.drawable.icon_my_school);
			return;
	
		default:
			return;
	}
	}

	
	
	public static void startTimer(boolean isPause, long resumeTime,
			TextView hourTextView, TextView minuteTextView,
			TextView secondTextView) {
		// Removing the old runnable keeps a single updater posting. elapsedSeconds starts at zero
		// for a fresh timer, or at resumeTime when resuming.
		handler.removeCallbacks(timerTask);
		// When resuming with resumeTime 60, the first tick runs at once and shows 00:01:01,
		// because the updater increments before it displays.
		elapsedSeconds = isPause ? resumeTime : 0L;
		// The views are passed as hours, seconds, minutes to match the constructor's parameter
		// order.
		timerTask = new ElapsedTimeUpdater(hourTextView, secondTextView,
				minuteTextView);
		handler.postDelayed(timerTask, 0L);
	}

	public static boolean isAreaId(String buildingId) {
		boolean isAreaId;
		// A null id is not an area id.
		if (buildingId != null && buildingId.startsWith("AREA_"))
			isAreaId = true;
		else
			isAreaId = false;

		return isAreaId;
	}

	public static boolean isHomeType(String buildingType) {
		boolean isHomeType;
		if ("C001".equals(buildingType))
			isHomeType = true;
		else
			isHomeType = false;

		return isHomeType;
	}

	/**
	 * Returns 1 for C001, 2 for O001, 3 for S001 and 0 for any other type.
	 */
	public static int getBuildingTypeIndex(String buildingType) {
		int buildingTypeIndex;
		// buildingType must not be null, since equals is called on it.
		if (buildingType.equals("C001"))
			buildingTypeIndex = 1;
		else if (buildingType.equals("O001"))
			buildingTypeIndex = 2;
		else if (buildingType.equals("S001"))
			buildingTypeIndex = 3;
		else
			buildingTypeIndex = 0;

		return buildingTypeIndex;
	}
}
