package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.EditInputFilter;
import com.privenex.polarisoffice5.common.MultiAdapter;
import com.privenex.polarisoffice5.common.MultiListItem;
import com.privenex.polarisoffice5.common.PasswordActivity;
import com.privenex.polarisoffice5.common.marker.PenDrawOptionsView;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import java.util.ArrayList;

/**
 * Abstract base for the document viewer screens. It implements the constant interfaces so their
 * constants can be used without qualification, and it owns the find bar, the replace bar and the
 * search option popup.
 */
public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener,
																			EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg,
																			E,
																			E.EV_DOCTYPE,
																			E.EV_VIEW_MODE,
																			E.EV_ZOOM_TYPE,
																			E.EV_VIEWMODE_TYPE,
																			E.EV_PROTECT_INFO,
																			E.EV_REPLACE_TYPE,
																			E.EV_GUI_EVENT,
																			E.EV_SEARCH_TYPE,
																			E.EV_DOCEXTENSION_TYPE,
																			EvBaseE.EV_TABLE_DRAW,
																			E.EV_SHEET_FIND_REPLACE,
																			E.EV_ERROR_CODE,
																			EvBaseE.BaseActivityEventType,
																			EvBaseE.PopupDialogEventType,
																			E.EV_EVENT_SET_ERROR_VALUE,
																			E.EV_RES_STRING_ID,
																			EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE {		
	public EvInterface mEvInterface;
	
	private boolean isOfficeFocused;
	public boolean getIsOfficeFocused()
	{
		return isOfficeFocused;
	}
	
	private boolean isRunGetPageThumbnail;
	public boolean getIsRunGetPageThumbnail() {
		return isRunGetPageThumbnail;
	}
	public void setIsRunGetPageThumbnail(boolean isRunGetPageThumbnail) {
		this.isRunGetPageThumbnail = isRunGetPageThumbnail;
	}

	private boolean isRunSaveDocument;
	public boolean getIsRunSaveDocument() {
		return isRunSaveDocument;
	}
	public void setIsRunSaveDocument(boolean isRunSaveDocument) {
		this.isRunSaveDocument = isRunSaveDocument;
	}
	
	protected boolean mCheckOriginalKeep;
	public boolean getCheckOriginalKeep(){
		return mCheckOriginalKeep;
	}
	
	protected EvBaseView mView;
	
	protected AlertDialog		mMsgPopup;
	
	/*
	 * Action Bar
	 */
	public MainActionBar	mMainActionBar;
	public MainActionBar getMainActionBar() {
		return mMainActionBar;
	}
	
	/*
	 * Dictionary
	 */
	protected DictionaryPanelMain m_DictionaryPanel;	
	public DictionaryPanelMain getDictionaryPanelMain(){
		return m_DictionaryPanel;
	}
	public boolean mIsContentSearch;
	
	/*
	 * flag
	 */
	private boolean mbStartFindText;		// Find 작업 중...
	private boolean mbReflowText;
	public boolean getReflowText(){
		return mbReflowText;
	}

	// Toggles between print layout and reflowed (web) layout
	private void onReflowText() {
		if (mbReflowText) {
			mbReflowText = false;
			mEvInterface.ISetPrintMode();
		} else {
			mbReflowText = true;
			mEvInterface.ISetWebMode();
		}
	}
	
	/*
	 * value
	 */
	private int mViewSearchMode;
	public int mDocType;
	public int mDocExtensionType;
	private int mbMatchCase;
	private int mbMatchWhole;
	private String mFindReplaceText;
	
	/*
	 * UI
	 */
	protected LinearLayout mFindBar;
	protected LinearLayout mReplaceBar;
	private EditText mFindText;
	private EditText mReplace_OrgTxt;
	private EditInputFilter m_oInputFilter;
	private DeleteImageButton mFindDelete;
	private ImageButton mFindSetBtn;
	private ImageButton mFindPrevBtn;
	private ImageButton mFindNextBtn;
	private Button mFindReplaceModeBtn;
	private PopupWindow mPopup;
	
	/*
	 * path
	 */
	private String mPrintPath;
	private String mBookMarkPath;
	protected String mTempPath;
	private String mRootPath;
	
	/*
	 * Touch
	 */
	protected PenDrawOptionsView mPenDrawOption;
	protected int mFreeDrawMode;
	public boolean mbInsertFreeformShapeReady;

	/*
	 * Handler / listeners
	 */
	public final Handler messageHandler;
	View.OnTouchListener mTouchListener;
	PopupWindowDissmissListener mDismissListener;
	View.OnClickListener mClickListener;
	TextView.OnEditorActionListener mEditorActionListener;
	View.OnKeyListener mFindKeyListener;
	TextWatcher findWatcher;

	public View getmView() {
		return mView;
	}

	public PenDrawOptionsView getPenDrawOption() {
		return mPenDrawOption;
	}

	public int getFreeDrawMode() {
		return mFreeDrawMode;
	}

	public boolean isInsertFreeformShapeReady() {
		return mbInsertFreeformShapeReady;
	}

	public EditText getFindEditText() {
		return mFindText;
	}

	/**
	 * 암호가 설정된 문서를 열려고 시도할 때 호출하는 함수로서
	 * 암호 입력을 위한 액티빗을 실행한다.
	 *
	 */
	protected void OnPassWordActivity(boolean bReFail)
	{	
		Intent intent = new Intent(this, PasswordActivity.class);
		intent.putExtra("REFAIL", bReFail);
		startActivityForResult(intent, 30);
	}
		
	/**
	 * Switches whichever bar is visible to the other one. The text that FindBarClose saved in
	 * mFindReplaceText is carried over, with the caret placed at its end. If neither bar is
	 * visible, nothing happens.
	 */
	public void changeFindReplaceMode(){
		if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE) {
			initReplaceBar();
			ReplaceBarShow(true);
			if(mFindReplaceText != null){
				mReplace_OrgTxt.setText(mFindReplaceText);
				mReplace_OrgTxt.setSelection(mReplace_OrgTxt.length());
			}
		}else if(mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE){
			InitFindBar();
			FindBarShow(true);	
			if(mFindReplaceText != null){
				mFindText.setText(mFindReplaceText);
				mFindText.setSelection(mFindText.length());
			}
		}
	}
	
	public int getMatchCase(){
		return mbMatchCase;
	}
	public int getMatchWhole(){
		return mbMatchWhole;
	}
	public int getDocExtensionType(){
		return mDocExtensionType;
	}	
	public void setMatchCase(int b) {
		mbMatchCase = b;
	}

	public void setMatchWhole(int b) {
		mbMatchWhole = b;
	}
	
	public int getDocType()	{
		return mDocType;
	}
		
	/**
	 * Must run before FindBarShow and FindText, because they use the views bound here. Prev and
	 * next start disabled and unfocusable until there is something to search for.
	 */
	public void InitFindBar() {
		mFindBar = (LinearLayout)findViewById(R.id.find_bar);
		
		mFindSetBtn = (ImageButton)findViewById(R.id.find_match_button);
		mFindSetBtn.setOnClickListener(mClickListener);
		mFindSetBtn.setOnKeyListener(mFindKeyListener);
		mFindSetBtn.setLongClickable(true);
		mFindSetBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long click, so only the tooltip is shown.
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindSetBtn, R.string.find_match_button);
				
				return true;
			}
		});
					
		mFindPrevBtn = (ImageButton)findViewById(R.id.find_prev_button);
		mFindPrevBtn.setOnClickListener(mClickListener);
		mFindPrevBtn.setEnabled(false);
		mFindPrevBtn.setFocusable(false);
		mFindPrevBtn.setOnKeyListener(mFindKeyListener);
		mFindPrevBtn.setLongClickable(true);
		mFindPrevBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindPrevBtn, R.string.cm_action_bar_prev_find);
				
				return true;
			}
		});

		mFindNextBtn = (ImageButton)findViewById(R.id.find_next_button);
		mFindNextBtn.setOnClickListener(mClickListener);
		mFindNextBtn.setEnabled(false);
		mFindNextBtn.setFocusable(false);
		mFindNextBtn.setOnKeyListener(mFindKeyListener);
		mFindNextBtn.setLongClickable(true);
		mFindNextBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.showActionBarToolTip(EvBaseViewerActivity.this, mFindBar, mFindNextBtn, R.string.cm_action_bar_next_find);
				
				return true;
			}
		});
		
		mFindText = (EditText)findViewById(R.id.find_edit);
		mFindText.addTextChangedListener(findWatcher);
		mFindText.setOnKeyListener(mFindKeyListener);
		
		mFindText.setHint(R.string.dm_replacedlg_find_text);
		
		// make input filter
		m_oInputFilter = new EditInputFilter(getApplicationContext());
		// Limits the search text to 40 characters.
		m_oInputFilter.setMaxLength(40);
		mFindText.setFilters(m_oInputFilter.getFilters());

		mFindDelete = (DeleteImageButton)findViewById(R.id.find_delete_button);
		mFindDelete.init(mFindText);
		
		mFindText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still handle the touch for the caret and the
				// keyboard after the panel is hidden.
				if (m_DictionaryPanel != null && m_DictionaryPanel.isShown()) {
					m_DictionaryPanel.hidePanel();
				}
				return false;
			}
		});
		mFindText.setOnEditorActionListener(mEditorActionListener);		
	}
	
	public boolean isFindStarted() {
		return mbStartFindText;
	}
	
	public void FindBarShow(boolean bShow) {
		if (bShow) {
			// Every show resets this flag, so a new search is not treated as already started.
			mbStartFindText = false;
			if(mEvInterface != null)
				mEvInterface.IClearFrameSet();
			
			OnFindDialog();
			dismissPopupWindow();
			// The replace bar is closed first so only one of the two bars is ever shown.
			ReplaceBarClose();
			mFindBar.setVisibility(View.VISIBLE);
			mView.setActionMode(1);
			if(mDocType == 3 && this instanceof PPTMainActivity){
				((PPTMainActivity)this).resetSlideManageButtonEnable();
			}
			
			if(mEvInterface != null)
				mEvInterface.ISetFindModeChange(1);
			
			// Focus is requested only if the field is not already focused.
			int nFocusState = mFindText != null && mFindText.isFocused() ? 1 : 0;
			if (mFindText != null && nFocusState == 0) {
				mFindText.requestFocus(); 
			}
						
			// The soft keyboard is skipped for content search.
			if (!mIsContentSearch)
				FindbarSoftInputManager();
		} else {
			if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE){
				mFindBar.setVisibility(View.GONE);
			}
			mView.setActionMode(0);
			
			hideSoftInputInFindMode();
			
			if(mDocType == 3 && this instanceof PPTMainActivity){
				((PPTMainActivity)this).resetSlideManageButtonEnable();
			}
		}
		// Runs for both show and hide, so the search bar state always follows bShow.
		setShowSearchBar(bShow);
	}

	/**
	 * Returns true only if the find bar was visible and has now been closed.
	 */
	public boolean FindBarClose() {
		dismissPopupWindow();
		
		removeDialog( 10 );
		
		if ( mFindBar != null && mFindBar.getVisibility() == View.VISIBLE ) {
			FindBarShow(false);
			mEvInterface.ISearchStop();
			// Mode 1 is one of the two values FindText accepts, so search is allowed again the
			// next time the bar opens.
			mViewSearchMode = 1;
			// The text is saved before the field is cleared. changeFindReplaceMode restores it
			// from here, so reversing these two lines would lose it.
			mFindReplaceText = mFindText.getText().toString();
			mFindText.setText( "" );
			
			int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
			// The keyboard comes back only if the editor has a caret and the screen is not in
			// viewer mode.
			if ( nCaretMode == 1 && this.IsViewerMode() == false ) {
				ShowIme();
			}
			
			return true;
		}
		return false;
	}

	public void FindText(int bPrev) {
		// Acts as a re-entry guard. Both buttons are made unclickable once a search starts, so
		// repeated taps are ignored until they become clickable again.
		if (mFindPrevBtn.isClickable() || mFindNextBtn.isClickable()) {
			dismissPopupWindow();
			String strFind = mFindText.getText().toString();
 			// An empty string, or any search mode other than 1 or 255, sends nothing to the engine
 			// and leaves the buttons as they are.
 			if (!TextUtils.isEmpty(strFind) && (mViewSearchMode == 1 || mViewSearchMode == 255)) {
				if(getDocExtensionType() == 5
						|| getDocExtensionType() == 20
						|| getDocExtensionType() == 38)
				{
					// sheet search: 8 = backward, 2 = match case, 4 = whole cell
					int nFlag = 0;
					if(bPrev == 1){
						nFlag |= 8;
					}
					if(mbMatchCase == 1){
						nFlag |= 2;
					}
					if(mbMatchWhole == 1){
						nFlag |= 4;
					}
					mEvInterface.ISheetFindReplace(strFind, null, nFlag);
				}else{
					mEvInterface.ISearchStart(strFind, mbMatchWhole, mbMatchCase, bPrev, 1);
				}
				mFindPrevBtn.setClickable(false);
				mFindNextBtn.setClickable(false);
			}
		}
	}
	
	/**
	 * Returns true only when the option popup was open. Dismissing mMsgPopup does not change the
	 * result. mPopup is nulled so the next SearchSetPopupWindow builds a fresh one.
	 */
	public boolean dismissPopupWindow() {
		if (mMsgPopup != null)
			mMsgPopup.dismiss();
		if (mPopup != null) {
			mPopup.dismiss();
			mPopup = null;
			System.gc();
			return true;
		}
		return false;
	}
	
	/**
	 * Converts dp to pixels for the current density. At density 2.0, 179 dp becomes 358 px.
	 */
	public float dipToPx(float dips) {
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
	}
	
	public void SearchSetPopupWindow(int parentID) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final ArrayList<MultiListItem> SrcListItem = new ArrayList<MultiListItem>();

		MultiListItem item = new MultiListItem(7,
																		getResources().getText(R.string.dm_searchdlg_matchcase).toString(),
																		null, R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		item.setRightBtnState(mbMatchCase);
		
		MultiListItem item1;
		if(mDocType == 2 || mDocType == 38){
			item1 = new MultiListItem(7,
											getResources().getText(R.string.dm_searchdlg_wholecell).toString(), null, R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		}else{
			item1 = new MultiListItem(7,
											getResources().getText(R.string.dm_searchdlg_wholeword).toString(), null, R.drawable.btn_check, -1, -1, getResources().getColor(R.color.actionbar_menu_text_color_normal));
		}
		item1.setRightBtnState(mbMatchWhole);
			
		// The order of items matters. The click handler maps position 0 to match case and position
		// 1 to match whole word or whole cell.
		SrcListItem.add(item);
		SrcListItem.add(item1);

		final MultiAdapter adapter = new MultiAdapter(this, SrcListItem, messageHandler);
		View popupView = inflater.inflate(R.layout.search_case_window,	null);
		
		popupView.setOnTouchListener(mTouchListener);
		// File type 6 gets no find/replace mode button, so the popup is only tall enough for the
		// two option rows.
		if(6 == mEvInterface.getDocFileExtentionType(mView.mFilePath)){
			mPopup = new PopupWindow(popupView, (int)dipToPx(179), (int)dipToPx(87.5f));
			mFindReplaceModeBtn = (Button)popupView.findViewById(R.id.ListSearchOptionButton);
			mFindReplaceModeBtn.setVisibility(View.GONE);
			mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
		}else{
			mPopup = new PopupWindow(popupView, (int)dipToPx(179), (int)dipToPx(134.5f));
			mFindReplaceModeBtn = (Button)popupView.findViewById(R.id.ListSearchOptionButton);
			mFindReplaceModeBtn.setVisibility(View.VISIBLE);
			mFindReplaceModeBtn.setOnClickListener(mClickListener);
			
			if(mMainActionBar != null && mMainActionBar.getDocType() == 2){
				if(mMainActionBar.IsSheetProtect() == true){
					// A protected sheet keeps the mode button visible but disabled.
					mFindReplaceModeBtn.setEnabled(false);			
					mFindReplaceModeBtn.setFocusable(false);	
					}
			}	
			if(IsViewerMode()){
				mFindReplaceModeBtn.setVisibility(View.GONE);
				// Hiding the mode button removes its 47 dp row, so 134.5 - 47 = 87.5 dp, the same
				// height as the no-button popup.
				mPopup.setHeight(mPopup.getHeight() - (int)dipToPx(47));
			}		
			if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE) {
				mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
				mFindReplaceModeBtn.setText(R.string.dm_replace_mode);
			}
			if(mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE){
				mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg));
				mFindReplaceModeBtn.setText(R.string.dm_find_mode);
			}
			
		}
		
		// Set on click listener
		ListView listView = (ListView) popupView.findViewById(R.id.ListSearchOption);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> list, View view, int pos, long id) {
				int bChecked;
				// Each tap flips the item between 0 and 1 and copies the new value into
				// mbMatchCase or mbMatchWhole.
				if (SrcListItem.get(pos).getRightBtnState() == 1) {
					SrcListItem.get(pos).setRightBtnState(0);
					bChecked = 0;
				} else {
					SrcListItem.get(pos).setRightBtnState(1);
					bChecked = 1;
				}
				
				if (bChecked == 1) {
					if (pos == 0)
						mbMatchCase = 1;
					else
						mbMatchWhole = 1;
				} else {
					if (pos == 0)
						mbMatchCase = 0;
					else
						mbMatchWhole = 0;
				}
				
				// The refresh is posted so it runs after the current click has been handled.
				view.post(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		// Set touch listener
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Move events are consumed so the short list does not scroll. Other events pass
				// through.
				switch (event.getAction()) {
					case MotionEvent.ACTION_HOVER_MOVE:
					case MotionEvent.ACTION_MOVE:
						return true;
				}
				return false;
			}
		});

		// Creating the PopupWindow
		mPopup.setFocusable(true);
		// Focusable plus outside touchable lets a touch outside the popup dismiss it.
		// mDismissListener then clears the selected state of the caller button.
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.setOnDismissListener(mDismissListener);

		// The option button is marked selected until the popup is dismissed
		ImageButton searchOptionButton = (ImageButton) findViewById(parentID);
		searchOptionButton.setSelected(true);
		mDismissListener.setCallerButton(searchOptionButton);

		// Displaying the popup at the specified location, + offsets.
		mPopup.showAsDropDown(findViewById(parentID), 0, 0);
		mPopup.update();

	}
	
	protected void makeRootDir() {
		// The directory is created only when the root path is non-empty. Otherwise mRootPath stays
		// as it was.
		if (CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH().length() > 0) {
			mRootPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH(), true, this);
		}
	}
	
	/**
	 * All paths are nulled first, so a path that fails to be created is left null instead of
	 * holding a stale value. The root folder is made before the others.
	 */
	protected void makeOfficeDir() {
		mPrintPath = null;
		mBookMarkPath = null;
		mTempPath = null;
		mRootPath = null;
		
		makeRootDir();			
			
		mTempPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH(this), "polarisTemp",			
													CMDefine.OfficeDefaultPath.getInstance(this).TEMP_PATH(), this);
		
		mBookMarkPath = FileUtils.createCustomPath("", "polarisBookmark", 
												CMDefine.OfficeDefaultPath.getInstance(this).BOOKMARK_PATH(), this);
		
		mPrintPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH(this), "polarisPrint", 
												CMDefine.OfficeDefaultPath.getInstance(this).PRINT_PATH(), this);
	}
	
	/**
	 * filePath must contain a '.', because lastIndexOf returns -1 otherwise and substring(-1)
	 * throws. The comparison ignores case, so "A.DOTX" matches. This method only ever sets the
	 * flag to true.
	 */
	private void checkOrigianlKeep(String filePath){
		int nIndex = filePath.lastIndexOf('.');
		String strExt = (filePath.substring(nIndex)).toLowerCase();
		
		if( strExt.compareTo(".dot") == 0 || strExt.compareTo(".dotx") == 0 || strExt.compareTo(".pot") == 0	|| strExt.compareTo(".potx") == 0
				|| strExt.compareTo(".xlt") == 0 || strExt.compareTo(".xltx") == 0 || strExt.compareTo(".csv") == 0){
			mCheckOriginalKeep = true;
		}
	}
}
