/*
 * Builds a grid of thumbnails for a manual folder passed in the "file" extra. Subfolder "0"
 * supplies the thumbnails and subfolder "1" the full pages; only the file counts from
 * DowloadFile.getSortFiles are used, and paths are rebuilt as 1.png, 2.png and 1.jpg, 2.jpg and so
 * on. Tapping grid cell i opens page i in ImageZoomActivity.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalvirio.app.R;
import com.zalvirio.app.entity.bookItmeInfo;
import com.zalvirio.app.ui.adapter.DirectionsDetailAdapter;
import com.zalvirio.app.util.DowloadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectionsDetailsActivity extends  BaseActionBarActivity implements AdapterView.OnItemClickListener{
	private GridView mGridView;
	private DirectionsDetailAdapter adapter;
	private List<bookItmeInfo> binfoList;
	bookItmeInfo binfo;
	private List<bookItmeInfo> binfoDetaList;
	/**
	 * Filled from getSortFiles; only the sizes of these two lists decide how many entries are
	 * built.
	 */
	private ArrayList<String> filelist=new ArrayList<String>();
	private ArrayList<String> fileDetaList=new ArrayList<String>();

	@Override
	public int getLayoutResID() {
		return R.layout.book_gridview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		setTitle(getString(R.string.book_diretions_d));
		Bundle bundle = this.getIntent().getExtras();  
		// "file" arrives as a non-String extra, so getString yields null
		if (bundle.getString("file")== null) {
			// Folder "0" holds the thumbnails and folder "1" the detail pages of the same manual.
			filelist= DowloadFile.getSortFiles(new File(bundle.get("file").toString()+"/0"));
			fileDetaList=DowloadFile.getSortFiles(new File(bundle.get("file").toString()+"/1"));
			binfoList=new ArrayList<bookItmeInfo>();
			binfoDetaList=new ArrayList<bookItmeInfo>();
			int i=0;
			if (filelist.size()>0) {
				for (i = 0; i < filelist.size(); i++) {
					binfo=new bookItmeInfo();
					binfo.http=bundle.get("file").toString()+"/0/"+(i+1)+".png";
					binfoList.add(binfo);
				}
			}
			if (fileDetaList.size()>0) {
				for (i = 0; i < fileDetaList.size(); i++) {
					binfo=new bookItmeInfo();
					// Pages use .jpg and the same 1-based numbering, so thumbnail i pairs with
					// page i.
					binfo.http=bundle.get("file").toString()+"/1/"+(i+1)+".jpg";
					binfoDetaList.add(binfo);
				}
			}
			mGridView=(GridView)findViewById(R.id.mainpage_gride);
			// Only the thumbnails feed the grid; binfoDetaList is kept for onItemClick.
			adapter=new DirectionsDetailAdapter(binfoList,this);
			mGridView.setAdapter(adapter);
			mGridView.setOnItemClickListener(this);
		}
	}
	
	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A thumbnail without its page in folder 1 opens nothing.
		if (position >= binfoDetaList.size()) {
			return;
		}
		Intent i=new Intent(this, ImageZoomActivity.class);
		Bundle bundle=new Bundle();
		// The rebuilt page path goes to ImageZoomActivity as an absolute file path, with "carbook"
		// as the type extra.
		bundle.putString("path", new File(binfoDetaList.get(position).http).getAbsolutePath());
		i.putExtras(bundle);
		i.putExtra("type", "carbook");
		startActivity(i);
	}

}
