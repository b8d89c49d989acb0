package com.privenex.polarisoffice5.ppt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.marker.MarkerOptionsView;
import java.util.Queue;
import java.util.Stack;

public class SlideShowActivity	extends BaseActivity
						implements 	EvListener.ViewerListener,
									EvListener.PptEditorListener,
									E.EV_MOVE_TYPE,
									E.EV_PEN_MODE,
									E.EV_SLIDESHOW_PLAY_TYPE,
									EvBaseE.PopupDialogEventType,
									EvBaseE.BaseActivityEventType,
									E.EV_DOCEXTENSION_TYPE,
									EvListener.EditorListener,
									E.EV_ERROR_CODE,
									E.EV_GUI_EVENT
{
	// Guards the slide GL sync in changeScreenForSlideShow().
	private static Object mClickLock = new  Object();

	private String mFilePath;
    private String mTempPath;
    private boolean mbPPSFile;

    private int mInterfaceHandleAddress;

    private int mCmdType;

	private int mPointerColor;
	private MarkerOptionsView mMarkerOption;

	private int mDlgId;
	private int mTotalPageNum;
	private int mSlideShowStartPage;
	private SeekBar mPreviewSeekBar;
	private FrameLayout mPreviewImageFrameLayout;
	private SlideDragNDropAdapter mSlideDragNDropAdapter;
	private Handler mHandler, mSlideHandler;
	private HandlerLoop mHandlerLoop;

	private Queue<View> mRemovedViewQueue;
	private Stack<Integer> mSeekBarMoveHistory;

	// For Video
	private volatile boolean m_bChangeScreenForSlideShow;
	private RelativeLayout m_VideoFrame;
	private ImageView mVideobtn;
	private VideoView mVideo;

	private boolean m_bBroadcastMode;
	private boolean m_bBroadcastChange;
	private boolean m_bBroadcastMasterEnd;
	private String m_strBroadcastChangeFile;

	private boolean mbDeletePenData;
	private boolean mbFinish;
	private boolean mbSaveAndFinish;

	private EvInterface mEvInterface;
	private SlideShowGestureProc mGLGestureProc;
	private AlertDialog mConformMsgPopup;
	private String mThumbnailPath;

	// 문서 동기화용.
	private int mSyncFileServiceType;
	private long mSyncFileUpdatTime;
	private long mSyncFileSize;
	private String mSyncFileId;
	private String mSyncFileStorageId;
	private String mSyncFileTargetId;
	private String mSyncFilePath;
	private String mSyncAbsolutePath;
	private String mSyncFileContentSrc;

	@Override
	protected Dialog onCreateDialog(int dlgID, Bundle args)
	{
		Dialog dlg = null;
		mDlgId = dlgID;
		switch (dlgID)
		{
		default:
			dlg = super.onCreateDialog(dlgID, args);
			break;

		case 38:
			String message = getString(R.string.dm_slide_show_save_conform);
			// A broadcast slave allowed to save gets a message explaining why saving is offered,
			// depending on whether the master changed document.
			if (isBroadcastSlave() && BroadcastInfo.getInstance().allowSave()) {
				if (m_bBroadcastChange) {
					message = getString(R.string.bc_msg_change_document) + "\n" + getString(R.string.bc_msg_change_document_save);
				} else {
					message = getString(R.string.bc_msg_save_confirm);
				}
			}
			mConformMsgPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
					.setTitle(R.string.dm_save)
					.setMessage(message)
					.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// After saving, the activity is set to finish, except for a master
							// changing document, which continues with the change.
							onSave();
							if (isBroadcastMaster() && m_bBroadcastChange) {
								mbSaveAndFinish = false;
							} else {
								mbSaveAndFinish = true;
							}
						}
					})
					.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							if (isBroadcastMaster() && m_bBroadcastChange) {
								m_bBroadcastChange = false;
								onChangeDocument();
							} else {
								onFinish();
							}
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (isBroadcastMaster() && m_bBroadcastChange) {
								m_bBroadcastChange = false;
							}
							// A slave closed by a document change or by the master's end finishes
							// even on cancel.
							if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
								onFinish();
							}
						}
					}).create();
			mConformMsgPopup.setCanceledOnTouchOutside(false);
			// In those slave cases back cannot dismiss the dialog, so a button must be chosen.
			if (isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
				mConformMsgPopup.setCancelable(false);
			}
			dlg = mConformMsgPopup;
			break;

			case 37:
				mConformMsgPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
						.setMessage(getString(R.string.dm_slide_show_draw_conform))
						.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Yes keeps the marker annotations; No sets them to be deleted in
								// onFinish.
								mbDeletePenData = false;
								if (isBroadcastMaster() && m_bBroadcastChange) {
									m_bBroadcastChange = false;
									onChangeDocument();
								} else {
									onFinish();
								}
							}
						})
						.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								mbDeletePenData = true;
								if (isBroadcastMaster() && m_bBroadcastChange) {
									m_bBroadcastChange = false;
									onChangeDocument();
								} else {
									onFinish();
								}
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (isBroadcastMaster() && m_bBroadcastChange) {
									m_bBroadcastChange = false;
								}
							}
						}).setTitle(R.string.dm_slide_show_marker_annotation).create();
				mConformMsgPopup.setCanceledOnTouchOutside(false);
				dlg = mConformMsgPopup;
				break;

		case 11:
			dlg = DlgFactory.getInstance().createSaveProgressDlg(this);
			break;
		}
		return dlg;
	}

	@Override
	protected void onPrepareDialog(int dlgID, Dialog dlg)
	{
		super.onPrepareDialog(dlgID, dlg);
		switch (dlgID)
		{
		case 37:
		case 38:
			// Removing the dialog here makes the next showDialog rebuild it in onCreateDialog, so
			// the message and cancel rules pick up the current broadcast flags instead of a cached
			// instance.
			removeDialog(dlgID);
			break;
		}
	}
	
	private void onFinish() {
		CMLog.d("SlideShowActivity", "onFinish");
		
		mEvInterface.IStopSlideEffect();
		// mbFinish makes the teardown below run at most once; only the slide effect stop above
		// repeats on later calls.
		if (!mbFinish) {
			mbFinish = true;

			if (mVideo != null && mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
			mVideo = null;

			if (mbDeletePenData) {
				mEvInterface.IDeletePenDataForSlideShow();
			}

			mEvInterface.ISetPenMode(0, false);

			if (mbPPSFile) {
				if (mTempPath != CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH()) {
					FileUtils.deleteDirectory(mTempPath, true);
				}
				mEvInterface.DeleteOpenedFileList(mFilePath);
				mEvInterface.IClose();
			}

			// 0xffffffff is -1 as an int; the interface handle is released only for a PPS file
			// opened with that command type.
			if (mCmdType == 0xffffffff && mbPPSFile) {
				mEvInterface.deleteInterfaceHandle(mInterfaceHandleAddress);
				mInterfaceHandleAddress = 0;
			}

			// Only a non-PPS show returns its pointer and marker settings to the caller.
			if (!mbPPSFile) {
				Intent intent = getIntent();
				intent.putExtra("POINTER_COLOR", mPointerColor);
				intent.putExtra("MARKER_TYPE", mMarkerOption.getType());
				intent.putExtra("MARKER_THICKNESS", mMarkerOption.getThickness());
				
				// slidemarker option
				intent.putExtra("MARKER_COLOR", mMarkerOption.getColor());

				setResult(RESULT_OK, intent);
			}

			// A master changing document relaunches with the new file in broadcast master mode.
			if (isBroadcastMaster() && m_bBroadcastChange && m_strBroadcastChangeFile != null) {
				if (!mEvInterface.CheckOpenedFileList(mFilePath)) {
					mEvInterface.DeleteOpenedFileList(mFilePath);
				}
				Intent intent = new Intent(this, OfficeLauncherActivity.class);
				intent.putExtra("key_filename", m_strBroadcastChangeFile);
				intent.putExtra("key_broadcast_mode", true); // 브로드 캐스팅 플래그 TRUE 셋팅
				intent.putExtra("key_broadcast_master", true); // 마스터 활성화 플래그 셋팅

				// 동기화 관련 전달 인자들.
				if (mSyncFileServiceType != -1) {
					intent.putExtra("key_sync_current_file", mSyncAbsolutePath);
					intent.putExtra("key_sync_file_path", mSyncFilePath);
					intent.putExtra("key_sync_target_id", mSyncFileTargetId);
					intent.putExtra("key_sync_file_id", mSyncFileId);
					intent.putExtra("key_sync_storage_id", mSyncFileStorageId);
					intent.putExtra("key_contentsrc", mSyncFileContentSrc);
					intent.putExtra("key_sync_service_type", mSyncFileServiceType);
					intent.putExtra("key_sync_updatetime", mSyncFileUpdatTime);
					intent.putExtra("key_sync_size", mSyncFileSize);
				}

				startActivity(intent);
			}
			
			if (m_bBroadcastMode) {
				this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			
			// On a document change the broadcast server or client is kept running so the session
			// carries over to the next file.
			if (isBroadcastMaster()) {
				if (!m_bBroadcastChange) {
					ServerCommandManager.getInstance().endServer();
					((MyApplication)getApplication()).destoryBluetoothReceiver();
				}
			} else if (isBroadcastSlave()) {
				if (!m_bBroadcastChange) {
					ClientCommandManager.getInstance().endClient();
				}
			}
			
			System.gc();
			
			SlideShowActivity.this.finish();
		}
	}

	public void initSeekBarPos() {
		if (CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			// Start page 1 or an empty deck both map to 0, so getProgressFromPage is not reached
			// with a zero page count.
			if (mSlideShowStartPage == 1 || mTotalPageNum == 0) {
				this.mPreviewSeekBar.setProgress(0);
			} else {
				if (mSlideShowStartPage == mTotalPageNum) {
					this.mPreviewSeekBar.setProgress(100);
				} else {
					int progress = getProgressFromPage(mSlideShowStartPage);
					this.mPreviewSeekBar.setProgress(progress);
				}
			}
		}
	}

	public void updateSeekBarPos() {
		if (CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			int page = mEvInterface.IGetConfig().nCurPage;

			if (page == 1) {
				this.mPreviewSeekBar.setProgress(0);
			} else if (page == mTotalPageNum) {
				this.mPreviewSeekBar.setProgress(100);
			} else {
				int progress = getProgressFromPage(page);
				this.mPreviewSeekBar.setProgress(progress);
			}
		}
	}

	public void positionPreviewImage(MotionEvent event) {
		if (CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			int xPos;
			int width = mPreviewSeekBar.getWidth()
					- mPreviewSeekBar.getPaddingLeft()
					- mPreviewSeekBar.getPaddingRight();
			Drawable d = mPreviewSeekBar.getProgressDrawable();
			int thumbWidth = d.getIntrinsicWidth() / 2;

			width = width - thumbWidth;
			xPos = (int) ((width + mPreviewSeekBar.getThumbOffset() * 2)
					* mPreviewSeekBar.getScaleX() * mPreviewSeekBar.getProgress() / mPreviewSeekBar.getMax()
					+ mPreviewSeekBar.getLeft()
					+ mPreviewSeekBar.getPaddingLeft() + thumbWidth / 2);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPreviewImageFrameLayout
					.getLayoutParams();

			// Inside the bar the preview follows the thumb; past either end it is pinned to that
			// end of the track.
			if (event.getX() >= 0 && event.getX() <= mPreviewSeekBar.getWidth()) {
				lp.leftMargin = xPos - mPreviewImageFrameLayout.getWidth() / 2;
			} else if (event.getX() < 0) {
				xPos = mPreviewSeekBar.getLeft();
				lp.leftMargin = xPos - mPreviewImageFrameLayout.getWidth() / 2
						+ mPreviewSeekBar.getPaddingLeft() + thumbWidth / 2;
			} else {
				xPos = mPreviewSeekBar.getRight();
				lp.leftMargin = xPos - mPreviewImageFrameLayout.getWidth() / 2
						- mPreviewSeekBar.getPaddingRight() - thumbWidth / 2;
			}

			mPreviewImageFrameLayout.setLayoutParams(lp);
		}
	}

	public void addViewToPreviewIamgeLayout(MotionEvent event) {
		if (CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			// The old child is queued and handed back to the adapter as the reusable view for the
			// new page.
			View child = mPreviewImageFrameLayout.getChildAt(0);// 이전에 있는 뷰 삭제
			mRemovedViewQueue.offer(child);
			mPreviewImageFrameLayout.removeAllViewsInLayout();

			int pageNum;
			int progress;
			int totalPageNum = mEvInterface.IGetConfig().nTotalPages;
			int offset;

			// On ACTION_DOWN progress is taken from the touch x over the track width; otherwise
			// the bar's own progress is used.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				offset = mPreviewSeekBar.getWidth() - mPreviewSeekBar.getPaddingLeft() - mPreviewSeekBar.getPaddingRight();
				Drawable d = mPreviewSeekBar.getProgressDrawable();
				int thumbWidth = d.getIntrinsicWidth() / 2;

				offset = offset - thumbWidth;
				offset = offset + mPreviewSeekBar.getThumbOffset() * 2;

				progress = (int) (event.getX() / offset * mPreviewSeekBar.getScaleX() * 100);
			} else {
				progress = mPreviewSeekBar.getProgress();// 현재 progress에 따른 뷰 생성
			}

			// Maps progress to a zero-based page, clamped to 0..total-1; with max 100 and 5 pages,
			// progress 100 gives 5, clamped to 4.
			pageNum = progress * totalPageNum / mPreviewSeekBar.getMax();
			if (pageNum >= totalPageNum) {
				pageNum = totalPageNum - 1;
			} else if (pageNum < 0) {
				pageNum = 0;
			}
			child = mSlideDragNDropAdapter.getView(pageNum, mRemovedViewQueue.poll(), mPreviewImageFrameLayout);
			if (child != null) {
				mPreviewImageFrameLayout.addView(child);
			}
		}
	}

	public int getProgressFromPage(int page) {
		final float fHundred = 100F;
		// Worked example: 5 pages, page 3 gives 100/4 = 25 per step, times 2 = 50. Callers handle
		// page 1 and the last page before calling, so a single-page deck does not reach here from
		// them.
		float progress = fHundred / (mTotalPageNum - 1);
		return (int) (progress * (page - 1));
	}

	public int getPageFromCurrentProgress() {
		final float fHundred = 100F;
		int page = 0;
		// Assumes a 0..100 progress scale rather than reading getMax().
		float _progress = mPreviewSeekBar.getProgress() / fHundred;

		// Equal bands of 100/total: with 5 pages, progress 50 gives 2.5, truncated to 2, plus 1 =
		// page 3; progress 100 gives 6, clamped to 5.
		page = (int) (mTotalPageNum * _progress) + 1;
		if (page < 1) {
			page = 1;
		} else if (page > mTotalPageNum) {
			page = mTotalPageNum;
		}

		return page;
	}

	public int getPageFromProgress(int progress) {
		final float fHundred = 100F;
		int page = 0;
		float _progress = progress / fHundred;

		// Same band mapping as getPageFromCurrentProgress, for a given progress value.
		page = (int) (mTotalPageNum * _progress) + 1;
		if (page < 1) {
			page = 1;
		} else if (page > mTotalPageNum) {
			page = mTotalPageNum;
		}
		return page;
	}

	public void saveSeekBarHistroy() {
		if (CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			if (!mHandlerLoop.isFinish()) {
				int page = getPageFromCurrentProgress();
				// Keeps pages most recent on top with no duplicates; a revisited page is moved to
				// the top.
				if (mSeekBarMoveHistory.isEmpty()) {
					mSeekBarMoveHistory.push(page);
				} else if (mSeekBarMoveHistory.contains(page)) {
					mSeekBarMoveHistory.remove(Integer.valueOf(page));
					mSeekBarMoveHistory.push(page);
				} else {
					mSeekBarMoveHistory.push(page);
				}

				// Caps the history at 10 entries by dropping the oldest at the bottom.
				if (mSeekBarMoveHistory.size() > 10)
					mSeekBarMoveHistory.remove(0);
			}
		}
	}
	
	private void changeScreenForSlideShow()
	{
		CMLog.d("SlideShowActivity", "changeScreenForSlideShow()");

		// The volatile flag is checked outside the lock and cleared inside it, after the sync.
		if (m_bChangeScreenForSlideShow)
		{
			synchronized (mClickLock)
			{
				mEvInterface.ISetPPTSlideGLSync();
				m_bChangeScreenForSlideShow = false;
			}
		}
	}

	public void videoStop() {
		if (mVideo != null) {
			if (mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
			// Whether the play button or the video is showing, the video frame, button and view
			// are all hidden and isPlay is reset to 0.
			if (mVideobtn.getVisibility() == View.VISIBLE) {
				mGLGestureProc.isPlay = 0;

				m_VideoFrame.setVisibility(View.GONE);
				mVideobtn.setVisibility(View.GONE);
				mVideo.setVisibility(View.GONE);
			}
			if (mVideo.getVisibility() == View.VISIBLE) {
				mGLGestureProc.isPlay = 0;

				m_VideoFrame.setVisibility(View.GONE);
				mVideobtn.setVisibility(View.GONE);
				mVideo.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void OnPptSlidenoteStart() {
	}

	@Override
	public void OnPptSlideexInsert() {
	}

	@Override
	public void OnPptSlideMovePrev() {
	}

	@Override
	public void OnPptSlideMoveNext() {
	}

	@Override
	public void OnPptSlideDelete() {
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap(int bBitmapImage, int nPageNum, int w, int h, boolean ishideslide, String strSlideTitle) {
		Bitmap bitmap = null;
		
		// Returns null when either size is 0 or slide thumbnails are disabled.
		if (w != 0 && h != 0 && CMModelDefine.B.USE_THUMBNAILOFSLIDESHOW()) {
			if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
					CMLog.d("SlideShowActivity", "OnPptGetSlidesBitmap pageNum:"+nPageNum);
					// nPageNum is one-based; the adapter is zero-based.
					bitmap = mSlideDragNDropAdapter.getItemImage(nPageNum - 1);
					if (bitmap != null){
						// A cached bitmap is reused only when its size matches; otherwise it is
						// recycled and a new RGB_565 bitmap is allocated.
						if(bitmap.getWidth() != w || bitmap.getHeight() != h){
							bitmap.recycle();
							bitmap = null;
						}
					}
					if (bitmap == null){
						bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
					}
					mSlideDragNDropAdapter.changeListItems(nPageNum-1, (bBitmapImage == 0) ? false : true, bitmap, ishideslide);
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int w, int h) {
		return null;
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int w, int h) {
		return null;
	}
	
	@Override
	public void OnPptSlideShowDrawBitmap() {
	}
	
	@Override
	public void OnPptOnDrawSlidenote(int nPageNum) {
	}
	
	@Override
	public void OnLoadComplete(int isBookmark) {
		// For a PPS file the adapter is rebuilt from the freshly loaded page count.
		if (mbPPSFile) {
			mSlideDragNDropAdapter.onClear();
			if (mEvInterface != null) {
				mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;
			} else {
				mEvInterface = EvInterface.getInterface();
				mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;
			}

			initSeekBarPos();

			int handleValue = 0;
			if (mEvInterface != null) {
				handleValue = mEvInterface.getJNIInterfaceHandleValue();
			}

			mSlideDragNDropAdapter.initResources(
							handleValue,
							R.layout.slide_listitem,
							new int[] {
									R.id.slide_listitem,
									R.id.slide_listitem_image,
									R.id.slide_listitem_pagenum,
									R.id.slide_listitem_ishidepage
																	});
			// One empty placeholder item per page; bitmaps are filled in later through
			// OnPptGetSlidesBitmap.
			for (int i = 0; i < mTotalPageNum; i++) {
				mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false, null));
			}
		}

		if (isBroadcastSlave()) {
			// This Handler is bound to the calling thread's looper; the client is hooked to
			// mSlideHandler and resumed 1 s after load.
			new Handler(){				
				@Override
				public void handleMessage(Message msg) {
					ClientCommandManager.getInstance().setBroadcastHandler(mSlideHandler);
					ClientCommandManager.getInstance().resumeClient();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void OnTotalLoadComplete() {
		if (mbPPSFile) {
			mHandler.sendEmptyMessageDelayed(2, 300);

			// Thumbnails are made only when the file's directory is savable or the file is synced.
			if (FileUtils.isSavableDirectory(this, mFilePath) || mSyncFileServiceType != -1) {
				getPageThumbnail();
			}
		}	
	}

	public void getPageThumbnail() {
		mThumbnailPath = FileUtils.makeThumbnailDir(this, getInterfaceHandle());
		CMLog.d("SlideShowActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);
		// Requests a 212 dp square thumbnail of page 1 into mThumbnailPath.
		EvInterface.getInterface().IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 212), Utils.dipToPixel(this, 212), mThumbnailPath, 1);
	}

}
