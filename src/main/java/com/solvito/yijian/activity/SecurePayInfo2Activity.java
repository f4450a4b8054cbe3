/*
 * Shows the price options for a subject purchase and hands the chosen one to
 * SecurePayChoiceActivity. onCreate resolves the subject id, binds the views and starts
 * SecurePayInfoRunnable. That task downloads the price JSON, fills list through parser and posts
 * SUCCESS or FAILED to handler. On SUCCESS the handler shows the discount switch when any tier has
 * a nonzero DiscountType, then draws tier 0 with setData and the total with setMoney. currentIndex
 * picks the tier (0 or 1) and currentIndex1 picks the quantity slot. Each slot or discount tap
 * changes one of them and then calls setData before setMoney, so the slot index is clamped before
 * the price is read.
 */
package com.solvito.yijian.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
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

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurePayInfo2Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message codes sent from SecurePayInfoRunnable to handler; the same value 0x111 is also used
	 * as the request code for SecurePayChoiceActivity.
	 */
	protected static final int SUCCESS = 0x111;
	protected static final int FAILED = 0x222;

	/** 返回按钮 */
	private CheckedTextView mCheckedLeft;

	/** 标题 */
	private CheckedTextView mTitleBar;

	/** 购买按钮 */
	private Button mBtnSubmit;

	/** 价格 份数 */
	private TextView mTvSubjectMoney;

	/** 价格explain */
	private TextView mTvPayInfo;

	/**
	 * Price tiers in server order. Index 0 is priced without a tier discount, and index 1 has its
	 * Discount applied in setMoney.
	 */
	private List<Prices> list = null;
	private MyDialog mMyDialog;
	private int subjectId;
	/**
	 * Explanation text from the reply's Explan field, set by the download task before SUCCESS is
	 * sent.
	 */
	private String explan = "";
	/**
	 * Set when any parsed tier has a nonzero DiscountType; it decides whether the discount switch
	 * is shown.
	 */
	private boolean hasDiscountTier = false;

	/**
	 * Four quantity slots. The container, its name label and its discount label share an index
	 * with a tier's QuantityDetails.
	 */
	private LinearLayout ll[] = new LinearLayout[4];
	private TextView month[] = new TextView[4];
	private TextView zekou[] = new TextView[4];
	/**
	 * Selected tier in list, 0 or 1.
	 */
	private int currentIndex = 0;
	/**
	 * Selected quantity within the tier. It starts as the index of the last QuantityDetails with
	 * IsSelect 1 seen by parser in any tier, or 0 if none is flagged.
	 */
	private int currentIndex1 = 0;

	/**
	 * Created on the activity's thread, so messages from the download task are handled where views
	 * may be touched.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SUCCESS:
				mMyDialog.dismiss();
				// Any tier with a nonzero DiscountType turns the switch on. For example, types [0,
				// 1] make it visible and label it with tier 1's DiscountName.
				for(int i = 0; i < list.size(); i++){
					if(list.get(i).DiscountType != 0){
						hasDiscountTier = true;
					}
				}
				if(hasDiscountTier){
					findViewById(R.id.ll_zekou).setVisibility(View.VISIBLE);
					findViewById(R.id.tv_zekou).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_zekou_name)).setText(list.get(1).DiscountName);
				}else{
					findViewById(R.id.ll_zekou).setVisibility(View.GONE);
					findViewById(R.id.tv_zekou).setVisibility(View.GONE);
				}
				
				mTvPayInfo.setText(explan);
				// Starts on tier 0. setData must run before setMoney because it clamps
				// currentIndex1 to the tier's size.
				setData(list.get(0));
				setMoney();
				break;
			case FAILED:
				mMyDialog.dismiss();
				Toast.makeText(SecurePayInfo2Activity.this, "数据错误，请稍后再试",
						Toast.LENGTH_SHORT).show();
				// On a server or parsing failure the page closes with the slide-out animation.
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securepay_info2);
		
		// 在onCreate方法里初始化
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		msgApi.registerApp(Keys.APP_ID);

		mMyDialog = new MyDialog(this, R.style.dialog, true);
		
		// An explicit subjectId extra takes precedence over the subject in the current account.
		if(getIntent().hasExtra("subjectId")){
			subjectId = getIntent().getIntExtra("subjectId", -1);
		}else{
			subjectId = ExamApplication.getAccountInfo().subjectId;
		}

		findViewById();
		initView();
		initData();
	}

	private void initData() {
		// Fresh list for parser to append to; the dialog stays up until handler receives a result.
		list = new ArrayList<Prices>();;

		mMyDialog.setTextTip("正在获取数据");
		mMyDialog.show();

		// Cancelling the loading dialog closes the page instead of leaving it without prices.
		mMyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			}
		});

		// The task fills list and explan, then reports back through handler.
		Utils.executeTask(new SecurePayInfoRunnable());

	}

	private void findViewById() {
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mTitleBar = (CheckedTextView) findViewById(R.id.title_bar);
		mTitleBar.setText("安全支付");

		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(this);

		mTvSubjectMoney = (TextView) findViewById(R.id.tv_subjectmoney);
		mTvPayInfo = (TextView) findViewById(R.id.tv_payinfo);
		
		ll[0] = (LinearLayout) findViewById(R.id.ll_month1);
		ll[1] = (LinearLayout) findViewById(R.id.ll_month2);
		ll[2] = (LinearLayout) findViewById(R.id.ll_month3);
		ll[3] = (LinearLayout) findViewById(R.id.ll_month4);
		
		month[0] = (TextView) findViewById(R.id.tv_monthname1);
		month[1] = (TextView) findViewById(R.id.tv_monthname2);
		month[2] = (TextView) findViewById(R.id.tv_monthname3);
		month[3] = (TextView) findViewById(R.id.tv_monthname4);
		
		zekou[0] = (TextView) findViewById(R.id.tv_monthzekou1);
		zekou[1] = (TextView) findViewById(R.id.tv_monthzekou2);
		zekou[2] = (TextView) findViewById(R.id.tv_monthzekou3);
		zekou[3] = (TextView) findViewById(R.id.tv_monthzekou4);

		// Every slot routes to onClick, where the slot's id sets currentIndex1.
		for(int i = 0;i<ll.length;i++){
			ll[i].setOnClickListener(this);
		}
		
		findViewById(R.id.ll_zekou).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Flips between tier 0 and tier 1 and redraws the slots and total. The quantity
				// index is kept across the switch where the new tier has that many quantities.
				if(currentIndex == 0){
					findViewById(R.id.iv_zekou).setBackgroundResource(R.drawable.check_pre);
					currentIndex = 1;
					setData(list.get(1));
					setMoney();
				}else{
					findViewById(R.id.iv_zekou).setBackgroundResource(R.drawable.check_nor);
					currentIndex = 0;
					setData(list.get(0));
					setMoney();
				}
			}
		});

	}

	protected void setMoney() {
		if(currentIndex == 0){
		// Tier 0 uses the quantity price as it is: a Price of 30 gives 30.0.
		money = 1.0f * list.get(currentIndex).list.get(currentIndex1).Price;
		}else{
			// Tier 1 multiplies by the tier's Discount: a Price of 30 and a Discount of 0.8 give
			// 24.0.
			float quantityPrice = (list.get(currentIndex).list.get(currentIndex1).Price);
			money = quantityPrice*list.get(currentIndex).Discount;
		}
		// Rounds through a two-decimal string and back. For example, 29.997 becomes "30.00" and
		// then 30.0, and the label shows the float text "￥ 30.0".
		DecimalFormat dcmFmt=new DecimalFormat("0.00");
		money = Float.parseFloat(dcmFmt.format(money));
		mTvSubjectMoney.setText("￥ " + money);
	}

	/**
	 * Redraws the slots for one tier: names, discount labels, the selected background and the
	 * hiding of unused slots.
	 */
	public void setData(Prices price){
		List<QuantityDetails> list = price.list;
		// A tier with fewer quantities than the kept index falls back to its last quantity.
		if(currentIndex1 >= list.size()){
			currentIndex1 = list.size() - 1;
		}
		for(int i = 0; i < list.size(); i++){
			ll[i].setVisibility(View.VISIBLE);
			month[i].setText(list.get(i).QuantityName);
			// A quantity Discount of 0.8 shows as "8.0 折". A Discount within 0.00001 of 1 hides
			// the label.
			zekou[i].setText(list.get(i).Discount*10 + " 折");
			if(Math.abs(list.get(i).Discount - 1) < 0.00001){
				zekou[i].setVisibility(View.GONE);
			}else{
				zekou[i].setVisibility(View.VISIBLE);
			}
			if(i == currentIndex1){
				ll[i].setBackgroundResource(R.drawable.buy_btn_select);
			}else{
				ll[i].setBackgroundResource(R.drawable.buy_btn_nor);
			}
		}
		// Slots past the tier's quantities are hidden, so none of them can be tapped.
		for(int i = list.size(); i < ll.length; i++){
			ll[i].setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		// 给左上角图标的左边加上一个返回的图标
		mCheckedLeft.setOnClickListener(this);
	}

	/**
	 * Appends one Prices object per element of the Prices array, each with its QuantityDetails. A
	 * missing key or a wrong type throws JSONException, which the download task turns into FAILED.
	 */
	public void parser(JSONObject reply) throws JSONException {
		
		
		JSONArray jsonArray = reply.getJSONArray("Prices");
		for(int i = 0;i < jsonArray.length();i++){
			Prices price = new Prices();
			JSONObject jobj = jsonArray.getJSONObject(i);
			price.DiscountType = jobj.getInt("DiscountType");
			price.DiscountName = jobj.getString("DiscountName");
			price.Discount = (float) jobj.getDouble("Discount");
			price.Price = (float) jobj.getDouble("Price");
			price.TotalPrice = (float) jobj.getDouble("TotalPrice");
			
			JSONArray jsonArray2 = jobj.getJSONArray("QuantityDetails");
			price.list = new ArrayList<QuantityDetails>();
			for(int j = 0;j < jsonArray2.length();j++){
				QuantityDetails detail = new QuantityDetails();
				JSONObject jobj2 = jsonArray2.getJSONObject(j);
				detail.QuantityType = jobj2.getInt("QuantityType");
				detail.Quantity = jobj2.getInt("Quantity");
				detail.QuantityName = jobj2.getString("QuantityName");
				detail.IsSelect = jobj2.getInt("IsSelect");
				// The last detail flagged IsSelect 1, in any tier, becomes the starting quantity
				// index.
				if(detail.IsSelect == 1){currentIndex1 = j;}
				detail.Discount = (float) jobj2.getDouble("Discount");
				detail.Price = (float) jobj2.getDouble("Price");
				detail.TotalPrice = (float) jobj2.getDouble("TotalPrice");
				
				price.list.add(detail);
			}
			
			list.add(price);
		}
		
	}
	/**
	 * Current total after setMoney's rounding; it is sent to the next screen as text.
	 */
	private float money = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		case R.id.btn_submit:
			MobclickAgent.onEvent(this, "V2_5_BuyConfirm");
			Intent intent = new Intent(this,
					SecurePayChoiceActivity.class);
			// A "high" type extra on this page is forwarded unchanged to the next screen.
			if (getIntent().hasExtra("type")
					&& "high".equals(getIntent().getStringExtra("type"))) {
				intent.putExtra("type", "high");
			}
			// The next screen receives the rounded total as a string such as "24.0", plus the
			// selected tier's DiscountType and the selected quantity's QuantityType.
			intent.putExtra("money", money+"");
			intent.putExtra("DiscountType", list.get(currentIndex).DiscountType);
			intent.putExtra("QuantityType", list.get(currentIndex).list.get(currentIndex1).QuantityType);
			intent.putExtra("ExamSiteId", getIntent().getIntExtra("ExamSiteId", -1));
			// Request code 0x111 is the one onActivityResult checks.
			startActivityForResult(intent, 0x111);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
			break;
			
		case R.id.ll_month1:
			// Slot taps change only the quantity. setData redraws the highlight and setMoney
			// recomputes the total.
			currentIndex1 = 0;
			setData(list.get(currentIndex));
			setMoney();
			break;
		case R.id.ll_month2:
			currentIndex1 = 1;
			setData(list.get(currentIndex));
			setMoney();
			break;
		case R.id.ll_month3:
			currentIndex1 = 2;
			setData(list.get(currentIndex));
			setMoney();
			break;
		case R.id.ll_month4:
			currentIndex1 = 3;
			setData(list.get(currentIndex));
			setMoney();
			break;
		default:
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
				JSONObject jobj = new JSONObject(content);
				// A MsgCode other than 1 is treated as a failure, and Prices is not read.
				if(jobj.getInt("MsgCode") != 1){
					handler.sendEmptyMessage(FAILED);
				}else{
					parser(jobj);
					// explan is set before SUCCESS is posted, so the handler reads the new text.
					explan = jobj.getString("Explan");
					
					handler.sendEmptyMessage(SUCCESS);
				}
				
			} catch (Exception e) {
				// Network, parse and missing-key errors all end in FAILED, which closes the page.
				e.printStackTrace();
				handler.sendEmptyMessage(FAILED);
			}
		}

		/**
		 * 获取安全支付相关信息信息的URL
		 * 
		 */
		private String getSecurePayInfoURL() {
			String url;
			// The "high" type selects url_securepay_info3; otherwise url_securepay_info2 is used.
			// Both get userId, subjectId and the ExamSiteId extra as a string, which is "-1" when
			// the extra is absent.
			if (getIntent().hasExtra("type")
					&& "high".equals(getIntent().getStringExtra("type"))) {
				url = String.format(
						SecurePayInfo2Activity.this.getString(R.string.url_securepay_info3),
						ExamApplication.getAccountInfo().userId, subjectId,
						getIntent().getIntExtra("ExamSiteId", -1) + "");
			} else {
				url = String.format(
						SecurePayInfo2Activity.this.getString(R.string.url_securepay_info2),
						ExamApplication.getAccountInfo().userId, subjectId,
						getIntent().getIntExtra("ExamSiteId", -1) + "");
			}
			return url;
		}
	}

	/**
	 * One price tier as parsed from the reply. Of its fields, this class reads only DiscountType,
	 * DiscountName, Discount and list.
	 */
	public class Prices implements Serializable{
		public int DiscountType;
		public String DiscountName;
		public float Discount;
		public float Price;
		public float TotalPrice;
		public List<QuantityDetails> list;
	}
	/**
	 * One purchasable quantity in a tier. Price is the amount setMoney starts from, and Discount
	 * drives the label in setData.
	 */
	public class QuantityDetails implements Serializable{
		public int QuantityType;
		public int Quantity;
		public String QuantityName;
		public int IsSelect;
		public float Discount;
		public float Price;
		public float TotalPrice;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0x111) {
			// -1 is RESULT_OK. The original intent is returned with "all" set to true when tier 0
			// was selected, and the page closes.
			if (resultCode == -1) {
				Intent intent = getIntent();
				intent.putExtra("all", currentIndex == 0);
				setResult(-1, intent);
				finish();
			}
		}
	}
}
