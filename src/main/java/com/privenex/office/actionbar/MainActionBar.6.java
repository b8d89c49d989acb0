package com.privenex.office.actionbar;

import android.content.res.Configuration;
import android.view.textservice.SpellCheckerSession;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * Action bar for the document screens. It builds the popover menus for each document type and
 * enables the undo/redo buttons from engine status. The E and EvBaseE interfaces supply its
 * constants.
 */
public class MainActionBar implements E.EV_VIEWMODE_TYPE,
E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT,
E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME, E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE,
E.EV_KEY_TYPE, E.EV_PEN_MODE, LocaleChangeListener, SpellCheckerSession.SpellCheckerSessionListener
{
    private EvBaseViewerActivity mActivity;
    private ActionBarPopupMenu mMenuPopup;				
    private SheetAlignmentPopupWindow mPopup;			
    private int	mDocType;
    private int mDocExtType;
    private EV.BWP_OP_INFO mBWPInfo;
    private long m_nEditStatus;
    private int mOnEdit;
    private ImageButton mViewUndo;
    private ImageButton mViewRedo;
    private ImageButton mEditUndo;
    private ImageButton mEditRedo;
    private boolean mFileNameShow;			
    private Toast mToast;
    private boolean mStopUndoRedoCheck;	

    
    /**
     * Top undo and redo entries recorded for header/footer editing. They are compared against the
     * engine's current top entries.
     */
    private int mOldUndoDataForHeaderFooter;
    private int mOldRedoDataForHeaderFooter;
    /**
     * While true during header/footer editing, undo/redo refresh is held back until the undo or
     * redo data changes.
     */
    private boolean mbShowHeaderFooterEditTitle;
    private EvInterface mEvInterface;
    
    
	
	private void setPopoverItemMenu()
    {
    	// The menu contents depend on edit versus view mode and on mDocType. Types without a case
    	// get no items.
    	if(isEditMode()) {	
    		
		    switch (mDocType)
		    {
		    	case 1:		// document
		    		// view mode
		    		mMenuPopup.addMenu(280, R.drawable.menu_icon_viewmode, false, checkPopoverItemEnable(280));
		    		// search, replace 
	        		mMenuPopup.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));
	        		// page info.
	        		mMenuPopup.addMenu(9, R.drawable.menu_icon_pagelayout, false, checkPopoverItemEnable(9));
	        		// view setting
				    mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
					// TTS
	        		if( !CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {	
	                    mMenuPopup.addMenu(7, R.drawable.menu_icon_tts, false, checkPopoverItemEnable(7));
	                }
	        		// information
	        		mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
	        		// help
	        		mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
			    	break;
		    	case 2:		// spreadsheet
		    		// view mode
		    		mMenuPopup.addMenu(280, R.drawable.menu_icon_viewmode, false, checkPopoverItemEnable(280));
		    		// search, replace 
	        		mMenuPopup.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));
        			// filter
	        		mMenuPopup.addMenu(38, R.drawable.menu_icon_filter, false, checkPopoverItemEnable(38));
	        		// data range
	        		mMenuPopup.addMenu(37, R.drawable.menu_icon_range, false, checkPopoverItemEnable(37));
	        		// protect worksheet
	        		mMenuPopup.addMenu(34, R.drawable.menu_icon_protectworksheet, false, checkPopoverItemEnable(34));
	        		// freez
			    	mMenuPopup.addMenu(35, R.drawable.menu_icon_freeze, false, true);
        			// recalculation
			    	mMenuPopup.addMenu(36, R.drawable.menu_icon_recalculation, false, checkPopoverItemEnable(36));
			    	// information
	        		mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
	        		// help
	        		mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
			    	break;
		    	case 3:		// presentation
		    		// view mode
		    		mMenuPopup.addMenu(280, R.drawable.menu_icon_viewmode, false, checkPopoverItemEnable(280));
		    		// note
		    		mMenuPopup.addMenu(48, R.drawable.menu_icon_slidenote, false, checkPopoverItemEnable(48));
		    		// search, replace 
	        		mMenuPopup.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));
	        		
	        		// The screen transition item appears only when page animation is enabled.
	        		if ( CMModelDefine.B.USE_PAGE_ANIMATION() )
	        			// animation
	        			mMenuPopup.addMenu(114, R.drawable.menu_icon_screentransition, false, checkPopoverItemEnable(114));
	        		// view setting
				    mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
	        		// slide manager
	        		mMenuPopup.addMenu(40, R.drawable.menu_icon_slidemanager, false, checkPopoverItemEnable(40));
	        		// information
	        		mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
	        		// help
	        		mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
			    	break;
			    case 5:		// PDF
			    	// page mode change
			    	if (((PDFViewerActivity) mActivity).getPageMode() == 0)
			    		mMenuPopup.addMenu(150, R.drawable.menu_icon_viewpage, true, checkPopoverItemEnable(150));
			    	else
			    		mMenuPopup.addMenu(150, R.drawable.menu_icon_viewpage, false, checkPopoverItemEnable(150));
			    	// annotation
			    	if(!((PDFViewerActivity) mActivity).getReflowText())
			    	{
				    	if(((PDFViewerActivity)mActivity).getAnnotShow())
				    		mMenuPopup.addMenu(53, R.drawable.menu_icon_annotation, true, checkPopoverItemEnable(53));
				    	else 
				    		mMenuPopup.addMenu(53, R.drawable.menu_icon_annotation, false, checkPopoverItemEnable(53));
	        
				    	// annotation list
				    	mMenuPopup.addMenu(103, R.drawable.menu_icon_annotationlist, false, checkPopoverItemEnable(103));
			    	}
			    	// realignment
			    	if(((PDFViewerActivity)mActivity).getReflowText())
			    		mMenuPopup.addMenu(56, R.drawable.menu_icon_realignment, true, checkPopoverItemEnable(56));
			    	else
			    		mMenuPopup.addMenu(56, R.drawable.menu_icon_realignment, false, checkPopoverItemEnable(56));
			    	// TOC
			    	mMenuPopup.addMenu(99, R.drawable.menu_icon_toc, false, checkPopoverItemEnable(99));
	        		// information
	        		mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
	        		// help
	        		mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
			    	break;
		    	case 6:		
		    		// Without HWP edit support, this document type gets no menu items in edit
		    		// mode.
		    		if(CMModelDefine.B.USE_HWP_EDIT_SUPPORT())
		    		{
						mMenuPopup.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));

						{
							// memo
							EV.MEMO_CMD_DATA memoCmdData = mEvInterface.getMemoCmdData();
							// The command data is cleared before the query so that bShow reflects
							// only this call's result. It sets the checked state of the memo item.
							memoCmdData.clear();
							mEvInterface.IMemoCommand(0,  memoCmdData);
							mMenuPopup.addMenu(8, 0, memoCmdData.bShow, checkPopoverItemEnable(8));
						}		
		        		

		    			mMenuPopup.addMenu(9, R.drawable.menu_icon_pagelayout, false, checkPopoverItemEnable(9));
		    			{
								boolean bCheck = false;

			    				// The ruler item's check follows the ruler's current state. This
			    				// needs mActivity to be an EvBaseEditorActivity.
			    				bCheck = ((EvBaseEditorActivity)mActivity).mRulerView.isRulerMode();	// Ruler 상태에 따라 Check 여부 설정
							
		    			mMenuPopup.addMenu(97, 0, bCheck, checkPopoverItemEnable(97));

		    			}

				    	mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
	        	
		    			if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
		    			{
			            	// TTS
			            	mMenuPopup.addMenu(7, R.drawable.menu_icon_tts, false, checkPopoverItemEnable(7));
		    			}
	        		
	        			// information
	        			mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);

	        			mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
		    		}
		    		break;
		    }
	    } else {	// view mode일 경우
			switch (mDocType)
			{
				case 1:		// document
					// For extension type 37, only view setting, information and help are offered.
					// The break skips the rest of the document entries.
					if( mDocExtType == 37 ) {
						// view setting
						mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
						// information
						mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
						// help
						mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
						break;
					}
					// The switch to edit mode is offered only when the document is neither kept as
					// original nor encrypted.
					if ( !mActivity.getCheckOriginalKeep() &&
						 !mActivity.getIsEncryptDoc() )
						// edit mode
						mMenuPopup.addMenu(280, R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(280));
					// bookmark
					boolean bBookmarkEnable = isEditMode() ? true : mEvInterface.IGetBookmarkCount_Editor() > 0;
					mMenuPopup.addMenu(52, R.drawable.menu_icon_bookmark, false, bBookmarkEnable);
					// view setting
					mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
					// information
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					// help
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
				case 2:		// spreadsheet
					if ( !mActivity.getCheckOriginalKeep() &&
						 !mActivity.getIsEncryptDoc() )
						// edit mode
						mMenuPopup.addMenu(280, R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(280));
					// freez
					mMenuPopup.addMenu(35, R.drawable.menu_icon_freeze, false, true);
					// information
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					// help
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
				case 3:		// presentation
					if ( !mActivity.getCheckOriginalKeep() &&
						 !mActivity.getIsEncryptDoc() )
						// edit mode
						mMenuPopup.addMenu(280, R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(280));
					// Slide show is offered only in portrait. It is checked when the presentation
					// is not in continuous mode, which needs mActivity to be a PPTMainActivity.
					if(mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					{
						// slide show
						mMenuPopup.addMenu(41, R.drawable.menu_icon_viewslide, ((PPTMainActivity) mActivity).getContinuMode()==false ? true : false, checkPopoverItemEnable(41));
					}
					// note
					mMenuPopup.addMenu(48, R.drawable.menu_icon_slidenote, false, checkPopoverItemEnable(48));
					// information
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					// help
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
				case 5:		// PDF
					// page mode change
					if (((PDFViewerActivity) mActivity).getPageMode() == 0)
						mMenuPopup.addMenu(150, R.drawable.menu_icon_viewpage, true, checkPopoverItemEnable(150));
					else
						mMenuPopup.addMenu(150, R.drawable.menu_icon_viewpage, false, checkPopoverItemEnable(150));
					// annotation
					if(!((PDFViewerActivity) mActivity).getReflowText())
					{
						if(((PDFViewerActivity)mActivity).getAnnotShow())
							mMenuPopup.addMenu(53, R.drawable.menu_icon_annotation, true, checkPopoverItemEnable(53));
						else
							mMenuPopup.addMenu(53, R.drawable.menu_icon_annotation, false, checkPopoverItemEnable(53));

						// annotation list
						mMenuPopup.addMenu(103, R.drawable.menu_icon_annotationlist, false, checkPopoverItemEnable(103));
					}
					// realignment
					if(((PDFViewerActivity)mActivity).getReflowText())
						mMenuPopup.addMenu(56, R.drawable.menu_icon_realignment, true, checkPopoverItemEnable(56));
					else
						mMenuPopup.addMenu(56, R.drawable.menu_icon_realignment, false, checkPopoverItemEnable(56));
					// TOC
					mMenuPopup.addMenu(99, R.drawable.menu_icon_toc, false, checkPopoverItemEnable(99));
					// information
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					// help
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
				case 6:
					mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
					// information
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					// help
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
				case 38:
					// information
					mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
					// help
					mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
					break;
			}
		}    			
    }

	
	public  int getOnEdit() {
		return mOnEdit;
	}
	private void setPopoverItemSettingHeaderFooter()
    {
    	
    	EV.CONFIG_INFO configInfo = mEvInterface.IGetConfig();
    	EV.SECTION_INFO sectionInfo = mEvInterface.IGetSectionInfo( configInfo.nCurPage );
    	
    	EV.HeaderFooterOption option = mEvInterface.IGetHeaderFooterOption();
    	
    	// 이전 Header or Footer와 연결하기 checkbox 활성화 여부
    	boolean bLinkEnable = false;
    	// Linking to the previous header or footer can be enabled only in a document with several
    	// sections, and only outside the first section.
    	if ( sectionInfo.nTotalSectionNum > 1 && sectionInfo.nSectionNum > 1 ) {
    		bLinkEnable = true;
    	}
    	
    	boolean bLinkto = false;
    	
    	// 첫페이지와 연결하기 
    	mMenuPopup.addMenu(281, 0, option.a_diffFirstPage, true);
    	// 홀수/짝수 페이지와 연결하기
    	mMenuPopup.addMenu(288, 0, option.a_diffOddEvenPages, true);
    	
    	// mOnEdit 67108864 means a header is being edited and 134217728 means a footer. Any other
    	// value adds only the two options above and no link-to-previous item.
    	if( mOnEdit == 67108864 )
    	{
    		// 머리글 클릭인 경우
    		if( 1 == option.a_linkToPrevHeader )
    		{
    			bLinkto = true;
    		}
    		else if( 0 == option.a_linkToPrevHeader )
    		{
    			bLinkto = false;
    		}
			mMenuPopup.addMenu(289, 0, bLinkto, bLinkEnable);	
		}
    	else if ( mOnEdit == 134217728 )
    	{
    		// 바닥글 클릭인 경우
    		if( 1 == option.a_linkToPrevFooter )
    		{
    			bLinkto = true;
    		}
    		else if( 0 == option.a_linkToPrevFooter )
    		{
    			bLinkto = false;
    		}
			mMenuPopup.addMenu(290, 0, bLinkto, bLinkEnable);		
		}
		
    }

    private void setPopoverItem(int parent) {
    	// The popover is rebuilt on every call, so old items are cleared first. An unknown parent
    	// leaves the menu empty.
    	mMenuPopup.removeAllItems();
    	switch (parent) {
    	    case 0: { setPopoverItemSave();   } break;	// save
    	    case 1: { setPopoverItemInsert(); } break;	// insert
    	    case 2: { setPopoverItemMenu();   } break;	// menu
    	    case 6: { setPopoverItemSettingHeaderFooter();   } break;	// header/footer setting
    	}
    	
    	
    }
    
    public void changeUndoRedoLayout() {
		if ( mActivity.IsViewerMode() ) {
			showTitle(true);
		} else {
			if(mDocType == 2) {		
				showTitle(false);				
				// Spreadsheets read undo (bit 2) and redo (bit 1) from m_nEditStatus. Both stay
				// disabled while text is being edited in a textbox.
				if ( ( ( m_nEditStatus & 2L ) == 2L ) &&
						mActivity.IsEditInTextboxMode() == false ) {
					mViewUndo.setEnabled(true);
					mViewUndo.setFocusable(true);
					mEditUndo.setEnabled(true);
					mEditUndo.setFocusable(true);
				} else {
					mViewUndo.setEnabled(false);
					mViewUndo.setFocusable(false);
					mEditUndo.setEnabled(false);
					mEditUndo.setFocusable(false);
				}
				if ( ( ( m_nEditStatus & 1L ) == 1L ) &&
						mActivity.IsEditInTextboxMode() == false ) {
					mViewRedo.setEnabled(true);
					mViewRedo.setFocusable(true);
					mEditRedo.setEnabled(true);
					mEditRedo.setFocusable(true);															
				} else {
					mViewRedo.setEnabled(false);
					mViewRedo.setFocusable(false);
					mEditRedo.setEnabled(false);
					mEditRedo.setFocusable(false);							
				}
			} else {
					showTitle(false);
				// Other document types read the same bits from the engine's nStatusOP instead of
				// m_nEditStatus.
				if ( ( mBWPInfo.nStatusOP & 2 ) == 2 ) {
					mViewUndo.setEnabled(true);
					mViewUndo.setFocusable(true);
					mEditUndo.setEnabled(true);
					mEditUndo.setFocusable(true);
				} else {
					mViewUndo.setEnabled(false);
					mViewUndo.setFocusable(false);
					mEditUndo.setEnabled(false);
					mEditUndo.setFocusable(false);
				}
				if ( ( mBWPInfo.nStatusOP & 1 ) == 1 ) {
					mViewRedo.setEnabled(true);
					mViewRedo.setFocusable(true);
					mEditRedo.setEnabled(true);
					mEditRedo.setFocusable(true);
				} else {
					mViewRedo.setEnabled(false);
					mViewRedo.setFocusable(false);
					mEditRedo.setEnabled(false);
					mEditRedo.setFocusable(false);						
				}
			}

			// Header/Footer 편집일 때는 Undo 데이터가 변경되었을 때만 Undo 가능
			
			boolean bHeaderFooterMode = false;
			if( mOnEdit == 67108864 || mOnEdit == 134217728 )
			{
				bHeaderFooterMode = true;
			}

			
			if( bHeaderFooterMode )
			{
				int nCurUndoInfo = mEvInterface.IGetTopUndoDataInfo();
				if( mViewUndo.isEnabled() == true && mEditUndo.isEnabled() == true)
				{
					// In header/footer editing, the engine may report undo as available when
					// nothing has changed since entry. If the top undo entry still equals the one
					// recorded, both undo buttons are disabled.
					if( nCurUndoInfo == mOldUndoDataForHeaderFooter )
					{
						// 데이터가 변경되지 않았으면 Undo Disable
						mViewUndo.setEnabled(false);
						mViewUndo.setFocusable(false);
						mEditUndo.setEnabled(false);
						mEditUndo.setFocusable(false);
					}
					
				}
				
			}
			
			// Undo/Redo가 모두 비활성화된 경우 title 표시
			if( isEditMode() ) {
				// The title replaces undo/redo only when both buttons of the current mode are
				// disabled. Edit mode checks the edit buttons and view mode checks the view
				// buttons.
				if( mEditUndo.isEnabled() == false && mEditRedo.isEnabled() == false )
					showTitle(true);
			} else {
				if( mViewUndo.isEnabled() == false && mViewRedo.isEnabled() == false )
					showTitle(true);
			}
		}
	}
    
    public void updateMainActionBar() {
    	// Undo/redo tracking can be suspended entirely, and then no state is polled.
    	if ( mStopUndoRedoCheck == true ) return;
    	
    	EvInterface evInterface = EvInterface.getInterface();
    	// While the file name is shown, status is polled until bit 0x10 appears. The flag is then
    	// cleared, and the block below runs in the same call.
    	if ( mFileNameShow == true ) {
    		if(mDocType == 2) {		
    			m_nEditStatus = evInterface.IGetEditStauts_Editor();
    			if ( ( m_nEditStatus & 0x10L ) != 0 ) {
    				mFileNameShow = false;
    			}
    		} else if ( mDocType == 1 	||
    					mDocType == 3 ) {
    			mBWPInfo = evInterface.IGetBWPOpInfo_Editor();
    			changeBodyHeaderFooter(mBWPInfo.nStatusOP);
    			if ( ( mBWPInfo.nStatusOP & 0x10 ) != 0 ) {
    	    		mFileNameShow = false;
    	    	}
    		}
    	}
    	
    	if ( mFileNameShow == false ) {
    		// PDF has no property button to update.
    		if ( mDocType != 5 ) {
    			
    			if( mActivity.getScreenView().GetObjCtrlType() == 14	){
    				PropertyBtnEnabled(false);
    			}
    			else{
    				PropertyBtnEnabled(true);
    			}
    		}
    		if(mDocType == 2) {		
    			m_nEditStatus = evInterface.IGetEditStauts_Editor();
    			if ( ( ( m_nEditStatus & 2L ) == 2L ) ||
    					( ( m_nEditStatus & 1L ) == 1L ) ) {
    				changeUndoRedoLayout();
    			}    			
    		} else if ( mDocType == 1 	||
    				mDocType == 3 ) {
    			mBWPInfo = evInterface.IGetBWPOpInfo_Editor();
    			
    			if(mActivity.getReflowText() != true)
    				changeBodyHeaderFooter(mBWPInfo.nStatusOP);
    			
    			// 머리글/꼬리글 편집 시 Undo/Redo 데이터 변경 여부 확인
        		if( mOnEdit == 67108864 || mOnEdit == 134217728 )
    			{
    				// Once the flag is true, it stays true only until the top undo or redo entry
    				// differs from the values recorded for header/footer editing. From then on,
    				// undo/redo updates take effect.
    				if(mbShowHeaderFooterEditTitle == true) {		// 첫 진입시 조건이 맞으면 적용(최초 1번)					
    					int nCurUndoInfo = mEvInterface.IGetTopUndoDataInfo();
    					int nCurRedoInfo = mEvInterface.IGetTopRedoDataInfo();
    					if( nCurUndoInfo != mOldUndoDataForHeaderFooter || nCurRedoInfo != mOldRedoDataForHeaderFooter )
    					{
    						mbShowHeaderFooterEditTitle = false;
    					}
    				}
    			}
    			else
    			{
    				// Outside header/footer editing, the flag is always cleared, so normal
    				// undo/redo updates apply.
    				mbShowHeaderFooterEditTitle = false;
    			}
    			if (mbShowHeaderFooterEditTitle == false) {
	    			if ( ( ( mBWPInfo.nStatusOP & 2 ) == 2 ) ||
	    			  ( ( mBWPInfo.nStatusOP & 1 ) == 1 ) ) {
	    				changeUndoRedoLayout();
	    			}		
	    			
	    			// Undo/Redo가 없어도 상태 비트(0x10)가 있으면 TitleBar 갱신
	    			if ( ( mBWPInfo.nStatusOP & 0x10 ) != 0  ) 
	    			{
	    				changeUndoRedoLayout();
	    			}
    			}    			
    		}
    	}
    }		
		
	/**
	 * Returns true only if the menu popup was showing and has been closed. The toast is cancelled
	 * only when no menu was open. mPopup is nulled so it is dismissed just once.
	 */
	public boolean dismissMenuPopup()
    {
    	boolean bResult = false;
    	if(mPopup!= null)
    	{
    		mPopup.dismiss();
    		mPopup = null;
    	}
    	
    	if(mMenuPopup != null && mMenuPopup.isShowing())
    	{
    		mMenuPopup.dismiss();
    		bResult = true;
    	}
    	else
    	{
    		if ( mToast != null )
        		mToast.cancel();
    	}
    	return bResult;
    }
    
}
