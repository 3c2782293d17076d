/*
 * Full-screen viewer for a model pack directory passed as the "file" extra. The files in its "2"
 * and "3" subfolders become two arrays of image paths, and a GalleryFlow shows one array at a time
 * through a NewGalleryImageAdapter sized to the screen. The neishi and waishi buttons swap which
 * array is shown, while canshu opens CarPlatformParameterActivity for the same directory, and the
 * highlighted button tracks the choice. Before any adapter is replaced, and on finish, the current
 * adapter's cache is cleaned.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.zalvirio.app.R;
import com.zalvirio.app.ui.adapter.NewGalleryImageAdapter;
import com.zalvirio.app.ui.widget.GalleryFlow;
import com.zalvirio.app.util.DowloadFile;

import java.io.File;
import java.util.ArrayList;

public class NewCarPlatformDetailsActivity extends BaseActionBarActivity
        implements View.OnClickListener {

    private GalleryFlow galleryFlow;
    /**
     * Filled once in onCreate; its pixel width and height go to every adapter built later.
     */
    private DisplayMetrics dm;
    private NewGalleryImageAdapter adapter;
    private Button neishiBtn;
    private Button waishiBtn;
    private Button canshuBtn;
    private Button backBtn;

    private ArrayList<String> neiShiFileList = new ArrayList<String>();

    private ArrayList<String> waiShiFileList = new ArrayList<String>();

    /**
     * Each stays null when its subfolder has no files, and the adapter then receives null.
     */
    private String[] strNei;
    private String[] strWei;
    private Bundle extras;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(R.layout.new_carparameter_layout);
        setTitle(getString(R.string.carplatform_title));

        extras = getIntent().getExtras();

        // The "file" extra (a File from the showroom) names the unpacked model pack; without it
        // there is nothing to show and the screen closes.
        if (extras == null || extras.get("file") == null) {
            finish();
        } else {
            galleryFlow = (GalleryFlow) findViewById(R.id.new_carshow_Gallery01);
            galleryFlow.setFadingEdgeLength(0);
            galleryFlow.setOnItemSelectedListener(onSelete);
            neishiBtn = (Button) findViewById(R.id.neishi_btn);
            neishiBtn.setOnClickListener(this);
            waishiBtn = (Button) findViewById(R.id.waishi_btn);
            waishiBtn.setOnClickListener(this);
            canshuBtn = (Button) findViewById(R.id.canshu_btn);
            canshuBtn.setOnClickListener(this);
            backBtn = (Button) findViewById(R.id.car_show_title_bick_btn);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // Only the count of files returned is used: the paths are rebuilt as 1.png to n.png,
            // so three files in "2" give file/2/1.png, file/2/2.png and file/2/3.png whatever the
            // files are actually named.
            neiShiFileList = DowloadFile.getSortFiles(new File(extras
                    .get("file").toString() + "/2"));
            if (neiShiFileList.size() > 0) {
                strNei = new String[neiShiFileList.size()];
                for (int i = 0; i < neiShiFileList.size(); i++) {
                    strNei[i] = extras.get("file").toString() + "/2/" + (i + 1)
                            + ".png";
                }
            }

            waiShiFileList = DowloadFile.getSortFiles(new File(extras
                    .get("file").toString() + "/3"));
            if (waiShiFileList.size() > 0) {
                strWei = new String[waiShiFileList.size()];
                for (int i = 0; i < waiShiFileList.size(); i++) {
                    strWei[i] = extras.get("file").toString() + "/3/" + (i + 1)
                            + ".png";
                }
            }

            adapter = new NewGalleryImageAdapter(
                    NewCarPlatformDetailsActivity.this, strNei, dm.widthPixels,
                    dm.heightPixels);
            galleryFlow.setAdapter(adapter);
        }

    }

    protected void onResume() {
        super.onResume();
        // The gallery shows the neishi set again, as the buttons below say; the shown adapter's
        // cache is cleared before it is replaced.
        if (adapter != null) {
            adapter.cleanCache();
        }
        adapter = new NewGalleryImageAdapter(
                NewCarPlatformDetailsActivity.this, strNei, dm.widthPixels,
                dm.heightPixels);
        galleryFlow.setAdapter(adapter);
        neishiBtn.setBackgroundResource(R.drawable.car_show_btn_p);
        waishiBtn.setBackgroundResource(R.drawable.car_show_btn_n);
        canshuBtn.setBackgroundResource(R.drawable.car_show_btn_n);
    }

    /**
     * Both callbacks are empty, so changing the gallery selection has no effect here.
     */
    AdapterView.OnItemSelectedListener onSelete = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    @Override
    public void onClick(View v) {
        // Each image button cleans the old adapter's cache, builds a new adapter on its own array,
        // and marks itself with car_show_btn_p and the other two buttons with car_show_btn_n.
        switch (v.getId()) {
        case R.id.neishi_btn:
            if (adapter != null) {
                adapter.cleanCache();
            }

            adapter = new NewGalleryImageAdapter(
                    NewCarPlatformDetailsActivity.this, strNei, dm.widthPixels,
                    dm.heightPixels);
            adapter.notifyDataSetInvalidated();
            galleryFlow.setAdapter(adapter);
            neishiBtn.setBackgroundResource(R.drawable.car_show_btn_p);
            waishiBtn.setBackgroundResource(R.drawable.car_show_btn_n);
            canshuBtn.setBackgroundResource(R.drawable.car_show_btn_n);
            break;
        case R.id.waishi_btn:
            if (adapter != null) {
                adapter.cleanCache();
            }
            adapter = new NewGalleryImageAdapter(
                    NewCarPlatformDetailsActivity.this, strWei, dm.widthPixels,
                    dm.heightPixels);
            adapter.notifyDataSetInvalidated();
            galleryFlow.setAdapter(adapter);
            neishiBtn.setBackgroundResource(R.drawable.car_show_btn_n);
            waishiBtn.setBackgroundResource(R.drawable.car_show_btn_p);
            canshuBtn.setBackgroundResource(R.drawable.car_show_btn_n);
            break;
        // The gallery keeps its adapter after the cache is cleaned; on return, onResume rebuilds
        // it on strNei and highlights neishi again. The directory goes on as a String extra under
        // "file".
        case R.id.canshu_btn:
            if (adapter != null) {
                adapter.cleanCache();
            }
            Intent intent = new Intent(getApplicationContext(),
                    CarPlatformParameterActivity.class);
            intent.putExtra("file", extras.get("file").toString());
            startActivity(intent);
            neishiBtn.setBackgroundResource(R.drawable.car_show_btn_n);
            waishiBtn.setBackgroundResource(R.drawable.car_show_btn_n);
            canshuBtn.setBackgroundResource(R.drawable.car_show_btn_p);
            break;
        }
    }

    /**
     * Also runs from the back button and from onCreate when the extra is missing, where adapter is
     * still null.
     */
    @Override
    public void finish() {
        super.finish();
        if (adapter != null) {
            adapter.cleanCache();
        }

    }

    /**
     * The base-class hooks here are empty and getLayoutResID returns 0, because onCreate sets the
     * layout and wires all views itself.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutResID() {

        return 0;
    }

    /**
     * The screen has its own back button, car_show_title_bick_btn, wired in onCreate.
     */
    @Override
    public boolean isShowBack() {
        return false;
    }

}
