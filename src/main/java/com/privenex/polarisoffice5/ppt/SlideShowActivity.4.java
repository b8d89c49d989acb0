package com.privenex.polarisoffice5.ppt;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;

public class SlideShowActivity extends BaseActivity implements EvListener.ViewerListener, EvListener.PptEditorListener, E.EV_MOVE_TYPE, E.EV_PEN_MODE, E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType, EvBaseE.BaseActivityEventType, E.EV_DOCEXTENSION_TYPE, EvListener.EditorListener, E.EV_ERROR_CODE, E.EV_GUI_EVENT {
	private int mCmdType;
	private int mInterfaceHandleAddress;
	private EvInterface mEvInterface;
		
	private boolean mbPPSFile;
	
	private int mSlideShowMode;
	
	private LinearLayout mTitleInfo;		
	private boolean m_bSupportSlideShow;

	private boolean m_bBroadcastMode;
	private boolean m_bBroadcastMaster;
	private boolean m_bBroadcastSingle;
	private boolean m_bBroadcastChange;
	private int m_nBroadcastAttendee;
	private TextView mTextTitleInfo;
	
	private ImageButton mBtnClose, mBtnAlone, mBtnChange, mBtnSave, mBtnBluetooth;

	
	private int mPointerColor;

	private RelativeLayout mSlideShowMain;	
	private SlideShowGestureProc mGestureProc;
	private MarkerModeImageView mShowMode;
	private LinearLayout mModeOption;
	
	private boolean mbSaveAndFinish;
	
	private LinearLayout mLayoutImageMode;
	private ImageView mSlideMode, mPointerMode, mMarkerMode;
	private LinearLayout mPointerOption;
	private MarkerColorImageView mPointerColor01, mPointerColor02, mPointerColor03, mPointerColor04, mPointerColor05;
	private MarkerOptionsView mMarkerOption;
	private ImageView mSettings, mEraserMode, mEraserAllMode;

	private ImageView mImageSettings, mImageEraser, mImageEraseAll;
	
	private int mLastOrientation;
	private int mAlonePageNum;
	private int mAlonePageIndex;
	private int mAloneSlideMode;
	private FrameLayout mPreviewImageFrameLayout;
	private ImageView mNextPage;
	private ImageView mPrevPage;
	private TextView mSlideShowFinished;
	
	private boolean m_OrientationPortrait;
	private volatile boolean m_bChangeScreenForSlideShow;
	
	boolean m_bIsLastSlide;
	private Handler mSlideHandler;
	private View.OnTouchListener onModeTouchupListener;
	
