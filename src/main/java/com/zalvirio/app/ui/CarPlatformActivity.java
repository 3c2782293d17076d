/*
 * Shows eleven car images in a cover-flow gallery, and for the selected car displays its name and
 * one button that downloads that car's zip, reports that a download is running, or opens the
 * downloaded content. The entries in binfoList pair each image with its download address and an
 * isdow flag. The gallery, click and delete listeners share these entries, the current index
 * isWhich, the clickable flag and a bookItmeInfo object stored as the tag of the button and the
 * delete views. DowloadFile.download reports its result to handler, which restores the button
 * state and clears isdow for the car whose index sits in mProgressBar's tag.
 */
package com.zalvirio.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.config.Constants;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.entity.bookItmeInfo;
import com.zalvirio.app.ui.adapter.GalleryImageAdapter;
import com.zalvirio.app.ui.widget.GalleryFlow;
import com.zalvirio.app.util.DowloadFile;
import com.zalvirio.app.util.MMAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class CarPlatformActivity extends BaseActionBarActivity {

	GalleryFlow galleryFlow;
	TextView tvCarName;// 车型名称
	Button button;
	TextView btn_text;
	Button gallery_delete_btn;
	private LinearLayout gallery_delete_layout;
	ProgressBar mProgressBar;// 进度
	ProgressBar more_address_p;
	GalleryImageAdapter adapter;
	ArrayList<WeakHashMap<String, Object>> mapList = new ArrayList<WeakHashMap<String, Object>>();
	bookItmeInfo binfo;
	private List<bookItmeInfo> binfoList;
	String[] myImageURL;
	/**
	 * Index of the car currently shown, 0 to 10. The delete dialog and the handler read it when
	 * they run, so it reflects the selection at that moment.
	 */
	private int isWhich;
	// 车台名称
	String[] carNames = { "GL8商务车", "GL8豪华商务车", "昂科雷 ", "君威GS", "君威", "君越", "英朗GT",
			"英朗XT", "昂科拉", "新凯越", "全新君越" };

	@Override
	protected void onResume() {
		super.onResume();
		setTitle(getString(R.string.carplatform_title));
	}

	@Override
	public int getLayoutResID() {
		return R.layout.layout_gallery;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		// 车台图片
		int[] images = { R.drawable.carplatform_0, R.drawable.carplatform_1,
				R.drawable.carplatform_2, R.drawable.carplatform_3,
				R.drawable.carplatform_4, R.drawable.carplatform_5,
				R.drawable.carplatform_6, R.drawable.carplatform_7,
				R.drawable.carplatform_8, R.drawable.carplatform_9,
				R.drawable.carplatform_10 };

		adapter = new GalleryImageAdapter(this, images);
		adapter.createReflectedImages();// Creates Reflections to the
		// images
		galleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
		galleryFlow.setFadingEdgeLength(0);
		galleryFlow.setOnItemSelectedListener(onSelete);
		galleryFlow.setAdapter(adapter);
		tvCarName = (TextView) findViewById(R.id.gallery_text);

		button = (Button) findViewById(R.id.gallery_btn);
		button.setOnClickListener(onClick);

		gallery_delete_btn = (Button) findViewById(R.id.gallery_delete_btn);
		gallery_delete_btn.setOnClickListener(onClickDelete);

		btn_text = (TextView) findViewById(R.id.gallery_btn_text);

		gallery_delete_layout = (LinearLayout) findViewById(R.id.gallery_delete_layout);
		gallery_delete_layout.setOnClickListener(onClickDelete);
		mProgressBar = (ProgressBar) findViewById(R.id.gallery_downloadbar);

		binfoList = new ArrayList<bookItmeInfo>();
		// One entry per image, in the same order as carNames. Archive numbers are 1-based, so
		// index 0 maps to "car_1.zip" and index 10 to "car_11.zip", both under the host read from
		// the "download_host" preference.
		for (int i = 0; i < images.length; i++) {
			binfo = new bookItmeInfo();
			binfo.img = images[i];
			binfo.http = MyPreferences.getString("download_host", "http://download.example:2013/") + "images/car_show/car_"
					+ (i + 1) + ".zip";
			binfo.off = false;
			binfoList.add(binfo);
		}

	}

	AdapterView.OnItemSelectedListener onSelete = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// The gallery position is reduced modulo the name count, so every index below stays
			// within 0..10; carNames, images and binfoList must keep the same length and order.
			int i = position % carNames.length;
			isWhich = i;
			// A new object on each selection, shared as the tag of the button, the delete layout
			// and the delete button, so changes made through one tag are seen by the others.
			bookItmeInfo info = new bookItmeInfo();
			tvCarName.setText(carNames[i]);
			// A car marked as downloading takes precedence over the file check; otherwise an
			// existing local copy selects the read state, and no copy selects the download state.
			if (binfoList.get(i).isdow) {
				// Clicks stay blocked while the shown car downloads; the handler sets clickable
				// back to true.
				clickable = false;
				button.setBackgroundResource(R.drawable.car_xiazai);
				btn_text.setText("下载中");
				mProgressBar.setVisibility(View.VISIBLE);
				gallery_delete_layout.setVisibility(View.GONE);
			
			} else if (DowloadFile.isFile(CarPlatformActivity.this,
					binfoList.get(i).http) != null) {
				btn_text.setText("阅读");
				button.setBackgroundResource(R.drawable.car_chakan);

				info.off = true;
				info.http = binfoList.get(i).http;

				mProgressBar.setVisibility(View.GONE);
				gallery_delete_layout.setVisibility(View.VISIBLE);
			} else {

				btn_text.setText("下载");
				button.setBackgroundResource(R.drawable.car_xiazai);

				info.off = false;
				info.http = binfoList.get(i).http;

				mProgressBar.setVisibility(View.GONE);
				gallery_delete_layout.setVisibility(View.GONE);
			}

			info.isWhich = i;
			info.http = binfoList.get(i).http;
			button.setTag(info);
			gallery_delete_layout.setTag(info);
			gallery_delete_btn.setTag(info);
			galleryFlow.setTag(i);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * False while a download is running; onClick then only shows a toast instead of starting
	 * another action.
	 */
	private boolean clickable = true;
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (clickable) {
				bookItmeInfo info = (bookItmeInfo) v.getTag();

				// The off flag was set at selection time, so the file is checked again here; the
				// path from isFile is passed to the details screen as the "file" extra.
				if (info.off) {
					if (DowloadFile.isFile(CarPlatformActivity.this,
							info.http) != null) {
						Intent intent = new Intent(CarPlatformActivity.this,
								NewCarPlatformDetailsActivity.class);
						intent.putExtra(
								"file",
								DowloadFile.isFile(CarPlatformActivity.this,
										info.http));
						startActivity(intent);
					} else {
						// The file is gone, so the shared tag is reset and the next click starts a
						// download.
						info.off = false;
						button.setTag(info);
						Toast.makeText(getApplicationContext(), "文件已经不存在，请重新下载",
								Toast.LENGTH_LONG).show();
					}

				} else {

					if (info.http != null) {
						// The result arrives later on handler; until then the flags below keep the
						// UI in the downloading state.
						DowloadFile.download(0, handler,
								CarPlatformActivity.this, info.http, button, null, null,
								mProgressBar);
						clickable = false;
						btn_text.setText("下载中");
						info.off = false;
						// Marks the entry, not just the tag, so scrolling away and back still
						// shows this car as downloading.
						binfoList.get(info.isWhich).isdow = true;
						button.setTag(info);
						mProgressBar.setVisibility(View.VISIBLE);
						// The progress bar carries the index of the downloading car, and the handler's
						// success case clears that entry's isdow flag.
						mProgressBar.setTag(isWhich);
					}
				}

			} else {
				Toast.makeText(getApplicationContext(), "下载中，不能阅读其他内容，请稍候...",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	View.OnClickListener onClickDelete = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MMAlert.showAlert(CarPlatformActivity.this, "是否删除这条记录？", "确认", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The file path comes from binfoList at isWhich when the user
							// confirms, so the car selected at that moment is the one deleted.
							if (DowloadFile
									.isFile(CarPlatformActivity.this,
											binfoList.get(isWhich).http) != null) {
								if (DowloadFile
										.RecursionDeleteFile(DowloadFile
												.isFile(CarPlatformActivity.this,
														binfoList
																.get(isWhich).http))) {
									// This is the same object as the button's tag, so clearing off
									// here also makes the next button click download.
									bookItmeInfo info = (bookItmeInfo) gallery_delete_layout
											.getTag();
									info.off = false;

									button.setTag(info);
									btn_text.setText("下载");
									button.setBackgroundResource(R.drawable.car_xiazai);
									gallery_delete_layout
											.setVisibility(View.GONE);
								} else {
									Toast.makeText(getApplicationContext(),
											"删除失败", Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();
							}

						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
		}
	};
	/**
	 * Receives the download result codes: 0 to 3 and 6 are failures, 4 is success and 5 is a
	 * missing remote file.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DowloadFile.UPWMLOAD_ERROR_INTENT:
				Toast.makeText(CarPlatformActivity.this, "网络连接失败，请检查你的网络",
						Toast.LENGTH_LONG).show();
				clickable = true;
				break;
			case DowloadFile.UPWMLOAD_ERROR_CAEATE:
				Toast.makeText(CarPlatformActivity.this, "创建文件夹失败",
						Toast.LENGTH_LONG).show();
				clickable = true;
				break;
			case DowloadFile.UPWMLOAD_ERROR_FILE:
				Toast.makeText(CarPlatformActivity.this, "下载文件失败",
						Toast.LENGTH_LONG).show();
				clickable = true;
				break;
			case DowloadFile.UPWMLOAD_ERROR_ZIP:
				Toast.makeText(CarPlatformActivity.this, "解压失败",
						Toast.LENGTH_LONG).show();
				clickable = true;
				break;
			case DowloadFile.UPWMLOAD_ERROR_SUCCEED:
				// The success case decrements the global COUNTER_CAR_SHOW by one.
				Constants.COUNTER_CAR_SHOW--;
				Toast.makeText(CarPlatformActivity.this, "下载完成，点击阅读",
						Toast.LENGTH_LONG).show();
				clickable = true;
				bookItmeInfo info = (bookItmeInfo) button.getTag();
				// The labels switch to read only if the shown car's entry is still marked
				// downloading. The counter decrement and the isdow updates below run either way.
				if (binfoList.get(info.isWhich).isdow) {
					btn_text.setText("阅读");
					button.setBackgroundResource(R.drawable.car_chakan);
					gallery_delete_layout.setVisibility(View.VISIBLE);
				}

				// Only the downloaded car becomes readable, not another car shown meanwhile.
				if (info.isWhich == (Integer) mProgressBar.getTag()) {
					info.off = true;
				}
				info.isdow = false;
				binfoList.get((Integer) mProgressBar.getTag()).isdow = false;
				mProgressBar.setVisibility(View.GONE);
				button.setTag(info);

				break;
			case DowloadFile.UPWMLOAD_NOTFOUND_FILE:
				Toast.makeText(CarPlatformActivity.this, "文件不存在，请联系管理员",
						Toast.LENGTH_LONG).show();
				Constants.COUNTER_CAR_BOOK = 0;
				mProgressBar.setVisibility(View.GONE);
				clickable = true;
				btn_text.setText("下载");
				adapter.notifyDataSetChanged();
				break;
			case DowloadFile.UPWMLOAD_MAX_NUMBER:
				Toast.makeText(CarPlatformActivity.this, "已达到最大下载量，请等待下载完成",
						Toast.LENGTH_LONG).show();
				clickable = true;
				break;

			default:
				break;
			}
			// Any result but success ends the download: its car leaves the downloading state.
			if (msg.what != DowloadFile.UPWMLOAD_ERROR_SUCCEED) {
				binfoList.get((Integer) mProgressBar.getTag()).isdow = false;
				mProgressBar.setVisibility(View.GONE);
				if (isWhich == (Integer) mProgressBar.getTag()) {
					btn_text.setText("下载");
				}
			}
		};
	};

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}
}
