package com.zalvirio.app.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow Gallery: items beside the centre turn away and step back.
 */
public class GalleryFlow extends Gallery {

	private Camera mCamera = new Camera();
	private int mMaxRotationAngle = 60;
	private int mMaxZoom = 120;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		int angle = 0;
		if (childWidth > 0 && childCenter != center) {
			angle = (int) ((float) (center - childCenter) / childWidth * mMaxRotationAngle);
			if (Math.abs(angle) > mMaxRotationAngle) {
				angle = angle < 0 ? -mMaxRotationAngle : mMaxRotationAngle;
			}
		}
		mCamera.save();
		Matrix matrix = t.getMatrix();
		mCamera.translate(0, 0, mMaxZoom * Math.abs(angle) / (float) mMaxRotationAngle);
		mCamera.rotateY(angle);
		mCamera.getMatrix(matrix);
		matrix.preTranslate(-childWidth / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
		mCamera.restore();
		return true;
	}
}
