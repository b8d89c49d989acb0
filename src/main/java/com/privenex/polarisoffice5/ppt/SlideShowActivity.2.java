package com.privenex.polarisoffice5.ppt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.command.message.ChangeModeMessage;
import com.privenex.broadcast.command.message.CommandMessageResponse;
import com.privenex.broadcast.command.message.ContentAreaMessage;
import com.privenex.broadcast.command.message.HIDActionMessage;
import com.privenex.broadcast.command.message.MarkerOptionMessage;
import com.privenex.broadcast.command.message.OrientationMessage;
import com.privenex.broadcast.command.message.PageMoveMessage;
import com.privenex.broadcast.command.message.PenPositionMessage;
import com.privenex.broadcast.command.message.PointerEventMessage;
import com.privenex.broadcast.command.message.PointerOptionMessage;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.PointerDrawView;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;

public class SlideShowActivity extends BaseActivity implements EvListener.ViewerListener, EvListener.PptEditorListener, E.EV_MOVE_TYPE, E.EV_PEN_MODE, E.EV_SLIDESHOW_PLAY_TYPE, EvBaseE.PopupDialogEventType, EvBaseE.BaseActivityEventType, E.EV_DOCEXTENSION_TYPE, EvListener.EditorListener, E.EV_ERROR_CODE, E.EV_GUI_EVENT {

	private int mSlideShowMode;

	private static Object mClickLock = new Object();
	private static boolean mIsClicking = false;

	private ImageView mEraserMode;
	private SlideShowGLSurfaceView mSlideGLImage;
	private EvInterface mEvInterface;

	private PointerDrawView mPointerDraw;
	private MarkerOptionsView mMarkerOption;

	private HandlerLoop mHandlerLoop;
	private AlertDialog mConnectDialog;
	private ProgressDialog mProgressDialog;
	private String mConnectMessage;
	private boolean m_bIsUseGLES;
	private boolean m_bBroadcastChange;
	private boolean m_bBroadcastMasterEnd;
	private boolean mbChangeDocument;

	private CountDownTimer AutoSwitchTimer;
	private CountDownTimer ModeSwitchTimer;
	boolean m_bIsLastSlide = false;
	boolean m_bDoubleCheckLastSlide = false;
	boolean m_bIsAutoModeSwitch = false;

	/*****************************************************
	 * broadcast
	 ******************************************************/
	public class HandlerLoop extends Handler {
		int mLastProgress = 1;
		boolean isDie = false;

		/**
		 * Posts message 6 after 400 ms. Does nothing once the loop is killed.
		 */
		public void startHandlerLoop() {
			if (!isDie)
				sendEmptyMessageDelayed(6, 400);
		}

		/**
		 * Removes only pending message 6. A kill is still needed to stop later restarts.
		 */
		public void stopHandlerLoop() {
			removeMessages(6);
		}

		/**
		 * Permanent: nothing here resets isDie, so startHandlerLoop stays a no-op afterwards.
		 */
		public void killHandlerLoop() {
			isDie = true;
		}

		/**
		 * True when the last progress equals the seek bar maximum. mLastProgress starts at 1.
		 */
		public boolean isFinish() {
			return (mLastProgress == mPreviewSeekBar.getMax());
		}
	}

	public HandlerLoop getHandlerLoop() {
		return mHandlerLoop;
	}

	/**
	 * Clears the auto-switch flag as well as cancelling the timer.
	 */
	private void cancelModeSwitchTimer() {
		m_bIsAutoModeSwitch = false;
		ModeSwitchTimer.cancel();
	}

	public CountDownTimer getAutoSwitchTimer() {
		return AutoSwitchTimer;
	}

