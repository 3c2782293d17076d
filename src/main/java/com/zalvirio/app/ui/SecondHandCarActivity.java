/*
 * Lists used cars from the server in a grid and filters them by car type as the user types,
 * presses enter or taps the search button. sCarList keeps the full download, while search rebuilds
 * searchList from it and hands the result to the adapter, so the grid shows either the full or the
 * filtered list. Tapping a cell opens the detail screen with that car's id. The download starts
 * from initListener, and until it succeeds every search returns without touching the grid.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.CarDao;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.SecondHandCarInfo;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.adapter.SecondHandCarAdapter;
import com.zalvirio.app.util.MLogUtils;

import java.util.ArrayList;

/**
 * 二手车店
 * 
 */
public class SecondHandCarActivity extends BaseActionBarActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

    /**
     * sCarList holds the full server list and stays null until the first successful reply;
     * searchList is created here once and cleared and refilled on each search.
     */
    private ArrayList<SecondHandCarInfo> sCarList, searchList = new ArrayList<SecondHandCarInfo>();

    private SecondHandCarAdapter secondHandCarAdapter;

    private GridView mGridView;

    private AutoCompleteTextView eSearch;

    private Button bSearch;

    @Override
    public int getLayoutResID() {
        return R.layout.second_hand_layout;
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @Override
    public void initView() {
        setTitle("二手车店");
        checkUserIsLogin();
        eSearch = (AutoCompleteTextView) findViewById(R.id.esc_search_text);
        bSearch = (Button) findViewById(R.id.esc_search_button);
        // Suggestions for the search box come from a fixed string array in resources, not from the
        // downloaded cars.
        String[] searchTexts = getResources().getStringArray(R.array.esc_auto_search_text);
        ArrayAdapter<String> searchTextAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, searchTexts);
        eSearch.setAdapter(searchTextAdapter);
        mGridView = (GridView) findViewById(R.id.esc_gridview);
        secondHandCarAdapter = new SecondHandCarAdapter(this);
        mGridView.setAdapter(secondHandCarAdapter);
    }

    @Override
    public void initListener() {
        mGridView.setOnItemClickListener(this);
        bSearch.setOnClickListener(this);
        eSearch.addTextChangedListener(this);
        eSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the key-down of enter runs a search and returns true to consume it; any
                // other key, and enter's key-up, returns false and is left to default handling.
                if (KeyEvent.KEYCODE_ENTER == keyCode &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    String searchText = eSearch.getText().toString().trim();
                    search(searchText);
                    handled = true;
                }
                return handled;
            }
        });
        requestSecondCarFromHttp();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent detailIntent = new Intent(this, SecondHandCarDetailActivity.class);
        // The position indexes the adapter's current list, which after a search is the filtered
        // one, so the id belongs to the tapped cell; the detail screen reads it under the key
        // "carid".
        detailIntent.putExtra("carid", secondHandCarAdapter.getList().get(position).id);
        startActivity(detailIntent);
    }

    /**
     * @dw 获取二手车列表信息
     */
    private void requestSecondCarFromHttp() {
        showProgressBar();
        CarDao.requestSecondCarList(new CallBackListener() {

            @Override
            public void onSuccess(Result result) {
                if (result.object != null) {
                    // A null object leaves the grid as it was; the progress bar is hidden on both
                    // the success and the failure path.
                    sCarList = (ArrayList<SecondHandCarInfo>) result.object;
                    secondHandCarAdapter.setList(sCarList);
                }
                hideProgressBar();
            }

            @Override
            public void onFailed(Result result) {
                hideProgressBar();
            }
        }, currentUser.id, currentUser.password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.esc_search_button:// 点击Search搜索
                String searchText = eSearch.getText().toString().trim();
                search(searchText);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {// 内容改变全局搜索
        // Live search uses the text as typed, untrimmed, while the button and the enter key trim
        // it first, so "A " is searched with its space here but as "A" from the button.
        search(s.toString());
        MLogUtils.printEMsg("字符改变：" + s + " start:" + start + " before:" + before
                + " count:" + count);
    }

    /**
     * Matching is a case-sensitive substring test on carType that keeps the list order; an empty
     * string is contained in every string, so clearing the box shows all cars again.
     */
    private void search(String text) {
        if (searchList == null) {
            return;
        }
        if (sCarList == null) {
            return;
        }
        searchList.clear();
        for (int i = 0; i < sCarList.size(); i++) {
            if (sCarList.get(i).carType.contains(text)) {
                searchList.add(sCarList.get(i));
            }
        }
        secondHandCarAdapter.setList(searchList);
    }
}
