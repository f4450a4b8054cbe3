/*
 * Full-screen, untitled dialog that shows a text and a star rating, inflated from a night or day
 * layout chosen once from ConfigExam.bNightMode. A tap on the root container or outside the dialog
 * closes it. resetMode later recolours only the exam_sites_lin background for the current mode.
 */
package com.solvito.yijian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.util.ConfigExam;

public class ExamSitesDialog extends Dialog implements View.OnClickListener {

	private TextView mTvKaodian;
	private RatingBar mRatingBar;
	private RelativeLayout mRel;
	private Context mContext;
	private LinearLayout mExamSitesLin;

	public ExamSitesDialog(Context context) {
		super(context, R.style.upgrade_dialog);
		// Window features have to be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		if (ConfigExam.bNightMode)
			setContentView(R.layout.view_examsites_dialog_night);
		else
			setContentView(R.layout.view_examsites_dialog);
		setCanceledOnTouchOutside(true);
		mContext = context;
		// The private findViewById() overload works only after setContentView, and initView needs
		// the mRel it finds.
		findViewById();
		initView();
	}

	private void findViewById() {
		mRel = (RelativeLayout) findViewById(R.id.container_root);
		mTvKaodian = (TextView) findViewById(R.id.tv_kaodian);
		mRatingBar = (RatingBar) findViewById(R.id.rating);
		mExamSitesLin = (LinearLayout) findViewById(R.id.exam_sites_lin);
	}

	private void initView() {
		mRel.setOnClickListener(this);
	}

	public void setKaoDianText(String strKaoDian) {
		this.mTvKaodian.setText(strKaoDian);
	}

	public void setRating(int rating) {
		// Only whole values reach the RatingBar, because the int is widened to a float.
		this.mRatingBar.setRating(rating);
	}

	/**
	 * Both layouts need an exam_sites_lin. The rest of the inflated look stays as it was.
	 */
	public void resetMode() {
		if (ConfigExam.bNightMode) {
			mExamSitesLin.setBackgroundColor(mContext.getResources().getColor(
					R.color.yj_mainbg_night));
		} else {
			mExamSitesLin.setBackgroundColor(mContext.getResources().getColor(
					R.color.yj_mainbg_light));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.container_root:
			dismiss();
			break;
		}
	}

}
