// Stand-in for the old WeChat SDK's factory: an installed WeChat that answers every pay request
// with errCode (cancelled by the user unless a test sets another answer) through the app's
// <package>.wxapi.WXPayEntryActivity, as WeChat does. Only when a test sets 0 does it tell
// WeChat's server (the stub server on api.weixin.qq.com) that the prepay was paid, before
// answering; nothing else is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.net.HttpURLConnection;
import java.net.URL;

public class WXAPIFactory {
	public static final int UNPAID = BaseResp.ERR_USER_CANCEL;
	/** The answer to the next pay requests; only a test sets it. */
	public static int errCode = UNPAID;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0x22000001;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only pay requests work: any other request fails this cast, while the WeChat SDK
				// sends other kinds too.
				final PayReq pay = (PayReq) req;
				final int answer = errCode;
				if (answer == BaseResp.ERR_OK) {
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								HttpURLConnection c = (HttpURLConnection) new URL(
										"https://api.weixin.qq.com/pay/confirm?prepayid=" + pay.prepayId).openConnection();
								c.getResponseCode();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e) {
						return false;
					}
				}
				Intent intent = new Intent().setClassName(context.getPackageName(),
						context.getPackageName() + ".wxapi.WXPayEntryActivity");
				context.startActivity(intent.putExtra("errCode", answer));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("errCode"))
					return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", UNPAID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
