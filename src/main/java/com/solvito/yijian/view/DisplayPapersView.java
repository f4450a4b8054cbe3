/*
 * Shows one page of an exam paper and builds one of three layouts, chosen by the flags on the
 * PaperXiaoTiInfo: a section description, an answer card with a submit button, or a question page
 * with its type header, shared context text and images, stem, option list and a collapsible
 * material panel. initview must come first: it inflates the layout, looks up the containers and
 * calls setUI, which fills them from the question and from the shared mHashMap. Tapping an option
 * writes the answer into mHashMap under the question id, and the answer card is built from that
 * same map. Submitting reads the paper through StaticMemberUtils, posts it as JSON on a task, and
 * a main-thread handler then opens a report screen or shows a failure toast. refreshModeUI
 * repaints a page already built, using the day or night resource ids that restMode picks.
 */
package com.solvito.yijian.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.activity.DisplayPapersActivity;
import com.solvito.yijian.activity.PastExamActivity;
import com.solvito.yijian.adapter.PaperAnswerCartAdapter;
import com.solvito.yijian.adapter.ViewPapersChoiceAnswerApater;
import com.solvito.yijian.info.ContextQuestionsInfo;
import com.solvito.yijian.info.PaperAnswerCartInfo;
import com.solvito.yijian.info.PaperInfo;
import com.solvito.yijian.info.PaperQuestionKeyValueInfo;
import com.solvito.yijian.info.PaperXiaoTiInfo;
import com.solvito.yijian.util.ActivitySubmitPapersUtils;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.StaticMemberUtils;
import com.solvito.yijian.util.UpdateDownloadPapers;
import com.solvito.yijian.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the views of one page; many view fields stay null for page kinds that never build them,
 * which is why refreshModeUI branches on the page kind and checks the optional views.
 */
public class DisplayPapersView extends LinearLayout {

	private TextView mTvQuestionType;
	private TextView mTvQuestionOrigin;
	private TextView mTvQuestionContent;
	private TextView mTvQuestinoStemContent;
	private TextView mTvQuestionIntroduceContent;
	private TextView mTvMaterialContent;
	private LinearLayout mQestionContentImages;
	private LinearLayout mQuestionIntroduceImages;
	private LinearLayout mQuestionIntroduceContentView;
	private LinearLayout mLinQuestionIntroduceContext;
	private LinearLayout mDescriptionContentView;
	private LinearLayout mAnswerCartContentView;
	private TextView mTvQuestionDesType;
	private TextView mTvQuestionDesContent;
	private MyListView mMyListView;
	private LinearLayout mViewLinMaterial;
	private ScrollView mScrollViewMaterial;
	private View mDividerContent;
	private LinearLayout mContainerAllView;
	private LinearLayout mContainerTypeView;
	private LinearLayout mDescriptionStemContentView;
	private LinearLayout mLinearLayoutMaterial;
	private Button mPackUp;
	/**
	 * Full open height of the material panel, set in initMaterialViewShow. For example, a 1920 px
	 * screen at density 3 with a 72 px status bar gives 1920 - 72 - 360 - 180 = 1308.
	 */
	private int mViewHight;
	private View mViewDivider;
	private ViewPapersChoiceAnswerApater mViewChoiceAnswerAdapter;
	private HashMap<String, Object> mHashMap;
	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
	private GestureDetector mGestureDetector;
	private Handler mHandler;
	private PaperAnswerCartAdapter mPaperAnswerCartAdapter;
	private View mLinList;
	private SubmitPapersDialog mSubmitPapersDialog;
	private MyDialog mMyDialog;
	/**
	 * Current panel height, kept between 0 and mViewHight by rectMoveHight; 0 means the panel is
	 * collapsed.
	 */
	private int mViewHightCach;
	/**
	 * Offset for image view ids: question 57's second image (index 1) gets id 57 + 1000 + 1 =
	 * 1058.
	 */
	private final int mContentImageIDdefault = 1000;
	/**
	 * Set true only for question type 50, which makes setUI skip the option list.
	 */
	private boolean isMainType = false;
	private View mView;
	private Activity mContext;
	/**
	 * Pixel margin applied to the bottom, left and right of every image and caption that
	 * resetImageView adds.
	 */
	private int mBulking = 10;

	// color
	private int BgtvQuestionType;
	/**
	 * These hold resource ids, not colours; they are 0 until restMode fills them, and
	 * refreshModeUI calls restMode before using any of them.
	 */
	private int TypefaceColorPapers;
	private int TypefaceColorOrigin;
	private int TypefaceColorType;
	private int BgViewDivider;
	private int BgContainerAllView;
	private int BgMaterial;
	private int BgDevider;
	private LinearLayout mSubjectiveexaplain;
	private TextView tvSubjectiveExplain;
	private int mUserExamPaperID;
	/**
	 * Starts as the day drawable, so the submit button is styled even before restMode has run.
	 */
	private int submitDraw = R.drawable.selector_btn_login;
	private Button btSubmit;

