package com.privenex.polarisoffice5.text.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Text editor screen. It wires the edit control, the find/replace bar, the TTS bar and printing to
 * the action bar buttons.
 */
public class TextEditorActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {
	private EditCtrl m_EditText;
	private TTSManager m_TTSmanager;

	//action bar.
	private LinearLayout m_llActionBar;
	private ImageView m_btnFormatIcon;
	private TextView m_tvTitle;
	private ImageView m_btnUndo;
	private ImageView m_btnRedo;
	private ImageView m_btnFind;
	private ImageView m_btnProperties;
	private ImageView m_btnMenu;
	private ImageButton m_btnTTS;
	private ImageView m_btnDone;
	private ImageButton m_ibScrollThumb;

	//find, find&replace bar.
	private LinearLayout m_llFind;
	private EditText m_edtFindModeSearch;
	private ImageView m_btnFindOption;
	private ImageView m_btnFindPrevFind;
	private ImageView m_btnFindNextFind;
	private LinearLayout m_llReplace;
	private EditText m_edtReplaceModeSearch;
	private EditText m_edtReplaceModeReplaceWord;
	private ImageView m_btnReplaceOption;
	private ImageView m_btnReplaceNextFind;
	private ImageView m_btnReplace;
	private ImageView m_btnReplaceAll;

	//tts bar.
	private LinearLayout m_llTTSbar;
	private ImageView m_ttsbarBtnPlay;
	private ImageView m_ttsbarBtnNext;
	private ImageView m_ttsbarBtnPrev;

	private PrintManager m_printmanager;
	private AlertDialog m_alertDialog;
	private int m_printresult;
	private boolean m_bPrintstop;
	private Handler m_Handler;
	private SdCardEvent m_oSDReceiver;
	private String m_strFilePath, m_strFile;

	private boolean m_bEdtReplaceFindText, m_bEdtReplaceText, m_bEdtFindText,m_bBeforeChange;

	private DictionaryPanelMain m_DictionaryPanel;

	/** Gesture Listener **/
	private GestureDetector.SimpleOnGestureListener mGestureListener;
	private GestureDetector mDetector;
	private View.OnTouchListener mTouchListener;

	private PrintManager.PrintManagerListener m_printlistener;
	TextView.OnEditorActionListener onEditorActionListener;
	
