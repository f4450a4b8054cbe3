/*
 * Shows the about screen: contact texts rendered from HTML string resources, a QQ group number,
 * links that open the web page and weibo in a browser, and a share panel. onCreate picks the night
 * or day layout, binds views, fills them, loads the share texts and then configures sharing.
 * initData must run before dealShareData, because dealShareData reads the contentStr and appStr
 * that initData sets. The saved QQ group number is shown at once, then refreshed by a request
 * whose result reaches the UI through mHandler, where it is saved and displayed.
 */
package com.solvito.yijian.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.IntentUtil;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private CheckedTextView mCheckedLeft;
	private CheckedTextView mTitleBar;
	private TextView mTextQQ;

	/**
	 * Umeng social controller used both to open the share panel and to route SSO results in
	 * onActivityResult.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ConfigExam.bNightMode) {
			setContentView(R.layout.activity_about_night);
		} else {
			setContentView(R.layout.activity_about);
		}
		findViewById();
		initView();
		initData();
		dealShareData();
	}

	private String contentStr;
	private String appStr;

	private void dealShareData() {
		String contentUrl = "http://tiku.sample-exam.example/app/";
		// 设置QQ分享内容
		mController.getConfig().supportQQPlatform(this, "YOUR_QQ_APP_ID", contentUrl);
		QQShareContent contentqq = new QQShareContent();
		contentqq.setTargetUrl(contentUrl);
		contentqq.setShareContent(contentStr);
		mController.setShareMedia(contentqq);
		// 设置QQ空间分享内容
		QZoneShareContent contentQz = new QZoneShareContent();
		contentQz.setShareContent(contentStr);
		contentQz.setTargetUrl(contentUrl);
		mController.setShareMedia(contentQz);
		// 设置人人网分享内容
		RenrenShareContent renrenShareContent = new RenrenShareContent();
		renrenShareContent.setShareContent(contentStr);
		UMImage image = new UMImage(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.splash));
		image.setTitle(appStr);
		renrenShareContent.setShareImage(image);
		renrenShareContent.setAppWebSite(contentUrl);
		mController.setShareMedia(renrenShareContent);
		// Default text for platforms without their own content: the share text followed by the
		// URL.
		mController.setShareContent(contentStr + contentUrl);
		// Fixes the order in which platforms appear in the share panel.
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.GOOGLEPLUS,
				SHARE_MEDIA.GENERIC);

	}

	private void findViewById() {
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mTextQQ = (TextView) findViewById(R.id.text_QQ);
	}

	private void initView() {
		mCheckedLeft.setOnClickListener(this);

		mTitleBar.setText(getText(R.string.user_about));
		((TextView) findViewById(R.id.text_phone_number)).setText(Html
				.fromHtml(getResources().getString(R.string.about_tel)));
		((TextView) findViewById(R.id.text_netpage)).setText(Html
				.fromHtml(getResources().getString(R.string.about_netpage)));
		((TextView) findViewById(R.id.text_weibo)).setText(Html
				.fromHtml(getResources().getString(R.string.about_weibo)));

		String strQQGroup = MySharedPreferences.getMySharedPreferences(this)
				.getValue("QQ_Group", "");
		// An empty value means no group number has been saved yet, so the layout's own text stays
		// until a request succeeds.
		if (!strQQGroup.equals("")) {
			mTextQQ.setText("QQ交流群：" + strQQGroup);
		}

	}

	private void initData() {
		contentStr = getResources().getString(R.string.share_text);
		appStr = getResources().getString(R.string.app_name);
		// Hands the request to Utils.executeTask; a successful result comes back through mHandler.
		Utils.executeTask(new QQGroupRunnable());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		default:
			break;
		}
	}

	class QQGroupRunnable implements Runnable {

		@Override
		public void run() {
			// The secure code is built from "GetArticleList" and appended to the contact URL by
			// getQQURL.
			String Md5 = Utils.buildSecureCode("GetArticleList");
			String url = getQQURL(Md5);
			HttpDownload download;
			try {
				download = new HttpDownload(url);
				// {"GetFeedBackContactResult": {"S":"1","QQ":"10000"}}
				JSONObject jsonObject = new JSONObject(download.getContent())
						.getJSONObject("GetFeedBackContactResult");
				// Only "S" equal to "1" counts as success; any other value, malformed JSON or a
				// network error sends no message and leaves the text unchanged.
				if (jsonObject.optString("S").equals("1")) {
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = jsonObject.optString("QQ");
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private String getQQURL(String md5) {
			// Fills the format argument of url_feed_backcontact with 3 and then appends the secure
			// code.
			String url = String.format(getString(R.string.url_feed_backcontact),
					3) + md5;
			return url;
		}

	}

	/**
	 * Message code for a fetched QQ group number; 273 is compared only within this class.
	 */
	private final int Sucess = 273;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				// The number is saved before it is displayed, so initView shows it immediately on
				// the next visit.
				String strQQ = msg.obj.toString();
				MySharedPreferences.getMySharedPreferences(AboutActivity.this)
						.setValue("QQ_Group", strQQ);
				mTextQQ.setText("QQ交流群：" + strQQ);
				break;

			default:
				break;
			}
		}
	};

	public void openNetPage(View view) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://tiku.sample-exam.example");
		intent.setData(content_url);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public void openWeibo(View view) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://weibo.com/sample-account");
		intent.setData(content_url);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	public void yingyong(View view) {
		IntentUtil.startRecommendActivity(this);
	}

	public void tuijian(View view) {
		// Relies on dealShareData having set the share content during onCreate.
		mController.openShare(this, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		/** 交给SSO授权回调处理 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}

}
