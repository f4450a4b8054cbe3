/*
 * Shows one search hit: a type label and the question title on one line, the question content, a
 * source line with paper name and question order, and a type-plus-number label. Highlight markup
 * in the data, font tags with color red, is recolored to a day blue, or in night mode to a night
 * blue, before being parsed with Html.fromHtml. The two-argument constructor inflates and fills
 * the row; setSearchSubjectInfo refills it.
 */
package com.solvito.yijian.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.info.SearchSubjectInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.Utils;

public class SearchSubjectInfoView extends LinearLayout {

	private Context mContex;
	private TextView mTvTitle;
	private TextView mTvContent;
	private TextView mTvNumber;
	private TextView mTvSource;
	private SearchSubjectInfo mSearchSubjectInfo;

	public SearchSubjectInfoView(Context context) {
		super(context);
	}

	public SearchSubjectInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchSubjectInfoView(Context context,
			SearchSubjectInfo searchSubjectInfo) {
		super(context);
		this.mContex = context;
		this.mSearchSubjectInfo = searchSubjectInfo;
		initView();
	}

	public void setSearchSubjectInfo(SearchSubjectInfo searchSubjectInfo) {
		this.mSearchSubjectInfo = searchSubjectInfo;
		setUI();
	}

	public SearchSubjectInfo getSearchSubjectInfo() {
		return mSearchSubjectInfo;
	}

	private void initView() {
		removeAllViews();
		View view = LayoutInflater.from(mContex).inflate(
				R.layout.adapter_search_subject_item, null);
		addView(view);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mTvContent = (TextView) view.findViewById(R.id.tv_content);
		mTvSource = (TextView) view.findViewById(R.id.tv_source);
		mTvNumber = (TextView) view.findViewById(R.id.tv_number);
		setUI();
	}

	private void setUI() {
		// With no info set, the row keeps whatever it showed before.
		if (mSearchSubjectInfo != null) {
			// The label is the question type text followed by three non-breaking spaces, inside a
			// black font tag.
			String strTitle = "<font color='#000000'>"
					+ Utils.getStrQuestionTyple(mSearchSubjectInfo
							.getQuestionTypeId()) + "&nbsp;&nbsp;&nbsp;</font>";
			// Paragraph tags are stripped so the title stays inline after the type label; only
			// highlight tags written exactly as color='red' are matched.
			String strSearchSubject = mSearchSubjectInfo.getQuestionTitle()
					.replace("<p>", "")
					.replace("</p>", "")
					.replace("<font color='red'>", "<font color='#007dff'>");
			String strSearchSubjectContent = mSearchSubjectInfo
					.getQuestionContent().replace("<font color='red'>",
							"<font color='#007dff'>");
			if (ConfigExam.bNightMode) {
				mTvTitle.setTextColor(Color.parseColor("#999999"));
				mTvContent.setTextColor(Color.parseColor("#999999"));
				mTvSource.setTextColor(Color.parseColor("#61666b"));
				strTitle = "<font color='#8793a6'>"
						+ Utils.getStrQuestionTyple(mSearchSubjectInfo
								.getQuestionTypeId())
						+ "&nbsp;&nbsp;&nbsp;</font>";
				// Night mode recolors the already swapped day blue, so the replace order matters:
				// red becomes the day blue, which becomes the night blue.
				strSearchSubject = strSearchSubject.replace(
						"<font color='#007dff'>", "<font color='#4c84d6'>");
				strSearchSubjectContent = strSearchSubjectContent.replace(
						"<font color='#007dff'>", "<font color='#4c84d6'>");
			} else {
				mTvTitle.setTextColor(Color.parseColor("#323232"));
				mTvContent.setTextColor(Color.parseColor("#323232"));
				mTvSource.setTextColor(Color.parseColor("#999999"));
			}
			mTvTitle.setText(Html.fromHtml(strTitle + strSearchSubject));
			// Drops one trailing break tag, four characters, so the content does not end in an
			// empty line; "a<br><br>" becomes "a<br>".
			if (strSearchSubjectContent.endsWith("<br>")) {
				strSearchSubjectContent = strSearchSubjectContent.substring(0,
						strSearchSubjectContent.length() - 4);
			}
			mTvContent.setText(Html.fromHtml(strSearchSubjectContent));
			// Paper name "X" with order 12 gives the text 来源:X第12题.
			mTvSource.setText("来源:" + mSearchSubjectInfo.getPaperName() + "第"
					+ mSearchSubjectInfo.getOrderNumber() + "题");
			// Same type text as the title label, followed by the order number and 题.
			String strNumber = Utils
					.getStrQuestionTyple(mSearchSubjectInfo.getQuestionTypeId())
					+ mSearchSubjectInfo.getOrderNumber() + "题";
			mTvNumber.setText(strNumber);
		}
	}
}
