/*
 * Shows the current user's wrong answers for the current subject in two tabs, all in one ListView
 * through ErrorTreeViewAdapter. The left tab is parsed by NoteTopicParser and the right (textbook)
 * tab by ErrorTextBookParser. Selecting a tab runs initData, which reads that tab's cached raw
 * reply from MySharedPreferences, shows it at once if there is one, and then starts a worker
 * Runnable through Utils.executeTask to download fresh data. Each worker parses the reply, saves
 * the raw text back as the tab's cache and posts a message code to mHandler. mHandler rebuilds the
 * list on the UI thread unless the user has switched tabs since. isLeft and the two bOnCreate
 * flags are the state shared by clicks, loads and replies, while setMode and onResume reapply the
 * day or night colours.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.adapter.ErrorTreeViewAdapter;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.NoteTreeElementInfo;
import com.solvito.yijian.json.ErrorTextBookParser;
import com.solvito.yijian.json.NoteTopicParser;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener itself, so the title bar's back control and both tab buttons share
 * onClick, which tells them apart by view id.
 */
public class ErrorActivity extends BaseActivity implements View.OnClickListener{
	/** 顶部title */
	private CheckedTextView mTitleBar;
	private ListView mListView;
	private CheckedTextView mCheckLeft;
	private Button mErrorLeftBtn;
	private Button mErrorRightBtn;
	private TextView mMidleLine;
	private TextView mHeaderLineLeft;
	private TextView mHeaderLineRight;
	private List<NoteTreeElementInfo> mListLeft;  // 左侧标签的错题列表
	private List<NoteTreeElementInfo> mListRight; // 右侧标签（教材）的错题列表
	private ErrorTreeViewAdapter mTreeViewAdapter;	
	private LinearLayout mEmpty;
	private TextView mEmptyDip;
	private MyDialog mMyDialog;
	/**
	 * Last raw cache strings read by initData for each tab; an empty string means nothing is
	 * cached yet for this user, subject and tab.
	 */
	private String valueLeft = "";
	private String valueRight = "";
	
	/**
	 * True when the next initData for that tab should render the cached reply before the download
	 * finishes; cleared after the cache is rendered once, and set again when the tab is selected.
	 */
	private boolean bOnCreateLeft;
	private boolean bOnCreateRight;
	/**
	 * The tab now shown; mHandler checks it to drop replies that belong to the other tab.
	 */
	private boolean isLeft = true;
	private LinearLayout mRootLL;
	/** 分割线 **/
	private TextView mViewDivider;
	
