package com.privenex.office.baseframe;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener,
EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE,
E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE,
E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE,
EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID,
EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
E.EV_THUMBNAIL_OPTION_TYPE
 {
	
	public int				mDocType;
	public EvInterface		mEvInterface		= null;
	protected String		mSyncAbsolutePath = null;
	protected String 		mSyncFilePath = null;
	protected String 		mSyncFileTargetId = null;
	protected String 		mSyncFileId = null;
	protected String 		mSyncFileStorageId = null;
	protected String 		mSyncFileContentSrc = null;
	protected int			mSyncFileServiceType;
	protected long 			mSyncFileUpdatTime = 0;
	protected long			mSyncFileSize = 0;
	
	protected String		mstrOpenFilePath = null;
	
	protected EvBaseView	mView;
	
	protected boolean		mIsViewerMode;
	
	// Search & Search & Replace
	protected LinearLayout	mFindBar			= null;						// FindBar View
	protected LinearLayout	mReplaceBar			= null;						// ReplaceBar View
	protected boolean		mbFinishCalled		= false;
	
	protected View			mFreeDrawBar = null;
	protected boolean		mbPenDraw = false;
	protected MarkerOptionsView mFreeDrawOption;
	protected PenDrawOptionsView mPenDrawOption;
	private int				mPenType;
	private int				mPenSize;
	private int				mPenColor;
	protected int			mFreeDrawMode = 0;		// 0: finger, 1: pen draw, 2: pen draw option
	
	public MainActionBar mMainActionBar;
	
	private boolean			mbScroll = false;
	
	private SdCardEvent		m_oSDReceiver;
	private CloseActionReceiver mCloseReceiver;
	
	private EvPowerSaveOption mPowerSaveOption;
	
	protected boolean m_bBroadcastMode = false;
	
	@Override
	protected void onStop() {
		// Power settings are restored on stop only for extension type 6 and only when finish was
		// not requested through mbFinishCalled.
		if ( mbFinishCalled == false ) {
			if ( mPowerSaveOption != null && mEvInterface != null ) {
				if ( mEvInterface.getDocFileExtentionType(mstrOpenFilePath) == 6 ) {
					mPowerSaveOption.setPowerRestoreOnPause(this);
				}
			}
		}
		
		super.onStop();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is ignored here.
		try {
			unregisterReceiver(m_oSDReceiver);	//SD check
			unregisterReceiver(mCloseReceiver);	//Close
		} catch (IllegalArgumentException e) {
			/* ignore */
		}
		
		// The view is torn down only when the activity is finishing, not on an ordinary stop.
		if ( isFinishing() ) {
			mView.destory();
		}
	}
	
	public boolean isFindReplaceMode() {
		return (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE)
				|| (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE);
	}	
	
	public boolean isFindMode() {
		return (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE);
	}	
	
	public void isScroll(boolean b) {
		mbScroll = b;
	}		
	
	public boolean IsViewerMode(){
		// Document type 37 always counts as viewer mode, whatever the flag says.
		if(getDocType() == 37)
			return true;
		else
			return mIsViewerMode;
	}
	
	public void setViewerMode(boolean isViewerMode){
		mIsViewerMode = isViewerMode;
		
		if(mIsViewerMode) {
			if ( getCurrentFocus() != null )
				EvUtil.hideIme(this, getCurrentFocus().getWindowToken());
			// Only types 1, 2 and 3, and type 6 when HWP editing is supported, switch view mode.
			if ( getDocType() == 1 || getDocType() == 3 || getDocType() == 2 )
				ChangeViewMode(1);
			else if ( CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && getDocType() == 6 )
				ChangeViewMode(1);			
		}
		else {
			if ( getDocType() == 1 || getDocType() == 3 || getDocType() == 2 )
				ChangeViewMode(0);
			else if ( CMModelDefine.B.USE_HWP_EDIT_SUPPORT() && getDocType() == 6 )
				ChangeViewMode(0);
		}
		
		// Type 1 is cast to WordEditorActivity and type 2 to SheetEditorActivity, so those types
		// must run in those classes.
		if (getDocType() == 1) {
			((WordEditorActivity)this).mMemo_view.setTextEnabled(!mIsViewerMode);
		}
		
		if (getDocType() == 2) {
			((SheetEditorActivity)this).getSheetBar().constructSheetbar();
		}
	}
	
	public void showSpellPopup(Rect rect, String worngSpell, String candidateWordList[]) {
	}

	private Rect mRect;
	
	public void setMotionEventRect(Rect rect) {
		mRect = new Rect();
		// Keeps the caller's Rect itself, so later changes to it by the caller show through here.
		mRect = rect;
	}
	
	public Rect getMotionEventRect() {
		return mRect;
	}
	
	private void checkWebOpenDocument(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mSyncAbsolutePath = bundle.getString("key_sync_current_file");
		mSyncFilePath = bundle.getString("key_sync_file_path");
		mSyncFileTargetId = bundle.getString("key_sync_target_id");
		mSyncFileId = bundle.getString("key_sync_file_id");
		mSyncFileStorageId = bundle.getString("key_sync_storage_id");
		mSyncFileContentSrc = bundle.getString("key_contentsrc");
		// Missing keys leave the strings null, the service type -1 and the time and size 0.
		mSyncFileServiceType = bundle.getInt("key_sync_service_type", -1);
		mSyncFileUpdatTime = bundle.getLong("key_sync_updatetime", 0);
		mSyncFileSize = bundle.getLong("key_sync_size", 0);
	}	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		// Touches can arrive before the engine interface field is set, so it is fetched here on
		// demand.
		if ( mEvInterface == null ) {
			mEvInterface = EvInterface.getInterface();
		}
		
		// While the option panel is open, a touch outside it closes the panel by returning to pen
		// draw mode and is consumed.
		if ( mFreeDrawMode == 2 ) {
			Rect rect = new Rect();
			View optionView = null;
			if ( mPenDrawOption != null && mPenDrawOption.getVisibility() == View.VISIBLE ) {
				optionView = mPenDrawOption;
			} else if ( mFreeDrawOption != null && mFreeDrawOption.getVisibility() == View.VISIBLE ) {
				optionView = mFreeDrawOption;
			}
			
			if ( optionView != null ) {
				optionView.getGlobalVisibleRect(rect);
				if ( rect.contains((int)event.getX(), (int)event.getY()) == false ) {
					if ( mPenDrawOption.getTrackingMode() == false ) {
						onChangeFreeDrawMode(1);
						return true;
					}
					else {
						if ( event.getAction() == MotionEvent.ACTION_UP ) {
							mPenDrawOption.setTrackingMode(false);
							return super.dispatchTouchEvent(event);
						}					
						return true;
					}
					
				}
			}
		}
		
		if ( isBroadcastMaster() ) {
			Rect rect = new Rect();
			View optionView = null;
			if ( mModeOption != null && mModeOption.getVisibility() == View.VISIBLE ) {
				optionView = mModeOption;
			} else if ( mPenDrawOption != null && mPenDrawOption.getVisibility() == View.VISIBLE ) {
				optionView = mPenDrawOption;
			} else if ( mPointerOption != null && mPointerOption.getVisibility() == View.VISIBLE ) {
				optionView = mPointerOption;
			}
			
			if ( optionView != null ) {
				optionView.getGlobalVisibleRect(rect);
				// A touch outside the open broadcast panel applies the mode chosen in it and is
				// always consumed.
				if ( rect.contains((int)event.getX(), (int)event.getY()) == false ) {

					if ( optionView == mModeOption) {
						if ( mNormalMode.isSelected() ) {
							setBroadcastMode(0);
						} else if ( mPointerMode.isSelected() ) {
							setBroadcastMode(2);
						} else if ( mPenDrawMode.isSelected() ) {
							setBroadcastMode(4);
						}
					} else if ( optionView == mPenDrawOption ) {
						if ( mPenDrawOption.getTrackingMode() == false ) {
							setBroadcastMode(4);
						}
					}
					else if (optionView == mPointerOption) {
						setBroadcastMode(2);
					}
					
					if ( event.getAction() == MotionEvent.ACTION_UP ) {
						mPenDrawOption.setTrackingMode(false);
					}			
					
					return true;
				}
			}
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	private void OnInitFreeDraw() {
		mFreeDrawBar = (View)findViewById(R.id.freedrawbase_bar);
		
		mFreeDrawOption = (MarkerOptionsView)findViewById(R.id.freedraw_marker_option);
		mFreeDrawOption.initOptions(0, 10, getResources().getColor(R.color.marker_color01));
		OnInitFreeDrawOption();
		
		mPenDrawOption = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
		mPenDrawOption.initOptions(0, 10, getResources().getColor(R.color.marker_color01));
		OnInitPenDrawOption();
	}
	
	public void OnInitFreeDrawOption() {
		if ( mFreeDrawOption != null ) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mFreeDrawOption.getLayoutParams();
			params.leftMargin = getFreeDrawOptionMargin();
		}
	}
	
	public void OnInitPenDrawOption() {
		if ( mPenDrawOption != null ) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mPenDrawOption.getLayoutParams();
			if (m_bBroadcastMode) {
				// Broadcast mode uses a fixed 61 dp left margin and the same top margin as the
				// marker panel.
				params.leftMargin = Utils.dipToPixel(this, 61.0f);
				params.topMargin = getFreeDrawOptionMargin();
			} else {
				Point pt = null;
				if ( mMainActionBar != null ) {
					pt = mMainActionBar.getPenDrawPanelPosition();
				}				
				
				// Without a position from the action bar, the existing margins are left as they
				// are.
				if ( pt != null ) {
					params.leftMargin = pt.x;
					params.topMargin = pt.y;
				}				
			}
		}
	}
	
	private void onStartPenDraw() {
		mPenDrawOption = (PenDrawOptionsView)findViewById(R.id.freedraw_pendraw_option);
		// -1 selects default options with thickness 5; otherwise the values saved by OnEndPenDraw
		// are restored.
		if (mPenType == -1) {
			mPenDrawOption.initOptions(0, 5, getResources().getColor(R.color.marker_color01));
		} else {
			mPenDrawOption.initOptions(mPenType, mPenSize, mPenColor);
		}
		
		mEvInterface.ISetInfraPenDrawMode(1);
		setFreeDrawMode(true);
	}
	
	public void OnEndPenDraw() {
		// Saved before the panel is hidden so the next onStartPenDraw can restore them.
		mPenType = mPenDrawOption.getType();
		mPenSize = mPenDrawOption.getThickness();
		mPenColor = mPenDrawOption.getColor();
		
		mPenDrawOption.setVisibility(View.GONE);
		
		onChangeFreeDrawMode(0);
		setFreeDrawMode(false);
		mbPenDraw = false;
	}
	
	private void OnStartFreeDraw() {
		if ( mFreeDrawBar == null ) {
			OnInitFreeDraw();
		}
		
		// The bar is shown and mode 1 set only when it was hidden; repeat calls just reapply pen
		// draw and the text input lock.
		if ( mFreeDrawBar.getVisibility() == View.GONE ) {
			if ( mMainActionBar != null ) {
				mMainActionBar.hide();
			}
			
			mFreeDrawBar.setVisibility(View.VISIBLE);
			onChangeFreeDrawMode(1);
		}
		
		if ( mbPenDraw ) {
			mEvInterface.ISetInfraPenDrawMode(1);
		}
		
		setFreeDrawMode(true);
	}
	
	public void OnEndFreeDraw() {
		if ( mFreeDrawBar != null && mFreeDrawBar.getVisibility() == View.VISIBLE ) {
			mActionTitleBar.hide();
			
			// After drawing, the action bar is shown in portrait or for type 2, and hidden in
			// landscape otherwise.
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if ( mMainActionBar != null ) {
					mMainActionBar.show();
				}
			} else {
 				if ( mDocType == 2 ) {
					if ( mMainActionBar != null ) {
						mMainActionBar.show();
					}
 				} else {
					if ( mMainActionBar != null ) {
						mMainActionBar.hide();
					}
				}
			}
			
			onChangeFreeDrawMode(0);
			
			mFreeDrawBar.setVisibility(View.GONE);
		}
		
		setFreeDrawMode(false);
	}	
	
	private void onChangePenDrawMode(int nDrawMode) {
		switch (nDrawMode) {
		case 0:	// Finger Mode
			mEvInterface.ISetPenMode(0, true);
			mView.setActionMode(0);
			break;
		case 1:	// Pen Draw Mode
			// Integer arithmetic truncates, e.g. thickness 5 gives 36 and thickness 1 gives 7.
			int size = mPenDrawOption.getThickness() * 72 / 10;
			// Types outside 0 to 3 keep the current pen mode, but size, colour and transparency
			// are still applied.
			switch (mPenDrawOption.getType()) {
			case 0:
				mEvInterface.ISetPenMode(2, true);
				break;
			case 1:
				mEvInterface.ISetPenMode(4, true);
				break;
			case 2:
				mEvInterface.ISetPenMode(1, true);
				break;
			case 3:
				mEvInterface.ISetPenMode(7, true);
				break;
			}
			
			mEvInterface.ISetPenSize(size);
			mEvInterface.ISetPenColor(mPenDrawOption.getColor());
			mEvInterface.ISetPenTransparency(mPenDrawOption.getTransparency());
			mView.setActionMode(12);
			
			mPenDrawOption.setVisibility(View.GONE);
			break;
		case 2:	// Pen Draw Option Mode
			mView.setActionMode(6);
			mPenDrawOption.setVisibility(View.VISIBLE);
			mPenDrawOption.setTrackingMode(false);
			break;
			
		case 4:
			mView.setActionMode(14);
			mEvInterface.ISetPenMode(9, true);
			break;
			
		case 5 :
			mView.setActionMode(13);
			mEvInterface.ISetPenMode(8, true);
			mEvInterface.ISetInfraPenDrawMode(1);
			break;
		}
		
		// Stored for every value, including ones with no case, because dispatchTouchEvent reads it
		// to detect the option panel mode.
		mFreeDrawMode = nDrawMode;
	}
	
	/**
	 * Does nothing unless pen drawing is active, so mFreeDrawMode keeps its old value.
	 */
	public void onChangeFreeDrawMode(int nDrawMode) {
		if ( mbPenDraw ) {
			onChangePenDrawMode(nDrawMode);
		}
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		int metaState = event.getMetaState();
  		switch (event.getAction()) {
  		case MotionEvent.ACTION_SCROLL:
  			boolean isPDFViewerActivity = this instanceof PDFViewerActivity;
  			// Ctrl held together with the left (12288) or right (20480) Ctrl key: zoom
  			if ( (metaState == 12288) || (metaState == 20480) ) {
  				// Zoom breaks out of the switch, skipping the caret or scroll step; an axis value
  				// of exactly 0 falls through to it.
  				if ( event.getAxisValue(MotionEvent.AXIS_VSCROLL) > 0.0f ) {
  					mouseWheelZoomUp();
  					break;
  				} else if ( event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f ) {
  					mouseWheelZoomDown();
  					break;
  				}
  			}
  			// A negative axis value sends 1 to ICaretMove; zero or positive sends 0.
  			if (!isPDFViewerActivity) {
  				if ( event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f )
  					mEvInterface.ICaretMove(1, metaState);
  				else
  					mEvInterface.ICaretMove(0, metaState);
  			}
  			else {
  				// Scroll step scaled from 40 px at 240 dpi, e.g. 480 dpi gives 80 and 160 dpi
  				// gives round(26.67) = 27.
  				int Ydpi = Math.round(40.0f * Utils.getDensityDpi(this) / 240.0f);
  				if ( event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f )
  					mEvInterface.IScroll(6, 40, 0, Ydpi, 0);
  				else
  					mEvInterface.IScroll(6, 40, 0, -Ydpi, 0);
  			}
  			break;
  		}
  		
  		// The superclass still gets every event, handled or not.
  		return super.onGenericMotionEvent(event);
  	}
	
	private LinearLayout mModeOption;
	private ImageView mNormalMode;
	private ImageView mPointerMode;
	private ImageView mPenDrawMode;
	
	private LinearLayout mPointerOption;
	
	private void setFreeDrawMode(boolean set) {
		// Text input stays disabled for as long as a drawing mode is active.
		mView.setDisableTextInput(set);
	}
	
	public int getFreeDrawOptionMargin() {
		// 48 dp in portrait, 40 dp in any other orientation.
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? (int)dipToPx(48) : (int)dipToPx(40);
	}
	
	public boolean isbPenDraw(){
		return mbPenDraw;
	}
	
	public int getMulticount(){
		return mView.mGestureProc.GetMultiInfo().nObjectCount;
	}
	
	public LinearLayout getFindBar() {
		return mFindBar;
	}
}
