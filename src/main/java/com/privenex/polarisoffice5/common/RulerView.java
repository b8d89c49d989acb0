package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EV;

/**
 * The Word ruler above the page. When the engine draws a ruler it asks for a bitmap
 * (OnGetRulerbarBitmap) and calls updateFromEngine once it is drawn; without it the ruler marks
 * centimetres over the first page shown (an A4 page is 21 cm wide).
 */
public class RulerView extends View {

	private static final float PAGE_CM = 21f;

	private EvBaseEditorActivity mActivity;
	private Bitmap mBitmap = null;
	private boolean mbEngineDrawn = false;
	private boolean mbRulerMode = false;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void Init(EvBaseEditorActivity activity, EvBaseView view) {
		mActivity = activity;
	}

	/** The bitmap the engine draws the ruler into. */
	public Bitmap OnGetRulerbarBitmap(int w, int h) {
		if (w <= 0 || h <= 0)
			return null;
		if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
			if (mBitmap != null)
				mBitmap.recycle();
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		return mBitmap;
	}

	/** The engine has drawn the ruler, or the page under it moved. */
	public void updateFromEngine() {
		mbEngineDrawn = mBitmap != null;
		invalidate();
	}

	public boolean isRulerMode() {
		return mbRulerMode;
	}

	public void setRulerMode(boolean mode) {
		mbRulerMode = mode;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mbEngineDrawn && mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
			return;
		}
		int h = getHeight();
		canvas.drawColor(Color.rgb(0xe0, 0xe0, 0xe0));
		if (mActivity == null || mActivity.mEvInterface == null)
			return;
		EV.PAGE_DISPLAY_INFO[] pages = mActivity.mEvInterface.IGetPageDisplayInfo();
		if (pages == null || pages.length == 0 || pages[0].nPageWidth <= 0)
			return;
		EV.PAGE_DISPLAY_INFO page = pages[0];
		float left = page.nScreenPagePosX, cm = page.nPageWidth / PAGE_CM;
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(left, 0, left + page.nPageWidth, h, mPaint);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(h / 2f);
		for (int i = 0; i <= PAGE_CM * 2; i++) {
			float x = left + i * cm / 2;
			boolean whole = i % 2 == 0;
			canvas.drawLine(x, h, x, whole ? h / 2f : h * 3 / 4f, mPaint);
			if (whole && i > 0 && i < PAGE_CM * 2)
				canvas.drawText(Integer.toString(i / 2), x + 2, h / 2f, mPaint);
		}
	}

	public void RulerViewFinalize() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mActivity = null;
	}
}
