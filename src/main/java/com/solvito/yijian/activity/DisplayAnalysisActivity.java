/*
 * Shows the answer-and-explanation view of a set of exam questions, one ViewPager page per small
 * question, loaded in two background stages. onCreate wires views, settings and dialogs, then
 * initData builds a URL from the "ExamType" extra and runs PaperAnalysisRunnable, which reuses the
 * paper map held by StaticMemberUtils or downloads and parses one, and flattens big questions into
 * a page list posted to mHandler. On SUESESS the map is published and DynamicDataRunnable runs;
 * its success message on DynamicDataHandler filters the list, builds DisplayAnalysisAdapter and
 * jumps to the requested question. mPapersHashMap is state shared across threads and screens,
 * keyed by strings such as "paperInfo" and "analysis__UserAnswer" plus a question id.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.adapter.DisplayAnalysisAdapter;
import com.solvito.yijian.fragment.JieXiRightFragment;
import com.solvito.yijian.fragment.MyFragment;
import com.solvito.yijian.fragment.RightFragment;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.PaperDaTiInfo;
import com.solvito.yijian.info.PaperInfo;
import com.solvito.yijian.info.PaperXiaoTiInfo;
import com.solvito.yijian.info.PapersAnalysisStatisticInfo;
import com.solvito.yijian.info.PapersAnalysisUserAnswerInfo;
import com.solvito.yijian.json.DynamicDataParser;
import com.solvito.yijian.json.PaperInfoParser;
import com.solvito.yijian.json.PaperSiteInfoParser;
import com.solvito.yijian.json.SingleQuestionCollectParser;
import com.solvito.yijian.listener.OnPagePosition;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.InfoManager;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.StaticMemberUtils;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.HintDialog;
import com.solvito.yijian.view.MyDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.sensor.UMSensor;
import com.umeng.socialize.sensor.beans.ShakeMsgType;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the pager inside a sliding menu whose right-hand panel can only be slid open on the last
 * page, and only for the exam types that set isContinue. As the OnPagePosition callback,
 * onPagePosition moves the pager to a page.
 */
public class DisplayAnalysisActivity extends SlidingFragmentActivity implements View.OnClickListener,OnPagePosition{

	private TextView mTextBack;

	private TextView mTextBackTop;

	private TextView mTextAnswers;

	private TextView mTextRemoveErro;

	/**
	 * Each pager position indexes mPaperXiaoTiInfoList; no adapter is attached until
	 * DynamicDataHandler receives DynamicDataSuccess.
	 */
	public ViewPager mViewPager;

	private TextView mPaperTitle;

	/**
	 * refreshUI writes the current question number here and the total into mPaperAnswerNumber1 as
	 * "  /total".
	 */
	private TextView mPaperAnswerNumber1;

	private TextView mPaperAnswerNumber;

	private TextView mTextTime;

	private TextView mTextDisplaySetting;

	private CheckedTextView mCheckedTextCollect;

	/**
	 * Popup with day/night and font-size buttons, built once in initPopupWindow and shown below
	 * the display-setting button by showPopUp.
	 */
	private PopupWindow mPopupSetting = null;

	private LinearLayout mPaperAnswerNumberLayout;

	/**
	 * The flat page list. It starts empty, is replaced on SUESESS, filtered by
	 * difAnalysisXiaoTiInfoList and shrunk by removeErroQuestion; the empty-list checks in onClick
	 * rely on it never being null.
	 */
	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;

	/**
	 * Big questions of the paper; their count is subtracted from the page count when the question
	 * total is computed.
	 */
	private List<PaperDaTiInfo> mPaperDaTiInfoList;

	private DisplayAnalysisAdapter mDisplayAnalysisAdapter;
	/**
	 * Overwritten only when the intent carries a "flag" extra; when false, onPagePosition moves
	 * one page further on for types 1 and 2.
	 */
	private boolean isFlag=true;
	/**
	 * Read from the map under "paperInfo"; its toString() is also the map key of the big question
	 * list.
	 */
	private PaperInfo mPaperInfo;

	/**
	 * Drawable resource ids that resetModeUI applies to the collect and display-setting buttons.
	 */
	private int mCollectBg;

	private int mDisplaySettingBg;

	/**
	 * Taken from the logged-in account and used in every request URL.
	 */
	private int mUserID;

	/**
	 * First taken from the "PaperID" extra, then overwritten with the loaded paper's id before
	 * DynamicDataRunnable is started with it.
	 */
	private String mPaperID;

	private String mSubjectID;

	/**
	 * Chooses the request URL, the parser, whether title pages are inserted, how the counter is
	 * computed and whether collecting is allowed.
	 */
	private int mExamType;

	/**
	 * Maps a real question id to 1 (favourite) or 0. Site-parser types replace it with the parsed
	 * "QuestionCollectMap"; it is also handed to DynamicDataParser. A missing key counts as not
	 * favourite.
	 */
	private HashMap<Integer, Integer> mQuestionCollectMap;

	/**
	 * "ParseMark" extra, passed unchanged to whichever parser reads the paper.
	 */
	private String mstrParserMark;

	private String mExamSiteId;

	private String mUserExamPaperId;

	/**
	 * Besides choosing the start page, it fills the question id slot of the URL for types 13 and
	 * 15; 0 means open at the first page.
	 */
	private int mQuestionID;  //如果从答题卡进入解析

	/**
	 * When true, initData hides the bottom bar and refreshUI never shows the counter again.
	 */
	private boolean mQuizDetail;  //测验详解指定题目

	/**
	 * JieXiRightFragment in analysis mode, RightFragment otherwise; placed in the sliding menu's
	 * behind view.
	 */
	private MyFragment rightFragment;

	/**
	 * Parsed paper map shared with StaticMemberUtils; written from worker threads and read on the
	 * UI thread after the handler messages arrive.
	 */
	private HashMap<String,Object> mPapersHashMap;

	/**
	 * Loading and saving dialog; initPopupView creates a new one on each day/night switch.
	 */
	private MyDialog mMyDialog;
	
	private HintDialog mHintDialog;

	/**
	 * Both values only fill slots of the request URLs for the brush-question and high-frequency
	 * types.
	 */
	private int mIsReset;

	private int mHighFrequencyType;

	/**
	 * These four views are recoloured by initMemeber and refreshDayNightMode to follow night mode.
	 */
	private View mViewTitle;

	private View mViewBar;

	private View mViewBottom;

	private View mViewBottomBar;

	/**
	 * "AnalysisAll" extra; when true difAnalysisXiaoTiInfoList narrows the list to unanswered or
	 * wrongly answered pages.
	 */
	private boolean mbAnalysisAll;

	/**
	 * Set by initData for a fixed set of exam types; lets the sliding menu open on the last page.
	 */
	private boolean isContinue=false;
	/** 布局右侧的SlidingMenu **/
	private SlidingMenu sm;

	/**
	 * Stores "FaceSizeMode", "NightMode" and the one-time hint flags "LoginAnaysisFirst" and
	 * "Is_Shake_First".
	 */
	private MySharedPreferences mMySharedPreferences;
	/**
	 * Share controller; dealShareData sets its QQ content and platform order.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
	private  String appStr ;
	/**
	 * mScreenshotListener writes a bitmap here only when this view is non-null.
	 */
	private ImageView mImageView=null;
	/**主内容显示*/
	private  String contentStr ;

	/** 解析模式标识 **/
	private boolean mBAnalysisModle=false;
	/** umeng摇一摇分享控制服务 **/
	private UMShakeService mShakeController = UMShakeServiceFactory.getShakeService("com.umeng.share");

