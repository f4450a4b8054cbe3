/*
 * Holds a screen-width helper and the pieces of a WeChat pay request. GetPrepayIdResult parses the
 * server's prepay reply. sendPayReq then fills a PayReq from Keys, a fresh nonce and the current
 * time in seconds. It signs seven fixed parameters with genSign (SHA1 hex) and sends the request
 * through the given IWXAPI. genPackage is a separate MD5 signer that ends its signed text with the
 * partner key.
 */
package com.solvito.yijian.util;

import android.content.Context;
import android.util.Log;

import com.solvito.alipay.Keys;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.PayReq;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Screen size helper and the WeChat pay (v2) request helpers.
 */
public class UiUtil {
	private static final String TAG = "UiUtil";

	public enum LocalRetCode {
		ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
	}

	/** Reply of pay/genprepay. */
	public static class GetPrepayIdResult {
		/**
		 * Starts as ERR_OTHER, so a result that was never parsed still reads as a failure.
		 */
		public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;
		public String prepayId;
		public int errCode;
		public String errMsg;

		public void parseFrom(String content) {
			try {
				JSONObject json = new JSONObject(content);
				// A reply holding prepayid is a success. Any other JSON object is a server error
				// carrying errcode and errmsg, and text that does not parse is also ERR_JSON.
				if (json.has("prepayid")) {
					prepayId = json.getString("prepayid");
					localRetCode = LocalRetCode.ERR_OK;
				} else {
					errCode = json.optInt("errcode");
					errMsg = json.optString("errmsg");
					localRetCode = LocalRetCode.ERR_JSON;
				}
			} catch (Exception e) {
				localRetCode = LocalRetCode.ERR_JSON;
			}
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Sign type appended to a signed Alipay order. */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public static String getTraceId() {
		return "yijian_" + genTimeStamp();
	}

	public static String genNonceStr() {
		return Utils.md5EncryptStr(String.valueOf(new Random().nextInt(10000)), true);
	}

	public static long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/** URL-encoded parameters followed by their MD5 sign made with the partner key. */
	public static String genPackage(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		StringBuilder encoded = new StringBuilder();
		try {
			for (NameValuePair p : params) {
				// The signed string uses raw values, while the returned string uses URL-encoded
				// ones. For example, a value "a b" is signed as a b but sent as a+b.
				sb.append(p.getName()).append('=').append(p.getValue()).append('&');
				encoded.append(p.getName()).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8")).append('&');
			}
		} catch (Exception e) {
			Log.e(TAG, "genPackage fail, ex = " + e.getMessage());
		}
		sb.append("key=").append(Keys.PARTNER_KEY);
		// The partner key ends the signed text but is not part of the returned string. The MD5 is
		// upper-cased before it is appended.
		return encoded.append("sign=").append(Utils.md5EncryptStr(sb.toString(), true).toUpperCase()).toString();
	}

	/** SHA1 of the parameters joined as name=value&... */
	public static String genSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		// Values are joined in list order, unsorted and unencoded, so the caller must supply the
		// order the receiver expects. sendPayReq lists its parameters alphabetically by name.
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) sb.append('&');
			sb.append(params.get(i).getName()).append('=').append(params.get(i).getValue());
		}
		return hash(sb.toString());
	}

	/** Hands the prepay to WeChat, signed with the app key; WeChat answers through wxapi.WXPayEntryActivity. */
	public static void sendPayReq(GetPrepayIdResult result, IWXAPI api) {
		PayReq req = new PayReq();
		req.appId = Keys.APP_ID;
		req.partnerId = Keys.PARTNER_ID;
		req.prepayId = result.prepayId;
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());
		req.packageValue = "Sign=WXPay";
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		// The app key is part of the signed text but is not a PayReq field, so it is not sent with
		// the request.
		signParams.add(new BasicNameValuePair("appkey", Keys.APP_KEY));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genSign(signParams);
		api.sendReq(req);
	}

	private static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
