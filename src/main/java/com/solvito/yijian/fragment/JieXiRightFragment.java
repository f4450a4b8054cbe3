/*
 * Builds the end-of-section panel shown inside DisplayAnalysisActivity while the user reviews
 * question analyses, and routes the user onward from it. setData picks the text and which buttons
 * are visible from the ExamType intent extra (26, 27 or 28) and the number of questions left, and
 * setBg colours the panel for night or day mode. Each button first submits the viewing record
 * through Utils.submitAnalysisPapers and acts inside a Handler callback, where code 136 counts as
 * success. The fragment shares state with the rest of the app through ExamApplication's static
 * fields, saving and restoring currentId, treeElementList and the remaining-question counts across
 * the analysis screens it launches.
 */
package com.solvito.yijian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.activity.DisplayAnalysisActivity;
import com.solvito.yijian.activity.SecurePayInfo2Activity;
import com.solvito.yijian.info.TreeElementInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class JieXiRightFragment extends MyFragment{
	private static final String TAG = JieXiRightFragment.class.getSimpleName();
	private TextView mTvTagInfo;
	private Button mBtnContinue;
	private Button mBtnBackList;
	private Button mBtnNext;
	private TextView mTvTagInfo1;
	private LinearLayout mLinearContinue;
	/**
	 * Host activity, assigned in onActivityCreated; setBg, setData and every click callback
	 * dereference it, so none of them may run before the fragment is attached to its activity.
	 */
	private DisplayAnalysisActivity mActivity;
	/**
	 * Result of Utils.getTreeElementInfo or getSpecialTreeElementInfo: index 0 holds the next
	 * TreeElementInfo and index 1 a label such as "购买", "续费", "继续下一章" or "再刷一遍". It is assigned
	 * only in setData's zero-remaining branches, and the next and buy handlers read it, so setData
	 * must have stored a non-null value before those buttons are clicked.
	 */
	private Object[] treeElementInfo;
	private TreeElementInfo treeElement = null;
	private Button mBtnBuy;
	/**
	 * Remaining-question count computed in setData; the continue handler copies it back into
	 * ExamApplication.shengYuTiShu before relaunching.
	 */
	private int remainQuesiton;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	/**
	 * Used by setBg only when ExamType is 10. Night mode gives a black panel, grey text and night
	 * button selectors, and day mode gives a dark grey panel with white text. This version also
	 * recolours mTvTagInfo.
	 */
	public void setBgContinue(){
		if (ConfigExam.bNightMode) {
			mLinearContinue.setBackgroundColor(Color.parseColor("#000000"));
			mTvTagInfo.setTextColor(Color.parseColor("#999999"));
			mTvTagInfo1.setTextColor(Color.parseColor("#999999"));
			mBtnContinue.setBackgroundResource(R.drawable.selector_button_blueround_night);
			mBtnNext.setBackgroundResource(R.drawable.selector_button_blueround_night);
			mBtnBuy.setBackgroundResource(R.drawable.selector_button_blueround_night);
			mBtnBackList.setBackgroundResource(R.drawable.selector_button_blueround_night);
			
		} else {
			mLinearContinue.setBackgroundColor(Color.parseColor("#535353"));
			mTvTagInfo.setTextColor(Color.parseColor("#FFFFFF"));
			mBtnContinue.setBackgroundResource(R.drawable.selector_button_blueround);
			mBtnBackList.setBackgroundResource(R.drawable.selector_button_blueround);
			mTvTagInfo1.setTextColor(Color.parseColor("#FFFFFF"));
			mBtnNext.setBackgroundResource(R.drawable.selector_button_blueround);
			mBtnBuy.setBackgroundResource(R.drawable.selector_button_blueround);

		}
	}
	/**
	 * Used by setBg for every ExamType other than 10. It uses the same night and day colours as
	 * setBgContinue, but leaves mTvTagInfo's text colour unchanged.
	 */
	public void setBgExcise(){
		if (ConfigExam.bNightMode) {
			mLinearContinue.setBackgroundColor(Color.parseColor("#000000"));
			mTvTagInfo1.setTextColor(Color.parseColor("#999999"));
			mBtnContinue.setBackgroundResource(R.drawable.selector_button_blueround_night);
			mBtnNext.setBackgroundResource(R.drawable.selector_button_blueround_night);
			mBtnBuy.setBackgroundResource(R.drawable.selector_button_blueround_night);
			mBtnBackList.setBackgroundResource(R.drawable.selector_button_blueround_night);
		} else {
			mLinearContinue.setBackgroundColor(Color.parseColor("#535353"));
			mTvTagInfo1.setTextColor(Color.parseColor("#FFFFFF"));
			mBtnContinue.setBackgroundResource(R.drawable.selector_button_blueround);
			mBtnNext.setBackgroundResource(R.drawable.selector_button_blueround);
			mBtnBuy.setBackgroundResource(R.drawable.selector_button_blueround);
			mBtnBackList.setBackgroundResource(R.drawable.selector_button_blueround);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.continue_fragment, null);
		mTvTagInfo = (TextView) view.findViewById(R.id.tv_taginfo);
		mBtnContinue = (Button) view.findViewById(R.id.btn_continue);
		mTvTagInfo1 = (TextView) view.findViewById(R.id.tv_taginfo1);
		mBtnNext = (Button) view.findViewById(R.id.btn_next);
		mBtnBuy = (Button) view.findViewById(R.id.btn_next_goumai);
		mLinearContinue = (LinearLayout) view.findViewById(R.id.ll_continue);
		mBtnBackList = (Button)view.findViewById(R.id.btn_backlist);
		// Going back to the list never waits for a successful save: on code 136 the paper cache is
		// cleared first, and in either case the activity returns RESULT_OK and closes with the
		// slide-out animation.
		mBtnBackList.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The no-argument Handler binds to the looper of the thread that creates it, here
				// the UI thread running onClick, so handleMessage can touch views and the activity
				// directly.
				Utils.submitAnalysisPapers(new Handler(){
					public void handleMessage(Message msg){
						super.handleMessage(msg);
						if (msg.what == 136) {
							Utils.ClearPapersCache();
							mActivity.setResult(Activity.RESULT_OK);
							mActivity.finish();
							mActivity.overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
						}else {
							mActivity.setResult(Activity.RESULT_OK);
							mActivity.finish();
							mActivity.overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
						}
					}
				}, mActivity);
			}
		});
		mBtnBuy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Utils.submitAnalysisPapers(new Handler(){
					public void handleMessage(Message msg){
						super.handleMessage(msg);
						// As with the next button, a failed submission (any code but 136) keeps the
						// user and the cached papers on this screen and shows a save-failed toast;
						// otherwise nothing happens unless ExamType is 26.
						if (msg.what != 136) {
							Toast.makeText(mActivity, "看题记录保存失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Utils.ClearPapersCache();
						// getInt returns 0 when ExamType is absent, so for any type other than 26
						// a successful save only clears the cache.
						Bundle extras = mActivity.getIntent().getExtras();
						int examtype = extras.getInt("ExamType");
				
					if (examtype == 26) {
						// Any label other than buy or renew opens the next chapter's analysis; buy
						// or renew opens the payment screen instead.
						if (!"购买".equals(treeElementInfo[1].toString()) && !"续费".equals(treeElementInfo[1].toString())) {
							// Stores the current position in the "0" copies; setData copies them
							// back into currentId and treeElementList once the launched screen
							// reaches zero remaining questions.
							ExamApplication.currentId0 = ExamApplication.currentId;
							ExamApplication.treeElementList0 = ExamApplication.treeElementList;
							// The remaining count is total minus already-viewed questions: with
							// TotalQuestions 40 and UserTotalQuestions 25, shengYuTiShu becomes 15
							// and oldShengYuTiShu 40.
							ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
							ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
							Bundle bundle = new Bundle();
							if ("继续下一章".equals(treeElementInfo[1].toString())) {
								ExamApplication.tag = 0;
							}
							bundle.putInt("IsReset", 0);
							// For the "再刷一遍" label the launched screen starts over, so IsReset is
							// 1 and the remaining count goes back to the full total, 40 in the
							// example above.
							if ("再刷一遍".equals(treeElementInfo[1].toString())) {
								bundle.putInt("IsReset", 1);
								ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
							}
							// Parsing and concatenating normalises the ID, so "007" becomes "7". A
							// null or non-numeric SubjectID throws NumberFormatException inside
							// the callback.
							bundle.putString("SubjectID", Integer.parseInt(extras.getString("SubjectID")) + "");
							bundle.putString("DisplayTitle", extras.getString("DisplayTitle"));
							bundle.putString("ParseMark", "SpecialExercisePaperResult");
							bundle.putString("ExamSiteId", ExamApplication.currentId0 + "");
							bundle.putInt("ExamType", 26);
							bundle.putBoolean("AnalysisModle", true);
							IntentUtil.startDisplayAnalysisActivity(mActivity, bundle);
							mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							mActivity.close();
						}else {
							// Logs a purchase-start analytics event, then opens the payment screen
							// for the next item's exam site with request code 273 and closes this
							// activity with RESULT_OK.
							MobclickAgent.onEvent(mActivity, "V2_5_BuyStart"); // 统计
							Intent intent = new Intent(mActivity, SecurePayInfo2Activity.class);
							intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
							mActivity.startActivityForResult(intent, 273);
							mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							mActivity.setResult(Activity.RESULT_OK);
							mActivity.finish();
						}
						
					}
					
					}
				}, mActivity);
			}
		});
		// Dispatches on ExamType after a successful save. Types 28 and 27 always advance to the
		// next part, while 26 either advances or goes to payment, the same way as the buy button.
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Utils.submitAnalysisPapers(new Handler(){
					public void handleMessage(Message msg){
						super.handleMessage(msg);
						if (msg.what == 136) {
								Utils.ClearPapersCache();
								Bundle extras = mActivity.getIntent().getExtras();
								int examtype = extras.getInt("ExamType");
								// The 28 and 27 blocks differ only in the ExamType they pass on.
								// They are separate ifs, but only one can match a single examtype
								// value. Here tag is reset unconditionally, whereas type 26 resets
								// it only for "继续下一章".
								if (examtype == 28) {
									ExamApplication.currentId0 = ExamApplication.currentId;
									ExamApplication.treeElementList0 = ExamApplication.treeElementList;
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
									Bundle bundle = new Bundle();
									ExamApplication.tag = 0;
									bundle.putInt("IsReset", 0);
									if ("再刷一遍".equals(treeElementInfo[1].toString())) {
										bundle.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
									}
									bundle.putString("SubjectID", Integer.parseInt(extras.getString("SubjectID")) + "");
									bundle.putInt("ExamType", 28);
									bundle.putString("DisplayTitle", extras.getString("DisplayTitle"));
									bundle.putBoolean("AnalysisModle", true);
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									// The saved currentId0 travels as HighFrequencyType, which the
									// continue handler later passes through unchanged from the
									// incoming extras.
									bundle.putInt("HighFrequencyType", ExamApplication.currentId0);
									Intent intent = new Intent(mActivity, DisplayAnalysisActivity.class);
									intent.putExtras(bundle);
									// Types 27 and 28 build the Intent here with request code 546,
									// while type 26 goes through
									// IntentUtil.startDisplayAnalysisActivity.
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									mActivity.close();
								}
								if (examtype == 27) {
									ExamApplication.currentId0 = ExamApplication.currentId;
									ExamApplication.treeElementList0 = ExamApplication.treeElementList;
									ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
									ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
									Bundle bundle = new Bundle();
									ExamApplication.tag = 0;
									bundle.putInt("IsReset", 0);
									if ("再刷一遍".equals(treeElementInfo[1].toString())) {
										bundle.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
									}
									bundle.putString("SubjectID", Integer.parseInt(extras.getString("SubjectID")) + "");
									bundle.putInt("ExamType", 27);
									bundle.putBoolean("AnalysisModle", true);
									bundle.putString("DisplayTitle", extras.getString("DisplayTitle"));
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									bundle.putInt("HighFrequencyType", ExamApplication.currentId0);
									Intent intent = new Intent(mActivity, DisplayAnalysisActivity.class);
									intent.putExtras(bundle);
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									mActivity.close();
								}
							
								// Same choice between the next chapter and payment as in the buy
								// handler, with the same saving of currentId0, the counts and
								// IsReset.
								if (examtype == 26) {
									if (!"购买".equals(treeElementInfo[1].toString()) && !"续费".equals(treeElementInfo[1].toString())) {
										ExamApplication.currentId0 = ExamApplication.currentId;
										ExamApplication.treeElementList0 = ExamApplication.treeElementList;
										ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
										ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
										Bundle bundle = new Bundle();
										if ("继续下一章".equals(treeElementInfo[1].toString())) {
											ExamApplication.tag = 0;
										}
										bundle.putInt("IsReset", 0);
										if ("再刷一遍".equals(treeElementInfo[1].toString())) {
											bundle.putInt("IsReset", 1);
											ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
										}
										bundle.putString("SubjectID", Integer.parseInt(extras.getString("SubjectID")) + "");
										bundle.putString("DisplayTitle", extras.getString("DisplayTitle"));
										bundle.putBoolean("AnalysisModle", true);
										bundle.putString("ParseMark", "SpecialExercisePaperResult");
										bundle.putString("ExamSiteId", ExamApplication.currentId0 + "");
										bundle.putInt("ExamType", 26);
										IntentUtil.startDisplayAnalysisActivity(mActivity, bundle);
										mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
										mActivity.close();
									}else {
										MobclickAgent.onEvent(mActivity, "V2_5_BuyStart"); // 统计
										Intent intent = new Intent(mActivity, SecurePayInfo2Activity.class);
										intent.putExtra("ExamSiteId", treeElement.getExamSiteId());
										mActivity.startActivityForResult(intent, 273);
										mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
										mActivity.setResult(Activity.RESULT_OK);
										mActivity.finish();
									}
									
								}

						}else {
							// A failed save leaves the cache and the screen as they are, so the
							// user can press the button again.
							Toast.makeText(mActivity, "看题记录保存失败", Toast.LENGTH_SHORT).show();
						}
						
					}
				}, mActivity);
			}
		});
		// Reopens the same section rather than the next one. It reuses the incoming ExamSiteId or
		// HighFrequencyType and restarts from remainQuesiton.
		mBtnContinue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.submitAnalysisPapers(new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 136) {
							Utils.ClearPapersCache();
							Bundle extras = mActivity.getIntent().getExtras();
							int examtype = extras.getInt("ExamType");
							if (examtype == 26) {
									// If nothing is left, the section is reset to its full length:
									// with remainQuesiton 0 and oldShengYuTiShu 40, IsReset
									// becomes 1 and shengYuTiShu 40. With remainQuesiton 12,
									// IsReset stays 0 and 12 questions remain.
									ExamApplication.shengYuTiShu = remainQuesiton;
									Bundle bundle = new Bundle();
									bundle.putString("SubjectID", Integer.parseInt(extras.getString("SubjectID")) + "");
									bundle.putString("DisplayTitle", extras.getString("DisplayTitle"));
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									// Unlike the next handler, the site ID comes from this
									// activity's own intent, so the relaunch stays on the same
									// exam site. It must be a numeric string or parseInt throws.
									bundle.putString("ExamSiteId", Integer.parseInt(extras.getString("ExamSiteId")) + "");
									if (ExamApplication.shengYuTiShu == 0) {
										bundle.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
									}else {
										bundle.putInt("IsReset", 0);
									}
									bundle.putBoolean("AnalysisModle", true);
									bundle.putInt("ExamType", 26);
									IntentUtil.startDisplayAnalysisActivity(mActivity, bundle);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									mActivity.close();
							} else if (examtype == 27) {
									ExamApplication.shengYuTiShu = remainQuesiton;
									Bundle bundle = new Bundle();
									bundle.putString("SubjectID", Integer.parseInt(extras.getString("SubjectID")) + "");
									if (ExamApplication.shengYuTiShu == 0) {
										bundle.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
									}else {
										bundle.putInt("IsReset", 0);
									}
									bundle.putInt("ExamType", 27);
									bundle.putString("DisplayTitle", extras.getString("DisplayTitle"));
									bundle.putBoolean("AnalysisModle", true);
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									bundle.putInt("HighFrequencyType", extras.getInt("HighFrequencyType"));
									Intent intent = new Intent(mActivity, DisplayAnalysisActivity.class);
									intent.putExtras(bundle);
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									mActivity.close();
							} else if (examtype == 28){
									ExamApplication.shengYuTiShu = remainQuesiton;
									Bundle bundle = new Bundle();
									bundle.putString("SubjectID", Integer.parseInt(extras.getString("SubjectID")) + "");
									if (ExamApplication.shengYuTiShu == 0) {
										bundle.putInt("IsReset", 1);
										ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
									}else {
										bundle.putInt("IsReset", 0);
									}
									bundle.putInt("ExamType", 28);
									bundle.putString("DisplayTitle", extras.getString("DisplayTitle"));
									bundle.putBoolean("AnalysisModle", true);
									bundle.putString("ParseMark", "SpecialExercisePaperResult");
									bundle.putInt("HighFrequencyType",extras.getInt("HighFrequencyType"));
									Intent intent = new Intent(mActivity, DisplayAnalysisActivity.class);
									intent.putExtras(bundle);
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									mActivity.close();
							}

						} else {
							Toast.makeText(mActivity, "看题记录保存失败", Toast.LENGTH_SHORT).show();
						}

					}
				}, mActivity);
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies colours on every resume, so a night-mode change made elsewhere shows when the
		// user comes back.
		setBg();
	}
	@Override
	public void setBg() {
		// ExamType 10 selects the variant that also recolours mTvTagInfo. getExtras must not be
		// null here.
		if(mActivity.getIntent().getExtras().getInt("ExamType")==10){
			setBgContinue();
		}else{
			setBgExcise();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		mActivity = (DisplayAnalysisActivity) getActivity();
	}
	@Override
	public void setData() {
		// The displayed count comes from Utils.getAnalysisRemainQuesiton applied to the shared
		// shengYuTiShu. The continue handler relies on this field, so setData should run before
		// that button is clicked.
		remainQuesiton = Utils.getAnalysisRemainQuesiton(ExamApplication.shengYuTiShu);
		Bundle extras = mActivity.getIntent().getExtras();
		int examtype = extras.getInt("ExamType");
		if (examtype == 26) {
			// For type 26, tag 0 shows the "本章已看完" message when the chapter is done and a
			// countdown when few questions remain. Any other tag shows the mode label, with the
			// finish messages depending on the next item's label.
			if (ExamApplication.tag == 0) {
				if (remainQuesiton == 0) {
					// On finishing, the position saved before this screen was launched is
					// restored, and the next item is looked up from it.
					Utils.setSameNumber();
					ExamApplication.currentId = ExamApplication.currentId0;
					ExamApplication.treeElementList = ExamApplication.treeElementList0;
					mTvTagInfo.setText("恭喜您：本章已看完，距离成功又进一步！");
					mBtnContinue.setVisibility(View.GONE);
					mBtnBackList.setVisibility(View.VISIBLE);
					treeElementInfo = Utils.getTreeElementInfo();
					// A null result means there is no next item, so only the back-to-list button
					// is left.
					if (treeElementInfo == null) {
						mBtnNext.setVisibility(View.GONE);
						mBtnBuy.setVisibility(View.GONE);
						mTvTagInfo1.setVisibility(View.GONE);
					} else {
						mBtnNext.setVisibility(View.VISIBLE);
						mTvTagInfo1.setVisibility(View.GONE);
						treeElement = (TreeElementInfo) treeElementInfo[0];
						// mTvTagInfo1 receives the next chapter's name but stays hidden unless the
						// next step needs a purchase.
						mTvTagInfo1.setText("下一章" + "\n" + treeElement.getExamSiteName());
						mBtnNext.setText(treeElementInfo[1].toString());
						// For a buy or renew label the buy button replaces the next button and the
						// next chapter's name is shown.
						if (treeElementInfo[1].toString().equals("购买")||treeElementInfo[1].toString().equals("续费")) {
							mBtnBuy.setVisibility(View.VISIBLE);
							mBtnNext.setVisibility(View.GONE);
							mTvTagInfo1.setVisibility(View.VISIBLE);
						}
						if (treeElementInfo[1].toString().equals("再刷一遍")){
							mTvTagInfo.setText("恭喜您，全部章节已看完，获得学霸称号！");
						}
					}
				} else {
					// At 15 or fewer remaining the text becomes a countdown: for 12 it reads "还剩
					// 12道题，马上达到终点，加油！". Above 15 it shows the mode label.
					if (remainQuesiton <= 15) {
						mBtnContinue.setText("继续看题");
						mBtnBackList.setVisibility(View.VISIBLE);
						mTvTagInfo.setText("还剩 " + remainQuesiton + "道题，马上达到终点，加油！");
					} else {
						mBtnContinue.setText("继续看题");
						mBtnBackList.setVisibility(View.VISIBLE);
						mTvTagInfo.setText("教材同步\n解析模式");
					}
				}
			} else {
				// Outside tag 0 the mode label is the default, replaced only by the finish
				// messages below.
				mTvTagInfo.setText("教材同步\n解析模式");
				if (remainQuesiton == 0) {
					Utils.setSameNumber();
					ExamApplication.currentId = ExamApplication.currentId0;
					ExamApplication.treeElementList = ExamApplication.treeElementList0;
					mBtnContinue.setVisibility(View.GONE);
					mBtnBackList.setVisibility(View.VISIBLE);
					treeElementInfo = Utils.getTreeElementInfo();
					if (treeElementInfo == null) {
						mBtnNext.setVisibility(View.GONE);
						mTvTagInfo1.setVisibility(View.GONE);
					} else {
						mBtnNext.setVisibility(View.VISIBLE);
						mTvTagInfo1.setVisibility(View.GONE);
						treeElement = (TreeElementInfo) treeElementInfo[0];
						// Here the hidden secondary line shows the next item's label followed by
						// its name.
						mTvTagInfo1.setText(treeElementInfo[1].toString() + "\n" + treeElement.getExamSiteName());
						mBtnNext.setText(treeElementInfo[1].toString());
						if (treeElementInfo[1].toString().equals("继续下一章")) {
							mTvTagInfo.setText("恭喜您：本章已看完，距离成功又进一步！");
						}
						if (treeElementInfo[1].toString().equals("再刷一遍")) {
							mTvTagInfo.setText("恭喜您，全部章节已看完，获得学霸称号！");
						}
						// Buy and renew hide the next button and show the buy button, the same as
						// in the tag 0 branch.
						if (treeElementInfo[1].toString().equals("购买")||treeElementInfo[1].toString().equals("续费")) {
							mTvTagInfo.setText("恭喜您：本章已看完，距离成功又进一步！");
							mBtnBuy.setVisibility(View.VISIBLE);
							mBtnNext.setVisibility(View.GONE);
							mTvTagInfo1.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (remainQuesiton <= 15) {
						mBtnContinue.setText("继续看题");
						mBtnBackList.setVisibility(View.VISIBLE);
						mTvTagInfo.setText("教材同步\n解析模式");
					} else {
						mBtnContinue.setText("继续看题");
						mBtnBackList.setVisibility(View.VISIBLE);
						mTvTagInfo.setText("教材同步\n解析模式");
					}
				}
			}
			
		}else if (examtype == 28) {
			if (remainQuesiton == 0) {
				Utils.setSameNumber();
				ExamApplication.currentId = ExamApplication.currentId0;
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				mBtnContinue.setVisibility(View.GONE);
				mBtnBackList.setVisibility(View.VISIBLE);
				// Types 27 and 28 look up the next part through getSpecialTreeElementInfo, while
				// type 26 uses getTreeElementInfo.
				treeElementInfo = Utils.getSpecialTreeElementInfo();
				if (treeElementInfo == null) {
					mBtnNext.setVisibility(View.GONE);
					mTvTagInfo1.setVisibility(View.GONE);
				} else {
					mBtnNext.setVisibility(View.VISIBLE);
					mTvTagInfo1.setVisibility(View.GONE);
					treeElement = (TreeElementInfo) treeElementInfo[0];
					mTvTagInfo.setText("高频考点\n解析模式");
					// The button text is fixed whatever the label is; only "再刷一遍" changes it. The
					// next handler still reads the real label to decide IsReset.
					mBtnNext.setText("继续下部分");
					if (treeElementInfo[1].toString().equals("再刷一遍")) {
						mTvTagInfo.setText("恭喜您，高频考点已看完，新一代的学霸就是你！");
						mBtnNext.setText("再刷一遍");
					}
				}
			} else {
				mBtnContinue.setText("继续看题");
				mBtnBackList.setVisibility(View.VISIBLE);
				mTvTagInfo.setText("高频考点\n解析模式");
			}
		}else if (examtype == 27) {
			// Mirrors the type 28 branch, with only the display text changed.
			if (remainQuesiton == 0) {
				Utils.setSameNumber();
				ExamApplication.currentId = ExamApplication.currentId0;
				ExamApplication.treeElementList = ExamApplication.treeElementList0;
				mBtnContinue.setVisibility(View.GONE);
				mBtnBackList.setVisibility(View.VISIBLE);
				treeElementInfo = Utils.getSpecialTreeElementInfo();
				if (treeElementInfo == null) {
					mBtnNext.setVisibility(View.GONE);
					mTvTagInfo1.setVisibility(View.GONE);
				} else {
					mBtnNext.setVisibility(View.VISIBLE);
					mTvTagInfo1.setVisibility(View.GONE);
					treeElement = (TreeElementInfo) treeElementInfo[0];
					mTvTagInfo.setText("高频错题\n解析模式");
					mBtnNext.setText("继续下部分");
					if (treeElementInfo[1].toString().equals("再刷一遍")) {
						mTvTagInfo.setText("恭喜您，高频错题已看完，新一代的学霸就是你！");
						mBtnNext.setText("再刷一遍");
					}
				}
			} else {
				mBtnContinue.setText("继续看题");
				mBtnBackList.setVisibility(View.VISIBLE);
				mTvTagInfo.setText("高频错题\n解析模式");
			}
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