	/**
	 * Setup order matters: views are bound before listeners and colours, the dialogs exist before
	 * initData shows one, and initMemeber loads night mode before initPopupWindow chooses its
	 * icons.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_analysis);
		//图片支持透明
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		contentStr = getResources().getString(R.string.share_text);
		appStr = getResources().getString(R.string.app_name);
		findViewById();
		// Registers this screen in ExamApplication and raises the isAnalysis flag; onDestroy
		// removes both.
		ExamApplication.mActivityList.add(this);
		ExamApplication.isAnalysis=true;
		initView();
		initPopupView();
		viewPageListener();
		initMemeber();
		initPopupWindow();
		initLeftSlidingMenu();
		initData();
		dealShareData();
		registerShakeToShare();
	}
	/**
	 * Configures the share controller with one target URL for QQ content and the order of
	 * platforms in the share panel.
	 */
	private void dealShareData() {
		String contentUrl = "http://tiku.example/app/";
		//友盟分享
		//QQ 和 Qzone 初始化
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为分享的目标URL.
		mController.getConfig().supportQQPlatform(this,"YOUR_QQ_APP_ID",contentUrl);

		QQShareContent contentqq = new QQShareContent();
		contentqq.setTargetUrl(contentUrl);
		mController.setShareMedia(contentqq);
		// The platform order here is the order the share panel lists them.
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, 
				SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT, 
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE,
				SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN,
				SHARE_MEDIA.EMAIL, 
				SHARE_MEDIA.GOOGLEPLUS,
				SHARE_MEDIA.GENERIC);
	}
	/** 接收获取到的数字，刷新角标 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request code 2457 with RESULT_OK and reads the "number" extra, default 0.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==2457 && resultCode==RESULT_OK){
			int askCount = data.getIntExtra("number", 0);
			// Statistics are keyed by the current page's question id, e.g. id 501 gives
			// "analysis__Statistics501".
			PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) 
					mPapersHashMap.get("analysis__Statistics"+mPaperXiaoTiInfoList.get(mViewPager.getCurrentItem()).getQuestionId());
			// A count of 0 leaves the stored statistics and the page untouched; otherwise the
			// adapter redraws the badge of the current page.
			if(askCount!=0){
				papersAnalysisStatisticInfo.setAskCount(askCount);
				mDisplayAnalysisAdapter.refreshPaperQuestionNumber(mViewPager.getCurrentItem());
			}
		}
	}
	/** 友盟注册摇一摇分享 **/
	private void registerShakeToShare() {
		// Registered in onCreate and again in onRestart, because onStop unregisters the shake
		// listener every time the screen is hidden.
		UMAppAdapter appAdapter = new UMAppAdapter(this);
		// 指定要分享的平台
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
		platforms.add(SHARE_MEDIA.WEIXIN);
		platforms.add(SHARE_MEDIA.QQ);
		platforms.add(SHARE_MEDIA.SINA);
		platforms.add(SHARE_MEDIA.RENREN);
		platforms.add(SHARE_MEDIA.DOUBAN);
		mShakeController.setShareContent("美好瞬间，摇摇分享——来自一建题库");
		mShakeController.setShakeMsgType(ShakeMsgType.PLATFORM_SCRSHOT);
		mShakeController.registerShakeListender(this, appAdapter,2000, true,platforms, mSensorListener);
	}

	/**
	 * 侧滑默认加载的内容
	 */
	private void initLeftSlidingMenu() {
		// configure the SlidingMenu
		sm = getSlidingMenu();
		// The menu opens from the right and starts locked; onPageSelected and DynamicDataHandler
		// unlock it on the last page when isContinue holds.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.yj_margin_eleven);
		// 设置右边（二级）侧滑菜单
		setBehindContentView(R.layout.left_fram);
		sm.setSlidingEnabled(false);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBackgroundColor(Color.parseColor("#333333"));

		// getExtras() must not be null here, so callers have to pass extras. Only in analysis mode
		// is an opened-listener set, refreshing the fragment's data each time the menu opens.
		boolean AnalysisModle = this.getIntent().getExtras().getBoolean("AnalysisModle", false);
		if(AnalysisModle){
			sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
				@Override
				public void onOpened() {
					rightFragment.setData();
				}
			});
			rightFragment = new JieXiRightFragment();
		}else{
			rightFragment = new RightFragment();
		}
		// Puts the chosen fragment into the menu's behind layout inflated just above.
		getSupportFragmentManager().beginTransaction().replace(R.id.left_frame, rightFragment).commit();
	}
	/**
	 * Creates new dialog instances; refreshDayNightMode calls it again after every mode switch.
	 */
	private void initPopupView() {
		mMyDialog = new MyDialog(DisplayAnalysisActivity.this, R.style.dialog,true);
		mMyDialog.setTextTip(getString(R.string.tip_analysis));
		
		mHintDialog= new HintDialog(DisplayAnalysisActivity.this,R.style.dialog);
		mHintDialog.setCancelable(true);
		mHintDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onBackPressed() {
		// The adapter is notified first, then in analysis mode with Utils.ScanQuestionState() true
		// the saving dialog shows and Utils submits progress with mHandler, which later receives
		// 136 or 153; otherwise 136 is sent at once and the screen finishes.
		if(mDisplayAnalysisAdapter!=null){
			mDisplayAnalysisAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onEvent(this , "BackEvent");
		if(mBAnalysisModle && Utils.ScanQuestionState()){
			mMyDialog.setTextTip("正在保存记录");
			mMyDialog.show();
			Utils.submitAnalysisPapers(mHandler,DisplayAnalysisActivity.this);
		}else{	
			mHandler.sendEmptyMessage(136);
		}
	}

	/**
	 * Same save-or-finish flow as onBackPressed, logged as "BackTop"; both back buttons in onClick
	 * route here.
	 */
	public void onBackTopPressed() {
		if(mDisplayAnalysisAdapter!=null){
			mDisplayAnalysisAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onEvent(this , "BackTop");
		if(mBAnalysisModle && Utils.ScanQuestionState()){
			mMyDialog.setTextTip("正在保存记录");
			mMyDialog.show();
			Utils.submitAnalysisPapers(mHandler,DisplayAnalysisActivity.this);
		}else{	
			mHandler.sendEmptyMessage(136);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the call in onRestart so the shake listener is active only while the screen
		// is visible.
		mShakeController.unregisterShakeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registration done in onCreate, drops the adapter and empties the pager's
		// child views.
		super.onDestroy();
		System.out.println("xxx111");
		ExamApplication.mActivityList.remove(this);
		ExamApplication.isAnalysis=false;
		System.out.println("xxx222");
		mDisplayAnalysisAdapter = null;
		mViewPager.removeAllViews();
		System.out.println("xxx333");
	}
	/**
	 * Binds every view field; must run before any other init step, since all of them use these
	 * fields.
	 */
	private void findViewById() {
		mTextBack = (TextView) findViewById(R.id.text_back);
		mTextBackTop = (TextView) findViewById(R.id.text_back_top);
		mTextAnswers = (TextView) findViewById(R.id.text_answers);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mPaperTitle = (TextView) findViewById(R.id.paper_title);
		mTextTime = (TextView) findViewById(R.id.text_time);
		mPaperAnswerNumber = (TextView) findViewById(R.id.paper_answer_number);
		mPaperAnswerNumber1 = (TextView) findViewById(R.id.paper_answer_number1);
		mPaperAnswerNumberLayout = (LinearLayout) findViewById(R.id.ll_answer_number);

		mTextDisplaySetting = (TextView) findViewById(R.id.text_display_setting);
		mCheckedTextCollect = (CheckedTextView) findViewById(R.id.checked_text_collect);
		mTextRemoveErro = (TextView) findViewById(R.id.text_remove_erro);

		mViewTitle = findViewById(R.id.rel_title);
		mViewBar = findViewById(R.id.tv_display_bar);
		mViewBottom = findViewById(R.id.ll_view_question);
		mViewBottomBar = findViewById(R.id.ll_view_bar);
	}

	/**
	 * Routes all bar buttons to onClick and keeps them disabled until SUESESS enables them.
	 */
	private void initView() {
		mTextBack.setOnClickListener(this);
		mTextBackTop.setOnClickListener(this);
		mPaperAnswerNumberLayout.setOnClickListener(this);
		mTextDisplaySetting.setOnClickListener(this);
		mCheckedTextCollect.setOnClickListener(this);
		mTextRemoveErro.setOnClickListener(this);
		mTextAnswers.setOnClickListener(this);

		//隐藏计时器
		mTextTime.setVisibility(View.GONE);

		// Starts empty so collect lookups before loading find no entries rather than failing.
		mQuestionCollectMap = new HashMap<Integer, Integer>();

		// Empty lists make the size checks in onClick return early before the paper has loaded.
		mPaperXiaoTiInfoList = new ArrayList<PaperXiaoTiInfo>();
		mPaperDaTiInfoList = new ArrayList<PaperDaTiInfo>();

		//设置是否可点击  加载成功后才可以点击
		mTextDisplaySetting.setEnabled(false);
		mCheckedTextCollect.setEnabled(false);
		mTextAnswers.setEnabled(false);
		mTextTime.setEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Publishes this instance through StaticMemberUtils each time it returns to the
		// foreground.
		StaticMemberUtils.setDisplayAnalysisActivity(DisplayAnalysisActivity.this);
		MobclickAgent.onResume(this);

		// A one-shot flag from InfoManager: it is cleared and the current page's video state is
		// redrawn.
		boolean isPlayerCallback = InfoManager.getInstance().isPlayyerCallback();
		if(isPlayerCallback){
			InfoManager.getInstance().setPlayyerCallback(false);
			mDisplayAnalysisAdapter.refreshPlayVideoState(mViewPager.getCurrentItem());
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registers the shake listener that onStop removed.
		registerShakeToShare();
	}

	private void viewPageListener() {
		// Only page selection matters; scrolling callbacks are left empty.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each selection updates the bar icons and counter and may show the first-time
				// tip. With 12 pages and isContinue true, position 11 unlocks the sliding menu and
				// position 10 locks it again.
				System.out.println("selected");
				refreshUI(position);
				showFirstTip(position);
				
				if (position == mDisplayAnalysisAdapter.getCount() - 1&&isContinue) {
					sm.setSlidingEnabled(true);
				} else {
					sm.setSlidingEnabled(false);
				}
			}
		});
	}

	/**解析模式下首次显示提示 */
	protected void showFirstTip(int position) {
		// Runs only in analysis mode; the preference defaults to true and is set false after the
		// first showing, so the tip appears once per stored preferences.
		if(mBAnalysisModle){
			
			if(mMySharedPreferences.getbooleanValue("LoginAnaysisFirst", true)){
				mHintDialog.setImageView(R.drawable.analysis_modle_dip);
				mHintDialog.show();
				mMySharedPreferences.setbooleanValue("LoginAnaysisFirst", false);
			}
		}
	}

	/**
	 * Loads the font-size index (default 0) and night mode from preferences into the static
	 * ConfigExam fields that the adapter and other screens read, then colours the bars to match.
	 */
	private void initMemeber() {
		mCollectBg = R.drawable.bar_collected;
		mDisplaySettingBg = R.drawable.bar_display_setting_pressed;

		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
		// TypefaceSize is always derived from TypeMemberSize through Utils.getTypeFaceSize, here
		// and after every font change.
		ConfigExam.TypeMemberSize = mMySharedPreferences.getIntValue("FaceSizeMode", 0);
		ConfigExam.TypefaceSize = Utils.getTypeFaceSize(ConfigExam.TypeMemberSize);
		ConfigExam.bNightMode = mMySharedPreferences.getbooleanValue("NightMode", false);
		if(ConfigExam.bNightMode){
			mViewTitle.setBackgroundResource(R.color.yj_titlebg_night);
			mViewBottom.setBackgroundResource(R.color.yj_titlebg_night);
			mViewBar.setBackgroundResource(R.color.yj_linebg_night);
			mViewBottomBar.setBackgroundResource(R.color.yj_linebg_night);
			mPaperTitle.setTextColor(Color.parseColor("#FFFFFF"));
			mPaperAnswerNumber.setTextColor(Color.parseColor("#eaeaea"));
			mPaperAnswerNumber1.setTextColor(Color.parseColor("#8793a6"));
			mPaperTitle.setTextColor(getResources().getColor(R.color.yj_black_papers_night));
			//起始页左上角上一页图标
			if (!getIntent().getExtras().containsKey("tag")) {
				Drawable drawable = getResources().getDrawable(R.drawable.back_night);
				mTextBackTop.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.selector_bar_home_night);
				mTextBackTop.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			mCheckedTextCollect.setTextColor(Color.parseColor("#b5b5b5"));
			mTextAnswers.setTextColor(Color.parseColor("#b5b5b5"));
			mTextDisplaySetting.setTextColor(Color.parseColor("#b5b5b5"));
			mTextRemoveErro.setTextColor(Color.parseColor("#b5b5b5"));
		}else{
			mViewTitle.setBackgroundResource(R.color.yj_titlebg_light);
			mViewBottom.setBackgroundResource(R.color.yj_titlebg_light);
			mViewBar.setBackgroundResource(R.color.yj_linebg_light);
			mViewBottomBar.setBackgroundResource(R.color.yj_linebg_light);
			mPaperAnswerNumber.setTextColor(Color.parseColor("#007dff"));
			mPaperAnswerNumber1.setTextColor(Color.parseColor("#000000"));
			mPaperTitle.setTextColor(Color.parseColor("#000000"));
			//起始页左上角上一页图标
			if (!getIntent().getExtras().containsKey("tag")) {
				Drawable drawable = getResources().getDrawable(R.drawable.back);
				mTextBackTop.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.selector_bar_home);
				mTextBackTop.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			mCheckedTextCollect.setTextColor(Color.parseColor("#525252"));
			mTextAnswers.setTextColor(Color.parseColor("#525252"));
			mTextDisplaySetting.setTextColor(Color.parseColor("#525252"));
			mTextRemoveErro.setTextColor(Color.parseColor("#525252"));
		}
	}

	private void initPopupWindow() {
		// The popup content is inflated without a parent and sized full width by content height.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_mode_setting_popup, null);
		mPopupSetting = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a transparent background drawable, so a touch
		// outside the popup dismisses it.
		mPopupSetting.setFocusable(true);
		mPopupSetting.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		mPopupSetting.setBackgroundDrawable(dw);
		mPopupSetting.update();

		final TextView tvNight = (TextView) view.findViewById(R.id.tv_night);
		final TextView tvday = (TextView) view.findViewById(R.id.tv_day);
		final View contain = view.findViewById(R.id.ll_contain);
		final TextView tvAddTypeface = (TextView) view.findViewById(R.id.tv_add_typeface);
		final TextView tvReduceTypeface = (TextView) view.findViewById(R.id.tv_reduce_typeface);

		// Icons and colours start in the set that matches the mode loaded by initMemeber.
		if (ConfigExam.bNightMode) {
			Drawable drawDay = getResources().getDrawable(R.drawable.sun_night_nor);
			tvday.setCompoundDrawablesWithIntrinsicBounds(null, drawDay, null, null);
			Drawable drawNight = getResources().getDrawable(R.drawable.night_night_pre);
			tvNight.setCompoundDrawablesWithIntrinsicBounds(null, drawNight, null, null);
			Drawable drawAdd = getResources().getDrawable(R.drawable.selector_button_wordlargenight);
			tvAddTypeface.setCompoundDrawablesWithIntrinsicBounds(null, drawAdd, null, null);

			Drawable drawReduce = getResources().getDrawable(R.drawable.selector_button_wordsmallnight);
			tvReduceTypeface.setCompoundDrawablesWithIntrinsicBounds(null, drawReduce, null, null);

			tvday.setTextColor(Color.parseColor("#b5b5b5"));
			tvNight.setTextColor(Color.parseColor("#b5b5b5"));
			tvAddTypeface.setTextColor(Color.parseColor("#b5b5b5"));
			tvReduceTypeface.setTextColor(Color.parseColor("#b5b5b5"));
			contain.setBackgroundResource(R.color.yj_titlebg_night);
		} else {
			Drawable drawDay = getResources().getDrawable(R.drawable.sun_pre);
			tvday.setCompoundDrawablesWithIntrinsicBounds(null, drawDay, null, null);
			Drawable drawNight = getResources().getDrawable(R.drawable.night_nor);
			tvNight.setCompoundDrawablesWithIntrinsicBounds(null, drawNight, null, null);
			Drawable drawAdd = getResources().getDrawable(R.drawable.selector_button_wordlarge);
			tvAddTypeface.setCompoundDrawablesWithIntrinsicBounds(null, drawAdd, null, null);

			Drawable drawReduce = getResources().getDrawable(R.drawable.selector_button_wordsmall);
			tvReduceTypeface.setCompoundDrawablesWithIntrinsicBounds(null, drawReduce, null, null);
			tvday.setTextColor(Color.parseColor("#b5b5b5"));
			tvNight.setTextColor(Color.parseColor("#b5b5b5"));
			tvAddTypeface.setTextColor(Color.parseColor("#b5b5b5"));
			tvReduceTypeface.setTextColor(Color.parseColor("#b5b5b5"));
			tvday.setTextColor(getResources().getColor(R.color.yj_black_three));
			tvNight.setTextColor(getResources().getColor(R.color.yj_black_three));
			tvAddTypeface.setTextColor(getResources().getColor(R.color.yj_black_three));
			tvReduceTypeface.setTextColor(getResources().getColor(R.color.yj_black_three));
			contain.setBackgroundResource(R.color.yj_white_three);
		}

		// Tapping the mode already active only dismisses the popup; otherwise refreshDayNightMode
		// toggles the mode and the popup stays open with night icons.
		tvNight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConfigExam.bNightMode) {
					mPopupSetting.dismiss();
				} else {
					MobclickAgent.onEvent(DisplayAnalysisActivity.this , "ModeSwitch");
					refreshDayNightMode();
					Drawable drawDay = getResources().getDrawable(R.drawable.sun_night_nor);
					tvday.setCompoundDrawablesWithIntrinsicBounds(null, drawDay, null, null);
					Drawable drawNight = getResources().getDrawable(R.drawable.night_night_pre);
					tvNight.setCompoundDrawablesWithIntrinsicBounds(null, drawNight, null, null);
					Drawable drawAdd = getResources().getDrawable(R.drawable.selector_button_wordlargenight);
					tvAddTypeface.setCompoundDrawablesWithIntrinsicBounds(null, drawAdd, null, null);

					Drawable drawReduce = getResources().getDrawable(R.drawable.selector_button_wordsmallnight);
					tvReduceTypeface.setCompoundDrawablesWithIntrinsicBounds(null, drawReduce, null, null);

					tvday.setTextColor(Color.parseColor("#b5b5b5"));
					tvNight.setTextColor(Color.parseColor("#b5b5b5"));
					tvAddTypeface.setTextColor(Color.parseColor("#b5b5b5"));
					tvReduceTypeface.setTextColor(Color.parseColor("#b5b5b5"));
					contain.setBackgroundResource(R.color.yj_titlebg_night);
				}
			}
		});
		// Mirror of the night button: a no-op dismiss in day mode, otherwise toggles back and
		// restores the day icons and colours.
		tvday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ConfigExam.bNightMode) {
					mPopupSetting.dismiss();
				} else {
					MobclickAgent.onEvent(DisplayAnalysisActivity.this , "ModeSwitch");
					refreshDayNightMode();
					Drawable drawDay = getResources().getDrawable(R.drawable.sun_pre);
					tvday.setCompoundDrawablesWithIntrinsicBounds(null, drawDay, null, null);
					Drawable drawNight = getResources().getDrawable(R.drawable.night_nor);
					tvNight.setCompoundDrawablesWithIntrinsicBounds(null, drawNight, null, null);
					Drawable drawAdd = getResources().getDrawable(R.drawable.selector_button_wordlarge);
					tvAddTypeface.setCompoundDrawablesWithIntrinsicBounds(null, drawAdd, null, null);
					Drawable drawReduce = getResources().getDrawable(R.drawable.selector_button_wordsmall);

					tvReduceTypeface.setCompoundDrawablesWithIntrinsicBounds(null, drawReduce, null, null);
					tvday.setTextColor(getResources().getColor(R.color.yj_black_three));
					tvNight.setTextColor(getResources().getColor(R.color.yj_black_three));
					tvAddTypeface.setTextColor(getResources().getColor(R.color.yj_black_three));
					tvReduceTypeface.setTextColor(getResources().getColor(R.color.yj_black_three));
					contain.setBackgroundResource(R.color.yj_white_three);
				}
			}
		});

		// Both font buttons share the activity's onClick, which dispatches on their view ids.
		tvAddTypeface.setOnClickListener(DisplayAnalysisActivity.this);
		tvReduceTypeface.setOnClickListener(this);

	}

	public void showPopUp(View parentView) {
		// Drops the popup below the anchor view with a one-pixel vertical offset.
		mPopupSetting.showAsDropDown(parentView, 0, 1);
	}

	private void initData() {
		// Reads all launch parameters from the intent extras, which must be present.
		Bundle bundle = this.getIntent().getExtras();
		// "flag" only overrides the default true when the key exists.
		if(bundle.containsKey("flag")){
			this.isFlag=bundle.getBoolean("flag");
		}
		mSubjectID = bundle.getString("SubjectID");
		mUserID = ExamApplication.getAccountInfo().userId;
		mPaperID = bundle.getString("PaperID");
		mExamType = bundle.getInt("ExamType");
		// Analytics events are logged only for types 26, 27 and 28.
		if(mExamType == 27 || mExamType == 28){
			MobclickAgent.onEvent(DisplayAnalysisActivity.this , "V2_6_0_GPJieXiModel");
		}else if(mExamType == 26){
			MobclickAgent.onEvent(DisplayAnalysisActivity.this , "V2_5_JCRushModel");
		}
		
		// Exam types in this list let the sliding menu open on the last page.
		if(mExamType == 10 || mExamType == 0 || mExamType == 3 || mExamType == 17
				|| mExamType == 18 || mExamType == 22 || mExamType == 25
				|| mExamType == 24 || mExamType == 27 || mExamType == 28
				|| mExamType == 26 || mExamType == 14 || mExamType == 19
				){
			isContinue=true;
		}
		mstrParserMark = bundle.getString("ParseMark");
		mExamSiteId = bundle.getString("ExamSiteId");
		mUserExamPaperId = bundle.getString("UserExamPaperId");
		mQuestionID = bundle.getInt("QuestionID");
		mIsReset = bundle.getInt("IsReset");
		mHighFrequencyType = bundle.getInt("HighFrequencyType");

		mQuizDetail = bundle.getBoolean("QuizDetail", false);
		mbAnalysisAll = bundle.getBoolean("AnalysisAll");  //重做全部解析试题标识
		mBAnalysisModle = bundle.getBoolean("AnalysisModle"); //解析模式
		// "IsExercise" swaps in the type-2 URL, while mExamType itself stays unchanged, so parser
		// choice and title pages still follow the original type.
		boolean IsExercise = bundle.getBoolean("IsExercise");
		//默认标题显示
		mPaperTitle.setText(bundle.getString("DisplayTitle"));

		// The security code is appended only by the URL cases that add Md5.
		String Md5 = Utils.buildSecureCode("GetArticleList");
		String url;
		if(IsExercise)
			url = getDisplayPapersURL(2, Md5);
		else
			url = getDisplayPapersURL(mExamType, Md5);

		if (ConfigExam.bNightMode) {
			mViewPager.setBackgroundColor(getResources().getColor(R.color.yj_mainbg_night)); 
		} else {
			mViewPager.setBackgroundColor(getResources().getColor(R.color.yj_mainbg_light));
		}
		// Shown before the download starts; FAILED, DynamicDataSuccess or DynamicDataFailed
		// dismisses it.
		mMyDialog.show();
		Utils.executeTask(new PaperAnalysisRunnable(url));
		//错题本显示删除按钮
		if(mExamType==10||mExamType==20){
			mTextRemoveErro.setVisibility(View.VISIBLE);
		}

		// Quiz-detail mode hides both the bottom bar and the counter.
		if(mQuizDetail){
			mViewBottom.setVisibility(View.GONE);
			mPaperAnswerNumberLayout.setVisibility(View.GONE);
		}else{
			mViewBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the format string resource for the given type with the stored ids. Cases 0 to 13
	 * append Md5; cases 16 to 28 do not. Cases 13 and 15 use the same format. A type with no case
	 * returns "".
	 */
	private String getDisplayPapersURL(int examType, String Md5) {
		String url = "";
		switch (examType) {
		case 0:  //快速智能组卷
			url = String.format(getString(R.string.url_FastIntelligentPaper_papers),mSubjectID,mUserID)+Md5;
			break;
		case 1:		//智能组卷
			url = String.format(getString(R.string.url_IntelligentPaper_papers),mSubjectID, mUserID)+Md5;
			break;
		case 2:	//往年试卷
			url = String.format(getString(R.string.url_past_papers),mSubjectID, mUserID,mPaperID)+Md5;
			break;
		case 3:	//专项练习
			url = String.format(getString(R.string.url_SpecialExercisePaper_papers), mSubjectID, mUserID ,mExamSiteId)+Md5;
			break;
		case 10: //解析错题本
			url = String.format(getString(R.string.url_IncorrectBySite),mSubjectID, mUserID, mExamSiteId)+Md5;
			break;
		case 11://错题收藏的跳转解析
			url = String.format(getString(R.string.url_ReMarkBySite),mSubjectID, mUserID, mExamSiteId)+Md5;
			break;
		case 12://我的收藏的跳转解析
			url = String.format(getString(R.string.url_FavorBySite),mSubjectID, mUserID, mExamSiteId)+Md5;
			break;
		case 13://从答题卡页面跳转过来进行单题解析
			url = String.format(getString(R.string.url_SearchQuestion),mSubjectID, mUserID, mQuestionID)+Md5;
			break;
		case 15:		//由测验详解进入答题卡
			url = String.format(getString(R.string.url_SearchQuestion),mSubjectID, mUserID, mQuestionID)+Md5;
			break;
		case 16:  	//冲刺测验的试题查阅 
			url = String.format(getString(R.string.url_exam_sprint_papers),mPaperID, mUserID,mExamSiteId);
			break;
		case 17:
			url = String.format(getString(R.string.url_synbook_capacity),mExamSiteId, mUserID,mSubjectID);
			break;
		case 18: //刷题
			url = String.format(getString(R.string.url_synbook_brush_question),mUserID,mExamSiteId,mIsReset,mSubjectID);
			break;
		case 19:		//错题回炉进行解析
			url = String.format(getString(R.string.url_synbook_erro_redo_papers),mExamSiteId,mSubjectID, mUserID);
			break;
		case 20:	//教材同步错题解析 json接口
			url = String.format(getString(R.string.url_SynBook_IncorrectBySite), mUserID, mSubjectID, mExamSiteId);
			break;
		case 21:	//教材同步我的收藏解析  json接口
			url = String.format(getString(R.string.url_syncbook_favor), mUserID, mSubjectID, mExamSiteId);
			break;
		case 22:  //智冲刺的试题查阅
			url = String.format(getString(R.string.url_FastIntelligentPaper_brush_question_papers),mUserID,mExamSiteId,mIsReset,mSubjectID);
			break;
		case 23:  //教材同步试题解析
			url = String.format(getString(R.string.url_synBook_ReMarkBySite), mUserID, mSubjectID, mExamSiteId);
			break;
		case 24: //高频考点错题回炉解析
			url = String.format(getString(R.string.url_hight_frequency_erro_papers),mUserID,mHighFrequencyType,mIsReset,mSubjectID);
			break;
		case 25://高频考点真题解析
			url = String.format(getString(R.string.url_hight_frequency_real_papers),mUserID,mHighFrequencyType,mIsReset,mSubjectID);
			break;
		case 26://教材同步刷题  解析
			url = String.format(getString(R.string.url_synbook_jiexi_brush_question),mUserID,mExamSiteId,mIsReset,mSubjectID);
			break;
		case 27://高频考点错题回炉分析解析
			url = String.format(getString(R.string.url_hight_frequency_erro_anaysis_papers),mUserID,mHighFrequencyType,mIsReset,mSubjectID);
			break;
		case 28://高频考点真题分析解析
			url = String.format(getString(R.string.url_hight_frequency_real_anaysis_papers),mUserID,mHighFrequencyType,mIsReset,mSubjectID);
			break;
		}
		return url;
	}

	@Override
	public void onClick(View v) {
		// The back buttons, answer-card buttons, collect, popup, remove and font buttons all share
		// this listener.
		switch (v.getId()) {
		case R.id.text_back_top:
		case R.id.text_back:
			onBackTopPressed();
			break;
		case R.id.ll_answer_number:
			MobclickAgent.onEvent(DisplayAnalysisActivity.this , "TestCardTop");
			// Nothing opens until the paper has loaded and produced at least one page.
			if (mPaperXiaoTiInfoList == null || mPaperXiaoTiInfoList.size() == 0)
				return;
			onClickAnswer();
			break;
		case R.id.checked_text_collect:
			// Types 16, 24, 27, 25 and 28 refuse collecting with a toast before any state changes.
			if(mExamType==16){
				Toast.makeText(this, "阅后即焚试题暂不支持收藏~", Toast.LENGTH_LONG).show();
				return ;
			}
			if(mExamType==24 || mExamType==27){
				Toast.makeText(this, "高频错题试题暂不支持收藏~", Toast.LENGTH_LONG).show();
				return ;
			}
			if(mExamType == 25 || mExamType == 28){
				Toast.makeText(this, "高频考点试题暂不支持收藏~", Toast.LENGTH_LONG).show();
				return ;
			}
			MobclickAgent.onEvent(DisplayAnalysisActivity.this , "TestCollect");

			// The current pager position indexes mPaperXiaoTiInfoList directly.
			int curentPostion = mViewPager.getCurrentItem();
			PaperXiaoTiInfo paperXiaoTiInfo = mPaperXiaoTiInfoList.get(curentPostion);
			//如果是标题或者答题卡，不进行此操作
			if(paperXiaoTiInfo.isIsDeDescription() || paperXiaoTiInfo.isIsAnswerCart()){ 
				return;
			}
			int RealQuestionId = paperXiaoTiInfo.getRealQuestionId();
			Integer IsFavor = mQuestionCollectMap.get(RealQuestionId);

			// Toggles the state. 0 or a missing entry becomes 1, while 1 becomes 0. A question
			// never seen in the map counts as not favourited, as resetCollect shows it.
			if(IsFavor==null||IsFavor==0){
				IsFavor=1;
			}else{
				IsFavor=0;
			}
			// The local map and icon change at once; the server request runs afterwards, and
			// mQuestionCollectHandler reports its outcome only as a toast.
			mQuestionCollectMap.put(RealQuestionId, IsFavor);
			resetCollect(curentPostion);
			//提交收藏服务器
			Utils.executeTask(new SingleQuestionCollectRunnable(mSubjectID, mUserID, paperXiaoTiInfo.getRealQuestionId(), IsFavor));
			break;
		case R.id.text_answers:
			if (mPaperXiaoTiInfoList == null || mPaperXiaoTiInfoList.size() == 0)
				return;
			onClickAnswer();
			break;
		case R.id.text_display_setting:
			MobclickAgent.onEvent(DisplayAnalysisActivity.this , "TestScan");
			if (mPaperXiaoTiInfoList == null || mPaperXiaoTiInfoList.size() == 0)
				return;
			showPopUp(v);
			break;
		case R.id.text_time:
			MobclickAgent.onEvent(DisplayAnalysisActivity.this , "TestTimer");
			break;
		case R.id.text_remove_erro:
			MobclickAgent.onEvent(DisplayAnalysisActivity.this , "TestDelete");
			if (mPaperXiaoTiInfoList == null || mPaperXiaoTiInfoList.size() == 0)
				return;
			removeErroQuestion();
			break;
		case R.id.tv_add_typeface:
			MobclickAgent.onEvent(DisplayAnalysisActivity.this , "TestFont");
			addTypeface();
			break;
		case R.id.tv_reduce_typeface:
			MobclickAgent.onEvent(DisplayAnalysisActivity.this , "TestFont");
			reduceTypeface();
			break;
		}

	}

	private void addTypeface() {
		// The index ranges from 0 to 2; at 2 an increase gives 3, which is reset to 2 with the
		// maximum toast. The value is then persisted and the current page redrawn.
		ConfigExam.TypeMemberSize++;
		if(ConfigExam.TypeMemberSize >= 3){
			ConfigExam.TypeMemberSize = 2;
			Toast.makeText(getApplicationContext(), "已是最大字号", Toast.LENGTH_SHORT).show();
		}
		mMySharedPreferences.setIntValue("FaceSizeMode", ConfigExam.TypeMemberSize);
		ConfigExam.TypefaceSize = Utils.getTypeFaceSize(ConfigExam.TypeMemberSize);
		mDisplayAnalysisAdapter.refreshDisplayPapersView(mViewPager.getCurrentItem());
	}

	private void reduceTypeface() {
		// Mirrors addTypeface at the lower end: 0 becomes -1 and is reset to 0 with the minimum
		// toast.
		ConfigExam.TypeMemberSize--;
		if(ConfigExam.TypeMemberSize <= 0){
			ConfigExam.TypeMemberSize = 0;
			Toast.makeText(getApplicationContext(), "已是最小字号", Toast.LENGTH_SHORT).show();
		}
		mMySharedPreferences.setIntValue("FaceSizeMode", ConfigExam.TypeMemberSize);
		ConfigExam.TypefaceSize = Utils.getTypeFaceSize(ConfigExam.TypeMemberSize);
		mDisplayAnalysisAdapter.refreshDisplayPapersView(mViewPager.getCurrentItem());
	}

	private void refreshDayNightMode() {
		// Flips the static night flag used everywhere, then updates the pager, the side fragment
		// and the dialogs, persists the flag, redraws the current page and recolours the bars.
		if (ConfigExam.bNightMode) {
			ConfigExam.bNightMode = false;
			mViewPager.setBackgroundColor(getResources().getColor(R.color.yj_mainbg_light));
		} else {
			ConfigExam.bNightMode = true;
			mViewPager.setBackgroundColor(getResources().getColor(R.color.yj_mainbg_night));
		}
		if(this.rightFragment!=null){
			this.rightFragment.setBg();
		}
		initPopupView();
		// Persisting here makes the next screen's initMemeber start in the same mode.
		mMySharedPreferences.setbooleanValue("NightMode", ConfigExam.bNightMode);
		mDisplayAnalysisAdapter.refreshDisplayPapersView(mViewPager.getCurrentItem());
		if(ConfigExam.bNightMode){
			if (!getIntent().getExtras().containsKey("tag")) {
				Drawable drawable = getResources().getDrawable(R.drawable.back_night);
				mTextBackTop.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.selector_bar_home_night);
				mTextBackTop.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			mViewTitle.setBackgroundResource(R.color.yj_titlebg_night);
			mViewBottom.setBackgroundResource(R.color.yj_titlebg_night);
			mViewBar.setBackgroundResource(R.color.yj_linebg_night);
			mViewBottomBar.setBackgroundResource(R.color.yj_linebg_night);
			mPaperTitle.setTextColor(Color.parseColor("#FFFFFF"));
			mPaperAnswerNumber1.setTextColor(getResources().getColor(R.color.yj_black_papers_night));
			mPaperTitle.setTextColor(getResources().getColor(R.color.yj_black_papers_night));
			mPaperAnswerNumber.setTextColor(Color.parseColor("#eaeaea"));
			mPaperAnswerNumber1.setTextColor(Color.parseColor("#8793a6"));
			mCheckedTextCollect.setTextColor(Color.parseColor("#b5b5b5"));
			mTextAnswers.setTextColor(Color.parseColor("#b5b5b5"));
			mTextDisplaySetting.setTextColor(Color.parseColor("#b5b5b5"));
			mTextRemoveErro.setTextColor(Color.parseColor("#b5b5b5"));
		}else{
			mViewTitle.setBackgroundResource(R.color.yj_titlebg_light);
			mViewBottom.setBackgroundResource(R.color.yj_titlebg_light);
			mViewBar.setBackgroundResource(R.color.yj_linebg_light);
			mViewBottomBar.setBackgroundResource(R.color.yj_linebg_light);
			mPaperAnswerNumber.setTextColor(Color.parseColor("#007dff"));
			mPaperAnswerNumber1.setTextColor(Color.parseColor("#000000"));
			mPaperTitle.setTextColor(Color.parseColor("#000000"));
			if (!getIntent().getExtras().containsKey("tag")) {
				Drawable drawable = getResources().getDrawable(R.drawable.back);
				mTextBackTop.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.selector_bar_home);
				mTextBackTop.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			mCheckedTextCollect.setTextColor(Color.parseColor("#525252"));
			mTextAnswers.setTextColor(Color.parseColor("#525252"));
			mTextDisplaySetting.setTextColor(Color.parseColor("#525252"));
			mTextRemoveErro.setTextColor(Color.parseColor("#525252"));
		}
	}

	/**
	 * 删除错题本的题目
	 */
	private void removeErroQuestion() {
		// Removes the current page locally; the server delete runs in the background and the
		// success toast does not wait for it. With 5 pages, removing position 4 leaves 4 pages and
		// shows position 3; removing position 2 shows position 2, now the next question.
		int currentItem = mViewPager.getCurrentItem();
		int removeResult=currentItem; 
		if(currentItem==mPaperXiaoTiInfoList.size()-1){
			removeResult=currentItem-1;
		}
		PaperXiaoTiInfo paperXiaoTiInfo = mPaperXiaoTiInfoList.remove(currentItem);

		Utils.executeTask(new RemoveErroQuestion(paperXiaoTiInfo.getRealQuestionId()));
		Toast.makeText(this, getString(R.string.remove_question_success),Toast.LENGTH_SHORT).show();
		// Removing the last remaining page finishes the screen and clears the shared paper cache.
		if (mPaperXiaoTiInfoList.size() == 0) {
			finish();
			Utils.ClearPapersCache();
		} else {
			mDisplayAnalysisAdapter.setPaperXiaoTiInfoList(mPaperXiaoTiInfoList);
			// Setting the adapter again makes the pager rebuild its pages from the shortened list.
			mViewPager.setAdapter(mDisplayAnalysisAdapter);
			mViewPager.setCurrentItem(removeResult);
			refreshUI(removeResult);
		}
	}

	/**
	 * Sends the delete request for one real question id; the response body and any exception are
	 * ignored.
	 */
	class RemoveErroQuestion implements Runnable {

		int RealQuestionId;

		public RemoveErroQuestion(int realQuestionId) {
			this.RealQuestionId = realQuestionId;
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetArticleList");
			String Url = getRemoveErroURL(Md5);
			try{
				HttpDownload downloader=new HttpDownload(Url);
				downloader.getContent();
			}catch(Exception e){
			}
		}

		private String getRemoveErroURL(String Md5) {
			String url = String.format(getString(R.string.url_remove_erro),mSubjectID, mUserID,RealQuestionId)+Md5;
			return url;
		}
	}

	/**
	 * 差分解析列表
	 */
	protected void difAnalysisXiaoTiInfoList() {
		List<PaperXiaoTiInfo> paperXiaoTiInfoListCache = null;
		if(mbAnalysisAll){
			paperXiaoTiInfoListCache = new ArrayList<PaperXiaoTiInfo>();

			for (int i = 0; i < mPaperXiaoTiInfoList.size(); i++) {
				PaperXiaoTiInfo paperXiaoTiInfo = mPaperXiaoTiInfoList.get(i);
				PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo =(PapersAnalysisUserAnswerInfo) mPapersHashMap.get("analysis__UserAnswer"+paperXiaoTiInfo.getQuestionId());
				if(papersAnalysisUserAnswerInfo==null){
					paperXiaoTiInfoListCache.add(paperXiaoTiInfo);
				}else if(papersAnalysisUserAnswerInfo.getIsState()==0 || paperXiaoTiInfo.getQuestionTypeId()==50){
					paperXiaoTiInfoListCache.add(paperXiaoTiInfo);
				}
			}
		}

		if(paperXiaoTiInfoListCache!=null){
			Log.v("mPaperXiaoTiInfoList", "paperXiaoTiInfoListCache = "+paperXiaoTiInfoListCache.size());
			mPaperXiaoTiInfoList.clear();
			mPaperXiaoTiInfoList.addAll(paperXiaoTiInfoListCache);
		}
		//进行答题卡适配  
		if(mExamType==2 || mExamType==1|| mExamType==16){
			// Types 1, 2 and 16 hold one title page per big question, so 12 pages with 2 big
			// questions gives 10. Other types use size minus big count plus 1, so 10 pages with 2
			// big questions gives 9.
			mPaperInfo.setQuestionsCount(mPaperXiaoTiInfoList.size()-mPaperDaTiInfoList.size());
		}else{
			mPaperInfo.setQuestionsCount(mPaperXiaoTiInfoList.size()-mPaperDaTiInfoList.size()+1);
		}
	}

	/**
	 * Opens the answer card with the exam type, paper name and ClassType true; mPaperInfo must be
	 * loaded, which the size checks in onClick ensure.
	 */
	private void onClickAnswer() {
		Bundle bundle = new Bundle();
		bundle.putInt("ExamType", mExamType);
		bundle.putString("SourcePName",mPaperInfo.getPaperName());
		bundle.putBoolean("ClassType",true);
		IntentUtil.startAnserCartActivity(this, bundle);
	}

	/**
	 * Sends one favourite change; IsFavor travels in the URL and comes back in msg.arg1 so the
	 * toast matches the request.
	 */
	class SingleQuestionCollectRunnable implements Runnable{

		String SubjectId;
		int UserId;
		int RealQuestionId;
		int IsFavor;

		public SingleQuestionCollectRunnable(String subjectId, int userId,int realQuestionId, int isFavor) {
			this.SubjectId = subjectId;
			this.UserId = userId;
			this.RealQuestionId = realQuestionId;
			this.IsFavor = isFavor;
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetArticleList");
			String url = getSingleQuestionCollect(Md5);
			try{
				HttpDownload downloader=new HttpDownload(url);
				SingleQuestionCollectParser singleQuestionCollectParser = new SingleQuestionCollectParser();
				// A false parser result and any exception both end in CollectFailed.
				boolean bSuccess = singleQuestionCollectParser.parser(downloader.getContent());
				Message msg = new Message();
				if(bSuccess){
					msg.what = CollectSucess;
					msg.arg1 = IsFavor;
					mQuestionCollectHandler.sendMessage(msg);
				}else{
					mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
				}
			}catch(Exception e){
				mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
				e.printStackTrace();
			}

		}

		private String getSingleQuestionCollect(String Md5) {
			String url = String.format(getString(R.string.url_single_question_collect),SubjectId, UserId,RealQuestionId,IsFavor)+Md5;
			return url;
		}

	}

	/**
	 * Routes the start page through onPagePosition so the type 1 and 2 shift and the first-time
	 * tip apply after loading.
	 */
	protected void refreshLoadSuesessUI() {
		int position = getViewPostionByID();
		onPagePosition(position);
	}

	/**
	 * 根据id返回该资源所属的position
	 */
	private int getViewPostionByID() {
		// Returns 0 when mQuestionID is 0 or nothing matches; otherwise the first page whose
		// question id or real question id equals it.
		int viewPostion = 0;
		if(mQuestionID==0){
			return viewPostion;
		}
		//如果从答题卡进入实行跳转
		for (int i = 0; i < mPaperXiaoTiInfoList.size(); i++) {
			PaperXiaoTiInfo paperXiaoTiInfo = mPaperXiaoTiInfoList.get(i);
			if(paperXiaoTiInfo.getQuestionId()==mQuestionID||paperXiaoTiInfo.getRealQuestionId() == mQuestionID){  //变换题ID一样
				viewPostion = i;
				break;
			}
		}

		return viewPostion;
	}

	private void refreshUI(int pagePosition) {
		// Updates the icons first, then the counter. For type 10 with the pager at position 3 and
		// 8 pages left, the counter reads "4" and "  /8".
		resetCollect(pagePosition);
		resetDisplaySetting(pagePosition);
		int totalQuestionNumber =mPaperInfo.getQuestionsCount();
		PaperXiaoTiInfo paperXiaoTiInfo = mPaperXiaoTiInfoList.get(pagePosition);

		// Title and answer-card pages hide the counter instead of showing a number.
		if(paperXiaoTiInfo.isIsDeDescription()||paperXiaoTiInfo.isIsAnswerCart()){
				mPaperAnswerNumberLayout.setVisibility(View.GONE);
		} else {
			if(!mQuizDetail)
				mPaperAnswerNumberLayout.setVisibility(View.VISIBLE);
			int currentPostion = paperXiaoTiInfo.getOrderNumber();
			
			// For types 10 and 20 the counter follows the pager position and list size, because questions
			// can be removed from these lists. Other types use the order number from the data.
			if(mExamType==10||mExamType==20){
				currentPostion = mViewPager.getCurrentItem()+1;
				totalQuestionNumber = mPaperXiaoTiInfoList.size();
			}
			String.format(getString(R.string.tv_quantity),currentPostion,totalQuestionNumber);
			mPaperAnswerNumber.setText(currentPostion+"");
			mPaperAnswerNumber1.setText("  /"+totalQuestionNumber);
		}
	}

	private void resetCollect(int pagePosition) {
		// Title and answer-card pages, and questions not marked 1 in the map, get the disabled
		// icon; favourites get the day or night collected icon.
		PaperXiaoTiInfo paperXiaoTiInfo = mPaperXiaoTiInfoList.get(pagePosition);
		if(paperXiaoTiInfo.isIsDeDescription()||paperXiaoTiInfo.isIsAnswerCart()) {
			if (!ConfigExam.bNightMode) {
				mCollectBg = R.drawable.bar_collect_disable;
			} else {
				mCollectBg = R.drawable.bar_collect_disable;
			}
			resetModeUI();
			return;
		}
		Integer IsFavor = mQuestionCollectMap.get(paperXiaoTiInfo.getRealQuestionId());
		if(IsFavor!=null && IsFavor==1){
			if (!ConfigExam.bNightMode) {
				mCollectBg = R.drawable.bar_collected;
			} else {
				mCollectBg = R.drawable.bar_collected_night;
			}
		}else{
			if (!ConfigExam.bNightMode) {
				mCollectBg = R.drawable.bar_collect_disable;
			} else {
				mCollectBg = R.drawable.bar_collect_disable;
			}
		}

		resetModeUI();
	}

	private void resetDisplaySetting(int pagePosition) {
		// Both modes use the same selector, then resetModeUI applies it.
		if (!ConfigExam.bNightMode) {
			mDisplaySettingBg = R.drawable.selector_bar_item_display_setting;
		} else {
			mDisplaySettingBg = R.drawable.selector_bar_item_display_setting;
		}
		resetModeUI();
	}

	private void resetModeUI() {
		// Applies both stored ids as top compound drawables of the two bar buttons.
		Drawable drawableCollect = getResources().getDrawable(mCollectBg);
		Drawable drawableDisplaySetting = getResources().getDrawable(mDisplaySettingBg);
		mCheckedTextCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawableCollect, null, null);
		mTextDisplaySetting.setCompoundDrawablesWithIntrinsicBounds(null, drawableDisplaySetting, null, null);
	}

	/**跳转到指定页，-1 时跳转到下一页*/
	@Override
	public void onPagePosition(int pagePosition) {
		// -1 means the page after the current one; positions at or past the end of the list are
		// ignored.
		if(pagePosition==-1)pagePosition = mViewPager.getCurrentItem()+1;
		if(pagePosition<mPaperXiaoTiInfoList.size()){
			
			// For types 1 and 2, when the "flag" extra was false, the target moves one page
			// further on, if there is one. This skips the title page that getXiaoTiInfoList puts
			// before the first question.
			if(mExamType==1 ||mExamType==2){
				if(!isFlag && pagePosition+1<mPaperXiaoTiInfoList.size())
					++pagePosition;
			}
			mViewPager.setCurrentItem(pagePosition);
			refreshUI(pagePosition);
			showFirstTip(pagePosition);
		}
	}
	/**
	 * 答题卡指定题目 跳转
	 * @param questionID
	 */
	public void onAnserCartPosition(int questionID){
		// Answer-card jumps set mQuestionID and go straight to the matching page, without the type
		// 1 and 2 shift or the first-time tip.
		mQuestionID=questionID;
		int pagePosition = getViewPostionByID();
		if(pagePosition==-1)pagePosition = mViewPager.getCurrentItem()+1;
		if(pagePosition<mPaperXiaoTiInfoList.size()){
			mViewPager.setCurrentItem(pagePosition);
			refreshUI(pagePosition);
		}
	}
	/** 刷新笔记图标显示状态 **/
	public void refreshPapersNoteView(int position) {
		// Delegates to the adapter to redraw the note icon of one page.
		mDisplayAnalysisAdapter.refreshPaperNoteView(position);
	}
	
	/**
	 * Runs on a worker thread and writes mPapersHashMap, mQuestionCollectMap, mPaperInfo, mPaperID
	 * and mPaperDaTiInfoList before posting to mHandler; the UI thread reads them once the message
	 * arrives.
	 */
	class PaperAnalysisRunnable implements Runnable {

		String URL;
		
		public PaperAnalysisRunnable(String url) {
			this.URL = url;
		}

		@Override
		public void run() {
			Utils.buildSecureCode("GetArticleList");

			try {
				Message msg = new Message();
				//首先从缓存中取题
				HashMap<String, Object> hashMapCach = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
				// A non-empty map in StaticMemberUtils is reused without any download; on this
				// path mQuestionCollectMap keeps its current contents.
				if(hashMapCach !=null && hashMapCach.size()>0){
					mPapersHashMap = hashMapCach;
				}else{
					HttpDownload downloader = new HttpDownload(URL);
					//根据试卷查阅，错题本，错题回炉，我的收藏由新接口解析
					if (mExamType == 12|| mExamType == 10|| mExamType == 11
							|| mExamType == 13 || mExamType == 15 
							|| mExamType==20 || mExamType==21
							|| mExamType==23) {
						PaperSiteInfoParser paperSiteInfoParser = new PaperSiteInfoParser();
						mPapersHashMap = paperSiteInfoParser.parser(downloader.getContent(),mstrParserMark);
						if(mPapersHashMap!=null){
							mQuestionCollectMap = (HashMap<Integer, Integer>) mPapersHashMap.get("QuestionCollectMap");
							mPapersHashMap.put("DysamicDataParser", 1);
						}
					}else{
						PaperInfoParser paperInfoParser	= new PaperInfoParser();
						mPapersHashMap  = paperInfoParser.parser(downloader.getContent(),mstrParserMark);
					}

				}
				mPaperInfo = (PaperInfo) mPapersHashMap.get("paperInfo");
				mPaperID = mPaperInfo.getPaperId()+"";

				if (mPaperInfo == null) {
					msg.what = FAILED;
					mHandler.sendMessage(msg);
				} else {
					// The big question list is stored under the PaperInfo's toString() key, and
					// each big question's small questions under its own toString().
					mPaperDaTiInfoList = (List<PaperDaTiInfo>) mPapersHashMap.get(mPaperInfo.toString());

					if (mPaperDaTiInfoList == null) {
						msg.what = FAILED;
						mHandler.sendMessage(msg);
					} else {
						List<PaperXiaoTiInfo> paperXiaoTiInfoList = getXiaoTiInfoList(mPaperDaTiInfoList,mPapersHashMap);
						msg.what = SUESESS;
						msg.obj = paperXiaoTiInfoList;
						mHandler.sendMessage(msg);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}

		}

		/**
		 * 由大题获取相应小题
		 */
		private List<PaperXiaoTiInfo> getXiaoTiInfoList(List<PaperDaTiInfo> paperDaTiInfoList,HashMap<String, Object> hashMap) {
			// For types 2, 1 and 16 a title page is put before each big question's small
			// questions. Big questions with 3 and 4 small ones give 9 pages: T, q, q, q, T, q, q,
			// q, q. A big question without a list contributes only its title page, if any.
			List<PaperXiaoTiInfo> paperXiaoTiInfoListCache = new ArrayList<PaperXiaoTiInfo>();

			int iEnd = paperDaTiInfoList.size();
			for (int i = 0; i < iEnd; i++) {
				PaperDaTiInfo paperDaTiInfo = paperDaTiInfoList.get(i);
				List<PaperXiaoTiInfo> xiaoTiInfoList = (List<PaperXiaoTiInfo>) hashMap.get(paperDaTiInfo.toString());
				//true类型标识为标题
				if(mExamType==2 || mExamType == 1|| mExamType == 16){
					PaperXiaoTiInfo paperXiaoTiInfo = new PaperXiaoTiInfo();
					paperXiaoTiInfo.setIsDeDescription(true);
					paperXiaoTiInfo.setQuestionTitle(paperDaTiInfo.getQuestionTitle());
					paperXiaoTiInfo.setQuestionDescription(paperDaTiInfo.getQuestionDescription());
					paperXiaoTiInfoListCache.add(paperXiaoTiInfo);
				}
				if (xiaoTiInfoList != null) {
					paperXiaoTiInfoListCache.addAll(xiaoTiInfoList);
				}
			}
			return paperXiaoTiInfoListCache;
		}

	}

	/**
	 * Message codes for mHandler; 136 and 153 are handled there as literals.
	 */
	private final int SUESESS=0X111;
	private final int FAILED=0X222;

	/**
	 * Created on the UI thread, so its handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Tells a missing network apart from a parse failure and leaves the bar buttons
			// disabled.
			case FAILED:
				mMyDialog.dismiss();
				if(!Utils.isNetConnected(DisplayAnalysisActivity.this))
					Toast.makeText(DisplayAnalysisActivity.this, R.string.no_net_work_message, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(DisplayAnalysisActivity.this, "试卷解析加载失败", Toast.LENGTH_SHORT).show();

				mPaperAnswerNumber.setEnabled(false);
				mTextDisplaySetting.setEnabled(false);
				mCheckedTextCollect.setEnabled(false);
				mTextRemoveErro.setEnabled(false);
				mTextAnswers.setEnabled(false);

				break;
			// On success the map gains "AnalysisModle", "ExamType" and "SubjectID" before it is
			// shared through StaticMemberUtils. Other screens can then read the same state, and a
			// later PaperAnalysisRunnable reuses the map instead of downloading.
			case SUESESS:
				mPaperXiaoTiInfoList = (List<PaperXiaoTiInfo>) msg.obj;
				mPapersHashMap.put("AnalysisModle", mBAnalysisModle);
				mPapersHashMap.put("ExamType", mExamType);
				mPapersHashMap.put("SubjectID", mSubjectID);
				StaticMemberUtils.setPaperXiaoTiInfoList(mPaperXiaoTiInfoList);
				StaticMemberUtils.setPaperMap(mPapersHashMap);
				Utils.executeTask(new DynamicDataRunnable(mSubjectID, mUserID, mPaperID,mUserExamPaperId));

				//设置是否可点击  加载成功后才可以点击
				mTextDisplaySetting.setEnabled(true);
				mCheckedTextCollect.setEnabled(true);
				mTextAnswers.setEnabled(true);
				mTextTime.setEnabled(true);
				break;
			// Finishes with RESULT_OK and clears the shared paper cache.
			case 136: //返回并结束
				mMyDialog.dismiss();
				DisplayAnalysisActivity.this.setResult(RESULT_OK);
				DisplayAnalysisActivity.this.finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
				Utils.ClearPapersCache();
				break;
			// Finishes without setting a result and reports that the progress was not saved.
			case 153: //进度保存失败
				mMyDialog.dismiss();
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
				Toast.makeText(DisplayAnalysisActivity.this, "进度保存失败~", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Fetches per-question dynamic data into the shared map unless the "DysamicDataParser" marker
	 * is already 1.
	 */
	class DynamicDataRunnable implements Runnable {

		String SubjectId;
		int UserId;
		String PaperId;
		String UserExamPaperId;


		public DynamicDataRunnable(String subjectId, int userId, String paperId,String userExamPaperId) {
			super();
			SubjectId = subjectId;
			UserId = userId;
			PaperId = paperId;
			UserExamPaperId = userExamPaperId;
		}

		@Override
		public void run() {

			String Md5 = Utils.buildSecureCode("GetArticleList");
			String url = getDynamicDataURL(Md5);
			try {
				Integer isDynamicDataParsered = (Integer) mPapersHashMap.get("DysamicDataParser");
				// The marker is set only after a successful parse, so a map reused from the cache
				// is not parsed a second time.
				if(isDynamicDataParsered==null ||isDynamicDataParsered!=1){
					HttpDownload downloader = new HttpDownload(url);
					DynamicDataParser dynamicDataParser = new DynamicDataParser();
					dynamicDataParser.parser(downloader.getContent(), mPapersHashMap,mQuestionCollectMap);
					DynamicDataHandler.sendEmptyMessage(DynamicDataSuccess);
					mPapersHashMap.put("DysamicDataParser", 1);
				}else{
					DynamicDataHandler.sendEmptyMessage(DynamicDataSuccess);
				}
			} catch (Exception e) {
				DynamicDataHandler.sendEmptyMessage(DynamicDataFailed);
				e.printStackTrace();
			}

		}

		private String getDynamicDataURL(String Md5) {
			String url = String.format(getString(R.string.url_all_question_dynamic_data),PaperId, UserId,UserExamPaperId);
			return url;
		}
	}

	/**
	 * Message codes for DynamicDataHandler.
	 */
	private final int DynamicDataSuccess=0X444;
	private final int DynamicDataFailed=0X333;

	private Handler DynamicDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DynamicDataSuccess:
				// Order matters: the list is filtered and the total set before the adapter is
				// built, and the adapter must exist before refreshLoadSuesessUI refreshes the bar
				// through it.
				mMyDialog.dismiss();
				difAnalysisXiaoTiInfoList();
				mDisplayAnalysisAdapter = new DisplayAnalysisAdapter(
						mPaperXiaoTiInfoList, mPapersHashMap,
						DisplayAnalysisActivity.this);
				mViewPager.setAdapter(mDisplayAnalysisAdapter);
				mDisplayAnalysisAdapter.notifyDataSetChanged();
				// Keeps up to 5 pages on each side of the current page alive.
				mViewPager.setOffscreenPageLimit(5);

				refreshLoadSuesessUI();

				// The shake hint shows once per stored preferences and never in analysis mode.
				if(mMySharedPreferences.getbooleanValue("Is_Shake_First", true)&& !mBAnalysisModle){
					//第一次登录，提示摇一摇
					mHintDialog.setImageView(R.drawable.shake_to_share);
					mHintDialog.show();
					mMySharedPreferences.setbooleanValue("Is_Shake_First", false);
				}

				// With a single page, onPageSelected never fires for the last page, so the menu is
				// unlocked here.
				if(mDisplayAnalysisAdapter.getCount() == 1&&isContinue) {
					sm.setSlidingEnabled(true);
				}
				getIntent().getExtras().getInt("ExamType");
				break;
			case DynamicDataFailed:
				// On failure the pager stays without an adapter.
				mMyDialog.dismiss();
				Toast.makeText(DisplayAnalysisActivity.this, "失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Message codes for mQuestionCollectHandler.
	 */
	private final int CollectSucess=1;
	private final int CollectFailed=2;

	private Handler mQuestionCollectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CollectSucess:
				int IsFavor = msg.arg1;
				// IsFavor 0 means the request removed the favourite, so the cancel text is shown.
				if (IsFavor == 0) {
					Toast.makeText(DisplayAnalysisActivity.this,getString(R.string.collect_cancel),Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DisplayAnalysisActivity.this,getString(R.string.collect_sucess),Toast.LENGTH_SHORT).show();
				}

				break;
			case CollectFailed:
				Toast.makeText(DisplayAnalysisActivity.this,getString(R.string.collect_failed),Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Finishes with RESULT_OK and the launching intent as result data.
	 */
	public void close(){
		this.setResult(RESULT_OK, this.getIntent());
		this.finish();
	}
	
	/**
	 * Listener for shake sharing; only the cancel button reacts, with a toast.
	 */
	private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {
		@Override
		public void onStart() {

		}

		@Override
		public void onActionComplete(SensorEvent event) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
		}

		@Override
		public void onButtonClick(UMSensor.WhitchButton whitchButton) {
			if (whitchButton == UMSensor.WhitchButton.BUTTON_CANCEL) {
				Toast.makeText(DisplayAnalysisActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Shows a captured screenshot in mImageView when both are non-null.
	 */
	private UMScrShotController.OnScreenshotListener mScreenshotListener = new UMScrShotController.OnScreenshotListener() {
		@Override
		public void onComplete(Bitmap bmp) {
			if (bmp != null&& mImageView != null) {
				mImageView.setImageBitmap(bmp);
			}
		}
	};

}
