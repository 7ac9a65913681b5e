/*
 * Shows a three-page introductory tour in a FlipperView and then moves on to HomeFragment.
 * onCreateView inflates every page from the same tour_item layout, fills in the later pages, and
 * hands the list to a StaticPagerAdapter. Back navigation stays off until the enter button is
 * pressed or the fragment detaches, and detaching also writes false to the tour preference.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.adapters.StaticPagerAdapter;
import com.evladex.gui.widgets.FlipperView;

import java.util.ArrayList;
import java.util.List;

public class TourFragment extends BaseFragment {
	private FlipperView mFlipperView;
    private StaticPagerAdapter mVpAdapter;
    private List mList;
    private Button mButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Back is disabled only for the tour. Both the enter button and onDetach turn it back
		// on, so every way out restores it.
		mMapActivity.setBackPressEnabled(false);
		View rootView = inflater.inflate(R.layout.tour_view, null);
		mFlipperView = (FlipperView) rootView.findViewById(R.id.flipper_view);
		
		mList = new ArrayList();
        mButton = (Button)rootView.findViewById(R.id.tour_enter);
        mButton.setOnClickListener(enter);
        
        // The first page keeps whatever image and text the tour_item layout defines; only the
        // second and third pages are overwritten below.
        View v0 = LayoutInflater.from(mMapActivity).inflate(R.layout.tour_item,null);
        mList.add(v0);
        View v1 = LayoutInflater.from(mMapActivity).inflate(R.layout.tour_item, null);
        ((ImageView)v1.findViewById(R.id.item_image)).setImageResource(R.drawable.bg_tour_2);
        ((TextView)v1.findViewById(R.id.item_text_bold)).setText(getString(R.string.tour_2_bold));
        ((TextView)v1.findViewById(R.id.item_text_normal)).setText(getString(R.string.tour_2_normal));
        mList.add(v1);
        View v2 = LayoutInflater.from(mMapActivity).inflate(R.layout.tour_item, null);
        ((ImageView)v2.findViewById(R.id.item_image)).setImageResource(R.drawable.bg_tour_3);
        ((TextView)v2.findViewById(R.id.item_text_bold)).setText(getString(R.string.tour_3_bold));
        ((TextView)v2.findViewById(R.id.item_text_normal)).setText(getString(R.string.tour_3_normal));
        mList.add(v2);
        // The adapter receives the pages in insertion order, so v0, v1 and v2 become pages one to
        // three.
        mVpAdapter = new StaticPagerAdapter(mList);
        mFlipperView.setAdapter(mVpAdapter);
		return rootView;
	}
	
	 
	@Override
	protected void startNetRequest() {
		
	}

	 /**
	  * Initialised when the fragment is constructed, so it already exists when onCreateView
	  * attaches it to the button.
	  */
	 View.OnClickListener enter = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mMapActivity.setBackPressEnabled(true);
				mFragmentManager.switchFragment(mIntentHelper
						.getBuilder().addTarget(HomeFragment.class, null).getIntents());
			}
		};
		

	@Override
	public void onDetach() {
		super.onDetach();
		// Runs on every detach, not only after the enter button, so the preference becomes false
		// however the tour is left.
		mConfigManager.getPreferenceStore().setTour(false);
		mMapActivity.setBackPressEnabled(true);
		
	}
	
}
