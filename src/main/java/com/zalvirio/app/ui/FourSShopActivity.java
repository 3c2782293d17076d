/*
 * Shows the details of the application's current shop: name, main phone, address, description and
 * logo. initView fills the screen from the local database record first. initData then asks the
 * server for the same shop id. When exactly one record comes back, it replaces shopInfo, the views
 * are redrawn and the record is written back to the database. The phone row opens a call
 * confirmation, and the add image starts navigation to the shop's coordinates; both read the
 * shared shopInfo and phone fields.
 */
package com.zalvirio.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.dao.impl.ShopDao;
import com.zalvirio.app.db.helper.FourShopInfoHelper;
import com.zalvirio.app.entity.FourSShopInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.MMAlert;

import java.util.ArrayList;

/**
 * 四S店铺信息
 * 
 */
public class FourSShopActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	private ImageView add_img;
	private ImageView shopImg;
	private LinearLayout llDialZongji;
	private TextView desc;
	private ImageLoader loader;
	private TextView name;
	private TextView zongji;
	private TextView address;
	/**
	 * Copy of shopInfo.phoneTotal, set only by updateView; while it is null or empty, dialPhone
	 * does nothing.
	 */
	private String phone;

	private FourSShopInfo shopInfo;

	@Override
	public int getLayoutResID() {
		return R.layout.dealer;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle(getString(R.string.dealer_title));
	}

	@Override
	public void initView() {
		checkUserIsLogin();
		// 获取相关控件
		add_img = (ImageView) findViewById(R.id.dealer_add);
		shopImg = (ImageView) findViewById(R.id.dealer_img);
		llDialZongji = (LinearLayout) findViewById(R.id.dealer_dial_zongji);
		desc = (TextView) findViewById(R.id.dealer_info);
		name = (TextView) findViewById(R.id.dealer_name);
		zongji = (TextView) findViewById(R.id.dealer_zongji);
		address = (TextView) findViewById(R.id.dealer_address);
		loader = new ImageLoader(this);
		// 从数据库获取信息
		shopInfo = FourShopInfoHelper.selectFourShopById(db, JocApplication
				.getApplication().getCurrentShop().shopId);
		// 更新信息
		updateView();
	}

	@Override
	public void initListener() {
		add_img.setOnClickListener(this);
		llDialZongji.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 请求四S店铺信息
		requestShopInfo();
	}

	/**
	 * 请求四S店信息
	 */
	private void requestShopInfo() {
		ShopDao.request4SshopInfoByid(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {
				ArrayList<FourSShopInfo> list = (ArrayList<FourSShopInfo>) result.object;
				// Any other list size, including empty, is ignored and the locally loaded info
				// stays on screen.
				if (list.size() == 1) {
					// The server record replaces the local one, is drawn, and is then saved so the
					// next visit starts from it.
					shopInfo = list.get(0);
					// 更新四S店铺信息
					updateView();
					// 更新本地数据库四S店铺信息记录
					updateDB();
				}
			}

			// Failures are silent; the screen keeps what the database supplied.
			@Override
			public void onFailed(Result result) {

			}
		}, JocApplication.getApplication().getCurrentShop().shopId);
	}

	/**
	 * 更新四S信息
	 */
	private void updateView() {
		// Each field is set only when non-null, so a missing value keeps the text already in the
		// view instead of clearing it.
		if (shopInfo != null) {
			if (shopInfo.name != null) {
				name.setText(shopInfo.name);
			}
			if (shopInfo.phoneTotal != null) {
				zongji.setText(shopInfo.phoneTotal);
			}
			if (shopInfo.address != null) {
				address.setText(shopInfo.address);
			}
			if (shopInfo.desc != null) {
				String text = "";
				try {
					// Turns each two-character slash-n sequence in the stored text into a real
					// line break, e.g. "Open/nDaily" shows on two lines.
					text = shopInfo.desc.replace("/n", "\n");
				} catch (Exception e) {
					text = shopInfo.desc;
				}
				desc.setText(text);
			}
			if (shopInfo.logoUrl != null) {
				loader.DisplayImage(shopInfo.logoUrl, shopImg, false);
			}
			if (shopInfo.phoneTotal != null) {
				phone = shopInfo.phoneTotal;
			}
		}
	}

	/**
	 * 更新shopInfo到数据库
	 */
	private void updateDB() {
		FourShopInfoHelper.updateFourSShopInfoById(db, shopInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dealer_dial_zongji:
			// 拨打电话
			dialPhone();
			break;
		case R.id.dealer_add:
			// 一键导航
			if (shopInfo != null && shopInfo.posx != null && shopInfo.posy != null) {
				Intent intent = new Intent(getApplicationContext(),
						NavigationActivity.class);
				double lon = Double.parseDouble(shopInfo.posx);
				double lat = Double.parseDouble(shopInfo.posy);
				intent.putExtra("latitude", lat);
				intent.putExtra("longitude", lon);
				startActivity(intent);
			} else {
				Toast.makeText(this, "未获取到当前坐标值!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 呼叫电话
	 */
	private void dialPhone() {
		// A missing or empty number means a tap on the phone row does nothing.
		if (phone != null && phone.length() > 0) {
			// 拨号前去掉号码中的'-'
			MMAlert.showPhoneDialog(FourSShopActivity.this, phone,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							String dialStr = phone;
							// Dashes are removed only for the dial URI, e.g. "010-1234" dials
							// "0101234".
							if (phone.contains("-")) {
								dialStr = phone.replace("-", "");
							}
							callIntent.setData(Uri.parse("tel:" + dialStr));
							startActivity(callIntent);
						}
					});
		}
	}

}
