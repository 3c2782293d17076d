/*
 * Shows a grid of local images from the 0 subfolder of a given directory and, on a tap, opens the
 * matching image from the 2 subfolder in a zoom screen. The directory path is also kept in the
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

public class CarNeiShiFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GridView mGridView;
	private DirectionsDetailAdapter adapter;
	private List<bookItmeInfo> neiShiList;
	bookItmeInfo binfo;
	private ArrayList<String> neiShiFileList = new ArrayList<String>();
	private boolean isOff = true;
	private Context mContext;
	public String file;

	/**
	 * Stores file in the arguments as well as the field; an instance made with the no-argument
	 * constructor needs a file argument set before it is attached, since onAttach reads it back.
	 */
	@SuppressLint("ValidFragment")
	public CarNeiShiFragment(Context context, String mFile) {
		mContext = context;
		file = mFile;
		Bundle args = new Bundle();
		args.putString("file", mFile);
		setArguments(args);
	}

	/**
	 * The platform recreates the fragment through the no-argument constructor; onAttach then takes
	 * file back from the arguments and mContext from the Activity.
	 */
	public CarNeiShiFragment() {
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
		neiShiList = new ArrayList<bookItmeInfo>();
		// Only the number of entries matters: with three entries the items point at 0/1.png,
		// 0/2.png and 0/3.png, so the files must be numbered from 1 without gaps.
		neiShiFileList = DowloadFile.getSortFiles(new File(file + "/0"));
		if (neiShiFileList.size() > 0) {
			for (int i = 0; i < neiShiFileList.size(); i++) {
				binfo = new bookItmeInfo();
				binfo.http = file + "/0/" + (i + 1) + ".png";
				neiShiList.add(binfo);
			}
		}
		mGridView = (GridView) v.findViewById(R.id.mainpage_gride);
		adapter = new DirectionsDetailAdapter(neiShiList, mContext);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(mContext, ImageZoomActivity.class);
		Bundle bundle = new Bundle();
		// Position p opens 2/(p+1).png, so grid cell 0 pairs 0/1.png with 2/1.png.
		bundle.putString("path", new File(file + "/2/" + (position + 1)
				+ ".png").getAbsolutePath());
		intent.putExtra("type", "carshow");
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
