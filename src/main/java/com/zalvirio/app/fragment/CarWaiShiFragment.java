/*
 * Shows a grid of local images from the 1 subfolder of a given directory and, on a tap, opens the
 * matching image from the 3 subfolder in a zoom screen. The directory path is also kept in the
 * fragment arguments so onAttach can restore it after the platform recreates the fragment.
 * initView counts the entries in the folder and builds numbered file paths from that count.
 */
package com.zalvirio.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalvirio.app.R;
import com.zalvirio.app.entity.bookItmeInfo;
import com.zalvirio.app.ui.ImageZoomActivity;
import com.zalvirio.app.ui.adapter.DirectionsDetailAdapter;
import com.zalvirio.app.util.DowloadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CarWaiShiFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GridView mGridView;
	private DirectionsDetailAdapter adapter;
	private List<bookItmeInfo> waiShiList;
	bookItmeInfo binfo;
	private ArrayList<String> waiShiFileList = new ArrayList<String>();
	private boolean isOff = true;
	private Context mContext;
	private String file;

	/**
	 * Puts file into the arguments as well as the field; a no-argument instance must get a file
	 * argument before attaching, because onAttach reads it from there.
	 */
	@SuppressLint("ValidFragment")
	public CarWaiShiFragment(Context context, String mFile) {
		mContext = context;
		file = mFile;
		Bundle args = new Bundle();
		args.putString("file", mFile);
		setArguments(args);
	}

	/**
	 * The platform recreates the fragment through this constructor; onAttach then takes file back
	 * from the arguments and mContext from the Activity.
	 */
	public CarWaiShiFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		file = getArguments().getString("file");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)

	{
		View v = inflater.inflate(R.layout.car_gridview, null);
		initView(v);
		return v;
	}

	public void initView(View v) {
		waiShiList = new ArrayList<bookItmeInfo>();
		// Only the entry count is used: with two entries the items point at 1/1.png and 1/2.png,
		// so the images must be named 1.png upward without gaps.
		waiShiFileList = DowloadFile.getSortFiles(new File(file + "/1"));
		if (waiShiFileList.size() > 0) {
			for (int i = 0; i < waiShiFileList.size(); i++) {
				binfo = new bookItmeInfo();
				binfo.http = file + "/1/" + (i + 1) + ".png";
				waiShiList.add(binfo);
			}
		}
		mGridView = (GridView) v.findViewById(R.id.mainpage_gride);
		adapter = new DirectionsDetailAdapter(waiShiList, mContext);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(mContext, ImageZoomActivity.class);
		Bundle bundle = new Bundle();
		// Position p opens 3/(p+1).png, so grid cell 1 pairs 1/2.png with 3/2.png.
		bundle.putString("path", new File(file + "/3/" + (position + 1)
				+ ".png").getAbsolutePath());
		intent.putExtra("type", "carshow");
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

}
