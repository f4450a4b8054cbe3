/*
 * Shows a web page chosen by the "Type" extra. "Recommend" loads the url_recommend address under
 * the recommend title. "Forum" and any other type, including none, load the "Url" extra, under the
 * forum and ad titles respectively.
 */
package com.solvito.yijian.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;

import com.solvito.yijian.R;

/**
 * 网页：Type "Ad" 与 "Forum" 打开传入的 "Url"，Type "Recommend" 打开应用推荐页。
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViewById(R.id.checked_left).setOnClickListener(this);
		String type = getIntent().getStringExtra("Type");
		String url = getIntent().getStringExtra("Url");
		CheckedTextView title = (CheckedTextView) findViewById(R.id.title_bar);
		if ("Recommend".equals(type)) {
			title.setText(R.string.web_recommend);
			// The passed "Url" is ignored for this type.
			url = getString(R.string.url_recommend);
		} else if ("Forum".equals(type)) {
			title.setText(R.string.web_forum);
		} else {
			title.setText(R.string.web_ad);
		}
		WebView webView = (WebView) findViewById(R.id.wv_content);
		// Links open in this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checked_left)
			onBackTopPressed();
	}
}
