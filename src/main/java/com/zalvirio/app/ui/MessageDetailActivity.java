/*
 * Shows one message. The date and content come from the starting intent's "date" and "content"
 * extras, the addressee is a fixed greeting, and the address line is the name of the application's
 * current shop.
 */
package com.zalvirio.app.ui;

import android.widget.TextView;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;

/**
 * 消息的内容详情
 *
 */
public class MessageDetailActivity extends BaseActionBarActivity {

    private TextView tDate, tName, tContent, tAddress;

    @Override
    public int getLayoutResID() {
        return R.layout.message_layout;
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @Override
    public void initView() {
        tDate = (TextView) findViewById(R.id.message_date);
        tName = (TextView) findViewById(R.id.message_name);
        tContent = (TextView) findViewById(R.id.message_content);
        tAddress = (TextView) findViewById(R.id.message_address);
        setTitle("信息详情");
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        String date = getIntent().getStringExtra("date");
        String content = getIntent().getStringExtra("content");
        tName.setText("尊敬的用户");
        tAddress.setText(JocApplication.getApplication().getCurrentShop().name);
        // A missing extra leaves its view unchanged.
        if (date != null) {
            tDate.setText(date);
        }
        if (content != null) {
            // The leading spaces indent the first line of the content.
            tContent.setText("      " + content);
        }
    }
}
