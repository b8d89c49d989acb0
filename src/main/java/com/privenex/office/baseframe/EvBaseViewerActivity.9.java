package com.privenex.office.baseframe;

import android.content.Intent;
import android.net.Uri;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.control.custom.DeleteImageButton;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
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
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;

import java.io.File;

public abstract class EvBaseViewerActivity extends BaseActivity
										implements 	SdCardListener,
													EvListener.ViewerListener,
													EvGestureCallback,
													EvPrintHelper.OnPrintListener,
													EvGestureCallback.msg,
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
													EvBaseE.EV_ACTIONBAR_EVENT,
													E.EV_SCROLL_COMMAND_TYPE,
													E.EV_SCROLL_FACTOR_TYPE,
													E.EV_KEY_TYPE,
													E.EV_THUMBNAIL_OPTION_TYPE
{
	// Member Variable - evinterface management
	public 		EvInterface					mEvInterface;
	protected 	EvBaseView					mView;

	

	// Member Variable - Search toolbar management
	private 	boolean 					mbStartFindText;			// checkstate that is start search text

	protected 	LinearLayout 				mFindBar;
	private 	ImageButton					mFindPrevBtn;
	private 	ImageButton					mFindNextBtn;

	protected 	LinearLayout 				mReplaceBar;
	private 	ImageButton					mReplaceNextBtn;
	private 	ImageButton					mReplaceBtn;
	private 	ImageButton					mReplaceAllBtn;
	private 	EditText					mReplace_OrgTxt;		// original text
	private 	DeleteImageButton			mReplaceOrgDelete;
	private 	EditText					mReplace_DstTxt;		// replace text
	private		DeleteImageButton			mReplaceDstDelete;
	private		ImageButton					mReplaceSetBtn;
	private		EditInputFilter				m_oInputFilter;
	private 	int							mViewSearchMode;

	
	public EvPrintHelper mEvPrintHelper;

	private LinearLayout mPrintEditLayout;
	private RadioButton mPrintAll;
	private RadioButton mPrintCurrent;
	private RadioButton mPrintPage;
	private EditText mPrintStartEdit;
	private EditText mPrintEndEdit;
	public MainActionBar mMainActionBar;

	private String mPrintPath;

	public int							mDocType;
	private int							m_nPrintStartPage;		// checkstate print start numpad in print start/end pop-up
	private int							m_nPrintEndPage;		// checkstate print end numpad in print start/end pop-up
	protected boolean					m_bBroadcastMode;
	private String 						mFindReplaceText;
	protected DictionaryPanelMain 	m_DictionaryPanel;
	
	private String 						mPrintFilePath;
	private int 						mPrintPageCount;
	private int 						mPrintCurPage;

	View.OnClickListener				mClickListener;
	TextView.OnEditorActionListener		mEditorActionListener;
	View.OnKeyListener					mReplaceKeyListener;
	TextWatcher							replaceWatcher;

	// Broadcast mode selectors
	private ImageView					mNormalMode;
	private ImageView					mPointerMode;
	private ImageView					mPenDrawMode;
	protected int						mBroadcastMode;
	
	/**
	 * Creates the print helper on first use, builds a fresh output folder, works out the page
	 * range from the print radio buttons, shows dialog 26 and starts engine printing into that
	 * folder.
	 */
	protected void checkPrintStatus() {
		if (mEvPrintHelper == null)
			mEvPrintHelper = new EvPrintHelper(this);

		makeRootDir();
		mPrintPath = FileUtils.createCustomPath(
							CMModelDefine.CUSTOM_TEMP_PATH(this),
							"polarisPrint",
							CMDefine.OfficeDefaultPath.getInstance(this).PRINT_PATH(),
							this);
		
		
		// Each print job gets its own folder, named by appending the current time in milliseconds
		// to the print path. If that folder already exists or cannot be created, nothing further
		// happens: no dialog is shown and no print is started.
		mPrintFilePath = mPrintPath + System.currentTimeMillis();
		File newFolder = new File(mPrintFilePath);
		
		if( !newFolder.exists() && newFolder.mkdir() ){
			// The folder is made readable, writable and executable for all users, not only the
			// owner, because ownerOnly is false.
			newFolder.setExecutable(true,false);
			newFolder.setReadable(true,false);
			newFolder.setWritable(true,false);

			// Both pages start at 0. If page-range mode is chosen but either field is empty, the
			// range stays 0..0 and the computed page count is 1.
			m_nPrintStartPage = 0;
			m_nPrintEndPage = 0;

			if (mPrintAll.isChecked()) { // All mode
				m_nPrintStartPage = 1;
				m_nPrintEndPage = mEvInterface.IGetConfig().nTotalPages;
			}else if(mPrintCurrent.isChecked()){
				m_nPrintStartPage = mEvInterface.IGetConfig().nCurPage;
				m_nPrintEndPage = mEvInterface.IGetConfig().nCurPage;
			} else if (mPrintEditLayout.getVisibility() == View.VISIBLE && mPrintPage.isChecked()) {
				
				if (mPrintStartEdit.getText() != null && mPrintStartEdit.getText().length()>0 && mPrintEndEdit.getText() != null && mPrintEndEdit.getText().length()>0) {
					String startValue = mPrintStartEdit.getText().toString().trim();
					String endValue = mPrintEndEdit.getText().toString().trim();					
					
					m_nPrintStartPage = Integer.valueOf(startValue);
					m_nPrintEndPage = Integer.valueOf(endValue);

					// A reversed range is swapped so that start <= end. For example, entering 7
					// and 3 prints pages 3..7.
					if (m_nPrintStartPage > m_nPrintEndPage) {
						int nValue = m_nPrintStartPage;
						m_nPrintStartPage = m_nPrintEndPage;
						m_nPrintEndPage = nValue;
					}
				}
			}

			mPrintCurPage = 1;
			// The count includes both ends. Range 3..7 gives 5 pages, and "all" on a 10-page
			// document gives 10.
			mPrintPageCount = (m_nPrintEndPage - m_nPrintStartPage) + 1;
			
			showDialog(26);

			// The base print flags are 0x12. Extension types 5 and 20 also get 0x100.
			int nRetType = 0x12;
			// Extra print flag for these document extension types
			if(getDocExtensionType() == 5 || getDocExtensionType() == 20) {
				nRetType |= 0x100;
			}
			
			mEvInterface.ISetPrintEx(4, m_nPrintStartPage, m_nPrintEndPage, null, nRetType, null, mPrintFilePath, 0, 0, 0, 0);  //Viewer
			// Print mode is set on the view only after the engine has been handed the range and
			// output folder.
			mView.setPrintMode(true);
			CMLog.d("EvBaseViewerActivity", "printMode true");
		}
	}

	@Override
	public void onBackPressed() {
		
		// Acts as a debounce. While buttons are disabled through Utils, the back press is
		// swallowed completely.
		if(Utils.isButtonEnable()){
			Utils.setButtonDisable();
		}	
		else{
			return ;
		}
		//Set DictionaryPanel visible false
		if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
		{
			m_DictionaryPanel.hidePanel();
			return ;
		}
		if (mMainActionBar != null) {
			// 1. Close find bar or hide toolbars
			if ( FindBarClose() ) { // in find mode
				mMainActionBar.hideAllToolbarDelay();
				mMainActionBar.show();
				return ;
			} else if (mMainActionBar.hideAllToolbar()) {
				return ;
			}
		}
		// 2. Slide Show Mode
		if (isBroadcastMaster()) {
			// For the broadcast master, back steps out of a sub-mode instead of exiting. In mode 1
			// the selected selector picks 0, 2 or 4. Mode 3 returns to 2, and modes 5 and 6 return
			// to 4. Any other mode falls through to the steps below.
			switch (mBroadcastMode) {
			case 1:
				if (mNormalMode.isSelected()) {
					setBroadcastMode(0);
				} else if (mPointerMode.isSelected()) {
					setBroadcastMode(2);
				} else if (mPenDrawMode.isSelected()) {
					setBroadcastMode(4);
				}
				return ;
			case 3:
				setBroadcastMode(2);
				return ;
			case 5:
				setBroadcastMode(4);
				return ;
			case 6:
				setBroadcastMode(4);
				return ;
			}
		}
		if (m_bBroadcastMode) {
			onEndBroadcast();
		}
		// 3. Viewer Exit: hide Menu Popup and Panel first.
		else if (mMainActionBar == null || (!mMainActionBar.dismissMenuPopup() && !mMainActionBar.hidePanel())) {
			// 4. End Print mode
			if ( !CMModelDefine.S.CURRENT_VENDOR().equals("FV13") && mEvPrintHelper != null ) {
				// Any earlier checkPrintStatus call leaves mEvPrintHelper set. On vendors other
				// than "FV13", the first back press after that only drops the helper and restores
				// the initial engine heap size. The next press continues to the later steps.
				mEvPrintHelper = null;
				mEvInterface.ISetHeapSize( mEvInterface.IGetInitialHeapSize() );
				// 5. GestureProc PopupMenu.
			} else if (mView.mGestureProc.mPopupMenu.isShowing()) {
				mView.mGestureProc.mPopupMenu.dismissAll();
				
			// 6. Finish activity.
			} else {
				// Reached only when nothing else consumed the press, in this order: dictionary
				// panel, find bar, toolbars, broadcast sub-mode, broadcast, menu popup or panel,
				// print helper, gesture popup.
				finish();
				super.onBackPressed();
			}
		}
	}

	/*
	 *************************************************************************
	 * Functions for Manipulate Replace Bar
	 ************************************************************************* 
	 */
	//Replace Text
	public void ReplaceText(int nMode){
		// Match flags are used only by the sheet path, for extension types 5, 20 and 38.
		// getMatchCase adds 0x0002 and getMatchWhole adds 0x0004.
		int nFlag = 0;

		String OrgText = mReplace_OrgTxt.getEditableText().toString();
		String DstText = mReplace_DstTxt.getEditableText().toString();
		CMLog.d( "EvBaseViewerActivity", "orgText = " + OrgText + "DstText = " + DstText );

		// Set match case and match whole.
		if( getDocExtensionType() == 5 || getDocExtensionType() == 20 || getDocExtensionType() == 38 )
		{
			if( getMatchCase() == 1 ) 	nFlag = nFlag | 0x0002;
			if( getMatchWhole() == 1 ) 	nFlag = nFlag | 0x0004;
		}
		
		// Disable Clickable during Replace operation
		mReplaceNextBtn.setClickable( false );
		mReplaceBtn.setClickable( false );
		mReplaceAllBtn.setClickable( false );
				
		switch( nMode )
		{
			// Replace Mode
			case 0:
				if( getDocExtensionType() == 5 || getDocExtensionType() == 20 || getDocExtensionType() == 38 )
				{
					mEvInterface.ISheetFindReplace( OrgText, null, nFlag );
				}
				else{
					// Mode 0 only finds the next match: the replacement text is null and the last
					// argument is 0.
					mEvInterface.ISetReplace( OrgText, getMatchWhole(), getMatchCase(), 0, null, 0 );	
				}
				break;
						
			// Goto + Replacing Mode
			case 1:
				if( getDocExtensionType() == 5 || getDocExtensionType() == 20 || getDocExtensionType() == 38 )
				{
					// The sheet path adds 0x0020 for replace-one. Otherwise the last ISetReplace
					// argument, 1, selects replacing.
					nFlag = nFlag | 0x0020;
					mEvInterface.ISheetFindReplace( OrgText, DstText, nFlag );
				}
				else{
					mEvInterface.ISetReplace( OrgText, getMatchWhole(), getMatchCase(), 0, DstText, 1 );
				}
				break;
			
			// Replace All Mode
			case 2:
				if( getDocExtensionType() == 5 || getDocExtensionType() == 20 || getDocExtensionType() == 38 )
				{
					// The sheet path adds 0x0010 for replace-all. The other path shows dialog 10
					// before calling the engine with mode 2.
					nFlag = nFlag | 0x0010;
					mEvInterface.ISheetFindReplace( OrgText, DstText, nFlag );
				}
				else{
					showDialog( 10 );
					mEvInterface.ISetReplace( OrgText, getMatchWhole(), getMatchCase(), 0, DstText, 2 );
				}
				break;
		}
	}
	
	//Set Replace Bar Visible
	protected void ReplaceBarShow(boolean bShow)
	{
		if( bShow )
		{
			//Set start check find text as false
			mbStartFindText = false;

			// Close Popup Window
			dismissPopupWindow();
			// Closes the find bar first so that only one of the two search bars is visible at a
			// time.
			FindBarClose();
			mReplaceBar.setVisibility( View.VISIBLE );
			
			//Set Action Mode On
			mView.setActionMode( 1 );
			
			// Slide-manage buttons are reset both when the bar opens and when it closes, so they
			// follow the action mode.
			if(mDocType == 3 && this instanceof PPTMainActivity){
				((PPTMainActivity)this).resetSlideManageButtonEnable();
			}

			mReplace_OrgTxt.requestFocus();
			
			FindbarSoftInputManager();				
		}
		else
		{
			mReplaceBar.setVisibility( View.GONE );
			
			//Set Action Mode Off
			mView.setActionMode( 0 );
			
			if(mDocType == 3 && this instanceof PPTMainActivity){
				((PPTMainActivity)this).resetSlideManageButtonEnable();
			}
			hideSoftInputInFindReplaceMode();
		}
		
		setShowSearchBar(bShow);
	}
	
	/*
	 *************************************************************************
	 *
	 * @brief Close Find/Replace bar
	 * @param contents ISearchStop call
	 * 
	 ************************************************************************* 
	 */
	public boolean ReplaceBarClose()
	{
		// Returns true if either the find bar or a visible replace bar was closed. Returns false
		// only if neither was open.
		boolean bResult = true;
		if( !FindBarClose() )
		{
			if( mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE )
			{
				ReplaceBarShow( false );
		
				// Stops the engine search and resets match case and whole word to 0, so the next
				// search starts with default options.
				mEvInterface.ISearchStop();
				setMatchCase(0);
				setMatchWhole(0);

				if( mReplace_OrgTxt != null )
				{
					// The typed find text is kept in mFindReplaceText before the field is cleared.
					mFindReplaceText = mReplace_OrgTxt.getText().toString();
					if( mReplace_OrgTxt != null )
						mReplace_OrgTxt.setText( "" );
				}
				else
				{
					mFindReplaceText = null;
				}

				if( mReplace_DstTxt != null )
					mReplace_DstTxt.setText( "" );
			}
			else
				bResult = false;
		}

		return bResult;
	}
	
	/*
	 *************************************************************************
	 * Common functions for Find/Replace
	 ************************************************************************* 
	 */
	public void FindReplaceEnabled( boolean bEnabled )
	{
		if( mFindBar != null && mFindBar.isShown() )
		{
			// Find buttons are enabled according to bEnabled, but their clickability is always
			// restored. This undoes what ReplaceText turned off.
			mFindPrevBtn.setEnabled( bEnabled );
			mFindPrevBtn.setFocusable( bEnabled );
			mFindNextBtn.setEnabled( bEnabled );
			mFindNextBtn.setFocusable( bEnabled );

			// Make the buttons clickable again.
			mFindPrevBtn.setClickable( true );
			mFindNextBtn.setClickable( true );
		}

		if( mReplaceBar != null && mReplaceBar.isShown() )
		{
			// The enabled state of the replace buttons is recomputed from the current texts
			// instead of taken from bEnabled.
			ReplaceEditTextEnable();

			// Restore clicks disabled during the replace operation.
			mReplaceNextBtn.setClickable( true );
			mReplaceBtn.setClickable(true);
			mReplaceAllBtn.setClickable(true);
			
		}
	}

	public void CancelFind()
	{
		if( mFindBar != null && mFindBar.isShown() )
		{
			// 0xFF marks that no view search is in progress.
			mViewSearchMode = 0xFF;

			mFindPrevBtn.setEnabled( true );
			mFindPrevBtn.setFocusable( true );
			mFindNextBtn.setEnabled( true );
			mFindNextBtn.setFocusable( true );

			// Make the buttons clickable again.
			mFindPrevBtn.setClickable( true );
			mFindNextBtn.setClickable( true );
		}
	}

	//---------------------------------------------------------------------------------------
	// Find Replace Menu Functions
	//---------------------------------------------------------------------------------------
	protected void initReplaceBar()
	{
		// ReplaceBar
		mReplaceBar = (LinearLayout)findViewById( R.id.replace_bar );
		

		// Set Replace Bar Button Members
		mReplaceNextBtn = (ImageButton)findViewById( R.id.next_btn );
		// The shared listeners must already be assigned before this runs, because they are
		// attached here by value. A listener that is still null leaves that view without one.
		mReplaceNextBtn.setOnClickListener( mClickListener );
		// The replace buttons start disabled. ReplaceEditTextEnable turns them on once there is
		// text.
		mReplaceNextBtn.setEnabled( false );
		mReplaceNextBtn.setFocusable( false ); 

		//Set long click listener
		mReplaceNextBtn.setLongClickable( true );
		mReplaceNextBtn.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip( EvBaseViewerActivity.this, mReplaceBar, mReplaceNextBtn, R.string.cm_action_bar_next_find );
				return true;
			}
		} );
		
		mReplaceBtn = (ImageButton)findViewById( R.id.replace_btn );
		mReplaceBtn.setOnClickListener( mClickListener );
		mReplaceBtn.setEnabled( false );
		mReplaceBtn.setFocusable( false );
		mReplaceBtn.setOnKeyListener(mReplaceKeyListener);
		
		//Set long click listener
		mReplaceBtn.setLongClickable( true );
		mReplaceBtn.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip( EvBaseViewerActivity.this, mReplaceBar, mReplaceBtn, R.string.te_progressdialog_title_replacemode );
				return true;
			}
		} );
		
		mReplaceAllBtn = (ImageButton)findViewById( R.id.replaceall_btn );
		mReplaceAllBtn.setOnClickListener( mClickListener );
		mReplaceAllBtn.setEnabled( false );
		mReplaceAllBtn.setFocusable( false );
		mReplaceAllBtn.setOnKeyListener(mReplaceKeyListener);
		
		//Set long click listener
		mReplaceAllBtn.setLongClickable( true );
		mReplaceAllBtn.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip( EvBaseViewerActivity.this, mReplaceBar, mReplaceAllBtn, R.string.dm_replaceall );
				return true;
			}
		} );

		mReplaceSetBtn = (ImageButton)findViewById(R.id.replace_match_button);
		mReplaceSetBtn.setOnClickListener(mClickListener);
		
		//Set long click listener
		mReplaceSetBtn.setLongClickable( true );
		mReplaceSetBtn.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip( EvBaseViewerActivity.this, mReplaceBar, mReplaceSetBtn, R.string.find_match_button );
				return true;
			}
		} );
		
		mReplace_OrgTxt = (EditText)findViewById( R.id.replace_src_edit );
		mReplace_OrgTxt.addTextChangedListener( replaceWatcher );
		mReplace_OrgTxt.setHint( R.string.dm_replacedlg_find_text );
		
		mReplaceOrgDelete = (DeleteImageButton)findViewById(R.id.replace_src_delete_button);
		mReplaceOrgDelete.init(mReplace_OrgTxt);
		
		mReplace_DstTxt = (EditText)findViewById( R.id.replace_dst_edit );
		mReplace_DstTxt.addTextChangedListener( replaceWatcher );
		mReplace_DstTxt.setOnKeyListener(mReplaceKeyListener);
		mReplace_DstTxt.setHint( R.string.dm_replacedlg_replacewith );
		
		mReplaceDstDelete = (DeleteImageButton)findViewById(R.id.replace_dst_delete_button);
		mReplaceDstDelete .init(mReplace_DstTxt);

		// Set input character filter
		m_oInputFilter = new EditInputFilter(getApplicationContext());
		// Both fields share one filter set capped at 40 characters.
		m_oInputFilter.setMaxLength(40);
		mReplace_OrgTxt.setFilters(m_oInputFilter.getFilters());
		mReplace_DstTxt.setFilters(m_oInputFilter.getFilters());

		// Disappear Dictionary Window when search replace bar is touched.
		mReplace_OrgTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
				{
					m_DictionaryPanel.hidePanel();
				}
				// Returning false lets the touch still reach the EditText, so it keeps focus and
				// cursor handling.
				return false;
			}
		});
		
		mReplace_DstTxt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
				{
					m_DictionaryPanel.hidePanel();
				}
				return false;
			}
		});
		
		mReplace_OrgTxt.setOnEditorActionListener(mEditorActionListener);
	}
	
	 /*
     *************************************************************************
     *
     * @brief enable/disable ReplaceEditText.
     * 
     ************************************************************************* 
     */

    private void ReplaceEditTextEnable() {
    	String strOrgTxt = mReplace_OrgTxt.getText().toString();
    	String strDstTxt = mReplace_DstTxt.getText().toString();

    	mReplaceBtn.setEnabled(true);
		mReplaceBtn.setFocusable(true);
		mReplaceNextBtn.setEnabled(true);
		mReplaceNextBtn.setFocusable(true);
		mReplaceAllBtn.setEnabled(true);
		mReplaceAllBtn.setFocusable(true);
		
    	// With empty find text, all three buttons are disabled. With find text but empty
    	// replacement text, only "next" is enabled. With both texts present, all three are
    	// enabled.
    	if (strOrgTxt.length() <= 0) {
    		mReplaceBtn.setEnabled(false);
    		mReplaceBtn.setFocusable(false);
    		mReplaceNextBtn.setEnabled(false);
    		mReplaceNextBtn.setFocusable(false);
    		mReplaceAllBtn.setEnabled(false);
    		mReplaceAllBtn.setFocusable(false);

        } else if (strDstTxt.length() <= 0) {
        	mReplaceNextBtn.setEnabled(true);
        	mReplaceNextBtn.setFocusable(true);
        	mReplaceBtn.setEnabled(false);
        	mReplaceBtn.setFocusable(false);
        	mReplaceAllBtn.setEnabled(false);
        	mReplaceAllBtn.setFocusable(false);
        }
	}
    
	@Override
	public int ActivityMsgProc(int msg, int param1, int param2, int param3, int param4, Object obj) {
		// Returns 1 for the messages handled here and 0 for any other message.
		int ret = 0;

		switch(msg)	{
		
			// Redraw all contents
			case 2:
				mView.drawAllContents();
				break;
				
				
			// Execute hyperlink
			case 6:
				String hyperLink = (String)obj;
				try {
					if( hyperLink.indexOf( "http://" ) < 0 && hyperLink.indexOf( "https://" ) < 0 )
						hyperLink = "http://" + hyperLink;
					
					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( hyperLink ) );
					startActivity( intent );
				} catch( Exception e ) {
					Toast.makeText( this, this.getResources().getString( R.string.dm_incorrect_hyperlink ), Toast.LENGTH_SHORT ).show();
				}
				break;
			// Pen custom color
			case 58:
				CMLog.d( "DEVLOG", "EVBaseViewerActivity eOnInfraPenCustomColor" );
				if( mMainActionBar != null )
				{
					mMainActionBar.setPenCustomColor( true );
				}
				break;
			// Redraw with cursor
			case 59:
				// The cursor flag is true only for this one redraw and is cleared right after it.
				mView.mIsCursorDraw = true;
				mView.drawAllContents();
				mView.mIsCursorDraw = false;
				break;
		
		
		default:
			return ret;
		}
	
		return 1;
	}


}
