/*
 * Provides a text field with a clear button drawn as its right compound drawable; the button
 * empties the text when tapped, or when reached with the D-pad and confirmed with Enter. init()
 * must run once the view has its id and drawables. It caches the icon and the original right
 * padding, then installs this object as its own touch, focus, key and text-change handler. Because
 * of that, the public setOn...Listener overrides only store outside listeners, which the handlers
 * call after their own work. mCurrentState tracks whether keyboard focus is in the text or on the
 * button, and mStateX tracks whether the icon shows its pressed image.
 */
package com.privenex.common.control.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;

public class ClearableEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcherAdapter.TextWatcherListener, View.OnKeyListener {

	/**
	 * Icon at the right edge; each swap between the pressed and normal image replaces it with a
	 * freshly loaded drawable.
	 */
	private Drawable mClearDrawable = null;
	/**
	 * Outside listeners kept by the overridden setters, since the real listener slots hold this
	 * object; each handler here calls its stored listener last.
	 */
	private OnFocusChangeListener focusChangeListener;
	private OnTouchListener touchListener;
	private OnKeyListener keyListener;
	private Listener listener = null;

	/**
	 * Right padding read in init(); showing the icon sets the right padding to 0, and hiding it
	 * restores this value.
	 */
	private int nInitPaddingRight = 0;
	/**
	 * Stays -1 until init() copies the view id; used as the next-focus-right target so D-pad Right
	 * stays on this field while focus moves between text and button.
	 */
	private int mEditTextId = -1;
	/**
	 * Target for D-pad Right once the button already has focus; -1 unless setNextViewId is called.
	 */
	private int mNextViewId = -1;
	private int mDrawableNormalId = R.drawable.textfield_delete_normal;
	private int mDrawablePressedId = R.drawable.textfield_delete_longpressed;
	private int mStateX = X_STATE.NORMAL;
	
	/**
	 * Optional activity whose dictionary panel is cleared on every touch of this field.
	 */
	private EvBaseViewerActivity ebva = null;
	
	interface X_STATE{
		int NORMAL = 0;
		int PRESSED = 1;			
	}
	
	interface EDITTEXT_STATE{
		int TEXT = 1;
		int BUTTON = 2;			
	}
	
	/**
	 * Called after the clear button empties the text, whether by touch or by Enter.
	 */
	public interface Listener {
		public void didClearText();
	}

	

	public void setListener(Listener listener){
		this.listener = listener;		
	}

	public ClearableEditText(Context context) {
		super(context);
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public void AddParent(EvBaseViewerActivity ebva){
		this.ebva = ebva;
	}
	
	public void setNextViewId(int nextViewId) {
		mNextViewId = nextViewId;
	}

	public void setDrawableId(int normal, int pressed) {
		mDrawableNormalId = normal;
		mDrawablePressedId = pressed;
	}

	/**
	 * The bounds must be set here because setCompoundDrawables uses a drawable's existing bounds
	 * instead of sizing it; the icon starts hidden.
	 */
	public void init() {
		mEditTextId = this.getId();
		// Index 2 is the right drawable in left, top, right, bottom order; the XML drawable wins
		// over the normal image id.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(mDrawableNormalId);
		}
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		nInitPaddingRight = getPaddingRight();
		setClearIconVisible(false);
		// The super setters are needed because this class's overrides only store the listener
		// instead of installing it.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		super.setOnKeyListener(this);
		addTextChangedListener(new TextWatcherAdapter(this, this));
		nInitPaddingRight = getPaddingRight();
		setNextFocusRightId(mEditTextId);
	}


	
	@Override
	public void setOnTouchListener(OnTouchListener touchListener) {
	   this.touchListener = touchListener;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
	   this.focusChangeListener = focusChangeListener;
	}

