/*
 * Opens a back-enabled screen that shows the bundled agreement page, xieyi.html from the app
 * assets, in a web view under a fixed title.
 */
package com.zalvirio.app.ui;

import android.webkit.WebView;

import com.zalvirio.app.R;

public class XieyiAcitity extends BaseActionBarActivity {

  @Override
  public int getLayoutResID() {
    return R.layout.xieyi_web;
  }

  @Override
  public boolean isShowBack() {
    return true;
  }

  @Override
  public void initView() {
    setTitle("协议内容");
    ((WebView) findViewById(R.id.init_xieyi_webview)).loadUrl("file:///android_asset/xieyi.html");
  }

  @Override
  public void initListener() {

  }

  @Override
  public void initData() {

  }

}
