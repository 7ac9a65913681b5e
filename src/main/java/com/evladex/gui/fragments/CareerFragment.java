/*
 * Shows careers from the career string-array resource in a grid and returns the chosen one to the
 * rest of the app. Picking an item posts it through the contents manager under the
 * "content_updated_type_updated_favourite_state" type and closes this screen. The "more" link
 * opens CareerMoreFragment, where a career can be typed by hand.
 */
package com.evladex.gui.fragments;

import com.evladex.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evladex.adapters.ItemSelectListener;
import com.evladex.adapters.StringListAdapter;
import com.evladex.gui.widgets.TitleView;
import com.evladex.util2.AppUtils;

public class CareerFragment extends BaseFragment {
	private TitleView mTitleView;
	private GridView mGridView;
	private TextView mMoreTextView;
	
	private String[] mCareers;
	
	private StringListAdapter mCareerAdapter;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.fragment_career, null);
    	mTitleView = (TitleView) view.findViewById(R.id.title_view);
    	mGridView = (GridView) view.findViewById(R.id.gridview_personality);
    	mMoreTextView = (TextView)view.findViewById(R.id.more);
    	mCareers = mApplication.getResources().getStringArray(R.array.career);
    	
    	// Each grid cell shows one entry of mCareers, and tapping a cell passes that string to
    	// onSelect.
    	mCareerAdapter = new StringListAdapter(mApplication, mCareers, new ItemSelectListener() {
			
			@Override
			public void onSelect(String selection) {
				// An empty selection shows a toast and keeps the screen open without posting
				// anything.
				if(TextUtils.isEmpty(selection)){
	    			//空
	    			AppUtils.showToastById(mApplication, R.string.string_input_is_empty);
	    		}else{
	    			//发送更新事件
	    			mContentsManager.notifyContentUpdated("content_updated_type_updated_favourite_state", selection);
	    			
	    			mFragmentManager.back();
	    		}
			}
		});
    	
    	mGridView.setAdapter(mCareerAdapter);
    	
    	mTitleView.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFragmentManager.back();
			}
		});

    	mMoreTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the free-text entry screen on top of this one, so this screen stays on the
				// back stack beneath it.
				mFragmentManager.startFragment(mIntentHelper.createIntent(CareerMoreFragment.class, null), 300L);
			}
		});
		return view;
	}

	@Override
	protected void startNetRequest() {
		
	}

}
