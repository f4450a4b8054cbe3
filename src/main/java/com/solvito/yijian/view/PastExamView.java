/*
 * Shows one past-exam paper as a list row: its title, a formatted difficulty and a done or
 * not-done status. The three-argument constructor inflates the row, picks night or day text colors
 * from ConfigExam.bNightMode and fills the texts from a PastExamInfo. setpastExamInfo refills the
 * same row with new data without inflating again. It needs the row built by that constructor,
 * since only that constructor sets the context and the child views.
 */
package com.solvito.yijian.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.info.PastExamInfo;
import com.solvito.yijian.util.ConfigExam;

public class PastExamView extends LinearLayout {

	private TextView mTvTitle;
	private TextView mTextDifficulty;
	private CheckedTextView mCheckedTextDone;
	private Context mContext;
	private PastExamInfo mPastExamInfo;

	public PastExamView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PastExamView(Context context) {
		super(context);
	}

	public PastExamView(Context context, PastExamInfo pastExamInfo) {
		super(context);
		mContext = context;
		mPastExamInfo = pastExamInfo;
		initView();
	}

	public void setpastExamInfo(PastExamInfo pastExamInfo) {
		mPastExamInfo = pastExamInfo;
		setUI();
	}

	private void initView() {
		// Clearing first keeps the wrapper holding exactly one inflated row.
		removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_past_exam_item, null);
		mTvTitle = (TextView) view.findViewById(R.id.text_title);
		mTextDifficulty = (TextView) view.findViewById(R.id.text_difficulty);
		mCheckedTextDone = (CheckedTextView) view
				.findViewById(R.id.checked_text_done);
		// Colors are set only here, at inflation; setUI changes texts and check state but never
		// colors, so a reused row keeps the mode it was built in.
		if (ConfigExam.bNightMode) {
			mTvTitle.setTextColor(Color.parseColor("#999999"));
			mTextDifficulty.setTextColor(Color.parseColor("#61666b"));
			mCheckedTextDone.setTextColor(Color.parseColor("#61666b"));
		} else {
			mTvTitle.setTextColor(Color.parseColor("#525252"));
			mTextDifficulty.setTextColor(Color.parseColor("#8E8E8E"));
			mCheckedTextDone.setTextColor(Color.parseColor("#8E8E8E"));
		}
		addView(view);
		setUI();
	}

	/**
	 * Works out the status cell from the two counts: hidden when the paper has no questions,
	 * unchecked with the not-done text while any question is unfinished, and checked with the
	 * finished count once all are done. Example: finish 3 and unfinish 2 gives not-done; finish 5
	 * and unfinish 0 gives checked with 5 formatted into already_done_number.
	 */
	private void setUI() {
		String strDifficulty = "", strAlreadyDone = "";
		int finishCount = mPastExamInfo.getFinishCount();
		int unFinishCount = mPastExamInfo.getUnFinishCount();
		strDifficulty = String.format(mContext.getString(R.string.difficulty),
				mPastExamInfo.getDifficultyFactor());
		strAlreadyDone = String.format(
				mContext.getString(R.string.already_done_number), finishCount);

		mTvTitle.setText(mPastExamInfo.getPaperName());
		mTextDifficulty.setText(strDifficulty);
		// Made visible on every call because a reused row may have been hidden by an earlier paper
		// with zero questions.
		mCheckedTextDone.setVisibility(View.VISIBLE);
		// 题数为0
		if ((finishCount + unFinishCount) == 0) {
			mCheckedTextDone.setVisibility(View.GONE);
		} else {
			if (unFinishCount > 0) {
				mCheckedTextDone.setChecked(false);
				mCheckedTextDone.setText(mContext
						.getString(R.string.not_done));
			} else {
				mCheckedTextDone.setChecked(true);
				mCheckedTextDone.setText(strAlreadyDone);
			}
		}
	}
}