	private void setEventListener() {
		m_EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When beforeTextChanged has already reported the removed range, the removed count
				// is passed as 0 here unless text is being composed, so the removal is not applied
				// twice. For example, replacing 3 chars with 1 reports (start, 3, 0) before and
				// (start, 0, 1) now.
				if(m_bBeforeChange)
				{	
					try 
					{
						m_EditText.changedText(s, start, m_EditText.getComposingFlag()?before:0, count);
					}
					catch (StringIndexOutOfBoundsException e)
					{e.printStackTrace();}
					finally
					{m_bBeforeChange=false;}
				}
				else
				{
					try 
					{
						m_EditText.changedText(s, start, before, count);
					}
					catch (StringIndexOutOfBoundsException e)
					{e.printStackTrace();}
				}
			}
			

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
				// Only for non-composing edits that remove at least as much as they insert, and
				// only while insert is enabled. The removal is reported before the text changes,
				// and m_bBeforeChange tells onTextChanged to report just the insertion.
				if(!m_EditText.getComposingFlag() && m_EditText.getEnableInsert() && count >= after)
				{
					m_bBeforeChange = true;
					m_EditText.changedText(s, start, count, 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				undoredoStateChange();
							
			}
		});

		m_edtReplaceModeSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() != 0)
					m_bEdtReplaceFindText = true;
				else
					m_bEdtReplaceFindText = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// With find text but no replace word, only next-find is enabled. The replace
				// buttons keep the disabled state the replace-word watcher gives them when its
				// text is empty.
				if(m_bEdtReplaceFindText && m_bEdtReplaceText)
				{
					m_btnReplace.setEnabled(true);
					m_btnReplaceAll.setEnabled(true);
					m_btnReplaceNextFind.setEnabled(true);
				}
				else if(m_bEdtReplaceFindText && !m_bEdtReplaceText)
					m_btnReplaceNextFind.setEnabled(true);
				else
				{
					m_btnReplace.setEnabled(false);
					m_btnReplaceAll.setEnabled(false);
					m_btnReplaceNextFind.setEnabled(false);
				}
			}
		});

		m_edtReplaceModeReplaceWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() != 0)
					m_bEdtReplaceText = true;
				else
					m_bEdtReplaceText = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Next-find is left alone here. It depends only on the search text, which the
				// search watcher handles.
				if(m_bEdtReplaceFindText && m_bEdtReplaceText)
				{
					m_btnReplace.setEnabled(true);
					m_btnReplaceAll.setEnabled(true);
				}
				else
				{
					m_btnReplace.setEnabled(false);
					m_btnReplaceAll.setEnabled(false);
				}
			}
		});

		m_edtFindModeSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() != 0)
				{
					m_bEdtFindText = true;
				}
				else
					m_bEdtFindText = false;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(m_bEdtFindText)
				{
					m_btnFindPrevFind.setEnabled(true);
					// Focusability follows the enabled state, so disabled arrows cannot take
					// focus.
					m_btnFindPrevFind.setFocusable(true);
					m_btnFindNextFind.setEnabled(true);
					m_btnFindNextFind.setFocusable(true);
				}
				else
				{
					m_btnFindPrevFind.setEnabled(false);
					m_btnFindPrevFind.setFocusable(false);
					m_btnFindNextFind.setEnabled(false);
					m_btnFindNextFind.setFocusable(false);
				}
			}
		});

		m_edtFindModeSearch.setOnEditorActionListener(onEditorActionListener);
		m_edtReplaceModeSearch.setOnEditorActionListener(onEditorActionListener);

		m_ibScrollThumb.setOnTouchListener(this);
		// setGestureListener must run first. setViewchangeListener skips installing mTouchListener
		// while it is null, and the action bar listener below calls mDetector.
		setGestureListener();	// ViewChange CallBackListener
		setViewchangeListener();

		m_oSDReceiver = new SdCardEvent();        
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

		// This replaces the mTouchListener that setViewchangeListener just set on the action bar,
		// so only this listener handles action bar touches.
		m_llActionBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean bRet = false;

				if(mDetector.onTouchEvent(event))
				{
					bRet = true;
				}
				else
				{
					if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
					{
						m_DictionaryPanel.hidePanel();
					}

					if(m_EditText.hasAnyUndoRedo())
					{
						// Turned off for 2000 ms after a touch the detector does not consume. The
						// reset is posted through m_Handler, so setChanged(true) runs on the
						// handler's thread, not the Timer thread.
						m_EditText.setChanged(false);
						Timer timer = new Timer();
						int delay = 2000;

						timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								m_Handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										m_EditText.setChanged(true);
									}
								});
							}
						},delay);
					}
				}

				return bRet;
			}
		});

		m_btnTTS.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_btnTTS.setBackgroundResource(R.drawable.bg_pressed);
					break;
				case MotionEvent.ACTION_UP:
					m_btnTTS.setBackgroundColor(Color.TRANSPARENT);
					changeTTSIcon();
					break;
				}
				// Consuming every event means the view's own click handling does not run for
				// m_btnTTS. The mode toggle happens here on ACTION_UP instead.
				return true;
			}
		});

		printListenerInitialize();

		View.OnLongClickListener mLongClickListenr = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				boolean bFlag = true;

				int id = v.getId();
				if(id == R.id.tvFormatIcon)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.dm_file);
				else if(id == R.id.btnUndo)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.dm_undo);
				else if(id == R.id.btnRedo)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.dm_redo);
				else if(id == R.id.btnFind)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.cm_action_bar_find);
				else if(id == R.id.btnProperties)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.te_preferences);
				else if(id == R.id.btnMenu)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llActionBar, v, R.string.popup_str_more);

				//Find, Replace
				else if(id == R.id.btnFindOption)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v, R.string.find_match_button);
				else if(id == R.id.btnReplaceOption)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v, R.string.replace_match_button);
				else if(id == R.id.btnFindNextFind)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v, R.string.cm_action_bar_next_find);
				else if(id == R.id.btnFindPrevFind)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llFind, v, R.string.find_prev_button);
				else if(id == R.id.btnReplaceNextFind)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llReplace, v, R.string.cm_action_bar_next_find);
				else if(id == R.id.btnReplace)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llReplace, v, R.string.te_progressdialog_title_replacemode);
				else if(id == R.id.btnReplaceAll)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_llReplace, v, R.string.dm_replaceall);
				else if(id == R.id.btnDone)
					Utils.showActionBarToolTip(TextEditorActivity.this, m_btnDone, v, R.string.cm_btn_done);

				//TTS Bar
				else if(id == R.id.te_tts_prev)
					Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_previous);
				else if(id == R.id.te_tts_playpause) {
					// The tooltip names the action a tap would take, pause while playing and start
					// otherwise.
					if(m_TTSmanager.isPlay())
						Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_pause);
					else
						Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_start);
				}
				else if(id == R.id.te_tts_next)
					Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_next);
				else
					bFlag = false;

				// Returning false for unlisted ids leaves the long click unhandled.
				return bFlag;
			}
		};

		m_btnReplaceOption.setOnLongClickListener(mLongClickListenr);
		m_btnFindOption.setOnLongClickListener(mLongClickListenr);
		m_btnFormatIcon.setOnLongClickListener(mLongClickListenr);
		m_btnUndo.setOnLongClickListener(mLongClickListenr);
		m_btnRedo.setOnLongClickListener(mLongClickListenr);
		m_btnFind.setOnLongClickListener(mLongClickListenr);
		m_btnProperties.setOnLongClickListener(mLongClickListenr);
		m_btnMenu.setOnLongClickListener(mLongClickListenr);
		m_btnFindNextFind.setOnLongClickListener(mLongClickListenr);
		m_btnFindPrevFind.setOnLongClickListener(mLongClickListenr);
		m_btnReplaceNextFind.setOnLongClickListener(mLongClickListenr);
		m_btnReplace.setOnLongClickListener(mLongClickListenr);
		m_btnReplaceAll.setOnLongClickListener(mLongClickListenr);
		m_btnDone.setOnLongClickListener(mLongClickListenr);
		m_ttsbarBtnPrev.setOnLongClickListener(mLongClickListenr);
		m_ttsbarBtnPlay.setOnLongClickListener(mLongClickListenr);
		m_ttsbarBtnNext.setOnLongClickListener(mLongClickListenr);
		registerOnClickListener();
	}

	private void registerOnClickListener() {
		m_btnUndo.setOnClickListener(this);
		m_btnRedo.setOnClickListener(this);
		m_btnFind.setOnClickListener(this);
		m_btnProperties.setOnClickListener(this);
		m_btnMenu.setOnClickListener(this);
		m_btnFindOption.setOnClickListener(this);
		m_btnFindPrevFind.setOnClickListener(this);
		m_btnFindNextFind.setOnClickListener(this);
		m_btnReplaceOption.setOnClickListener(this);
		m_btnReplaceNextFind.setOnClickListener(this);
		m_btnReplace.setOnClickListener(this);
		m_btnReplaceAll.setOnClickListener(this);
		m_btnTTS.setOnClickListener(this);
		m_btnDone.setOnClickListener(this);
		m_ttsbarBtnNext.setOnClickListener(this);
		m_ttsbarBtnPlay.setOnClickListener(this);
		m_ttsbarBtnPrev.setOnClickListener(this);
		m_btnFormatIcon.setOnClickListener(this);
	}

	/**
	 * Must clear the same set of views that registerOnClickListener registers.
	 */
	private void unregisterOnClickListener() {
		m_btnUndo.setOnClickListener(null);
		m_btnRedo.setOnClickListener(null);
		m_btnFind.setOnClickListener(null);
		m_btnProperties.setOnClickListener(null);
		m_btnMenu.setOnClickListener(null);
		m_btnFindOption.setOnClickListener(null);
		m_btnFindPrevFind.setOnClickListener(null);
		m_btnFindNextFind.setOnClickListener(null);
		m_btnReplaceOption.setOnClickListener(null);
		m_btnReplaceNextFind.setOnClickListener(null);
		m_btnReplace.setOnClickListener(null);
		m_btnReplaceAll.setOnClickListener(null);
		m_btnTTS.setOnClickListener(null);
		m_btnDone.setOnClickListener(null);
		m_ttsbarBtnNext.setOnClickListener(null);
		m_ttsbarBtnPlay.setOnClickListener(null);
		m_ttsbarBtnPrev.setOnClickListener(null);
		m_btnFormatIcon.setOnClickListener(null);
	}

	/**
	 * m_printmanager must be non-null when this runs. m_printlistener was just assigned, so this
	 * always returns true.
	 */
	private boolean printListenerInitialize() {
		m_printlistener = new PrintManager.PrintManagerListener() {
			@Override
			public void onPrintFinished(int result) {
				m_printresult = result;
				// A result of -1, or a stop request, drops the print manager without launching
				// printing. m_alertDialog must be non-null on both paths.
				if(m_printresult == -1 || m_bPrintstop) {
					m_printmanager = null;
					m_alertDialog.dismiss();
				}
				else {
					m_alertDialog.dismiss();

					Intent intent = new Intent("com.sec.android.app.mobileprint.PRINT");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(m_printmanager.getStoragePath()));
					intent.putExtra(Intent.EXTRA_TITLE, "Polaris Office 5");
					intent.putExtra(Intent.EXTRA_SUBJECT, m_strFile);
					intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, m_strFilePath);
					intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, true);
					// Needed because the print activity is started from a callback, not from a
					// user action in this activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		};

		if(m_printlistener == null)
			return false;
		else {
			m_printmanager.setPrintManagerListener(m_printlistener);
			return true;
		}
	}

	/**
	 * Toggles the TTS mode between 0 and 1, with a toast only when entering mode 1. Any other mode
	 * value leaves the icon and mode unchanged.
	 */
	private void changeTTSIcon() {
		switch(getTTSMode()) {
		case 0:
			m_btnTTS.setImageResource(R.drawable.title_ico_startpoint);
			Toast.makeText(TextEditorActivity.this, R.string.dm_msg_tts_modechange, Toast.LENGTH_SHORT).show();
			setTTSMode(1);
			break;
		case 1:
			m_btnTTS.setImageResource(R.drawable.title_ico_tts);
			setTTSMode(0);
			break;
		}

	}

	private void setGestureListener() {
		mTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bRet = true;
				// Matching uses the lowercased string form of the view. Matching views always
				// consume the event whatever the detector returns. Other views pass the event on
				// unless the detector consumed it.
				if( v.toString().toLowerCase().contains( "textview" ) ) {
					mDetector.onTouchEvent( event );
				} else {
					if( !mDetector.onTouchEvent( event ) ) {
						bRet = false;
					}
				}
				return bRet;
			}
		};

		
		mGestureListener = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				
				// Flings switch the view only in mode -99 and when isOver5mb() is false.
				if(getViewMode() == -99 && !(isOver5mb())) {
					// Both the horizontal velocity and the horizontal travel must exceed 50, so
					// short or slow swipes are ignored.
					if( ( Math.abs( velocityX ) > 50.f ) && ( Math.abs( e2.getX() - e1.getX() ) > 50.f ) ) {
						if( getViewMode() != 1 && getViewMode() != 2 ) {
							setViewMode(1);
							if( e1.getX() > e2.getX() ) {
							}
						} else {
							setViewMode(0);
							if( e1.getX() > e2.getX() ) {
							}
						}
					}
				}
				// The fling is never reported as consumed, so the touch listeners' results depend
				// on the detector's other callbacks.
				return false;
			}			
		};

		mDetector = new GestureDetector(this, mGestureListener);
		// With long-press detection off, a held finger does not report a gesture here.
		mDetector.setIsLongpressEnabled(false);
	}

	private void setViewchangeListener() {
		if( mTouchListener != null ) {
			m_llActionBar.setOnTouchListener( mTouchListener );
			m_btnFormatIcon.setOnTouchListener( mTouchListener );
			m_tvTitle.setOnTouchListener( mTouchListener );
			m_btnFind.setOnTouchListener( mTouchListener );
			m_btnProperties.setOnTouchListener( mTouchListener );
			m_btnMenu.setOnTouchListener( mTouchListener );
			m_btnUndo.setOnTouchListener( mTouchListener );
			m_btnRedo.setOnTouchListener( mTouchListener );			
		}
	}

}
