/*
 * Shows the disclaimer page, loaded from the bundled xieyi.html asset into the layout's WebView,
 * under an action bar with a back button.
 */
package com.zalvirio.app.ui;

import android.webkit.WebView;

import com.zalvirio.app.R;

public class SettingMianzeActivity extends BaseActionBarActivity {

	private WebView mXieyiWeb;
	
	@Override
	public int getLayoutResID() {
		return R.layout.about_mianze_layout;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		setTitle("免责声明");
		mXieyiWeb = (WebView) findViewById(R.id.about_webview);
		mXieyiWeb.loadUrl("file:///android_asset/xieyi.html");
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData() {
		
	}

}
