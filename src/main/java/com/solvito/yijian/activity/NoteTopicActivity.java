/*
 * Shows a user's notes for the current subject in one list with two tabs, left and right, each
 * with its own download URL, parser, cache key and message codes. Opening a tab runs initData,
 * which draws any cached response at once and then refreshes it with SpacialExamRunnalbe or
 * GetTextBookRunnalbe; with no cache, a blocking dialog replaces the small loading animation. Each
 * runnable downloads, parses and caches the raw response, then posts the list to mHandler, which
 * fills the list or shows the empty view. The isLeft flag is the shared state: it tells the
 * handler which replies still matter and tells setMode which tab to highlight.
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
import android.widget.TextView;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.adapter.NoteTreeViewAdapter;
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

public class NoteTopicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Raw cached response for each tab as last read from preferences; an empty string means
	 * nothing is cached, so the first load uses the blocking dialog.
	 */
	private String valueLeft = "";
	private String valueRight = "";

	private NoteTreeViewAdapter mTreeViewAdapter;
	private ListView mListView;
	private MyDialog mMyDialog;
	/**
	 * Holds the per-user, per-subject cache of raw responses; initData reads it and the runnables
	 * write it.
	 */
	private MySharedPreferences mMySharedPreferences;

	private CheckedTextView checkLeft;
	private CheckedTextView mTitleBar;
	private View mTitleLayout;
	private TextView mMidleLine, mHeaderLineLeft, mHeaderLineRight;
	private LinearLayout mEmpty;
	private TextView mEmptyDip;

	private Button mErrorLeftBtn, mErrorRightBtn;
	/**
	 * Parsed lists for each tab, rebuilt as new ArrayLists on every successful load;
	 * onActivityResult edits mListRight in place.
	 */
	private List<NoteTreeElementInfo> mListLeft;
	private List<NoteTreeElementInfo> mListRight;

	/**
	 * Set true for the tab being opened just before initData and cleared once its cache is drawn,
	 * so the cached copy is drawn once per opening.
	 */
	private boolean bOnCreateLeft, bOnCreateRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_collection);
		// Order matters: the lookups must fill the button and view fields before listeners and
		// texts are set, and initPopupView must build mMyDialog before initData, which may show
		// it.
		findViewById();
		initListener();
		initView();
		initPopupView();
		initData();
	}

	private void initListener() {
		mErrorLeftBtn.setOnClickListener(this);
		mErrorRightBtn.setOnClickListener(this);
	}

	private void initPopupView() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
	}

	private void findViewById() {
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.detail_list);
		mTitleLayout = findViewById(R.id.title_layout);
		checkLeft = (CheckedTextView) findViewById(R.id.checked_left);
		checkLeft.setOnClickListener(this);
		mMidleLine = (TextView) findViewById(R.id.midle_line);
		mErrorLeftBtn = (Button) findViewById(R.id.btn_error_left);
		mErrorRightBtn = (Button) findViewById(R.id.btn_error_right);
		mHeaderLineLeft = (TextView) findViewById(R.id.header_line_left);
		mHeaderLineRight = (TextView) findViewById(R.id.header_line_right);
		mEmpty = (LinearLayout) findViewById(R.id.personal_empty);
		mEmptyDip = (TextView) findViewById(R.id.EmptyDip);
		mEmptyDip.setText("暂无笔记");
		// mIvLoading and background are declared further down; the loading drawable is picked once
		// here from the night-mode flag, so a later change to that flag does not affect the
		// animation of this activity.
		mIvLoading = (ImageView) findViewById(R.id.iv_loading);

		if (ConfigExam.bNightMode) {

			mIvLoading.setBackgroundResource(R.drawable.loading_night);
		} else {
			mIvLoading.setBackgroundResource(R.drawable.loading);
		}
		// The cast holds only if the loading drawables are animation lists; initData starts this
		// animation and mHandler stops it.
		background = (AnimationDrawable) mIvLoading.getBackground();

		mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(NoteTopicActivity.this);
	}

	private void initView() {
		mTitleBar.setText(getString(R.string.exercise_profile_note_title));
		// The activity opens on the left tab, matching isLeft's initial true, so only the left
		// flag starts set.
		bOnCreateLeft = true;
		bOnCreateRight = false;
		mErrorLeftBtn.setText("真题笔记");
		mErrorRightBtn.setText("教材笔记");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applying the theme in onStart means a night-mode change made while this activity was
		// stopped shows when it returns.
		if (ConfigExam.bNightMode) {
			showBlackBg();
		} else {
			showWhiteBg();
		}
		setMode();
	}

	/**
	 * Colours the divider, tab buttons and header lines for the current theme and selected tab;
	 * the selected tab gets the accent underline. Only colours are set here, leaving the underline
	 * heights that doChange chose.
	 */
	private void setMode() {
		if (!ConfigExam.bNightMode) {
			mMidleLine.setBackgroundColor(Color.parseColor("#CCCCCC"));

			mErrorLeftBtn.setBackgroundColor(Color.parseColor("#F7F7F7"));
			mErrorRightBtn.setBackgroundColor(Color.parseColor("#F7F7F7"));
			if (isLeft) {
				mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
				mErrorRightBtn.setTextColor(Color.parseColor("#999999"));

				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#0d79ff"));
				mHeaderLineRight
						.setBackgroundColor(Color.parseColor("#D4D4D4"));
			} else {
				mErrorLeftBtn.setTextColor(Color.parseColor("#999999"));
				mErrorRightBtn.setTextColor(Color.parseColor("#666666"));

				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#D4D4D4"));
				mHeaderLineRight
						.setBackgroundColor(Color.parseColor("#0d79ff"));
			}

		} else {
			mMidleLine.setBackgroundColor(Color.parseColor("#000000"));
			mErrorLeftBtn.setBackgroundColor(Color.parseColor("#20282f"));
			mErrorRightBtn.setBackgroundColor(Color.parseColor("#20282f"));

			if (isLeft) {

				mErrorLeftBtn.setTextColor(Color.parseColor("#999999"));
				mErrorRightBtn.setTextColor(Color.parseColor("#666666"));
				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#2d65b8"));
				mHeaderLineRight
						.setBackgroundColor(Color.parseColor("#000000"));
			} else {
				mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
				mErrorRightBtn.setTextColor(Color.parseColor("#999999"));
				mHeaderLineLeft.setBackgroundColor(Color.parseColor("#000000"));
				mHeaderLineRight
						.setBackgroundColor(Color.parseColor("#2d65b8"));
			}
		}
	}

	private void showBlackBg() {
		mTitleBar.setTextColor(getResources().getColor(
				R.color.yj_black_papers_night));
		mTitleLayout.setBackgroundResource(R.color.yj_titlebg_night);
		Drawable drawable = getResources().getDrawable(R.drawable.back_night);
		checkLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);

		findViewById(R.id.container_root).setBackgroundResource(
				R.color.yj_mainbg_night);
		findViewById(R.id.view_divider).setBackgroundResource(
				R.color.yj_linebg_night);
	}

	private void showWhiteBg() {
		Drawable drawable = getResources().getDrawable(R.drawable.back);
		checkLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		mTitleBar.setTextColor(getResources().getColor(R.color.yj_black_one));
		mTitleLayout.setBackgroundResource(R.color.yj_titlebg_light);

		findViewById(R.id.container_root).setBackgroundResource(
				R.color.yj_mainbg_light);
		findViewById(R.id.view_divider).setBackgroundResource(
				R.color.yj_linebg_light);
	}

	/**
	 * Which tab is selected; initData uses it to choose the request, setMode for colours and
	 * mHandler to drop replies meant for the other tab.
	 */
	private boolean isLeft = true;

	/**
	 * Both branches read the key userId#$$#subjectId#$$# plus a per-tab suffix, the same key the
	 * runnables write; for example user 7 and subject 3 give 7#$$#3#$$#NoteTopicActivity for the
	 * left tab. With no cache the dialog covers the first download; otherwise the cache is drawn
	 * and the download refreshes it behind the small animation.
	 */
	private void initData() {
		if (isLeft) {
			valueLeft = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"
					+ ExamApplication.getAccountInfo().subjectId + "#$$#"
					+ "NoteTopicActivity", "");
			if ("".equals(valueLeft)) {
				mMyDialog.show();
				Utils.executeTask(new SpacialExamRunnalbe(
						ExamApplication.getAccountInfo().subjectId, ExamApplication
								.getAccountInfo().userId));
			} else {
				if (bOnCreateLeft) {
					Log.d("exam8", "显示left的cache：" + valueLeft);
					showCacheLeft(valueLeft);
					bOnCreateLeft = false;
				}
				mIvLoading.setVisibility(View.VISIBLE);
				// Stopping first restarts the animation from its first frame, since start has no
				// effect on an AnimationDrawable that is already running.
				background.stop();
				background.start();
				Utils.executeTask(new SpacialExamRunnalbe(
						ExamApplication.getAccountInfo().subjectId, ExamApplication
								.getAccountInfo().userId));
			}
		} else {
			valueRight = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#"
					+ ExamApplication.getAccountInfo().subjectId + "#$$#"
					+ "NoteTopicActivityRight", "");
			if ("".equals(valueRight)) {
				// If submitting the task throws, the dialog just shown is dismissed so it does not
				// stay up with no reply coming.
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
					Log.d("exam8", "显示right的cache：" + valueRight);
					showCacheRight(valueRight);
					bOnCreateRight = false;
				}
				mIvLoading.setVisibility(View.VISIBLE);
				background.stop();
				background.start();
				Utils.executeTask(new GetTextBookRunnalbe(
						ExamApplication.getAccountInfo().subjectId, ExamApplication
								.getAccountInfo().userId));
			}
		}

	}

	/**
	 * Parses a cached left-tab response with the same parser settings as SpacialExamRunnalbe, so a
	 * response cached by that runnable reads back the same way; a cache that fails to parse posts
	 * FAILED, which shows the empty view.
	 */
	private void showCacheLeft(String value) {
		NoteTopicParser spacialExamInfoParser = new NoteTopicParser(
				"GetNoteResult", "NoteList");
		HashMap<String, Object> hashMap = spacialExamInfoParser.parser(value);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {

			List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap
					.get("SpecialFirstList");
			mListLeft = new ArrayList<NoteTreeElementInfo>();
			if (SpecialFirstList != null)
				mListLeft.addAll(SpecialFirstList);
			mTreeViewAdapter = new NoteTreeViewAdapter(this,
					R.layout.adapter_notetopic_item, mListLeft, true,"note");
			mListView.setAdapter(mTreeViewAdapter);
		}
	}

	/**
	 * Right-tab counterpart of showCacheLeft, using the textbook parser, the ErrorTextBook entry
	 * and FAILED_TEXT.
	 */
	private void showCacheRight(String value) {
		ErrorTextBookParser parser = new ErrorTextBookParser("NoteList");
		HashMap<String, Object> hashMap = parser.parse(value);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED_TEXT);
		} else {

			List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap
					.get("ErrorTextBook");
			mListRight = new ArrayList<NoteTreeElementInfo>();
			if (SpecialFirstList != null)
				mListRight.addAll(SpecialFirstList);
			mTreeViewAdapter = new NoteTreeViewAdapter(this,
					R.layout.adapter_notetopic_item, mListRight, false,"note");
			mListView.setAdapter(mTreeViewAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab already selected does nothing, so no request repeats. setMode runs after
		// doChange because doChange sets light-mode colours, which setMode then replaces with
		// night ones when needed.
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

		default:
			break;
		}
	}

	/**
	 * 做切换的操作
	 * 
	 * @param left
	 *            是否选中左边的按钮
	 */
	private void doChange(boolean left) {

		if (left) {
			mErrorLeftBtn.setTextColor(Color.parseColor("#666666"));
			mErrorRightBtn.setTextColor(Color.parseColor("#999999"));
			mHeaderLineLeft.setBackgroundColor(Color.parseColor("#0d79ff"));
			mHeaderLineRight.setBackgroundColor(Color.parseColor("#D4D4D4"));

			ViewGroup.LayoutParams pLeft = mHeaderLineLeft.getLayoutParams();
			pLeft.height = 7;
			mHeaderLineLeft.setLayoutParams(pLeft);

			ViewGroup.LayoutParams pRight = mHeaderLineRight.getLayoutParams();
			pRight.height = 2;
			mHeaderLineRight.setLayoutParams(pRight);
		} else {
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
		// Loads the newly selected tab, drawing its cache first when there is one.
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mTreeViewAdapter stays null until some tab's list has been shown, hence the check.
		if (mTreeViewAdapter != null) {
			mTreeViewAdapter.resetMode();
			mTreeViewAdapter.notifyDataSetChanged();
		}
		Utils.ClearPapersCache();
	}

	/**
	 * Message codes shared by the runnables and mHandler; each must differ from the others because
	 * the handler dispatches on them. The left tab posts SUECESS or FAILED, the right tab
	 * SUECESS_TEXT or FAILED_TEXT.
	 */
	private final int SUECESS = 0x111;
	private final int FAILED = 0x222;
	private final int SUECESS_TEXT = 0x333;
	private final int FAILED_TEXT = 0x444;

	private final int SUECESS2 = 0x555;
	private final int SUECESS_TEXT2 = 0x666;
	/** 动画背景 */
	private ImageView mIvLoading;
	private AnimationDrawable background;

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so it is bound to the main looper and the runnables' posts run on the UI thread, where views
	 * may be changed.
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
				List<NoteTreeElementInfo> SpecialFirstList = ((List<NoteTreeElementInfo>) msg.obj);
				mListLeft = new ArrayList<NoteTreeElementInfo>();
				if (SpecialFirstList != null) {
					mListLeft.addAll(SpecialFirstList);
				}
				// An empty or missing list shows the empty view instead of an empty ListView.
				if (mListLeft.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mTreeViewAdapter = new NoteTreeViewAdapter(
							NoteTopicActivity.this,
							R.layout.adapter_notetopic_item, mListLeft, true,"note");
					mListView.setAdapter(mTreeViewAdapter);
				}

				break;
			case FAILED:
				if (!isLeft)
					break; // the reply of the tab the user has left
				mMyDialog.dismiss();
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				mEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;
			case SUECESS_TEXT:
				if (isLeft)
					break; // the reply of the tab the user has left
				mMyDialog.dismiss();
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				List<NoteTreeElementInfo> firstList = ((List<NoteTreeElementInfo>) msg.obj);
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
					mTreeViewAdapter = new NoteTreeViewAdapter(
							NoteTopicActivity.this,
							R.layout.adapter_notetopic_item, mListRight, false,"note");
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
			case SUECESS_TEXT2:
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				mMyDialog.dismiss();
				break;
			case SUECESS2:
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
	 * Fetches the left tab's notes. The ids are fixed when the task is built, but the cache key is
	 * rebuilt from the current account when the response arrives.
	 */
	class SpacialExamRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe(int subjectID, int userID) {
			SubjectID = subjectID;
			UserID = userID;
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetNote");
			String url = getNoteURL(Md5);
			// Any outcome of the download, parse or caching ends in exactly one message to
			// mHandler: FAILED for a null parse or an exception, otherwise SUECESS.
			try {
				HttpDownload downloader = new HttpDownload(url);
				NoteTopicParser spacialExamInfoParser = new NoteTopicParser(
						"GetNoteResult", "NoteList");
				String content = downloader.getContent();
				HashMap<String, Object> hashMap = spacialExamInfoParser
						.parser(content);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {

					List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) hashMap
							.get("SpecialFirstList");
					Message msg = new Message();
					// The raw response is cached only after it parsed, under the key initData
					// reads, so the next opening can draw it through showCacheLeft.
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"
							+ ExamApplication.getAccountInfo().subjectId
							+ "#$$#" + "NoteTopicActivity", content);
					msg.what = SUECESS;
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		private String getNoteURL(String md5) {
			// The URL resource is a format string filled with the subject id and then the user id.
			String url = String.format(getString(R.string.url_note_topic),
					SubjectID, UserID);
			return url;
		}

	}

	/**
	 * Right-tab counterpart of SpacialExamRunnalbe, using the textbook URL, parser and the Right
	 * cache key, and posting SUECESS_TEXT or FAILED_TEXT.
	 */
	class GetTextBookRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public GetTextBookRunnalbe(int subjectID, int userID) {
			SubjectID = subjectID;
			UserID = userID;
		}

		@Override
		public void run() {
			String url = getTextBookURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				ErrorTextBookParser parser = new ErrorTextBookParser("NoteList");
				Log.d("exam8", "ErrorTextUrl+" + url);
				String content = downloader.getContent();
				HashMap<String, Object> hashMap = parser.parse(content);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED_TEXT);
				} else {
					List<NoteTreeElementInfo> firstList = (List<NoteTreeElementInfo>) hashMap
							.get("ErrorTextBook");
					Message msg = new Message();
					mMySharedPreferences
							.setValue(ExamApplication.getAccountInfo().userId + "#$$#"
									+ ExamApplication.getAccountInfo().subjectId
									+ "#$$#" + "NoteTopicActivityRight", content);
					msg.what = SUECESS_TEXT;
					msg.obj = firstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_TEXT);
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			String url = String.format(getString(R.string.url_note_textbook),
					SubjectID, UserID);
			return url;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 273 && resultCode == RESULT_OK) {
			if (data.getBooleanExtra("all", true) == true) {
				int intExtra = data.getIntExtra("ExamSiteId", -1);
				for (int i = 0; i < mListRight.size(); i++) {
					int examSiteId = mListRight.get(i).ExamSiteId;
					if (examSiteId == intExtra) {
						mListRight.get(i).BuyState = 1;
					}
				}
			} else {
				for (int i = 0; i < mListRight.size(); i++) {
					mListRight.get(i).BuyState = 1;
				}
			}
			// setList receives the same list object that was just edited, followed by a redraw.
			mTreeViewAdapter.setList(mListRight, true);
			mTreeViewAdapter.notifyDataSetChanged();
		}
	}

}
