/*
 * Renders one option of a question being answered as a key label and its text, using the same
 * view_choice_answer_adapter layout as the analysis option view. The constructor that takes an
 * info inflates the row at once. resetMode maps night mode, question type and selection to colour
 * and drawable resource ids, and setUI applies them together with ConfigExam.TypefaceSize. Callers
 * change an option's look by passing a new or updated info to setPaperQuestionKeyValueInfo, which
 * restyles it immediately.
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

/**
 * 
 * 答题界面中的单个选项视图
 */
public class ChoicePapersAnswerView extends LinearLayout{
	/**
	 * Stays null unless the info constructor ran. setUI resolves colour ids through it.
	 */
	private Context mContext;
	private TextView mTvKey,mTvValue;
	private PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo;
		
	// 选项文本颜色
	private int TvValueColor;
	// 选项背景
	private int TvKeyBg;
	// 选项字体颜色
	private int TvKeyColor;
		
	
	/**
	 * Creates neither mContext nor the text views, which setPaperQuestionKeyValueInfo needs once
	 * it gets a non-null info.
	 */
	public ChoicePapersAnswerView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public ChoicePapersAnswerView(Context context){
		super(context);
	}
	
	public ChoicePapersAnswerView(Context context,PaperQuestionKeyValueInfo paperQuestionKeyValueInfo){
		super(context);
		this.mContext=context;
		this.mPaperQuestionKeyValueInfo=paperQuestionKeyValueInfo;
		// Unlike the analysis option view, this constructor inflates without checking the context.
		initView();
	}
	
	private void initView(){
		// Drops any earlier row, so running this again does not stack duplicates.
		removeAllViews();
		View viewChoiceAnswerAdapter=LayoutInflater.from(mContext).inflate(R.layout.view_choice_answer_adapter,null);
		this.mTvKey=(TextView) viewChoiceAnswerAdapter.findViewById(R.id.tv_choice_key);
		this.mTvValue=(TextView) viewChoiceAnswerAdapter.findViewById(R.id.tv_choice_value);
		addView(viewChoiceAnswerAdapter);
		// Runs after the lookups, because setUI writes into mTvKey and mTvValue.
		setUI();
	}
	
	public void setPaperQuestionKeyValueInfo(PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo){
		this.mPaperQuestionKeyValueInfo=mPaperQuestionKeyValueInfo;
		// Reads the info's current state, so later changes to the same info object show only after
		// this or another setUI call.
		setUI();
	}
	
	public PaperQuestionKeyValueInfo getPaperQuestionKeyValueInfo(){
		return mPaperQuestionKeyValueInfo;
	}
	
	private void setUI(){
		// A null info leaves the previous look in place.
		if(mPaperQuestionKeyValueInfo!=null){
			// Fills TvKeyBg, TvKeyColor and TvValueColor, which the following lines read.
			resetMode(mPaperQuestionKeyValueInfo);
			this.mTvKey.setBackgroundResource(TvKeyBg);
			this.mTvKey.setTextColor(mContext.getResources().getColor(TvKeyColor));
			this.mTvKey.setText(mPaperQuestionKeyValueInfo.getKey());			
			// Trimmed for display only; the text kept in the info is left unchanged.
			this.mTvValue.setText(mPaperQuestionKeyValueInfo.getValue().trim());
			this.mTvValue.setTextColor(mContext.getResources().getColor(TvValueColor));
			// The size is read from ConfigExam on each call, so a change shows at the next
			// restyle.
			this.mTvValue.setTextSize(ConfigExam.TypefaceSize);
		}
	}
	
	/**
	 * 重新设置模式
	 * 
	 * @param info 选项信息
	 */
	private void resetMode(PaperQuestionKeyValueInfo info) {
		// As in the analysis view, TvKeyColor gets a default first, because a question type other
		// than 10, 20 or 35 sets no key colour; TvKeyBg then keeps its earlier value, 0 on the
		// first call (no background).
		if (ConfigExam.bNightMode) {
			
			TvValueColor = R.color.yj_gray_two; 
			// Night fallback for the key colour. A selected type-10 option, for example, overrides
			// it with yj_keycolor_select_night on option_btn_single_checked_night.
			TvKeyColor = R.color.yj_keycolor_unselect_night;
			// Night
			if (info.getQuestionType() == 10) {
				// 单选
					
				if (info.isSlelected()) {

					TvKeyBg = R.drawable.option_btn_single_checked_night;
					TvKeyColor = R.color.yj_keycolor_select_night;
				} else {
					
					TvKeyBg = R.drawable.option_btn_single_normal_night;	
					TvKeyColor = R.color.yj_keycolor_unselect_night;
				}
			} else if (info.getQuestionType() == 20) {
				
				// 多选
				if (info.isSlelected()) {

					TvKeyBg = R.drawable.option_btn_multi_checked_night;
					TvKeyColor = R.color.yj_keycolor_select_night;
				} else {
					
					TvKeyBg = R.drawable.option_btn_multi_normal_night;
					TvKeyColor = R.color.yj_keycolor_unselect_night;
				}
			} else if (info.getQuestionType() == 35) {
						
				// 判断
				if (info.isSlelected()) {
						
					TvKeyBg = R.drawable.option_btn_buding_select_night;
					TvKeyColor = R.color.yj_keycolor_select_night;
				} else {
					
					TvKeyBg = R.drawable.option_btn_buding_normal_night;
					TvKeyColor = R.color.yj_keycolor_unselect_night;
				}		
			} 
		} else {
			
			TvValueColor = R.color.yj_black_papers_day;
			// Day examples: an unselected type-20 option ends with yj_keycolor_unselect_day on
			// option_btn_multi_normal, and a selected type-35 option ends with
			// yj_keycolor_select_day on option_btn_buding_select.
			TvKeyColor = R.color.yj_keycolor_unselect_day;
			// Day
			if (info.getQuestionType() == 10) {
				
				// 单选
				
				if (info.isSlelected()) {
					TvKeyColor = R.color.yj_keycolor_select_day;
					TvKeyBg = R.drawable.option_btn_single_checked;
				} else {
					TvKeyColor = R.color.yj_keycolor_unselect_day;
					TvKeyBg = R.drawable.option_btn_single_normal;

				}
			} else if (info.getQuestionType() == 20) {
				
				// 多选
				if (info.isSlelected()) {
					TvKeyColor = R.color.yj_keycolor_select_day;
					TvKeyBg = R.drawable.option_btn_multi_checked;

				} else {
					TvKeyColor = R.color.yj_keycolor_unselect_day;
					TvKeyBg = R.drawable.option_btn_multi_normal;
				}
			} else if (info.getQuestionType() == 35) {
				
				// 判断
				if (info.isSlelected()) {
					TvKeyBg = R.drawable.option_btn_buding_select;
					TvKeyColor = R.color.yj_keycolor_select_day;
				} else {
					TvKeyBg = R.drawable.option_btn_buding_normal;
					TvKeyColor = R.color.yj_keycolor_unselect_day;
				}
			}
			
		}
	
	}

}
