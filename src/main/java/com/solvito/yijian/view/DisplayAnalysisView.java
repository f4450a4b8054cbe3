/*
 * Builds the analysis page for one exam question inside a LinearLayout. initview inflates
 * view_display_analysis, setUI fills each section container from a shared HashMap, and
 * refreshModeUI then applies day or night colors and the configured text size. Map entries are
 * keyed by a prefix plus the question id, the context question id or the question's toString().
 * The question's erroAnalysis flag decides whether the answer and analysis sections stay hidden
 * behind a tap row. A material panel changes height through gestures and worker threads that post
 * steps to a main-thread Handler, and HTML answers with images re-render as bitmaps arrive.
 */
package com.solvito.yijian.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.activity.AskActivity;
import com.solvito.yijian.activity.CCPlayCommentActivity;
import com.solvito.yijian.activity.GalleryActivity;
import com.solvito.yijian.adapter.ViewAnalysisChoiceAnswerAdapter;
import com.solvito.yijian.info.ContextQuestionsInfo;
import com.solvito.yijian.info.PaperExamSitesInfo;
import com.solvito.yijian.info.PaperQuestionKeyValueInfo;
import com.solvito.yijian.info.PaperQuestionsAnswerInfo;
import com.solvito.yijian.info.PaperXiaoTiInfo;
import com.solvito.yijian.info.PapersAnalysisStatisticInfo;
import com.solvito.yijian.info.PapersAnalysisUserAnswerInfo;
import com.solvito.yijian.info.PapersAnalysisUserRemark;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.UiUtil;
import com.solvito.yijian.util.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Silences lint's handler-leak warning. The warning comes from the anonymous Handler subclass
 * mMaterialHandlerMaterial, which holds a reference to this view.
 */
@SuppressLint("HandlerLeak")
public class DisplayAnalysisView extends LinearLayout {

	/**
	 * Root container of the inflated layout; refreshModeUI sets its background to the day or night
	 * page color.
	 */
	private LinearLayout mContainerAllView;
	/**
	 * Receives the type, origin and content row built by initQuestionContentView.
	 */
	private LinearLayout mContainerTypeView;
	private LinearLayout mDescriptionStemContentView;
	private LinearLayout mQuestionIntroduceContentView;
	private LinearLayout mDescriptionContentView;
	/**
	 * Lists the options of a choice question; each initChoiceAnswerList call gives it a new
	 * adapter.
	 */
	private MyListView mMyListView;
	private LinearLayout mAnswerDisplayView;
	private LinearLayout mOriginDisplayView;
	/**
	 * Ten dividers from the layout. setViewDividerGone hides dividers 2 to 8 for description
	 * entries, the analysis toggle shows or hides divider 2, and refreshDivider paints all ten.
	 */
	private View mViewDivider1;
	private View mViewDivider2;
	private View mViewDivider3;
	private View mViewDivider4;
	private View mViewDivider5;
	private View mViewDivider6;
	private View mViewDivider7;
	private View mViewDivider8;
	private View mViewDivider9;
	private View mViewDivider10;
	private LinearLayout mStatisticsDisplayView;
	private LinearLayout mAnalysisContentDisplayView;
	private LinearLayout mAnalysisContentImages;
	private LinearLayout mAnalysisVideoView;
	private LinearLayout mAnalysisKeypointView;
	private LinearLayout mAnalysisNoteView;
	private LinearLayout mViewLinMaterial;
	private LinearLayout mAnalysisMyQuestionsView;
	/**
	 * Holds the full-width row that reveals the hidden analysis sections when tapped.
	 */
	private LinearLayout mViewAnalysisShow;

	private TextView mLabelSolutionAnswer;// 参考答案
	private TextView mTvQuestionType;// 题型
	private TextView mTvQuestionOrigin;// 题目来源
	private TextView mTvQuestionContent;// 大题/小题 题目内容
	private TextView mTvQuestionDesType;// 大题 题型
	private TextView mTvQuestionDesContent;// 大题 题目内容
	private TextView mTvQuestionIntroduceContent;// 段落 题目内容
	private TextView mTvQuestinoStemContent;// 小题 题干内容
	private TextView mTvRightAnswerResult;// 正确答案结果
	private TextView mTvUserAnswerResult;// 用户答案结果
	private TextView mTvRightAnswerResultTip;// 正确答案结果 标识
	private TextView mTvUserAnswerResultTip;// 用户答案结果 标识
	private TextView mTvAnalysisOrigin;// 试卷来源
	private TextView mTvAnalysisOriginTip;// 试卷来源 标识
	private TextView mTvAnalysisStatisticsTip;// 统计 标识
	private TextView mTvAnalysisStatisticsPersonageTip;// 统计 个人 标识
	private TextView mTvAnalysisStatisticsPersonage;// 统计 个人
	private TextView mTvAnalysisStatisticsAllTip;// 统计 全部 标识
	private TextView mTvAnalysisStatisticsAll;// 统计 全部
	private TextView mTvAnalysisContent;// 解析内容
	private TextView mTvAnalysisContentTip;// 解析内容标识
	private TextView mTvMaterialContent;// 查看 材料内容
	private TextView mTvAnalysisVideo;// 视频解析
	private TextView mTvAnalysisMyQuestions;// 我要提问
	private TextView mTvSolutionKeypoint;// 考点
	private TextView mTvSolutionKeypointTip;// 考点 标识
	private TextView mCheckedTextEditNote;// 笔记
	private TextView mTextNoteContent;// 笔记内容
	private TextView mTvMyquestionsNumber;// 被提问次数
	private TextView mLabelSolutionNote;// 笔记标识
	private TextView mTvAnalysisShow;// 解析是否显示

	private Handler mHandler;
	/**
	 * Shows the joined exam-site path. It is created in initview and created again on each
	 * resetMode call, so refreshModeUI replaces it.
	 */
	private ExamSitesDialog mExamSitesDialog;// 考点
	private ViewAnalysisChoiceAnswerAdapter mViewAnalysisChoiceAnswerAdapter;
	/**
	 * Shared lookup supplied by the caller. Keys read here: ExamType and AnalysisModle; key_value,
	 * questions_answer, exam_sites and synBook_exam_sites followed by the question's toString();
	 * analysis__Statistics, analysis__UserAnswer and analysis__ReMark followed by the question id;
	 * and context_questions followed by the context question id. The show row's click handler also
	 * writes analysis_modle plus the question id. Whoever fills the map must use the same
	 * suffixes.
	 */
	private HashMap<String, Object> mHashMap;
	/**
	 * Exam-site path used by the keypoint dialog. The exam_sites list wins over the
	 * synBook_exam_sites list when both have entries.
	 */
	private List<PaperExamSitesInfo> mPaperExamSitesInfoList;
	/**
	 * Question being shown. Besides supplying its content, its erroAnalysis flag is read and
	 * written here to hide or show the analysis sections.
	 */
	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
	private LayoutInflater inflater;
	private PapersAnalysisUserRemark mPapersAnalysisUserRemark;

	private Activity mContext;

	/**
	 * Index passed to the note editor under the key position.
	 */
	private int mPosition;
	/**
	 * Reference answers joined without separators, e.g. [A, C] gives AC. For type-50 questions
	 * this is HTML that refreshPicViews renders with inline images.
	 */
	private String strRightAnswer;
	/**
	 * Base added to the question id and the image index to form image view ids: question 37, third
	 * image gives 37 + 1000 + 2 = 1039.
	 */
	private final int mContentImageIDdefault = 1000;

	/**
	 * Multipliers set in initQuestionStemContent and read by getNullDrawable to size inline answer
	 * images, so the stem builder must run before any answer rendering.
	 */
	private float scaleScreen;
	private float scaleFace;
	/**
	 * True when the question type id is 50; such a question shows its answer as rich HTML instead
	 * of a choice list. initview resets it and initQuestionContentView sets it.
	 */
	private boolean isMainType = false;

	private LinearLayout mQestionContentImages;
	private LinearLayout mQuestionIntroduceImages;

	/**
	 * Theme resources chosen by resetMode. The int fields hold resource ids, not colors, and are
	 * resolved with getColor or setBackgroundResource when refreshModeUI applies them.
	 */
	private Drawable AnalysisShowDrawable;
	private int TypefaceColorAnalysisShow;
	private int BgDevider;
	private int BgMaterial;
	private int TypefaceColorNote;
	private int TypefaceColorLabel;
	private int TypefaceColorKeypoint;
	private int BgKeypoint;
	private int TypefaceColorUserAnswer;
	private int TypefaceColorRightAnswer;
	private int BgAnalysisVideo;
	private int BgContainerAllView;
	private int BgViewDivider;
	private int BgtvQuestionType;
	private int BgAnalysisMyQuestion;
	private int TypefaceColorType;
	private int TypefaceColorOrigin;
	private int TypefaceColorPapers;
	/**
	 * Pixel spacing used in several places: the margins of content images and captions, the left
	 * inset and extra width of inline answer drawables, and, plus 5, the horizontal padding of the
	 * keypoint label.
	 */
	private int mBulking = 10;

	/**
	 * Only constructor that sets mContext and view_width. initview and every builder depend on
	 * mContext being an Activity, because they need window metrics and startActivityForResult.
	 */
	public DisplayAnalysisView(Activity context) {
		super(context);
		mContext = context;
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		// Screen width in pixels, later used to scale note images to full width.
		view_width = mDisplayMetrics.widthPixels;

	}

	/**
	 * Leaves mContext null, so an instance made this way cannot build content through initview.
	 */
	public DisplayAnalysisView(Context context) {
		super(context);
	}

