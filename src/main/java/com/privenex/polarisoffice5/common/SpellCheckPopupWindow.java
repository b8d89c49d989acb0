/*
 * Builds the suggestion list anew on each show call and places it at the left and bottom of the
 * word's rectangle in the activity's window. Choosing a candidate sends it to the engine and
 * closes the popup.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.app.Activity;

import com.privenex.office.evengine.EvInterface;

/**
 * Spelling suggestions for a misspelt word, shown under it; a suggestion replaces the selected
 * word. Spell checking is off in this model (CMModelDefine), so it is not reached.
 */
public class SpellCheckPopupWindow extends PopupWindow {

	/**
	 * Used to build the views and cast to Activity to find the window to anchor to, so it must be
	 * an Activity.
	 */
	private final Context mContext;

	public SpellCheckPopupWindow(Context context) {
		super(context);
		mContext = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
	}

	public void show(Rect rect, String wrongWord, String[] candidates) {
		LinearLayout list = new LinearLayout(mContext);
		list.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(mContext);
		title.setText(wrongWord);
		list.addView(title);
		for (final String word : candidates) {
			Button b = new Button(mContext);
			b.setText(word);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EvInterface.getInterface().IInsertString(word, 0, 0, word.length());
					dismiss();
				}
			});
			list.addView(b);
		}
		setContentView(list);
		// The rectangle's left and bottom put the popup just under the word.
		showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, rect.left, rect.bottom);
	}

	public void spellMenuFinalize() {
		if (isShowing())
			dismiss();
	}
}
