/*
 * Loads the paper on a worker thread through PaperInfoParser, then flattens its sections into one
 * page list. For types 1, 2 and 16 a description page goes before each section, and for every type
 * one answer-card page goes at the end. The list and the parsed map are published through
 * StaticMemberUtils, with the map extended by the ExamType, subject, paper, exam-site and
 * ParseMark values. Each page change goes through selectPage, which adds the elapsed seconds to
 * the page being left and updates the "n/total" counter. onPause and onResume bracket the timer so
 * that time spent away from the screen is not counted.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.PaperDaTiInfo;
import com.solvito.yijian.info.PaperInfo;
import com.solvito.yijian.info.PaperXiaoTiInfo;
import com.solvito.yijian.json.PaperInfoParser;
import com.solvito.yijian.listener.OnPagePosition;
import com.solvito.yijian.util.ActivitySubmitPapersUtils;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.StaticMemberUtils;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.DisplayPapersView;
import com.solvito.yijian.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Takes a paper: loads it for the ExamType, shows one page per section description (types 1, 2 and
 * 16), question and the answer card at the end, keeps the answers and each question's time in the
 * map it shares through StaticMemberUtils, and leaves the submit to DisplayPapersView and
 * AnswerCartActivity.
 */
public class DisplayPapersActivity extends BaseActivity implements OnPagePosition, View.OnClickListener {

	/** Set when the user changes an answer on a page. */
	public static boolean mbIsChangeAnswer = false;

