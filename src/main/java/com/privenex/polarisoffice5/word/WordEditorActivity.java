/*
 * Runs the word-processor editor screen on top of the shared base editor, and sends user actions
 * to the document engine held in mEvInterface. Actions arrive through OnActionBarEvent,
 * ActivityMsgProc, the view-settings and layout dialogs (via mDlgHandler) and activity results,
 * and each one ends in a private helper that calls the engine and updates local flags such as
 * mbReflowText and mbNoMargin. Reading aloud is a session: onPlayTextToSpeech creates the helper
 * and shows a toolbar through mHandler messages, and onEndTextToSpeech tears both down. Reflow is
 * switched off before saving and while a broadcast runs, and is restored once the broadcast ends.
 */
package com.privenex.polarisoffice5.word;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.baseframe.porting.EvTextToSpeechHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.ViewSettEventDlg;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.panel.EditPanelMain;

import java.util.ArrayList;

public class WordEditorActivity extends EvBaseEditorActivity implements EvListener.WordEditorListener, E.EV_BOOKMARK_EDITOR_MODE, EvBaseE.EV_ETC_TYPE {

	/**
	 * Non-null only while a read-aloud session exists: onPlayTextToSpeech creates it, and
	 * onEndTextToSpeech or onBackPressed finalizes and clears it, so many methods use a null check
	 * as the "is speech active" test.
	 */
	private EvTextToSpeechHelper mEvTextToSpeechHelper = null;
	/**
	 * Mirrors the engine's no-margin view; onNomarginMode flips it and onOpenViewDlg resyncs it
	 * from IGetViewOption.
	 */
	private boolean mbNoMargin = false;
	/**
	 * True while the engine is in web mode and false for print mode; only onReflowText changes it,
	 * which keeps the flag and the engine in step.
	 */
	private boolean mbReflowText = false;
	/**
	 * Reflow state saved by onStartBroadcast so that onEndBroadcast can turn reflow back on.
	 */
	private boolean mLastReflowText = false;
	/**
	 * One-shot latch so ActivityMsgProc case 5 sets the soft input mode at most once per activity.
	 */
	private boolean mShowImeOfNewDocument = false;
	public boolean mIsMemoViewMode = false;
	public MemoView mMemo_view = null;
	
	RelativeLayout mDocViewLayout;
	
	private NfcAdapter mNfcAdapter = null;
	private NfcCallback mNfcCallback = null;
	private boolean mSBeamEnabled = false;
	
	private final int	MEMO_SETTING_MODE	= 0;
	private final int	MEMO_CONTENT_MODE	= 1;
	private final int	MEMO_DIRECTION_MODE	= 2;
	
	/**
	 * Id returned by memo command 7 in onShowMemoView; -1 means no memo, and the memo view is then
	 * left hidden.
	 */
	private int 		mMemoId				= -1;
	
	/**
	 * Fetched from the engine on the first OnHeaderFooterOption call and edited in place, then
	 * sent back by OnHeaderFooterOptionApply; it is never reset, so later edits start from the
	 * values last stored here.
	 */
	EV.HeaderFooterOption mHeaderFooterOption = null;
	
	/**
	 * Last view-settings dialog, kept so OnTotalLoadComplete can enable its reflow item after the
	 * document finishes loading.
	 */
	private ViewSettEventDlg mDialog = null;
	
	public WordEditorActivity() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires requestFeature before any content is added, so it must run ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
			
		super.onCreate(savedInstanceState);

		mView.setOnCreateContextMenuListener(this);
        // The memo view is looked up after the base setup and then shared with Utils and the main
        // layout, so all of them act on one instance.
        mMemo_view = (MemoView)findViewById( R.id.memo_view );
        mMemo_view.init(this);
	    Utils.setWordMemoView(mMemo_view);
		if (mMainLinearLayout != null) {
			mMainLinearLayout.setMemoView(this, mMemo_view, mMainActionBar);
		}
		setNfcCallback();
		
