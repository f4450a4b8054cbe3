/*
 * Lets the user pay for a paper through Alipay or WeChat Pay. On start it posts the user, subject
 * and paper ids to the order-info URL and keeps the raw JSON reply in post. The Alipay and WeChat
 * paths both read that reply later. Alipay signs an order string and hands it to the Alipay SDK on
 * a worker thread, and mHandler handles the result on the UI thread. WeChat instead chains
 * GetAccessTokenTask, then GetPrepayIdTask and genProductArgs, then UiUtil.sendPayReq. The shared
 * Keys static fields are overwritten from the reply before each SDK call.
 */
package com.solvito.yijian.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.solvito.alipay.Keys;
import com.solvito.alipay.Result;
import com.solvito.alipay.Rsa;
import com.solvito.yijian.ExamApplication;
import com.solvito.yijian.R;
import com.solvito.yijian.util.HttpUtil;
import com.solvito.yijian.util.UiUtil;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;
import com.solvito.yijian.wxapi.WeiXinUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SecurePayChoice2Activity extends BaseActivity implements View.OnClickListener{
	private LinearLayout llZhifubao;
	private Button mBtnPaySubmit;
	private CheckedTextView mCheckedLeft;
	private CheckedTextView mTitleBar;
	private TextView mTvSubjectMoney;
	private LinearLayout llWeixin;
	private MyDialog mMyDialog;
	/**
	 * Alipay result string with braces removed and the memo/result separator turned into "&". It
	 * is written on the worker thread in payZhifubao.
	 */
	private String resultInfo = "";
	/**
	 * Starts at 0, so Alipay is the default choice until the user taps the WeChat row and it
	 * passes both checks in onClick.
	 */
	private int currentPayIndex = 0;//0,支付宝，1，微信
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private static final int SUCCESS_ORDER = 3;
	/**
	 * Cleared on the UI thread when the order reply carries no usable WxPartnerId. onClick reads
	 * it to refuse the WeChat choice.
	 */
	private boolean supportWeiXin = true;
	/**
	 * Price from the "Price" intent extra, in yuan. It is shown on screen, sent as Alipay
	 * total_fee, and turned into fen for WeChat.
	 */
	private float money;
	protected String outNo;
	protected String ordername;
	/**
	 * Raw JSON from the order-info request. It stays null until the background call in execute
	 * returns, and both pay methods parse it again.
	 */
	protected String post;
	/**
	 * Set by payWeixin and read by genProductArgs when it builds the WeChat notify_url.
	 */
	protected String notifyurl;
	 private static final String TAG = "PAY_Choice";
	 private IWXAPI api;
	 /**
	  * Set each time genProductArgs runs, together with timeStamp and packageValue, so the signed
	  * values stay on the activity.
	  */
	 private String nonceStr;
	 private long timeStamp;
	 private String packageValue;
	
	class ViewHolder{
		TextView TvTitle;
		TextView TextDifficulty;
		ImageView IvGo;
		CheckedTextView CheckedTextDone;
		Button  IvBuy;
	}
	/**
	 * Builds the dialog and the WeChat API object and registers the app id. It stores itself in
	 * ExamApplication.payChoiceActivity, then binds the views before execute. api must exist
	 * before initView, because initView queries the WeChat support level.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securepay_choice);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		ExamApplication.payChoiceActivity = this;
		findViewById();
		initView();
		execute();
	}

	/**
	 * Shows a blocking dialog while the order info is fetched off the UI thread. Every outcome
	 * dismisses the dialog through runOnUiThread. A failed or non-1 reply also leaves the screen.
	 */
	private void execute() {
		mMyDialog.setTextTip("正在处理，请稍后");
		// Cancelling the wait dialog closes the screen, because no payment can proceed without the
		// order reply.
		mMyDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				onBackPressed();
			}
			
		});
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			public void run() {
				try {
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> userId = new  HashMap<String, String>();
					HashMap<String, String> subjectId = new  HashMap<String, String>();
					HashMap<String, String> paperId = new  HashMap<String, String>();
					HashMap<String, String> discountType = new  HashMap<String, String>();
					userId.put("key", "UserId");
					userId.put("value", ExamApplication.getAccountInfo().userId + "");
					subjectId.put("key", "SubjectId");
					subjectId.put("value", ExamApplication.getAccountInfo().subjectId + "");
					paperId.put("key", "PaperId");
					// Falls back to -1 when the caller passed no PaperId.
					paperId.put("value", getIntent().getIntExtra("PaperId",-1) + "");
					discountType.put("key", "DiscountType");
					discountType.put("value", "1");
					list.add(userId);
					list.add(subjectId);
					list.add(paperId);
					list.add(discountType);
				
					String urlPath = getOrderInfoURL();
					// Stored in the shared field so that payWeixin and payZhifubao can parse the
					// same reply later without another request.
					SecurePayChoice2Activity.this.post = HttpUtil.post(urlPath, list);
					JSONObject jobj = new JSONObject(post);
					int msgCode = jobj.getInt("MsgCode");
					if(msgCode != 1){
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(SecurePayChoice2Activity.this,"未知错误发生，请稍后重试", Toast.LENGTH_SHORT).show();
								mMyDialog.dismiss();
								onBackPressed();
							}
							
						});
					}else{
						Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
						// org.json returns the text "null" for a JSON null value, so both checks
						// are needed. In either case WeChat is disabled and its labels are greyed
						// on the UI thread.
						if(Keys.PARTNER_ID == null || Keys.PARTNER_ID.equals("null")){
							
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									supportWeiXin = false;
									TextView tv1 = (TextView)findViewById(R.id.tv_weixin_name);
									tv1.setTextColor(Color.parseColor("#c8c8c8"));
									TextView tv2 = (TextView)findViewById(R.id.tv_weixin_type);
									tv2.setTextColor(Color.parseColor("#d3d3d3"));
									
								}
							});
						}
						// Runs after the optional greying step, so the dialog closes on success
						// whether or not WeChat is available.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								mMyDialog.dismiss();
							}
						});
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(SecurePayChoice2Activity.this,"未知错误发生，请稍后重试", Toast.LENGTH_SHORT).show();
							mMyDialog.dismiss();
							onBackPressed();
						}
					});
					e.printStackTrace();
					return;
				}
			}

			private String getOrderInfoURL() {
				return getString(R.string.url_order_info);
			}

		});
	}

	/**
	 * Caches the views used later and sets the title. Must run after setContentView, or every
	 * lookup fails.
	 */
	private void findViewById() {
		llZhifubao = (LinearLayout)findViewById(R.id.ll_zhifubao);
		llWeixin = (LinearLayout)findViewById(R.id.ll_weixin);
		mBtnPaySubmit =	(Button) findViewById(R.id.pay_submit);
		mTvSubjectMoney = (TextView) findViewById(R.id.tv_money);
		mCheckedLeft = (CheckedTextView)findViewById(R.id.checked_left);
		mTitleBar = (CheckedTextView)findViewById(R.id.title_bar);
		mTitleBar.setText("安全支付");
	}


	/**
	 * Wires the click handlers and shows the price with two decimals, so 12.5 becomes "￥ 12.50".
	 * It greys the WeChat labels when the installed WeChat reports a support level below the
	 * threshold.
	 */
	private void initView() {
		mCheckedLeft.setOnClickListener(this);
		llZhifubao.setOnClickListener(this);
		mBtnPaySubmit.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		money = (float) getIntent().getDoubleExtra("Price", 0);
		DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
		String format = df.format(money);//返回的是String类型的
		mTvSubjectMoney.setText("￥ " + format);
		
		// 判断微信版本是否支持支付，不支持则置灰
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		// Only the colours change here; the actual refusal happens in onClick, which repeats the
		// same check.
		if(!isPaySupported){
			TextView tv1 = (TextView)findViewById(R.id.tv_weixin_name);
			tv1.setTextColor(Color.parseColor("#c8c8c8"));
			TextView tv2 = (TextView)findViewById(R.id.tv_weixin_type);
			tv2.setTextColor(Color.parseColor("#d3d3d3"));
		}
	}

	/**
	 * Handles back, choosing a channel, and submit. A channel row only changes the highlight and
	 * currentPayIndex; submit logs an analytics event and starts the chosen payment path.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
		case R.id.ll_zhifubao:
			llWeixin.setBackgroundResource(R.drawable.pay_nor);
			llZhifubao.setBackgroundResource(R.drawable.pay_select);
			currentPayIndex = 0;
			break;
		case R.id.ll_weixin:
			boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
			// A server-side refusal (no partner id) is checked first and gets its own message.
			// Only after that is the phone's WeChat support level checked.
			if(!supportWeiXin ){
				Toast.makeText(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT).show(); 
			}else{
				if(!isPaySupported || !supportWeiXin){
					Toast.makeText(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT).show(); 
				}else{
					llWeixin.setBackgroundResource(R.drawable.pay_select);
					llZhifubao.setBackgroundResource(R.drawable.pay_nor);
					currentPayIndex = 1;
				}
			}
			break;
		case R.id.pay_submit://提交按钮，生成订单
			MobclickAgent.onEvent(SecurePayChoice2Activity.this, "V2_5_BuyZhiFu");
			if(currentPayIndex == 0){
				MobclickAgent.onEvent(SecurePayChoice2Activity.this, "V2_5_BuyZhiFu_BAO");
				payZhifubao();
			}else{
				MobclickAgent.onEvent(SecurePayChoice2Activity.this, "V2_5_BuyZhiFu_WX");
				payWeixin();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Parses the stored order reply on a worker thread and copies the WeChat credentials into
	 * Keys. It sets outNo and notifyurl for genProductArgs, then posts SUCCESS_ORDER so mHandler
	 * starts the token/prepay task chain on the UI thread.
	 */
	protected void payWeixin() {
		mMyDialog.setTextTip("正在处理订单，请稍后");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			public void run() {
				try {
					JSONObject jobj = new JSONObject(post);
					outNo = jobj.getString("OrderNo");
					// Prefers the app-wide exam name and falls back to the intent extra when it is
					// null, empty or the text "null".
					if(ExamApplication.currentExamName == null || ExamApplication.currentExamName.equals("") || ExamApplication.currentExamName.equals("null")){
						ExamApplication.currentExamName = getIntent().getStringExtra("currentExamName");
					}
					ordername = getString(R.string.app_paper)+"    "+ExamApplication.currentExamName+"    "+"阅后即焚";
					notifyurl = jobj.getString("NotifyAsync");
					// These static Keys fields are what GetAccessTokenTask and genProductArgs
					// read, so they must be set before SUCCESS_ORDER is sent.
					Keys.APP_ID = jobj.getJSONObject("PayPartnerInfo").getString("AppId");
					Keys.APP_SECRET = jobj.getJSONObject("PayPartnerInfo").getString("AppSecret");
					Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					Keys.APP_KEY = jobj.getJSONObject("PayPartnerInfo").getString("AppKey");
					Keys.PARTNER_KEY = jobj.getJSONObject("PayPartnerInfo").getString("PartnerKey");
					
					Intent intent = new Intent(SecurePayChoice2Activity.this,SecurePayResultActivity.class);
					intent.putExtra("ordername", ordername);
					intent.putExtra("duration", getIntent().getStringExtra("duration"));
					intent.putExtra("type", 1);
					// The result screen intent is only stored in ExamApplication.intent here, not
					// started.
					ExamApplication.intent = intent;
					Message msg = new Message();
					msg.what = SUCCESS_ORDER;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(SecurePayChoice2Activity.this,"生成订单失败", Toast.LENGTH_SHORT).show();
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
					return;
				}
			}
		});
	}

	/**
	 * Builds and signs the Alipay order on a worker thread and calls the Alipay SDK there. It
	 * posts the result string to mHandler as RQF_PAY. Any exception only shows a "支付失败" toast.
	 */
	protected void payZhifubao() {
		mMyDialog.setTextTip("正在处理订单，请稍后");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			public void run() {
				try {
					JSONObject jobj = new JSONObject(post);
					// This local outNo shadows the field, so the field keeps its WeChat-path
					// value.
					String outNo = jobj.getString("OrderNo");
					Keys.DEFAULT_PARTNER = jobj.getJSONObject("PayPartnerInfo").getString("PartnerId");
					Keys.DEFAULT_SELLER = jobj.getJSONObject("PayPartnerInfo").getString("Seller");
					Keys.PRIVATE = jobj.getJSONObject("PayPartnerInfo").getString("PrivateKey");
					Keys.PUBLIC = jobj.getJSONObject("PayPartnerInfo").getString("PublicKey");
					if(ExamApplication.currentExamName == null || ExamApplication.currentExamName.equals("") || ExamApplication.currentExamName.equals("null")){
						ExamApplication.currentExamName = getIntent().getStringExtra("currentExamName");
					}
					System.out.println("name:"+getIntent().getStringExtra("currentExamName"));
					ordername = getString(R.string.app_paper)+"    "+ExamApplication.currentExamName+"    "+"阅后即焚";
					System.out.println("orderName:"+ordername);
					String notifyurl = jobj.getString("NotifyAsync");
					// money is passed as float text, so 12.5f becomes "12.5" in total_fee.
					String info = getNewOrderInfo(outNo, ordername, notifyurl, money+"");
					// The unsigned order string is signed with the private key from the reply. The
					// signature is URL-encoded because it is placed inside the order string.
					String sign = Rsa.sign(info, Keys.PRIVATE);
					sign = URLEncoder.encode(sign);
					// The result is the order fields, then &sign="...", then &sign_type="RSA",
					// which is the form passed to alipay.pay.
					info += "&sign=\"" + sign + "\"&" + getSignType();
					System.out.println("info:"+info);
					final String orderInfo = info;

					// start the pay.
					AliPay alipay = new AliPay(SecurePayChoice2Activity.this, mHandler);

					String result = alipay.pay(orderInfo);
					// Example: "resultStatus={9000};memo={};result={x}" becomes
					// "resultStatus=9000;memo=;result=x" after the braces are removed, and then
					// "resultStatus=9000&x".
					resultInfo = result.replace("{", "");
					resultInfo = resultInfo.replace("}", "");
					resultInfo = resultInfo.replace(";memo=;result=", "&");
					// The raw, unmodified result goes to the handler; resultInfo holds only the
					// reshaped copy.
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
			}
		});
	}

	/**
	 * Created on the activity's construction thread, so messages are handled on the UI thread.
	 * Worker threads use it to hand back order and payment results.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Parsed before the switch for every message; only the RQF_PAY and RQF_LOGIN branches
			// use it.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			// The WeChat order is ready; start fetching the access token, which in turn starts the
			// prepay request.
			case SUCCESS_ORDER:
				new GetAccessTokenTask().execute();
				break;
			// Falls through on purpose, so RQF_PAY and RQF_LOGIN share one result handler.
			case RQF_PAY:
				// 继续处理支付结果
			case RQF_LOGIN:
					mMyDialog.dismiss();
					Toast.makeText(SecurePayChoice2Activity.this, result.getResult(), Toast.LENGTH_SHORT).show();
					// Only the status "9000" counts as success. In that case the result screen
					// opens, RESULT_OK is returned with the original intent and this screen
					// closes. Any other status logs two failure events.
					if(result.parseResult().equals("9000")){
						Intent intent = new Intent(SecurePayChoice2Activity.this, SecurePayResultActivity.class);
						intent.putExtra("ordername", ordername);
						intent.putExtra("duration", getIntent().getStringExtra("duration"));
						intent.putExtra("type", 1);
						ExamApplication.intent = intent;
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						Intent intent1 = getIntent();
						setResult(RESULT_OK, intent1);
						finish();
					}else{
						MobclickAgent.onEvent(SecurePayChoice2Activity.this, "V2_5_BuyFAIL");
						MobclickAgent.onEvent(SecurePayChoice2Activity.this, "V2_5_BuyFAIL_BAO");
					}

				break;
			default:
				break;
			}
		};
	};
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
		
	/**
	 * Builds the JSON body for the WeChat prepay request: app id, trace id, nonce, URL-style
	 * package, timestamp and a SHA1 app signature. It returns null if any step throws.
	 */
	private String genProductArgs() {	
		
		JSONObject json = new JSONObject();
		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId(); //获取traceId
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);
			
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));
			String name = getString(R.string.app_paper)+"    "+ExamApplication.currentExamName+"    "+"阅后即焚";
			// Spaces are stripped before the 32-character cut, so more of the exam name fits in
			// the body.
			name = name.replaceAll(" ", "");
			if(name.length() > 32){
				name = name.substring(0, 32);
			}
			packageParams.add(new BasicNameValuePair("body",name)); //商品描述
			packageParams.add(new BasicNameValuePair("fee_type", "1")); //设置币种，人民币：1
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			// PayType=200 marks WeChat notifications, while the Alipay order uses PayType=100.
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl +"?PayType=200")); //支付结果通知地址
			
			packageParams.add(new BasicNameValuePair("out_trade_no", outNo)); //商户订单号
			packageParams.add(new BasicNameValuePair("partner", Keys.PARTNER_ID)); //设置商户号 
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "196.168.1.1"));
			System.out.println("price::"+money);
			
			String price ="";
			 // WeChat expects fen. Rounding absorbs float error, so 19.9f * 100 gives 1989.99… and
			 // is sent as 1990.
			 price = Math.round(money*100) +"";
			System.out.println("price:"+price);
			packageParams.add(new BasicNameValuePair("total_fee", price));  //商品总金额,以分为单位
			// The same packageValue is put in the JSON and in the signed list, so the signature
			// covers exactly what is sent.
			packageValue = UiUtil.genPackage(packageParams);
			json.put("package", packageValue);
			timeStamp = UiUtil.genTimeStamp(); //获取时间戳
			json.put("timestamp", String.valueOf(timeStamp));
			
			// The keys are added in alphabetical order: appid, appkey, noncestr, package,
			// timestamp, traceid.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
			signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageValue));
			signParams.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
			signParams.add(new BasicNameValuePair("traceid", traceId));
			
			json.put("app_signature", UiUtil.genSign(signParams));
			json.put("sign_method", "sha1");
		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}
		
		return json.toString();
	}
	
	
	
	/**
	 * Builds the unsigned Alipay order as key="value" pairs joined by &, for example
	 * partner="P"&out_trade_no="O"&subject="N"&body="N"&total_fee="12.5"&…. The fixed service,
	 * charset, payment type and a one-minute unpaid timeout come last.
	 */
	protected String getNewOrderInfo(String outNo, String orderName, String notifyurl, String price) {
		String orderInfo = "";
		// 签约合作者身份ID
		orderInfo += "partner=" + "\"" + Keys.DEFAULT_PARTNER;
		orderInfo += "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outNo;
		orderInfo += "\"";
		// 商品名称
		if ("".equals(orderName)) {
			orderName = "考试吧题库";
		}
		orderInfo += "&subject=" + "\"" + orderName;
		orderInfo += "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + orderName;
		orderInfo += "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price;
		orderInfo += "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + URLEncoder.encode(notifyurl+"?PayType=100");
		orderInfo += "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 字符集， 固定值
		orderInfo += "&_input_charset=\"UTF-8\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 卖家账号
		orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER;
		orderInfo += "\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"1m\"";
		return orderInfo;
	}
	
	/**
	 * Parsed reply of the WeChat access-token call. localRetCode stays ERR_OTHER until parseFrom
	 * or the caller sets it.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = "MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public String accessToken;
		public int expiresIn;
		public int errCode;
		public String errMsg;
		public UiUtil.LocalRetCode localRetCode = UiUtil.LocalRetCode.ERR_OTHER;

		/**
		 * Sets ERR_OK only when access_token is present. Empty input, an error reply carrying
		 * errcode/errmsg, or any JSON failure all end as ERR_JSON.
		 */
		public void parseFrom(String content) {
			if (content == null || content.length() <= 0) {
				Log.e(TAG, "parseFrom fail, content is null");
				localRetCode = UiUtil.LocalRetCode.ERR_JSON;
				return;
			}
			
			try {
				JSONObject json = new JSONObject(content);
				if (json.has("access_token")) { // success case
					accessToken = json.getString("access_token");
					expiresIn = json.getInt("expires_in");
					localRetCode = UiUtil.LocalRetCode.ERR_OK;
				} else {
					errCode = json.getInt("errcode");
					errMsg = json.getString("errmsg");
					localRetCode = UiUtil.LocalRetCode.ERR_JSON;
				}
				
			} catch (Exception e) {
				localRetCode = UiUtil.LocalRetCode.ERR_JSON;
			}
		}
	}
	
	/**
	 * First step of the WeChat chain. It fetches the access token off the UI thread, then on
	 * success starts GetPrepayIdTask. The wait dialog stays open from payWeixin through both
	 * tasks.
	 */
	private class GetAccessTokenTask extends AsyncTask<Void, Void, GetAccessTokenResult> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, accessToken received");
				
				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(result.accessToken);
				getPrepayId.execute();
			} else {
				Toast.makeText(SecurePayChoice2Activity.this, "订单处理失败", Toast.LENGTH_LONG).show();
				mMyDialog.dismiss();
			}
		}

		/**
		 * Builds the token URL from the Keys fields set in payWeixin. An empty or null HTTP body
		 * is reported as ERR_HTTP without parsing.
		 */
		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			
			GetAccessTokenResult result = new GetAccessTokenResult();
			
			String url = String.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s", Keys.APP_ID, Keys.APP_SECRET);
			Log.d(TAG, "get access token");
			
			byte[] buf = WeiXinUtil.httpGet(url);
			if (buf == null || buf.length == 0) {
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
				return result;
			}
			
			// Decoded with the platform default charset.
			String content = new String(buf);
			result.parseFrom(content);
			return result;
		}
	}

	
	/**
	 * Second step of the WeChat chain. It posts genProductArgs to the prepay endpoint with the
	 * token, then hands a good result to UiUtil.sendPayReq on the UI thread.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, UiUtil.GetPrepayIdResult> {
		
		private String accessToken;
		
		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(UiUtil.GetPrepayIdResult result) {
			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				UiUtil.sendPayReq(result, api);
			} else {
				Toast.makeText(SecurePayChoice2Activity.this, "订单处理失败", Toast.LENGTH_LONG).show();
			}
			
			// Closes the dialog opened in payWeixin, whether the prepay request succeeded or not.
			mMyDialog.dismiss();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected UiUtil.GetPrepayIdResult doInBackground(Void... params) {
			
			String url = String.format("https://api.weixin.qq.com/pay/genprepay?access_token=%s", accessToken);
			// Called on the worker thread, so the nonceStr, timeStamp and packageValue fields are
			// written there.
			String entity = genProductArgs();
			
			Log.d(TAG, "doInBackground, url = https://api.weixin.qq.com/pay/genprepay");
			Log.d(TAG, "doInBackground, entity = " + entity);

			UiUtil.GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();
			
			byte[] buf = WeiXinUtil.httpPost(url, entity);
			// As in the token task, an empty reply becomes ERR_HTTP and is not parsed.
			if (buf == null || buf.length == 0) {
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
				return result;
			}
			
			String content = new String(buf);
			Log.d(TAG, "doInBackground, content = " + content);
			result.parseFrom(content);
			return result;
		}
	}

}
