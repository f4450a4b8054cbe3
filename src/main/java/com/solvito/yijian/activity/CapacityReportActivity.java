/*
 * Loads and shows a report for one exam paper, then lets the user open answer analysis or share a
 * screenshot. initData reads the launching Intent's extras, shows a progress dialog and runs
 * CaptacityReportRunnable on a worker thread. That runnable stores the parsed results in fields
 * and posts Success or Failed to CaptacityReportHanlder, which fills the summary text, the two
 * tree lists and the answer card. The solution buttons and the startAsynsisPapers methods open
 * DisplayAnalysisActivity with the same exam extras. Any result from that screen finishes this
 * one. resetMode recolours the views for day or night mode on every resume.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.adapter.CapacityCompareTreeViewAdapter;
import com.solvito.yijian.adapter.CapacityReportTreeViewAdapter;
import com.solvito.yijian.adapter.PaperAnswerCartAdapter;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.CapabilityReportCompareInfo;
import com.solvito.yijian.info.CapacityReportInfo;
import com.solvito.yijian.info.PaperAnswerCartInfo;
import com.solvito.yijian.info.TreeElementReportExamInfo;
import com.solvito.yijian.json.CapacityReportParser;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.ScreenShot;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;
import com.solvito.yijian.view.MyExpanbleListView;
import com.solvito.yijian.view.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the click listener of the back, share and both solution buttons; onClick picks the
 * action by view id.
 */
