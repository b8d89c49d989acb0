package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.privenex.docmaster.R;

/**
 * Preview of one slide layout in the layout pickers: the deck's master slide with the layout's
 * placeholders drawn over it. The layout follows from the view's id, slide_layout_template01 to
 * slide_layout_template11 being layouts 1 to 11 in the engine's numbering.
 */
public class SlideLayoutImageView extends View
{
	private static final int[] TEMPLATE_IDS = {
		R.id.slide_layout_template01, R.id.slide_layout_template02, R.id.slide_layout_template03,
		R.id.slide_layout_template04, R.id.slide_layout_template05, R.id.slide_layout_template06,
		R.id.slide_layout_template07, R.id.slide_layout_template08, R.id.slide_layout_template09,
		R.id.slide_layout_template10, R.id.slide_layout_template11 };

	/**
	 * Placeholders of each layout as { left, top, right, bottom } fractions of the slide.
	 */
	private static final float[][][] PLACEHOLDERS = {
		/* 1 title slide */ { {0.10f, 0.28f, 0.90f, 0.50f}, {0.20f, 0.55f, 0.80f, 0.75f} },
		/* 2 title and content */ { {0.05f, 0.05f, 0.95f, 0.20f}, {0.05f, 0.25f, 0.95f, 0.92f} },
		/* 3 section header */ { {0.08f, 0.42f, 0.92f, 0.64f}, {0.08f, 0.68f, 0.92f, 0.80f} },
		/* 4 two content */ { {0.05f, 0.05f, 0.95f, 0.20f}, {0.05f, 0.25f, 0.48f, 0.92f}, {0.52f, 0.25f, 0.95f, 0.92f} },
		/* 5 comparison */ { {0.05f, 0.05f, 0.95f, 0.20f}, {0.05f, 0.24f, 0.48f, 0.34f}, {0.52f, 0.24f, 0.95f, 0.34f},
			{0.05f, 0.37f, 0.48f, 0.92f}, {0.52f, 0.37f, 0.95f, 0.92f} },
		/* 6 title only */ { {0.05f, 0.05f, 0.95f, 0.20f} },
		/* 7 blank */ { },
		/* 8 content with caption */ { {0.05f, 0.05f, 0.35f, 0.20f}, {0.05f, 0.23f, 0.35f, 0.92f}, {0.40f, 0.05f, 0.95f, 0.92f} },
		/* 9 picture with caption */ { {0.20f, 0.05f, 0.80f, 0.60f}, {0.20f, 0.64f, 0.80f, 0.75f}, {0.20f, 0.77f, 0.80f, 0.90f} },
		/* 10 title and vertical text */ { {0.05f, 0.05f, 0.95f, 0.20f}, {0.05f, 0.25f, 0.95f, 0.92f} },
		/* 11 vertical title and text */ { {0.78f, 0.05f, 0.95f, 0.92f}, {0.05f, 0.05f, 0.74f, 0.92f} } };

	private Bitmap mMasterImage = null;
	private final Rect mMasterRect = new Rect();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideLayoutImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * @param masterImage the master slide, drawn into the rectangle left, top, width, height
	 */
	public void setMasterImage(Bitmap masterImage, int left, int top, int width, int height)
	{
		mMasterImage = masterImage;
		mMasterRect.set(left, top, left + width, top + height);
		invalidate();
	}

	/**
	 * A disabled preview takes no touch and is drawn dimmed.
	 */
	public void setEnable(boolean bEnable)
	{
		setEnabled(bEnable);
		invalidate();
	}

	/**
	 * @return the layout number, 1 to 11, or 0 for a view with another id
	 */
	public int getTemplateType()
	{
		for(int i = 0; i < TEMPLATE_IDS.length; i++)
		{
			if(TEMPLATE_IDS[i] == getId())
				return i + 1;
		}
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Rect slide = new Rect(mMasterRect);
		if(slide.isEmpty())
			slide.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

		mPaint.setStyle(Paint.Style.FILL);
		if(mMasterImage != null && !mMasterImage.isRecycled())
		{
			mPaint.setAlpha(0xFF);
			canvas.drawBitmap(mMasterImage, null, slide, mPaint);
		}
		else
		{
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(slide, mPaint);
		}

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(Color.GRAY);
		int type = getTemplateType();
		if(type > 0)
		{
			for(float[] box : PLACEHOLDERS[type - 1])
			{
				RectF r = new RectF(slide.left + box[0] * slide.width(), slide.top + box[1] * slide.height(),
						slide.left + box[2] * slide.width(), slide.top + box[3] * slide.height());
				canvas.drawRect(r, mPaint);
			}
		}

		if(isSelected() || isPressed())
		{
			mPaint.setStrokeWidth(3);
			mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawRect(slide, mPaint);
		}

		if(!isEnabled())
		{
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
			canvas.drawRect(slide, mPaint);
		}
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		invalidate();
	}
}
