/*
 * Builds a page that lists user levels and the ways of earning experience, using only four string
 * arrays from the app resources and making no network request. Each list pairs a name array with a
 * value array by index and fills one two-text row per name with the same row layout. A value array
 * shorter than its name array throws ArrayIndexOutOfBoundsException while the view is built. Extra
 * values are ignored.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.TitleView;

public class LevelRuleFragment extends BaseFragment {

	private PullToRefreshLayout mRefreshLoadLayout;
	
	///////////////////////////////// levels
	private String mLevels[], mLevelExperiences[];

	///////////////// Experiences Earning
	private String mExperiencesEarning[], mExperiencesEarningValues[];

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// title
		TitleView title = new TitleView(mApplication);
		// The title's tip button reads "done" and only goes back; nothing on this page is edited.
		title.setTitle(R.string.level_system);
		title.setTipText(getString(R.string.common_done));
		title.setClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFragmentManager.back();
			}
		});

		View content = inflater.inflate(R.layout.fragment_level_rule, null);

		///////////////////////////////////获取数据
		mLevels = mMapActivity.getResources().getStringArray(R.array.user_level_define);
		mLevelExperiences = mMapActivity.getResources().getStringArray(
				R.array.user_level_experience);
		mExperiencesEarning = mMapActivity.getResources().getStringArray(
				R.array.experience_earning_way);
		mExperiencesEarningValues = mMapActivity.getResources().getStringArray(
				R.array.experience_earning_unit);
		
		////////////////////////////////////////////// 等级系统
		ViewGroup levels = (ViewGroup) content.findViewById(R.id.level_list);
		// Rows are added in array order, so the level order on screen follows the order of the
		// user_level_define resource.
		for(int i=0; i<mLevels.length; i++) {
			ViewGroup item = (ViewGroup) inflater.inflate(R.layout.widget_experience_earning_text_item, null);
			((TextView)item.findViewById(R.id.txt_exp_way)).setText(mLevels[i]);
			((TextView)item.findViewById(R.id.txt_exp_value)).setText(mLevelExperiences[i]);
			levels.addView(item);
		}

		////////////////////////////////////////////// 经验获取
		ViewGroup experienceItems = (ViewGroup) content.findViewById(R.id.experience_items);
		// Same pairing by index as the level list, reusing the same row layout and text view ids.
		for (int i = 0; i < mExperiencesEarning.length; i++) {
			ViewGroup item = (ViewGroup) inflater.inflate(R.layout.widget_experience_earning_text_item, null);
			((TextView)item.findViewById(R.id.txt_exp_way)).setText(mExperiencesEarning[i]);
			((TextView)item.findViewById(R.id.txt_exp_value)).setText(mExperiencesEarningValues[i]);
			experienceItems.addView(item);
		}

		// init refresh list
		mRefreshLoadLayout = createRefLoadLayout(title, content, null, null);

		// The pull-to-refresh wrapper is returned even though refreshing has nothing to reload.
		return mRefreshLoadLayout;
	}

	/**
	 * All content comes from resources, so there is nothing to fetch.
	 */
	@Override
	protected void startNetRequest() {}

}
