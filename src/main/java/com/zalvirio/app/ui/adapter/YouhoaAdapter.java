/*
 * Lists fuel records from YouHaoInfo items. Each row shows the time, the licheng value with 公里,
 * the money with 元, the liang with 升, a grade label and a 1-based number. Rows whose isdelete flag
 * is set show a delete button. A click asks for confirmation through MMAlert, then deletes the
 * matching row of the "youhao" table through the shared DBHelper. On success it posts message 1 to
 * the handler passed in. The adapter's own list is not changed, so what the screen shows after a
 * delete depends on how that handler reacts.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.entity.YouHaoInfo;
import com.zalvirio.app.util.MMAlert;

import java.util.ArrayList;
import java.util.List;

public class YouhoaAdapter extends BaseAdapter {
	private List<YouHaoInfo> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private DBHelper db;
	private Handler mHandler;

	public YouhoaAdapter(List<YouHaoInfo> list, Context context, DBHelper db,
			Handler handler) {
		setmList(list);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.db = db;
		mHandler = handler;
	}

	public void setmList(List<YouHaoInfo> list) {
		if (list == null) {
			mList = new ArrayList<YouHaoInfo>();
		} else {
			mList = list;
		}
		notifyDataSetChanged();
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
		MessageHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jiayoulist, null);
			holder = new MessageHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.jiayou_tiem);
			holder.lichengTv = (TextView) convertView.findViewById(R.id.jiayou_licheng);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.jiayou_money);
			holder.youhaoTv = (TextView) convertView.findViewById(R.id.jiayouhao);
			holder.liang = (TextView) convertView.findViewById(R.id.jiayouliang);
			holder.policy_numTv = (TextView) convertView.findViewById(R.id.policy_num);
			holder.policy_delete = (Button) convertView.findViewById(R.id.policy_delete);
			// The listener is attached once per inflated row, not on each bind, so it cannot
			// capture a position. It reads the row index from the button's tag, which getView
			// rewrites on every bind.
			holder.policy_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int i = (Integer) v.getTag();
					MMAlert.showAlert(mContext, "是否删除这条记录？", "确认", "取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The record id is parsed as an int, so a non-numeric id
									// throws NumberFormatException. Only exactly one deleted row
									// counts as success, and nothing is shown otherwise.
									int deleted = db.delete("youhao",
											Integer.parseInt(mList.get(i).id));
									if (deleted == 1) {
										Toast.makeText(mContext, "删除成功",
												Toast.LENGTH_LONG).show();
										mHandler.sendEmptyMessage(1);
									}

								}
							}, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									return;
								}
							});
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		YouHaoInfo info = mList.get(position);
		holder.timeTv.setText(info.time);
		holder.lichengTv.setText(info.licheng + "公里");
		holder.moneyTv.setText(info.money + "元");
		holder.liang.setText(info.liang + "升");
		// This must be refreshed on every bind, because a recycled button still carries its
		// previous row's index. For example, a button first built for row 3 and reused at row 10
		// would otherwise delete row 3.
		holder.policy_delete.setTag(position);
		// Stored codes "0" to "5" map to fuel grade labels, e.g. "2" shows "92号". Any other code
		// shows no label.
		if ("0".equals(info.youhao)) {
			holder.youhaoTv.setText("0" + "号");
		} else if ("1".equals(info.youhao)) {
			holder.youhaoTv.setText("90" + "号");
		} else if ("2".equals(info.youhao)) {
			holder.youhaoTv.setText("92" + "号");
		} else if ("3".equals(info.youhao)) {
			holder.youhaoTv.setText("93" + "号");
		} else if ("4".equals(info.youhao)) {
			holder.youhaoTv.setText("97" + "号");
		} else if ("5".equals(info.youhao)) {
			holder.youhaoTv.setText("98" + "号");
		} else {
			holder.youhaoTv.setText("");
		}
		// Visibility is set both ways because a recycled row may carry the state of an earlier
		// item.
		if (info.isdelete) {
			holder.policy_delete.setVisibility(View.VISIBLE);
		} else {
			holder.policy_delete.setVisibility(View.GONE);
		}
		holder.policy_numTv.setText(position + 1 + "");
		return convertView;
	}

	class MessageHolder {
		TextView timeTv, lichengTv, moneyTv, youhaoTv, liang, policy_numTv;
		Button policy_delete;
	}

}
