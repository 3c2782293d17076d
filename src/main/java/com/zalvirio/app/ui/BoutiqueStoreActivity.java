/*
 * Lists boutique items in a grid and filters them locally by name. initData fetches the full list
 * through ShopDao into bouList. The search box filters that list on each text change, on Enter and
 * on the search button, switching the adapter between bouList and the shared searchList. Tapping a
 * grid cell opens BoutiqueDetailActivity with that item's id.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.ShopDao;
import com.zalvirio.app.entity.BoutiqueInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.adapter.BoutiqueStoreAdapter;

import java.util.ArrayList;

public class BoutiqueStoreActivity extends BaseActionBarActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

	private GridView mGridView;
	private Button bSearch;
	private AutoCompleteTextView eSearch;
	/**
	 * bouList holds the last full result from the server; searchList is a single reused buffer for
	 * filter results and is cleared on each search.
	 */
	private ArrayList<BoutiqueInfo> bouList, searchList = new ArrayList<BoutiqueInfo>();
	private BoutiqueStoreAdapter bouAdapter;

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
		setTitle("精品商城");
		this.checkUserIsLogin();
		eSearch = (AutoCompleteTextView) this
				.findViewById(R.id.esc_search_text);
		eSearch.setHint("精品查询");
		bSearch = (Button) this.findViewById(R.id.esc_search_button);
		mGridView = (GridView) this.findViewById(R.id.esc_gridview);

		bouAdapter = new BoutiqueStoreAdapter(this);
		mGridView.setAdapter(bouAdapter);

		// An empty list gives the adapter and search something to work on before the server answer
		// arrives.
		bouList = new ArrayList<BoutiqueInfo>();
		bouAdapter.setList(bouList);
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
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {// 判断是否为回车键
					String key = eSearch.getText().toString().trim();
					search(key);
					handled = true;
				}
				return handled;
			}
		});
	}

	@Override
	public void initData() {
		this.requestBouList();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.esc_search_button:
			String searchText = eSearch.getText().toString().trim();
			search(searchText);
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		search(s.toString());
	}

	/**
	 * Keeps items whose name contains the text as a case-sensitive substring, in list order. With
	 * names "A1", "B2", "A3" and text "A", the grid shows "A1" and "A3". An empty text matches
	 * every item, so clearing the box shows the full list again, held as a copy in searchList.
	 */
	private void search(String text) {
		if(searchList != null && bouList != null){
			searchList.clear();
			for (int i = 0; i < bouList.size(); i++) {
				if(bouList.get(i).name.contains(text)){
					searchList.add(bouList.get(i));
				}
			}
			this.bouAdapter.setList(searchList);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent detailIntent = new Intent(this, BoutiqueDetailActivity.class);
		// Reads from the adapter's current list, which may be the filtered searchList, so the
		// position matches what is on screen.
		detailIntent.putExtra("bouid",
				bouAdapter.getList().get(position).id);
		startActivity(detailIntent);
	}

	private void requestBouList() {
		showProgressBar();
		ShopDao.requestBoutiqueList(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {
				// The field is replaced even when the result is empty, so later searches run on
				// the new list, while the adapter keeps showing the old items in that case.
				bouList = (ArrayList<BoutiqueInfo>) result.object;

				if (bouList.size() > 0) {
					bouAdapter.setList(bouList);
				}
				hideProgressBar();
			}

			@Override
			public void onFailed(Result result) {
				hideProgressBar();
			}
		}, currentUser.id, currentUser.password);
	}

}
