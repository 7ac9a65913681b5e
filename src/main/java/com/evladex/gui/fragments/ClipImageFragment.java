/*
 * Lets the user pick a crop region from an image whose file path comes in the fragment arguments,
 * and saves the clipped result. onCreateView sizes a ClipImageLayout mask from the screen height.
 * It then chooses between profile mode (choose types 3–5, one fixed mask size) and background mode
 * (four selectable sizes), and loads, rotates and shows the bitmap. Confirming pops two back-stack
 * entries and posts SaveClippedImageTask to the DbOperationManager handler. That task writes the
 * clipped bitmap to the background or face image path and broadcasts the saved path through the
 * contents manager, under a key chosen by the choose type.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.gui.widgets.ClipImageLayout;
import com.evladex.image.BitmapUtils;
import com.evladex.util2.AppUtils;

public class ClipImageFragment extends BaseFragment implements View.OnClickListener{
	private static final String LOG_TAG = "ClipImageFragment";
	
	ClipImageLayout mClipImageLayout;
	ImageView mImageViewComfirm;
	/**
	 * True in background mode and false for choose types 3, 4 and 5; it decides which file path
	 * SaveClippedImageTask writes to.
	 */
	boolean mIsClipBackgorund;
	/**
	 * Read from the arguments and 0 when there are none. Types 3, 4 and 5 mean profile mode, and
	 * types 1–5 each map to an update key in SaveClippedImageTask.onSuccess; any other value saves
	 * the image but notifies nothing.
	 */
	int mChooseFromType;
	private String mPicturePath;
	DbOperationManager mContentDatabaseManager;
	private ImageView mImageViewCancel;
	private LinearLayout mLinearLayoutChange;
	/**
	 * Mask radii for the four size buttons, computed in onCreateView; with a 930-pixel half height
	 * they come to 233, 532, 665 and 775, so mMax is the smallest.
	 */
	private int mMax;
	private int mLarge;
	private int mMiddle;
	private int mSmall;
	private TextView mLargeTextView;
	private TextView mMiddleTextView;
	private TextView mSmallTextView;
	private TextView mMaxTextView;
	/**
	 * Built at construction while the four fields are still null; onCreateView fills the entries
	 * by index, not through these fields.
	 */
	private TextView [] mTextViews={mMaxTextView,mLargeTextView,mMiddleTextView,mSmallTextView};
	/**
	 * View ids in the same order as mTextViews and mResources, from index 0 for max to 3 for
	 * small; onClick passes these indexes to setState.
	 */
	private int [] mIds={R.id.tv_max,R.id.tv_large,R.id.tv_middle,R.id.tv_small};
	private int[] mResources ={R.drawable.bg_shaper_authchoose_maximum_selected,R.drawable.bg_shaper_authchoose_large_selected,R.drawable.bg_shaper_authchoose_large_selected,R.drawable.bg_shaper_authchoose_small_selected};
	private int mProfileHeight;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContentDatabaseManager = DbOperationManager.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mChooseFromType = bundle.getInt("bundle_choose_building_background_type");
			mPicturePath = bundle.getString("bundle_clip_image");
		}
	}
	/**
	 * Clears every size button to a white background, then gives the button at position its
	 * selected drawable. Requires onCreateView to have filled mTextViews, and position must be
	 * 0–3.
	 */
	private void setState(int position){
		for (int i=0;i<mTextViews.length;i++) {
			mTextViews[i].setBackgroundColor(mApplication.getResources().getColor(R.color.white));
		}
		mTextViews[position].setBackgroundResource(mResources[position]);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_clip_image, null);
		
		
		mClipImageLayout = (ClipImageLayout) v
				.findViewById(R.id.id_clipImageLayout);
		mImageViewCancel = (ImageView)v.findViewById(R.id.iv_Cancel);
		mImageViewComfirm = (ImageView)v.findViewById(R.id.iv_Comfirm);
		// Mask sizes are derived from the visible height below the status bar
		Rect rect = new Rect();
		mMapActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		  // The top of the visible frame is taken as the status bar height.
		  int statusBarHeight = rect.top;
		  // Usable height below the status bar, e.g. 1920 − 60 = 1860 pixels.
		  int contentViewTop = mApplication.getResources().getDisplayMetrics().heightPixels - statusBarHeight;
		  int LayoutWidth = mApplication.getResources().getDisplayMetrics().widthPixels;
		  // Half the usable height; integer division truncates, so with 930 the radii are mMax =
		  // 930 − 697 = 233, mLarge = 930 − 398 = 532, mMiddle = 930 − 265 = 665 and mSmall = 930
		  // − 155 = 775.
		  int result =  contentViewTop/2;
		  mMax = result-(result*6/8);
		  mLarge = result-(result*3/7);
		   mMiddle = result-(result*2/7);
		   mSmall = result-(result*1/6);
		   // Profile mask radius is half of what remains after the screen width and 40 pixels,
		   // e.g. (1860 − 1080 − 40) / 2 = 370.
		   mProfileHeight = (contentViewTop-LayoutWidth-40)/2;
		
		
		mLinearLayoutChange = (LinearLayout)v.findViewById(R.id.ll_Change);
		 // Fills mTextViews by index from mIds and routes their clicks to this fragment's onClick.
		 for (int j=0;j<mIds.length;j++) {
			 mTextViews[j] = (TextView)v.findViewById(mIds[j]);
			 mTextViews[j].setOnClickListener(this);
		 }
		// Choose types 3, 4 and 5 use the fixed profile mask and hide the size picker; every other
		// type, including 0 when no arguments were given, starts background mode at mMax.
		if (mChooseFromType == 3
				|| mChooseFromType == 4
				|| mChooseFromType == 5) {
			mIsClipBackgorund = false;
			mClipImageLayout.setMaskRadius(mProfileHeight);
			//非背景不需要改变的
			mLinearLayoutChange.setVisibility(View.GONE);
		} else {
			mIsClipBackgorund = true;
			//显示选择切图大小
		  mClipImageLayout.setMaskRadius(mMax);
			mLinearLayoutChange.setVisibility(View.VISIBLE);
		}

		// An empty path leaves the layout without a source bitmap; a failed load pops the fragment
		// and shows a toast.
		if (!TextUtils.isEmpty(mPicturePath)) {
			Bitmap bitmap = BitmapUtils.loadScaledBitmap(mPicturePath);
			if (bitmap != null) {
				// Rotate the image according to the instruction in exif
				int rotation = BitmapUtils.readExifRotation(mPicturePath);
				// Rotation is applied only when exif reports a non-zero angle.
				if (rotation != 0) {
					bitmap = BitmapUtils.rotateBitmap(rotation, bitmap);
				}
				mClipImageLayout.setSourceBitmap(bitmap);
			} else {
				mFragmentManager.back();
				AppUtils.showToastById(mApplication, R.string.toast_cannot_load_image);
			}
		}
		mImageViewCancel.setOnClickListener(new CancelClickListener(this));
		
		mImageViewComfirm.setOnClickListener(new ConfirmClickListener(this));
		
		
		return v;
	}

	/**
	 * No network data is requested for this screen.
	 */
	@Override
	protected void startNetRequest() {
	}
	
	@Override
	public void onClick(View view) {
		// Each size button sets its radius and highlights its own index, which follows the mIds
		// order.
		switch (view.getId()) {
		case R.id.tv_max:
			mClipImageLayout.setMaskRadius(mMax);
			setState(0);
			break;
		case R.id.tv_large:
			mClipImageLayout.setMaskRadius(mLarge);
			setState(1);
			break;
		case R.id.tv_middle:
			mClipImageLayout.setMaskRadius(mMiddle);
			setState(2);
			break;
		case R.id.tv_small:
			mClipImageLayout.setMaskRadius(mSmall);
			setState(3);
			break;
			
		default:
			break;
		}
	}
	
	static class CancelClickListener implements View.OnClickListener {
		final ClipImageFragment fragment;

		CancelClickListener(ClipImageFragment clipImageFragment) {
			fragment = clipImageFragment;
		}

		@Override
		public void onClick(View view) {
			// Pops this fragment without saving anything.
			fragment.mFragmentManager.back();
		}
	}

	static class ConfirmClickListener implements View.OnClickListener {
		final ClipImageFragment fragment;

		ConfirmClickListener(ClipImageFragment clipImageFragment) {
			fragment = clipImageFragment;
		}

		@Override
		public void onClick(View view) {
			// Disabled so a second tap cannot post another save before the fragment is popped.
			fragment.mImageViewComfirm.setClickable(false);
			// Two back calls leave both this fragment and the one beneath it; the save then runs
			// on the DbOperationManager handler, still reading this fragment's fields through the
			// listener.
			fragment.mFragmentManager.back();
			fragment.mFragmentManager.back();
			fragment.mContentDatabaseManager.getHandler().post(new SaveClippedImageTask(this));
		}
	}

	/**
	 * Reaches the fragment through the confirm listener, so the fragment's clip layout and flags
	 * must keep their state after it has been popped.
	 */
	static class SaveClippedImageTask extends BackgroundTask {
		final ConfirmClickListener listener;

		SaveClippedImageTask(ConfirmClickListener clickListener) {
			listener = clickListener;
		}

		@Override
		public String doInBackground() {
			String s;
			// The destination depends on mIsClipBackgorund; the returned string is the image
			// subdirectory followed by the same relative path just saved.
			Bitmap bitmap = listener.fragment.mClipImageLayout.getClippedBitmap();
			if(listener.fragment.mIsClipBackgorund) {
				AppUtils.saveBitmap(listener.fragment.mMapActivity, bitmap, AppUtils.getBgImagePath());
				s = (new StringBuilder()).append(AppUtils.getSubDirectory(listener.fragment.mMapActivity, "image")).append(AppUtils.getBgImagePath()).toString();
			} else {
				AppUtils.saveBitmap(listener.fragment.mMapActivity, bitmap, AppUtils.getFaceImagePath());
				s = (new StringBuilder()).append(AppUtils.getSubDirectory(listener.fragment.mMapActivity, "image")).append(AppUtils.getFaceImagePath()).toString();
			}
			return s;
		}

		@Override
		public void onSuccess(Object result) {
			// Casts the background result to String and delegates to the typed overload.
			onSuccess((String)result);
		}

		public void onSuccess(String s) {
			listener.fragment.mLog.debugFormat("ClipImageFragment", "clip iamge path = %s", s);
			// A non-empty path is broadcast under a key picked by choose type, with types 3 and 4
			// sharing the profile-image key; an empty path shows the failure toast instead.
			if(!TextUtils.isEmpty(s)) {
				switch(listener.fragment.mChooseFromType) {
					case 1:
						listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_choose_building_background_home", s);
						break;
					case 2:
						listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_choose_building_background", s);
						
						break;
					case 3:
						listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_choose_profile_image", s);
						break;
					case 4:
						listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_choose_profile_image", s);
						break;
					case 5:
						listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_update_profile", s);

					break;
				}
			} else {
				AppUtils.showToastById(listener.fragment.mApplication, R.string.toast_message_fail_modify_building_background, true);
			}
		}
	}
}
