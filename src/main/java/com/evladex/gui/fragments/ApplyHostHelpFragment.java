/*
 * Static help page that inflates its layout and wires the title-bar back action to the fragment
 * manager; it loads nothing from the network.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evladex.R;
import com.evladex.gui.widgets.TitleView;

public class ApplyHostHelpFragment extends BaseFragment{

	private TitleView mTitleView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    View context = inflater.inflate(R.layout.fragment_apply_host_help, null);
	    mTitleView = (TitleView) context.findViewById(R.id.view_title);
	    mTitleView.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragmentManager.back();
			}
		});
	    
		return context;
	}

	/**
	 * Empty because the help page has no remote content to load.
	 */
	@Override
	protected void startNetRequest() {
		
	}

}
