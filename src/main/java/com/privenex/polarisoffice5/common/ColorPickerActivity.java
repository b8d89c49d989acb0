/*
 * Builds a colour picker screen with a grid of swatches and three red, green and blue wheels, all
 * kept in step through setColor. A tapped swatch, a turned wheel or the starting "color_value"
 * extra each goes through setColor, which stores the colour as fully opaque, updates the preview
 * and moves the wheels to its components. Confirming from the title bar saves the colour to the
 * recent list in preferences, then returns it. getRecentColors and addRecentColor share that list
 * as a comma-separated string of hex values.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;

import java.util.ArrayList;

/**
 * Colour picker (request 21): a palette of hues in five shades plus greys, and red, green and
 * blue to adjust the choice, starting at "color_value". Returns color_value and color_type (as
 * given). The picked colour leads the recent colours that the panels' colour rows show.
 */
public class ColorPickerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Preference key of the recent list, stored as hex values joined by commas with the newest
	 * first.
	 */
	private static final String KEY_RECENT = "key_recent_colors";
	/**
	 * addRecentColor writes at most this many entries, so the oldest drops off once a sixth colour
	 * is picked.
	 */
	private static final int RECENT_MAX = 5;
	/**
	 * Hue angles in degrees for HSVToColor, one swatch column each; the length also sets how many
	 * grey swatches are built.
	 */
	private static final int[] HUES = { 0, 30, 60, 120, 180, 210, 240, 300 };
	/**
	 * Each pair is {saturation, value}, one palette row each: the first three rows rise in
	 * saturation at full brightness, and the last two darken.
	 */
	private static final float[][] SHADES = { { 0.25f, 1f }, { 0.5f, 1f }, { 1f, 1f }, { 1f, 0.7f }, { 1f, 0.4f } };

	private ColorView mPreview;
	private WheelButton[] mRGB = new WheelButton[3];
	private int mColor;

	private final Handler mWheelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message content is not read; the colour is rebuilt from the current values of
			// all three wheels.
			setColor(Color.rgb(mRGB[0].getIntData(), mRGB[1].getIntData(), mRGB[2].getIntData()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		mActionTitleBar.setTitle(R.string.color_picker_title);
		mActionTitleBar.show();

		LinearLayout palette = (LinearLayout) findViewById(R.id.color_picker_palette);
		int size = Utils.dipToPixel(this, 32);
		for (float[] shade : SHADES) {
			LinearLayout row = new LinearLayout(this);
			for (int hue : HUES)
				row.addView(newSwatch(Color.HSVToColor(new float[] { hue, shade[0], shade[1] }), size));
			palette.addView(row);
		}
		LinearLayout greys = new LinearLayout(this);
		for (int i = 0; i < HUES.length; i++) {
			// With eight hues the divisor is 7, so i = 0 gives 0, i = 3 gives 765 / 7 = 109, and i
			// = 7 gives 255, from black to white.
			int v = 255 * i / (HUES.length - 1);
			greys.addView(newSwatch(Color.rgb(v, v, v), size));
		}
		palette.addView(greys);

		mPreview = (ColorView) findViewById(R.id.color_picker_preview);
		int[] ids = { R.id.color_picker_red, R.id.color_picker_green, R.id.color_picker_blue };
		int[] titles = { R.string.color_picker_red, R.string.color_picker_green, R.string.color_picker_blue };
		for (int i = 0; i < 3; i++) {
			mRGB[i] = (WheelButton) findViewById(ids[i]);
			mRGB[i].initLayout(this, 3, 0);
			mRGB[i].addIntData(0, 255, 256, 1, 0, -1, titles[i], true);
			mRGB[i].addHandler(mWheelHandler, i);
		}
		// Black is used when the caller passes no starting colour.
		setColor(getIntent().getIntExtra("color_value", Color.BLACK));
	}

	private ColorView newSwatch(int color, int size) {
		ColorView v = new ColorView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(2, 2, 2, 2);
		v.setLayoutParams(lp);
		v.setColor(color);
		v.setClickable(true);
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Only swatches made by newSwatch register this listener, so the cast to ColorView holds.
		setColor(((ColorView) v).getColor());
	}

	private void setColor(int color) {
		// Setting the alpha bits makes every stored colour opaque, so a passed 0 becomes opaque
		// black.
		mColor = color | 0xff000000;
		mPreview.setColor(mColor);
		mRGB[0].setData(Color.red(mColor), false);
		mRGB[1].setData(Color.green(mColor), false);
		mRGB[2].setData(Color.blue(mColor), false);
	}

	public void actionTitleBarButtonClick() {
		// The recent list is updated before the result is sent, so panels read the new order when
		// they rebuild.
		addRecentColor(this, mColor);
		Intent intent = new Intent();
		intent.putExtra("color_value", mColor);
		intent.putExtra("color_type", getIntent().getIntExtra("color_type", 0));
		setResult(RESULT_OK, intent);
		finish();
	}

	/** The recently picked colours, newest first. */
	public static ArrayList<Integer> getRecentColors(Context context) {
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// An empty preference splits into one empty string, which the length check skips, so the
		// list comes back empty.
		String stored = RuntimeConfig.getInstance().getStringPreference(context, KEY_RECENT, "");
		// Hex strings of opaque colours such as "ff000000" are too large for Integer.parseInt.
		// Long.parseLong reads them, and the cast restores the negative int 0xff000000.
		for (String s : stored.split(",")) {
			if (s.length() > 0)
				colors.add((int) Long.parseLong(s, 16));
		}
		return colors;
	}

	private static void addRecentColor(Context context, int color) {
		ArrayList<Integer> colors = getRecentColors(context);
		// Removes the colour by value, not by index, so a colour picked again moves to the front
		// rather than appearing twice.
		colors.remove(Integer.valueOf(color));
		colors.add(0, color);
		StringBuilder sb = new StringBuilder();
		// Entries past RECENT_MAX are dropped as the string is written.
		for (int i = 0; i < colors.size() && i < RECENT_MAX; i++)
			sb.append(i > 0 ? "," : "").append(Integer.toHexString(colors.get(i)));
		RuntimeConfig.getInstance().setStringPreference(context, KEY_RECENT, sb.toString());
	}

	@Override
	public void onLocaleChange(int nLocale) {
	}
}
