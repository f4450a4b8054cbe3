/*
 * Confirms a finished payment: onCreate logs two analytics events, shows a success toast and fills
 * the order details from the intent. The int type extra picks the layout. A value of 2 shows
 * purchase time, order name and duration; 1 hides the time row and shows a fixed validity text.
 * Any other value leaves the layout defaults in place.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.yijian.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class SecurePayResultActivity extends BaseActivity implements
		View.OnClickListener {

	/** 返回按钮 */
	private CheckedTextView mCheckedLeft;

	/** 标题 */
	private CheckedTextView mTitleBar;

	/**时间*/
	private TextView mTvTime;
	
	/**售卖科目*/
	private TextView mTvOrderName;
	
	/**有效时长*/
	private TextView mTvDuration;
	
	/**下一步按钮*/
	private Button mBtnSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securepay_result);
		
		// 在onCreate方法里初始化
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		// Registers the app id with the WeChat SDK when the page opens.
		msgApi.registerApp(Keys.APP_ID);

		findViewById();
		initView();
		MobclickAgent.onEvent(this, "V2_5_BuySuccess");
		MobclickAgent.onEvent(this, "V2_5_BuySuccess_BAO");
		
		Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
	}

	private void findViewById() {
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);

		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvOrderName = (TextView) findViewById(R.id.tv_ordername);
		mTvDuration = (TextView) findViewById(R.id.tv_duration);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);

		if(getIntent().getIntExtra("type", -1) == 2){
			// Html.fromHtml renders the time extra in grey after the label.
			mTvTime.setText(Html.fromHtml("购买时长  :    <font color='#666666'>"+ getIntent().getStringExtra("time") + "</font>"));
			mTvOrderName.setText(getIntent().getStringExtra("ordername"));
			mTvDuration.setText(getIntent().getStringExtra("duration"));
		}else if(getIntent().getIntExtra("type", -1) == 1){
			mTvTime.setVisibility(View.GONE);
			mTvOrderName.setText(getIntent().getStringExtra("ordername"));
			// Type 1 has no time row; the validity is always this fixed text.
			mTvDuration.setText("本科目官方考试前10分钟");
		}
		
		
		// Next closes the page with the same slide-out animation the payment screens use when they
		// close.
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			}
		});

		mTitleBar.setText("安全支付");

	}

	private void initView() {
		// 给左上角图标的左边加上一个返回的图标
		mCheckedLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			// The back icon uses the inherited onBackTopPressed handler.
			onBackTopPressed();
			break;
		}
	}

}
