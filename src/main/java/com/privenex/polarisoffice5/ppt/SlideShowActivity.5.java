package com.privenex.polarisoffice5.ppt;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.marker.MarkerColorImageView;
import com.privenex.polarisoffice5.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;

public class SlideShowActivity extends BaseActivity implements EvListener.ViewerListener, EvListener.PptEditorListener, E.EV_MOVE_TYPE, E.EV_PEN_MODE, 
																E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType, EvBaseE.BaseActivityEventType, 
																E.EV_DOCEXTENSION_TYPE, EvListener.EditorListener, E.EV_ERROR_CODE, E.EV_GUI_EVENT
{
	///////////////////////////////////////////////////////////////////////////
	// Sync File Info
	///////////////////////////////////////////////////////////////////////////
	private String mSyncAbsolutePath;
	private String mSyncFileContentSrc;
	private String mSyncFileId;
	private String mSyncFilePath;
	private String mSyncFileStorageId;
	private String mSyncFileTargetId;
	private int mSyncFileServiceType;
	private long mSyncFileUpdatTime;
	private long mSyncFileSize;

	private EvInterface mEvInterface;

	///////////////////////////////////////////////////////////////////////////
	// Slideshow Views
	///////////////////////////////////////////////////////////////////////////
	private ImageView		mClose;
	private MarkerModeImageView		mShowMode;
	private ImageView		mSettings;
	private ImageView		mEraserMode;
	private ImageView		mEraserAllMode;
	private SeekBar mPreviewSeekBar;
	private ImageView		mPrevPage;
	private ImageView		mNextPage;
	
	private LinearLayout	mModeOption;
	private ImageView		mSlideMode;
	private ImageView		mPointerMode;
	private ImageView		mMarkerMode;
	
	private LinearLayout	mPointerOption;
	private MarkerColorImageView	mPointerColor02;
	private MarkerColorImageView	mPointerColor03;
	private MarkerColorImageView	mPointerColor04;
	private MarkerColorImageView	mPointerColor05;

	private MarkerOptionsView mMarkerOption;
	
	private PointerDrawView	mPointerDraw;
	private SlideShowGestureProc	mGestureProc;
	private SlideShowGestureProc	mGLGestureProc;
	
	private int mPointerColor;
	// 1: slide, 2: pointer, 3: pointer option, 4: marker, 5: marker option, 6: eraser, 7: mode select, 8: show end
	private int mSlideShowMode;

	///////////////////////////////////////////////////////////////////////////
	// Broadcast
	///////////////////////////////////////////////////////////////////////////
	private boolean m_bBroadcastMode;
	private boolean m_bBroadcastChange;
	private boolean m_bBroadcastMasterEnd;
	private String m_strBroadcastChangeFile;
	private MarkerModeImageView mImageMode;
	private ImageView mImageSettings;
	private ImageView mImageEraser;
	private ImageView mImageEraseAll;

	private boolean mbSaveAndFinish;
	boolean m_bIsAutoModeSwitch;
	protected int mInternalCmdType;

	
	public static class SlideShowStatus
	{
		/**
		 * Each status row has seven entries, read by index in onChangeMode: [0] mode button (and
		 * close button outside GLES), [1] settings, [2] both eraser buttons, [3] prev/next page,
		 * [4] mode option panel, [5] pointer option panel, [6] marker option panel.
		 */
		public static final int[] SLIDE_STATUS				= {					View.VISIBLE,		View.GONE,		View.GONE,			View.GONE,		View.GONE,			View.GONE,						View.GONE };
		public static final int[] POINTER_STATUS			= {					View.VISIBLE,		View.VISIBLE,	View.GONE,			View.VISIBLE,	View.GONE,			View.GONE,						View.GONE };
		public static final int[] POINTER_OPTION_STATUS		= {					View.VISIBLE,		View.VISIBLE,	View.GONE,			View.VISIBLE,	View.GONE,			View.VISIBLE,					View.GONE };
		public static final int[] MARKER_STATUS				= {					View.VISIBLE,		View.VISIBLE,	View.VISIBLE,		View.VISIBLE,	View.GONE,			View.GONE,						View.GONE };
		public static final int[] MARKER_OPTION_STATUS		= {					View.VISIBLE,		View.VISIBLE,	View.VISIBLE,		View.VISIBLE,	View.GONE,			View.GONE,						View.VISIBLE };
		public static final int[] ERASER_STATUS				= {					View.VISIBLE,		View.VISIBLE,	View.VISIBLE,		View.VISIBLE,	View.GONE,			View.GONE,						View.GONE };
		public static final int[] SELECT_STATUS				= {					View.VISIBLE,		View.GONE,		View.GONE,			View.VISIBLE,	View.VISIBLE,		View.GONE,						View.GONE };
		public static final int[] SHOW_END_STATUS			= {					View.INVISIBLE,		View.INVISIBLE,	View.INVISIBLE,		View.INVISIBLE,	View.INVISIBLE,		View.INVISIBLE,		 	View.INVISIBLE };
	}


	///////////////////////////////////////////////////////////////////////////
	// Auto Switch Timers
	///////////////////////////////////////////////////////////////////////////
	private CountDownTimer ModeSwitchTimer;
	private CountDownTimer AutoSwitchTimer;
	
	
	/**
	 * 현재 포인터 색상에 맞는 아이콘으로 모드 버튼 이미지를 갱신한다.
	 */
	private void showModeButtonUpdate()
	{
		if (mPointerColor == mPointerColor02.getColor())
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
		else if (mPointerColor == mPointerColor03.getColor())
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_green);
		else if (mPointerColor == mPointerColor04.getColor())
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_blue);
		else if (mPointerColor == mPointerColor05.getColor())
			mShowMode.setImageResource(R.drawable.slide_ico_pointer_violet);
		else
			mShowMode.setImageResource(R.drawable.slide_ico_pointer);
		
		if(m_bBroadcastMode)
		{
			if (mPointerColor == mPointerColor02.getColor())
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_yellow);
			else if (mPointerColor == mPointerColor03.getColor())
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_green);
			else if (mPointerColor == mPointerColor04.getColor())
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_blue);
			else if (mPointerColor == mPointerColor05.getColor())
				mImageMode.setImageResource(R.drawable.slide_ico_pointer_violet);
			else
				mImageMode.setImageResource(R.drawable.slide_ico_pointer);
		}
	}
	
	/**
	 * Modes 7 and 8 leave the mode icon unchanged. For pen modes the color is set before the
	 * image.
	 */
	private void onChangeShowMode(final int nMode)
	{
		switch(nMode)
		{
		case 1:
			mShowMode.setImageResource(R.drawable.slide_ico_slide);
			break;
		case 2:
		case 3:
			mShowMode.setImageResource(R.drawable.slide_ico_pointer);
			showModeButtonUpdate();
			break;
		case 4:
		case 5:
		case 6:
			mShowMode.setColor(mMarkerOption.getColor());
			mShowMode.setImageResource(R.drawable.slide_ico_pen);
			break;
		}
		
		if(m_bBroadcastMode)
		{
			switch(nMode)
			{
			case 1:
				mImageMode.setImageResource(R.drawable.slide_ico_slide);
				break;
			case 2:
			case 3:
				mImageMode.setImageResource(R.drawable.slide_ico_pointer);
				showModeButtonUpdate();
				break;
			case 4:
			case 5:
			case 6:
				mImageMode.setColor(mMarkerOption.getColor());
				mImageMode.setImageResource(R.drawable.slide_ico_pen);
				break;
			}
		}
	}
	
	private void onChangeMarker() 
	{		
		// Integer scaling of the option thickness before it goes to the engine, truncated:
		// thickness 5 gives 36, thickness 1 gives 7.
		int nThickness = (mMarkerOption.getThickness() * 72)/10;
		mEvInterface.ISetPenMode(1, false);
		mEvInterface.ISetPenSize(nThickness);
		mEvInterface.ISetPenColor(mMarkerOption.getColor());
		mEvInterface.ISetPenTransparency(mMarkerOption.getTransparency());
		
		// 브로드 캐스팅 마커 옵션을 전송
		if(isBroadcastMaster())
			broadcastMarkerOption(mMarkerOption.getType(), mMarkerOption.getThickness(), mMarkerOption.getColor(), mMarkerOption.getTransparency());
		mEvInterface.IEditPageRedrawBitmap();
	}
	
	public void onChangeMode( final int nMode )
	{
		// Re-entering the current mode does nothing, so callers that need a refresh of the same
		// mode must change mSlideShowMode first.
		if ( mSlideShowMode == nMode )
			return;
		
		/* Select View에서 다른 모드 Select 시 Setting&&Eraser 일 때 클릭처리 해제 */
		mSettings.setSelected(false);
		mEraserMode.setSelected(false);
		
		onChangeShowMode(nMode);
		// Broadcast Master에서만 전송.
		if(isBroadcastMaster())
			broadcastChangeMode(nMode);
		
		// 3D Slide Effect Animation 중이면 정지.
		if ( isUseGLES() && !m_bIsAutoModeSwitch)
			mEvInterface.IStopSlideEffect();

		// Modes with no visibility row of their own (1, and any unknown value) fall back to the
		// slide row.
		int[] nVisibility = SlideShowStatus.SLIDE_STATUS;
		
		switch( nMode )
		{
		case 7:
			
			ModeSwitchTimer.start();
			
			if ( this.IsAutoSwitch() )
				AutoSwitchTimer.cancel();
			
			nVisibility = SlideShowStatus.SELECT_STATUS;

			mSlideMode.setSelected(false);
			mPointerMode.setSelected(false);
			mMarkerMode.setSelected(false);
			
			// mSlideShowMode still holds the previous mode here because it is assigned only after
			// the switch. Modes 3 and 5 highlight no button.
			if ( mSlideShowMode == 1 )
				mSlideMode.setSelected(true);
			else if ( mSlideShowMode == 2 )
				mPointerMode.setSelected(true);
			else if ( mSlideShowMode == 4 || mSlideShowMode == 6 )
				mMarkerMode.setSelected(true);
			
			break;
		case 1:
			if ( this.IsAutoSwitch() )
				AutoSwitchTimer.start();
			break;
		case 2:
			if ( this.IsAutoSwitch() )
				AutoSwitchTimer.cancel();
			nVisibility = SlideShowStatus.POINTER_STATUS;
			mSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
			mPointerDraw.setColor( mPointerColor );
			break;
		case 3:
			nVisibility = SlideShowStatus.POINTER_OPTION_STATUS;
			mSettings.setSelected(true);
			break;
		case 4:
			if ( this.IsAutoSwitch() )
				AutoSwitchTimer.cancel();
			
			// 해당 페이지에 펜 데이터가 있는지 검색
			int nCurrentPage = mEvInterface.IGetConfig().nCurPage;
			int nEraseCheck = mEvInterface.IIsPenDataForSlideShow( nCurrentPage );
			if ( nEraseCheck == 0 )
			{
				mEraserMode.setEnabled(false);
				mEraserAllMode.setEnabled(false);
			}
			else
			{
				mEraserMode.setEnabled( true );
				mEraserAllMode.setEnabled( true );
			}

			nVisibility = SlideShowStatus.MARKER_STATUS;
			mSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
			onChangeMarker();
			break;
		case 5:
			nVisibility = SlideShowStatus.MARKER_OPTION_STATUS;
			mSettings.setSelected(true);
			break;
		case 6:
			nVisibility = SlideShowStatus.ERASER_STATUS;
			mEraserMode.setSelected(true);
			mEvInterface.ISetPenMode(9, false);
			break;
		case 8:
			
			cancelModeSwitchTimer();
			nVisibility = SlideShowStatus.SHOW_END_STATUS;
			// Slide End -> Normal View Change.
			setViewMode(false);
			break;
		}
		
		
		// Broadcast buttons copy their state from the normal buttons, so this must run after the
		// switch has set them.
		if ( m_bBroadcastMode )
		{
			mImageSettings.setSelected(mSettings.isSelected());
			mImageEraser.setSelected(mEraserMode.isSelected());
			mImageEraser.setEnabled(mEraserMode.isEnabled());
			mImageEraseAll.setEnabled(mEraserAllMode.isEnabled());
		}
		// Must stay after the switch, since case 7 and the visibility code below depend on the old
		// and new value in that order.
		mSlideShowMode = nMode;
		
		// BroadCast Mode 인 경우, Bar Visible Setting.
		if (CMModelDefine.HOME.USE_BROADCAST(this) && m_bBroadcastMode)
		{
			onChangeBroadcastView();
		}
		else
		{
			mGestureProc.setSlideShowMode( mSlideShowMode );
			mGLGestureProc.setSlideShowMode( mSlideShowMode );

			// Under GLES the close button is not driven by the status table.
			mShowMode.setVisibility(nVisibility[0]);
			
			// GLES 모드가 아닐 때만 mClose 버튼 표시 상태를 변경
			if(!isUseGLES())
				mClose.setVisibility(nVisibility[0]);
			
			mSettings.setVisibility(nVisibility[1]);
			mEraserAllMode.setVisibility(nVisibility[2]);
			mEraserMode.setVisibility(nVisibility[2]);
			mPrevPage.setVisibility(nVisibility[3]);
			mNextPage.setVisibility(nVisibility[3]);
			mModeOption.setVisibility(nVisibility[4]);
			mPointerOption.setVisibility(nVisibility[5]);
			mMarkerOption.setVisibility(nVisibility[6]);
			
			// Select mode (7) leaves the pointer overlay as it was, so opening the mode menu from
			// pointer mode keeps the pointer shown.
			if(mSlideShowMode == 2 || mSlideShowMode == 3)
				mPointerDraw.setVisibility(View.VISIBLE);
			else if(mSlideShowMode != 7)
				mPointerDraw.setVisibility(View.GONE);

			// SlideShow 중 End Show 처리
			if(mSlideShowMode == 8)
			{			
				mClose.setVisibility(View.VISIBLE);
				mPrevPage.setVisibility(View.VISIBLE);
				mNextPage.setVisibility(View.VISIBLE);
				mPreviewSeekBar.setVisibility(View.INVISIBLE);
			}
			else if(mSlideShowMode == 1)
			{
				mPreviewSeekBar.setVisibility(View.INVISIBLE);
				mClose.setVisibility(View.GONE);
			}
			else
			{
				if(CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW())
					mPreviewSeekBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Master and single sessions get page buttons. Any other broadcast role gets none, and its
	 * seek bar is hidden.
	 */
	public void onChangeBroadcastView()
	{
		if(isBroadcastMaster() || isBroadcastSingle())
		{
			// 모드에 따른 페이지 이동 버튼 처리
			if(mSlideShowMode == 8 || mSlideShowMode == 1)
			{
				if(mSlideShowMode == 8)
				{			
					mPrevPage.setVisibility(View.VISIBLE);
					mNextPage.setVisibility(View.VISIBLE);
				}
				else
				{			
					mPrevPage.setVisibility(View.INVISIBLE);
					mNextPage.setVisibility(View.INVISIBLE);
				}
				mPreviewSeekBar.setVisibility(View.INVISIBLE);
			}
			else
			{
				mPrevPage.setVisibility(View.VISIBLE);
				mNextPage.setVisibility(View.VISIBLE);
				if(!CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW())
					mPreviewSeekBar.setVisibility(View.INVISIBLE);
				else
					mPreviewSeekBar.setVisibility(View.VISIBLE);
			}
		}
		else
		{			
			mPrevPage.setVisibility(View.GONE);
			mNextPage.setVisibility(View.GONE);
			mPreviewSeekBar.setVisibility(View.INVISIBLE);
		}
			
		mGestureProc.setSlideShowMode( mSlideShowMode );
		mGLGestureProc.setSlideShowMode( mSlideShowMode );
		
		if(isBroadcastMaster())
		{
			// All option panels are hidden first, then at most one is shown again for the current
			// mode.
			mModeOption.setVisibility(View.GONE);
			mPointerOption.setVisibility(View.GONE);
			mMarkerOption.setVisibility(View.GONE);
			
			switch(mSlideShowMode)
			{	
			case 7:
				mImageSettings.setVisibility(View.GONE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				mModeOption.setVisibility(View.VISIBLE);
				break;
			case 2:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pointer_setting));
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				break;
			case 3:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				mPointerOption.setVisibility(View.VISIBLE);
				break;
			case 4:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageSettings.setContentDescription(getString(R.string.slide_show_tooltip_pen_setting));
				mImageEraser.setVisibility(View.VISIBLE);
				mImageEraseAll.setVisibility(View.VISIBLE);
				break;
			case 5:
				mImageSettings.setVisibility(View.VISIBLE);
				mImageEraser.setVisibility(View.VISIBLE);
				mImageEraseAll.setVisibility(View.VISIBLE);
				mMarkerOption.setVisibility(View.VISIBLE);
				break;
			case 8:
				mImageSettings.setVisibility(View.GONE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				break;
			case 1:
				mImageSettings.setVisibility(View.GONE);
				mImageEraser.setVisibility(View.GONE);
				mImageEraseAll.setVisibility(View.GONE);
				break;
			}
		}

		if(mSlideShowMode == 2 || mSlideShowMode == 3)
			mPointerDraw.setVisibility(View.VISIBLE);
		else if(mSlideShowMode != 7)
			mPointerDraw.setVisibility(View.GONE);
	}
	
	/**
	 * Any mode button stops video playback and the select-mode countdown before switching.
	 */
	public void onClickMode(View v)
	{
		this.videoStop();
		
		cancelModeSwitchTimer();
		if(v == mShowMode)
		{
			onChangeMode(7);
		}
		else if(v == mSettings)
		{
			// 이전 OptionView 유지 처리.
			if(mSlideShowMode == 1)
				onChangeMode(7);
			else if(mSlideShowMode == 2)
				onChangeMode(3);
			else if(mSlideShowMode == 4)
				onChangeMode(5);
			else if(mSlideShowMode == 6)
				onChangeMode(4);
			
			setOptionPosition(mModeOption);
			setOptionPosition(mPointerOption);
			setOptionPosition(mMarkerOption);
		}
		else if(v == mEraserMode)
		{
			// The eraser button toggles between eraser and marker mode.
			if(mEraserMode.isSelected())
				onChangeMode(4);
			else
				onChangeMode(6);
		}
		else if(v == mSlideMode)
		{
			onChangeMode(1);
		}
		else if(v == mPointerMode)
		{
			onChangeMode(2);
		}
		else if(v == mMarkerMode)
		{
			onChangeMode(4);
		}
	}
	
	public void onClickEraserAll(View v)
	{
		if(mEraserMode != null)
			mEraserMode.setSelected(false);
		
		mEvInterface.ISetClearAllPen();
		// Forces a mode other than 4 so the onChangeMode(4) below is not skipped by the same-mode
		// check and re-reads pen data to disable the eraser buttons.
		mSlideShowMode = 6;
		onChangeMode(4);
		// 브로드 캐스팅 Erase ALL 전송
		broadcastEraseAll();
	}
	
	public void onClickPage(View v)
	{
		// While the mode menu is open, paging restarts its countdown instead of just cancelling
		// it.
		cancelModeSwitchTimer();
		if(mSlideShowMode == 7)
			ModeSwitchTimer.start();
		
		if ( v == mPrevPage )
			onClickPlayPrev();
		else if ( v == mNextPage )
			onClickPlayNext();
		
		// Both page buttons are re-enabled after every page move.
		mPrevPage.setEnabled(true);
		mNextPage.setEnabled(true);
	}

	public void onClickClose(View v)
	{
		// The engine work, both timers and any GLES slide effect are stopped before the show
		// closes.
		mEvInterface.ICancel();
		cancelModeSwitchTimer();
		AutoSwitchTimer.cancel();
		
		if ( isUseGLES() )
			mEvInterface.IStopSlideEffect();
		
		onCloseSlideShow();
		
	}
	
	public void onClickColor(View v)
	{
		// Taken before mPointerColor changes, so this is the previously selected swatch to
		// deselect.
		View colorView = onGetPointerColor();
		mPointerColor = ((MarkerColorImageView)v).getColor();
		showModeButtonUpdate();
		onChangeMode(2);
		
		colorView.setSelected(false);
		v.setSelected(true);
		
		if(isBroadcastMaster())
			broadcastPointerOption(mPointerColor);
	}
	
	public void onClickColorPicker(View v)
	{
		Intent i = new Intent(this, ColorPickerActivity.class);
		i.putExtra("color_value", mMarkerOption.getColor());
		
		i.putExtra("INTCMD", mInternalCmdType);
		// Request code 21 is handled in onActivityResult as the color picker result.
		startActivityForResult(i, 21);
	}
	
	public void setEnablePage(boolean bEnable)
	{
		mPrevPage.setEnabled(bEnable);
		mNextPage.setEnabled(bEnable);
	}
	
	/**
	 * Only marker and eraser modes react. With no pen data on the current page, eraser mode drops
	 * back to marker. In marker mode the same-mode check turns that call into a no-op.
	 */
	public void setEnableEraser()
	{
		if(mSlideShowMode == 4 || mSlideShowMode == 6)
		{
			// 해당 페이지에 펜 데이터가 있는지 검색
			int nCurrentPage = mEvInterface.IGetConfig().nCurPage;
			int nEraseCheck = mEvInterface.IIsPenDataForSlideShow( nCurrentPage );
			if ( nEraseCheck == 0 )
			{
				mEraserMode.setEnabled(false);
				mEraserAllMode.setEnabled(false);
				onClickMode(mMarkerMode);
			}
			else
			{
				mEraserMode.setEnabled( true );
				mEraserAllMode.setEnabled( true );
			}
			
			if ( m_bBroadcastMode )
			{
				mImageEraser.setSelected(mEraserMode.isSelected());
				mImageEraser.setEnabled(mEraserMode.isEnabled());
				mImageEraseAll.setEnabled(mEraserAllMode.isEnabled());
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{	
			case 21:	// color picker
			{
				if(resultCode == RESULT_OK)
				{
					// Falls back to the first marker color if the picker returned no value.
					int argb = data.getIntExtra("color_value", getResources().getColor(R.color.marker_color01));
					mMarkerOption.setOtherColor(argb);
				}
			}
			break;
			
			case 30:	// password
				if(resultCode == RESULT_OK)
					onResultPassWordActivity(data);
				break;
			case 12:	// save check
				if(resultCode == RESULT_OK)
				{
					// A service type of -1 means no sync info came back, so all sync fields are
					// cleared before saving.
					mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
					if (mSyncFileServiceType != -1)
					{
						mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
						mSyncFilePath = data.getStringExtra("key_sync_file_path");
						mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
						mSyncFileId = data.getStringExtra("key_sync_file_id");
						mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
						mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
					}
					else
					{
						mSyncAbsolutePath = null;
						mSyncFilePath = null;
						mSyncFileServiceType = -1;
						mSyncFileStorageId = null;
						mSyncFileTargetId = null;
						mSyncFileId = null;
					}
					onSaveDocument(data.getStringExtra("key_new_file"));	// 문서 저장
				}
				else
				{					
					// Save was cancelled. A broadcast slave still finishes if the document changed
					// or the master ended.
					mbSaveAndFinish = false;
					// 저장하지 않고 종료.
					if( isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd) )
						onFinish();
				}
				break;	
				
			case 61:	// broadcast change document
				if(resultCode == RESULT_OK)
				{
					String strPath = data.getStringExtra("key_broadcast_file_path");
					// The new path is set and the change is sent to the server before onFinish
					// closes this document.
					BCConfig.setFilePath(strPath);
					ServerCommandManager.getInstance().sendChangeDocument();
					m_bBroadcastChange = true;
					m_strBroadcastChangeFile = strPath;
					mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
					if (mSyncFileServiceType != -1)
					{
						mSyncAbsolutePath = data.getStringExtra("key_sync_current_file");
						mSyncFilePath = data.getStringExtra("key_sync_file_path");
						mSyncFileTargetId = data.getStringExtra("key_sync_target_id");
						mSyncFileId = data.getStringExtra("key_sync_file_id");
						mSyncFileStorageId = data.getStringExtra("key_sync_storage_id");
						mSyncFileContentSrc = data.getStringExtra("key_contentsrc");
						
						mSyncFileServiceType = data.getIntExtra("key_sync_service_type", -1);
						mSyncFileUpdatTime = data.getLongExtra("key_contentsrc", 0L);
						mSyncFileSize = data.getLongExtra("key_sync_size", 0L);
						
					}
					onFinish();	// 문서 파일 변경
				}
				break;
			
			case 50:	// web storage
				resultWebStorage(resultCode, data);
				break;
		}
	}
	


}
