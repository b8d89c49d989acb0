package com.privenex.office.actionbar;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * Drives the action bar: a ViewSwitcher holding a view-mode and an edit-mode bar, one shared popup
 * menu, the pen-draw toolbar and the PDF free-draw toolbar. Doc type 2 code casts mActivity to
 * SheetEditorActivity and doc type 5 code casts it to PDFViewerActivity, so those types require
 * those activities.
 */
public class MainActionBar implements LocaleChangeListener, 
									E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, 
									EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, 
									E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, 
									E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, 
									E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME, E.EV_EDIT_CURSOR_MODE,
									E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE,
									SpellCheckerSession.SpellCheckerSessionListener
{
	private EvBaseViewerActivity mActivity;
	public EditPanelMain mPanelEditMain;

	private Toast mToast;
	
	private LinearLayout mActionBarView;
	private ViewSwitcher mSwitcher;
	private int mDocType;

	private LinearLayout mEditActionBar;												// Edit ActionBar
	private RadioGroup mToolbar;														// Edit Toolbar
	
	private ImageButton mViewSave;
	private ImageButton mViewDraw;
	private ImageButton mViewInsert;
	private ImageButton mViewProperty;
	private ImageButton mViewMenu;
	private ImageButton mEditSave;
	private ImageButton mEditDraw;
	private ImageButton mEditInsert;
	private ImageButton mEditProperty;
	private ImageButton mEditMenu;
	
	// PenDraw Mode
	private ImageButton mPenDrawToolbarPen;
	private ImageButton mPenDrawToolbarLasso;
	private ImageButton mPenDrawToolbarErase;
	private ImageButton mPenDrawToolbarEraseAll;
	private ImageButton mPenDrawToolbarPanning;

	// PDF Viewer FreeDraw Mode
	private ImageButton mToolbarFreeDrawStickyNote;
	private ImageButton mToolbarFreeDrawTextAnnot;
	private ImageButton mToolbarFreeDrawShapeAnnot;
	private ImageButton mToolbarFreeDrawFreeLineAnnot;
	private ImageButton mToolbarFreeDrawLasso;
	private ImageButton mToolbarFreeDrawPanning;
	
	private boolean mTotalLoadComplete;
	
	private boolean mStopUndoRedoCheck;
	private boolean mPassWordActivity;
	
	private View.OnClickListener mPopoverListener;
	private ActionBarPopupMenu mMenuPopup;

	private Handler delayButtonHandler;
	private Runnable delayButtonRunnable;
	
	private EvInterface mEvInterface;
	
	public boolean actionBarPopupWindow(int parentCase,View caller)
	{
		// Any toast still on screen is cancelled before the popup handling.
		if(mToast != null) mToast.cancel();
		
		hideAllToolbarDelay();
		// For sheets, the on-screen keypad is hidden before any popup opens.
		if (getDocType() == 2) 
		{
			setSheetKeypadHide();
		}		
		
		// A tap while the popup is showing only dismisses it and returns false, so the buttons act
		// as toggles. A null caller with no popup showing also returns false.
		if(mMenuPopup != null && mMenuPopup.isShowing())
		{
			dismissMenuPopup();
		}
		else if(caller != null)
		{
			int id = caller.getId();	
			
			if(id == R.id.actionbar_save)
			{
				// One popup instance is reused across buttons, and setMenuType switches its
				// content. Menu types are 0 for save, 1 for insert, 6 for draw, and 2 for any
				// other caller.
				if(mMenuPopup == null)
				{
					mMenuPopup = new ActionBarPopupMenu(mActivity, 0, caller, mPopoverListener);
				}
				else
				{
					mMenuPopup.setMenuType(0, caller);
				}
			}
			else if(id == R.id.actionbar_insert)
			{
				if (mEditDraw != null) {
					mEditDraw.setSelected(false);					
				}
				if(mMenuPopup == null)
				{
					mMenuPopup = new ActionBarPopupMenu(mActivity, 1, caller, mPopoverListener);
				}
				else
				{
					mMenuPopup.setMenuType(1, caller);
				}
			}
			else if(id == R.id.actionbar_draw2)
			{
				if(mMenuPopup == null)
				{
					mMenuPopup = new ActionBarPopupMenu(mActivity, 6, caller, mPopoverListener);
				}
				else
				{
					mMenuPopup.setMenuType(6, caller);
				}
				// The edit draw button stays selected while its popup is open. Opening the insert
				// popup clears it.
				mEditDraw.setSelected(true);				
			}
			else
			{
				if(mMenuPopup == null)
				{
					mMenuPopup = new ActionBarPopupMenu(mActivity, 2, caller, mPopoverListener);
				}
				else
				{
					mMenuPopup.setMenuType(2, caller);
				}
				if(isEditMode())
				{
					mEditMenu.setSelected(true);
				}
				else
				{
					mViewMenu.setSelected(true);
				}				
				// In the PDF viewer, opening the menu while the annotation insert button is
				// selected first closes the annotation draw toolbar.
				if(mDocType == 5 && mViewInsert.isSelected())
				{
					hideAnnotDrawToolbar();
				}
			}
			mMenuPopup.setOutsideTouchable(true);
			setPopoverItem(parentCase);
			
			if(mMenuPopup != null)
			{
				// Showing is posted to the action bar's queue instead of done inline. The runnable
				// re-checks mMenuPopup because the field can change before it runs.
				mActionBarView.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(mMenuPopup != null)
						{
							if(mEditActionBar.getVisibility() == View.VISIBLE && mDocType != 5)
							{
								if(mToolbar != null && mToolbar.getVisibility() == View.VISIBLE)
								{
									
								}
								
								mMenuPopup.show();
							}
							else
							{
								// 보기모드에서 액션바 키보드 노출 관련 
								if(mDocType == 5 &&
									((PDFViewerActivity)mActivity).getAnnotText() != null)
									EvUtil.hideIme(mActivity, ((PDFViewerActivity)mActivity).getAnnotText().getWindowToken());
								
								mMenuPopup.show();
							}
						}
					}
				});
			}
			return true;
		}
		return false;
		
	}

	public boolean hidePanel()
	{
		if(mPanelEditMain != null && mPanelEditMain.isShown())
		{
			mPanelEditMain.hidePanel();			
			return true;
		}
		return false;
	}
	
	public ImageButton getActionBarSave()
	{
		// Child 0 of the switcher is the view-mode bar and any other child is the edit bar, so
		// these getters return the button currently on screen.
		return (mSwitcher.getDisplayedChild() == 0)? mViewSave : mEditSave;
	}
	
	public ImageButton getActionBarInsert()
	{
		return (mSwitcher.getDisplayedChild() == 0)? mViewInsert : mEditInsert;
	}
	
	public ImageButton getActionBarMenu()
	{
		return (mSwitcher.getDisplayedChild() == 0)? mViewMenu : mEditMenu;
	}
	
	public ImageButton getActionBarProperty()
	{
		return (mSwitcher.getDisplayedChild() == 0)? mViewProperty : mEditProperty;
	}
	
	public ImageButton getActionBarDraw()
	{
		return (mSwitcher.getDisplayedChild() == 0)? mViewDraw : mEditDraw;
	}

	public boolean IsSheetProtect()
	{
		return ((SheetEditorActivity)mActivity).IsProtectSheet();
	}
	
	// 셀 보호시 Sheet Actionbar disable 처리
	public void sheetProtect(){
		mViewDraw.setEnabled(false);			mViewDraw.setFocusable(false);
		mViewInsert.setEnabled(false);			mViewInsert.setFocusable(false);
		mViewProperty.setEnabled(false);		mViewProperty.setFocusable(false);

		mEditDraw.setEnabled(false);			mEditDraw.setFocusable(false);
		mEditInsert.setEnabled(false);			mEditInsert.setFocusable(false);
		mEditProperty.setEnabled(false);		mEditProperty.setFocusable(false);

		((SheetEditorActivity)mActivity).menuDisable();

		
		// Protection also stops undo/redo updates. sheetUnProtect reverses this and also
		// re-enables the edit menu button.
		setUndoRedoCheck(true);
		
	}
	
	// 셀 보호해제 Sheet Actionbar enable 처리
	public void sheetUnProtect(){
		mViewDraw.setEnabled(true);				mViewDraw.setFocusable(true);
		mViewInsert.setEnabled(true);			mViewInsert.setFocusable(true);
		mViewProperty.setEnabled(true);			mViewProperty.setFocusable(true);

		mEditDraw.setEnabled(true);				mEditDraw.setFocusable(true);
		mEditInsert.setEnabled(true);			mEditInsert.setFocusable(true);
		mEditProperty.setEnabled(true);			mEditProperty.setFocusable(true);

		mEditMenu.setFocusable(true);
		mEditMenu.setEnabled(true);
		((SheetEditorActivity)mActivity).menuEnable();
		
		setUndoRedoCheck(false);
	}

	/**
	 * The view-mode property button shows the flag through its selected state, while the edit-mode
	 * one is enabled or disabled.
	 */
	public void PropertyBtnEnabled(boolean bflag)
	{
		if(bflag)
		{
			mViewProperty.setSelected(true);
			mEditProperty.setEnabled(true);
		}
		else
		{
			mViewProperty.setSelected(false);
			mEditProperty.setEnabled(false);
		}
	}
	
	public void setOnTotalLoadComplete()
	{
		mTotalLoadComplete = true;
		
		// For PDF, insert is enabled only after full load, when the document has text and the
		// engine reports it can be saved.
		if(mDocType == 5)
		{
			if (((PDFViewerActivity)mActivity).hasText() && mEvInterface.IIsPDFSaveAble())
				mViewInsert.setEnabled(true);
			else
				mViewInsert.setEnabled(false);
		}
	}
 
	/**
	 * While mStopUndoRedoCheck is set, the title is shown in place of the undo/redo state.
	 * Clearing it refreshes the whole bar.
	 */
	private void setUndoRedoCheck(boolean check)
	{
		if(check)
		{
			mStopUndoRedoCheck = true;
			showTitle(true);
		}
		if(!check)
		{
			mStopUndoRedoCheck = false;
			updateMainActionBar();
		}
	}
	
	//Passwork Disable View Mode Button
	public void setPassWordStyle()
	{
		mPassWordActivity = true;
		// Sheets reuse the protection lockdown, PDF leaves its buttons unchanged, and other
		// documents disable draw, insert and property in both bars.
		if(mDocType == 2)
		{
			sheetProtect();
		}
		else if(mDocType == 5)
		{
			
		}
		else
		{
			mViewDraw.setEnabled(false);		mViewDraw.setFocusable(false);
			mViewInsert.setEnabled(false);		mViewInsert.setFocusable(false);
			mViewProperty.setEnabled(false);	mViewProperty.setFocusable(false);

			mEditDraw.setEnabled(false);		mEditDraw.setFocusable(false);
			mEditInsert.setEnabled(false);		mEditInsert.setFocusable(false);
			mEditProperty.setEnabled(false);	mEditProperty.setFocusable(false);
		}
	}
	
	@Override
	public void onLocaleChanged()
	{
		if(mPanelEditMain != null) mPanelEditMain.onLocaleChanged();
		// The toast is rebuilt only if one already exists, so its layout is re-inflated under the
		// new locale.
		if (mToast != null)
		{
			mToast = new Toast(mActivity);
			LayoutInflater inflater = mActivity.getLayoutInflater(); 
			View layout = inflater.inflate(R.layout.toast_edit_mode, null, false);
			mToast.setView(layout);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
	}

	public void changeHeight()
	{
		
	}
	public ViewGroup getActionBarView()
	{
		return mActionBarView;
	}
	public int getHeight()
	{
		return mActionBarView.getHeight();
	}
	public int setPenTitleBarOfDirection()
	{
		return mActionBarView.getHeight();
	}
	public boolean getTotalLoadState()
	{
		return mTotalLoadComplete;
	}
	
	public boolean dismissInlinePopupMenu()
	{
		if(mToast != null) mToast.cancel();
		
		// Returns true only when the inline popup was showing and has been dismissed.
		if(mActivity.getScreenView().mGestureProc.mPopupMenu != null &&
		mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
		{
			mActivity.getScreenView().mGestureProc.mPopupMenu.dismissAll();
			return true;
		}
		return false;
	}

	@Override
	public void onGetSuggestions(SuggestionsInfo[] results) {
	}	
	
	private void drawmode_runToolbar(View v)
	{
		CMLog.v("MainActionBar", "drawmode_runToolbar : " + v.getId());
		
		// Any tool press except erase-all cancels a pending delayed restore, so the restore cannot
		// overwrite the new choice. An erase-all press leaves it running.
		if(delayButtonHandler != null && delayButtonRunnable != null)
		{	
			if(delayButtonHandler.hasMessages(0) && v.getId() != R.id.draw_toolbar_eraseallmode)
				delayButtonHandler.removeCallbacks(delayButtonRunnable);
		}
		
		int id = v.getId();
		if(id == R.id.draw_toolbar_penmode)
		{
			// Tapping pen while it is already selected sends 264 instead of 263. Either way pen
			// ends up the only selected tool.
			if(!v.isSelected())
			{
				mActivity.OnActionBarEvent(263);
			}
			else
			{
				mActivity.OnActionBarEvent(264);
			}				
			v.setSelected(true);
			mPenDrawToolbarLasso.setSelected(false);
			mPenDrawToolbarErase.setSelected(false);
			mPenDrawToolbarEraseAll.setSelected(false);
			mPenDrawToolbarPanning.setSelected(false);
		}
		else if(id == R.id.draw_toolbar_lassomode)
		{
			mActivity.OnActionBarEvent(265);
			v.setSelected(true);
			mPenDrawToolbarPen.setSelected(false);
			mPenDrawToolbarErase.setSelected(false);
			mPenDrawToolbarEraseAll.setSelected(false);
			mPenDrawToolbarPanning.setSelected(false);
		}
		else if(id == R.id.draw_toolbar_erasemode)
		{
			mActivity.OnActionBarEvent(272);
			v.setSelected(true);
			mPenDrawToolbarPen.setSelected(false);
			mPenDrawToolbarLasso.setSelected(false);
			mPenDrawToolbarEraseAll.setSelected(false);
			mPenDrawToolbarPanning.setSelected(false);
		}
		else if(id == R.id.draw_toolbar_eraseallmode)
		{
			// Erase-all is a one-shot action, not a mode. The event fires, every tool is
			// deselected, and the tool selected beforehand goes to delayButton to be restored. If
			// no tool was selected, v stays the erase-all button itself.
			mActivity.OnActionBarEvent(273);
			
			// Remember the currently selected tool so it can be restored after the delay
			if(mPenDrawToolbarPen.isSelected())
			{
				v = mPenDrawToolbarPen;
			}
			else if(mPenDrawToolbarLasso.isSelected())
			{
				v = mPenDrawToolbarLasso;
			}
			else if(mPenDrawToolbarErase.isSelected())
			{
				v = mPenDrawToolbarErase;
			}
			else if(mPenDrawToolbarEraseAll.isSelected())
			{
				v = mPenDrawToolbarEraseAll;
			}
			else if(mPenDrawToolbarPanning.isSelected())
			{
				v = mPenDrawToolbarPanning;
			}
			
			mPenDrawToolbarPen.setSelected(false);
			mPenDrawToolbarLasso.setSelected(false);
			mPenDrawToolbarErase.setSelected(false);
			mPenDrawToolbarEraseAll.setSelected(false);
			mPenDrawToolbarPanning.setSelected(false);
			
			delayButton(v);
		}
		else if(id == R.id.draw_toolbar_freedraw_Panning)
		{
			// Pen mode and pen draw mode are set to 0 in the engine before panning starts.
			v.setSelected(true);
			mActivity.mEvInterface.ISetPenMode(0, false);
			mActivity.mEvInterface.ISetInfraPenDrawMode(0);
			mActivity.ActivityMsgProc(52, 0, 0, 0, 0, 0);
			
			mPenDrawToolbarPen.setSelected(false);
			mPenDrawToolbarLasso.setSelected(false);
			mPenDrawToolbarErase.setSelected(false);
			mPenDrawToolbarEraseAll.setSelected(false);
			
			mActivity.startPanningMode();	
		}
		
	}
	
	
	private void runEditToolbar(View v)
	{
		if (mToast != null) mToast.cancel();
		
		if (getDocType() == 2) 
		{
			setSheetKeypadHide();
			
			// The textbox text is committed before the textbox is hidden, so typed input is not
			// lost when a toolbar action takes over.
			if (((SheetEditorActivity)mActivity).IsEditInTextboxMode() == true) 
			{				
				((SheetEditorActivity)mActivity).SheetInputTextboxText();
				((SheetEditorActivity)mActivity).SheetTextboxHide();
			}
		}
		
		mActivity.hideDictionaryPanel();
		
		int id;
		// With no view, the toolbar's checked radio button stands in for the press, and an open
		// menu popup is closed.
		if(v == null)
		{
			id = mToolbar.getCheckedRadioButtonId();
			View selectedView = mToolbar.findViewById(id);			
			selectedView.setSelected(true);

			if(mMenuPopup != null && mMenuPopup.isShowing())
			{
				mMenuPopup.dismiss();
			}
		}
		else
		{
			id = v.getId();
		}
		
		if(id == R.id.toolbar_draw_shape)
		{
			// 도형을 추가하려면 Lasso/Table 을 종료한다.
			((EvBaseEditorActivity)mActivity).onStartLASSO(false);
			((EvBaseEditorActivity)mActivity).onEndTableDraw(true);
			
			mActivity.OnActionBarEvent(73);
		}
		else if(id == R.id.toolbar_draw_table)
		{	
			// 테이블을 추가하려면 Shape/Lasso 를 종료한다.
			((EvBaseEditorActivity)mActivity).endShapeDrawing(false);
			((EvBaseEditorActivity)mActivity).onStartLASSO(false);
			((EvBaseEditorActivity)mActivity).onStartTableDraw(true);

			mActivity.OnActionBarEvent(105);
		}
		else if(id == R.id.actionbar_delete_table)
		{
			// 테이블컷을 하려면 Shape/Lasso 를 종료한다.
			((EvBaseEditorActivity)mActivity).endShapeDrawing(false);
			((EvBaseEditorActivity)mActivity).onStartLASSO(false);
			((EvBaseEditorActivity)mActivity).onStartTableErease(true);

			mActivity.OnActionBarEvent(113);
		}
		else if(id == R.id.toolbar_alignment)
		{
			// 정렬기능을 하려면 Shape/Lasso 를 종료한다.
			((EvBaseEditorActivity)mActivity).endShapeDrawing(false);
			((EvBaseEditorActivity)mActivity).onStartLASSO(false);
			
			showAlignmentSelectPopup(mActivity, v);
		}
		else if(id == R.id.actionbar_lasso)
		{
			// 라쏘기능을 하려면 Shape/Lasso/Table 을 종료한다.
			((EvBaseEditorActivity)mActivity).endShapeDrawing(false);
			((EvBaseEditorActivity)mActivity).onStartLASSO(false);
			((EvBaseEditorActivity)mActivity).onEndTableDraw(true);

			mActivity.OnActionBarEvent(121);						
		}
		else if(id == R.id.edit_toolbar_freedraw_Panning)
		{
			((EvBaseEditorActivity)mActivity).endShapeDrawing(false);
			((EvBaseEditorActivity)mActivity).onStartLASSO(false);
			((EvBaseEditorActivity)mActivity).onEndTableDraw(true);
			
			mActivity.startPanningMode();
		}
	}

	private void runFreeDrawToolbar(View v)
	{
		int id = v.getId();
		// Exactly one of the six free-draw buttons stays selected. Each button sends its own
		// event, 274 to 279 in button order, and an unknown id changes nothing.
		if(id == R.id.toolbar_freedraw_StickyNote)
		{
			mActivity.OnActionBarEvent(274);
			mToolbarFreeDrawStickyNote.setSelected(true);
			mToolbarFreeDrawTextAnnot.setSelected(false);
			mToolbarFreeDrawShapeAnnot.setSelected(false);
			mToolbarFreeDrawFreeLineAnnot.setSelected(false);	
			mToolbarFreeDrawLasso.setSelected(false);	
			mToolbarFreeDrawPanning.setSelected(false);							
		}
		else if(id == R.id.toolbar_freedraw_Text)
		{
			mActivity.OnActionBarEvent(275);
			mToolbarFreeDrawStickyNote.setSelected(false);
			mToolbarFreeDrawTextAnnot.setSelected(true);
			mToolbarFreeDrawShapeAnnot.setSelected(false);
			mToolbarFreeDrawFreeLineAnnot.setSelected(false);		
			mToolbarFreeDrawLasso.setSelected(false);		
			mToolbarFreeDrawPanning.setSelected(false);							
		}
		else if(id == R.id.toolbar_freedraw_Shape)
		{
			mActivity.OnActionBarEvent(276);
			mToolbarFreeDrawStickyNote.setSelected(false);
			mToolbarFreeDrawTextAnnot.setSelected(false);
			mToolbarFreeDrawShapeAnnot.setSelected(true);
			mToolbarFreeDrawFreeLineAnnot.setSelected(false);	
			mToolbarFreeDrawLasso.setSelected(false);	
			mToolbarFreeDrawPanning.setSelected(false);							
		}
		else if(id == R.id.toolbar_freedraw_FreeLine)
		{
			mActivity.OnActionBarEvent(277);
			mToolbarFreeDrawStickyNote.setSelected(false);
			mToolbarFreeDrawTextAnnot.setSelected(false);
			mToolbarFreeDrawShapeAnnot.setSelected(false);
			mToolbarFreeDrawFreeLineAnnot.setSelected(true);	
			mToolbarFreeDrawLasso.setSelected(false);	
			mToolbarFreeDrawPanning.setSelected(false);								
		}
		else if(id == R.id.toolbar_freedraw_Lasso)
		{
			mActivity.OnActionBarEvent(278);
			mToolbarFreeDrawStickyNote.setSelected(false);
			mToolbarFreeDrawTextAnnot.setSelected(false);
			mToolbarFreeDrawShapeAnnot.setSelected(false);
			mToolbarFreeDrawFreeLineAnnot.setSelected(false);	
			mToolbarFreeDrawLasso.setSelected(true);	
			mToolbarFreeDrawPanning.setSelected(false);								
		}
		else if(id == R.id.toolbar_freedraw_Panning)
		{
			mActivity.OnActionBarEvent(279);
			mToolbarFreeDrawStickyNote.setSelected(false);
			mToolbarFreeDrawTextAnnot.setSelected(false);
			mToolbarFreeDrawShapeAnnot.setSelected(false);
			mToolbarFreeDrawFreeLineAnnot.setSelected(false);
			mToolbarFreeDrawLasso.setSelected(false);
			mToolbarFreeDrawPanning.setSelected(true);
		}
	}
}