public class CapacityReportActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Umeng share service; dealShareData sets its QQ, QZone and Renren content and its platform
	 * order again on every share before opening the panel.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	private RelativeLayout mContentRoot;
	private RelativeLayout mTitleLayout;
	private CheckedTextView mTitleText;
	/**
	 * Recoloured in resetMode; refreshView also writes the right-answer count and the total text
	 * into two of them.
	 */
	@SuppressWarnings("unused")
	private TextView mTvCapactityTotal, mTvCapactityRight, mTvCapactityText,
			mTitleLine, mExamContain, mLine1, mCapacityChange;

	/**
	 * Both come from the launching extras and are passed on to the analysis screen; mSubjectID is
	 * also formatted into the report and error-count URLs.
	 */
	private String mPaperID, mSubjectID;
	@SuppressWarnings("unused")
	private boolean mIsExercise;

	private CheckedTextView mCheckedDataStatistics;
	private CheckedTextView mCheckedLeft, mCheckedShare;
	private Button mBtnSolutionWrong, mBtnSolutionAll;

	/**
	 * Share text and app name, read once in onCreate and used as the QZone/Renren text and the
	 * Renren image title.
	 */
	private String contentStr;
	private String appStr;
	/**
	 * Map produced by CapacityReportParser and written on the worker thread;
	 * refreshPaperAnswerCart later reads its "PaperAnswerCartInfoList" entry.
	 */
	private Map<String, Object> mCapacityMap;
	private CapacityReportInfo mCapacityReportInfo;
	private List<CapabilityReportCompareInfo> mCapabilityCompareList;
	private MyListView mCapacityReportList, mCapacityCompareList;
	private MyExpanbleListView mMyExapanbleListView;
	private CapacityReportTreeViewAdapter mCapacityReportTreeViewAdapter;
	private CapacityCompareTreeViewAdapter mCapacityCompareTreeViewAdapter;

	/**
	 * Stays null until a Success message builds it, which is why onResume checks it, like the two
	 * tree adapters, before notifying.
	 */
	private PaperAnswerCartAdapter mPaperAnswerCartAdapter;
	private String mParseMark, mUserExamPaperId, mDisplayTitle;
	private boolean mMyBuy;
	/**
	 * Shown in initData and dismissed by the handler on either Success or Failed.
	 */
	private MyDialog mMyDialog;
	private int mUserId;
	private int mExamType;
	private String mExamSiteId;
	private List<TreeElementReportExamInfo> mReportExamTreeInfoListFirst;
	private LinearLayout mLinCapacityCompare;
	private LinearLayout mContainLin;
	private LinearLayout mReprotLL;
	/**
	 * Computed in onCreate from ExamApplication.shengYuTiShu and sent to the analysis screen as
	 * the "shengyu" extra.
	 */
	private int remainQuesiton;
	/**
	 * Starts at -1 and is sent as "shengyuCount" with every analysis launch. For exam type 14 or
	 * 19 the Success handler sets it to 0, and a worker thread may then replace it with the
	 * server's ErrorCount. It is volatile because the worker writes it while the main thread reads
	 * it. The value sent is whatever it holds at the moment of the tap.
	 */
	private volatile int shengyuCount = -1;
	/**
	 * Message codes that CaptacityReportRunnable posts to CaptacityReportHanlder.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capacity_report);
		contentStr = getResources().getString(R.string.share_text);
		appStr = getResources().getString(R.string.app_name);
		// The dialog must exist before initData, which shows it.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_report));

		// The views must be bound first, because initView attaches listeners to them and resetMode
		// in onResume reads them.
		findViewById();
		initView();
		initData();
		// Runs after the fetch has started. It is only read when an analysis screen is launched.
		remainQuesiton = Utils.getRemainQuesiton(ExamApplication.shengYuTiShu);
	}

	/**
	 * Builds one screenshot-based share. QQ and QZone get the bitmap and the link, Renren gets the
	 * app splash image with the app name as title, and the bitmap is also set as the service's
	 * general media before the panel opens.
	 */
	@SuppressWarnings("deprecation")
	private void dealShareData(Bitmap bitmap) {
		String contentUrl = "http://share.example/app/";
		// 添加QQ支持
		mController.getConfig().supportQQPlatform(this, "YOUR_QQ_APP_ID", contentUrl);

		/** QQ分享所使用的附带内容 **/
		QQShareContent contentqq = new QQShareContent();
		contentqq.setTargetUrl(contentUrl);
		contentqq.setShareImage(new UMImage(this, bitmap));
		mController.setShareMedia(contentqq);

		/** QQ空间分享所使用的附带内容 **/
		QZoneShareContent contentQz = new QZoneShareContent();
		contentQz.setShareContent(contentStr);
		contentQz.setTargetUrl(contentUrl);
		contentQz.setShareImage(new UMImage(this, bitmap));
		mController.setShareMedia(contentQz);

		// 人人
		RenrenShareContent renrenShareContent = new RenrenShareContent();
		renrenShareContent.setShareContent(contentStr);
		// Renren uses the decoded splash drawable, not the report screenshot passed in.
		UMImage image = new UMImage(this,
				BitmapFactory.decodeResource(getResources(), R.drawable.splash));
		image.setTitle(appStr);
		renrenShareContent.setShareImage(image);
		// 设置点击消息的跳转URL
		renrenShareContent.setAppWebSite(contentUrl);
		mController.setShareMedia(renrenShareContent);

		// 设置分享平台顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.GOOGLEPLUS,
				SHARE_MEDIA.GENERIC);
		// Set after the platform-specific contents, so the screenshot becomes the service's
		// general image.
		mController.setShareMedia(new UMImage(this, bitmap));

		// 打开分享面板
		mController.openShare(this, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, so a change to ConfigExam.bNightMode made on another screen
		// shows when the user returns; the adapters are told to reset their mode as well.
		resetMode();
		if (mPaperAnswerCartAdapter != null) {
			mPaperAnswerCartAdapter.notifyDataSetChanged();
		}
		if (mCapacityReportTreeViewAdapter != null) {
			mCapacityReportTreeViewAdapter.resetMode();
			mCapacityReportTreeViewAdapter.notifyDataSetChanged();
		}
		if (mCapacityCompareTreeViewAdapter != null) {
			mCapacityCompareTreeViewAdapter.resetMode();
			mCapacityCompareTreeViewAdapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Recolours every bound view in one of two branches chosen by ConfigExam.bNightMode. The day
	 * branch gives the solution buttons selector drawables, while the night branch gives them flat
	 * colours. It needs findViewById to have run, which onCreate guarantees before the first
	 * onResume.
	 */
	private void resetMode() {
		
		if (!ConfigExam.bNightMode) {
			mContentRoot.setBackgroundColor(getResources().getColor(
					R.color.yj_mainbg_light));
			mTitleLayout.setBackgroundColor(getResources().getColor(
					R.color.yj_white_one));
			mContainLin.setBackgroundColor(getResources().getColor(
					R.color.yj_mainbg_light));
			mCheckedDataStatistics.setBackgroundColor(getResources().getColor(
					R.color.yj_color_report_day));
			mCheckedDataStatistics.setTextColor(getResources().getColor(
					R.color.yj_titlebg_light));

			mReprotLL.setBackgroundColor(getResources().getColor(R.color.yj_color_report_day));
			mTvCapactityRight.setTextColor(getResources().getColor(R.color.yj_mainbg_light));
			mTvCapactityText.setTextColor(getResources().getColor(R.color.yj_mainbg_light));
			mTvCapactityTotal.setTextColor(getResources().getColor(R.color.yj_mainbg_light));
			mLine1.setBackgroundColor(getResources().getColor(
					R.color.yj_linebg_light));
			mTitleLine.setBackgroundColor(getResources().getColor(
					R.color.yj_linebg_light));
			mTitleText.setTextColor(Color.BLACK);
			mBtnSolutionAll.setTextColor(getResources().getColor(
					R.color.yj_white_one));
			mBtnSolutionWrong.setTextColor(getResources().getColor(
					R.color.yj_white_one));
			
			mBtnSolutionAll.setBackgroundResource(R.drawable.selector_btn_login);
			mBtnSolutionWrong.setBackgroundResource(R.drawable.selector_button_red_color);
			

			Drawable drawable1 = getResources().getDrawable(
					R.drawable.selector_bar_home);
			mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds(drawable1,
					null, null, null);

			Drawable drawable2 = getResources().getDrawable(
					R.drawable.selector_button_share);
			mCheckedShare.setCompoundDrawablesWithIntrinsicBounds(drawable2,
					null, null, null);
			mExamContain.setTextColor(getResources().getColor(
					R.color.yj_linebg_night));
			mCapacityChange.setTextColor(getResources().getColor(
					R.color.yj_linebg_night));
		} else {
			mContentRoot.setBackgroundColor(getResources().getColor(
					R.color.yj_color_report_night3));
			mTitleLayout.setBackgroundColor(getResources().getColor(
					R.color.yj_night_one));
			mContainLin.setBackgroundColor(getResources().getColor(
					R.color.yj_keycolor_select_night));
			mCheckedDataStatistics.setBackgroundColor(getResources().getColor(
					R.color.yj_color_report_night2));
			mCheckedDataStatistics.setTextColor(getResources().getColor(
					R.color.yj_color_report_text_night1));
			mReprotLL.setBackgroundColor(getResources().getColor(R.color.yj_color_report_night2));
			mTvCapactityRight.setTextColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mTvCapactityText.setTextColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mTvCapactityTotal.setTextColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mLine1.setBackgroundColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mTitleLine.setBackgroundColor(getResources().getColor(
					R.color.yj_color_report_night2));
			mTitleText.setTextColor(getResources().getColor(
					R.color.yj_black_papers_night));
			mBtnSolutionAll.setBackgroundColor(getResources().getColor(
					R.color.yj_analysis_note_night));
			mBtnSolutionWrong.setBackgroundColor(getResources().getColor(
					R.color.yj_wrong_night_color));
			mBtnSolutionAll.setTextColor(getResources().getColor(
					R.color.yj_linebg_light));
			mBtnSolutionWrong.setTextColor(getResources().getColor(
					R.color.yj_linebg_light));
			
			Drawable drawable1 = getResources().getDrawable(
					R.drawable.selector_bar_home_night);
			mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds(drawable1,
					null, null, null);

			Drawable drawable2 = getResources().getDrawable(
					R.drawable.selector_button_share_night);
			mCheckedShare.setCompoundDrawablesWithIntrinsicBounds(drawable2,
					null, null, null);
			mExamContain.setTextColor(getResources().getColor(
					R.color.yj_report_night_color));
			mCapacityChange.setTextColor(getResources().getColor(
					R.color.yj_report_night_color));
		}

	}

	/**
	 * Takes no arguments, so it overloads rather than overrides Activity.findViewById(int); the
	 * calls inside resolve to the int version. The casts must match the types in
	 * activity_capacity_report.
	 */
	private void findViewById() {
		mContentRoot = (RelativeLayout) findViewById(R.id.container_root);
		mTitleText = (CheckedTextView) findViewById(R.id.title_bar);
		mTitleLine = (TextView) findViewById(R.id.title_bar_line);
		mLine1 = (TextView) findViewById(R.id.tv_capacity_line1);
		mReprotLL = (LinearLayout) findViewById(R.id.papers_report_bg_ll);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mCheckedShare = (CheckedTextView) findViewById(R.id.checked_share);
		mMyExapanbleListView = (MyExpanbleListView) findViewById(R.id.report_cart_list);
		mTvCapactityTotal = (TextView) findViewById(R.id.tv_capactity_total);
		mTvCapactityRight = (TextView) findViewById(R.id.tv_capactity_right);
		mTvCapactityText = (TextView) findViewById(R.id.tv_capactity_text);
		mExamContain = (TextView) findViewById(R.id.tx_exam_contain);
		mCapacityChange = (TextView) findViewById(R.id.tx_capacity_change);
		mCheckedDataStatistics = (CheckedTextView) findViewById(R.id.checked_data_statistics);
		mBtnSolutionWrong = (Button) findViewById(R.id.btn_solution_wrong);
		mBtnSolutionAll = (Button) findViewById(R.id.btn_solution_all);
		mCapacityReportList = (MyListView) findViewById(R.id.capacity_report_exam_content_list);
		mCapacityCompareList = (MyListView) findViewById(R.id.capacity_report_compare_list);
		mLinCapacityCompare = (LinearLayout) findViewById(R.id.lin_capacity_compare);
		mContainLin = (LinearLayout) findViewById(R.id.contain_lin);
	}

	private void initView() {
		mCheckedLeft.setOnClickListener(this);
		mCheckedShare.setOnClickListener(this);
		mBtnSolutionWrong.setOnClickListener(this);
		mBtnSolutionAll.setOnClickListener(this);

	}

	/**
	 * The launching Intent must carry extras; with none, getExtras returns null and the first read
	 * throws. The user id comes from the logged-in account, not from the extras. The fetch runs
	 * through Utils.executeTask while the dialog blocks the screen.
	 */
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		mExamType = bundle.getInt("ExamType");
		mExamSiteId = bundle.getString("ExamSiteId");
		mPaperID = bundle.getString("PaperID");
		mSubjectID = bundle.getString("SubjectID");
		mParseMark = bundle.getString("ParseMark");
		mUserExamPaperId = bundle.getString("UserExamPaperId");
		mUserId = ExamApplication.getAccountInfo().userId;
		mDisplayTitle = bundle.getString("DisplayTitle");
		mIsExercise = bundle.getBoolean("IsExercise");
		mMyBuy = bundle.getBoolean("MyBuy");
		mMyDialog.show();
		Utils.executeTask(new CaptacityReportRunnable(mSubjectID, mUserId,
				mUserExamPaperId));
	}

	/**
	 * Puts the whole answer card under a single group keyed by the empty string, so the adapter
	 * sees one parent with every PaperAnswerCartInfo as its children. It needs mCapacityMap from a
	 * successful fetch.
	 */
	private void refreshPaperAnswerCart() {
		List<String> parentList = new ArrayList<String>();
		parentList.add("");

		List<PaperAnswerCartInfo> PaperAnswerCartInfoList = (List<PaperAnswerCartInfo>) mCapacityMap
				.get("PaperAnswerCartInfoList");
		Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = new HashMap<String, List<PaperAnswerCartInfo>>();
		paperAnswerCartMap.put("", PaperAnswerCartInfoList);
		mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(false, parentList,
				paperAnswerCartMap, mExamType, this);

		mMyExapanbleListView.setAdapter(mPaperAnswerCartAdapter);
		// With the one collapsed group just set, the loop opens it so the card is visible at once.
		int groupCount = mMyExapanbleListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			mMyExapanbleListView.expandGroup(i);
		}
		// Returning true consumes the click, so the group can't be collapsed by tapping its
		// header.
		mMyExapanbleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		mMyExapanbleListView.setSelector(android.R.color.white);
		// Moves focus to the report-time view after the lists are filled.
		mCheckedDataStatistics.setFocusable(true);
		mCheckedDataStatistics.setFocusableInTouchMode(true);
		mCheckedDataStatistics.requestFocus();
	}

	@Override
	public void onBackTopPressed() {
		// The papers cache is cleared before the base class handles the back action.
		Utils.ClearPapersCache();
		super.onBackTopPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		case R.id.checked_share:
			MobclickAgent.onEvent(this, "ReportShare");
			onClickShare();
			break;
		case R.id.btn_solution_all:
			startDisplayAnalysis(false);
			break;
		case R.id.btn_solution_wrong:
			startDisplayAnalysis(true);
			break;
		}
	}

	/**
	 * Shares an image of mContainLin with a QR code merged in. A zero width or height means the
	 * container has not been laid out, so the user gets a "report not generated" toast instead.
	 */
	private void onClickShare() {
		if (mContainLin == null || mContainLin.getWidth() <= 0
				|| mContainLin.getHeight() <= 0) {
			Toast.makeText(getApplicationContext(), "未生成报告",
					Toast.LENGTH_SHORT).show();
			return;
		}

		Bitmap bitmap = ScreenShot.mergeThumbnailBitmap(ScreenShot
				.convertViewToBitmap(mContainLin), Utils
				.getQRCodeImage(CapacityReportActivity.this));

		// A null from the merge or screenshot step ends with a "screenshot failed" toast, and no
		// share panel opens.
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "截屏失败",
					Toast.LENGTH_SHORT).show();

		} else {
			dealShareData(bitmap);
		}
	}

	/**
	 * Opens the analysis screen for the whole paper. The "AnalysisAll" key gets true from the
	 * wrong-answers button and false from the all-answers button. "shengyu" is put on the Intent
	 * directly, and the Bundle extras are added next; their keys differ, so both reach the target.
	 */
	private void startDisplayAnalysis(boolean analysisAll) {
		Bundle bundle = new Bundle();
		bundle.putInt("ExamType", mExamType);
		bundle.putString("ExamSiteId", mExamSiteId);
		bundle.putString("PaperID", mPaperID);
		bundle.putString("SubjectID", mSubjectID);
		bundle.putString("ParseMark", mParseMark);
		bundle.putString("UserExamPaperId", mUserExamPaperId);
		bundle.putString("ParseMark", mParseMark);
		bundle.putString("DisplayTitle", mDisplayTitle);
		bundle.putBoolean("AnalysisAll", analysisAll);
		bundle.putBoolean("IsExercise", mIsExercise);
		bundle.putInt("shengyuCount", shengyuCount);
		Intent intent = new Intent(this, DisplayAnalysisActivity.class);
		intent.putExtra("shengyu", remainQuesiton);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_ASALYSIS);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	/**
	 * Request code used for every launch of DisplayAnalysisActivity from this screen.
	 */
	private int RESULT_ASALYSIS = 0x111;

	/**
	 * Ignores requestCode, resultCode and data. Any return from a launched screen closes this
	 * report with RESULT_OK and plays the slide-out animation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	/**
	 * Created with the no-argument constructor during construction, so it runs on the thread that
	 * built the activity. On Success it may start an error-count request, then dismisses the
	 * dialog and fills the view before the answer card. On Failed it dismisses the dialog and
	 * shows a long toast.
	 */
	Handler CaptacityReportHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				System.out.println("mExamType:" + mExamType);
				
				// 错题数量
				if (mExamType == 14) {
					
					shengyuCount = 0;
					
					// The count request runs in the background, and the report is drawn right away
					// without waiting for it.
					Utils.executeTask(new Runnable(){
						@Override
						public void run() {
							try {
								// Formatted with subject, user and site ids. Only a response whose
								// "S" equals 1 replaces the 0; any other status or exception
								// leaves 0.
								String url = String.format(getString(R.string.url_error_count), mSubjectID, mUserId,mExamSiteId);
								HttpDownload downloader = new HttpDownload(url);
								String content = downloader.getContent();
								JSONObject jobj = new JSONObject(content);
								int status = jobj.getInt("S");
								if (status == 1) {
									shengyuCount = jobj.getInt("ErrorCount");
								} 
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				//同步错题更新
				if (mExamType == 19) {
					shengyuCount = 0;
					// Same request shape as type 14 but with url_errorsync_count; the outcome is
					// again 0 unless "S" is 1.
					Utils.executeTask(new Runnable() {
						
						@Override
						public void run() {
							try {
								String url = String.format(getString(R.string.url_errorsync_count), mSubjectID, mUserId,mExamSiteId);
								HttpDownload downloader = new HttpDownload(url);
								String content = downloader.getContent();
								JSONObject jobj = new JSONObject(content);
								int status = jobj.getInt("S");
								if (status == 1) {
									shengyuCount = jobj.getInt("ErrorCount");
								}
							    
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				}
				// Dismissing is skipped once the activity is finishing.
				if (CapacityReportActivity.this != null
						&& !CapacityReportActivity.this.isFinishing()) {
					mMyDialog.dismiss();
				}
				refreshView();
				refreshPaperAnswerCart();
				break;
			case Failed:
				if (CapacityReportActivity.this != null
						&& !CapacityReportActivity.this.isFinishing()) {
					mMyDialog.dismiss();
				}
				Toast.makeText(CapacityReportActivity.this,
						getString(R.string.collect_failed), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the three fields the runnable set, which are all non-null once Success is posted. The
	 * tree-item layout is chosen by night mode at creation time. The compare section is hidden
	 * when the compare list is empty; for example, zero entries sets it GONE and builds no compare
	 * adapter.
	 */
	protected void refreshView() {
		String strTotal = String.format(
				getString(R.string.report_question_total), mCapacityReportInfo
						.getTotalQuestions());
		mTvCapactityRight.setText(mCapacityReportInfo.getRightAnswerQuestion()
				+ "");
		mTvCapactityTotal.setText(strTotal);

		if (ConfigExam.bNightMode) {
			mCapacityReportTreeViewAdapter = new CapacityReportTreeViewAdapter(
					CapacityReportActivity.this,
					R.layout.adapter_capacity_report_tree_item_night,
					mReportExamTreeInfoListFirst);
		} else {
			mCapacityReportTreeViewAdapter = new CapacityReportTreeViewAdapter(
					CapacityReportActivity.this,
					R.layout.adapter_capacity_report_tree_item,
					mReportExamTreeInfoListFirst);
		}
		mCapacityReportList.setAdapter(mCapacityReportTreeViewAdapter);
		mCheckedDataStatistics.setText("报告生成时间:"
				+ mCapacityReportInfo.getCreateDate());
		if (mCapabilityCompareList.size() > 0) {
			mLinCapacityCompare.setVisibility(View.VISIBLE);
			if (ConfigExam.bNightMode) {
				mCapacityCompareTreeViewAdapter = new CapacityCompareTreeViewAdapter(
						CapacityReportActivity.this,
						R.layout.adapter_capacity_compare_tree_night,
						mCapabilityCompareList);
			} else {
				mCapacityCompareTreeViewAdapter = new CapacityCompareTreeViewAdapter(
						CapacityReportActivity.this,
						R.layout.adapter_capacity_compare_tree,
						mCapabilityCompareList);
			}
			mCapacityCompareList.setAdapter(mCapacityCompareTreeViewAdapter);
		} else {
			mLinCapacityCompare.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the analysis screen at one question, passing paperAnswerCartInfo.qustionId as
	 * "QuestionID". It sends no "AnalysisAll" key, but the other extras match
	 * startDisplayAnalysis.
	 */
	public void startAsynsisPapers(PaperAnswerCartInfo paperAnswerCartInfo) {
		Bundle bundle = new Bundle();
		bundle.putInt("ExamType", mExamType);
		bundle.putString("ExamSiteId", mExamSiteId);
		bundle.putString("PaperID", mPaperID);
		bundle.putString("SubjectID", mSubjectID);
		bundle.putString("ParseMark", mParseMark);
		bundle.putString("UserExamPaperId", mUserExamPaperId);
		bundle.putString("ParseMark", mParseMark);
		bundle.putInt("QuestionID", paperAnswerCartInfo.qustionId);
		bundle.putString("DisplayTitle", mDisplayTitle);
		bundle.putBoolean("IsExercise", mIsExercise);
		bundle.putInt("shengyuCount", shengyuCount);
		Intent intent = new Intent(this, DisplayAnalysisActivity.class);
		intent.putExtra("shengyu", remainQuesiton);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_ASALYSIS);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	/**
	 * Same as the one-argument form, plus a "flag" extra put as true.
	 */
	public void startAsynsisPapers(PaperAnswerCartInfo paperAnswerCartInfo,
			boolean flag) {
		Bundle bundle = new Bundle();
		bundle.putInt("ExamType", mExamType);
		bundle.putString("ExamSiteId", mExamSiteId);
		bundle.putString("PaperID", mPaperID);
		bundle.putString("SubjectID", mSubjectID);
		bundle.putString("ParseMark", mParseMark);
		bundle.putString("UserExamPaperId", mUserExamPaperId);
		bundle.putString("ParseMark", mParseMark);
		bundle.putInt("QuestionID", paperAnswerCartInfo.qustionId);
		bundle.putString("DisplayTitle", mDisplayTitle);
		bundle.putBoolean("IsExercise", mIsExercise);
		bundle.putBoolean("flag", true);
		bundle.putInt("shengyuCount", shengyuCount);
		Intent intent = new Intent(this, DisplayAnalysisActivity.class);
		intent.putExtra("shengyu", remainQuesiton);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_ASALYSIS);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	/**
	 * Carries the subject, user and paper ids captured in initData, and stores its parsed results
	 * in the activity's fields.
	 */
	class CaptacityReportRunnable implements Runnable {
		String SubjectId;
		int UserId;
		String UserExamPaperId;

		public CaptacityReportRunnable(String subjectId, int userId,
				String userExamPaperId) {
			super();
			SubjectId = subjectId;
			UserId = userId;
			UserExamPaperId = userExamPaperId;
		}

		@Override
		public void run() {
			// The secure code is built for "GetFastReport"; getCapactityReportURL decides whether
			// it is appended.
			String Md5 = Utils.buildSecureCode("GetFastReport");
			String url = getCapactityReportURL(Md5);
			
			// Any exception, a null map or a null entry among the three that refreshView needs
			// posts Failed. Success is posted only when all three entries are present.
			try {
				HttpDownload downloader = new HttpDownload(url);
				CapacityReportParser capacityReportParser = new CapacityReportParser();
				mCapacityMap = capacityReportParser.parser(downloader
						.getContent());
				if (mCapacityMap == null) {
					CaptacityReportHanlder.sendEmptyMessage(Failed);
				} else {
					mCapacityReportInfo = (CapacityReportInfo) mCapacityMap
							.get("CapacityReportInfo");
					mCapabilityCompareList = (List<CapabilityReportCompareInfo>) mCapacityMap
							.get("capabilityReportList");
					mReportExamTreeInfoListFirst = (List<TreeElementReportExamInfo>) mCapacityMap
							.get("ReportExamTreeInfoListFirst");
					if (mCapacityReportInfo == null) {
						CaptacityReportHanlder.sendEmptyMessage(Failed);
					} else if (mCapabilityCompareList == null) {
						CaptacityReportHanlder.sendEmptyMessage(Failed);
					} else if (mReportExamTreeInfoListFirst == null) {
						CaptacityReportHanlder.sendEmptyMessage(Failed);
					} else {
						CaptacityReportHanlder.sendEmptyMessage(Success);
					}
				}
			} catch (Exception e) {
				CaptacityReportHanlder.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}

		/**
		 * Chooses the URL by mExamType. For types 17, 18 and 19 it formats url_synbook_report with
		 * subject, user and paper id. Every other type, such as 14, formats url_capcity_report
		 * with the same ids and then appends md5.
		 */
		private String getCapactityReportURL(String md5) {
			String url = null;
			// 同步教材类的报告不带校验码
			if( mExamType == 17 || mExamType == 18 ||
					mExamType == 19	){
				url = String.format(getString(R.string.url_synbook_report),
						SubjectId, UserId, UserExamPaperId);
			}else{
				url = String
				.format(getString(R.string.url_capcity_report), SubjectId, UserId, UserExamPaperId)
				+ md5;
			}
			return url;
		}

	}
}
