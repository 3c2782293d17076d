/*
 * Lists the current user's fuel records, read from the local youhao table with the newest first,
 * and opens screens for entering a record and for comparing monthly fuel amounts. The list is
 * rebuilt from the database on every onResume and whenever the handler receives message 1; that
 * handler is shared with the adapter. A right-hand button toggles a delete mode held in isDelete,
 * and delete() copies that mode onto each record's isdelete flag before refreshing the adapter.
 * The car type fetched through CarDao is kept in carName and passed to the comparison screen.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zalvirio.app.R;
import com.zalvirio.app.config.Constants;
import com.zalvirio.app.dao.impl.CarDao;
import com.zalvirio.app.entity.CarInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.YouHaoInfo;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.adapter.YouhoaAdapter;
import com.zalvirio.app.ui.widget.EmptyView;
import com.zalvirio.app.util.SystemUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 加油记录
 * </p>
 **/
public class JiayouHistoryActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ListView list;
    private EmptyView emptyView;
    private YouhoaAdapter adapter;
    private Button luru, bijiao;// 加油记录录入,加油记录比较

    /**
     * The adapter gets the same list instance at construction and again through setmList, so
     * clearing and refilling it here changes what the list shows.
     */
    private List<YouHaoInfo> recordList;

    /**
     * Car type from requestCarInfo. It stays null until that callback succeeds and is passed
     * unchanged to the comparison screen.
     */
    private String carName;

    @Override
    public int getLayoutResID() {
        return R.layout.jiayou;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getString(R.string.jiayou_history_title));
        // The list is cleared before initData because initData only appends; without this, every
        // resume would duplicate the records.
        if (recordList != null) {
            recordList.clear();
        }
        initData();
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @Override
    public void initView() {
        luru = (Button) findViewById(R.id.youhao_luru);
        luru.setOnClickListener(this);
        bijiao = (Button) findViewById(R.id.youhao_bijiao);
        bijiao.setOnClickListener(this);
        list = (ListView) findViewById(R.id.jiayou_list);
        emptyView = new EmptyView(this, getString(R.string.loading));
        // The empty view starts with the loading text. initData replaces it with the no-records
        // text when the query returns nothing.
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(emptyView);
        recordList = new ArrayList<YouHaoInfo>();
        adapter = new YouhoaAdapter(recordList, this, db, mHandler);
        list.setAdapter(adapter);
        // Only a logged-in user's car name is requested.
        if (checkUserIsLogin()) {
            requestCarInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.youhao_luru:
                Intent luruIntent = new Intent(JiayouHistoryActivity.this, YouHaoLuRuActivity.class);
                // After the reversal in initData, index 0 is the newest record, and that record
                // goes to the entry screen. With no records, the screen starts without extras.
                if (recordList.size() >= 1) {
                    YouHaoInfo youHaoInfo = recordList.get(0);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("youhaoinfo", youHaoInfo);
                    luruIntent.putExtras(mBundle);
                }
                startActivity(luruIntent);
                break;
            case R.id.youhao_bijiao: {
                Intent compareIntent = new Intent(JiayouHistoryActivity.this, YouHaoBiJiaoActivity.class);
                String[] months = {"", "", "", "", ""}, monthLabels = {"", "", "", "", ""};
                String[] mmYouSum = new String[]{"", "", "", "", ""};
                // Index i goes back 4 - i months, so index 0 is four months ago and index 4 is the
                // current month. Each label is characters 5 and 6 of the formatted month, followed
                // by 月.
                for (int i = 0; i < 5; i++) {
                    Calendar setCalendar = Calendar.getInstance();
                    setCalendar.add(Calendar.MONTH, -(4 - i));
                    System.out.println(Constants.Date.date_formate_month.format(setCalendar.getTime()));
                    months[i] = Constants.Date.date_formate_month.format(setCalendar.getTime());
                    String dateStr = Constants.Date.date_formate_month.format(setCalendar.getTime());
                    monthLabels[i] = dateStr.substring(5, 7) + "月";
                }
                // A month's total adds the liang of every record whose time starts with that month
                // string; for example, 20.5 and 30 give "50.5". A month with no matching record
                // keeps the empty string.
                for (int i = 0; i < months.length; i++) {
                    float sum = 0.0f;
                    for (int j = 0; j < recordList.size(); j++) {
                        if (months[i].equals(recordList.get(j).time.substring(0, 7))) {
                            sum += recordList.get(j).liang;
                            mmYouSum[i] = Float.toString(sum);
                        }
                    }
                }
                compareIntent.putExtra("carName", carName);
                compareIntent.putExtra("mmYouSum", mmYouSum);
                compareIntent.putExtra("months", monthLabels);
                startActivity(compareIntent);
                break;
            }
        }
    }

    // 根据删除模式设置列表项的删除状态并刷新列表
    void delete() {
        // Every record gets the same flag, so the adapter shows all rows in or out of delete mode
        // together.
        if (isDelete) {
            for (int i = 0; i < recordList.size(); i++) {
                recordList.get(i).isdelete = true;
            }
        } else {
            for (int i = 0; i < recordList.size(); i++) {
                recordList.get(i).isdelete = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Cursor cursor = null;
        try {
            // 所有的油耗信息
            cursor = db.query("youhao", new String[]{"_id", "youhaotime", "youhaolicheng", "youhaomoney", "youhaonumber", "youhaoliang"}, "uid=?", new String[]{currentUser.id}, new String[]{"youhaotime"}, "youhaotime ASC");
            // Rows are limited to the current user's uid and come in ascending time order. Each
            // row becomes a YouHaoInfo with its delete flag cleared.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                YouHaoInfo info = new YouHaoInfo();
                info.id = Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")));
                info.time = SystemUtil.getStrTime(cursor.getString(cursor.getColumnIndex("youhaotime")));
                info.licheng = cursor.getString(cursor.getColumnIndex("youhaolicheng"));
                info.money = cursor.getString(cursor.getColumnIndex("youhaomoney"));
                info.youhao = cursor.getString(cursor.getColumnIndex("youhaonumber"));
                info.liang = cursor.getFloat(cursor.getColumnIndex("youhaoliang"));
                info.isdelete = false;
                recordList.add(info);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A failure while reading is only printed. Records added before the failure stay in
            // the list, and the cursor is still closed.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With no records the empty view shows the "no records" text; otherwise the delete toggle
        // button is shown, labelled for the mode the list is in.
        if (recordList.size() <= 0) {
            emptyView.setText(getString(R.string.jiayou_list_no));
        } else {
            showRightButton(isDelete ? "完成" : "删除").setOnClickListener(showRightBtn);
        }
        // Reverses the ascending query order so the newest record comes first.
        Collections.reverse(recordList);

        adapter.setmList(recordList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Delete mode shared by the toggle button, delete() and the handler's reload.
     */
    private boolean isDelete = false;

    View.OnClickListener showRightBtn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the mode, labels the button 完成 in delete mode and 删除 otherwise, then pushes
            // the mode onto every record.
            if (!isDelete) {
                isDelete = true;
                showRightButton("完成");
            } else {
                isDelete = false;
                showRightButton("删除");
            }
            delete();
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reload after a change: clear the list, query again, then reapply delete mode,
                // because initData creates every record with isdelete false.
                case 1:
                    recordList.clear();
                    initData();
                    delete();// 刷新
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A failed request is ignored, which leaves carName unchanged.
     */
    private void requestCarInfo() {
        CarDao.requestCarInfo(new CallBackListener() {
            @Override
            public void onSuccess(Result result) {
                // Only a non-null result object is cast to CarInfo, and its type field becomes
                // carName.
                if (result.object != null) {
                    CarInfo car = (CarInfo) result.object;
                    carName = car.type;
                }
            }

            @Override
            public void onFailed(Result result) {
            }
        }, currentUser.id, currentUser.password);
    }
}
