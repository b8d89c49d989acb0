/*
 * Runs a plain-text editor screen. It takes a file path from the launch intent, reads up to 9000
 * bytes to pick a charset, and hands the path and charset to EditCtrl. The layout holds two copies
 * of every action bar view, one for edit mode and one for view mode; setViewMode copies one set
 * into the shared unsuffixed fields that the rest of the code uses, so initControls must run
 * before setValueFromIntent, setEventListener and the key controller. Find, replace, replace-all,
 * undo/redo, save and buffer loading each run on a Thread subclass. That thread shows a
 * ProgressDialog, calls the synchronized search methods or EditCtrl, and posts UI steps back
 * through m_Handler. Search state (m_strFind, m_nFindBeginBlock/Pos, m_nFindFirstPos,
 * m_nFindBlock, m_bFindSuccess) persists between calls, so repeated next/previous presses continue
 * from the last hit and detect wrap-around.
 */
package com.privenex.polarisoffice5.text.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.share.FileSharer;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.RootActivity;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.control.EditOptionMenu;
import com.privenex.polarisoffice5.text.control.ToastPopup;
import com.privenex.polarisoffice5.text.manager.NativePrintTextAdapter;
import com.privenex.polarisoffice5.text.manager.PrintManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TTSManager;
import java.util.ArrayList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.polarisoffice5.common.ImmManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import java.util.Timer;
import java.util.TimerTask;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.register.ChinaNetworkCheck;
import com.privenex.common.util.text.CharsetMatch;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice5.OfficeWebView;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.setting.SettingActivity;
import java.util.StringTokenizer;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.view.LayoutInflater;
import java.util.List;
import android.os.Build;
import android.os.StatFs;
import android.print.PrintAttributes;
import android.view.Gravity;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.util.EvUtil;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice5.define.PODefine;

// Covers view lookup and setup, the over-5MB and ASC file checks, reading launch intent values,
// and loading edit settings.
/**
 * TextEditor Main class 
 * 
 */
public class TextEditorActivity extends RootActivity implements  View.OnClickListener,View.OnTouchListener,SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path,TEConstant.Flag, EvBaseE.PopupDialogEventType
{
	/**
	 * Log tag taken from the class's simple name.
	 */
	private final String	LOG_CAT	= TextEditorActivity.class.getSimpleName();

	/**
	 * Handle passed to MyApplication.setOpeninfoItem when the editor opens; finish and onDestroy
	 * register 0 in its place.
	 */
	private static final int TEXT_INTERFACEHANDLE = 123456789;

	/**
	 * Regex pieces for whole-word matching: a word boundary suits search terms whose end character
	 * is a letter or digit, and the lookarounds below suit other end characters.
	 */
	private static final String WORD_BOUNDARY = "\\b";
	/**
	 * Negative lookahead: it succeeds only when the next character is a comma, period, exclamation
	 * mark, hyphen or whitespace, or when the input ends, because it forbids any character outside
	 * that set.
	 */
	private static final String LOOKAHEAD = "(?![^,.!\\-\\s])";
	/**
	 * Negative lookbehind over the same set: the preceding character must be one of those
	 * separators, or the match must begin at the start of the input.
	 */
	private static final String LOOKBEHIND = "(?<![^,.!\\-\\s])";
	/**
	 * Character class of everything except those separators, that is, a character that counts as
	 * part of a word for these lookarounds.
	 */
	private static final String ALLOWED = "[^,.!\\-\\s]";
	/**
	 * Format for a numbered name suffix; for example 3 becomes "(3)". backUpFileLengthCheck
	 * formats the same pattern when a backup name is already taken.
	 */
	private static final String DUPLICATE_PREFIX = "(%d)";

    //////////////////////////////////////////////////////////////////
    // State
    //////////////////////////////////////////////////////////////////

    private static ArrayList<String> m_currentOpenPathList = null;

	/**
	 * Created last in onCreate. Option menu event 4 passes the current path to it once the text
	 * has no unsaved changes.
	 */
	private FileSharer mFileSharer;
	/**
	 * Built in onCreate after setValueFromIntent has bound the shared button fields, because its
	 * constructor attaches key listeners to whichever action bar set is current at that moment.
	 */
	private TextEditorKeyController mKeyContoller;
//////////////////////////////////////////////////////////////////////////////
//			Member Variable										 			//
//////////////////////////////////////////////////////////////////////////////
	
	private EditCtrl						m_EditText;
	/**
	 * Created lazily by asyncLoading. Each post first removes the previous one, so at most one
	 * thumb-driven scroll is pending.
	 */
	private Handler m_Qshandler;
	/**
	 * Scrolls the editor to m_nQsPos only while the thumb is still pressed, so a post that runs
	 * after ACTION_UP does nothing.
	 */
	private Runnable m_Qsrunnable;
	/**
	 * Created in initControls. Reading aloud goes through it from option event 2, the TTS bar
	 * buttons, onStop and onDestroy.
	 */
	private TTSManager m_TTSmanager;

	//find mode
	//find, find&replace bar.
	private LinearLayout m_llFind;
	
	//replace mode
	private LinearLayout m_llReplace;

	/** Find/Replace 모드 Flag */
	private boolean m_bFindDirect;

	/* option menu, find edittext ctrl */
	private boolean m_bFindMatchCase;
	/**
	 * Together with m_strFind, m_bFindMatchCase and m_bFindDirect, this holds the parameters of
	 * the running search. When any of them differs on the next call, the search origin and the
	 * first-hit marker are reset.
	 */
	private boolean m_bFindWhole;

	/**
	 * ScreenReceiver instance registered in onCreate for screen on/off and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver m_br;

	/** Find/Replace 모드 Layout */
	private LinearLayout		m_llFindOfReplace;
	
	//replace mode of replace mode	
	private LinearLayout m_llReplaceOfReplace;

	/**
	 * Its layout height is set to m_nQsPos whenever the thumb is dragged or follows the scroll
	 * position; that is how the thumb's vertical offset is applied.
	 */
	private FrameLayout m_flScrollPos;
	/**
	 * Scroll view whose only child holds an 8-pixel-wide filler view. adjustEditScroll sets the
	 * filler's height to the editor's scroll height and scrolls this view to the editor's scroll
	 * position.
	 */
	private ScrollView	m_svEdit;

	/** Find/Replace */
	// Find / replace input fields
	private EditText			m_edtFindModeSearch;
	/**
	 * Like the other unsuffixed find/replace fields, this points at the _Edit or _View copy chosen
	 * by setViewMode.
	 */
	private EditText m_edtReplaceModeSearch;
	private EditText m_edtReplaceModeReplaceWord;

	/** Find/Replace : Find Mode Delete Button */
	private DeleteImageButton m_edtFindDelete_Edit;
	/**
	 * Clear buttons bound to their find field in initControls, one for each view mode.
	 */
	private DeleteImageButton m_edtFindDelete_View;

	/** Find/Replace : Find Mode Detail Button */
	private ImageView m_btnFindOption;

	/**
	 * Disabled and unfocusable until the find field's TextWatcher sees non-empty text.
	 */
	private ImageView m_btnFindNextFind;
	private ImageView m_btnFindPrevFind;

	/** Find/Replace : Replace/Replace All Mode Delete Button */
	private DeleteImageButton m_edtReplaceFindDelete_Edit;
	/**
	 * Clear buttons for the replace bar's search and replacement fields, one pair for each view
	 * mode.
	 */
	private DeleteImageButton m_edtReplaceFindDelete_View;
	private DeleteImageButton m_edtReplaceDelete_Edit;
	private DeleteImageButton m_edtReplaceDelete_View;

	/** Find/Replace : Replace/Replace All Mode Detail Button */
	private ImageView m_btnReplaceOption;

	// Widgets
	private ImageView m_btnReplaceNextFind;
	/**
	 * Start disabled. The replace-field watchers enable Replace and Replace All only when both the
	 * search and the replacement fields are non-empty.
	 */
	private ImageView m_btnReplace;
	private ImageView m_btnReplaceAll;
	
	//tts mode
	private LinearLayout m_llTTS;

	//TTSBar 
	//tts bar.
	private LinearLayout m_llTTSbar;

	/**
	 * A touch that ends on this button switches between whole-text and selected-text reading (see
	 * changeTTSIcon).
	 */
	private ImageButton m_btnTTS;
	/**
	 * TTS bar buttons. Prev rewinds, play/pause goes through onPlayPauseTTSButton, next forwards;
	 * setTTSToolbarEnable switches all three together.
	 */
	private ImageView m_ttsbarBtnPrev;
	private ImageView m_ttsbarBtnPlay;
	private ImageView m_ttsbarBtnNext;

	/**
	 * Action bar buttons of the current view mode; setViewMode repoints these fields.
	 */
	private ImageView m_btnFind;
	private ImageView m_btnFormatIcon;
	private ImageView m_btnProperties;

	// Buttons
	private ImageView			m_btnUndo, m_btnRedo;
	/**
	 * Done button of the current view mode; its click ends reading aloud through
	 * TTSManager.doneTTS.
	 */
	private ImageView m_btnDone;
	private ImageView m_btnMenu;

	/**
	 * Block that was loaded when the current search began. A failed search or a full wrap reloads
	 * this block and restores m_nFindBeginPos.
	 */
	private int m_nFindBeginBlock;
	// Searching
	private int m_nFindBeginPos;
	/**
	 * Block that holds the latest hit, set by the search methods. FindProgress and ReplaceProgress
	 * load it on the main thread before selecting.
	 */
	private int m_nFindBlock;
	
	/* Variable for Find function */
	private int m_nFindFirstPos;
	/**
	 * Editor height captured during a thumb drag; the thumb can move over this height minus
	 * m_sizequickthumbsize.
	 */
	private int m_nQsEditHeight;
	/**
	 * Thumb offset from the top, clamped to 0 .. m_nQsEditHeight - m_sizequickthumbsize.
	 */
	private int m_nQsPos;

	/**
	 * TTS bar title of the current view mode; setTTSMode writes the whole-text or selected-text
	 * title into it.
	 */
	private TextView m_tvTTSTitle;
	/**
	 * Switches between the view-mode and edit-mode action bar roots. onPostCreate advances it
	 * once, but only for files of 5MB or less.
	 */
	private ViewSwitcher mViewSwitcher;
	
		
	//action bar.
	// Layout
	//action bar
	private LinearLayout m_llActionBar;
	/**
	 * Edit-mode copies, looked up under m_EditRoot; setViewMode(0) copies them into the unsuffixed
	 * fields.
	 */
	private LinearLayout m_llFindOfReplace_Edit;
	private LinearLayout m_llReplaceOfReplace_Edit;
	private LinearLayout m_llFind_Edit;
	private LinearLayout m_llReplace_Edit;
	private LinearLayout m_llTTS_Edit;

	private ImageButton m_btnTTS_Edit;
	private ImageView m_btnFind_Edit;
	private ImageView m_btnFormatIcon_Edit;
	private ImageView m_btnProperties_Edit;
	private ImageView m_btnRedo_Edit;
	private ImageView m_btnDone_Edit;
	private ImageView m_btnMenu_Edit;
	private ImageView m_btnUndo_Edit;
	private ImageView m_btnFindOption_Edit;
	private ImageView m_btnFindNextFind_Edit;
	private ImageView m_btnFindPrevFind_Edit;
	private ImageView m_btnReplaceNextFind_Edit;
	private ImageView m_btnReplaceOption_Edit;
	private ImageView m_btnReplace_Edit;
	private ImageView m_btnReplaceAll_Edit;

	private TextView  m_tvTTSTitle_Edit;

	// Reading(TTS)
	private TextView m_tvTTSTitle_View;

	// Edit Mode - Action Bar
	private TextView m_tvTitle_Edit;
	// View Mode - Action Bar
	private TextView m_tvTitle_View;
	/**
	 * Title view of the current mode; setTitleText writes the file name into it.
	 */
	private TextView  m_tvTitle;

	private EditText   m_edtFindModeSearch_Edit;
	private EditText   m_edtFindModeSearch_View;
	private EditText   m_edtReplaceModeSearch_Edit;
	private EditText   m_edtReplaceModeSearch_View;
	private EditText   m_edtReplaceModeReplaceWord_Edit;
	private EditText   m_edtReplaceModeReplaceWord_View;

	/**
	 * Quick-scroll thumb. This activity is its touch listener, and onTouch drags it.
	 */
	private ImageButton m_ibScrollThumb;

	/**
	 * Filler inside m_svEdit whose height mirrors the editor's scroll height.
	 */
	private View m_viewInScroll;

	/**
	 * Web storage fields come from the launch intent's key_sync_* extras. resultWebStorage
	 * replaces them after a sync, and setResultSaves after Save As.
	 */
	private String m_webAbsolutePath;
	private String m_webContenetSrc;
	private String m_webFileId;
	private String m_webFilepath;
	/**
	 * Web 문서관련된 데이터
	 */
	private String m_webStorageId;
	private String m_webTargetId;

	/**
	 * View-mode copies, looked up under m_ViewRoot; setViewMode(1) or (2) copies them into the
	 * unsuffixed fields.
	 */
	private LinearLayout m_llActionBar_Edit;
	private LinearLayout m_llActionBar_View;
	private LinearLayout m_llFindOfReplace_View;
	private LinearLayout m_llReplaceOfReplace_View;
	private LinearLayout m_llFind_View;
	private LinearLayout m_llReplace_View;
	private LinearLayout m_llTTS_View;

	private ImageButton m_btnTTS_View;
	private ImageView m_btnFind_View;
	private ImageView m_btnFormatIcon_View;
	private ImageView m_btnProperties_View;
	private ImageView m_btnRedo_View;
	private ImageView m_btnReplaceAll_View;
	private ImageView m_btnDone_View;
	private ImageView m_btnMenu_View;
	private ImageView m_btnUndo_View;
	private ImageView m_btnFindOption_View;
	private ImageView m_btnFindNextFind_View;
	private ImageView m_btnFindPrevFind_View;
	private ImageView m_btnReplaceNextFind_View;
	private ImageView m_btnReplaceOption_View;
	private ImageView m_btnReplace_View;

	/**
	 * When false, the action bar is hidden in landscape by onPostCreate, setShowMode(1), the back
	 * key and actionBarVisible(false).
	 */
	private boolean m_bLandActionBar = true;
	/**
	 * 0 is edit mode; 1 and 2 are view modes. Set only through setViewMode.
	 */
	private int m_ViewMode = 0;
	/**
	 * Framework print adapter created by doPrintDocument.
	 */
	private NativePrintTextAdapter mPrintAdapter;

	private boolean m_bSamsungPrint = false;
	/**
	 * Created in initControls. It is set to null when a print is cancelled or fails, and onPrint
	 * or option event 3 creates it again.
	 */
	private PrintManager m_printmanager = null;

	// Alert Dialog
	private AlertDialog			m_alertDialog;
	/**
	 * Non-null while the save-before-sending dialog is shown. onLocaleChange dismisses it and
	 * builds it again so its text follows the new locale.
	 */
	private AlertDialog m_needSaveAlertDialog = null;
	/**
	 * Result reported by PrintManager; the print listener treats -1 as failure.
	 */
	private int m_printresult = -1;
	/**
	 * Set by the print dialog's cancel paths; read by onPrintFinished and getPrintStopFlag.
	 */
	private boolean m_bPrintstop = false;
	/**
	 * Hide timer for the scroll thumb, posted by setScrollThumbTimer.
	 */
	private Handler m_ScrollThumbHandler = null;
	private Runnable m_ScrollThumbThread = null;
	/**
	 * Touch y inside the thumb at ACTION_DOWN. Subtracting it on ACTION_MOVE keeps the grab point
	 * under the finger instead of snapping the thumb's top to it.
	 */
	private int m_nScrollThumbPos= 0;
	/**
	 * Main-thread handler created in initControls. Worker threads post their UI steps through it,
	 * and onDestroy removes everything still queued.
	 */
	private Handler m_Handler = null;
	// popup menu
	private ToastPopup			m_menuPopup;
	/**
	 * Popup menus built in initControls with types 0 to 3: the option menu, the format icon menu,
	 * find options and replace options.
	 */
	private EditOptionMenu m_optionMenu = null;
	private EditOptionMenu m_formaticonMenu = null;
	private EditOptionMenu m_findopMenu = null;
	private EditOptionMenu m_replaceopMenu = null;
	/**
	 * Media-state receiver registered in setEventListener with getSdcardIntentFilter; it calls
	 * back into isSdCardAction.
	 */
	private SdCardEvent m_oSDReceiver=null;
	/**
	 * Set from key_filename in setValueFromIntent. openFile, setResultSaves and onSendEmail
	 * replace it later.
	 */
	private String m_strFilePath="";
	private String m_strFile = "";	// 텍스트 파일 이름
	/**
	 * Find and replace field texts and caret positions. onConfigurationChanged saves them before
	 * dismissing popups and writes them back afterwards.
	 */
	private String m_Findedt = "";
	private int m_FindedtPosition = 0;
	private String m_ReplaceedtFind = "";
	private int m_ReplaceedtFindPosition = 0;
	private String m_ReplaceedtReplace = "";
	private int m_ReplaceedtReplacePosition = 0;

	/**
	 * True after a successful open or save. onSave overwrites the current path only when it is
	 * set; otherwise it opens Save As.
	 */
	private boolean m_bSaved = false;
	/**
	 * 1 normal, 2 find bar, 3 replace bar, 4 TTS bar; setShowMode switches it.
	 */
	private int m_nShowMode = 1;	// Mode Identifier
	
	/**
	 * Toggled by option events 9-12 and read by every find and replace thread.
	 */
	private boolean								m_bFind_MachCase; // 필터링시 대소문자 구별할 것인지
	private boolean								m_bFind_MachWholeWord; // 필터링시 전체단어
	/**
	 * Track whether the replace-search, replacement and find fields are non-empty; the fields'
	 * TextWatchers use them to enable buttons.
	 */
	private boolean m_bEdtReplaceFindText = false;
	private boolean m_bEdtReplaceText = false;
	private boolean m_bEdtFindText = false;


	/**
	 * Encoding index: 0 means automatic detection, and n > 0 selects m_AvailableCharsetList entry
	 * n-1. onPostCreate loads it from preference 23 with default -1, and directChangeEncoding
	 * updates it.
	 */
	private int m_nEncoding = 1;
	/**
	 * True while the last find or replace step selected a hit. It separates a repeated wrap from a
	 * first search and chooses the failure message.
	 */
	private boolean m_bFindSuccess = false;
	/**
	 * Set when beforeTextChanged has already reported a deletion, so the following onTextChanged
	 * does not report the removed characters a second time.
	 */
	private boolean m_bBeforeChange = false;
	/**
	 * Action after a save: 0 stays open, 1 closes the activity, 3 writes a temporary copy for
	 * sending. SaveProgress and resultWebStorage read it.
	 */
	private int  m_afterSave = 0;
	private int	m_displayType	= 0;
	/**
	 * Detectable charsets that the runtime supports, kept in detector order; encoding indexes
	 * refer into this list.
	 */
	private ArrayList<String> m_AvailableCharsetList = null;

    // dictionary panel view
    // 하단 Search 등 panel 관련
    private DictionaryPanelMain        m_DictionaryPanel;	// Dictionary panel
	/**
	 * Limits the find and replace fields to 40 characters (set in onCreate).
	 */
	private EditInputFilter m_oInputFilter;
	/* etc variable */
	private String m_strFind = "";
	/**
	 * Text that mHandler message 0 puts back into the find field.
	 */
	private String mFindText = "";
	/**
	 * Replacements made by the last replace-all call, capped at 100. The value also decides
	 * whether the next call restarts from the top.
	 */
	private int m_nReplaceCnt = 0;

	/**
	 * Set only when the model flag checked in setNfcCallback is on and the device has an NFC
	 * adapter.
	 */
	private NfcAdapter mNfcAdapter;
	private NfcCallback mNfcCallback;

	/**
	 * True when the document belongs to web storage; saving then also starts FileSyncActivity.
	 */
	private boolean m_bIsWebAccount = false;

	// FtpSync =>
	private boolean m_bSaveAsWeb;
	/**
	 * -1 means a local file. Any other value selects the web branch in insertThumbnail,
	 * showSaveActivity, setResultSaves and checkStorageStatus.
	 */
	private int m_webServicetype = -1;
	private long m_webFileUpdatTime = 0;
	private long m_webFileSize=0;
	/**
	 * Locale type of the current configuration; onConfigurationChanged compares against it to
	 * detect a locale change.
	 */
	private int m_nLocaleType = 0;

	/**
	 * Thumb height in pixels; setDisplayType replaces the 98 default with the height of the
	 * quick_scroll_normal drawable.
	 */
	private int m_sizequickthumbsize = 98;

	/**
	 * Page indicator shown with the thumb; setTitleText writes "current/" and the total into it.
	 */
	private LinearLayout mPageInfoPage = null;
	private TextView mPageInfoCurrent = null;
	private TextView mPageInfoTotal = null;

	/** Gesture Listener **/
	private GestureDetector.SimpleOnGestureListener mGestureListener;
	/**
	 * Gesture detector fed by the action bar touch listeners; setGestureListener turns long press
	 * off.
	 */
	private GestureDetector mDetector = null;
	private View.OnTouchListener mTouchListener = null;

