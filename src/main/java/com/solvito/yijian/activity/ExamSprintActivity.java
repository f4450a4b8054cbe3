/*
 * Shows a subject's list of self-destructing sprint papers, each with a countdown and a flame that
 * moves as its time runs out, and lets the user buy access or open a paper. onCreate binds the
 * views, then runs ExamSprintRunnable through Utils.executeTask. The runnable parses the JSON
 * reply into ExamSprintInfo objects, sets the header fields (seat counts, order state, price, tip
 * image, HTML tip) and posts the list to mHandler. The handler fills mList for ExamPrintAdapter,
 * sets button and tip visibility from orderState, and starts a one-minute TIME message that
 * re-posts itself and redraws the rows. A completed purchase lowers remainNumber, marks orderState
 * as bought and reloads the list.
 */
package com.solvito.yijian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.ExamSprintInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;
import com.solvito.yijian.view.MyListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阅后即焚试卷列表
 */
public class ExamSprintActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mIvTip;
	private CheckedTextView mCheckedLeft;
	private CheckedTextView mTitleBar;
	private MyListView mSubjectListView;
	private int currentPosition = -1;
	private ExamPrintAdapter mExamPrintAdapter;
	private ImageView mImageEmpty;
	/**
	 * Backing list of ExamPrintAdapter. It is created once in initData and only refilled in place
	 * (clear then addAll) on the handler, so the adapter keeps the same reference.
	 */
	private List<ExamSprintInfo> mList;
	private MyDialog mMyDialog;
	private ExamSprintInfo mExamSprintInfo;
	private LinearLayout mLinEmpty;
	/**
	 * totalNumber, remainNumber, orderState and price hold -1 until the first successful reply.
	 * orderState is then read as 0 for not bought and 1 for bought; while it is still -1, taps on
	 * papers do nothing.
	 */
	private int totalNumber = -1;
	private int remainNumber = -1;
	private int orderState = -1;
	private double price = -1;
	/**
	 * tipUrl and strHtml come from the same reply and stay null until then.
	 */
	private String tipUrl = null;
	private String strHtml;
	/**
	 * Set only by the buy click, from the first paper's dates.
	 */
	private Date endDate, beginDate;
	private Button mBtnBuy;
	/**
	 * Screen width in pixels, measured in onCreate; the tip image is scaled to this width.
	 */
	private int view_width;
	/**
	 * Message codes for mHandler. Sucess carries the parsed list in msg.obj, Failed carries
	 * nothing, and TIME drives the minute refresh.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0X222;
	private final int TIME = 0x333;
	private TextView mTvCount;

	/**
	 * Created on the main thread with the no-argument constructor, so it handles messages on the
	 * main looper. The loader thread reaches the UI only through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				mMyDialog.dismiss();
				@SuppressWarnings("unchecked")
				List<ExamSprintInfo> mExamSprintList = (List<ExamSprintInfo>) msg.obj;
				// A null or empty list shows the empty layout instead of the content area.
				if (mExamSprintList != null && mExamSprintList.size() != 0) {
					mLinEmpty.setVisibility(View.GONE);
					findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
					mList.clear();
					mList.addAll(mExamSprintList);
					mExamPrintAdapter.notifyDataSetChanged();
				} else {
					mLinEmpty.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_content).setVisibility(View.GONE);
				}

				// Starts the minute refresh only once. A reload after purchase reaches this point
				// again while a TIME message is already queued, and this check keeps it to one
				// loop.
				if (!mHandler.hasMessages(TIME)) {
					mHandler.sendEmptyMessageDelayed(TIME, 60000);
				}
				if (totalNumber != -1
						&& !getIntent().getBooleanExtra("buy", false)) {

					if (strHtml != null) {
						mTvCount.setVisibility(View.GONE);
						mTvCount.setText(Html.fromHtml(strHtml));
					}

				}

				// The buy button shows only while the reply says not bought; INVISIBLE keeps its
				// space in the layout.
				if (orderState == 0) {
					mBtnBuy.setVisibility(View.VISIBLE);
				} else {
					mBtnBuy.setVisibility(View.INVISIBLE);
				}
				// The count tip is gone when bought and shown otherwise, and the buy extra below
				// overrides both, so the order of these checks decides its final state.
				if (orderState == 1) {
					mTvCount.setVisibility(View.GONE);
				} else {
					mTvCount.setVisibility(View.VISIBLE);
				}
				if (getIntent().getBooleanExtra("buy", false)) {
					mTvCount.setVisibility(View.VISIBLE);

				}
				if (tipUrl != null) {
					System.out.println("tipUrl:" + tipUrl);
					UrlCallBack(mIvTip, tipUrl);
				}

				break;
			case Failed:
				mMyDialog.dismiss();
				Toast.makeText(ExamSprintActivity.this, "冲刺试卷列表加载失败",
						Toast.LENGTH_LONG).show();
				break;
			case TIME:
				// 每分钟刷新一次剩余时间
				mHandler.sendEmptyMessageDelayed(TIME, 60000);
				// Redrawing the rows re-runs getView, which recomputes each countdown and flame
				// position from the current time.
				if (mExamPrintAdapter != null && mList != null
						&& mList.size() != 0) {
				    mExamPrintAdapter.notifyDataSetChanged();
				}		
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_sprint);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();// 获取宽度
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		view_width = mDisplayMetrics.widthPixels;
		// The views must be bound before initView and initData, which use them. The width is read
		// first because the tip image uses it when it loads.
		findViewById();
		initView();
		initData();
		onItemClickListener();

	}

	/**
	 * Shares its name with the Activity's findViewById(int) but takes no arguments; the calls
	 * inside resolve to the framework method. Binds every view field and builds the loading
	 * dialog.
	 */
	private void findViewById() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");
		mTvCount = (TextView) findViewById(R.id.tip_outdata);
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mSubjectListView = (MyListView) findViewById(R.id.subject_list_view);
		mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
		mBtnBuy = (Button) findViewById(R.id.btn_test_buy);
		mIvTip = (ImageView) findViewById(R.id.iv_tip);
		mImageEmpty = (ImageView) findViewById(R.id.sprint_over);
		mTitleBar.setText("阅后即焚");
		// Runs from onCreate before any reply, while orderState is still -1, so without the buy
		// extra the count tip is made visible.
		if (getIntent().getBooleanExtra("buy", false)) {
			mTvCount.setText("有效期至：本科目官方考试前10分钟");
		} else if (orderState == 1) {
			mTvCount.setVisibility(View.GONE);
		} else {
			mTvCount.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		// Applies the night or day palette each time the screen starts, so a mode change made
		// elsewhere shows on return.
		if (ConfigExam.bNightMode) {
			findViewById(R.id.include).setBackgroundResource(
					R.color.yj_titlebg_night);
			mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.back_night), null,
					null, null);
			findViewById(R.id.iv_loading).setBackgroundResource(
					R.drawable.loading_night);
			mTitleBar.setTextColor(getResources().getColor(
					R.color.yj_black_papers_night));
			findViewById(R.id.view_divider).setBackgroundResource(
					R.color.yj_linebg_night);
			findViewById(R.id.rl_layout).setBackgroundResource(
					R.color.yj_mainbg_night);
			findViewById(R.id.totallayout).setBackgroundResource(
					android.R.color.transparent);
			((TextView) findViewById(R.id.frequency_test_dip))
					.setTextColor(Color.parseColor("#CCCCCC"));
			((TextView) findViewById(R.id.tip_outdata))
					.setTextColor(Color.parseColor("#666666"));
			findViewById(R.id.divider).setBackgroundResource(
					R.color.yj_linebg_night);
			findViewById(R.id.divider1).setBackgroundResource(
					R.color.yj_linebg_night);
			mSubjectListView
					.setDivider(getResources().getDrawable(R.color.yj_linebg_night));
			mSubjectListView.setDividerHeight(1);
			mSubjectListView
					.setBackgroundResource(R.color.yj_mainbg_night);
		} else {
			findViewById(R.id.include).setBackgroundResource(
					R.color.yj_titlebg_light);
			mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.back), null, null,
					null);
			findViewById(R.id.iv_loading).setBackgroundResource(
					R.drawable.loading);
			mTitleBar
					.setTextColor(getResources().getColor(R.color.yj_black_one));
			findViewById(R.id.view_divider).setBackgroundResource(
					R.color.yj_linebg_light);
			findViewById(R.id.rl_layout).setBackgroundResource(
					R.color.yj_white_one);
			findViewById(R.id.totallayout).setBackgroundResource(
					R.color.yj_white_one);
			((TextView) findViewById(R.id.frequency_test_dip))
					.setTextColor(Color.parseColor("#525252"));
			((TextView) findViewById(R.id.tip_outdata))
					.setTextColor(Color.parseColor("#a09f9f"));
			findViewById(R.id.divider).setBackgroundResource(
					R.color.yj_white_three);
			findViewById(R.id.divider1).setBackgroundResource(
					R.color.yj_linebg_light);
			mSubjectListView
					.setDivider(getResources().getDrawable(R.color.yj_linebg_light));
			mSubjectListView.setDividerHeight(1);
			mSubjectListView
					.setBackgroundResource(R.color.yj_mainbg_light);
		}

		// Rows also read bNightMode in getView, so they are redrawn here to pick up the new
		// palette.
		if (mExamPrintAdapter != null) {
			mExamPrintAdapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	private void initView() {
		mCheckedLeft.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
		// Redraws the rows on return so the countdowns reflect the time spent away.
		mExamPrintAdapter.notifyDataSetChanged();
	}

	protected void onDestroy() {
		// The minute refresh re-posts itself; it ends with the screen.
		mHandler.removeMessages(TIME);
		super.onDestroy();
	}

	private void onItemClickListener() {
		mSubjectListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Tapping a row when not bought shows a toast. While the state is unknown
						// (no reply yet) the tap is ignored. Any other state opens the paper with
						// exam type 16 and the current subject.
						if (orderState == 0) {
							Toast.makeText(getApplicationContext(), "请先购买",
									Toast.LENGTH_SHORT).show();
						} else if (orderState == -1) {
							return;
						} else {
							mExamSprintInfo = mList.get(position);
							Bundle bundle = new Bundle();
							bundle.putInt("SubjectID", ExamApplication
									.getAccountInfo().subjectId);
							bundle.putInt("PaperId",
									mExamSprintInfo.getPaperId());
							bundle.putString("DisplayTitle", "阅后即焚");
							bundle.putInt("ExamType", 16);
							bundle.putString("ParseMark", "PaperResult");
							IntentUtil.startDisplayPapersAcitvity(
									ExamSprintActivity.this, bundle);
						}
					}
				});
	}

	/**
	 * mList and the adapter must exist before the loader runs, since the handler fills mList. The
	 * dialog shown here is dismissed by both Sucess and Failed.
	 */
	private void initData() {
		mList = new ArrayList<ExamSprintInfo>();
		mExamPrintAdapter = new ExamPrintAdapter();
		mSubjectListView.setAdapter(mExamPrintAdapter);
		mMyDialog.show();
		Utils.executeTask(new ExamSprintRunnable());
	}

	/**
	 * Run through Utils.executeTask. It fetches the sprint URL, parses the JSON, and reports to
	 * mHandler with either Sucess and the list or Failed.
	 */
	class ExamSprintRunnable implements Runnable {
		@Override
		public void run() {
			String url = getExamSprintURL();
			try {

				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(result);
				// A missing MsgCode reads as 0 and ends in Failed, like any code other than 1.
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					JSONArray jsonArray = null;
					// getInt, getDouble and getString throw when a key is missing or mistyped, so
					// each header key is required and the catch turns its absence into Failed.
					// Fields assigned before the throw keep their new values.
					totalNumber = jsonObject.getInt("LimitCount");
					remainNumber = jsonObject.getInt("RemainCount");
					orderState = jsonObject.getInt("OrderState");
					price = jsonObject.getDouble("Price");
					tipUrl = jsonObject.getString("TipUrl");
					strHtml = jsonObject.getString("StrHtml");
					// optJSONArray gives null when Papers is missing or not an array. The loop
					// then throws, and the catch reports Failed.
					jsonArray = jsonObject.optJSONArray("Papers");

					ExamSprintInfo mExamSprintInfo = null;
					JSONObject jsonObjectPaers = null;
					// Built locally and handed over in the message, so mList itself is touched
					// only on the main thread.
					List<ExamSprintInfo> listCache = new ArrayList<ExamSprintInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						mExamSprintInfo = new ExamSprintInfo();
						// 获取第i个对象
						jsonObjectPaers = jsonArray.getJSONObject(i);		
						// Paper fields use opt getters, so a missing field becomes 0 or an empty
						// string instead of failing the load.
						mExamSprintInfo.setAreaId(jsonObjectPaers
								.optInt("AreaId"));// 地区卷
						mExamSprintInfo.setAverage(jsonObjectPaers
								.optInt("Average"));// 平均分

						mExamSprintInfo.setDifficultyFactor(jsonObjectPaers
								.optString("DifficultyFactor"));// 试卷难度系数

						mExamSprintInfo.setExamDuration(jsonObjectPaers
								.optString("ExamDuration"));
						mExamSprintInfo.setExamUserCount(jsonObjectPaers
								.optInt("ExamUserCount"));
						mExamSprintInfo.setFinishCount(jsonObjectPaers
								.optInt("FinishCount"));
						mExamSprintInfo.setIsGenerate(jsonObjectPaers
								.optInt("IsGenerate"));
						mExamSprintInfo.setIsRecommend(jsonObjectPaers
								.optInt("IsRecommend"));
						mExamSprintInfo.setPaperId(jsonObjectPaers
								.optInt("PaperId"));
						mExamSprintInfo.setPrice(jsonObjectPaers
								.optInt("Price"));
						mExamSprintInfo.setQuestionsCount(jsonObjectPaers
								.optInt("QuestionsCount"));
						mExamSprintInfo.setScore(jsonObjectPaers
								.optString("Score"));
						mExamSprintInfo.setSubjectId(jsonObjectPaers
								.optInt("SubjectId"));
						mExamSprintInfo.setUnFinishCount(jsonObjectPaers
								.optInt("UnFinishCount"));// 未完成数
						mExamSprintInfo.setPaperName(jsonObjectPaers
								.optString("PaperName"));// 试卷标题
						mExamSprintInfo.setOrderState(jsonObjectPaers
								.optInt("OrderState")); // 是否购买1:已经购买/0:未购买
						mExamSprintInfo.setExamPaperType(jsonObjectPaers
								.optInt("ExamPaperType"));
						// Both times are parsed in getView with the pattern yyyy-MM-dd HH:mm:ss to
						// drive the countdown and flame.
						mExamSprintInfo.setBeginTime(jsonObjectPaers
								.optString("ShowDateFormat"));
						mExamSprintInfo.setEndTime(jsonObjectPaers
								.optString("ExpireDateFormat"));
						listCache.add(mExamSprintInfo);
					}
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = listCache;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any network or parse exception also closes the dialog, through Failed.
				mHandler.sendEmptyMessage(Failed);
			}
		}

		/**
		 * Fills the url_exam_sprint format string with the account's userId and then its
		 * subjectId, in that order.
		 */
		private String getExamSprintURL() {
			String url = String.format(
					getString(R.string.url_exam_sprint),
					(ExamApplication.getAccountInfo().userId),
					ExamApplication.getAccountInfo().subjectId);
			return url;
		}
	}

	class ExamPrintAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// Reads the row item from mList by position, and the count also comes from mList. The
			// list must therefore change only on the main thread, followed by
			// notifyDataSetChanged.
			final ExamSprintInfo examSprintInfo = mList.get(pos);
			final ViewHolder viewHolder;
			// View holder pattern: child views are looked up once per new row and reused from the
			// tag when the list recycles a row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ExamSprintActivity.this)
						.inflate(R.layout.adapter_exam_sprint_item, null);
				viewHolder.TvTitle = (TextView) convertView
						.findViewById(R.id.text_title);
				viewHolder.TextDifficulty = (TextView) convertView
						.findViewById(R.id.text_difficulty);
				viewHolder.TvExcise = (TextView) convertView
						.findViewById(R.id.tv_excise);
				viewHolder.gifView = (ImageView) convertView
						.findViewById(R.id.gif1);
				viewHolder.rlFire = (RelativeLayout) convertView
						.findViewById(R.id.rl_fire);
				viewHolder.mIvProgress = (ImageView) convertView
						.findViewById(R.id.iv_progress);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Hides the flame until the posted layout below places it, so a recycled row does not
			// briefly show the flame at the previous item's position.
			viewHolder.gifView.setVisibility(View.INVISIBLE);
			int finishCount = examSprintInfo.getFinishCount();
			int UnfinishCount = examSprintInfo.getUnFinishCount();
			if (ConfigExam.bNightMode) {
				viewHolder.mIvProgress
						.setBackgroundResource(R.drawable.progress_content_night);
			} else {
				viewHolder.mIvProgress
						.setBackgroundResource(R.drawable.bg_answer_progress);
			}

			// The practice button icon follows the screen-wide orderState rather than the paper's
			// own state; in night mode the title color is left unchanged.
			if (orderState == 1) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.btn_practice_normal);
				viewHolder.TvExcise.setCompoundDrawablesWithIntrinsicBounds(
						null, null, drawable, null);
				if (ConfigExam.bNightMode) {

				} else {
					viewHolder.TvTitle
							.setTextColor(getResources().getColor(
									R.color.yj_black_three));
				}
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.btn_practice_normal_disable);
				viewHolder.TvExcise.setCompoundDrawablesWithIntrinsicBounds(
						null, null, drawable, null);
				if (ConfigExam.bNightMode) {

				} else {
					viewHolder.TvTitle.setTextColor(getResources().getColor(
							R.color.yj_gray_one));
				}
			}
			// Stays empty when a date fails to parse, so the row shows no countdown and the flame
			// stays hidden.
			String strDifficulty = "";
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				System.out.println("shijian:" + examSprintInfo.getEndTime()
						+ ":" + examSprintInfo.getBeginTime());
				final Date endDate = df.parse(examSprintInfo.getEndTime());
				final Date beginDate = df.parse(examSprintInfo.getBeginTime());
				// Remaining milliseconds until the paper's end time. Once the paper has expired
				// this is held at 0 and the whole content area is hidden.
				long diff = endDate.getTime() - new Date().getTime();

				if (diff <= 0) {
					diff = 0;
					findViewById(R.id.ll_content).setVisibility(View.GONE);
				}
				System.out.println("diff:" + diff);
				// Splits the remaining time into fields. For example, diff 93,784,000 ms gives day
				// 1, hour 26 % 24 = 2 and minute 1,563 % 60 = 3, shown as 01天02小时03分.
				long second = (diff / 1000) % 60;
				long minute = (diff / 60000) % 60;
				long hour = (diff / 3600000) % 24;
				long day = (diff / 86400000);
				strDifficulty = "距自动销毁还剩  "
						+ getStr(day) + "天" + getStr(hour) + "小时"
						+ getStr(minute) + "分";
				((AnimationDrawable) viewHolder.gifView.getBackground()).start();
				// 按已过时间占总时长的比例移动火焰动画
				viewHolder.rlFire.post(new Runnable() {
					@Override
					public void run() {
						// Posted so the row has been laid out and rlFire has a real width. For
						// example, width 600 px with 4 of 10 hours gone gives 600 * 4 / 10 = 240,
						// so gifView spans -360 to 240.
						int currentWidth = (int) (viewHolder.rlFire.getWidth()
								* (new Date().getTime() - beginDate.getTime()) / (endDate
								.getTime() - beginDate.getTime()));
						// Past the end time, the flame covers the full width.
						if (new Date().getTime() > endDate.getTime()) {
							currentWidth = viewHolder.rlFire.getWidth();
						}
						viewHolder.gifView.layout(currentWidth - viewHolder.rlFire.getWidth(),
								0, currentWidth,
								viewHolder.rlFire.getHeight());
						viewHolder.gifView.setVisibility(View.VISIBLE);
					}
				});

			} catch (ParseException e) {
				e.printStackTrace();
			}

			viewHolder.TvTitle.setText(examSprintInfo.getPaperName());
			viewHolder.TextDifficulty.setText(Html.fromHtml(strDifficulty));
			// Same rules as the row tap, but it uses the item captured for this row instead of
			// looking it up by position.
			viewHolder.TvExcise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (orderState == 0) {
						Toast.makeText(getApplicationContext(), "请先购买",
								Toast.LENGTH_SHORT).show();
					} else if (orderState == -1) {
						return;
					} else {
						mExamSprintInfo = examSprintInfo;
						Bundle bundle = new Bundle();
						bundle.putInt("SubjectID", ExamApplication
								.getAccountInfo().subjectId);
						bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
						bundle.putString("DisplayTitle", "阅后即焚");
						bundle.putInt("ExamType", 16);
						bundle.putString("ParseMark", "PaperResult");
						IntentUtil.startDisplayPapersAcitvity(
								ExamSprintActivity.this, bundle);
					}
				}

			});

			return convertView;
		}
	}

	class ViewHolder {
		TextView TvTitle;
		TextView TvExcise;
		TextView TextDifficulty;
		ImageView gifView;
		RelativeLayout rlFire;
		ImageView mIvProgress;
	}

	/**
	 * Wraps a countdown number in a red font tag for Html.fromHtml and pads values below 10 with a
	 * zero, so 3 becomes 03 and 12 stays 12.
	 */
	public String getStr(long number) {
		if (number < 10) {
			return "<font color='#FF0000'>" + "0" + number + "</font>";
		} else {
			return "<font color='#FF0000'>" + number + "</font>";
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		case R.id.btn_test_buy:
			// Blocks only when the reply said no seats remain. A value of -1, before any reply,
			// lets the click through to the list check.
			if (remainNumber == 0) {
				Toast.makeText(getApplicationContext(), "限制席位已满",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The purchase is built from the first paper, so an empty list leaves nothing to buy.
			if (mList == null || mList.size() == 0) {
				return;
			}
			Intent mIntent = new Intent(ExamSprintActivity.this,
					SecurePayInfoActivity.class);
			mIntent.putExtra("Price", price);
			mIntent.putExtra("PaperId", mList.get(0).getPaperId());
			// The dates are those of the paper bought. getExtras() must contain "currentExamName",
			// otherwise it returns null and this throws.
			try {
				endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mList.get(0).getEndTime());
				beginDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mList.get(0).getBeginTime());
			} catch (ParseException e) {
				return;
			}
			if (endDate != null && beginDate != null) {
				@SuppressLint("SimpleDateFormat")
				final SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy年MM月dd日");
				// The duration runs from today to the paper's end day, both in the yyyy年MM月dd日
				// pattern.
				mIntent.putExtra("duration", sdf.format(new Date()) + " 至 "
						+ sdf.format(endDate));
				mIntent.putExtra(
						"currentExamName",
						getIntent().getExtras().getString("currentExamName"));
				// Request code 0x111 is matched in onActivityResult. It equals Sucess numerically,
				// but one is a request code and the other a message code, so they never meet.
				startActivityForResult(mIntent, 0x111);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a completed purchase, this counts the seat locally, reloads the list in the
		// background and treats the papers as bought at once, so the rows unlock before the new
		// reply arrives.
		if (requestCode == 0x111 && resultCode == RESULT_OK) {
			remainNumber--;
			Utils.executeTask(new ExamSprintRunnable());
			orderState = 1;
			if (orderState == 1) {
				mTvCount.setVisibility(View.GONE);
			} else {
				mTvCount.setVisibility(View.VISIBLE);
			}
			mBtnBuy.setVisibility(View.INVISIBLE);
			mExamPrintAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the tip image at tipUrl through the shared image loader. Once it arrives, the image is
	 * shown at full screen width with its aspect ratio kept.
	 */
	private void UrlCallBack(final ImageView imageview, String url) {
		ExamApplication.imageLoader.loadImage(tipUrl, Utils.optionsnull,
				new ImageLoadingListener() {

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
						int bitmapWidth = loadedImage.getWidth();// 图片显示的宽
						int bitmapHeight = loadedImage.getHeight();// 图片显示的高
						int height_img = 0;
						// Height follows the bitmap's ratio: a 750x300 image on a 1080 px wide
						// screen gets 1080 * 300 / 750 = 432 px.
						height_img = (int) ((float) (view_width * bitmapHeight) / bitmapWidth);
						imageview.setVisibility(View.VISIBLE);
						// Takes the params from mIvTip; the only caller passes mIvTip as
						// imageview, so both refer to the same view.
						ViewGroup.LayoutParams mParams = mIvTip.getLayoutParams();
						mParams.width = view_width;
						mParams.height = height_img;
						imageview.setImageBitmap(loadedImage);
						imageview.setLayoutParams(mParams);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Returns 1 when any paper in mList is marked bought and 0 otherwise, including when the list
	 * is empty.
	 */
	private int getOrderPaperState() {
		for (int i = 0; i < mList.size(); i++) {
			ExamSprintInfo examExerciseNewInfo = mList.get(i);
			if (examExerciseNewInfo.getOrderState() == 1) {
				return 1;
			}
		}
		return 0;
	}
}
