package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.register.ChinaNetworkCheck;
import com.privenex.common.share.FileSharer;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.broadcast.CreateRoomActivity;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.dialog.DialogManager;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import java.util.ArrayList;

/**
 * Abstract base for document viewer screens. It receives engine callbacks and action bar events
 * and owns the shared dialogs, find and replace fields, clipboard helper and thumbnail requests.
 */
public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener, EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE, E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE,
															E.EV_GUI_EVENT, E.EV_SEARCH_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE, EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID, EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_THUMBNAIL_OPTION_TYPE {
	public EvInterface mEvInterface;		// Interface Handle
	
	protected EvBaseView mView;						// 문서 View
	public EvPrintHelper mEvPrintHelper;
	public MainActionBar mMainActionBar;
	protected FileSharer mFileSharer;
	
	private boolean mbFlick;				// 키패드의 플릭 상태..(쉬프트..)
	protected boolean mbPenDraw;			// 펜 draw 여부
	protected String mstrOpenFilePath;
	private 	EvPowerSaveOption mPowerSaveOption; // Power save
	protected String mstrPdfExportFilePath;
	protected String 	mThumbnailPath;
	protected Handler 	mGetPageThumbnailHandler;
	public 		int 		mDocType;		// 문서의 타입(Editor, Presentation, Sheet...)
	protected boolean		mCheckOriginalKeep;
	protected EvClipboardHelper mClipBoard;
	protected int m_nBroadcastAttendee;
	/* AlertDialog */
	protected AlertDialog mMsgPopup;				// 기존 popup 형식 다이얼로그
	private AlertDialog mPrintPagePopup;
	private AlertDialog mCannotModifyDlg;
	private AlertDialog mProtectWritePasswordDlg;
	private AlertDialog mProtectReadPasswordDlg;
	private EditText mReplace_OrgTxt;
	private EditText mReplace_DstTxt;
	private EditText mFindText;
	private AlertDialog mZoomMenu;
	protected int m_nPopupType;
	
	protected boolean mbSaveAndFinish;		// 문서 종료시 Save and Finish flag
											// Save and Finish의 호출 여부를 화악인하기 위해서..
	private boolean mbNewDocument;			// saveAs나 new file인지 구분..

	protected View		mFreeDrawBar;			// freedraw popup toolbar
	
	//Ctrl + F Content Search
	public boolean mIsContentSearch;
	protected String mContentSearchWord;

	Toast mToast;
	
	/**
	 * locale변경에 의한 callback 함수.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		// Dialog
		if(DialogManager.instance().isShowing())
			DialogManager.instance().onLocaleChanged();

		// Main action bar
		if(mMainActionBar != null)
			mMainActionBar.onLocaleChanged();

		// Find/Replace
		if(mReplace_OrgTxt != null) { mReplace_OrgTxt.setHint(getResources().getString(R.string.dm_replacedlg_find_text)); mReplace_OrgTxt.invalidate(); }
		if(mCannotModifyDlg != null) { mCannotModifyDlg.setMessage(getResources().getString(R.string.string_cannot_modify)); mCannotModifyDlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(getResources().getString(R.string.cm_btn_ok)); }
		if(mProtectWritePasswordDlg != null) { mProtectWritePasswordDlg.setMessage(getResources().getString(R.string.dm_sheet_write_protect)); mProtectWritePasswordDlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(getResources().getString(R.string.cm_btn_ok)); }
		if(mProtectReadPasswordDlg != null) { mProtectReadPasswordDlg.setMessage(getResources().getString(R.string.string_indicate_write_doc_password)); mProtectReadPasswordDlg.getButton(DialogInterface.BUTTON_POSITIVE).setText(getResources().getString(R.string.cm_btn_ok)); }
		if(mReplace_DstTxt != null) { mReplace_DstTxt.setHint( getResources().getString(R.string.dm_replacedlg_replacewith)); mReplace_DstTxt.invalidate(); }
		if(mFindText != null) { mFindText.setHint( getResources().getString(R.string.dm_replacedlg_find_text) ); }

		// Popup
		if(mZoomMenu != null && mZoomMenu.isShowing()) { mZoomMenu.dismiss(); onZoomMenu(false); }
		
		if(m_DictionaryPanel != null) {
			if(m_DictionaryPanel.isShown())
				m_DictionaryPanel.hidePanel();
			m_DictionaryPanel.onLocaleChange();
		}
		
		// Free Draw
		if(mFreeDrawBar != null) { }
		
		// Edit menu
		if(getScreenView() != null && getScreenView().mGestureProc != null && getScreenView().mGestureProc.mPopupMenu != null)
		{
			if(getScreenView().mGestureProc.mPopupMenu.isShowing()) getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}
		
		// PolarisPrint
		if(mPrintPagePopup != null && mPrintPagePopup.isShowing())
		{
			// The print popup is discarded and shown again through dialog 30, so it is rebuilt
			// with the new locale strings.
			mPrintPagePopup.dismiss();
			mPrintPagePopup = null;
			showDialog(30);
		}

		// The broadcast info is set again with the stored attendee count so it is refreshed after
		// the locale change.
		if (isBroadcastMaster()) {
			setBroadcastInfo(m_nBroadcastAttendee);
		}

		// Type 53 is set only by OnSearchMenu together with mMsgPopup, so mMsgPopup is expected to
		// be non-null here.
		if(m_nPopupType == 53)
		{
			mMsgPopup.setTitle(R.string.popup_str_search);

			if (mMsgPopup.getListView() != null && mMsgPopup.getListView().getAdapter() instanceof PopupSearchAdapter) {
				PopupSearchAdapter adapter = (PopupSearchAdapter)mMsgPopup.getListView().getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void onBroadcast() {
		Intent intent = new Intent(this, CreateRoomActivity.class);
		intent.putExtra("key_broadcast_file_path", mstrOpenFilePath);

		// Request code 60 identifies the broadcast room result.
		startActivityForResult(intent, 60);
	}
	
	/**
	 * 외장 SD의 unmonted시
	 * 열려진 문서를 저장하지 않고 종료한다.
	 */
	@Override
	synchronized public void isSdCardAction(String nowAction) {
		// Only an unmount is handled. Every other media action is ignored.
		if (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED))
		{
			// 外部SDカードを使用しないときのKitkatからは省く
			if(CMModelDefine.isKkDisuseExternal() && mbNewDocument)
				return;
			
			if(DeviceConfig.ExternalSD.isSdCardFile(mstrOpenFilePath))
			{
				// The engine document is closed before the alert, so nothing touches the removed
				// file while the dialog is up.
				mEvInterface.getInterface().IClose();

				AlertErrorAndCloseDlg( R.string.cm_msg_sdcard_unmonted );
			}
		}
	}
	
	/**
	 * Action Bar 클릭시 호출 되는 함수.
	 */
	public void onClickActionBar(int nViewId) {
		// Any action bar button except find closes the find and replace bars. Hiding the IME is
		// delayed by 300 ms.
		if(nViewId != R.id.actionbar_find) {
			FindBarClose();
			ReplaceBarClose();
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// For doc type 2 with undo/redo status set, this only resets that status and
					// leaves the IME as it is.
					if(mDocType == 2 && mMainActionBar != null && mMainActionBar.getUndoRedoStatus())
						mMainActionBar.setUndoRedoStatus(false);
					else {
						EvUtil.hideIme(EvBaseViewerActivity.this, getmView().getWindowToken());
						mView.onShowIme(false);	
					}
				}
			}, 300);
		}
	}
	
	//Ctrl + F Content Search
	public void ShowContentSearch(long aDelay) {
		// The flag is checked before posting, again after the delay, and once more after the text
		// is set. It is cleared just before FindText, so a pending search runs at most once and
		// can be cancelled by clearing the flag.
		if (mIsContentSearch) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mIsContentSearch) {
						InitFindBar();
						if(mMainActionBar != null)
							mMainActionBar.hide();
						onContentSearchStart();

						FindBarShow( true );
						mFindText.setText(mContentSearchWord);
						// Posted through the field, so the search runs after the word has been
						// applied to the find box.
						mFindText.post(new Runnable() {
							@Override
							public void run() {
								if (mIsContentSearch) {
									mIsContentSearch = false;
									DlgFactory.getInstance().dismisProgress( EvBaseViewerActivity.this, 9 );
									FindText(0);
								}
							}
						});
					}
				}
			},aDelay);
		}
	}

	protected void onContentSearchStart() {}

	public void OnActionBarEvent(int eEventType) {
		// Without an engine interface, every action bar event is ignored.
		if (mEvInterface == null)
			return;

		switch ( eEventType )
		{	
			case 4:					// Find
				InitFindBar();
				if(mMainActionBar != null)
					mMainActionBar.hide();
				
				FindBarShow( true );
				break;

			case 56:
				onReflowText();
				break;

			case 81:					// Print
				// Without Polaris print, each vendor has its own path, and unlisted vendors get no
				// action. With it, only an opened-as-other, modified or keep-original document
				// shows dialog 28; otherwise nothing happens here.
				if (!CMModelDefine.B.USE_POLARIS_PRINT())
				{
					if( this instanceof WordEditorActivity && mEvInterface.IsWebMode() == 1) {
						mToast = Toast.makeText(getApplicationContext(), getString(R.string.toastpopup_cannot_print_for_reflow_text), Toast.LENGTH_SHORT);
						mToast.show();
					} else if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03")){
						showDialog( 30 );
					} else if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05") && !CMModelDefine.isChina()) {
						ChinaNetworkCheck networkCheck = new ChinaNetworkCheck(this);
						networkCheck.onStartNetworkCheck(new ChinaNetworkCheck.OnChinaNetworkCheckListner() {
							@Override
							public void onCancel() {
								
							}

							@Override
							public void onAgree() {
								OnHTCPrint();
							}
						});

					} else if(CMModelDefine.S.CURRENT_VENDOR().equals("FV13"))	{
					    // A modified document goes to dialog 28 first. Only an unmodified one goes
					    // straight to printer selection and print mode.
					    if(mEvInterface.IDocumentModified_Editor()) {
					        showDialog(28);
					    } else {
					        mEvPrintHelper.choosePrinter();
					        mView.setPrintMode(true);
					    }
					}
				}
				else
				{
					if( mView.GetOpenType() != 0 || mEvInterface.IDocumentModified_Editor() || mCheckOriginalKeep)
					{
						showDialog( 28 );
					}
				}
				break;

			case 263:
				onChangeFreeDrawMode(1);
				break;
				
			case 273: 
				mEvInterface.IInfraPenAllErase();
				break;
				
			case 264: 			// freedraw - draw
				OnInitPenDrawOption();
				onChangeFreeDrawMode(2);
				break;
				
			case 265:
				onChangeFreeDrawMode(5);
				break;
				
			case 272:
				onChangeFreeDrawMode(4);
				break;
				
			case 49: 
				// The pen flag is set before the draw mode starts, so the start handler sees the
				// right mode.
				mbPenDraw = false;
				OnStartFreeDraw();
				break;
				
			case 84: 
				OnEndFreeDraw();
				break;
								
			case 130:
				mbPenDraw = true;
				onStartPenDraw();
				ActivityMsgProc( 52, 1, 0, 0, 0, 0 );
				break;
				
			case 291:
				OnEndPenDraw();
				break;

			case 88: // send mail button
				onActionSendMail();
				break;

			case 128:
				onBroadcast();
				break;
		}
	}
	/**
	 * Uses the same condition as Polaris print. An opened-as-other, modified or keep-original
	 * document shows dialog 57 instead of the share list.
	 */
	public void onActionSendMail()
    {
        //send e-mail function
        if ( mView.GetOpenType() != 0 || mEvInterface.IDocumentModified_Editor() || mCheckOriginalKeep )
        {
            showDialog(57);
        }
        else
        {
            m_nPopupType = 52;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
            builder.setTitle(R.string.te_sendEmail);
            
            int itemArrayResID;
            // Encrypted documents and extension type 37 get the list without the PDF entry. The
            // click handler maps index 0 to share and 1 to PDF export, so both arrays must keep
            // that order.
            if ( getIsEncryptDoc() || getDocExtensionType() == 37 )
            {
                itemArrayResID = R.array.email_type_list_no_pdf;
            }
            else
            {
                itemArrayResID = R.array.email_type_list;
            }
            
            builder.setItems( itemArrayResID, new DialogInterface.OnClickListener( )
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    switch ( which )
                    {
                    case 0:
                        mFileSharer.onRequestShareFile( mstrOpenFilePath );
                        break;
                    case 1:
                        mFileSharer.onRequestPDFExport( mstrOpenFilePath );
                        // Cleared so that a path from an earlier export is not picked up.
                        mstrPdfExportFilePath = null;
                        showDialog( 51 );
                        break;
                    }
                }
            } );
            
            mMsgPopup = builder.create();
            ListView lv = mMsgPopup.getListView();
            // The colour resource is read as a string and parsed. It must be in a format
            // Color.parseColor accepts, or that call throws IllegalArgumentException.
            String colorValue = getResources().getString( R.color.dlg_divideline_color );
            lv.setDivider( new ColorDrawable( Color.parseColor( colorValue ) ) );
            lv.setDividerHeight( Utils.dipToPixel( this, 0.5f ) );
            lv.setSelector( R.drawable.list_selector_cell_event );
            mMsgPopup.setCanceledOnTouchOutside( true );
            mMsgPopup.show();
        }
    }

	/**
	 * Thumbnail image를 얻는 Interface를 호출 한다.
	 */
	public void getPageThumbnail(int nOption)
	{
		mThumbnailPath = FileUtils.makeThumbnailDir(this, GetInterfaceHandle());
		CMLog.d("EvBaseViewerActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);

		// Width and height are both 212 dp converted to pixels. The output directory is derived
		// from the interface handle.
		EvInterface.getInterface().IGetPageThumbnail(1, 1, Utils.dipToPixel(this, 212), Utils.dipToPixel(this, 212), mThumbnailPath, nOption );
	}
	
	/**
	 * Thumbnail image를 500ms 후에 얻는 Interface를 호출 한다.
	 */	
	public void getPageThumbnail()
	{
		// Needs mGetPageThumbnailHandler to be set. The path is computed when the runnable runs,
		// 500 ms later, and the option is always 1.
		mGetPageThumbnailHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mThumbnailPath = FileUtils.makeThumbnailDir(EvBaseViewerActivity.this, GetInterfaceHandle());
				CMLog.d("EvBaseViewerActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);

				EvInterface.getInterface().IGetPageThumbnail(1, 1, Utils.dipToPixel(EvBaseViewerActivity.this, 212), Utils.dipToPixel(EvBaseViewerActivity.this, 212), mThumbnailPath, 1 );
			}
		}, 500 );
	}
	
	protected void OnFindDialog()
	{
	}

	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param)
	{
		getScreenView().OnObjectPoints(param);
	}
	
	/**
	 * InterfaceHandle의 Address를 반환한다.
	 */
	public int GetInterfaceHandle() {
		// The view's handle address is preferred when it is nonzero. Otherwise the engine's native
		// handle is used, and 0 when neither exists.
		if (mView != null && mView.getInterfaceHandleAddress() != 0)
			return mView.getInterfaceHandleAddress();
        if (null != mEvInterface)
            return mEvInterface.getNativeInterfaceHandle();
        return 0;
	}
	
	protected DictionaryPanelMain m_DictionaryPanel;
	
	public void hideDictionaryPanel() {
		if(m_DictionaryPanel != null) m_DictionaryPanel.hidePanel();
	}
	
	public EvClipboardHelper getClipboardhelper()
	{
		return mClipBoard;
	}
	public int hasClipBoardData()
	{
		// Returns 1 or 0 rather than a boolean. Unlike setClipBoardData, this assumes mClipBoard
		// is set.
		return mClipBoard.hasText() ? 1 : 0;
	}
	
	public String getClipBoardData()
	{
		return mClipBoard.getText().toString();
	}
	
	public void setClipBoardData(String data)
	{
 		if (mClipBoard != null) {
 			mClipBoard.setText(data);
 		}
	}
	
	@Override
	public void OnEditCopyCut(int caller, int nType, int result, String text, String data, int nMode)
	{
		// Results -32 and -2 both show the merged-cell message. Other failure codes are silent,
		// and processing continues into the clipboard block either way.
		if(result != 1)
		{
			switch (result)
			{
				case -32:
				{
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_err_change_part_of_merged_cell), Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
				case -2:
				{
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_err_change_part_of_merged_cell), Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
			}
		}
		if(mClipBoard!=null){
			// Paste 후에는 편집 상태를 정리한다.
			if( nMode == 2 && !mView.isEditableClear() )
				mView.clearEditable();
			
			// Null or empty text or data means no toast and nothing is passed to the clipboard
			// helper.
			if (text == null || text.length() == 0 || data == null || data.length() == 0)
				return;
			
			if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
			{
				switch(nMode)
				{
				case 0:	Toast.makeText(getApplicationContext(), getResources().getString(R.string.cut_has_done), Toast.LENGTH_SHORT).show();	break;
				case 1: Toast.makeText(getApplicationContext(), getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT).show();break;
				// Paste returns after its toast, so it never reaches the clipboard helper. On FV03
				// this switch is skipped and paste is forwarded too.
				case 2: Toast.makeText(getApplicationContext(), getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT).show(); return;
				}
			}
			
			mClipBoard.OnEditCopyCut(mEvInterface, caller, nType, text, data);
		}
	}
	
	public void sendDictionaryMessage( )
	{
		if(m_DictionaryPanel != null && m_DictionaryPanel.isShown())
			m_DictionaryPanel.setSearchKeyword(null);
	}
	
	public boolean isShownDictionaryPanel( )
	{
		return m_DictionaryPanel != null && m_DictionaryPanel.isShown();
	}

	/**
	 * google, wikipedia, 사전 검색 팝업을 출력
	 */
	public void OnSearchMenu() {
		ArrayList<Integer> alItems = new ArrayList<Integer>();
		
		// 검색 가능한 데이터를 추출
		alItems.add(R.string.dm_google);
		
		// 중국에서는 wikipedia 항목을 제외
		if(!CMModelDefine.isChina()) alItems.add(R.string.dm_wikipedia);
		
		// The dictionary entry is added only when dictionary search is enabled, the doc type is
		// not 2, and the dictionary has finished loading.
		if( ( CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) ) && (mDocType != 2) && (CMModelDefine.Diotek.isLoadComplete()) )
			alItems.add(R.string.cm_dictionary_title);

		// 어댑터 생성
        PopupSearchAdapter adapter = new PopupSearchAdapter(this,
                R.layout.popup_search_list_item, alItems);
        
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 14)
            builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
        else
            builder = new AlertDialog.Builder(this) ;
        builder.setTitle(R.string.popup_str_search);
        
        // Editor activities are marked with mIsReplace before the popup opens.
        if(this instanceof EvBaseEditorActivity)
        	((EvBaseEditorActivity)this).mIsReplace = true;
        
        builder.setAdapter(adapter, mOnClickListener);
        // Type 53 lets onLocaleChange find this popup to retitle it and refresh its adapter.
        m_nPopupType = 53;
        
		mMsgPopup = builder.create();
		ListView lv = mMsgPopup.getListView();

		String colorValue = getResources().getString(R.color.dlg_divideline_color);
		lv.setDivider(new ColorDrawable(Color.parseColor(colorValue)));
		lv.setDividerHeight(Utils.dipToPixel(this, 0.5f));
		lv.setSelector(R.drawable.list_selector_cell_event);
		
		// Unlike the send mail list, a touch outside does not cancel this popup.
		mMsgPopup.setCanceledOnTouchOutside(false);
		mMsgPopup.show();
	}
	
	/*
	 * OnClickListener for PopupSearchAdapter's SubPopup
	 */
	DialogInterface.OnClickListener mOnClickListener;
    
    /**
     * 기본 구현 함수들.
     */
	public boolean isShowMemo()							{ return false; }
	public void HideMemo()								{ return; }
	public boolean IsEditInTextboxMode()	{ return false; }
	public SheetKeypad getSheetKeypad()		{ return null; }	
	public boolean IsEditTextMode()						{ return false; }
	public boolean IsEditViewMode()				{ return false; }
	public LinearLayout getSheetFunctionMenuLayout()									{ return null; }
	public void SheetTextboxHide()						{ return ; }
	public LinearLayout getSheetCellLayout()									{ return null; }
	public void setSheetCellLayout(int nRetData) 			{ return; }
	public void SheetInputTextboxText( )					{ return; }
	public boolean IsPaintedCellRect( )					{ return false; }
	public boolean isFormulaSelection( )				{ return false; }
	
	/**
	 * 해당 문서가 암호화된 경우를 판단한다.
	 * @return : boolean true - 암호 문서, false - 일반 문서
	 */
	public boolean getIsEncryptDoc() {
		return bEncryptDoc;
	}
	protected boolean bEncryptDoc;
	
	/**
	 * Flick 설정
	 * @param bFlick
	 */
	public void setFlick(boolean bFlick)
	{
		mbFlick = bFlick;
	}
	
	/**
	 * Save and Finish의 flag 설정
	 * @param bSave
	 */
	public void setSaveAndFinish(boolean bSave)
	{
		mbSaveAndFinish = bSave;
	}
	
	/**
	 * Flick 상태의 얻음.
	 * @return
	 */
	public boolean isFlicking()
	{
		return mbFlick;
	}
	

	
	/**
	 * IME에 키보드를 보이게 함.
	 */
	public void ShowIme()
	{
		// The keyboard is never shown for an encrypted document.
		if(bEncryptDoc == false)
			EvUtil.showIme(mView);
	}
	
	@Override
	protected void onStart() {
		// Power save is applied only for extension type 6 and only when both the option and the
		// engine exist. It runs before super.onStart.
		if ( mPowerSaveOption != null && mEvInterface != null && mEvInterface.getDocFileExtentionType(mstrOpenFilePath) == 6) {
			mPowerSaveOption.setPowerSaveOnResume(this);
		}
		super.onStart();
	}
}