	@Override
	public void setOnKeyListener(OnKeyListener listener){
	   this.keyListener = listener;
	}
	/**
	 * Touches over the icon area are consumed here; all other touches go to the stored listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(ebva != null)
			ebva.clearDictionaryPanel();
		
		boolean b = false;
	   // True only while the icon is shown, which is while the text is non-empty.
	   if (getCompoundDrawables()[2] != null) {
	         // With the icon shown the right padding is 0, so for width 300 and icon width 40 any
	         // x above 260 counts as the icon.
	         boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth());
	         // Every release restores the normal image and the cursor; a release over the icon
	         // clears the text and returns false without forwarding.
	         if(event.getAction() == MotionEvent.ACTION_UP)
	         {	        	        	        	
	        	 setButtonNormal();
        		setCursorVisible(true);
	        	        	         
	             if (tappedX) {
					 excuteButton(); 	  
					return b;
	             }
	         }else if(event.getAction() == MotionEvent.ACTION_DOWN){	         
	                    if (tappedX) {
	                    	setButtonPressed();	                    	
							return b;
	                    }
	         }
	   }
	   if (touchListener != null) {
	      b = touchListener.onTouch(v, event);
	   }
	   return b;
	}

	/**
	 * Any focus change moves button focus back to the text, then the cursor follows focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		CMLog.i("jdoe", "focusChange");	
		if(mCurrentState == EDITTEXT_STATE.BUTTON) {				
			mCurrentState = EDITTEXT_STATE.TEXT;
			setNextFocusRightId(mEditTextId);
			setButtonNormal();
			setCursorVisible(true);
		}
		if(hasFocus)
			setCursorVisible(true);
		else
			setCursorVisible(false);
		if (focusChangeListener != null) focusChangeListener.onFocusChange(v, hasFocus);	
	}

	@Override
	public void onTextChanged(EditText view, String text) {
		CMLog.i("jdoe", "TextChange");			
		setClearIconVisible(isNotEmpty(text));					
	}
	
	/**
	 * The left, top and bottom compound drawables are kept unchanged.
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable drawable = visible ? mClearDrawable : null;
		if (visible) { 
			setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
		}else{ 
			setPadding(getPaddingLeft(), getPaddingTop(), nInitPaddingRight, getPaddingBottom());
		}
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable,getCompoundDrawables()[3]);
	}
	
	private boolean isNotEmpty(CharSequence str)
	{
		if(str.length() > 0)
			return true;
		else
			return false;
	}	

	/**
	 * TEXT while the cursor is in the field; BUTTON after D-pad Right from the end of non-empty
	 * text.
	 */
	int mCurrentState = EDITTEXT_STATE.TEXT;			//현재 포커스가 어디에 있나? (Text or Button)
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {		
		// Only key-down events change state, but every event is passed on and the stored
		// listener's result is returned.
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{	
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_LEFT:			//LEft
					CMLog.i("jdoe", "LEFT");			
					if(mCurrentState == EDITTEXT_STATE.BUTTON) {		//왼쪽 키일때, 현재 버튼에 포커스가 있다면
						CMLog.i("jdoe", "LEFT Text");			
						mCurrentState = EDITTEXT_STATE.TEXT;
						setNextFocusRightId(mEditTextId);
						setButtonNormal();
						setCursorVisible(true);
					}
					break;				
				case KeyEvent.KEYCODE_DPAD_RIGHT:			//Right
					CMLog.i("jdoe", "RIGHT");			
					// Right reaches the button only with the cursor at the end of non-empty text;
					// the hidden cursor and pressed image mark it.
					if(mCurrentState == EDITTEXT_STATE.TEXT && getSelectionEnd() == length()) {
						CMLog.i("jdoe", "RIGHT Button");		
						if(isNotEmpty(getText())) {
							mCurrentState = EDITTEXT_STATE.BUTTON;
							setCursorVisible(false);
							setButtonPressed();
						}						
					}else if(mCurrentState == EDITTEXT_STATE.BUTTON) {
						CMLog.i("jdoe", "RIGHT Text");						
						setNextFocusRightId(mNextViewId);						
						setButtonNormal();		
					}				
					break;				
				case KeyEvent.KEYCODE_ENTER:			//Enter
					CMLog.i("jdoe", "ENTER");	
					// Enter clears only while the pressed image shows, which happens with button
					// focus or while a touch is held on the icon.
					boolean x = getStateX() == X_STATE.PRESSED ? true:false;
					if(x == true)
					{
						excuteButton();
						if(mCurrentState == EDITTEXT_STATE.BUTTON) {						
							mCurrentState = EDITTEXT_STATE.TEXT;
							setNextFocusRightId(mEditTextId);
							setButtonNormal();
							setClearIconVisible(false);
						}
					}
					break;
				default:
					break;			
			}
		}
		
	
		if (keyListener != null) return keyListener.onKey(view, keyCode, event);		
		else return false;
					
	}
	
	/**
	 * Loads the pressed image as a new drawable with intrinsic bounds and records PRESSED;
	 * setButtonNormal mirrors it with the normal image.
	 */
	private void setButtonPressed(){
		mClearDrawable = getResources().getDrawable(mDrawablePressedId);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		mClearDrawable.invalidateSelf();
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mClearDrawable, getCompoundDrawables()[3]);
		setStateX(X_STATE.PRESSED);	 	
	}
	
	private void setButtonNormal(){
		mClearDrawable = getResources().getDrawable(mDrawableNormalId);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		mClearDrawable.invalidateSelf();
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mClearDrawable, getCompoundDrawables()[3]);
		setStateX(X_STATE.NORMAL);	 	
	}
	/**
	 * Empties the text, plays the click sound, notifies the listener and shows the cursor again.
	 */
	private void excuteButton(){
		setText("");
     	setSoundEffectsEnabled(true);
    	playSoundEffect(android.view.SoundEffectConstants.CLICK);
     	if(listener != null)
     		listener.didClearText();
     	setCursorVisible(true);	
	}	

	private void setStateX(int stateX){
		mStateX = stateX;
	}
	private int getStateX(){
		return mStateX;
	}
}
