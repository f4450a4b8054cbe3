/*
 * Renders one answer option as a key label and its text, inflated from view_choice_answer_adapter.
 * resetMode turns ConfigExam.bNightMode, the question type and the selection flag into colour and
 * drawable resource ids. setUI applies those ids together with the global text size. Only the
 * constructor that takes an info, given a non-null context, creates the child views, and
 * setPaperQuestionKeyValueInfo relies on them.
 */
package com.solvito.yijian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.info.PaperQuestionKeyValueInfo;
import com.solvito.yijian.util.ConfigExam;

public class ChoiceAnalysisAnswerView extends LinearLayout {
	private Context mContext;
	private TextView mTvKey, mTvValue;
	private PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo;

	// 选项文本颜色
	private int TvValueColor;
	// 选项背景
	private int TvKeyBg;
	// 选项字体颜色
	private int TvKeyColor;

	/**
	 * Inflates nothing and leaves mContext unset, so the option row exists only when the view is
	 * built through the info constructor.
	 */
	public ChoiceAnalysisAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChoiceAnalysisAnswerView(Context context) {
		super(context);
	}

	public ChoiceAnalysisAnswerView(Context context,
			PaperQuestionKeyValueInfo paperQuestionKeyValueInfo) {
		super(context);
		this.mContext = context;
		this.mPaperQuestionKeyValueInfo = paperQuestionKeyValueInfo;
		// With a null context the view stays empty, and setUI is never reached from here.
		if (mContext != null)
			initView();
	}

	private void initView() {
		// Clears the children first, so a repeat call replaces the option row instead of stacking
		// a second one.
		removeAllViews();
		// Inflated with a null parent, so the layout root's XML layout params are dropped and
		// addView gives it default LinearLayout params.
		View viewChoiceAnalysisAnswerAdapter = LayoutInflater.from(mContext)
				.inflate(R.layout.view_choice_answer_adapter, null);
		this.mTvKey = (TextView) viewChoiceAnalysisAnswerAdapter
				.findViewById(R.id.tv_choice_key);
		this.mTvValue = (TextView) viewChoiceAnalysisAnswerAdapter
				.findViewById(R.id.tv_choice_value);

		addView(viewChoiceAnalysisAnswerAdapter);

		// Styling writes into mTvKey and mTvValue, so it must follow the lookups above.
		setUI();
	}

	public void setPaperQuestionKeyValueInfo(
			PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo) {
		this.mPaperQuestionKeyValueInfo = mPaperQuestionKeyValueInfo;
		// Restyles at once. Changing the option or its selection takes only this call, but it
		// needs the views that initView creates.
		setUI();
	}

	public PaperQuestionKeyValueInfo getPaperQuestionKeyValueInfo() {
		return mPaperQuestionKeyValueInfo;
	}

	private void setUI() {
		// A null info leaves the views as they were.
		if (mPaperQuestionKeyValueInfo != null) {
			// Must run first, because the three resource-id fields are filled only there.
			resetMode(mPaperQuestionKeyValueInfo);
			mTvKey.setBackgroundResource(TvKeyBg);
			// TvKeyColor holds a colour resource id, which is resolved to a colour value here.
			mTvKey.setTextColor(mContext.getResources().getColor(TvKeyColor));
			mTvKey.setText(mPaperQuestionKeyValueInfo.getKey());

			mTvValue.setText(mPaperQuestionKeyValueInfo.getValue().trim());
			// ConfigExam.TypefaceSize is read on each call, so a size change shows at the next
			// setUI.
			mTvValue.setTextSize(ConfigExam.TypefaceSize);
			mTvValue.setTextColor(mContext.getResources()
					.getColor(TvValueColor));
		}
	}

	/**
	 * 根据夜间模式、题型和选中状态设置选项颜色与背景
	 * 
	 * @param info
	 *            选项信息
	 */
	private void resetMode(PaperQuestionKeyValueInfo info) {
		// Both modes start from the day key colour yj_analysis_key_select_day. Only types 10, 20
		// and 35 go on to change the key colour and background.
		if (ConfigExam.bNightMode) {
			TvValueColor = R.color.yj_gray_two;
			TvKeyColor = R.color.yj_analysis_key_select_day;
			if (info.getQuestionType() == 10) {
				// 单选
				if (info.isSlelected()) {
					TvKeyColor = R.color.yj_analysis_key_select_night;
					TvKeyBg = R.drawable.option_btn_single_disable_checked_night;
				} else {
					TvKeyColor = R.color.yj_analysis_key_unselect_night;
					TvKeyBg = R.drawable.option_btn_single_unchecked_night;
				}
			} else if (info.getQuestionType() == 20) {
				// 多选
				if (info.isSlelected()) {
					TvKeyColor = R.color.yj_analysis_key_select_night;
					TvKeyBg = R.drawable.option_btn_multi_disable_night;
				} else {
					TvKeyColor = R.color.yj_analysis_key_unselect_night;
					TvKeyBg = R.drawable.option_btn_multi_disable_unselect_night;
				}
			} else if (info.getQuestionType() == 35) {
				// 判断
				if (info.isSlelected()) {
					TvKeyColor = R.color.yj_analysis_key_select_night;
					TvKeyBg = R.drawable.option_btn_analysis_buding_select_night;
				} else {
					TvKeyColor = R.color.yj_analysis_key_unselect_night;
					TvKeyBg = R.drawable.option_btn_analysis_buding_normal_night;
				}
			}
		} else {
			TvValueColor = R.color.yj_black_papers_day;
			TvKeyColor = R.color.yj_analysis_key_select_day;
			// Example: in day mode, an unselected type-10 option gets yj_analysis_key_unselect_day
			// on option_btn_single_disable.
			if (info.getQuestionType() == 10) {
				// 单选
				if (info.isSlelected()) {
					TvKeyColor = R.color.yj_analysis_key_select_day;
					TvKeyBg = R.drawable.option_btn_disable_single_checked;
				} else {
					TvKeyColor = R.color.yj_analysis_key_unselect_day;
					TvKeyBg = R.drawable.option_btn_single_disable;

				}
			} else if (info.getQuestionType() == 20) {
				// 多选
				if (info.isSlelected()) {
					TvKeyColor = R.color.yj_analysis_key_select_day;
					TvKeyBg = R.drawable.option_btn_multi_disable_day;

				} else {
					TvKeyColor = R.color.yj_analysis_key_unselect_day;
					TvKeyBg = R.drawable.option_btn_multi_disable;
				}
			} else if (info.getQuestionType() == 35) {
				// 判断
				if (info.isSlelected()) {
					TvKeyColor = R.color.yj_analysis_key_select_day;
					TvKeyBg = R.drawable.option_btn_analysis_buding_select;
				} else {
					TvKeyColor = R.color.yj_analysis_key_unselect_day;
					TvKeyBg = R.drawable.option_btn_analysis_buding_normal;
				}
			}
		}
	}

}