	private RelativeLayout mTitleLL;
	/**
	 * Message codes that the worker Runnables post to mHandler: SUECESS and FAILED for the left
	 * list, SUCCESS_TEXT and FAILED_TEXT for the textbook list.
	 */
	private final int SUECESS = 0x111;
	private final int FAILED = 0x222;
	private final int SUCCESS_TEXT = 0x333;
	private final int FAILED_TEXT = 0x444;
	private final int SUECESS2= 0x555;
	private final int SUECESS_TEXT2= 0x666;
	private MySharedPreferences mMySharedPreferences;
	private ImageView mIvLoading;
	/**
	 * Frame animation taken from mIvLoading's background. It is the small indicator shown while a
	 * cached list is refreshed; mMyDialog covers loads that have no cache.
	 */
	private AnimationDrawable background ; //背景
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_collection);
	    // findViewById must run first because every later init step uses its views, and
	    // initPopupView must come before initData because initData may show mMyDialog.
	    findViewById();
		initView();
		initListener();
		initPopupView();
		initData();
	}
	
	/**初始化事件监听
	 * void
	 */
	private void initListener() {
		mErrorLeftBtn.setOnClickListener(this);
		mErrorRightBtn.setOnClickListener(this);
	}

	/**
	 * 初始化加载对话框
	 */
	private void initPopupView() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
	}
	
	/**
	 * Binds the layout's views, picks the title's left icon and the loading animation, and gets
	 * the preferences store used as the cache.
	 */
	private void findViewById() {
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.detail_list);
		mCheckLeft = (CheckedTextView) findViewById(R.id.checked_left);
    	mMidleLine = (TextView) findViewById(R.id.midle_line);
    	mErrorLeftBtn = (Button) findViewById(R.id.btn_error_left);
    	mErrorRightBtn = (Button) findViewById(R.id.btn_error_right);
    	mHeaderLineLeft = (TextView) findViewById(R.id.header_line_left);
    	mHeaderLineRight = (TextView) findViewById(R.id.header_line_right);
    	mEmpty = (LinearLayout) findViewById(R.id.personal_empty);
    	mEmptyDip = (TextView) findViewById(R.id.EmptyDip);
    	mEmptyDip.setText("暂无错题");
		// getExtras() returns null when the launching Intent carries no extras, so this activity
		// must be started with at least one extra; a "tag" extra swaps the left icon for the home
		// selector.
		if(getIntent().getExtras().containsKey("tag")){
			Drawable drawable = this.getResources().getDrawable(R.drawable.selector_bar_home);	
			mCheckLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);//在CheckedTextView上设置左边图片
		}
		//根布局
		mRootLL = (LinearLayout) findViewById(R.id.container_root);
		//分割线
		mViewDivider = (TextView) findViewById(R.id.view_divider);
		//标题栏
		mTitleLL = (RelativeLayout) findViewById(R.id.title_layout);
		mIvLoading = (ImageView) findViewById(R.id.iv_loading);
		// Either drawable must be an animation list, because the background is cast to
		// AnimationDrawable below.
		if(ConfigExam.bNightMode){
			mIvLoading.setBackgroundResource(R.drawable.loading_night);
		}else{
			mIvLoading.setBackgroundResource(R.drawable.loading);
		}
		background = (AnimationDrawable) mIvLoading.getBackground();
		
        mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
	}
	
	private void initView(){
		mTitleBar.setText(this.getString(R.string.error));		
		mCheckLeft.setOnClickListener(this);
		// Only the left tab's cache is rendered on the first load, which matches isLeft starting
		// as true.
		bOnCreateLeft = true;
		bOnCreateRight = false;	
	}
	
	private void initData() {		
		if(isLeft){
			// The cache key joins user id, subject id and a tab suffix with "#$$#". For example,
			// user 12 and subject 3 give "12#$$#3#$$#ErrorActivity", so each account and subject
			// keeps its own cached reply.
			valueLeft = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"
					+ ExamApplication.getAccountInfo().subjectId + "#$$#" + "ErrorActivity", "");
			if(!"".equals(valueLeft)){
				if(bOnCreateLeft){
					Log.d("exam8", "显示left的cache：" + valueLeft);
					showCacheLeft(valueLeft);
					bOnCreateLeft = false;
				} 		
				mIvLoading.setVisibility(View.VISIBLE);
				// Stopping first makes start() restart the animation from its first frame, even if
				// an earlier load left it running.
				background.stop();
				background.start();
				// The download runs even after the cache is shown, so the SUECESS reply replaces
				// the cached list with fresh data.
				Utils.executeTask(new SpacialExamRunnalbe(ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId));
				
			}else{
				// With no cache the full dialog is shown instead. If showing it or scheduling the
				// task throws, the dialog is dismissed and no reply will arrive.
				try{
					mMyDialog.show();
					Utils.executeTask(new SpacialExamRunnalbe(ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId));
				}catch(Exception e){
					mMyDialog.dismiss();
				}
				
			}		
		}else{
			// Same flow as the left tab, but keyed with the "ErrorActivityRight" suffix and loaded
			// by GetTextBookRunnalbe.
			valueRight = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"
					+ ExamApplication.getAccountInfo().subjectId + "#$$#" + "ErrorActivityRight", "");
			if(!"".equals(valueRight)){
				if(bOnCreateRight){
					Log.d("exam8", "显示left的cache：" + valueRight);
					showCacheRight(valueRight);
					bOnCreateRight = false;
				}
				mIvLoading.setVisibility(View.VISIBLE);
				background.stop();
				background.start();
				Utils.executeTask(new GetTextBookRunnalbe(ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId));
			}else{
				try{
					mMyDialog.show();
					Utils.executeTask(new GetTextBookRunnalbe(ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId));
				}catch(Exception e){
					mMyDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * This Handler is created on the main thread, so every case here runs on the UI thread even
	 * though the messages are sent from the worker Runnables. Each reply for the tab shown ends
	 * both loading indicators whichever was shown.
	 */
	private Handler mHandler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUECESS:
				if(!isLeft)
					break; // the reply of the tab the user has left
				mMyDialog.dismiss();
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>)msg.obj;
				// Copies into a fresh list, so a null list from the parser becomes empty and shows
				// the empty view instead of throwing.
				mListLeft = new ArrayList<NoteTreeElementInfo>();
			    if(SpecialFirstList != null){
			    	mListLeft.addAll(SpecialFirstList);
				}
				if(mListLeft.size()==0)
				{
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					// return ends handleMessage just as break would; the ListView is hidden and
					// keeps whatever adapter it had.
					return;
				}else{
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				// The final true tells the adapter the rows come from the left tab; the textbook
				// case passes false.
				mTreeViewAdapter = new ErrorTreeViewAdapter(ErrorActivity.this, R.layout.adapter_error_item, mListLeft,true);
				mListView.setAdapter(mTreeViewAdapter);
				break;
			case FAILED:
				if(!isLeft)
					break; // the reply of the tab the user has left
				mMyDialog.dismiss();
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				background.stop();
				mEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;

			case SUCCESS_TEXT:
				if(isLeft)
					break; // the reply of the tab the user has left
				mMyDialog.dismiss();
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<NoteTreeElementInfo> firstList = (List<NoteTreeElementInfo>)msg.obj;
				// The textbook reply follows the same path as the left one: null becomes an empty
				// list, and empty shows mEmpty.
				mListRight = new ArrayList<NoteTreeElementInfo>();
				if(firstList != null){
				    mListRight.addAll(firstList);
				}
			    if(mListRight.size()==0)
				{
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					return;
				}else{
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				mTreeViewAdapter = new ErrorTreeViewAdapter(ErrorActivity.this, R.layout.adapter_error_item, mListRight,false);
				mListView.setAdapter(mTreeViewAdapter);
				
				break;
			case FAILED_TEXT:
				if(isLeft)
					break; // the reply of the tab the user has left
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;
			// These two codes only clear the indicator and the dialog; they neither check the tab
			// nor touch the list.
			case SUECESS2:
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				mMyDialog.dismiss();
				break;
			case SUECESS_TEXT2:
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				mMyDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 显示左侧标签的缓存数据
	 */
	private void showCacheLeft(String value) {
		NoteTopicParser spacialExamInfoParser;
		spacialExamInfoParser = new NoteTopicParser("GetErrorResult","ErrorList");
		HashMap<String, Object> params = spacialExamInfoParser.parser(value);
		// If the cached text fails to parse, FAILED is posted, and the handler shows the empty
		// view as it would for a failed download.
		if (params == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {
			@SuppressWarnings("unchecked")
			List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) params.get("SpecialFirstList");
			
			mListLeft = new ArrayList<NoteTreeElementInfo>();
			// A map without "SpecialFirstList" gives an empty list, as a reply without it does.
			if(SpecialFirstList != null)
				mListLeft.addAll(SpecialFirstList);
			// Only the adapter is replaced here; the empty view and the ListView visibility are
			// set by the handler when the download reply arrives.
			mTreeViewAdapter = new ErrorTreeViewAdapter(ErrorActivity.this, R.layout.adapter_error_item, mListLeft,true);
			mListView.setAdapter(mTreeViewAdapter);
		}
	}
	
	/**
	 * 显示右侧标签（教材）的缓存数据
	 */
	private void showCacheRight(String valueRight) {
		ErrorTextBookParser errorParser;
		errorParser = new ErrorTextBookParser("ErrorList");
		HashMap<String, Object> params = errorParser.parse(valueRight);
		// A null parse posts FAILED_TEXT; isLeft is false on this path, so the handler stops the
		// indicators and shows the empty view.
		if (params == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
		} else {
			@SuppressWarnings("unchecked")
			List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) params.get("ErrorTextBook");
			mListRight = new ArrayList<NoteTreeElementInfo>();
			if(SpecialFirstList != null)
				mListRight.addAll(SpecialFirstList);
			mTreeViewAdapter = new ErrorTreeViewAdapter(ErrorActivity.this, R.layout.adapter_error_item, mListRight, false);
			mListView.setAdapter(mTreeViewAdapter);
		}
	}
	
	/**
	 * Worker that fetches the left-tab list for the ids captured at construction. It runs off the
	 * UI thread and reports only by posting to mHandler.
	 */
	class SpacialExamRunnalbe implements Runnable{
		int SubjectID;
		int UserID;
		public SpacialExamRunnalbe(int SubjectID, int UserID){
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}
		@Override
		public void run() {
			// The secure code is passed to getErrorURL, but the URL there is built only from the
			// subject and user ids.
			String Md5 = Utils.buildSecureCode("GetError");
			String url = getErrorURL(Md5);
			NoteTopicParser spacialExamInfoParser;
			try {
				HttpDownload downloader = new HttpDownload(url);
				spacialExamInfoParser = new NoteTopicParser("GetErrorResult","ErrorList");
				String value = downloader.getContent();
				HashMap<String, Object> params = spacialExamInfoParser.parser(value);
				// A null parse result is reported as FAILED, and in that case nothing is cached.
				if(params == null){
					mHandler.sendEmptyMessage(FAILED);
				}else{
					Log.d("exam8", "ErrorUrl+" + url);
					Log.d("exam8", "ErrorContent+" + value);
					@SuppressWarnings("unchecked")
					List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>)params.get("SpecialFirstList");
					Message msg = new Message();				
					// The raw reply is cached rather than the parsed list, so showCacheLeft has to
					// parse it again with the same parser arguments. The key is rebuilt from the
					// current account, not from the captured ids.
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"
							+ ExamApplication.getAccountInfo().subjectId + "#$$#" + "ErrorActivity",
							value);
					msg.what = SUECESS;
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any download or parse exception also posts FAILED, so a failed load still
				// reaches the handler and clears the loading state if the left tab is shown.
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}		
		
		}
		
		private String getErrorURL (String md5){
			// The string resource is a format pattern that takes the subject id first and the user
			// id second.
			String url = String.format(ErrorActivity.this.getString(R.string.url_error),
					 SubjectID, UserID);
			return url;
		}
		
	}
	
	/**
	 * Worker for the textbook tab. It follows the same download, parse, cache and post steps as
	 * SpacialExamRunnalbe, but uses ErrorTextBookParser, the "ErrorTextBook" list and the
	 * "ErrorActivityRight" key.
	 */
	class GetTextBookRunnalbe implements Runnable{
		int SubjectID;
		int UserID;
		public GetTextBookRunnalbe(int SubjectID, int UserID){
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}
		@Override
		public void run() {
			String url = getTextBookURL();
			ErrorTextBookParser errorParser;
			try {
				HttpDownload downloader = new HttpDownload(url);
				errorParser = new ErrorTextBookParser("ErrorList");
				Log.d("exam8", "ErrorTextUrl+" + url);
				Log.d("exam8", "ErrorText+" + downloader.getContent());
				String value = downloader.getContent();
				HashMap<String, Object> params = errorParser.parse(value);
				if(params == null){
					mHandler.sendEmptyMessage(FAILED_TEXT);
				}else{
					@SuppressWarnings("unchecked")
					List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) params.get("ErrorTextBook");
					Message msg = new Message();
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"
							+ ExamApplication.getAccountInfo().subjectId + "#$$#" + "ErrorActivityRight",
							value);
					msg.what = SUCCESS_TEXT;
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_TEXT);
				e.printStackTrace();
			}	
		}
		
		private String getTextBookURL(){
			
			// Same argument order as getErrorURL: subject id, then user id.
			String url = String.format(ErrorActivity.this.getString(R.string.url_error_textbook),
					 SubjectID, UserID);
			return url;
		}
		
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The back or home control on the title bar.
		case R.id.checked_left:
			onBackTopPressed();
			break;
		case R.id.btn_error_left:
			// Clicking the tab already shown does nothing. The flags are set before doChange
			// because doChange calls initData, which reads isLeft and the bOnCreate flags.
			if(!isLeft){
				isLeft = true;
				bOnCreateLeft = true;	
				bOnCreateRight = false;
				doChange(isLeft);
				setMode();
			}		
			break;
		case R.id.btn_error_right:
			if(isLeft){
				isLeft = false;	
				bOnCreateLeft = false;
				bOnCreateRight = true;
				doChange(isLeft);
				// setMode runs after doChange, so its theme colours, including the night ones,
				// replace the day colours that doChange set.
				setMode();
			}	
			break;
		default:
			break;
		}
	}
	/**
	 * Restyles both tab headers for the chosen side, then reloads that side's data through
	 * initData.
	 */
	private  void doChange(boolean left){
		if(left){
			mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
			mErrorRightBtn.setTextColor(Color.parseColor("#999999"));
			mHeaderLineLeft.setBackgroundColor(Color.parseColor("#0d79ff"));
			mHeaderLineRight.setBackgroundColor(Color.parseColor("#D4D4D4"));
			ViewGroup.LayoutParams pLeft = mHeaderLineLeft.getLayoutParams();
			// The selected tab's underline is 7 and the other's 2. LayoutParams heights are in
			// pixels, so these don't scale with screen density.
			pLeft.height = 7;
			mHeaderLineLeft.setLayoutParams(pLeft);
			ViewGroup.LayoutParams pRight = mHeaderLineRight.getLayoutParams();
			pRight.height = 2;
			mHeaderLineRight.setLayoutParams(pRight);
		}else{
			mErrorLeftBtn.setTextColor(Color.parseColor("#999999"));
			mErrorRightBtn.setTextColor(Color.parseColor("#666666"));
			mHeaderLineLeft.setBackgroundColor(Color.parseColor("#D4D4D4"));
			mHeaderLineRight.setBackgroundColor(Color.parseColor("#0d79ff"));
			ViewGroup.LayoutParams pLeft = mHeaderLineLeft.getLayoutParams();
			pLeft.height = 2;
			mHeaderLineLeft.setLayoutParams(pLeft);
			ViewGroup.LayoutParams pRight = mHeaderLineRight.getLayoutParams();
			pRight.height = 7;
			mHeaderLineRight.setLayoutParams(pRight);
		}
		//点击时候实现初始化
		initData();
	}
	
	/**更换模式
	 * void
	 */
	private void setMode() {
		// Day theme. The left icon again depends on the "tag" extra, so getExtras() must be
		// non-null here too.
		if (!ConfigExam.bNightMode) {
			mRootLL.setBackgroundColor(getResources().getColor(R.color.yj_mainbg_light));
			//修改titlebar背景
			mTitleLL.setBackgroundColor(getResources().getColor(R.color.yj_white_one));
			mViewDivider.setBackgroundColor(getResources().getColor(R.color.yj_linebg_light));
			if(getIntent().getExtras().containsKey("tag")){
				Drawable drawable = this.getResources().getDrawable(R.drawable.selector_bar_home);	
				mCheckLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);//在CheckedTextView上设置左边图片
			}else{
				Drawable drawable = this.getResources().getDrawable(R.drawable.back);	
				mCheckLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);//在CheckedTextView上设置左边图片
			}
			
			mTitleBar.setTextColor(getResources().getColor(R.color.yj_black_one));
			mMidleLine.setBackgroundColor(Color.parseColor("#CCCCCC"));
			mErrorLeftBtn.setBackgroundColor(Color.parseColor("#F7F7F7"));
			mErrorRightBtn.setBackgroundColor(Color.parseColor("#F7F7F7"));
			if(isLeft){
				mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
				mErrorRightBtn.setTextColor(Color.parseColor("#999999"));
				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#0d79ff"));
				mHeaderLineRight.setBackgroundColor(Color.parseColor("#D4D4D4"));
			}else{
				mErrorLeftBtn.setTextColor(Color.parseColor("#999999"));
				mErrorRightBtn.setTextColor(Color.parseColor("#666666"));
				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#D4D4D4"));
				mHeaderLineRight.setBackgroundColor(Color.parseColor("#0d79ff"));
			}

		} else {
			mRootLL.setBackgroundColor(getResources().getColor(R.color.yj_color_report_night3));
			//修改titlebar背景
			mTitleLL.setBackgroundColor(getResources().getColor(R.color.yj_night_one));
			mViewDivider.setBackgroundColor(getResources().getColor(R.color.yj_linebg_night));
			if(getIntent().getExtras().containsKey("tag")){
				Drawable drawable = this.getResources().getDrawable(R.drawable.selector_bar_home_night);	
				mCheckLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);//在CheckedTextView上设置左边图片
			}else{
				Drawable drawable = this.getResources().getDrawable(R.drawable.back_night);	
				mCheckLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);//在CheckedTextView上设置左边图片
			}
			
			mTitleBar.setTextColor(getResources().getColor(R.color.yj_black_papers_night));
			mMidleLine.setBackgroundColor(Color.parseColor("#000000"));
			mErrorLeftBtn.setBackgroundColor(Color.parseColor("#20282f"));
			mErrorRightBtn.setBackgroundColor(Color.parseColor("#20282f"));
			// In night mode the selected tab's text uses #999999, the reverse of the day theme,
			// where the selected tab uses #666666.
			if(isLeft){
				mErrorLeftBtn.setTextColor(Color.parseColor("#999999"));
				mErrorRightBtn.setTextColor(Color.parseColor("#666666"));
				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#2d65b8"));
				mHeaderLineRight.setBackgroundColor(Color.parseColor("#000000"));
			}else{
				mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
				mErrorRightBtn.setTextColor(Color.parseColor("#999999"));
				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#000000"));
				mHeaderLineRight.setBackgroundColor(Color.parseColor("#2d65b8"));
			}
		}
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// setMode runs on every resume, including the first one after onCreate, so a night-mode
		// change made elsewhere takes effect on return; the adapter also refreshes its own
		// colours.
		setMode();
		if (mTreeViewAdapter != null) {
			mTreeViewAdapter.resetMode();
			mTreeViewAdapter.notifyDataSetChanged();
		}
		Utils.ClearPapersCache();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles request 273 with RESULT_OK by setting BuyState to 1 on textbook entries and
		// redrawing. It reads mListRight and mTreeViewAdapter, so a textbook load must have set
		// both first.
		if(requestCode==273&&resultCode==RESULT_OK){
			// When "all" is true or absent, only entries whose ExamSiteId matches the returned one
			// change; for example, site 5 updates every entry with ExamSiteId 5. A missing
			// ExamSiteId gives -1, which matches only entries with -1.
			if(data.getBooleanExtra("all", true)){
				int site = data.getIntExtra("ExamSiteId", -1);
				for(int i=0;i<mListRight.size();i++){
					int tempsite = mListRight.get(i).ExamSiteId;
						if(tempsite==site){
							mListRight.get(i).BuyState = 1;
						}

				}
			}else{
				// When "all" is false, every entry in the textbook list is updated.
				for(int i=0;i<mListRight.size();i++){
					mListRight.get(i).BuyState = 1;
				
				}
			}
			
			
			// Passes the changed list back to the adapter with a true flag before asking it to
			// redraw.
			mTreeViewAdapter.setList(mListRight,true);
			mTreeViewAdapter.notifyDataSetChanged();
		}
	}


}
