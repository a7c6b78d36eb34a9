/*
 * Sets up a WebView and loads content into it. initWebView must run first: it enables JavaScript,
 * exposes a JSInterface as androidJs, and installs a WebClient and a chrome client that share the
 * caller's Handler, mirroring load progress and page title onto the Activity. The static load
 * methods then point the view at a URL, an asset file or an HTML string.
 */
package com.zalvilio.webUtils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public  class Weber {
	
	public static void initWebView(final Activity activity,WebView webview,final Handler handler){
		WebSettings webSettings = webview.getSettings();
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		
		JSInterface jsInterface =new JSInterface(activity, webview, handler);
		webview.addJavascriptInterface(jsInterface, "androidJs");
		
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.clearCache(true);
		webview.requestFocus();
		WebClient webClient = new WebClient(handler);
		webview.setWebViewClient(webClient);

		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				/* 根据设置进度条设置进度 */
				activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
						progress * 100);
				// At 100 percent an empty message with what 0 tells the handler the page has
				// finished loading.
				if (progress == 100) {
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
				super.onProgressChanged(view, progress);
			}

			/* 截取弹窗警告框 */
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			public void onReceivedTitle(WebView view, String title) {
				/* 根据页面标题设置标知栏的标题 */
				activity.setTitle(title);
				super.onReceivedTitle(view, title);
			}
		});
	}
	
	public static void loadUrl(WebView webview,String sUrl){
		webview.loadUrl(sUrl);
	}
	
	public static void loadFile(WebView webview,String sPath){
		webview.loadUrl("file:///android_asset/"+sPath);
	}
	
	public static void loadHTML(WebView webview,String sHTML){
		webview.loadData(sHTML, "text/html", "utf-8");
	}
	
	public static void loadHTML(WebView webview,String sHTML,String sEncoding){
		webview.loadData(sHTML, "text/html", sEncoding);
	}

}