	/**
	 * Forwards touches on the pack-up button to the gesture detector. All CGestureDetector
	 * callbacks return false, so the event is reported as unhandled and the button's click
	 * listener can still fire.
	 */
	private OnTouchListener cBtnOnTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}
	};
	/**
	 * Only the Activity constructor sets mContext, which inflation, the dialogs, the window
	 * lookups and the activity casts all depend on.
	 */
	public DisplayPapersView(Context context) {
		super(context);
	}

	public DisplayPapersView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisplayPapersView(Activity context) {
		super(context);
		mContext = context;
	}

	/**
	 * Rebuilds the whole page and can be called again for another question, because it clears the
	 * child views and resets isMainType. The parameter shadows the field, hence the this-qualified
	 * assignment.
	 */
	public void initview(HashMap<String, Object> hashMap,
			List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			PaperXiaoTiInfo mPaperXiaoTiInfo) {
		this.mPaperXiaoTiInfo = mPaperXiaoTiInfo;
		mHashMap = hashMap;
		mPaperXiaoTiInfoList = paperXiaoTiInfoList;
		mHandler = new Handler();
		isMainType = false;
		// Without this, repeated calls would stack several inflated pages inside this layout.
		this.removeAllViews();
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_display_papers, null);
		mContainerAllView = (LinearLayout) mView
				.findViewById(R.id.container_all);
		mContainerTypeView = (LinearLayout) mView.findViewById(R.id.type_view);

		mDescriptionStemContentView = (LinearLayout) mView
				.findViewById(R.id.deDescription_stemContent_view);
		mQuestionIntroduceImages = (LinearLayout) mView
				.findViewById(R.id.question_introduce_images);
		mQestionContentImages = (LinearLayout) mView
				.findViewById(R.id.question_content_images);
		mQuestionIntroduceContentView = (LinearLayout) mView
				.findViewById(R.id.question_introduce_content_view);
		mDescriptionContentView = (LinearLayout) mView
				.findViewById(R.id.deDescription_content_view);
		mAnswerCartContentView = (LinearLayout) mView
				.findViewById(R.id.answer_cart_content_view);
		mViewLinMaterial = (LinearLayout) mView
				.findViewById(R.id.view_lin_material);
		mSubjectiveexaplain = (LinearLayout) mView.findViewById(R.id.subjective_questions);
		mMyListView = (MyListView) mView
				.findViewById(R.id.choice_question_list_view);
		mViewDivider = mView.findViewById(R.id.view_divider);
		mLinList = mView.findViewById(R.id.lin_list);
		// The inflated tree is attached before setUI, which only adds children to the containers
		// found above.
		addView(mView);
		setUI();
	}

	/**
	 * A description flag wins over the answer-card flag. On a question page the order matters:
	 * initQuestionType sets isMainType before it is tested, and initQuestionContent assigns
	 * mLinQuestionIntroduceContext, which initQuestionContentImageView then fills with images.
	 */
	private void setUI() {
		// With no question info the page stays as the bare inflated layout.
		if (mPaperXiaoTiInfo != null) {
			if (mPaperXiaoTiInfo.isIsDeDescription()) {
				initDescriptionView();
			} else if (mPaperXiaoTiInfo.isIsAnswerCart()) {
				initAnswerCart();
			} else {
				initQuestionType();
				initQuestionContent();
				initQuestionContentImageView();
				initQuestionStemContent();
				initQuestionStemContentImageView();
				if (!isMainType) {
					initChoiceAnswerList();
				}
				initSubjectiveExplainView();
				initMaterialViewShow();
			}
		}
	}

	/**
	 * Only type 50 gets this note, telling the user to submit and then view the analysis. It goes
	 * into the subjective container that initview looked up.
	 */
	private void initSubjectiveExplainView() {
		if(mPaperXiaoTiInfo.getQuestionTypeId() == 50){
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_subjective_questions_explain, null);
			tvSubjectiveExplain = (TextView) view.findViewById(R.id.tv_subjective_questions_explain);
			tvSubjectiveExplain.setText("主观题暂不支持答题，请交卷后直接查看解析");
			tvSubjectiveExplain.setTextColor(Color.parseColor("#666666"));
			mSubjectiveexaplain.addView(view);
		}
		
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 60 dp at density 2.0 gives
		// 120.5, which becomes 120, and 0.3 dp at density 2.0 gives 1.1, which becomes 1.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Reads the internal dimen class by reflection to find the resource id, then converts it to
	 * pixels. Any failure is caught and the method returns 0, so the material height formula then
	 * subtracts nothing for the status bar.
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			int resId = Integer.parseInt(c.getField("status_bar_height").get(obj)
					.toString());
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return statusBarHeight;
	}

	/**
	 * 答题卡
	 */
	private void initAnswerCart() {
		// Clears earlier contents so that rebuilding the card does not duplicate it.
		mAnswerCartContentView.removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_adapter_answer_cart, null);
		btSubmit = (Button) view.findViewById(R.id.btn_submit);
		
		btSubmit.setBackgroundResource(submitDraw);
		btSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A true result from Utils.checkPaperAnswer goes through the confirmation dialog,
				// whose positive button calls submitPapers; a false result submits at once.
				boolean bCompletePaperAnswer = Utils.checkPaperAnswer(
						mPaperXiaoTiInfoList, mHashMap);
				if (bCompletePaperAnswer) {
					mSubmitPapersDialog = new SubmitPapersDialog(mContext);
					mSubmitPapersDialog.show();
				} else {
					submitPapers();
				}
			}
		});
		ExpandableListView expandableListView = (ExpandableListView) view
				.findViewById(R.id.adpater_answer_cart_list);
		List<String> parentList = new ArrayList<String>();
		Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = new HashMap<String, List<PaperAnswerCartInfo>>();
		// Fills parentList and paperAnswerCartMap in place from the current answers. ExamType is
		// parsed from its string form here, but the cast below needs it to be stored as an
		// Integer.
		Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList, parentList,
				paperAnswerCartMap, mHashMap,
				Integer.parseInt(mHashMap.get("ExamType").toString()));
		mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(true, parentList,
				paperAnswerCartMap, (Integer) mHashMap.get("ExamType"), mContext);
		expandableListView.setAdapter(mPaperAnswerCartAdapter);
		// Right after setAdapter every group is collapsed, so the flat item count equals the
		// number of groups, and each one gets expanded.
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		expandableListView.setSelector(android.R.color.white);
		mAnswerCartContentView.addView(view);
	}

	/**
	 * Description pages show only the section title and its description text.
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

	private void initQuestionType() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_question_type, null);
		mTvQuestionType = (TextView) view.findViewById(R.id.tv_question_type);
		mTvQuestionOrigin = (TextView) view
				.findViewById(R.id.tv_question_origin);
		mTvQuestionContent = (TextView) view
				.findViewById(R.id.tv_question_content);
		Utils.getStrQuestionTyple(mPaperXiaoTiInfo
				.getQuestionTypeId());
		// initview clears this flag, so only a type-50 question skips the option list.
		if (mPaperXiaoTiInfo.getQuestionTypeId() == 50) {
			isMainType = true;
		}
		if (((Integer) mHashMap.get("ExamType")).intValue() == 16) {
			mTvQuestionType.setText("[" + mPaperXiaoTiInfo.getQuestionTitle()
					+ "]");
		} else {
			mTvQuestionType.setText(Utils.getStrQuestionTyple(mPaperXiaoTiInfo
					.getQuestionTypeId()));
		}
		mTvQuestionOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());
		mContainerTypeView.addView(view);
	}

	private void initQuestionContent() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_question_introduce_content, null);
		mTvQuestionIntroduceContent = (TextView) view
				.findViewById(R.id.tv_question_introduce_content);
		mLinQuestionIntroduceContext = (LinearLayout) view.findViewById(R.id.lin_question_introduce_context);
		// A context id of 0 means the question has no shared context. Otherwise the context is
		// stored under "context_questions" plus the id, for example "context_questions12" for id
		// 12; if that entry is missing, the view is not added.
		if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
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
	 * 原题正文图片
	 */
	private void initQuestionContentImageView() {
		// Uses the same key lookup as initQuestionContent and puts the context images into the
		// layout inflated there.
		if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
			ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap
					.get("context_questions"
							+ mPaperXiaoTiInfo.getContextQuestionId());
			if (contextQuestionsInfo != null) {
				resetImageView(contextQuestionsInfo.getFormatImages(),
						mLinQuestionIntroduceContext);
			}
		}
	}

	private void initQuestionStemContent() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_question_stem_content, null);
		mTvQuestinoStemContent = (TextView) view
				.findViewById(R.id.tv_questino_stem_content);
		// Without a shared context, every "span>" becomes "u>", which turns both the opening and
		// closing tags into underline tags: "<span>___</span>" becomes "<u>___</u>".
		String strContent = mPaperXiaoTiInfo.getFormatContent();
		if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
			strContent = strContent.replace("span>", "u>");
		} else {
			strContent = "<font color='#007dff'>"
					+ mPaperXiaoTiInfo.getOrderNumber() + ".&nbsp;"
					+ Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId()) + "</font>" + strContent.replace("<p>", "");
		}
		mTvQuestinoStemContent.setText(Html.fromHtml(strContent));
		mDescriptionStemContentView.addView(view);
	}

	private void initQuestionStemContentImageView() {
		resetImageView(mPaperXiaoTiInfo.getFormatImages(),
				mQestionContentImages);
	}

	/**
	 * For each URL it adds a placeholder ImageView that the image loader fills later, then a
	 * caption numbered from 1 ("(图1)", "(图2)"); tapping an image opens the preview with that URL.
	 * An empty list adds nothing.
	 */
	private void resetImageView(List<String> imageList,
			LinearLayout qestionContentImages) {
		if (imageList.size() != 0) {
			for (int i = 0; i < imageList.size(); i++) {
				final String url = imageList.get(i);
				ImageView imageView = new ImageView(mContext);
				TextView textView = new TextView(mContext);
				imageView.setTag(i);
				// The image and its caption share this one params object, so both get the same
				// width and margins.
				LayoutParams lParams = new LayoutParams(
						new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
				lParams.bottomMargin = mBulking;
				lParams.leftMargin = mBulking;
				lParams.rightMargin = mBulking;
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setLayoutParams(lParams);
				imageView.setImageResource(R.drawable.data_empty_dip);
				// Ids follow the mContentImageIDdefault offset, so images from different questions
				// get different ids.
				imageView.setId(mPaperXiaoTiInfo.getQuestionId()
						+ mContentImageIDdefault + i);
				ExamApplication.imageLoader.displayImage(url, imageView,
						Utils.options);
				textView.setLayoutParams(lParams);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.parseColor("#b8b8b8"));
				textView.setText("(图" + (i + 1) + ")");
				qestionContentImages.addView(imageView);
				qestionContentImages.addView(textView);
				// url is final per iteration, so each click listener keeps the URL of its own
				// image.
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("previewURL", url);
						IntentUtil.startPreviewPictureActivity(mContext, bundle);
					}
				});
			}
		}
	}

	/**
	 * 材料
	 */
	private void initMaterialViewShow() {
		// Builds the material bar only when the question has a shared context. It works out the
		// panel's maximum height, then collapses the panel to 0 before adding it.
		if (mPaperXiaoTiInfo.getContextQuestionId() != 0) {
			ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap
					.get("context_questions"
							+ mPaperXiaoTiInfo.getContextQuestionId());
			if (contextQuestionsInfo != null) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.view_material_bar, null);
				mTvMaterialContent = (TextView) view
						.findViewById(R.id.tv_material_content);
				mScrollViewMaterial = (ScrollView) view
						.findViewById(R.id.scrollView_material);
				mDividerContent = view.findViewById(R.id.divider_content);
				mLinearLayoutMaterial = (LinearLayout) view
						.findViewById(R.id.linearLayout_material);

				resetImageView(contextQuestionsInfo.getFormatImages(),
						mLinearLayoutMaterial);
				mPackUp = (Button) view.findViewById(R.id.pack_up);
				mPackUp.setOnTouchListener(cBtnOnTouchListener);

				mPackUp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap shows the drag hint only while the panel is fully collapsed.
						if (mViewHightCach == 0) {
							Toast.makeText(mContext, "拉一下试试呗~~", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
				// Must exist before any touch reaches cBtnOnTouchListener, which calls it without
				// a null check; it is created here together with the button that uses it.
				mGestureDetector = new GestureDetector(new CGestureDetector());
				// Long press is off, so holding and then dragging still arrives as scroll events.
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
				// Subtracts the status bar and two fixed bands (120 dp and 60 dp) from the screen
				// height to get the open panel height.
				mViewHight = H - height - height1 - height2;
				mViewHightCach = mViewHight;
				// Sets the cache to the full height and then subtracts all of it, so the panel
				// starts at 0 with its divider hidden. This must come after mScrollViewMaterial
				// and mDividerContent are assigned above.
				rectMoveHight(-mViewHight);
				mViewLinMaterial.addView(view);
			}
		}
	}

	/**
	 * 滑动动画 往下滑
	 */
	public void ScroollAnimationDown() {
		// AnimationDx is shared by both animations and read by the handler only when each message
		// runs; starting the other direction while one thread is still looping flips the step, and
		// the thread of the earlier direction then stops.
		AnimationDx = 5;
		new Thread() {
			public void run() {
				// Runs on a worker thread and posts one message per loop; the handler on the main
				// thread moves the panel by AnimationDx (+5), and rectMoveHight clamps
				// mViewHightCach to mViewHight, which is what ends the loop, unless an upward
				// animation has flipped AnimationDx first. If the clamp is removed, the loop never
				// stops.
				while (AnimationDx > 0 && mViewHightCach < mViewHight) {
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mMaterialHandlerMaterial.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * 滑动动画 往上滑
	 */
	public void ScroollAnimationUp() {
		// Mirrors the downward animation with a step of -5, looping until the clamp in
		// rectMoveHight brings the height to 0 or the direction flips.
		AnimationDx = -5;
		new Thread() {
			public void run() {
				// The height changes only on the main thread, so with a 1 ms sleep several
				// messages may be queued before the loop sees the change; the surplus ones hit the
				// clamp and change nothing.
				while (AnimationDx < 0 && mViewHightCach > 0) {
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mMaterialHandlerMaterial.sendEmptyMessage(0);
				}

			};
		}.start();
	}

	/** 滑动材料区域动画 */
	private Handler mMaterialHandlerMaterial = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			rectMoveHight(AnimationDx);
		};
	};
	/**
	 * volatile, so the worker loops see a direction change written from another thread.
	 */
	private volatile int AnimationDx = 5;
	/**
	 * 调整滑动高度
	 * 
	 * @param increment
	 *            单位高度
	 */
	private void rectMoveHight(int increment) {
		Rect rect = new Rect();
		Window window = mContext.getWindow();
		// 获取屏幕和包括状态栏的当前应用区域
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		int top = rect.top;
		// 获取屏幕以下的高度
		int i = mContext.getWindowManager().getDefaultDisplay().getHeight()
				- top;

		int width = mContext.getWindowManager().getDefaultDisplay().getWidth();

		ViewGroup.LayoutParams lp1 = mScrollViewMaterial
				.getLayoutParams();

		mViewHightCach += increment;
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

		lp1.height = mViewHightCach;
		lp1.width = width;
		mScrollViewMaterial.setLayoutParams(lp1);
	}

	/**
	 * 选择题
	 */
	private void initChoiceAnswerList() {
		final List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
				.get("key_value" + mPaperXiaoTiInfo.toString());
		// Restores earlier selections from mHashMap before the adapter shows the options.
		SignQuestionAnswer(paperQuestionList);
		mViewChoiceAnswerAdapter = new ViewPapersChoiceAnswerApater(mContext,
				paperQuestionList);
		mMyListView.setAdapter(mViewChoiceAnswerAdapter);
		mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DisplayPapersActivity.mbIsChangeAnswer = true;
				ChoicePapersAnswerView choiceAnswerView = (ChoicePapersAnswerView) view;
				PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = choiceAnswerView
						.getPaperQuestionKeyValueInfo();
				// For question type 10 every other option is cleared first, so at most one option
				// stays selected after the tapped one toggles.
				if (paperQuestionKeyValueInfo.getQuestionType() == 10) {
					for (int i = 0; i < paperQuestionList.size(); i++) {
						PaperQuestionKeyValueInfo keyValueInfo = paperQuestionList
								.get(i);
						if (!paperQuestionKeyValueInfo.equals(keyValueInfo)) {
							keyValueInfo.setSlelected(false);
						}
					}
				}
				paperQuestionKeyValueInfo
						.setSlelected(!paperQuestionKeyValueInfo.isSlelected());
				// Rebuilds the answer by joining the keys of the selected options in list order: A
				// and C selected gives "AC", and nothing selected stores "".
				StringBuilder strBulider = new StringBuilder();
				for (int i = 0; i < paperQuestionList.size(); i++) {
					PaperQuestionKeyValueInfo keyValueInfo = paperQuestionList
							.get(i);
					if (keyValueInfo.isSlelected()) {
						strBulider.append(keyValueInfo.getKey());
					}
				}
				// The key is the question id as a string, for example "345"; SignQuestionAnswer
				// and the answer card read the answer back from it.
				mHashMap.put(paperQuestionKeyValueInfo.getQuestionID() + "",
						strBulider.toString());
				mViewChoiceAnswerAdapter.notifyDataSetChanged();
				// Only a type 10 selection, not a deselection, moves on to the next page, after
				// 200 ms so the user sees the choice redraw.
				if (paperQuestionKeyValueInfo.getQuestionType() == 10
						&& paperQuestionKeyValueInfo.isSlelected()) {
					mHandler.postDelayed(new OnPageNextRunnable(), 200);
				}
			}
		});
	}

	/**
	 * 对选择器,回来的时候，选中答案进行标记
	 * 
	 * @param paperQuestionList
	 */
	private void SignQuestionAnswer(
			List<PaperQuestionKeyValueInfo> paperQuestionList) {
		for (int i = 0; i < paperQuestionList.size(); i++) {
			PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = paperQuestionList
					.get(i);
			paperQuestionKeyValueInfo.setSlelected(false);
			String questionAnswer = (String) mHashMap
					.get(paperQuestionKeyValueInfo.getQuestionID() + "");
			if (questionAnswer != null) {
				if (questionAnswer.indexOf(paperQuestionKeyValueInfo.getKey()) != -1) {
					paperQuestionKeyValueInfo.setSlelected(true);
				}
			}
		}
	}

	/**
	 * Casts the context, so this page must be hosted by DisplayPapersActivity.
	 */
	class OnPageNextRunnable implements Runnable {

		@Override
		public void run() {
			((DisplayPapersActivity) mContext).onPagePosition(-1);
		}

	}

	class CGestureDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// DX is the whole vertical travel since the press (e1 is the down event), not the
			// per-event distanceY, and each call adds it again. Moving 30 px down from the press
			// point gives DX = 30.
			int DX = -(int) (e1.getY() - e2.getY());
			Log.v("postDelayed0", "DX == " + DX);
			rectMoveHight(DX);
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Positive values mean an upward swipe. A downward fling of more than 10 px opens the
			// panel, an upward one of more than 10 px closes it, and anything within 10 px does
			// nothing.
			int DyonFling = (int) (e1.getY() - e2.getY());
			Log.v("onFling", "DyonFling = " + DyonFling);
			if (DyonFling < -10) {
				ScroollAnimationDown();
			} else if (DyonFling > 10) {
				ScroollAnimationUp();
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

	}

	/**
	 * Full-screen confirmation dialog with a day or a night layout that ignores touches outside
	 * it. The negative button closes it and the positive button submits.
	 */
	class SubmitPapersDialog extends Dialog implements View.OnClickListener {
		TextView tvNegative;
		TextView tvPositive;

		public SubmitPapersDialog(Activity context) {
			super(context, R.style.upgrade_dialog);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			if (ConfigExam.bNightMode) {
				setContentView(R.layout.view_submit_papers_dialog_night);
			} else {
				setContentView(R.layout.view_submit_papers_dialog);
			}
			this.setCanceledOnTouchOutside(false);
			findViewById();
		}

		/**
		 * A private no-argument overload; the calls inside it pass an int and so resolve to
		 * Dialog.findViewById.
		 */
		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				// The outer field refers to this same dialog, since initAnswerCart assigns it just
				// before show.
				mSubmitPapersDialog.dismiss();
				break;
			case R.id.btn_positive:
				// 提交答案
				submitPapers();
				break;
			}
		}
	}

	/**
	 * Takes the paper list and map from StaticMemberUtils rather than mHashMap; that map must hold
	 * paperInfo, SubjectID and UserExamPaperId. It closes the confirmation dialog, then shows a
	 * progress dialog before starting the task.
	 */
	private void submitPapers() {
		List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils
				.getPaperXiaoTiInfoList();
		HashMap<String, Object> hasMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		String jeson = Utils.getSubmitPapersJeson(paperXiaoTiInfoList, hasMap);
		PaperInfo paperInfo = (PaperInfo) hasMap.get("paperInfo");
		String strSubjectID = hasMap.get("SubjectID").toString();
		String UserExamPaperId = hasMap.get("UserExamPaperId").toString();
		int userID = ExamApplication.getAccountInfo().userId;
		int paperID = paperInfo.getPaperId();
		int IsSavePaper = 1;
		if (mSubmitPapersDialog != null) {
			if (mSubmitPapersDialog.isShowing()) {
				mSubmitPapersDialog.dismiss();
			}
		}
		// Created before the task starts, because the result handler cancels this dialog on both
		// outcomes.
		mMyDialog = new MyDialog(mContext, R.style.dialog, true);
		mMyDialog.setTextTip(mContext.getString(R.string.tip_submit));
		mMyDialog.show();
		Utils.executeTask(new SubmitPapersRunnable(jeson, strSubjectID,
				UserExamPaperId, userID, paperID, IsSavePaper));
	}

	/**
	 * Copies the request values at construction so the task can run away from the view's thread;
	 * its outcome reaches the main thread only through submitHandlerPapers.
	 */
	class SubmitPapersRunnable implements Runnable {
		String strJeson;
		String strSubjectID;
		String UserExamPaperId;
		int userID;
		int paperID;
		int IsSavePaper;

		public SubmitPapersRunnable(String strJeson, String strSubjectID,
				String userExamPaperId, int userID, int paperID,
				int isSavePaper) {
			super();
			this.strJeson = strJeson;
			this.strSubjectID = strSubjectID;
			this.UserExamPaperId = userExamPaperId;
			this.userID = userID;
			this.paperID = paperID;
			this.IsSavePaper = isSavePaper;
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetArticleList");
			// The secure code is appended after the formatted URL.
			String url = buildSubmitPapersURL(Md5);
			try {
				String jsonForScore = HttpUtil.postGetString(url, strJeson,
						"UTF-8");
				// The raw response is also sent to the log endpoint, from this same worker thread.
				CatchLog("view -- jsonForScore:" + jsonForScore);
				JSONObject jsonObject = new JSONObject(jsonForScore)
						.getJSONObject("SaveUserPaperResult");
				// The returned UserExamPaperId is kept only when S is "1"; any other reply is a
				// refused submission.
				if ("1".equals(jsonObject.optString("S"))) {
					mUserExamPaperID = jsonObject.getInt("UserExamPaperId");
					submitHandlerPapers.sendEmptyMessage(Submit_Sucess);
				} else {
					submitHandlerPapers.sendEmptyMessage(Submit_Erro);
				}
			} catch (Exception e) {
				submitHandlerPapers.sendEmptyMessage(Submit_Erro);
				CatchLog("view -- e:" + e.toString());
				e.printStackTrace();
			}
		}

		/**
		 * The url_submit_papers format must take its arguments in this order: subject id, user id,
		 * paper id, UserExamPaperId, IsSavePaper.
		 */
		private String buildSubmitPapersURL(String md5) {
			String url = String.format(mContext
					.getString(R.string.url_submit_papers), strSubjectID,
					userID, paperID, UserExamPaperId, IsSavePaper)
					+ md5;
			return url;
		}
	}

	/**
	 * what codes that the submit task sends to submitHandlerPapers; any other code is ignored.
	 */
	private final int Submit_Sucess = 0X88;
	private final int Submit_Erro = 0X99;
	/**
	 * On success it fills the bundle for the report screen from the shared paper map and the
	 * returned UserExamPaperId, then finishes this activity and the ones tracked by
	 * ActivitySubmitPapersUtils. It needs the keys ExamSiteId, PaperID (cast to Integer),
	 * SubjectID and ParseMark, and a DisplayTitle extra on the activity's intent.
	 */
	Handler submitHandlerPapers = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Submit_Sucess:
				mMyDialog.cancel();
				Bundle bunlde = new Bundle();
				HashMap<String, Object> hasMap = (HashMap<String, Object>) StaticMemberUtils
						.getPaperMap();
				int examType = Integer.parseInt(hasMap
						.get("ExamType").toString());
					bunlde.putInt("ExamType", examType);
					bunlde.putString("ExamSiteId", hasMap
							.get("ExamSiteId").toString());
					bunlde.putString("PaperID", hasMap.get("PaperID")
							.toString());
					bunlde.putString("SubjectID", hasMap.get("SubjectID")
							.toString());
					bunlde.putString("ParseMark", hasMap.get("ParseMark")
							.toString());
					bunlde.putString("UserExamPaperId", mUserExamPaperID
							+ "");
					bunlde.putString("DisplayTitle", mContext.getIntent()
							.getExtras().getString("DisplayTitle"));
					upateDownloadPapers(examType, (Integer) hasMap.get("PaperID"));
					// Exam types 1, 2 and 16 open the paper report; every other type opens the
					// capacity report.
					if(examType == 1 || examType == 2 || examType == 16){
						IntentUtil.startPapersReportActivity(mContext, bunlde);
					}else{
						IntentUtil.startCapacityReportActivity(mContext, bunlde);
					}
					Toast.makeText(mContext,
							mContext.getString(R.string.submit_success),
							Toast.LENGTH_LONG).show();
					PastExamActivity.SpastState = 1;
					mContext.setResult(Activity.RESULT_OK);
					mContext.finish();
					ActivitySubmitPapersUtils.getInstance().finishAll();
				break;
			case Submit_Erro:
				mMyDialog.cancel();
				Toast.makeText(mContext,
						mContext.getString(R.string.collect_failed),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	//只有 ExamType 为 2 时才重新下载试卷
	protected void upateDownloadPapers(int ExamType, int paperID) {
		String Md5 = Utils.buildSecureCode("GetArticleList");
		if(ExamType == 2){
			// The URL is built from the account's subject and user ids plus the paper id; the
			// download then runs as a separate task.
			String Url = getDisplayPapersURL(ExamType, paperID, Md5);
			Utils.executeTask(new UpdateDownloadPapers(Url, paperID, mContext));
		}
	}

	/**
	 * 得到获取试卷的URL
	 * 
	 * @param paperID
	 * @param md5
	 * @return 试卷的URL
	 */
	private String getDisplayPapersURL(int ExamType, int paperID, String md5) {
		// The url_past_papers format takes subject id, user id and paper id in that order, and the
		// secure code is appended after it.
		String url = String.format(mContext
				.getString(R.string.url_past_papers), ExamApplication
				.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId,
				paperID)
				+ md5;
		return url;
	}  

	/**
	 * Posts two key/value pairs, UserId and Log, to the log endpoint. Errors are caught and
	 * printed, so a failed log never changes the submit result.
	 */
	protected void CatchLog(String logText) {
		String urlJeson = buildCatchURL(logText);
		List<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> userIdmap = new HashMap<String, String>();
		userIdmap.put("key", "UserId");
		userIdmap.put("value", ExamApplication.getAccountInfo().userId + "");
		HashMap<String, String> catchMap = new HashMap<String, String>();
		catchMap.put("key", "Log");
		catchMap.put("value", logText);
		maplist.add(userIdmap);
		maplist.add(catchMap);
		try {
			HttpUtil.post(urlJeson, maplist);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The URL comes only from the url_log resource; the log text travels in the post body built by
	 * CatchLog.
	 */
	public String buildCatchURL(String catchStr) {
		String url = "";
			url = String.format(mContext
					.getString(R.string.url_log));
		return url;
	}

	/**
	 * 页面滑动状态刷新答题卡
	 */
	public void refrshAnserCart() {
		if (mPaperAnswerCartAdapter != null && mPaperXiaoTiInfo.isIsAnswerCart()) {
			List<String> parentList = new ArrayList<String>();
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = new HashMap<String, List<PaperAnswerCartInfo>>();
			Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList, parentList,
					paperAnswerCartMap, mHashMap,
					Integer.parseInt(mHashMap.get("ExamType").toString()));
			mPaperAnswerCartAdapter.setPaperAnswerCartMemeber(parentList,
					paperAnswerCartMap);
		}

	}
	/**
	 * Calls restMode first so the resource ids are set. An answer-card page needs
	 * mPaperAnswerCartAdapter from initAnswerCart, a description page needs the views from
	 * initDescriptionView, and a question page needs those from initQuestionType and
	 * initQuestionContent.
	 */
	public void refreshModeUI() {
		restMode();
		if(mPaperXiaoTiInfo.isIsAnswerCart()){
			mPaperAnswerCartAdapter.notifyDataSetChanged();
			mViewDivider.setVisibility(GONE);
			mAnswerCartContentView.setVisibility(VISIBLE);
		}else{
			mAnswerCartContentView.setVisibility(GONE);
			if(mPaperXiaoTiInfo.isIsDeDescription()){
				mViewDivider.setBackgroundColor(mContext.getResources().getColor(BgViewDivider));
				mTvQuestionDesType.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
				mTvQuestionDesContent.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
			}else{
				mTvQuestionContent.setTextSize(ConfigExam.TypefaceSize);
				mTvQuestinoStemContent.setTextSize(ConfigExam.TypefaceSize);
				mTvQuestionIntroduceContent.setTextSize(ConfigExam.TypefaceSize);
				// The material views exist only when initMaterialViewShow found a shared context.
				if(mTvMaterialContent != null){
					mTvMaterialContent.setTextSize(ConfigExam.TypefaceSize);
					mLinearLayoutMaterial.setBackgroundColor(mContext.getResources().getColor(BgMaterial));
					mLinQuestionIntroduceContext.setBackgroundColor(mContext.getResources().getColor(BgMaterial));
					mDividerContent.setBackgroundResource(BgDevider);
				}
				if(mViewChoiceAnswerAdapter != null){
					mViewChoiceAnswerAdapter.notifyDataSetChanged();
				}
				mViewDivider.setBackgroundColor(mContext.getResources().getColor(BgViewDivider));
				mContainerAllView.setBackgroundColor(mContext.getResources().getColor(BgContainerAllView));
				mLinList.setBackgroundColor(mContext.getResources().getColor(BgContainerAllView));
				mTvQuestionType.setTextColor(mContext.getResources().getColor(TypefaceColorType));
				mTvQuestionOrigin.setTextColor(mContext.getResources().getColor(TypefaceColorOrigin));
				if(tvSubjectiveExplain != null){
					tvSubjectiveExplain.setTextColor(mContext.getResources().getColor(TypefaceColorOrigin));
				}
				mTvQuestionContent.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
				mTvQuestinoStemContent.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
				mTvQuestionIntroduceContent.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
				if(mTvMaterialContent != null){
					mTvMaterialContent.setTextColor(mContext.getResources().getColor(TypefaceColorPapers));
				}
				if(btSubmit != null){
					btSubmit.setBackgroundResource(submitDraw);
				}
				
			}
		}
		
	}

	/**
	 * Chooses every resource id from ConfigExam.bNightMode, the same flag that picks the layout of
	 * the confirmation dialog.
	 */
	private void restMode() {
		if (ConfigExam.bNightMode) {
			BgtvQuestionType = R.drawable.selector_button_blueround_night;
			TypefaceColorPapers = R.color.yj_gray_two;
			TypefaceColorOrigin = R.color.yj_question_origin_night;
			TypefaceColorType = R.color.yj_question_type_night;
			BgViewDivider = R.color.yj_black_one;
			BgContainerAllView = R.color.yj_mainbg_night;
			BgMaterial = R.color.yj_material_night;
			BgDevider = R.drawable.material_devider_night;
			submitDraw = R.drawable.selector_btn_blue_night;
		} else {
			BgtvQuestionType = R.drawable.selector_button_blueround;
			TypefaceColorPapers = R.color.yj_black_papers_day;
			TypefaceColorOrigin = R.color.yj_question_origin_day;
			TypefaceColorType = R.color.yj_analysis_show_type;
			BgViewDivider = R.color.yj_white_four;
			BgContainerAllView = R.color.yj_mainbg_light;
			BgMaterial = R.color.yj_material_day;
			BgDevider = R.drawable.material_devider_day;
			submitDraw = R.drawable.selector_btn_login;
		}
		
	}
}
