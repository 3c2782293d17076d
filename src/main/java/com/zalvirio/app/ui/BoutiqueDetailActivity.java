/*
 * Shows one boutique item. The item id arrives as the "bouid" intent extra. initView binds the
 * views and, for a logged-in user, asks ShopDao for that item using the user's id and password.
 * The success callback passes the BoutiqueInfo to updateView, and the booking button only opens a
 * phone dialog.
 */
package com.zalvirio.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.dao.impl.ShopDao;
import com.zalvirio.app.entity.BoutiqueInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.UIHelper;

public class BoutiqueDetailActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	private ImageView ivHead;
	private TextView tvIntroduce, tvNo, tvPrice, tvName;

	private Button btnYuding;

	/**
	 * Created in initView; updateView uses it to load the large image into the header view.
	 */
	private ImageLoader loader;

	@Override
	public int getLayoutResID() {
		return R.layout.boutique_detail_layout;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		setTitle("精品详情");
		checkUserIsLogin();
		loader = new ImageLoader(this);

		String bouId = getIntent().getStringExtra("bouid");

		ivHead = (ImageView) findViewById(R.id.bou_detail_head);
		tvPrice = (TextView) findViewById(R.id.bou_detail_price);
		tvNo = (TextView) findViewById(R.id.bou_detail_no);
		tvIntroduce = (TextView) findViewById(R.id.bou_detail_introduce);
		tvName = (TextView) findViewById(R.id.bou_detail_name);
		btnYuding = (Button) findViewById(R.id.bou_detail_yuding);

		// Views must be bound before this call, since the success callback writes into them.
		// Without a logged-in user there is nothing to send; the login screen is already open.
		if (currentUser != null) {
			requestBouDetail(bouId);
		}
	}

	/**
	 * Fills only the fields that came back non-null, so a missing field keeps whatever the layout
	 * already shows. The price gets a unit suffix, so "88" shows as "88元".
	 */
	private void updateView(BoutiqueInfo info) {

		if (info.price != null) {
			tvPrice.setText(info.price + "元");
		}

		if (info.boutiNo != null) {
			tvNo.setText(info.boutiNo);
		}

		if (info.introduce != null) {
			String intro;
			try {
				// The introduction carries line breaks as the two characters "/n", and each one
				// becomes a real newline, so "a/nb" shows on two lines.
				intro = info.introduce.replace("/n", "\n");
			} catch (Exception e) {
				intro = info.introduce;
			}
			tvIntroduce.setText(intro);
		}

		if (info.name != null) {
			tvName.setText(info.name);
		}

		if (info.imgUrlB != null) {
			loader.DisplayImage(info.imgUrlB, ivHead, false);
		}
	}

	@Override
	public void initListener() {
		btnYuding.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	private void requestBouDetail(String bouId) {
		ShopDao.requestBoutiqueDetailById(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {
				if (result.object != null) {
					BoutiqueInfo bou = (BoutiqueInfo) result.object;
					updateView(bou);
				}
			}

			@Override
			public void onFailed(Result result) {

			}
		}, currentUser.id, currentUser.password, bouId);
	}

	private void dialPhone() {
		UIHelper.showPhoneDialog(this, "bou_dianhua");
	}

	@Override
	public void onClick(View v) {
		// Only the booking button is registered with this listener, so no other view reaches this
		// branch.
		if (v == btnYuding) {
			dialPhone();
		}
	}
}
