/*
 * Keeps the item list for list-style adapters and answers count, item and id from it. getView
 * signals onReachBottom when the last row is requested, then delegates to the subclass's
 * getExView.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只需实现 getExView
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();

	/**
	 * null 视为空列表
	 */
	public void setList(List<T> list) {
		if (list == null) {
			mList = new ArrayList<T>();
		} else {
			// The caller's list object itself is kept, so later changes to it appear after the
			// next notifyDataSetChanged.
			mList = list;
		}
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fires every time the last position is bound, which can happen more than once for the
		// same list, and before that row's view is built.
		if (position == getCount() - 1) {
			onReachBottom();
		}
		return getExView(position, convertView, parent);
	}

	protected View getItemView(Context context, int layoutRes) {
		return LayoutInflater.from(context).inflate(layoutRes, null);
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);

	/**
	 * 显示到最后一项时调用
	 */
	protected abstract void onReachBottom();
}
