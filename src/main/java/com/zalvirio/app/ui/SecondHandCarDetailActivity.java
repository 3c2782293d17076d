/*
 * Shows one used car's details, fetched from the server by the id passed in the intent under
 * "carid". initView looks up the views and starts the request, and the success callback fills them
 * through updateView, including a photo loaded by ImageLoader. The dial button opens a phone
 * dialog keyed by its own string. A failed request only hides the progress bar, leaving the
 * layout's defaults in place.
 */
package com.zalvirio.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.dao.impl.CarDao;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.SecondHandCarInfo;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.UIHelper;

/**
 * 二手车店详情
 * 
 */
public class SecondHandCarDetailActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ImageView imgTop;

    private TextView tvCarType, tvPrice, tvRegDate, tvEngVol, tvTransMode, tvMiles, tvInsureDate, tvAsDate, tvIntroduce;

    private Button bDial;

    /**
     * Created in initView and used by updateView to load the top image, so it must exist before a
     * reply is handled.
     */
    private ImageLoader loader;

    @Override
    public int getLayoutResID() {
        return R.layout.second_hand_detail_layout;
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @Override
    public void initView() {
        setTitle("二手车详情");
        checkUserIsLogin();
        loader = new ImageLoader(this);
        ((ScrollView) findViewById(R.id.second_hand_detail_la)).smoothScrollTo(0, 20);
        // Null when the intent lacks the extra; it is passed to the request unchanged.
        String carId = getIntent().getStringExtra("carid");
        imgTop = (ImageView) findViewById(R.id.esc_detail_iv1);
        tvCarType = (TextView) findViewById(R.id.esc_detail_t1);
        tvPrice = (TextView) findViewById(R.id.esc_detail_t2);
        tvRegDate = (TextView) findViewById(R.id.esc_detail_t3);
        tvEngVol = (TextView) findViewById(R.id.esc_detail_t4);
        tvTransMode = (TextView) findViewById(R.id.esc_detail_t5);
        tvMiles = (TextView) findViewById(R.id.esc_detail_t6);
        tvInsureDate = (TextView) findViewById(R.id.esc_detail_t7);
        tvAsDate = (TextView) findViewById(R.id.esc_detail_t8);
        tvIntroduce = (TextView) findViewById(R.id.esc_detail_t9);
        bDial = (Button) findViewById(R.id.esc_detail_b10);
        // The request starts only after every view is looked up, because its callback writes to
        // them.
        requestSecondCarDetail(carId);
    }

    @Override
    public void initListener() {
        bDial.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Every field is guarded separately, so a partly filled reply updates only the views it has
     * data for.
     */
    private void updateView(SecondHandCarInfo carInfo) {
        if (carInfo.carType != null) {
            tvCarType.setText(carInfo.carType);
        }
        if (carInfo.price != null) {
            tvPrice.setText(carInfo.price);
        }
        if (carInfo.regDate != null) {
            tvRegDate.setText(carInfo.regDate);
        }
        if (carInfo.engVol != null) {
            tvEngVol.setText(carInfo.engVol);
        }
        if (carInfo.transMode != null) {
            tvTransMode.setText(carInfo.transMode);
        }
        if (carInfo.miles != null) {
            tvMiles.setText(carInfo.miles);
        }
        if (carInfo.insureDate != null) {
            tvInsureDate.setText(carInfo.insureDate);
        }
        if (carInfo.asDate != null) {
            tvAsDate.setText(carInfo.asDate);
        }
        if (carInfo.introduce != null) {
            String text;
            try {
                // The introduction marks line breaks as the two characters "/n"; for example
                // "A/nB" becomes two lines.
                text = carInfo.introduce.replace("/n", "\n");
            } catch (Exception e) {
                text = carInfo.introduce;
            }
            tvIntroduce.setText(text);
        }
        if (carInfo.iconUrlB != null) {
            // No image is requested when iconUrlB is null, and the ImageView keeps whatever it
            // showed.
            loader.DisplayImage(carInfo.iconUrlB, imgTop, false);
        }

    }

    /**
     * @dw 获取二手车详情
     * @param carId
     */
    private void requestSecondCarDetail(String carId) {
        showProgressBar();
        // The user's id, password and the car id go with the request; the progress bar is hidden
        // on both outcomes, and a null object on success changes nothing.
        CarDao.requestSecondCarDetailById(new CallBackListener() {

            @Override
            public void onSuccess(Result result) {
                if (result.object != null) {
                    SecondHandCarInfo carInfo = (SecondHandCarInfo) result.object;
                    updateView(carInfo);
                }
                hideProgressBar();
            }

            @Override
            public void onFailed(Result result) {
                hideProgressBar();
            }
        }, currentUser.id, currentUser.password, carId);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the stored button rather than by view id.
        if (v == bDial) {
            dialPhone();
        }
    }

    private void dialPhone() {
        UIHelper.showPhoneDialog(this, "secondcar_dianhua");
    }
}
