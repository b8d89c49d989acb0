package com.privenex.polarisoffice5.text.main;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.control.ToastPopup;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextEditorActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {

	private boolean m_bSaved;
	private String m_strFile; // 텍스트 파일 이름
	private String m_strFilePath;
	private int m_nShowMode;

	private LinearLayout mPageInfoPage;

	private TextView mPageInfoCurrent;

	private TextView mPageInfoTotal;

	private LinearLayout m_llActionBar;
	private TextView m_tvTitle;
	private ImageView m_btnUndo;
	private ImageView m_btnRedo;

	private LinearLayout m_llFind;
	private EditText m_edtFindModeSearch;

	private LinearLayout m_llReplace;
	private TextView m_tvTTSTitle;
	private EditText m_edtReplaceModeSearch;
	private EditText m_edtReplaceModeReplaceWord;
	private int m_nReplaceCnt;

	private LinearLayout m_llTTS;
	private LinearLayout m_llTTSbar;

	private EditCtrl m_EditText;

	private ToastPopup m_menuPopup;
	
	private EditOptionMenu m_optionMenu;
	private EditOptionMenu m_formaticonMenu;
	private EditOptionMenu m_findopMenu;
	private EditOptionMenu m_replaceopMenu;
	
	private String m_Findedt;

	private boolean m_bLandActionBar;
	private boolean m_bfindStopflag;
	
	private TTSManager	m_TTSmanager;
	private int m_ttsMode;
	
	private DictionaryPanelMain m_DictionaryPanel;

	private int mTempPreferenceTextEncoding;
	private String mContentSearchWord;
	private boolean mIsContentSearch;
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			
			// Back closes the topmost open layer first and consumes the key. Popups come first,
			// then the dictionary, then find/replace or TTS mode.
			if (m_menuPopup != null && m_menuPopup.isShowing()) {
				m_menuPopup.dismiss();
 				return true;
			}
			if (m_formaticonMenu != null && m_formaticonMenu.isShowing()) {
				m_formaticonMenu.dismissPopupWindow();
				return true;
			}
			
			if (m_optionMenu != null && m_optionMenu.isShowing()) {
				m_optionMenu.dismissPopupWindow();
				return true;
			}
			
			if (m_findopMenu != null && m_findopMenu.isShowing()) {
				m_findopMenu.dismissPopupWindow();
				return true;
			}
			
			if (m_replaceopMenu != null && m_replaceopMenu.isShowing()) {
				m_replaceopMenu.dismissPopupWindow();
				return true;
			}
			
			// 팝업 메모가 존재할 시              
			if(m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing()){
				m_EditText.dismissPopup();
				return true;
			}
			else if( m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
				m_DictionaryPanel.hidePanel();
				return true;
			}else if( m_nShowMode == 2 ||	m_nShowMode == 3){
				setShowMode(1);
				if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && m_bLandActionBar == false)
					m_llActionBar.setVisibility(View.GONE);
				return true;
			} else if( m_nShowMode == 4 ) {
				m_TTSmanager.doneTTS();
				return true;
			}
			else if (m_EditText.isChanged() && getViewMode() == 0){
				// 변경사항이 생겼으면 Save 여부확인
				showSaveDialog();
			} else {
				if( m_EditText.isShowSoftKey() ){
					m_EditText.hideSoftKeyboard();
				}
			}
			break;
		case KeyEvent.KEYCODE_A:
			// Ctrl+A is consumed when the editor cannot select all.
			if( (event.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON && !m_EditText.isSelectAllSupport())
				return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private void showSaveDialog()
	{
		AlertDialog dlg = new AlertDialog.Builder(this,CMModelDefine.I.DIALOG_THEME())
			.setTitle(getResources().getString(R.string.cm_btn_save))
			.setMessage(R.string.dm_save_changes_conform)
			.setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					setAfterSave(1);
					// Files that isKkExternalFile accepts are saved through the save screen;
					// others are saved in place.
					if( CMModelDefine.isKkExternalFile( getOpenFilePath() ) )
						showSaveActivity( 1 );
					else
						onSave( null );
				}
			})
			.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					m_EditText.saveProcess(m_strFilePath, false, true, false);
					finish();
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			})
			.create();
		// Tapping outside does not dismiss the dialog; one of the three buttons must be chosen.
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	
	// 문서 암호 팝업창 
	private void showDialogForOpeningFileAsReadOnly(){ 
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String msg = getResources().getString(R.string.string_indicate_write_doc_password);
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.cm_btn_done),new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface arg0, int arg1) {
            	TextEditorActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    			m_EditText.setCursorVisible(false);
            }
        });
        AlertDialog alert = builder.create();
        // The only way out is Done, which hides the keyboard and cursor for read-only viewing.
        alert.setCancelable(false);           // 폰의 back버튼으로 dismiss되지 않는다.
        alert.setCanceledOnTouchOutside(false); 
        alert.show();
	}
	
	private void openFile(final String strFileName) {
		InputStream in = null;
		try {			
			File file = new File(strFileName);
			in = new FileInputStream(file);

			boolean bCanReadFile;
			boolean bCanWriteFile;
			if (file.isDirectory()) {
				if(in != null)
					in.close();
				throw new IOException();
			}
			// This plain Exception is handled by the last catch, which shows the same cannot-read
			// toast.
			if (file.length() > Integer.MAX_VALUE) {
				if(in != null)
					in.close();
				throw new Exception();
			}

			bCanReadFile = file.canRead();
			bCanWriteFile = file.canWrite();
			
			if(!bCanReadFile){
				throw new IOException();
			}else if(!bCanWriteFile){
				setViewMode(2);
				showDialogForOpeningFileAsReadOnly();
			}
			
			// Only the first 9000 bytes are read, and only to pick a charset. A 20,000-byte file
			// fills a 9000-byte buffer; a 300-byte file fills a 300-byte buffer.
			int nLen = (int)(file.length() > 9000L ? 9000L : file.length());
			byte bytes[] = new byte[nLen];
			int offset = 0;
			int numRead = 0;
			// A single read may return fewer bytes than asked for, so keep reading until the
			// buffer is full or the stream ends.
			while (offset < bytes.length) {
				numRead = in.read(bytes, offset, bytes.length - offset);
				if (numRead < 0) {
					break;
				}
				offset += numRead;
			}
			// A file that ends before the buffer fills is treated as unreadable.
			if (offset < bytes.length) {
				if(in != null)
					in.close();
				throw new IOException("Could not completely read file " + file.getName());
			}
			in.close();

			String strCharset;
			try {
				int nEncoding = mTempPreferenceTextEncoding;	
				strCharset = getCharset( bytes, nEncoding );
				
			} catch(Exception e) {
				e.printStackTrace();
				strCharset = "UTF-8";
			}
			
			// UTF-8 is used when detection fails or returns nothing.
			if( strCharset == null ) {
				strCharset = "UTF-8";
			}
			
			m_EditText.setReadInfo(strFileName, strCharset);
			m_EditText.requestFocus();

			m_strFilePath = strFileName;
			m_strFile = file.getName();
			m_bSaved = true;
			m_EditText.setChanged(false);
			setTitleText();
		}
		catch(FileNotFoundException e) {
			// The FileNotFoundException catch must come before the IOException one. With INTCMD 1
			// a missing file is a new document: the title comes from key_new_file and no error
			// toast is shown.
			m_EditText.setIsNewFile(true);
					
			int OpenType = getIntent().getIntExtra("INTCMD", 0);	// 새파일 만들기에서 텍스트 선택시 새문서 만들기
			if(OpenType == 1){						
				Intent intent = this.getIntent();
				m_strFile = FileUtils.getFileName(intent.getStringExtra("key_new_file"));
				if(m_strFile != null)
					setTitleText();
				return;
			}

			String strMsg = String.format("%s%s", m_strFile, getResources().getString(R.string.toastpopup_cannot_read));
			Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		}
		catch(IOException e) {
			String strMsg = String.format("%s%s", m_strFile, getResources().getString(R.string.toastpopup_cannot_read));
			Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
		}
		// 사이즈 초과 사항
		catch (Exception e) {
			String strMsg = String.format("%s%s", m_strFile, getString(R.string.toastpopup_cannot_read));
			Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void saveFile(String strFileName) {
		try {
			File file = new File(strFileName);
			// && binds tighter than ||, so this is: exists and read-only, or missing with a
			// read-only parent. A bare name has no parent, and the resulting exception ends in the
			// catch below.
			if ( file.exists() == true && file.canWrite() == false || file.exists() == false && file.getParentFile().canWrite() == false) {		// 쓰기 금지 파일 및 폴더에 대한 예외처리
				if( strFileName.indexOf(getString(R.string.te_dlgDefaultPath)) == 0 ) Toast.makeText(this, R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show(); 
				else Toast.makeText(this, R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
				
				m_EditText.requestFocus();
				return;
			}
			// When getAfterSave() returns 3 nothing is written and the saved state is left as is.
			if(getAfterSave() != 3)
			{
				m_EditText.saveTextInfo(strFileName);
				
				m_strFilePath = strFileName;
				m_strFile = file.getName();
				m_bSaved = true;
				m_EditText.setChanged(false);
				setTitleText();
			}
		} catch(Exception e) {
			if( strFileName.toString().indexOf( getString(R.string.te_dlgDefaultPath) ) == 0 ) Toast.makeText(this, R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show();
			else Toast.makeText(this, R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
		}
		m_EditText.requestFocus();
	}

	public void setTitleText() {
		
		String strTitle = m_strFile;
		String strT = "TextEditor";
		mPageInfoPage.setVisibility(View.VISIBLE);
		
		int cur = m_EditText.getCurBlock() + 1;
		int total = m_EditText.getBlockCount();
		
		// cur is 1-based. If getCurBlock() is 4 and getBlockCount() is 3, the label reads "5/5".
		total = (cur > total) ? cur : total;	// total이 현재 block보다 작으면 현재 block으로
		
		mPageInfoCurrent.setText(String.valueOf(cur) + "/");
		mPageInfoTotal.setText(String.valueOf(total));
		setScrollThumbTimer();
		
		// strT always equals the literal here, so the title is always m_strFile.
		if(strT.equals("TextEditor") == true)
			strT = strTitle;
		
		m_tvTitle.setText(strT);
		setTitle(strT);
	}
	
	/** 현재의 델리게이트가 담당하고 있는 화면의 종류를 리턴한다.*/
	public int getShowMode() {
		return m_nShowMode;
	}

	public boolean isContentSearch() {
		return mIsContentSearch;
	}
	
	public void onCloseOpenLoadingProgress(){
			// 오픈 후 내용 검색 실행
			if (mIsContentSearch == true) {
				setShowMode(2);
				m_edtFindModeSearch.setText(mContentSearchWord);
				// The flag is cleared before the search starts, so the content search runs once
				// per open.
				mIsContentSearch = false;
				FindProgress findProgress = new FindProgress(0);
				findProgress.start();
			}
	}
	/** 현재 화면의 상태를 전환 시킨다. */	
	public void setShowMode(int nMode) {
		// Every mode change first closes the editor's popups and pending popup callbacks.
		if( m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing() ) 
				m_EditText.dismissPopup();
		m_EditText.removePopupCallback();
		
		switch (nMode) {
		case 1:	
			if (m_menuPopup != null && m_menuPopup.isShowing())
				m_menuPopup.dismiss();
				
			if(getViewMode() == 0) {
				m_EditText.setCursorVisible(true);
			}
			else
				m_EditText.setCursorVisible(false);

			// Going back to normal mode clears both the search box and the remembered search word.
			m_edtFindModeSearch.setText("");
			m_Findedt = "";

			if(m_bLandActionBar == false && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				m_llActionBar.setVisibility(View.GONE);
				
				m_llFind.setVisibility(View.GONE);
				m_llReplace.setVisibility(View.GONE);
				m_llTTS.setVisibility(View.GONE);
			}
			else {
				m_llActionBar.setVisibility(View.VISIBLE);

				m_llFind.setVisibility(View.GONE);
				m_llReplace.setVisibility(View.GONE);
				
				m_tvTitle.setVisibility(View.VISIBLE);
				m_btnUndo.setVisibility(View.GONE);
				m_btnRedo.setVisibility(View.GONE);
				
				m_llTTS.setVisibility(View.GONE);
				m_llTTSbar.setVisibility(View.GONE);
				
				// m_nShowMode still holds the previous mode here. Leaving find or replace
				// collapses the selection to its end.
				if(m_nShowMode == 2 || m_nShowMode == 3) 
				{
					m_EditText.setSelection(m_EditText.getSelectEnd());
				}
				
				// Undo and redo take the title's place only in editable mode with unsaved changes.
				if(getViewMode() != 1 && getViewMode() != 2 && m_EditText.isChanged()) {
					m_tvTitle.setVisibility(View.GONE); 
					m_btnUndo.setVisibility(View.VISIBLE);
					m_btnRedo.setVisibility(View.VISIBLE);
					
					m_llTTS.setVisibility(View.GONE);
					m_llTTSbar.setVisibility(View.GONE);
				}
			}
			break;

		case 2:
			m_EditText.setCursorVisible(false);
			m_llActionBar.setVisibility(View.GONE);
			
			m_llFind.setVisibility(View.VISIBLE);
			m_llReplace.setVisibility(View.GONE);
			
			m_llTTS.setVisibility(View.GONE);
			m_llTTSbar.setVisibility(View.GONE);
			
			m_EditText.hideSoftKeyboard();
			if( m_Findedt != null ) m_edtFindModeSearch.setText(m_Findedt);
			m_EditText.setSelection(m_EditText.getSelectEnd());
			m_edtFindModeSearch.requestFocus();			// 창 오픈시 keypad 자동으로 보여지도록
			ImmManager immManager = new ImmManager( this );
			immManager.showDelayedIme();
			break;

		case 3:
			m_EditText.setCursorVisible(false);
			m_llActionBar.setVisibility(View.GONE);
			
			m_llFind.setVisibility(View.GONE);
			m_llReplace.setVisibility(View.VISIBLE);
			
			m_llTTS.setVisibility(View.GONE);
			m_llTTSbar.setVisibility(View.GONE);
			
			m_EditText.hideSoftKeyboard();
			if(m_edtReplaceModeSearch != null)
				m_edtReplaceModeSearch.setText(m_edtFindModeSearch.getText());
			if(m_edtReplaceModeReplaceWord != null)
				m_edtReplaceModeReplaceWord.setText("");
			m_nReplaceCnt = 0;
			if(m_edtReplaceModeSearch != null) {
				m_edtReplaceModeSearch.requestFocus();
				m_edtReplaceModeSearch.setSelection(m_edtReplaceModeSearch.getText().length());
			}
			
			immManager = new ImmManager( this );
			immManager.showDelayedIme();
			break;
			
		case 4:
			m_EditText.hideSoftKeyboard();
			m_EditText.setCursorVisible(false);
			m_llActionBar.setVisibility(View.GONE);
	
			m_llFind.setVisibility(View.GONE);
			m_llReplace.setVisibility(View.GONE);
			
			m_llTTS.setVisibility(View.VISIBLE);
			m_llTTSbar.setVisibility(View.VISIBLE);
			// Focus goes to the TTS layout only if nothing has focus yet.
			if( getCurrentFocus() == null )
				m_llTTS.requestFocus();
			
			setTTSToolbarEnable(false);
			break;
		}
		// Stored last so the cases above can read the mode being left. An unknown value changes no
		// panels but is still stored.
		m_nShowMode = nMode;
	}
	
	/** TTS 모드 세팅 */
	public void setTTSMode( int nMode ) {
		m_ttsMode = nMode;
		
		// 0 titles the bar for the whole text and 1 for the selection. Any other value keeps the
		// old title but is still passed on.
		switch( m_ttsMode ) {
		case 0:
			m_tvTTSTitle.setText( R.string.te_tts_title_whole );
			break;
		case 1:
			m_tvTTSTitle.setText( R.string.te_tts_title_selected );
			break;
		}
		m_TTSmanager.setTTSMode( m_ttsMode );
	}
	
	/** TTS 모드 리턴 */
	public int getTTSMode() {
		return m_ttsMode;
	}
	
	//수신된 nCaretPos 부터 검색 시작한다. (없으면 -1);
	private int findWholeWordIndex(String sText, String sFind, int nCaretPos)
	{
		if(sFind.length() <= 0)
			return -1;

		String sP 		= sFind;
		String sQ;

		// 단어 경계로 둘러싸인 검색어만 찾는다
		sQ = (Character.isLetterOrDigit(sFind.charAt(0)) ? "\\b" : "(?<![^,.!\\-\\s])") + Pattern.quote(sP) + (Character.isLetterOrDigit(sFind.charAt(sFind.length() - 1)) ? "\\b" : "(?![^,.!\\-\\s])");

		Pattern pattern = Pattern.compile(sQ);
		Matcher matcher = pattern.matcher(sText);

		// Checks the editor's own text, not sText. An empty editor always gives -1.
		if (nCaretPos < 0 || m_EditText.getText().toString().length()==0  )
				return -1;
		
		int result = -1;
		try {
			if( matcher.find(nCaretPos) == true ) 
				result = matcher.start( );
		} catch(IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	//지정된 인덱스부터 뒤쪽으로 검색한다. (없으면 -1);
	private int findWholeWordLastIndex(String sText, String sFind, int nCaretPos, int nLastFindWordIndex)
	{
		if(sFind.length() <= 0)
			return -1;
		
		if(nLastFindWordIndex < 0)
			return -1;
		
		if (nCaretPos == -1)
			return -1;
			
		// The end index is clamped to one before the text length.
		if(nLastFindWordIndex >= sText.length()) {
			nLastFindWordIndex = sText.length() - 1;
		}
		
		String sP 		= sFind;
		String sQ;

		// 단어 경계로 둘러싸인 검색어만 찾는다
		sQ = (Character.isLetterOrDigit(sFind.charAt(0)) ? "\\b" : "(?<![^,.!\\-\\s])") + Pattern.quote(sP) + (Character.isLetterOrDigit(sFind.charAt(sFind.length() - 1)) ? "\\b" : "(?![^,.!\\-\\s])");

		Pattern pattern = Pattern.compile(sQ);
		// Only text before nLastFindWordIndex is searched, so a match running past that index is
		// never returned.
		Matcher matcher = pattern.matcher(sText.substring(0, nLastFindWordIndex));
		int result = -1;
		if( matcher.find(nCaretPos) == true )
			result = matcher.start( );
		else
		{
			// When nothing is found from the caret on, step backwards through plain occurrences of
			// sFind. Each one is checked against the whole-word pattern.
			for (int i = nCaretPos - 1; i != -1; i--)
			{
				i = sText.lastIndexOf(sFind, i);

				if (i == -1)
					return -1;

				try {
					if( matcher.find(i) )
					{
						result = matcher.start();
						break;
					}
				} catch(IndexOutOfBoundsException e) {
					return -1;
				}
			}
		}
		
		return result;
		
	}
	
	//특수문자가 포함되어 있다면 True
	private boolean hasSpecialWord(String sFind) {
		boolean result = false;

		// Returns true if any of these 11 characters appears; an empty string gives false.
		String[] sWP = { "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "?" };
		String sT;

		for (int i = 0; i < sWP.length; i++) {
			sT = sWP[i];
			if (sFind.contains(sT)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void setFindStopflag(boolean bflag) {
		m_bfindStopflag = bflag; 
	}
	
	public boolean getFindStopflag() {
		return m_bfindStopflag; 
	}	
}
