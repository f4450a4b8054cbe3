/*
 * Runs the payment screen for a service package purchase. On start it posts the user, subject,
 * site and discount choices to an order endpoint and keeps the raw JSON reply in post. It greys
 * out WeChat Pay when that reply has no WeChat partner id. The user then picks Alipay or WeChat
 * Pay and submits; both paths reparse post in a task, copy merchant settings from PayPartnerInfo
 * into the static Keys fields and report back through mHandler. Alipay signs an order string and
 * opens SecurePayResultActivity on status 9000, while WeChat chains GetAccessTokenTask and
 * GetPrepayIdTask before UiUtil.sendPayReq.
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
import com.solvito.yijian.util.UiUtil.GetPrepayIdResult;
import com.solvito.yijian.util.UiUtil.LocalRetCode;
import com.solvito.yijian.util.Utils;
import com.solvito.yijian.view.MyDialog;
import com.solvito.yijian.wxapi.WeiXinUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @description 微信支付及支付宝支付,可选其一更安全支付
 *
 */
public class SecurePayChoiceActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvSubjectMoney;
	private LinearLayout llZhifubao;
	private LinearLayout llWeixin;
	private Button mBtnPaySubmit;
	private CheckedTextView mCheckedLeft,mTitleBar;
	private MyDialog mMyDialog;
	/**
	 * Message codes handled by mHandler: RQF_PAY carries the Alipay result string, SUCCESS_ORDER
	 * starts the WeChat token request, and RQF_LOGIN shares the RQF_PAY branch.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private static final int SUCCESS_ORDER = 3;
	private String resultInfo;
	/**
	 * Order fields copied out of the order reply by whichever pay path ran last; ordername, time
	 * and duration go into the result screen's intent.
	 */
	protected String ordername;
	protected String time;
	/**
	 * Raw JSON reply of the order request sent in execute; payWeixin and payZhifubao both parse it
	 * again, so they depend on that request having finished.
	 */
	protected String post;
	protected String outNo;
	protected String notifyurl;
	protected String duration;
	private static final String TAG = "PAY_Choice";

	/**
	 * WeChat SDK handle, used for the version check in initView and onClick and for the final pay
	 * request in GetPrepayIdTask.
	 */
	private IWXAPI api;
	/**
	 * nonceStr, timeStamp and packageValue are rewritten by genProductArgs each time it builds a
	 * prepay request.
	 */
	private String nonceStr;
	private long timeStamp;
	private String packageValue;
	
	/**
	 * Cleared on the UI thread when the order reply has no usable WeChat partner id; onClick then
	 * refuses to select WeChat.
	 */
	private boolean supportWeiXin = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securepay_choice);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		
		//微信支付
		api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		// Registered with the app id held in Keys at startup, before payWeixin replaces
		// Keys.APP_ID with the value from the order reply.
		api.registerApp(Keys.APP_ID);
		
		ExamApplication.payChoiceActivity = this;//保存该Activity到全局对象中
		// Must run before initView, which attaches listeners to the view fields this call fills
		// in.
		findViewById();
		initView();
		execute();
	}

	/**
	 * Fetches the order details once per screen; every failure shows a toast and leaves the
	 * screen, because neither pay path can work without post.
	 */
	private void execute() {
		mMyDialog.setTextTip("正在处理，请稍后");
		// Cancelling the progress dialog also leaves the screen, so the user is never left on it
		// without order data.
		mMyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onBackPressed();
			}
		});
		mMyDialog.show();
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					String urlPath = null;
					// HttpUtil.post takes a list of maps, each holding one "key" and one "value"
					// entry, sent in this order: UserId, SubjectId, site or frequency id,
					// DiscountType, QuantityType.
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> userId = new HashMap<String, String>();
					HashMap<String, String> subjectId = new HashMap<String, String>();
					HashMap<String, String> examSiteId = new HashMap<String, String>();
					HashMap<String, String> discountType = new HashMap<String, String>();
					HashMap<String, String> quantityType = new HashMap<String, String>();
					userId.put("key", "UserId");
					userId.put("value", ExamApplication.getAccountInfo().userId + "");
					subjectId.put("key", "SubjectId");
					subjectId.put("value", ExamApplication.getAccountInfo().subjectId + "");
					// A "type" extra of "high" changes both the key of the third parameter and the
					// endpoint chosen in getOrderInfoURL.
					if (getIntent().hasExtra("type") && "high".equals(getIntent().getStringExtra("type"))) {// 判断购买的类型是高级服务包还是普通服务包
						examSiteId.put("key", "FrequencyId");// 参数key值与高级服务包不同
					} else {
						examSiteId.put("key", "ExamSiteId");// 参数key值与高级服务包不同
					}
					// Missing int extras are sent as the string "-1".
					examSiteId.put("value", getIntent().getIntExtra("ExamSiteId", -1) + "");
					discountType.put("key", "DiscountType");
					discountType.put("value", getIntent().getIntExtra("DiscountType", -1) + "");
					quantityType.put("key", "QuantityType");
					quantityType.put("value", getIntent().getIntExtra("QuantityType", -1) + "");
					list.add(userId);
					list.add(subjectId);
					list.add(examSiteId);
					list.add(discountType);
					list.add(quantityType);
					urlPath = getOrderInfoURL();
					post = HttpUtil.post(urlPath, list);
					JSONObject jobj = new JSONObject(post);
					// Any MsgCode other than 1 ends the screen; a reply that is not JSON or lacks
					// MsgCode throws and reaches the same toast in the catch block.
					if (jobj.getInt("MsgCode") != 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SecurePayChoiceActivity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT).show();
								mMyDialog.dismiss();
								onBackPressed();
							}
						});
						return;
					}
					// The literal string "null" counts the same as a missing partner id, which
					// greys the WeChat labels without closing the screen.
					Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					if (Keys.PARTNER_ID == null || Keys.PARTNER_ID.equals("null")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								supportWeiXin = false;
								((TextView) findViewById(R.id.tv_weixin_name)).setTextColor(Color.parseColor("#c8c8c8"));
								((TextView) findViewById(R.id.tv_weixin_type)).setTextColor(Color.parseColor("#d3d3d3"));
							}
						});
					}
					
					// Only the success path dismisses the dialog here; each failure branch
					// dismisses it itself.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMyDialog.dismiss();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SecurePayChoiceActivity.this, "未知错误发生，请稍后重试", Toast.LENGTH_SHORT).show();
							mMyDialog.dismiss();
							onBackPressed();
						}
					});
					e.printStackTrace();
				}
			}

			/**
			 * 获取订单详情的URL
			 * 
			 * @return 订单详情的URL
			 */
			private String getOrderInfoURL() {
				String urlPath;
				if (getIntent().hasExtra("type") && "high".equals(getIntent().getStringExtra("type"))) {// 判断购买的类型是高级服务包还是普通服务包
					// 高级服务包
					urlPath = getString(R.string.url_order_info3);
				} else {
					// 普通服务包
					urlPath = getString(R.string.url_order_info2);
				}
				return urlPath;
			}
		});
	}

	/**
	 * Takes no arguments, so the calls inside it go to the framework's findViewById rather than
	 * back to this method.
	 */
	private void findViewById() {
		llZhifubao = (LinearLayout) this.findViewById(R.id.ll_zhifubao);
		llWeixin = (LinearLayout) this.findViewById(R.id.ll_weixin);

		mBtnPaySubmit = (Button) this.findViewById(R.id.pay_submit);
		mTvSubjectMoney = (TextView) this.findViewById(R.id.tv_money);
		mCheckedLeft = (CheckedTextView) this.findViewById(R.id.checked_left);
		mTitleBar = (CheckedTextView) this.findViewById(R.id.title_bar);
		mTitleBar.setText("安全支付");
	}

	/**
	 * 初始化控件及微信支付是否可用的显示
	 */
	private void initView() {
		mCheckedLeft.setOnClickListener(this);
		llZhifubao.setOnClickListener(this);
		mBtnPaySubmit.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		mTvSubjectMoney.setText("￥ " + getIntent().getStringExtra("money"));
		// Only greys the WeChat labels when the installed WeChat reports a support level below
		// 0x22000001; the check repeated in onClick is what blocks selecting it.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if(!isPaySupported){
			((TextView) findViewById(R.id.tv_weixin_name)).setTextColor(Color.parseColor("#c8c8c8"));
			((TextView) findViewById(R.id.tv_weixin_type)).setTextColor(Color.parseColor("#d3d3d3"));
		}
	}

	// 支付项：0：支付宝；1：微信
	private int currentPayIndex = 0;

	/**
	 * Only pay_submit starts a payment; the two rows just swap the highlighted background and set
	 * currentPayIndex, which starts at 0 so Alipay is used if the user never picks.
	 */
	@Override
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
			// supportWeiXin is checked first, so a missing server partner id shows its own toast
			// even when WeChat is installed.
			if(!supportWeiXin){
				Toast.makeText(getApplicationContext(), "暂时不支持微信支付", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!isPaySupported){
				Toast.makeText(getApplicationContext(), "您的手机不支持微信支付,检查是否安装微信", Toast.LENGTH_SHORT).show();
				return;				
			}
			llWeixin.setBackgroundResource(R.drawable.pay_select);
			llZhifubao.setBackgroundResource(R.drawable.pay_nor);
			currentPayIndex = 1;
			break;

		case R.id.pay_submit:
			MobclickAgent.onEvent(this, "V2_5_BuyZhiFu");// 购买——去付款
			if (currentPayIndex == 0) {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_BAO");//购买——支付宝
				payZhifubao();
			} else {
				MobclickAgent.onEvent(this, "V2_5_BuyZhiFu_WX");//购买——微信
				payWeixin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @description 微信支付
	 */
	private void payWeixin() {
		// Parses post in a task, copies all five WeChat merchant values into Keys, then either
		// reports no support or hands off to mHandler with SUCCESS_ORDER.
		mMyDialog.setTextTip("正在处理订单，请稍后");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jobj = new JSONObject(post);
					outNo = jobj.getString("OrderNo");
					ordername = jobj.getString("OrderName");
					time = jobj.getString("ExpireDesc");
					duration = jobj.getString("ExpireDate");
					notifyurl = jobj.getString("NotifyAsync");
					// GetAccessTokenTask and genProductArgs read these static Keys values later,
					// so they must be set before SUCCESS_ORDER is sent.
					Keys.APP_ID = jobj.getJSONObject("PayPartnerInfo").getString("AppId");
					Keys.APP_SECRET = jobj.getJSONObject("PayPartnerInfo").getString("AppSecret");
					Keys.PARTNER_ID = jobj.getJSONObject("PayPartnerInfo").getString("WxPartnerId");
					Keys.APP_KEY = jobj.getJSONObject("PayPartnerInfo").getString("AppKey");
					Keys.PARTNER_KEY = jobj.getJSONObject("PayPartnerInfo").getString("PartnerKey");
					if (Keys.PARTNER_ID == null || Keys.PARTNER_ID.equals("null")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SecurePayChoiceActivity.this, "暂时不支持微信支付", Toast.LENGTH_SHORT).show();
								mMyDialog.dismiss();
							}
						});
					} else {
						// The result screen's intent is built here and stored in
						// ExamApplication.intent, but nothing in this class starts it on the
						// WeChat path.
						Message msg = new Message();
						Intent intent = new Intent(SecurePayChoiceActivity.this, SecurePayResultActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("ordername", ordername);
						intent.putExtra("time", time);
						intent.putExtra("duration", duration);
						ExamApplication.intent = intent;//保存Intent数据在全局对象中
						msg.what = SUCCESS_ORDER;
						// mHandler is created with the activity on the main thread, so
						// SUCCESS_ORDER is handled there and GetAccessTokenTask is started from
						// that thread.
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SecurePayChoiceActivity.this, "生成订单失败", Toast.LENGTH_SHORT).show();
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Receives results from the worker tasks on the main thread and turns them into dialog, toast
	 * and navigation changes.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			Result result = new Result((String) msg.obj);

			switch (msg.what) {

			// RQF_PAY has no break and falls into the RQF_LOGIN branch, so both codes share the
			// result handling below.
			case RQF_PAY:
				// 继续处理支付结果
			case RQF_LOGIN:
				mMyDialog.dismiss();
				Toast.makeText(SecurePayChoiceActivity.this,
						result.getResult(), Toast.LENGTH_SHORT).show();
				// Only status "9000" from parseResult counts as paid: it opens
				// SecurePayResultActivity with type 2, returns RESULT_OK and finishes; any other
				// status logs two failure events and keeps the screen open for another try.
				String resultStatus = result.parseResult();
				if (resultStatus.equals("9000")) {
					Intent intent = new Intent(SecurePayChoiceActivity.this, SecurePayResultActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("ordername", ordername);
					intent.putExtra("time", time);
					intent.putExtra("duration", duration);
					ExamApplication.intent = intent;//保存Intent数据在全局对象中
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					setResult(RESULT_OK);
					finish();
				}else{
					MobclickAgent.onEvent(SecurePayChoiceActivity.this, "V2_5_BuyFAIL");//购买失败
					MobclickAgent.onEvent(SecurePayChoiceActivity.this, "V2_5_BuyFAIL_BAO");//购买——支付宝失败
				}
				break;
			case SUCCESS_ORDER:	
				new GetAccessTokenTask().execute();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Alipay path: reads the partner, seller and key pair from post into Keys, builds and signs
	 * the order string, and runs the SDK pay call in a task so its result can be posted back as
	 * RQF_PAY.
	 */
	protected void payZhifubao() {
		mMyDialog.setTextTip("正在处理订单，请稍后");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jobj = new JSONObject(post);
					// This local outNo shadows the field, so the outNo field is set only by
					// payWeixin.
					String outNo = jobj.getString("OrderNo");
					Keys.DEFAULT_PARTNER = jobj.getJSONObject("PayPartnerInfo").getString("PartnerId");
					Keys.DEFAULT_SELLER = jobj.getJSONObject("PayPartnerInfo").getString("Seller");
					Keys.PRIVATE = jobj.getJSONObject("PayPartnerInfo").getString("PrivateKey");
					Keys.PUBLIC = jobj.getJSONObject("PayPartnerInfo").getString("PublicKey");
					ordername = jobj.getString("OrderName");
					notifyurl = jobj.getString("NotifyAsync");
					time = jobj.getString("ExpireDesc");
					duration = jobj.getString("ExpireDate");
					// The money extra is passed on as given, while the WeChat path converts it to
					// fen.
					String orderInfo = getNewOrderInfo(outNo, ordername, notifyurl, getIntent().getStringExtra("money"));
					// The RSA signature covers the whole unsigned order string; it is URL-encoded
					// and appended as a quoted sign field, followed by UiUtil.getSignType().
					String sign = Rsa.sign(orderInfo, Keys.PRIVATE);
					sign = URLEncoder.encode(sign);
					orderInfo += "&sign=\"" + sign + "\"&"
							+ UiUtil.getSignType();
					AliPay alipay = new AliPay(SecurePayChoiceActivity.this,
							mHandler);

					// pay returns the SDK's result string directly; that untouched string, not
					// resultInfo, is what mHandler parses.
					String result = alipay.pay(orderInfo);
					// Strips braces and joins two fields, e.g. "a={1};memo={};result={2}" becomes
					// "a=1;memo=;result=2" and then "a=1&2".
					resultInfo = result.replace("{", "");
					resultInfo = resultInfo.replace("}", "");
					resultInfo = resultInfo.replace(";memo=;result=", "&");

					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SecurePayChoiceActivity.this, "生成订单失败", Toast.LENGTH_SHORT).show();
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}

		});

	}

	// -------------------------微信支付接口--------------------------------------
	private String genProductArgs() {
		JSONObject json = new JSONObject();
		try {
			json.put("appid", Keys.APP_ID);
			String traceId = UiUtil.getTraceId(); // 获取traceId，用于追踪一次支付交易的状态
			json.put("traceid", traceId);
			nonceStr = UiUtil.genNonceStr();
			json.put("noncestr", nonceStr);
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("bank_type", "WX"));
			// The app name in parentheses plus the order name, with all spaces removed and cut to
			// its first 32 characters; a 40-character result keeps only characters 0 to 31.
			String name = ("(" + getString(R.string.app_name) + ")" + ordername).replaceAll(" ", "");			
			if(name.length()>32){
				name = name.substring(0, 32);
			}			
			packageParams.add(new BasicNameValuePair("body", name));
			packageParams.add(new BasicNameValuePair("fee_type", "1"));
			packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
			packageParams.add(new BasicNameValuePair("notify_url", notifyurl
					+ "?PayType=200"));
			packageParams.add(new BasicNameValuePair("out_trade_no", outNo));
			packageParams.add(new BasicNameValuePair("partner",
					Keys.PARTNER_ID));
			packageParams.add(new BasicNameValuePair("spbill_create_ip",
					"196.168.1.1"));
			// 金额由元转换为分
			int totalFee = Math.round(Float.parseFloat(getIntent().getStringExtra("money")) * 100);
			// Fee in fen: money "12.5" gives 12.5f * 100 = 1250, sent as "1250"; Math.round keeps
			// float error from truncating a value just below a whole number, and a missing or
			// non-numeric extra throws so the method returns null.
			String price = totalFee+"";
			System.out.println("price:"+price);
			packageParams.add(new BasicNameValuePair("total_fee", price));
			// Package parameters are listed in alphabetical key order before UiUtil.genPackage
			// joins them.
			packageValue = UiUtil.genPackage(packageParams);
			json.put("package", packageValue);

			timeStamp = UiUtil.genTimeStamp();
			json.put("timestamp", String.valueOf(timeStamp));
			// Signing reuses the exact nonce, package, timestamp and traceId placed in the JSON,
			// in alphabetical key order, so the signature covers the values actually sent.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", Keys.APP_ID));
			signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
			signParams.add(new BasicNameValuePair("noncestr", nonceStr));
			signParams.add(new BasicNameValuePair("package", packageValue));
			signParams
					.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
			signParams.add(new BasicNameValuePair("traceid", traceId));
			String sign = UiUtil.genSign(signParams);
			json.put("app_signature", sign);

			json.put("sign_method", "sha1");
		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			return null;
		}

		return json.toString();
	}

	/**
	 * First WeChat step: gets an access token with Keys.APP_ID and Keys.APP_SECRET off the main
	 * thread, then starts GetPrepayIdTask with it; on failure it toasts and dismisses the dialog,
	 * which otherwise stays up through the next task.
	 */
	private class GetAccessTokenTask extends
			AsyncTask<Void, Void, GetAccessTokenResult> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetAccessTokenResult result) {
			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				Log.d(TAG, "onPostExecute, accessToken obtained");
				GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
						result.accessToken);
				getPrepayId.execute();
			} else {
				Toast.makeText(SecurePayChoiceActivity.this,
						"订单处理失败", Toast.LENGTH_LONG).show();
				mMyDialog.dismiss();
			}
		}

		@Override
		protected GetAccessTokenResult doInBackground(Void... params) {
			GetAccessTokenResult result = new GetAccessTokenResult();
			String url = String
					.format("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s",
							Keys.APP_ID, Keys.APP_SECRET);
			Log.d(TAG, "get access token");

			byte[] buf = WeiXinUtil.httpGet(url);
			// A null or empty body is marked ERR_HTTP without parsing; otherwise the bytes are
			// decoded with the platform default charset.
			if (buf != null && buf.length != 0) {
				String content = new String(buf);
				result.parseFrom(content);
			} else {
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
			}

			return result;
		}
	}

	/**
	 * Second WeChat step: posts the genProductArgs JSON to the prepay endpoint with the token and,
	 * on ERR_OK, sends the pay request through api; the dialog is dismissed either way.
	 */
	private class GetPrepayIdTask extends
			AsyncTask<Void, Void, GetPrepayIdResult> {

		private String accessToken;

		public GetPrepayIdTask(String accessToken) {
			this.accessToken = accessToken;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(GetPrepayIdResult result) {
			if (result.localRetCode == UiUtil.LocalRetCode.ERR_OK) {
				UiUtil.sendPayReq(result, api);
			} else {
				Toast.makeText(SecurePayChoiceActivity.this,
						"订单处理失败", Toast.LENGTH_LONG).show();
			}
			mMyDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected GetPrepayIdResult doInBackground(Void... params) {
			String url = String.format(
					"https://api.weixin.qq.com/pay/genprepay?access_token=%s",
					accessToken);
			// Runs on this task's background thread, so the field writes inside genProductArgs
			// happen there.
			String entity = genProductArgs();

			Log.d(TAG, "doInBackground, request prepay id");
			Log.d(TAG, "doInBackground, entity = " + entity);

			GetPrepayIdResult result = new UiUtil.GetPrepayIdResult();

			byte[] buf = WeiXinUtil.httpPost(url, entity);
			if (buf != null && buf.length != 0) {
				String content = new String(buf);
				Log.d(TAG, "doInBackground, content = " + content);
				result.parseFrom(content);
			} else {
				result.localRetCode = UiUtil.LocalRetCode.ERR_HTTP;
			}

			return result;
		}
	}

	/**
	 * Parsed reply of the token request; localRetCode tells the caller whether accessToken holds a
	 * usable value.
	 */
	private static class GetAccessTokenResult {

		private static final String TAG = 
				"MicroMsg.SDKSample.SecurePayChoiceActivity.GetAccessTokenResult";

		public int errCode;
		public String errMsg;
		public String accessToken;
		public int expiresIn;
		/**
		 * Stays ERR_OTHER until parseFrom assigns a code.
		 */
		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;

		public void parseFrom(String content) {
			if (content == null || content.length() <= 0) {
				Log.e(TAG, "parseFrom fail, content is null");
				localRetCode = LocalRetCode.ERR_JSON;
			} else {
				try {
					JSONObject json = new JSONObject(content);
					// The presence of access_token alone decides success; a reply with errcode
					// keeps errCode and errMsg and sets ERR_JSON, and a malformed reply also ends
					// as ERR_JSON.
					if (json.has("access_token")) { // success case
						accessToken = json.getString("access_token");
						expiresIn = json.getInt("expires_in");
						localRetCode = LocalRetCode.ERR_OK;
					} else {
						errCode = json.getInt("errcode");
						errMsg = json.getString("errmsg");
						localRetCode = LocalRetCode.ERR_JSON;
					}

				} catch (Exception e) {
					localRetCode = LocalRetCode.ERR_JSON;
				}
			}
		}
	}

	class ViewHolder {
		TextView TvTitle;
		TextView TextDifficulty;
		Button IvBuy;
		ImageView IvGo;
		CheckedTextView CheckedTextDone;
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	protected String getNewOrderInfo(String outNo, String orderName,
			String notifyurl, String price) {
		// Builds the Alipay order string from key="value" pairs joined by &, in fixed order; an
		// empty order name becomes the default title, and only notify_url is URL-encoded, with
		// PayType=100 appended where the WeChat path appends PayType=200.
		if ("".equals(orderName)) {
			orderName = "考试吧题库";
		}
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";

		// 商户订单号
		orderInfo += "&out_trade_no=" + "\"" + outNo + "\"";

		System.out.println("price:" + price);
		// 商品名称
		String subject = "(" + getString(R.string.app_name) + ")" + orderName;
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		String body = "(" + getString(R.string.app_name) + "  Android手机客户端)" + orderName;
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\""
				+ URLEncoder.encode(notifyurl + "?PayType=100") + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"UTF-8\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"1m\"";

		return orderInfo;
	}
}
