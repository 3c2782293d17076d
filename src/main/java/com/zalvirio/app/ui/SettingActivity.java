/*
 * A settings screen that shows the installed version, checks the server for a newer one, and
 * routes taps to the guide, disclaimer or password screens or to logout. initView starts the
 * version check, whose callback stores the server's UpdateInfo in info and sets needUpdate. A
 * later tap on the version row uses both of these to offer the download dialog. Logging out clears
 * the current user, stops the application's service, finishes all activities and opens the login
 * screen.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvirio.app.AppManager;
import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.UpdateAppDao;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UpdateInfo;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.UpdateManager;

public class SettingActivity extends BaseActionBarActivity implements
        View.OnClickListener {

    private TextView currVersionTv;
    private TextView versionMsgTv;
    /**
     * Set only by a successful version check, and read in onClick only when needUpdate is true,
     * which is set in the same callback, so it is non-null there.
     */
    private UpdateInfo info;
    /**
     * Stays false until the server's version code is found to be higher than the installed one.
     */
    private boolean needUpdate = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_version:// 检查更新
            // Before the check returns, or when it fails or its code does not parse, a tap on this
            // row does nothing.
            if (needUpdate) {
                if (info.fileUrl != null && !"".equals(info.fileUrl)) {
                    UpdateManager.getUpdateManager().showNoticeDialog(this,
                            info.fileUrl);
                }
            }
            break;
        case R.id.setting_yindao:// 引导页面
            Intent yindaoIntent = new Intent(this, InitActivity.class);
            yindaoIntent.putExtra("button_gone", true);
            startActivity(yindaoIntent);
            break;
        case R.id.setting_shengming:// 免责声明
            Intent intent = new Intent(this, ShengmingActivity.class);
            startActivity(intent);
            break;
        case R.id.setting_pwd:
            Intent pintent = new Intent(this, AlterPassActivity.class);
            startActivity(pintent);
            break;
        case R.id.setting_exit_login://退出登录
            // The user is cleared and the service stopped before every activity is finished; then
            // LoginActicity is started with CLEAR_TOP and this screen finishes itself.
            JocApplication.getApplication().setCurrentUser(null);
            JocApplication.getApplication().stopService();
            AppManager.getAppManager().finishAllActivity();
            Intent i = new Intent(SettingActivity.this, LoginActicity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        default:
            break;
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.setting_layout;
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @Override
    public void initView() {
        setTitle("设置");
        currVersionTv = (TextView) findViewById(R.id.setting_curr_version);
        versionMsgTv = (TextView) findViewById(R.id.setting_version_showmsg);
        // The check runs in initView, before initData sets the current version text, and its
        // result fills versionMsgTv later, asynchronously.
        checkVersion();
    }

    @Override
    public void initListener() {
        findViewById(R.id.setting_exit_login).setOnClickListener(this);
        findViewById(R.id.setting_version).setOnClickListener(this);
        findViewById(R.id.setting_shengming).setOnClickListener(this);
        findViewById(R.id.setting_pwd).setOnClickListener(this);
        findViewById(R.id.setting_yindao).setOnClickListener(this);
    }

    @Override
    public void initData() {
        currVersionTv.setText("当前版本: V"
                + UpdateAppDao.getVersionName(SettingActivity.this));
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        UpdateAppDao.requestUpdateApp(new CallBackListener() {

            @Override
            public void onSuccess(Result result) {
                info = (UpdateInfo) result.object;
                int myCode = UpdateAppDao.getVersionCode(SettingActivity.this);
                try {
                    // The server sends versionCode as a string: "12" against an installed code of
                    // 11 gives the update message, while an equal or lower code gives the
                    // up-to-date one. A non-numeric value leaves both the message and needUpdate
                    // unchanged.
                    int serverCode = Integer.parseInt(info.versionCode);
                    if (serverCode > myCode) {
                        versionMsgTv.setText("检查到新版本,请更新!");
                        needUpdate = true;
                    } else {
                        versionMsgTv.setText("已是最新版本");
                        needUpdate = false;
                    }
                } catch (NumberFormatException e) {
                }

            }

            @Override
            public void onFailed(Result result) {
            }
        });
    }

}
