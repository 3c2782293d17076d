/*
 * Shows a dialog-style screen with one button that finishes it. Its onDestroy closes every
 * activity tracked by AppManager and starts the login screen, so any route that destroys this
 * screen leads back to login.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalvirio.app.AppManager;
import com.zalvirio.app.R;

/**
 * 这是一个弹出的对话框，上面只有一个按钮，点击它后关闭当前的Activity并跳转到登录界面
 *
 * 例如：退出登陆
 */
public class LoginOutActivity extends BaseActivity implements View.OnClickListener {

    private Button sure;

    @Override
    public void initView() {
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_out_pow_layout);

        sure = (Button) findViewById(R.id.login_out_sure);
    }

    @Override
    public void initListener() {
        sure.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v == sure) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(LoginOutActivity.this, LoginActicity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
