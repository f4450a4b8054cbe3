/*
 * Builds the settings screen, which offers a night or day theme switch, an unread-notification
 * badge, social sharing, an update check, cache clearing, logout, and a bulk offline download of
 * exam papers. On creation it starts one background request per subject to list that subject's
 * paper ids. Results come back as messages to a Handler on the activity's thread, and when every
 * subject has answered, the download hint and button text are refreshed. The download button then
 * fetches the papers not yet stored in the local database, counting progress through a second
 * Handler that drives DownloadDialog. Fields are shared between these steps, so the call order in
 * onCreate matters.
 */
package com.solvito.yijian.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.db.ExamORM;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.http.ThreadPoolWrap;
import com.solvito.yijian.info.PaperDownloadIdInfo;
import com.solvito.yijian.info.SlidingMenuEaxmListInfo;
import com.solvito.yijian.json.PaperIdDownloadParser;
import com.solvito.yijian.util.ActivityLogoutUtils;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.FileUtils;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.StaticMemberUtils;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;
import com.solvito.yijian.view.SwitchButton;
import com.solvito.yijian.view.UpgradeDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A single activity owns all settings rows and also acts as their click listener: onClick routes
 * on view id, so any new clickable row needs both a listener registration in initView and a case
 * there.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener

{

	private View mTitleLayout;
	private View mWindowLayout;

	private TextView mTvTitleLine;
	private CheckedTextView mCheckedLeft;
	private CheckedTextView mCheckedTitleBar;
	private Button mbtnUserCenterAccount;

	private View mCellOfflineLayout;
	private CheckedTextView mCheckedCellOffline;
	private TextView mTvpaperDownload, mTVPaperDownloadHint;

	private View mContainerThemeLayout;
	private TextView mTvUserCenterThreme;
	private SwitchButton mCheckedTextTheme;
	/**
	 * Fallback for the "NightMode" preference when it has never been written, so a first run
	 * starts in the day theme.
	 */
	private boolean isNightModeDefault = false;

	/**
	 * Unread notification count: read from the launching intent, replaced by
	 * NotificationMessageActivity's result, and handed back to the caller in onBackPressed.
	 */
	private int messageUnread = 0;

	private Button mbtnSuggestion, mbtnForum, mbtnAbout;
	private View mCellVersionLayout;
	private Button mbtnRemovecache;
	private UpgradeDialog mUpgradeDialog;

	private TextView mTvUserCurrentVersition, mCellVersion;

	private Button mbtnAppPec, mbtnAppRecommend, mbtnAppGood;
	private Button mbtnLogout;
	// 显示未读消息个数的按钮
	private TextView mBtnNotifyNumber;
	private View mNotificationLayout;

	/**
	 * Created in initView and rebuilt in resetMode, because the dialog picks its night or day
	 * layout only in its constructor.
	 */
	private DownloadDialog mDownloadDialog;
	/**
	 * Social sharing controller from the share library; dealShareData fills it with content, and
	 * onActivityResult forwards single sign-on results to it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	// 分享内容
	private String contentStr;
	private String appStr;
	private ImageView mImageView = null;

	/**
	 * The calls below run in dependency order: views must be found before initView attaches
	 * listeners, initMember must create the lists before initData clears and fills them, and
	 * checkSwitch attaches the theme listener only after findViewById has set the switch's
	 * starting state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		contentStr = getResources().getString(R.string.share_text);
		appStr = getResources().getString(R.string.app_name);
		findViewById();
		initView();
		initMember();
		initData();
		checkSwitch();
		dealMessage();
		dealShareData();
		ActivityLogoutUtils.getInstance().putActivity(this);
	}

	/**
	 * Sets the same share text on each platform's content object and adds the download link as the
	 * target; the plain share content is the text with the link appended, and the platform order
	 * fixes how the share panel lists its choices.
	 */
	private void dealShareData() {

		String contentUrl = "http://share.example/download/";
		mController.getConfig().supportQQPlatform(this, "YOUR_QQ_APP_ID", contentUrl);

		// 设置QQ分享内容
		QQShareContent contentqq = new QQShareContent();
		contentqq.setTargetUrl(contentUrl);
		contentqq.setShareContent(contentStr);
		mController.setShareMedia(contentqq);

		// 设置QQ空间分享内容
		QZoneShareContent contentQz = new QZoneShareContent();

		contentQz.setShareContent(contentStr);
		contentQz.setTargetUrl(contentUrl);
		mController.setShareMedia(contentQz);
		// 设置人人分享内容
		RenrenShareContent renrenShareContent = new RenrenShareContent();
		renrenShareContent.setShareContent(contentStr);
		// The share image is decoded from the splash drawable and titled with the app name taken
		// in onCreate, so contentStr and appStr must be loaded before this method runs.
		UMImage image = new UMImage(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.splash));
		image.setTitle(appStr);
		renrenShareContent.setShareImage(image);
		renrenShareContent.setAppWebSite(contentUrl);
		mController.setShareMedia(renrenShareContent);

		// 设置分享的内容
		mController.setShareContent(contentStr + contentUrl);

		mController
				.getConfig()
				.setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA,
						SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN,
						SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL,
						SHARE_MEDIA.GOOGLEPLUS, SHARE_MEDIA.GENERIC
				);
	}

	/**
	 * 处理消息个数
	 */
	private void dealMessage() {
		// The caller passes the unread count as the "number" extra; a missing key yields 0, which
		// hides the badge.
		messageUnread = getIntent().getExtras().getInt("number", 0);

		// Zero hides the badge; any other value shows it with the count as text, for example 3
		// shows "3".
		if (messageUnread == 0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 消息为0的话，不需要显示按钮，只有大于0才显示

					mBtnNotifyNumber.setVisibility(View.GONE);

				}
			});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mBtnNotifyNumber.setVisibility(View.VISIBLE);

					mBtnNotifyNumber.setText("" + messageUnread);
				}
			});

		}
	}

	/**
	 * Number of papers queued in the current download run; it is set in startPapersDownload and
	 * becomes the denominator in the progress text.
	 */
	private int mPaperDowanloadTotal;
	/**
	 * Count of finished tasks in the current run, successes and failures alike; it is reset to 0
	 * at each start.
	 */
	private int mPaperDownloadProgress;
	/**
	 * Starts one PaperAllFastList task per subject and resets the answer counter and the id list,
	 * so a repeat call does not add ids twice. If the subject list is null or empty,
	 * mSlidingMenuTotal stays 0, nothing is requested, and RefreshDownLoadText is never reached by
	 * this path.
	 */
	private void initData() {
		mCallBackSlidingMenu = 0;
		mPaperIdList.clear();
		List<SlidingMenuEaxmListInfo> slidingMenuEaxmListInfoList = StaticMemberUtils
				.geSlidingMenuExamList();
		if (slidingMenuEaxmListInfoList != null) {
			mSlidingMenuTotal = slidingMenuEaxmListInfoList.size();
			for (int i = 0; i < mSlidingMenuTotal; i++) {
				SlidingMenuEaxmListInfo slidingMenuEaxmListInfo = slidingMenuEaxmListInfoList
						.get(i);
				Utils.executeTask(new PaperAllFastList(slidingMenuEaxmListInfo
						.getSubjectID()));
			}
		}
	}

	/**
	 * Theme toggling: the chosen mode is saved to preferences for later launches, written to the
	 * shared ConfigExam flag that other screens and the dialogs read, and then applied to this
	 * screen by resetMode.
	 */
	private void checkSwitch() {

		mCheckedTextTheme
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						MySharedPreferences.getMySharedPreferences(
								ProfileActivity.this).setbooleanValue(
								"NightMode", isChecked);

						// resetMode reads ConfigExam.bNightMode rather than isChecked, so the flag
						// must be set before it is called.
						ConfigExam.bNightMode = isChecked;
						resetMode();

					}
				});
	}

	/**
	 * Only assigned in initPopupView; the failure branch of PaperAllFastListHandler checks it for
	 * null before dismissing it.
	 */
	private MyDialog mMyDialog;

	private void initPopupView() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_download_paperId));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityLogoutUtils.getInstance().remove(this);
	}

	/**
	 * Caches every view the screen touches and then paints them for the current theme. The theme
	 * painters dereference these fields, so this must run before any of them.
	 */
	private void findViewById() {
		mTitleLayout = findViewById(R.id.title_layout);
		mWindowLayout = findViewById(R.id.view_window);
		mTvTitleLine = (TextView) findViewById(R.id.titleline);

		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mCheckedTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mbtnUserCenterAccount = (Button) findViewById(R.id.btn_user_center_account);

		mCellOfflineLayout = findViewById(R.id.cell_offline_layout);
		mCheckedCellOffline = (CheckedTextView) findViewById(R.id.checked_cell_offline);
		mTvpaperDownload = (TextView) findViewById(R.id.tv_paper_download);
		mTVPaperDownloadHint = (TextView) findViewById(R.id.text_paper_download_hint);

		mContainerThemeLayout = findViewById(R.id.container_theme_layout);
		mTvUserCenterThreme = (TextView) findViewById(R.id.tv_user_center_threme);
		mCheckedTextTheme = (SwitchButton) findViewById(R.id.checked_text_theme);
		// The switch gets its saved state here, before checkSwitch attaches its listener, so this
		// initial setChecked does not call resetMode.
		mCheckedTextTheme.setChecked(MySharedPreferences
				.getMySharedPreferences(this).getbooleanValue("NightMode",
						isNightModeDefault));

		mbtnSuggestion = (Button) findViewById(R.id.btn_suggestion);
		mbtnForum = (Button) findViewById(R.id.btn_forum);
		mbtnAbout = (Button) findViewById(R.id.btn_about);
		mCellVersionLayout = findViewById(R.id.cell_version_layout);
		mNotificationLayout = findViewById(R.id.container_notification_layout);

		mbtnRemovecache = (Button) findViewById(R.id.btn_remove_cache);
		mTvUserCurrentVersition = (TextView) findViewById(R.id.tv_user_current_versition);
		mCellVersion = (TextView) findViewById(R.id.cell_version);
		mbtnAppPec = (Button) findViewById(R.id.btn_app_rec);
		mbtnAppRecommend = (Button) findViewById(R.id.btn_app_recommend);
		mbtnAppGood = (Button) findViewById(R.id.btn_app_good);
		mbtnLogout = (Button) findViewById(R.id.btn_logout);
		mBtnNotifyNumber = (TextView) findViewById(R.id.notify_number);
		// Picks the painter from the shared flag; settingNightBg and settingWhiteBg must style the
		// same set of views, or switching back and forth would leave some views in the other
		// theme.
		if (ConfigExam.bNightMode) {
			settingNightBg();
		} else {
			settingWhiteBg();
		}

	}

	/**
	 * Applies night colours, selectors and arrow drawables to the title bar, each row, each
	 * divider and each text, and mirrors settingWhiteBg view for view.
	 */
	private void settingNightBg() {
		mTitleLayout.setBackgroundResource(R.color.yj_titlebg_night);
		mWindowLayout.setBackgroundResource(R.color.yj_mainbg_night);
		mTvTitleLine.setBackgroundResource(R.color.yj_linebg_night);

		Drawable drawable = getResources().getDrawable(
				R.drawable.selector_bar_home_night);
		mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);

		mCheckedTitleBar.setTextColor(getResources().getColor(
				R.color.yj_black_papers_night));
		mbtnAppPec.setBackgroundResource(R.drawable.selector_yj_night_one);
		mbtnAppRecommend
				.setBackgroundResource(R.drawable.selector_yj_night_one);
		mbtnAppGood.setBackgroundResource(R.drawable.selector_yj_night_one);
		mbtnForum.setBackgroundResource(R.drawable.selector_yj_night_one);
		mbtnAbout.setBackgroundResource(R.drawable.selector_yj_night_one);
		mbtnSuggestion.setBackgroundResource(R.drawable.selector_yj_night_one);
		mbtnUserCenterAccount
				.setBackgroundResource(R.drawable.selector_yj_night_one);
		mbtnRemovecache.setBackgroundResource(R.drawable.selector_yj_night_one);
		mCellOfflineLayout
				.setBackgroundResource(R.drawable.selector_yj_night_one);
		mContainerThemeLayout
				.setBackgroundResource(R.drawable.selector_yj_night_one);
		mCellVersionLayout
				.setBackgroundResource(R.drawable.selector_yj_night_one);
		mNotificationLayout
				.setBackgroundResource(R.drawable.selector_yj_night_one);

		findViewById(R.id.line1).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line2).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line3).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line4).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line5).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line6).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line7).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line8).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line_good1).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line_good2).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line_good11).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line9).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line21).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line10).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line11).setBackgroundResource(
				R.color.yj_line_night_color);
		findViewById(R.id.line12).setBackgroundResource(
				R.color.yj_line_night_color);

		findViewById(R.id.line13).setBackgroundResource(
				R.drawable.selector_yj_night_one);
		findViewById(R.id.line14).setBackgroundResource(
				R.drawable.selector_yj_night_one);
		findViewById(R.id.line15).setBackgroundResource(
				R.drawable.selector_yj_night_one);
		findViewById(R.id.line16).setBackgroundResource(
				R.drawable.selector_yj_night_one);

		findViewById(R.id.layout_line).setBackgroundResource(
				R.color.yj_line_night_color);

		mbtnUserCenterAccount.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		((TextView) findViewById(R.id.notify_name)).setTextColor(getResources()
				.getColor(R.color.yj_black_text_night));
		mCheckedCellOffline.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		mTvUserCenterThreme.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		mbtnSuggestion.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		mbtnForum.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		mbtnAbout.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		mbtnRemovecache.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		mTvUserCurrentVersition.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		mbtnAppPec.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		mbtnAppRecommend.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		mbtnAppGood.setTextColor(getResources().getColor(
				R.color.yj_black_text_night));
		// This hint colour is given as a literal rather than a resource, unlike the other texts
		// here.
		mTVPaperDownloadHint.setTextColor(Color.parseColor("#61666b"));
		mbtnLogout.setTextColor(getResources().getColor(R.color.yj_gray_four));
		mbtnLogout.setBackgroundResource(R.drawable.selector_button_red_shape_night);
		mTvpaperDownload.setTextColor(getResources().getColor(
				R.color.yj_gray_one));

		Drawable drawable1 = getResources().getDrawable(
				R.drawable.arrow_right_night);
		mbtnUserCenterAccount.setCompoundDrawablesWithIntrinsicBounds(null,
				null, drawable1, null);
		((TextView) findViewById(R.id.notify_forward))
				.setBackgroundResource(R.drawable.arrow_right_night);
		mbtnAppPec.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable1, null);
		mbtnAppRecommend.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable1, null);
		mbtnAppGood.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable1, null);
		mbtnSuggestion.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable1, null);
		mbtnAbout.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable1, null);
		mTvpaperDownload
				.setBackgroundResource(R.drawable.selector_button_blueround_night);

	}

	/**
	 * Applies the day theme to the same views that settingNightBg styles, so the two can be
	 * switched either way.
	 */
	private void settingWhiteBg() {
		mTitleLayout.setBackgroundResource(R.color.yj_titlebg_light);
		mWindowLayout.setBackgroundResource(R.color.yj_mainbg_light);
		mTvTitleLine.setBackgroundResource(R.color.yj_linebg_light);

		Drawable drawable = getResources().getDrawable(
				R.drawable.selector_bar_home);
		mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);
		mCheckedTitleBar.setTextColor(getResources().getColor(
				R.color.yj_black_one));

		mbtnAppPec.setBackgroundResource(R.drawable.selector_yj_white_one);
		mbtnAppRecommend.setBackgroundResource(R.drawable.selector_yj_white_one);
		mbtnAppGood.setBackgroundResource(R.drawable.selector_yj_white_one);
		mbtnForum.setBackgroundResource(R.drawable.selector_yj_white_one);
		mbtnAbout.setBackgroundResource(R.drawable.selector_yj_white_one);
		mbtnSuggestion.setBackgroundResource(R.drawable.selector_yj_white_one);
		mbtnUserCenterAccount
				.setBackgroundResource(R.drawable.selector_yj_white_one);
		mbtnRemovecache.setBackgroundResource(R.drawable.selector_yj_white_one);
		mCellOfflineLayout
				.setBackgroundResource(R.drawable.selector_yj_white_one);
		mContainerThemeLayout
				.setBackgroundResource(R.drawable.selector_yj_white_one);
		mCellVersionLayout
				.setBackgroundResource(R.drawable.selector_yj_white_one);
		mNotificationLayout
				.setBackgroundResource(R.drawable.selector_yj_white_one);

		findViewById(R.id.line1).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line2).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line3).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line4).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line5).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line6).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line7).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line8).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line_good1).setBackgroundResource(
				R.color.yj_linebg_light);
		findViewById(R.id.line_good2).setBackgroundResource(
				R.color.yj_linebg_light);
		findViewById(R.id.line_good11).setBackgroundResource(
				R.color.yj_linebg_light);
		findViewById(R.id.line9).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line21)
				.setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line10).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line11).setBackgroundResource(R.color.yj_linebg_light);
		findViewById(R.id.line12).setBackgroundResource(R.color.yj_linebg_light);

		findViewById(R.id.line13).setBackgroundResource(
				R.drawable.selector_yj_white_one);
		findViewById(R.id.line14).setBackgroundResource(
				R.drawable.selector_yj_white_one);
		findViewById(R.id.line15).setBackgroundResource(
				R.drawable.selector_yj_white_one);
		findViewById(R.id.line16).setBackgroundResource(
				R.drawable.selector_yj_white_one);
		findViewById(R.id.layout_line).setBackgroundResource(
				R.color.yj_linebg_light);

		mbtnUserCenterAccount.setTextColor(getResources().getColor(
				R.color.yj_black_two));
		((TextView) findViewById(R.id.notify_name)).setTextColor(getResources()
				.getColor(R.color.yj_black_two));
		mCheckedCellOffline.setTextColor(getResources().getColor(
				R.color.yj_black_two));
		mTvUserCenterThreme.setTextColor(getResources().getColor(
				R.color.yj_black_two));
		mbtnSuggestion.setTextColor(getResources().getColor(
				R.color.yj_black_two));
		mbtnForum.setTextColor(getResources().getColor(R.color.yj_black_two));
		mbtnAbout.setTextColor(getResources().getColor(R.color.yj_black_two));
		mbtnRemovecache.setTextColor(getResources().getColor(
				R.color.yj_black_two));
		mTvUserCurrentVersition.setTextColor(getResources().getColor(
				R.color.yj_black_two));
		mbtnAppPec.setTextColor(getResources().getColor(R.color.yj_black_two));
		mbtnAppRecommend.setTextColor(getResources().getColor(
				R.color.yj_black_two));
		mbtnAppGood
				.setTextColor(getResources().getColor(R.color.yj_black_two));

		mTVPaperDownloadHint.setTextColor(getResources().getColor(
				R.color.yj_gray_one));
		mbtnLogout.setTextColor(getResources().getColor(R.color.yj_white_one));
		mTvpaperDownload.setTextColor(getResources().getColor(
				R.color.yj_white_one));
		mbtnLogout.setBackgroundResource(R.drawable.selector_button_red_shape);

		Drawable drawable1 = getResources()
				.getDrawable(R.drawable.forward);
		mbtnUserCenterAccount.setCompoundDrawablesWithIntrinsicBounds(null,
				null, drawable1, null);
		((TextView) findViewById(R.id.notify_forward))
				.setBackgroundResource(R.drawable.forward);
		mbtnAppPec.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable1, null);
		mbtnAppRecommend.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable1, null);
		mbtnAppGood.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable1, null);
		mbtnSuggestion.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable1, null);
		mbtnAbout.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable1, null);
		mTvpaperDownload
				.setBackgroundResource(R.drawable.selector_button_blueround);

	}

	private void settingBg() {

	}

	/**
	 * Builds the two dialogs, routes every clickable row to onClick, and fills in the title and
	 * the formatted app version.
	 */
	public void initView() {

		mUpgradeDialog = new UpgradeDialog(this, R.style.upgrade_dialog, true);
		mUpgradeDialog.setTextTip(getString(R.string.tip_updating));

		mDownloadDialog = new DownloadDialog(this, R.style.upgrade_dialog);

		mbtnLogout.setOnClickListener(this);
		mbtnUserCenterAccount.setOnClickListener(this);
		mCheckedLeft.setOnClickListener(this);
		mbtnSuggestion.setOnClickListener(this);
		mbtnForum.setOnClickListener(this);
		mbtnAbout.setOnClickListener(this);
		mbtnRemovecache.setOnClickListener(this);
		mbtnAppPec.setOnClickListener(this);
		mbtnAppRecommend.setOnClickListener(this);
		mbtnAppGood.setOnClickListener(this);
		mCellVersionLayout.setOnClickListener(this);
		mNotificationLayout.setOnClickListener(this);
		mTvpaperDownload.setOnClickListener(this);
		mCheckedTitleBar.setText(getResources().getString(R.string.setting));
		mTvUserCurrentVersition.setText(String.format(
				getString(R.string.user_current_versition),
				Utils.getVersionName(this)));
	}

	/**
	 * All paper ids gathered from every subject's answer; startPapersDownload compares it with the
	 * database, and RefreshDownLoadText uses its size as the total.
	 */
	private List<PaperDownloadIdInfo> mPaperIdList;
	/**
	 * Tasks of the current download run, kept so that the dialog's negative button can ask the
	 * thread pool to remove them.
	 */
	private List<PaperDownloadJson> mPaperDownloadJsonList;

	/**
	 * Must run before initData, which calls clear() on mPaperIdList.
	 */
	private void initMember() {
		mPaperIdList = new ArrayList<PaperDownloadIdInfo>();
		mPaperDownloadJsonList = new ArrayList<PaperDownloadJson>();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Re-applies the theme after the flag changes and rebuilds both dialogs so their layouts
	 * follow the new mode. A download dialog that is already open keeps its old instance and
	 * layout.
	 */
	private void resetMode() {
		MobclickAgent.onEvent(this, "ModeSwitch");
		mCheckedTextTheme.setChecked(ConfigExam.bNightMode);
		if (ConfigExam.bNightMode) {
			settingNightBg();
		} else {
			settingWhiteBg();
		}
		mUpgradeDialog = new UpgradeDialog(this, R.style.upgrade_dialog, true);
		mUpgradeDialog.setTextTip(getResources().getString(
				R.string.tip_updating));

		mDownloadDialog = new DownloadDialog(this, R.style.upgrade_dialog);
	}

	@Override
	public void onClick(View v) {
		// Most rows log an analytics event before acting; the rest only navigate.
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		case R.id.container_notification_layout:
			Intent intent = new Intent(ProfileActivity.this,
					NotificationMessageActivity.class);
			intent.putExtra("Flag", "0");
			// Launched for a result with request code NOTIFY so that onActivityResult can pick up
			// the updated unread count.
			startActivityForResult(intent, NOTIFY);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
			break;
		case R.id.btn_user_center_account:
			onClickUserCenter();
			break;
		case R.id.btn_app_good:
			MobclickAgent.onEvent(this, "SettingAppGood");
			onClickAppGood();
			break;
		case R.id.btn_suggestion:
			onClickSuggestion();
			break;
		case R.id.btn_app_recommend:
			MobclickAgent.onEvent(this, "SettingRecommendMine");
			// Opens the share panel with the content and platform order set up in dealShareData.
			mController.openShare(this, false);
			break;
		case R.id.tv_paper_download:
			MobclickAgent.onEvent(this, "SettingPaper");
			startPapersDownload();
			break;
		case R.id.btn_forum:
			MobclickAgent.onEvent(this, "SettingBBS");
			onClickForum();
			break;
		case R.id.btn_remove_cache:
			MobclickAgent.onEvent(this, "SettingCache");
			// The confirmation dialog is shown only if the database holds at least one downloaded
			// paper; with none, a toast says the cache is already cleared.
			List<PaperDownloadIdInfo> dbPaperList = ExamORM.getInstance(this)
					.queryAllPapers();
			int downloadCounted = dbPaperList.size();
			if (downloadCounted == 0) {
				Toast.makeText(this, "缓存已经被清除", Toast.LENGTH_SHORT).show();
			} else {
				mCancelDialog = new CancelDialog(ProfileActivity.this);
				mCancelDialog.show();
			}
			break;
		case R.id.cell_version_layout:
			MobclickAgent.onEvent(this, "SettingVersion");
			onClickVersion();
			break;
		case R.id.btn_app_rec:
			onClickAppRec();
			break;
		case R.id.btn_about:
			onClickAbout();
			break;
		case R.id.btn_logout:
			// Logout empties the login preference and resets AreaID to 0, starts the login screen,
			// and then finishes every activity registered with ActivityLogoutUtils, this one
			// included, since onCreate registered it.
			MySharedPreferences.getMySharedPreferences(this).setValue(
					"isLogin_2.0", "");
			MySharedPreferences.getMySharedPreferences(this).setIntValue(
					"AreaID", 0);
			IntentUtil.startLoginActivity(this);
			ActivityLogoutUtils.getInstance().finishAll();
			break;
		}
	}

	/**
	 * Opens this package's page in the app store through a market: URI.
	 */
	private void onClickAppGood() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goodIntent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK is set on the store intent so the store opens in its own task.
		goodIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(goodIntent);
	}

	@Override
	public void onBackPressed() {
		// The launching intent is reused as the result, with "number" set to the current unread
		// count, so the caller can update its own badge.
		Intent intent = getIntent();
		intent.putExtra("number", messageUnread);
		setResult(Activity.RESULT_OK, intent);

		finish();

		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result for the notification screen carries the new unread count as "number", and the
		// badge is redrawn with the same zero or non-zero rule as dealMessage.
		if (requestCode == NOTIFY) {
			messageUnread = data.getIntExtra("number", 0);

			if (messageUnread == 0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 消息为0的话，不需要显示按钮，只有大于0才显示

						mBtnNotifyNumber.setVisibility(View.GONE);

					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mBtnNotifyNumber.setVisibility(View.VISIBLE);

						mBtnNotifyNumber.setText("" + messageUnread);
					}
				});

			}
		}

		// Every result is also offered to the share library; if it registered an SSO handler for
		// this request code, that handler finishes the sign-in.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private CancelDialog mCancelDialog;

	/**
	 * Confirmation dialog for clearing the cache. It fills the screen, cannot be dismissed by
	 * touching outside, and uses the night layout when the theme flag is set at construction time.
	 */
	class CancelDialog extends Dialog implements android.view.View.OnClickListener {
		TextView tvNegative, tvPositive;
		Activity content;

		public CancelDialog(Activity context) {
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			if (ConfigExam.bNightMode) {
				setContentView(R.layout.view_cancel_dialog_night);
			} else {
				setContentView(R.layout.view_cancel_dialog);
			}
			
			((TextView) findViewById(R.id.text_title)).setText("您确定清除所有缓存数据吗？");
			setCanceledOnTouchOutside(false);
			content = context;
			findViewById();
		}
		
		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				// Both buttons dismiss through the outer mCancelDialog field, which onClick sets
				// to this instance before showing it.
				mCancelDialog.dismiss();
				break;
			case R.id.btn_positive:
				mCancelDialog.dismiss();
				// After the database cache is cleared, RefreshDownLoadText recomputes the
				// downloaded count, so the cache size drops to zero and the download button
				// becomes enabled again unless no paper ids are known.
				ExamORM.getInstance(ProfileActivity.this).clearCache();
				Toast.makeText(ProfileActivity.this, "清除缓存成功",
						Toast.LENGTH_SHORT).show();
				RefreshDownLoadText();
				break;
			}
		}
	}

	/**
	 * Progress dialog for a download run. The downloading panel shows until progress reaches the
	 * maximum, and then the done panel replaces it.
	 */
	class DownloadDialog extends Dialog implements
			android.view.View.OnClickListener {
		TextView textDownload, btnNegative, btnPositive,
				btnDownloadedOk;
		ProgressBar progressBar;
		LinearLayout linDownloading, linDownloadedOk;

		public DownloadDialog(Context context, int theme) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (ConfigExam.bNightMode) {
				setContentView(R.layout.view_downlaod_dialog_night);
			} else {
				setContentView(R.layout.view_downlaod_dialog);
			}
			setCanceledOnTouchOutside(false);
			findViewById();
		}

		private void findViewById() {
			textDownload = (TextView) findViewById(R.id.text_download);
			btnNegative = (TextView) findViewById(R.id.btn_negative);
			btnPositive = (TextView) findViewById(R.id.btn_positive);
			progressBar = (ProgressBar) findViewById(R.id.progress);
			linDownloading = (LinearLayout) findViewById(R.id.lin_downloading);
			linDownloadedOk = (LinearLayout) findViewById(R.id.lin_downloaded_ok);
			btnDownloadedOk = (TextView) findViewById(R.id.btn_downloaded_ok);
			btnNegative.setOnClickListener(this);
			btnPositive.setOnClickListener(this);
			btnDownloadedOk.setOnClickListener(this);
		}

		/**
		 * Called with the number of papers to fetch, before any progress arrives.
		 */
		public void setMaxProgress(int maxProgress) {
			progressBar.setMax(maxProgress);
		}

		/**
		 * Each update also refreshes the main screen's hint and cache size from the database. The
		 * swap to the done panel happens only when the value equals the maximum, for example 3 of
		 * 3.
		 */
		public void setCurrentProgress(int CurrentProgress) {
			progressBar.setProgress(CurrentProgress);
			RefreshDownLoadText();
			if (CurrentProgress == progressBar.getMax()) {
				linDownloading.setVisibility(View.GONE);
				linDownloadedOk.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Formats "done of total" with the text_download_progress string, for example 2 and 5.
		 */
		public void setTextDownload(int downloading, int download) {
			String textDownloadProgress = String.format(
					getString(R.string.text_download_progress), downloading,
					download);
			textDownload.setText(textDownloadProgress);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				// Cancel asks the thread pool to drop every task of this run; any task that has
				// already finished or is running still posts its message to the handler.
				for (int i = 0; i < mPaperDownloadJsonList.size(); i++) {
					ThreadPoolWrap.getThreadPool().removeTask(
							mPaperDownloadJsonList.get(i));
				}
				dismiss();
				break;
			case R.id.btn_positive:
				dismiss();
				break;
			case R.id.btn_downloaded_ok:
				dismiss();
				break;
			}
		}

	}

	/**
	 * 开始下载所有分类试卷
	 */

	protected void startPapersDownload() {

		// The dialog is shown first; with nothing to fetch, the maximum becomes 0 and a failure
		// message is posted, which only increments the counter.
		mDownloadDialog.show();
		List<PaperDownloadIdInfo> PaperIdListCach = new ArrayList<PaperDownloadIdInfo>();
		List<PaperDownloadIdInfo> DBPaperIdList = ExamORM.getInstance(this)
				.queryAllPapers();
		int i;
		for (i = 0; i < mPaperIdList.size(); i++) {
			PaperDownloadIdInfo paperDownloadIdInfo = mPaperIdList.get(i);
			// Keeps only ids missing from the database; the check uses List.contains, so a match
			// depends on how PaperDownloadIdInfo defines equals.
			if (!DBPaperIdList.contains(paperDownloadIdInfo)) {
				PaperIdListCach.add(paperDownloadIdInfo);
			}
		}
		// Example: 10 known ids with 7 already stored gives a maximum and total of 3, and the
		// counter starts at 0.
		mDownloadDialog.setMaxProgress(PaperIdListCach.size());
		mPaperDowanloadTotal = PaperIdListCach.size();
		mPaperDownloadProgress = 0;
		if (PaperIdListCach.size() == 0) {
			PaperDownloadJsonhandler.sendEmptyMessage(PaperDownloadFailed);
		} else {
			// The old task list is cleared so that cancel targets only this run.
			mPaperDownloadJsonList.clear();
			for (int j = 0; j < PaperIdListCach.size(); j++) {
				PaperDownloadIdInfo paperDownloadIdInfo = PaperIdListCach
						.get(j);
				PaperDownloadJson paperDownloadJson = new PaperDownloadJson(
						paperDownloadIdInfo.getSubjectId(),
						paperDownloadIdInfo.getPaperId());
				// Each paper is fetched on its own background task, and each task posts one
				// success or one failure message when it ends.
				Utils.executeTask(paperDownloadJson);
				mPaperDownloadJsonList.add(paperDownloadJson);
			}
		}

	}

	/**
	 * 刷新下载文本显示
	 */
	protected void RefreshDownLoadText() {

		// Recomputes the download hint, the cache-size label and the download button from the
		// database count against the number of known ids.
		mTvpaperDownload.setVisibility(View.VISIBLE);
		mTVPaperDownloadHint.setVisibility(View.VISIBLE);
		List<PaperDownloadIdInfo> dbPaperList = ExamORM.getInstance(this)
				.queryAllPapers();
		int downloadCounted = dbPaperList.size();
		int downloadTotalCount = mPaperIdList.size();
		// Sizes are estimated at 204800 bytes per paper, not measured. For example, 30 known and
		// 12 stored gives 6144000 bytes in total and 2457600 bytes downloaded; the multiplication
		// is done in long.
		long downloadSize = 200 * 1024;

		String strDownloadText = String.format(
				getString(R.string.text_paper_download_hint),
				FileUtils.getFileSize(downloadTotalCount * downloadSize),
				FileUtils.getFileSize(downloadCounted * downloadSize));
		mTVPaperDownloadHint.setText(strDownloadText);

		String strCache = String.format(getString(R.string.remove_cache),
				FileUtils.getFileSize(downloadCounted * downloadSize));
		mbtnRemovecache.setText(strCache);

		// Equality is tested first, so 0 stored of 0 known reads as complete and disables the
		// button; otherwise 0 stored offers a fresh download and anything in between offers to
		// continue.
		if (downloadCounted == downloadTotalCount) {
			mTvpaperDownload.setText(getString(R.string.download_complete));
			mTvpaperDownload.setEnabled(false);
		} else if (downloadCounted == 0) {
			mTvpaperDownload.setEnabled(true);
			mTvpaperDownload.setText(getString(R.string.download));
		} else {
			mTvpaperDownload.setEnabled(true);
			mTvpaperDownload.setText(getString(R.string.download_continue));
		}
	}

	private void onClickUserCenter() {
		IntentUtil.startAccountMessageAcivity(this);
	}

	private void onClickMessage() {
		Intent intent = new Intent(ProfileActivity.this,
				NotificationMessageActivity.class);
		intent.putExtra("Flag", "0");
		startActivityForResult(intent, NOTIFY);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	private void onClickSuggestion() {
		IntentUtil.startUserSuggestionActivity(this);
	}

	private void onClickForum() {
		Bundle bundle = new Bundle();
		bundle.putString("Type", "Forum");
		bundle.putString("Url",
				getResources().getString(R.string.url_forum));
		IntentUtil.startWebViewActivity(this, bundle);
	}

	private void onClickAbout() {
		IntentUtil.startAboutActivity(this);
	}

	private void onClickAppRec() {
		IntentUtil.startRecommendActivity(this);
	}

	/**
	 * Shows the waiting dialog and asks the update library to check now, even off Wi-Fi, with its
	 * own popup turned off; the listener then closes the dialog and shows either the update dialog
	 * or a toast.
	 */
	private void onClickVersion() {

		mUpgradeDialog.show();

		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也检查更新
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					mUpgradeDialog.dismiss();
					UmengUpdateAgent.showUpdateDialog(ProfileActivity.this,
							updateInfo);
					break;
				case 1: // has no update
					mUpgradeDialog.dismiss();
					Toast.makeText(ProfileActivity.this, "已是最新版本",
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					mUpgradeDialog.dismiss();
					Toast.makeText(ProfileActivity.this, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					mUpgradeDialog.dismiss();
					Toast.makeText(ProfileActivity.this, "已是最新版本",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

	}

	/**
	 * Background task that downloads one paper and stores its raw text in the database under the
	 * paper id. It never touches views, and reports only through PaperDownloadJsonhandler.
	 */
	class PaperDownloadJson implements Runnable {
		int subjectId;
		int paperID;

		public PaperDownloadJson(int subjectId, int paperID) {
			this.subjectId = subjectId;
			this.paperID = paperID;
		}

		@Override
		public void run() {
			// The code built from "GetArticleList" is appended to the end of the request URL.
			String Md5 = Utils.buildSecureCode("GetArticleList");
			String URL = getPaperDownloadURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(URL);
				String paperJson = downloader.getContent();
				// The insert runs on the background thread, before the success message is posted,
				// so RefreshDownLoadText on the UI side sees the new row when that message
				// arrives.
				ExamORM.getInstance(ProfileActivity.this).insertExamDownload(
						paperID, paperJson);
				PaperDownloadJsonhandler.sendEmptyMessage(PaperDownloadSucess);
			} catch (Exception e) {
				// Any exception, whether from the network or the insert, becomes one failure
				// message, so every task adds exactly one to the progress counter.
				PaperDownloadJsonhandler.sendEmptyMessage(PaperDownloadFailed);
				e.printStackTrace();
			}
		}

		/**
		 * Fills the url_past_papers pattern with subject id, the current account's user id and
		 * paper id, then appends the code.
		 */
		private String getPaperDownloadURL(String Md5) {
			String URL = String.format(
					getString(R.string.url_past_papers),
					subjectId,
					ExamApplication.getAccountInfo().userId,
					paperID) + Md5;
			return URL;
		}
	}

	/**
	 * Message codes for PaperDownloadJsonhandler; they need only differ from each other.
	 */
	private final int PaperDownloadSucess = 1638;
	private final int PaperDownloadFailed = 1911;

	/**
	 * Created with the no-argument Handler constructor while the activity is built, so its
	 * messages are handled on that thread, and the counters and dialog are touched only there.
	 */
	private Handler PaperDownloadJsonhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PaperDownloadSucess:
				// A success advances the count, the text and the bar; the done panel appears only
				// when a success brings the count to the maximum. Example with 3 papers arriving
				// as success, failure, success: the count goes 1, 2, 3, and the last success sets
				// the bar to 3 and shows the done panel.
				mPaperDownloadProgress++;
				mDownloadDialog.setTextDownload(mPaperDownloadProgress,
						mPaperDowanloadTotal);
				mDownloadDialog.setCurrentProgress(mPaperDownloadProgress);
				break;
			case PaperDownloadFailed:
				// A failure advances the count but leaves the text and the bar unchanged.
				mPaperDownloadProgress++;
				break;
			}
		}
	};

	private final int MODIFY_NICK_CODE = 1;
	private final int MODIFY_SCHOOL = 2;
	private final int MODIFY_RANGE = 3;
	private final int MODIFY_Quiz = 4;

	// 标识，统计回调的次数
	private int mCallBackSlidingMenu;
	/**
	 * Number of subject requests started by initData; each answer, success or failure, is compared
	 * with it to find the last one.
	 */
	private int mSlidingMenuTotal;

	/**
	 * Background task that asks the server for one subject's paper ids and posts the parsed list,
	 * or a failure, to PaperAllFastListHandler.
	 */
	class PaperAllFastList implements Runnable {
		int subjectId;

		public PaperAllFastList(int subjectId) {
			this.subjectId = subjectId;
		}

		public void run() {
			String Md5 = Utils.buildSecureCode("GetArticleList");
			String URL = getPaperAllFastListURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(URL);
				PaperIdDownloadParser paperIdDownloadParser = new PaperIdDownloadParser();
				// The parser returns a map, and the id list is read from its "listPaperId" entry;
				// a missing entry gives null.
				List<PaperDownloadIdInfo> list = (List<PaperDownloadIdInfo>) paperIdDownloadParser
						.parser(downloader.getContent()).get("listPaperId");

				Message msg = new Message();
				msg.obj = list;
				// A null list is reported as a failure, so a success message always carries a
				// non-null list.
				if (list == null) {
					msg.what = PaperFastFailed;
					PaperAllFastListHandler.sendMessage(msg);
				} else {
					msg.what = PaperFastSuccess;
					PaperAllFastListHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Exceptions post an empty failure message; it still counts as an answer, so the
				// refresh fires once all subjects have responded.
				PaperAllFastListHandler.sendEmptyMessage(PaperFastFailed);
				e.printStackTrace();
			}
		}

		/**
		 * Fills the url_paper_download pattern with subject id, user id and the fixed values 1 and
		 * 100, then appends the code.
		 */
		private String getPaperAllFastListURL(String Md5) {
			String URL = String.format(
					getString(R.string.url_paper_download),
					subjectId,
					ExamApplication.getAccountInfo().userId, 1,
					100);
			URL = URL + Md5;
			return URL;
		}
	}

	/**
	 * Message codes for PaperAllFastListHandler; NOTIFY below reuses the success value as its
	 * request code.
	 */
	private final int PaperFastSuccess = 273;
	private final int PaperFastFailed = 546;

	/**
	 * Collects subject answers on the activity's thread. Each answer increases
	 * mCallBackSlidingMenu by one, and when it equals mSlidingMenuTotal the download text is
	 * refreshed with whatever ids were gathered.
	 */
	private Handler PaperAllFastListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PaperFastSuccess:
				// Successful lists are appended, so the same id reported under two subjects would
				// appear twice and raise the total used by RefreshDownLoadText.
				List<PaperDownloadIdInfo> paperIdListCach = (List<PaperDownloadIdInfo>) msg.obj;
				if (paperIdListCach != null) {
					mCallBackSlidingMenu++;
					mPaperIdList.addAll(paperIdListCach);
				}
				if (mSlidingMenuTotal == mCallBackSlidingMenu) {
					RefreshDownLoadText();
				}
				break;
			case PaperFastFailed:
				mCallBackSlidingMenu++;
				// Every failure counts toward the total, so the final callback can land here
				// instead of in the success branch; then RefreshDownLoadText runs here, with the
				// papers of the subjects that answered. mMyDialog is only created in
				// initPopupView, so it is null unless that method has run.
				if (mSlidingMenuTotal == mCallBackSlidingMenu&&mMyDialog!=null) {
					mMyDialog.dismiss();
				}
				if (mSlidingMenuTotal == mCallBackSlidingMenu) {
					RefreshDownLoadText();
				}
				break;
			}
		}
	};
	/**
	 * Request code for the notification screen, checked in onActivityResult; it shares its value
	 * with PaperFastSuccess, but the two are used in different places.
	 */
	private int NOTIFY = PaperFastSuccess;

}
