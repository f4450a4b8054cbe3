package com.solvito.yijian.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.yijian.util.ConfigExam;

/**
 * Behind view of the analysis screen outside analysis mode: an empty panel in the day or night
 * colour.
 */
public class RightFragment extends MyFragment {

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = new View(getActivity());
		setBg();
		return mView;
	}

	@Override
	public void setBg() {
		if (mView != null) {
			mView.setBackgroundColor(Color.parseColor(ConfigExam.bNightMode ? "#000000" : "#535353"));
		}
	}
}