	public DisplayAnalysisView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rebuilds the whole page for one question. It stores the inputs, drops any previous children,
	 * inflates a fresh layout and binds every container, then calls setUI and refreshModeUI in
	 * that order. refreshModeUI styles the text views that setUI creates, so the two calls cannot
	 * be swapped. Calling initview again on the same view replaces the old page.
	 */
	public void initview(HashMap<String, Object> hashMap,
			List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			PaperXiaoTiInfo paperXiaoTiInfo, int postion) {
		mPaperXiaoTiInfo = paperXiaoTiInfo;
		mHashMap = hashMap;
		mPaperXiaoTiInfoList = paperXiaoTiInfoList;
		mPosition = postion;
		mHandler = new Handler();
		// Reset before setUI so that a type-50 flag from a previous question does not carry over.
		isMainType = false;
		mExamSitesDialog = new ExamSitesDialog(mContext);

		// Removes the previously inflated page, so repeated calls do not stack pages.
		removeAllViews();

		// Inflated with no parent, so the root's layout_ attributes from XML are not applied;
		// addView then gives it default LinearLayout params.
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_display_analysis, null);
		addView(mView);

		mContainerAllView = (LinearLayout) mView
				.findViewById(R.id.container_all);
		mContainerTypeView = (LinearLayout) mView.findViewById(R.id.type_view);

		// --大题 小题 段落显示内容--
		mDescriptionStemContentView = (LinearLayout) mView
				.findViewById(R.id.deDescription_stemContent_view);

		mQuestionIntroduceContentView = (LinearLayout) mView
				.findViewById(R.id.question_introduce_content_view);

		mQuestionIntroduceImages = (LinearLayout) mView
				.findViewById(R.id.question_introduce_images);

		mQestionContentImages = (LinearLayout) mView
				.findViewById(R.id.question_content_images);

		mDescriptionContentView = (LinearLayout) mView
				.findViewById(R.id.deDescription_content_view);

		mMyListView = (MyListView) mView.findViewById(R.id.choice_question_list_view);

		mAnswerDisplayView = (LinearLayout) mView
				.findViewById(R.id.answer_display_view);

		mOriginDisplayView = (LinearLayout) mView
				.findViewById(R.id.origin_display_view);

		mStatisticsDisplayView = (LinearLayout) mView
				.findViewById(R.id.statistics_display_view);

		mAnalysisContentDisplayView = (LinearLayout) mView
				.findViewById(R.id.analysis_content_display_view);

		mAnalysisContentImages = (LinearLayout) mView
				.findViewById(R.id.analysis_content_images);

		mAnalysisVideoView = (LinearLayout) mView
				.findViewById(R.id.analysis_video_view);

		mAnalysisKeypointView = (LinearLayout) mView
				.findViewById(R.id.analysis_keypoint_view);

		mAnalysisNoteView = (LinearLayout) mView
				.findViewById(R.id.analysis_note_view);

		mViewLinMaterial = (LinearLayout) mView
				.findViewById(R.id.view_lin_material);

		mAnalysisMyQuestionsView = (LinearLayout) mView
				.findViewById(R.id.analysis_myquestions_view);

		mViewAnalysisShow = (LinearLayout) mView
				.findViewById(R.id.view_analysis_show);

		mViewDivider1 = mView.findViewById(R.id.view_divider1);
		mViewDivider2 = mView.findViewById(R.id.view_divider2);
		mViewDivider3 = mView.findViewById(R.id.view_divider3);
		mViewDivider4 = mView.findViewById(R.id.view_divider4);
		mViewDivider5 = mView.findViewById(R.id.view_divider5);
		mViewDivider6 = mView.findViewById(R.id.view_divider6);
		mViewDivider7 = mView.findViewById(R.id.view_divider7);
		mViewDivider8 = mView.findViewById(R.id.view_divider8);
		mViewDivider9 = mView.findViewById(R.id.view_divider9);
		mViewDivider10 = mView.findViewById(R.id.view_divider10);

