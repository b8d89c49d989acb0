package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE
{
	/** Editor Interface */
	public EvInterface	mEvInterface;
	/** Editor View */
	protected EvBaseView mView;
	
	protected PenDrawOptionsView mPenDrawOption;
	
	public int mDocType;
	
	/** broadcasting 상태	**/
	protected boolean m_bBroadcastSingle;
	protected boolean m_bBroadcastChange;
	protected boolean m_bBroadcastMasterEnd;
	
	protected LinearLayout mBroadcastTitle;
	private MarkerModeImageView mImageMode;
	private LinearLayout mLayoutImageMode;
	private ImageView mImageSettings;
	private ImageView mImageEraser;
	private ImageView mImageEraseAll;
	
	private ImageButton mBtnBluetooth;
	private ImageButton mBtnChange;
	private ImageButton mBtnSave;
	private ImageButton mBtnAlone;
	private ImageButton mBtnClose;
	protected QuickScrollView mQuickScroll;
	protected boolean bEncryptDoc;
	
	private LinearLayout mModeOption;
	private ImageView mNormalMode;
	private ImageView mPointerMode;
	private ImageView mPenDrawMode;
	
	private int mPointerColor;
	private PointerDrawView mPointerView;
	private LinearLayout mPointerOption;
	private MarkerColorImageView mPointerColor02;
	private MarkerColorImageView mPointerColor03;
	private MarkerColorImageView mPointerColor04;
	private MarkerColorImageView mPointerColor05;
	
	/** actionbar broadcast 관련된 정보	**/
	protected int mBroadcastMode;
	private int mLastMode;
	
	private int mLastPage;
	private int mLastPosX;
	private int mLastPosY;
	private int mLastWidth;
	private int mLastOrientation;
	
	/**
	 * Last pen settings, recorded only while a broadcast slave; mode 4 in onChangeBroadcastMode
	 * replays them.
	 */
	private int mSinglePenMode;
	private int mSinglePenSize;
	private int mSinglePenColor;
	private int mSinglePenTransparency;
	
	private AlertDialog	mConnectDialog;
	private ProgressDialog mProgressDialog;
	private String mConnectMessage;
	
	private Handler mBroadcastHandler;
		
	private void setPenDrawMode(int penMode, int thickness, int color, int transparency) {
		if(isBroadcastSlave()) {
			mSinglePenMode = penMode;
			mSinglePenSize = thickness;
			mSinglePenColor = color;
			mSinglePenTransparency = transparency;
		}
		
		mView.setActionMode(12);
		mEvInterface.ISetInfraPenDrawMode(1);
		setFreeDrawMode(true);
		
		mEvInterface.ISetPenMode(penMode, true);
		mEvInterface.ISetPenSize(thickness);
		mEvInterface.ISetPenColor(color);
		mEvInterface.ISetPenTransparency(transparency);
	}
	
	private void setEraserMode() {
		mView.setActionMode(14);
		mEvInterface.ISetPenMode(9, true);
	}
	
	// Modes: 0 normal, 1 mode menu, 2 pointer, 3 pointer settings, 4 pen, 5 pen settings, 6 eraser
	private void onChangeBroadcastMode(int mode) {
		mPointerView.setVisibility(View.GONE);
		switch(mode) {
			case 0:
				setNormalMode();
				break;
			case 1:
			case 3:
			case 5:
				return;
			case 2:
				setPointerMode();
				break;
			case 4:
				setPenDrawMode(mSinglePenMode, mSinglePenSize, mSinglePenColor, mSinglePenTransparency);
				break;
			case 6:
				setEraserMode();
				break;
		}
		
		mBroadcastMode = mode;
	}
	
	private void setBroadcastMode(int mode) {
		// Selecting the current mode again does nothing, so nothing is resent to clients.
		if(mBroadcastMode == mode) return;
		
		// Every panel and selection is reset first, so each case only turns on what it needs.
		mModeOption.setVisibility(View.GONE);
		mPenDrawOption.setVisibility(View.GONE);
		mPointerOption.setVisibility(View.GONE);
		
		mLayoutImageMode.setSelected(false);
		mImageMode.setSelected(false);
		mImageSettings.setSelected(false);
		mImageEraser.setSelected(false);
		mPointerView.setVisibility(View.GONE);
		
		switch(mode) {
			case 0:
				mImageMode.setImageResource(R.drawable.slide_ico_slide);
				mImageSettings.setVisibility(View.GONE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				
				setNormalMode();
				if(isBroadcastMaster()) ServerCommandManager.getInstance().sendChangeMode(mode);
				break;
			case 1:
				mModeOption.setVisibility(View.VISIBLE);
				
				mImageMode.setSelected(true);
				mLayoutImageMode.setSelected(true);
				mNormalMode.setSelected(false);
				mPointerMode.setSelected(false);
				mPenDrawMode.setSelected(false);
				
				// For encrypted documents the pen choice is removed and the menu narrowed to 120
				// dp; the visibility check makes this run once.
				if (bEncryptDoc == true && mPenDrawMode.getVisibility() == View.VISIBLE) {
					mModeOption.getLayoutParams().width = Utils.dipToPixel(this, 120f);
					mPenDrawMode.setVisibility(View.GONE);
				}
				
				// Eraser mode (6) counts as pen for the highlight.
				if(mBroadcastMode == 0) mNormalMode.setSelected(true);
				else if(mBroadcastMode == 2) mPointerMode.setSelected(true);
				else if(mBroadcastMode == 4 || mBroadcastMode == 6) mPenDrawMode.setSelected(true);
				break;
			case 2:
				// The icon follows the chosen palette entry; any other color gets the plain
				// pointer icon.
				if(mPointerColor == mPointerColor02.getColor())			mImageMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
				else if(mPointerColor == mPointerColor03.getColor())	mImageMode.setImageResource(R.drawable.slide_ico_pointer_green);
				else if(mPointerColor == mPointerColor04.getColor())	mImageMode.setImageResource(R.drawable.slide_ico_pointer_blue);
				else if(mPointerColor == mPointerColor05.getColor())	mImageMode.setImageResource(R.drawable.slide_ico_pointer_violet);
				else mImageMode.setImageResource(R.drawable.slide_ico_pointer);
				
				mImageSettings.setVisibility(View.VISIBLE);
				mImageSettings.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageSettings, R.string.slide_show_tooltip_pointer_setting);
						return true;
					}
				});
				mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				
				setPointerMode();
				if(isBroadcastMaster()) {
					// The color is sent before the mode change, so clients have it when they
					// switch.
					ServerCommandManager.getInstance().sendPointerOption(mPointerColor);
					ServerCommandManager.getInstance().sendChangeMode(mode);
				}
				break;
			case 3:
				mPointerOption.setVisibility(View.VISIBLE);
				mImageSettings.setSelected(true);
				break;
			case 4:
				mImageMode.setImageResource(R.drawable.slide_ico_pen);
				
				mImageSettings.setVisibility(View.VISIBLE);
				mImageSettings.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageSettings, R.string.slide_show_tooltip_pen_setting);
						return true;
					}
				});
				mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
				mImageEraser.setVisibility(View.VISIBLE);
				mImageEraseAll.setVisibility(View.VISIBLE);
				mImageEraser.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageEraser, R.string.slide_show_tooltip_erase);
						return true;
					}
				});
				mImageEraseAll.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						Utils.showActionBarToolTip(EvBaseViewerActivity.this, mBroadcastTitle, mImageEraseAll, R.string.slide_show_tooltip_erase_all);
						return true;
					}
				});
				
				// Map the option view's pen type to the engine's pen mode
				int penMode = 0;
				switch(mPenDrawOption.getType()) {
					// A type outside 0 to 3 leaves penMode at 0.
					case 0:penMode=2;break;
					case 1:penMode=4;break;
					case 2:penMode=1;break;
					case 3:penMode=7;break;
				}
				// Scales the option value by 72/10, so a thickness of 5 gives 36.
				int thickness = (int)(mPenDrawOption.getThickness() * 72 / 10);
				setPenDrawMode(penMode, thickness, mPenDrawOption.getColor(), mPenDrawOption.getTransparency());
				// Clients get the same values that were applied locally.
				if(isBroadcastMaster()) {	
					ServerCommandManager.getInstance().sendMarkerOption(penMode, thickness, mPenDrawOption.getColor(), mPenDrawOption.getTransparency());
					ServerCommandManager.getInstance().sendChangeMode(mode);
				}
				break;
			case 5:
				mPenDrawOption.setVisibility(View.VISIBLE);
				mImageSettings.setSelected(true);
				break;
			case 6:
				mImageEraser.setSelected(true);
				setEraserMode();
				if(isBroadcastMaster()) ServerCommandManager.getInstance().sendChangeMode(mode);
				break;
		}
		mBroadcastMode = mode;
	}
	
	/**
	 * Toggles single mode. Entering it saves the mode, sheet, screen position and orientation and
	 * forces landscape; leaving it restores them, fitting the saved width to the server's width.
	 * The saving and restoring run before m_bBroadcastSingle flips, because the branch depends on
	 * the old value.
	 */
	private void changeSingleMode() {
		if(isBroadcastSingle()) {
			// The sheet index is stored as read from IGetCurrentSheetIndex and passed back plus
			// one; this happens only for mDocType 2.
			if(mDocType == 2) mEvInterface.IMovePage(6, mLastPage+1);
			mEvInterface.IScrollAndFitToWidth(mLastPosX, mLastPosY, mLastWidth, ClientCommandManager.getInstance().getServerWidth());
			setOrientation(mLastOrientation);
		} else {
			mLastMode = mBroadcastMode;
			
			// The interface is fetched lazily because IGetScreenPos is read next.
			if (mEvInterface == null)
				mEvInterface = EvInterface.getInterface();

			if(mDocType == 2) mLastPage = mEvInterface.IGetCurrentSheetIndex();
			
			EV.SCREEN_INFO scr_pos = mEvInterface.IGetScreenPos();
			mLastPosX = scr_pos.nX;
			mLastPosY = scr_pos.nY;
			mLastWidth = scr_pos.nWidth;
			
			mLastOrientation = getResources().getConfiguration().orientation;
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		m_bBroadcastSingle = !m_bBroadcastSingle;
		
		if(m_bBroadcastSingle) {
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneoff);
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_off));
			// Single mode always starts in normal mode with gestures enabled.
			onChangeBroadcastMode(0);
			if(mView.mGestureProc != null) mView.mGestureProc.setEnableGesture(true);
		} else {
			mBtnAlone.setImageResource(R.drawable.bc_actionbar_aloneon);
			mBtnAlone.setContentDescription(getString(R.string.bc_tooltip_alone_on));
			
			// Leaving single mode restores the saved mode, disables gestures and hides the quick
			// scroll.
			onChangeBroadcastMode(mLastMode);
			if(mView.mGestureProc != null) mView.mGestureProc.setEnableGesture(false);
			
			mQuickScroll.hide();
			mBroadcastHandler.sendEmptyMessage(100);
		}
	}
	
	public void onButtonClick(View v) {
		if(v == mLayoutImageMode) {
			// Tapping the mode button while erasing returns to pen instead of opening the menu.
			if(mBroadcastMode == 6)	setBroadcastMode(4);
			else setBroadcastMode(1);
		} else if(v == mNormalMode) {
			setBroadcastMode(0);
		} else if(v == mPointerMode) {
			setBroadcastMode(2);
		} else if(v == mPenDrawMode) {
			setBroadcastMode(4);
		} else if(v instanceof MarkerColorImageView) {
			// Clears the previous swatch so only one color shows as selected.
			MarkerColorImageView beforeColor = getPointerColor();
			if(beforeColor != null) beforeColor.setSelected(false);
			
			mPointerColor = ((MarkerColorImageView) v).getColor();
			v.setSelected(true);
			setBroadcastMode(2);
		} else if(v == mImageSettings) {
			// The settings button acts only in pointer, pen or eraser mode; otherwise it is
			// ignored.
			switch(mBroadcastMode) {
			case 2:
				setBroadcastMode(3);
				break;
			case 4:
			case 6:
				setBroadcastMode(5);
				break;
			}
		} else if(v == mImageEraser) {
			setBroadcastMode(6);
		} else if(v == mImageEraseAll) {
			// Erases locally and on clients, then goes back to pen mode.
			mEvInterface.IInfraPenAllErase();
			ServerCommandManager.getInstance().sendEraseAll();
			
			setBroadcastMode(4);
		} else if(v == mBtnBluetooth) {
			if(!mBtnBluetooth.isSelected()) setDiscoverableBluetooth();
		} else if(v == mBtnChange) {
			try {
				// With unsaved edits, the flag records that dialog 24 was opened for a document
				// change; otherwise the change goes ahead at once. An IllegalStateException here
				// is only logged.
				if(mEvInterface != null && mEvInterface.IDocumentModified_Editor()) {
					m_bBroadcastChange = true;
					showDialog(24);
				} else {
					onChangeDocument();
				}
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
		} else if(v == mBtnSave) {
			// Saving is dispatched by concrete subclass; other subclasses do nothing.
			if(this instanceof EvBaseEditorActivity) {
				((EvBaseEditorActivity)this).OnSave(null);
			} else if(this instanceof PDFViewerActivity) {
				((PDFViewerActivity)this).OnSave();
			}
		} else if(v == mBtnAlone) {
			changeSingleMode();
		} else if(v == mBtnClose) {
			// Text input is turned back on before the broadcast ends.
			mView.setDisableTextInput(false);
			
			onEndBroadcast();
		}
	}
	
	private void showConnectDialog(){
			// Cannot be dismissed without a choice. OK reconnects and shows progress; Cancel marks
			// the master as ended and ends the broadcast.
			mConnectDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME()).setMessage(mConnectMessage)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener(){
													
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClientCommandManager.getInstance().reconnectSocket();
							startProgress();
						}}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
								
						@Override
						public void onClick(DialogInterface dialog, int which) {
							m_bBroadcastMasterEnd = true;
							onEndBroadcast();
						}}).setCancelable(false).create();
								
			mConnectDialog.setCanceledOnTouchOutside(false);
			mConnectDialog.show();
	}
	
	private void startProgress(){
		// Only the back key can cancel this, and cancelling ends the broadcast just as the connect
		// dialog's Cancel does.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.bc_msg_progress_connect), true, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			
			@Override
			public void onCancel(DialogInterface dialog) {
				m_bBroadcastMasterEnd = true;
				onEndBroadcast();
			}});
		mProgressDialog.show();
	}
	
	/**
	 * The field is always cleared, so this can be called when no dialog exists.
	 */
	private void stopProgress(){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}	
	
		mProgressDialog = null;
	}

}
