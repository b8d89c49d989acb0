package com.privenex.polarisoffice5.text.main;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.share.FileSharer;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextEditorActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType
{
	// Layout
	private LinearLayout			m_llActionBar;
	private View					m_viewInScroll;

	private boolean				m_bLandActionBar;

	private EditCtrl 				m_EditText;
	private PrintManager 			m_printmanager;
	private AlertDialog           	m_alertDialog;
	private AlertDialog				m_needSaveAlertDialog;
	private boolean					m_bSamsungPrint;
	private boolean					m_bPrintstop;

	private TTSManager 				m_TTSmanager;
	private TextView                m_msg, m_msg_delaytime;
	private View                    m_printdialog;
	private ImageView				m_btnMenu, m_btnFindOption, m_btnReplaceOption, m_btnFormatIcon;

	private Handler                 m_ScrollThumbHandler;
	private Runnable                m_ScrollThumbThread;
	private int						m_nScrollThumbPos;

	private Handler					m_Qshandler;
	private Runnable				m_Qsrunnable;
	private ScrollView				m_svEdit;
	private int						m_nQsPos;
	private int						m_nQsEditHeight;
	private ImageButton				m_ibScrollThumb;
	private FrameLayout				m_flScrollPos;

	private EditOptionMenu 			m_optionMenu;
	private EditOptionMenu 			m_formaticonMenu;
	private EditOptionMenu 			m_findopMenu;
	private EditOptionMenu 			m_replaceopMenu;

	private String 					m_strFilePath;
	private String 					m_strFile;
	private int 					m_nShowMode;						// Mode Identifier
	private boolean					m_bFind_MachCase;
	private boolean					m_bFind_MachWholeWord	= false;


	private DictionaryPanelMain		m_DictionaryPanel;					// Dictionary panel

	private ImageView				m_ttsbarBtnPrev;
	private ImageView				m_ttsbarBtnPlay;
	private ImageView				m_ttsbarBtnNext;

	private int						m_sizequickthumbsize;
	private LinearLayout			mPageInfoPage;

	private FileSharer       		mFileSharer;

	private CountDownTimer cdt;

	@Override
	public void onClick(View view)
	{
		// Any click closes the dictionary panel when dictionary search is enabled.
		if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH( this ))
		{
			if( m_DictionaryPanel != null )
				m_DictionaryPanel.hidePanel();
		}


		int id = view.getId() ;
		if( id == R.id.btnUndo ){
			new UndoRedoProgress(true).start();
		}
		else if( id == R.id.btnRedo ){
			new UndoRedoProgress(false).start();
		}
		else if( id == R.id.btnFind ){
			setShowMode( 2 );
		}
		else if( id == R.id.btnProperties ){
			showPreferences();
		}
		else if( id == R.id.btnMenu )
		{
			dismissPopup();
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnMenu.setSelected(true);

			m_optionMenu.optionPopupwindow();
		}
		else if( id == R.id.btnFindOption )
		{
			dismissPopup();
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnFindOption.setSelected(true);

			m_findopMenu.optionPopupwindow();
			m_findopMenu.setCheckMatchCase(m_bFind_MachCase);
			m_findopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
		}
		else if( id == R.id.btnFindPrevFind )
			new FindProgress(1).start();
		else if( id == R.id.btnFindNextFind )
			new FindProgress(0).start();
		else if( id == R.id.btnReplaceOption )
		{
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnReplaceOption.setSelected(true);

			m_replaceopMenu.optionPopupwindow();
			m_replaceopMenu.setCheckMatchCase(m_bFind_MachCase);
			m_replaceopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
		}
		else if( id == R.id.btnReplaceNextFind )
			new FindProgress(2).start();
		else if( id == R.id.btnReplace )
			new ReplaceProgress().start();
		else if( id == R.id.btnReplaceAll )
			new ReplaceAllProgress().start();
		else if (id == R.id.btnTTS) {
			// nothing to do here
		}
		else if (id == R.id.btnDone) {
			m_TTSmanager.doneTTS();
		} else if (id == R.id.te_tts_prev) {
			m_TTSmanager.rewind();
			ttsButtonImageChange(false); // play mode.
		} else if (id == R.id.te_tts_playpause) {
			onPlayPauseTTSButton();
		} else if (id == R.id.te_tts_next) {
			m_TTSmanager.forward();
			ttsButtonImageChange(false);
		}
		// For Text Style Bar
		else if(id == R.id.tvFormatIcon)
		{
			dismissPopup();
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_btnFormatIcon.setSelected(true);

			m_formaticonMenu.optionPopupwindow();
		}
	}

	public void onPlayPauseTTSButton() {
		if (m_nShowMode == 4) {
			boolean flag = m_TTSmanager.isPlay();
			if (flag) {
				ttsButtonImageChange(true);
				m_TTSmanager.pause();
			} else {
				ttsButtonImageChange(false);
				m_TTSmanager.play();
			}
		}
	}

	public void setTTSToolbarEnable(boolean flag) {
		m_ttsbarBtnNext.setEnabled(flag);
		m_ttsbarBtnPlay.setEnabled(flag);
		m_ttsbarBtnPrev.setEnabled(flag);
	}

	/**
	 * All three TTS buttons are enabled together, so the play button's state stands for the
	 * toolbar.
	 */
	public boolean isTTSToolbarEnable() {
		return m_ttsbarBtnPlay.isEnabled();
	}

	/**
	 * update image of ttsbar's playpause button
	 */
	public void ttsButtonImageChange(boolean showplay) {
		if (showplay) {
			m_ttsbarBtnPlay.setImageResource(R.drawable.btn_tts_play);
			m_ttsbarBtnPlay.setContentDescription(getResources().getString(R.string.cm_btn_tts_start));
			m_TTSmanager.setIsPlay(false);
		} else {
			m_ttsbarBtnPlay.setImageResource(R.drawable.btn_tts_pause);
			m_ttsbarBtnPlay.setContentDescription(getResources().getString(R.string.cm_btn_tts_pause));
			m_TTSmanager.setIsPlay(true);
		}
	}

	/**
	 * The popup is inflated again on every print, so m_msg and m_msg_delaytime always refer to the
	 * current dialog.
	 */
	private void printDialogInflater() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_printdialog = inflater.inflate(R.layout.te_print_progress_popup, null);
		m_msg = (TextView) m_printdialog.findViewById(R.id.tv_printing);
		m_msg_delaytime = (TextView) m_printdialog.findViewById(R.id.tv_printing_delaytime);
	}

	private void onPrint() {
		m_optionMenu.dismissPopupWindow();
		m_formaticonMenu.dismissPopupWindow();

		printDialogInflater();

		m_msg_delaytime.setText(getResources().getString(R.string.te_printmsg_delaytime) + "\n" + getResources().getString(R.string.te_progressdialog));
		m_msg_delaytime.setVisibility(View.GONE);

		m_msg.setText(getResources().getString(R.string.dm_progress_printing));

		// Cancelling through the button or through back sets the stop flag and drops the print
		// manager.
		m_alertDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(getResources().getString(R.string.dm_print))
				.setView(m_printdialog)
				.setNegativeButton(
					getText(R.string.cm_btn_cancel),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							m_bPrintstop = true;
							m_printmanager = null;
						}
				}).create();
		m_alertDialog.setCanceledOnTouchOutside(false);

		// A failure to show the dialog is ignored, so printing still proceeds.
		try {
			m_alertDialog.show();
		} catch (Exception e3) {
		}

		m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0)
			{
				m_bPrintstop = true;

				m_printmanager = null;
			}
		});

		new Thread()
		{
			public void run()
			{
				// The manager is recreated if an earlier cancel dropped it. The stop flag is
				// cleared before the timer and the print start.
				if (m_printmanager == null) {
					m_printmanager = new PrintManager(m_EditText, 1);
				}
				m_bPrintstop = false;
				cdt.start();
				m_printmanager.print();
			}
		}.start();
	}

	public boolean getPrintStopFlag()
	{
		return m_bPrintstop;
	}

	public void setPrintStopFlag(boolean bFlag)
	{
		m_bPrintstop = bFlag;
	}


	/*
	 * Mobile Print Solution for Samsung Devices
	 */
	public boolean checkSamsungPrint()
	{
	    try
		{
	        getPackageManager().getPackageInfo("com.sec.android.app.mobileprint", 0);
	        m_bSamsungPrint = true;
	    }
		catch (PackageManager.NameNotFoundException e)
		{
	    	m_bSamsungPrint = false;
	    }

	    return m_bSamsungPrint;
	}

	/**
	 * 에디터의 스크롤 높이가 변경되었을 때 화면 Display를 위한 스크롤 높이 변경 로직 처리
	 */
	public void adjustEditScroll( final int nScroll )
	{
		LinearLayout.LayoutParams llLp = (android.widget.LinearLayout.LayoutParams) m_viewInScroll.getLayoutParams();

		// The spacer inside the ScrollView is resized to the editor's scroll height first, so that
		// scrollTo can reach the computed position.
		m_EditText.calcScrollHeight();
		llLp.height = m_EditText.getScrollHeight();
		m_viewInScroll.setLayoutParams(llLp);

		m_EditText.calcScrollPos(nScroll);
		int nPos = m_EditText.getScrollPos();
		// -1 means there is no position to apply, so the view and the thumb are left where they
		// are.
		if( nPos != -1)
		{
			m_svEdit.scrollTo(0, nPos);
			moveThumbByScroll();
		}
	}

	/**
	 * When false, the bar is hidden only if m_bLandActionBar is false.
	 */
	public void actionBarVisible(boolean m_b)
	{
		if (m_b)
			m_llActionBar.setVisibility(View.VISIBLE);
			else if (m_bLandActionBar == false)
				m_llActionBar.setVisibility(View.GONE);
	}

	public void optionPopupItemEvent(int event, View view)
	{
		int nPopupEvent = event;
		m_optionMenu.dismissPopupWindow();
		m_formaticonMenu.dismissPopupWindow();

		switch(nPopupEvent)
		{
			case 0:
				setAfterSave(0);
				onSave(null);
				break;
			case 1:
				showSaveActivity(1);
				break;
			case 2:
				// Any selection is collapsed to its start before TTS begins.
				if (m_EditText.getSelectEnd() - m_EditText.getSelectBegin() != 0)
					m_EditText.setSelection(m_EditText.getSelectBegin());
				setTTSMode(0);

				m_EditText.dismissPopup();
				m_TTSmanager.onTTS();
				break;
			case 3:
				// HTC Print Control
				if( CMModelDefine.S.CURRENT_VENDOR().equals("FV05") )
				{
					boolean isnewfilessave = false;

					// Changed content, or a new empty file, must be saved first: dialog 28 is
					// shown instead of printing.
					if( m_EditText.isChanged() )
						isnewfilessave = true;

					if( m_EditText.isNewFile() && m_EditText.getText().toString().equals("") )
						isnewfilessave = true;

					if( isnewfilessave )
					{
						showDialog( 28 );
					}
					else
					{
						OnHTCPrint();
					}
				}
				else
				{
					if (m_printmanager == null) {
						m_printmanager = new PrintManager(m_EditText, 1);
					}
					// The print listener is registered once. If registration fails, printing does
					// not start.
					if (m_printmanager.isListenerRegistered() == false) {
						boolean result = false;
						result = printListenerInitialize();
						if (result) {
							onPrint();
						}
					} else {
						onPrint();
					}
				}
				break;
			case 4:
				// Sharing is refused while there are unsaved changes, and the user gets a notice
				// instead.
				if(getEditCtrl().isChanged())
				{
					showNeedSaveFileMsg();
				}
				else
				{
					mFileSharer.onRequestShareFile(m_strFilePath);
				}
				break;
			case 7:
				onHelp();
				break;
			case 8:
				fileOperationInfo();
				break;
			case 9:
			// The match-case flag is shared by the find and replace menus. Only the menu that
			// raised the event (9 find, 10 replace) gets its check updated.
			case 10:
				if( m_bFind_MachCase )
					m_bFind_MachCase = false;
				else
					m_bFind_MachCase = true;

				if( nPopupEvent == 9 )
					m_findopMenu.setCheckMatchCase(m_bFind_MachCase);
				else
					m_replaceopMenu.setCheckMatchCase(m_bFind_MachCase);
				break;
			case 11:
			// The whole-word flag works the same way: 11 updates the find menu and 12 updates the
			// replace menu.
			case 12:
				if( m_bFind_MachWholeWord )
					m_bFind_MachWholeWord = false;
				else
					m_bFind_MachWholeWord = true;

				if( nPopupEvent == 11 )
					m_findopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
				else
					m_replaceopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
				break;
			case 13:
					m_findopMenu.dismissPopupWindow();
					setShowMode( 3 );
					break;
			case 14:
				m_replaceopMenu.dismissPopupWindow();
				setShowMode( 2 );
				break;
		}
	}

	private void showNeedSaveFileMsg()
	{
		m_needSaveAlertDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(getResources().getString(R.string.dm_send_email))
				.setMessage(R.string.dm_save_sendfile)
				.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener()
				{
					// OK only clears the field. Nothing is saved.
					public void onClick(DialogInterface dialog, int whichButton)
					{
						m_needSaveAlertDialog = null;
					}
				}
		).create();
		m_needSaveAlertDialog.setCanceledOnTouchOutside(false);
		m_needSaveAlertDialog.show();
	}

	private void onSendEmail()
	{
		final String strOriginalFileFullPath = m_strFilePath;
		final String strOriginalFileName = m_strFile;
		boolean bIsNotSave = false;

		if( m_EditText.isChanged() )
			bIsNotSave = true;
		if (m_EditText.isNewFile() && m_EditText.getText().toString().equals(""))
			bIsNotSave = true;

		if( bIsNotSave )
		{
			String textTempFilePath = CMDefine.OfficeDefaultPath.getInstance( this ).TEMP_PATH() + "/tempsave";
			File textTempFileDir = new File(textTempFilePath);

			// Leftover files in the temp folder are deleted first, so it only holds the copy about
			// to be written.
			if (textTempFileDir.exists())
			{
				// temp 파일 모두 삭제
				String[] fileList = textTempFileDir.list();
				for (int i = 0; i < fileList.length; i++) {
					File delete_message = new File(textTempFilePath + "/" + fileList[i]);
					delete_message.delete();
				}
			}
			else
			{
				textTempFileDir.mkdirs();
			}

			// While unsaved, the path is redirected into the cleared temp folder and a save to it
			// is started on a background thread. The share intent below is built from this
			// redirected path.
			m_strFilePath = CMDefine.OfficeDefaultPath.getInstance( this ).TEMP_PATH() + "/tempsave/" + m_strFile;

			setAfterSave(3);
			new SaveProgress(3).start();
		}

		Uri uri = Uri.fromFile(new File(m_strFilePath));

		List<Intent> targetShareIntents = new ArrayList<Intent>();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		try {
			intent.setType("message/rfc822");
			intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

			List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			if( !resInfo.isEmpty() )
			{
				for( ResolveInfo resinfo : resInfo )
				{
					String packageNm = resinfo.activityInfo.packageName;
					// Any handler whose package name contains "evernote" is left out of the
					// chooser.
					if( !packageNm.contains("evernote") )
					{
						Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
						targetIntent.setType("message/rfc822");
						targetIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
						targetIntent.setPackage(packageNm);
						targetShareIntents.add(targetIntent);
					}
				}

				// The first remaining target becomes the chooser's main intent, and the rest are
				// offered through EXTRA_INITIAL_INTENTS.
				Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), null);
				chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));
				chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(chooserIntent);
			}

			// The original name and path are put back once the chooser is launched, so later saves
			// go to the real file and not the temp copy.
			if( bIsNotSave)
			{
				m_strFile = strOriginalFileName;
				m_strFilePath = strOriginalFileFullPath;
			}
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Toast.makeText(TextEditorActivity.this, getResources().getString(R.string.toastpopup_err_no_available_apps), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int nAction = event.getAction();
		int y = (int) event.getY();
		int id = v.getId();
		if( id == R.id.ibScrollThumb )
		{
			// While the buffer is stale, a touch starts a reload instead of a drag. The loading
			// flag keeps a second reload from starting.
			if (m_EditText.getBufferChanged())
			{
				if (!m_EditText.getLoadingProgress()) {
					new BufferProgress().start();
				}
			}
			else
			{
				switch( nAction )
				{
					case MotionEvent.ACTION_DOWN:
						asyncLoading();
						v.setPressed(true);
						// Remember where inside the thumb the finger landed, so a drag moves the
						// thumb by the finger's offset and it does not jump to the touch point.
						m_nScrollThumbPos = y;
						break;
					case MotionEvent.ACTION_MOVE:
						asyncLoading();
						if( !v.isPressed() )
							v.setPressed(true);
						// The new thumb top is clamped to 0..(edit height - thumb size). For
						// example, with an 800 px edit and a 60 px thumb, it stays between 0 and
						// 740.
						m_nQsPos = v.getTop()+y-m_nScrollThumbPos;
						if( m_nQsPos < 0 )	m_nQsPos = 0;

						m_nQsEditHeight = m_EditText.getHeight();
						if( (m_nQsPos+m_sizequickthumbsize) > m_nQsEditHeight )
							m_nQsPos = m_nQsEditHeight - m_sizequickthumbsize;

						// The thumb's position is expressed as the height of the spacer frame
						// above it.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
						params.height = m_nQsPos;
						m_flScrollPos.setLayoutParams(params);
						break;
					case MotionEvent.ACTION_UP:
						m_nQsEditHeight = m_EditText.getHeight();
						// The second argument is the full travel range of the thumb, so the editor
						// can map the position to a fraction of the document.
						m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight-m_sizequickthumbsize );
						setScrollThumbTimer();
						break;
				}
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	private void asyncLoading(){
		// One runnable is reused. Any pending post is removed first, so at most one thumb scroll
		// is queued.
		if( m_Qsrunnable == null ) {
			m_Qsrunnable = new Runnable() {
				public void run() {
					// It scrolls only while the thumb is still held, so a post that runs after
					// release does nothing.
					if (m_ibScrollThumb.isPressed()) {
						m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);
					}
				}
			};
		}

		if( m_Qshandler == null )	m_Qshandler = new Handler();
		else						m_Qshandler.removeCallbacks(m_Qsrunnable);

		showScrollThumb();
		m_Qshandler.post(m_Qsrunnable);
	}

	private void moveThumbByScroll()
	{
		int nEditHeight = m_EditText.getHeight();
		// Ratio = scroll position / scrollable range. For example, 600 / (2000 - 800) = 0.5, which
		// puts the thumb at 370 of a 740 px travel. Values above 1 are capped.
		float nRatio = (float)m_EditText.getScrollPos()/(float)(m_EditText.getScrollHeight()-nEditHeight);

		if( nRatio > 1f )	nRatio = 1f;

		m_nQsPos = (int)((float)(nEditHeight-m_sizequickthumbsize)*nRatio);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
		params.height = m_nQsPos;
		m_flScrollPos.setLayoutParams(params);
	}

	public void setScrollThumbTimer()
	{
		int nDelay = 2000;
		if( m_ScrollThumbThread == null )
		{
			m_ScrollThumbThread = new Runnable()
			{
				public void run()
				{
					// The thumb is not hidden while the user is still holding it.
					if (m_ibScrollThumb.isPressed() == false) {
						hideScrollThumb();
					}
				}
			};
		}

		// Removing the pending hide restarts the 2000 ms countdown, so each call keeps the thumb
		// visible for another 2 seconds.
		if( m_ScrollThumbHandler == null )
			m_ScrollThumbHandler = new Handler();
		else
			m_ScrollThumbHandler.removeCallbacks(m_ScrollThumbThread);

		if( m_EditText.isEnableScroll() ){
			showScrollThumb();
		}
		m_ScrollThumbHandler.postDelayed(m_ScrollThumbThread, nDelay);
	}

	public void showScrollThumb()
	{
		// The thumb is shown only when the content is taller than the editor, the document is not
		// a new file with one line or less, and the mode is not 4 (the only mode in which TTS
		// play/pause is handled).
		if((m_EditText.getHeight() < m_EditText.getScrollHeight()) && !(m_EditText.isNewFile() && m_EditText.getLineCount() <= 1) && getShowMode() != 4){
			m_flScrollPos.setVisibility(View.VISIBLE);
			m_ibScrollThumb.setVisibility(View.VISIBLE);
			mPageInfoPage.setVisibility(View.VISIBLE);
		}
	}

	public void hideScrollThumb()
	{
		m_flScrollPos.setVisibility(View.GONE);
		m_ibScrollThumb.setVisibility(View.GONE);
		mPageInfoPage.setVisibility(View.GONE);
	}

	public void setMenuButtonSelected(boolean bselect)
	{
		m_btnMenu.setSelected(bselect);
	}

	private class BufferProgress extends Thread
	{
		private ProgressDialog pd = null;
		/**
		 * The constructor runs on the calling thread. It shows the dialog and sets the loading
		 * flag before the thread starts.
		 */
		BufferProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));
			pd.show();
			m_EditText.setLoadingProgress(true);
		}
		public void run()
		{
			// The buffer loads off the UI thread. The dialog is dismissed and the flag cleared
			// through m_Handler.
			m_EditText.loadBuffer();
			m_Handler.post(new Runnable(){
				public void run(){
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
		}
	}
}
