/*
 * Shows a query web page in a WebView, with two buttons that copy the user's car details to the
 * clipboard for pasting into that page. initData fetches the car info with the user's id and
 * password and stores it in carInfo. Until it arrives, or if the request fails, both buttons
 * report a copy failure. After each page load the view highlights matches of a fixed phrase.
 */
package com.zalvirio.app.ui;

import android.annotation.SuppressLint;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.CarDao;
import com.zalvirio.app.entity.CarInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class IllegalSearchActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	private WebView webView;
	private Button chepaiBtn;
	private Button fadongjiBtn;
	private ClipboardManager clip;
	private CarInfo carInfo;

	@Override
	public int getLayoutResID() {
		return R.layout.illeagesearch;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle(getString(R.string.car_illeagesearch));
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		checkUserIsLogin();
		// Uses the text-only ClipboardManager from android.text, hence the deprecation
		// suppression; setText replaces the clipboard contents.
		clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		chepaiBtn = (Button) findViewById(R.id.illeage_chepai);
		chepaiBtn.setOnClickListener(this);
		fadongjiBtn = (Button) findViewById(R.id.illeage_fadongji);
		fadongjiBtn.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.illeage_webView);
		String url = "http://www.cx580.com/index.aspx?type=Service&txtPrefix=#";
		// JavaScript, a wide viewport with overview mode and zoom controls let the page render at
		// full width scaled to fit, with zooming enabled.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				IllegalSearchActivity.this.setProgress(progress * 1000);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(IllegalSearchActivity.this, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Highlights every match of the phrase after each finished load.
				webView.findAll("驾驶人违法查询");
				Method m;
				// setFindIsUp is looked up by reflection, so the code still runs where the method
				// does not exist; any error is swallowed and only the plain find highlighting
				// remains.
				try {
					m = WebView.class.getMethod("setFindIsUp",
							new Class[] { boolean.class });
					m.invoke(webView, true);
				} catch (Throwable e) {

				}
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		requestCarInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.illeage_chepai:
			if (carInfo == null) {
				Toast.makeText(this, "车牌号复制失败", Toast.LENGTH_SHORT).show();
				return;
			}
			clip.setText(carInfo.plateNo);
			Toast.makeText(this, "车牌号复制成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.illeage_fadongji:
			// The trimmed frame number must have at least six characters; otherwise copying
			// reports failure.
			if (carInfo == null || carInfo.frameNo.trim().length() < 6) {
				Toast.makeText(this, "车架号复制失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// 复制车架号后6位
			String lastSix = carInfo.frameNo.trim().substring(
					carInfo.frameNo.trim().length() - 6);
			clip.setText(lastSix);
			Toast.makeText(this, "车架号复制成功 ", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	/**
	 * 请求车辆信息
	 */
	private void requestCarInfo() {
		CarDao.requestCarInfo(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {
				// A null object keeps any previously loaded carInfo, and failures leave it
				// unchanged too.
				if (result.object != null) {
					carInfo = (CarInfo) result.object;
				}
			}

			@Override
			public void onFailed(Result result) {

			}
		}, currentUser.id,currentUser.password);
	}

}
