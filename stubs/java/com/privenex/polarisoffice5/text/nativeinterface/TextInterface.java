/*
 * Stand-in for the native text printing engine (not rebuilt here): it lays the lines the text
 * editor's PrintManager sends out on A4 pages at the chosen resolution and writes each page as a PNG
 * file, <prefix>1.png, <prefix>2.png, ...
 */
package com.privenex.polarisoffice5.text.nativeinterface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TextInterface {
	/** A4 page width in pixels for the resolution indexes 0 to 5 (72, 100, 150, 200, 300 and 600 dpi). */
	private static final int[] PAGE_WIDTH = { 595, 826, 1240, 1653, 2480, 4961 };
	private static final float MARGIN = 80.98f;

	private static TextInterface sInterface;

	private String mPrefix;
	private float mScale;
	private int mLinesLeft, mPages;
	private final List<String> mPageLines = new ArrayList<String>();

	public static synchronized TextInterface getInterface() {
		if (sInterface == null)
			sInterface = new TextInterface();
		return sInterface;
	}

	/** Starts a job of maxLine lines, written as pathPrefix + page number + ".png". */
	public boolean ISetInitializeInfo(String pathPrefix, int dpiIndex, int maxLine) {
		if (pathPrefix == null || dpiIndex < 0 || dpiIndex >= PAGE_WIDTH.length || maxLine <= 0)
			return false;
		mPrefix = pathPrefix;
		mScale = PAGE_WIDTH[dpiIndex] / 595f;
		mLinesLeft = maxLine;
		mPages = 0;
		mPageLines.clear();
		return true;
	}

	/**
	 * Adds one line. Returns -1 while lines are still expected; after the last line it returns the
	 * page count plus 1, and 0 when a page cannot be written.
	 */
	public int IMakeImage(String line) {
		if (mLinesLeft <= 0)
			return 0;
		mPageLines.add(line);
		mLinesLeft--;
		if (mPageLines.size() == linesPerPage() || mLinesLeft == 0) {
			if (!writePage())
				return 0;
		}
		return mLinesLeft == 0 ? mPages + 1 : -1;
	}

	public void IStopPrint() {
		mLinesLeft = 0;
		mPageLines.clear();
	}

	private Paint paint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.BLACK);
		p.setTextSize(12 * mScale);
		return p;
	}

	private int linesPerPage() {
		float height = 842 * mScale - 2 * MARGIN * mScale;
		return Math.max(1, (int) (height / paint().getFontSpacing()));
	}

	private boolean writePage() {
		Bitmap page = Bitmap.createBitmap((int) (595 * mScale), (int) (842 * mScale), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(page);
		c.drawColor(Color.WHITE);
		Paint p = paint();
		float y = MARGIN * mScale - p.ascent();
		for (String line : mPageLines) {
			c.drawText(line, MARGIN * mScale, y, p);
			y += p.getFontSpacing();
		}
		mPageLines.clear();
		mPages++;
		try {
			OutputStream out = new FileOutputStream(mPrefix + mPages + ".png");
			try {
				return page.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
				page.recycle();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
