/*
 * Displays an image loaded from a local path, or the logo drawable as a fallback, in an
 * ImageZoomView that reacts to touch and to on-screen zoom buttons. initView creates one ZoomState
 * and gives it to both the touch listener and the view, so a change made through either side
 * reaches the view. Each zoom change here first sets values on the state and then calls
 * notifyObservers. finish undoes this wiring and recycles the bitmap.
 */
package com.zalvirio.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.zalvirio.app.R;
import com.zalvirio.app.ui.widget.ImageZoomView;
import com.zalvirio.app.util.SimpleZoomListener;
import com.zalvirio.app.util.SystemUtil;
import com.zalvirio.app.util.ZoomState;

/**
 * Shows a bitmap that can be zoomed and panned.  Contains the state of our
 * zoom and manages the views.
 */
public class ImageZoomActivity extends BaseActionBarActivity {

    /**
     * Bitmap shown in the zoom view; finish recycles it only after the view has been given a null
     * image.
     */
    private Bitmap mBitmap;

    private ImageZoomView mZoomView;
    private ZoomState mZoomState;
    private SimpleZoomListener mZoomListener;

    @Override
    public int getLayoutResID() {
        return R.layout.zoom;
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    /** Called when the activity is finished. */
    @Override
    public void finish() {
        // Stop all
        mZoomView.setImage(null);
        // The view lets go of the image before it is recycled. The isRecycled check means a second
        // finish call does not recycle it twice.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }

        // Remove references
        mZoomView.setOnTouchListener(null);
        // Removes every observer from the shared state, including the view that initView
        // connected.
        mZoomState.deleteObservers();

        super.finish();
    }

    /**
     * Resets the zoom when a menu item is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item resets the zoom before the base class handles it, not only the reset item
        // added below, because the item id is never checked.
        resetZoomState();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the menu items
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 0, item id 0, order 0, labelled with the reset string.
        menu.add(0, 0,
                0, getString(R.string.reset));
        return super.onCreateOptionsMenu(menu);
    }


    /** Reset to the default zoom level */
    private void resetZoomState() {
        // Pan 0.5 on both axes and zoom 1 are the starting values. Observers see them only once
        // notifyObservers runs.
        mZoomState.setPanX(0.5f);
        mZoomState.setPanY(0.5f);
        mZoomState.setZoom(1f);
        mZoomState.notifyObservers();
    }

    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String type = extras.getString("type");
            if ("carshow".equals(type)){
                setTitle(getString(R.string.carplatform_title));
            } else {
                setTitle(getString(R.string.book_diretions_info));
            }
            try {
                mBitmap = SystemUtil.loadImageLocal(extras.getString("path") + "", 2040000);
            } catch (OutOfMemoryError e) {
                // If decoding runs out of memory, a toast is shown, any partial bitmap is
                // recycled, and the logo drawable is loaded instead.
                Toast.makeText(getApplicationContext(), R.string.check_fail, Toast.LENGTH_LONG).show();
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                mBitmap = SystemUtil.readBitMap(this, R.drawable.logo);
            }
        } else {
            mBitmap = SystemUtil.readBitMap(this, R.drawable.logo);
        }
        mZoomState = new ZoomState();


        mZoomListener = new SimpleZoomListener();
        mZoomListener.setZoomState(mZoomState);

        mZoomView = (ImageZoomView) findViewById(R.id.zoomview);
        mZoomView.setZoomState(mZoomState);
        mZoomView.setImage(mBitmap);
        mZoomView.setOnTouchListener(mZoomListener);

        // This runs after the view and the listener share mZoomState, so the view receives the
        // starting values.
        resetZoomState();
        ZoomControls zoomCtrl = (ZoomControls) findViewById(R.id.zoomCtrl);
        zoomCtrl.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                float zoom = mZoomState.getZoom();
                // Each press changes the zoom by a fixed 0.25. For example, 1.0 becomes 1.25 and
                // then 1.5, and a zoom-out press reverses one step.
                zoom += 0.25f;
                mZoomState.setZoom(zoom);
                mZoomState.notifyObservers();
            }
        });
        zoomCtrl.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                float zoom = mZoomState.getZoom();
                zoom -= 0.25f;
                mZoomState.setZoom(zoom);
                mZoomState.notifyObservers();
            }
        });

        // Sets the touch listener's control type once all other wiring is done.
        mZoomListener.setControlType(SimpleZoomListener.ControlType.PAN);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

}
