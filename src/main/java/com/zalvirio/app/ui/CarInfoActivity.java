/*
 * Shows the current user's car details. After a successful login check, initView fills the fields
 * from the locally cached CarInfo. It then asks CarDao for the server copy with the user's id and
 * password, and any result overwrites the fields through the same updateView. The title is set in
 * onResume.
 */
package com.zalvirio.app.ui;

import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.CarDao;
import com.zalvirio.app.db.helper.CarInfoHelper;
import com.zalvirio.app.entity.CarInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;

public class CarInfoActivity extends BaseActionBarActivity {

	private TextView chepai_tv, chajia_tv, fadongji_tv, dengji_tv, gouche_tv;
	private TextView chexing_tv, chexi_tv, date_tv;

	@Override
	public int getLayoutResID() {
		return R.layout.car_info_layout;
	}

	@Override
	public void initView() {
		// Without a login nothing is bound or requested, and the view fields stay null.
		if (this.checkUserIsLogin()) {
			chepai_tv = (TextView) this.findViewById(R.id.car_info_chepai);
			chajia_tv = (TextView) this.findViewById(R.id.car_info_chejia);
			fadongji_tv = (TextView) this.findViewById(R.id.car_info_fadongji);
			dengji_tv = (TextView) this.findViewById(R.id.car_info_dengjizheng);
			gouche_tv = (TextView) this.findViewById(R.id.car_info_gouche);
			chexing_tv = (TextView) this.findViewById(R.id.car_info_type_01);
			chexi_tv = (TextView) this.findViewById(R.id.car_info_type);
			date_tv = (TextView) this.findViewById(R.id.car_info_gouche_date);

			// The local copy gives the screen content before the network answer arrives.
			CarInfo carinfo = CarInfoHelper.selectCarInfoById(this.db,currentUser.id);

			if(carinfo != null){
				this.updateView(carinfo);
			}
			requestCarInfo();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.setTitle(getString(R.string.car_info_title));
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	private void requestCarInfo() {
		this.showRoundProcessDialog();
		CarDao.requestCarInfo(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {
				if (result.object != null) {
					CarInfo car = (CarInfo) result.object;
					updateView(car);
				} else {
					Toast.makeText(CarInfoActivity.this.getApplicationContext(), "暂无车辆信息",
							Toast.LENGTH_SHORT).show();
				}
				hideRoundProcessDialog();
			}

			@Override
			public void onFailed(Result result) {
				// On failure the server's message is shown and the cached values stay.
				hideRoundProcessDialog();
				Toast.makeText(CarInfoActivity.this.getApplicationContext(), result.message,
						Toast.LENGTH_SHORT).show();
			}
		}, currentUser.id, currentUser.password);
	}

	/**
	 * Sets only non-null fields, so a partial server result keeps the cached values for the
	 * missing ones.
	 */
	private void updateView(CarInfo car) {
		if (car.plateNo != null) {
			chepai_tv.setText(car.plateNo);
		}
		if (car.frameNo != null) {
			chajia_tv.setText(car.frameNo);
		}
		if (car.engineNo != null) {
			fadongji_tv.setText(car.engineNo);
		}
		if (car.registerNo != null) {
			dengji_tv.setText(car.registerNo);
		}
		if (car.purchasePlace != null) {
			gouche_tv.setText(car.purchasePlace);
		}
		if (car.type != null) {
			chexing_tv.setText(car.type);
		}
		if (car.series != null) {
			chexi_tv.setText(car.series);
		}
		if (car.purchaseDate != null) {
			date_tv.setText(car.purchaseDate);
		}
	}
}
