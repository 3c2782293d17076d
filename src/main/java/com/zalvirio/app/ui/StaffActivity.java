/*
 * Lets the user pick a service advisor from a list supplied by the caller and returns the choice
 * as the activity result. The caller puts an ArrayList of StaffInfo under staff_list. A tap
 * returns that entry under selected_staff with RESULT_OK and finishes the screen.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvirio.app.R;
import com.zalvirio.app.entity.StaffInfo;
import com.zalvirio.app.ui.adapter.StaffAdapter;

import java.util.ArrayList;

public class StaffActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

    private StaffAdapter mAdapter;
    private ListView mListView;
    /**
     * The same list is given to the adapter, so a tapped position indexes the rows that are shown.
     */
    private ArrayList<StaffInfo> staffList;

    @Override
    public int getLayoutResID() {
        return R.layout.listview;
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        checkUserIsLogin();
        setTitle("服务顾问");
        mListView = (ListView) findViewById(R.id.ac_listview);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.staff_list_divider)));
        // Draws a one-pixel divider in the staff_list_divider colour.
        mListView.setDividerHeight(1);
        mAdapter = new StaffAdapter(this);
        mListView.setAdapter(mAdapter);
        // This unchecked cast is why the method suppresses warnings; the extra must be an
        // ArrayList of StaffInfo.
        staffList = (ArrayList<StaffInfo>) getIntent().getSerializableExtra("staff_list");
        mAdapter.setList(staffList);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StaffInfo selected = staffList.get(position);
        Intent data = new Intent();
        data.putExtra("selected_staff", selected);
        setResult(RESULT_OK, data);
        finish();
    }

}
