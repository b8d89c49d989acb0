package com.privenex.office.actionbar;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.textservice.SpellCheckerSession;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelMain;

public class MainActionBar implements LocaleChangeListener,
E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO,
E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME,
E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE, SpellCheckerSession.SpellCheckerSessionListener
{
	private EvInterface mEvInterface = null;
	private EvBaseViewerActivity mActivity = null;

	public EditPanelMain mPanelEditMain;

	private LinearLayout mActionBarView;
	private ViewSwitcher mSwitcher;

	// //////////////////////////////////////////////////////////////////////
	// View Layout
	private LinearLayout mViewRightLayout;
	private ImageButton mViewSave;	//save -> hamburger(menu)
	private TextView mViewTitle;
	private ImageButton mViewDraw;
	private ImageButton mViewFind;
	private ImageButton mViewInsert;
	private ImageButton mViewProperty;
	private ImageButton mViewMenu;

	// //////////////////////////////////////////////////////////////////////
	// Edit Layout
	private LinearLayout mEditRightLayout;
	private ImageButton mEditSave;

	private TextView mEditTitle;
	private ImageButton mEditDraw;
	private ImageButton mEditFind;
	private ImageButton mEditInsert;
	private ImageButton mEditProperty;
	private ImageButton mEditMenu;

	public int mFirstSet;
	private RadioGroup mToolbar;
	private LinearLayout mPenDrawToolbar;
	private ImageButton mPenDrawToolbarPen;
	private ImageButton mPenDrawToolbarLasso;
	private ImageButton mPenDrawToolbarErase;
	private ImageButton mPenDrawToolbarEraseAll;
	private ImageButton mPenDrawToolbarPanning;
	private LinearLayout mToolbarFreeDraw;
	private ImageButton mToolbarFreeDrawStickyNote;
	private ImageButton mToolbarFreeDrawTextAnnot;
	private ImageButton mToolbarFreeDrawShapeAnnot;
	private ImageButton mToolbarFreeDrawFreeLineAnnot;
	private ImageButton mToolbarFreeDrawLasso;
	private ImageButton mToolbarFreeDrawPanning;

	private String mDocOpenPath;
	private int mDocType;
	private int mDocExtType;
	private long m_nEditStatus;
	private int mInternalCmdType;
	private String mTitle;

	private boolean mFileNameShow;

	private boolean mPassWordActivity;

	private boolean m_bBroadcastMode = false;

	private int mOnEdit;

	private boolean mRightFling;

	private Toast mToast;

	private ActionBarPopupMenu mMenuPopup = null;

	private Handler mShowPanelHandler;
	private Runnable mShowPanelRunnable;

	private Handler mActionbarFindHandler;
	private Runnable mActionbarFindRunnable;

	public void setActionBarFocus(boolean isFocus)
	{
		if (isFocus == false)
			return;

		// The other menu button gives up focus first, and this one is made focusable before
		// requesting it, so focus lands on the visible layout.
		if (mViewMenu.isShown()) {
			mEditMenu.clearFocus();
			mViewMenu.setFocusable(true);
			mViewMenu.requestFocus();
			mViewMenu.requestFocusFromTouch();
		} else if (mEditMenu.isShown()) {
			mViewMenu.clearFocus();
			mEditMenu.setFocusable(true);
			mEditMenu.requestFocus();
			mEditMenu.requestFocusFromTouch();
		} else if (m_bBroadcastMode) {
			mActivity.setBroadcastActionBarFocus();
		}
	}

	/**
	 * Always returns true, whether the mode changed or one of the early exits below left it as it
	 * was. Each early exit also skips the viewer-mode change, the toolbar reset and the toast.
	 */
	public boolean changeActionBarMode( boolean bEditMode, boolean isFirstSet )
	{
		// Mode changes are ignored for external files in this view mode, unless mInternalCmdType
		// is 1 or 2. They are also ignored while an edit is in progress (mOnEdit non-zero) in
		// editor mode for doc type 1.
		if(( true == CMModelDefine.isKkViewMode() && true == CMModelDefine.isKkExternalFile( mDocOpenPath )
            && mInternalCmdType != 1 && mInternalCmdType != 2 ) || ( getDocType() == 1 && mActivity.IsViewerMode() == false && mOnEdit != 0))
            return true;

		// An active draw mode blocks the switch. The toolbars are hidden with a delay and the
		// current mode is kept.
		if( getDrawMode() != 0 )
		{
			hideAllToolbarDelay();
			return true;
		}
		else if( m_bBroadcastMode || ( mActivity.getIsEncryptDoc() && bEditMode == true )
			|| mActivity.getCheckOriginalKeep() || mDocExtType == 37 || mDocType == 5 || (mDocType == 6 && CMModelDefine.B.USE_HWP_EDIT_SUPPORT() == false) )
			return true;

		if ( mPanelEditMain != null && mPanelEditMain.isShown() )
			return true;

		//단어입력창이 보여질때 모드 변경무시
		if(mActivity.getDictionaryPanelMain() != null && mActivity.getDictionaryPanelMain().isShown()){
			return true;
		}

		// First setup only picks the displayed child and the slide direction. It runs no
		// animation, does not call setViewerMode and shows no toast.
		if(isFirstSet) {

			if( bEditMode )
			{
				mFirstSet = 1;
				mRightFling = false;
			}
			else
			{
				mFirstSet = 0;
				mRightFling = true;
			}

			mSwitcher.setDisplayedChild(bEditMode ? 0 : 1);
		}
		else
		{
			// 뷰 모드로 바뀌기 전에 다중 선택 모드를 해제
			if (!bEditMode && (mDocType == 1 || mDocType == 3 || mDocType == 2)) {
				// Multi-selection must be cleared in the engine and in the gesture state before
				// the activity enters viewer mode, so neither one is left selecting.
				if (mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode) {
					mEvInterface.ISetMultiSelect(0);
					mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
				}
			}

			// The viewer-mode flag is set before the layouts are rebuilt, because
			// updateActionBarIcon and isEditMode read it back through IsViewerMode.
			mActivity.setViewerMode( !bEditMode );
			hideAllToolbar();
			if( mMenuPopup != null && mMenuPopup.isShowing() )
				dismissMenuPopup();
			//View Switcher를 이용하여 ActionBar Mode변경
			boolean bChange = false;
			// The switcher is flipped only when the displayed child and the requested mode match
			// one of these two pairs. Otherwise it stays where it is.
			if(mSwitcher.getDisplayedChild() == 0 && bEditMode == true){
				bChange = true;
			}
			if(mSwitcher.getDisplayedChild() == 1 && bEditMode == false){
				bChange = true;
			}
			if( bChange ){

				// mRightFling, fixed at first setup, chooses which pair of slide animations is
				// used. The direction of the flip comes from bEditMode alone.
				if(mRightFling == false){
					mSwitcher.setInAnimation(mActivity, R.anim.actionbar_left_in);
					mSwitcher.setOutAnimation(mActivity, R.anim.actionbar_left_out);
					if(bEditMode){
						mSwitcher.showNext();
					}else{
						mSwitcher.showPrevious();
					}
				}
				else{
					mSwitcher.setInAnimation(mActivity, R.anim.actionbar_right_in);
					mSwitcher.setOutAnimation(mActivity, R.anim.actionbar_right_out);
					if(bEditMode){
						mSwitcher.showNext();
					}else{
						mSwitcher.showPrevious();
					}
				}
			}

			//Toolbar와 Title 다시 세팅
			if( bEditMode == true){
				//Undo Redo
				if( (m_nEditStatus & 2L) == 2L || (m_nEditStatus & 1L) == 1L ) {
					// Runs when either undo-status bit (1 or 2) is set in m_nEditStatus.
					changeUndoRedoLayout();
				}
				//DrawingBtn
				if( mDocType == 1 || mDocType == 3 || mDocType == 2 || mDocType == 6 ){
					mEditDraw.setVisibility(View.VISIBLE);
				}
				else{
					mEditDraw.setVisibility(View.GONE);
				}

				mEditInsert.setVisibility(View.VISIBLE);

				mEditProperty.setVisibility(View.VISIBLE);

				mEditFind.setVisibility(View.GONE);

				mEditRightLayout.requestLayout();
			}
			else{
				// This cast requires mActivity to be an EvBaseEditorActivity whenever view mode is
				// requested here, or it throws ClassCastException.
				if(((EvBaseEditorActivity)mActivity).mRulerView.isRulerMode())
				{
					((EvBaseEditorActivity)mActivity).mRulerView.hide();
					((EvBaseEditorActivity)mActivity).mRulerView.setRulerMode(false);
				}
				showTitle(true);

				//DrawingBtn
				if( mDocType == 1 || mDocType == 3 || mDocType == 2 || mDocType == 6 ){
					mViewDraw.setVisibility(View.VISIBLE);
				}
				else{
					mViewDraw.setVisibility(View.GONE);
				}

				mViewInsert.setVisibility(View.GONE);

				mViewProperty.setVisibility(View.GONE);

				mViewFind.setVisibility(View.VISIBLE);

				mViewRightLayout.requestLayout();
			}
			changeHeight();

			resetActionbarIcon();

	    	// When mAutoSaveTest is 4 the mode is still switched, but no mode toast is shown.
	    	if( mActivity.mAutoSaveTest == 4 )
	    		return true;
            // One Toast is created lazily and reused, so that repeated switches update one view
            // instead of inflating a new one each time.
            if (mToast == null)
            {
                mToast = new Toast(mActivity);
                View view = (View) mActivity.getLayoutInflater().inflate(R.layout.toast_edit_mode, null, false);
                mToast.setView(view);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }

			// Posted so that it runs after layout, when the action bar's screen location and size
			// are valid.
			mActionBarView.post(new Runnable(){
                @Override
                public void run() {
                    int[] location = new int[2];
                    mActionBarView.getLocationOnScreen(location);

                    final Button buttonMode = (Button) mToast.getView().findViewById(R.id.toast_mode_text);

                    int nHalfWidth;
                    if (bEditMode) {
                        buttonMode.setBackgroundResource(R.drawable.toast_mode_edit);
                        buttonMode.setText(R.string.dm_edit_mode);

                        // measure(0, 0) measures with UNSPECIFIED specs, giving the label's
                        // natural width for the text that was just set.
                        mToast.getView().findViewById(R.id.toast_mode_text).measure(0, 0);
                        nHalfWidth = mToast.getView().findViewById(R.id.toast_mode_text).getMeasuredWidth() / 2;
                    } else {
                        buttonMode.setBackgroundResource(R.drawable.toast_mode_view);
                        buttonMode.setText(R.string.dm_view_mode);

                        mToast.getView().findViewById(R.id.toast_mode_text).measure(0, 0);
                        nHalfWidth = mToast.getView().findViewById(R.id.toast_mode_text).getMeasuredWidth() / 2;
                    }
                    // Centres the toast under the action bar. For example, a 720 px bar at x = 0
                    // with a 200 px label gives 360 - 100 + 0 = 260. With a bar height of 96 and a
                    // top of 50, the toast's y is 146.
                    int nOffsetX = mActionBarView.getWidth() / 2 - nHalfWidth + location[0];
                    int nOffsetY = mActionBarView.getHeight() + location[1];

                    mToast.setGravity(Gravity.LEFT | Gravity.TOP, nOffsetX, nOffsetY);
                    mToast.show();
                }
            });


		}
    	return true;
	}

	private void resetActionbarIcon()
	{
        if( mEditSave != null )
            mEditSave.setSelected(false);
        if( mEditInsert != null )
            mEditInsert.setSelected(false);
        if( mEditDraw != null )
            mEditDraw.setSelected(false);
        if( mEditProperty != null )
            mEditProperty.setSelected(false);
        if( mEditMenu != null )
            mEditMenu.setSelected(false);

        if( mViewSave != null )
            mViewSave.setSelected(false);
        if( mViewFind != null )
            mViewFind.setSelected(false);
        if( mViewInsert != null )
            mViewInsert.setSelected(false);
        if( mViewDraw != null )
            mViewDraw.setSelected(false);
        if( mViewMenu != null )
            mViewMenu.setSelected(false);
	}

	public ActionBarPopupMenu getPopupMenu()
	{
	    return mMenuPopup;
	}

	public EditPanelMain getPanelMain()
	{
	    return mPanelEditMain;
	}

	/**
	 * Pending panel and find callbacks are removed before their handlers are dropped, so they
	 * cannot fire after teardown. The engine reference is cleared last, after the panels, the
	 * popup and the listeners are released.
	 */
	public void MainActionBarFinalize()
	{
		if( mShowPanelHandler != null )
	   {
		   if( mShowPanelRunnable != null )
		   {
		       mShowPanelHandler.removeCallbacks( mShowPanelRunnable );
		   }
		   mShowPanelHandler = null;
	   }
	   if( mShowPanelRunnable != null )
		   mShowPanelRunnable = null;

	   if( mActionbarFindHandler != null )
	   {
		   if( mActionbarFindRunnable != null )
		   {
		       mActionbarFindHandler.removeCallbacks( mActionbarFindRunnable );
		   }
		   mActionbarFindHandler = null;
	   }
	   if( mActionbarFindRunnable != null )
		   mActionbarFindRunnable = null;


	   if( mPanelEditMain != null )
	   {
	       mPanelEditMain.finalizeEditPanelMain();
		   mPanelEditMain = null;
	   }

	   if(mMenuPopup != null)
       {
           mMenuPopup.finalizeActionBarPopupMenu();
           mMenuPopup = null;
       }

	   listenerClear();

	   if ( mActionBarView != null )
	   {
		   Utils.unbindDrawables(mActionBarView);
	   }
	   mEvInterface = null;
	}

	public int getDocType()
	{
	    // Reports 0 while the password activity is active, whatever the real document type is.
	    return mPassWordActivity == false ? mDocType : 0;
	}

	public int getDocExtType()
	{
	    return mDocExtType;
	}

	/**
	 * Only the branches for types 1, 2, 3 and 6 touch the edit-layout buttons. Types 5 and 38
	 * change only the view layout. Any other type changes nothing but still requests a layout.
	 */
	public void updateActionBarIcon( boolean bPDFSaveAble )
	{
		switch( mDocType )
		{
		case 1:
		    if( mDocExtType == 18 )
            {
                mViewSave.setImageResource(R.drawable.title_ico_docx_more);
                mEditSave.setImageResource(R.drawable.title_ico_docx_more);
            }
            else
            {
                mViewSave.setImageResource(R.drawable.title_ico_doc_more);
                mEditSave.setImageResource(R.drawable.title_ico_doc_more);
            }

		    if(mActivity.IsViewerMode())
            {
                mViewDraw.setVisibility(View.VISIBLE);
                mViewFind.setVisibility(View.VISIBLE);
                mViewInsert.setVisibility(View.GONE);
                mViewMenu.setVisibility(View.VISIBLE);
                mViewProperty.setVisibility(View.GONE);
            }
            else
            {
                mEditDraw.setVisibility(View.VISIBLE);
                mEditFind.setVisibility(View.GONE);
                mEditInsert.setVisibility(View.VISIBLE);
                mEditMenu.setVisibility(View.VISIBLE);
                mEditProperty.setVisibility(View.VISIBLE);
            }
			break;

		case 2:
		    if( mDocExtType == 20 )
            {
                mViewSave.setImageResource(R.drawable.title_ico_xlsx_more);
                mEditSave.setImageResource(R.drawable.title_ico_xlsx_more);
            }
            else
            {
                mViewSave.setImageResource(R.drawable.title_ico_xls_more);
                mEditSave.setImageResource(R.drawable.title_ico_xls_more);
            }

            if(mActivity.IsViewerMode())
            {
                mViewDraw.setVisibility(View.VISIBLE);
                mViewFind.setVisibility(View.VISIBLE);
                mViewInsert.setVisibility(View.GONE);
                mViewMenu.setVisibility(View.VISIBLE);
                mViewProperty.setVisibility(View.GONE);
            }
            else
            {
                mEditDraw.setVisibility(View.VISIBLE);
                mEditFind.setVisibility(View.GONE);
                mEditInsert.setVisibility(View.VISIBLE);
                mEditMenu.setVisibility(View.VISIBLE);
                mEditProperty.setVisibility(View.VISIBLE);
            }
			break;

		case 3:
		    if( mDocExtType == 19 )
            {
                mViewSave.setImageResource(R.drawable.title_ico_pptx_more);
                mEditSave.setImageResource(R.drawable.title_ico_pptx_more);
            }
            else
            {
                mViewSave.setImageResource(R.drawable.title_ico_ppt_more);
                mEditSave.setImageResource(R.drawable.title_ico_ppt_more);
            }
            if(mActivity.IsViewerMode())
            {
                mViewDraw.setVisibility(View.VISIBLE);
                mViewFind.setVisibility(View.VISIBLE);
                mViewInsert.setVisibility(View.GONE);
                mViewMenu.setVisibility(View.VISIBLE);
                mViewProperty.setVisibility(View.GONE);
            }
            else
            {
                mEditDraw.setVisibility(View.VISIBLE);
                mEditFind.setVisibility(View.GONE);
                mEditInsert.setVisibility(View.VISIBLE);
                mEditMenu.setVisibility(View.VISIBLE);
                mEditProperty.setVisibility(View.VISIBLE);
            }
			break;

		case 5:
			mViewSave.setImageResource(R.drawable.title_ico_pdf_more);
			mViewDraw.setVisibility(View.GONE);
			// In this branch the insert button becomes a sticky-note button and the property
			// button becomes find.
			mViewInsert.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.title_ico_sticky));
			mViewInsert.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.cm_bg_pressed_draw_selector));

			// Reflow text disables the sticky-note button even when bPDFSaveAble is true.
			if (mActivity.getReflowText()) {
				mViewInsert.setEnabled(false);
			}
			else if (bPDFSaveAble) {
				mViewInsert.setEnabled(true);
			} else {
				mViewInsert.setEnabled(false);
			}

			mViewProperty.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_find));
			mViewProperty.setContentDescription(mActivity.getResources().getString(R.string.cm_action_bar_find));

			break;

		case 6:
	        // In viewer mode this branch stops here. In edit mode the icons and edit buttons
	        // change only when HWP editing is supported, and otherwise stay as they were.
	        if(mActivity.IsViewerMode())
            {
                mViewSave.setImageResource(R.drawable.title_ico_hwp_more);
                mEditSave.setImageResource(R.drawable.title_ico_hwp_more);
                mViewDraw.setVisibility(View.GONE);
                mViewFind.setVisibility(View.VISIBLE);
                mViewInsert.setVisibility(View.GONE);
                mViewMenu.setVisibility(View.VISIBLE);
                mViewProperty.setVisibility(View.GONE);
                break;
            }

		    if (CMModelDefine.B.USE_HWP_EDIT_SUPPORT()) {
                mViewSave.setImageResource(R.drawable.title_ico_hwp_more);
                mEditSave.setImageResource(R.drawable.title_ico_hwp_more);
                mEditDraw.setVisibility(View.VISIBLE);
                mEditFind.setVisibility(View.GONE);
                mEditInsert.setVisibility(View.VISIBLE);
                mEditMenu.setVisibility(View.VISIBLE);
                mEditProperty.setVisibility(View.VISIBLE);
		    }

			break;

		case 38:
		    mViewSave.setImageResource(R.drawable.ico_file_csv);
		    mViewDraw.setVisibility(View.GONE);
            mViewFind.setVisibility(View.VISIBLE);
            mViewInsert.setVisibility(View.GONE);
            mViewMenu.setVisibility(View.VISIBLE);
            mViewProperty.setVisibility(View.GONE);
		    break;
		}

		mActionBarView.requestLayout();
	}

	/**
	 * The popup is dismissed before the bar is hidden, so it does not stay on screen without its
	 * anchor.
	 */
	public void setBroadcastMode(boolean bEnable)
	{
		m_bBroadcastMode = bEnable;
		if ( m_bBroadcastMode )
		{
			dismissMenuPopup();
			mActionBarView.setVisibility(View.GONE);
		}
		else
		{
			mActionBarView.setVisibility(View.VISIBLE);
		}
	}

	public boolean isBroadcastMode()
	{
		return m_bBroadcastMode;
	}

	public void show()
	{
		// While broadcast mode is on, show() does nothing and the bar stays hidden.
		if(m_bBroadcastMode == false)
		{
			mEditSave.setEnabled(true);
			mViewSave.setEnabled(true);
			mEditMenu.setEnabled(true);
			mViewMenu.setEnabled(true);
		    changeHeight();
			mActionBarView.setVisibility(View.VISIBLE);
		}
	}

	public void hide()
	{
		dismissMenuPopup();

		mActionBarView.setVisibility(View.GONE);
	}

	public boolean isVisible()
	{
		return (mActionBarView.getVisibility() == View.VISIBLE);
	}

	public boolean isEditMode()
	{
		return !mActivity.IsViewerMode();
	}

	public boolean isShowingToolBar()
	{
		return ( (mPenDrawToolbar != null && mToolbarFreeDraw != null) && (mPenDrawToolbar.isShown() || mToolbarFreeDraw.isShown()) );
	}

	public int getToolBarHeight()
	{
		// Uses the pen toolbar's height even when it is the free-draw toolbar that is showing.
		int nHeight = (mPenDrawToolbar != null && mToolbarFreeDraw != null && isShowingToolBar() ? mPenDrawToolbar.getHeight() : 0);
		return nHeight;
	}

	/**
	 * Returns 0 when nothing is active. Values 1–6 come from the radio toolbar, where an unknown
	 * checked id falls back to 1. Values 11–15 come from the pen toolbar and 21–26 from the
	 * free-draw toolbar. The toolbars are checked in that order, and the first visible one
	 * decides.
	 */
	public int getDrawMode()
	{
		int drawMode = 0;
		if( mToolbar != null&& mToolbar.getVisibility() == View.VISIBLE)
		{
		    int id = mToolbar.getCheckedRadioButtonId();
            if ( id == R.id.toolbar_draw_table)
				drawMode = 2;
			else if ( id == R.id.actionbar_delete_table)
				drawMode = 3;
			else if ( id == R.id.toolbar_alignment)
				drawMode = 4;
			else if ( id == R.id.actionbar_lasso)
				drawMode = 5;
			else if ( id == R.id.edit_toolbar_freedraw_Panning)
				drawMode = 6;
			else if ( id == R.id.toolbar_draw_shape)
				drawMode = 1;
			else
				drawMode = 1;

		}
		else if( mPenDrawToolbar != null && mPenDrawToolbar.getVisibility() == View.VISIBLE)
		{
			// If the pen toolbar is visible but none of its buttons is selected, the result is 0.
			if( mPenDrawToolbarPen.isSelected() )
				drawMode = 11;
			else if( mPenDrawToolbarLasso.isSelected() )
				drawMode = 12;
			else if( mPenDrawToolbarErase.isSelected() )
				drawMode = 13;
			else if( mPenDrawToolbarEraseAll.isSelected() )
				drawMode = 14;
			else if( mPenDrawToolbarPanning.isSelected())
			    drawMode = 15;

		}
		else if ( mToolbarFreeDraw != null && mToolbarFreeDraw.getVisibility() == View.VISIBLE )
		{
			// Panning is checked first, so it wins if other buttons are also selected.
			if( mToolbarFreeDrawPanning.isSelected() )
				drawMode = 26;
			else if( mToolbarFreeDrawStickyNote.isSelected() )
				drawMode = 21;
			else if( mToolbarFreeDrawTextAnnot.isSelected() )
				drawMode = 22;
			else if( mToolbarFreeDrawShapeAnnot.isSelected() )
				drawMode = 23;
			else if( mToolbarFreeDrawFreeLineAnnot.isSelected() )
				drawMode = 24;
			else if( mToolbarFreeDrawLasso.isSelected() )
				drawMode = 25;
		}

		return drawMode;
	}

    /**
     * Both layouts get the same title so that they stay in sync across mode switches. mTitle keeps
     * a copy.
     */
    public void setTitle(String filename)
    {
        mViewTitle.setText(filename);
        mEditTitle.setText(filename);

        mTitle = filename;
    }

    public void delayTitle()
    {
    	// 파일 이름을 2초간 보여준 뒤 액션바 갱신
    	showTitle( true );

    	mFileNameShow = true;

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        Handler mDelayTitleHandler = new Handler();

        mDelayTitleHandler.postDelayed( new Runnable() {
            public void run() {
				// If the activity is paused when the 2-second delay ends, mFileNameShow stays true
				// and the action bar is not refreshed.
				if (mActivity == null || mActivity.getIsPaused() == false) {
					mFileNameShow = false;
					updateMainActionBar();
	        	}
            }
        }, 2000);
    }

}
