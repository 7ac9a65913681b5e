/*
 * Second registration step: gathers a profile image, gender, age, horoscope, zodiac and career,
 * then forwards them with the incoming arguments to Register3Fragment. The four list-style
 * selections share this fragment as their click listener. Their option arrays are kept in
 * mSelectionValues, keyed by view id, and onClick opens a ListDialog built from that array. The
 * profile image and the career come back from other screens through content-update listeners
 * registered in onAttach, each tied to its own key. onNextClick validates the fields in a fixed
 * order and shows the message for the first one that is missing.
 */
package com.evladex.gui.fragments;

import com.evladex.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evladex.content.ContentUpdateListener;
import com.evladex.gui.widgets.ListDialog;
import com.evladex.gui.widgets.DialogItemClickListener;
import com.evladex.gui.widgets.OnSelectionClickListener;
import com.evladex.gui.widgets.SelectionView;
import com.evladex.image.BitmapUtils;
import com.evladex.util2.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Register2Fragment extends AuthBaseFragment implements OnSelectionClickListener{
	
	private final static String LOG_TAG = "Register2Fragment";
	
	ImageView mSelectIcon;
	private ImageView mUpdateProfile;
	
	private SelectionView mUserAge;
	private SelectionView mUserHoroscope;
	private SelectionView mUserZodiac;
	private SelectionView mUserGender;

	SelectionView mUserCareer;

	String mProfileUrl;
	
	/**
	 * Maps a SelectionView's id to the string array offered for it. Career is not in the map
	 * because it opens its own screen.
	 */
	Map mSelectionValues = new HashMap();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_register_2, null);
		initUI(v);
		return v;
	}
	
	@Override
	protected void initUI(View v) {
		super.initUI(v);
		mSelectIcon = (ImageView) v.findViewById(R.id.relate_head_icon);
		mUpdateProfile = (ImageView) v.findViewById(R.id.relate_update_head_img);
		
		// The icon and the update image share one listener, so both open the picture chooser.
		mSelectIcon.setOnClickListener(mProfileClickListener);
		mUpdateProfile.setOnClickListener(mProfileClickListener);
		
		mUserAge = (SelectionView) v.findViewById(R.id.relate_age);
		mUserAge.setSelectionListener(this);
		String[] ageList = getResources().getStringArray(R.array.age);
		mSelectionValues.put(mUserAge.getId(), ageList);
		
		mUserGender = (SelectionView) v.findViewById(R.id.gender);
		mUserGender.setSelectionListener(this);
		String[] genderList = getResources().getStringArray(R.array.gender);
		mSelectionValues.put(mUserGender.getId(), genderList);
		
		mUserHoroscope = (SelectionView) v.findViewById(R.id.horoscope);
		mUserHoroscope.setSelectionListener(this);
		String[] horoscopeList = getResources().getStringArray(R.array.horoscope);
		mSelectionValues.put(mUserHoroscope.getId(), horoscopeList);
		
		mUserZodiac = (SelectionView) v.findViewById(R.id.zodiac);
		mUserZodiac.setSelectionListener(this);
		String[] zodiacList = getResources().getStringArray(R.array.zodiac);
		mSelectionValues.put(mUserZodiac.getId(), zodiacList);
		
		mUserCareer = (SelectionView) v.findViewById(R.id.career);
		mUserCareer.setSelectionListener(new OnSelectionClickListener() {
			
			@Override
			public void onClick(View v) {
				mFragmentManager.startFragment(mIntentHelper.createIntent(CareerFragment.class, null), 300);
			}
		});

        mNextButton.setText(R.string.common_next);
		
	}
	
	private View.OnClickListener mProfileClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
	    	Bundle bundle = new Bundle();
	    	bundle.putInt("bundle_choose_picture_type", 1);
	    	bundle.putInt("bundle_choose_building_background_type", 4);
			mFragmentManager.startFragment(mIntentHelper.createIntent(ChooseProfileFragment.class, bundle), 300);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		registerOnContentUpdateListener(new ContentUpdateListener() {
			
			@Override
			public boolean isActive() {
				return mIsActive;
			}
			
			@Override
			public String getKey() {
				return "content_updated_type_choose_profile_image";
			}
			
			@Override
			public void onContentUpdated(List contents) {
                mLog.debugFormat(LOG_TAG, "onContentUpdated: %s", contents);

                // Expects the first list element to be an Object[] whose first item is the image
                // path as a String; any other shape is ignored.
                if (contents != null && contents.size() > 0 && ((Object[]) contents.get(0))[0] instanceof String) {
                    mLog.debugFormat(LOG_TAG, "profileImageUrl: %s", mProfileUrl);
                    mProfileUrl = (String)((Object[])contents.get(0))[0];
                    Bitmap bitmap = null;
                    // Values in the app's storage directory are decoded as files, scaled to the profile
                    // size. Anything else is read as a bundled image under "head/".
                    if (mProfileUrl.contains(AppUtils.getStorageDirectory(mMapActivity))) {
                        int size = getResources().getDimensionPixelSize(R.dimen.setting_profile_size);
                        int edge = getResources().getDimensionPixelSize(R.dimen.setting_profile_padding);
                        bitmap = AppUtils.decodeScaledBitmap(mProfileUrl, size, edge);
                    } else {
                        bitmap = BitmapUtils.loadAssetBitmap(mMapActivity, "head/" + mProfileUrl);
                    }
                    // A null bitmap leaves the icon as it was.
                    if (bitmap != null) {

                        mLog.debugFormat(LOG_TAG, "bitmap to set: %s", bitmap);
                        mSelectIcon.setImageBitmap(BitmapUtils.toCircle(bitmap));
                    }
                }
			}
		});
		
		registerOnContentUpdateListener(new ContentUpdateListener() {
			
			@Override
			public boolean isActive() {
				return mIsActive;
			}
			
			@Override
			public String getKey() {
				return "content_updated_type_updated_favourite_state";
			}
			
			@Override
			public void onContentUpdated(List contents) {
                // The first element's first item is shown as the career text after conversion with
                // String.valueOf.
                if (contents != null && contents.size() > 0) {
                    mUserCareer.setValueText(String.valueOf(((Object[]) contents.get(0))[0]));
                }
			}
		});
	}
	
	@Override
	public void onClick(final View v) {
		mLog.debug(LOG_TAG, "onClick.called");
		// Views with no entry in the map, such as career, open no dialog.
		String[] selectList = (String[]) mSelectionValues.get(v.getId());
		if (selectList != null) {
			ListDialog dialog = new ListDialog(mMapActivity);
			dialog.setItems(selectList, new DialogItemClickListener() {

				@Override
				public void onDialogItemClick(int position) {
					// Stores position + 1, so picking the first age stores 1. A stored choice is
					// therefore never 0, the value onNextClick treats as "not chosen".
					if (v instanceof SelectionView) {
						((SelectionView) v)
								.setValueText(((String[]) mSelectionValues
										.get(v.getId()))[position]);
						((SelectionView) v).setSelectedValue(position + 1);
					}
				}
			});
			dialog.show();
		}
	}
	
	@Override
	protected void onNextClick(View v) {
		int age = mUserAge.getSelectedValue();
		int horoscope = mUserHoroscope.getSelectedValue();
		int gender = mUserGender.getSelectedValue();
		int zodiac = mUserZodiac.getSelectedValue();
		String career = mUserCareer.getValue();
		
		// The checks run in this order and only the first failure shows a toast; horoscope and
		// zodiac are not required.
		if(TextUtils.isEmpty(mProfileUrl)){
			AppUtils.showToastById(mApplication, R.string.user_profile_empty);
		} else if(gender == 0){
			AppUtils.showToastById(mApplication, R.string.gender_empty);
		} else if(age == 0){
			AppUtils.showToastById(mApplication, R.string.age_empty);
		} else if(TextUtils.isEmpty(career)){
			AppUtils.showToastById(mApplication, R.string.career_empty);
		} else {
			Bundle args = new Bundle();
			args.putInt("age", age);
			args.putInt("horoscope", horoscope);
			args.putInt("gender", gender);
			args.putInt("zodiac", zodiac);
			args.putString("profile_uri", mProfileUrl);
			args.putString("career", career);
			// Carries every argument this fragment received into the next bundle; any matching key
			// there replaces the value set above.
			args.putAll(getArguments());
			mFragmentManager.startFragment(
					mIntentHelper.createIntent(Register3Fragment.class, args), 300);
		}
	}

}
