package com.privenex.polarisoffice5.text.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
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

// Covers view lookup and setup, the over-5MB and ASC file checks, reading launch intent values,
// and loading edit settings.
public class TextEditorActivity extends RootActivity
implements View.OnClickListener, View.OnTouchListener,
SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag,
EvBaseE.PopupDialogEventType {

	/**
	 * This holds the "INTCMD" extra, which is -1 when the extra is absent.
	 */
	protected int mInternalCmdType;
	private boolean m_bIsOver5mb = false;
	private boolean m_bIsASCFile = false;
	private int mTempPreferenceFontSize = 0;
	private int mTempPreferenceTextEncoding = 0;
	private String m_strFilePath;
	/**
	 * Web 문서관련된 데이터
	 */
	private String m_webStorageId;
	private String m_webFileId;
	private String m_webTargetId;
	private String m_webFilepath;
	private String m_webAbsolutePath;
	private String m_webContenetSrc;

	/**
	 * This is true only when the launch intent carried a service type other than -1.
	 */
	private boolean m_bIsWebAccount = false;
	private int m_webServicetype;
	private long m_webFileUpdatTime = 0;
	private long m_webFileSize;
	private ViewSwitcher mViewSwitcher;
	private LinearLayout m_llActionBar_View;
	private LinearLayout m_llActionBar_Edit;
	private LinearLayout m_llFind_View;
	private LinearLayout m_llFind_Edit;
	private LinearLayout m_llReplace_View;
	private LinearLayout m_llReplace_Edit;
	private LinearLayout m_llFindOfReplace_View;
	private LinearLayout m_llFindOfReplace_Edit;
	private LinearLayout m_llReplaceOfReplace_View;
	private LinearLayout m_llReplaceOfReplace_Edit;
	private LinearLayout m_llTTS_View;
	private LinearLayout m_llTTS_Edit;
	private DictionaryPanelMain m_DictionaryPanel;

	private LinearLayout m_ViewRoot;
	private LinearLayout m_EditRoot;
	private EditCtrl m_EditText;
	// View Mode - Action Bar
	private TextView m_tvTitle_View;
	private ImageView m_btnUndo_View;
	private ImageView m_btnRedo_View;
	private ImageView m_btnFind_View;
	private ImageView m_btnProperties_View;
	private ImageView m_btnMenu_View;
	private ImageView m_btnFormatIcon_View; 

	// Edit Mode - Action Bar
	private TextView m_tvTitle_Edit;
	private ImageView m_btnUndo_Edit;
	private ImageView m_btnRedo_Edit;
	private ImageView m_btnFind_Edit;
	private ImageView m_btnProperties_Edit;
	private ImageView m_btnMenu_Edit;
	private ImageView m_btnFormatIcon_Edit; 

	// Reading(TTS)
	private TextView m_tvTTSTitle_View;
	private TextView m_tvTTSTitle_Edit;
	private TTSManager m_TTSmanager;

	private ImageView m_btnFindOption_View;
	private ImageView m_btnFindOption_Edit;
	private EditText m_edtFindModeSearch_View;
	private DeleteImageButton m_edtFindDelete_View;
	private EditText m_edtFindModeSearch_Edit;
	private DeleteImageButton m_edtFindDelete_Edit;
	private ImageView m_btnFindPrevFind_View;
	private ImageView m_btnFindPrevFind_Edit;
	private ImageView m_btnFindNextFind_View;
	private ImageView m_btnFindNextFind_Edit;

	private ImageView m_btnReplaceOption_View;
	private ImageView m_btnReplaceOption_Edit;
	private EditText m_edtReplaceModeSearch_View;
	private DeleteImageButton m_edtReplaceFindDelete_View;
	private EditText m_edtReplaceModeSearch_Edit;
	private DeleteImageButton m_edtReplaceFindDelete_Edit;
	private ImageView m_btnReplaceNextFind_View;
	private ImageView m_btnReplaceNextFind_Edit;
	private ImageView m_btnReplace_View;
	private ImageView m_btnReplace_Edit;
	private EditText m_edtReplaceModeReplaceWord_View;
	private DeleteImageButton m_edtReplaceDelete_View;
	private EditText m_edtReplaceModeReplaceWord_Edit;
	private DeleteImageButton m_edtReplaceDelete_Edit;
	private ImageView m_btnReplaceAll_View;
	private ImageView m_btnReplaceAll_Edit;

	private ImageButton m_btnTTS_View;
	private ImageButton m_btnTTS_Edit;
	private ImageView m_btnDone_View;
	private ImageView m_btnDone_Edit;
	//TTSBar 
	private LinearLayout m_llTTSbar;
	private ImageView m_ttsbarBtnPrev;
	private ImageView m_ttsbarBtnPlay;
	private ImageView m_ttsbarBtnNext;
	private ScrollView		m_svEdit;
	private View			m_viewInScroll; 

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

	private EditOptionMenu m_optionMenu;


	private EditOptionMenu m_formaticonMenu;


	private EditOptionMenu m_findopMenu;


	private EditOptionMenu m_replaceopMenu;


	private Handler m_Handler;

	private FrameLayout m_flScrollPos;
	private ImageButton m_ibScrollThumb;

	private PrintManager m_printmanager;

	private String mContentSearchWord;
	
	private void initControls() 
	{
		mViewSwitcher = (ViewSwitcher)findViewById(R.id.te_actionbar_switcher);
		m_ViewRoot = (LinearLayout) findViewById(R.id.te_actionbar_view_root);
		m_EditRoot = (LinearLayout) findViewById(R.id.te_actionbar_edit_root); 

		// Both action bar roots contain children with the same ids. Each lookup is therefore
		// scoped to its own root, because a plain findViewById returns only the first match in the
		// tree.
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
		
		// The edit control is set up here, before the dictionary panel, PrintManager and TTS
		// manager below are created from it or from this activity.
		m_EditText.initialize(this);
		m_EditText.newInfo();

		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
		{
			m_DictionaryPanel = m_EditText.setActivityForDicSearch(this);
			// The action bar height is given in dp and converted with the panel's own dipToPx.
			m_DictionaryPanel.setActionbarHeight(m_DictionaryPanel.dipToPx(42.67f));			
		}


		// View Mode - Action Bar Title
		m_tvTitle_View = (TextView)m_ViewRoot.findViewById(R.id.tvTitle);
		// View Mode - Action Bar Undo/Redo
		m_btnUndo_View = (ImageView)m_ViewRoot.findViewById(R.id.btnUndo);
		m_btnRedo_View = (ImageView)m_ViewRoot.findViewById(R.id.btnRedo);
		// Undo and redo start disabled in both action bars. Each View/Edit pair of controls has to
		// be kept in the same state.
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
		// Each DeleteImageButton is bound to the EditText it clears, so it must be initialised
		// after that field is found.
		m_edtFindDelete_View.init(m_edtFindModeSearch_View);

		// Find Mode - Edit 역활 
		m_edtFindModeSearch_Edit = (EditText)m_EditRoot.findViewById(R.id.edtFind);
		m_edtFindDelete_Edit = (DeleteImageButton)m_EditRoot.findViewById(R.id.btnFindDelete);
		m_edtFindDelete_Edit.init(m_edtFindModeSearch_Edit);

		m_btnFindPrevFind_View = (ImageView)m_ViewRoot.findViewById(R.id.btnFindPrevFind);
		m_btnFindPrevFind_Edit = (ImageView)m_EditRoot.findViewById(R.id.btnFindPrevFind);
		// Find previous and find next start disabled and unfocusable in both modes.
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
		// Replace next, replace and replace all also start disabled in both modes.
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

		// A ScrollView accepts a single direct child, so the spacer view is wrapped in its own
		// LinearLayout.
		FrameLayout.LayoutParams svLp = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout llScroll = new LinearLayout(this);
		llScroll.setLayoutParams(svLp);
		m_svEdit.addView(llScroll);

		// The scroll view is kept out of focus so that focus stays with the edit control.
		m_svEdit.setFocusable(false);

		m_viewInScroll = new View(this);
		// 0xf3f3f3 as an ARGB int has an alpha byte of 0, so this color is fully transparent.
		m_viewInScroll.setBackgroundColor(0xf3f3f3);
		// The width 8 is in raw pixels, because LayoutParams sizes are not scaled by density.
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

		m_Handler = new Handler();

		m_printmanager = new PrintManager(m_EditText, 1);

		m_TTSmanager = new TTSManager(this); 

		// These page-info fields are declared further down the class, but they are filled here
		// along with the other views.
		mPageInfoPage = (LinearLayout)findViewById(R.id.te_page_info);
		mPageInfoCurrent = (TextView)findViewById(R.id.te_current_page);
		mPageInfoTotal = (TextView)findViewById(R.id.te_total_page);
		
		m_llTTSbar = (LinearLayout)findViewById(R.id.te_tts_bar);
		m_ttsbarBtnPrev = (ImageView)findViewById(R.id.te_tts_prev);
		m_ttsbarBtnPlay = (ImageView)findViewById(R.id.te_tts_playpause);
		m_ttsbarBtnNext = (ImageView)findViewById(R.id.te_tts_next);
	}

	public void showOver5mbMsg() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
		String limitMsg = getResources().getString(R.string.te_notsupport_editing);

		// The "5" shown to the user must stay in step with the 5242880-byte threshold in
		// setValueFromIntent.
		String limitMB = String.valueOf(5);
		limitMsg = String.format(limitMsg, limitMB);

		builder.setMessage(limitMsg);
		builder.setPositiveButton(getResources().getString(R.string.cm_btn_done), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alert = builder.create();
		// The dialog cannot be cancelled by back or by an outside touch, so the button is the only
		// way to close it. An AlertDialog button dismisses the dialog itself, so the empty
		// listener is enough.
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	private LinearLayout mPageInfoPage;
	private TextView mPageInfoCurrent;
	private TextView mPageInfoTotal;

	private void checkASCFile(String filePath) {
		int dotIndex = filePath.lastIndexOf('.');
		// A file name without an extension cannot be an ASC file
		if (dotIndex < 0) {
			return;
		}
		// The substring keeps the dot, and the match is "contains", not "equals". For example,
		// "Notes.ASC" gives ".ASC", then ".asc", which matches. "data.ascii" also gives ".ascii"
		// and matches.
		String fileExt = filePath.substring(dotIndex);
		// This only ever sets the flag to true. Nothing here resets it to false for a later file.
		if (fileExt.toLowerCase().contains("asc")) {
			setIsASCFile(true);
		}
	}

	private void setValueFromIntent() {
		Intent intent = getIntent();
		m_strFilePath = intent.getStringExtra("key_filename");
		// The value stays -1 when the launch intent carries no "INTCMD" extra.
		mInternalCmdType = intent.getIntExtra("INTCMD", -1);

		// The launch intent must carry "key_filename". Both checkASCFile and new File dereference
		// the path, so a missing extra throws NullPointerException before any view mode is chosen.
		checkASCFile(m_strFilePath); 

		File file = new File(m_strFilePath);

		// Files over 5MB are opened read-only
		if( file.length() > 5242880L ) {
			// The threshold is 5 * 1024 * 1024 = 5242880 bytes, so a file of exactly 5242880 bytes
			// takes the else branch. File.length() returns 0 for a path that does not exist, so a
			// missing file also lands in mode 0 rather than the over-5MB path.
			setViewMode(2);
			setOver5mb(true);
		} else {
			setViewMode(0);
		}
		// Each of these strings is null when the matching extra is absent. Only the service type
		// decides m_bIsWebAccount.
		m_webAbsolutePath = intent.getStringExtra("key_sync_current_file");
		m_webFilepath = intent.getStringExtra("key_sync_file_path");
		m_webTargetId = intent.getStringExtra("key_sync_target_id");
		m_webFileId = intent.getStringExtra("key_sync_file_id");
		m_webStorageId = intent.getStringExtra("key_sync_storage_id");
		m_webContenetSrc = intent.getStringExtra("key_contentsrc");
		m_webServicetype = intent.getIntExtra("key_sync_service_type", -1);
		// The update time and size default to 0 when the sync extras are absent.
		m_webFileUpdatTime = intent.getLongExtra("key_sync_updatetime", 0);
		m_webFileSize = intent.getLongExtra("key_sync_size", 0);
		mContentSearchWord = intent.getStringExtra("search-key");
		
		// A service type of -1 means the "key_sync_service_type" extra was absent. Any other value
		// marks the document as belonging to a web account.
		if(m_webServicetype != -1){
			m_bIsWebAccount = true;
		}
	}

	private void loadEditConfig(){
		// These preference keys fall back to 10, 0 and 0 when nothing is stored.
		int nFontSize = RuntimeConfig.getInstance().getIntPreference(this, 21, 10);
		int nTheme = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);

		// The loaded font size and encoding are kept in fields so that later code can compare
		// against them.
		mTempPreferenceFontSize = nFontSize;
		mTempPreferenceTextEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);

		m_EditText.setFontSize(nFontSize); 				
		m_EditText.setFontPoolSync(nFontSize);				
		// One theme value drives both the font color and the background, so both always change
		// together.
		m_EditText.setFontColor(nTheme);					
		m_EditText.setBackgroundTheme(nTheme);						

	}
	 
}
