/*
 * Button that draws its text shadow only while not pressed, so a pressed button looks flat.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.privenex.docmaster.R;

public class MarkerColorPickerButton extends Button {

	public MarkerColorPickerButton(Context context) {
		super(context);
	}

	public MarkerColorPickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarkerColorPickerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The shadow is set before super.onDraw so that text drawn in the same pass uses it; its y
		// offset and color come from resources, with a blur radius of 1.
		if (isPressed())
    		setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        else
        	setShadowLayer(1.0f, 0.0f, getResources().getInteger(R.integer.po_shadow_dy_market_color_picker_button), getResources().getColor(R.color.po_market_color_picker_button_shdow_color));
		super.onDraw(canvas);
	}
}
