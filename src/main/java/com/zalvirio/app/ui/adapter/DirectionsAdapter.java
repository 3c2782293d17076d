/*
 * Shows a grid of books that can be downloaded. A cell offers download, or view and delete once
 * DowloadFile.isFile finds a file for the item's http URL. In each inflated cell the MessageHolder
 * is the tag of the three buttons, and the progress bar's tag holds the cell's current position,
 * which the click listeners read to find their list item. Downloads report back through the inner
 * handler, which shows a toast, keeps the shared Constants.COUNTER_CAR_BOOK in step and redraws
 * the grid. A successful delete instead sends code 1 to the handler given to the constructor.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.config.Constants;
import com.zalvirio.app.entity.bookItmeInfo;
import com.zalvirio.app.ui.DirectionsDetailsActivity;
import com.zalvirio.app.util.DowloadFile;
import com.zalvirio.app.util.MMAlert;

import java.util.ArrayList;
import java.util.List;

public class DirectionsAdapter extends BaseAdapter {
	/**
	 * Never null after construction, because setmList swaps a null list for an empty one.
	 */
	private List<bookItmeInfo> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The caller's handler, used only to send message 1 after a file has been deleted.
	 */
	private Handler mHandler;
	/**
	 * Download results arrive here as DowloadFile's UPWMLOAD_* codes and are handled on the main
	 * thread, so toasts and notifyDataSetChanged are allowed.
	 */
	Handler handler = new Handler(){//声明handler 实现更新主线程
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DowloadFile.UPWMLOAD_ERROR_INTENT:
				Toast.makeText(mContext, "网络连接失败，请检查你的网络", Toast.LENGTH_LONG).show();
				break;
			case DowloadFile.UPWMLOAD_ERROR_CAEATE:
				Toast.makeText(mContext, "创建文件夹失败", Toast.LENGTH_LONG).show();
				break;
			case DowloadFile.UPWMLOAD_ERROR_FILE:
				Toast.makeText(mContext, "下载文件失败", Toast.LENGTH_LONG).show();
				break;
			case DowloadFile.UPWMLOAD_ERROR_ZIP:
				Toast.makeText(mContext, "解压失败", Toast.LENGTH_LONG).show();
				break;
			case DowloadFile.UPWMLOAD_ERROR_SUCCEED:
				// A download finished; the shared COUNTER_CAR_BOOK is decremented but never below
				// zero, then the grid is redrawn so the cell switches to view/delete.
				if (Constants.COUNTER_CAR_BOOK > 0) {
					Constants.COUNTER_CAR_BOOK -= 1;
				}
				notifyDataSetChanged();// 更新UI
				Toast.makeText(mContext, "下载完成，点击阅读", Toast.LENGTH_LONG).show();
				
				break;
			case DowloadFile.UPWMLOAD_NOTFOUND_FILE:
				Toast.makeText(mContext, "文件不存在，请联系管理员",
						Toast.LENGTH_LONG).show();
				// UPWMLOAD_NOTFOUND_FILE resets the counter to zero outright instead of counting
				// it down by one.
				Constants.COUNTER_CAR_BOOK = 0;
				notifyDataSetChanged();
				
				break;
			case DowloadFile.UPWMLOAD_MAX_NUMBER:
				Toast.makeText(mContext, "已达到最大下载量，请等待下载完成", Toast.LENGTH_LONG).show();
				break;
			}
			// A failed download gives back its place and its cell shows the download button again.
			if (msg.what < DowloadFile.UPWMLOAD_ERROR_SUCCEED && Constants.COUNTER_CAR_BOOK > 0) {
				// The comparison is strict, so UPWMLOAD_ERROR_SUCCEED, already counted down in its
				// own case, is not counted twice; the floor at zero is kept here as well.
				Constants.COUNTER_CAR_BOOK -= 1;
				notifyDataSetChanged();
			}
		}
	};
	public DirectionsAdapter(List<bookItmeInfo> list, Context context,Handler handler) {
		
		// setmList runs before mInflater and mContext are assigned, which is fine because it
		// touches only mList and the observers.
		setmList(list);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mHandler=handler;
	}

	public void setmList(List<bookItmeInfo> list) {
		if (list == null) {
			mList = new ArrayList<bookItmeInfo>();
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

	class MessageHolder {
		public ImageView img;
		public Button xiazai_btn;
		public Button chakan_btn;
		public Button delete_btn;
		public Button book_delete_tag;
		public ProgressBar pBar;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageHolder holder;
		if (convertView == null) {
			holder = new MessageHolder();
			convertView = mInflater.inflate(R.layout.book_grip_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.chakan_btn = (Button) convertView
					.findViewById(R.id.book_chakan);
			holder.pBar = (ProgressBar) convertView
					.findViewById(R.id.downloadbar);
			holder.book_delete_tag=(Button)convertView.findViewById(R.id.book_delete_tag);
			// The tag acts as a flag that is true while a confirmation dialog is open, so a second
			// tap on delete opens no second dialog. Both dialog buttons set it back to false.
			holder.book_delete_tag.setTag(false);
			// Listeners are attached once per inflated cell, not on every bind, so they look the
			// item up through pBar's tag rather than capturing position.
			holder.chakan_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageHolder viewHolder = (MessageHolder) v.getTag();
					String url = mList.get(
							(Integer) viewHolder.pBar.getTag()).http;
					// off comes from the last bind, and the file is checked again before opening;
					// if it has gone, the tap does nothing.
					if (mList.get((Integer) viewHolder.pBar.getTag()).off) {// 判断是否下载
						if(DowloadFile.isFile(mContext, url)!=null){
						Intent intent = new Intent(mContext,
								DirectionsDetailsActivity.class);// 新建Intent，准备跳转
						intent.putExtra("file", DowloadFile.isFile(mContext, url));// 传递值
						mContext.startActivity(intent);
						}
					}
				}
			});// 监听事件buttton
			holder.chakan_btn.setTag(holder);

			holder.delete_btn = (Button) convertView
					.findViewById(R.id.book_delete);
			holder.delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final MessageHolder viewHolder = (MessageHolder) v.getTag();
					if (!(Boolean) viewHolder.book_delete_tag.getTag()) {
						MMAlert.delete_showAlert(mContext,
						"是否删除这条记录？", "确认",
						"取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String url = mList
										.get((Integer) viewHolder.pBar
												.getTag()).http;
								// On success only the owner's handler is told, through message 1,
								// and this adapter does not redraw itself here.
								if (DowloadFile.RecursionDeleteFile(DowloadFile
										.isFile(mContext, url))) {
									Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG)
											.show();
									mHandler.sendEmptyMessage(1);
								} else {
									Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG)
											.show();
								}
								viewHolder.book_delete_tag.setTag(false);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								viewHolder.book_delete_tag.setTag(false);
							}
						});
						viewHolder.book_delete_tag.setTag(true);
					

					
					}
				}
			});
			holder.delete_btn.setTag(holder);

			holder.xiazai_btn = (Button) convertView
					.findViewById(R.id.book_itembut);
			holder.xiazai_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageHolder viewHolder = (MessageHolder) v.getTag();
					String url = mList.get(
							(Integer) viewHolder.pBar.getTag()).http;// 获取下载URL
					// The download is started with this adapter's handler, so progress and results
					// come back as its UPWMLOAD_* codes.
					DowloadFile.download(1, handler, mContext, url,
							viewHolder.xiazai_btn, viewHolder.chakan_btn,
							viewHolder.delete_btn, viewHolder.pBar);// 新建下载子线程

				}
			});
			holder.xiazai_btn.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		
		// Each bind picks the buttons from the file system rather than from saved state. For
		// example, after a successful download the handler's notifyDataSetChanged makes isFile
		// non-null, and the cell switches to view and delete.
		bookItmeInfo info = mList.get(position);
		holder.img.setImageResource(info.img);
		if (DowloadFile.isFile(mContext, info.http) != null) {// 判断车书是否存在
			holder.chakan_btn.setVisibility(Button.VISIBLE);
			holder.delete_btn.setVisibility(Button.VISIBLE);
			holder.xiazai_btn.setVisibility(Button.GONE);
			info.off = true;
		} else {
			
			holder.xiazai_btn.setVisibility(Button.VISIBLE);
			holder.chakan_btn.setVisibility(Button.GONE);
			holder.delete_btn.setVisibility(Button.GONE);
			// The progress bar is hidden only in this branch; the downloaded branch leaves its
			// visibility as it was.
			holder.pBar.setVisibility(Button.GONE);
			info.off = false;
		}

		// Set on every bind so a recycled cell's listeners point at its new position. For example,
		// a cell reused from position 2 for position 9 makes the next tap read item 9.
		holder.pBar.setTag(position);
		return convertView;
	}
}
