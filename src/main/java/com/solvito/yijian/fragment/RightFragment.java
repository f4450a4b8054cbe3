package com.solvito.yijian.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.util.ConfigExam;

/**
 * Right menu of the analysis screen outside analysis mode, opened by sliding on the last page:
 * nothing was read to save there, so it only offers to go back to the list (as the back key does),
 * in the day or night colours.
 */
public class RightFragment extends MyFragment {

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The continue layout is reused: its text is replaced with "reached the last question" and
		// its continue button is hidden, leaving only the back-to-list button.
		mView = inflater.inflate(R.layout.continue_fragment, null);
		((TextView) mView.findViewById(R.id.tv_taginfo)).setText("已看到最后一题");
		mView.findViewById(R.id.btn_continue).setVisibility(View.GONE);
		mView.findViewById(R.id.btn_backlist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same effect as pressing the back key.
				getActivity().onBackPressed();
			}
		});
		setBg();
		return mView;
	}

	@Override
	public void setBg() {
		// Before the view is inflated this does nothing; onCreateView calls it again once the view
		// exists.
		if (mView != null) {
			mView.setBackgroundColor(Color.parseColor(ConfigExam.bNightMode ? "#000000" : "#535353"));
			mView.findViewById(R.id.btn_backlist).setBackgroundResource(ConfigExam.bNightMode
					? R.drawable.selector_button_blueround_night : R.drawable.selector_button_blueround);
		}
	}
}