	private void setChangescreenbtn(){
		
		if(!m_bBroadcastMode)
		{
			// Portrait lays settings, eraser and erase-all in a row to the right of the mode
			// button; landscape stacks them in a column below it. Broadcast mode leaves their
			// layout untouched.
			if (m_OrientationPortrait) {
				RelativeLayout.LayoutParams lsettings = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams leraserMode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams leraserAllMode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				lsettings.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_mode);
				// For a boolean rule such as ALIGN_PARENT_TOP, RelativeLayout only checks that the
				// value is non-zero, so the view id here acts as true.
				lsettings.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_mode);

				leraserMode.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_settings);
				leraserMode.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings);

				leraserAllMode.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_eraser);
				leraserAllMode.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_eraser);

				mSettings.setLayoutParams(lsettings);
				mEraserMode.setLayoutParams(leraserMode);
				mEraserAllMode.setLayoutParams(leraserAllMode);
			} else {
				RelativeLayout.LayoutParams lsettings = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams leraserMode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams leraserAllMode = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				lsettings.addRule(RelativeLayout.BELOW, R.id.slide_show_mode);
				lsettings.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_mode);

				leraserMode.addRule(RelativeLayout.BELOW, R.id.slide_show_settings);
				leraserMode.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings);

				leraserAllMode.addRule(RelativeLayout.BELOW, R.id.slide_show_eraser);
				leraserAllMode.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_eraser);

				mSettings.setLayoutParams(lsettings);
				mEraserMode.setLayoutParams(leraserMode);
				mEraserAllMode.setLayoutParams(leraserAllMode);
			}
			mSettings.requestLayout();
			mEraserMode.requestLayout();
			mEraserAllMode.requestLayout();
		}
	}
	
	private int getInterfaceHandle()
	{
		// When mCmdType is -1 the stored address is used instead of asking mEvInterface for its
		// native handle.
		return mCmdType == -1 ? mInterfaceHandleAddress : mEvInterface.getNativeInterfaceHandle();
	}
	
	public int getTitleInfoHeight()
	{
		return mTitleInfo != null ? mTitleInfo.getHeight() : 0;
	}
	
	public boolean isTitleInfoVisible()
	{
		return mTitleInfo != null && mTitleInfo.getVisibility() == View.VISIBLE ? true : false;
	}
	
	public boolean isSupportSlideShow()
	{
		return m_bSupportSlideShow;
	}
	
	public void setSupportSlideShow(boolean bSupportSlideShow)
	{
		m_bSupportSlideShow = bSupportSlideShow;
	}
	
	private void setBroadcastInfo(int nAttendee) 
	{		
		m_nBroadcastAttendee = nAttendee;
		
		String title = getResources().getString(R.string.bc_msg_attendee);
		String key = getResources().getString(R.string.bc_msg_attendee_count);
		
		// The count shown is one less than nAttendee; for example, 4 gives 3. Only the text after
		// the title is colored, from title.length() to the end.
		String attendee = title + String.format(key, nAttendee - 1);
		
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(attendee);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cm_title_info_key_text)), title.length(), attendee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mTextTitleInfo.setText(ssb);
	}
	
	public boolean isBroadcastMaster()
	{
		return m_bBroadcastMode && m_bBroadcastMaster;
	}
	
	public boolean isBroadcastSlave()
	{
		return m_bBroadcastMode && !m_bBroadcastMaster;
	}
	
	/**
	 * Returns true only in broadcast mode, for DPAD left or right, while one of the listed items
	 * has focus. mBtnClose appears only in the left list and mLayoutImageMode only in the right
	 * list.
	 */
	public boolean isBroadcastActionBarFocus(int nKeyCode)
	{
		boolean bReturn = false;
		if(m_bBroadcastMode)
		{
			// the leftmost (mode) and rightmost (close) items let the key leave the action bar
			if(nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				if(mBtnChange.isFocused() || mBtnClose.isFocused() || mBtnSave.isFocused() || mBtnBluetooth.isFocused() || mBtnAlone.isFocused() || mSlideMode.isFocused() || mPointerMode.isFocused() || mMarkerMode.isFocused())
					bReturn = true;
			}
			else if(nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				if(mBtnChange.isFocused() || mBtnSave.isFocused() || mBtnBluetooth.isFocused() || mBtnAlone.isFocused() || mLayoutImageMode.isFocused() || mSlideMode.isFocused() || mPointerMode.isFocused() || mMarkerMode.isFocused())
					bReturn = true;
			}
		}
		
		return bReturn;
	}

	private boolean isTouchCancel;
	public boolean isTouchCancel() 
	{
		return isTouchCancel;
	}
	
	public void setTouchCancel(boolean cancel)
	{
		isTouchCancel = cancel;
	}	
	
	private boolean isPenDownNoUp;
	public boolean isPenDownNoUp() 
	{
		return isPenDownNoUp;
	}
	
	public void setPenDownNoUp(boolean nopenup)
	{
		isPenDownNoUp = nopenup;
	}
	
	private int m_orientation;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// m_orientation starts at 0 (ORIENTATION_UNDEFINED), so the first real orientation counts
		// as a change. The gesture is cancelled only when orientation really changes, but the
		// steps below run on every configuration change.
		if(m_orientation != getResources().getConfiguration().orientation)
		{
			m_orientation = getResources().getConfiguration().orientation;
			mGestureProc.onTouchCancel();
			isTouchCancel = true;
		}
		mEvInterface.IStopSlideEffect();
		OnPptSlideShowEffectEnd(0);
		mNextPage.setSelected(false);
		mPrevPage.setSelected(false);
		mPrevPage.setEnabled(true);
		mNextPage.setEnabled(true);
		mPreviewImageFrameLayout.setVisibility(View.INVISIBLE);
		mSlideShowFinished.setText(R.string.dm_slideshow_finished);
		videoStop();

		super.onConfigurationChanged(newConfig);
		
		CMLog.d("SlideShowActivity" , "onConfigurationChanged m_OrientationPortrait = " + m_OrientationPortrait);
		CMLog.d("SlideShowActivity" , "onConfigurationChanged getResources().getConfiguration().orientation = " + getResources().getConfiguration().orientation);
		
		// remember whether the screen switched between portrait and landscape
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if (!m_OrientationPortrait)
			{
				// Set only on a portrait/landscape switch and never cleared here. It is volatile
				// because other code reads it.
				m_bChangeScreenForSlideShow = true;
				CMLog.d("SlideShowActivity", "Configuration m_bChangeScreenForSlideShow = " + m_bChangeScreenForSlideShow);
			}
			m_OrientationPortrait = true;
		} else
		{
			if (m_OrientationPortrait)
			{
				m_bChangeScreenForSlideShow = true;
			}
			m_OrientationPortrait = false;
		}
		
		// These calls must come after m_OrientationPortrait is updated above, because both layout
		// methods read it.
		setOptionPosition(mModeOption);
		setOptionPosition(mPointerOption);
		setOptionPosition(mMarkerOption);
		setChangescreenbtn();
		
	}
	
	@Override
	public void onChangeScreen(int orientation)
	{
		// The master sends the new orientation to attendees. After that, unless the model always
		// hides the indicator bar, portrait shows the status bar and landscape goes fullscreen.
		if(isBroadcastMaster())
		{
			ServerCommandManager.getInstance().sendOrientation(orientation);
		}
		
		if(!CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			if( orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			
		}
	}
	
	public boolean isBroadcastSingle()
	{
		return m_bBroadcastMode && m_bBroadcastSingle;
	}
	
	public void changeSingleMode()
	{
		// The flag is toggled only after this block, so this branch reads the state before the
		// switch. Leaving single mode restores the saved page and slide index, or the last-slide
		// view if the saved mode was 8, and then the saved orientation.
		if(isBroadcastSingle()) 
		{
			if(mAloneSlideMode == 8)
				setLastSlideVisibility();
			else
			{
				if(m_bIsLastSlide)
					setSlideVisibility();
				
				mEvInterface.ISlideShowPlay(5, mAlonePageNum, mAlonePageIndex);
				
			    mEvInterface.IStopSlideEffect();
			    updateSeekBarPos();
			}
			setOrientation(mLastOrientation);
		} 
		else 
		{
			// Entering single mode saves the current page, slide-show index, mode and orientation,
			// then unlocks the orientation with ORIENTATION_UNDEFINED. Outside broadcast mode
			// isBroadcastSingle() is false, so this branch always runs.
			mAlonePageNum = mEvInterface.IGetConfig().nCurPage;
			mAlonePageIndex = mEvInterface.IGetSlideShowPlay(0, 0);
			mAloneSlideMode = mSlideShowMode;

			mLastOrientation = getResources().getConfiguration().orientation;
			setOrientation(Configuration.ORIENTATION_UNDEFINED);
		}
		
		m_bBroadcastSingle = !m_bBroadcastSingle;
		
		if(m_bBroadcastSingle)
		{
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneoff);
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_off));
			
			// Reset to 0 before onChangeMode in both directions.
			mSlideShowMode = 0;
			onChangeMode( 9);
			
			if(m_bIsLastSlide)
				setLastSlideVisibility();
		}
		else
		{
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneon);
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_on));
			
			mSlideShowMode = 0;
			onChangeMode(mAloneSlideMode);
			mSlideHandler.sendEmptyMessage( 100);
		}
	}
		
	public void onButtonClick(View view) {
		// Any button press stops video playback first.
		videoStop();
		
		if( view == mLayoutImageMode ) {
			onChangeMode( 7);
		}
		else if( view == mImageSettings ) {
			// Settings maps modes 1→7, 2→3, 4→5 and 6→4; any other mode ignores the press.
			if( mSlideShowMode == 1 ) {
				onChangeMode( 7);
			}
			else if( mSlideShowMode == 2 ) {
				onChangeMode( 3);
			}
			else if( mSlideShowMode == 4 ) {
				onChangeMode( 5);
			}
			else if( mSlideShowMode == 6 ) {
				onChangeMode( 4);
			}
		}
		else if( view == mImageEraser ) {
			if( mImageEraser.isSelected() )
				onChangeMode( 4);
			else
				onChangeMode( 6);
		}
		else if( view == mImageEraseAll ) {
			if( mImageEraser != null ){
				mImageEraser.setSelected(false);
			}
			
			// Pen strokes are cleared and the mode is set to 6 before switching to 4. The master
			// repeats the erase to attendees only after the local clear.
			mEvInterface.ISetClearAllPen();
			mSlideShowMode = 6;
			onChangeMode(4);
			
			if(isBroadcastMaster()){
				broadcastEraseAll();
			}
		}
		else if( view == mBtnBluetooth){
			// Only triggered while the button is not selected.
			if(!mBtnBluetooth.isSelected())
				setDiscoverableBluetooth();
		}
		else if( view == mBtnChange ){
			// Without pen data the document changes at once; otherwise m_bBroadcastChange is set
			// and a save dialog is shown, 38 for a PPS file and 37 otherwise.
			if (mEvInterface.IIsPenDataForSlideShow() == 0) {
				onChangeDocument();
			}
			else {
				m_bBroadcastChange = true;
				if(mbPPSFile){
					showDialog(38);
				}
				else {
					showDialog(37);
				}			
			}
		}
		else if(view == mBtnSave){
			onSave();
		}
		else if( view == mBtnAlone ) {
			changeSingleMode();
		}
		else if( view == mBtnClose ) {
			// Set before onCloseSlideShow so the close path sees it.
			mbSaveAndFinish = true;
			onCloseSlideShow();
		}
	}
	
	private int setDiscoverableBluetooth(){
		return BluetoothManager.setDiscoverableBluetooth( this, 300);
	}
	
	private void onInitModeOption() 
	{
		mModeOption = (LinearLayout)findViewById( R.id.slide_show_mode_option);
		
		mSlideMode = (ImageView)findViewById( R.id.slide_show_mode_slide);
		mPointerMode = (ImageView)findViewById( R.id.slide_show_mode_pointer);
		mMarkerMode = (ImageView)findViewById( R.id.slide_show_mode_marker);
		
		mSlideMode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	// The timer is cancelled before the tooltip shows, and returning true consumes the
            	// long press.
            	cancelModeSwitchTimer();
            	Utils.slideshowToolTip(SlideShowActivity.this,mSlideShowMain, mSlideMode, R.string.string_free_drawing_scroll_mode , m_OrientationPortrait);
                return true;
            }
            
        });
        
        mMarkerMode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
            	cancelModeSwitchTimer();
            	Utils.slideshowToolTip(SlideShowActivity.this,mSlideShowMain,mMarkerMode,R.string.freedraw_mode_pen, m_OrientationPortrait);
                return true;
            }
        });
        
        mPointerMode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
            	cancelModeSwitchTimer();
            	Utils.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mPointerMode, R.string.slide_show_tooltip_Pointer, m_OrientationPortrait);
                return true;
            }
        });
        
        // The listener field is read now, so it must be assigned before this method runs.
        mSlideMode.setOnTouchListener(onModeTouchupListener);
        mMarkerMode.setOnTouchListener(onModeTouchupListener);
        mPointerMode.setOnTouchListener(onModeTouchupListener);
        
		setOptionPosition( mModeOption);
	}
	
	private void onInitPointerOption() {
		mPointerOption = (LinearLayout)findViewById( R.id.slide_show_pointer_option);
		mPointerColor01 = (MarkerColorImageView)findViewById( R.id.slide_show_pointer_color01);
		mPointerColor02 = (MarkerColorImageView)findViewById( R.id.slide_show_pointer_color02);
		mPointerColor03 = (MarkerColorImageView)findViewById( R.id.slide_show_pointer_color03);
		mPointerColor04 = (MarkerColorImageView)findViewById( R.id.slide_show_pointer_color04);
		mPointerColor05 = (MarkerColorImageView)findViewById( R.id.slide_show_pointer_color05);
		
		mPointerColor01.initResource( getResources().getColor( R.color.slideshow_pointer_color01));
		mPointerColor02.initResource( getResources().getColor( R.color.slideshow_pointer_color02));
		mPointerColor03.initResource( getResources().getColor( R.color.slideshow_pointer_color03));
		mPointerColor04.initResource( getResources().getColor( R.color.slideshow_pointer_color04));
		mPointerColor05.initResource( getResources().getColor( R.color.slideshow_pointer_color05));
		
		Bundle bundle = getIntent().getExtras();
		// Without a POINTER_COLOR extra, the first swatch color is used.
		mPointerColor = bundle.getInt("POINTER_COLOR", getResources().getColor( R.color.slideshow_pointer_color01) );
		onGetPointerColor().setSelected( true);
		
		setOptionPosition( mPointerOption);
	}
	
	private void onInitMarkerOption() {
		mMarkerOption = (MarkerOptionsView)findViewById( R.id.slide_show_marker_option);
		
		Bundle bundle = getIntent().getExtras();
		// Defaults: pen type 0, thickness 10, first marker color.
		int nPenType = bundle.getInt("MARKER_TYPE", 0);
		int nThickness = bundle.getInt("MARKER_THICKNESS", 10);
		int nColor = bundle.getInt("MARKER_COLOR", getResources().getColor( R.color.marker_color01) );
		
		mMarkerOption.initOptions(nPenType, nThickness, nColor);

		setOptionPosition( mMarkerOption);
	}
	
	/**
	 * Matches the argument against the stored fields by identity, so the field must be assigned
	 * before it is passed here; any other object is ignored. In landscape the panel sits right of
	 * settings and is pushed down by mShowMode's height; in portrait it sits below settings and is
	 * pushed right by its width. Both sizes read 0 before the first layout pass.
	 */
	private void setOptionPosition( Object object) 
	{
		if(object instanceof LinearLayout && mModeOption == (LinearLayout)object) 
		{
			// A broadcast master gets fixed placements at the top: 182x45 dp for the mode panel at
			// margin 0, and a 61 dp left margin for the pointer and marker panels. Outside master
			// mode the mode panel keeps its layout-file position.
			if(isBroadcastMaster()){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 182), Utils.dipToPixel(this, 45));
				params.leftMargin = Utils.dipToPixel(this, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mModeOption.setLayoutParams(params);
			}
			
		}
		else if( object instanceof LinearLayout && mPointerOption == (LinearLayout)object) 
		{
			if(isBroadcastMaster()){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = Utils.dipToPixel(this, 61);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mPointerOption.setLayoutParams(params);
			}
			else if(!m_OrientationPortrait)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_settings);
				params.topMargin = mShowMode.getHeight();
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings);
				mPointerOption.setLayoutParams(params);
			}
			else
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, R.id.slide_show_settings);
				params.leftMargin = mShowMode.getWidth();
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings);
				mPointerOption.setLayoutParams(params);
			}
		}
		else if( object instanceof MarkerOptionsView && mMarkerOption == (MarkerOptionsView)object) 
		{
			if(isBroadcastMaster()){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257), LayoutParams.WRAP_CONTENT);
				params.leftMargin = Utils.dipToPixel(this, 61);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mMarkerOption.setLayoutParams(params);
			}
			else if(!m_OrientationPortrait)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257), LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_settings);
				params.topMargin = mShowMode.getHeight();
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings);
				mMarkerOption.setLayoutParams(params);
			}
			else 
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dipToPixel(this, 257), LayoutParams.WRAP_CONTENT);
				params.leftMargin = mShowMode.getWidth();
				params.addRule(RelativeLayout.BELOW, R.id.slide_show_settings);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings);
				mMarkerOption.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Returns the swatch whose color equals mPointerColor, or null if none of the five matches.
	 */
	private MarkerColorImageView onGetPointerColor() {
		return 	  mPointerColor == mPointerColor01.getColor() ?  mPointerColor01
				: mPointerColor == mPointerColor02.getColor() ?  mPointerColor02
				: mPointerColor == mPointerColor03.getColor() ?  mPointerColor03
				: mPointerColor == mPointerColor04.getColor() ?  mPointerColor04
				: mPointerColor == mPointerColor05.getColor() ?  mPointerColor05 : null;
	}
}
