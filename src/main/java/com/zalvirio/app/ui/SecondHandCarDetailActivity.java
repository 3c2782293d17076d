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

    private TextView t1, t2, t3, t4, t5, t6, t7, t8, t9;

    private Button bDial;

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
        // The id comes from the "carid" extra set by the list screen; it is passed on to the
        // request unchecked.
        String carId = getIntent().getStringExtra("carid");
        imgTop = (ImageView) findViewById(R.id.esc_detail_iv1);
        t1 = (TextView) findViewById(R.id.esc_detail_t1);
        t2 = (TextView) findViewById(R.id.esc_detail_t2);
        t3 = (TextView) findViewById(R.id.esc_detail_t3);
        t4 = (TextView) findViewById(R.id.esc_detail_t4);
        t5 = (TextView) findViewById(R.id.esc_detail_t5);
        t6 = (TextView) findViewById(R.id.esc_detail_t6);
        t7 = (TextView) findViewById(R.id.esc_detail_t7);
        t8 = (TextView) findViewById(R.id.esc_detail_t8);
        t9 = (TextView) findViewById(R.id.esc_detail_t9);
        bDial = (Button) findViewById(R.id.esc_detail_b10);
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
     * Null fields keep their layout text; every other value is shown exactly as the server sent
     * it.
     */
    private void updateView(SecondHandCarInfo carInfo) {
        if (carInfo.carType != null) {
            t1.setText(carInfo.carType);
        }
        if (carInfo.price != null) {
            t2.setText(carInfo.price);
        }
        if (carInfo.regDate != null) {
            t3.setText(carInfo.regDate);
        }
        if (carInfo.engVol != null) {
            t4.setText(carInfo.engVol);
        }
        if (carInfo.transMode != null) {
            t5.setText(carInfo.transMode);
        }
        if (carInfo.miles != null) {
            t6.setText(carInfo.miles);
        }
        if (carInfo.insureDate != null) {
            t7.setText(carInfo.insureDate);
        }
        if (carInfo.asDate != null) {
            t8.setText(carInfo.asDate);
        }
        if (carInfo.introduce != null) {
            String text;
            try {
                // The server marks line breaks with "/n"; they are turned into real newlines for
                // display.
                text = carInfo.introduce.replace("/n", "\n");
            } catch (Exception e) {
                text = carInfo.introduce;
            }
            t9.setText(text);
        }
        // The large image loads only when a URL is present; otherwise the layout's image stays.
        if (carInfo.iconUrlB != null) {
            loader.DisplayImage(carInfo.iconUrlB, imgTop, false);
        }

    }

    /**
     * @dw 获取二手车详情
     * @param carId
     */
    private void requestSecondCarDetail(String carId) {
        showProgressBar();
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
        if (v == bDial) {
            dialPhone();
        }
    }

    private void dialPhone() {
        UIHelper.showPhoneDialog(this, "secondcar_dianhua");
    }
}