	/**
	 * Message codes for the load result; FAILED is sent when the parser threw or returned no map.
	 */
	private static final int SUCCESS = 0x111;
	private static final int FAILED = 0x222;
	private ViewPager mViewPager;
	private TextView mPaperAnswerNumber;
	private MyDialog mMyDialog;
	private HashMap<String, Object> mPapersHashMap;
	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
	/**
	 * The page views the adapter currently holds, keyed by position, so that only live pages get
	 * their answer card refreshed.
	 */
	private final SparseArray<DisplayPapersView> mPages = new SparseArray<DisplayPapersView>();
	private int mExamType;
	private int mCurrentPage;
	/**
	 * The elapsedRealtime at which timing of the current page began; 0 means the clock has not
	 * started.
	 */
	private long mPageStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_papers);
		StaticMemberUtils.setDisplayPapersActivity(this);
		ActivitySubmitPapersUtils.getInstance().putActivity(this);
		// Reset for each paper opened, because the flag is static and would otherwise keep its
		// value from an earlier paper.
		mbIsChangeAnswer = false;
		Bundle extras = getIntent().getExtras();
		mExamType = extras.getInt("ExamType");
		((TextView) findViewById(R.id.paper_title)).setText(extras.getString("DisplayTitle"));
		findViewById(R.id.text_back_top).setOnClickListener(this);
		findViewById(R.id.text_answers).setOnClickListener(this);
		mPaperAnswerNumber = (TextView) findViewById(R.id.paper_answer_number);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
		mMyDialog.show();
		final String url = getDisplayPapersURL(extras);
		final String parseMark = extras.getString("ParseMark");
		Utils.executeTask(new Runnable() {
			public void run() {
				HashMap<String, Object> map = null;
				try {
					map = new PaperInfoParser().parser(new HttpDownload(url).getContent(), parseMark);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception leaves map null, so the main thread receives FAILED.
				mHandler.obtainMessage(map == null ? FAILED : SUCCESS, map).sendToTarget();
			}
		});
	}

	/** The paper's URL for the ExamType, as DisplayAnalysisActivity names it. */
	private String getDisplayPapersURL(Bundle extras) {
		String subjectID = String.valueOf(extras.get("SubjectID"));
		int userID = ExamApplication.getAccountInfo().userId;
		// ExamSiteId falls back to 0 when the extra is absent. mHandler applies the same rule when
		// it fills the map, so the two values agree.
		String examSiteId = String.valueOf(extras.containsKey("ExamSiteId") ? extras.get("ExamSiteId") : 0);
		int isReset = extras.getInt("IsReset");
		int highFrequencyType = extras.getInt("HighFrequencyType");
		String md5 = Utils.buildSecureCode("GetArticleList");
		// Types 0 to 3 append the secure code built for "GetArticleList"; the other types use
		// their format string alone, each with the argument order its resource expects. An
		// ExamType that is not listed gives an empty URL.
		switch (mExamType) {
		case 0:
			return String.format(getString(R.string.url_FastIntelligentPaper_papers), subjectID, userID) + md5;
		case 1:
			return String.format(getString(R.string.url_IntelligentPaper_papers), subjectID, userID) + md5;
		case 2:
			return String.format(getString(R.string.url_past_papers), subjectID, userID, extras.getInt("PaperId")) + md5;
		case 3:
			return String.format(getString(R.string.url_SpecialExercisePaper_papers), subjectID, userID, examSiteId) + md5;
		case 16:
			return String.format(getString(R.string.url_exam_sprint_papers), extras.getInt("PaperId"), userID, examSiteId);
		case 17:
			return String.format(getString(R.string.url_synbook_capacity), examSiteId, userID, subjectID);
		case 18:
			return String.format(getString(R.string.url_synbook_brush_question), userID, examSiteId, isReset, subjectID);
		case 19:
			return String.format(getString(R.string.url_synbook_erro_redo_papers), examSiteId, subjectID, userID);
		case 22:
			return String.format(getString(R.string.url_FastIntelligentPaper_brush_question_papers), userID, examSiteId, isReset, subjectID);
		case 24:
			return String.format(getString(R.string.url_hight_frequency_erro_papers), userID, highFrequencyType, isReset, subjectID);
		case 25:
			return String.format(getString(R.string.url_hight_frequency_real_papers), userID, highFrequencyType, isReset, subjectID);
		case 26:
			return String.format(getString(R.string.url_synbook_jiexi_brush_question), userID, examSiteId, isReset, subjectID);
		}
		return "";
	}

	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed on both outcomes. After a failure the pager stays
			// empty, and the answers button does nothing because the list is still null.
			mMyDialog.dismiss();
			if (msg.what == FAILED) {
				Toast.makeText(DisplayPapersActivity.this, "试卷加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			mPapersHashMap = (HashMap<String, Object>) msg.obj;
			PaperInfo paperInfo = (PaperInfo) mPapersHashMap.get("paperInfo");
			mPaperXiaoTiInfoList = new ArrayList<PaperXiaoTiInfo>();
			// The parsed map is keyed by the objects' toString: the key of paperInfo gives the
			// list of sections, and the key of each section gives its questions.
			for (PaperDaTiInfo daTi : (List<PaperDaTiInfo>) mPapersHashMap.get(paperInfo.toString())) {
				if (mExamType == 1 || mExamType == 2 || mExamType == 16) {
					PaperXiaoTiInfo description = new PaperXiaoTiInfo();
					description.setIsDeDescription(true);
					description.setQuestionTitle(daTi.getQuestionTitle());
					description.setQuestionDescription(daTi.getQuestionDescription());
					mPaperXiaoTiInfoList.add(description);
				}
				mPaperXiaoTiInfoList.addAll((List<PaperXiaoTiInfo>) mPapersHashMap.get(daTi.toString()));
			}
			// The answer card is always the last page, so onPagePosition(-1) reaches it from the
			// final question.
			PaperXiaoTiInfo answerCart = new PaperXiaoTiInfo();
			answerCart.setIsAnswerCart(true);
			mPaperXiaoTiInfoList.add(answerCart);
			Bundle extras = getIntent().getExtras();
			mPapersHashMap.put("ExamType", mExamType);
			mPapersHashMap.put("SubjectID", String.valueOf(extras.get("SubjectID")));
			mPapersHashMap.put("PaperID", paperInfo.getPaperId());
			mPapersHashMap.put("ExamSiteId", String.valueOf(extras.containsKey("ExamSiteId") ? extras.get("ExamSiteId") : 0));
			mPapersHashMap.put("ParseMark", extras.getString("ParseMark"));
			// The same list and map objects go to StaticMemberUtils and, through the adapter, to
			// every page view.
			StaticMemberUtils.setPaperXiaoTiInfoList(mPaperXiaoTiInfoList);
			StaticMemberUtils.setPaperMap(mPapersHashMap);
			mViewPager.setAdapter(new PapersAdapter());
			// Selecting page 0 here starts the counter and the timing for the first page.
			selectPage(0);
		}
	};

	/** Adds the time spent on the page left to its question's "questions_time", then shows the new page's number. */
	private void selectPage(int position) {
		recordTime();
		mCurrentPage = position;
		// Only question pages are counted, and number ends as the count at the last question at or
		// before position. For example, the pages [description, q, q, description, q, card] give
		// 3/3 at position 4 and 2/3 at position 2, and the counter is blank at position 3.
		int number = 0, count = 0;
		for (int i = 0; i < mPaperXiaoTiInfoList.size(); i++) {
			PaperXiaoTiInfo page = mPaperXiaoTiInfoList.get(i);
			if (!page.isIsDeDescription() && !page.isIsAnswerCart()) {
				count++;
				number = i <= position ? count : number;
			}
		}
		PaperXiaoTiInfo page = mPaperXiaoTiInfoList.get(position);
		mPaperAnswerNumber.setText(page.isIsDeDescription() || page.isIsAnswerCart() ? "" : number + "/" + count);
		if (mPages.get(position) != null)
			mPages.get(position).refrshAnserCart();
	}

	private void recordTime() {
		long now = SystemClock.elapsedRealtime();
		// Nothing is added before the list exists or the clock has started, and description and
		// answer-card pages are never charged.
		if (mPaperXiaoTiInfoList != null && mPageStart > 0) {
			PaperXiaoTiInfo page = mPaperXiaoTiInfoList.get(mCurrentPage);
			Object time = mPapersHashMap.get("questions_time" + page.getQuestionId());
			// Seconds are truncated on each visit, so 2,500 ms adds 2 and a visit under a second
			// adds 0. Visits add up under "questions_time" followed by the question id.
			if (!page.isIsDeDescription() && !page.isIsAnswerCart())
				mPapersHashMap.put("questions_time" + page.getQuestionId(),
						(time == null ? 0 : Integer.parseInt(time.toString())) + (int) ((now - mPageStart) / 1000));
		}
		// The clock restarts for the page being entered, whether or not time was added.
		mPageStart = now;
	}

	/** -1 moves to the next page, any other value is the page index. */
	@Override
	public void onPagePosition(int pagePosition) {
		// Does nothing until the paper has loaded. For example, -1 while on page 3 moves to page
		// 4.
		if (mPaperXiaoTiInfoList != null)
			mViewPager.setCurrentItem(pagePosition == -1 ? mViewPager.getCurrentItem() + 1 : pagePosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adds the time up to the pause. onResume then restarts the clock, so time away from the
		// screen is not counted.
		recordTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen in StaticMemberUtils again and refreshes the current page's answer
		// card each time the screen returns.
		StaticMemberUtils.setDisplayPapersActivity(this);
		mPageStart = SystemClock.elapsedRealtime();
		if (mPages.get(mCurrentPage) != null)
			mPages.get(mCurrentPage).refrshAnserCart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_back_top:
			onBackTopPressed();
			break;
		case R.id.text_answers:
			// The answers button does nothing until the paper has loaded, because the bundle needs
			// the paper's name.
			if (mPaperXiaoTiInfoList == null)
				return;
			Bundle bundle = new Bundle();
			bundle.putInt("ExamType", mExamType);
			bundle.putString("SourcePName", ((PaperInfo) mPapersHashMap.get("paperInfo")).getPaperName());
			bundle.putBoolean("ClassType", false);
			bundle.putString("displayTitle", getIntent().getExtras().getString("DisplayTitle"));
			IntentUtil.startAnserCartActivity(this, bundle);
			break;
		}
	}

	/** Leaving without submitting drops the paper, so no other screen takes it for its own. */
	@Override
	public void onBackPressed() {
		StaticMemberUtils.setPaperXiaoTiInfoList(null);
		StaticMemberUtils.setPaperMap(null);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from ActivitySubmitPapersUtils, matching the putActivity call in onCreate.
		ActivitySubmitPapersUtils.getInstance().remove(this);
		super.onDestroy();
	}

	class PapersAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPaperXiaoTiInfoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			DisplayPapersView page = new DisplayPapersView(DisplayPapersActivity.this);
			// Each page gets the whole map and list together with its own entry, which marks it as
			// a question, a description or the answer card.
			page.initview(mPapersHashMap, mPaperXiaoTiInfoList, mPaperXiaoTiInfoList.get(position));
			page.refreshModeUI();
			container.addView(page);
			mPages.put(position, page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			mPages.remove(position);
		}
	}
}
