package com.zalvilio.webUtils;

import android.os.Handler;
import android.webkit.WebViewClient;

/**
 * The WebViewClient that Weber sets: with it the pages a user opens stay inside the WebView.
 */
public class WebClient extends WebViewClient {

	public WebClient(Handler handler) {
		super();
	}
}
