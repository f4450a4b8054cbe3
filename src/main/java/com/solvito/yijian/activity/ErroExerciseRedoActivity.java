/*
 * Shows a two-tab list of wrong-answer items for the current account and subject, and keeps each
 * tab's last server reply in MySharedPreferences. initData picks a runnable for the visible tab:
 * SpacialExamRunnalbe (parsed by NoteTopicParser) for the left tab, GetTextBookRunnalbe (parsed by
 * ErrorTextBookParser) for the right. When a cached reply exists, it is shown at once and a fresh
 * download still runs. Each runnable saves the raw reply and posts the parsed list to mHandler,
 * which rebuilds the adapter for the tab shown. isLeft and the two bOnCreate flags are shared by
 * onClick, initData and mHandler, and onResume starts each load after onCreate has built the views
 * and the dialog.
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
import com.solvito.yijian.adapter.ErrorRedoTreeViewAdapter;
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
 * Implements View.OnClickListener so the back control and both tab buttons are routed through the
 * single onClick below.
 */
public class ErroExerciseRedoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 标题
	 */
	private CheckedTextView mTitleBar;

	/**
	 * 返回
	 */
	private CheckedTextView mCheckLeft;

	/**
	 * 列表
	 */
	private ListView mListView;

	/**
	 * True while the left tab is selected; initData uses it to choose the request, and mHandler
	 * uses it to ignore replies for the other tab.
	 */
	private boolean isLeft = true;

	/**
	 * 左边标签按钮
	 */
	private Button mErrorLeftBtn;

	/**
	 * 右边标签按钮
	 */
	private Button mErrorRightBtn;

	/**
	 * 标题线
	 */
	private TextView mHeaderLineLeft;

	/**
	 * Underline of the right tab; doChange sets its height to 7 when selected and 2 otherwise.
	 */
	private TextView mHeaderLineRight;

	/**
	 * Divider between the two tab buttons; only setMode colours it.
	 */
	private TextView mMidleLine;

	/**
	 * 缓存左边列表
	 */
	private String valueLeft = "";

	/**
	 * 缓存右边列表
	 */
	private String valueRight = "";

	/**
	 * 缓存
	 */
	private MySharedPreferences mMySharedPreferences;

	/**
	 * Adapter左边列表数据
	 */
	private List<NoteTreeElementInfo> mListLeft;

	/**
	 * Adapter右边列表数据
	 */
	private List<NoteTreeElementInfo> mListRight;

	/**
	 * 适配器
	 */
	private ErrorRedoTreeViewAdapter mTreeViewAdapter;

	/**
	 * 没有错题时显示
	 */
	private LinearLayout mEmpty;

	private TextView mEmptyDip;

	private LinearLayout mRootLL;

	private TextView mViewDivider;

	private RelativeLayout mTitleLL;

	/**
	 * Small spinner shown while a refresh runs over cached content, instead of the blocking
	 * dialog.
	 */
	private ImageView mIvLoading;
	
	/**
	 * Taken from mIvLoading's background in findViewById, so it must be re-read if that background
	 * resource changes.
	 */
	private AnimationDrawable background;

	/**
	 * Blocking loading dialog, shown only when a tab has no cached reply yet.
	 */
	private MyDialog mMyDialog;
	
	/**
	 * 是否需要先显示左边缓存
	 */
	private boolean bOnCreateLeft;
	
	/**
	 * 是否需要先显示右边缓存
	 */
	private boolean bOnCreateRight;

	/**
	 * The order matters: the listeners and initView use views looked up by findViewById. No data
	 * is loaded here, because onResume always follows and calls initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_collection);
		findViewById();
		initListener();
		initView();
		initPopupView();
	}

	private void initListener() {
		mErrorLeftBtn.setOnClickListener(this);
		mErrorRightBtn.setOnClickListener(this);
	}

	/**
	 * Built in onCreate so it already exists when onResume's first initData may call show().
	 */
	private void initPopupView() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
	}

	private void findViewById() {
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.detail_list);
		mCheckLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mErrorLeftBtn = (Button) findViewById(R.id.btn_error_left);
		mErrorRightBtn = (Button) findViewById(R.id.btn_error_right);
		mHeaderLineLeft = (TextView) findViewById(R.id.header_line_left);
		mHeaderLineRight = (TextView) findViewById(R.id.header_line_right);
		mEmpty = (LinearLayout) findViewById(R.id.personal_empty);
		mEmptyDip = (TextView) findViewById(R.id.EmptyDip);
		mEmptyDip.setText("暂无错题");
		mMidleLine = (TextView) findViewById(R.id.midle_line);
		// getExtras() must be non-null for this activity to start. The "tag" key only swaps the
		// back icon for the home selector; setMode repeats this choice for each theme.
		if (this.getIntent().getExtras().containsKey("tag")) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.selector_bar_home);
			mCheckLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
		}
		mRootLL = (LinearLayout) findViewById(R.id.container_root);
		mViewDivider = (TextView) findViewById(R.id.view_divider);
		mTitleLL = (RelativeLayout) findViewById(R.id.title_layout);
		mIvLoading = (ImageView) findViewById(R.id.iv_loading);
		if (ConfigExam.bNightMode) {
			mIvLoading.setBackgroundResource(R.drawable.loading_night);
		} else {
			mIvLoading.setBackgroundResource(R.drawable.loading);
		}
		// The cast holds only if both loading drawables are animation drawables.
		background = (AnimationDrawable) mIvLoading.getBackground();
		mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(this);
	}

	/**
	 * Starting with bOnCreateLeft true makes the first initData show the left cache before
	 * downloading.
	 */
	private void initView() {
		mTitleBar.setText("错题练习");
		mCheckLeft.setOnClickListener(this);
		bOnCreateLeft = true;
		bOnCreateRight = false;
	}

	/**
	 * In both branches a download always starts. The cache only decides whether the user waits
	 * behind the dialog (no cache) or sees the cached list with the spinner (cache present).
	 */
	private void initData() {
		Log.d("exam8", "initData+isLeft+"+String.valueOf(isLeft));
		if (isLeft) {
			// Key is userId, subjectId and a suffix joined by "#$$#". For example, user 5 and
			// subject 3 read "5#$$#3#$$#ErroExerciseRedoActivity", which is the same key
			// SpacialExamRunnalbe writes to.
			valueLeft = mMySharedPreferences.getValue(ExamApplication
					.getAccountInfo().userId
					+ "#$$#"
					+ ExamApplication.getAccountInfo().subjectId
					+ "#$$#"
					+ "ErroExerciseRedoActivity", "");
			
			// An empty string means nothing was cached. If executeTask throws, the dialog is
			// dismissed so it does not stay on screen.
			if ("".equals(valueLeft)) {
				try {
					mMyDialog.show();
					Utils.executeTask(new SpacialExamRunnalbe(
							ExamApplication.getAccountInfo().subjectId,
							ExamApplication.getAccountInfo().userId));
				} catch (Exception e) {
					mMyDialog.dismiss();
				}
			} else {
				// The flag is cleared after one use, so a later onResume keeps the current list
				// and only refreshes it, instead of re-parsing the cache.
				if (bOnCreateLeft) {
					Log.d("exam8", "显示left的cache："+valueLeft);
					showCacheLeft(valueLeft);
					bOnCreateLeft = false;
				}
				mIvLoading.setVisibility(View.VISIBLE);
				// Stopping before starting restarts the animation from its first frame, even if it
				// was already running.
				background.stop();
				background.start();
				Utils.executeTask(new SpacialExamRunnalbe(
						ExamApplication.getAccountInfo().subjectId,
						ExamApplication.getAccountInfo().userId));
			}
		} else {
			// Same key scheme as the left tab, but with the "ErroExerciseRedoActivityRight"
			// suffix, which GetTextBookRunnalbe writes to.
			valueRight = mMySharedPreferences.getValue(ExamApplication
					.getAccountInfo().userId
					+ "#$$#"
					+ ExamApplication.getAccountInfo().subjectId
					+ "#$$#"
					+ "ErroExerciseRedoActivityRight", "");
			if ("".equals(valueRight)) {
				try {
					mMyDialog.show();
					Utils.executeTask(new GetTextBookRunnalbe(
							ExamApplication.getAccountInfo().subjectId,
							ExamApplication.getAccountInfo().userId));
				} catch (Exception e) {
					mMyDialog.dismiss();
				}
			} else {
				if (bOnCreateRight) {
					Log.d("exam8", "显示right的cache："+valueRight);
					showCacheRight(valueRight);
					bOnCreateRight = false;
				}
				mIvLoading.setVisibility(View.VISIBLE);
				background.stop();
				background.start();
				Utils.executeTask(new GetTextBookRunnalbe(
						ExamApplication.getAccountInfo().subjectId,
						ExamApplication.getAccountInfo().userId));
			}
		}

	}

	/**
	 * Re-parses a cached left-tab reply with the same parser settings as SpacialExamRunnalbe. It
	 * builds a fresh list, so the adapter never shares the parser's list. A null parse result is
	 * reported as FAILED through mHandler.
	 */
	private void showCacheLeft(String value) {
		NoteTopicParser spacialExamInfoParser = new NoteTopicParser(
				"GetErrorResult", "ErrorList");

		HashMap<String, Object> hashMap = spacialExamInfoParser
				.parser(value);

		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {
			List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap
					.get("SpecialFirstList");
			mListLeft = new ArrayList<NoteTreeElementInfo>();
			if (SpecialFirstList != null)
				mListLeft.addAll(SpecialFirstList);

			mTreeViewAdapter = new ErrorRedoTreeViewAdapter(this,
					R.layout.adapter_erro_redo_exitem, mListLeft, true);
			mListView.setAdapter(mTreeViewAdapter);
		}
	}

	/**
	 * The right-tab counterpart of showCacheLeft. It reads the "ErrorTextBook" entry and reports a
	 * parse failure as FAILED_TEXT.
	 */
	private void showCacheRight(String value) {
		ErrorTextBookParser parser = new ErrorTextBookParser("ErrorList");

		HashMap<String, Object> hashMap = parser.parse(value);

		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
		} else {
			List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap
					.get("ErrorTextBook");
			mListRight = new ArrayList<NoteTreeElementInfo>();
			if (SpecialFirstList != null)
				mListRight.addAll(SpecialFirstList);

			mTreeViewAdapter = new ErrorRedoTreeViewAdapter(this,
					R.layout.adapter_erro_redo_exitem, mListRight, false);
			mListView.setAdapter(mTreeViewAdapter);
		}
	}

	/**
	 * Each tab button acts only when it switches tabs; pressing the tab already selected does
	 * nothing. The bOnCreate flags are set before doChange so the cache of the newly selected tab
	 * is shown first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;

		case R.id.btn_error_left:
			if (!isLeft) {
				isLeft = true;
				bOnCreateLeft = true;
				bOnCreateRight = false;
				doChange(isLeft);
				// Runs after doChange and repaints the tab colours for the current day or night
				// theme. It overwrites the colours doChange set, but not the underline heights.
				setMode();
			}
			break;
		case R.id.btn_error_right:
			if (isLeft) {
				isLeft = false;
				bOnCreateLeft = false;
				bOnCreateRight = true;
				doChange(isLeft);
				setMode();
			}
			break;
		}
	}

	/**
	 * Marks the selected tab with a darker text colour and a thicker blue underline, then calls
	 * initData to load that tab.
	 */
	private void doChange(boolean left) {
		if (left) {
			// 左
			mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
			mErrorRightBtn.setTextColor(Color.parseColor("#999999"));
			mHeaderLineLeft.setBackgroundColor(Color.parseColor("#0d79ff"));
			mHeaderLineRight.setBackgroundColor(Color.parseColor("#D4D4D4"));
			ViewGroup.LayoutParams pLeft = mHeaderLineLeft.getLayoutParams();
			// LayoutParams heights are in pixels, so the underline is 7 px on the selected tab and
			// 2 px on the other.
			pLeft.height = 7;
			mHeaderLineLeft.setLayoutParams(pLeft);
			ViewGroup.LayoutParams pRight = mHeaderLineRight.getLayoutParams();
			pRight.height = 2;
			mHeaderLineRight.setLayoutParams(pRight);
		} else {
			// 右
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
		initData();
	}

	/**
	 * Applies the day or night palette from ConfigExam.bNightMode to the page, title bar, back
	 * icon and tab buttons. The tab colours depend on isLeft, so it must run after isLeft changes.
	 */
	private void setMode() {
		if (!ConfigExam.bNightMode) {
			mRootLL.setBackgroundColor(getResources().getColor(
					R.color.yj_mainbg_light));
			mTitleLL.setBackgroundColor(getResources().getColor(
					R.color.yj_white_one));
			mViewDivider.setBackgroundColor(getResources().getColor(
					R.color.yj_linebg_light));
			if (this.getIntent().getExtras().containsKey("tag")) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.selector_bar_home);
				mCheckLeft.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.back);
				mCheckLeft.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			}
			mTitleBar.setTextColor(getResources().getColor(
					R.color.yj_black_one));
			mMidleLine.setBackgroundColor(Color.parseColor("#CCCCCC"));
			mErrorLeftBtn.setBackgroundColor(Color.parseColor("#F7F7F7"));
			mErrorRightBtn.setBackgroundColor(Color.parseColor("#F7F7F7"));
			// The day palette marks the selected tab with darker text (#666666). The night branch
			// below does the reverse and gives the selected tab the lighter #999999.
			if (isLeft) {
				mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
				mErrorRightBtn.setTextColor(Color.parseColor("#999999"));
				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#0d79ff"));
				mHeaderLineRight.setBackgroundColor(Color.parseColor("#D4D4D4"));
			} else {
				mErrorLeftBtn.setTextColor(Color.parseColor("#999999"));
				mErrorRightBtn.setTextColor(Color.parseColor("#666666"));
				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#D4D4D4"));
				mHeaderLineRight.setBackgroundColor(Color.parseColor("#0d79ff"));
			}
		} else {
			mRootLL.setBackgroundColor(getResources().getColor(
					R.color.yj_color_report_night3));
			mTitleLL.setBackgroundColor(getResources().getColor(
					R.color.yj_night_one));
			mViewDivider.setBackgroundColor(getResources().getColor(
					R.color.yj_linebg_night));
			if (this.getIntent().getExtras().containsKey("tag")) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.selector_bar_home_night);
				mCheckLeft.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.back_night);
				mCheckLeft.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			}
			mTitleBar.setTextColor(getResources().getColor(
					R.color.yj_black_papers_night));

			mMidleLine.setBackgroundColor(Color.parseColor("#000000"));
			mErrorLeftBtn.setBackgroundColor(Color.parseColor("#20282f"));
			mErrorRightBtn.setBackgroundColor(Color.parseColor("#20282f"));
			if (isLeft) {
				mErrorLeftBtn.setTextColor(Color.parseColor("#999999"));
				mErrorRightBtn.setTextColor(Color.parseColor("#666666"));
				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#2d65b8"));
				mHeaderLineRight.setBackgroundColor(Color.parseColor("#000000"));
			} else {
				mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
				mErrorRightBtn.setTextColor(Color.parseColor("#999999"));
				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#000000"));
				mHeaderLineRight.setBackgroundColor(Color.parseColor("#2d65b8"));
			}
		}
	}

	/**
	 * Repaints the theme and reloads the visible tab on every return to the screen, so both theme
	 * changes and data changes made elsewhere are picked up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setMode();
		Utils.ClearPapersCache();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 273 with RESULT_OK updates only mListRight, so it expects the right tab to
		// have been loaded.
		if (requestCode == 273 && resultCode == RESULT_OK) {
			boolean bAll = data.getBooleanExtra("all", true);
			// The "all" extra defaults to true. In that case only items whose ExamSiteId matches
			// the returned id (default -1) get BuyState 1. When "all" is false, every right-tab
			// item gets BuyState 1.
			if (bAll) {
				int ExamSiteId = data.getIntExtra("ExamSiteId", -1);
				for (int i = 0; i < mListRight.size(); i++) {
					int iExamSiteId = mListRight.get(i).ExamSiteId;
					if (iExamSiteId == ExamSiteId) {
						mListRight.get(i).BuyState = 1;
					}
				}
			} else {
				for (int i = 0; i < mListRight.size(); i++) {
					mListRight.get(i).BuyState = 1;
				}
			}
			// The adapter is updated in place, so the list keeps its position instead of being
			// rebuilt.
			mTreeViewAdapter.setList(mListRight, true);
			mTreeViewAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * These values are the message codes carried in msg.what. The runnables send SUECESS, FAILED,
	 * SUECESS_TEXT and FAILED_TEXT, and mHandler switches on them.
	 */
	private final int SUECESS = 273, FAILED = 546, SUECESS_TEXT = 819,
			FAILED_TEXT = 1092, SUECESS2 = 1365, SUECESS_TEXT2 = 1638;

	/**
	 * Runs on the main thread and is the only place the runnables' results reach the views. Each
	 * branch for the tab shown stops both the dialog and the spinner, because either one may have
	 * been showing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUECESS:
				if (!isLeft)
					break; // the reply of the tab the user has left
				mMyDialog.dismiss();
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) msg.obj;
				// The list is copied into a fresh ArrayList, so a null msg.obj becomes an empty
				// list and takes the empty-view branch.
				mListLeft = new ArrayList<NoteTreeElementInfo>();
				if (SpecialFirstList != null) {
					mListLeft.addAll(SpecialFirstList);
				}
				// Zero items shows the "暂无错题" placeholder and hides the list. Any items rebuild
				// the adapter with its last flag true, which marks a left-tab list.
				if (mListLeft.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);

					mTreeViewAdapter = new ErrorRedoTreeViewAdapter(
							ErroExerciseRedoActivity.this,
							R.layout.adapter_erro_redo_exitem, mListLeft, true);
					mListView.setAdapter(mTreeViewAdapter);
				}
				break;

			case FAILED:
				if (!isLeft)
					break; // the reply of the tab the user has left
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);

				break;
			case SUECESS2:
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				mMyDialog.dismiss();
				break;
			case SUECESS_TEXT:
				if (isLeft)
					break; // the reply of the tab the user has left
				mMyDialog.dismiss();
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<NoteTreeElementInfo> firstList = (List<NoteTreeElementInfo>) msg.obj;
				mListRight = new ArrayList<NoteTreeElementInfo>();
				if (firstList != null) {
					mListRight.addAll(firstList);
				}
				if (mListRight.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);

					mTreeViewAdapter = new ErrorRedoTreeViewAdapter(
							ErroExerciseRedoActivity.this,
							R.layout.adapter_erro_redo_exitem, mListRight,
							false);
					mListView.setAdapter(mTreeViewAdapter);
				}
				break;

			case FAILED_TEXT:
				if (isLeft)
					break; // the reply of the tab the user has left
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				mMyDialog.dismiss();
				mEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);

				break;
			case SUECESS_TEXT2:
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				mMyDialog.dismiss();
				break;
			}
		};
	};

	/**
	 * Downloads the left-tab error list for the given subject and user, caches the raw reply and
	 * posts the parsed list to mHandler.
	 */
	class SpacialExamRunnalbe implements Runnable {
		int UserID;
		int SubjectID;

		public SpacialExamRunnalbe(int SubjectID, int UserID) {
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {
			// The result of this call is passed to getErrorURL, but getErrorURL does not include it
			// in the URL.
			String Md5 = Utils.buildSecureCode("GetError");
			String url = getErrorURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				NoteTopicParser spacialExamInfoParser = new NoteTopicParser(
						"GetErrorResult", "ErrorList");
				String content = downloader.getContent();

				HashMap<String, Object> hashMap = spacialExamInfoParser
						.parser(content);
				Log.d("exam8", "content+" + content);
				// A null result from the parser means the reply could not be used, so nothing is
				// cached and the left tab shows its empty view.
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {
					List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap
							.get("SpecialFirstList");
					Message msg = new Message();
					// The raw reply is saved before the message is sent, so the next initData
					// finds a cache and shows it immediately. The key is rebuilt from the current
					// account info, not from the constructor's ids.
					mMySharedPreferences.setValue(ExamApplication
							.getAccountInfo().userId
							+ "#$$#"
							+ ExamApplication.getAccountInfo().subjectId
							+ "#$$#"
							+ "ErroExerciseRedoActivity", content);
					msg.what = SUECESS;
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any exception, whether from the download or the parsing, is reported as FAILED,
				// so the dialog and spinner are always cleared.
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * Fills the url_error resource format with SubjectID and then UserID, in that order.
		 */
		private String getErrorURL(String secureCode) {
			String url = String.format(
					getString(R.string.url_error),
					SubjectID, UserID);
			return url;
		}
	}

	/**
	 * The right-tab counterpart of SpacialExamRunnalbe. It uses ErrorTextBookParser, the "Right"
	 * cache key and the *_TEXT message codes.
	 */
	class GetTextBookRunnalbe implements Runnable {
		int UserID;
		int SubjectID;

		public GetTextBookRunnalbe(int SubjectID, int UserID) {
			this.SubjectID = SubjectID;
			this.UserID = UserID;
		}

		@Override
		public void run() {
			String url = getTextBookURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				ErrorTextBookParser parser = new ErrorTextBookParser(
						"ErrorList");
				Log.d("exam8", "ErrorTextUrl+" + url);
				Log.d("exam8", "ErrorText+" + downloader.getContent());
				String content = downloader.getContent();

				// A null result is sent as FAILED_TEXT. Otherwise the "ErrorTextBook" list goes to
				// mHandler as SUECESS_TEXT after the reply is cached.
				HashMap<String, Object> hashMap = parser.parse(content);

				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED_TEXT);
				} else {
					@SuppressWarnings("unchecked")
					List<NoteTreeElementInfo> list = (List<NoteTreeElementInfo>) hashMap
							.get("ErrorTextBook");
					Message msg = new Message();
					mMySharedPreferences.setValue(ExamApplication
							.getAccountInfo().userId
							+ "#$$#"
							+ ExamApplication.getAccountInfo().subjectId
							+ "#$$#"
							+ "ErroExerciseRedoActivityRight", content);
					msg.what = SUECESS_TEXT;
					msg.obj = list;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_TEXT);
				e.printStackTrace();
			}
		}

		/**
		 * Fills the url_error_textbook resource format with SubjectID and then UserID.
		 */
		private String getTextBookURL() {
			String url = String
					.format(getString(R.string.url_error_textbook),
							SubjectID, UserID);
			return url;
		}
	}

}
