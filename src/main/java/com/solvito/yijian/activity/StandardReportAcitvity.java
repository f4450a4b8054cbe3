/*
 * Shows the user's standard exam report as summary counts, ranks and averages in text views, with
 * a tree list of categories below, and lets the user share a screenshot of it. On create, a cached
 * JSON string keyed by user id and account subject id is read from shared preferences. If the
 * cache has a value, it is parsed and shown at once while a small loading animation runs; if not,
 * a blocking dialog is shown instead. In both cases a StandardReportRunnable fetches the report on
 * a worker thread, saves the raw response under the same key and posts Success or Failed to the
 * handler, which either rebuilds the list or only hides the progress indicators.
 */
package com.solvito.yijian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.adapter.ReportTreeViewAdapter;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.info.StandardReportInfo;
import com.solvito.yijian.info.TreeElementInfo;
import com.solvito.yijian.json.StandardReportParser;
import com.solvito.yijian.util.ConfigExam;
import com.solvito.yijian.util.MySharedPreferences;
import com.solvito.yijian.util.ScreenShot;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;
import com.solvito.yijian.view.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标准报告
 */
public class StandardReportAcitvity extends BaseActivity implements View.OnClickListener{
	private CheckedTextView mTitleBar;
	private CheckedTextView mCheckedLeft;
	private CheckedTextView mCheckedShare;
	private TextView mTvPapersQuantity;
	private TextView mTvPapersRight;
	private TextView mTvRanking;
	private TextView mTvRightRanking;
	private TextView mTvAnsweredQuantity;
	private TextView mTvAnswerRight;
	private TextView mTvReportAccuracy;
	private MyListView mMyListView;
    // 无数据显示
    private LinearLayout mDataEmptyLin;
    private TextView mTextEmptyTip;
	
	/**
	 * Backing list for the tree adapter. It stays null until a report has been shown, and the
	 * Failed branch uses that to decide whether to show the empty-data view.
	 */
	private List<TreeElementInfo> mList;
	
	/**
	 * Raw cached response read in initData, or the empty string when there is no cache. The
	 * runnable compares the fresh download against it so that an unchanged report is not redrawn.
	 */
	private String value = "";
    private ReportTreeViewAdapter mTreeViewAdapter;
    
    /**
     * Set either by showCache on the UI thread or by the runnable on its worker thread before it
     * posts Success, so refreshView can read it once the message arrives.
     */
    private StandardReportInfo mStandardReportInfo;
    
    private MyDialog mMyDialog; 
    private Bitmap bitmap;
    private String contentStr;
    private String appStr;
    private MySharedPreferences mMySharedPreferences;
    

	// 分享服务
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private LinearLayout mContainLin;
	private AnimationDrawable background;
	private ImageView mIvLoading;

