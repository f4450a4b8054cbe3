/*
 * Shows the result report for one submitted exam paper and lets the user open answer analysis or
 * share a screenshot of the report. onCreate binds the views, shows a waiting dialog and passes a
 * PapersReportRunnable to Utils.executeTask. The runnable downloads and parses the report and
 * stores the parsed pieces in activity fields, then posts Success or Failed to
 * PapersReportHandler. On Success the handler fills the score header, the two capacity lists and
 * the answer-card list from those fields. Colours come from the static ConfigExam.bNightMode flag
 * and are applied again on every onResume.
 */
package com.solvito.yijian.activity;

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
import com.solvito.yijian.info.PaperAnswerCartInfo;
import com.solvito.yijian.info.PapersReportInfo;
import com.solvito.yijian.info.TreeElementReportExamInfo;
import com.solvito.yijian.json.PapersReportParser;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.IntentUtil;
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

import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks, so every listener set in initView leads to onClick.
 */
public class PapersReportActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout mContentRoot;
	private TextView mTitleLine;
	private CheckedTextView mTitleText;
	private View mDividerLine;
	private TextView mLine1;
	private TextView mLine2;
	private TextView mLine3;
	private LinearLayout mReprotLL;
	private MyExpanbleListView mMyExapanbleListView;
	private TextView mExamContain,mCapacityChange;
	private Button mBtnSolutionWrong;
	private Button mBtnSolutionAll;
	private TextView mTvCapactityRight;
	private TextView mTvBeatStudent;
	private TextView mTvAvgScore;
	private TextView mTvRigthRatio;
	private TextView mTvPaperTotalScore;
	private CheckedTextView mCheckedDataStatistics;
	private RelativeLayout mTitleLayout;
	private CheckedTextView mCheckedLeft;
	private CheckedTextView mCheckedShare;
	private MyListView mCapacityReportList;
	private MyListView mCapacityCompareList;
	private PaperAnswerCartAdapter mPaperAnswerCartAdapter;

	//友盟分享
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	/**
	 * Both share strings are read from resources in onCreate and used only when building share
	 * content.
	 */
	private String contentStr;
	private String appStr;
	
	private LinearLayout mLinCapacityCompare;

	private LinearLayout mContainLin;
	private CapacityCompareTreeViewAdapter mCapacityCompareTreeViewAdapter;
	private CapacityReportTreeViewAdapter mCapacityReportTreeViewAdapter;

	/**
	 * The fields from here to mExamType, plus mParseMark, mDisplayTitle and mIsExercise, come from
	 * the intent extras in initData. startDisplayAnalysis and startAsynsisPapers copy them on to
	 * the analysis screen.
	 */
	private PapersReportInfo mPapersReportInfo;
	private String mSubjectID;
	private String mPaperID;
	private int mUserId;
	private String mUserExamPaperId;
	private String mExamSiteId ;
	private int mExamType;
	private String mParseMark ;
	private String mDisplayTitle ;
	private MyDialog mMyDialog;
	private boolean mIsExercise ;
	/**
	 * The worker's run() assigns these three lists and the map below. The handler reads them only
	 * after a message arrives, so they are null before the first Success.
	 */
	private List<CapabilityReportCompareInfo> mCapabilityCompareList;
	private Map<String, Object> mPapersReportMap;
	private List<TreeElementReportExamInfo> mReportExamTreeInfoListFirst;

	/**
	 * These are the message codes the worker thread uses to report the outcome to
	 * PapersReportHandler.
	 */
	final static private int Success = 0x111;
	final static private int Failed = 0x222;

	/**
	 * Created with no-arg new Handler() while the activity is being constructed, so it uses that
	 * thread's looper and handleMessage runs there. Both branches dismiss the dialog that initData
	 * showed.
	 */
	Handler PapersReportHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case Success:

				mMyDialog.dismiss();
				// refreshView runs before refreshAnswerCart, so the header and capacity lists are
				// filled before the answer card takes focus at its end.
				refreshView();
				refreshAnswerCart();

				break;
			case Failed:
				mMyDialog.dismiss();
				Toast.makeText(PapersReportActivity.this, getString(R.string.collect_failed), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * Keeps its own copies of the ids that initData passes in, so the URL uses the values from the
	 * moment the task was created.
	 */
	class PapersReportRunnable implements Runnable{
		String SubjectId;
		int UserId;
		String UserExamPaperId;
		public PapersReportRunnable(String subjectId, int userId,
				String userExamPaperId) {
			super();
			SubjectId = subjectId;
			UserId = userId;
			UserExamPaperId = userExamPaperId;
		}
		@Override
		public void run() {
			// Builds the request's secure code for the "GetPaperReport" action and appends it to
			// the end of the formatted URL.
			String Md5 = Utils.buildSecureCode("GetPaperReport");
			String url = getPapersReportURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				PapersReportParser papersReportParser = new PapersReportParser();
				// A null map and each missing required entry all lead to Failed. Any exception
				// from the download or the parse is caught below and also reported as Failed.
				mPapersReportMap = papersReportParser.parser(downloader.getContent());
				if(mPapersReportMap==null){
					PapersReportHandler.sendEmptyMessage(Failed);
				}else{
					mPapersReportInfo = (PapersReportInfo) mPapersReportMap.get("PapersReportInfo");
					mCapabilityCompareList = (List<CapabilityReportCompareInfo>) mPapersReportMap.get("capabilityReportList");
					mReportExamTreeInfoListFirst = (List<TreeElementReportExamInfo>) mPapersReportMap.get("ReportExamTreeInfoListFirst");
					
					// Success is sent only when the report info, the capability compare list and
					// the first-level tree list are all non-null. refreshView uses all three
					// without null checks.
					if (mPapersReportInfo==null)
					{
						PapersReportHandler.sendEmptyMessage(Failed);
					}else if(mCapabilityCompareList==null){
						PapersReportHandler.sendEmptyMessage(Failed);
					}else if(mReportExamTreeInfoListFirst==null){
						PapersReportHandler.sendEmptyMessage(Failed);
					}else
					{
						PapersReportHandler.sendEmptyMessage(Success);
					}
				}
			} catch (Exception e) {
				PapersReportHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}

		/**
		 * Fills the url_papers_report template with the subject id, the user id (an int) and the
		 * user exam paper id, in that order. It then concatenates the md5 code with no separator.
		 */
		private String getPapersReportURL(String md5) {
			String url = String.format(
					getString(R.string.url_papers_report)
					,SubjectId
					,UserId
					,UserExamPaperId);

			url=url+md5;
			return url;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_papers_report);
		contentStr = getResources().getString(R.string.share_text);
		appStr = getResources().getString(R.string.app_name);
		// The order matters: views must be bound before initView sets listeners, and the dialog
		// must exist before initData calls show() on it.
		findViewById();
		initView();
		initPopupView();
		initData();
	}
	/**
	 * Registers share content for QQ friends and Qzone with the merged report bitmap, and for
	 * Renren with the splash image. It then fixes the platform order, sets the bitmap as the
	 * general share image and opens the share panel.
	 */
	private void dealShareData(Bitmap bitmap) {
		String contentUrl = "http://exam-share.example/app/";
		// 设置QQ好友分享内容
		// 参数1为当前Activity， 参数2为在QQ互联申请的APP ID，参数3为跳转URL.
		mController.getConfig().supportQQPlatform(this, "YOUR_QQ_APP_ID", contentUrl);

		 // The QQ content gets only a target URL and an image; the share text is set only on the
		 // Qzone and Renren content.
		 QQShareContent contentqq = new QQShareContent();
		// 设置QQ好友分享的跳转URL
		contentqq.setTargetUrl(contentUrl);
		// 设置QQ好友分享图片内容
		 contentqq.setShareImage(new UMImage(PapersReportActivity.this, bitmap));

		 mController.setShareMedia(contentqq);
		
		// 设置QQ空间分享内容
		QZoneShareContent contentQz = new QZoneShareContent();
		// 设置QQ空间分享文字内容
		contentQz.setShareContent(contentStr);
		// 设置点击消息的跳转URL
		contentQz.setTargetUrl(contentUrl);
		// 设置QQ空间分享图片内容
		 contentQz.setShareImage(new UMImage(PapersReportActivity.this, bitmap));
		 mController.setShareMedia(contentQz);

		// Renren uses the app's splash drawable, titled with the app name, instead of the report
		// screenshot.
		RenrenShareContent renrenShareContent = new RenrenShareContent();
		// 设置人人网分享内容
		renrenShareContent.setShareContent(contentStr);

		// 设置人人网分享内容的图片
		UMImage image = new UMImage(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.splash));
		image.setTitle(appStr);
		renrenShareContent.setShareImage(image);
		renrenShareContent.setAppWebSite(contentUrl);
		mController.setShareMedia(renrenShareContent);
		// 设置分享平台的显示顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.GOOGLEPLUS,
				SHARE_MEDIA.GENERIC);
		// 设置分享图片
		mController
		.setShareMedia(new UMImage(PapersReportActivity.this,bitmap));
		// Opening the panel comes last so that all the media configured above is already
		// registered.
		mController.openShare(PapersReportActivity.this, false);
	}
	/**
	 * Sets every themed view to its day or night colours, depending on ConfigExam.bNightMode. It
	 * touches the views bound in findViewById, so it can only run after that.
	 */
	private void resetMode() {
		if(!ConfigExam.bNightMode){
			mContentRoot.setBackgroundColor(getResources().getColor(R.color.yj_mainbg_light));
			mTitleLayout.setBackgroundColor(getResources().getColor(R.color.yj_white_one));
			mContainLin.setBackgroundColor(getResources().getColor(R.color.yj_mainbg_light));
			mCheckedDataStatistics.setBackgroundColor(getResources().getColor( R.color.yj_color_report_day));
			mCheckedDataStatistics.setTextColor(getResources().getColor( R.color.yj_titlebg_light));
			mReprotLL.setBackgroundColor(getResources().getColor(R.color.yj_color_report_day));
			mTvPaperTotalScore.setTextColor(getResources().getColor(R.color.yj_mainbg_light));
			mTvCapactityRight.setTextColor(getResources().getColor(R.color.yj_mainbg_light));
			mTvBeatStudent.setTextColor(getResources().getColor(R.color.yj_mainbg_light));
			mTvAvgScore.setTextColor(getResources().getColor(R.color.yj_mainbg_light));
			mTvRigthRatio.setTextColor(getResources().getColor(R.color.yj_mainbg_light));
			mLine1.setBackgroundColor(getResources().getColor(R.color.yj_linebg_light));
			mLine2.setBackgroundColor(getResources().getColor(R.color.yj_linebg_light));
			mLine3.setBackgroundColor(getResources().getColor(R.color.yj_linebg_light));
			mDividerLine.setBackgroundColor(getResources().getColor(R.color.yj_white_four));
			mTitleLine.setBackgroundColor(getResources().getColor(R.color.yj_linebg_light));
			mTitleText.setTextColor(Color.BLACK);
			// In day mode the two solution buttons get selector drawables; the night branch gives
			// them flat background colours instead.
			mBtnSolutionAll.setBackgroundResource(R.drawable.selector_btn_login);
			mBtnSolutionWrong.setBackgroundResource(R.drawable.selector_button_red_color);
			mBtnSolutionAll.setTextColor(getResources().getColor(R.color.yj_white_one));
			mBtnSolutionWrong.setTextColor(getResources().getColor(R.color.yj_white_one));
			Drawable left =   getResources().getDrawable( R.drawable.selector_bar_home ); 
			mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds( left,null,null ,null); 
			Drawable right =   getResources().getDrawable( R.drawable.selector_button_share ); 
			mCheckedShare.setCompoundDrawablesWithIntrinsicBounds( right,null,null ,null );
			mExamContain.setTextColor(getResources().getColor(R.color.yj_linebg_night));
			mCapacityChange.setTextColor(getResources().getColor(R.color.yj_linebg_night));
		}else{
			mContentRoot.setBackgroundColor(getResources().getColor(R.color.yj_color_report_night3));
			mTitleLayout.setBackgroundColor(getResources().getColor(R.color.yj_night_one));
			mContainLin.setBackgroundColor(getResources().getColor(R.color.yj_keycolor_select_night));
			mCheckedDataStatistics.setBackgroundColor(getResources().getColor( R.color.yj_color_report_night2));
			mCheckedDataStatistics.setTextColor(getResources().getColor( R.color.yj_color_report_text_night1));
			mReprotLL.setBackgroundColor(getResources().getColor(R.color.yj_color_report_night2));
			mTvPaperTotalScore.setTextColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mTvCapactityRight.setTextColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mTvBeatStudent.setTextColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mTvAvgScore.setTextColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mTvRigthRatio.setTextColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mLine1.setBackgroundColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mLine2.setBackgroundColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mLine3.setBackgroundColor(getResources().getColor(R.color.yj_color_report_text_night1));
			mDividerLine.setBackgroundColor(getResources().getColor(R.color.yj_color_report_text_night2));
			mTitleLine.setBackgroundColor(getResources().getColor(R.color.yj_color_report_night2));
			mTitleText.setTextColor(getResources().getColor(R.color.yj_black_papers_night));
			mBtnSolutionAll.setBackgroundColor(getResources().getColor(R.color.yj_analysis_note_night));
			mBtnSolutionWrong.setBackgroundColor(getResources().getColor(R.color.yj_wrong_night_color));
			mBtnSolutionAll.setTextColor(getResources().getColor(R.color.yj_linebg_light));
			mBtnSolutionWrong.setTextColor(getResources().getColor(R.color.yj_linebg_light));
			Drawable left =   getResources().getDrawable( R.drawable.selector_bar_home_night ); 
			mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds( left,null,null ,null); 
			Drawable right =   getResources().getDrawable( R.drawable.selector_button_share_night ); 
			mCheckedShare.setCompoundDrawablesWithIntrinsicBounds( right,null,null ,null );
			mExamContain.setTextColor(getResources().getColor(R.color.yj_report_night_color));
			mCapacityChange.setTextColor(getResources().getColor(R.color.yj_report_night_color));
		}
	}

	/**
	 * The dialog is created here but shown only by initData and dismissed by the handler.
	 */
	private void initPopupView() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_report));
	}

	/**
	 * Each cast must match the view type in activity_papers_report; mDividerLine is kept as a
	 * plain View, so it needs no cast.
	 */
	private void findViewById() {
		mContentRoot=(RelativeLayout) findViewById(R.id.container_root);
		mTitleLine=(TextView) findViewById(R.id.title_bar_line);
		mTitleText=(CheckedTextView) findViewById(R.id.title_bar);
		mDividerLine=findViewById(R.id.capacity_report_hor_divider);
		mLine1=(TextView) findViewById(R.id.tv_capacity_line1);
		mLine2=(TextView) findViewById(R.id.tv_capacity_line2);
		mLine3=(TextView) findViewById(R.id.tv_capacity_line3);
		mReprotLL=(LinearLayout) findViewById(R.id.papers_report_bg_ll);
		mTitleLayout=(RelativeLayout) findViewById(R.id.title_layout);
		mCheckedLeft=(CheckedTextView) findViewById(R.id.checked_left);
		mCheckedShare=(CheckedTextView) findViewById(R.id.checked_share);
		mMyExapanbleListView=(MyExpanbleListView) findViewById(R.id.report_cart_list);
		mExamContain=(TextView) findViewById(R.id.tx_paper_exam_contain);
		mCapacityChange=(TextView) findViewById(R.id.tx_paper_capacity_change);
		mBtnSolutionWrong=(Button) findViewById(R.id.btn_solution_wrong);
		mBtnSolutionAll=(Button) findViewById(R.id.btn_solution_all);
		mTvCapactityRight=(TextView) findViewById(R.id.tv_capactity_right);
		mTvBeatStudent=(TextView) findViewById(R.id.tv_beat_student);
		mTvAvgScore=(TextView) findViewById(R.id.tv_avgScore);
		mTvRigthRatio=(TextView) findViewById(R.id.tv_rigthRatio);
		mTvPaperTotalScore=(TextView) findViewById(R.id.tv_paper_total_score);
		mCheckedDataStatistics=(CheckedTextView) findViewById(R.id.checked_data_statistics);
		mCapacityReportList=(MyListView) findViewById(R.id.capacity_report_exam_content_list);
		mCapacityCompareList=(MyListView) findViewById(R.id.capacity_report_compare_list);
		//考试内容，能力对比 
		mLinCapacityCompare=(LinearLayout) findViewById(R.id.lin_capacity_compare);
		mContainLin = (LinearLayout) findViewById(R.id.contain_lin); 
	}

	/**
	 * The share and back controls and both solution buttons all route to onClick.
	 */
	private void initView() {
		mCheckedLeft.setOnClickListener(this);
		mCheckedShare.setOnClickListener(this);
		mBtnSolutionWrong.setOnClickListener(this);
		mBtnSolutionAll.setOnClickListener(this);
	}

	/**
	 * Missing extras fall back to Bundle defaults: 0 for ExamType, null for the strings and false
	 * for IsExercise. The user id comes from the application's account info, not from the intent.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		mExamType = bundle.getInt("ExamType");
		mExamSiteId = bundle.getString("ExamSiteId");
		mPaperID = bundle.getString("PaperID");
		mSubjectID = bundle.getString("SubjectID");
		mParseMark = bundle.getString("ParseMark");
		mUserExamPaperId = bundle.getString("UserExamPaperId");
		mUserId = ExamApplication.getAccountInfo().userId;
		mDisplayTitle = bundle.getString("DisplayTitle");
		mIsExercise = bundle.getBoolean("IsExercise");
		// The dialog is shown before the task is handed off, so the handler always has a visible
		// dialog to dismiss.
		mMyDialog.show();
		
		Utils.executeTask(new PapersReportRunnable(mSubjectID,mUserId,mUserExamPaperId));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Colours are applied again on every resume, so a change to the night-mode flag made on
		// another screen shows up when the user returns here.
		resetMode();
		if (mPaperAnswerCartAdapter != null)
		{
			mPaperAnswerCartAdapter.notifyDataSetChanged();
		}
		// The adapters stay null until the first Success, so before the report loads only the
		// activity's own views are themed.
		if (mCapacityReportTreeViewAdapter!=null) {
			mCapacityReportTreeViewAdapter.resetMode();
			mCapacityReportTreeViewAdapter.notifyDataSetChanged();
		}
		
		if (mCapacityCompareTreeViewAdapter!=null) {
			mCapacityCompareTreeViewAdapter.resetMode();
			mCapacityCompareTreeViewAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Clears the papers cache before the base class handles the back-to-top action.
	 */
	@Override
	public void onBackTopPressed() {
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
		// The all-answers button passes false as AnalysisAll and the wrong-answers button passes
		// true; both pass false for flag.
		case R.id.btn_solution_all:
			startDisplayAnalysis(false,false);
			break;
		case R.id.btn_solution_wrong:
			startDisplayAnalysis(true,false);
			break;
		}
	}

	/**
	 * Shares a screenshot of mContainLin with a QR code image merged onto it.
	 */
	private void onClickShare() {
		// Zero width or height means the view has not been laid out yet, so there is nothing to
		// capture; the user gets a toast instead.
		if (mContainLin == null || mContainLin.getWidth()<=0 || mContainLin.getHeight() <= 0)
		{
			Toast.makeText(getApplicationContext(), "未生成报告", Toast.LENGTH_SHORT).show();
			return;
		}
			
		Bitmap bitmap = ScreenShot.convertViewToBitmap(mContainLin);
		Bitmap qRCodeImage = Utils.getQRCodeImage(this);
		Bitmap mergeBitmap = ScreenShot.mergeThumbnailBitmap(bitmap, qRCodeImage);
		
		// Only a non-null merged bitmap opens the share panel; otherwise the user gets a
		// screenshot-failed toast.
		if (mergeBitmap == null)
			Toast.makeText(getApplicationContext(), "截屏失败", Toast.LENGTH_SHORT).show();
		else
		{
			dealShareData(mergeBitmap);
		}
	}

	/**
	 * Forwards the report's context extras plus the two flags to the analysis screen through
	 * IntentUtil.
	 */
	private void startDisplayAnalysis(boolean analysisAll,boolean flag) {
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
		bundle.putBoolean("flag", flag);
		IntentUtil.startDisplayAnalysisActivity(this, bundle);
	}



	/**
	 * This is called only from the Success branch, so mPapersReportMap is non-null here. The two
	 * entries it reads come from the same parse.
	 */
	protected void refreshAnswerCart() {
		List<String> parentList = (List<String>) mPapersReportMap.get("ParentList");
		Map<String, List<PaperAnswerCartInfo>> PaperAnswerCartMap = (Map<String, List<PaperAnswerCartInfo>>) mPapersReportMap.get("PaperAnswerCartMap");
		// The answer-card adapter gets false as its first argument and the activity itself, so it
		// can call back into startAsynsisPapers.
		mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(false,parentList,PaperAnswerCartMap,mExamType,PapersReportActivity.this);

		mMyExapanbleListView.setAdapter(mPaperAnswerCartAdapter);
		// Right after setAdapter every group is collapsed, so getCount equals the number of
		// groups. The count is taken before the loop because each expandGroup adds child rows. For
		// example, with 3 groups the loop expands positions 0, 1 and 2 even though the count
		// grows.
		int groupCount = mMyExapanbleListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			mMyExapanbleListView.expandGroup(i);
		}
		// Returning true consumes every group-header click, so the groups stay expanded.
		mMyExapanbleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		mMyExapanbleListView.setSelector(android.R.color.white);
		// The statistics header is made focusable and requested last, once the list is filled.
		mCheckedDataStatistics.setFocusable(true);
		mCheckedDataStatistics.setFocusableInTouchMode(true);
		mCheckedDataStatistics.requestFocus();
	}

	/**
	 * Turns the fractional ratios into percent strings. For example, a BeatCount of "0.5" parses
	 * to 0.5f, times 100 gives 50.0, and the text is "50.0%". A non-numeric or null ratio string
	 * makes Float.parseFloat throw here, and nothing in this method catches it.
	 */
	protected void refreshView() {
		String strBeatStudent = String.valueOf(Float.parseFloat(mPapersReportInfo.getBeatCount()) * 100)+"%";
		String strRigthRatio = String.valueOf(Float.parseFloat(mPapersReportInfo.getRigthRatio()) * 100)+"%";
		String strPaperTotalScore = String.format(getString(R.string.papers_total_score), mPapersReportInfo.getPaperTotalScore());

		mTvCapactityRight.setText(mPapersReportInfo.getUserScore()+"");
		mTvBeatStudent.setText("已击败考生\n"+strBeatStudent);
		mTvAvgScore.setText("全站平均分\n"+mPapersReportInfo.getAvgScore()+getString(R.string.fen));
		mTvRigthRatio.setText("正确率\n"+strRigthRatio);
		mTvPaperTotalScore.setText(strPaperTotalScore);
		// The exam-content tree list is always rebuilt, because run() guarantees
		// mReportExamTreeInfoListFirst is non-null on Success.
		mCapacityReportTreeViewAdapter = new CapacityReportTreeViewAdapter(PapersReportActivity.this,R.layout.adapter_capacity_report_tree_item,mReportExamTreeInfoListFirst);
		mCapacityReportList.setAdapter(mCapacityReportTreeViewAdapter);
		mCheckedDataStatistics.setText("报告生成时间:"+mPapersReportInfo.getCreateDate());
		// The capacity-compare section is shown only when the list has at least one entry; an
		// empty list hides the whole section with GONE.
		if (mCapabilityCompareList.size()>0)
		{
			mLinCapacityCompare.setVisibility(View.VISIBLE);
			mCapacityCompareTreeViewAdapter = new CapacityCompareTreeViewAdapter(PapersReportActivity.this,R.layout.adapter_capacity_compare_tree,mCapabilityCompareList);
			mCapacityCompareList.setAdapter(mCapacityCompareTreeViewAdapter);
		}else
		{
			mLinCapacityCompare.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the analysis screen positioned at one question, passing its qustionId as QuestionID
	 * along with the report's context extras.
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
		IntentUtil.startDisplayAnalysisActivity(this, bundle);
	}
	
	/**
	 * Same extras as the one-argument overload, and it also puts "flag" with the value true.
	 */
	public void startAsynsisPapers(PaperAnswerCartInfo paperAnswerCartInfo,boolean flag) {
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
		IntentUtil.startDisplayAnalysisActivity(this, bundle);
	}
}
