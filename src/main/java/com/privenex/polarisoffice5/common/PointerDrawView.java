/*
 * Draws a pointer marker for touch events it is given and forwards each one as a pointer event
 * through ServerCommandManager, together with the current zoom. Input arrives through onTouch
 * instead of the view's own touch handling, since onTouchEvent always returns false. A tap shows
 * the marker briefly and a handler message hides it. A drag shows it while moving and hides it on
 * release. draw() only positions the drawable and requests a redraw, and onDraw paints it only
 * while the pointer status is not POINTER_NONE.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.docmaster.R;

public class PointerDrawView extends ImageView {
	private static final int DELAY_TIME = 300;
	
	public class PointerStatus {
		public static final int POINTER_NONE = 0;
		public static final int POINTER_TAP = 1;
		public static final int POINTER_MOVE = 2;
	}

	public class EventType {
		public static final int UPDATE_EVENT = 1;
		public static final int HIDE_POINTER_EVENT = 2;
		public static final int DELETE_PATH_EVENT = 3;
	}

	private Paint mPaint = null;
	private Point mPointerPosition = null;
	private int mPointerStatus = 0;
	private int mZoom = 0;
	private int mEdgeWidth = 0;
	private int mEdgeHeight = 0;
	private boolean mMoving;
	/**
	 * Lock that stops drawable state and bounds from being changed by two draw() calls at once.
	 */
	private Object mPostInvalidateObj = new Object();

	/**
	 * Maps an ARGB pointer color to the matching marker drawable; it is filled in setInit.
	 */
	private final SparseArray<Drawable> mColorToDrawableMap = new SparseArray<Drawable>();
	private Drawable mPointerDrawable;


	/**
	 * The handler is created with the view, so hide messages run on that thread;
	 * HIDE_POINTER_EVENT clears the status so the next onDraw paints nothing.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EventType.HIDE_POINTER_EVENT:
				mPointerStatus = PointerStatus.POINTER_NONE;
				invalidate();
				break;
			case EventType.UPDATE_EVENT:
			default:
				break;
			}
		}
	};

	public PointerDrawView(Context context) {
		super(context);
		setInit();
	}

	public PointerDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInit();
	}

	public PointerDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInit();
	}

	private void setInit() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(3);

		mPointerPosition = new Point(0, 0);
		// Only these five colors map to a drawable; SparseArray.get returns null for any other
		// key.
		mColorToDrawableMap.append(0xffE60F0F, getResources().getDrawable(R.drawable.pointer_red_normal));
		mColorToDrawableMap.append(0xffffcc00, getResources().getDrawable(R.drawable.pointer_yellow_normal));
		mColorToDrawableMap.append(0xff44A000, getResources().getDrawable(R.drawable.pointer_green_normal));
		mColorToDrawableMap.append(0xff005DD1, getResources().getDrawable(R.drawable.pointer_blue_normal));
		mColorToDrawableMap.append(0xffA500DB, getResources().getDrawable(R.drawable.pointer_purple_normal));

		mPointerDrawable = mColorToDrawableMap.get(0xffE60F0F);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
		// The paint color and the marker drawable are updated together, but the marker is
		// repainted only by the next draw() call.
		mPointerDrawable = mColorToDrawableMap.get(color);
	}

	public void setZoom(int zoom) {
		mZoom = zoom;
	}

	/**
	 * These offsets are subtracted from the coordinates before they are broadcast, which turns
	 * view coordinates into edge-relative ones.
	 */
	public void setEdge(int width, int height) {
		mEdgeWidth = width;
		mEdgeHeight = height;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Broadcast로 넘어오는 이벤트를 전담하여 처리
	 * 로컬에서 처리할 것이 아니므로 별도로 메소드 생성
	 *  onTOuchEvent가 override되어 있어 type을 강제로 지정한 액션값을 받는다.
	 * @param event
	 */
	public void onTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press cancels a pending hide from an earlier tap, and it starts with status
			// NONE so nothing is drawn until a move or a release.
			mHandler.removeMessages(EventType.HIDE_POINTER_EVENT);
			mPointerStatus = PointerStatus.POINTER_NONE;
			mMoving = true;
			draw();
			break;
		case MotionEvent.ACTION_UP:
			// A release or move with no press before it returns early and is not broadcast.
			if(mMoving){
				mMoving = false;
				// Status still NONE means no move came between press and release, so the gesture
				// counts as a tap: the marker appears at the release point and is hidden after
				// DELAY_TIME.
				if (mPointerStatus == PointerStatus.POINTER_NONE) {
					mPointerStatus = PointerStatus.POINTER_TAP;
					mPointerPosition.set((int)x, (int)y);
					draw();
					mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
				} else if (mPointerStatus == PointerStatus.POINTER_MOVE) {
					mPointerPosition.set((int)x, (int)y);
					// After a drag the status is set to NONE before draw(), so the redraw removes
					// the marker.
					mPointerStatus = PointerStatus.POINTER_NONE;
					draw();
				}
			}else
				return;
			break;
		case MotionEvent.ACTION_MOVE:
			if(mMoving){
				mPointerStatus = PointerStatus.POINTER_MOVE;
				mPointerPosition.set((int)x, (int)y);
				draw(); // 드래그 중일 때에만 draw()를 이용해 실시간 표시
			}else
				return;
			break;
		default:
			break;
		}
		// Example: a release at x=120 with mEdgeWidth=20 is sent as x=100.
		broadcastPointerEvent(event.getAction(), x-mEdgeWidth, y-mEdgeHeight);
	}

	public void draw() {
		try {
			synchronized (mPostInvalidateObj) {
				// The pressed state is used while mMoving is set, so the drawable can show a
				// dragging look.
				mPointerDrawable.setState(mMoving ? PRESSED_ENABLED_STATE_SET : EMPTY_STATE_SET);

				int dx = mPointerDrawable.getIntrinsicWidth() / 2;
				int dy = mPointerDrawable.getIntrinsicHeight() / 2;
				// Centers the drawable on the pointer: a 40x40 drawable at (100,100) gets bounds
				// (80,80)-(120,120).
				mPointerDrawable.setBounds(mPointerPosition.x - dx, mPointerPosition.y - dy,
						mPointerPosition.x + dx, mPointerPosition.y + dy);

				// postInvalidate can be called from a thread other than the UI thread, unlike
				// invalidate.
				postInvalidate();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(mPointerStatus != PointerStatus.POINTER_NONE) {
			mPointerDrawable.draw(canvas);
		}
	}

	public void broadcastPointerEvent(int event, float x, float y) {
		ServerCommandManager.getInstance().sendPointerEvent(event, x, y, mZoom);
	}

	public void removeAllMessage() {
		// Drops any pending hide message, for example before the view is discarded.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
