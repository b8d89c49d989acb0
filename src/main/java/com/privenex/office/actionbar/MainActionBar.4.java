package com.privenex.office.actionbar;
import android.os.Handler;
import android.view.View;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextServicesManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.util.Locale;

/*****************************************************************************************************
 *  
 * MainActionBar.java
 * 
 * <pre>
 *      ActionBar 및, 메인 툴바의 전반적인 Event를 처리 한다.
 * </pre> 
 * 
 *****************************************************************************************************/
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE,
        EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT,
        E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME,
        E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE,
        SpellCheckerSession.SpellCheckerSessionListener {
	
    private EvBaseViewerActivity    mActivity;                      //  메인 액티비티
    
    public EditPanelMain          mPanelEditMain;
    
    private int                     mOnEdit;
    
    private ImageButton             mViewSave;                      //  뷰어 저장 버튼
    private TextView                mViewTitle;                     //  뷰어 타이틀
    private LinearLayout           	mViewUndoRedoLayout;            //  뷰어 Undo Redo 레이아웃
    private ImageButton             mViewFind;                      //  뷰어 찾기 버튼
    private ImageButton             mViewInsert;                    //  뷰어 삽입 버튼
    private ImageButton             mViewProperty;                  //  뷰어 속성 버튼
    private ImageButton             mViewMenu;                      //  뷰어 메뉴 버튼

    private ImageButton             mEditSave;                      //  편집 저장 버튼
    private TextView                mEditTitle;                     //  편집 Title
    private LinearLayout           	mEditUndoRedoLayout;            //  편집 Undo Redo 레이아웃
	private ImageButton             mEditInsert;                    //  편집 삽입 버튼
    private ImageButton             mEditProperty;                  //  편집 속성 버튼
    private ImageButton             mEditMenu;                      //  편집 메뉴 버튼


     
    private int                     mDocType;                      //  Doc Type
    private String                  mDocOpenPath;                  //  External 컨텐츠 여부 파악 임시 변수 
    private int                     mInternalCmdType;              //  Internal Cmd Type
    
    private int                     m_TouchCmdID = 0;               //  터치 커맨드 상태
    
    private boolean                 m_bNoMarginView;
    private boolean                 mTotalLoadComplete;            //	전체 로딩 완료 여부
    private boolean                 mFileNameShow;                  //  파일 네임 보여 주 기.
    private boolean                 mPassWordActivity;
    public boolean                 mbUndoRedoStatus ;
    
    private Handler                 mShowPanelHandler;      //  편집 패널 표시용 핸들러
    private Runnable                mShowPanelRunnable;     //  편집 패널 표시용 Runnable
    
    private Handler                 mActionbarFindHandler;
    private Runnable                mActionbarFindRunnable;
    
    private Handler                 delayButtonHandler;
    private Runnable                delayButtonRunnable;
        
    private EvInterface 			mEvInterface;
    

	public void delayButton(final View v) {

		if( delayButtonHandler == null ) {
			delayButtonHandler = new Handler();
		}

		delayButtonRunnable = new Runnable() {
			@Override
			public void run() {
				if(v.getId()!=R.id.draw_toolbar_eraseallmode) {
					v.setSelected(true);
				}
			}
		};

		delayButtonHandler.postDelayed(delayButtonRunnable, 200);
	}
	
    public void showFileName(boolean bShowFileName) {//true=보여주기.
    	mFileNameShow = bShowFileName;
    }
    
	public void showTitle(boolean title) {
		if(title) {
			mViewUndoRedoLayout.setVisibility(View.GONE);
			mEditUndoRedoLayout.setVisibility(View.GONE);
			mViewTitle.setVisibility(View.VISIBLE);
			mEditTitle.setVisibility(View.VISIBLE);
		} else {
			mViewUndoRedoLayout.setVisibility(View.VISIBLE);
			mEditUndoRedoLayout.setVisibility(View.VISIBLE);
			
			mViewTitle.setVisibility(View.GONE);
			mEditTitle.setVisibility(View.GONE);
		}
	}
	
    public boolean getUndoRedoStatus() {
    	
    	return mbUndoRedoStatus;
    }
    
    public void setUndoRedoStatus(boolean bStatus) {
    	
    	mbUndoRedoStatus = bStatus;
    }
    
    public void refreshButton() {
    	if( mDocType == 3 ) {	// 프레젠테이션
			PPTMainActivity pptActivity = ((PPTMainActivity)mActivity);
			pptActivity.onOnlyPauseVideo();
    	}

    	if( mActivity.IsViewerMode() == true){
    		if( m_TouchCmdID != R.id.actionbar_menu )
    			mViewMenu.setSelected(false);
    		if( m_TouchCmdID != R.id.actionbar_insert )
    			mViewInsert.setSelected(false);
    		if( m_TouchCmdID != R.id.actionbar_save )
    			mViewSave.setSelected(false);

    	} else {
    		if( m_TouchCmdID != R.id.actionbar_menu )
    			mEditMenu.setSelected(false);
    		if( m_TouchCmdID != R.id.actionbar_insert)
    			mEditInsert.setSelected(false);
    		if( m_TouchCmdID != R.id.actionbar_save )
    			mEditSave.setSelected(false);
    	}
	}
    
    public void actionFindProc() {
  		hideAllToolbar();
   	
   		if( mDocType == 3 ) {
   			((PPTMainActivity)mActivity).onHidePSlideManage(false);
   		}
   		
   		if( mActivity.IsViewerMode() == true ){
   			mViewFind.setSelected(false);
   			mViewMenu.setEnabled(false);
   			mViewSave.setEnabled(false);
   		}
   			
   		if( mActionbarFindRunnable == null ) {
   			mActionbarFindRunnable = new Runnable() {
				@Override
				public void run() {
					mActivity.OnActionBarEvent(4);
				}
			};
   		}
   		
   		if( mActionbarFindHandler == null) {
   			mActionbarFindHandler = new Handler(); 			
   		}
   		
   		mActionbarFindHandler.removeCallbacks(mActionbarFindRunnable);
   		mActionbarFindHandler.postDelayed(mActionbarFindRunnable, 200 );   		
    }
    
    public void onClickActionBarMenu( View v ) {
		
		mActivity.getScreenView().onShowIme(false);

		mPanelEditMain.hidePanel();
			
		hideAllToolbarDelay();
						
    	if( mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing() )
    		mActivity.getScreenView().mGestureProc.mPopupMenu.dismissAll();
    	
    	if( mOnEdit == 0 ){

			mActivity.getScreenView().onShowIme(false);
    		mPanelEditMain.hidePanel();
    		actionBarPopupWindow(2, v);
    	} else {

    		mEditMenu.setSelected(false);
    		mViewMenu.setSelected(false);
    		// 헤더 푸터 편집 중 메뉴버튼을 눌렀을 경우 적용 처리
    		((WordEditorActivity)mActivity).OnHeaderFooterOptionApply();
    		mEvInterface.ISetHeaderFooterNavigation(2);
    	}
    }
    
    public void showInsertPanel(int headtype){

		if (isEditMode()) {
			if (mPanelEditMain != null) {
				
		    	if(mActivity.getScreenView().GetObjCtrlType() != 3)
		    		mPanelEditMain.hideComponent(true);
				else		
		    		mPanelEditMain.hideComponent(false);

				if(mPanelEditMain.isShown())
					mPanelEditMain.hidePanel();
			}
			
			
			actionProperties(headtype);
		}
	}
    
	public void PropertyBtnSelected() {
		mViewProperty.setSelected(true);
		mEditProperty.setSelected(true);
	}

	public void PropertyBtnUnSelected() {
		mViewProperty.setSelected(false);
		mEditProperty.setSelected(false);
	}

	public int getPanelType() {

		int panel_type = -1;
		

		switch (mActivity.getScreenView().GetObjCtrlType()) {
		case 9:
		case 96:
			panel_type = 8;
			break;

		default:
			panel_type = 4;
			break;
		}
		
		return panel_type;
	}
	
	private int mTypePanelTemp;
	private int mHeadTypePanelTemp;

    /**
     * <pre>
     * 		선택된 개체 또는 헤더/푸터에 맞는 편집 패널을 보여준다.
     * </pre>
     * @param haed_type : 0 = 헤더푸터 아님, 그 외 = 헤더/푸터 편집  
     */
    public void actionProperties(int haed_type){
    	mActivity.getmView().clearFocus();
    	if (getDocType() == 2) {
    		setSheetKeypadHide();
    	}
    	int panel_type = -1;	// 편집 창 타입

    	if( haed_type == 0 ){
			
    		switch(mActivity.getScreenView().GetObjCtrlType())
    		{
    		case 0:
    			{
    				// 캐럿이 있는 경우에만 편집 패널을 보여준다.
    				int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
    				
    				if( nCaretMode == 1 || nCaretMode == 2) {
    					
    					if ( mDocType == 3 && nCaretMode == 1)
    						panel_type = 1;
    					else if (mDocType == 2){
    						panel_type = 5;
    					}
    					else if( mDocType == 1 )
    						panel_type = 1;
    					
    				} else {
    					 Toast.makeText(mActivity.getBaseContext(), mActivity.getResources().getString(R.string.dm_no_object), Toast.LENGTH_SHORT).show();
    				}
    				
    			}    			
    			break;

    		case 1:
    		case 2:
    		case 11:
    		case 12:
    			if( mDocType == 2 )
    				panel_type = 5;
    			else
    				panel_type = 11;
    			break;

    		case 3:
    			panel_type = 1;
    			break;

    		case 4:
    			panel_type = 11;
    			break;

    		case 5:
    			panel_type = 2;
    			break;

    		case 6:
    		case 15:
    			panel_type = 4;
    			break;

    		case 7:
    		case 17:
    		case 18:
    			panel_type = 3;
    			break;

    		case 8:
    			panel_type = 10;
    			break;

    		case 9:
    		case 96:
    			panel_type = 8;
    			break;

    		case 10:
    			panel_type = 7;
    			break;

    		case 16:
    			if( mActivity.getDocType() == 3 ) {
    				// 동영상 재생 중에는 패널을 띄우지 않는다.
    				if( ((PPTMainActivity)mActivity).getVideoManager() != null
    						&& ((PPTMainActivity)mActivity).getVideoManager().getVideoStatus() != 0 ) {
    					Toast.makeText(mActivity.getBaseContext(), mActivity.getResources().getString(R.string.dm_no_object), Toast.LENGTH_SHORT).show();
    				} else {
    					panel_type = 15;
    				}
    			}
    			break;

    		case 31:	// 다중 선택
    			{
    				EvObjectProc op = mActivity.getScreenView().mGestureProc.getObjectProc();
    				if(op.isMultiShape())
    					panel_type = 13;
    				else if ( op.isMultiLine() )
    					panel_type = 14;
    				else 
    					panel_type = 12;
    			}
				break;
    		default:
    			break;
    		}
    		mHeadTypePanelTemp=0;
    	} else if(haed_type == 2){
    		panel_type = 16;
    		mHeadTypePanelTemp=0;
    	} else {		    		
    		panel_type = 17;
    		mHeadTypePanelTemp=0;
    	}

    	if( panel_type != -1 ){
			mActivity.getScreenView().onShowIme(false);
    		if(mShowPanelHandler == null){
    			mShowPanelHandler = new Handler();    			
    		}

    		if( mShowPanelRunnable == null ) {
    			mShowPanelRunnable = new Runnable() {
    				@Override
					public void run() {

						mPanelEditMain.showPanel(mTypePanelTemp, mHeadTypePanelTemp);
					}
    			};
    		}
    		mTypePanelTemp = panel_type;
    		mShowPanelHandler.postDelayed(mShowPanelRunnable, 135);    			

		}
    }
    


    private int getShowPanelType() {

    	int panel_type = -1;
    	
    	switch(mActivity.getScreenView().GetObjCtrlType())
		{
		case 0:
			{
				// 캐럿이 있는 경우에만 편집 패널을 보여준다.
				int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
				
				if(nCaretMode == 1 || nCaretMode == 2) {
					
					if ( mDocType == 3 && nCaretMode == 1)
						panel_type = 1;
					else if (mDocType == 2)
						panel_type = 5;
					else if( mDocType == 1 )
						panel_type = 1;
					
				} else {
					 Toast.makeText(mActivity.getBaseContext(), mActivity.getResources().getString(R.string.dm_no_object), Toast.LENGTH_SHORT).show();
				}				
			}
			break;
		case 1:
		case 2:
		case 11:
		case 12:
			if( mDocType == 2 )
				panel_type = 5;
			else
				panel_type = 11;
			break;
		case 3: panel_type = 1; break;
		case 4: panel_type = 11; break;
		case 5: panel_type = 2; break;
		case 6:
		case 15:
			panel_type = 4;
			break;
		case 7:
		case 17:
		case 18:
			panel_type = 3;
			break;
		case 8: panel_type = 10; break;
		case 9:
		case 96:
			panel_type = 8;
			break;
		case 10: panel_type = 7; break;
		case 16:
			if( mActivity.getDocType() == 3 ) {
				// 동영상 재생 중에는 패널을 띄우지 않는다.
				if( ((PPTMainActivity)mActivity).getVideoManager() != null
						&& ((PPTMainActivity)mActivity).getVideoManager().getVideoStatus() != 0 ) {
					Toast.makeText(mActivity.getBaseContext(), mActivity.getResources().getString(R.string.dm_no_object), Toast.LENGTH_SHORT).show();
				} else {
					panel_type = 15;
				}
			}
			break;
		case 31:	// 다중 선택
			{
				EvObjectProc op = mActivity.getScreenView().mGestureProc.getObjectProc();
				if(op.isMultiShape())
					panel_type = 13;
				else if ( op.isMultiLine() )
					panel_type = 14;
				else {						
					panel_type = 12;
				}
			}
			break;
		default:
			break;
		}
    	

    	return panel_type;
    }
  
    
    // popover menu에서 아이템을 클릭했을 때 enable이 되었는지 여부를 검사한다
	private boolean checkPopoverItemEnable(int cmdId){
		
		if(mActivity.mEvInterface == null){
			return true;
		}
		
		switch(mDocType){
		case 1:
		case 3:
					switch(cmdId){
					case 1:
						if( (mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) != 16 || !mTotalLoadComplete ) return false;
						if( CMModelDefine.isKkExternalFile(mDocOpenPath) && mInternalCmdType != 1 && mInternalCmdType != 2 )
							return false;
						break;
					case 2:
						if((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 4) != 4 && !mTotalLoadComplete) return false;
						if(mDocType != 3 && !mTotalLoadComplete) return false;
						if(mPassWordActivity == true ) return false; 
						break;
					case 3:
						if(mPassWordActivity == true ) return false; 
						if((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 4) != 4 && !mTotalLoadComplete) return false;
						if(mDocType != 3 && !mTotalLoadComplete) return false;
						break;
					case 6:
						// 웹 모드에서는 비활성화
						if( mEvInterface.IsWebMode() == 1 ) {
							m_bNoMarginView = false;
							return false;
						}
						break;
					case 7:
						{
							EV.SUMMARY_DATA data = mEvInterface.IGetSummaryData();
							if( data.nWords == 0 ) return false;
						}
						break;
					case 8:
						if( ((WordEditorActivity)mActivity).getReflowText() == true )
							return false;
						break;	
					case 9:
						if( mPassWordActivity == true )	return false;
						if( mActivity instanceof WordEditorActivity && ((WordEditorActivity)mActivity).getReflowText() == true )
							return false;
						break;
					case 16:
					case 52:
					{
						if( cmdId == 16 && !CMModelDefine.B.USE_HYPERLINK() ) return false;
						int nCaret = mEvInterface.IGetCaretInfo_Editor().bCaret;
						int ObjType = mActivity.getScreenView().GetObjCtrlType();
						
						if( 3 == ObjType && mEvInterface.IGetHyperLinkInfo_Enable() == false )
							return false;
						if( 4 == ObjType || 8 == ObjType )
							return false;
						if( 5 == ObjType || 7 == ObjType || 6 == ObjType || 18 == ObjType || 17 == ObjType )
							return true;
						
						return ( ObjType == 0 || 3 == ObjType )
								&& ( nCaret == 1 || nCaret == 3 || nCaret == 2 );
					}
					case 17:
					case 25:
						if( (mEvInterface.IGetEditStauts_Editor() & ~0x7fffffffL) == 0L ) return false;
					    break;
					case 40:
						// 세로 화면에서만 활성화
						if(mActivity.getResources().getConfiguration().orientation != 1) return false;
						break;
					case 41:
						if(mActivity.getResources().getConfiguration().orientation != 1) return false;
						break;
					case 81:  {
						// 인쇄 불가 문서는 비활성화(true일땐 활성화)
					    if(!mActivity.isPrintPossible()) return false;
					        break;    	
					}						
					case 89:
					{
						int nCaret = mEvInterface.IGetCaretInfo_Editor().bCaret;
						return nCaret == 1 || nCaret == 2;
					}	
					case 128:
						if(!mActivity.isBroadcastPossible()) return false;
					        break;	
					case 280:
						if( CMModelDefine.isKkViewMode() == true && CMModelDefine.isKkExternalFile(mDocOpenPath)
								&& mInternalCmdType != 1 && mInternalCmdType != 2 ){
							return false;
						}
					break;
					default:
					    break;
					}
		    break;
		case 2:
		case 38:
					switch(cmdId){
					case 1:
						if(!mTotalLoadComplete) return false;
						if((mEvInterface.IGetEditStauts_Editor() & 0x10L) != 16L) return false;
						if(mPassWordActivity == true ) return false;
						if( CMModelDefine.isKkExternalFile(mDocOpenPath) && mInternalCmdType != 1 && mInternalCmdType != 2 )
							return false;
						break;
					case 2:
						if( mPassWordActivity == true ) return false;
						break;
					case 3:
						if( mPassWordActivity == true ) return false;
						if(!mTotalLoadComplete) return false;
						break;
					case 16:
					{
						if(!CMModelDefine.B.USE_HYPERLINK()) return false;
						int ObjType = mActivity.getScreenView().GetObjCtrlType();
						
						if( 3 == ObjType && mEvInterface.IGetHyperLinkInfo_Enable() == false )
							return false;
						
						return 5 == ObjType || 1 == ObjType || 7 == ObjType || 6 == ObjType || 18 == ObjType || 17 == ObjType;
					}
					case 19:
						if( !((SheetEditorActivity)mActivity).IsCellSelected() ) return false;
						break;
					case 20:
						if( ((SheetEditorActivity)mActivity).IsWholeRows() ) return false;
						break;
					case 21:
						if( ((SheetEditorActivity)mActivity).IsWholeCols() ) return false;
						break;
					case 34:
						if( mPassWordActivity == true ) return false;
						if( ((SheetEditorActivity)mActivity).IsPivotTableInSheet() ) return false;
						break;
					case 36:
					case 38:
						if( ((SheetEditorActivity)mActivity).getScreenView().mGestureProc.GetObjectInfo().mBaseType != 1 )
							return false;
						if( ((SheetEditorActivity)mActivity).IsProtectSheet() || mPassWordActivity
								|| ((SheetEditorActivity)mActivity).IsPivotTableInSheet() )
							return false;
						break;
					case 37:
						if( !((SheetEditorActivity)mActivity).IsCanSort() ) return false;
						break;
					case 81:  {
						// 인쇄 불가 문서는 비활성화(true일땐 활성화)
						if(getDocExtType() == 38)
							return false;
					    if(!mActivity.isPrintPossible()) return false;
					        break;    	
					}
					case 89:
						return mActivity.getScreenView().mGestureProc.GetObjectInfo().mObjectType == 1
								|| mActivity.getScreenView().mGestureProc.GetObjectInfo().mObjectType == 6;
					case 128:
						if(!mActivity.isBroadcastPossible()) return false;
						break;
					case 280:
						if( CMModelDefine.isKkViewMode() == true && CMModelDefine.isKkExternalFile(mDocOpenPath)
								&& mInternalCmdType != 1 && mInternalCmdType != 2 ){
							return false;
						}
						break;
					default:
					    break;
					}
		    break;
		case 5:{
				switch(cmdId){
				case 1:
					if(!mEvInterface.IPDFUpdated()) return false;
					if(!mEvInterface.IIsPDFSaveAble()) return false;
					if(CMModelDefine.isKkExternalFile(mDocOpenPath)) return false;
					break;
				case 3:
					if(!mEvInterface.IIsPDFSaveAble()) return false;
					break;
				case 53:
				case 103:
					if(!mEvInterface.IIsPDFSaveAble()) return false;
					break;
				case 81:
					if(mEvInterface.IPDFUpdated()) return false;
				    break;	
				case 128:
					if(mEvInterface.IPDFUpdated()) return false;
				    break;
				default:
				    break;
				}
		}
			break;
		case 258:
			{
				// 맞춤법 검사 세션을 만들 수 없으면 비활성화
				TextServicesManager mTsm = (TextServicesManager) mActivity.getSystemService("textservices");
				SpellCheckerSession mScs = mTsm.newSpellCheckerSession(null, Locale.ENGLISH, this, false);
				if( mScs == null ) return false;
			}
			break;
		default:
			break;
		}		
		return true;
	}
    

}
