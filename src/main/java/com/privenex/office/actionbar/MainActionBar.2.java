package com.privenex.office.actionbar;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.textservice.SpellCheckerSession;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

/**
 * Action bar shared by the viewer and editor activities. It holds two parallel button sets, one
 * under mViewRoot and one under mEditRoot, looked up by the same view ids. Each listener therefore
 * decides which set a click belongs to from IsViewerMode(), not from the id. Sheet steps cast
 * mActivity to SheetEditorActivity when the doc type is 2, and slide steps cast it to
 * PPTMainActivity when it is 3, so the activity passed in must match the doc type.
 */
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE,
		EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT,
		E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME,
		E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE,
		SpellCheckerSession.SpellCheckerSessionListener
{
	private final String				LOG_CAT = "MainActionBar";
	private EvBaseViewerActivity		mActivity = null;
	public	EditPanelMain				mPanelEditMain = null;
	private Toast						mToast = null;
	private EV.BWP_OP_INFO 				mBWPInfo = null;
	/**
	 * Zero versus nonzero chooses what the edit draw and menu buttons do and which tooltip they
	 * show.
	 */
	private int							mOnEdit = 0;


	private LinearLayout				mActionBarView = null;

	private ViewSwitcher				mSwitcher = null;

	private LinearLayout				mEditRoot = null;			// for edit actionbar
	private LinearLayout				mViewRoot = null;			// for view actionbar

	private LinearLayout				mEditActionBar = null;		// edit panel area
	private LinearLayout				mViewActionBar = null;		// view panel area

	// Toolbar
	private RadioGroup 					mToolbar = null;
	private LinearLayout 				mPenDrawToolbar = null;
	private LinearLayout 				mToolbarFreeDraw = null;

	// Shared View (viewer/editor)
	private ImageButton					mViewSave = null;
	private TextView					mViewTitle = null;
	private LinearLayout				mViewUndoRedoLayout = null;
	private ImageButton					mViewUndo = null;
	private ImageButton					mViewRedo = null;
	private LinearLayout				mViewRightLayout = null;
	private ImageButton					mViewDraw = null;
	private ImageButton					mViewFind = null;
	private ImageButton					mViewZoom = null;
	private ImageButton					mViewInsert = null;
	private ImageButton					mViewProperty = null;
	private ImageButton					mViewMenu = null;

	private ImageButton					mEditSave = null;
	private TextView					mEditTitle = null;
	private LinearLayout				mEditUndoRedoLayout = null;
	private ImageButton					mEditUndo = null;
	private ImageButton					mEditRedo = null;
	private LinearLayout				mEditRightLayout = null;
	private ImageButton					mEditDraw = null;
	private ImageButton					mEditFind = null;
	private ImageButton					mEditZoom = null;
	private ImageButton					mEditInsert = null;
	private ImageButton					mEditProperty = null;
	private ImageButton					mEditMenu = null;

	private RadioButton					mToolbarDrawShape = null;
	private RadioButton					mToolbarDrawTable = null;
	private RadioButton					mToolbarDeleteTable = null;
	private RadioButton					mToolbarAlignment = null;
	private RadioButton					mToolbarDrawLasso = null;
	private RadioButton					mToolbarPanning = null;

	private ImageButton					mPenDrawToolbarPen = null;
	private ImageButton					mPenDrawToolbarLasso = null;
	private ImageButton					mPenDrawToolbarErase = null;
	private ImageButton					mPenDrawToolbarEraseAll = null;
	private ImageButton					mPenDrawToolbarPanning = null;

	private ImageButton					mToolbarFreeDrawStickyNote = null;
	private ImageButton					mToolbarFreeDrawTextAnnot  = null;
	private ImageButton					mToolbarFreeDrawShapeAnnot = null;
	private ImageButton					mToolbarFreeDrawFreeLineAnnot = null;
	private ImageButton					mToolbarFreeDrawLasso = null;
	private ImageButton					mToolbarFreeDrawPanning = null;

	private int mDocType = 0;
	private int		mDocExtType = 0;
	private String	mDocOpenPath = null;
	private int 	mInternalCmdType = 0;

	float ActionListItemNumber=0f;

	private long 		m_nEditStatus = 0;
	private int			m_TouchCmdID = 0;

	private	boolean		m_bNoMarginView = false;
	private boolean 	mTotalLoadComplete = false;
	private	boolean  	mStopUndoRedoCheck = false;
	private boolean  	mFileNameShow = false;
	private boolean 	mPassWordActivity = false;


	public boolean		mbSamsungPrint = false;
	public boolean		mbACERPrint = false;
	public boolean		mbHTCPrint  = false;

	public boolean		mbUndoRedoStatus = false;


	private View.OnClickListener mPopoverListener = null;

	private CompoundButton.OnCheckedChangeListener mPopoverCheckListener = null;

	private ActionBarPopupMenu 			mMenuPopup = null;		// popup Menu 변수

	private GestureDetector 			mDetector = null;		// swipping event detect을 위한 variable

	private Handler 					mShowPanelHandler = null;
	private Runnable 					mShowPanelRunnable = null;
	private SheetAlignmentPopupWindow 	mPopup = null;

	private boolean						m_bBroadcastMode = false;		// broadcast mode

	private boolean						mPenCustomColor= false;
	private int							mOldUndoDataForHeaderFooter = 0;
	private int							mOldRedoDataForHeaderFooter = 0;
	private boolean						mbShowHeaderFooterEditTitle = false;

	private Handler						mActionbarFindHandler = null;
	private Runnable					mActionbarFindRunnable = null;
	private boolean						mbShrinkView = false;

	private Handler 					delayButtonHandler = null;
	private Runnable 					delayButtonRunnable = null;

	View.OnKeyListener mKeyListener = new View.OnKeyListener() {              // button을 선택했을 때 방향키및 리턴키에 대한 listener

		// Key handling for the action bar buttons. Only ACTION_DOWN is acted on; other actions
		// return false. Any key not listed is consumed (returns true), so it never reaches the
		// document view. D-pad up and down return false so focus can move, and TAB gives focus
		// back to the activity before passing the key on.
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
			boolean ret=false;

			// For slides the video is stopped on every key event, including key-up, because this
			// runs before the action filter.
			if(mDocType == 3){

				((PPTMainActivity)mActivity).onStopVideo();
			}

			int action = keyEvent.getAction();
			if( action != KeyEvent.ACTION_DOWN )
				return ret;
			switch (keyCode) {
				// F2 and SOFT_RIGHT fall through into ESCAPE on purpose, so both also close an
				// open menu popup. On API 14 and later F2 only moves focus to the activity. Below
				// 14 the SOFT_RIGHT block also clears the menu button focus, for both keys.
				case KeyEvent.KEYCODE_F2:
					if(Build.VERSION.SDK_INT >= 14)
					{
						mActivity.setFocus();
					}
					// falls through
				case KeyEvent.KEYCODE_SOFT_RIGHT:
				{
					if(Build.VERSION.SDK_INT < 14)
					{
						mViewMenu.clearFocus();
						mActivity.setFocus();
					}
				}
					// falls through
				case KeyEvent.KEYCODE_ESCAPE:
					// The key is consumed only when a popup was actually closed; otherwise the
					// break returns false.
					if(mMenuPopup != null && mMenuPopup.isShowing())
					{
						mMenuPopup.dismiss();
						mViewMenu.clearFocus();
						mActivity.setFocus();
						return true;
					}
					break;
				// BACK hands focus back to the activity but returns false, so the activity still
				// receives BACK.
				case KeyEvent.KEYCODE_BACK:
					mViewMenu.clearFocus();
					mActivity.setFocus();
					break;
				case android.view.KeyEvent.KEYCODE_DPAD_UP:
				case android.view.KeyEvent.KEYCODE_DPAD_DOWN:	{return false;}
				case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
				case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:{
					if(mMenuPopup !=null && mMenuPopup.isShowing())
						mMenuPopup.dismiss();
					break;}
				case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
				case android.view.KeyEvent.KEYCODE_ENTER:		break;
				case android.view.KeyEvent.KEYCODE_TAB:
					mViewMenu.clearFocus();
					mActivity.setFocus();
					return false;
				default:{ret = true; break;}
			}
			return ret;
		}
	};

	/**
	 * Direction of the last accepted fling: true when the finger moved right. Both directions make
	 * the same changeActionBarMode call, so this field is the only thing that tells them apart,
	 * and it has to be set before that call.
	 */
	private boolean						mRightFling = false;

	// swipe on the actionbar switches between the viewer and editor actionbars
	GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean handled = false;
			CMLog.v(LOG_CAT, "onFling:" + velocityX + "," + e1.getX() + "," + e2.getX());
			CMLog.v(LOG_CAT, "VELOCITY:" + velocityX + ",DISTANCE:" + Math.abs(e2.getX() - e1.getX()));
			// Flings are ignored entirely for ext type 38. For sheets the keypad and memo are
			// hidden on any fling, even one too weak to switch the bar.
			if(mDocExtType != 38)
			{
				if(getDocType() == 2)
				{
					setSheetKeypadHide();
					mActivity.HideMemo();
				}
				// Both thresholds must be met. For example, 80 px/s over 40 px does not switch,
				// while 80 px/s over 60 px does.
				if(Math.abs(velocityX) > 50.0f && Math.abs(e2.getX() - e1.getX()) > 50.0f)
				{
					if(e1.getX() > e2.getX())
					{
						mRightFling = false;
						if(mActivity.IsViewerMode())
							changeActionBarMode(true, false);
						else
							changeActionBarMode(false, false);
					}
					else
					{
						mRightFling = true;
						if(mActivity.IsViewerMode())
							changeActionBarMode(true, false);
						else
							changeActionBarMode(false, false);
					}
					handled = true;
				}
			}
			return handled;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			CMLog.v(LOG_CAT, "onDown");
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};

	public int							mFirstSet = 0;
	private EvInterface					mEvInterface = null;

	// shows a tooltip for the long-pressed button
	View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener() {

		// Shows the tooltip of the long-pressed button. The same id resolves to the viewer or the
		// editor instance depending on IsViewerMode(). Returning false for an unknown id leaves
		// the long press unconsumed, so the normal click still fires on release.
		@Override
		public boolean onLongClick(View v) {
			boolean handled = true;
			CMLog.v(LOG_CAT, "onLongClick : " + v.getId());
			if(mActivity.IsViewerMode())
			{
				int id = v.getId();
				if(id == R.id.actionbar_save)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mViewSave, R.string.dm_file);
				else if(id == R.id.actionbar_find)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mViewFind, R.string.cm_action_bar_find);
				else if(id == R.id.actionbar_undo)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mViewUndo, R.string.dm_undo);
				else if(id == R.id.actionbar_redo)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mViewRedo, R.string.dm_redo);
				else if(id == R.id.actionbar_draw1)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mViewDraw, R.string.cm_action_bar_free_write);
				else if(id == R.id.actionbar_menu)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mViewMenu, R.string.popup_str_more);
				else if(id == R.id.actionbar_insert)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mViewInsert, R.string.cm_action_bar_add_annot);
				else if(id == R.id.actionbar_property)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mViewProperty, R.string.cm_action_bar_find);
				else if(id == R.id.draw_toolbar_penmode)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mPenDrawToolbarPen, R.string.cm_action_bar_pendraw_pen);
				else if(id == R.id.draw_toolbar_lassomode)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mPenDrawToolbarLasso, R.string.cm_action_bar_pendraw_lasso);
				else if(id == R.id.draw_toolbar_erasemode)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mPenDrawToolbarErase, R.string.cm_action_bar_pendraw_erase);
				else if(id == R.id.draw_toolbar_eraseallmode)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mPenDrawToolbarEraseAll, R.string.cm_action_bar_pendraw_eraseall);
				else if(id == R.id.draw_toolbar_freedraw_Panning)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mPenDrawToolbarPanning, R.string.cm_action_bar_freedraw_panning);
				else if(id == R.id.toolbar_freedraw_StickyNote)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawStickyNote, R.string.cm_action_bar_sticky_note);
				else if(id == R.id.toolbar_freedraw_Text)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawTextAnnot, R.string.cm_action_bar_text_annot);
				else if(id == R.id.toolbar_freedraw_Shape)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawShapeAnnot, R.string.cm_action_bar_shape_annot);
				else if(id == R.id.toolbar_freedraw_FreeLine)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawFreeLineAnnot, R.string.cm_action_bar_freedraw_annot);
				else if(id == R.id.toolbar_freedraw_Lasso)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawLasso, R.string.cm_action_bar_pendraw_lasso);
				else if(id == R.id.toolbar_freedraw_Panning)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawPanning, R.string.cm_action_bar_freedraw_panning);
				else
					handled = false;
			}
			else
			{
				int id = v.getId();
				if(id == R.id.actionbar_save)
				{
					// For vendor FV03 the save button tooltip uses the file string; otherwise it
					// uses the save string.
					if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
						Utils.showActionBarToolTip(mActivity, mActionBarView, mEditSave, R.string.dm_file);
					else
						Utils.showActionBarToolTip(mActivity, mActionBarView, mEditSave, R.string.dm_save);
				}
				else if(id == R.id.actionbar_undo)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mEditUndo, R.string.dm_undo);
				else if(id == R.id.actionbar_redo)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mEditRedo, R.string.dm_redo);
				else if(id == R.id.actionbar_draw2)
				{
					// With mOnEdit nonzero the draw button opens popup 6 instead of the toolbar,
					// so its tooltip changes with it.
					if(mOnEdit == 0)
						Utils.showActionBarToolTip(mActivity, mActionBarView, mEditDraw, R.string.cm_action_bar_draw);
					else
						Utils.showActionBarToolTip(mActivity, mActionBarView, mEditDraw, R.string.slide_show_transition_option);
				}
				else if(id == R.id.actionbar_insert)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mEditInsert, R.string.dm_insert);
				else if(id == R.id.actionbar_property)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mEditProperty, R.string.po_menu_item_property);
				else if(id == R.id.actionbar_menu)
				{
					if(mOnEdit == 0)
						Utils.showActionBarToolTip(mActivity, mActionBarView, mEditMenu, R.string.popup_str_more);
					else
						Utils.showActionBarToolTip(mActivity, mActionBarView, mEditMenu, R.string.dm_done);
				}
				else if(id == R.id.toolbar_draw_shape)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarDrawShape, R.string.cm_action_bar_shape_draw);
				else if(id == R.id.toolbar_draw_table)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarDrawTable, R.string.cm_action_bar_table_draw);
				else if(id == R.id.actionbar_delete_table)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarDeleteTable, R.string.cm_action_bar_table_delete);
				else if(id == R.id.toolbar_alignment)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarAlignment, R.string.dm_arrange_align);
				else if(id == R.id.actionbar_lasso)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarDrawLasso, R.string.cm_action_bar_pendraw_lasso);
				else if(id == R.id.edit_toolbar_freedraw_Panning)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarPanning, R.string.cm_action_bar_freedraw_panning);
				else if(id == R.id.toolbar_freedraw_StickyNote)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawStickyNote, R.string.cm_action_bar_sticky_note);
				else if(id == R.id.toolbar_freedraw_Text)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawTextAnnot, R.string.cm_action_bar_text_annot);
				else if(id == R.id.toolbar_freedraw_Shape)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawShapeAnnot, R.string.cm_action_bar_shape_annot);
				else if(id == R.id.toolbar_freedraw_FreeLine)
					Utils.showActionBarToolTip(mActivity, mActionBarView, mToolbarFreeDrawFreeLineAnnot, R.string.cm_action_bar_freedraw_annot);
				else
					handled = false;
			}
			return handled;
		}
	};

	View.OnClickListener mActionBarListener = new View.OnClickListener() {

		// Click handler for all action bar buttons. A pending find callback and an open toast are
		// cancelled first so neither fires over the new command.
		@Override
		public void onClick(View v) {
			if(mActionbarFindHandler != null && mActionbarFindRunnable != null)
				mActionbarFindHandler.removeCallbacks(mActionbarFindRunnable);

			CMLog.v(LOG_CAT, "drawmode_clickLisner : " + v.getId());
			if(mToast != null)
				mToast.cancel();

			// A sheet that has not finished loading ignores the click completely, including the
			// refreshButton() at the end. Text typed in the cell textbox is committed before the
			// textbox is hidden, so it is not lost.
			if(getDocType() == 2)
			{
				if(!((SheetEditorActivity)mActivity).mbSheetLoadComplete)
					return;
				setSheetKeypadHide();
				if(((SheetEditorActivity)mActivity).getSheetBar().getCurSheetTabEdit() != null)
					((SheetEditorActivity)mActivity).getSheetBar().getCurSheetTabEdit().clearFocus();
				if(((SheetEditorActivity)mActivity).IsEditInTextboxMode())
				{
					((SheetEditorActivity)mActivity).SheetInputTextboxText();
					((SheetEditorActivity)mActivity).SheetTextboxHide();
				}
			}
			if(getDocType() == 3 && ((PPTMainActivity)mActivity).getPopupmenu() != null
					&& ((PPTMainActivity)mActivity).getPopupmenu().isShowing())
				((PPTMainActivity)mActivity).getPopupmenu().dismiss();

			mActivity.hideDictionaryPanel();
			m_TouchCmdID = v.getId();
			CMLog.v(LOG_CAT, "drawmode_Switch1 : " + m_TouchCmdID);
			// The title is the only button not forwarded to onClickActionBar.
			if(m_TouchCmdID != R.id.actionbar_title)
				mActivity.onClickActionBar(m_TouchCmdID);
			CMLog.v(LOG_CAT, "drawmode_Switch2 : " + m_TouchCmdID);

			if(m_TouchCmdID == R.id.actionbar_save)
			{
				mActivity.getScreenView().onShowIme(false);
				actionBarPopupWindow(0, v);
				if(mPanelEditMain.isShown())
					mPanelEditMain.hidePanel();
				if(mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
					mActivity.getScreenView().mGestureProc.mPopupMenu.dismissAll();
			}
			else if(m_TouchCmdID == R.id.actionbar_find)
			{
				actionFindProc();
			}
			else if(m_TouchCmdID == R.id.actionbar_undo)
			{
				// In edit mode for doc types 1, 2 and 3, undo and redo first leave
				// multi-selection. The engine and the gesture flag are reset together so they stay
				// in step.
				if(!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2) && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode)
				{
					mEvInterface.ISetMultiSelect(0);
					mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
				}
				// IRedoUndo(1) is used for undo here and IRedoUndo(0) for redo below. The sheet
				// path also calls SupportUndoAutofilter after the engine step. The panel is
				// refreshed whether or not it was shown.
				if(mDocType == 2)
				{
					mEvInterface.IRedoUndo(1);
					((SheetEditorActivity)mActivity).SupportUndoAutofilter();
					if(mPanelEditMain.isShown())
						mPanelEditMain.hidePanel();
				}
				else
				{
					mEvInterface.IRedoUndo(1);
					if(mPanelEditMain.isShown())
						mPanelEditMain.hidePanel();
				}
				mPanelEditMain.refleshPanel();
			}
			else if(m_TouchCmdID == R.id.actionbar_redo)
			{
				if(!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2) && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode)
				{
					mEvInterface.ISetMultiSelect(0);
					mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
				}
				if(mDocType == 2)
				{
					mEvInterface.IRedoUndo(0);
					((SheetEditorActivity)mActivity).SupportUndoAutofilter();
					if(mPanelEditMain.isShown())
						mPanelEditMain.hidePanel();
				}
				else
				{
					mEvInterface.IRedoUndo(0);
					if(mPanelEditMain.isShown())
						mPanelEditMain.hidePanel();
				}
				mPanelEditMain.refleshPanel();
			}
			else if(m_TouchCmdID == R.id.actionbar_draw1)
			{
				mActivity.getScreenView().onShowIme(false);
				mActivity.getWindow().setSoftInputMode(2);
				// The selected state acts as a toggle. A selected draw button hides the pen
				// toolbar after a delay; otherwise event 130 is sent before the toolbar is shown
				// and the button takes focus.
				if(mViewDraw.isSelected())
				{
					hideToolbarDrawmodeDelay();
				}
				else
				{
					mActivity.OnActionBarEvent(130);
					drawMode_showToolbar();
					v.requestFocus();
					v.requestFocusFromTouch();
				}
				if(mMenuPopup != null && mMenuPopup.isShowing())
					dismissMenuPopup();
			}
			else if(m_TouchCmdID == R.id.actionbar_draw2)
			{
				if(!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2) && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode)
				{
					mEvInterface.ISetMultiSelect(0);
					mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
				}
				// With mOnEdit zero the draw button toggles the edit toolbar; otherwise it opens
				// popup window 6.
				if(mOnEdit == 0)
				{
					mActivity.getScreenView().onShowIme(false);
					mActivity.getWindow().setSoftInputMode(2);
					mPanelEditMain.hidePanel();
					if(mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
						mActivity.getScreenView().mGestureProc.mPopupMenu.dismissAll();
					if(mEditDraw.isSelected())
					{
						hideToolbarDelay();
					}
					else
					{
						showToolbar();
						v.requestFocus();
						v.requestFocusFromTouch();
					}
				}
				else
				{
					mActivity.getScreenView().onShowIme(false);
					mPanelEditMain.hidePanel();
					if(mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
						mActivity.getScreenView().mGestureProc.mPopupMenu.dismiss();
					actionBarPopupWindow(6, v);
				}
			}
			else if(m_TouchCmdID == R.id.actionbar_insert)
			{
				mActivity.getScreenView().onShowIme(false);
				// For doc type 5 the insert button toggles the annotation toolbar. It sends event
				// 84 when the button was selected and 49 when not, and reads isSelected() before
				// the toolbar is shown or hidden.
				if(mDocType == 5)
				{
					mActivity.getWindow().setSoftInputMode(2);
					if(mViewInsert.isSelected())
						mActivity.OnActionBarEvent(84);
					else
						mActivity.OnActionBarEvent(49);
					if(mViewInsert.isSelected())
						hideAnnotDrawToolbar();
					else
						showAnnotDrawToolbar();
				}
				else
				{
					if(mPanelEditMain.isShown())
						mPanelEditMain.hidePanel();
					if(mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
						mActivity.getScreenView().mGestureProc.mPopupMenu.dismiss();
					actionBarPopupWindow(1, v);
				}
			}
			else if(m_TouchCmdID == R.id.actionbar_property)
			{
				// Before anything else, the property button closes the menu popup and the edit
				// toolbar.
				dismissMenuPopup();
				hideToolbarDelay();
				if(!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2) && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode)
				{
					mEvInterface.ISetMultiSelect(0);
					mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
				}
				if(mDocType == 2 && ((SheetEditorActivity)mActivity).isShowMemo())
					((SheetEditorActivity)mActivity).HideMemo();

				// For doc type 5 the property button disables save and menu and starts the find
				// procedure instead of showing properties.
				if(mDocType == 5)
				{
					hideAnnotDrawToolbar();
					mViewSave.setEnabled(false);
					mViewMenu.setEnabled(false);
					actionFindProc();
				}
				else if(isEditMode())
				{
					if(mPanelEditMain != null)
					{
						// Components are hidden for every object control type except 3.
						if(mActivity.getScreenView().GetObjCtrlType() != 3)
							mPanelEditMain.hideComponent(true);
						else
							mPanelEditMain.hideComponent(false);

						// A shown panel works as a toggle. Any panel type other than 17 is simply
						// closed. A type 17 panel switches its head to getShowPanelType(), and a
						// result of -1 closes it as well. Both closing paths refresh the buttons
						// and return before actionProperties(0).
						if(mPanelEditMain.isShown())
						{
							if(17 != mPanelEditMain.getPanelType())
							{
								mPanelEditMain.hidePanel();
								refreshButton();
								return;
							}
							int panelType = getShowPanelType();
							if(-1 == panelType)
							{
								mPanelEditMain.hidePanel();
								refreshButton();
								return;
							}
							mPanelEditMain.setHeadIndex(panelType, 0);
						}
					}
					actionProperties(0);
				}
				// An open gesture popup is only dismissed, and this return skips the
				// refreshButton() call at the end.
				if(mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
				{
					mActivity.getScreenView().mGestureProc.mPopupMenu.dismiss();
					return;
				}
			}
			else if(m_TouchCmdID == R.id.actionbar_menu)
			{
				onClickActionBarMenu(v);
			}
			refreshButton();
		}
	};

	private int							mTypePanelTemp = 0;
	private int							mHeadTypePanelTemp = 0;

	View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			CMLog.v(LOG_CAT, "onTouch");
			if(mActivity.getScreenView().mGestureProc.mIsCroppingMode)
			{
				mActivity.getScreenView().mGestureProc.mIsCroppingMode = false;
				mEvInterface.ISetCroppingMode(0, 1);
			}
			return mDetector.onTouchEvent(event);
		}
	};

	CompoundButton.OnCheckedChangeListener mToolbarOcl = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton v, boolean check) {
			if(check)
				runEditToolbar(v);
			v.setSelected(check);
		}
	};

	View.OnClickListener mToolbarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CMLog.v(LOG_CAT, "mToolbarListener:drawmode_clickLisner : " + v.getId());
			if(mToast != null)
				mToast.cancel();

			if(getDocType() == 2)
			{
				setSheetKeypadHide();
				if(((SheetEditorActivity)mActivity).IsEditInTextboxMode())
				{
					((SheetEditorActivity)mActivity).SheetInputTextboxText();
					((SheetEditorActivity)mActivity).SheetTextboxHide();
				}
			}
			mActivity.hideDictionaryPanel();
			m_TouchCmdID = v.getId();
			CMLog.v(LOG_CAT, "mToolbarListener:drawmode_Switch1 : " + m_TouchCmdID);

			if(m_TouchCmdID == R.id.draw_toolbar_penmode
					|| m_TouchCmdID == R.id.draw_toolbar_lassomode
					|| m_TouchCmdID == R.id.draw_toolbar_erasemode
					|| m_TouchCmdID == R.id.draw_toolbar_eraseallmode
					|| m_TouchCmdID == R.id.draw_toolbar_freedraw_Panning)
			{
				drawmode_runToolbar(v);
			}
			else if(m_TouchCmdID == R.id.toolbar_freedraw_StickyNote
					|| m_TouchCmdID == R.id.toolbar_freedraw_Text
					|| m_TouchCmdID == R.id.toolbar_freedraw_Shape
					|| m_TouchCmdID == R.id.toolbar_freedraw_FreeLine
					|| m_TouchCmdID == R.id.toolbar_freedraw_Lasso
					|| m_TouchCmdID == R.id.toolbar_freedraw_Panning)
			{
				runFreeDrawToolbar(v);
			}
		}
	};

	/**
	 * Builds the action bar into R.id.main_actionbar_layout and wires every button. docType is the
	 * document extension type; mDocType is derived from it below.
	 */
	public MainActionBar(EvBaseViewerActivity activity, int docType, String openFilePath)
	{
		mActivity = activity;

		mEvInterface = mActivity.mEvInterface;

		mDocOpenPath = openFilePath;

		mInternalCmdType = mActivity.getInternalCmdType();

		LinearLayout main_actionbar_layout = (LinearLayout)mActivity.findViewById(R.id.main_actionbar_layout);
		// Inflating with a parent and no attach flag attaches the layout and returns the parent,
		// so mActionBarView is main_actionbar_layout itself.
		mActionBarView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.actionbar, main_actionbar_layout);

		mDetector = new GestureDetector(mActivity, mGestureListener);
		// With long press disabled, a slow press-and-drag can still end in a fling instead of
		// being swallowed as a long press.
		mDetector.setIsLongpressEnabled(false);

		mSwitcher = (ViewSwitcher)main_actionbar_layout.findViewById(R.id.actionbar_switcher);

		mEditRoot = (LinearLayout)main_actionbar_layout.findViewById(R.id.actionbar_edit_root);
		mEditActionBar = (LinearLayout)main_actionbar_layout.findViewById(R.id.actionbar_edit_actionbar);
		mToolbar = (RadioGroup)main_actionbar_layout.findViewById(R.id.toolbar);
		// Toolbars start hidden; the show and hide calls toggle them later.
		mToolbar.setVisibility(View.GONE);

		mViewRoot = (LinearLayout)main_actionbar_layout.findViewById(R.id.actionbar_view_root);
		mViewActionBar = (LinearLayout)main_actionbar_layout.findViewById(R.id.actionbar_view_actionbar);
		mPenDrawToolbar = (LinearLayout)main_actionbar_layout.findViewById(R.id.draw_toolbar);
		mPenDrawToolbar.setVisibility(View.GONE);

		mToolbarFreeDraw = (LinearLayout)main_actionbar_layout.findViewById(R.id.toolbar_freedraw);
		mToolbarFreeDraw.setVisibility(View.GONE);
		// Shared View (viewer/editor)
		mViewSave = (ImageButton)mViewRoot.findViewById(R.id.actionbar_save);
		mViewTitle = (TextView)mViewRoot.findViewById(R.id.actionbar_title);
		mViewUndoRedoLayout = (LinearLayout)mViewRoot.findViewById(R.id.actionbar_undoredolayout);
		mViewUndo = (ImageButton)mViewRoot.findViewById(R.id.actionbar_undo);
		mViewRedo = (ImageButton)mViewRoot.findViewById(R.id.actionbar_redo);
		mViewRightLayout = (LinearLayout)mViewRoot.findViewById(R.id.actionbar_rightlayout);
		mViewDraw = (ImageButton)mViewRoot.findViewById(R.id.actionbar_draw1);
		mViewFind = (ImageButton)mViewRoot.findViewById(R.id.actionbar_find);
		mViewZoom = (ImageButton)mViewRoot.findViewById(R.id.actionbar_zoom);
		mViewInsert = (ImageButton)mViewRoot.findViewById(R.id.actionbar_insert);
		mViewProperty = (ImageButton)mViewRoot.findViewById(R.id.actionbar_property);
		mViewMenu = (ImageButton)mViewRoot.findViewById(R.id.actionbar_menu);

		// EditorOnly
		mEditSave = (ImageButton)mEditRoot.findViewById(R.id.actionbar_save);
		mEditTitle = (TextView)mEditRoot.findViewById(R.id.actionbar_title);
		mEditUndoRedoLayout = (LinearLayout)mEditRoot.findViewById(R.id.actionbar_undoredolayout);
		mEditUndo = (ImageButton)mEditRoot.findViewById(R.id.actionbar_undo);
		mEditRedo = (ImageButton)mEditRoot.findViewById(R.id.actionbar_redo);
		mEditRightLayout = (LinearLayout)mEditRoot.findViewById(R.id.actionbar_rightlayout);
		mEditDraw = (ImageButton)mEditRoot.findViewById(R.id.actionbar_draw2);
		mEditFind = (ImageButton)mEditRoot.findViewById(R.id.actionbar_find);
		mEditZoom = (ImageButton)mEditRoot.findViewById(R.id.actionbar_zoom);
		mEditInsert = (ImageButton)mEditRoot.findViewById(R.id.actionbar_insert);
		mEditProperty = (ImageButton)mEditRoot.findViewById(R.id.actionbar_property);
		mEditMenu = (ImageButton)mEditRoot.findViewById(R.id.actionbar_menu);

		// Edit-only radio tools are looked up in mEditRoot, while the pen and annotation buttons
		// are looked up in mViewRoot.
		mToolbarDrawShape = (RadioButton)mEditRoot.findViewById(R.id.toolbar_draw_shape);
		mToolbarDrawTable = (RadioButton)mEditRoot.findViewById(R.id.toolbar_draw_table);
		mToolbarDeleteTable= (RadioButton)mEditRoot.findViewById(R.id.actionbar_delete_table);
		mToolbarAlignment = (RadioButton)mEditRoot.findViewById(R.id.toolbar_alignment);
		mToolbarDrawLasso= (RadioButton)mEditRoot.findViewById(R.id.actionbar_lasso);
		mToolbarPanning= (RadioButton)mEditRoot.findViewById(R.id.edit_toolbar_freedraw_Panning);
		mPenDrawToolbarPen = (ImageButton)mViewRoot.findViewById(R.id.draw_toolbar_penmode);
		mPenDrawToolbarLasso = (ImageButton)mViewRoot.findViewById(R.id.draw_toolbar_lassomode);
		mPenDrawToolbarErase = (ImageButton)mViewRoot.findViewById(R.id.draw_toolbar_erasemode);
		mPenDrawToolbarEraseAll = (ImageButton)mViewRoot.findViewById(R.id.draw_toolbar_eraseallmode);
		mPenDrawToolbarPanning = (ImageButton)mViewRoot.findViewById(R.id.draw_toolbar_freedraw_Panning);
		mToolbarFreeDrawStickyNote = (ImageButton)mViewRoot.findViewById(R.id.toolbar_freedraw_StickyNote);
		mToolbarFreeDrawTextAnnot  = (ImageButton)mViewRoot.findViewById(R.id.toolbar_freedraw_Text);
		mToolbarFreeDrawShapeAnnot = (ImageButton)mViewRoot.findViewById(R.id.toolbar_freedraw_Shape);
		mToolbarFreeDrawFreeLineAnnot = (ImageButton)mViewRoot.findViewById(R.id.toolbar_freedraw_FreeLine);
		mToolbarFreeDrawLasso = (ImageButton)mViewRoot.findViewById(R.id.toolbar_freedraw_Lasso);
		mToolbarFreeDrawPanning = (ImageButton)mViewRoot.findViewById(R.id.toolbar_freedraw_Panning);

		mViewSave.setOnClickListener(mActionBarListener);
		mViewSave.setLongClickable(true);
		mViewSave.setOnLongClickListener(mActionBarLongClickListener);
		mEditSave.setOnClickListener(mActionBarListener);
		mEditSave.setLongClickable(true);
		mEditSave.setOnLongClickListener(mActionBarLongClickListener);
		mViewUndoRedoLayout.setOnClickListener(mActionBarListener);
		mEditUndoRedoLayout.setOnClickListener(mActionBarListener);
		mViewUndo.setOnClickListener(mActionBarListener);
		mViewUndo.setLongClickable(true);
		mViewUndo.setOnLongClickListener(mActionBarLongClickListener);
		mEditUndo.setOnClickListener(mActionBarListener);
		mEditUndo.setLongClickable(true);
		mEditUndo.setOnLongClickListener(mActionBarLongClickListener);
		mViewRedo.setOnClickListener(mActionBarListener);
		mViewRedo.setLongClickable(true);
		mViewRedo.setOnLongClickListener(mActionBarLongClickListener);
		mEditRedo.setOnClickListener(mActionBarListener);
		mEditRedo.setLongClickable(true);
		mEditRedo.setOnLongClickListener(mActionBarLongClickListener);
		mViewDraw.setOnClickListener(mActionBarListener);
		mViewDraw.setLongClickable(true);
		mViewDraw.setOnLongClickListener(mActionBarLongClickListener);
		mEditDraw.setOnClickListener(mActionBarListener);
		mEditDraw.setLongClickable(true);
		mEditDraw.setOnLongClickListener(mActionBarLongClickListener);
		mViewFind.setOnClickListener(mActionBarListener);
		mViewFind.setLongClickable(true);
		mViewFind.setOnLongClickListener(mActionBarLongClickListener);
		mEditFind.setOnClickListener(mActionBarListener);
		mEditFind.setLongClickable(true);
		mEditFind.setOnLongClickListener(mActionBarLongClickListener);
		mViewZoom.setOnClickListener(mActionBarListener);
		mEditZoom.setOnClickListener(mActionBarListener);
		mViewInsert.setOnClickListener(mActionBarListener);
		mViewInsert.setLongClickable(true);
		mViewInsert.setOnLongClickListener(mActionBarLongClickListener);
		mEditInsert.setOnClickListener(mActionBarListener);
		mEditInsert.setLongClickable(true);
		mEditInsert.setOnLongClickListener(mActionBarLongClickListener);
		mViewProperty.setOnClickListener(mActionBarListener);
		mViewProperty.setLongClickable(true);
		mViewProperty.setOnLongClickListener(mActionBarLongClickListener);
		mEditProperty.setOnClickListener(mActionBarListener);
		mEditProperty.setLongClickable(true);
		mEditProperty.setOnLongClickListener(mActionBarLongClickListener);
		mViewMenu.setOnClickListener(mActionBarListener);
		mViewMenu.setLongClickable(true);
		mViewMenu.setOnLongClickListener(mActionBarLongClickListener);
		mEditMenu.setOnClickListener(mActionBarListener);
		mEditMenu.setLongClickable(true);
		mEditMenu.setOnLongClickListener(mActionBarLongClickListener);

		// Edit toolbar radio buttons use a check listener rather than a click listener, so a tool
		// runs only when it becomes checked.
		mToolbarDrawShape.setOnCheckedChangeListener(mToolbarOcl);
		mToolbarDrawTable.setOnCheckedChangeListener(mToolbarOcl);
		mToolbarDeleteTable.setOnCheckedChangeListener(mToolbarOcl);
		mToolbarAlignment.setOnCheckedChangeListener(mToolbarOcl);
		mToolbarDrawLasso.setOnCheckedChangeListener(mToolbarOcl);
		mToolbarPanning.setOnCheckedChangeListener(mToolbarOcl);


		// Drawmode Toolbar
		mPenDrawToolbarPen.setOnClickListener(mToolbarListener);
		mPenDrawToolbarLasso.setOnClickListener(mToolbarListener);
		mPenDrawToolbarErase.setOnClickListener(mToolbarListener);
		mPenDrawToolbarEraseAll.setOnClickListener(mToolbarListener);
		mPenDrawToolbarPanning.setOnClickListener(mToolbarListener);

		mToolbarFreeDrawStickyNote.setOnClickListener(mToolbarListener);
		mToolbarFreeDrawTextAnnot.setOnClickListener(mToolbarListener);
		mToolbarFreeDrawShapeAnnot.setOnClickListener(mToolbarListener);
		mToolbarFreeDrawFreeLineAnnot.setOnClickListener(mToolbarListener);

		mToolbarFreeDrawLasso.setOnClickListener(mToolbarListener);
		mToolbarFreeDrawPanning.setOnClickListener(mToolbarListener);
		mToolbarDrawShape.setLongClickable(true);
		mToolbarDrawShape.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarDrawTable.setLongClickable(true);
		mToolbarDrawTable.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarDeleteTable.setLongClickable(true);
		mToolbarDeleteTable.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarAlignment.setLongClickable(true);
		mToolbarAlignment.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarDrawLasso.setLongClickable(true);
		mToolbarDrawLasso.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarPanning.setLongClickable(true);
		mToolbarPanning.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarDrawTable.setLongClickable(true);
		mToolbarDrawTable.setOnLongClickListener(mActionBarLongClickListener);
		mPenDrawToolbarPen.setLongClickable(true);
		mPenDrawToolbarPen.setOnLongClickListener(mActionBarLongClickListener);
		mPenDrawToolbarLasso.setLongClickable(true);
		mPenDrawToolbarLasso.setOnLongClickListener(mActionBarLongClickListener);
		mPenDrawToolbarErase.setLongClickable(true);
		mPenDrawToolbarErase.setOnLongClickListener(mActionBarLongClickListener);
		mPenDrawToolbarEraseAll.setLongClickable(true);
		mPenDrawToolbarEraseAll.setOnLongClickListener(mActionBarLongClickListener);
		mPenDrawToolbarPanning.setLongClickable(true);
		mPenDrawToolbarPanning.setOnLongClickListener(mActionBarLongClickListener);

		mToolbarFreeDrawStickyNote.setLongClickable(true);
		mToolbarFreeDrawStickyNote.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarFreeDrawTextAnnot.setLongClickable(true);
		mToolbarFreeDrawTextAnnot.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarFreeDrawShapeAnnot.setLongClickable(true);
		mToolbarFreeDrawShapeAnnot.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarFreeDrawFreeLineAnnot.setLongClickable(true);
		mToolbarFreeDrawFreeLineAnnot.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarFreeDrawLasso.setLongClickable(true);
		mToolbarFreeDrawLasso.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarFreeDrawPanning.setLongClickable(true);
		mToolbarFreeDrawPanning.setOnLongClickListener(mActionBarLongClickListener);
		mToolbarFreeDrawPanning.setLongClickable(true);
		mToolbarFreeDrawPanning.setOnLongClickListener(mActionBarLongClickListener);

		// Undo and redo start hidden, and the title starts shown.
		mViewUndoRedoLayout.setVisibility(View.GONE);
		mEditUndoRedoLayout.setVisibility(View.GONE);

		mViewTitle.setVisibility(View.VISIBLE);
		mEditTitle.setVisibility(View.VISIBLE);

		// Shared View (viewer/editor)
		mViewSave.setOnKeyListener(mKeyListener);
		mEditSave.setOnKeyListener(mKeyListener);
		mViewTitle.setOnKeyListener(mKeyListener);
		mEditTitle.setOnKeyListener(mKeyListener);
		mViewUndoRedoLayout.setOnKeyListener(mKeyListener);
		mEditUndoRedoLayout.setOnKeyListener(mKeyListener);
		mViewUndo.setOnKeyListener(mKeyListener);

		mEditUndo.setOnKeyListener(mKeyListener);
		mViewRedo.setOnKeyListener(mKeyListener);
		mEditRedo.setOnKeyListener(mKeyListener);
		mViewDraw.setOnKeyListener(mKeyListener);
		mEditDraw.setOnKeyListener(mKeyListener);
		mViewFind.setOnKeyListener(mKeyListener);
		mEditFind.setOnKeyListener(mKeyListener);
		mViewZoom.setOnKeyListener(mKeyListener);
		mEditZoom.setOnKeyListener(mKeyListener);
		mViewInsert.setOnKeyListener(mKeyListener);
		mEditInsert.setOnKeyListener(mKeyListener);
		mViewProperty.setOnKeyListener(mKeyListener);
		mEditProperty.setOnKeyListener(mKeyListener);
		mViewMenu.setOnKeyListener(mKeyListener);
		mEditMenu.setOnKeyListener(mKeyListener);
		mToolbarDrawShape.setOnKeyListener(mKeyListener);
		mToolbarDrawTable.setOnKeyListener(mKeyListener);
		mToolbarDeleteTable.setOnKeyListener(mKeyListener);
		mToolbarAlignment.setOnKeyListener(mKeyListener);
		mToolbarDrawLasso.setOnKeyListener(mKeyListener);
		mToolbarPanning.setOnKeyListener(mKeyListener);

		// Touches on the bar itself and on each button all feed the fling detector, so a swipe
		// that starts on a button still switches the bar.
		mActionBarView.setOnTouchListener(mTouchListener);

		// Shared View (viewer/editor)
		mViewSave.setOnTouchListener(mTouchListener);
		mEditSave.setOnTouchListener(mTouchListener);
		mViewTitle.setOnTouchListener(mTouchListener);
		mEditTitle.setOnTouchListener(mTouchListener);
		mViewUndoRedoLayout.setOnTouchListener(mTouchListener);
		mEditUndoRedoLayout.setOnTouchListener(mTouchListener);
		mViewUndo.setOnTouchListener(mTouchListener);
		mEditUndo.setOnTouchListener(mTouchListener);
		mViewRedo.setOnTouchListener(mTouchListener);
		mEditRedo.setOnTouchListener(mTouchListener);
		mViewDraw.setOnTouchListener(mTouchListener);
		mEditDraw.setOnTouchListener(mTouchListener);
		mViewFind.setOnTouchListener(mTouchListener);
		mEditFind.setOnTouchListener(mTouchListener);
		mViewZoom.setOnTouchListener(mTouchListener);
		mEditZoom.setOnTouchListener(mTouchListener);
		mViewInsert.setOnTouchListener(mTouchListener);
		mEditInsert.setOnTouchListener(mTouchListener);
		mViewProperty.setOnTouchListener(mTouchListener);
		mEditProperty.setOnTouchListener(mTouchListener);
		mViewMenu.setOnTouchListener(mTouchListener);
		mEditMenu.setOnTouchListener(mTouchListener);

		// mDocExtType keeps the raw constructor argument and is what the fling check reads. Most
		// other logic uses the mapped mDocType.
		mDocExtType = docType;

		// map the document extension type to the document type
		switch( mDocExtType )
		{
			// Several extension types share one doc type. Type 38 keeps its own value.
			case 1:
			case 19:
				mDocType = 3;
				break;
			case 2:
			case 18:
			case 37:
				mDocType = 1;
				break;
			case 3:
				mDocType = 6;
				break;
			case 5:
			case 20:
				mDocType = 2;
				break;
			case 6:
				mDocType = 5;
				break;
			case 38:
				mDocType = 38;
				break;
			// Unlisted types map to 0 and get a reduced bar: draw, insert and property are hidden,
			// and find and zoom are shown.
			default:
				mDocType = 0;
				mViewDraw.setVisibility(View.GONE);
				mViewInsert.setVisibility(View.GONE);
				mViewProperty.setVisibility(View.GONE);
				mViewFind.setVisibility(View.VISIBLE);
				mViewZoom.setVisibility(View.VISIBLE);
				break;
		}

		/* 문서 타입에 따라 Actionbar 색상 지정 */ 
		switch(mDocType)
		{
		case 1:
			mViewActionBar.setBackgroundResource(R.drawable.title_viewer_bg_document);
			break;
		case 2:
			mViewActionBar.setBackgroundResource(R.drawable.title_viewer_bg_sheet);
			break;
		case 3:
			mViewActionBar.setBackgroundResource(R.drawable.title_viewer_bg_slide);
			break;
		default:
			mViewActionBar.setBackgroundResource(R.drawable.title_viewer_bg_etc);
			break;
		}

		// The click handlers call mPanelEditMain without a null check, so it has to exist before
		// any click reaches them.
		mPanelEditMain = new EditPanelMain(activity);
		updateActionBarIcon(true);
		// Print flags stay false unless the matching vendor's print app is installed.
		// getPackageInfo throws NameNotFoundException for a missing package, and that is caught
		// here.
		if( CMModelDefine.S.CURRENT_VENDOR().equals("FV03") )
		{
			/** 삼성프린터 사용가능 */
			try{
				mActivity.getPackageManager().getPackageInfo("com.sec.android.app.mobileprint", 0);
				mbSamsungPrint = true;
			}catch (PackageManager.NameNotFoundException e){
				
			}
		}
		else if( CMModelDefine.S.CURRENT_VENDOR().equals("FV05") )
		{
			/** printing only with print app versions above 6.2.1500 */
			try {
				PackageInfo info = mActivity.getPackageManager().getPackageInfo("com.westtek.jcp",0);
				String sVersionName = info.versionName;
				if(sVersionName != null)
				{
					// The version is checked segment by segment. "7.0" passes at the first
					// segment, "6.3" at the second (6 >= 6 and 3 > 2), and "6.2.1501" at the
					// third. "6.2", "6.2.1500" and "5.9.9999" fail.
					String[] tempVersion = sVersionName.split("\\.");
					for(int i=0; i < tempVersion.length; i++)
					{
						if( i == 0)
						{
							if(Integer.parseInt(tempVersion[i]) > 6 )
							{
								mbHTCPrint = true;
								break;
							}
						}
						else if( i == 1)
						{
							if(Integer.parseInt(tempVersion[i-1]) >= 6 && Integer.parseInt(tempVersion[i]) > 2)
							{
								mbHTCPrint = true;
								break;
							}
						}
						else if( i == 2)
						{
							if(Integer.parseInt(tempVersion[i-2]) >= 6 && Integer.parseInt(tempVersion[i-1]) >= 2 && Integer.parseInt(tempVersion[i]) > 1500)
							{
								mbHTCPrint = true;
								break;
							}
						}
					}
				}
				
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		else if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") )
        {
			try{
				if(mActivity.getPackageManager().getPackageInfo("com.softwareimaging.acerprint", 0) != null)
					mbACERPrint = true;
				
			}catch (PackageManager.NameNotFoundException e){
				
			}
        }

		// Header and footer options are applied as soon as their check box changes; other ids are
		// ignored. The cast means this only works in the Word editor.
		mPopoverCheckListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int nCmdID = buttonView.getId();
				switch ( nCmdID )
				{
					// header/footer options
					case 281:
					case 288:
					case 289:
					case 290:
					{
						((WordEditorActivity)mActivity).OnHeaderFooterOption(nCmdID, isChecked);
						break;
					}
					default:
						break;
				}				
			}
		};
		
		
		// Click handler for popover menu items. In edit mode for doc types 1, 2 and 3,
		// multi-selection is left first. A checkable item is toggled before the id switch, so the
		// header and footer cases below read the new checked state.
		mPopoverListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || (mDocType == 2)) && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode == true)
	   			{
	   				mEvInterface.ISetMultiSelect(0);
	   				mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
	   			}
				
				if ( v != null )
					if ( v instanceof PopoverMenuItem ) 
					{
						PopoverMenuItem item = (PopoverMenuItem) v;
						item.setCheckBoxToggle();
					}
				

				if(v != null)
				{
					int nCmdID = v.getId();
					if (getDocType() == 2)
					{
						setSheetKeypadHide();
					}
					
					// Cases that break end with dismissMenuPopup(). The header and footer cases
					// return instead, so the popover stays open while options are toggled.
					switch( nCmdID )
					{
					case 1:
					case 2:
					case 3:
					case 4:
					case 25:
					case 88:
					case 116:
					case 117:
					case 128:
					{
						mActivity.OnActionBarEvent(nCmdID);
					}
					break;
					case 6:
					{
						// Doc type 1 toggles the no-margin flag and the engine view together,
						// keeping them in step; other types reflow instead.
						if( mDocType == 1 )
						{
							m_bNoMarginView = !m_bNoMarginView;
		        	
							EvInterface.getInterface().INoMarginView();
						}
						else
						{
							mActivity.onReflow();	
						}
					}
					break;
					case 7:
					case 97:
					{
						dismissMenuPopup();
						mActivity.OnActionBarEvent(nCmdID);
					}
					break;
					case 8:
						mActivity.OnActionBarEvent(nCmdID);
						break;
					case 9:
					case 16:
					case 49:
					case 56:
					case 73:
					case 81:
					case 105:
					case 113:
					case 119:
					case 121:
					case 130:
					case 131:
					case 258:
					{
						mActivity.OnActionBarEvent(nCmdID);
					}
					break;
					case 17:
						showInsertPanel(1);
						break;
					case 18:
						((EvBaseEditorActivity)mActivity).OnInsertTableActivity();
						break;
					case 19:
						((EvBaseEditorActivity)mActivity).OnInsertChart();
						break;
					case 20:
						((SheetEditorActivity)mActivity).OnEVSheetFuction(779,1,1);
						break;
					case 21:
						((SheetEditorActivity)mActivity).OnEVSheetFuction(778,1,1);
						break;
					case 22:
						((SheetEditorActivity)mActivity).OnInsertDeleteCell(1);
						break;
					case 23:
						((EvBaseEditorActivity)mActivity).triggerInsertGallery(false);
						break;
					case 24:
						// For slides, pending thumbnail requests are cleared before the camera
						// opens, and mIsReplace is cleared before insertCamera.
						if( mDocType == 3 )
							((PPTMainActivity)mActivity).mThumbnailRequester.removeAllMessage();
						((EvBaseEditorActivity)mActivity).mIsReplace = false;
						((EvBaseEditorActivity)mActivity).insertCamera();
						break;
					case 32:
						((SheetEditorActivity)mActivity).OnEVSheetFuction(773,0,0);
						break;
					case 34:				// sheet protect (password)
					{
						((SheetEditorActivity)mActivity).OnEVSheetFuction(776,0,0);
						// The engine call runs first. Then, unless the password activity is up,
						// IsProtectSheet() chooses protect or unprotect from the state after that
						// call.
						if( mPassWordActivity == false )
						{
							if( ((SheetEditorActivity)mActivity).IsProtectSheet() )
							{
								sheetProtect();
							}
							else
							{
								sheetUnProtect();			
							}
						}
					}
					break;
					case 35:
					{
						((SheetEditorActivity)mActivity).OnEVSheetFuction(774,0,0);
					}
					break;
					case 36:
						((SheetEditorActivity)mActivity).OnEVSheetFuction(772,0,0);
						break;
					case 37:				// sheet sort
					{
						((SheetEditorActivity)mActivity).sheetSort();						
					}
					break;
					case 38:
					{
						((SheetEditorActivity)mActivity).sheetFilter();
					}
					break;
					case 39:
					case 40:
					case 41:
					case 48:
					case 52:
					case 114:
						mActivity.OnActionBarEvent(nCmdID);
						// The IME is hidden only when some view has focus, since its window token
						// is needed.
						if(mActivity.getCurrentFocus() != null)
							EvUtil.hideIme(mActivity, mActivity.getCurrentFocus().getWindowToken());
						break;
					case 53:
						((PDFViewerActivity)mActivity).OnAnnotationEvent();
						break;
					case 87:
					{
						mActivity.fileOperationInfo();
					}
					break;
					case 89:
						showInsertPanel(2);
						break;
					case 98:
					{
						mActivity.onHelp();
					}
					break;
					case 99:
						mActivity.getWindow().setSoftInputMode(2);
						((PDFViewerActivity)mActivity).onBookmarkMenu();
						break;
					case 101:
						((EvBaseEditorActivity)mActivity).insertVideoFile();
						break;
					case 103:
						((PDFViewerActivity)mActivity).hideAnnot(true);
						((PDFViewerActivity)mActivity).OnAnnotationListEvent();
						break;
					case 115:
						if( mDocType == 3 )
							((PPTMainActivity)mActivity).mThumbnailRequester.removeAllMessage();
						((EvBaseEditorActivity)mActivity).insertVideoCapture();
						break;
					case 145:
						mActivity.OnActionBarEvent(nCmdID);
						break;
					case 150:
						mActivity.getWindow().setSoftInputMode(2);
						// Page mode 0 switches to continuous layout; any other mode switches to
						// single.
						if(((PDFViewerActivity)mActivity).getPageMode() == 0)
							((PDFViewerActivity)mActivity).onContinuousLayout();
						else
							((PDFViewerActivity)mActivity).onSingleLayout();
						break;
					case 151:
						mActivity.getWindow().setSoftInputMode(2);
						((PDFViewerActivity)mActivity).onContinuousLayout();
						break;
					case 280:
					{
						// Mode 전환
						setModeChange();
						break;
					}
					// header/footer options
					case 281:
					case 288:
					case 289:
					case 290:
						// Views with these ids that are not PopoverMenuItem do nothing here.
						if ( v instanceof PopoverMenuItem )
						{
							PopoverMenuItem item = (PopoverMenuItem) v;
							((WordEditorActivity)mActivity).OnHeaderFooterOption(nCmdID, item.isChecked());
							((WordEditorActivity)mActivity).OnHeaderFooterOptionApply();
						}
						return;
					default:break;
					}
					dismissMenuPopup();
				}
			}
		};
	}


}
