/*
 * Lists shop activities for the logged-in user. initData requests them through ActivityDao with
 * the user's id and password; the result is sorted and handed to ActivityAdapter. Tapping a row
 * opens ActivityDeatilsActivity with that activity's id. Sorting puts lower join states first and,
 * within one state, newer times first. The same sorted list backs both the adapter and the click
 * lookup, so row positions map directly to entries.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.ActivityDao;
import com.zalvirio.app.entity.ActivityInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.adapter.ActivityAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityActivity extends BaseActionBarActivity implements OnItemClickListener {

    private ListView mListView;
    private ActivityAdapter adapter;

    /**
     * Set only on a successful load; it is null before that or after a failure.
     */
    private List<ActivityInfo> infos;

    @Override
    public int getLayoutResID() {
        return R.layout.listview;
    }

    @Override
    public void initView() {
        checkUserIsLogin();

        setTitle("4s店活动");
        mListView = (ListView) findViewById(R.id.ac_listview);
        adapter = new ActivityAdapter(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Without a logged-in user there is nothing to send; the login screen is already open.
        if (currentUser != null) {
            requestList();
        }
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    private void requestList() {
        // The progress bar is hidden in both callbacks. A failure leaves the list as it was and
        // shows no message.
        showProgressBar();
        ActivityDao.requestActivityList(new CallBackListener() {
            @Override
            public void onSuccess(Result result) {
                // Sorted in place before setList, so the adapter and infos share one order.
                infos = (List<ActivityInfo>) result.object;
                sortList(infos);
                adapter.setList(infos);
                hideProgressBar();
            }

            @Override
            public void onFailed(Result result) {
                hideProgressBar();
            }
        }, currentUser.id, currentUser.password);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes infos directly. Rows exist only after a successful load, so infos is
        // set by the time a row is tapped.
        ActivityInfo info = infos.get(position);
        Intent intent = new Intent(this, ActivityDeatilsActivity.class);
        intent.putExtra("activity_id", info.id);
        startActivity(intent);
    }

    /**
     * Sorts in place with Collections.sort, which is stable, so entries the comparator ranks equal
     * keep their received order.
     */
    private void sortList(List<ActivityInfo> list) {

        Comparator<ActivityInfo> comparator = new Comparator<ActivityInfo>() {
            @Override
            public int compare(ActivityInfo lhs, ActivityInfo rhs) {
                // Stays 0 unless one of the branches below decides the order.
                int result = 0;
                // Join states are compared by value; equal states go on to the date comparison.
                if (!TextUtils.equals(lhs.joinState, rhs.joinState)) {// 状态比较
                    // A missing state sorts after every known state.
                    if (lhs.joinState == null) {
                        result = 1;
                    } else if (rhs.joinState == null) {
                        result = -1;
                    } else {
                        // Parsed as integers in ascending order: joinState "1" sorts before "2"
                        // because 1 - 2 = -1.
                        result = Integer.parseInt(lhs.joinState)
                                - Integer.parseInt(rhs.joinState);
                    }
                } else {// 日期比较
                    // Both times must be non-null. If either is null, or parsing throws, result
                    // stays 0 and the pair ranks equal.
                    if (lhs.time != null && rhs.time != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        try {
                            // Later times sort first; equal times give 0.
                            long lhsTime = sdf.parse(lhs.time).getTime();
                            long rhsTime = sdf.parse(rhs.time).getTime();
                            if (rhsTime > lhsTime) {
                                result = 1;
                            } else if (rhsTime < lhsTime) {
                                result = -1;
                            }
                        } catch (ParseException e) {
                        }
                    }
                }
                return result;
            }
        };
        Collections.sort(list, comparator);
    }

}
