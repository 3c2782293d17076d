/*
 * Shows the user's current service appointment, lets them cancel it, and plays a live video feed
 * while the car is in service. onCreate and every received broadcast call getState, which fetches
 * the appointment from BaoyangDao and then either closes the screen or fills the views through
 * initData. In state 3, initData builds the video device from the stored video_url, username and
 * password. openVideo toggles the stream using isOpen, onPause stops a running stream, and finish
 * stops the device before closing. Cancelling asks for confirmation, calls the server, then
 * notifies VTS and closes.
 */
package com.zalvirio.app.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.dao.impl.BaoyangDao;
import com.zalvirio.app.entity.ApptInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.VTSHelper;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.MMAlert;

import mirilor.itouchviewp2p.idev.DevFactory;
import mirilor.itouchviewp2p.idev.IBaseDev;
import mirilor.itouchviewp2p.util.ConstantInfo;

@SuppressLint("HandlerLeak")
public class SubscribeActivity extends BaseActionBarActivity implements
        View.OnClickListener {

    /**
     * Filled by getState's success callback; initData does nothing while it is null.
     */
    private ApptInfo appt;

    private TextView tvTime, tvStaffName, tvStaffPhone, tvState , serviceType;
    private Button btnCancel;

    /**
     * A tap on either image toggles the stream. myyxx_img, hidden in initView, is the surface
     * handed to the video device and is shown only while a stream runs.
     */
    ImageView mPlayIcon, myyxx_img;
    private LinearLayout layout_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkUserIsLogin();
        getState();
    }

    private void getState() {
        BaoyangDao.requestApptInfo(new CallBackListener() {

            @Override
            public void onSuccess(Result result) {
                appt = (ApptInfo) result.object;
                // A state of -1 closes the screen at once; any other value fills the views.
                if (appt.state.equals("-1")) {
                    finish();
                } else {
                    initData();
                }

            }

            @Override
            public void onFailed(Result result) {
                // On failure the views keep whatever they showed before.
                Toast.makeText(SubscribeActivity.this, "请求预约信息失败", Toast.LENGTH_LONG).show();
            }
        }, currentUser.id, currentUser.password);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReceiver(String action, String msg) {
        super.onReceiver(action, msg);
        // Every broadcast, whatever its action, reloads the appointment.
        getState();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.subscribe_layout;
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @Override
    public void initView() {

        tvTime = (TextView) findViewById(R.id.serviced1);// 预约时间
        tvStaffName = (TextView) findViewById(R.id.serviced3);// 服务顾问
        tvStaffPhone = (TextView) findViewById(R.id.serviced4);// 联系方式
        tvState = (TextView) findViewById(R.id.serviced6);// 预约状态
        serviceType = (TextView) findViewById(R.id.serviced_type);

        mPlayIcon = (ImageView) findViewById(R.id.yyxx_img_video);
        myyxx_img = (ImageView) findViewById(R.id.yyxx_img);

        mPlayIcon.setOnClickListener(this);
        myyxx_img.setOnClickListener(this);

        btnCancel = (Button) findViewById(R.id.yyxx_btn_cancel);
        btnCancel.setOnClickListener(this);

        layout_video = (LinearLayout) findViewById(R.id.layout_video);

        myyxx_img.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitle("预约信息");
        if (appt != null) {
            // When both are present, the date and the time slot are joined with a space; with no
            // date only the slot is shown, and with no slot the text is left as it was.
            if (appt.timeAreas.time != null) {
                if (appt.date != null) {
                    tvTime.setText(appt.date + " " + appt.timeAreas.time);
                } else {
                    tvTime.setText(appt.timeAreas.time);// 预约时间
                }
            }
            if (appt.staff.name != null) {
                tvStaffName.setText(appt.staff.name);// 服务顾问
            }
            if (appt.staff.phone != null) {
                tvStaffPhone.setText(appt.staff.phone);// 联系方式
            }
            if (appt.apptCatecory.getName() != null) {
                serviceType.setText(appt.apptCatecory.getName());
            }

            String stateStr = "";
            // States 1 and 2 set the text, states 2 and 3 also hide the cancel button, and any
            // other value leaves the text empty. For example, "2" shows the entered-shop text with
            // no cancel button.
            switch (Integer.parseInt(appt.state)) {
            case 1:// 预约成功
                stateStr = "预约成功";
                break;
            case 2:// 已进店
                stateStr = "已进店";
                btnCancel.setVisibility(View.GONE);
                break;
            case 3:// 保养中---获取视频服务器连接
            {
                // 服务器账户
                String videoUrser = MyPreferences.getString("video_username",
                        "defValue");
                // 服务器密码
                String videoPass = MyPreferences.getString("video_pass",
                        "defValue");
                // 服务器地址
                String vIp = MyPreferences.getString(
                        "video_url", "defValue").split(":")[0];

                // One device per screen: a reload (each resume, each broadcast) keeps the one
                // made first, which may be streaming.
                if (mBaseDev == null && !"defValue"
                        .equals(MyPreferences.getString("video_url", "defValue"))
                        && MyPreferences
                                .getString("video_url", "defValue")
                                .split(":").length >= 2) {
                    // video_url is split on colons: the part before the first colon is the address
                    // and the second part is the port parsed as an integer, which the length check
                    // above ensures exists.
                    int vPort = Integer.parseInt(MyPreferences.getString(
                            "video_url", "defValue").split(":")[1]);
                    mDevTypes = ConstantInfo.DEV_TYPES_ONE_X;
                    mBaseDev = DevFactory.createDevImplByDevType(mDevTypes,
                            myyxx_img, mHandler, videoUrser, videoPass, vIp,
                            vPort);
                }
                stateStr = "保养中";
                btnCancel.setVisibility(View.GONE);
            }
                break;
            case 4:// 已经结束
                // Finished appointments close the screen; tvState still takes the empty text below.
                finish();
                break;
            default:
                break;
            }
            tvState.setText(stateStr);// 状态

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.yyxx_img_video:
            openVideo();
            break;
        case R.id.yyxx_img:
            openVideo();
            break;
        case R.id.yyxx_btn_cancel://取消预约
            MMAlert.showAlert(SubscribeActivity.this, "确定要取消预约吗？", "确定",
                    "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancel();
                        }

                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            break;
        default:
            break;
        }
    }

    // 视频数据接收
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.arg1 = iDevId
            // msg.arg2 = result
            // msg.what = type
            int type = msg.what;
            int iDevId = msg.arg1;
            int result = msg.arg2;

            // Only a message whose arg1 equals VIDEO_RESPOND_MSG_MASK and whose what equals
            // VIDEO_RESPOND_MSG_ID is handled; each one hides the progress dialog unless the
            // screen is finishing.
            switch (iDevId) {
            case ConstantInfo.VIDEO_RESPOND_MSG_MASK: {
                if (type == ConstantInfo.VIDEO_RESPOND_MSG_ID) {
                    if (!isFinishing()) {
                        hideRoundProcessDialog();
                    }
                    switch (result) {
                    case ConstantInfo.VIDEO_RESPOND_FAILED:
                        // A failure response calls the toggle again; with isOpen already false
                        // this stops the device and brings back the play icon.
                        openVideo();
                        Toast.makeText(SubscribeActivity.this, "视频请求失败！", Toast.LENGTH_SHORT).show();
                        break;
                    case ConstantInfo.VIDEO_RESPOND_SUCCESS:
                        Toast.makeText(SubscribeActivity.this, "视频请求成功！", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                }
            }
                break;
            }
        }
    };

    IBaseDev mBaseDev;
    int mDevTypes;

    /**
     * True while no stream runs; openVideo flips it only when a start or stop succeeds, and
     * onPause reads it.
     */
    boolean isOpen = true;

    void openVideo() {
        if (isOpen) {
            showRoundProcessDialog();
            try {
                Thread.sleep(2000);
                mBaseDev.startVideo();
                myyxx_img.setVisibility(View.VISIBLE);
                mPlayIcon.setVisibility(View.GONE);
                isOpen = false;
            } catch (Exception e) {
                e.printStackTrace();
                // A start that fails, e.g. with no device while not in service, is reported as a
                // failed request and leaves isOpen true.
                hideRoundProcessDialog();
                Toast.makeText(SubscribeActivity.this, "视频请求失败！", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // Stopping hides the surface, restores the play icon and makes layout_video
                // visible; if it throws, isOpen stays false.
                mBaseDev.stopVideo();
                myyxx_img.setVisibility(View.GONE);
                mPlayIcon.setVisibility(View.VISIBLE);
                layout_video.setVisibility(View.VISIBLE);
                isOpen = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    int state;

    @Override
    public void finish() {
        // mBaseDev exists only after state 3 was shown with a usable video_url, so other
        // appointments close without touching a device.
        if (mBaseDev != null) {
            mBaseDev.stopVideo();
        }
        super.finish();
    }

    // 取消预约
    private void cancel() {

        BaoyangDao.cancelReserve(new CallBackListener() {

            @Override
            public void onSuccess(Result result) {
                Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_LONG)
                        .show();
                // YUYUE_STATE is stored as 0 before VTS is told of the cancel with the user's
                // phone, the staff id and the appointment id; finish then stops any device.
                MyPreferences.putInt("YUYUE_STATE", 0);// 预约状态改为未预约
                VTSHelper.sendCancelToVTS(currentUser.phone, appt.staff.id,
                        appt.id);
                finish();
            }

            @Override
            public void onFailed(Result result) {
                // On failure the server's message is shown and the screen stays open.
                Toast.makeText(getApplicationContext(), result.message,
                        Toast.LENGTH_LONG).show();
            }
        }, appt.id, currentUser.id, currentUser.password);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running stream is stopped on pause through the toggle; if stopping throws, isOpen
        // stays false and the next pause tries again.
        if (!isOpen) {
            openVideo();
        }
    }

}
