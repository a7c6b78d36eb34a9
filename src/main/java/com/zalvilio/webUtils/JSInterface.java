/*
 * Lets page scripts call into the app: gotoDate posts a date string to the Handler shared with
 * Weber, and getVoid returns a JSON array to the page by running a script URL on the WebView's
 * thread.
 */
package com.zalvilio.webUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import org.json.JSONArray;

public final class JSInterface {

	private WebView webview;
	private Handler handler;

	public JSInterface(Context c, WebView wv, Handler h) {
		handler = h;
		webview = wv;
	}

	/**
	 * Uses what 0, as Weber's page-loaded message does, so the handler can tell the two apart only
	 * by this message carrying the String obj.
	 */
	public void gotoDate(String date) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = date;
		handler.sendMessage(msg);
	}

	public void getVoid() {
		final JSONArray jsons = new JSONArray();
		/* 组合json串 */
		/* 页面脚本经桥接线程调用，WebView只能在其自己的线程上操作 */
		webview.post(new Runnable() {
			public void run() {
				webview.loadUrl("javascript:Calendar.getFalgsCallback(" + jsons.toString() + ")");
			}
		});
	}
}