	/**
	 * Roots of the view-mode and edit-mode action bars. Both contain views with the same ids, so
	 * every lookup is scoped to one root.
	 */
	private LinearLayout m_ViewRoot = null;
	private LinearLayout m_EditRoot = null;
	/**
	 * Set when the opened or saved file is larger than 5MB; such files stay in view mode 2.
	 */
	private boolean m_bIsOver5mb = false;
	/**
	 * Raised by cancelling the find progress dialog. The search loops check it once per block and
	 * clear it.
	 */
	private boolean m_bfindStopflag = false;
	/**
	 * True when the path's extension contains "asc"; showPreferences then passes an extra to the
	 * preferences screen.
	 */
	private boolean m_bIsASCFile = false;

	/** Listens for screen on/off broadcasts; currently takes no action. */
	private class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive( Context context, Intent intent )
		{
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
			}
			else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
			}
		}
	}

	/** for Samsung Sbeam */
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback,
	NfcAdapter.OnNdefPushCompleteCallback {
		@Override
		public void onNdefPushComplete(NfcEvent event) {

			if (!CMModelDefine.SAMSUNG.USE_SBEAM()) {
			}
		}
        @Override
        public NdefMessage createNdefMessage(NfcEvent event)
        {
            if (CMModelDefine.SAMSUNG.USE_SBEAM())
                ;
            // Returning null tells the NFC adapter there is no NDEF message to push.
            return null;
        }
	}

	/**
	 * 0 reads the whole text, 1 reads the selection; changeTTSIcon and option event 2 set it
	 * through setTTSMode.
	 */
	private int m_ttsMode = 0;

	/**
	 * Listener created by printListenerInitialize. It closes the progress dialog and, on success,
	 * opens an external print activity.
	 */
	private PrintManager.PrintManagerListener m_printlistener = null;
	private Toast m_Toast = null;
	/**
	 * Caret end saved by showPreferences; returnLastDisplayPosition restores it after the settings
	 * screen returns.
	 */
	private int m_lastCaret = 0;
	/**
	 * Print dialog views from printDialogInflater; onLocaleChange rewrites their texts while the
	 * dialog is shown.
	 */
	private TextView m_msg_delaytime = null;
	private TextView m_msg = null;
	private View m_printdialog = null;

	/**
	 * Set after a successful forward find. When a later forward find fails with bMessage false,
	 * this flag suppresses the failure toast once.
	 */
	private boolean m_bFindAtLeastOneWord;
	/**
	 * Preference edits made through the preferences screen are held here and written to
	 * preferences 21 and 23 in onDestroy. Until then, showPreferences and openFile read the held
	 * values.
	 */
	private boolean mIsChangedFontSizePref = false;
	private int mTempPreferenceFontSize = 10;
	private boolean mIsChangedTextEncodingPref = false;
	private int mTempPreferenceTextEncoding = 0;

	/**
	 * INTCMD from the launch intent. openFile treats 1 as a new-file open, and SaveProgress resets
	 * it to 0 once an existing file has been saved.
	 */
	protected int mInternalCmdType;

	/**
	 * Set by fisnishbyMultipleLauncher; finish then keeps the files directory.
	 */
	private boolean m_bByMultipleLauncher = false;
	// <= FtpSync

	private Handler mNewOpenHandler;

	/**
	 * Set by finish. onDestroy deregisters from MyApplication itself only when finish was never
	 * called.
	 */
	private boolean mbFinishCalled = false;
	/**
	 * Search word from the launch intent's "search-key" extra, consumed by
	 * onCloseOpenLoadingProgress.
	 */
	private String mContentSearchWord = null;
	private boolean mIsContentSearch = false;
	/**
	 * Per-instance working paths. onCreate appends "_" and the current time in milliseconds, so
	 * the names differ between editor instances.
	 */
	public String PATH_TEXTBUFFER = null;
	public String PATH_TEXTBUFFER_TEMP = null;
	public String PATH_PRINTSTORAGE = null;
	public String PATH_LINELIST = null;
	private Activity mActivity = null;

	private Uri mUri = null;

	/**
	 * Pause state; onPause sets it and onResume clears it.
	 */
	private boolean isPause = false;

	/**
	 * Runs on the main thread. Message 0 writes mFindText into the find field and puts the caret
	 * after its last character; onLocaleChange sends it.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				int len = mFindText.length();
				m_edtFindModeSearch.setText(mFindText);
				m_edtFindModeSearch.setSelection(len);
			}
		}
	};



	/**
	 * 20-second countdown with 1-second ticks, started on the print thread. When it finishes, it
	 * reveals the "printing takes a while" message in the print dialog.
	 */
	private CountDownTimer cdt = new CountDownTimer(20000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}
		@Override
		public void onFinish() {
			if(m_msg_delaytime != null)
				m_msg_delaytime.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Closes an open dictionary panel when a find or replace field is touched. It returns false so
	 * the field still receives the touch.
	 */
	View.OnTouchListener onEditTextTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0,MotionEvent arg1) {

			if (	m_DictionaryPanel!= null
					&& 	m_DictionaryPanel.isShown()) {
				m_DictionaryPanel.hidePanel();
			}
			return false;
		}
	};

	/** Search action starts a find; next action moves focus to the replace word field. */
	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				new FindProgress(0).start();
				// Returning true consumes the IME action so the keyboard does not also run its
				// default behaviour.
				return true;
			} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
				m_edtReplaceModeReplaceWord.requestFocus();
				return true;
			}
			return false;
		}
	};

	/**
	 * Setup order matters: the layout is set, views are fetched, launch values applied (which
	 * binds the shared fields), and listeners attached before the file is opened.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; the framework rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (CMModelDefine.B.HIDE_INDICATOR_BAR() == true) {
			Utils.fullScreenActivity(this);
		}

		// Registers this activity as the application's current text editor; finish and onDestroy
		// clear it again.
		MyApplication.getInstance().setCurrentTextEditor(this);

		// Remembered so onConfigurationChanged can detect a later locale change.
		m_nLocaleType = Utils.getCurrentLocaleType(getResources());

		// Base names under the office root. The per-instance suffix is added after
		// setValueFromIntent.
		PATH_TEXTBUFFER = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "textbuffer";
		PATH_TEXTBUFFER_TEMP = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "textbuffer_temp";
		PATH_PRINTSTORAGE = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "TextEditorPrintImage";
		PATH_LINELIST = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "Print_lineList";

		// For vendor "FV05", resets three flags in a multi-process preference file before anything
		// is opened; later steps set them to true on new file, Save As and upload.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
		{
			SharedPreferences prefs = getSharedPreferences("PolarisOffice5_HTC",Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("key_is_new_created", false);
			editor.putBoolean("key_is_saved_as_file", false);
			editor.putBoolean("key_is_uploaded_file", false);
			editor.commit();
		}

		// Runs while the paths still lack the time suffix, so it deletes leftover files under the
		// plain base names.
		bufferClear();
		setContentView(R.layout.te_textmain);

		// Reads the thumb drawable's height before any thumb position is computed.
		setDisplayType();
		// Must precede openFile, because getCharset indexes this list when a fixed encoding is
		// set.
		loadAvailableCharsetList();
		// Fetches both view sets. setValueFromIntent then binds one set through setViewMode, and
		// it also needs the EditCtrl created here.
		initControls();
		setValueFromIntent();
		// One timestamp for all four paths, for example "textbuffer_<millis>", so each instance
		// keeps its files apart.
		long time = System.currentTimeMillis();
		PATH_TEXTBUFFER+="_"+time;
		PATH_TEXTBUFFER_TEMP+="_"+time;
		PATH_PRINTSTORAGE+="_"+time;
		PATH_LINELIST+="_"+time;
		// Needs the shared fields bound by setViewMode, since it adds watchers and listeners to
		// the current set only.
		setEventListener();
		// Applies font size and theme and loads mTempPreferenceTextEncoding, which openFile then
		// uses for charset selection.
		loadEditConfig();

		// A missing file is not an error here: openFile marks it as new.
		openFile(m_strFilePath);
		// Content search is armed only for existing files; onCloseOpenLoadingProgress runs it once
		// loading ends.
		if(!m_EditText.isNewFile() && mContentSearchWord!=null)
		{
			mIsContentSearch =true;
		}

		// Screen on/off receiver; unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		m_br = new ScreenReceiver();
		registerReceiver(m_br, filter);
		setNfcCallback();

		// The key controller's constructor reads the shared button fields, so it must be built
		// after setViewMode.
		mKeyContoller = new TextEditorKeyController();

		m_edtFindModeSearch.setOnTouchListener(onEditTextTouchListener);
		m_edtReplaceModeSearch.setOnTouchListener(onEditTextTouchListener);
		m_edtReplaceModeReplaceWord.setOnTouchListener(onEditTextTouchListener);

		// The same filter array goes on all three search fields, each capped at 40 characters.
		m_oInputFilter = new EditInputFilter(getApplicationContext());
		m_oInputFilter.setMaxLength(40);

		m_edtFindModeSearch.setFilters(m_oInputFilter.getFilters());
		m_edtReplaceModeSearch.setFilters(m_oInputFilter.getFilters());
		m_edtReplaceModeReplaceWord.setFilters(m_oInputFilter.getFilters());

		// Makes sure the temp directory exists; onSendEmail writes its temporary copy under it.
		FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH(), false, this);

		// Registers this editor with the application under TEXT_INTERFACEHANDLE and the launch
		// command type.
		MyApplication.getInstance().setOpeninfoItem(TEXT_INTERFACEHANDLE, mInternalCmdType, null, this, null);
		mActivity = this;
		mFileSharer = new FileSharer(this);
	}


	@Override
	protected void onPostCreate(final Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Clears the changed flag once the content has been set up, so the freshly opened file
		// starts clean.
		m_EditText.setChanged(false);

		// With landscape action bars turned off, the action bar shows only when the display is
		// taller than wide.
		if (m_bLandActionBar == false)
		{
			final int[] nSize = getDisplaySize();
			if (nSize[0] < nSize[1])		// portrait
				m_llActionBar.setVisibility(View.VISIBLE);
			else
				m_llActionBar.setVisibility(View.GONE);
		}

		// The default -1 differs from every valid index, so the first encoding choice made in
		// preferences counts as a change.
		m_nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, -1);
		// Shows the thumb and schedules it to hide after 2 seconds.
		setScrollThumbTimer();

		// New files get theme 0; on vendor "FV05" the new-file flag is also raised.
		if(m_EditText.isNewFile()) {
			m_EditText.setBackgroundTheme(0);

			if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
				SharedPreferences prefs = getSharedPreferences("PolarisOffice5_HTC",Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("key_is_new_created", true);
				editor.commit();
			}
		}

		// Deferred by 100 ms. Files of 5MB or less advance the switcher to its other root, nudge
		// the editor by one pixel and give it focus; larger files keep the first root.
		m_Handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isOver5mb()) {
					mViewSwitcher.showNext();
					m_EditText.scrollBy(0, 1);
					m_EditText.requestFocus();
				}
			}
		}, 100);
	}
	
	/**
	 * Deletes the text buffer, line list and temp buffer files at their current paths if present.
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
	 * Repoints every shared button, layout and field reference at the edit (0) or view (1, 2)
	 * copies. Code that later uses the unsuffixed names acts on whichever set was bound last.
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

			// Edit mode shows undo, redo, properties and the replace option, and brings up the
			// keyboard with resize behaviour.
			m_btnRedo.setVisibility(View.VISIBLE);
			m_btnUndo.setVisibility(View.VISIBLE);
			m_btnProperties.setVisibility(View.VISIBLE);
			m_btnReplaceOption.setVisibility(View.VISIBLE);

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
						
			// View modes hide undo, redo and the replace option, hide the cursor and keep the
			// keyboard hidden.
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
		if(m_DictionaryPanel!=null)
		{
			m_DictionaryPanel.hidePanel();
		}
	}
	
	public int getViewMode() {
		return m_ViewMode;
	}	
	
	/**
	 * Returns {widthPixels, heightPixels} of the default display, for example {1080, 1920} in
	 * portrait.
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
	
	/**
	 * decodeResource can return null; the resulting NullPointerException is caught, and the thumb
	 * height falls back to 98.
	 */
	private void setDisplayType()
	{
		Bitmap bitmap;
		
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
		
		// Prepares the editor and renders it into its drawing cache, which becomes the source
		// image for the thumbnail.
		m_EditText.prepareDocumentClose();
		float fEt_Height = m_EditText.getHeight();
		
		Bitmap original,bitmap;
		ThumbnailManager thumbnailMgr = ThumbnailManager.getInstance(this);
		m_EditText.buildDrawingCache(); 
		
		try
		{
			original=m_EditText.getDrawingCache();
			
			// Height is the editor height, capped at 212dp, and width is 0.6855346 of that. For
			// example, 318 px gives a width of 218 px.
			float fHeight = Math.min(fEt_Height, Utils.dipToPixel(this, 212));
			float fWidth = fHeight * 0.6855346f;
			
			// Crops the top-left region to the same width-to-height ratio as the thumbnail, for
			// example 720x1100 in portrait gives a crop of 493x720. If the crop would exceed the
			// bitmap, the whole bitmap is copied.
			if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			{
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
			// Scales the crop to the thumbnail size and stores it as PNG bytes at quality 100.
			bitmap=Bitmap.createScaledBitmap(original, (int)fWidth, (int)fHeight, true);
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
			byte[] b = byteArray.toByteArray();
			
			// Local files are recorded by path; web documents are recorded with their absolute
			// path, update time, service type and storage id.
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
	
	@Override
	public void finish() 
	{
		// Disarms content search and records that finish ran, which onDestroy checks.
		mIsContentSearch = false;	
		mbFinishCalled = true;
		
		// Files-directory contents are deleted on a normal close, but kept when a new launcher
		// request is replacing this editor.
		if(!m_bByMultipleLauncher)
		{
			File filesDir = getFilesDir();
			FileUtils.deleteDirectory(filesDir, false);
		}		
		
		// Registers handle 0 and drops the current-editor reference so the application no longer
		// points at this activity.
		MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		MyApplication.getInstance().setCurrentTextEditor(null);
		
		super.finish();
	}
	
	public void fisnishbyMultipleLauncher(int internalcmdType, Handler handler)
	{
		// Broadcasts the close action with the command type, then finishes. onDestroy later sends
		// message 2 to this handler after 300 ms.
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
		
		// Stores the text info for the path and runs EditCtrl's save process before any receiver
		// or handler is torn down.
		m_EditText.saveTextInfo(m_strFilePath);
		m_EditText.saveProcess(m_strFilePath,false,true,false);

 		// Dismisses EditCtrl's progress dialog if it is still showing, so it is not left attached
 		// to the destroyed window.
 		if(m_EditText.getPd() != null && m_EditText.getPd().isShowing())
 			m_EditText.getPd().dismiss();
 		
		// Unregisters the receivers that onCreate and setEventListener registered.
		if(m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);
		
		if(m_br != null) 
			unregisterReceiver(m_br);
		
		if(m_TTSmanager != null)
			m_TTSmanager.unregisterReceiver();
		
		// Removes this path from the static open-path list so the file can be opened again.
		if(m_currentOpenPathList != null){
			int index = m_currentOpenPathList.indexOf(m_strFilePath);
			if(index != -1)
				m_currentOpenPathList.remove(index);
		}
		
		// Resets the print manager's folders, then deletes the print storage directory;
		// File.delete removes a directory only when it is empty.
		if(m_printmanager != null)
			m_printmanager.folderInitialize();
		
		File dirPath = new File(PATH_PRINTSTORAGE);
		if(dirPath.exists())
			dirPath.delete();
		
		// Stops the dictionary service only on models that use dictionary search and only if a
		// panel was created.
		if( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) ){
			if(m_DictionaryPanel!=null)
			{
				m_DictionaryPanel.stopDictionaryService();
				CMModelDefine.Diotek.initialize();
			}
		}
		MyApplication.getInstance().setCurrentTextEditor(null);
		
		// Drops queued callbacks so no posted runnable runs against the destroyed activity.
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
		
		// Pending preference values are written after super.onDestroy, using the values last set
		// by onFontSizeChanged and onTextEncodeChanged.
		super.onDestroy();
		if(mIsChangedFontSizePref)
		{
			RuntimeConfig.getInstance().setIntPreference(this, 21, mTempPreferenceFontSize);
		}
		
		if(mIsChangedTextEncodingPref)
		{
			RuntimeConfig.getInstance().setIntPreference(this, 23, mTempPreferenceTextEncoding);
		}
		
		// Covers destruction without finish, for example by the system, so the application still
		// stops pointing at this editor.
		if(!mbFinishCalled)
		{
			MyApplication.getInstance().setCurrentTextEditor(null);
			MyApplication.getInstance().setOpeninfoItem(0, mInternalCmdType, null, null, null);
		}
		
		// Tells the handler passed to fisnishbyMultipleLauncher or onSave that this editor is
		// gone, 300 ms later, and drops the reference.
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
		// Held until onDestroy writes preference 21; showPreferences offers this value next time.
		mIsChangedFontSizePref = true;
		mTempPreferenceFontSize = aValue;
	}
	
	/**
	 * @brief Preference Text Encoding changed
	 * */
	public void onTextEncodeChanged(int aValue)
	{
		// Held until onDestroy writes preference 23; openFile and showPreferences read this value
		// meanwhile.
		mIsChangedTextEncodingPref = true;
		mTempPreferenceTextEncoding = aValue;
	}
	
	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	@Override
	protected void onPause() {
		// Click listeners are detached while paused and attached again in onResume.
		unregisterOnClickListener();
		
		setPause(true);
	
		// In find mode, the search text is saved to the "findtext" preferences; onLocaleChange
		// reads it back.
		if(getShowMode()==2)
		{
			SharedPreferences pref = getSharedPreferences("findtext", MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			String findtext = m_edtFindModeSearch.getText().toString();
			edit.putString("findtext", findtext);
			edit.commit();
		}
		
		// Closes every popup that is still open before the activity pauses.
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
	
	@Override
	protected void onStop() {
		// Reading aloud is paused on stop only while the screen is on; a stop caused by the screen
		// turning off keeps it running.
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
				
		// The keyboard is shown for a focused editor only in edit mode and only when the TTS bar
		// is hidden; a focused find field gets a delayed IME instead.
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
		
		// After resume, focus returns to the replace or find field if the editor took it while
		// paused.
		if(getShowMode()==3 && m_EditText.hasFocus())
		{
			m_edtReplaceModeSearch.requestFocus();
		}
		if(getShowMode()==2 && m_EditText.hasFocus())
		{
			m_edtFindModeSearch.requestFocus();
		}	
		
		// Hands the path to EditCtrl on every resume.
		if( m_strFilePath != null )
		{
			m_EditText.setOpenDialog(m_strFilePath);	
		}
	}
	
	/**
	 * Keeps only the charsets this runtime supports, in detector order. Position i in the list
	 * corresponds to encoding index i+1.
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

	public boolean isOver5mb() {
		return m_bIsOver5mb;
	}

	public void setOver5mb(boolean m_bIsOver5mb) {
		this.m_bIsOver5mb = m_bIsOver5mb;
	}

	public void setIsASCFile(boolean isASC) {
		m_bIsASCFile = isASC;
	}

	public boolean isASCFile() {
		return m_bIsASCFile;
	}
	
	/**
	 * Looks up each bar view twice, once under each root, because both roots use the same ids.
	 */
	private void initControls() 
	{
		mViewSwitcher = (ViewSwitcher)findViewById(R.id.te_actionbar_switcher);
		m_ViewRoot = (LinearLayout) findViewById(R.id.te_actionbar_view_root);
		m_EditRoot = (LinearLayout) findViewById(R.id.te_actionbar_edit_root); 

		m_llActionBar_View = (LinearLayout)m_ViewRoot.findViewById(R.id.llActionBar);
		m_llActionBar_Edit = (LinearLayout)m_EditRoot.findViewById(R.id.llActionBar);
		m_llFind_View = (LinearLayout)m_ViewRoot.findViewById(R.id.llFind);
		m_llFind_Edit = (LinearLayout)m_EditRoot.findViewById(R.id.llFind);
		m_llReplace_View = (LinearLayout)m_ViewRoot.findViewById(R.id.llReplace);
		m_llReplace_Edit = (LinearLayout)m_EditRoot.findViewById(R.id.llReplace);
		m_llFindOfReplace_View = (LinearLayout)m_ViewRoot.findViewById(R.id.llFindOfReplace);
		m_llFindOfReplace_Edit = (LinearLayout)m_EditRoot.findViewById(R.id.llFindOfReplace);
		m_llReplaceOfReplace_View = (LinearLayout)m_ViewRoot.findViewById(R.id.llReplaceOfReplace);
		m_llReplaceOfReplace_Edit = (LinearLayout)m_EditRoot.findViewById(R.id.llReplaceOfReplace);
		m_llTTS_View = (LinearLayout)m_ViewRoot.findViewById(R.id.llTTS);
		m_llTTS_Edit = (LinearLayout)m_EditRoot.findViewById(R.id.llTTS);

		// Edit Ctrl
		m_EditText = (EditCtrl) findViewById(R.id.edtTextEdit); 
		
		// initialize must precede newInfo and the dictionary hookup, which both act on the
		// initialized control.
		m_EditText.initialize(this);
		m_EditText.newInfo();

		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
		{
			m_DictionaryPanel = m_EditText.setActivityForDicSearch(this);
			// Action bar height handed to the panel: 42.67dp converted to pixels.
			m_DictionaryPanel.setActionbarHeight(m_DictionaryPanel.dipToPx(42.67f));			
		}


		// View Mode - Action Bar Title
		m_tvTitle_View = (TextView)m_ViewRoot.findViewById(R.id.tvTitle);
		// View Mode - Action Bar Undo/Redo
		m_btnUndo_View = (ImageView)m_ViewRoot.findViewById(R.id.btnUndo);
		m_btnRedo_View = (ImageView)m_ViewRoot.findViewById(R.id.btnRedo);
		// Undo and redo start disabled; undoredoStateChange enables them once EditCtrl reports
		// history.
		m_btnUndo_View.setEnabled(false);
		m_btnRedo_View.setEnabled(false);

		// View Mode - Action Bar ( Find / Properties / menu / FormatIcon )
		m_btnFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnFind);
		m_btnProperties_View = (ImageView)m_ViewRoot.findViewById(R.id.btnProperties);
		m_btnMenu_View = (ImageView)m_ViewRoot.findViewById(R.id.btnMenu);
		m_btnFormatIcon_View = (ImageView)m_ViewRoot.findViewById(R.id.tvFormatIcon);


		// Edit Mode - Action Bar TItle
		m_tvTitle_Edit = (TextView)m_EditRoot.findViewById(R.id.tvTitle);
		// Edit Mode - Action Bar Undo/Redo
		m_btnUndo_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnUndo);
		m_btnRedo_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnRedo);
		// Edit Mode - Action Bar ( Find / Properties / menu / FormatIcon )
		m_btnFind_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnFind);
		m_btnProperties_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnProperties);
		m_btnMenu_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnMenu);
		m_btnUndo_Edit.setEnabled(false);
		m_btnRedo_Edit.setEnabled(false);
		m_btnFormatIcon_Edit = (ImageView)m_EditRoot.findViewById(R.id.tvFormatIcon); 

		m_tvTTSTitle_View = (TextView)m_llTTS_View.findViewById(R.id.tvTitle);
		m_tvTTSTitle_Edit = (TextView)m_llTTS_Edit.findViewById(R.id.tvTitle);

		// Find Mode - View 역활 
		m_btnFindOption_View = (ImageView)m_ViewRoot.findViewById(R.id.btnFindOption);
		m_btnFindOption_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnFindOption);
		m_edtFindModeSearch_View = (EditText)m_ViewRoot.findViewById(R.id.edtFind);
		m_edtFindDelete_View = (DeleteImageButton)m_ViewRoot.findViewById(R.id.btnFindDelete);
		m_edtFindDelete_View.init(m_edtFindModeSearch_View);

		// Find Mode - Edit 역활 
		m_edtFindModeSearch_Edit = (EditText)m_EditRoot.findViewById(R.id.edtFind);
		m_edtFindDelete_Edit = (DeleteImageButton)m_EditRoot.findViewById(R.id.btnFindDelete);
		m_edtFindDelete_Edit.init(m_edtFindModeSearch_Edit);

		m_btnFindPrevFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnFindPrevFind);
		m_btnFindPrevFind_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnFindPrevFind);
		// Prev and next start disabled and unfocusable until the find text is non-empty.
		m_btnFindPrevFind_View.setEnabled(false);
		m_btnFindPrevFind_View.setFocusable(false);
		m_btnFindPrevFind_Edit.setEnabled(false);
		m_btnFindPrevFind_Edit.setFocusable(false);
		m_btnFindNextFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnFindNextFind);
		m_btnFindNextFind_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnFindNextFind);
		m_btnFindNextFind_View.setEnabled(false);
		m_btnFindNextFind_View.setFocusable(false);
		m_btnFindNextFind_Edit.setEnabled(false);
		m_btnFindNextFind_Edit.setFocusable(false);

		// Replace Mode
		m_btnReplaceOption_View = (ImageView)m_ViewRoot.findViewById(R.id.btnReplaceOption);
		m_btnReplaceOption_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnReplaceOption); 
		m_edtReplaceModeSearch_View = (EditText)m_ViewRoot.findViewById(R.id.edtReplaceFind);
		m_edtReplaceFindDelete_View = (DeleteImageButton)m_ViewRoot.findViewById(R.id.btnReplaceFindDelete);
		m_edtReplaceFindDelete_View.init(m_edtReplaceModeSearch_View);
		m_edtReplaceModeSearch_Edit = (EditText)m_EditRoot.findViewById(R.id.edtReplaceFind);
		m_edtReplaceFindDelete_Edit = (DeleteImageButton)m_EditRoot.findViewById(R.id.btnReplaceFindDelete);
		m_edtReplaceFindDelete_Edit.init(m_edtReplaceModeSearch_Edit);
		m_btnReplaceNextFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnReplaceNextFind);
		m_btnReplaceNextFind_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnReplaceNextFind);
		// Replace-bar next, replace and replace-all start disabled until the replace-field
		// watchers enable them.
		m_btnReplaceNextFind_View.setEnabled(false);
		m_btnReplaceNextFind_Edit.setEnabled(false);
		m_btnReplace_View = (ImageView)m_ViewRoot.findViewById(R.id.btnReplace);
		m_btnReplace_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnReplace);
		m_btnReplace_View.setEnabled(false);
		m_btnReplace_Edit.setEnabled(false);
		m_edtReplaceModeReplaceWord_View = (EditText)m_ViewRoot.findViewById(R.id.edtReplace);
		m_edtReplaceDelete_View = (DeleteImageButton)m_ViewRoot.findViewById(R.id.btnReplaceDelete);
		m_edtReplaceDelete_View.init(m_edtReplaceModeReplaceWord_View); 
		m_edtReplaceModeReplaceWord_Edit = (EditText)m_EditRoot.findViewById(R.id.edtReplace);
		m_edtReplaceDelete_Edit = (DeleteImageButton)m_EditRoot.findViewById(R.id.btnReplaceDelete);
		m_edtReplaceDelete_Edit.init(m_edtReplaceModeReplaceWord_Edit);
		m_btnReplaceAll_View = (ImageView)m_ViewRoot.findViewById(R.id.btnReplaceAll);
		m_btnReplaceAll_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnReplaceAll);
		m_btnReplaceAll_View.setEnabled(false);
		m_btnReplaceAll_Edit.setEnabled(false);		

		// Reading Mode
		m_btnTTS_View = (ImageButton)m_ViewRoot.findViewById(R.id.btnTTS);
		m_btnTTS_Edit = (ImageButton)m_EditRoot.findViewById(R.id.btnTTS);				

		// Action Bar - 확인 버튼( 체크버튼 ) 
		m_btnDone_View = (ImageView)m_ViewRoot.findViewById(R.id.btnDone);
		m_btnDone_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnDone);

		// Edit Scroll
		m_svEdit = (ScrollView)this.findViewById(R.id.svEdit);

		// Builds the scroll view's single child: a horizontal layout holding an 8-pixel-wide
		// filler whose height adjustEditScroll sets later.
		FrameLayout.LayoutParams svLp = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout llScroll = new LinearLayout(this);
		llScroll.setLayoutParams(svLp);
		m_svEdit.addView(llScroll);

		// Keeps the side scroll view out of focus traversal.
		m_svEdit.setFocusable(false);

		m_viewInScroll = new View(this);
		m_viewInScroll.setBackgroundColor(0xf3f3f3);
		LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(8, ViewGroup.LayoutParams.WRAP_CONTENT);
		m_viewInScroll.setLayoutParams(llLp);
		llScroll.addView(m_viewInScroll);
		// Edit Option Menu
		m_optionMenu = new EditOptionMenu(this, 0);

		m_formaticonMenu = new EditOptionMenu(this, 1);

		m_findopMenu = new EditOptionMenu(this, 2);

		m_replaceopMenu = new EditOptionMenu(this, 3);

		m_flScrollPos = (FrameLayout) findViewById(R.id.flScrollPos);
		m_ibScrollThumb = (ImageButton) findViewById(R.id.ibScrollThumb);

		// Created here so that onPostCreate and every worker thread can post to it.
		m_Handler = new Handler();

		// Print manager bound to the editor; printListenerInitialize attaches the finish listener.
		m_printmanager = new PrintManager(m_EditText, 1);

		m_TTSmanager = new TTSManager(this); 

		mPageInfoPage = (LinearLayout)findViewById(R.id.te_page_info);
		mPageInfoCurrent = (TextView)findViewById(R.id.te_current_page);
		mPageInfoTotal = (TextView)findViewById(R.id.te_total_page);
		
		m_llTTSbar = (LinearLayout)findViewById(R.id.te_tts_bar);
		m_ttsbarBtnPrev = (ImageView)findViewById(R.id.te_tts_prev);
		m_ttsbarBtnPlay = (ImageView)findViewById(R.id.te_tts_playpause);
		m_ttsbarBtnNext = (ImageView)findViewById(R.id.te_tts_next);
	}

	/**
	 * Formats the limit "5" into the not-supported-editing message. The dialog cannot be
	 * cancelled; OK only closes it.
	 */
	public void showOver5mbMsg() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		String limitMsg = getResources().getString(R.string.te_notsupport_editing);

		String limitMB = String.valueOf(5);
		limitMsg = String.format(limitMsg, limitMB);

		builder.setMessage(limitMsg);
		builder.setPositiveButton(getResources().getString(R.string.cm_btn_done), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	private void checkASCFile(String filePath) {
		// Worked example: "notes.ASC" gives ".asc", so the file counts as ASC; "data.ascii" also
		// matches, because ".ascii" contains "asc".
		int dotIndex = filePath.lastIndexOf('.');
		// A file name without an extension cannot be an ASC file
		if (dotIndex < 0) {
			return;
		}
		String fileExt = filePath.substring(dotIndex);
		if (fileExt.toLowerCase().contains("asc")) {
			setIsASCFile(true);
		}
	}

	private void setValueFromIntent() {
		// Launch values: the file path and command type, then the web storage extras and the
		// content search word.
		Intent intent = getIntent();
		m_strFilePath = intent.getStringExtra("key_filename");
		mInternalCmdType = intent.getIntExtra("INTCMD", -1);

		checkASCFile(m_strFilePath); 

		// File.length() returns 0 for a missing file, so a new file always opens in edit mode.
		File file = new File(m_strFilePath);

		// Files over 5MB are opened read-only
		if( file.length() > 5242880L ) {
			setViewMode(2);
			setOver5mb(true);
		} else {
			setViewMode(0);
		}
		m_webAbsolutePath = intent.getStringExtra("key_sync_current_file");
		m_webFilepath = intent.getStringExtra("key_sync_file_path");
		m_webTargetId = intent.getStringExtra("key_sync_target_id");
		m_webFileId = intent.getStringExtra("key_sync_file_id");
		m_webStorageId = intent.getStringExtra("key_sync_storage_id");
		m_webContenetSrc = intent.getStringExtra("key_contentsrc");
		m_webServicetype = intent.getIntExtra("key_sync_service_type", -1);
		m_webFileUpdatTime = intent.getLongExtra("key_sync_updatetime", 0);
		m_webFileSize = intent.getLongExtra("key_sync_size", 0);
		mContentSearchWord = intent.getStringExtra("search-key");
		
		// Any web service type other than -1 marks the document as a web account, which routes
		// saves through FileSyncActivity.
		if(m_webServicetype != -1){
			m_bIsWebAccount = true;
		}
	}

	private void loadEditConfig(){
		// Preferences 21 and 22 give the font size (default 10) and theme (default 0). Preference
		// 23 seeds the held encoding that openFile uses.
		int nFontSize = RuntimeConfig.getInstance().getIntPreference(this, 21, 10);
		int nTheme = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);

		mTempPreferenceFontSize = nFontSize;
		mTempPreferenceTextEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);

		m_EditText.setFontSize(nFontSize); 				
		m_EditText.setFontPoolSync(nFontSize);				
		m_EditText.setFontColor(nTheme);					
		m_EditText.setBackgroundTheme(nTheme);						

	}
	
	private void setEventListener() {
		// Editor watcher that reports each edit to EditCtrl. A deletion is reported in
		// beforeTextChanged as removed characters only; onTextChanged then reports only the
		// insertion. For example, replacing 3 characters with 1 gives changedText(start, 3, 0) and
		// then changedText(start, 0, 1).
		m_EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(m_bBeforeChange)
				{	
					try 
					{
						// While composing, the removed count is passed through; otherwise it is
						// forced to 0 because beforeTextChanged already reported it. The flag is
						// cleared in finally either way.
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
				// Only a non-composing edit that removes at least as much as it adds, with
				// insertion enabled, is pre-reported here.
				if(!m_EditText.getComposingFlag() && m_EditText.getEnableInsert() && count >= after)
				{
					m_bBeforeChange = true;
					m_EditText.changedText(s, start, count, 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// Every text change refreshes the undo and redo buttons.
				undoredoStateChange();
							
			}
		});

		// Replace-bar search watcher. Both fields filled enables all three buttons; search text
		// alone enables only next; an empty search disables all three.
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

		// Replacement watcher. Replace and Replace All need both fields non-empty; the next button
		// is left alone.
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

		// Find watcher that enables prev/next and makes them focusable only while the find text is
		// non-empty.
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

		// Search action in either field starts a forward find; next action moves to the
		// replacement field.
		m_edtFindModeSearch.setOnEditorActionListener(onEditorActionListener);
		m_edtReplaceModeSearch.setOnEditorActionListener(onEditorActionListener);

		// The thumb's touches go to this activity's onTouch.
		m_ibScrollThumb.setOnTouchListener(this);
		setGestureListener();	// ViewChange CallBackListener
		setViewchangeListener();

		// Media-state receiver, unregistered in onDestroy.
		m_oSDReceiver = new SdCardEvent();        
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

		// View.setOnTouchListener keeps a single listener, so this one replaces the one
		// setViewchangeListener just attached to the action bar. Gestures are tried first;
		// otherwise the touch closes the dictionary panel.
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

					// With undo/redo history present, the changed flag is cleared and then set
					// again on the main thread 2 seconds later. The Timer thread cancels itself
					// after firing once.
					if(m_EditText.hasAnyUndoRedo())
					{
						m_EditText.setChanged(false);
						final Timer timer = new Timer();
						int delay = 2000;

						timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								timer.cancel();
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

		// The pressed background is shown on ACTION_DOWN; on ACTION_UP the reading mode toggles.
		// Returning true consumes every event on this button.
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
				return true;
			}
		});

		// Attaches the print finish listener to the manager created in initControls.
		printListenerInitialize();

		// Long press shows a tooltip anchored to the bar that holds the button. Unknown ids return
		// false so the long press is not consumed.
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
					// The play/pause tooltip names the action a press would take, pause while
					// playing or start otherwise.
					if(m_TTSmanager.isPlay())
						Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_pause);
					else
						Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_start);
				}
				else if(id == R.id.te_tts_next)
					Utils.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_next);
				else
					bFlag = false;

				return bFlag;
			}
		};

		// Long-press listeners go on the current set only, the same as click listeners.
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

	/**
	 * Called from setEventListener and onResume; the same views are cleared in
	 * unregisterOnClickListener from onPause.
	 */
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

	private boolean printListenerInitialize() {
		// On finish, a failed (-1) or stopped print drops the manager and closes the dialog.
		// Otherwise it starts an external print activity with the storage path, file name and path
		// as extras.
		m_printlistener = new PrintManager.PrintManagerListener() {
			@Override
			public void onPrintFinished(int result) {
				m_printresult = result;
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
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		};

		// Returns true after the listener is attached to m_printmanager, which must already exist.
		if(m_printlistener == null)
			return false;
		else {
			m_printmanager.setPrintManagerListener(m_printlistener);
			return true;
		}
	}

	private void changeTTSIcon() {
		// Toggles between mode 0 (whole text, reading icon) and mode 1 (start point icon, with a
		// toast explaining the change).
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
		// Views whose toString contains "textview" always consume the touch after feeding the
		// detector; other views consume it only when the detector does.
		mTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bRet = true;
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
				
				// A fling toggles between edit and view modes only when the view mode is -99 and
				// the file is not over 5MB. The fling must move more than 50 px at more than 50
				// px/s horizontally.
				if(getViewMode() == -99 && !(isOver5mb())) {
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
				return false;
			}			
		};

		mDetector = new GestureDetector(this, mGestureListener);
		// Long press is disabled so long-press tooltips on the buttons are not taken by the
		// detector.
		mDetector.setIsLongpressEnabled(false);
	}

	private void setViewchangeListener() {
		// Feeds the action bar, title and main buttons of the current set through the gesture
		// listener.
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

	private IntentFilter getSdcardIntentFilter()
	{
		// Media mount, unmount, eject and scanner broadcasts. The "file" data scheme is required
		// because these broadcasts carry a file: URI, and without it the filter would not match
		// them.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_NOFS);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addDataScheme("file");

		return intentFilter;
	}

	/**
	 * wrapping undoredo state button
	 */
	public void undoredoStateChange(){

		// Enables undo and redo from EditCtrl's history and invalidates both buttons so their
		// drawable state redraws.
		if( m_EditText.hasMoreUndo() == true ) {
			m_btnUndo.setEnabled(true);
		}
		else {
			m_btnUndo.setEnabled(false);
		}

		if( m_EditText.hasMoreRedo() == true ) {
			m_btnRedo.setEnabled(true);
		}
		else {
			m_btnRedo.setEnabled(false);
		}
		m_btnUndo.invalidate();
		m_btnRedo.invalidate();
	}


	@Override 
	public void onConfigurationChanged(Configuration newConfig) {	    
		// The dictionary panel gets the new configuration before anything else is changed.
		if ( m_DictionaryPanel != null ) {
			m_DictionaryPanel.onConfigurationChanged(newConfig);
		}

		int selectstart = 0;
		int selectend = 0;
		boolean isSelection = false;

		// Field texts and carets are captured first, because popups are dismissed and text
		// appearances are re-applied below.
		if (getShowMode() == 2) {
			m_Findedt = m_edtFindModeSearch.getText().toString();
			m_FindedtPosition = m_edtFindModeSearch.getSelectionEnd();
		}
		if (getShowMode() == 3) {
			m_ReplaceedtFind = m_edtReplaceModeSearch.getText().toString();
			m_ReplaceedtFindPosition = m_edtReplaceModeSearch.getSelectionEnd();
			m_ReplaceedtReplace = m_edtReplaceModeReplaceWord.getText().toString();
			m_ReplaceedtReplacePosition = m_edtReplaceModeReplaceWord.getSelectionEnd();
		}
		// keep the editor selection across the configuration change
		if(getShowMode() == 2 || getShowMode() == 3) {
			selectstart = m_EditText.getSelectBegin();
			selectend = m_EditText.getSelectEnd();
			if(selectstart != selectend)
				isSelection = true;
		}
		// A changed locale type refreshes strings through onLocaleChange, and in edit mode it
		// brings the keyboard back.
		int nlocale = Utils.getLocaleType( newConfig.locale );
		if(m_nLocaleType!=nlocale) {
			m_nLocaleType = nlocale;
			onLocaleChange();
			// when changed Locale, show soft keyboard
			if(getViewMode() == 0) {			
				m_EditText.requestFocus();
				m_EditText.showSoftKeyboard();
			}
		}		
		super.onConfigurationChanged(newConfig);		

		// The search fields' text appearance is re-applied in black from the theme's small list
		// item style when the font scale matches the current resources.
		if (newConfig.fontScale == getResources().getConfiguration().fontScale) {
			// reapply the text appearance of the find / replace fields
			if (getShowMode() == 3 || getShowMode() == 2) {
				Resources.Theme theme = getTheme();

				TypedValue tv = new TypedValue();

				if (theme.resolveAttribute(android.R.attr.textAppearanceListItemSmall, tv, true)) {
					m_edtReplaceModeSearch.setTextAppearance(this, tv.resourceId);
					m_edtReplaceModeSearch.setTextColor(Color.BLACK);

					m_edtReplaceModeReplaceWord.setTextAppearance(this, tv.resourceId);
					m_edtReplaceModeReplaceWord.setTextColor(Color.BLACK);

					m_edtFindModeSearch.setTextAppearance(this, tv.resourceId);
					m_edtFindModeSearch.setTextColor(Color.BLACK);		
				}
			}
		}

		// Popups are closed because their layout was built for the previous configuration.
		m_findopMenu.dismissPopupWindow();
		m_replaceopMenu.dismissPopupWindow();
		if(m_menuPopup != null) {
			m_menuPopup.dismiss();
		}
		if(m_optionMenu != null) {
			m_optionMenu.dismissPopupWindow();
		}
		if(m_formaticonMenu != null) { 
			m_formaticonMenu.dismissPopupWindow();
		}		

		// Writes back the texts and caret positions captured above.
		if (getShowMode() == 2){
			m_edtFindModeSearch.setText(m_Findedt);
			m_edtFindModeSearch.setSelection(m_FindedtPosition);
		}
		if (getShowMode() == 3) {
			m_edtReplaceModeSearch.setText(m_ReplaceedtFind);
			m_edtReplaceModeSearch.setSelection(m_ReplaceedtFindPosition);
			m_edtReplaceModeReplaceWord.setText(m_ReplaceedtReplace);
			m_edtReplaceModeReplaceWord.setSelection(m_ReplaceedtReplacePosition);
		}

		if (getShowMode() == 2 || getShowMode() == 3) {
			if(isSelection == true)
				m_EditText.setSelection(selectstart, selectend);
		}

		// if changed screen size dismiss popup
		if ( m_EditText != null ) {	
			// Closes editor popups but leaves the keyboard as it is.
			m_EditText.dismissPopupNotHideKeyboard();
		}

		// In normal mode, fling is turned off and a selection collapses to its end.
		if (getShowMode() == 1) {  		
			m_EditText.setFlingFlag(false);

			if ( m_EditText.getSelectionEnd() - m_EditText.getSelectionStart() > 0 )
				m_EditText.setSelection(m_EditText.getSelectionEnd());
		}

	}

	public void onLocaleChange() {		

		// In find mode, the text saved by onPause is restored through mHandler message 0; an empty
		// value shows the hint instead.
		if (getShowMode() == 2){
			SharedPreferences sP;
			sP = getSharedPreferences("findtext", MODE_PRIVATE);
			String strTemp = sP.getString("findtext", "0");

			if (strTemp.length() != 0) {
				mFindText = strTemp;
				mHandler.sendEmptyMessage(0);
			}
			else {
				m_edtFindModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text)) ;
			}
		}

		// Open dialogs and menus are refreshed or rebuilt so they pick up strings in the new
		// locale.
		if(DialogManager.instance().isShowing() == true) {
			DialogManager.instance().onLocaleChanged();
		}

		if ( m_optionMenu.isShowing() ) {
			m_optionMenu.optionPopupwindow();
		}		

		if ( m_formaticonMenu.isShowing() ) {
			m_formaticonMenu.optionPopupwindow();
		}		

		if ( m_findopMenu.isShowing() ) {
			m_findopMenu.optionPopupwindow();
		}		

		if ( m_replaceopMenu.isShowing() ) {
			m_replaceopMenu.optionPopupwindow();
		}		

		// Hints and the TTS title are set again from resources for the new locale.
		if ( m_edtFindModeSearch != null ) {
			m_edtFindModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text));
		}

		if ( m_edtReplaceModeSearch != null ) {
			m_edtReplaceModeSearch.setHint(getResources().getString(R.string.dm_replacedlg_find_text));
		}

		if ( m_edtReplaceModeReplaceWord != null ) {
			m_edtReplaceModeReplaceWord.setHint(getResources().getString(R.string.dm_replacedlg_replacewith)) ;
		}

		if ( m_tvTTSTitle != null ) {
			m_tvTTSTitle.setText(getResources().getString(R.string.te_tts));
		}		

		// The save-before-sending dialog is closed and rebuilt with the new strings.
		if ( m_needSaveAlertDialog != null ) {
			m_needSaveAlertDialog.dismiss();
			showNeedSaveFileMsg() ;
		}
		// The dictionary panel is hidden before it refreshes its locale.
		if ( m_DictionaryPanel != null ) {
			if ( m_DictionaryPanel.isShown() ) {
				m_DictionaryPanel.hidePanel();
			}
			m_DictionaryPanel.onLocaleChange();
		}

		// A showing print dialog gets its title, messages and cancel button text rewritten.
		if( m_alertDialog != null && m_alertDialog.isShowing() ) {
		
			m_alertDialog.setTitle(getResources().getString(R.string.dm_print));
			m_msg.setText(getResources().getString(R.string.dm_progress_printing));
			m_msg_delaytime.setText(getResources().getString(R.string.te_printmsg_delaytime) + "\n" + getResources().getString(R.string.te_progressdialog));
			
			Button cancel = m_alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			cancel.setText(getText(R.string.cm_btn_cancel));
			cancel.invalidate();			
		}

		m_EditText.dismissPopup();
	}

	/**
	 * show help view
	 */
	private void onHelp(){ 

		// The help page opens only after the network check's agree callback. The URL comes from
		// the notice manager, or from the po_url_help string when that returns null.
		ChinaNetworkCheck chinaCheck = new ChinaNetworkCheck(TextEditorActivity.this);
		chinaCheck.onStartNetworkCheck(new ChinaNetworkCheck.OnChinaNetworkCheckListner() {

			@Override
			public void onCancel() { }

			@Override
			public void onAgree() {

				String strUrl = NoticeNotifyManager.getHelpUrl(TextEditorActivity.this);
				strUrl = (strUrl == null) ? getString(R.string.po_url_help) : strUrl;

				// The URL opens in the in-app web view when the model enables it, otherwise in any
				// activity that handles ACTION_VIEW.
				if( CMModelDefine.B.USE_WEB_VIEW() ) {

					Intent i = new Intent(TextEditorActivity.this, OfficeWebView.class);
					i.putExtra("key_web_title", R.string.po_web_title_help);
					i.putExtra("key_web_url", strUrl);
					startActivity(i);

				} else {

					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					Uri uri = Uri.parse(strUrl);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});
	}

	private void fileOperationInfo() {

		// Opens the file information screen for the current path, marked as opened from a
		// document.
		Intent intent = new Intent(TextEditorActivity.this, FileInfoActivity.class);
		intent.putExtra("key_current_file", m_strFilePath);
		intent.putExtra("key_doc_open_info", true);
		intent.putExtra("INTCMD", mInternalCmdType);
		startActivity(intent);
	}

	/**
	 * show app setting view
	 */
	public void onSetting() { 

		// Stops the keyboard from coming back, then opens settings in internal mode; the result
		// arrives as DIALOG_OPEN_SETTINGS.
		m_EditText.setShowSoftKeyBoard(false);
		Intent intent = new Intent(TextEditorActivity.this, SettingActivity.class);
		intent.putExtra("key_interanl_mode", true);
		startActivityForResult(intent, PODefine.Request.DIALOG_OPEN_SETTINGS);		
	}


	/**
	 * TextView Preferance setting
	 */
	private void showPreferences() {

		// Passes the held font size and encoding plus the stored theme. The preferences screen
		// returns with request code 1, which goes to setPreferences.
		m_EditText.hideSoftKeyboard();
		Intent intent = new Intent(getBaseContext(), PreferencesActivity.class);

		int nFontSize = mTempPreferenceFontSize;
		int nTheme = RuntimeConfig.getInstance().getIntPreference( this, 22, 0 );
		int nEncoding = mTempPreferenceTextEncoding;

		intent.putExtra("FontSize", nFontSize);
		intent.putExtra("Theme", nTheme);
		intent.putExtra("Encoding", nEncoding);

		// For ASC files, an extra "UTF-8" value is passed as well.
		if(isASCFile()) {
			intent.putExtra("UTF-8", "UTF-8");
		}

		// Saves the current caret and block so returnLastDisplayPosition can restore them after
		// the screen returns.
		setLastDisplayPosition();

		/* dirty flag */
		if(m_EditText.isChanged()) {
			intent.putExtra("changed", true);
		}
		m_lastCaret = m_EditText.getSelectEnd();
		intent.putExtra("INTCMD", mInternalCmdType);
		startActivityForResult(intent, 1);
	}	

	/**
	 * TextView Last Selection setting
	 */
	public void setLastDisplayPosition() {
		// Stores "caret|block" under the file path in the "textinfo" preferences; for example
		// caret 120 in block 3 is stored as "120|3".
		int topcaret = m_EditText.getSelectBegin();
		int curblock = m_EditText.getCurBlock();
		SharedPreferences sP = getApplicationContext().getSharedPreferences("textinfo", MODE_APPEND);
		SharedPreferences.Editor edit = sP.edit();
		String item = topcaret + "|" + curblock;
		edit.putString(m_strFilePath, item);
		edit.commit();
	}

	public void returnLastDisplayPosition() {
		SharedPreferences sP = getApplicationContext().getSharedPreferences("textinfo", MODE_PRIVATE);
		// The literal "null" is the missing-key default. Stored values are parsed back into caret
		// and block, and restored only when both are set and the block exists.
		String item = sP.getString(m_strFilePath, "null");

		if(!item.equals("null")) {
			StringTokenizer st = new StringTokenizer(item, "|");

			int topcaret = Integer.parseInt(st.nextToken());
			int curblock = Integer.parseInt(st.nextToken());
			if( ( topcaret != -1 && curblock != -1 ) && ( curblock < m_EditText.getBlockCount() ) ) {

				// Loads the stored block first, because the caret offsets are relative to the
				// loaded text.
				if( curblock != m_EditText.getCurBlock() ) {
					m_EditText.loadBlock(curblock,true);
				}

				if( topcaret != m_EditText.getSelectionStart() ) {
					// Selects the stored caret, then the caret end saved by showPreferences. An
					// out-of-range offset falls back to block 0, caret 0.
					try {
						m_EditText.setSelection(topcaret);
						m_EditText.setSelection(m_lastCaret);
					}
					catch( IndexOutOfBoundsException e ) {
						m_EditText.loadBlock( 0, true );
						m_EditText.setSelection(0);
					}
				}
			}
		}
	}

	/**
	 * setting textview preferance
	 * @param intent	: carries FontSize, Theme (background color) and Encoding
	 */
	private void setPreferences(Intent intent) {

		// Font and theme apply at once. The encoding is only held by onTextEncodeChanged;
		// directChangeEncoding applies it.
		int nFontSize = intent.getIntExtra("FontSize", 10);
		int nTheme = intent.getIntExtra("Theme", 0);
		int nEncoding = intent.getIntExtra("Encoding", 0);

		onFontSizeChanged(nFontSize);
		RuntimeConfig.getInstance().setIntPreference(this, 22, nTheme);

		onTextEncodeChanged(nEncoding);

		m_EditText.setFontSize(nFontSize);
		m_EditText.setFontPoolSync(nFontSize);
		m_EditText.setBackgroundTheme(nTheme);

		// With the encoding unchanged, the saved position is restored in a posted runnable, after
		// the current message has finished.
		if(m_nEncoding == nEncoding) {
			
			m_Handler.post(new Runnable() {
				@Override
				public void run() {
					returnLastDisplayPosition();
				}
			});
		}
	}

	/**
	 * returns the charset of the document
	 * @param bytes : data of document
	 * @param nEncoding : nEncoding index
	 */
	private String getCharset(byte[] bytes, int nEncoding) {

		// A fixed index n selects list entry n-1; for example 3 picks the third supported charset.
		// Index 0 means detect from the bytes.
		String strCharset = "";

		// Get character set from set file option
		if( nEncoding != 0 ) {
			strCharset = m_AvailableCharsetList.get(nEncoding-1);
		}
		// Get character set from auto
		else {

			// check unicodecharset(UTF-16);
			if( bytes.length >= 2 ) {
				strCharset = getNoPrefixUnicodeCharset( bytes );
			}

			// check detect character set
			if( TextUtils.isEmpty(strCharset) == true ) {

				CharsetDetector detector = new CharsetDetector(this);
				detector.setText(bytes);

				final String system_locale = getResources().getConfiguration().locale.getLanguage();			
				detector.setDefaultLanguage(system_locale);

				final CharsetMatch match = detector.detect();		
				strCharset = match.getName();				
			}

			// charset not supported use UTF-8			
			if( !Charset.isSupported(strCharset) ) {
				strCharset = "UTF-8"; 
			}
		}

		return strCharset;
	}

	private String getNoPrefixUnicodeCharset(byte[] bytes) {

		String strUnicodeCharset = "UTF-16BE";
		boolean noPrefixUnicode = true;
		int i=0;

		// check UTF-16BE
		for(i=0 ; i<bytes.length ; i=i+2) {
			if( bytes[i] != 0 ) {
				noPrefixUnicode = false;
				break;
			}
		}

		// check UTF-16LE
		if( noPrefixUnicode == false ) {

			strUnicodeCharset = "UTF-16LE";
			noPrefixUnicode = true;

			// Odd positions are tested only after an even position held a non-zero byte.
			for(i=1 ; i<bytes.length ; i=i+2) {
				if( bytes[i] != 0 ) {
					noPrefixUnicode = false;
					break;
				}
			}

			strUnicodeCharset = ( noPrefixUnicode == true) ? strUnicodeCharset : "";
		}

		return strUnicodeCharset;
	}

	/**
	 * returns current charset of the document
	 */
	public String getCurCharset(){

		// Maps the stored encoding index n to list entry n-1.
		String strCharset = m_AvailableCharsetList.get(m_nEncoding-1);
		return strCharset;
	}

	/**
	 * when activity return from active another activity, receive message 
	 * 
	 * @param requestCode	: requested the identification code 
	 * @param resultCode	: resultCode
	 * @param data			: intent
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The super call runs first. An "SdCardUnMounted" extra from any returning activity is
		// handled as an unmount.
		super.onActivityResult(requestCode, resultCode, data);		

		if(null != data && data.getBooleanExtra("SdCardUnMounted", false)) {
			isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
		}

		// Results with RESULT_OK: 1 is the preferences screen, 12 is Save As, 15 is print.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				/** Setting View */
				case 1:
					// display settings: font size, theme, encoding
					setPreferences(data);
					// After preferences, the editor returns to normal mode, hides the action bar
					// in landscape and refreshes the thumbnail for the new appearance.
					setShowMode(1);
					// hide action bar in landscape
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						actionBarVisible(false);
					insertThumbnail();
					// The encoding is applied by reloading only when the text is unchanged and
					// already on disk, because the reload re-reads the file and would lose edits.
					if(!m_EditText.isChanged() && !m_EditText.isNewFile()) {
						directChangeEncoding(data);
					}					
					break;
				/** save as another name */
				case 12:
					setResultSaves(data, null);

					break;
				/** print activity return. */
				case 15:
					onPrint();
					break;
				default:
					break;
			}
		}
		else {
			// Request 50 (web sync) is handled only here, because its custom result codes are not
			// RESULT_OK.
			switch (requestCode) {
				case 50:
					resultWebStorage(resultCode, data);
					break;
				default:
					break;
			}
		}
	}

	private void directChangeEncoding(Intent data) {
		// A different index is stored and the editor resets to block 0 and its buffers. Index 0
		// runs openFile again to detect the charset; other indexes reload with the chosen charset.
		int newEncoding = data.getIntExtra("Encoding", 0);
		if(m_nEncoding != newEncoding) {
			m_nEncoding = newEncoding;
			m_EditText.setCurBlock(0);
			m_EditText.setSelection(0);
			m_EditText.invalidate();
			// Saves the reset position so returnLastDisplayPosition sees block 0.
			setLastDisplayPosition();
			RuntimeConfig.getInstance().setIntPreference(this, 23, newEncoding);
			m_EditText.setBufferManagerReset();
			if( newEncoding == 0)
				openFile(m_strFilePath);
			else
				m_EditText.directReload(m_strFilePath, newEncoding);
		}
	}

	/**
	 * handles the result of the web storage activity
	 * @param resultCode	: resultcode
	 * @param data			: intent
	 */
	private void resultWebStorage(int resultCode, Intent data) {

		// On success, the web fields are replaced from the sync result, the thumbnail and
		// recent-file entry are refreshed, and vendor "FV05" gets the uploaded flag. Cancel and
		// failure show a toast.
		int nErrMsgId = 0;
		m_bSaveAsWeb = false;

		switch (resultCode) {
			case PODefine.Result.RESULT_FILE_SYNC_OK:
				m_webAbsolutePath = data.getStringExtra("key_sync_current_file");
				m_webFilepath = data.getStringExtra("key_sync_file_path");
				m_webTargetId = data.getStringExtra("key_sync_target_id");
				m_webFileId = data.getStringExtra("key_sync_file_id");
				m_webStorageId = data.getStringExtra("key_sync_storage_id");
				m_webContenetSrc = data.getStringExtra("key_contentsrc");
				m_webServicetype = data.getIntExtra("key_sync_service_type", -1);
				m_webFileUpdatTime = data.getLongExtra("key_sync_updatetime", 0L);
				m_webFileSize = data.getLongExtra("key_sync_size", 0L);
				this.insertThumbnail();
				
				RecentFileManager.getInstance().InsertFileInfoToDB(this, m_webAbsolutePath, m_webFileSize, m_webFileUpdatTime, m_webServicetype, m_webStorageId, m_webFileId, m_webTargetId, m_webContenetSrc);
				if( CMModelDefine.S.CURRENT_VENDOR().equals("FV05") ) {
					SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", MODE_MULTI_PROCESS);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("key_is_uploaded_file", true);
					edit.commit();
				}
				nErrMsgId = 0;
				break;
			case PODefine.Result.RESULT_FILE_SYNC_CANCEL:
				nErrMsgId = R.string.fm_err_canceled_by_user;
				break;
			case PODefine.Result.RESULT_FILE_SYNC_FAIL:
				nErrMsgId = R.string.fm_err_unknown;
				break;
			case PODefine.Result.RESULT_FILE_SYNC_FAIL_REFRESH:
				nErrMsgId = 0;
				break;
			default:
				break;
		}

		if( nErrMsgId > 0 )
			Toast.makeText(this, nErrMsgId, Toast.LENGTH_SHORT).show();

		// A save started with after-save 1 closes the activity here whatever the sync outcome.
		if(getAfterSave() == 1) {
			finish();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled innermost first: popup menus, editor popups, the dictionary panel,
		// find/replace bars, the TTS bar, a save prompt for changed text in edit mode, and finally
		// the keyboard.
		switch( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			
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
			// Ctrl+A is swallowed when the editor does not support select-all.
			if( (event.getMetaState() & KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON && !m_EditText.isSelectAllSupport())
				return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private void showSaveDialog()
	{
		// Save sets after-save 1 so the activity closes once saving ends. External paths reported
		// by isKkExternalFile go to Save As. Discard runs EditCtrl's save process with different
		// flags and finishes.
		AlertDialog dlg = new AlertDialog.Builder(this,CMModelDefine.I.DIALOG_THEME())
			.setTitle(getResources().getString(R.string.cm_btn_save))
			.setMessage(R.string.dm_save_changes_conform)
			.setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					setAfterSave(1);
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
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	
	// 문서 암호 팝업창 
	private void showDialogForOpeningFileAsReadOnly(){ 
        // Shown for files that cannot be written. OK hides the keyboard and the cursor; the dialog
        // cannot be dismissed any other way.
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
        alert.setCancelable(false);           // 폰의 back버튼으로 dismiss되지 않는다.
        alert.setCanceledOnTouchOutside(false); 
        alert.show();
	}
	
	/**
	 * Opens the file for charset detection only; the path and charset then go to
	 * EditCtrl.setReadInfo. A missing file takes the new-file path, and any other failure shows a
	 * "cannot read" toast.
	 */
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
			// Lengths beyond int range raise a plain Exception, which the last catch turns into a
			// toast.
			if (file.length() > Integer.MAX_VALUE) {
				if(in != null)
					in.close();
				throw new Exception();
			}

			bCanReadFile = file.canRead();
			bCanWriteFile = file.canWrite();
			
			// Unreadable files fail; readable but unwritable files open in view mode 2 with a
			// notice.
			if(!bCanReadFile){
				throw new IOException();
			}else if(!bCanWriteFile){
				setViewMode(2);
				showDialogForOpeningFileAsReadOnly();
			}
			
			// Reads at most 9000 bytes; for example a 120000-byte file gives 9000 bytes, and a
			// 300-byte file gives all 300.
			int nLen = (int)(file.length() > 9000L ? 9000L : file.length());
			byte bytes[] = new byte[nLen];
			int offset = 0;
			int numRead = 0;
			// A read may return fewer bytes than asked, so reading loops until the buffer is full
			// or the stream ends.
			while (offset < bytes.length) {
				numRead = in.read(bytes, offset, bytes.length - offset);
				if (numRead < 0) {
					break;
				}
				offset += numRead;
			}
			if (offset < bytes.length) {
				if(in != null)
					in.close();
				throw new IOException("Could not completely read file " + file.getName());
			}
			in.close();

			String strCharset;
			try {
				// Uses the held encoding, so a choice made in preferences affects the next open
				// even before it is written to preferences.
				int nEncoding = mTempPreferenceTextEncoding;	
				strCharset = getCharset( bytes, nEncoding );
				
			} catch(Exception e) {
				e.printStackTrace();
				strCharset = "UTF-8";
			}
			
			if( strCharset == null ) {
				strCharset = "UTF-8";
			}
			
			m_EditText.setReadInfo(strFileName, strCharset);
			m_EditText.requestFocus();

			// State is updated only after setReadInfo succeeded: the path, the name shown in the
			// title, saved status and a clean changed flag.
			m_strFilePath = strFileName;
			m_strFile = file.getName();
			m_bSaved = true;
			m_EditText.setChanged(false);
			setTitleText();
		}
		catch(FileNotFoundException e) {
			// A missing file becomes a new document. With INTCMD 1, the title comes from the
			// key_new_file extra and no error is shown.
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
			// The stream is closed here on every path; the explicit closes above happen first on
			// some paths.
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
			// Fails when an existing file is read-only or a new file's parent folder is read-only.
			// The SD-card message is used when the path starts with the default path string.
			if ( file.exists() == true && file.canWrite() == false || file.exists() == false && file.getParentFile().canWrite() == false) {		// 쓰기 금지 파일 및 폴더에 대한 예외처리
				if( strFileName.indexOf(getString(R.string.te_dlgDefaultPath)) == 0 ) Toast.makeText(this, R.string.te_dlgAccessDeniedSDcard, Toast.LENGTH_SHORT).show(); 
				else Toast.makeText(this, R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
				
				m_EditText.requestFocus();
				return;
			}
			// With after-save 3, the activity's file state is left as it is.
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
		// Page info shows the 1-based block and a total that is at least that block; for example
		// block index 4 with a count of 3 gives "5/" and "5".
		mPageInfoPage.setVisibility(View.VISIBLE);
		
		int cur = m_EditText.getCurBlock() + 1;
		int total = m_EditText.getBlockCount();
		
		total = (cur > total) ? cur : total;	// total이 현재 block보다 작으면 현재 block으로
		
		mPageInfoCurrent.setText(String.valueOf(cur) + "/");
		mPageInfoTotal.setText(String.valueOf(total));
		setScrollThumbTimer();
		
		if(strT.equals("TextEditor") == true)
			strT = strTitle;
		
		// The title view and the activity title both show the file name.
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
				mIsContentSearch = false;
				FindProgress findProgress = new FindProgress(0);
				findProgress.start();
			}
	}
	/** 현재 화면의 상태를 전환 시킨다. */	
	public void setShowMode(int nMode) {
		// Editor popups and pending popup callbacks are cleared before any bar changes.
		if( m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing() ) 
				m_EditText.dismissPopup();
		m_EditText.removePopupCallback();
		
		switch (nMode) {
		case 1:	
			if (m_menuPopup != null && m_menuPopup.isShowing())
				m_menuPopup.dismiss();
				
			// Normal mode shows the cursor only in edit mode and clears the find text.
			if(getViewMode() == 0) {
				m_EditText.setCursorVisible(true);
			}
			else
				m_EditText.setCursorVisible(false);

			m_edtFindModeSearch.setText("");
			m_Findedt = "";

			// In landscape with landscape action bars off, every bar is hidden; otherwise the
			// action bar comes back with the title.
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
				
				// m_nShowMode still holds the previous mode here; leaving find or replace
				// collapses the selection to its end.
				if(m_nShowMode == 2 || m_nShowMode == 3) 
				{
					m_EditText.setSelection(m_EditText.getSelectEnd());
				}
				
				// In edit mode with unsaved changes, undo and redo take the title's place.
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
			// Find mode restores the last find text, collapses the selection and focuses the field
			// with a delayed keyboard.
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
			// Replace mode copies the current find text into the replace search field, clears the
			// replacement and resets the replace-all counter.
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
			// TTS mode focuses the bar only when nothing else has focus, and keeps the TTS toolbar
			// disabled until it is enabled elsewhere.
			if( getCurrentFocus() == null )
				m_llTTS.requestFocus();
			
			setTTSToolbarEnable(false);
			break;
		}
		// Assigned last so each case can still read the previous mode.
		m_nShowMode = nMode;
	}
	
	/** TTS 모드 세팅 */
	public void setTTSMode( int nMode ) {
		// Sets the title for the whole-text or selected-text mode and passes the mode to
		// TTSManager.
		m_ttsMode = nMode;
		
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
		// Builds a pattern that needs a word boundary at each end made of a letter or digit, and a
		// separator lookaround at any other end. For example "cat" in "a cat, catalog" matches at
		// 2 and not inside "catalog".
		if(sFind.length() <= 0)
			return -1;

		String sP 		= sFind;
		String sQ;

		// 단어 경계로 둘러싸인 검색어만 찾는다
		sQ = (Character.isLetterOrDigit(sFind.charAt(0)) ? "\\b" : "(?<![^,.!\\-\\s])") + Pattern.quote(sP) + (Character.isLetterOrDigit(sFind.charAt(sFind.length() - 1)) ? "\\b" : "(?![^,.!\\-\\s])");

		Pattern pattern = Pattern.compile(sQ);
		Matcher matcher = pattern.matcher(sText);

		// The editor's full text must be non-empty and the start non-negative; otherwise -1 is
		// returned.
		if (nCaretPos < 0 || m_EditText.getText().toString().length()==0  )
				return -1;
		
		int result = -1;
		try {
			// Matcher.find(int) throws IndexOutOfBoundsException for a start beyond the input;
			// that is caught and gives -1.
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
		// Finds the last whole-word match that starts at or before nCaretPos, searching only text
		// before nLastFindWordIndex. findPreText passes the raw lastIndexOf hit as nCaretPos.
		if(sFind.length() <= 0)
			return -1;
		
		if(nLastFindWordIndex < 0)
			return -1;
		
		if (nCaretPos == -1)
			return -1;
			
		// The end limit is clamped to the last index of the text.
		if(nLastFindWordIndex >= sText.length()) {
			nLastFindWordIndex = sText.length() - 1;
		}
		
		String sP 		= sFind;
		String sQ;

		// 단어 경계로 둘러싸인 검색어만 찾는다
		sQ = (Character.isLetterOrDigit(sFind.charAt(0)) ? "\\b" : "(?<![^,.!\\-\\s])") + Pattern.quote(sP) + (Character.isLetterOrDigit(sFind.charAt(sFind.length() - 1)) ? "\\b" : "(?![^,.!\\-\\s])");

		Pattern pattern = Pattern.compile(sQ);
		Matcher matcher = pattern.matcher(sText.substring(0, nLastFindWordIndex));
		int result = -1;
		// First tries a match at or after the given start. Otherwise it steps back through earlier
		// raw occurrences. For example, in "cat catalog" with start 4, the raw hit inside
		// "catalog" fails, the step back finds "cat" at 0, and 0 is returned.
		if( matcher.find(nCaretPos) == true )
			result = matcher.start( );
		else
		{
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
		// True when the term contains any of eleven symbols; FindProgress then turns whole-word
		// matching off.
		boolean result = false;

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
		// Set by the find dialog's cancel listener; the block loops read it and reset it.
		m_bfindStopflag = bflag; 
	}
	
	public boolean getFindStopflag() {
		return m_bfindStopflag; 
	}	
	
    public synchronized int findNextText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect)
    {
        int nOffset = -1;
        String strText = m_EditText.getText().toString();
        int nCaretPos;
        String strSubText;

        // large file & has not find first block string data -
        if (strText.length() <= 0 && m_EditText.getBlockCount() == 1)
        {
            m_nFindBlock = 0;
            m_bFindSuccess = false;
            return nOffset;
        }

        // A selection that is not the search term is searched itself, starting from its beginning;
        // a selection equal to the term (the previous hit) is skipped by starting at its end.
        nCaretPos = m_EditText.getSelectEnd();
        strSubText = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());

        if (strSubText.length() != 0 && strSubText.compareToIgnoreCase(strFind) != 0 ) {
            nCaretPos = m_EditText.getSelectBegin();
        }

        // except once-click of find next menu -
        if(strFind.compareTo(m_strFind) != 0 || bMatchCase != m_bFindMatchCase || bWholeWord != m_bFindWhole || m_bFindDirect != bDirect )
        {
            m_bFindDirect = bDirect;
            m_strFind = strFind;
            m_bFindMatchCase = bMatchCase;
            m_bFindWhole = bWholeWord;
            m_nFindBeginPos = nCaretPos;
            m_nFindBeginBlock = m_EditText.getCurBlock();
            m_nFindFirstPos = -1;
        }

        int nBlock;
        
        // find function.
        if (!bMatchCase) {
            strFind = strFind.toLowerCase();
            strText = strText.toLowerCase();
        }

        nOffset = strText.indexOf(strFind, nCaretPos);
        if (bWholeWord) {
            nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
        }
        nBlock = m_EditText.getCurBlock();

        // has not find string data to finished block -
        for(; nOffset == -1;)
        {			
            if (getFindStopflag()) {
                nOffset = -1;
                setFindStopflag(false);
                break;
            }

            if (nBlock != m_EditText.getBlockCount()-1)
                strText = m_EditText.getBlockBufferText(++nBlock);
            else {
                nBlock = 0;
                strText = m_EditText.getBlockBufferText(nBlock);
            }

            // The search in block n starts at getBlockCharCount(n-1), where block n begins within
            // the buffer text for n; block 0 starts at 0.
            if (nBlock == 0) {
                nCaretPos = 0;
            } else {
                nCaretPos = m_EditText.getBlockCharCount(nBlock-1);
            }

            if (!bMatchCase) {
                strFind = strFind.toLowerCase();
                strText = strText.toLowerCase();
            }

            nOffset = strText.indexOf(strFind, nCaretPos);
            if (bWholeWord)
            {
                nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
            }

            if(m_nFindBeginBlock == nBlock)
                break;
        }

        // find position or NOT_FOUND index -
        if (nBlock == 0) {
            if (nOffset > m_EditText.getBlockCharCount(nBlock)) {
                nOffset -= m_EditText.getBlockCharCount(nBlock);
                nBlock++;
            }
        } else {
            int nTwoBlockSize = m_EditText.getBlockCharCount(nBlock-1) + m_EditText.getBlockCharCount(nBlock);
            if (nOffset > nTwoBlockSize) {
                nOffset -= nTwoBlockSize;
                nBlock++;
            } else if (nOffset >= m_EditText.getBlockCharCount(nBlock-1)) {
                nOffset -= m_EditText.getBlockCharCount(nBlock-1);
            }
        }
        if (nOffset == -1)
        {
            m_bFindSuccess = false;
        }
        m_nFindBlock = nBlock;
        return nOffset;
    }

    public synchronized void findNextViewProcess(int mode, String strFind, int nOffset, boolean bMessage)
    {
        String findText = "";
        int offset;

        String strText = m_EditText.getText().toString();

        final int nLength = strText.length();

        // find failed
        if (nOffset == -1) {
            // After earlier hits, the failure toast needs bMessage and clears the at-least-one
            // flag; with no earlier hit it is always shown.
            if(m_bFindSuccess || m_bFindAtLeastOneWord){
                // printing toast message
                if(bMessage){
                    Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
                    m_bFindAtLeastOneWord = false;
                }
            }else{
                // printing toast message
                Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
            }

            // load from begining block
            if (m_EditText.getCurBlock() != m_nFindBeginBlock)
            {
                m_EditText.loadBlock(m_nFindBeginBlock, false);
            }

            // positioning cursor caret at last position before find.
            if (m_nFindBeginPos < nLength)
            {
                m_EditText.setSelection(m_nFindBeginPos);
            }
            else
            {
                m_EditText.setSelection(nLength);
            }			
            m_bFindSuccess = false;
        }
        else {

            // cursor position(not block)
            int nFindCurPos = m_EditText.getBlockOffsetInFile(m_EditText.getCurBlock()) + nOffset;

            if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos && bMessage) {
                // coming back to last position before find text
                if (m_EditText.getCurBlock() != m_nFindBeginBlock)
                {
                    m_EditText.loadBlock(m_nFindBeginBlock, false);
                }

                if (m_nFindBeginPos < nLength)
                {
                    m_EditText.setSelection(m_nFindBeginPos);
                }
                else
                {
                    m_EditText.setSelection(nLength);
                }

                m_bFindSuccess = false;

                // The repeated search reads the field for the mode; mode 0 is the find bar, mode 2
                // the replace bar. With m_bFindSuccess false, that call selects the hit again
                // instead of recursing.
                switch (mode) {
                case 0:            findText = m_edtFindModeSearch.getText().toString();                
                                    break;
                case 2:    findText = m_edtReplaceModeSearch.getText().toString();
                                    break;
                default:
                                    break;
                }
                // re-execute for message confirm
                offset = findNextText(findText, m_bFind_MachCase, m_bFind_MachWholeWord, true);
                findNextViewProcess(mode, findText, offset, true);
            }
            else {
                // The first hit of a search is remembered as its wrap marker.
                if (m_nFindFirstPos == -1)
                    m_nFindFirstPos = nFindCurPos;

                // select find text.
                try {
                    // Block-relative offset plus the block's start offset gives the editor
                    // selection. An out-of-range position falls back to the caret at 0.
                    int nStart = nOffset + m_EditText.getBlockStartOffset();
                    m_EditText.setSelection(nStart, nStart + strFind.length());
                } catch (IndexOutOfBoundsException e) {
                    m_EditText.setSelection(0);
                }

                m_bFindSuccess = true;

                m_bFindAtLeastOneWord = true;
            }
        }
    }
    
    
    public synchronized int findPreText(String strFind, boolean bMatchCase, boolean bWholeWord, boolean bDirect)
    {
        int nOffset = -1;

        String strText = m_EditText.getText().toString();
        String strSubText;
        int nCaretPos;

        if (strText.length() <= 0 && m_EditText.getBlockCount() == 1)
        {
            // for large file & has not find first block string data -
            m_nFindBlock = 0;
            m_bFindSuccess = false;
            return nOffset;
        }

        // if find next or previous once more -
        nCaretPos = m_EditText.getSelectBegin()-1;
        strSubText = strText.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd()); 

        if (strSubText.length() != 0 && strSubText.compareToIgnoreCase(strFind) != 0) {
            nCaretPos = m_EditText.getSelectEnd();
        }

        // except once-click of find next menu -
        if(strFind.compareTo(m_strFind) != 0 || bMatchCase != m_bFindMatchCase || bWholeWord != m_bFindWhole || m_bFindDirect != bDirect)
        {
            m_bFindDirect = bDirect;
            m_strFind = strFind;
            m_bFindMatchCase = bMatchCase;
            m_bFindWhole = bWholeWord;
            // The origin is stored one past the start position, which is the selection begin.
            m_nFindBeginPos = nCaretPos+1;
            m_nFindBeginBlock = m_EditText.getCurBlock();
            m_nFindFirstPos = -1;
        }



        int nBlock, nPrevTwoBlockSize;

        //find function.
        if (!bMatchCase) {
            strFind = strFind.toLowerCase();
            strText = strText.toLowerCase();
        }

        nOffset = strText.lastIndexOf(strFind, nCaretPos);
        // Whole-word refinement runs only when the plain search found something at this first
        // step.
        if (bWholeWord && nOffset != -1) {
            nOffset = findWholeWordLastIndex(strText, strFind, nOffset, nCaretPos);
        }

        nBlock = m_EditText.getCurBlock();

        // has not find string data to finished block -
        for(; nOffset == -1;)
        {	
            if (getFindStopflag()) {
                nOffset = -1;
                setFindStopflag(false);
                break;
            }

            if (nBlock != 0)
                strText = m_EditText.getBlockBufferText(--nBlock);
            else {
                nBlock = m_EditText.getBlockCount() - 1;
                strText = m_EditText.getBlockBufferText(nBlock);
            }

            // Search range in earlier blocks: the full text for the last block; otherwise the
            // sizes of block n and block n+1 added together.
            nPrevTwoBlockSize = m_EditText.getBlockCharCount(nBlock) + m_EditText.getBlockCharCount(nBlock+1);

            if (nBlock == m_EditText.getBlockCount() -1)
                nCaretPos = strText.length();
            else
                nCaretPos = nPrevTwoBlockSize;

            if (!bMatchCase) {
                strFind = strFind.toLowerCase();
                strText = strText.toLowerCase();
            }

            nOffset = strText.lastIndexOf(strFind, nCaretPos);
            if (bWholeWord)
            {
                nOffset = findWholeWordLastIndex(strText, strFind, nOffset, nCaretPos);	
            }
            if(m_nFindBeginBlock == nBlock)
                break;
        }

        // find position or NOT_FOUND index -
        if (nBlock != 0 && nOffset != -1) {
            int nTwoBlockSize = m_EditText.getBlockCharCount(nBlock-1) + m_EditText.getBlockCharCount(nBlock);

            if (nOffset+strFind.length() <= m_EditText.getBlockCharCount(nBlock-1)) {
                nBlock = nBlock-1;
            }
            else if (nOffset+strFind.length() <= nTwoBlockSize) {
                nOffset -= m_EditText.getBlockCharCount(nBlock-1);
            }
            else {
                nBlock++;
                nOffset -= nTwoBlockSize;
            }
        } else if (nOffset == -1){
            m_bFindSuccess = false;
        }

        // m_nFindBlock changes only on a hit, so a failure leaves the last hit's block.
        if (nOffset != -1) {
            m_nFindBlock = nBlock;
        }
        return nOffset;
    }
    
    
    public synchronized void findPrevViewProcess(String strFind, int nOffset)
    {
        int offset;
        String findText;

        // find failed
        if (nOffset == -1) {
            // printing toast message
            if(!m_bFindSuccess){
                Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
            }
                                    
            // load from begining block
            if (m_EditText.getCurBlock() != m_nFindBeginBlock)
            {
                m_EditText.loadBlock(m_nFindBeginBlock, false);
            }

            //positioning cursor caret at last position before find.
            try {
                // An origin that no longer fits the loaded text falls back to caret 0.
                m_EditText.setSelection(m_nFindBeginPos);
            } catch (IndexOutOfBoundsException e) {
                m_EditText.setSelection(0);
            }
            m_bFindSuccess = false;
        }
        else {

            // cursor postion(file).
            int nFindCurPos = m_EditText.getBlockOffsetInFile(m_EditText.getCurBlock()) + nOffset;


            if (m_bFindSuccess && nFindCurPos == m_nFindFirstPos) {

                // coming back to last position before find text
                if (m_EditText.getCurBlock() != m_nFindBeginBlock)
                {
                    m_EditText.loadBlock(m_nFindBeginBlock, false);
                }

                try {
                    m_EditText.setSelection(m_nFindBeginPos);
                } catch (IndexOutOfBoundsException e) {
                    m_EditText.setSelection(0);
                }
                m_bFindSuccess = false;

                findText = m_edtFindModeSearch.getText().toString();
                // re-execute for message confirm
                offset = findPreText(findText, m_bFind_MachCase, m_bFind_MachWholeWord, false);
                findPrevViewProcess(m_edtFindModeSearch.getText().toString(), offset);
            }                        
            else {               

                if (m_nFindFirstPos == -1)
                    m_nFindFirstPos = nFindCurPos;

                // select find text.
                int nStart = nOffset + m_EditText.getBlockStartOffset(); 

                m_EditText.setSelection(nStart, nStart + strFind.length());	
                m_bFindSuccess = true;
            }
        }
    }

    public synchronized boolean replaceText(String strFind, String strReplace, boolean bMatchCase, boolean bWholeWord)
    {
        int nStart = m_EditText.getSelectBegin();
        int nStop = m_EditText.getSelectEnd();
        boolean bEqualWord = false;

        if (bMatchCase)
        {
            if ((m_EditText.getText().toString().substring(nStart, nStop)).equals(strFind))
                bEqualWord = true;
        }
        else
        {
            if ((m_EditText.getText().toString().substring(nStart, nStop).toLowerCase()).equals(strFind.toLowerCase()))
                bEqualWord = true;
        }

        if (bEqualWord)
        {
            m_EditText.setUndoOneAction(true);
            m_EditText.getText().delete(nStart, nStop);
            m_EditText.getText().insert(nStart, strReplace);
            m_EditText.setUndoOneAction(false);
            m_EditText.setChanged(true);
            return true;
        }

        return false;
    }


	public synchronized void replaceViewProcess(String strFind, int nOffset, boolean bMessage, boolean findEnd)
    {
		// find failed
		if (nOffset == -1) {
			m_btnReplaceNextFind.setEnabled(false);
			if(!m_bFindSuccess) {
                if(findEnd) {
                    Toast.makeText(this, R.string.dm_result_search_end, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
                }
				m_btnReplaceNextFind.setEnabled(true);
			} else {
				// With an earlier hit and bMessage false (ReplaceProgress always passes false),
				// the next button stays disabled.
				if (bMessage)
					m_btnReplaceNextFind.setEnabled(true);
			}
			
			setPreSelection(m_nFindBeginBlock, m_nFindBeginPos);
			m_bFindSuccess = false;
		}
		else {
							
			// cursor position(file).
			int nFindCurPos = nOffset + m_EditText.getBlockStartOffset();
			m_EditText.setSelection(nFindCurPos,nFindCurPos + strFind.length());
			m_bFindSuccess = true;
		}
    }

    private void setPreSelection(int nBlock, int nSelection)
    {
        if(nBlock > m_EditText.getBlockCount())
        {
            m_EditText.loadBlock(m_EditText.getBlockCount(), false);
            m_EditText.setSelection(m_EditText.length());
        }
        else
        {
            if (m_EditText.getCurBlock() != nBlock)
            {
                m_EditText.loadBlock(nBlock, false);
            }
            if(nSelection > m_EditText.length())
                m_EditText.setSelection(m_EditText.length());
            else
                m_EditText.setSelection(nSelection);
        }
    }
    
    public synchronized int replaceFindText(String strFind, boolean bMatchCase, boolean bWholeWord)
    {
        int nBlock = m_EditText.getBlockIndexFromOffset(m_nFindBeginPos);

        if (nBlock != m_nFindBlock)
        {
            m_nFindBlock = nBlock;
        }

        int nOffset = -1;
        int nCaretPos;
        String strText = m_EditText.getBlockBufferText(m_nFindBlock);
        nBlock = m_EditText.getBlockIndexFromOffset(m_nFindBeginPos);

        if (nBlock != m_nFindBlock)
        {
            m_nFindBlock = nBlock;
            strText = m_EditText.getBlockBufferText(m_nFindBlock);
        }
        m_nFindBeginPos = m_EditText.getBlockOffsetFromOffset(m_nFindBeginPos);

        // large file & has not find first block string data -
        if (strText.length() <= 0 && m_EditText.getBlockCount() == 1)
        {
            m_nFindBlock = 0;
            return nOffset;
        }       

        // In blocks after the first, the in-block caret is shifted by the previous block's size to
        // index into the buffer text.
        nCaretPos = m_nFindBeginPos;
        if (m_nFindBlock > 0)
        {
            nCaretPos = nCaretPos + m_EditText.getBlockCharCount(m_nFindBlock-1);
        }

        if (!bMatchCase) {
            strFind = strFind.toLowerCase();
            strText = strText.toLowerCase();
        }

        nOffset = strText.indexOf(strFind, nCaretPos);

        if (bWholeWord) {
            nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
        }

        nBlock = m_nFindBlock;

        // has not find string data to finished block -
        for(; nOffset == -1 && nBlock != m_EditText.getBlockCount() -1;)
        {           
            strText = m_EditText.getBlockBufferText(++nBlock);
            nCaretPos = m_EditText.getBlockCharCount(nBlock-1);

            if (!bMatchCase) {
                strFind = strFind.toLowerCase();
                strText = strText.toLowerCase();
            }

            nOffset = strText.indexOf(strFind, nCaretPos);
            if (bWholeWord)
            {
                nOffset = findWholeWordIndex(strText, strFind, nCaretPos);
            }
        }

        // find position or NOT_FOUND index -
        if (nBlock == 0) {
            if (nOffset > m_EditText.getBlockCharCount(nBlock)) {
                nOffset -= m_EditText.getBlockCharCount(nBlock);
                nBlock = nBlock+1;
            }
        } else {
            int nTwoBlockSize = m_EditText.getBlockCharCount(nBlock-1) + m_EditText.getBlockCharCount(nBlock);
            if (nOffset >= nTwoBlockSize) {
                nBlock = nBlock+1;
                nOffset -= nTwoBlockSize;
            } else if (nOffset >= m_EditText.getBlockCharCount(nBlock-1)) {
                nOffset -= m_EditText.getBlockCharCount(nBlock-1);
            }
        }

        m_nFindBlock = nBlock;
        return nOffset;
    }


    public synchronized void replaceAllText(String strFind, String strReplace, boolean bMatchCase, boolean bWholeWord)
    {
        if(m_nReplaceCnt < 100){
            m_nFindBlock = 0;
            m_nFindBeginPos = 0;
        }
        
        // The counter is reset after the restart test so that test still sees the previous call's
        // count.
        m_nReplaceCnt = 0; 
        m_EditText.setUndoOneAction(true);

        // at most 100 replacements per call
        int nOffset;
        while(  (nOffset = replaceFindText(strFind, bMatchCase, bWholeWord)) != -1 )
        {
            // The 101st hit is found but not replaced; the count stays 100, and ReplaceAllProgress
            // reports the limit.
            if (m_nReplaceCnt >= 100)
                break;

            m_nReplaceCnt++;
            m_EditText.replaceSubBuffer(m_nFindBlock, nOffset, nOffset + strFind.length(), strReplace);
            // The next search starts after the inserted text, so a replacement that contains the
            // term, such as "a" to "aa", is not matched again.
            m_nFindBeginPos = m_EditText.getBlockOffsetInFile(m_nFindBlock) + nOffset + strReplace.length();
        }
        m_EditText.setUndoOneAction(false);
    }
    
	public void showSaveActivity(int nSaveReason)
	{
		// On vendor "FV13", low storage blocks Save As.
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && !checkStorageStatus( false ) ) // Model
			return;
		
		// Save As & Ftp Sync activity
		int nContentMode = 8;
	
		nContentMode += 0;

		Intent saveAsIntent = new Intent(this, SaveAsActivity.class);
		String sSendFilePath = new String(m_strFilePath);
		
		// A path in a directory that cannot be saved to is replaced by the saved default folder
		// (preference 15, else external storage) plus the file name.
		if( !FileUtils.isSavableDirectory( this, m_strFilePath) ) {
			sSendFilePath = EnvironmentUtils.getExternalStorageDirectory(this).toString();
			RuntimeConfig runtime = RuntimeConfig.getInstance();
			sSendFilePath = runtime.getStringPreference( this, 15, sSendFilePath );
			sSendFilePath += "/" + FileUtils.getFileName( m_strFilePath );
		}
		
		saveAsIntent.putExtra("key_filename", 12); 
		saveAsIntent.putExtra("key_current_file", sSendFilePath); 
		saveAsIntent.putExtra("key_content_mode", nContentMode); 
		saveAsIntent.putExtra("key_save_mode",    nSaveReason);

		// Web documents pass their sync location so Save As can offer it.
		if(m_webServicetype != -1)
		{
			saveAsIntent.putExtra("key_sync_file_path",     m_webFilepath);
			saveAsIntent.putExtra("key_sync_target_id",    m_webTargetId);
			saveAsIntent.putExtra("key_sync_storage_id",   m_webStorageId);
			saveAsIntent.putExtra("key_sync_service_type", m_webServicetype);
		}
		
		saveAsIntent.putExtra("INTCMD", mInternalCmdType);
		
		// The result returns as request 12 and goes to setResultSaves.
		startActivityForResult( saveAsIntent, 12 );
	}

	private void saveAtWebStorage(String _newFilepath)
	{
		// Uploads the given file with the current sync ids; the result returns as request 50 and
		// goes to resultWebStorage.
		Intent i = new Intent(this, FileSyncActivity.class);
		
		i.putExtra("key_current_file", _newFilepath); 
		i.putExtra("key_sync_file_path",     m_webFilepath);
		i.putExtra("key_sync_file_id",  m_webFileId);
		i.putExtra("key_sync_target_id",    m_webTargetId);
		i.putExtra("key_sync_storage_id",   m_webStorageId);
		i.putExtra("key_sync_service_type", m_webServicetype);
		i.putExtra("key_saveas", m_bSaveAsWeb);
		
		startActivityForResult(i, 50);
	}

	public void onSave(Handler newOpenHandler)
	{
		// The handler receives message 1 when SaveProgress ends.
		mNewOpenHandler = newOpenHandler;

		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && !checkStorageStatus( false ) ) // Model
			return;

		// overwrite the current file when it was saved before, otherwise ask for a path
		if( m_bSaved && (FileUtils.isSavableDirectory( this, m_strFilePath) || m_bIsWebAccount) )
		{
			// Only after-save 0 and 1 start a save here; any other value skips it.
			switch (getAfterSave()) {
			case 0:
				new SaveProgress(0).start();
				break;
			case 1:
				new SaveProgress(1).start();
				break;
			default:
				break;
			}

			// The web upload activity is started right after the save thread starts.
			if(m_bIsWebAccount)
				saveAtWebStorage(m_strFilePath);
		}
		else
		{
			showSaveActivity(0);
		}
	}

	private void onMediaDBBroadCast(String path)
	{
		//path : file path
		Context context = getApplicationContext();
		// Asks the media scanner to index the path, then marks update type 8 in RuntimeConfig.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));

		context.sendBroadcast(intent);
		RuntimeConfig runtime = RuntimeConfig.getInstance();
		runtime.setTypeUpdate( this, 8, true);
	}

	@Override
	public void onClick(View view)
	{
		// Any click closes the dictionary panel first.
		if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH( this ))
		{
			if( m_DictionaryPanel != null )
				m_DictionaryPanel.hidePanel();
		}


		int id = view.getId() ;
		// Undo, redo, find, replace and replace-all run on worker threads with their own progress
		// dialogs.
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
			// Menus close other popups and the keyboard and mark their button selected while they
			// are open.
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

			// The find options menu shows the current match-case and whole-word states.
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
		// Outside TTS mode, the play/pause button does nothing.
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

	public boolean isTTSToolbarEnable() {
		return m_ttsbarBtnPlay.isEnabled();
	}

	/**
	 * update image of ttsbar's playpause button
	 */
	public void ttsButtonImageChange(boolean showplay) {
		// true shows the play icon and marks TTSManager as not playing; false shows the pause icon
		// and marks it as playing.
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

	private void printDialogInflater() {
		// Inflates the print progress view and keeps its two message views for onPrint and
		// onLocaleChange.
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_printdialog = inflater.inflate(R.layout.te_print_progress_popup, null);
		m_msg = (TextView) m_printdialog.findViewById(R.id.tv_printing);
		m_msg_delaytime = (TextView) m_printdialog.findViewById(R.id.tv_printing_delaytime);
	}

	/**
	 * Shows a cancelable print progress dialog and prints on a new thread. The delay message stays
	 * hidden until the 20-second countdown ends.
	 */
	private void onPrint() {
		m_optionMenu.dismissPopupWindow();
		m_formaticonMenu.dismissPopupWindow();

		printDialogInflater();

		m_msg_delaytime.setText(getResources().getString(R.string.te_printmsg_delaytime) + "\n" + getResources().getString(R.string.te_progressdialog));
		m_msg_delaytime.setVisibility(View.GONE);

		m_msg.setText(getResources().getString(R.string.dm_progress_printing));

		m_alertDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(getResources().getString(R.string.dm_print))
				.setView(m_printdialog)
				.setNegativeButton(
					getText(R.string.cm_btn_cancel),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Cancelling only raises the stop flag and drops the field; the print
							// already running keeps its own reference.
							m_bPrintstop = true;
							m_printmanager = null;
						}
				}).create();
		m_alertDialog.setCanceledOnTouchOutside(false);

		// Exceptions from showing the dialog are swallowed, so printing still starts.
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

		if (m_printmanager == null) {
			m_printmanager = new PrintManager(m_EditText, 1);
		}
		m_bPrintstop = false;
		// The thread uses this local copy, so a cancel that sets the field to null does not affect
		// the running print.
		final PrintManager printmanager = m_printmanager;

		new Thread()
		{
			public void run()
			{
				cdt.start();
				printmanager.print();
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
	    // Records whether the mobile print package is installed; NameNotFoundException from
	    // getPackageInfo means it is not.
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
		// The filler's height is set to EditCtrl's scroll height, which sets the side scroll
		// view's range.
		LinearLayout.LayoutParams llLp = (android.widget.LinearLayout.LayoutParams) m_viewInScroll.getLayoutParams();

		m_EditText.calcScrollHeight();
		llLp.height = m_EditText.getScrollHeight();
		m_viewInScroll.setLayoutParams(llLp);

		m_EditText.calcScrollPos(nScroll);
		int nPos = m_EditText.getScrollPos();
		// A scroll position of -1 leaves the scroll view and thumb where they are.
		if( nPos != -1)
		{
			m_svEdit.scrollTo(0, nPos);
			moveThumbByScroll();
		}
	}

	public void actionBarVisible(boolean m_b)
	{
		// Showing always works; hiding happens only when landscape action bars are turned off.
		if (m_b)
			m_llActionBar.setVisibility(View.VISIBLE);
			else if (m_bLandActionBar == false)
				m_llActionBar.setVisibility(View.GONE);
	}

	public void optionPopupItemEvent(int event, View view)
	{
		// Menu events: 0 save, 1 Save As, 2 read from the caret, 3 print, 4 share, 7 help, 8 file
		// info, 9/10 and 11/12 toggle match case and whole word from the find or replace menu,
		// 13/14 switch between find and replace.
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
				// Reading starts from the selection start, with the selection collapsed, and reads
				// the whole text.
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
					// On vendor "FV05", unsaved, or new and empty, text opens dialog 28; otherwise
					// the file goes to the external print component.
					boolean isnewfilessave = false;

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
					// Elsewhere, the print manager and its listener are ensured before onPrint
					// runs.
					if (m_printmanager == null) {
						m_printmanager = new PrintManager(m_EditText, 1);
					}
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
				// Sharing requires saved text; otherwise the save-first dialog is shown.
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
			case 10:
				// Match case and whole word are shared by the find and replace menus; the event
				// number picks which menu's check box is updated.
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
		// Asks the user to save before sending. OK only clears the reference.
		m_needSaveAlertDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(getResources().getString(R.string.dm_send_email))
				.setMessage(R.string.dm_save_sendfile)
				.setPositiveButton(getText(R.string.cm_btn_ok), new DialogInterface.OnClickListener()
				{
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

			m_strFilePath = CMDefine.OfficeDefaultPath.getInstance( this ).TEMP_PATH() + "/tempsave/" + m_strFile;

			setAfterSave(3);
			new SaveProgress(3).start();
		}

		Uri uri = Uri.fromFile(new File(m_strFilePath));

		// Builds one ACTION_SEND intent per matching app, leaving out packages whose name contains
		// the filtered word. The first becomes the chooser target and the rest are added as
		// initial intents.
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
					if( !packageNm.contains("evernote") )
					{
						Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);
						targetIntent.setType("message/rfc822");
						targetIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
						targetIntent.setPackage(packageNm);
						targetShareIntents.add(targetIntent);
					}
				}

				if( !targetShareIntents.isEmpty() )
				{
					Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), null);
					chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));
					chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(chooserIntent);
				}
			}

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
		// Only the scroll thumb is handled. If the editor buffer changed and is not already
		// loading, the buffer is reloaded first and the touch does not drag.
		if( id == R.id.ibScrollThumb )
		{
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
					// ACTION_DOWN starts scrolling updates and records the grab offset.
					case MotionEvent.ACTION_DOWN:
						asyncLoading();
						v.setPressed(true);
						m_nScrollThumbPos = y;
						break;
					case MotionEvent.ACTION_MOVE:
						asyncLoading();
						if( !v.isPressed() )
							v.setPressed(true);
						// New offset = thumb top + touch y - grab offset, clamped to the editor
						// height minus the thumb size. For example 400 + 60 - 20 = 440; with a
						// 1000 px editor and a 98 px thumb, 950 becomes 902.
						m_nQsPos = v.getTop()+y-m_nScrollThumbPos;
						if( m_nQsPos < 0 )	m_nQsPos = 0;

						m_nQsEditHeight = m_EditText.getHeight();
						if( (m_nQsPos+m_sizequickthumbsize) > m_nQsEditHeight )
							m_nQsPos = m_nQsEditHeight - m_sizequickthumbsize;

						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
						params.height = m_nQsPos;
						m_flScrollPos.setLayoutParams(params);
						break;
					// On release, the editor scrolls to the final offset over a range equal to the
					// editor height minus the thumb size, and the hide timer restarts.
					case MotionEvent.ACTION_UP:
						m_nQsEditHeight = m_EditText.getHeight();
						m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight-m_sizequickthumbsize );
						setScrollThumbTimer();
						break;
				}
			}
		}
		// Returning false leaves the event to the thumb's own handling.
		return false;
	}

	private void asyncLoading(){
		// One runnable is reused, and pending posts are removed before posting again, so a fast
		// drag keeps only the newest scroll request queued.
		if( m_Qsrunnable == null ) {
			m_Qsrunnable = new Runnable() {
				public void run() {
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
		// Ratio of scroll position to scroll range, capped at 1. For example 500 / (3000 - 1000) =
		// 0.25 gives (1000 - 98) * 0.25 = 225 px.
		int nEditHeight = m_EditText.getHeight();
		float nRatio = (float)m_EditText.getScrollPos()/(float)(m_EditText.getScrollHeight()-nEditHeight);

		if( nRatio > 1f )	nRatio = 1f;

		m_nQsPos = (int)((float)(nEditHeight-m_sizequickthumbsize)*nRatio);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
		params.height = m_nQsPos;
		m_flScrollPos.setLayoutParams(params);
	}

	public void setScrollThumbTimer()
	{
		// Each call cancels the pending hide, shows the thumb when the editor can scroll, and
		// hides it 2 seconds later unless it is pressed.
		int nDelay = 2000;
		if( m_ScrollThumbThread == null )
		{
			m_ScrollThumbThread = new Runnable()
			{
				public void run()
				{
					if (m_ibScrollThumb.isPressed() == false) {
						hideScrollThumb();
					}
				}
			};
		}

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
		// Shown only when the content is taller than the editor, the file is not a new one-line
		// document, and TTS mode is off.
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

	/**
	 * Reloads the editor buffer on a worker thread behind a modal dialog; the dialog closes on the
	 * main thread.
	 */
	private class BufferProgress extends Thread
	{
		private ProgressDialog pd = null;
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
			m_EditText.loadBuffer();
			m_Handler.post(new Runnable(){
				public void run(){
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
		}
	}

    //------------------------------------------------------------------------//
    // TextEdito 설정
    //------------------------------------------------------------------------//

    public void setFormatIconSelected(boolean isSelected) {
        m_btnFormatIcon.setSelected(isSelected);
    }

    public void setFindOptionIconSelected(boolean isSelected) {
        m_btnFindOption.setSelected(isSelected);
    }

    public void setReplaceOptionIconSelected(boolean isSelected) {
        m_btnReplaceOption.setSelected(isSelected);
    }

    //------------------------------------------------------------------------//
    // Getter/Setter
    //------------------------------------------------------------------------//
    public EditCtrl getEditCtrl() {
        return m_EditText;
    }

    public LinearLayout getTTSToolbar() {
        return m_llTTSbar;
    }

    public void setToolbarFocus() {
        m_ttsbarBtnPlay.requestFocus();
    }

    public TTSManager getTTSManager() {
        return m_TTSmanager;
    }

    public ArrayList<String> getCharsetList() {
        return m_AvailableCharsetList;
    }


    @Override
    public void isSdCardAction(String nowAction)
    {
        // Only unmount is handled. When the model flag is set, a new-file session ignores it. A
        // file on the SD card closes the editor via a dialog; otherwise, after 500 ms, a file that
        // cannot be written shows a not-found dialog.
        if (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            if (CMModelDefine.isKkDisuseExternal()) {
                if (mInternalCmdType == 1)
                    return;
            }
            if (DeviceConfig.ExternalSD.isSdCardFile(m_strFilePath))
            {
                showSdcardUnmountDialog();
            }
            else {
                m_Handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File tempFile = new File(m_strFilePath);
                        if (!tempFile.canWrite()) {
                            showFileNotFoundDialog();
                        }
                    }

                },500);

            }
        }
    }

    private void showSdcardUnmountDialog() {
        // OK or back finishes the activity; the dialog ignores outside touches.
        AlertDialog oDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
            .setTitle(R.string.app_name)
            .setMessage(R.string.cm_msg_sdcard_unmonted)
            .setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    }
                    return false;
                }
            })
            .create();
        oDialog.setCanceledOnTouchOutside(false);
        oDialog.show();
    }

    private void showFileNotFoundDialog() {
        // Same behaviour as the unmount dialog, with a not-found message.
        AlertDialog oDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
                .setTitle(R.string.app_name)
                .setMessage(R.string.fm_err_src_not_defined)
                .setPositiveButton(getResources().getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish();
                            return true;
                        }
                        return false;
                    }
                })
                .create();
        oDialog.setCanceledOnTouchOutside(false);
        oDialog.show();
    }

    /**
     * 현재 오픈된 리스트를 랜다.
     * 리턴값 false => 현재 오픈되어있지 않은 상태
     *             true => 이미 오픈되어있는 상태
     */
    public static synchronized boolean addOpenPath(String strFilePath) {
        // Adds the path and returns false, or returns true when the path is already listed;
        // synchronized for concurrent callers.
        if (m_currentOpenPathList == null)
            m_currentOpenPathList = new ArrayList<String>();

        if (m_currentOpenPathList.contains(strFilePath))
            return true;
        else {
            m_currentOpenPathList.add(strFilePath);
            return false;
        }
    }

    public static void updateOpenPathList(String deletePath, String addPath) {
        if (m_currentOpenPathList == null)
            return;

        // Renames an entry by removing the old path and appending the new one; unknown paths are
        // ignored.
        if (m_currentOpenPathList.contains(deletePath)) {
            m_currentOpenPathList.remove(deletePath);
            m_currentOpenPathList.add(addPath);
        }

    }

    public static void updateTextInfo(Context context, int operation, FileSelectedList selectList, String dstPath) {

        // Updates saved positions in "textinfo" after file-manager operations on .txt files: 1
        // removes the entry, 2 copies it to dstPath, and 3 copies it and removes the old entry.
        ArrayList<String> txtFormatList = new ArrayList<String>();
        SharedPreferences sP = context.getSharedPreferences("textinfo", MODE_PRIVATE);
        SharedPreferences.Editor edit = sP.edit();

        for(int i=0;i<selectList.size();i++) {
            if(selectList.get(i).ext.equals("txt")){
                txtFormatList.add(selectList.get(i).path + "/" + selectList.get(i).name + "." + selectList.get(i).ext);
            }
        }

        for(int i=0;i<txtFormatList.size();i++) {
            switch(operation) {
                case 1:
                    if(!(sP.getString(txtFormatList.get(i), "notexist").equals("notexist"))) {
                        edit.remove(txtFormatList.get(i));
                    }
                    break;
                case 2:
                case 3:
                    if(!(sP.getString(txtFormatList.get(i), "notexist").equals("notexist"))) {

                        // The slash is kept in the name part, so "/sd/docs/a.txt" with dstPath
                        // "/sd/new" becomes "/sd/new/a.txt".
                        String temp = txtFormatList.get(i).substring(txtFormatList.get(i).lastIndexOf('/'));
                        String newpath = dstPath + temp;

                        edit.putString(newpath, sP.getString(txtFormatList.get(i), "notexist"));

                        if(operation == 3) {
                            edit.remove(txtFormatList.get(i));
                        }
                    }

                    break;

                default:
                    break;
            }
        }
        edit.commit();
    }

    public void setAfterSave(int after_save){
        m_afterSave = after_save;
    }
    public int getAfterSave() {
        return m_afterSave;
    }

    private void makeBackupFile(){
        // Copies the file to a backup before saving, only when the backup preference (12) is on
        // and the path is not on external SD. New files are skipped, and so are paths for which
        // FileUtils.isDirectory returns false.
        String strFilePath;

        if(m_EditText.isNewFile()) {
            return;
        }

        if(!FileUtils.isDirectory(m_strFilePath))  //파일 형태일때만
            return;

        if(!RuntimeConfig.getInstance().getBooleanPreference(TextEditorActivity.this, 12, false))  // backup 사용 유무
            return;

        if(CMModelDefine.isKkExternalFile(m_strFilePath))     // External SD 경로일 경우 blocking
            return;

        File backupFile;
        File currentFile = new File(m_strFilePath);

        int nIndex = m_strFilePath.lastIndexOf('.');
        // A dot within the last five characters, and not last, gets a "_backup" name; otherwise
        // ".bak" is appended. For example "/a/notes.txt" becomes "/a/notes_backup.txt", and
        // "/a/README" becomes "/a/README.bak".
        if(nIndex > 0 && nIndex > m_strFilePath.length() - 6 && nIndex != (m_strFilePath.length() -1)) {
            strFilePath = m_strFilePath;
            strFilePath = backUpFileLengthCheck(strFilePath);
        }
        else
        {
            strFilePath = m_strFilePath;
            strFilePath = strFilePath + ".bak";
        }

        backupFile = new File(strFilePath);

        copyFile(currentFile, backupFile);

        // Backups inside the device cloud path are reported to that service as created files.
        if(DeviceConfig.DropboxDI.USE_DROPBOX_DI()) {
            if(backupFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath())) {
                DeviceConfig.DropboxDI.requestOperation(this, "FILE_CREATED", "", backupFile.getAbsolutePath());
            }
        }
    }

    private String backUpFileLengthCheck(String filePath){
        // Builds name_backup.ext. When that file exists or the name is too long, it tries "(1)" to
        // "(999)" suffixes, for example "notes_backup(1).txt". It returns "" when all are taken.
        int nIndex = filePath.lastIndexOf('.');
        String tempName = filePath.substring(0, nIndex);
        String tempExt = filePath.substring(nIndex+1);
        String filename = tempName + "_backup" + "."+tempExt;
        File tempFile = new File(filename);
        File targetFile = null;

        // 복사할 디렉토리에서 동일한 이름을 가진 파일의 유무 체크
        int nIndexSeparator = filename.lastIndexOf('/');
        // Name length counted from the last slash, including the slash itself.
        int fileNameLength = filename.length() - nIndexSeparator;

        int maxLength;

        if(!tempFile.exists() && fileNameLength < FMDefine.MAX_FILENAME_LENGTH + 5)
        {
            return tempFile.getAbsolutePath();
        }
        else        // 동일한 이름의 파일이 존재하거나 이름이 너무 길 때 "(번호)"를 붙인다.
        {

            for(int i=1;i<1000;i++) {
                String preFix = String.format("(%d)", i);
                String fileName = tempFile.getName();
                String fileExt = "";

                if(!tempFile.isDirectory()) {
                    int index = fileName.lastIndexOf('.');
                    if(index > 0 || fileName.length() - index <= 5) {
                        fileExt = fileName.substring(index);
                        fileName = fileName.substring(0, index);
                    }
                    maxLength = FMDefine.MAX_FILENAME_LENGTH + 5;
                } else {
                    maxLength = FMDefine.MAX_FILENAME_LENGTH;
                }

                // Cuts the name so name, suffix and extension together fit within the maximum
                // length.
                int nOverSize = maxLength - (fileName + preFix + fileExt).length();

                if( nOverSize < 0 ) {
                    fileName = fileName.substring(0,maxLength - (preFix + fileExt).length());
                }

                targetFile = new File(tempFile.getParent() + "/" + fileName + ((i==0) ? "_backup":"") + preFix + fileExt);


                if (!targetFile.exists())
                {
                    break;
                } else {
                    targetFile = null;
                }

            }
            if(targetFile != null) {
                return targetFile.getAbsolutePath();
            } else {
                return "";    // overwrite가 되므로 backup파일이 생성되지 않음
            }
        }

    }

    private boolean copyFile(File currentFile, File backupFile) {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel fcIn = null;
        FileChannel fcOut = null;
        final int CHANNEL_BUFFER_SIZE = 65536; // 64k
        final int HUGE_FILE_SIZE = 5 * 1024 * 1024; // file 사이즈가 5메가보다 크면 huge file로 판단.

        //현재폴더의 여유 공간 체크
        StatFs sf;
        int freeBlock;
        int blockSize;

        try {
            // StatFs rejects a missing directory with IllegalArgumentException, which counts as a
            // failed backup.
            sf = new StatFs(backupFile.getParent());
            freeBlock = sf.getAvailableBlocks();
            blockSize = sf.getBlockSize();
        } catch (IllegalArgumentException e) {
            backupFile.delete();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
            return false;
        }

        boolean bClosed = true;

        try {
            fis = new FileInputStream(currentFile);
            fcIn = fis.getChannel();
            long size = fcIn.size(); // 원본 파일의 크기 구함.
            long position = 0;
            long size2;

            fos = new FileOutputStream(backupFile);
            fcOut = fos.getChannel();

            // file size check.
            // Big ?: 2.5MB + original file size
            // Small ?: 1.5*original file size
            if(size > HUGE_FILE_SIZE)
            {
                size2 = size + 2 * 1024 * 1024 + 512 * 1024;
            }
            else
            {
                size2= size + size/2;
            }
            if(freeBlock < (size2/blockSize))
            {
                backupFile.delete();
                return false;
            }
            // transferTo may move fewer bytes than asked, so copying loops until the position
            // reaches the size.
            while (position < size) {
                position += fcIn.transferTo(position, CHANNEL_BUFFER_SIZE, fcOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
            return false;
        } finally {
            try {

                if (fcIn != null)
                    fcIn.close();
                if (fis != null)
                    fis.close();
                if (fcOut != null)
                    fcOut.close();
                if (fos != null)
                    fos.close();

            } catch (IOException e) {
                bClosed = false;
            }

        }

        // a stream that failed to close counts as a failed backup
        if (!bClosed) {
            return false;
        }

        // A successful backup is handed to the media scanner on API 11 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            onMediaDBBroadCast(backupFile.toString());
        }

        return true;
    }

    public void sendDictionaryMessage(String strMessage){
        // Only a visible dictionary panel receives the keyword.
        if(m_DictionaryPanel != null && m_DictionaryPanel.isShown()){
            m_DictionaryPanel.setSearchKeyword(strMessage);
        }
    }

    //-------------------------------------------------------------------------------------//
    // NFC
    //-------------------------------------------------------------------------------------//
    private void setNfcCallback()
    {
        // NFC callbacks are attached only when the model flag is on and an adapter exists.
        if(CMModelDefine.SAMSUNG.USE_SBEAM())
        {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            if (mNfcAdapter != null) {
                mNfcCallback = new NfcCallback();
                mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
                mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
            }
        }
    }

    //-------------------------------------------------------------------------------------//
    // utile
    //-------------------------------------------------------------------------------------//
    public boolean isShownDictionaryPanel() {
        return ( m_DictionaryPanel != null && m_DictionaryPanel.isShown() );
    }

    public String getMarkedString() {
        return m_EditText.getMarkedString();
    }

    /**
     * 액션바 전체 포커스 전환
     */
    public void setActionbarFocus(boolean isFocus) {
        // The key controller toggles focusability of the bar buttons and the editor; with focus
        // on, the menu button takes it.
        mKeyContoller.setActionBarFocus(isFocus);
        if ( isFocus ) {
            m_btnMenu.requestFocusFromTouch();
        }
    }

    public ImageView getMenuBtn() {
        return m_btnMenu;
    }

    public ImageView getFormatIconBtn() {
        return m_btnFormatIcon;
    }

    public void ShowIme() {
        EvUtil.showIme(m_EditText);

    }

    /**
     * Popup을 종료하는 method
     * (Popup 처리하는 곳에서 필수로 호출해야 함)
     */
    public void dismissPopup() {
        // Closes both menus and the editor's popups; each is checked for null.
        if ( m_optionMenu != null ) {
            m_optionMenu.dismissPopupWindow();
        }
        if ( m_formaticonMenu != null ) {
            m_formaticonMenu.dismissPopupWindow();
        }

        if (getEditCtrl() != null) {
            getEditCtrl().dismissPopup();
        }
    }

    public String getOpenFilePath() {
        return m_strFilePath;
    }

    public void setResultSaves(Intent data, Handler nOpenHandler)
    {
        // Applies a Save As result: new path, open-list update, and web fields either copied from
        // the result or cleared. It then adds a recent entry for local files, broadcasts a media
        // scan and saves.
        mNewOpenHandler = nOpenHandler;

        String strOldName = m_strFilePath;

        m_strFilePath = data.getStringExtra("key_new_file");

        updateOpenPathList(strOldName, m_strFilePath);

        if (data.getStringExtra("key_sync_file_path") != null)
        {
            m_webFilepath = data.getStringExtra("key_sync_file_path");
            m_webTargetId = data.getStringExtra("key_sync_target_id");
            m_webStorageId = data.getStringExtra("key_sync_storage_id");
            m_webServicetype = data.getIntExtra("key_sync_service_type", -1);
            m_bIsWebAccount = true;
            m_bSaveAsWeb =true;
        }
        else
        {
            m_webAbsolutePath =null;
            m_webFilepath =null;
            m_webTargetId = null;
            m_webFileId = null;
            m_webStorageId = null;
            m_webContenetSrc =null;
            m_webServicetype = -1;
            m_bIsWebAccount =false;
            m_bSaveAsWeb =false;
        }

        if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
        {
            SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edt = pref.edit();
            edt.putBoolean("key_is_saved_as_file", true);
            edt.commit();
        }

        if(m_webServicetype == -1) {
            RecentFileManager.getInstance().InsertFileInfoToDB(this, m_strFilePath);
        }

        onMediaDBBroadCast(m_strFilePath);

        // A new file saved with after-save 1 saves and closes; anything else saves and stays open.
        if(m_EditText.isNewFile() && getAfterSave() == 1) {
            new SaveProgress(1).start();
        } else {
            new SaveProgress(0).start();
        }

        // Web documents also start an upload of the new path.
        if (m_bIsWebAccount )
            saveAtWebStorage(m_strFilePath);

    }
    public boolean checkStorageStatus(boolean bIsLoading) {
        boolean isResult = false;

        // Web documents skip the check. Local files show a bottom toast whose text differs for
        // loading and saving when storage is short.
        if ( m_webServicetype != -1 ) {
            isResult = true;
        } else {
            isResult = FileUtils.isSufficientStorage(this, m_strFilePath);

            if (!isResult) {
                Toast toast = null;
                if ( bIsLoading ) {
                    toast = Toast.makeText(this, getResources().getString(R.string.fm_err_insufficient_storage_acer), Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(this, getResources().getString(R.string.dm_storage_not_enough), Toast.LENGTH_LONG);
                }

                if(toast != null) {
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }
            }
        }
        return isResult;
    }

    public LinearLayout getTextEditorActionBar() {
        return m_llActionBar;
    }

    public static void removeOpenfileList(String strPath) {
        // 닫는 리스트 제거
        if(m_currentOpenPathList != null) {
            // Removes one entry for the path if present.
            int rIndex = m_currentOpenPathList.indexOf(strPath);
            if(rIndex != -1)
                m_currentOpenPathList.remove(rIndex);
        }
    }

    private void doPrintDocument() {


        // Prints through the framework print service with A4 monochrome pages, no margins and a
        // fixed job name.
        mPrintAdapter = new NativePrintTextAdapter( mActivity, m_EditText, m_strFile);

        PrintAttributes mPrintAttributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        android.print.PrintManager printManager = (android.print.PrintManager) getSystemService(Context.PRINT_SERVICE);
        String printTitle = "Print_Document.pdf";

        printManager.print(printTitle, mPrintAdapter, mPrintAttributes);
    }
    
    public void OnHTCPrint() {
        // Opens a fixed external print component with a MIME type from the file extension; for
        // example "a.txt" gives text/plain from MimeTypeMap, and an unknown "abc" gives
        // "application/abc".
        CMLog.i("TextEditorActivity", "[OnHTCPrint] Start!");
        
        Intent i = new android.content.Intent();
        int nLength = m_strFilePath.length();
        String fileExtension = m_strFilePath.substring(m_strFilePath.lastIndexOf(".") + 1, nLength).toLowerCase();
        String strMimeType =  MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        
        if(strMimeType == null) {
            strMimeType = "application/" + fileExtension.toLowerCase();
        }
        
        ComponentName comp = new ComponentName("com.westtek.jcp", "com.westtek.jcp.JCPRINT");
        if(comp != null) {
            try {
                PackageManager pm = getPackageManager();
                ActivityInfo info = pm.getActivityInfo(comp, PackageManager.GET_ACTIVITIES);
                if (info == null) {
                    CMLog.e("TextEditorActivity", "[OnHTCPrint] print component can not be found!");
                    return;
                }

            } catch (PackageManager.NameNotFoundException e) {
                CMLog.e("TextEditorActivity", "[OnHTCPrint] NameNotFoundException !!");
                CMLog.e("TextEditorActivity", "[OnHTCPrint] print component can not be found!");
                if (CMModelDefine.B.USE_GOOGLE_PRINT()) {
                    doPrintDocument();
                }
                return;
            }
            
            i.setComponent(comp);
            
            Uri data = Uri.parse(m_strFilePath);
            if (data == null) {
                CMLog.e("TextEditorActivity", "[OnHTCPrint] data is null! -3");
                return;
            }
            
            i.setDataAndType(data, strMimeType);
    
            startActivity(i);
        }
        CMLog.i("TextEditorActivity", "[OnHTCPrint] End!");
    }
    
    /**
     * 
     * @brief TextEditorActivity에서 사용되는 key 이벤트들을 처리하기 위한 클래스이다. 
     */
    private class TextEditorKeyController {
        private CheckBox mCbMatchCase;
        private CheckBox mCbMatchWhole;
        
        /**
         * Handler for the view that received the last key; setKeyEventOwner replaces it for each
         * event.
         */
        private KeyEventable    mKeyEventable;
        
        private final int LEGACY_KEY_CTRL = 2;
        /**
         * 4096 equals KeyEvent.META_CTRL_ON, the Ctrl meta state bit.
         */
        private final int METAKEY_CTRL_ON = 4096;
        
        /**
         * Attaches one key listener to the buttons and fields of the action bar set that is bound
         * at construction.
         */
        public TextEditorKeyController() {
            m_btnFormatIcon.setOnKeyListener(onKeyListener);
            
            m_btnUndo.setOnKeyListener(onKeyListener);
            m_btnRedo.setOnKeyListener(onKeyListener);
            
            m_btnFind.setOnKeyListener(onKeyListener);
            m_btnProperties.setOnKeyListener(onKeyListener);
            m_btnMenu.setOnKeyListener(onKeyListener);
            
            m_btnFindOption.setOnKeyListener(onKeyListener);
            m_edtFindModeSearch.setOnKeyListener(onKeyListener);
            m_btnFindNextFind.setOnKeyListener(onKeyListener);
            
            m_btnReplaceOption.setOnKeyListener(onKeyListener);
            m_btnReplaceNextFind.setOnKeyListener(onKeyListener);
            m_edtReplaceModeSearch.setOnKeyListener(onKeyListener);
            
            m_btnReplace.setOnKeyListener(onKeyListener);
            m_edtReplaceModeReplaceWord.setOnKeyListener(onKeyListener);
            m_btnReplaceAll.setOnKeyListener(onKeyListener);
        }
        
        private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) {
                // Sends key-down and key-up to separate handlers. Their return value tells the
                // framework whether the key is consumed, so false lets default focus movement
                // happen.
                boolean result = false;
                
                if ( a_event.getAction() == KeyEvent.ACTION_DOWN ) {
                    result = onKeyDown(a_view, a_keyCode, a_event);
                }
                else if ( a_event.getAction() == KeyEvent.ACTION_UP ) {
                    result = onKeyUp(a_view, a_keyCode, a_event);
                }
                
                return result;
            }
            
            private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_keyEvent) {
                // Picks the handler for the focused view before deciding on the key.
                boolean isCtrl = (a_keyEvent.getMetaState() & METAKEY_CTRL_ON) == METAKEY_CTRL_ON;
                setKeyEventOwner(a_view);
                
                boolean isSuccess = false;
                
                switch ( a_keyCode ) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:        isSuccess = mKeyEventable.onKeyLeft();                              break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:       isSuccess = mKeyEventable.onKeyRight();                             break;
                    case KeyEvent.KEYCODE_DPAD_UP:          isSuccess = mKeyEventable.onKeyUp();                                break;
                    // DPAD_DOWN with Ctrl, or from device id 0, releases action bar focus. From a
                    // focused bar button it moves to the editor; otherwise the owner decides.
                    case KeyEvent.KEYCODE_DPAD_DOWN:        
                        boolean isInnerLongKey = (a_keyEvent.getDeviceId() == 0) ? true : false;
                        if ( isCtrl == true || isInnerLongKey == true ) {
                            setActionBarFocus(false);
                            isSuccess = true;
                        } else if ( isActionBarFocused() == true ) {
                            setActionBarFocus(false);
                            m_EditText.requestFocus();
                            isSuccess = true;
                        }
                        else {
                            isSuccess = mKeyEventable.onKeyDown();
                        }
                        
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:      isSuccess = mKeyEventable.onKeyCode(a_keyCode,a_keyEvent.getAction());   break;
                    // Below API 14 the legacy control key releases bar focus; on API 14 and later
                    // Alt does.
                    case LEGACY_KEY_CTRL:
                        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
                            setActionBarFocus(false);
                        }
                        break;
                        
                    case KeyEvent.KEYCODE_ALT_LEFT:
                    case KeyEvent.KEYCODE_ALT_RIGHT:
                        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
                            setActionBarFocus(false);
                        }
                        break;
                }
                
                return isSuccess;
            }
        };
        
        /**
         * Makes the bar buttons focusable or not, and does the opposite to the editor, so key
         * focus is either in the bar or in the text.
         */
        public void setActionBarFocus(boolean a_isFocus) {
            m_btnFind.setFocusable(a_isFocus);
            m_btnProperties.setFocusable(a_isFocus);
            m_btnMenu.setFocusable(a_isFocus);
            m_btnFindOption.setFocusable(a_isFocus);
            m_btnFindPrevFind.setFocusable(a_isFocus);
            m_btnFindNextFind.setFocusable(a_isFocus);
            m_btnUndo.setFocusable(a_isFocus);
            m_btnRedo.setFocusable(a_isFocus);
            m_btnFormatIcon.setFocusable(a_isFocus);
            
            if ( a_isFocus ) {
                m_EditText.setCursorVisible(false);
                m_EditText.setFocusable(false);
            }
            else {
                m_EditText.setCursorVisible(true);
                m_EditText.setFocusable(true);
            }
        }
        
        public boolean isActionBarFocused() {
            return (m_btnFind.isFocused() 
                    || m_btnProperties.isFocused() 
                    || m_btnMenu.isFocused() 
                    || m_btnFindOption.isFocused()
                    || m_btnFindPrevFind.isFocused()
                    || m_btnFindNextFind.isFocused()
                    || m_btnUndo.isFocused()
                    || m_btnRedo.isFocused()
                    || m_btnFormatIcon.isFocused());
        }
        
        /**
         * Chooses a handler by view id. Ids not listed keep the previous handler.
         */
        private void setKeyEventOwner(View a_view) {
            int viewId = a_view.getId();
            if ( viewId == R.id.btnUndo )               mKeyEventable = new UndoKeyEvent();
            else if ( viewId == R.id.btnRedo )          mKeyEventable = new RedoKeyEvent();
            else if ( viewId == R.id.btnFind )          mKeyEventable = new FindKeyEvent();
            else if ( viewId == R.id.btnProperties )    mKeyEventable = new KeyEventable();
            else if ( viewId == R.id.btnMenu )          mKeyEventable = new KeyEventable();      
            else if ( viewId == R.id.tvFormatIcon )     mKeyEventable = new KeyEventable();
            else if ( viewId == R.id.btnFindOption )    mKeyEventable = new FindOptionKeyEvent();
            else if ( viewId == R.id.edtFind )          mKeyEventable = new FindEditKeyEvent();
            else if ( viewId == R.id.btnFindNextFind )  mKeyEventable = new FindNextKeyEvent();
            else if ( viewId == R.id.btnReplaceOption ) mKeyEventable = new ReplaceOptionKeyEvent();
            else if ( viewId == R.id.edtReplaceFind)    mKeyEventable = new ReplaceFindEditKeyEvent();
            else if ( viewId == R.id.btnReplaceNextFind)mKeyEventable = new ReplaceNextKeyEventable();
            else if ( viewId == R.id.btnReplace)        mKeyEventable = new ReplaceKeyEventable();
            else if ( viewId == R.id.edtReplace)        mKeyEventable = new ReplaceEditKeyEvent();
            else if ( viewId == R.id.btnReplaceAll)     mKeyEventable = new ReplaceAllKeyEventable();
            else if ( viewId == R.id.llMatchCase)       mKeyEventable = new MatchCaseKeyEvent();
            else if ( viewId == R.id.llMatchWholeWord)  mKeyEventable = new MatchWholeKeyEvent();
        }
        
        // Ctrl / Shift shortcuts and function keys are handled on key release.
        private boolean onKeyUp(View a_view, int a_keyCode, KeyEvent a_event) {
            // Ctrl and Shift shortcuts: Ctrl+A/C/X/V/Z/Y for select, copy, cut, paste, undo and
            // redo; Ctrl+F/H/P/S for find, replace, print and save; Ctrl or Shift with comma or
            // period to scale; F1 help, F10 popup, F12 Save As.
            boolean isCtrl = (a_event.getMetaState() & METAKEY_CTRL_ON) == METAKEY_CTRL_ON;
            boolean isShift = (a_event.getMetaState() & KeyEvent.META_SHIFT_ON) == KeyEvent.META_SHIFT_ON;
            setKeyEventOwner(a_view);
            
            boolean isSuccess = false;
            
            switch ( a_keyCode ) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    isSuccess = mKeyEventable.onKeyCode(a_keyCode, a_event.getAction());
                    break;
                case KeyEvent.KEYCODE_A:
                    if ( isCtrl && m_EditText.isSelectAllSupport() ) {
                        m_EditText.setSelection(0, m_EditText.getText().length());
                    }
                    break;
                case KeyEvent.KEYCODE_C:
                    if ( isCtrl && m_EditText.isTextSelection() ) {
                        m_EditText.onCopy();
                    }
                    break;
                case KeyEvent.KEYCODE_F:
                    if ( isCtrl ) {
                        setShowMode(2);
                    }
                    break;
                case KeyEvent.KEYCODE_H:
                    if ( isCtrl ) {
                        setShowMode(3);
                    }
                    break;
                case KeyEvent.KEYCODE_P:
                    if ( isCtrl ) {
                        onPrint();
                    }
                    break;
                case KeyEvent.KEYCODE_S:
                    if ( isCtrl ) {
                        // Ctrl+S saves only changed text; external paths reported by
                        // isKkExternalFile go to Save As.
                        if ( m_EditText.isChanged() && !CMModelDefine.isKkExternalFile(m_strFilePath) ) {
                            onSave(null);
                        }
                        else if ( m_EditText.isChanged() && CMModelDefine.isKkExternalFile(m_strFilePath) ) {
                            showSaveActivity(1);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_V:
                    if ( isCtrl ) {
                        m_EditText.doPaste();
                    }
                    break;
                case KeyEvent.KEYCODE_X:
                    if ( isCtrl && m_EditText.isTextSelection() ) {
                        m_EditText.onCut();
                    }
                    break;
                case KeyEvent.KEYCODE_Y:
                    // Ctrl+Y and Ctrl+Z follow the button states, so they do nothing when no
                    // history exists.
                    if ( isCtrl && m_btnRedo.isEnabled() ) {
                        new UndoRedoProgress(false).start();
                    }
                    break;
                case KeyEvent.KEYCODE_Z:
                    if ( isCtrl && m_btnUndo.isEnabled() ) {
                        new UndoRedoProgress(true).start();
                    }
                    break;
                case KeyEvent.KEYCODE_COMMA:
                    if ( isCtrl || isShift ) {
                        m_EditText.scaleEvent(false);
                    }
                    break;
                case KeyEvent.KEYCODE_PERIOD:
                    if ( isCtrl || isShift ) {
                        m_EditText.scaleEvent(true);
                    }
                    break;
                case KeyEvent.KEYCODE_F1:
                    onHelp();
                    break;
                case KeyEvent.KEYCODE_F10:
                    m_EditText.showToastPopup(0.0F, 0.0F);
                    break;
                case KeyEvent.KEYCODE_F12:
                    showSaveActivity(1);
                    break;
            }
            
            return isSuccess;
        }
        
        private class UndoKeyEvent extends KeyEventable {
            /**
             * Moving right from undo: if redo is enabled, the default move to it is kept;
             * otherwise focus jumps to the find button.
             */
            @Override protected boolean onKeyRight() {
                boolean result = true;
                     if ( m_btnRedo.isEnabled() )   result = false;     // undo(L)-Redo(Focus)의 상태 이기 때문에, Redo 가 Enable 이면 -> Redo 로 이동한다.
                else                                m_btnFind.requestFocus();   // undo(L)-Redo(Disable)-Find   (Focus)
                
                return result;
            }
        }
        
        private class RedoKeyEvent extends KeyEventable {
            @Override protected boolean onKeyLeft() {
                // Moving left from redo is consumed when undo is disabled, so focus does not land
                // on a disabled button.
                return !m_btnUndo.isEnabled();     // Undo(Disable)-Redo(Focus) 의 상태 이기때문에 Redo-Undo 로 이동가능한 상태 이면 이동한다.
            }
        }
        
        private class FindOptionKeyEvent extends KeyEventable {
            public FindOptionKeyEvent() {
                super();
            }
        }
        
        private class FindEditKeyEvent extends KeyEventable {   
            /**
             * Enter in the find field is consumed. Moving right goes to prev if enabled, else
             * straight to next if enabled, else stays put.
             */
            @Override protected boolean onKeyCode(int a_keyCode, int a_event) {
                return true;    // 일단 막는다.
            }
            
            @Override protected boolean onKeyRight() {
                boolean result = true;
                     if ( m_btnFindPrevFind.isEnabled() )       result = false;     // EditText(L)-Prev(Focus 이려면 버튼이 Enable이어야 한다)
                else if ( m_btnFindNextFind.isEnabled() )       m_btnFindNextFind.requestFocus();   // EditText-Prev(Dis)-Next(Focus 이려면 버튼이 Enable이어야 한다)
                
                return result;
            }
        }
        
        private class FindNextKeyEvent extends KeyEventable {
            @Override protected boolean onKeyRight() {
                boolean result = true;
                // Next 버튼은 오른쪽으로 움직이지 않는다.
                
                return result;
            }
        }
        
        private class ReplaceOptionKeyEvent extends KeyEventable {
            public ReplaceOptionKeyEvent() {
                super();
            }
            
            @Override protected boolean onKeyDown() {
                // Moving down from the replace option is blocked while Replace is disabled.
                return !m_btnReplace.isEnabled();           // Option(L)-Replace (Focus 이려면 버튼이 Enable이어야 한다)
            }
        }
        
        private class ReplaceFindEditKeyEvent extends KeyEventable {
            @Override protected boolean onKeyCode(int a_keyCode, int a_event) {
                return true;                // 일단 막는다.
            }
            
            @Override protected boolean onKeyRight() {
                // Moving right from the replace search field is blocked while next is disabled;
                // moving down is left to the default.
                return !m_btnReplaceNextFind.isEnabled();                       // Find(L)-Next    (이려면 버튼이 Enable이어야 한다)
            }
            
            @Override protected boolean onKeyDown() {
                return false;
                
            }
        }
        
        private class ReplaceNextKeyEventable extends KeyEventable {
            @Override protected boolean onKeyRight() {
                return true;
            }
            
            @Override protected boolean onKeyDown() {
                // Moving down from next is blocked while Replace All is disabled; moving right is
                // always blocked.
                return !m_btnReplaceAll.isEnabled();
            }
        }
        
        private class ReplaceKeyEventable extends KeyEventable {
            @Override protected boolean onKeyLeft() {
                return true;
            }
            
            @Override protected boolean onKeyUp() {
                return false;
            }
        }
        
        private class ReplaceEditKeyEvent extends KeyEventable {
            @Override protected boolean onKeyCode(int a_keyCode, int a_event) {
                return true;                // 일단 막는다.
            }
            
            @Override protected boolean onKeyLeft() {
                // From the replacement field, left is blocked while Replace is disabled and right
                // while Replace All is disabled; Enter is consumed.
                return !m_btnReplace.isEnabled();       // Replace(L)-EditText   (이려면 버튼이 Enable이어야 한다)
            }
            
            @Override protected boolean onKeyRight() {
                return !m_btnReplaceAll.isEnabled();    // EditText-ReplaceAll   (이려면 버튼이 Enable이어야 한다)
            }
            
            @Override protected boolean onKeyUp() {
                return false;
            }
        }
        
        private class ReplaceAllKeyEventable extends KeyEventable {
            @Override protected boolean onKeyUp() {
                return false;
            }

            @Override protected boolean onKeyRight() {
                return true;
            }
        }
        
        private class MatchCaseKeyEvent extends KeyEventable {
            @Override protected boolean onKeyCode(int a_keyCode, int a_event) {
                // On key release it copies the box's current state into m_bFind_MachCase, flips
                // the box and plays a click. Key-down is consumed.
                if ( a_event == KeyEvent.ACTION_UP ) {
                    if( mCbMatchCase.isChecked() ) {
                        m_bFind_MachCase = mCbMatchCase.isChecked();
                        mCbMatchCase.setChecked(false);
                    } else {
                        m_bFind_MachCase = mCbMatchCase.isChecked();
                        mCbMatchCase.setChecked(true);
                    }
                }
                else {
                    return true;
                }
                
                // Sound
                AudioManager mgr = (AudioManager) getBaseContext().getSystemService (Context.AUDIO_SERVICE );
                mgr.playSoundEffect (AudioManager.FX_KEY_CLICK);
                return false;
            }
            
            @Override protected boolean onKeyDown() {
                return false;
            }
        }
        
        private class MatchWholeKeyEvent extends KeyEventable {
            @Override protected boolean onKeyCode(int a_keyCode, int a_event) {
                // Same as match case for the whole-word box. Moving down is blocked in view modes.
                if ( a_event == KeyEvent.ACTION_UP ) {
                    if( mCbMatchWhole.isChecked() ) {
                        m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
                        mCbMatchWhole.setChecked(false);
                    } else {
                        m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
                        mCbMatchWhole.setChecked(true);
                    }
                }
                else {
                    return true;
                }
                
                // Sound
                AudioManager mgr = (AudioManager) getBaseContext().getSystemService (Context.AUDIO_SERVICE );
                mgr.playSoundEffect (AudioManager.FX_KEY_CLICK);
                return false;
            }
            
            @Override protected boolean onKeyUp() {
                return false;
            }
            
            @Override protected boolean onKeyDown() {
                return (getViewMode() == 1 || getViewMode() == 2);
            }
        }
        
        private class KeyEventable {
            /**
             * Defaults: left, right and the key code are not consumed, so focus moves normally; up
             * and down are consumed.
             */
            protected boolean onKeyLeft()   { return false; }
            protected boolean onKeyRight()  { return false; }
            protected boolean onKeyDown()   { return true;  }
            protected boolean onKeyUp()     { return true;  }
            protected boolean onKeyCode(int a_keyCode, int a_event) { return false; }
        }
		
		private class FindKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				// Moving left from find: with neither undo nor redo enabled, focus goes to the
				// format icon; with redo enabled, the default move is kept; with only undo
				// enabled, focus goes to undo.
				if( !m_btnRedo.isEnabled() && !m_btnUndo.isEnabled() )
				{
					m_btnFormatIcon.requestFocus();
				}
				else if( m_btnRedo.isEnabled() )
				{
					return false;
				}
				else if( m_btnUndo.isEnabled() )
				{
					m_btnUndo.requestFocus();
				}
				return true;
			}
			
			@Override
			protected boolean onKeyRight()
			{
				// Moving right from find always goes to properties.
				m_btnProperties.requestFocus();
				return true;
			}
		}
		
		private class PropertiesKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				// Explicit left/right focus chain between find, properties and menu.
				m_btnFind.requestFocus();
				return true;
			}
			
			@Override
			protected boolean onKeyRight()
			{
				m_btnMenu.requestFocus();
				return true;
			}
		}
		
		private class MenuKeyEvent extends KeyEventable
		{
			@Override
			protected boolean onKeyLeft()
			{
				m_btnProperties.requestFocus();
				return true;
			}
		}
    }
	
	
	private class FindProgress extends Thread
	{
		/**
		 * Constructor runs on the calling UI thread. It shows a cancelable dialog whose cancel
		 * raises the stop flag, and loads the buffer before the thread starts.
		 */
		private ProgressDialog pd = null;
		private int nOffset = -1;
		private int nMode;
		
		FindProgress(int mode)
		{
			nMode = mode;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_searching));
			pd.show();
			
			m_EditText.setFlingFlag(false);
			m_EditText.loadBuffer();
			pd.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					setFindStopflag(true);
				}
			});
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}

		public void run()
		{
			// A term containing a special symbol turns whole-word matching off, and it stays off.
			if (hasSpecialWord(m_edtFindModeSearch.getText().toString()) == true)
				m_bFind_MachWholeWord = false;
			
			// Mode 0 finds forward, 1 finds backward, 2 finds forward from the replace bar.
			switch(nMode)
			{
				case 0: // 다음 찾기
					nOffset = findNextText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
					break;
				case 1: // 이전 찾기
					nOffset = findPreText(m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false);
					break;
				case 2: // 치환 다음 찾기
					nOffset = findNextText(m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
					break;
			}
			
			// The hit's block is loaded first; the selection step is posted 500 ms later, so it
			// runs after that load.
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					if(m_EditText.getCurBlock() != m_nFindBlock)
						m_EditText.loadBlock(m_nFindBlock, false);
				}
			});
			
			m_Handler.postDelayed(new Runnable()
			{
				public void run()
				{
					switch(nMode)
					{
						case 0: // 다음 찾기
							findNextViewProcess(nMode, m_edtFindModeSearch.getText().toString(), nOffset, true);
							break;
						case 1: // 이전 찾기
							findPrevViewProcess(m_edtFindModeSearch.getText().toString(), nOffset);
							break;
						case 2:// 치환 다음 찾기
							findNextViewProcess(nMode, m_edtReplaceModeSearch.getText().toString(), nOffset, true);
							break;
					}
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			}, 500);
		}
	}
	
	private class ReplaceProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int nOffset = -1;
		private boolean mFindEnd = false;
		
		/**
		 * Replacement happens in the constructor on the UI thread; the thread then finds the next
		 * hit.
		 */
		ReplaceProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));
			pd.show();
			
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
			
			mFindEnd = replaceText(m_edtReplaceModeSearch.getText().toString(), m_edtReplaceModeReplaceWord.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord);		
			m_EditText.setLoadingProgress(true);
		}

		public void run()
		{
			nOffset = findNextText(m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
			// A replacement followed by another hit is not the end; only a replacement with
			// nothing after it reports "search end".
			if ( mFindEnd && nOffset != -1 )
				mFindEnd = false;
			
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					// When the hit is in another block, the offset is made file-wide, the buffer
					// reloaded at that block, and the offset mapped back to a block and in-block
					// offset before loading.
					if(m_EditText.getCurBlock() != m_nFindBlock)
					{
						nOffset = m_EditText.getBlockOffsetInFile(m_nFindBlock) + nOffset;
						
						m_EditText.setCurBlock(m_nFindBlock);
						m_EditText.loadBuffer();
						int nBlock = m_EditText.getBlockIndexFromOffset(nOffset);
						if(nBlock != m_nFindBlock)
							m_nFindBlock = nBlock;
						nOffset = m_EditText.getBlockOffsetFromOffset(nOffset);
						m_EditText.loadBlock(m_nFindBlock, false);					
					}
				}
			});

			// Posted after the block switch, so the selection uses the converted offset.
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					replaceViewProcess(m_edtReplaceModeSearch.getText().toString(), nOffset, false, mFindEnd);
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
		}
	}
	

	private class ReplaceAllProgress extends Thread
	{
		private ProgressDialog pd = null;
		
		ReplaceAllProgress()
		{
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_replacemode));
			pd.show();
			
			m_EditText.setLoadingProgress(true);
			m_EditText.requestFocus();
			m_EditText.hideSoftKeyboard();
		}

		public void run()
		{
			// Replaces up to 100 hits on the worker thread, then updates the view on the main
			// thread.
			replaceAllText(m_edtReplaceModeSearch.getText().toString(), m_edtReplaceModeReplaceWord.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord);
			
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					// At the cap, the editor stays where replacing stopped and a limit toast is
					// shown. Otherwise it goes back to block 0 and reports "no match" or the
					// count.
					if(m_nReplaceCnt >= 100)
					{
						m_EditText.loadBlock(m_nFindBlock, false);
						m_EditText.setSelection(m_nFindBeginPos);
						Toast.makeText(TextEditorActivity.this, R.string.dm_replaceall_limit, Toast.LENGTH_SHORT).show();
					}
					else
					{
						m_EditText.loadBlock(0, false);
						if(m_nReplaceCnt==0)
							Toast.makeText(TextEditorActivity.this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
						else
						{
							String resultmsg= String.format(getResources().getString(R.string.te_replacementcompleted), m_nReplaceCnt);
							Toast.makeText(TextEditorActivity.this, resultmsg, Toast.LENGTH_SHORT).show();
						}
					}
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}	
			});
		}
	}
	
	private class UndoRedoProgress extends Thread
	{
		private int pos, startPos;
		private ProgressDialog pd = null;
		private boolean undo;
		
		UndoRedoProgress(boolean bUndo)
		{
			undo = bUndo;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			if(undo)
				pd.setMessage(getResources().getString(R.string.te_progressdialog_title_undo));
			else
				pd.setMessage(getResources().getString(R.string.te_progressdialog_title_redo));
			pd.show();
			m_EditText.setLoadingProgress(true);
		}

		public void run()
		{
			// The caret end before the operation is passed with the result position so EditCtrl
			// can update the view. -1 means nothing was undone or redone.
			startPos = m_EditText.getSelectEnd();
			
			if(undo)
				pos = m_EditText.undo();
			else
				pos = m_EditText.redo();
			
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					if(pos!=-1)
						m_EditText.undoRedoViewProcess(startPos,pos);
					
					// Button states are refreshed after each step, because undo and redo change
					// the history.
					undoredoStateChange();
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				} 
			});
		}
	}
	
	private class SaveProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int type;
		private boolean bSaved = true;
		
		/**
		 * Constructor on the UI thread: checks and updates file state through saveFile, schedules
		 * a media scan in 300 ms, and sets a thumbnail refresh for when the dialog is dismissed.
		 */
		SaveProgress(int flag)
		{
			type = flag;
			pd = new ProgressDialog(TextEditorActivity.this, CMModelDefine.I.DIALOG_THEME());
			
			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					insertThumbnail();
				}
			});
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_saving));
			pd.show();
			saveFile(m_strFilePath);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					onMediaDBBroadCast(m_strFilePath);
				}
			}, 300);
			
			m_EditText.setLoadingProgress(true);
		}

		public void run()
		{
			// The backup of the old file is made before the new content is written.
			makeBackupFile();
			// EditCtrl's save flags are chosen by after-save mode: 0 and 2 share one set, while 1
			// and 3 each have their own.
			switch(getAfterSave())
			{
				case 0:
				case 2:
					bSaved = m_EditText.saveProcess(m_strFilePath, true, false, false);
					break;
				case 1:
					bSaved = m_EditText.saveProcess(m_strFilePath, true, true, false);
					break;
				case 3:
					bSaved = m_EditText.saveProcess(m_strFilePath, true, false, true);
					break;
			}
			
			
			m_Handler.post(new Runnable()
			{
				public void run()
				{
					pd.dismiss();
					// Type 3 keeps the current show mode. Type 1 also closes the activity, except
					// for web accounts or when the file could not be written, which is told and
					// leaves the text marked as changed.
					if(type != 3)
						setShowMode(1);
					m_EditText.setLoadingProgress(false);
					if(!bSaved)
					{
						Toast.makeText(TextEditorActivity.this, R.string.te_dlgAccessDenied, Toast.LENGTH_SHORT).show();
						m_EditText.setChanged(true);
					}
					if(type==1 && !m_bIsWebAccount && bSaved)
					{
						finish();
					}

					// Tells the waiting handler, if any, that saving has finished.
					if (mNewOpenHandler != null)
						mNewOpenHandler.sendEmptyMessage(1);
					
					// Once an existing file is saved, command type 1 is cleared to 0.
					if(!m_EditText.isNewFile()) {
						if (mInternalCmdType==1) {
							mInternalCmdType = 0;
						}
					}
					// Files over 5MB switch to viewer mode
					File f = new File(m_strFilePath);
					// A saved file over 5MB switches to view mode 2 and shows the limit message.
					if(f.exists() && f.length() > 5242880L)
					{
						setViewMode(2);
						setOver5mb(true);
						showOver5mbMsg();
					}
				}	
			});
		}
	}
}
