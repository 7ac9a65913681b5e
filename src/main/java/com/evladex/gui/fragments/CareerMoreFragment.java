/*
 * Takes a career typed by hand, trims it, and posts it through the contents manager with the same
 * update type the career grid uses. Blank input, including input of only spaces, shows a toast.
 * Otherwise the keyboard is hidden and two back steps are taken.
 */
package com.evladex.gui.fragments;

import com.evladex.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evladex.gui.widgets.TitleView;
import com.evladex.util2.AppUtils;

public class CareerMoreFragment extends BaseFragment {
	private TitleView mTitleView;
	
	EditText mEditText;
	private Button mButton;
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.fragment_career_more, null);
    	mTitleView = (TitleView) view.findViewById(R.id.title_view);
    	mEditText = (EditText)view.findViewById(R.id.text);
    	mButton = (Button)view.findViewById(R.id.btn);
    	
    	mButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming first makes input of only spaces count as empty.
				String row = mEditText.getText().toString().trim();
				if(TextUtils.isEmpty(row)){
	    			AppUtils.showToastById(mApplication, R.string.string_input_is_empty);
	    		}else{
	    			AppUtils.hideKeyboard(mMapActivity);
	    			//发送更新事件
	    			mContentsManager.notifyContentUpdated("content_updated_type_updated_favourite_state", row);
	    			
	    			// Two back steps close this screen and the one beneath it, which is the career
	    			// grid when this screen was opened from there.
	    			mFragmentManager.back();
	    			mFragmentManager.back();
	    		}
			}
		});
    	mTitleView.setClickListener(mBackClickListener);
		return view;
	}

	@Override
	protected void startNetRequest() {

	}

}
