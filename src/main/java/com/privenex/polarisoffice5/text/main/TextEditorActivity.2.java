package com.privenex.polarisoffice5.text.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.ToastPopup;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class TextEditorActivity extends RootActivity
									implements View.OnClickListener, 
												View.OnTouchListener, 
												SdCardListener,
												TEConstant.Size, 
												TEConstant.Type, 
												TEConstant.StringReference, 
												TEConstant.Path,
												TEConstant.Flag, 
												EvBaseE.PopupDialogEventType {

	private int m_displayType;
	private static ArrayList<String> m_currentOpenPathList = null;
																									

	private Handler m_Handler;	
	
	private Handler m_Qshandler;
	private SdCardEvent m_oSDReceiver;
	private BroadcastReceiver m_br;	
	private EditCtrl m_EditText;	
	
	private int m_ViewMode;
	private String m_strFilePath;
	private int m_sizequickthumbsize;
	
	private int mTempPreferenceFontSize;
	
	private String m_webAbsolutePath;  
	private long m_webFileUpdatTime;
	private int m_webServicetype;
	private String m_webStorageId;
	
	private TextView m_tvTTSTitle;
	private TextView m_tvTTSTitle_View;
	private TextView m_tvTTSTitle_Edit;

	private PrintManager m_printmanager;
	
	public String PATH_TEXTBUFFER;
	public String PATH_TEXTBUFFER_TEMP;
	public String PATH_LINELIST;
	
		
	//action bar
	private LinearLayout m_llActionBar;
	private LinearLayout m_llActionBar_View;
	private LinearLayout m_llActionBar_Edit;
	
	private ImageView    m_btnFormatIcon;
	private ImageView    m_btnFormatIcon_View;
	private ImageView    m_btnFormatIcon_Edit;
	
	private ImageView	 m_btnMenu;
	private ImageView    m_btnMenu_View;
	private ImageView    m_btnMenu_Edit;
	
	private ImageView	 m_btnUndo;
	private ImageView    m_btnUndo_View;
	private ImageView    m_btnUndo_Edit;
	
	private ImageView    m_btnRedo;
	private ImageView    m_btnRedo_View;
	private ImageView    m_btnRedo_Edit;
	
	private ImageView    m_btnProperties;
	private ImageView 	 m_btnProperties_View;
	private ImageView 	 m_btnProperties_Edit;
	
	private ImageView    m_btnFind;
	private ImageView 	 m_btnFind_View;
	private ImageView 	 m_btnFind_Edit;
	
	private TextView 	 m_tvTitle;
	private TextView 	 m_tvTitle_View;
	private TextView 	 m_tvTitle_Edit;
	
	//find mode
	private LinearLayout m_llFind;
	private LinearLayout m_llFind_View;
	private LinearLayout m_llFind_Edit;
	
	private ImageView 	 m_btnFindOption;
	private ImageView 	 m_btnFindOption_View;
	private ImageView 	 m_btnFindOption_Edit;
	
	private EditText	 m_edtFindModeSearch;
	private EditText	 m_edtFindModeSearch_View;
	private EditText	 m_edtFindModeSearch_Edit;
	
	private ImageView	 m_btnFindPrevFind;
	private ImageView	 m_btnFindPrevFind_View;
	private ImageView	 m_btnFindPrevFind_Edit;
	
	private ImageView	 m_btnFindNextFind;
	private ImageView	 m_btnFindNextFind_View;
	private ImageView	 m_btnFindNextFind_Edit;
	
	private ImageView	 m_btnDone;
	private ImageView	 m_btnDone_View;
	private ImageView	 m_btnDone_Edit;
	
	//replace mode
	private LinearLayout m_llReplace;
	private LinearLayout m_llReplace_View;
	private LinearLayout m_llReplace_Edit;
	
	private ImageView 	 m_btnReplaceOption;
	private ImageView 	 m_btnReplaceOption_View;
	private ImageView 	 m_btnReplaceOption_Edit;
	
	private EditText	 m_edtReplaceModeSearch;
	private EditText	 m_edtReplaceModeSearch_View;
	private EditText	 m_edtReplaceModeSearch_Edit;
	
	private ImageView	 m_btnReplaceNextFind;
	private ImageView	 m_btnReplaceNextFind_View;
	private ImageView	 m_btnReplaceNextFind_Edit;
	
	private ImageView	 m_btnReplace;
	private ImageView	 m_btnReplace_View;
	private ImageView	 m_btnReplace_Edit;
	
	private EditText	 m_edtReplaceModeReplaceWord;
	private EditText 	 m_edtReplaceModeReplaceWord_View;
	private EditText 	 m_edtReplaceModeReplaceWord_Edit;
	
	private ImageView	 m_btnReplaceAll;
	private ImageView 	 m_btnReplaceAll_View;
	private ImageView 	 m_btnReplaceAll_Edit;
	
	//replace mode of replace mode	
	private LinearLayout m_llReplaceOfReplace;
	private LinearLayout m_llReplaceOfReplace_View;
	private LinearLayout m_llReplaceOfReplace_Edit;
	
	private LinearLayout m_llFindOfReplace;
	private LinearLayout m_llFindOfReplace_View;
	private LinearLayout m_llFindOfReplace_Edit;
	
	//tts mode
	private LinearLayout m_llTTS;
	private LinearLayout m_llTTS_View;
	private LinearLayout m_llTTS_Edit;
	
	private ImageButton  m_btnTTS;
	private ImageButton  m_btnTTS_View;
	private ImageButton  m_btnTTS_Edit;
	
	private TTSManager   m_TTSmanager;
	
	private ToastPopup m_menuPopup;
	private DictionaryPanelMain m_DictionaryPanel;
	
	private boolean mIsChangedFontSizePref = false;
	private boolean mIsChangedTextEncodingPref = false;
	private int mTempPreferenceTextEncoding;
	protected int mInternalCmdType;
	
	private boolean m_bByMultipleLauncher	= false;
	private Handler mNewOpenHandler			= null;
	
	private boolean mbFinishCalled = false;

	private boolean mIsContentSearch = false;	
	
	/**
	 * Each of the three buffer files is deleted if present. Files that are absent are skipped, and
	 * the result of the delete is ignored.
	 */
	private void bufferClear()
	{
		File file = new File(PATH_TEXTBUFFER);
		if(file.exists())
			file.delete();
		file = new File(PATH_LINELIST);
		if(file.exists())
			file.delete();
		file = new File(PATH_TEXTBUFFER_TEMP);
		if(file.exists())
			file.delete();
	}
	
	/**
	 * Mode 0 points every active widget field at the _Edit set. Modes 1 and 2 point them at the
	 * _View set. Any other value only stores the mode and leaves the widget fields as they were.
	 * The _Edit and _View fields must already be set, or the setVisibility calls throw.
	 */
	public void setViewMode(int mode) {
		m_ViewMode = mode;
		switch( mode )
		{
		case 0: // edit mode
			m_btnFormatIcon = m_btnFormatIcon_Edit;
			m_tvTitle = m_tvTitle_Edit;
			m_btnFind = m_btnFind_Edit;
			m_btnProperties = m_btnProperties_Edit;
			m_btnMenu = m_btnMenu_Edit;	
			m_btnUndo = m_btnUndo_Edit;
			m_btnRedo = m_btnRedo_Edit;
			m_llActionBar = m_llActionBar_Edit;			
			m_llFind = m_llFind_Edit;
			m_llReplace = m_llReplace_Edit;
			m_llFindOfReplace = m_llFindOfReplace_Edit;
			m_llReplaceOfReplace = m_llReplaceOfReplace_Edit;
			m_llTTS = m_llTTS_Edit;
			m_tvTTSTitle = m_tvTTSTitle_Edit;
			m_btnFindOption = m_btnFindOption_Edit;
			m_edtFindModeSearch = m_edtFindModeSearch_Edit;
			m_btnFindPrevFind = m_btnFindPrevFind_Edit;
			m_btnFindNextFind = m_btnFindNextFind_Edit;
			m_btnReplaceOption = m_btnReplaceOption_Edit;
			m_edtReplaceModeSearch = m_edtReplaceModeSearch_Edit;
			m_btnReplaceNextFind = m_btnReplaceNextFind_Edit;
			m_btnReplace = m_btnReplace_Edit;
			m_edtReplaceModeReplaceWord = m_edtReplaceModeReplaceWord_Edit;
			m_btnReplaceAll = m_btnReplaceAll_Edit;
			m_btnTTS = m_btnTTS_Edit;
			m_btnDone = m_btnDone_Edit;

			m_btnRedo.setVisibility(View.VISIBLE);
			m_btnUndo.setVisibility(View.VISIBLE);
			m_btnProperties.setVisibility(View.VISIBLE);
			m_btnReplaceOption.setVisibility(View.VISIBLE);

			// The cursor and keyboard settings are skipped until the editor exists, so this method
			// can be called before m_EditText is created.
			if( m_EditText != null )
			{	
				m_EditText.setCursorVisible(true);
				m_EditText.setFocusable(true);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			break;
		case 1:
		case 2:
			m_btnFormatIcon = m_btnFormatIcon_View;
			m_tvTitle = m_tvTitle_View;
			m_btnFind = m_btnFind_View;
			m_btnProperties = m_btnProperties_View;
			m_btnMenu = m_btnMenu_View;	
			m_btnUndo = m_btnUndo_View;
			m_btnRedo = m_btnRedo_View;
			m_llActionBar = m_llActionBar_View;
			m_llFind = m_llFind_View;
			m_llReplace = m_llReplace_View;
			m_llFindOfReplace = m_llFindOfReplace_View;
			m_llReplaceOfReplace = m_llReplaceOfReplace_View;
			m_llTTS = m_llTTS_View;
			m_tvTTSTitle = m_tvTTSTitle_View;
			m_btnFindOption = m_btnFindOption_View;
			m_edtFindModeSearch = m_edtFindModeSearch_View;
			m_btnFindPrevFind = m_btnFindPrevFind_View;
			m_btnFindNextFind = m_btnFindNextFind_View;
			m_btnReplaceOption = m_btnReplaceOption_View;
			m_edtReplaceModeSearch = m_edtReplaceModeSearch_View;
			m_btnReplaceNextFind = m_btnReplaceNextFind_View;
			m_btnReplace = m_btnReplace_View;
			m_edtReplaceModeReplaceWord = m_edtReplaceModeReplaceWord_View;
			m_btnReplaceAll = m_btnReplaceAll_View;
			m_btnTTS = m_btnTTS_View;
			m_btnDone = m_btnDone_View;
						
			m_btnRedo.setVisibility(View.GONE);
			m_btnUndo.setVisibility(View.GONE);
			m_btnReplaceOption.setVisibility(View.GONE);
				
			if( m_EditText != null )
			{
				m_EditText.setCursorVisible(false);			
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				m_EditText.hideSoftKeyboard();
			}
			
			break;
		default:
			break;
		}
	}
	
	public DictionaryPanelMain getDictionaryPanelMain(){
		return m_DictionaryPanel;
	}
	
	public void hideDictionaryPanel()
	{
		// Does nothing when the dictionary panel was never created.
		if(m_DictionaryPanel!=null)
		{
			m_DictionaryPanel.hidePanel();
		}
	}
	
	public int getViewMode() {
		return m_ViewMode;
	}	
	
	/**
	 * Returns the default display size in pixels as {width, height}.
	 */
	public int[] getDisplaySize()
	{
		int[] displayInfo = new int[2];
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		displayInfo[0] = displayMetrics.widthPixels;
		displayInfo[1] = displayMetrics.heightPixels;
		
		return displayInfo;
	}
	
	private void setDisplayType()
	{
		Bitmap bitmap;
		
		// decodeResource returns null when the image cannot be decoded. The NullPointerException
		// that follows falls back to a thumb size of 98.
		bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.quick_scroll_normal);  
		
		try{
			m_sizequickthumbsize=bitmap.getHeight();
		}catch(NullPointerException e)
		{
			m_sizequickthumbsize = 98;
		}
	}
	
	public int getDisplayType()
	{
		return m_displayType;
	}
	
	
	/**********************************************************************************
	 *	Quick Drag Thumbnail Image Save Function..
	 *********************************************************************************/
	public void insertThumbnail(){
		
		// The document is prepared for closing before the drawing cache is built, so the thumbnail
		// captures the editor as it closes.
		m_EditText.prepareDocumentClose();
		float fEt_Height = m_EditText.getHeight();
		
		Bitmap original,bitmap;
		ThumbnailManager thumbnailMgr = ThumbnailManager.getInstance(this);
		m_EditText.buildDrawingCache(); 
		
		try
		{
			original=m_EditText.getDrawingCache();
			
			// The thumbnail is at most 212dp tall and always 0.6855346 times as wide as it is
			// tall. For example, a 1000px tall editor at density 2 gives min(1000, 424) = 424px
			// high and (int)(424 * 0.6855346) = 290px wide.
			float fHeight = Math.min(fEt_Height, Utils.dipToPixel(this, 212));
			float fWidth = fHeight * 0.6855346f;
			
			if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				// In portrait the crop keeps the top-left area that is 0.6855346 of the width wide
				// and as tall as the full width. For a 720px wide drawing that is 493x720. If the
				// drawing is shorter than 720px, the whole bitmap is copied instead.
				int modifiedWidth = (int) (original.getWidth() * 0.6855346f);
				int modifiedHeight = original.getWidth();
				
				if( modifiedWidth <= original.getWidth() && modifiedHeight <= original.getHeight() )
				{
					original = Bitmap.createBitmap( original, 0, 0, modifiedWidth, modifiedHeight ); 
				}
				else
				{
					original = Bitmap.createBitmap( original, 0, 0, original.getWidth(), original.getHeight() );
				}				
			}
			else
			{
				// In landscape the crop keeps the full height and is 0.6855346 of the height wide.
				int modifiedWidth = (int) (original.getHeight() * 0.6855346f);
				int modifiedHeight = original.getHeight();
				
				if( modifiedWidth <= original.getWidth() && modifiedHeight <= original.getHeight() )
				{
					original = Bitmap.createBitmap( original, 0, 0, modifiedWidth, modifiedHeight ); 
				}
				else
				{
					original = Bitmap.createBitmap( original, 0, 0, original.getWidth(), original.getHeight() );
				}
			}
			bitmap=Bitmap.createScaledBitmap(original, (int)fWidth, (int)fHeight, true);
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
			byte[] b = byteArray.toByteArray();
			
			// A service type of -1 stores the thumbnail under the local file path. Any other value
			// stores it under the web path, update time and storage id.
			if(m_webServicetype==-1)
			{
				thumbnailMgr.InsertFileInfoToDB(m_strFilePath, b, "", "", "", 0, 0);
			}
			else
			{
				thumbnailMgr.InsertFileInfoToDB(m_webAbsolutePath,m_webFileUpdatTime,m_webServicetype,m_webStorageId,b,"","","",0,0 );
			}
		}catch(OutOfMemoryError e){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * mbFinishCalled tells onDestroy that the application state below has already been reset.
	 */
	@Override
	public void finish() 
	{
		mIsContentSearch = false;	
		mbFinishCalled = true;
		
		// The files directory is kept when closing through fisnishbyMultipleLauncher and deleted
		// on every other finish.
		if(!m_bByMultipleLauncher)
		{
			File filesDir = getFilesDir();
			FileUtils.deleteDirectory(filesDir, false);
		}		
		
		MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		MyApplication.getInstance().setCurrentTextEditor(null);
		
		super.finish();
	}
	
	/**
	 * The flag must be set before finish() runs so that finish() skips deleting the files
	 * directory. The handler is kept for onDestroy.
	 */
	public void fisnishbyMultipleLauncher(int internalcmdType, Handler handler)
	{
		mNewOpenHandler = handler;
		Intent intent = new Intent();
		intent.setAction("com.privenex.docmaster.CLOSE");
		intent.putExtra("INTCMD", internalcmdType);
		sendBroadcast(intent);
		
		m_bByMultipleLauncher = true;
	
		this.finish();
	}
	
	
	@Override
	protected void onDestroy() {
		
		// The text info and the document are saved first, while m_EditText and its state are still
		// in place. This line assumes m_EditText is not null.
		m_EditText.saveTextInfo(m_strFilePath);
		m_EditText.saveProcess(m_strFilePath,false,true,false);

 		if(m_EditText.getPd() != null && m_EditText.getPd().isShowing())
 			m_EditText.getPd().dismiss();
 		
		if(m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);
		
		if(m_br != null) 
			unregisterReceiver(m_br);
		
		if(m_TTSmanager != null)
			m_TTSmanager.unregisterReceiver();
		
		// The static path list is shared by all editor instances. Only the first entry matching
		// this file is removed.
		if(m_currentOpenPathList != null){
			int index = m_currentOpenPathList.indexOf(m_strFilePath);
			if(index != -1)
				m_currentOpenPathList.remove(index);
		}
		
		if(m_printmanager != null)
			m_printmanager.folderInitialize();
		
		File dirPath = new File(PATH_PRINTSTORAGE);
		if(dirPath.exists())
			dirPath.delete();
		
		if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) ){
			if(m_DictionaryPanel!=null)
			{
				m_DictionaryPanel.stopDictionaryService();
				CMModelDefine.Diotek.initialize();
			}
		}
		MyApplication.getInstance().setCurrentTextEditor(null);
		
		// Pending messages are cleared so that no handler callback runs against the destroyed
		// activity.
		if( m_Qshandler != null )
			m_Qshandler.removeCallbacksAndMessages(null);	
		
		if( m_Handler != null )
			m_Handler.removeCallbacksAndMessages(null);
		
		if( m_TTSmanager != null )
			m_TTSmanager.removeAllMessage();
		
		if( m_menuPopup != null )
			m_menuPopup.removeAllMessage();
		
		if( m_DictionaryPanel != null )
			m_DictionaryPanel.removeAllMessage();
		
		super.onDestroy();
		// Font size and encoding changes are held in memory and written to preferences only here,
		// after super.onDestroy.
		if(mIsChangedFontSizePref)
		{
			RuntimeConfig.getInstance().setIntPreference(this, 21, mTempPreferenceFontSize);
		}
		
		if(mIsChangedTextEncodingPref)
		{
			RuntimeConfig.getInstance().setIntPreference(this, 23, mTempPreferenceTextEncoding);
		}
		
		// When finish() already ran, it has cleared the application's open info and current
		// editor. This block covers a destroy that did not go through finish().
		if(!mbFinishCalled)
		{
			MyApplication.getInstance().setCurrentTextEditor(null);
			MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		}
		
		// The handler from fisnishbyMultipleLauncher gets message 2 once, 300ms later. The field
		// is then cleared so it is never sent twice.
		if(mNewOpenHandler != null)
		{
			mNewOpenHandler.sendEmptyMessageDelayed(2, 300);
			mNewOpenHandler = null;	
		}		
	}
	
	/**
	 * @brief Preference Font Size changed
	 * */
	public void onFontSizeChanged(int aValue)
	{
		// The value is only recorded here. onDestroy writes it to preferences.
		mIsChangedFontSizePref = true;
		mTempPreferenceFontSize = aValue;
	}
	
	/**
	 * @brief Preference Text Encoding changed
	 * */
	public void onTextEncodeChanged(int aValue)
	{
		mIsChangedTextEncodingPref = true;
		mTempPreferenceTextEncoding = aValue;
	}
	
	private boolean isPause;	
	
	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	@Override
	protected void onPause() {
		unregisterOnClickListener();
		
		setPause(true);
	
		// In show mode 2 the find text is committed synchronously to the "findtext" preferences,
		// so it is kept across the pause.
		if(getShowMode()==2)
		{
			SharedPreferences pref = getSharedPreferences("findtext", MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			String findtext = m_edtFindModeSearch.getText().toString();
			edit.putString("findtext", findtext);
			edit.commit();
		}
		
		// Open popup menus are dismissed so that none stays attached to a paused window.
		if(m_optionMenu != null)
			m_optionMenu.dismissPopupWindow();
		
		if(m_menuPopup != null)
			m_menuPopup.dismiss();
		
		if( m_DictionaryPanel!=null )
			m_DictionaryPanel.onPause();
		
		if(m_formaticonMenu != null)
			m_formaticonMenu.dismissPopupWindow();
		
		if(m_findopMenu != null)
			m_findopMenu.dismissPopupWindow();
		super.onPause();
	}
	
	/**
	 * TTS is paused only when the activity stops with the screen on. A stop caused by the screen
	 * turning off leaves it running.
	 */
	@Override
	protected void onStop() {
		PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
		if(pm.isScreenOn())
		{
			m_TTSmanager.onPause();
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		
		registerOnClickListener();
		setPause(false);
				
		// The keyboard is handled only while the editor has focus and the TTS bar is hidden. It is
		// shown in edit mode and hidden in the view modes.
		if(m_EditText.hasFocus() && m_llTTS.getVisibility() != View.VISIBLE)
		{
			if(getViewMode() == 0)
				m_EditText.showSoftKeyboard();
			else
				m_EditText.hideSoftKeyboard();
		}
		else if(m_edtFindModeSearch.isFocused())
		{
			ImmManager imm = new ImmManager(this);  
			imm.showDelayedIme();
		}
		super.onResume();
		
		// Focus moves to the search field after super.onResume: the replace field in show mode 3,
		// the find field in show mode 2.
		if(getShowMode()==3 && m_EditText.hasFocus())
		{
			m_edtReplaceModeSearch.requestFocus();
		}
		if(getShowMode()==2 && m_EditText.hasFocus())
		{
			m_edtFindModeSearch.requestFocus();
		}	
		
		if( m_strFilePath != null )
		{
			m_EditText.setOpenDialog(m_strFilePath);	
		}
	}
	
	/**
	 * Only the detectable charsets that this runtime supports are kept, in detector order.
	 * Choosing an entry therefore cannot fail for an unsupported charset. The list is rebuilt from
	 * scratch on each call.
	 */
	private void loadAvailableCharsetList()
	{
		m_AvailableCharsetList = new ArrayList<String>();
		String[] encodingItems = CharsetDetector.getAllDetectableCharsets();
		for(int i=0;i<encodingItems.length;i++){
			if(Charset.isSupported(encodingItems[i])){
				m_AvailableCharsetList.add(encodingItems[i]);
			}
		}
	}

}
