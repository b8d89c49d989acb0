/*
 * Builds one row of the action bar popup, inflating one of two layouts into itself. The first
 * constructor shows text with an optional trailing image, the second an optional leading icon and
 * a trailing mark shown only when checked. The third builds a check-box row whose box carries the
 * menu ID as its view ID. setEnabled and drawableStateChanged pass the row's enabled and pressed
 * or focused state to whichever child views exist.
 */
package com.privenex.office.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;

public class PopoverMenuItem extends LinearLayout
{
	TextView	mMiddleText		= null;
	CheckBox	mCheckBox		= null;
	View		mBeforeImage	= null;
	View		mAfterCheck		= null;
	int			mMenuID			= 0;

	/**
	 * The leading image is hidden, and after_check shows the given image instead, hidden when
	 * imageId is 0.
	 */
	public PopoverMenuItem( Activity activity, int menu_id, int imageId, String text )
	{
		super( activity );
		activity.getLayoutInflater().inflate( R.layout.popover_menu_item, this, true );

		mBeforeImage = findViewById( R.id.before_image );
		mAfterCheck = findViewById( R.id.after_check );
		mMiddleText = (TextView) findViewById( R.id.middle_text );

		mMenuID = menu_id;

		if( mBeforeImage != null )
			mBeforeImage.setVisibility(View.GONE);

		mAfterCheck.setVisibility(View.VISIBLE);

		if( imageId == 0 )
			mAfterCheck.setVisibility(View.GONE);
		else
			mAfterCheck.setBackgroundResource( imageId );

		if( mMiddleText != null )
			mMiddleText.setText( text );
		
		if( CMModelDefine.S.CURRENT_VENDOR().equals("FV03") )
			mMiddleText.setSelected(true);
		
		setClickable(true);

		setFocusable( true );
	}


	public PopoverMenuItem( Activity activity, int menu_id, int imageId, String text, boolean isCheck, boolean enable )
	{
		super( activity );
		activity.getLayoutInflater().inflate( R.layout.popover_menu_item, this, true );
		mBeforeImage = findViewById( R.id.before_image );
		mAfterCheck = findViewById( R.id.after_check );
		mMiddleText = (TextView) findViewById( R.id.middle_text );

		mMenuID = menu_id;

		if( mBeforeImage != null )
		{
			if( imageId == 0 )
				mBeforeImage.setVisibility(View.GONE);
			else
				mBeforeImage.setBackgroundResource( imageId );
		}

		if( mMiddleText != null )
			mMiddleText.setText( text );
		
		if( CMModelDefine.S.CURRENT_VENDOR().equals("FV03") )
			mMiddleText.setSelected(true);

		setClickable(true);

		// Here after_check serves as a check mark, visible only when isCheck is true.
		if( isCheck == true )
		{
			mAfterCheck.setVisibility(View.VISIBLE);
		}
		else
		{
			mAfterCheck.setVisibility(View.GONE);
		}

		setEnabled( enable );
		setFocusable( true );
	}


	/**
	 * The box gets the menu ID so a shared listener can tell rows apart. It is not clickable on
	 * its own, so taps go to the row's click listener, and its state changes through
	 * setCheckBoxToggle.
	 */
	public PopoverMenuItem( Activity activity, int menu_id, String text, boolean isCheck, boolean enable, CompoundButton.OnCheckedChangeListener ocl )
	{
		super( activity );
		activity.getLayoutInflater().inflate( R.layout.popover_menu_item_check, this, true );
		mMiddleText = (TextView) findViewById( R.id.middle_text );
		mCheckBox = (CheckBox) findViewById( R.id.after_check );
		mCheckBox.setId( menu_id );
		mCheckBox.setOnCheckedChangeListener( ocl );

		mMenuID = menu_id;

		if( mMiddleText != null )
			mMiddleText.setText( text );
		
		if( CMModelDefine.S.CURRENT_VENDOR().equals("FV03") )
			mMiddleText.setSelected(true);

		mCheckBox.setChecked( isCheck );

		setEnabled( enable );
		setClickable(true);
		mCheckBox.setClickable(false);

		setFocusable( true );
	}


	int getMenuId()
	{
		return mMenuID;
	}


	/**
	 * In check-box rows mBeforeImage and mAfterCheck stay null, so only the text and box follow
	 * the row's state.
	 */
	@Override
	public void setEnabled( boolean enable )
	{
		super.setEnabled( enable );
		if( mBeforeImage != null )
			mBeforeImage.setEnabled( enable );

		if( mAfterCheck != null )
			mAfterCheck.setEnabled(enable);
		if( mMiddleText != null )
			mMiddleText.setEnabled(enable);
		if( mCheckBox != null )
			mCheckBox.setEnabled(enable);
	}


	/**
	 * Child views look pressed while the row is pressed or focused, so a row reached with the
	 * D-pad highlights like a touched one.
	 */
	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		boolean isPressed = false;
		boolean isFocused = false;
		int[] states = getDrawableState();

		for( int state : states )
		{
			if( state == android.R.attr.state_pressed )
			{
				isPressed = true;
			}
			if( state == android.R.attr.state_focused )
			{
				isFocused = true;
			}
		}
			if( mBeforeImage != null )
				mBeforeImage.setPressed( isPressed || isFocused );

			if( mAfterCheck != null )
				mAfterCheck.setPressed(isPressed || isFocused );

			if( mMiddleText != null )
				mMiddleText.setPressed(isPressed || isFocused );

			if( mCheckBox != null )
				mCheckBox.setPressed(isPressed || isFocused );
	}


	/**
	 * Toggling changes the checked state, so the listener given to the constructor is notified.
	 */
	public void setCheckBoxToggle()
	{
		if( mCheckBox != null )
			mCheckBox.toggle();
	}

	/**
	 * Rows without a check box always report false.
	 */
	public boolean isChecked()
	{
		if( mCheckBox != null )
		{
			return mCheckBox.isChecked();
		}

		return false;
	}
}
