/*
 * Shows the signed-in user's care records in a list, newest first, and opens one record in a
 * detail screen when tapped. initView sets up an empty adapter and an empty view that shows the
 * loading text. initData then asks BaoyangDao for the list with the current user's id and
 * password, shows a round progress dialog while it waits, sorts the result and hands it to the
 * adapter. A broadcast on the reserve action whose message carries the handover text reloads the
 * list. The detail screen receives the tapped record and its one-based position.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.BaoyangDao;
import com.zalvirio.app.entity.CareInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.adapter.ServicedRecordAdapter;
import com.zalvirio.app.ui.widget.EmptyView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ServicedRecordListActivity extends BaseActionBarActivity
        implements AdapterView.OnItemClickListener {
    private ListView list;
    /**
     * Replaced by the list from each successful request; onItemClick indexes it, so it must stay
     * the same list the adapter holds, which both branches of onSuccess keep.
     */
    private List<CareInfo> mCareInfoList;
    private ServicedRecordAdapter adapter;
    private EmptyView emptyView;


    @Override
    public int getLayoutResID() {
        return R.layout.listview;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("保养记录");
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @Override
    public void initView() {
        checkUserIsLogin();
        list = (ListView) findViewById(R.id.ac_listview);
        emptyView = new EmptyView(this, getString(R.string.loading));
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The list shows emptyView whenever the adapter has no rows, which is how the loading text
        // appears before the first response arrives.
        list.setEmptyView(emptyView);
        mCareInfoList = new ArrayList<CareInfo>();
        adapter = new ServicedRecordAdapter(mCareInfoList, this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        showRoundProcessDialog();
        BaoyangDao.requestCareList(new CallBackListener() {
            @Override
            public void onSuccess(Result result) {
                // The cast assumes result.object holds an ArrayList of CareInfo; the size check
                // below dereferences it.
                mCareInfoList = (ArrayList<CareInfo>) result.object;
                // An empty result empties the adapter too, and the empty view changes from
                // loading to no records.
                if (mCareInfoList.size() > 0) {
                    sortList(mCareInfoList);
                    adapter.setmList(mCareInfoList);
                } else {
                    adapter.setmList(mCareInfoList);
                    emptyView.setText("暂无保养记录");
                }
                hideRoundProcessDialog();
            }

            @Override
            public void onFailed(Result result) {
                hideRoundProcessDialog();
                // On failure the adapter keeps its previous rows, so the text shows only when
                // those are empty.
                emptyView.setText("暂无保养记录");
            }
        }, currentUser.id, currentUser.password);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), ServicedRecordActivity.class);
        // One-based, so the first row sends text_num 1.
        intent.putExtra("text_num", position + 1);
        Bundle mBundle = new Bundle();
        // The item at position is read from the field, the list the adapter shows.
        mBundle.putSerializable("CareInfo", mCareInfoList.get(position));
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void onReceiver(String action, String msg) {
        super.onReceiver(action, msg);
        // Only this action, with a message containing the handover text, triggers a reload; every
        // other broadcast gets only the base handling.
        if (action.equals("com.joc.action.reserve")) {
            if (msg.contains("您的爱车已交到您手中,保养流水号:")) {
                initData();
            }
        }
    }

    // Newest records first
    private void sortList(List<CareInfo> records) {
        // compare returns 1 when rhs is later: lhs at 09:00:00 and rhs at 10:00:00 on the same day
        // give 1, so rhs is placed first. A record with a null or unparsable time compares as
        // equal to anything.
        Comparator<CareInfo> comparator = new Comparator<CareInfo>() {

            @Override
            public int compare(CareInfo lhs, CareInfo rhs) {
                if (lhs.time == null || rhs.time == null) {
                    return 0;
                }
                // A new formatter per comparison, so no SimpleDateFormat instance is shared.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                int result = 0;
                try {
                    Date rhsDate = formatter.parse(rhs.time);
                    Date lhsDate = formatter.parse(lhs.time);
                    long rhsTime = rhsDate.getTime();
                    long lhsTime = lhsDate.getTime();
                    if (rhsTime > lhsTime) {
                        result = 1;
                    } else if (rhsTime < lhsTime) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                } catch (ParseException e) {
                    result = 0;
                }
                return result;
            }
        };
        // Collections.sort is stable, so records that compare equal keep the order the server
        // sent.
        Collections.sort(records, comparator);
    }

}
