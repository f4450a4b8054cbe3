/*
 * Shows a single fixed-price item taken from the launching intent and loads an explanation text
 * for it from the server. initData writes the item name and the Price extra, then starts
 * SecurePayInfoRunnable. That task downloads a JSON reply and uses runOnUiThread either to fill
 * mTvPayInfo or to close the page with a toast. Submit forwards the intent's paper details to
 * SecurePayChoice2Activity, and a RESULT_OK from that screen is passed back to this page's caller.
 */
package com.solvito.yijian.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.http.HttpDownload;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurePayInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/** 返回按钮 */
	private CheckedTextView mCheckedLeft;

	/** 标题 */
	private CheckedTextView mTitleBar;

	/** 购买按钮 */
	private Button mBtnSubmit;

	/** 价格 份数 */
	private TextView mTvSubjectMoney;
	
	/** 科目名称 */
	private TextView mTvSubjectName;
	
	/** 价格explain */
	private TextView mTvPayInfo;
	
	private MyDialog mMyDialog;
	private String resultInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securepay_info);

		mMyDialog = new MyDialog(this, R.style.dialog, true);
		// 在onCreate方法里初始化
		IWXAPI msgApi  = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		msgApi.registerApp(Keys.APP_ID);

		findViewById();
		initView();
		initData();
	}

	private void initData() {
		mTvSubjectName.setText("购买服务: \n\n" + getString(R.string.app_paper) + 
				"  " + ExamApplication.currentExamName + "  阅后即焚");
		// The price comes only from the Price extra, shown as "￥ 0.0" when the extra is absent;
		// the server reply does not change it.
		mTvSubjectMoney.setText("￥ " + getIntent().getDoubleExtra("Price", 0));
		
		// Cancelling the dialog closes the page with the slide-out animation.
		mMyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			}
		});
		
		Utils.executeTask(new SecurePayInfoRunnable());
	}

	private void findViewById() {
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mTitleBar.setText("安全支付");
		
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(this);
		
		mTvSubjectName = (TextView) findViewById(R.id.tv_subjectname);
		mTvSubjectMoney = (TextView) findViewById(R.id.tv_subjectmoney);

		mTvPayInfo = (TextView) findViewById(R.id.tv_payinfo);

	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x111 is the request code used when starting SecurePayChoice2Activity. On RESULT_OK (-1)
		// this page returns the intent it was started with and closes.
		if(requestCode == 0x111){
			if(resultCode == -1){
				Intent intent = getIntent();
				setResult(-1,intent);
				finish();
			}
		}
	}

	private void initView() {
		// 给左上角图标的左边加上一个返回的图标
		mCheckedLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		case R.id.btn_submit:
			MobclickAgent.onEvent(this, "V2_5_BuyConfirm");
			Intent intent = new Intent(SecurePayInfoActivity.this, SecurePayChoice2Activity.class);
			// Paper id, duration, price and exam name are copied from this page's intent. The
			// defaults -1 and 0 apply when those extras are absent.
			intent.putExtra("PaperId", getIntent().getIntExtra("PaperId", -1));
			intent.putExtra("duration", getIntent().getStringExtra("duration"));
			intent.putExtra("Price", getIntent().getDoubleExtra("Price", 0));
			intent.putExtra("currentExamName", getIntent().getStringExtra("currentExamName"));
			startActivityForResult(intent, 0x111);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
			break;
		}
	}

	class SecurePayInfoRunnable implements Runnable {

		@Override
		public void run() {
			String url = getSecurePayInfoURL();

			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();

				// 解析数据
				final JSONObject jobj = new JSONObject(content);
				// A MsgCode other than 1 closes the page with an error toast. Views are touched
				// only inside runOnUiThread.
				if(jobj.getInt("MsgCode") != 1){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mMyDialog.dismiss();
							Toast.makeText(SecurePayInfoActivity.this, "数据错误，请稍后再试", Toast.LENGTH_SHORT).show();
			    			finish();
			   				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
				try {
					// A missing Explan key is caught below and only printed. The dialog is already
					// dismissed by then, and the explanation view keeps its current text.
					mMyDialog.dismiss();
					String explain = jobj.getString("Explan");
					mTvPayInfo.setText(explain);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					});
				}
				
			} catch (Exception e) {
				// Download or parse failures close the page with a network-error toast.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mMyDialog.dismiss();
						Toast.makeText(SecurePayInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		    			finish();
		   				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
					}
				});
			}
		}

		/**
		 * 获取安全支付相关信息信息的URL
		 * 
		 */
		private String getSecurePayInfoURL() {
			// The URL is filled with the account's userId and subjectId and the PaperId extra,
			// which is -1 when absent.
			String url = String.format(SecurePayInfoActivity.this
					.getString(R.string.url_securepay_info),
					ExamApplication.getAccountInfo().userId, 
					ExamApplication.getAccountInfo().subjectId, 
					getIntent().getIntExtra("PaperId", -1));
			return url;
		}
	}

}
