/*
 * Shows the jiuyuan layout without a back button and sets its title on each resume. initView only
 * looks up four TextViews from the layout, and no code in this class sets their text.
 */
package com.zalvirio.app.ui;

import android.widget.TextView;

import com.zalvirio.app.R;

public class JiuyuanHistoryActivity extends BaseActionBarActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.jiuyuan;
    }

    private TextView jiuy_neirong, jiuy_ren, jiuy_add, jiuy_time;

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getString(R.string.jiuyuan_history_title));
    }

    @Override
    public boolean isShowBack() {
        return false;
    }

    @Override
    public void initView() {

        jiuy_time = (TextView) findViewById(R.id.jiuyuan_tiem);
        jiuy_ren = (TextView) findViewById(R.id.jiuyuanren);
        jiuy_add = (TextView) findViewById(R.id.jiuyuan_add);
        jiuy_neirong = (TextView) findViewById(R.id.jiuyuan_neirong);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