	/**
	 * Handler message codes: a Success message carries the first-level category list in msg.obj,
	 * while a Failed message carries nothing.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int SHOT = 0x333;
		
    /**
     * The layout and the loading drawable both follow ConfigExam.bNightMode. The call order
     * matters: views must be bound before initView sets their listeners, and the dialog must exist
     * before initData may show it.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ConfigExam.bNightMode) {
			setContentView(R.layout.activity_standard_report);
		} else {
			setContentView(R.layout.activity_standard_report_night);
		}
		contentStr = getResources().getString(R.string.share_text);
    	appStr = getResources().getString(R.string.app_name);
		findviewById();
		initView();
		initPopupView();
		initData();
	}

    /**
     * Configures the QQ, QZone and Renren share content and the platform order, then opens the
     * share panel. The screenshot bitmap is used for QQ, QZone and the default media, whereas
     * Renren gets the splash drawable titled with the app name.
     */
    private void dealShareData(Bitmap bitmap) {
    	String contentUrl = "http://share.example/app/";

		// 支持qq平台, 参数为qq平台申请的appid和分享所要跳转到的网址链接
	    mController.getConfig().supportQQPlatform(this, "YOUR_QQ_APP_ID", contentUrl);

		QQShareContent contentqq = new QQShareContent();
		contentqq.setTargetUrl(contentUrl);
		contentqq.setShareImage(new UMImage(this, bitmap));
		mController.setShareMedia(contentqq);
		
	    //支持Qzone平台
	    QZoneShareContent qzone = new QZoneShareContent();
	    qzone.setShareContent(contentStr);
	    qzone.setTargetUrl(contentUrl);
		qzone.setShareImage(new UMImage(this, bitmap));
		mController.setShareMedia(qzone);
	    
	    // 人人网分享内容
	    RenrenShareContent renrenShareContent = new RenrenShareContent();
	    renrenShareContent.setShareContent(contentStr);
	    UMImage image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.splash));
	    // 设置title
	    image.setTitle(appStr);
	    renrenShareContent.setShareImage(image);
	    renrenShareContent.setAppWebSite(contentUrl);
	    mController.setShareMedia(renrenShareContent);
	    
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
		SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.GOOGLEPLUS, SHARE_MEDIA.GENERIC);
	      // 设置分享图片
	    mController.setShareMedia(new UMImage(this, bitmap));

		//显示分享面板
		mController.openShare(StandardReportAcitvity.this, false);
    }

	private void initPopupView() {
		mMyDialog = new MyDialog(this, R.style.dialog,true);
		mMyDialog.setTextTip(getString(R.string.tip_report));
	}

	private void findviewById() {
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mTvPapersQuantity = (TextView) findViewById(R.id.standard_report_papers_quantity);
		mTvPapersRight = (TextView) findViewById(R.id.standard_report_papers_right);
		mTvRanking = (TextView) findViewById(R.id.tv_standard_report_ranking);
		mTvRightRanking = (TextView) findViewById(R.id.tv_standard_report_rightranking);
		mTvAnsweredQuantity = (TextView) findViewById(R.id.tv_standard_report_answered_quantity);
		mTvAnswerRight = (TextView) findViewById(R.id.tv_standard_report_answer_right);
		mTvReportAccuracy = (TextView) findViewById(R.id.tv_standard_report_accuracy);
		mCheckedShare = (CheckedTextView) findViewById(R.id.checked_share);
		mMyListView = (MyListView) findViewById(R.id.capacity_report_exam_content_list);
		mContainLin = (LinearLayout) findViewById(R.id.contain_lin);
		
		mDataEmptyLin = (LinearLayout) findViewById(R.id.data_empty_lin);
		mTextEmptyTip = (TextView) findViewById(R.id.text_empty_tip);
		mTextEmptyTip.setText(getString(R.string.empty_text_tip));
		
		mIvLoading = (ImageView) findViewById(R.id.iv_loading);
		
		if(ConfigExam.bNightMode) {
			mIvLoading.setBackgroundResource(R.drawable.loading_night);
		} else {
			mIvLoading.setBackgroundResource(R.drawable.loading);
		}
		// The cast holds because one of the two loading frame-animation drawables was set as the
		// background just above; initData and the handler start and stop this animation.
		background = (AnimationDrawable) mIvLoading.getBackground();
	}
	
	private void initView() {
		mTitleBar.setText(getString(R.string.standard_report_title));
		mCheckedLeft.setOnClickListener(this);
		mCheckedShare.setOnClickListener(this);
	}

	private void initData() {
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        // The cache key is userId#$$#subjectId#$$#StandardReportActivity, taken from the current
        // account, and the runnable writes under the same key. The request itself uses the
        // SubjectID intent extra instead.
        value = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId
								  			  + "#$$#" + "StandardReportActivity", "");
        
        // getExtras() must be non-null; if SubjectID is missing, getInt reads it as 0.
        int SubjectId = getIntent().getExtras().getInt("SubjectID");
        int UserID = ExamApplication.getAccountInfo().userId;
		mContainLin.setVisibility(View.GONE);
        // With no cache, the dialog blocks until the first result arrives. With a cache, the
        // cached report is shown immediately and refreshed in the background; calling stop()
        // before start() restarts the frame animation from its first frame.
        if(("").equals(value)){
        	mMyDialog.show();
            Utils.executeTask(new StandardReportRunnable(SubjectId, UserID));
        } else {
        	showCache(value);
        	mIvLoading.setVisibility(View.VISIBLE);
        	background.stop();
			background.start();
			Utils.executeTask(new StandardReportRunnable(SubjectId, UserID));
        }
	}

	/**
	 * Parses the cached JSON with the same parser used for a fresh download. A null result posts
	 * Failed, which hides the loading views and, because mList is still null, shows the empty
	 * view.
	 */
	private void showCache(String value) {
		StandardReportParser standardReportParser = new StandardReportParser();
		HashMap<String, Object> hashMap = standardReportParser.parser(value);
		if(hashMap == null){
			handler.sendEmptyMessage(Failed);
		}else{
			mStandardReportInfo = (StandardReportInfo)hashMap.get("StandardReportInfo");
			List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>)hashMap.get("SpecialFirstList");
			
			mContainLin.setVisibility(View.VISIBLE);
			mList = new ArrayList<TreeElementInfo>();
			mList.addAll(SpecialFirstList);
			
			if(!ConfigExam.bNightMode) {
                mTreeViewAdapter = new ReportTreeViewAdapter(this, R.layout.report_adapter_category_item, mList, false);
			} else {
                mTreeViewAdapter = new ReportTreeViewAdapter(this, R.layout.report_adapter_category_item_night, mList, false);
			}
			
            mMyListView.setAdapter(mTreeViewAdapter);
            refreshView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
			
		case R.id.checked_share:
			MobclickAgent.onEvent(this,"ReportShare");
			onClickShare();
			break;

		default:
			break;
		}
	}

	/**
	 * Pins the two top count views to half the screen width before the capture, for example 540 px
	 * each on a 1080 px-wide screen. The container must already be laid out with a nonzero size,
	 * so sharing before any report is shown gives the "not generated" toast. The captured view is
	 * merged with the app QR code image, and a null merge result ends in a failure toast.
	 */
	private void onClickShare() {
		int width = getWidth();
		mTvPapersQuantity.setWidth(width/2);
		mTvPapersRight.setWidth(width/2);
		if(mContainLin == null){
			Toast.makeText(getApplicationContext(), "未生成报告", Toast.LENGTH_SHORT).show();
		}else {
			if(mContainLin.getWidth() > 0 && mContainLin.getHeight() > 0) {
				bitmap = ScreenShot.convertViewToBitmap(mContainLin);
				bitmap = ScreenShot.mergeThumbnailBitmap(bitmap, Utils.getQRCodeImage(this));
				if(bitmap == null) {
					Toast.makeText(getApplicationContext(), "截屏失败", Toast.LENGTH_SHORT).show();
				} else {
					dealShareData(bitmap);
				}
			} else {
				Toast.makeText(getApplicationContext(), "未生成报告", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Returns the display width in pixels, taken from DisplayMetrics.widthPixels.
	 */
	private int getWidth() {
		DisplayMetrics dm = new DisplayMetrics(); 
		//取得窗口属性 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		//窗口的宽度 
		int screenWidth = dm.widthPixels; 
		//窗口高度 
		int screenHeight = dm.heightPixels; 
		float density = dm.density;
		//计算出的窗口宽度
		int w_screen = (int)(dm.widthPixels * density + 0.5f); 
		//计算出窗口的高度 
		int h_screen = (int)(dm.heightPixels * density + 0.5f); 
		return screenWidth;
	}
	
	/**
	 * Runs on the main thread that created the activity, so every view change requested by the
	 * worker happens here.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// For a fresh report, hides both progress indicators, then replaces the list with a
			// copy of the parsed first-level categories. The adapter is rebuilt because it is
			// constructed around mList.
			case Success:
				background.stop();
				mIvLoading.setVisibility(View.GONE);
				mMyDialog.dismiss();
				mContainLin.setVisibility(View.VISIBLE);
				
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>)msg.obj;
				mList = new ArrayList<TreeElementInfo>();
				mList.addAll(SpecialFirstList);
				
				if(!ConfigExam.bNightMode) {
	                mTreeViewAdapter = new ReportTreeViewAdapter(StandardReportAcitvity.this, R.layout.report_adapter_category_item, mList, false);
				} else {
	                mTreeViewAdapter = new ReportTreeViewAdapter(StandardReportAcitvity.this, R.layout.report_adapter_category_item_night, mList, false);
				}
				
                mMyListView.setAdapter(mTreeViewAdapter);
                refreshView();
				break;
				
			// Also sent when the download equals the cache, so the cached view stays on screen.
			// The empty view appears only if nothing was ever shown.
			case Failed:
				if (mList == null)
					mDataEmptyLin.setVisibility(View.VISIBLE);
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
	 * 刷新报告数据显示
	 */
	protected void refreshView() {
		// Requires mStandardReportInfo to be set first. Ranks get the R.string.ming suffix and
		// averages the R.string.dao suffix, while the accuracy is shown as the parser's text.
		mTvPapersQuantity.setText(String.valueOf(mStandardReportInfo.getAnswerQuestions()));
		mTvPapersRight.setText(String.valueOf(mStandardReportInfo.getRightQuestions()));
		mTvRanking.setText(String.valueOf(mStandardReportInfo.getAnswerQuestionRank())+getString(R.string.ming));
		mTvRightRanking.setText(String.valueOf(mStandardReportInfo.getAnswerRightQuestionRank())+getString(R.string.ming));
		mTvAnsweredQuantity.setText(String.valueOf(mStandardReportInfo.getAvgAnswerQuestions())+getString(R.string.dao));
		mTvAnswerRight.setText(String.valueOf(mStandardReportInfo.getAvgRightrQuestions())+getString(R.string.dao));
		mTvReportAccuracy.setText(mStandardReportInfo.getRightRatio());
	}
	
	/**
	 * Fetches and parses the report off the main thread for the given subject and user, and
	 * reports back only through handler messages.
	 */
	class StandardReportRunnable implements Runnable{
		/** 科目ID */
		int SubjectId;
		/** 用户ID */
		int UserId;
		
		public StandardReportRunnable(int subjectId, int userId) {
			SubjectId = subjectId;
			UserId = userId;
		}

		@Override
		public void run() {
			// The URL is the R.string.url_report template filled with SubjectId and UserId, with
			// the secure code for the GetReport action appended at the end.
			String Md5 = Utils.buildSecureCode("GetReport");
			String url = getStandardReportURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				StandardReportParser standardReportParser = new StandardReportParser();
				HashMap<String, Object> hashMap = standardReportParser.parser(downloader.getContent());
				if(hashMap == null){
					handler.sendEmptyMessage(Failed);
				}else{
					mStandardReportInfo = (StandardReportInfo)hashMap.get("StandardReportInfo");
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>)hashMap.get("SpecialFirstList");
					long time = System.currentTimeMillis();
                    Message msg = new Message();
                    msg.what = Success;
                    // The raw response is saved before the comparison, so the next launch shows
                    // this version from cache even when nothing changes on screen now.
                    mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId
							   		  			  + "#$$#" + "StandardReportActivity", downloader.getContent());
                    // Only a response that differs from the cached string triggers a redraw. An
                    // identical response sends Failed, which just stops the loading indicators.
                    if (!value.equals(downloader.getContent())){
    					msg.obj = SpecialFirstList;
    					handler.sendMessage(msg);
                    } else {
                    	handler.sendEmptyMessage(Failed);
                    }
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}
		
	    private String getStandardReportURL(String md5) {
            String url = String.format(getString(R.string.url_report), SubjectId, UserId)
                    + md5;
            return url;
	    }
	}
}
