/*
 * Builds a title bar in code and attaches it to a container looked up in the hosting activity, so
 * the context passed in must be an Activity. The container, not the bar, carries visibility: it
 * starts hidden, and show, hide and isShow all act on it, doing nothing when the container id is
 * not found. The title and button text resource ids are remembered so onLocaleChanged can apply
 * them again. The event number, set at construction or through setEvent, decides both where a
 * button click goes and what the draw-mode queries answer.
 */
package com.privenex.office.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
/**
 * The title bar that a screen builds inside one of its containers (usually
 * #actiontitlebar_layout): a title and, for type 2, one button on the right.
 *
 * The button confirms what the bar stands for. A document screen gets the bar's event through
 * OnActionBarEvent (event 7, speech, ends with 65; event 260, chart data range, ends with 261);
 * any other screen gets its actionTitleBarButtonClick().
 */
public class ActionTitleBar implements View.OnClickListener {

	private Context			mContext		= null;
	private ViewGroup		mContainer		= null;
	private LinearLayout	mBar			= null;
	private TextView		mTitle			= null;
	private Button			mButton			= null;
	private int				mType			= 0;
	private int				mEvent			= 0;
	private int				mTitleResId		= 0;
	private int				mButtonTextResId	= 0;

	public ActionTitleBar(Context context, int layoutId) {
		this(context, layoutId, 0, 0);
	}

	public ActionTitleBar(Context context, int layoutId, int type, int event) {
		mContext = context;
		mType = type;
		mEvent = event;
		// The cast throws ClassCastException for a context that is not an Activity; a missing view
		// leaves mContainer null, and every later use of the container checks for that.
		mContainer = (ViewGroup)((Activity)context).findViewById(layoutId);

		mBar = new LinearLayout(context);
		mBar.setOrientation(LinearLayout.HORIZONTAL);
		mBar.setGravity(Gravity.CENTER_VERTICAL);
		mBar.setBackgroundResource(R.drawable.title_viewer_bg_document);

		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		mTitle.setSingleLine(true);
		mTitle.setPadding(dip(12), 0, dip(12), 0);
		// Zero width with weight 1 lets the title take all the width the button leaves.
		mBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

		mButton = new Button(context);
		mButtonTextResId = R.string.cm_btn_done;
		mButton.setText(mButtonTextResId);
		mButton.setOnClickListener(this);
		// Only type 2 starts with the button visible; setButtonText and the setButtonImage methods
		// below make it visible whatever the type.
		mButton.setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
		mBar.addView(mButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		if (mContainer != null) {
			mContainer.addView(mBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mContainer.setVisibility(View.GONE);
		}
		// Runs after addView, so the bar already has layout params and the height goes into them;
		// with no container the params are null and the minimum-height branch is taken instead.
		changeActionTitleBarHeight();
	}

	private int dip(float dp) {
		// Rounds to the nearest pixel: 48 dp at density 2.0 gives 96.5, truncated to 96; 12 dp at
		// density 1.5 gives 18.5, truncated to 18.
		return (int)(dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void show() {
		if (mContainer != null)
			mContainer.setVisibility(View.VISIBLE);
	}

	public void hide() {
		if (mContainer != null)
			mContainer.setVisibility(View.GONE);
	}

	public boolean isShow() {
		return mContainer != null && mContainer.getVisibility() == View.VISIBLE;
	}

	public void setTitle(int resId) {
		// Kept so onLocaleChanged can reload the title in the new language; 0 means no title was
		// ever set.
		mTitleResId = resId;
		mTitle.setText(resId);
	}

	public void setEvent(int event) {
		mEvent = event;
	}

	/** While shown for free draw (event 49). */
	public boolean isFreeDrawMode() {
		return isShow() && mEvent == 49;
	}

	/** While shown for table drawing (event 105). */
	public boolean isTableDrawMode() {
		return isShow() && mEvent == 105;
	}

	public Button getButton() {
		return mButton;
	}

	public void setButtonEnabled(boolean enabled) {
		mButton.setEnabled(enabled);
	}

	public void setButtonText(int resId) {
		mButtonTextResId = resId;
		mButton.setText(resId);
		mButton.setVisibility(View.VISIBLE);
	}

	/** An image button with a pressed look. */
	public void setButtonImage(int normalId, int pressedId) {
		setButtonImage2(normalId, pressedId, 0);
	}

	/** An image button with pressed and disabled looks (0 for none). */
	public void setButtonImage2(int normalId, int pressedId, int disabledId) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the disabled entry comes
		// first and wins over pressed, and the empty set goes last as the catch-all normal look.
		if (disabledId != 0)
			states.addState(new int[] { -android.R.attr.state_enabled }, mContext.getResources().getDrawable(disabledId));
		states.addState(new int[] { android.R.attr.state_pressed }, mContext.getResources().getDrawable(pressedId));
		states.addState(new int[] {}, mContext.getResources().getDrawable(normalId));
		// Cleared so onLocaleChanged does not put text back on top of the image.
		mButtonTextResId = 0;
		mButton.setText(null);
		mButton.setBackground(states);
		mButton.setVisibility(View.VISIBLE);
	}

	/** An image button whose tooltip (content description) tells what it does. */
	public void setButtonImage_ex(int imageId, int tooltipId) {
		mButtonTextResId = 0;
		mButton.setText(null);
		mButton.setBackgroundResource(imageId);
		mButton.setContentDescription(mContext.getString(tooltipId));
		mButton.setVisibility(View.VISIBLE);
	}

	public void setFocus() {
		if (mButton.getVisibility() == View.VISIBLE) {
			mButton.setFocusable(true);
			mButton.requestFocus();
		}
	}

	public void onLocaleChanged() {
		if (mTitleResId != 0)
			mTitle.setText(mTitleResId);
		if (mButtonTextResId != 0)
			mButton.setText(mButtonTextResId);
	}

	public void changeActionTitleBarHeight() {
		changeActionTitleBarHeight(mContext.getResources().getConfiguration().orientation);
	}

	/** 48 dp high in portrait, 40 dp in landscape. */
	public void changeActionTitleBarHeight(int orientation) {
		ViewGroup.LayoutParams lp = mBar.getLayoutParams();
		int height = dip(orientation == Configuration.ORIENTATION_LANDSCAPE ? 40 : 48);
		// Before the bar is attached it has no layout params, so only a minimum height can be set.
		// Landscape at density 2.0 gives 40 × 2.0 + 0.5, truncated to 80 pixels.
		if (lp == null) {
			mBar.setMinimumHeight(height);
			return;
		}
		lp.height = height;
		mBar.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		// A document screen gets the event number with 7 turned into 65 and 260 into 261, and any
		// other number passed on unchanged; a context that is neither type ignores the click.
		if (mContext instanceof EvBaseViewerActivity) {
			int event = mEvent;
			if (event == 7)
				event = 65;
			else if (event == 260)
				event = 261;
			((EvBaseViewerActivity)mContext).OnActionBarEvent(event);
		} else if (mContext instanceof BaseActivity) {
			((BaseActivity)mContext).actionTitleBarButtonClick();
		}
	}
}