		// Gives the document view focus so key and touch input reach it first.
		mView.requestFocus();
		mView.requestFocusFromTouch();
		
	}
	
	@Override
	protected void onDestroy() {
		
		// Release the memo view before base teardown; clearing the field makes later null checks
		// skip it.
		if (mMemo_view != null) {
			mMemo_view.finallizeMemoView();
			mMemo_view = null;
		}
		
	    // Drops pending toolbar messages so none of them runs after the activity is destroyed.
	    if(mHandler != null) {
	    	mHandler.removeCallbacksAndMessages(null);
	    	
	    }
	    
	    if(mEvTextToSpeechHelper != null) {
	    	mEvTextToSpeechHelper.removeAllMessage();
	    }
	    
		super.onDestroy();
	}
	
	@Override
	public void setEvListener()
	{
		if (mEvInterface != null) {
			// Registers this activity in the first three listener slots, so engine callbacks such
			// as OnTextToSpeachString and OnRefNote come here.
			mEvInterface.ISetListener(this, this, this, null, null, null);
		}
	}
	
	@Override
	protected void NewDocumentMode(){
	}

	@Override
	public void onLocaleChange(int nLocale) {
		super.onLocaleChange(nLocale);
		if (mMemo_view != null) {
			mMemo_view.onLocaleChanged();
		}
	}
	
	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param) {
		super.OnObjectPoints(param);
	}
	
	@Override
	public void OnDrawBitmap(int nCallId, int bShowAutomap) {
		super.OnDrawBitmap(nCallId, bShowAutomap);
	}
	
	@Override
	public void OnInsertTableMode() {
		
	}
	
	@Override
	public void OnIMEInsertMode() {
		
	}
	
	@Override
	public void OnWordCellInsertMode() {
		
	}
	
	@Override
	public void OnWordCellDeleteMode() {
		
	}
	
	@Override
	public void OnWordInsertStringMode() {
		
	}
	
	@Override
	public void OnWordOneSelectCellMode() {
		
	}
	
	@Override
	public void OnWordMultiSelectCellMode() {
		
	}
	
	@Override
	public void OnWordPageLayout() {
		
	}
	
	@Override
	public void OnWordMemoViewMode(String strMemo, int nExistDirection) {
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		return super.onContextItemSelected(item);
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match the startActivityForResult calls in this class: 8 is the bookmark
		// screen and 39 is header/footer. Page layout (33) gets no result handling, and a non-OK
		// result for 18 only shows the main action bar again.
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			switch(requestCode)
			{
			case 8:
				onResultInsertBookmarkActivity(data);
				break;
			case 39:
				onResultHeaderFooter(data);
				break;
			default:
				break;
			}
		} else if(18 == requestCode) {
			mMainActionBar.show();
		}
		
	}
		
	/**
	 * Called with 0 for a footnote or 3 for an endnote; OnRefNote later receives the same codes
	 * and opens the keyboard.
	 */
	private void setRefNote(int nType)
	{
		mEvInterface.ISetRefNote(nType, -1);
	}
	
	public void onHeaderFooter()
	{
		Intent intent = new Intent(WordEditorActivity.this, HeaderFooterActivity.class);
		intent.putExtra("INTCMD", getInternalCmdType());
		startActivityForResult(intent, 39);
	}
	
	
	/**
	 * The result data is not read. When the caret mode is 1 or 2 in edit mode, the keyboard is
	 * shown 100 ms later on the main looper, with mView checked again at run time.
	 */
	private void onResultHeaderFooter(Intent data)
	{
		//set ime
		int nCaret;
		EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
		nCaret = ci.bCaret;
		if ((nCaret == 1 || nCaret == 2) && !IsViewerMode()) 
		{
			Handler handler = new Handler (Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				public void run() {
					if (mView != null) {
						EvUtil.showIme(mView);
					}
				}
			}, 100);
		}
	}
	
	/**
	 * The bookmark screen is told it may insert only in edit mode and only when
	 * isBookmarkInsertStatus finds the caret or selection on screen; in viewer mode the flag is
	 * always false.
	 */
	private void onInsertBookmarkActivity()
	{
		boolean bInsertBookmark = false;
		if (mEvInterface != null && !IsViewerMode()) {
			bInsertBookmark = isBookmarkInsertStatus() ? true : false;
		}
		
		Intent bookmarkIntent = new Intent(WordEditorActivity.this, BookmarkActivity.class);
		bookmarkIntent.putExtra("bookmarkState", bInsertBookmark);
		bookmarkIntent.putExtra("INTCMD", getInternalCmdType());
		
		startActivityForResult(bookmarkIntent, 8);
	}
	
	/**
	 * Returns true when the caret or the marked range lies inside the view's visible area. The
	 * visible rect is moved to (0,0) so it shares the view-local coordinates of the caret values.
	 */
	private boolean isBookmarkInsertStatus()
	{
		boolean result = true;
		
		EvObjectProc.OBJECT_INFO objInfo;
		EV.CARET_INFO caretInfo;
		
		Rect displayRect = new Rect();
		mView.getGlobalVisibleRect(displayRect);
		displayRect.offsetTo(0, 0);
		
		caretInfo = mEvInterface.IGetCaretInfo_Editor();
		int nCaretMode = caretInfo.bCaret;
		
		// Caret mode 1 needs the caret point inside the area. Example: area 720x1200 and caret at
		// (100,1250) gives false.
		if (nCaretMode == 1) 
		{
			if (displayRect.contains(caretInfo.nX, caretInfo.nY))
			{
				return result;
			}
		} 
		else if ( (nCaretMode == 2) || (nCaretMode == 3) ) 
		{
			// For modes 2 and 3 with object control type 3, a full-width band from the start y to
			// the end y of the range must overlap the area. Example: with area height 1200, a
			// range from y 1150 to 1400 overlaps and gives true, while 1300 to 1400 gives false.
			if (mView.GetObjCtrlType() == 3)
			{
				objInfo = mView.GetObjectInfo();
				
				Rect markingRect = new Rect(0, objInfo.startRangePoint.y, displayRect.right, objInfo.endRangePoint.y);
				if( displayRect.intersect(markingRect) ) return result;
			}
		}
	
		return false;
	}
	
	private void onPageLayoutActivity()
	{
		Intent columnsIntent = new Intent(WordEditorActivity.this, PageLayoutActivity.class);
		columnsIntent.putExtra("INTCMD", getInternalCmdType());
		startActivityForResult(columnsIntent, 33);
	}
	
	/**
	 * Only mode 1 is forwarded to the engine with the returned name; a missing mode defaults to
	 * -1, and any other value is ignored.
	 */
	private void onResultInsertBookmarkActivity(Intent data) {
		int bookmarkMode = data.getIntExtra("BOOKMARKMODE", -1);
		String strBookmark = data.getStringExtra("BOOKMAKRNAME");
		
		switch (bookmarkMode) {
			case 1: {
				mEvInterface.IBookmarkEditor(bookmarkMode, strBookmark);
			} break;
			default:
                break;
		}
	}
	
	/**
	 * Flips between web (reflow) and print mode. Every reflow change in this class goes through
	 * here, so mbReflowText always matches the last engine call.
	 */
	public void onReflowText()
	{
		if (mbReflowText)
		{
			mbReflowText = false;
			mEvInterface.ISetPrintMode();
		}
		else
		{
			mbReflowText = true;
			mEvInterface.ISetWebMode();
		}
	}
	
	/**
	 * INoMarginView toggles the engine state, so this method must be called only when the state
	 * should change, as mDlgHandler ensures. The ruler is hidden for no-margin and shown again
	 * afterwards only when ruler mode is on.
	 */
	private void onNomarginMode()
	{
		mbNoMargin = !mbNoMargin;
		
		if(mRulerView != null && mRulerView.isRulerMode()) {
			if(mbNoMargin) {
				mRulerView.hide();
			} else {
				mRulerView.show();
			}
		}
		
		EvInterface.getInterface().INoMarginView();
	}
	
	@Override
	public boolean getReflowText() {
		return mbReflowText;
	}
	
	public EvTextToSpeechHelper getEvTextToSpeechHelper() {
		return mEvTextToSpeechHelper;
	}
	
	public Boolean hasComments() {
		return mEvInterface.IHasDocComments();
	}
	
	/**
	 * As in onOpenViewDlg, command 0 fills memo before bShow is read; the inverted value is
	 * written with command 1, and mIsMemoViewMode copies the new state.
	 */
	public void onSetMemoSetting() {
		EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
		mEvInterface.IMemoCommand(0, memo);
		
		memo.bShow = !memo.bShow;
		mEvInterface.IMemoCommand(1, memo);
		
		mIsMemoViewMode = memo.bShow;
	}
	
	
	/**
	 * Closes any open memo first, then asks the engine for the memo to show with command 7.
	 */
	private void onShowMemoView() {
		onHideMemoView();
		
		EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
		mEvInterface.IMemoCommand(7, memo);
		mMemoId = memo.nMemoId;
		
		if (mMemoId != -1) {
			// In landscape the keyboard is hidden first, and the memo view appears 300 ms later;
			// in portrait it appears at once. In both cases the keyboard is opened on the memo
			// only in edit mode.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				EvUtil.hideIme(this, mView.getWindowToken());
				
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMemo_view.show();
						mMemo_view.setActiveMemoId(mMemoId);
						if (!IsViewerMode()) {
							EvUtil.showIme(mMemo_view);
						}
					}
				}, 300);
			} else {
				mMemo_view.show();
				mMemo_view.setActiveMemoId(mMemoId);
				if (!IsViewerMode()) {
					EvUtil.showIme(mMemo_view);
				}
			}
		}
	}
	
	/**
	 * Returns true only when the memo view was visible, which lets onBackPressed use it to consume
	 * the back key.
	 */
	private boolean onHideMemoView() {
		boolean ret = false;
		if (mMemo_view.isShown()) {
			mMemo_view.hide();
			ret = true;
		}
		
		return ret;
	}
	
	@Override
	public void OnTextToSpeachString(String strTTS)
	{
		if (mEvTextToSpeechHelper != null) {
			mEvTextToSpeechHelper.speechString(strTTS);		
			// A null string from the engine ends the session; the stop is posted to mHandler
			// rather than run inline.
			if(strTTS == null) {
				mHandler.sendEmptyMessage(STOP_TOOLBAR_TEXT_TO_SPEECH);
			}
		}
	}
	
	private View mTTSBar = null;
	private ImageView mTTS_Prev = null;
	private ImageView mTTS_Next = null;
	private ImageView mTTS_play_pause = null;
	public static final int STOP_TOOLBAR_TEXT_TO_SPEECH = 1;
	public static final int PAUSE_TOOLBAR_TEXT_TO_SPEECH = 2;
	public static final int SHOW_TOOLBAR_TEXT_TO_SPEECH = 3;
	/**
	 * True means playing, with the pause icon shown; false means paused, with the play icon shown.
	 */
	boolean mbIsTTSPlayFlag = true;	
	
	/**
	 * Created while the activity is constructed, so it runs on that thread's looper. Message codes
	 * 1 to 3 stop, pause or show the read-aloud toolbar.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case STOP_TOOLBAR_TEXT_TO_SPEECH:
				onEndTextToSpeech();
				break;
			case PAUSE_TOOLBAR_TEXT_TO_SPEECH:
				onPauseTextToSpeech();
				break;
			case SHOW_TOOLBAR_TEXT_TO_SPEECH:
				onInitTTSToolbar();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Does nothing until onInitTTSToolbar has looked up the buttons. When enabling, the play/pause
	 * icon follows mbIsTTSPlayFlag.
	 */
	public void enableTTSToolbar(boolean bEnable)
	{
		if(mTTS_play_pause != null){
			if(bEnable){
				if( mbIsTTSPlayFlag ){
					mTTS_play_pause.setImageResource( R.drawable.btn_tts_pause );
				}else{
					mTTS_play_pause.setImageResource( R.drawable.btn_tts_play );
				}
				mTTS_play_pause.setEnabled(true);
				mTTS_Prev.setEnabled(true);
				mTTS_Next.setEnabled(true);
			}else{
				mTTS_play_pause.setEnabled(false);
				mTTS_Prev.setEnabled(false);
				mTTS_Next.setEnabled(false);
			}
		}		
	}	
	
	/**
	 * bMore true reads the selection (message 42), and false reads the whole document (action bar
	 * event 7). The toolbar is shown by a handler message 10 ms later, and the helper is created
	 * only once per session, with view mode 1 set unless reflow is on.
	 */
	private void onPlayTextToSpeech(boolean bMore) {
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
			if((bMore == true) && (IsViewerMode() == false)) {
				getScreenView().onShowIme(false);
			}
			if((bMore == true) && (mMemo_view != null) && mMemo_view.isShown()) {
				onHideMemoView();
			}
		}
		mHandler.sendEmptyMessageDelayed(SHOW_TOOLBAR_TEXT_TO_SPEECH, 10);
		
		if(mEvTextToSpeechHelper == null) {
			mEvTextToSpeechHelper = new EvTextToSpeechHelper(this);
			if(!mbReflowText) {
				mEvInterface.ISetViewMode(1);
			}
		}

		int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
		
		if(bMore) {
			mActionTitleBar.setTitle(R.string.te_tts_title_selected);
			mEvTextToSpeechHelper.setFocusMode(true);
			if(nCaretMode == 2) mEvTextToSpeechHelper.initializeFocusTTS(true);
		}
		
		// Caret mode 2, and any mode outside 1 to 3, are marked with ICaretMark(4, 0); modes 1 and
		// 3 are left as they are. Example: mode 0 takes the last branch and is marked.
		if(nCaretMode == 2) {
			mEvInterface.ICaretMark(4, 0);
		} else if(nCaretMode == 1 || nCaretMode == 2 || nCaretMode == 3) {
			// caret already placed, nothing to mark
		} else {
			mEvInterface.ICaretMark(4, 0);
		}

		if(!bMore) {
			mActionTitleBar.setTitle(R.string.dm_tts);
			mEvTextToSpeechHelper.initializeWholeTTS(false);
		}
		mMainActionBar.hide();
		mActionTitleBar.setEvent(7);
		mActionTitleBar.show();		
		// Action mode 3 is the state that the pause, play and stop paths test to know a session is
		// running.
		mView.setActionMode(3);
	}
	
	/**
	 * Works with no active session thanks to the null check. It restores the main action bar and
	 * action mode 0, and its call to onHideTTSToolbar reads mTTSBar, which onInitTTSToolbar sets.
	 */
	public void onEndTextToSpeech() {
		if(mEvTextToSpeechHelper != null) {
			mEvTextToSpeechHelper.finalizeSpeech();
			mEvTextToSpeechHelper = null;
		}
		
		mActionTitleBar.hide();
		if(mMainActionBar != null) {
			mMainActionBar.show();
		}	
		onHideTTSToolbar();		
		mView.setActionMode(0);
	}
	
	public void onPauseTextToSpeech() {
		if(mEvTextToSpeechHelper != null) {
			mEvTextToSpeechHelper.stop(true);
		}		
	}	
	
	/**
	 * Views and listeners are bound only on the first call. Each time the bar goes from GONE to
	 * visible, the state is reset to playing with the pause icon.
	 */
	private void onInitTTSToolbar(){
		if(mTTSBar == null){		
			mTTSBar = findViewById(R.id.tts_bar);
			
			mTTS_Prev = (ImageView) findViewById(R.id.tts_prev);
			mTTS_Prev.setOnClickListener(mTTSToolbarClickListener );
			mTTS_Prev.setOnKeyListener( mTTSToolbarKeyListener );
			mTTS_Prev.setOnLongClickListener(mTTSToolbarLongClickListener );
			
			mTTS_play_pause = (ImageView) findViewById(R.id.tts_playpause);
			mTTS_play_pause.setOnClickListener( mTTSToolbarClickListener );
			mTTS_play_pause.setOnKeyListener( mTTSToolbarKeyListener );
			mTTS_play_pause.setOnLongClickListener(mTTSToolbarLongClickListener );
			
			mTTS_Next = (ImageView) findViewById(R.id.tts_next);
			mTTS_Next.setOnClickListener( mTTSToolbarClickListener );
			mTTS_Next.setOnKeyListener( mTTSToolbarKeyListener );
			mTTS_Next.setOnLongClickListener(mTTSToolbarLongClickListener );
		}
		
		if(mTTSBar.getVisibility() == View.GONE){
			mbIsTTSPlayFlag = true;
			mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
			mTTSBar.setVisibility(View.VISIBLE);
		}
	}	
	
	public boolean getTTSToolbarPlayFlag()
	{
		return mbIsTTSPlayFlag;
	}
	
	private void onHideTTSToolbar(){
		if(mTTSBar.getVisibility() == View.VISIBLE) mTTSBar.setVisibility(View.GONE);
	}
	
	private View.OnKeyListener mTTSToolbarKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returning false leaves every key event to default handling.
			return false;
		}
	};

	private View.OnClickListener mTTSToolbarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			// Clicks are ignored with no session. Prev and next switch the state to playing with
			// the pause icon before moving by one line.
			if(mEvTextToSpeechHelper != null){
				int id = v.getId();
				if(id == R.id.tts_playpause){
					if(mbIsTTSPlayFlag) onPauseTTSButton();
					else onPlayTTSButton();
				} else if(id == R.id.tts_prev){
					mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
					mbIsTTSPlayFlag = true;
					onPrevLineTTS();
				} else if(id == R.id.tts_next){
					mTTS_play_pause.setImageResource(R.drawable.btn_tts_pause);
					mbIsTTSPlayFlag = true;
					onNextLineTTS();
				}
			}
		}
	};

	/**
	 * Shows a tooltip for the three toolbar buttons and returns true to consume the press; any
	 * other view returns false.
	 */
	private View.OnLongClickListener mTTSToolbarLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int id = v.getId();
			if(id == R.id.tts_prev) {
				Utils.showTTSbarToolTip(WordEditorActivity.this, mTTSBar, v, R.string.cm_btn_tts_previous);
			} else if(id == R.id.tts_next) {
				Utils.showTTSbarToolTip(WordEditorActivity.this, mTTSBar, v, R.string.cm_btn_tts_next);
			} else if(id == R.id.tts_playpause) {
				if( mbIsTTSPlayFlag )
					Utils.showTTSbarToolTip(WordEditorActivity.this, mTTSBar, v, R.string.cm_btn_tts_pause);
				else
					Utils.showTTSbarToolTip(WordEditorActivity.this, mTTSBar, v, R.string.cm_btn_tts_start);
			} else {
				return false;
			}
			return true;
		}
	};
	
	private void onNextLineTTS(){
		if(mEvTextToSpeechHelper != null)
			mEvTextToSpeechHelper.nextLine();
	}
	
	private void onPrevLineTTS(){
		if(mEvTextToSpeechHelper != null)
			mEvTextToSpeechHelper.prevLine();
	}
	
	/**
	 * Acts only in read-aloud action mode 3. onPauseTTS pauses the helper and then posts the pause
	 * message, which calls stop(true) on the handler thread.
	 */
	public void onPauseTTSButton(){
		if(mView.getActionMode() == 3){
			mTTS_play_pause.setImageResource( R.drawable.btn_tts_play);
			mbIsTTSPlayFlag = false;
			
			onPauseTTS();		
		}		
	}
	
	private void onPauseTTS(){
		if(mEvTextToSpeechHelper != null)
			mEvTextToSpeechHelper.pause();
		
		mHandler.sendEmptyMessage(PAUSE_TOOLBAR_TEXT_TO_SPEECH);
	}
	
	public void onPlayTTSButton(){
		if(mView.getActionMode() == 3){
			mTTS_play_pause.setImageResource( R.drawable.btn_tts_pause);
			mbIsTTSPlayFlag = true;
			
			onResumeTTS();
		}	
	}
	
	private void onResumeTTS(){
		if(mEvTextToSpeechHelper != null)
			mEvTextToSpeechHelper.resume();
	}
	
	/**
	 * A headset button toggles between pause and play according to the current state.
	 */
	public void headsetHook(){
		if( mbIsTTSPlayFlag )
			onPauseTTSButton();
		else
			onPlayTTSButton();
	}

	/**
	 * r starts at 1, and only the default branch returns the base result. Cases 5, 9, 12 and 41
	 * call the base method but ignore its return value, while cases 3, 15, 42, 49 and 54 are
	 * handled here alone.
	 */
	@Override
	public int ActivityMsgProc(int msg, int p1, int p2, int p3, int p4, Object obj) {
		int	r = 1;
		switch(msg)
		{
		case 3:
			// Skipped while the free-draw bar is visible. The first message creates the dictionary
			// panel, and later ones update it with the action bar height.
			if (mFreeDrawBar == null || mFreeDrawBar.getVisibility() != View.VISIBLE) {
				if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this)) {
					if (m_DictionaryPanel == null) {
						m_DictionaryPanel = new DictionaryPanelMain(this);
					}
					else {
						if (mMainActionBar != null) {
							m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
						}
					}
				}
				else if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this)) {					
					m_DictionaryPanel.startService(this);
				}
			}
			break;
		case 5:				
			
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay();
		    	    
		    if( mView.GetOpenType() == 1 && mShowImeOfNewDocument == false ){
			    	 // A visible-frame bottom that differs from the display height means something
			    	 // covers the lower screen; for open type 1 the soft input mode is then set
			    	 // once.
			    	 if( rect.bottom != display.getHeight() ) {	
			    		mShowImeOfNewDocument = true;
			    		getWindow().setSoftInputMode(531);
			    	 }
		    }
		    
		    // During read-aloud without reflow, view mode 1 is set again whenever this message
		    // arrives.
		    if( mView.getActionMode() == 3 && mbReflowText == false ){
		    	mEvInterface.ISetViewMode(1);
		    }			
		    
			super.ActivityMsgProc(msg, p1, p2, p3, p4, obj);
			break;
			
		case 9:
			{
				if(mMainActionBar != null) {
					
					// Closing an open edit panel flags the screen view so it knows the panel gave
					// way to the keyboard; any open popup menu is dismissed too.
					if(mMainActionBar.hidePanel())
					{
						getScreenView().setChangekeyboradtoPanel(true);
					}
					
					if(getScreenView().mGestureProc.mPopupMenu.isShowing())
						getScreenView().mGestureProc.mPopupMenu.dismissAll();
				}
			}
			
			super.ActivityMsgProc(msg, p1, p2, p3, p4, obj);
			break;
			
		case 12:
			if(mEvTextToSpeechHelper != null){
				if(mbReflowText){ // Reflow Text check
					boolean bBeforeLandScape = false;
					boolean bAfterLandScape = false;
					
					// p1 > p2 is taken as landscape before the change and p3 > p4 as landscape
					// after. Example: p1 to p4 of 1280, 720, 720, 1280 flip the orientation, so a
					// reflowed session ends.
					if( p1 > p2 ) bBeforeLandScape = true;
					if( p3 > p4 ) bAfterLandScape = true;
					
					if( bBeforeLandScape != bAfterLandScape ) onEndTextToSpeech();
				}
			}
			super.ActivityMsgProc(msg, p1, p2, p3, p4, obj);
			break;
			
		case 15:
			onShowMemoView();
			break;
			
		case 41:
			// Forwarded to the base only when p1 is 0; other values are swallowed.
			if(p1 == 0){
				super.ActivityMsgProc(msg, p1, p2, p3, p4, obj);
			}
			break;
			
		case 42:
			onPlayTextToSpeech(true);
			break;
			
		case 49:
			// Acts only outside landscape. Free-draw and table-draw modes move focus to the title
			// bar, while normal editing outside find/replace just relayouts the view and clears
			// its focus.
			if(getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
				if(isFreeDrawMode()) {
					mActionTitleBar.setFocus();
					mView.requestLayout();
					mView.clearFocus();
					
				} else if(isTableDrawMode()) {
					mActionTitleBar.setFocus();
					mView.requestLayout();
					mView.clearFocus();
				} else {
					if(! isFindReplaceMode()) {
						if(mMainActionBar != null) {
							mView.requestLayout();
							mView.clearFocus();
							break;
						}
					}
				}
			} 
			break;
			
		case 54:
			onHideMemoView();
			break;
		default:
			r = super.ActivityMsgProc(msg, p1, p2, p3, p4, obj);
			break;
		}
		
		return r;
	}

	@Override
	public void onBackPressed() {
		
		// Back is handled in priority order: finish speech, then close the popup menu, then close
		// the memo view, and only after that the default back action. The speech branch only
		// finalizes and drops the helper, without calling onEndTextToSpeech.
		if(mEvTextToSpeechHelper != null) {
			mEvTextToSpeechHelper.finalizeSpeech();
			mEvTextToSpeechHelper = null;
			
		} else if(getScreenView().mGestureProc.mPopupMenu.isShowing()) {
			getScreenView().mGestureProc.mPopupMenu.dismissAll();
			
		} else if(onHideMemoView()) {
			// memo view was closed
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Speech ends on stop only while the screen is on, so turning the screen off leaves a
		// session running.
		if( pm.isScreenOn())
		{
			if( mView.getActionMode() == 3 ) onEndTextToSpeech();
		}
		super.onStop();
	}
	
	@Override
	public void onClickActionBar(int nViewId) {
		super.onClickActionBar(nViewId);
		
		// Any action-bar click closes the memo view after the base handling.
		onHideMemoView();
	}
	
	@Override
	public void OnActionBarEvent(int eEventType) {
		// Events not listed go to the base class. Events 8 and 97 are also sent here again by
		// mDlgHandler.
		switch (eEventType) {
		case 6:
			mEvInterface.ISetViewMode(1);
			break;
		case 7:
			onPlayTextToSpeech(false);
			break;
		case 8:
			onSetMemoSetting();
			break;
		case 9:
			onPageLayoutActivity();
			break;
		case 16:
			if(CMModelDefine.B.USE_HYPERLINK()) OnInsertHyperlinkActivity("edit");
			break;
		case 52:
			onInsertBookmarkActivity();
			break;
		case 56:
			onReflowText();
			break;
		case 65:
			onEndTextToSpeech();
			break;
		case 97:
			onShowRulerBar();
			break;
		case 119:
			onOpenViewDlg();
			break;
		case 131:
			onOpenLayoutDlg();
			break;
		default:
			super.OnActionBarEvent(eEventType);
			break;
			
		}
	}
	
	@Override
	protected void SaveDocument( String strSaveFile )
	{
		// Reflow is switched off so the engine is in print mode while it saves; it is not switched
		// back on afterwards.
		if(mbReflowText)	onReflowText();
		
		super.SaveDocument(strSaveFile);
	}
	
	@Override
	public void OnSaveAsDocument(String newPath, boolean bSavePendraw)
	{
		if(mbReflowText)	onReflowText();
		super.OnSaveAsDocument(newPath, bSavePendraw);
	}
	
	private void setNfcCallback()
	{
		// Registers only when the vendor flag allows it, with one object serving as both the
		// message and the completion callback.
		if(!CMModelDefine.SAMSUNG.USE_SBEAM()) return;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
        	mNfcCallback = new NfcCallback();
        	mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
        	mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
        }
	}
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback
	{
		@Override
		public void onNdefPushComplete(NfcEvent event) {
			if(!CMModelDefine.SAMSUNG.USE_SBEAM()) return;
		}

		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {
			if(!CMModelDefine.SAMSUNG.USE_SBEAM()) return null;
			return null;
		}	
	}
	
	@Override
	public void OnPaperLayoutMode()
	{
		// Dismisses progress dialog 44 700 ms later on the main looper.
		Handler handler = new Handler (Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				DlgFactory.getInstance().dismisProgress(WordEditorActivity.this, 44);
			}
		}, 700);
	}
	
	/**
	 * Decides whether items of the layout dialog are enabled: 0 is header/footer, 1 is bookmark
	 * and 4 is hyperlink; any other index returns false.
	 */
	private boolean checkEnable(int event) {
		
		boolean enabled = false;
		
		switch(event) {
		
		case 0 :
			// Header/footer is offered only outside reflow mode.
			if(mbReflowText == false) 
				enabled = true;
			break;
		case 1 :
			{
    			int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
    			int ObjType = getScreenView().GetObjCtrlType();
    			
    			// Object type 3 with hyperlink info disabled rules out bookmarks at once.
    			if(3 == ObjType && mEvInterface.IGetHyperLinkInfo_Enable()== false){
    				return enabled;
    			}
    			
    			int nRet = mEvInterface.IGetBookmarkCount_Editor();
    			// With no bookmarks, a caret mode outside 1 to 3 or a caret off screen rules it
    			// out. Otherwise object types 5, 6, 7 and 18 enable it, as do types 0 and 3 with
    			// caret mode 1 to 3. Example: two bookmarks, type 0 and caret mode 0 pass the
    			// first test but still give false.
    			if(	nRet == 0 && 
    				(	(	( nCaretMode != 1 )
    						&& 
    						( nCaretMode != 2 )
    						&&
    						( nCaretMode != 3 )
    					)
    					|| !isBookmarkInsertStatus()
    				)
    				){
    				return enabled;
    			}
    			
    			if(	  5 == ObjType
    				|| 7 == ObjType
    				|| 6 == ObjType
    				|| 18 ==ObjType
    				) 
    			{
    				enabled = true;
    				
    			}else if((  0 == ObjType || 3 == ObjType)
       					 && (	( nCaretMode == 1 )
    					 	 || ( nCaretMode == 2 )
    					 	 || ( nCaretMode == 3 ) )
    					) 
    			   {
    				enabled = true;
    			   }
			}
			break;
			
		case 4 :			
			if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03") && CMModelDefine.B.USE_HYPERLINK()
					&& mEvInterface.IGetHyperLinkInfo_Enable()) {
				enabled = true;
			}
			break;
			
		default :
			break;
		}
		return enabled;
	}
	
	
	private void onOpenLayoutDlg()
	{
		ArrayList<Boolean> data;
		
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03") == true) {
			data = new ArrayList<Boolean>(5);
		} else {
			data = new ArrayList<Boolean>(4);
		}
		
		// List positions match the arg1 cases of mDlgHandler 49: 0 header/footer, 1 bookmark, 2
		// footnote, 3 endnote, 4 hyperlink. add(index) is appended in order, so the capacity does
		// not matter.
		data.add(0, checkEnable(0));
		data.add(1, checkEnable(1));
		
		int nCaret = mEvInterface.IGetCaretInfo_Editor().bCaret;
		long editStatus = mEvInterface.IGetEditStauts_Editor();
    	// Footnote and endnote are enabled only when edit-status bit 0x10000000 is set and the
    	// caret mode is 1 or 2.
    	boolean	bOnTable = ((( editStatus & 0x10000000L) != 0 ) && (( nCaret == 1 ) || ( nCaret == 2 ))) ? true:false;
    	
		data.add(2, bOnTable);
		data.add(3, bOnTable);
		
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
			if(CMModelDefine.B.USE_HYPERLINK()) {
				data.add(4, checkEnable(4));
				
			} else {
				data.add(4, false);
			}
		}
		
		DlgFactory.getInstance().createLayoutDlg(this, 49, data).setEventHandler(mDlgHandler).show();
		
		
	}
	
	private void onOpenViewDlg() {
		mDialog = DlgFactory.getInstance().createViewSettDlg(this, 47);

		if(mEvInterface != null) {
			EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
			// memo is cleared before command 0 fills it, so the checkbox reflects the engine and
			// not a stale value.
			memo.clear();
			mEvInterface.IMemoCommand(0, memo);
			mDialog.setDefaultChecked("MEMO", memo.bShow);			
			// The reflow item is enabled only once the whole document has loaded;
			// OnTotalLoadComplete enables it later if the dialog was opened earlier.
			mDialog.setDefaultEnable("REFLOW_TEXT", mMainActionBar.getTotalLoadState());
			
			// mbNoMargin is resynced from the engine, where view option 4 counts as no-margin,
			// before it is shown.
			if (mEvInterface.IGetViewOption() == 4) {
				mbNoMargin = true;
			} else {
				mbNoMargin = false;
			}
			mDialog.setDefaultChecked("NO_MARGIN_VIEW", mbNoMargin);
			mDialog.setDefaultChecked("REFLOW_TEXT", mbReflowText);
			mDialog.setDefaultChecked("SPELL_CHECK", mbSpellCheck);
			mDialog.setDefaultChecked("RULER", mRulerView.isShown());
			
			mDialog.setEventHandler(mDlgHandler);
			mDialog.show();
		}
	}
	
	@Override
	public void OnTotalLoadComplete() {
		super.OnTotalLoadComplete();
		
		onUpdateViewDlg();
	}
	
	private void onUpdateViewDlg() {
		if(mDialog != null) {
			mDialog.setEnableItem("REFLOW_TEXT");
		}
	}
	
	@Override
	public Bitmap OnGetRulerbarBitmap(int w, int h) {
		return mRulerView != null ? mRulerView.OnGetRulerbarBitmap(w, h) : null;
	}
	
	/**
	 * Toggles the ruler and its ruler mode; showing it is refused while no-margin view is on.
	 */
	private void onShowRulerBar() {
		if(mRulerView != null) {
			if(mRulerView.isShown()) {
				mRulerView.hide();
				mRulerView.setRulerMode(false);
			} else {
				if(!mbNoMargin && mRulerView != null) {
					mRulerView.show();
					mRulerView.setRulerMode(true);
				}
			}
		}
	}
	
	@Override
	public void onChangeScreen(int nType) {
		// Only while ruler mode is on: screen type 1 always shows the ruler, and other types show
		// it unless the edit panel is visible. A null panel leaves it unchanged.
		if(mRulerView != null && mRulerView.isRulerMode()) {
			if(nType == 1) {
				mRulerView.show();
			} else {
				EditPanelMain panel = mMainActionBar.getPanelMain();
				if(panel != null) {
					if(panel.isShown()) {
						mRulerView.hide();
					} else {
						mRulerView.show();
					}
				}
			}
		}
		
		super.onChangeScreen(nType);
	}
	
	@Override
	public void OnRefNote(int nRefType) {
		// Codes 0 and 3 are the footnote and endnote values sent by setRefNote; the keyboard opens
		// 200 ms later.
		if(nRefType == 0 || nRefType == 3) {
			Handler hanlder = new Handler(Looper.getMainLooper());
			if(hanlder != null) {
				hanlder.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mView.onShowIme(true);
					}
				}, 200);
			}
		}
	}
	
	public void OnHeaderFooterOption(int actionEvent, boolean value) {
		if(mHeaderFooterOption == null) {
			mHeaderFooterOption = mEvInterface.IGetHeaderFooterOption();
		}
		
		// Header and footer link flags are stored as 1 or 0 integers, and the different-page flags
		// as booleans; unknown events change nothing but still trigger the first fetch.
		switch(actionEvent) {
		case 281:
			mHeaderFooterOption.a_diffFirstPage = value;
			break;
		case 288:
			mHeaderFooterOption.a_diffOddEvenPages = value;
			break;
		case 289:
			mHeaderFooterOption.a_linkToPrevHeader = value ? 1 : 0;
			break;
		case 290:
			mHeaderFooterOption.a_linkToPrevFooter = value ? 1 : 0;
			break;
		default:
			break;
		}
	}
	
	public void OnHeaderFooterOptionApply() {
		// Sends the options only if some option was edited since the activity started.
		if(mHeaderFooterOption != null) {
			mEvInterface.ISetHeaderFooterOption(mHeaderFooterOption.a_linkToPrevHeader,
					mHeaderFooterOption.a_linkToPrevFooter, mHeaderFooterOption.a_diffFirstPage,
					mHeaderFooterOption.a_diffOddEvenPages);
		}
	}
	
	private Handler mDlgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			
			// Each dialog key is acted on only when present and different from the current state,
			// in the order memo, no-margin, reflow, spell check, ruler. No-margin and reflow
			// exclude each other. Example: with reflow on and both boxes checked, the no-margin
			// step turns reflow off and no-margin on, then the reflow step turns no-margin off and
			// reflow back on, so reflow wins.
			case 47:
				
				Bundle bundle = msg.getData();
				
				Boolean isMemoViewChecked = (Boolean) bundle.get("MEMO");
				Boolean isRulerChecked = (Boolean) bundle.get("RULER");
				Boolean isSpellChecked = (Boolean) bundle.get("SPELL_CHECK");
				Boolean isNoMarginChecked = (Boolean) bundle.get("NO_MARGIN_VIEW");
				Boolean isReflowTextChecked = (Boolean) bundle.get("REFLOW_TEXT");
				
				if(isMemoViewChecked != null) {
					EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
					memo.clear();
					mEvInterface.IMemoCommand(0, memo);
					
					if(memo.bShow != isMemoViewChecked) {
						OnActionBarEvent(8);
					}
				}
				
				if(isNoMarginChecked != null) {
					if(mbNoMargin != isNoMarginChecked) {
						if(isNoMarginChecked && mbReflowText) {
							onReflowText();
						}
						onNomarginMode();
					}
				}
				
				if(isReflowTextChecked != null) {
					if(mbReflowText != isReflowTextChecked) {
						if(isReflowTextChecked && mbNoMargin) {
							onNomarginMode();
						}
						onReflowText();
					}
				}
				
				if(isSpellChecked != null) {
					if(mbSpellCheck != isSpellChecked) {
						onSpellCheck();
					}
				}
				
				if(isRulerChecked != null) {
					if(mRulerView.isShown() != isRulerChecked) {
						OnActionBarEvent(97);
					}
				}
				
				break;
				
			case 49:

				// arg1 matches the list positions built in onOpenLayoutDlg.
				switch(msg.arg1)
				{
				case 0: //header/footer setting
					onHeaderFooter();
					break;
				case 1: //insert bookmark
					onInsertBookmarkActivity();
					break;
				case 2: //footnote
					setRefNote(0);
					break;
				case 3: //endnote
					setRefNote(3);
					break;							
				case 4: //hyperlink
					if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
						if(CMModelDefine.B.USE_HYPERLINK()) {
							OnActionBarEvent(16);
						}
					}
					break;
					
				default:
					break;
				}
				
				break;
				
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onStartBroadcast() {
		// Reflow is turned off while broadcasting and, if it was on, toggled back on in
		// onEndBroadcast.
		mLastReflowText = mbReflowText;
		if(mLastReflowText) {
			onReflowText();
		}
		
		super.onStartBroadcast();
	}
	
	@Override
	protected void onEndBroadcast() {
		if(mLastReflowText) {
			onReflowText();
		}
		
		super.onEndBroadcast();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (getMainActionBar() != null) {
			// pollandscape is true for portrait; while the memo view is visible, the main action
			// bar is shown in portrait and hidden in landscape.
			boolean pollandscape = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;

			if (mMemo_view != null && mMemo_view.isShown()) {
				if(pollandscape)	{
					getMainActionBar().show();
				} else		{
					getMainActionBar().hide();
				}
			}
		}
		
		super.onConfigurationChanged(newConfig);
	}
}
