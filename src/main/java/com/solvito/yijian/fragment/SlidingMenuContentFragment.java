/*
 * Drives the main content screen shown beside a sliding menu: it fills a grid of practice entries
 * supplied by refreshMenuContent, opens the matching screen when an entry is tapped, and runs a
 * top bar with sign-in, error-collection, report and an optional ad banner. Three Runnables handed
 * to Utils.executeTask fetch the sign-in flag, fetch the ad, and report an ad close over HTTP.
 * Their results come back to the views through runOnUiThread or mHandler. The sign-in state is
 * cached in the "sign" preference, which signed() reads in onStart to pick the day or night icon.
 * Ad fields written by the fetch runnable are later read by the click handler and the delete
 * runnable.
 */
package com.solvito.yijian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.activity.MainActivity;
import com.solvito.yijian.activity.SignInActivity;
import com.solvito.yijian.adapter.SlidingMenuContentAdapter;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.AccountInfo;
import com.solvito.yijian.info.AdInfo;
import com.solvito.yijian.info.AdIntentType;
import com.solvito.yijian.info.SlidingMenuContentInfo;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.HintDialog;
import com.solvito.yijian.view.SlidingMenuContentView;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch handles every top-bar view registered
 * in initListener.
 */
public class SlidingMenuContentFragment extends Fragment implements
		View.OnClickListener {
	private static final String TAG = SlidingMenuContentFragment.class
			.getSimpleName();

	private List<SlidingMenuContentInfo> mListMockInfoList;

	private MainActivity mActivity;
	private SlidingFragmentActivity mSlidingMenu;

	private SlidingMenuContentAdapter mContentAdapter;

	private ImageView mSlidingmenuImage, mAdTitle;
	private ImageView mErrorBtn;
	private ImageView mReportBtn;
	private RelativeLayout mSlidingmenuBg, mAdRel;
	private TextView mExamTitle, mExamNextTitle, mTvSignIn;
	private GridView mGridViewMock;
	private HintDialog mHintDialog;

	private ImageView mAdDel, mTipImFirstSign;

	private MySharedPreferences mMySharedPreferences;

	/** gridview显示最小格间距 */
	private int mMinGridSpace = 180;
	/** gridview显示最大格间距 */
	private int mMaxGridSpace = 40;
	/** 不超过此个数时使用mMinGridSpace间距 */
	private int mGridViewNumberMax = 4;
	/**
	 * Ad state is written by GetAdTagRunnable and read by onClick and DelAdTagRunnable; while
	 * mAdUrl is empty, a banner tap does nothing.
	 */
	private String mAdUrl = "";
	private int mIntentType = 0;
	private int mTempSubjectId = 0;
	private String mTempTitle = "";
	private int mAdId;
	/**
	 * Message codes for mHandler; both carry an AdInfo, but SuccessDel shows the banner without a
	 * loading listener and without touching the host or the tip.
	 */
	final private int Success = 17;
	final private int SuccessDel = 34;
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the fragment and
	 * runs handleMessage there; this is how the ad result reaches the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				// An isDel of 0 means show the ad; optInt returns 0 when IsDel is missing from the
				// JSON, so such an ad is shown.
				if (((AdInfo) msg.obj).isDel == 0) {
					ExamApplication.getInstance();
					// The banner container stays hidden until the image has actually loaded, so a
					// failed or cancelled load never leaves an empty banner visible.
					ExamApplication.imageLoader.displayImage(
							((AdInfo) msg.obj).adTitle, mAdTitle,
							Utils.options, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									mAdRel.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									mAdRel.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									mAdRel.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									mAdRel.setVisibility(View.GONE);
								}
							});
					// The host is told an ad is present before the image finishes loading, and the
					// first-sign tip takes its ad-aware background.
					mActivity.setAdv(true);
					showFirstDip(true);
				} else {
					mAdRel.setVisibility(View.GONE);
					mActivity.setAdv(false);
					showFirstDip(false);
				}
				break;
			case SuccessDel:
				if (((AdInfo) msg.obj).isDel == 0) {
					mAdRel.setVisibility(View.VISIBLE);
					ExamApplication.getInstance();
					ExamApplication.imageLoader.displayImage(
							((AdInfo) msg.obj).adTitle, mAdTitle,
							Utils.options);
				} else {
					mAdRel.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts use the same host, so the activity must be a MainActivity that is also a
		// SlidingFragmentActivity, or attaching throws ClassCastException.
		mActivity = (MainActivity) activity;
		mSlidingMenu = (SlidingFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout params of center_fragment are not
		// resolved against container.
		View centerView = inflater.inflate(R.layout.center_fragment, null);

		Log.d("exam8", "onCreateView");

		mSlidingmenuImage = (ImageView) centerView
				.findViewById(R.id.image_slidingmenu);
		mSlidingmenuBg = (RelativeLayout) centerView.findViewById(R.id.bg);
		mExamTitle = (TextView) centerView.findViewById(R.id.text_title);
		mAdTitle = (ImageView) centerView.findViewById(R.id.ad_title_tv);
		mErrorBtn = (ImageView) centerView
				.findViewById(R.id.main_icon_error_bt);
		mReportBtn = (ImageView) centerView
				.findViewById(R.id.main_icon_report_bt);
		mExamNextTitle = (TextView) centerView.findViewById(R.id.text_xtitle);
		mGridViewMock = (GridView) centerView.findViewById(R.id.gridView_mock);
		mTvSignIn = (TextView) centerView.findViewById(R.id.user_sign_in);
		mAdDel = (ImageView) centerView.findViewById(R.id.ad_title_delete);
		mAdRel = (RelativeLayout) centerView.findViewById(R.id.ad_title_rl);
		mTipImFirstSign = (ImageView) centerView
				.findViewById(R.id.tip_im_first_sign);

		// This must be set here because showFirstDip reads it when an ad result arrives.
		mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(getActivity());

		// Views must be looked up before these calls: initListener registers clicks on them and
		// initData needs mGridViewMock.
		initListener();

		initData();

		return centerView;
	}

	private void initData() {
		// The adapter starts on an empty list; real entries arrive later through
		// refreshMenuContent, which passes a new list to the adapter.
		mListMockInfoList = new ArrayList<SlidingMenuContentInfo>();
		// A fully transparent selector drawable removes the default pressed highlight of grid
		// cells.
		mGridViewMock.setSelector(new ColorDrawable(0));
		mContentAdapter = new SlidingMenuContentAdapter(mListMockInfoList,
				mActivity);
		mGridViewMock.setAdapter(mContentAdapter);

		resetMode();

		onGridViewListener();

	}

	private void initListener() {
		mSlidingmenuImage.setOnClickListener(this);
		mAdTitle.setOnClickListener(this);
		mErrorBtn.setOnClickListener(this);
		mReportBtn.setOnClickListener(this);
		mTvSignIn.setOnClickListener(this);
		mAdDel.setOnClickListener(this);
		mTipImFirstSign.setOnClickListener(this);
	}

	public void onStart() {
		super.onStart();
		// signed() parses a stored string and can throw on malformed data, for example
		// NumberFormatException or an index out of range. The exception is swallowed so the screen
		// still starts, and the sign icon then keeps its previous background.
		try {
			signed();
		} catch (Exception e) {
		}
	}

	/**
	 * Applies the night or day theme from ConfigExam.bNightMode, then picks the sign-in icon from
	 * the cached "sign" preference, stored as userId;yyyyMMdd;isSign by GetSignTagRunnable.
	 */
	private void signed() {
		// 是否显示签到
		int signscore;
		int signscored;
		// 首页背景
		if (ConfigExam.bNightMode) {
			signscore = R.drawable.signscore_night;
			signscored = R.drawable.signscored_night;
			showBlackBg();
		} else {
			showWhiteBg();
			signscore = R.drawable.signscore;
			signscored = R.drawable.signscored;
		}

		String value = MySharedPreferences.getMySharedPreferences(mActivity)
				.getValue("sign", "");
		// An empty value means no cached status, so the not-yet-signed icon is shown.
		if (value.equals("")) {
			mTvSignIn.setBackgroundResource(signscore);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String dateString = sdf.format(new Date());
			String[] split = value.split(";");
			// The cache counts only for the same user on today's date. A value saved by user 12 is
			// ignored once user 34 is logged in, and a value from an earlier day is cleared so the
			// next read starts empty.
			if (ExamApplication.getAccountInfo().userId == Integer
					.parseInt(split[0]) && dateString.equals(split[1])) {
				// Only a stored flag of 1 shows the signed icon; any other number shows the
				// unsigned one.
				int sign = Integer.parseInt(split[2]);
				if (sign == 1) {
					mTvSignIn.setBackgroundResource(signscored);
				} else {
					mTvSignIn.setBackgroundResource(signscore);
				}
			} else {
				mTvSignIn.setBackgroundResource(signscore);
				MySharedPreferences.getMySharedPreferences(mActivity).setValue(
						"sign", "");
			}
		}
	}

	/** 显示黑色背景 */
	private void showBlackBg() {
		mSlidingmenuBg.setBackgroundResource(R.drawable.bg_home_night);
		// isAdded guards getResources, which needs an attached fragment; the background and button
		// icons use view methods and are set either way.
		if (isAdded()) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.menu_icon_night);
			mSlidingmenuImage.setImageBitmap(bm);
		}
		mExamTitle.setTextColor(Color.parseColor("#CCCCCC"));
		mExamNextTitle.setTextColor(Color.parseColor("#CCCCCC"));
		mErrorBtn.setImageResource(R.drawable.home_error_collect_icon_night);
		mReportBtn.setImageResource(R.drawable.home_report_icon_night);

		// Makes the adapter rebuild its cells so they redraw after the mode change.
		mContentAdapter.notifyDataSetChanged();
	}

	/** 显示白色背景 */
	private void showWhiteBg() {
		mSlidingmenuBg.setBackgroundResource(R.drawable.bg_home);
		// Here the title colors also come from getResources, so they sit inside the guard too,
		// unlike the fixed #CCCCCC colors of the night theme.
		if (isAdded()) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.menu_icon);
			mSlidingmenuImage.setImageBitmap(bm);
			mExamTitle.setTextColor(getResources().getColor(
					R.color.yj_black_three));
			mExamNextTitle.setTextColor(getResources().getColor(
					R.color.yj_black_two));
		}
		mErrorBtn.setImageResource(R.drawable.home_error_collect_icon);
		mReportBtn.setImageResource(R.drawable.home_report_icon);

		mContentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The sign-status request starts once the host activity is created, since its runnable
		// posts results through mActivity.runOnUiThread.
		Utils.executeTask(new GetSignTagRunnable());
	}

	public void requestAd() {
		// Entry point for the host to fetch the ad; the result arrives through mHandler as a
		// Success message.
		Utils.executeTask(new GetAdTagRunnable());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void showFirstDip(boolean isAd) {
		// The tip background depends on whether an ad is showing. The tip itself becomes visible
		// only once, because Is_Sign_synBook_First3 defaults to true and is written false right
		// after.
		if (isAd)
			mTipImFirstSign.setBackgroundResource(R.drawable.teacher_first_sign_ad_tip);
		else
			mTipImFirstSign.setBackgroundResource(R.drawable.teacher_first_sign_tip);
		if (mMySharedPreferences.getbooleanValue("Is_Sign_synBook_First3",
				true)) {
			mTipImFirstSign.setVisibility(View.VISIBLE);
			mMySharedPreferences.setbooleanValue("Is_Sign_synBook_First3", false);
		}
	}

	public void resetMode() {
	}

	/**
	 * gridview item点击事件监听
	 */
	private void onGridViewListener() {
		mGridViewMock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When ConfigExam.bIsPay is false, every grid entry only shows a toast and nothing
				// else runs.
				if (!ConfigExam.bIsPay) {
					Toast.makeText(mActivity, "请到设置中升级到新版本使用",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The cell view is cast to SlidingMenuContentView, so the adapter must create
				// cells of that type; the entry data is read from the view, not by position.
				SlidingMenuContentView slidingMenuContentView = (SlidingMenuContentView) view;
				SlidingMenuContentInfo slidingMenuContentInfo = slidingMenuContentView
						.getmMockInfo();
				int Type = slidingMenuContentInfo.getType();
				final int subjectID = slidingMenuContentInfo.getSubjectID();
				final String DisplayTitle = slidingMenuContentInfo.getName();
				// 学科发生变化，对账号信息进行重新设置
				AccountInfo accountInfo = ExamApplication.getAccountInfo();
				// The tapped subject becomes the global current subject, which the error and
				// report buttons in onClick later read from the same AccountInfo.
				accountInfo.subjectId = subjectID;
				accountInfo.displayTitle = DisplayTitle;
				ExamApplication.setAccountInfo(accountInfo);

				Bundle bundle;
				// Each known type logs an analytics event and starts its own screen with a Bundle
				// holding at least SubjectID and DisplayTitle; types 4, 5 and any other value fall
				// to default and do nothing.
				switch (Type) {
				case 0:// 真实试卷
					bundle = new Bundle();
					bundle.putInt("SubjectID", subjectID);
					bundle.putString("DisplayTitle", DisplayTitle);
					IntentUtil.startPastExamAxtivity(mActivity, bundle);
					MobclickAgent.onEvent(mActivity, "PaperRealIntelligent");
					break;
				case 1:// 系统试卷
					MobclickAgent.onEvent(mActivity, "PaperExamIntelligent");
					bundle = new Bundle();
					bundle.putInt("SubjectID", subjectID);
					// ExamType 1 with ParseMark IntelligentPaperResult, against ExamType 0 with
					// FastIntelligentPaperResult in type 3, is what separates these two uses of
					// the same paper screen.
					bundle.putInt("ExamType", 1);
					bundle.putString("ParseMark", "IntelligentPaperResult");
					bundle.putBoolean("tag", true);
					bundle.putString("DisplayTitle", DisplayTitle);
					IntentUtil.startDisplayPapersAcitvity(mActivity, bundle);
					break;
				case 2:// 专项训练
					MobclickAgent.onEvent(mActivity, "SpecialIntelligence");
					bundle = new Bundle();
					bundle.putInt("SubjectID", subjectID);
					bundle.putString("DisplayTitle", DisplayTitle);
					IntentUtil.startSpacialExamActivity(mActivity, bundle);
					break;
				case 3:// 系统模拟试卷
					MobclickAgent.onEvent(mActivity, "FastIntelligent");
					bundle = new Bundle();
					bundle.putInt("SubjectID", subjectID);
					bundle.putInt("ExamType", 0);
					bundle.putString("DisplayTitle", DisplayTitle);
					bundle.putString("ParseMark", "FastIntelligentPaperResult");
					bundle.putBoolean("tag", true);
					IntentUtil.startDisplayPapersAcitvity(mActivity, bundle);
					break;
				case 7:// 考前冲刺
					MobclickAgent.onEvent(mActivity, "V2_5_BeforeExamRush");

					// The global exam name falls back to the header subtitle when it is null,
					// empty or the literal text "null"; a name that is already set is kept.
					if (ExamApplication.currentExamName == null
							|| ExamApplication.currentExamName.equals("")
							|| ExamApplication.currentExamName.equals("null")) {
						if (null != mExamNextTitle)
							ExamApplication.currentExamName = mExamNextTitle
									.getText().toString();
					}

					bundle = new Bundle();
					bundle.putInt("SubjectID", subjectID);
					bundle.putString("DisplayTitle", DisplayTitle);
					bundle.putString("currentExamName",
							ExamApplication.currentExamName);
					IntentUtil.startExamSprintAcitvity(mActivity, bundle);
					break;
				case 8:// 易错高发
					MobclickAgent.onEvent(mActivity, "V2_5_ErrorHighFrequency");
					bundle = new Bundle();
					bundle.putInt("SubjectID", subjectID);
					bundle.putString("DisplayTitle", DisplayTitle);
					IntentUtil.startHighFrequencyActivity(mActivity, bundle);
					break;
				case 9:// 同步练习
					MobclickAgent.onEvent(mActivity, "V2_5_ErrorExercise");
					bundle = new Bundle();
					bundle.putInt("SubjectID", subjectID);
					bundle.putString("DisplayTitle", DisplayTitle);
					IntentUtil.startErrorExerciseAcitvity(mActivity, bundle);
					break;
				case 6:// 教材同步
					MobclickAgent.onEvent(mActivity, "V2_5_SyncBook");
					bundle = new Bundle();
					bundle.putInt("SubjectID", subjectID);
					bundle.putString("DisplayTitle", DisplayTitle);
					IntentUtil.startAsyncBookAcitvity(mActivity, bundle);
					break;
				default:
					break;
				}
			}

		});
	}

	/** 设置顶部考试名称 */
	public void setExamTitle(String strName) {
		// Skips the update when the fragment is detached, since getString needs an attached
		// fragment.
		if (getActivity() == null || !isAdded())
			return;
		mExamTitle.setText(getString(R.string.title_content_name));
		mExamNextTitle.setText(strName);
	}

	/** 刷新GridView显示内容 */
	public void refreshMenuContent(List<SlidingMenuContentInfo> listMockInfoList) {
		if (mActivity == null || !isAdded())
			return;
		mGridViewMock.setVisibility(View.VISIBLE);
		// With 4 or fewer entries, rows are spaced 180 apart; with more, 40. For example, 3
		// entries give 180 and 6 entries give 40.
		if (listMockInfoList.size() <= mGridViewNumberMax)
			mGridViewMock.setVerticalSpacing(mMinGridSpace);
		else
			mGridViewMock.setVerticalSpacing(mMaxGridSpace);

		mContentAdapter.setMockInfoList(listMockInfoList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_sign_in:// 签到
			MobclickAgent.onEvent(mActivity, "V2_MainActivitySignIn");
			Intent intentSignIn = new Intent(mActivity, SignInActivity.class);
			// Started from the fragment with request code 200, so the result comes back to this
			// fragment's onActivityResult.
			startActivityForResult(intentSignIn, 200);
			mActivity.overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
			break;
		case R.id.ad_title_tv:
			MobclickAgent.onEvent(mActivity, "V2_5_Ad_Open");
			// Nothing opens until GetAdTagRunnable has stored a non-empty Url.
			if (mAdUrl == null || "".equals(mAdUrl))
				return;
			AdIntentType type = new AdIntentType();
			type.adUrl = mAdUrl;
			type.displayTitle = ExamApplication.getAccountInfo().displayTitle;
			type.subjectId = ExamApplication.getAccountInfo().subjectId;
			// mIntentType, taken from the server's ADType, decides which screen
			// Utils.startActivityFromAd opens for the ad URL.
			Utils.startActivityFromAd(mActivity, mIntentType, type);
			break;
		case R.id.ad_title_delete:
			MobclickAgent.onEvent(mActivity, "V2_5_Ad_Close");
			// The banner hides at once and the host is told there is no ad; the server request
			// runs afterwards, and its outcome does not change the UI.
			mAdRel.setVisibility(View.GONE);
			mActivity.setAdv(false);
			Utils.executeTask(new DelAdTagRunnable());
			break;
		case R.id.image_slidingmenu:
			mSlidingMenu.toggle();
			break;
		case R.id.main_icon_error_bt:
			MobclickAgent.onEvent(mActivity, "ErrorPaperIntelligent");
			Bundle bundleErr = new Bundle();
			bundleErr.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
			bundleErr.putString("DisplayTitle", ExamApplication.getAccountInfo().displayTitle);
			bundleErr.putBoolean("tag", true);
			IntentUtil.startErrorActivity(mActivity, bundleErr);
			break;
		case R.id.main_icon_report_bt:
			MobclickAgent.onEvent(mActivity, "ReportCapacity");
			Bundle bundle = new Bundle();
			bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
			bundle.putString("DisplayTitle", ExamApplication.getAccountInfo().displayTitle);
			bundle.putInt("ExamType", 5);
			IntentUtil.startStandardReportAcitvity(mActivity, bundle);
			break;
		case R.id.tip_im_first_sign:
			mTipImFirstSign.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	class GetAdTagRunnable implements Runnable {
		public GetAdTagRunnable() {
		}

		public void run() {
			// The isAdded check guards the getString calls below; it is checked only once, before
			// the request starts.
			if (!isAdded())
				return;
			// The URL pattern is filled with 3, the current subjectId and the userId, so the ad
			// follows the subject last chosen in the grid.
			String url = String.format(getString(R.string.url_ad), 3, ExamApplication
			        .getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId);

			try {

				JSONObject jobj;

				Thread.sleep(100);
				Log.d("exam8", "ad_url+" + url);

				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				jobj = new JSONObject(content);

				Log.d("exam8", "ad_content+" + content);

				// new JSONObject throws on non-JSON content and getInt throws when MsgCode is
				// absent. Both land in the catch and no message is sent, so the banner keeps its
				// state. Only MsgCode 1 is acted on.
				int msgCode = jobj.getInt("MsgCode");
				if (msgCode == 1) {
					AdInfo info = new AdInfo();
					info.adId = jobj.optInt("ADId");
					info.adTitle = jobj.optString("ADTitle");
					info.isDel = jobj.optInt("IsDel");
					info.adUrl = jobj.optString("Url");
					info.adIntentType = jobj.optInt("ADType");
					// Fields are stored before the message is sent, so a banner tap after display
					// finds the URL, type and id.
					mAdId = info.adId;
					mAdUrl = info.adUrl;
					mIntentType = info.adIntentType;
					Message msg = new Message();
					msg.what = Success;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	class DelAdTagRunnable implements Runnable {
		public DelAdTagRunnable() {
		}

		public void run() {
			if (!isAdded())
				return;
			// HttpUtil.post receives a list of key/value maps, one per form field: UserId and
			// ADId.
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIdMap = new HashMap<String, String>();
			UserIdMap.put("key", "UserId");
			UserIdMap.put("value",
					ExamApplication.getAccountInfo().userId + "");
			list.add(UserIdMap);
			HashMap<String, String> adIdMap = new HashMap<String, String>();
			adIdMap.put("key", "ADId");
			adIdMap.put("value", mAdId + "");
			list.add(adIdMap);
			try {
				Log.v("strRusult", "URL = " + getString(R.string.url_ad_del)
						+ ",userId+" + ExamApplication.getAccountInfo().userId
						+ ",ADId+" + mAdId);
				String strRusult = HttpUtil.post(getString(R.string.url_ad_del),
						list);

				Log.v("strRusult", "strRusult = " + strRusult);

				JSONObject jobj = new JSONObject(strRusult);
				// The reply is only logged; the banner was already hidden by onClick whatever the
				// result.
				int msgCode = jobj.getInt("MsgCode");
				if (msgCode == 1) {
					Log.d("exam8", "广告删除成功");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	class GetSignTagRunnable implements Runnable {
		public GetSignTagRunnable() {
		}

		public void run() {
			// The guard keeps getString from running on a detached fragment.
			if (!isAdded())
				return;
			String url = String.format(getString(R.string.url_issigned),
			        ExamApplication.getAccountInfo().userId);

			try {
				HttpDownload download = new HttpDownload(url);
				JSONObject jo = new JSONObject(download.getContent());
				// getInt throws when IsSign is missing, sending control to the catch, which leaves
				// the cached value untouched.
				final int isSign = jo.getInt("IsSign");
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The cache line is built as userId;yyyyMMdd;isSign. For example, a signed
						// user 12 gives 12;<today>;1, the format signed() splits on semicolons.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						String dateString = sdf.format(new Date());
						String signInfo = ExamApplication.getAccountInfo().userId
								+ ";" + dateString + ";" + isSign;
						MySharedPreferences.getMySharedPreferences(mActivity)
								.setValue("sign", signInfo);
						try {
							signed();
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}
	}
}
