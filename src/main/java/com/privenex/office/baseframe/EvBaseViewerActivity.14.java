package com.privenex.office.baseframe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.FilterCommandMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.command.message.ResolutionMessage;
import com.privenex.broadcast.command.message.ScreenDPIMessage;
import com.privenex.broadcast.command.message.ViewPositionMessage;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener,
																		   EvListener.ViewerListener,
																		   EvGestureCallback,
																		   EvPrintHelper.OnPrintListener, EvGestureCallback.msg,
																		   E,
																		   E.EV_DOCTYPE,
																		   E.EV_VIEW_MODE,
																		   E.EV_ZOOM_TYPE,
																		   E.EV_VIEWMODE_TYPE,
																		   E.EV_PROTECT_INFO,
																		   E.EV_REPLACE_TYPE,
																		   E.EV_GUI_EVENT,
																		   E.EV_SEARCH_TYPE,
																		   E.EV_DOCEXTENSION_TYPE,
																		   EvBaseE.EV_TABLE_DRAW,
																		   E.EV_SHEET_FIND_REPLACE,
																		   E.EV_ERROR_CODE,
																		   EvBaseE.BaseActivityEventType,
																		   EvBaseE.PopupDialogEventType,
																		   E.EV_EVENT_SET_ERROR_VALUE,
																		   E.EV_RES_STRING_ID,
																		   EvBaseE.EV_ACTIONBAR_EVENT,
																		   E.EV_SCROLL_COMMAND_TYPE,
																		   E.EV_SCROLL_FACTOR_TYPE,
																		   E.EV_KEY_TYPE,
																		   E.EV_THUMBNAIL_OPTION_TYPE
{
	// share view for panning/pinch zoom
	protected EvBaseView mView;
	
	public EvInterface mEvInterface;
	/**
	 * Values 1, 2 and 3 make isBroadcastPossible return false.
	 */
	protected int mInternalCmdType;
	
	// define main output from shadow view
	protected MainLinearLayout mMainLinearLayout;

	// openfile path
	protected String mstrOpenFilePath;
				
    // 인쇄
    public EvPrintHelper mEvPrintHelper;

    // 클립보드	
	protected EvClipboardHelper mClipBoard;
    
	// extension type
	public int mDocExtensionType;

	protected DictionaryPanelMain m_DictionaryPanel;
	
	private boolean isOfficeFocused;
	
	/////////////////////////////////////////////////////////////
	//	Broadcasting
	/////////////////////////////////////////////////////////////
	protected boolean m_bBroadcastMode = false;
	protected boolean m_bBroadcastMaster = false;
	protected boolean m_bBroadcastSingle = false;
	protected boolean m_bBroadcastChange = false;
	protected boolean m_bBroadcastMasterEnd = false;

	/**
	 * Added to every remote coordinate before it reaches the engine or the pointer view.
	 */
	public int m_nEdgeWidth = 0;
	public int m_nEdgeHeight = 0;
	
	// Pointer
	private PointerDrawView mPointerView;
	/**
	 * Set only by remote pointer option commands.
	 */
	private int mPointerColor;

	/**
	 * The last accepted remote view position, which setLastPosition applies again.
	 */
	private int mLastPosX;
	private int mLastPosY;
	private int mLastWidth;
	
	protected int mSyncFileServiceType;
	
	/**
	 * Broadcasting
	 */
	public void applyRemoteCommands()
	{
		CommandMessageResponse cmdMesg = null;
		// Drains every queued remote command in one call. The checks below run before each
		// command, so once the interface is gone or a pause or end flag is set, the remaining
		// commands stay queued.
		while ( (cmdMesg = ClientCommandManager.getInstance().getCommand()) != null )
		{
			if ( mEvInterface == null )
				return;
			
			if ( m_bBroadcastChange || m_bBroadcastMasterEnd )
				return;
			
			switch(cmdMesg.getCommandType())
			{
			case 10:	// page move
				{
					PageMoveMessage msgPageMove = new PageMoveMessage();
					msgPageMove.convertStrToObj(cmdMesg.getCommandValueString());
					
					// Page moves apply only in the sheet editor, and page numbers of 0 or less are
					// ignored.
					if (this instanceof SheetEditorActivity)
						if (msgPageMove.getPageNumber() > 0)
							mEvInterface.IMovePage(6, msgPageMove.getPageNumber());
				}
				break;
				
			case 11:	// mode change
				{
					ChangeModeMessage msgChangeMode = new ChangeModeMessage();
					msgChangeMode.convertStrToObj(cmdMesg.getCommandValueString());
					onChangeBroadcastMode(msgChangeMode.getMode());
				}			
				break;
				
			case 12:	// marker option
				{
					MarkerOptionMessage msgMarkerOption = new MarkerOptionMessage();
					msgMarkerOption.convertStrToObj(cmdMesg.getCommandValueString());
					
					setPenDrawMode(msgMarkerOption.getMode(), msgMarkerOption.getThickness(), msgMarkerOption.getColor(), msgMarkerOption.getTransparency());
				}
				break;
				
			case 13:	// HID action
				{
					HIDActionMessage msgHIDAction = new HIDActionMessage();
					msgHIDAction.convertStrToObj(cmdMesg.getCommandValueString());
					// Coordinates are first corrected for the current orientation and zoom, then
					// shifted by the edge offsets, so the offsets are never scaled.
					msgHIDAction.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					mEvInterface.IHIDAction(msgHIDAction.getAction(), msgHIDAction.getX()+m_nEdgeWidth, msgHIDAction.getY()+m_nEdgeHeight, 0, msgHIDAction.getTime(), msgHIDAction.getPressLevel());
				}
				break;
				
			case 14:	// pen position
				{
					PenPositionMessage msgPenPosition = new PenPositionMessage();
					msgPenPosition.convertStrToObj(cmdMesg.getCommandValueString());
					msgPenPosition.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					int[] x = msgPenPosition.getX();
					int[] y = msgPenPosition.getY();
					// The offset loop is skipped when both edge offsets are zero.
					if (m_nEdgeWidth != 0 || m_nEdgeHeight != 0)
					{
						for(int i=0; i<msgPenPosition.getCount(); i++)
						{
							x[i] = x[i] + m_nEdgeWidth;
							y[i] = y[i] + m_nEdgeHeight;
						}
					}
					// The arrays passed here are the ones whose entries were offset in the loop
					// above.
					mEvInterface.ISetPenPosition(x, y, msgPenPosition.getTime(), msgPenPosition.getPressLevel(), msgPenPosition.getCount());
				}
				break;
				
			case 15:	// pointer option
				{
					PointerOptionMessage msgPointerOption = new PointerOptionMessage();
					msgPointerOption.convertStrToObj(cmdMesg.getCommandValueString());
					mPointerColor = msgPointerOption.getColor();
				}
				break;

			case 16:	// pointer event
				{
					PointerEventMessage msgPointerAction = new PointerEventMessage();
					msgPointerAction.convertStrToObj(cmdMesg.getCommandValueString());
					msgPointerAction.correctResolution(getOrientation(), mEvInterface.IGetConfig().nZoomRatio);
					// The event is built with down and event times of 0. Its location is then
					// reset to include the edge offsets before the pointer view gets it.
					MotionEvent event = MotionEvent.obtain(0, 0, msgPointerAction.getAction(), msgPointerAction.getX(), msgPointerAction.getY(), 0);
					event.setAction(msgPointerAction.getAction());
					event.setLocation(msgPointerAction.getX()+m_nEdgeWidth, msgPointerAction.getY()+m_nEdgeHeight);
					mPointerView.onTouch(event);
				}
				break;
				
			case 17:	// erase all pen drawings
				mEvInterface.IInfraPenAllErase();
				break;

			case 18:	// orientation
				{
					OrientationMessage msgOrientation = new OrientationMessage();
					msgOrientation.convertStrToObj(cmdMesg.getCommandValueString());
					setOrientation(msgOrientation.getOrientation());
				}
				break;
				
			case 19:	// view position
				{
					ViewPositionMessage msgViewPosition = new ViewPositionMessage();
					msgViewPosition.convertStrToObj(cmdMesg.getCommandValueString());
					setViewPosition(msgViewPosition.getPosX(), msgViewPosition.getPosY(), msgViewPosition.getWidth());
				}
				break;
				
			case 21:	// sheet filter command
				{
					FilterCommandMessage msgFilterCommand = new FilterCommandMessage();
					msgFilterCommand.convertStrToObj(cmdMesg.getCommandValueString());
					if (this instanceof SheetEditorActivity)
					{
						// The filter menu list for the cell is updated before the filter command
						// runs on that same cell.
						mEvInterface.ISheetAutoFilterMenuListUpdate(msgFilterCommand.getIndexedCell());
						mEvInterface.ISheetFilterCommand(msgFilterCommand.getIndexedCell(), msgFilterCommand.getFixedItem(), msgFilterCommand.getCommandString());
					}
				}
				break;
				
			case 22:	// screen DPI
				{
					ScreenDPIMessage msgScreenDPI = new ScreenDPIMessage();
					msgScreenDPI.convertStrToObj(cmdMesg.getCommandValueString());
					ClientCommandManager.getInstance().setServerDPI(msgScreenDPI.getDPI());
				}
				break;
				
			case 104:	// resolution
				{
					ResolutionMessage msgResolution = new ResolutionMessage();
					msgResolution.convertStrToObj(cmdMesg.getCommandValueString());
					// The server width stored here is what setViewPosition and setLastPosition use
					// when fitting to width.
					ClientCommandManager.getInstance().setServerResolution(msgResolution.getWidth(), msgResolution.getHeight());
				}
				break;
				
			case 106:	// connection closed
				// Acts only while the client is still running. Setting m_bBroadcastMasterEnd makes
				// the loop return before the next queued command.
				if (ClientCommandManager.getInstance().isRunning())
				{
					Toast.makeText(this, R.string.bc_err_connection_closed, Toast.LENGTH_SHORT).show();
					m_bBroadcastMasterEnd = true;
					onEndBroadcast();
				}
				break;
				
			case 107:	// connection exception
				if (ClientCommandManager.getInstance().isRunning())
				{
					Toast.makeText(this, R.string.bc_err_connection_except, Toast.LENGTH_SHORT).show();
					m_bBroadcastMasterEnd = true;
					onEndBroadcast();
				}
				break;

			case 108:	// pause
				if (ClientCommandManager.getInstance().isRunning())
				{
					// Pausing sets m_bBroadcastChange, which stops this loop at the next iteration
					// as well.
					m_bBroadcastChange = true;
					ClientCommandManager.getInstance().pauseClient();
					onEndBroadcast();
				}
				break;

			}
		}
	}
	
	private void setOrientation(int orientation)
	{
		// Remote values: 0 leaves orientation unspecified, 2 means sensor landscape, and any other
		// value forces portrait.
		if (orientation == 0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else
		if (orientation == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	private void setViewPosition(int posX, int posY, int width)
	{
		// A width of 0 or less is ignored and does not overwrite the saved position that
		// setLastPosition replays.
		if (width > 0)
		{
			mLastPosX = posX;
			mLastPosY = posY;
			mLastWidth = width;
			mEvInterface.IScrollAndFitToWidth(posX, posY, width, ClientCommandManager.getInstance().getServerWidth());
		}
	}
	
	private int setDiscoverableBluetooth()
	{
		return BluetoothManager.setDiscoverableBluetooth(this, 300);
	}
	
	public void setLastPosition()
	{
		// Does nothing until a view position with a positive width has been received.
		if (mLastWidth > 0)
			mEvInterface.IScrollAndFitToWidth(mLastPosX, mLastPosY, mLastWidth, ClientCommandManager.getInstance().getServerWidth());
	}
	
	public boolean isBroadcastMaster()
	{
		return m_bBroadcastMode && m_bBroadcastMaster;
	}
	
	public boolean isBroadcastSlave()
	{
		// Any broadcast participant that is not the master counts as a slave.
		return m_bBroadcastMode && !m_bBroadcastMaster;
	}
	
	public boolean isBroadcastSingle()
	{
		return m_bBroadcastMode && m_bBroadcastSingle;
	}
	
	public boolean isBroadcastPossible()
	{
		// Internal command types 1, 2 and 3 rule out broadcasting before the engine is queried.
		if ((mInternalCmdType == 3) || (mInternalCmdType == 2) || (mInternalCmdType == 1))
			return false;
				
		if (mEvInterface == null)
			return false;
		
		// protect check
		if ((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) == 0x10)
			return false;
		
		// A sync service type above -1 allows broadcasting only when cloud broadcast is enabled.
		if (mSyncFileServiceType > -1 && !CMModelDefine.B.USE_CLOUD_BROADCAST())
			return false;
		
		return true;
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) 
	{
		// draw하지 않은 상태에서는 invalidate하지 않도록
		if (mView.getWidth() <= 0 || mView.getHeight() <= 0)
			return;
		
		/*
		 * When orientation is changed, apply changed resolution info.
		 */
		if (hasFocus == true)
		{
	        if(mEvInterface != null)
	        {
	        	// The handle address and listener are set again on every focus gain, before
	        	// IChangeScreen reports the new size.
	        	mEvInterface.SetInterfaceHandleAddress(this.GetInterfaceHandle());
	        	
	        	this.setEvListener();
	        	
	        	// 1 is passed for landscape and 0 for any other orientation.
	        	int nLandScape = 0;
	        	int orientation = getResources().getConfiguration().orientation;
	        	if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        		nLandScape = 1;
	        	}
	        	
	        	// these document extension types skip the screen change here
				if ( getDocExtensionType() != 5
				  && getDocExtensionType() != 20
				  && getDocExtensionType() != 38 ) {
					mEvInterface.IChangeScreen(nLandScape, mView.getWidth(), mView.getHeight());
				}
	        }		
		}		
		
		isOfficeFocused = hasFocus;

		super.onWindowFocusChanged(hasFocus);
    }
		
	public void startPanningMode()
    {
		// Action mode 17 is panning. endPanningMode restores mode 0.
		mView.setActionMode(17); 
    }
	
	public void endPanningMode()
    {
		mView.setActionMode(0); 
    }
	
	   Toast mToast;
	   public void onToastMessage(String strText)	
	   {
		   // A single Toast is reused, so a new message replaces the text of the one on screen
		   // instead of queuing behind it.
		   if(mToast == null)
			   mToast = Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT);
		   else
			   mToast.setText(strText);
		   
		   // Gravity is set on every call because the other overload may have left a different
		   // gravity on the shared toast.
		   mToast.setGravity(Gravity.CENTER, 0, 0);
		   mToast.show();
	   }	
	   
	   private void onToastMessage(String strText, int nGravity) 
	   {
		   if(mToast == null)
			   mToast = Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT);
		   else
			   mToast.setText(strText);
		   
		   mToast.setGravity(nGravity, 0, 0);
		   mToast.show();
	   }	   

	public void OnEditPaste() {
		// Paste does nothing when there is no clipboard helper.
		if( mClipBoard != null ) {
			mClipBoard.doPaste(mEvInterface, getDocType(), 0);
		}
	}
	
    private EditText mFindText, mReplace_OrgTxt, mReplace_DstTxt;

	private void hideSoftInputInFindMode() {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    	if( mFindText != null && mFindText.isFocused() ) {
    			imm.hideSoftInputFromWindow(mFindText.getWindowToken(), 0);
    	}
    	// After the keyboard is hidden, focus is returned to the document view if it does not
    	// already have it.
    	if(mView != null) {
    		if( !mView.isFocused()) {
    			mView.requestFocus();
    		}
    	}
    }
    
	private void hideSoftInputInFindReplaceMode() {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    	if( mReplace_OrgTxt != null && mReplace_OrgTxt.isFocused() ) {
    		imm.hideSoftInputFromWindow(mReplace_OrgTxt.getWindowToken(), 0);
    	} else if( mReplace_DstTxt != null && mReplace_DstTxt.isFocused() ) {
    		imm.hideSoftInputFromWindow(mReplace_DstTxt.getWindowToken(), 0);
    	}
    	if(mView != null) {
			if( !mView.isFocused()) {
				mView.requestFocus();
			}
    	}
    }

    /**
     * Shows the soft keyboard once if any find/replace edit box has focus.
     */
    private void FindbarSoftInputManager() {
    	boolean hasFocus_Find 	 	= (mFindText != null && mFindText.isFocused()) ? true : false;
    	boolean hasFocus_Rep_Org 	= (mReplace_OrgTxt != null && mReplace_OrgTxt.isFocused()) ? true : false;
    	boolean hasFocus_Rep_Dst 	= (mReplace_DstTxt != null && mReplace_DstTxt.isFocused()) ? true : false;    	
    	if( hasFocus_Find || hasFocus_Rep_Org || hasFocus_Rep_Dst ) {
    		ImmManager.showDisposableIme(this);
    	}
    }    
    
    protected void setDeviceResolution() {
		// devicePixcel size를 다시 얻어온 후 다시 계산 한다.
		EV.FRAME_DETECTION_AREA	frame_detect_area = mEvInterface.IGetFrameDetectionArea();

		// Margins are scaled by resize, which is the device DIP divided by 2.0. For example, a DIP
		// of 3.0 gives 1.5, so a margin of 10 becomes 15.
		frame_detect_area.m_dDeviceDIP = Utils.dipToPx( this, 1.0f );
		double resize = frame_detect_area.m_dDeviceDIP/2.0;

		frame_detect_area.m_nCtrlBoxMargin 				= (int)(frame_detect_area.m_nCtrlBoxMargin 				* resize);
		// On XXHIGH density the rotation box height is set to 90 before scaling, so with resize
		// 1.5 it ends up as 135.
		if( Utils.getDensityDpi( this ) == DisplayMetrics.DENSITY_XXHIGH ) {
			frame_detect_area.m_nRotCtrlBoxHeight 			= 90;
		}
		frame_detect_area.m_nRotCtrlBoxHeight 			= (int)(frame_detect_area.m_nRotCtrlBoxHeight 			* resize);
		frame_detect_area.m_nFrameDetectionMargin 		= (int)(frame_detect_area.m_nFrameDetectionMargin 		* resize);
		// The sheet margin is not scaled by resize and is always 20 dp converted to pixels.
		frame_detect_area.m_nSheetDetectionMargin 		= (int)dipToPx(20);
		frame_detect_area.m_nVMLShapeHandlePosMargin 	= (int)(frame_detect_area.m_nVMLShapeHandlePosMargin 	* resize);
		frame_detect_area.m_nAdjustHandleDetectionMargin= (int)(frame_detect_area.m_nAdjustHandleDetectionMargin	* resize);
		mEvInterface.ISetFrameDetectionArea( frame_detect_area );
    }
    
    /* For keyboard hide event */
	public boolean isKeaboardShown() {
		// Returns false when there is no main layout.
		if(mMainLinearLayout != null)
			return mMainLinearLayout.isKeaboardShown();
		else
			return false;
	}
	
	// 마우스 휠 작동시 배율을 변경
	private void mouseWheelZoomUp() {
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		int nZoomRatio = info.nZoomRatio;

		// Steps up to the next fixed level: 2500, 5000, 7500, 10000, 12500, 20000, 30000, 40000.
		// For example, 11000 becomes 12500. At 40000 or above it jumps to nMaxZoom.
		if(nZoomRatio < 2500) {
			nZoomRatio = 2500;
		} else if(nZoomRatio < 5000) {
			nZoomRatio = 5000;
		} else if(nZoomRatio < 7500) {
			nZoomRatio = 7500;
		} else if(nZoomRatio < 10000) {
			nZoomRatio = 10000;
		} else if(nZoomRatio < 12500) {
			nZoomRatio = 12500;
		} else if(nZoomRatio < 20000) {
			nZoomRatio = 20000;
		} else if(nZoomRatio < 30000) {
			nZoomRatio = 30000;
		} else if(nZoomRatio < 40000) {
			nZoomRatio = 40000;
		} else {
			nZoomRatio = info.nMaxZoom;
		}
		// Clamps to nMaxZoom, so a lower maximum cuts off the upper steps.
		if(nZoomRatio > info.nMaxZoom)
			nZoomRatio = info.nMaxZoom;
		
		// The zoom is set only when it actually changes, so at the limit the wheel does nothing.
		if(nZoomRatio != info.nZoomRatio)	{
			mEvInterface.ISetZoom( 0, nZoomRatio, 
												  0, 0,
												  0, 0,
												  0, 0,
												  0, 0, 0 );
		}
	}
	
	
	private void mouseWheelZoomDown() {
		EV.CONFIG_INFO info = mEvInterface.IGetConfig();
		int nZoomRatio = info.nZoomRatio;		
			
		// Mirrors mouseWheelZoomUp with the same levels. For example, 11000 becomes 10000. At 2500
		// or below it drops to nMinZoom.
		if(nZoomRatio > 30000) {
			nZoomRatio = 30000;
		} else if(nZoomRatio > 20000) {
			nZoomRatio = 20000;
		} else if(nZoomRatio > 12500) {
			nZoomRatio = 12500;
		} else if(nZoomRatio > 10000) {
			nZoomRatio = 10000;
		} else if(nZoomRatio > 7500) {
			nZoomRatio = 7500;
		} else if(nZoomRatio > 5000) {
			nZoomRatio = 5000;
		} else if(nZoomRatio > 2500) {
			nZoomRatio = 2500;
		} else {
			nZoomRatio = info.nMinZoom;
		}
		
		if(nZoomRatio < info.nMinZoom)
			nZoomRatio = info.nMinZoom;
		
		if(nZoomRatio != info.nZoomRatio) {
			mEvInterface.ISetZoom( 0, nZoomRatio, 
												  0, 0,
												  0, 0,
												  0, 0,
												  0, 0, 0 );
		}
	}

	/**
	 * @return 사전 패널이 표시 중이어서 숨겼으면 true, 아니면 false를 반환 
	 */
	public boolean clearDictionaryPanel() {
		boolean isDisabled = false;
		if(m_DictionaryPanel != null) {
			if(m_DictionaryPanel.isShown()) {
				m_DictionaryPanel.hidePanel();
				isDisabled = true;
			}	
		}
		return isDisabled;
	}
	
	/**
	 * HTC 인쇄 컴포넌트로 인쇄
	 */
	public void OnHTCPrint() {
		CMLog.i("EvBaseViewerActivity", "[OnHTCPrint] Start!");
		
		Intent intent = new Intent();
		
		if(mEvInterface != null) {
			 // The extension type is recomputed from the open path before printing.
			 mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
		}  
		
		// With no '.', nIndex is -1 and the whole path is taken as the extension.
		int nIndex = mstrOpenFilePath.lastIndexOf(".");
		// 확장자 소문자로 변경
		String strExtension = mstrOpenFilePath.substring(nIndex + 1, mstrOpenFilePath.length()).toLowerCase();
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExtension.toLowerCase());

		if( mimeType == null ) {
			// Without a known MIME type, "application/" plus the extension is used. For example,
			// "xyz" gives "application/xyz".
			mimeType = "application/" + strExtension.toLowerCase();
		}
				
		String packageFJC = "com.westtek.jcp";
		String classFJC	= "com.westtek.jcp.JCPRINT";

		ComponentName compName = new ComponentName(packageFJC, classFJC);
		if(compName != null) 
		{
			try 
			{
				// Printing goes ahead only if the target print activity is installed.
				ActivityInfo actInfo = getPackageManager().getActivityInfo(compName, PackageManager.GET_ACTIVITIES);
				if(actInfo == null) {
					CMLog.e("EvBaseViewerActivity", "[OnHTCPrint] print component can not be found!");
					return;
				}
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				CMLog.e("EvBaseViewerActivity", "[OnHTCPrint] NameNotFoundException !!");

				CMLog.e("EvBaseViewerActivity", "[OnHTCPrint] print component can not be found!");

				// 인쇄 컴포넌트가 존재하지 않는 경우 use_google_print 의 값이 on 일 경우 cloud print 실행 
				if(CMModelDefine.B.USE_GOOGLE_PRINT()) {	
					doPrintPdfDocument();
				} 

				return;
			}
			
			intent.setComponent(compName);

			Uri uri;
			uri = Uri.parse(mstrOpenFilePath);

			if(uri != null)	
			{
				intent.setDataAndType(uri, mimeType);
			}
			else
			{
				CMLog.e("EvBaseViewerActivity", "[OnHTCPrint] data is null! -3");
				return;
			}

			startActivity(intent);
		}

		CMLog.i("EvBaseViewerActivity", "[OnHTCPrint] End!");
	}
		
	/**
	 * @return <ul>
	 *         <li><b>false</b> 인쇄 모드가 아님.		</li>
	 *         <li><b>true</b>  인쇄 모드 상태 	</li>
	 *         </ul>
	 * @brief 인쇄모드 상태 반환
	 */
	public boolean isPrintMode()
	{
		// Print mode means only that a print helper exists.
		if ( mEvPrintHelper != null )
			return true;
		else
			return false;
	}

}
