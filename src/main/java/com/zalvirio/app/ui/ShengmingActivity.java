/*
 * Shows the bundled xieyi.html asset in a WebView under the disclaimer title, using the init_xieyi
 * layout; SettingActivity's disclaimer row opens this screen.
 */
package com.zalvirio.app.ui;

import android.webkit.WebView;

import com.zalvirio.app.R;

public class ShengmingActivity extends BaseActionBarActivity {
    private WebView mXieyiWeb;

    @Override
    public int getLayoutResID() {
        return R.layout.init_xieyi;
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @Override
    public void initView() {
        setTitle("免责声明");
        mXieyiWeb = (WebView) findViewById(R.id.init_xieyi_webview);
        // The page is loaded once, in initView, and nothing else drives the WebView.
        mXieyiWeb.loadUrl("file:///android_asset/xieyi.html");

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