		setUI();
		refreshModeUI();

	}

	/**
	 * 控件显示UI
	 */
	private void setUI() {
		// With a null question nothing is built. initQuestionContentView must come first: it sets
		// isMainType, which is checked before initChoiceAnswerList, and it may set erroAnalysis,
		// which initAnalysisShow reads at the end. initAnalysisShow stays last because it toggles
		// views created by the earlier builders and refreshes the choice adapter.
		if (mPaperXiaoTiInfo != null) {
			// 大题
			if (mPaperXiaoTiInfo.isIsDeDescription()) {
				// Description entries show only a title and a description, so dividers 2 to 8 are
				// hidden while 1, 9 and 10 stay.
				setViewDividerGone(); // 除了上面大的分割线之外其他不显示
				initDescriptionView();
			} else {
				// 大题或小题
				initQuestionContentView();
				// 段落题目内容描述
				initQuestionContent();
				// 段落题目内容描述 图片
				initQuestionContentImageView();
				// 小题题目内容描述
				initQuestionStemContent();
				// 小题题目内容描述 图片
				initQuestionStemContentImageView();
				
				if (!isMainType){
					// 判断当前题型 如果是选择 就设置答案listview
					initChoiceAnswerList();
				}

				// 更改解析 显示 或者隐藏
				initViewAnalysisShow();
				// 参考答案
				initAnswerDisplayView();
				// 试卷来源
				initOriginDisplayView();
				// 个人统计
				initStatisticsDisplayView();
				// 解析内容
				initAnalysisContentDisplayView();
				// 解析内容图片
				initAnalysisContentImagesView();
				// 我要提问
				initAnalysisMyQuestionsView();
				// 视频解析
				initAnalysisVideoView();
				// 考点
				initAnalysisKeypointView();
				// 笔记
				initAnalysisNoteView();
				// 材料根据情况显示
				initMaterialViewShow();
				// 解析显示或者隐藏
				initAnalysisShow();
			}

		}
	}

	/**
	 * Inflates the show-analysis row at the full screen width and attaches its click handler. In
	 * analysis mode a tap records z under analysis_modle plus the question id in the shared map.
	 * It then clears erroAnalysis and re-runs initAnalysisShow, which reveals the sections and
	 * hides the row.
	 */
	private void initViewAnalysisShow() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_show, null);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int screenWidth = mDisplayMetrics.widthPixels;

		// LayoutParams resolves to LinearLayout.LayoutParams because this class extends
		// LinearLayout; the width is the raw screen width in pixels.
		LayoutParams lParams = new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);

		view.setLayoutParams(lParams);

		mTvAnalysisShow = (TextView) view.findViewById(R.id.tv_analysis_show);

		mViewAnalysisShow.addView(view);
		// The AnalysisModle entry must be a non-null Boolean, or unboxing it throws when the row
		// is tapped.
		mTvAnalysisShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当前是解析模式
				if ((Boolean) mHashMap.get("AnalysisModle")) {
					// 更改当前小题 的状态
					mHashMap.put("analysis_modle"
							+ mPaperXiaoTiInfo.getQuestionId(), "z");
				}
				// 更改打开解析
				mPaperXiaoTiInfo.setErroAnalysis(false);
				// 更改解析界面
				initAnalysisShow();

			}
		});
	}

	/**
	 * Reveals the answer, origin, statistics, analysis, image, video, keypoint, note and ask
	 * sections plus divider 2, and hides the show row. For choice questions it re-marks the
	 * options; because erroAnalysis is now false, SignQuestionAnswer selects them from the answer
	 * list.
	 */
	protected void resetAnalysisShow() {
		mAnswerDisplayView.setVisibility(View.VISIBLE);
		mOriginDisplayView.setVisibility(View.VISIBLE);
		mStatisticsDisplayView.setVisibility(View.VISIBLE);
		mAnalysisContentDisplayView.setVisibility(View.VISIBLE);
		mAnalysisContentImages.setVisibility(View.VISIBLE);
		mAnalysisVideoView.setVisibility(View.VISIBLE);
		mAnalysisKeypointView.setVisibility(View.VISIBLE);
		mAnalysisNoteView.setVisibility(View.VISIBLE);
		mAnalysisMyQuestionsView.setVisibility(View.VISIBLE);
		mViewDivider2.setVisibility(View.VISIBLE);
		mTvAnalysisShow.setVisibility(View.GONE);
		
		if (!isMainType) {
			refreshChoiceAnalysisAnser();
		}

	}
	
	/**
	 * Re-marks the same option list from the shared map and hands it to the existing adapter.
	 * initChoiceAnswerList must therefore have run first to create
	 * mViewAnalysisChoiceAnswerAdapter.
	 */
	private void refreshChoiceAnalysisAnser(){
		List<PaperQuestionKeyValueInfo> paperQuestionKeyValueInfoList = (List<PaperQuestionKeyValueInfo>) mHashMap
				.get("key_value" + mPaperXiaoTiInfo.toString());
		SignQuestionAnswer(paperQuestionKeyValueInfoList);
		mViewAnalysisChoiceAnswerAdapter
				.setPaperQuestionKeyValueInfoList(paperQuestionKeyValueInfoList);
	}

	/**
	 * Mirror of resetAnalysisShow: hides the same sections and divider 2 and shows the tap row.
	 * With erroAnalysis true, SignQuestionAnswer leaves every option unselected.
	 */
	protected void resetAnalysisGone() {
		mAnswerDisplayView.setVisibility(View.GONE);
		mOriginDisplayView.setVisibility(View.GONE);
		mStatisticsDisplayView.setVisibility(View.GONE);
		mAnalysisContentDisplayView.setVisibility(View.GONE);
		mAnalysisContentImages.setVisibility(View.GONE);
		mAnalysisVideoView.setVisibility(View.GONE);
		mAnalysisKeypointView.setVisibility(View.GONE);
		mAnalysisNoteView.setVisibility(View.GONE);
		mAnalysisMyQuestionsView.setVisibility(View.GONE);
		mViewDivider2.setVisibility(View.GONE);
		mTvAnalysisShow.setVisibility(View.VISIBLE);
		
		// 如果是选择题需要更改 选择题的UI 否则点击 添加笔记不刷新 选择列表
		if (!isMainType) {
			refreshChoiceAnalysisAnser();
		}

	}

	/**
	 * erroAnalysis true means hidden. initQuestionContentView sets it true for ExamType 10 or 20
	 * or in analysis mode, so those pages start with the sections hidden until the show row is
	 * tapped.
	 */
	private void initAnalysisShow() {
		if (mPaperXiaoTiInfo.isErroAnalysis()) {
			resetAnalysisGone();
		} else {
			resetAnalysisShow();
		}
	}

	private void setViewDividerGone() {
		mViewDivider2.setVisibility(View.GONE);
		mViewDivider3.setVisibility(View.GONE);
		mViewDivider4.setVisibility(View.GONE);
		mViewDivider5.setVisibility(View.GONE);
		mViewDivider6.setVisibility(View.GONE);
		mViewDivider7.setVisibility(View.GONE);
		mViewDivider8.setVisibility(View.GONE);
	}

	/**
	 * Fills a description entry with its title and description as plain text, not HTML.
	 */
	private void initDescriptionView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_question_description, null);

		mTvQuestionDesType = (TextView) view
				.findViewById(R.id.tv_description_type);
		mTvQuestionDesContent = (TextView) view
				.findViewById(R.id.tv_description_content);

		mTvQuestionDesType.setText(mPaperXiaoTiInfo.getQuestionTitle());
		mTvQuestionDesContent.setText(mPaperXiaoTiInfo
				.getQuestionDescription());

		mDescriptionContentView.addView(view);

	}

	/**
	 * 我要提问 的次数
	 */
	private void initAnalysisMyQuestionsView() {
		// Builds the ask row, which shows how often the question was asked. The count comes from
		// the statistics entry, or 0 when there is none.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_myquestions, null);

		mTvAnalysisMyQuestions = (TextView) view
				.findViewById(R.id.tv_analysis_myquestions);
		mTvMyquestionsNumber = (TextView) view
				.findViewById(R.id.tv_analysis_myquestions_number);
		mTvMyquestionsNumber.setClickable(true);

		PapersAnalysisStatisticInfo mPapersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
				.get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());
		// Final so the click listeners can capture them. The count they send is the one read here;
		// refreshNumberUI later updates only the displayed text.
		final int number, ExamType;
		if (mPapersAnalysisStatisticInfo == null) {
			number = 0;
		} else {
			number = mPapersAnalysisStatisticInfo.getAskCount();
		}
		// ExamType is parsed from its string form here. initQuestionContentView, which runs
		// earlier, casts it directly, so the entry must be an Integer anyway.
		ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
		// 设置次数
		mTvMyquestionsNumber.setText(number + "");
		// The label and the count launch AskActivity with identical extras and request code 2457,
		// which reaches the host Activity's onActivityResult; only the analytics event name
		// differs.
		mTvAnalysisMyQuestions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent
						.onEvent(mContext, "V2_QuizFromAnalysis");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.setClass(mContext, AskActivity.class);
				bundle.putInt("number", number);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent,
						2457);

				// overridePendingTransition takes effect only when called right after the activity
				// is started.
				mContext.overridePendingTransition(
						R.anim.animation_right_in, // 第一个动画是跳转过去时出现的（在那个界面显示）
						R.anim.animation); // 第二个动画是返回，退出时跳转的动画（出现的地方继续显示）
			}
		});
		mTvMyquestionsNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,
						"V2_QuizNumberFromAnalysis");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.setClass(mContext, AskActivity.class);
				bundle.putInt("number", number);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent,
						2457);

				mContext.overridePendingTransition(
						R.anim.animation_right_in, // 第一个动画是跳转过去时出现的（在那个界面显示）
						R.anim.animation); // 第二个动画是返回，退出时跳转的动画（出现的地方继续显示）
			}
		});
		// 以下试卷类型不显示提问
		if (ExamType != 24
				&& ExamType != 25
				&& ExamType != 27
				&& ExamType != 28
				&& ExamType != 16) {
			// Listeners and fields are set up even when the row is not attached, so refreshModeUI
			// and refreshNumberUI can still style and update them.
			mAnalysisMyQuestionsView.addView(view);
		}

	}

	/**
	 * 类型 / 题目
	 */
	private void initQuestionContentView() {
		// Builds the type, paper origin and HTML content row. ExamType 16 shows the title in
		// brackets, e.g. a title T becomes [T]; other exam types show what
		// Utils.getStrQuestionTyple returns for the type id. Type id 50 sets isMainType.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_question_type, null);

		mTvQuestionType = (TextView) view.findViewById(R.id.tv_question_type);
		mTvQuestionOrigin = (TextView) view
				.findViewById(R.id.tv_question_origin);
		mTvQuestionContent = (TextView) view
				.findViewById(R.id.tv_question_content);

		// Direct cast: the ExamType entry must be an Integer here, and a missing entry throws on
		// unboxing.
		final int ExamType = (Integer) mHashMap.get("ExamType");
		if (ExamType == 16) {
			mTvQuestionType.setText("[" + mPaperXiaoTiInfo.getQuestionTitle()
					+ "]");
		} else {
			mTvQuestionType.setText(Utils.getStrQuestionTyple(mPaperXiaoTiInfo
					.getQuestionTypeId()));
		}
		// 当前是大题
		if (mPaperXiaoTiInfo.getQuestionTypeId() == 50) {
			isMainType = true;
		}
		mTvQuestionOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());
		mTvQuestionContent.setText(Html.fromHtml(mPaperXiaoTiInfo
				.getFormatContent()));

		mContainerTypeView.addView(view);
		
		// For ExamType 10 or 20, or when AnalysisModle is true, erroAnalysis is set so the
		// analysis starts hidden. The flag is never cleared here, so a flag that is already true
		// stays true.
		final boolean BAnalysisModle = (Boolean) mHashMap.get("AnalysisModle");
		// 特定试卷类型或者解析模式下直接显示解析
		if (ExamType == 10
				|| ExamType == 20 || BAnalysisModle) {
			mPaperXiaoTiInfo.setErroAnalysis(true);
		}

	}

	/**
	 * 段落题目内容描述
	 */
	private void initQuestionContent() {
		// Attached only for a question with a non-zero context id whose context entry exists.
		// mLinQuestionIntroduceContext is bound either way, and refreshModeUI relies on that when
		// it colors the material backgrounds.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_question_introduce_content, null);

		mTvQuestionIntroduceContent = (TextView) view
				.findViewById(R.id.tv_question_introduce_content);
		mLinQuestionIntroduceContext = (LinearLayout) view.findViewById(R.id.lin_question_introduce_context);

		// 如果是段落内容 则显示
		if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
			// 获取段落内容
			ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap
					.get("context_questions"
							+ mPaperXiaoTiInfo.getContextQuestionId());
			if (contextQuestionsInfo != null) {
				mTvQuestionIntroduceContent.setText(Html
						.fromHtml(contextQuestionsInfo.getFormatContent()));
				mQuestionIntroduceContentView.addView(view);
			}
		}
	}

	/**
	 * 段落题目内容描述图片
	 */
	private void initQuestionContentImageView() {
		// Same context lookup as initQuestionContent; the context's images go below its text.
		if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
			// 获取段落内容
			ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap
					.get("context_questions"
							+ mPaperXiaoTiInfo.getContextQuestionId());
			if (contextQuestionsInfo != null) {
				resetImageViews(contextQuestionsInfo.getFormatImages(),
						mQuestionIntroduceImages);
			}
		}
	}

	/**
	 * 小题题目内容描述
	 */
	private void initQuestionStemContent() {
		// For a standalone question, every literal span> becomes u>, so <span>x</span> turns into
		// <u>x</u> and renders underlined; opening tags that carry attributes are not touched. For
		// a context sub-question the content gets a blue prefix such as 3.&nbsp; followed by the
		// type name, and every <p> opening tag is removed so the text does not start a new
		// paragraph after the prefix.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_question_stem_content, null);

		mTvQuestinoStemContent = (TextView) view
				.findViewById(R.id.tv_questino_stem_content);

		String strContent = mPaperXiaoTiInfo.getFormatContent();

		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {// 是否是小题段落题目
			strContent = strContent.replace("span>", "u>");
		} else {
			// 小题序号
			strContent = "<font color='#007dff'>"
					+ mPaperXiaoTiInfo.getOrderNumber()
					// 小题序号
					+ ".&nbsp;"
					// 题目类型
					+ Utils.getStrQuestionTyple(mPaperXiaoTiInfo
							.getQuestionTypeId())
					// 富文本加载
					+ "</font>" + strContent.replace("<p>", "");
		}
		// Scale factors for inline images are computed here from ConfigExam.TypeMemberSize and the
		// screen width; getNullDrawable reads them later.
		scaleFace = Utils.getPicFaceSize(ConfigExam.TypeMemberSize);
		scaleScreen = Utils.getPicSizeByScreen(UiUtil
				.getScreenWidth(mContext));
		mTvQuestinoStemContent.setText(Html.fromHtml(strContent));

		mDescriptionStemContentView.addView(view);

	}

	/**
	 * 小题题目内容描述 图片
	 */
	private void initQuestionStemContentImageView() {
		resetImageViews(mPaperXiaoTiInfo.getFormatImages(),
				mQestionContentImages);

	}

	// 设置图片之类的
	private void resetImageViews(List<String> imageURLList,
			LinearLayout layout) {
		// For each URL, adds an ImageView that shows a placeholder until the loader delivers the
		// picture, then a grey caption (图n) numbered from 1. Both views share one LayoutParams
		// with 10 px bottom, left and right margins. The view id combines the question id, 1000
		// and the index, and a tap opens the preview for that URL. An empty list adds nothing; a
		// null list throws at size().
		if (imageURLList.size() != 0) {
			for (int i = 0; i < imageURLList.size(); i++) {
				String url = imageURLList.get(i);
				ImageView imageView = new ImageView(mContext);
				imageView.setTag(i);
				final TextView textView = new TextView(mContext);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lParams.bottomMargin = mBulking;
				lParams.leftMargin = mBulking;
				lParams.rightMargin = mBulking;
				textView.setLayoutParams(lParams);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.parseColor("#b8b8b8"));
				textView.setText("(图" + (i + 1) + ")");

				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(lParams);
				imageView.setImageResource(R.drawable.data_empty_dip);
				imageView.setId(mPaperXiaoTiInfo.getQuestionId()
						+ mContentImageIDdefault + i);// 给图片ID不同
				ExamApplication.imageLoader.displayImage(url, imageView,
						Utils.options);
				layout.addView(imageView);
				layout.addView(textView);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("previewURL", url);
						IntentUtil.startPreviewPictureActivity(
								mContext, bundle);
					}
				});
				
			}
		}
	}

	/** 
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素) 
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel for positive values: 60 dp at density 2.625 is 157.5, and
		// adding 0.5 before truncating yields 158.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 获取当前系统的状态栏高度
	 */
	public int getStatusBarHeight() {
		// Looks up status_bar_height in the platform's internal dimension class by reflection and
		// converts that id to pixels. Any failure prints the stack trace and yields 0.
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Material panel state. mViewHight is the fully expanded height and mViewHightCach the current
	 * one, 0 when collapsed. After initMaterialViewShow sets both, only rectMoveHight changes the
	 * current height.
	 */
	private ScrollView mScrollViewMaterial;
	private Button mPackUp;
	private GestureDetector mGestureDetector;
	private int mViewHight;
	private int mViewHightCach;
	private View mDividerContent;
	private LinearLayout mLinearLayoutMaterial;
	private View mView;
	/**
	 * Context text block bound by initQuestionContent; refreshModeUI gives it the material
	 * background.
	 */
	private LinearLayout mLinQuestionIntroduceContext;

	/**
	 * 查看材料
	 */
	private void initMaterialViewShow() {
		// 如果是材料内容 则显示
		if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
			// 获取段落内容
			ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap
					.get("context_questions"
							+ mPaperXiaoTiInfo.getContextQuestionId());
			// For a question with a context entry, builds the collapsible material bar: its text
			// and images, a pack-up button whose touches drive mGestureDetector, and a height
			// limit. The limit is screen height minus status bar minus 120 dp and 60 dp; e.g. 1920
			// px, a 75 px bar and density 3 give 1920 - 75 - 360 - 180 = 1305. The panel is then
			// collapsed by a full negative step, so it starts at height 0 with its divider hidden.
			if (contextQuestionsInfo != null) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.view_material_bar, null);
				mTvMaterialContent = (TextView) view
						.findViewById(R.id.tv_material_content);
				mScrollViewMaterial = (ScrollView) view
						.findViewById(R.id.scrollView_material);
				mPackUp = (Button) view.findViewById(R.id.pack_up);

				// Because onDown returns false, the detector reports the press as unhandled and
				// the Button's own touch handling still runs, so its click listener can fire.
				mPackUp.setOnTouchListener(cBtnOnTouchListener);

				
				mDividerContent = view
						.findViewById(R.id.divider_content);
				
				mLinearLayoutMaterial = (LinearLayout) view.findViewById(R.id.linearLayout_material);
				
				resetImageViews(contextQuestionsInfo.getFormatImages(),
						mLinearLayoutMaterial);

				// The click only hints at dragging, and only while the panel is fully collapsed.
				mPackUp.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 材料收起时提示拖动
						if (mViewHightCach == 0) {
							Toast.makeText(mContext, "拉一下试试呗~~", Toast.LENGTH_SHORT).show();
						}
					}
				});

				// With long press off, a press that is held and then moved still produces scroll
				// events instead of ending the gesture.
				mGestureDetector = new GestureDetector(new CGestureDetector());
				// 这个开关 是防止在长按中出现重复调用
				mGestureDetector.setIsLongpressEnabled(false);

				mTvMaterialContent.setText(Html.fromHtml(contextQuestionsInfo
						.getFormatContent()));

				mViewLinMaterial.setVisibility(View.VISIBLE);

				int height = getStatusBarHeight();
				int height1 = dip2px(mContext, 120);
				int height2 = dip2px(mContext, 60);
				DisplayMetrics mDisplayMetrics = new DisplayMetrics();
				mContext.getWindowManager().getDefaultDisplay()
						.getMetrics(mDisplayMetrics);
				int H = mDisplayMetrics.heightPixels;
				mViewHight = H - height - height1 - height2;// 最大展开的高度
				mViewHightCach = mViewHight;

				rectMoveHight(-mViewHight);
				mViewLinMaterial.addView(view);
			}
		}
	}

	/**
	 * Forwards every touch on the pack-up button to mGestureDetector; initMaterialViewShow creates
	 * the detector before attaching this listener.
	 */
	private OnTouchListener cBtnOnTouchListener = new OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}
	};


	/**
	 * Created while the view is constructed, so it runs on the constructing thread's looper,
	 * normally the main thread. Each message applies the current AnimationDx there through
	 * rectMoveHight.
	 */
	private Handler mMaterialHandlerMaterial = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			rectMoveHight(AnimationDx);
		}

	};
	/**
	 * This is the step, in pixels, applied by each handler message. ScroollAnimationDown and
	 * ScroollAnimationUp set its sign before starting their thread; a thread whose sign was
	 * flipped by the other direction stops.
	 */
	private volatile int AnimationDx = 5;

	/**
	 * This worker thread posts one message per millisecond while the height is below the maximum
	 * and the step still grows. Each message grows the area by 5px on the main thread, and the
	 * loop reads the height that those messages change.
	 */
	public void ScroollAnimationDown() {
		AnimationDx = 5;
		new Thread() {
			public void run() {

				while (AnimationDx > 0 && mViewHightCach < mViewHight) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mMaterialHandlerMaterial.sendEmptyMessage(0);
				}
			}

		}.start();
	}

	/**
	 * Collapsing counterpart of ScroollAnimationDown. The step becomes -5, and the thread posts
	 * one message per millisecond while the step stays negative and the height is above 0; from
	 * 1305 px that is 261 steps. The loop posts without waiting for messages to be handled, so a
	 * few extra may queue; rectMoveHight clamps them at 0.
	 */
	public void ScroollAnimationUp() {
		AnimationDx = -5;
		new Thread() {
			@Override
			public void run() {

				while (AnimationDx < 0 && mViewHightCach > 0) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mMaterialHandlerMaterial.sendEmptyMessage(0);
				}
			}
		}.start();

	}

	/**
	 * The material scroll area grows by increment and is clamped to [0, mViewHight]. Passing -mViewHight
	 * from any state therefore collapses it fully. The divider under the material is shown only
	 * while the height is non-zero.
	 */
	private void rectMoveHight(int increment) {
		Rect outRect1 = new Rect();
		mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect1);
		int top = outRect1.top;

		int i = mContext.getWindowManager().getDefaultDisplay().getHeight()
				- top;

		int width = mContext.getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp1 = mScrollViewMaterial.getLayoutParams();
		mViewHightCach += increment;
		// Example: at 200 px a step of -300 gives -100, which is clamped to 0, and the divider
		// below is hidden. At 1300 of 1305, a +10 step gives 1310, which is clamped to 1305.
		if (mViewHightCach > mViewHight) {
			mViewHightCach = mViewHight;
		} else if (mViewHightCach < 0) {
			mViewHightCach = 0;
		}

		if (mViewHightCach != 0) {
			mDividerContent.setVisibility(View.VISIBLE);
		} else {
			mDividerContent.setVisibility(View.GONE);
		}

		lp1.height = mViewHightCach;// 计算的结果
		// The width is forced to the full display width in pixels on every step.
		lp1.width = width;
		mScrollViewMaterial.setLayoutParams(lp1);
	}

	/**
	 * Turns gestures on the pack-up button into height changes of the material panel; every
	 * callback returns false.
	 */
	class CGestureDetector implements GestureDetector.OnGestureListener {

		public boolean onDown(MotionEvent e) {
			return false;
		}

		/**
		 * Vertical travel is start minus end, so dragging down is negative. A move from y 400 to
		 * 600 gives -200 and starts the expanding animation, an upward fling of more than 10 px
		 * starts collapsing, and travel within 10 px either way is ignored.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			int DyonFling = (int) ((e1.getY() - e2.getY()));
			Log.v("onFling", "DyonFling = " + DyonFling);
			if (DyonFling < -10) {
				ScroollAnimationDown();
			} else if (DyonFling > 10) {
				ScroollAnimationUp();
			}

			return false;
		}

		public void onLongPress(MotionEvent e) {

		}

		// 拖动改变材料区域高度
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				final float distanceX, float distanceY) {
			// DX is the total distance from the first touch, not the per-event distanceY, and it
			// is added on every scroll event. Moves to 20 px and then 40 px below the start add 20
			// and then 40, growing the panel by 60.
			int DX = - (int) ((e1.getY() - e2.getY()));
			Log.v("postDelayed0", "DX == " + DX);
			rectMoveHight(DX);
			return false;
		}

		public void onShowPress(MotionEvent e) {

		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	/**
	 * Reads the option list stored under key_value plus the question's toString(), marks the
	 * selections and installs a new adapter. setUI, initAnswerDisplayView and refreshPicViews each
	 * call it, and each call replaces the adapter. A missing list throws in SignQuestionAnswer.
	 */
	private void initChoiceAnswerList() {
		List<PaperQuestionKeyValueInfo> paperQuestionKeyValueInfoList = (List<PaperQuestionKeyValueInfo>) mHashMap
				.get("key_value" + mPaperXiaoTiInfo.toString());
		SignQuestionAnswer(paperQuestionKeyValueInfoList);
		mViewAnalysisChoiceAnswerAdapter = new ViewAnalysisChoiceAnswerAdapter(
				mContext, paperQuestionKeyValueInfoList);
		mMyListView.setAdapter(mViewAnalysisChoiceAnswerAdapter);
	}

	/**
	 * Clears the selected flag on each option. While erroAnalysis is false, it then selects the
	 * options whose key is in the answer array: answers [A, C] over options A to D select A and C.
	 * With erroAnalysis true, all options end unselected. If the answer info or its array is
	 * missing, the method returns at the first option after clearing only that one.
	 */
	private void SignQuestionAnswer(
			List<PaperQuestionKeyValueInfo> paperQuestionKeyValueInfoList) {
		// 将答案中的选项标记
		PaperQuestionsAnswerInfo mPaperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		for (int i = 0; i < paperQuestionKeyValueInfoList.size(); i++) {
			PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo = paperQuestionKeyValueInfoList
					.get(i);
			// 每一次都先设置为未选中
			mPaperQuestionKeyValueInfo.setSlelected(false);
			// 如果是解析界面不要刷新选择
			if (!mPaperXiaoTiInfo.isErroAnalysis()) {
				if (mPaperQuestionsAnswerInfo == null) {
					return;
				}
				List<String> answersList = mPaperQuestionsAnswerInfo
						.getAnswerArray();
				if (answersList == null) {
					return;
				}

				if (answersList.contains(mPaperQuestionKeyValueInfo.getKey())) {
					mPaperQuestionKeyValueInfo.setSlelected(true);
				}
			}
		}

	}

	// 参考答案
	private void initAnswerDisplayView() {
		// Builds the reference-answer row. The answer entry is read without a null check, so every
		// non-description question needs one in the map. For choice questions the option list is
		// rebuilt and the keys are shown. Type-50 questions hide the tip and user rows and, after
		// 200 ms, refreshPicViews renders the answer HTML with its images.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_answer_result, null);

		mLabelSolutionAnswer = (TextView) view
				.findViewById(R.id.label_solution_answer);
		mTvRightAnswerResultTip = (TextView) view
				.findViewById(R.id.tv_right_answer_result_tip);
		mTvRightAnswerResult = (TextView) view
				.findViewById(R.id.tv_right_answer_result);
		mTvUserAnswerResultTip = (TextView) view
				.findViewById(R.id.tv_user_answer_result_tip);
		mTvUserAnswerResult = (TextView) view
				.findViewById(R.id.tv_user_answer_result);

		PaperQuestionsAnswerInfo mPaperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		List<String> strRightAnswerList = mPaperQuestionsAnswerInfo
				.getAnswerArray();// 参考正确答案

		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < strRightAnswerList.size(); i++) {
			strBuffer.append(strRightAnswerList.get(i));
		}
		
		strRightAnswer = strBuffer.toString();
		// Choice questions show the joined option keys in blue. The setText after this block then
		// sets the same text again for every type.
		if(!isMainType){
			initChoiceAnswerList();
			mTvRightAnswerResult.setTextColor(Color.parseColor("#ff3399ff"));
			mTvRightAnswerResult.setText(strRightAnswer);
		}
		
		mTvRightAnswerResult.setText(strBuffer.toString());

		PapersAnalysisUserAnswerInfo mPapersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap
				.get("analysis__UserAnswer" + mPaperXiaoTiInfo.getQuestionId());
		// 获取用户答案
		final String strRet, strAnswer;
		// User result: no record shows the empty-result text. State 0 shows the tip text followed
		// by the user's answer; any other state shows the correct-result text with no answer.
		if (mPapersAnalysisUserAnswerInfo == null) {
			strRet = mContext.getString(R.string.user_answer_result_empty);
			strAnswer = "";

		} else {
			int iAnswerResult = mPapersAnalysisUserAnswerInfo.getIsState();
			if (iAnswerResult == 0) {
				strRet = mContext.getString(R.string.user_answer_result_tip);
				strAnswer = mPapersAnalysisUserAnswerInfo.getUserAnswer();
			} else {
				strRet = mContext.getString(R.string.user_answer_result_right);
				strAnswer = "";
			}
		}

		mTvUserAnswerResultTip.setText(strRet);
		mTvUserAnswerResult.setText(strAnswer);// 用户选择的答案
		
		if (!isMainType) {
			mTvUserAnswerResultTip.setText(strRet);
			mTvUserAnswerResultTip.setVisibility(View.VISIBLE);
			mTvUserAnswerResult.setVisibility(View.VISIBLE);
			mTvRightAnswerResultTip.setVisibility(View.VISIBLE);
			mTvUserAnswerResult.setText(strAnswer);
		} else {
			// The posted task runs on mHandleImageLoader's looper once the rest of initview,
			// including refreshModeUI, has returned; refreshPicViews then sets the answer's color
			// and text again.
			mHandleImageLoader.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshPicViews();
				}
			}, 200);

			mTvRightAnswerResultTip.setVisibility(View.GONE);
			mTvUserAnswerResultTip.setVisibility(View.GONE);
			mTvUserAnswerResult.setVisibility(View.GONE);
		}

		mAnswerDisplayView.addView(view);
	}

	// 试卷来源
	private void initOriginDisplayView() {

		// Shows the real paper name in the origin row.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_origin, null);
		mTvAnalysisOriginTip = (TextView) view
				.findViewById(R.id.tv_analysis_origin_tip);
		mTvAnalysisOrigin = (TextView) view
				.findViewById(R.id.tv_analysis_origin);

		mTvAnalysisOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());

		mOriginDisplayView.addView(view);

	}

	// 统计
	private void initStatisticsDisplayView() {

		// Builds the statistics row and attaches it before checking the data; the whole container
		// is hidden when no statistics entry exists. The row for all users is hidden for type 10
		// when the error item is empty, or whenever the total count is 0.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_statistics, null);

		mTvAnalysisStatisticsTip = (TextView) view
				.findViewById(R.id.tv_analysis_statistics_tip);
		mTvAnalysisStatisticsPersonageTip = (TextView) view
				.findViewById(R.id.tv_analysis_statistics_personage_tip);
		mTvAnalysisStatisticsPersonage = (TextView) view
				.findViewById(R.id.tv_analysis_statistics_personage);
		mTvAnalysisStatisticsAllTip = (TextView) view
				.findViewById(R.id.tv_analysis_statistics_all_tip);
		mTvAnalysisStatisticsAll = (TextView) view
				.findViewById(R.id.tv_analysis_statistics_all);

		LinearLayout mAnalysisStatisticsAllLin = (LinearLayout) view
				.findViewById(R.id.analysis_statistics_all_lin);

		mStatisticsDisplayView.addView(view);

		PapersAnalysisStatisticInfo mPapersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
				.get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());

		if (mPapersAnalysisStatisticInfo == null) {
			mStatisticsDisplayView.setVisibility(View.GONE);
		} else {
			mStatisticsDisplayView.setVisibility(View.VISIBLE);

			if (mPaperXiaoTiInfo.getQuestionTypeId() == 10
					&& mPapersAnalysisStatisticInfo.getErrorItem().equals("")) {
				mAnalysisStatisticsAllLin.setVisibility(View.GONE);
			}

			if (mPapersAnalysisStatisticInfo.getTotalCount() == 0) {// 当前统计
																	// 如果全部人数为0
																	// 就不显示其他人
				mAnalysisStatisticsAllLin.setVisibility(View.GONE);
			}
			String strAnalysisStatisticsPersonage = String
					.format(mContext
							.getString(R.string.tv_analysis_statistics_personage),
							mPapersAnalysisStatisticInfo.getAnswerCount(),
							mPapersAnalysisStatisticInfo.getAnswerErrorCount());
			String StrAnalysisStatisticsAll;
			// Percent right is right * 0.1 / max(1, total) * 1000, which is right / total * 100
			// truncated: 37 right of 120 gives 30.83, shown as 30%. The max keeps a zero total
			// from dividing by zero. Type 20 uses the format without the error item.
			if (mPaperXiaoTiInfo.getQuestionTypeId() == 20) {
				StrAnalysisStatisticsAll = String
						.format(mContext
								.getString(R.string.tv_analysis_statistics__duoxuan_all),
								mPapersAnalysisStatisticInfo.getTotalCount(),
								(int) (mPapersAnalysisStatisticInfo
										.getRightCount()
										* 0.1
										/ Math.max(
												1,
												mPapersAnalysisStatisticInfo
														.getTotalCount()) * 1000)
										+ "%");
			} else {
				StrAnalysisStatisticsAll = String
						.format(mContext
								.getString(R.string.tv_analysis_statistics_all),
								mPapersAnalysisStatisticInfo.getTotalCount(),
								(int) (mPapersAnalysisStatisticInfo
										.getRightCount()
										* 0.1
										/ Math.max(
												1,
												mPapersAnalysisStatisticInfo
														.getTotalCount()) * 1000)
										+ "%",
								mPapersAnalysisStatisticInfo.getErrorItem());
			}

			mTvAnalysisStatisticsPersonage.setText(strAnalysisStatisticsPersonage);
			mTvAnalysisStatisticsAll.setText(StrAnalysisStatisticsAll);
		}
	}

	// 解析内容
	private void initAnalysisContentDisplayView() {
		// Shows the answer's HTML analysis, attaching the row only when the answer entry exists.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_content, null);
		mTvAnalysisContentTip = (TextView) view
				.findViewById(R.id.tv_analysis_content_tip);
		mTvAnalysisContent = (TextView) view
				.findViewById(R.id.tv_analysis_content);

		PaperQuestionsAnswerInfo mPaperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		if (mPaperQuestionsAnswerInfo != null) {
			mTvAnalysisContent.setText(Html.fromHtml(mPaperQuestionsAnswerInfo
					.getFormatContent()));

			mAnalysisContentDisplayView.addView(view);
		}
	}

	/**
	 * Adds the analysis images under the analysis text when the answer entry has any.
	 */
	private void initAnalysisContentImagesView() {
		PaperQuestionsAnswerInfo mPaperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		if (mPaperQuestionsAnswerInfo != null) {
			List<String> imageURLList = mPaperQuestionsAnswerInfo
					.getFormatImages();
			if (imageURLList.size() != 0) {
				resetImageViews(imageURLList, mAnalysisContentImages);
			}
		}
	}

	// 视频解析
	private void initAnalysisVideoView() {
		// The video row is attached only when the answer has a non-empty video id, but the click
		// listener is set either way. A tap copies the id into the question and opens
		// CCPlayCommentActivity with the question and ExamType.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_video, null);
		mTvAnalysisVideo = (TextView) view.findViewById(R.id.tv_analysis_video);

		final PaperQuestionsAnswerInfo mPaperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		if (mPaperQuestionsAnswerInfo != null
				&& !mPaperQuestionsAnswerInfo.getVId().equals("")) {
			mAnalysisVideoView.addView(view);
		}
		final int ExamType = Integer.parseInt(mHashMap.get("ExamType")
				.toString());

		mTvAnalysisVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPaperXiaoTiInfo.setVid(mPaperQuestionsAnswerInfo.getVId());
				MobclickAgent.onEvent(mContext, "VideoParse");
				Intent intent = new Intent();
				intent.setClass(mContext, CCPlayCommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

	}

	// 考点
	@SuppressWarnings("unchecked")
	private void initAnalysisKeypointView() {
		// Uses the exam_sites list when it has entries, otherwise the synBook_exam_sites list;
		// with both null or empty the row is hidden and not attached. The label shows the last
		// site's name. A tap joins all names with >, e.g. A, B, C gives A>B>C, and rates the
		// dialog with the frequency of the last site, which the loop leaves in paperExamSitesInfo.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_keypoint, null);
		final LinearLayout linSolutionKeypoint = (LinearLayout) view
				.findViewById(R.id.lin_solution_keypoint);
		mTvSolutionKeypointTip = (TextView) view
				.findViewById(R.id.tv_solution_keypoint_tip);
		mTvSolutionKeypoint = (TextView) view
				.findViewById(R.id.tv_solution_keypoint);

		final List<PaperExamSitesInfo> PaperExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap
				.get("exam_sites" + mPaperXiaoTiInfo.toString());// exam_sites
		List<PaperExamSitesInfo> PaperSynBookExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap
				.get("synBook_exam_sites" + mPaperXiaoTiInfo.toString());
		if (PaperExamSitesInfoList == null
				&& PaperSynBookExamSitesInfoList == null) {
			linSolutionKeypoint.setVisibility(View.GONE);
		} else if ((PaperExamSitesInfoList == null || PaperExamSitesInfoList.size() == 0)
				&& (PaperSynBookExamSitesInfoList == null || PaperSynBookExamSitesInfoList.size() == 0)) {
			linSolutionKeypoint.setVisibility(View.GONE);
		} else {
			if (PaperExamSitesInfoList != null
					&& PaperExamSitesInfoList.size() > 0) {
				mPaperExamSitesInfoList = PaperExamSitesInfoList;
			} else if (PaperSynBookExamSitesInfoList != null
					&& PaperSynBookExamSitesInfoList.size() > 0) {
				mPaperExamSitesInfoList = PaperSynBookExamSitesInfoList;
			}
			PaperExamSitesInfo paperExamSitesInfo = mPaperExamSitesInfoList
					.get(mPaperExamSitesInfoList.size() - 1);
			mTvSolutionKeypoint.setText(paperExamSitesInfo.getExamSiteName());
			mTvSolutionKeypoint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					StringBuffer strBuffer = new StringBuffer();
					PaperExamSitesInfo paperExamSitesInfo = null;
					for (int i = 0; i < mPaperExamSitesInfoList.size(); i++) {
						paperExamSitesInfo = mPaperExamSitesInfoList.get(i);
						strBuffer.append(paperExamSitesInfo.getExamSiteName());
						if (i != mPaperExamSitesInfoList.size() - 1) {
							strBuffer.append(">");
						}
					}
					mExamSitesDialog.setKaoDianText(strBuffer.toString());
					mExamSitesDialog.setRating(paperExamSitesInfo
							.getExamFrequency());
					mExamSitesDialog.show();
				}
			});
			mAnalysisKeypointView.addView(view);
		}

	}

	// 笔记
	private ArrayList<String> listUrls;
	/**
	 * Holds one item per note image; AnalysisRemark empties it before refilling it.
	 */
	private LinearLayout mContainImages;
	/**
	 * Ids paired with listUrls. Both start empty in initAnalysisNoteView and take the remark's
	 * lists when a remark exists; the note editor receives both.
	 */
	private ArrayList<Integer> listIds;

	/**
	 * Builds the note row from the remark in the map and wires the edit label. For ExamType 16,
	 * 24, 27, 25 and 28 a tap only shows a toast. Otherwise the editor gets the note text,
	 * subject, real and plain question ids, position, remark and image lists. IsBianJi is true
	 * only when a remark exists; without one, the editor gets an empty text and the empty lists
	 * created here.
	 */
	private void initAnalysisNoteView() {

		// Clearing first keeps repeated calls from stacking note rows.
		mAnalysisNoteView.removeAllViews();

		listUrls = new ArrayList<String>();
		listIds = new ArrayList<Integer>();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_analysis_note, null);
		mLabelSolutionNote = (TextView) view
				.findViewById(R.id.label_solution_note);
		mCheckedTextEditNote = (TextView) view
				.findViewById(R.id.checked_yj_black_one_note);
		mTextNoteContent = (TextView) view.findViewById(R.id.yj_gray_one);
		mContainImages = (LinearLayout) view.findViewById(R.id.container_image);
		AnalysisRemark();
		mAnalysisNoteView.addView(view);
		mCheckedTextEditNote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int ExamType = Integer.parseInt(mHashMap.get("ExamType")
						.toString());
				if (ExamType == 16) {
					Toast.makeText(mContext, "阅后即焚试题暂不支持笔记~", Toast.LENGTH_LONG)
							.show();
				} else if (ExamType == 24
						|| ExamType == 27) {
					Toast.makeText(mContext, "高频错题试题暂不支持笔记~", Toast.LENGTH_LONG)
							.show();
				} else if (ExamType == 25
						|| ExamType == 28) {
					Toast.makeText(mContext, "高频考点试题暂不支持笔记~", Toast.LENGTH_LONG)
							.show();
				} else {
					Bundle bundle = new Bundle();
					String strNoteContent = "";
					bundle.putBoolean("IsBianJi", false);
					if (mPapersAnalysisUserRemark != null) {
						strNoteContent = mPapersAnalysisUserRemark.getRemark();
						listUrls = mPapersAnalysisUserRemark.getListUrls();
						listIds = mPapersAnalysisUserRemark.getListIds();
						bundle.putBoolean("IsBianJi", true);
					}

					bundle.putString("NoteContent", strNoteContent);
					bundle.putInt("SubjectId", ExamApplication.getAccountInfo().subjectId);
					bundle.putInt("RealQuestionId",
							mPaperXiaoTiInfo.getRealQuestionId());
					bundle.putInt("QuestionId",
							mPaperXiaoTiInfo.getQuestionId());
					bundle.putInt("position", mPosition);
					bundle.putSerializable("PapersAnalysisUserRemark",
							mPapersAnalysisUserRemark);
					bundle.putStringArrayList("paths", listUrls);
					bundle.putIntegerArrayList("idpaths", listIds);
					IntentUtil.startNoteEditAcitvity(mContext, bundle);
				}
			}
		});
	}

	/**
	 * Reads the remark stored under analysis__ReMark plus the question id. Without one, the note
	 * text is hidden, the label shows the add-note text and the images are cleared. With one, the
	 * text and the edit-note label are shown, and one image item is rebuilt per URL; the container
	 * is cleared first so refreshes do not duplicate them.
	 */
	private void AnalysisRemark() {
		mPapersAnalysisUserRemark = (PapersAnalysisUserRemark) mHashMap
				.get("analysis__ReMark" + mPaperXiaoTiInfo.getQuestionId());

		if (mPapersAnalysisUserRemark == null) {
			mTextNoteContent.setVisibility(View.GONE);
			mCheckedTextEditNote.setText("添加笔记");
			mContainImages.removeAllViews();
		} else {
			mTextNoteContent.setVisibility(View.VISIBLE);
			mTextNoteContent.setText(mPapersAnalysisUserRemark.getRemark());
			mCheckedTextEditNote.setText("编辑笔记");

			listUrls = mPapersAnalysisUserRemark.getListUrls();

			mContainImages.removeAllViews();
			if (listUrls.size() != 0) {
				for (int i = 0; i < listUrls.size(); i++) {
					addPicView(listUrls.get(i), false);
				}
			}
		}
	}

	/**
	 * Adds one image item to the note container and loads the picture. When the bitmap arrives,
	 * the item height is set to keep its aspect ratio at view_width: 1080 wide with an 800 x 600
	 * bitmap gives 1080 * 600 / 800 = 810. A tap opens GalleryActivity at this path's index in
	 * listUrls, the first match if a path repeats, with deleting disabled.
	 */
	private void addPicView(final String picturePath, boolean bHasId) {

		final View child = LayoutInflater.from(mContext).inflate(
				R.layout.view_image_item2, null);
		final ImageView mIvPhoto = (ImageView) child
				.findViewById(R.id.iv_photo);
		mContainImages.addView(child);

		ExamApplication.imageLoader.displayImage(picturePath, mIvPhoto,
				Utils.options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						int width = loadedImage.getWidth();
						int height = loadedImage.getHeight();

						int view_height = (int) ((float) (view_width * height) / width);
						
						child.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, view_height));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		mIvPhoto.setClickable(true);
		mIvPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				int index = listUrls.indexOf(picturePath);
				// 图片的路径
				intent.putExtra("index", index);
				// 图片的集合
				intent.putStringArrayListExtra("paths", listUrls);
				intent.putExtra("canDelete", false);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(
						R.anim.animation_right_in, // 第一个动画是跳转过去时出现的（在那个界面显示）
						R.anim.animation); // 第二个动画是返回，退出时跳转的动画（出现的地方继续显示）
			}
		});

	}

	
	/**
	 * 刷新UI
	 */
	public void refreshModeUI() {
		// Public so the host can re-apply theme and text size after initview; it styles views that
		// setUI created, so it must not run before setUI. resetMode picks the resource ids first
		// because every later step reads them. Description entries color only their title and
		// description; questions style every section, including rows that were built but not
		// attached.
		resetMode();
		refreshDivider();
		mContainerAllView
				.setBackgroundColor(mContext.getResources().getColor(BgContainerAllView));
		if (mPaperXiaoTiInfo.isIsDeDescription()) {

			mTvQuestionDesType
					.setTextColor(mContext.getResources().getColor(
							TypefaceColorPapers));
			mTvQuestionDesContent
					.setTextColor(mContext.getResources().getColor(
							TypefaceColorPapers));

		} else {
			mTvQuestionType.setTextColor(mContext.getResources().getColor(
					TypefaceColorType));

			mTvQuestionContent.setTextSize(ConfigExam.TypefaceSize);
			mTvQuestionOrigin.setTextColor(mContext.getResources().getColor(
					TypefaceColorOrigin));
			mTvQuestionContent.setTextColor(mContext.getResources().getColor(
					TypefaceColorPapers));

			mTvQuestionIntroduceContent
					.setTextColor(mContext.getResources().getColor(
							TypefaceColorPapers));

			// mTvMaterialContent is set only by initMaterialViewShow, so material styling runs
			// only after a material bar has been built.
			if (mTvMaterialContent != null) {
				mTvMaterialContent.setTextSize(ConfigExam.TypefaceSize);
				mTvMaterialContent
						.setTextColor(mContext.getResources().getColor(
								TypefaceColorPapers));

				mLinearLayoutMaterial
						.setBackgroundColor(mContext.getResources().getColor(
								BgMaterial));

				mLinQuestionIntroduceContext.setBackgroundColor(mContext.getResources().getColor(
								BgMaterial));

				mDividerContent.setBackgroundResource(BgDevider);
			}

			// Asks the option list to redraw its rows.
			if(!isMainType && mViewAnalysisChoiceAnswerAdapter != null){
				mViewAnalysisChoiceAnswerAdapter.notifyDataSetChanged();
			}
			

			mTvRightAnswerResultTip.setTextSize(ConfigExam.TypefaceSize);
			mTvUserAnswerResultTip.setTextSize(ConfigExam.TypefaceSize);
			mTvRightAnswerResult.setTextSize(ConfigExam.TypefaceSize);
			mTvUserAnswerResult.setTextSize(ConfigExam.TypefaceSize);
			mTvQuestionIntroduceContent.setTextSize(ConfigExam.TypefaceSize);
			mTvQuestinoStemContent.setTextSize(ConfigExam.TypefaceSize);

			mTvRightAnswerResultTip.setTextColor(mContext.getResources()
					.getColor(TypefaceColorPapers));
			mTvUserAnswerResultTip.setTextColor(mContext.getResources()
					.getColor(TypefaceColorPapers));

			mTvRightAnswerResult.setTextColor(mContext.getResources()
					.getColor(TypefaceColorRightAnswer));
			mTvUserAnswerResult.setTextColor(mContext.getResources().getColor(
					TypefaceColorUserAnswer));

			mLabelSolutionAnswer.setTextColor(mContext.getResources()
					.getColor(TypefaceColorLabel));
			mTvQuestinoStemContent.setTextColor(mContext.getResources()
					.getColor(TypefaceColorPapers));

			mTvAnalysisOrigin.setTextSize(ConfigExam.TypefaceSize);

			mTvAnalysisStatisticsPersonageTip
					.setTextSize(ConfigExam.TypefaceSize);
			mTvAnalysisStatisticsPersonage.setTextSize(ConfigExam.TypefaceSize);
			mTvAnalysisStatisticsAllTip.setTextSize(ConfigExam.TypefaceSize);
			mTvAnalysisStatisticsAll.setTextSize(ConfigExam.TypefaceSize);

			mTvAnalysisOrigin.setTextColor(mContext.getResources().getColor(
					TypefaceColorPapers));
			mTvAnalysisOriginTip.setTextColor(mContext.getResources().getColor(
					TypefaceColorLabel));
			mTvAnalysisStatisticsPersonageTip.setTextColor(mContext
					.getResources().getColor(TypefaceColorPapers));
			mTvAnalysisStatisticsPersonage.setTextColor(mContext.getResources()
					.getColor(TypefaceColorPapers));
			mTvAnalysisStatisticsAllTip.setTextColor(mContext.getResources()
					.getColor(TypefaceColorPapers));
			mTvAnalysisStatisticsAll.setTextColor(mContext.getResources()
					.getColor(TypefaceColorPapers));
			mTvAnalysisStatisticsTip.setTextColor(mContext.getResources()
					.getColor(TypefaceColorLabel));

			mTvAnalysisContent.setTextSize(ConfigExam.TypefaceSize);
			mTvAnalysisContent.setTextColor(mContext.getResources().getColor(
					TypefaceColorPapers));
			mTvAnalysisContentTip.setTextColor(mContext.getResources()
					.getColor(TypefaceColorLabel));

			mTvAnalysisVideo.setBackgroundResource(BgAnalysisVideo);
			mTvAnalysisMyQuestions.setBackgroundResource(BgAnalysisMyQuestion);
			mTvSolutionKeypoint.setBackgroundResource(BgKeypoint);
			mTvSolutionKeypoint.setTextColor(mContext.getResources().getColor(
					TypefaceColorKeypoint));

			// Horizontal padding of 15 px, mBulking plus 5.
			mTvSolutionKeypoint.setPadding(mBulking + 5, 0, mBulking + 5, 0);

			mTvSolutionKeypointTip.setTextColor(mContext.getResources()
					.getColor(TypefaceColorLabel));

			mTextNoteContent.setTextSize(ConfigExam.TypefaceSize);
			mTextNoteContent.setTextColor(mContext.getResources().getColor(
					TypefaceColorPapers));
			mLabelSolutionNote.setTextColor(mContext.getResources().getColor(
					TypefaceColorLabel));
			mCheckedTextEditNote.setTextColor(mContext.getResources()
					.getColor(TypefaceColorLabel));

			mTvAnalysisShow
					.setTextColor(mContext.getResources().getColor(
							TypefaceColorAnalysisShow));
			mTvAnalysisShow.setCompoundDrawablesWithIntrinsicBounds(null, null,
					AnalysisShowDrawable, null);
			mTvAnalysisShow.setCompoundDrawablePadding(10);

			// These overrides replace the theme color just given to the right answer. Choice keys
			// stay blue in both modes, while type-50 answers get #999999 at night and #666666 by
			// day, matching refreshPicViews.
			if (ConfigExam.bNightMode) {

				if (!isMainType && mTvRightAnswerResult != null) {
					mTvRightAnswerResult.setTextColor(Color.parseColor("#ff3399ff"));
				} else if (mTvRightAnswerResult != null) {
					mTvRightAnswerResult.setTextColor(Color.parseColor("#999999"));
				}
			} else {
				if (!isMainType && mTvRightAnswerResult != null) {
					mTvRightAnswerResult.setTextColor(Color.parseColor("#ff3399ff"));
				} else if (mTvRightAnswerResult != null) {
					mTvRightAnswerResult.setTextColor(Color.parseColor("#666666"));
				}
			}

		}
	}

	/**
	 * Recreates the keypoint dialog and loads the day or night resources according to
	 * ConfigExam.bNightMode. The int fields hold ids that callers resolve later;
	 * AnalysisShowDrawable is loaded here as a Drawable.
	 */
	private void resetMode() {
		mExamSitesDialog = new ExamSitesDialog(mContext);

		if (ConfigExam.bNightMode) {
			BgAnalysisMyQuestion = R.drawable.selector_analysis_myquestion_night;
			BgtvQuestionType = R.drawable.selector_button_blueround_night;
			TypefaceColorPapers = R.color.yj_gray_two;
			TypefaceColorOrigin = R.color.yj_question_origin_night;
			TypefaceColorType = R.color.yj_question_type_night;

			BgViewDivider = R.color.yj_black_one;
			BgContainerAllView = R.color.yj_mainbg_night;

			BgAnalysisVideo = R.drawable.selector_analysis_video_night;

			TypefaceColorRightAnswer = R.color.yj_analysis_right_answer_night;
			TypefaceColorUserAnswer = R.color.yj_analysis_user_answer_night;

			BgKeypoint = R.drawable.selector_button_blueround_night;

			TypefaceColorKeypoint = R.color.yj_linebg_light;

			TypefaceColorLabel = R.color.yj_analysis_label_night;
			TypefaceColorNote = R.color.yj_analysis_note_night;

			BgMaterial = R.color.yj_material_night;

			BgDevider = R.drawable.material_devider_night;

			TypefaceColorAnalysisShow = R.color.yj_analysis_show_night;

			AnalysisShowDrawable = mContext.getResources().getDrawable(
					R.drawable.analysis_show_night);

		} else {

			BgAnalysisMyQuestion = R.drawable.selector_analysis_myquestion_day;
			BgtvQuestionType = R.drawable.selector_button_blueround;
			TypefaceColorPapers = R.color.yj_black_papers_day;
			TypefaceColorOrigin = R.color.yj_question_origin_day;
			TypefaceColorType = R.color.yj_analysis_show_type;

			BgViewDivider = R.color.yj_white_four;
			BgContainerAllView = R.color.yj_mainbg_light;

			BgAnalysisVideo = R.drawable.selector_analysis_video_day;

			TypefaceColorRightAnswer = R.color.yj_analysis_right_answer_day;
			TypefaceColorUserAnswer = R.color.yj_analysis_user_answer_day;

			BgKeypoint = R.drawable.selector_button_blueround;

			TypefaceColorKeypoint = R.color.yj_white_three;

			TypefaceColorLabel = R.color.yj_analysis_label_day;
			TypefaceColorNote = R.color.yj_analysis_note_day;

			BgMaterial = R.color.yj_material_day;

			BgDevider = R.drawable.material_devider_day;

			TypefaceColorAnalysisShow = R.color.yj_analysis_show_day;

			AnalysisShowDrawable = mContext.getResources().getDrawable(
					R.drawable.xia);

		}
	}

	/**
	 * Paints all ten dividers with the mode's divider color, including the hidden ones.
	 */
	private void refreshDivider() {
		mViewDivider1.setBackgroundColor(mContext.getResources().getColor(
				BgViewDivider));
		mViewDivider2.setBackgroundColor(mContext.getResources().getColor(
				BgViewDivider));
		mViewDivider3.setBackgroundColor(mContext.getResources().getColor(
				BgViewDivider));
		mViewDivider4.setBackgroundColor(mContext.getResources().getColor(
				BgViewDivider));
		mViewDivider5.setBackgroundColor(mContext.getResources().getColor(
				BgViewDivider));
		mViewDivider6.setBackgroundColor(mContext.getResources().getColor(
				BgViewDivider));
		mViewDivider7.setBackgroundColor(mContext.getResources().getColor(
				BgViewDivider));
		mViewDivider8.setBackgroundColor(mContext.getResources().getColor(
				BgViewDivider));
		mViewDivider9.setBackgroundColor(mContext.getResources().getColor(
				BgViewDivider));
		mViewDivider10.setBackgroundColor(mContext.getResources().getColor(
				BgViewDivider));

	}

	/**
	 * 刷新上自己的笔记
	 */
	public void refreshNoteViewUI() {
		// Re-reads the remark from the shared map, so the caller must store the edited remark
		// there first.
		AnalysisRemark();
	}

	/**
	 * 刷新自己提问的次数
	 */
	public void refreshNumberUI() {
		// Updates only the displayed ask count from the statistics entry, 0 when absent. The count
		// sent by the ask click listeners stays the one captured when the row was built.
		PapersAnalysisStatisticInfo mPapersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
				.get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());
		final int number;
		if (mPapersAnalysisStatisticInfo == null) {
			number = 0;
		} else {
			number = mPapersAnalysisStatisticInfo.getAskCount();
		}
		// 设置次数
		mTvMyquestionsNumber.setText(number + "");
	}

	/**
	 * 刷新上本地缓存的图片
	 */
	public void refreshPicViews() {
		// Choice questions rebuild the option list and show the keys in blue. Type-50 answers are
		// shown as HTML, directly when they contain no http image sources. Otherwise they are
		// first drawn with placeholder or cached images from getNullDrawable, and each source is
		// then loaded so the text is drawn again once its bitmap is in memory.
		if (!isMainType) {
			initChoiceAnswerList();

			mTvRightAnswerResult.setTextColor(Color.parseColor("#ff3399ff"));
			mTvRightAnswerResult.setText(strRightAnswer);
		} else {
			if (ConfigExam.bNightMode) {
				mTvRightAnswerResult.setTextColor(Color.parseColor("#999999"));
			} else {
				mTvRightAnswerResult.setTextColor(Color.parseColor("#666666"));
			}

			List<String> list = getSources(strRightAnswer);
			final int size = list.size();
			if (size == 0) {
				mTvRightAnswerResult.setText(Html.fromHtml(strRightAnswer)); // 富文本
			} else {
				mTvRightAnswerResult.setText(Html.fromHtml(strRightAnswer,
						new Html.ImageGetter() {

							@Override
							public Drawable getDrawable(String imageSource) {
								return getNullDrawable(imageSource);
							}
						}, null));

				for (int i = 0; i < size; i++) {
					String[] arr;
					// Each match ends with its terminator, so the text after the last ? up to the
					// final character is width|height: a source ending in ?120|40 followed by a
					// quote gives width 120 and height 40.
					String temp = list.get(i).substring(
							list.get(i).lastIndexOf("?") + 1,
							list.get(i).length() - 1);
					arr = temp.split("\\|");

					final int height = Integer.valueOf(arr[1]);
					final int width = Integer.valueOf(arr[0]);

					loadImage(mTvRightAnswerResult, strRightAnswer,
							list.get(i), width, height);
				}
			}
		}
	}

	/**
	 * Bound to the constructing thread's looper; initAnswerDisplayView posts the delayed
	 * refreshPicViews call here.
	 */
	private Handler mHandleImageLoader = new Handler();

	/**
	 * Html.ImageGetter callback. The src must end in ?width|height: the part after the last ? is
	 * split on |, and a missing height throws. Bounds run from x 5 to width * scaleFace *
	 * scaleScreen + 10, and from 0 to height times the same scales; width 120, height 40 and
	 * scales 1.0 and 1.5 give 5 to 190 by 0 to 60. With the suffix stripped, the source is looked
	 * up among the loader's memory-cache keys: a hit returns that bitmap with the same bounds, a
	 * miss returns the pic_null placeholder.
	 */
	public Drawable getNullDrawable(String source) {
		String[] arr;
		String temp = source;
		temp = temp.substring(temp.lastIndexOf("?") + 1, temp.length());
		arr = temp.split("\\|");

		int height = Integer.valueOf(arr[1]);
		int width = Integer.valueOf(arr[0]);

		Drawable drawable = getResources().getDrawable(R.drawable.pic_null);

		int width0 = (int) (width * scaleFace * scaleScreen) + mBulking;
		drawable.setBounds(mBulking >> 1, 0, width0, (int) (height * scaleFace * scaleScreen));

		if (temp.contains("?")) {
			temp.substring(0, temp.lastIndexOf("?"));
		}

		if (source.contains("?")) {
			source = source.substring(0, source.lastIndexOf("?"));
		}

		if (!ExamApplication.imageLoader.getMemoryCache().keys().contains(source)) {
			// 没加载到就显示默认
			return drawable;
		} else {
			Bitmap bitmap = ExamApplication.imageLoader.getMemoryCache().get(source);
			Drawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
			bitmapDrawable.setBounds(mBulking >> 1, 0, (int) (width * scaleFace * scaleScreen
					+ mBulking), (int) (height * scaleFace * scaleScreen));
			return bitmapDrawable;
		}
	}

	/**
	 * Screen width in pixels from the Activity constructor, used to scale note images; it stays 0
	 * with the other constructors.
	 */
	private int view_width;

	private void loadImage(final TextView resultView,
			final String strContentData, String source, final int width,
			final int height) {
		// 去掉尺寸参数
		if (source.contains("?")) {
			// Loads the source through the image loader without its size suffix. On completion the
			// whole HTML is rendered again so getNullDrawable can find the cached bitmap. A
			// failure is only logged, and a cancel retries with the URI the loader reports. With
			// several images, the text is rendered again once per completed load.
			source = source.substring(0, source.lastIndexOf("?"));
		}

		ExamApplication.imageLoader.loadImage(source, Utils.optionsnull,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Log.d("error", imageUri);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						resultView.setText(Html
								.fromHtml(strContentData,
										new Html.ImageGetter() {

											@Override
											public Drawable getDrawable(
													final String imageSource) {
												return getNullDrawable(imageSource);
											}
										}, null));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						loadImage(resultView, strContentData, imageUri, width,
								height);
					}
				});
	}

	public List<String> getSources(String str) {
		// Collects each match that starts at http: and runs, as short as possible, up to the first
		// quote, > or whitespace run; the match includes that terminator, which refreshPicViews
		// strips. Sources starting with https: are not collected, and any exception returns the
		// list built so far.
		List<String> list = new ArrayList<String>();
		try {
			Pattern p = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)");
			Matcher m = p.matcher(str);
			while (m.find()) {
				list.add(m.group());
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	
}