	/**
	 * The dialog cannot be dismissed by back or outside touch. OK reconnects and shows progress;
	 * Cancel treats the master as gone and closes the show.
	 */
	private void showConnectDialog() {
		mConnectDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME()).setMessage(mConnectMessage).setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ClientCommandManager.getInstance().reconnectSocket();
				startProgress();
			}
		}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_bBroadcastMasterEnd = true;
				onCloseSlideShow();
			}
		}).setCancelable(false).create();
		mConnectDialog.setCanceledOnTouchOutside(false);
		mConnectDialog.show();
	}

	/**
	 * The progress dialog can be cancelled with back but not by an outside touch. Cancelling ends
	 * the show as if the master had ended.
	 */
	private void startProgress() {
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.bc_msg_progress_connect), true, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				m_bBroadcastMasterEnd = true;
				onCloseSlideShow();
			}
		});
		mProgressDialog.show();
	}

	/**
	 * Can be called repeatedly or with no dialog. The field is always cleared.
	 */
	private void stopProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	/**
	 * Drains the client command queue until it is empty. The loop also stops as soon as the
	 * session is ending or switching. A command fetched after either flag is set is dropped
	 * without being applied.
	 */
	public void applyRemoteCommands() {

		while (true) {
			CommandMessageResponse cmdMesg = ClientCommandManager.getInstance().getCommand();
			if (cmdMesg == null || m_bBroadcastChange || m_bBroadcastMasterEnd) {
				return;
			}
			switch (cmdMesg.getCommandType()) {
			case 11:
				ChangeModeMessage changeModeMessage = new ChangeModeMessage();
				changeModeMessage.convertStrToObj(cmdMesg.getCommandValueString());
				onChangeMode(changeModeMessage.getMode());
				break;
			// Clears the double-check flag. When m_bIsLastSlide is set, setSlideVisibility runs
			// before the page moves.
			case 10:
				m_bDoubleCheckLastSlide = false;
				if (m_bIsLastSlide) {
					setSlideVisibility();
				}
				changeScreenForSlideShow();

				PageMoveMessage pageMoveMessage = new PageMoveMessage();
				pageMoveMessage.convertStrToObj(cmdMesg.getCommandValueString());

				// -1 moves to the next slide, -2 to the previous one, anything else is a page number
				switch (pageMoveMessage.getPageNumber()) {
				case -1:
					mEvInterface.ISlideShowPlay(2);
					mEvInterface.IStopSlideEffect();
					updateSeekBarPos();
					setPageInfo();
					break;
				case -2:
					mEvInterface.ISlideShowPlay(1);
					mEvInterface.IStopSlideEffect();
					updateSeekBarPos();
					setPageInfo();
					break;
				default:

					mEvInterface.ISlideShowPlay(5, pageMoveMessage.getPageNumber(), -1);
					mEvInterface.IStopSlideEffect();
					updateSeekBarPos();
					setPageInfo();

					break;
				}

				break;
			// mSlideShowMode is set to 5 and the marker options are applied before onChangeMode(4)
			// runs.
			case 12:
				MarkerOptionMessage markerOptionMessage = new MarkerOptionMessage();
				markerOptionMessage.convertStrToObj(cmdMesg.getCommandValueString());

				mSlideShowMode = 5;
				mMarkerOption.initOptions(markerOptionMessage.getMode(), markerOptionMessage.getThickness(), markerOptionMessage.getColor());
				onChangeMode(4);

				break;
			case 14:
				PenPositionMessage penPositionMessage = new PenPositionMessage();
				penPositionMessage.convertStrToObj(cmdMesg.getCommandValueString());
				// correctResolution must follow convertStrToObj, because it works on the parsed
				// coordinates.
				penPositionMessage.correctResolution();

				mEvInterface.ISetPenPosition(penPositionMessage.getX(), penPositionMessage.getY(), penPositionMessage.getTime(), penPositionMessage.getPressLevel(),
						penPositionMessage.getCount());
				// Marks the document as changed by remote pen input.
				mbChangeDocument = true;
				break;
			case 13:
				HIDActionMessage hidActionMessage = new HIDActionMessage();
				hidActionMessage.convertStrToObj(cmdMesg.getCommandValueString());
				hidActionMessage.correctResolution();

				mEvInterface.IHIDAction(hidActionMessage.getAction(), hidActionMessage.getX(), hidActionMessage.getY(), 0, hidActionMessage.getTime(),
						hidActionMessage.getPressLevel());
				mbChangeDocument = true;
				break;
			case 16:
				PointerEventMessage pointerEventMessage = new PointerEventMessage();
				pointerEventMessage.convertStrToObj(cmdMesg.getCommandValueString());
				pointerEventMessage.correctResolution();

				// The event is built with zero down and event times and no meta state. Action and
				// location are then set from the message.
				MotionEvent moveEvent = MotionEvent.obtain(0, 0, pointerEventMessage.getAction(), pointerEventMessage.getX(), pointerEventMessage.getY(), 0);
				moveEvent.setAction(pointerEventMessage.getAction());
				moveEvent.setLocation(pointerEventMessage.getX(), pointerEventMessage.getY());

				mPointerDraw.onTouch(moveEvent);

				break;
			case 15:
				PointerOptionMessage pointerOptionMessage = new PointerOptionMessage();
				pointerOptionMessage.convertStrToObj(cmdMesg.getCommandValueString());

				mPointerDraw.setColor(pointerOptionMessage.getColor());

				break;
			case 17:

				if (mEraserMode != null)
					mEraserMode.setSelected(false);
				onChangeMode(4);
				mEvInterface.ISetClearAllPen();

				break;
			// Acts only while the client is still running. Otherwise the notice is ignored and
			// draining continues.
			case 106:

				if (ClientCommandManager.getInstance().isRunning()) {
					Toast.makeText(this, R.string.bc_err_connection_closed, Toast.LENGTH_SHORT).show();
					m_bBroadcastMasterEnd = true;
					onCloseSlideShow();
				}

				break;
			case 20: // 해상도 변경
				ContentAreaMessage contentAreaMessage = new ContentAreaMessage();
				contentAreaMessage.convertStrToObj(cmdMesg.getCommandValueString());

				ClientCommandManager.getInstance().setServerArea(contentAreaMessage.getWidth(), contentAreaMessage.getHeight(), contentAreaMessage.getArea());
				break;
			case 18:
				// 방향 전환
				OrientationMessage orientationMessage = new OrientationMessage();
				orientationMessage.convertStrToObj(cmdMesg.getCommandValueString());

				setOrientation(orientationMessage.getOrientation());
				break;
			// Same rule as 106: ignored unless the client is still running.
			case 107:
				if (ClientCommandManager.getInstance().isRunning()) {
					Toast.makeText(this, R.string.bc_err_connection_except, Toast.LENGTH_SHORT).show();
					m_bBroadcastMasterEnd = true;
					onCloseSlideShow();
				}
				break;
			// The client is paused rather than ended. m_bBroadcastChange is set before closing so
			// the next loop pass returns at once.
			case 108:
				if (ClientCommandManager.getInstance().isRunning()) {
					m_bBroadcastChange = true;
					ClientCommandManager.getInstance().pauseClient();
					onCloseSlideShow();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 2 gives sensor landscape, 0 leaves orientation unspecified, and any other value forces
	 * portrait.
	 */
	private void setOrientation(int nOrientation) {
		switch (nOrientation) {
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}

	/**
	 * mClickLock and mIsClicking are static, so they are shared by every instance. A click that
	 * arrives while another move is running is ignored.
	 */
	public synchronized void onClickPlayNext() {
		synchronized (mClickLock) {

			if (mIsClicking) {
				return;
			}
			mIsClicking = true;

			mEvInterface.IStopSlideEffect();
			mHandlerLoop.stopHandlerLoop();
			AutoSwitchTimer.cancel();
			videoStop();
			if (isBroadcastSlave() && !isBroadcastSingle())
				return;

			// In mode 8, Next closes the show unless GLES is in use and the engine's waiting flag
			// is set. Either way no page move happens.
			if (mSlideShowMode == 8) {
				if (!m_bIsUseGLES || !mEvInterface.IIsWaitingFlag()) {
					onCloseSlideShow();
				}

				mIsClicking = false;
				return;
			}

			if (isSupportSlideShow()) {
				// With no effect, the engine moves the page directly. Otherwise the GL renderer
				// plays the transition and the view switches to its render mode.
				if (mEvInterface.IIsNoneEffect(2, 0)) {
					CMLog.d("SlideShowActivity", "changeScreenForSlideShow() in OnclickPlayNext");
					changeScreenForSlideShow();
					mEvInterface.ISlideShowPlay(2);
					updateSeekBarPos();
					setPageInfo();
				} else {
					mSlideGLImage.myRenderer.onPlaySlideShow(2, 0);
					setViewMode(true);
					mSlideGLImage.requestRender();
				}
			} else {
				mEvInterface.ISlideShowPlay(2, false);
				mEvInterface.IStopSlideEffect();
				updateSeekBarPos();
				setPageInfo();
			}
			// The master forwards the move only after the local page has changed.
			if (isBroadcastMaster())
				ServerCommandManager.getInstance().sendPageNext();

			mIsClicking = false;
		}
	}

	public synchronized void onClickPlayPrev() {
		synchronized (mClickLock) {

			if (mIsClicking) {
				return;
			}
			mIsClicking = true;

			mHandlerLoop.stopHandlerLoop();
			AutoSwitchTimer.cancel();
			videoStop();
			if (isBroadcastSlave() && !isBroadcastSingle())
				return;

			// In mode 8, Prev restores the slide instead of moving. The master re-sends the
			// current page; a single-device show jumps to the last page.
			if (mSlideShowMode == 8 && (!m_bIsUseGLES || !mEvInterface.IIsWaitingFlag())) {
				setSlideVisibility();

				if (isBroadcastMaster())
					broadcastPlayPage(mEvInterface.IGetConfig().nCurPage);
				else if (isBroadcastSingle())
					onClickPlayPage(mEvInterface.IGetConfig().nTotalPages);

				mIsClicking = false;
				return;
			}

			// Already on page 1, so there is nothing before it.
			if (mEvInterface.IGetConfig().nCurPage < 2) {
				mIsClicking = false;
				return;
			}

			if (isSupportSlideShow()) {
				if (mEvInterface.IIsNoneEffect(1, 0)) {
					CMLog.d("SlideShowActivity", "changeScreenForSlideShow() in onClickPlayPrev");
					changeScreenForSlideShow();
					mEvInterface.ISlideShowPlay(1);
					updateSeekBarPos();
					setPageInfo();
				} else {
					mSlideGLImage.myRenderer.onPlaySlideShow(1, 0);
					setViewMode(true);
					mSlideGLImage.requestRender();
				}
			} else {
				mEvInterface.ISlideShowPlay(1, false);
				mEvInterface.IStopSlideEffect();
				updateSeekBarPos();
				setPageInfo();
			}
			if (isBroadcastMaster())
				ServerCommandManager.getInstance().sendPagePrev();

			mIsClicking = false;
		}
	}

	/**
	 * Jumps to nPage. Unlike Next and Prev, it does not take the click lock.
	 */
	public void onClickPlayPage(int nPage) {

		mHandlerLoop.stopHandlerLoop();
		AutoSwitchTimer.cancel();
		videoStop();
		if (isBroadcastSlave() && !isBroadcastSingle())
			return;

		if (isSupportSlideShow()) {

			if (mEvInterface.IIsNoneEffect(5, nPage)) {
				CMLog.d("SlideShowActivity", "changeScreenForSlideShow() in onClickPlayPage");
				changeScreenForSlideShow();
				mEvInterface.ISlideShowPlay(5, nPage, -1);

				updateSeekBarPos();
				setPageInfo();
			} else {
				CMLog.d("SlideShowActivity", "onClickPlayPage 1 ");
				mSlideGLImage.myRenderer.onPlaySlideShow(5, nPage);
				setViewMode(true);
				mSlideGLImage.requestRender();

			}
		} else {
			CMLog.d("SlideShowActivity", "onClickPlayPage no Support 1 ");
			mEvInterface.ISlideShowPlay(5, nPage, -1, false);

			mEvInterface.IStopSlideEffect();
			updateSeekBarPos();
			setPageInfo();
		}

		// Only the master forwards the jump. Slaves returned early above.
		if (isBroadcastMaster())
			broadcastPlayPage(nPage);
	}

	public void broadcastPlayPage(int page) {

		ServerCommandManager.getInstance().sendPageMove(page);
	}

	/**
	 * Modes 5, 3 and 7 are not sent. Every other mode goes to the server.
	 */
	public void broadcastChangeMode(int nMode) {
		switch (nMode) {
		case 5:
		case 3:
		case 7:
			break;
		default:
			ServerCommandManager.getInstance().sendChangeMode(nMode);
		}
	}

	public void broadcastPointerOption(int nOption) {
		ServerCommandManager.getInstance().sendPointerOption(nOption);
	}

	public void broadcastMarkerOption(int nMode, int nThickness, int nColor, int nTransparency) {
		ServerCommandManager.getInstance().sendMarkerOption(nMode, nThickness, nColor, nTransparency);
	}

	/**
	 * Reads the slide area from the engine. The master stores the size and area in BCConfig and
	 * sends them; otherwise they are stored as the client's own area.
	 */
	private void broadcastChangeResolution(int nWidth, int nHeight) {
		Rect rect = new Rect();
		mEvInterface.IGetSlideAreaForSlideShow(rect);

		if (isBroadcastMaster()) {
			BCConfig.setWidth(nWidth);
			BCConfig.setHeight(nHeight);
			BCConfig.setArea(rect);
			ServerCommandManager.getInstance().sendContentArea(nWidth, nHeight, rect);
		} else {
			ClientCommandManager.getInstance().setClientArea(nWidth, nHeight, rect);
		}
	}
	
	public void broadcastEraseAll() {
		if (isBroadcastMaster())
			ServerCommandManager.getInstance().sendEraseAll();
	}

}
