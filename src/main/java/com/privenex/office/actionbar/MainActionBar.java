/*
 * Builds and drives the document screen's top bar, which has two alternate rows held in a
 * ViewSwitcher: child 0 for viewing and child 1 for editing. The constructor inflates the layout,
 * looks up every button under each row, wires the click, long-click, key and touch listeners, and
 * maps the extension type to a document type that later switches consult. Clicks flow into
 * mActionBarListener, which forwards the id to the activity and then opens popovers, panels or
 * drawing toolbars. Shared state such as mOnEdit, m_nEditStatus, mMenuPopup and the panel handler
 * links the popover builders, the undo/redo refresh path and the header/footer mode.
 * MainActionBarFinalize must be the last call, because it releases the panel and popup and nulls
 * the listeners and the engine interface.
 */
package com.privenex.office.actionbar;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.textservice.SpellCheckerSession;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import android.view.Gravity;
import android.widget.Button;
import android.view.textservice.TextServicesManager;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import java.util.Locale;
import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.textservice.SuggestionsInfo;
import android.app.Activity;
import android.graphics.Point;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import com.privenex.office.baseframe.EvBaseView;
import android.content.Context;
import android.util.TypedValue;
import android.view.textservice.SentenceSuggestionsInfo;

/**
 *	Title : Main Action Bar Manager Class
 */
/*****************************************************************************************************
 *  
 * MainActionBar.java
 * 
 * <pre>
 *      ActionBar 및, 메인 툴바의 전반적인 Event를 처리 한다.
 * </pre> 
 * 
 *****************************************************************************************************/
/**
*
* MainActionBar.java
* entry point of feature related with editor main tab
*/
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME, E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE, SpellCheckerSession.SpellCheckerSessionListener
{
	private final String				LOG_CAT = "MainActionBar";
	//-1.운영체제의 특성
	private EvBaseViewerActivity mActivity;	//  메인 액티비티

	/* Edit UI */
	public EditPanelMain mPanelEditMain;
	/**
	 * Mode-change toast, built lazily by changeActionBarMode and rebuilt by onLocaleChanged;
	 * several click paths cancel it first so a stale mode hint does not linger over a new action.
	 */
	private Toast						mToast = null;
	
	//-2.ActionBar 형태(레이아웃, Visible 상태, 기본값)
	public static final int ACTIONBAR_SAVE = 0;
	public static final int ACTIONBAR_INSERT = 1;
	public static final int ACTIONBAR_MENU = 2;

	public static final int ACTIONBAR_PDF_ANNOT_TEXT = 3;
	public static final int ACTIONBAR_PDF_ANNOT_SHAPE = 4;
	public static final int ACTIONBAR_PRINT_MENU= 5;
	/**
	 * The values 0, 1, 2 and 6 in this group match the parentCase codes that setPopoverItem
	 * switches on and that actionBarPopupWindow passes to ActionBarPopupMenu.
	 */
	public static final int ACTIONBAR_SETTING_HEADERFOOTER=6;
	/**
	 * Header/footer edit state: 0 for body editing, or the status bit stored by
	 * changeBodyHeaderFooter (0x4000000 = 67108864 for header, 0x8000000 = 134217728 for footer);
	 * many tooltips, menus and click paths branch on it being non-zero.
	 */
	private int							mOnEdit = 0;


	/**
	 * Holds the container returned by inflate with a non-null root, which is main_actionbar_layout
	 * itself rather than the inflated child, so visibility and height calls act on the whole bar
	 * area.
	 */
	private LinearLayout				mActionBarView = null;
	/**
	 * Displayed child 0 is the view-mode row and 1 the edit-mode row; the getActionBar* accessors
	 * and changeActionBarMode rely on that order.
	 */
	private ViewSwitcher mSwitcher;

	/**
	 * The edit and view roots contain buttons with the same ids, so each lookup in the constructor
	 * is scoped to one root to get two distinct button sets.
	 */
	private LinearLayout				mEditRoot = null;			// for edit actionbar
	private LinearLayout				mViewRoot = null;			// for view actionbar
	// ActionBar Mode
	private LinearLayout				mViewActionBar = null;		// view panel area

	// ActionBar Mode
	// Edit ActionBar
	private LinearLayout				mEditActionBar = null;		// edit panel area
	
	// Toolbar
	private RadioGroup mToolbar;	// Edit Toolbar
	/**
	 * Pen toolbar shown by drawMode_showToolbar; its visibility is one of the three states
	 * getDrawMode reads to report 11 to 15.
	 */
	private LinearLayout mPenDrawToolbar;			// PEN전용 Transparent ToolBar
	/**
	 * Annotation toolbar for doc type 5; getDrawMode reports 21 to 26 from its selected button
	 * while it is visible.
	 */
	private LinearLayout 				mToolbarFreeDraw = null;

	//-3.ActionBar Normal Type.
	//  뷰어 저장 버튼
	/* View UI */
	// Shared View (viewer/editor)
	private ImageButton					mViewSave = null;	//save -> hamburger(menu)
    private TextView                mViewTitle;                     //  뷰어 타이틀
    private LinearLayout           	mViewUndoRedoLayout;            //  뷰어 Undo Redo 레이아웃
	private ImageButton					mViewUndo = null;
	private ImageButton					mViewRedo = null;

	// //////////////////////////////////////////////////////////////////////
	// View Layout
	private LinearLayout mViewRightLayout;
	private ImageButton					mViewDraw = null;
    private ImageButton             mViewFind;                      //  뷰어 찾기 버튼
	private ImageButton					mViewZoom = null;
    private ImageButton             mViewInsert;                    //  뷰어 삽입 버튼
    private ImageButton             mViewProperty;                  //  뷰어 속성 버튼
    private ImageButton             mViewMenu;                      //  뷰어 메뉴 버튼
	
	//-4.ActionBar Edit Type.
	private ImageButton mEditSave;	//  편집 저장 버튼
    private TextView                mEditTitle;                     //  편집 Title
    private LinearLayout           	mEditUndoRedoLayout;            //  편집 Undo Redo 레이아웃
	private ImageButton					mEditUndo = null;
	private ImageButton					mEditRedo = null;

	// //////////////////////////////////////////////////////////////////////
	// Edit Layout
	private LinearLayout mEditRightLayout;
	private ImageButton					mEditDraw = null;
	private ImageButton					mEditFind = null;
	private ImageButton					mEditZoom = null;
	private ImageButton             mEditInsert;                    //  편집 삽입 버튼
    private ImageButton             mEditProperty;                  //  편집 속성 버튼
    private ImageButton             mEditMenu;                      //  편집 메뉴 버튼

	/* EDIT PEN DRAWING TOOLBAR */
	//-5.ActionBar ToolBar(RadioButton) Type.
	private RadioButton mToolbarDrawShape;
	private RadioButton					mToolbarDrawTable = null;
	private RadioButton					mToolbarDeleteTable = null;
	private RadioButton					mToolbarAlignment = null;
	private RadioButton					mToolbarDrawLasso = null;
	private RadioButton					mToolbarPanning = null;

	// PenDraw Mode
	/* for pen draw body popup */
	//-6. ActionBar Mode
	private ImageButton mPenDrawToolbarPen, mPenDrawToolbarLasso, mPenDrawToolbarErase, mPenDrawToolbarEraseAll, mPenDrawToolbarPanning;		// PEN전용 Transparent ToolBar

	/* free draw */
	// PDF Viewer FreeDraw Mode
	private ImageButton mToolbarFreeDrawStickyNote;
	private ImageButton					mToolbarFreeDrawTextAnnot  = null;
	private ImageButton					mToolbarFreeDrawShapeAnnot = null;
	private ImageButton					mToolbarFreeDrawFreeLineAnnot = null;
	private ImageButton					mToolbarFreeDrawLasso = null;
	private ImageButton					mToolbarFreeDrawPanning = null;

	//-7. HWP Shape Insert, Symbol Insert Flag
	public static final int INSERT_SHAPE = 1;
	public static final int INSERT_SYMBOL = 2;

	//-8. BWP정보
	private EV.BWP_OP_INFO mBWPInfo;
	
	//-9. Document Type
	private int mDocType;	//  Doc Type
	/**
	 * Extension type passed to the constructor; kept alongside mDocType because values such as 18,
	 * 19, 20, 37 and 38 change icons, menus and mode switching within one document type.
	 */
	private int		mDocExtType = 0;
    /**
     * Open path used for the external-file checks and for the broadcast extension test in
     * setPopoverItemSave.
     */
    private String                  mDocOpenPath;                  //  External 컨텐츠 여부 파악 임시 변수 
    /**
     * Read once from the activity in the constructor; values 1 and 2 lift the external-file
     * restrictions in changeActionBarMode and checkPopoverItemEnable.
     */
    private int                     mInternalCmdType;              //  Internal Cmd Type

    //-6. 이외 기타 사항 정리

	float ActionListItemNumber;

	/**
	 * Cached edit status for doc type 2, refreshed in updateMainActionBar; bit 2 enables undo and
	 * bit 1 enables redo in changeUndoRedoLayout.
	 */
	private long 		m_nEditStatus = 0;
    
    /**
     * Id of the last clicked bar or toolbar view; refreshButton keeps that button selected and
     * clears the others.
     */
    private int                     m_TouchCmdID = 0;               //  터치 커맨드 상태
	/**
	 * Flipped by popover command 6 on doc type 1 and forced to false when checkPopoverItemEnable
	 * finds web mode.
	 */
	private boolean m_bNoMarginView = false;
	/**
	 * Set once by setOnTotalLoadComplete; until then the save, export and save-as items are
	 * disabled by checkPopoverItemEnable for most document types.
	 */
	private boolean 	mTotalLoadComplete = false;	//	전체 로딩 완료 여부
	/**
	 * While true, updateMainActionBar returns at once so undo/redo buttons stay frozen; set
	 * through setUndoRedoCheck by sheetProtect and cleared by sheetUnProtect.
	 */
	private	boolean  	mStopUndoRedoCheck = false;
	/**
	 * While true, updateMainActionBar keeps the file name in place of undo/redo until the engine
	 * status shows bit 0x10 or delayTitle's timer clears it.
	 */
	private boolean  	mFileNameShow = false;	//  파일 네임 보여 주 기.

    /**
     * When true, getDocType reports 0, so every branch guarded by getDocType() == 2 is skipped for
     * such documents even though mDocType is unchanged.
     */
    private boolean mPassWordActivity = false;
    /**
     * Set in the constructor from a package lookup for one vendor; the other two flags are set the
     * same way for their vendors and gate the print popover item.
     */
    public boolean mbSamsungPrint = false;
    
    public boolean mbACERPrint = false;
    public boolean mbHTCPrint = false;
    //Undo/Redo Status
    public boolean mbUndoRedoStatus = false;

	//ActionBar Main Popover
	private View.OnClickListener mPopoverListener= null;
	private CompoundButton.OnCheckedChangeListener mPopoverCheckListener = null;

	/**
	 * Single popover reused for all menus; actionBarPopupWindow creates it on first use and later
	 * only retypes it with setMenuType.
	 */
	private ActionBarPopupMenu 			mMenuPopup = null;		// popup Menu 변수

	//Menu Popup mode
	static final int	DISTANCE = 50;	  // a Distance (pix)
	/**
	 * Neither constant is read by onFling, which compares against the literal 50.0f instead.
	 */
	static final int	VELOCITY = 50;			  // 초당픽셀의 이동 속도값

	/**
	 * Fed by mTouchListener; long press is disabled on it so long presses reach the buttons'
	 * long-click tooltips.
	 */
	private GestureDetector 			mDetector = null;		// swipping event detect을 위한 variable

	/**
	 * Handler and runnable for the delayed panel show in actionProperties; MainActionBarFinalize
	 * removes the pending callback before dropping them.
	 */
	private Handler mShowPanelHandler = null;	//  편집 패널 표시용 핸들러
    private Runnable                mShowPanelRunnable;     //  편집 패널 표시용 Runnable
	/**
	 * Alignment popup created by showAlignmentSelectPopup; dismissMenuPopup dismisses and nulls
	 * it, so the next request builds a fresh one.
	 */
	private SheetAlignmentPopupWindow 	mPopup = null;
	
	/**
	 * File name given to setTitle; changeBodyHeaderFooter restores the edit title from it when
	 * leaving header/footer editing.
	 */
	private String mTitle;

	/**
	 * While true the bar is hidden, changeActionBarMode refuses to switch, and setActionBarFocus
	 * hands focus to the activity's broadcast bar.
	 */
	private boolean						m_bBroadcastMode = false;		// broadcast mode
	
	private boolean mPenCustomColor = false;

    
    /**
     * Top undo/redo entries captured when header/footer editing starts; changeUndoRedoLayout
     * disables undo while the top undo entry still equals this value.
     */
    private int mOldUndoDataForHeaderFooter;
	private	int	mOldRedoDataForHeaderFooter = 0;
    /**
     * True from entering header/footer editing until the top undo or redo entry changes; while
     * true, updateMainActionBar leaves the title shown.
     */
    private boolean mbShowHeaderFooterEditTitle;

	/**
	 * Posts event 4 after 200 ms in actionFindProc; mActionBarListener removes a pending post on
	 * every bar click, so any click within that window cancels the find.
	 */
	private Handler mActionbarFindHandler = null;
	private Runnable mActionbarFindRunnable = null;
	/**
	 * True after showToolbar shrank the doc type 2 view by the toolbar height; hideToolbarDelay
	 * uses it to restore the height even in shape mode.
	 */
	private boolean mbShrinkView;
	/**
	 * Handler and runnable used by delayButton to reselect a tool 200 ms after erase-all;
	 * drawmode_runToolbar cancels a pending run when another tool is picked.
	 */
	private Handler delayButtonHandler;
	private Runnable 					delayButtonRunnable = null;

	/**
	 * Key handling for bar buttons: only ACTION_DOWN is processed, and returning true consumes the
	 * key so focus does not leave the bar.
	 */
	View.OnKeyListener mKeyListener = new View.OnKeyListener() {              // button을 선택했을 때 방향키및 리턴키에 대한 listener

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
			boolean ret=false;

			// Doc type 3 stops video on any key event, up or down, before the down-action filter
			// below.
			if(mDocType == 3){

				((PPTMainActivity)mActivity).onStopVideo();
			}

			// Up and repeat actions return false so the system's default key handling still runs.
			int action = keyEvent.getAction();
			if( action != KeyEvent.ACTION_DOWN )
				return ret;
			// F2 falls through into SOFT_RIGHT and then ESCAPE, so one F2 press can refocus the
			// document and also dismiss an open popover.
			switch (keyCode) {
				// On API 14 and above F2 only refocuses the activity; the SOFT_RIGHT block below
				// does its own focus work only below API 14.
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
					// Escape returns true only when it closed a popover; otherwise it breaks with
					// ret still false and the key is not consumed.
					if(mMenuPopup != null && mMenuPopup.isShowing())
					{
						mMenuPopup.dismiss();
						mViewMenu.clearFocus();
						mActivity.setFocus();
						return true;
					}
					break;
				// Back refocuses the document but returns false so the activity still receives the
				// back press.
				case KeyEvent.KEYCODE_BACK:
					mViewMenu.clearFocus();
					mActivity.setFocus();
					break;
				// Vertical arrows are never consumed, which lets focus move out of the bar.
				case android.view.KeyEvent.KEYCODE_DPAD_UP:
				case android.view.KeyEvent.KEYCODE_DPAD_DOWN:	{return false;}
				case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
				case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:{
					if(mMenuPopup !=null && mMenuPopup.isShowing())
						mMenuPopup.dismiss();
					break;}
				// Center and Enter return false so the focused button's normal click handling
				// runs.
				case android.view.KeyEvent.KEYCODE_DPAD_CENTER:
				case android.view.KeyEvent.KEYCODE_ENTER:		break;
				// Tab refocuses the document and is not consumed.
				case android.view.KeyEvent.KEYCODE_TAB:
					mViewMenu.clearFocus();
					mActivity.setFocus();
					return false;
				// Any other key is swallowed while focus is on a bar button.
				default:{ret = true; break;}
			}
			return ret;
		}
	};

	/**
	 * Chooses the switch animation in changeActionBarMode: false plays the left-in/left-out pair,
	 * true the right pair.
	 */
	private boolean						mRightFling = false;

	// swipe on the actionbar switches between the viewer and editor actionbars
	GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

		// A fling toggles between view and edit mode in both directions; the direction only sets
		// mRightFling. Example: e1.x = 300, e2.x = 100, velocityX = -800 gives |−800| > 50 and
		// |−200| > 50, a leftward fling, so mRightFling = false and the left animations play.
		// Extension type 38 never switches.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean handled = false;
			CMLog.v(LOG_CAT, "onFling:" + velocityX + "," + e1.getX() + "," + e2.getX());
			CMLog.v(LOG_CAT, "VELOCITY:" + velocityX + ",DISTANCE:" + Math.abs(e2.getX() - e1.getX()));
			// For doc type 2 the sheet keypad and memo are closed before any mode switch, even
			// when the fling is too short to count.
			if(mDocExtType != 38)
			{
				if(getDocType() == 2)
				{
					setSheetKeypadHide();
					mActivity.HideMemo();
				}
				if(Math.abs(velocityX) > 50.0f && Math.abs(e2.getX() - e1.getX()) > 50.0f)
				{
					// Both branches make the same call: in viewer mode it asks for edit mode
					// (true), otherwise for view mode.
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

		// Returning false lets mTouchListener return false on ACTION_DOWN, so the touched button
		// still gets its own press and click handling.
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

	/**
	 * Set by changeActionBarMode on its first-set path: 1 when starting in edit mode, 0 for view
	 * mode.
	 */
	public int							mFirstSet = 0;
	/**
	 * Engine interface taken from the activity in the constructor; nulled by
	 * MainActionBarFinalize, and drawMode_showToolbar's delayed runnable checks it before touching
	 * the views.
	 */
	private EvInterface					mEvInterface = null;

	// shows a tooltip for the long-pressed button
	View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener() {

		// Shows a tooltip for the long-pressed button. The id set differs by mode because the view
		// and edit rows hold different tools. Returns false for unknown ids so the view's default
		// long-click behaviour proceeds.
		@Override
		public boolean onLongClick(View v) {
			boolean handled = true;
			CMLog.v(LOG_CAT, "onLongClick : " + v.getId());
			// Several ids, such as save and menu, exist in both rows; the mode decides which
			// button instance anchors the tooltip.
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
					// One vendor labels the edit-mode save button as a file menu rather than save.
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
					// During header/footer editing the draw button becomes a settings button and
					// the menu button becomes done, so their tooltips follow mOnEdit.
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

	/**
	 * Central click handler for both rows. It first tidies shared UI state (pending find, toast,
	 * sheet keypad and textbox, slide popup, dictionary panel), records the id in m_TouchCmdID,
	 * forwards it to the activity, and then runs the button's own action. refreshButton runs at
	 * the end unless a branch returns early.
	 */
	View.OnClickListener mActionBarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any bar click within the 200 ms find delay cancels the pending find event.
			if(mActionbarFindHandler != null && mActionbarFindRunnable != null)
				mActionbarFindHandler.removeCallbacks(mActionbarFindRunnable);

			CMLog.v(LOG_CAT, "drawmode_clickLisner : " + v.getId());
			if(mToast != null)
				mToast.cancel();

			// For doc type 2 clicks are ignored until the sheet finishes loading, and text typed
			// into the cell textbox is committed before the action runs.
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
			// Doc type 3 closes the slide popup menu before any bar action.
			if(getDocType() == 3 && ((PPTMainActivity)mActivity).getPopupmenu() != null
					&& ((PPTMainActivity)mActivity).getPopupmenu().isShowing())
				((PPTMainActivity)mActivity).getPopupmenu().dismiss();

			mActivity.hideDictionaryPanel();
			// Recorded before forwarding so refreshButton can leave this button selected.
			m_TouchCmdID = v.getId();
			CMLog.v(LOG_CAT, "drawmode_Switch1 : " + m_TouchCmdID);
			// Title taps are not forwarded; the activity gets every other id, including ones this
			// listener then handles itself.
			if(m_TouchCmdID != R.id.actionbar_title)
				mActivity.onClickActionBar(m_TouchCmdID);
			CMLog.v(LOG_CAT, "drawmode_Switch2 : " + m_TouchCmdID);

			// Save opens the save popover (parent 0) after hiding the keyboard; the edit panel and
			// inline gesture popup are closed so only one overlay remains.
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
				// Undo ends multi-selection first for doc types 1, 2 and 3 in edit mode, then
				// calls IRedoUndo(1); redo below passes 0.
				if(!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2) && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode)
				{
					mEvInterface.ISetMultiSelect(0);
					mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
				}
				// Doc type 2 also has the activity refresh its autofilter state after undo.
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
				// Refreshes the edit panel after undo or redo so it reflects the new document
				// state.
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
				// View-mode draw toggles the pen toolbar: if the button is selected it is hidden,
				// otherwise event 130 is sent and the toolbar shown after its own 200 ms delay.
				mActivity.getScreenView().onShowIme(false);
				mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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
				// Closes any open popover so it does not cover the drawing toolbar.
				if(mMenuPopup != null && mMenuPopup.isShowing())
					dismissMenuPopup();
			}
			else if(m_TouchCmdID == R.id.actionbar_draw2)
			{
				// Edit-mode draw button: in body editing (mOnEdit 0) it toggles the shape/table
				// toolbar; during header/footer editing it opens the header/footer settings
				// popover (parent 6).
				if(!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2) && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode)
				{
					mEvInterface.ISetMultiSelect(0);
					mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
				}
				if(mOnEdit == 0)
				{
					mActivity.getScreenView().onShowIme(false);
					mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					mPanelEditMain.hidePanel();
					if(mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
						mActivity.getScreenView().mGestureProc.mPopupMenu.dismissAll();
					// Selection state is the toggle: a selected button means the toolbar is open
					// and this tap closes it.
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
					// Header/footer path: the settings popover replaces the drawing toolbar.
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
				// For doc type 5 insert toggles the annotation toolbar; the activity gets 84 when
				// closing and 49 when opening, both chosen from the selection state before it
				// changes.
				if(mDocType == 5)
				{
					mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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
					// Other types open the insert popover (parent 1) after closing the edit panel
					// and inline popup.
					if(mPanelEditMain.isShown())
						mPanelEditMain.hidePanel();
					if(mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing())
						mActivity.getScreenView().mGestureProc.mPopupMenu.dismiss();
					actionBarPopupWindow(1, v);
				}
			}
			else if(m_TouchCmdID == R.id.actionbar_property)
			{
				// Property first closes popovers and the edit toolbar and ends multi-selection, so
				// the property panel opens over a clean state.
				dismissMenuPopup();
				hideToolbarDelay();
				if(!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || mDocType == 2) && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode)
				{
					mEvInterface.ISetMultiSelect(0);
					mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
				}
				if(mDocType == 2 && ((SheetEditorActivity)mActivity).isShowMemo())
					((SheetEditorActivity)mActivity).HideMemo();

				// For doc type 5 the property button acts as find: the annotation toolbar closes,
				// save and menu are disabled during search, and the delayed find event is posted.
				if(mDocType == 5)
				{
					hideAnnotDrawToolbar();
					mViewSave.setEnabled(false);
					mViewMenu.setEnabled(false);
					actionFindProc();
				}
				else if(isEditMode())
				{
					// Object type 3 is the only one for which hideComponent receives false.
					if(mPanelEditMain != null)
					{
						if(mActivity.getScreenView().GetObjCtrlType() != 3)
							mPanelEditMain.hideComponent(true);
						else
							mPanelEditMain.hideComponent(false);

						// With a panel already open, the button either closes it or, when the open
						// panel is type 17 (the one showInsertPanel(1) opens), switches it to the
						// panel for the current selection; -1 means no panel applies, so it closes
						// instead.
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
					// Reached when no panel was open or after a type-17 switch; schedules the
					// panel for the current selection.
					actionProperties(0);
				}
				// An open inline popup is dismissed and the method returns before refreshButton.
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
			// Clears selection on the save, insert and menu buttons except the one just clicked.
			refreshButton();
		}
	};

	/**
	 * Panel and head types read by mShowPanelRunnable when it runs; actionProperties writes them
	 * before posting, so a later call before the run replaces the type shown.
	 */
	private int							mTypePanelTemp = 0;
	private int							mHeadTypePanelTemp = 0;

	/**
	 * Attached to the bar and every button: any touch ends cropping mode and every event goes to
	 * the fling detector, so a swipe starting on a button still switches modes.
	 */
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

	/**
	 * Runs the edit-toolbar tool when a radio button becomes checked; the unchecked radio only
	 * loses its selected look.
	 */
	CompoundButton.OnCheckedChangeListener mToolbarOcl = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton v, boolean check) {
			if(check)
				runEditToolbar(v);
			v.setSelected(check);
		}
	};

	/**
	 * Dispatches taps on the pen toolbar (to drawmode_runToolbar) and the annotation toolbar (to
	 * runFreeDrawToolbar); ids in neither group do nothing.
	 */
	View.OnClickListener mToolbarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CMLog.v(LOG_CAT, "mToolbarListener:drawmode_clickLisner : " + v.getId());
			if(mToast != null)
				mToast.cancel();

			// Unlike the bar listener, there is no load-complete check here before committing
			// sheet textbox input.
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
	 * Wires up the bar for one document. docType is an extension type; it is stored in mDocExtType
	 * and mapped to mDocType below. The popover listeners are created last, after print support
	 * has been probed.
	 */
	public MainActionBar(EvBaseViewerActivity activity, int docType, String openFilePath)
	{
		mActivity = activity;

		// The engine interface is taken from the activity, so the activity must have created it
		// before this constructor runs.
		mEvInterface = mActivity.mEvInterface;

		mDocOpenPath = openFilePath;

		mInternalCmdType = mActivity.getInternalCmdType();

		// Inflating with a non-null root attaches the layout to it and returns that root, so
		// mActionBarView is main_actionbar_layout, not the actionbar layout's top view.
		LinearLayout main_actionbar_layout = (LinearLayout)mActivity.findViewById(R.id.main_actionbar_layout);
		mActionBarView = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.actionbar, main_actionbar_layout);

		// Long press is turned off so the detector never consumes long presses that the tooltips
		// need.
		mDetector = new GestureDetector(mActivity, mGestureListener);
		mDetector.setIsLongpressEnabled(false);

		mSwitcher = (ViewSwitcher)main_actionbar_layout.findViewById(R.id.actionbar_switcher);

		mEditRoot = (LinearLayout)main_actionbar_layout.findViewById(R.id.actionbar_edit_root);
		mEditActionBar = (LinearLayout)main_actionbar_layout.findViewById(R.id.actionbar_edit_actionbar);
		mToolbar = (RadioGroup)main_actionbar_layout.findViewById(R.id.toolbar);
		// Both drawing toolbars and the edit toolbar start hidden; getDrawMode reads their
		// visibility, so it reports 0 until one is shown.
		mToolbar.setVisibility(View.GONE);

		mViewRoot = (LinearLayout)main_actionbar_layout.findViewById(R.id.actionbar_view_root);
		mViewActionBar = (LinearLayout)main_actionbar_layout.findViewById(R.id.actionbar_view_actionbar);
		mPenDrawToolbar = (LinearLayout)main_actionbar_layout.findViewById(R.id.draw_toolbar);
		mPenDrawToolbar.setVisibility(View.GONE);

		mToolbarFreeDraw = (LinearLayout)main_actionbar_layout.findViewById(R.id.toolbar_freedraw);
		mToolbarFreeDraw.setVisibility(View.GONE);
		// Shared View (viewer/editor)
		mViewSave = (ImageButton)mViewRoot.findViewById(R.id.actionbar_save);
		// The view row is searched under mViewRoot so its ids resolve to the view-mode instances;
		// the edit row lookups below use mEditRoot with the same ids.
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
		// Edit-row counterparts of the view buttons above, found under mEditRoot.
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

		// Edit toolbar radios are in the edit root, while the pen and annotation toolbar buttons
		// below are looked up in the view root.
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

		// Each bar button gets the shared click listener and, where it has a tooltip, the
		// long-click listener.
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

		// Edit toolbar radios react to check changes, not clicks, so the RadioGroup's exclusivity
		// decides which tool runs.
		mToolbarDrawShape.setOnCheckedChangeListener(mToolbarOcl);
		mToolbarDrawTable.setOnCheckedChangeListener(mToolbarOcl);
		mToolbarDeleteTable.setOnCheckedChangeListener(mToolbarOcl);
		mToolbarAlignment.setOnCheckedChangeListener(mToolbarOcl);
		mToolbarDrawLasso.setOnCheckedChangeListener(mToolbarOcl);
		mToolbarPanning.setOnCheckedChangeListener(mToolbarOcl);


		// Drawmode Toolbar
		mPenDrawToolbarPen.setOnClickListener(mToolbarListener);
		// Pen and annotation toolbar buttons use mToolbarListener, which selects one tool and
		// deselects the rest by hand.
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
		// Long-click tooltips for all toolbar buttons; mActionBarLongClickListener chooses the
		// text by id and mode.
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

		// Start with the title shown and undo/redo hidden; changeUndoRedoLayout swaps them once
		// the engine reports undo or redo data.
		mViewUndoRedoLayout.setVisibility(View.GONE);
		mEditUndoRedoLayout.setVisibility(View.GONE);

		mViewTitle.setVisibility(View.VISIBLE);
		mEditTitle.setVisibility(View.VISIBLE);

		// Shared View (viewer/editor)
		mViewSave.setOnKeyListener(mKeyListener);
		// Key listener on every bar and edit-toolbar control so arrow, escape and tab keys act the
		// same wherever focus sits.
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

		// Touch listener on the container and on each button feeds the fling detector from
		// anywhere on the bar.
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

		// Extension type to document type: 1 and 19 become 3; 2, 18 and 37 become 1; 3 becomes 6;
		// 5 and 20 become 2; 6 becomes 5; 38 stays 38. Any other value becomes 0 and hides draw,
		// insert and property, leaving find and zoom.
		mDocExtType = docType;

		// map the document extension type to the document type
		switch( mDocExtType )
		{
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
		// Background of the view row by document type; types other than 1, 2 and 3 share one
		// background.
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

		// Edit panel is created before updateActionBarIcon, and many click paths call it without a
		// null check, so it must exist from here until MainActionBarFinalize.
		mPanelEditMain = new EditPanelMain(activity);
		updateActionBarIcon(true);
		// Print support per vendor: the flag is set only when a package lookup succeeds;
		// NameNotFoundException leaves it false.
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
				// Version rule: the print flag is set when the major part is above 6, or the minor
				// part above 2 with major at least 6, or the third part above 1500 with major at
				// least 6 and minor at least 2. Examples: "7.0" passes at i = 0, "6.3" at i = 1,
				// "6.2.1501" at i = 2, while "6.2.1500" and "6.1.9999" fail.
				PackageInfo info = mActivity.getPackageManager().getPackageInfo("com.westtek.jcp",0);
				String sVersionName = info.versionName;
				if(sVersionName != null)
				{
					// The dot is regex-escaped because String.split takes a regular expression.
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
							// Each later index re-parses the earlier parts so it can test them
							// together.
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

		// Header/footer option checkboxes (281 and 288 to 290) pass their new checked state to
		// WordEditorActivity; other ids are ignored.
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
		
		
		// Handler for popover items. Command ids route to OnActionBarEvent or to methods of a
		// specific activity subclass through casts, so each id must only appear in popovers built
		// for the matching activity type. The popover is dismissed at the end except for the
		// header/footer options, which return early.
		mPopoverListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Multi-selection ends before any popover command in edit mode for doc types 1, 2
				// and 3.
				if(!mActivity.IsViewerMode() && (mDocType == 1 || mDocType == 3 || (mDocType == 2)) && mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode == true)
	   			{
	   				mEvInterface.ISetMultiSelect(0);
	   				mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
	   			}
				
				// The checkbox is toggled before the switch, so the header/footer cases below read
				// the new state from isChecked.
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
					
					switch( nCmdID )
					{
					// Plain forwarding: the activity handles these ids in OnActionBarEvent and the
					// popover closes afterwards.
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
						// Command 6 toggles margin-less view for doc type 1 and reflow for other
						// types.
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
					// These close the popover before forwarding, so it is gone before the activity
					// starts the action.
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
					// For doc type 3 pending thumbnail requests are cleared before the camera
					// opens; the activity is flagged as inserting, not replacing.
					case 24:
						if( mDocType == 3 )
							((PPTMainActivity)mActivity).mThumbnailRequester.removeAllMessage();
						((EvBaseEditorActivity)mActivity).mIsReplace = false;
						((EvBaseEditorActivity)mActivity).insertCamera();
						break;
					case 32:
						((SheetEditorActivity)mActivity).OnEVSheetFuction(773,0,0);
						break;
					// After the engine call the bar is locked or unlocked to match the sheet's new
					// protection state, unless the document is password protected.
					case 34:				// sheet protect (password)
					{
						((SheetEditorActivity)mActivity).OnEVSheetFuction(776,0,0);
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
					// These forward and also hide the soft keyboard if a view has focus.
					case 39:
					case 40:
					case 41:
					case 48:
					case 52:
					case 114:
						mActivity.OnActionBarEvent(nCmdID);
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
						mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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
						mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						// Command 150 toggles the page layout: continuous when the page mode is 0,
						// single otherwise.
						if(((PDFViewerActivity)mActivity).getPageMode() == 0)
							((PDFViewerActivity)mActivity).onContinuousLayout();
						else
							((PDFViewerActivity)mActivity).onSingleLayout();
						break;
					case 151:
						mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						((PDFViewerActivity)mActivity).onContinuousLayout();
						break;
					// Command 280 flips between view and edit mode through setModeChange.
					case 280:
					{
						// Mode 전환
						setModeChange();
						break;
					}
					// header/footer options
					case 281:
					// Header/footer options apply immediately and return before dismissMenuPopup,
					// so the popover stays open for further toggles.
					case 288:
					case 289:
					case 290:
						if ( v instanceof PopoverMenuItem )
						{
							PopoverMenuItem item = (PopoverMenuItem) v;
							((WordEditorActivity)mActivity).OnHeaderFooterOption(nCmdID, item.isChecked());
							((WordEditorActivity)mActivity).OnHeaderFooterOptionApply();
						}
						return;
					default:break;
					}
					// Every other command closes the popover once handled.
					dismissMenuPopup();
				}
			}
		};
	}

	/**
	 * Gives key focus to the menu button of whichever row is on screen, or to the broadcast bar;
	 * false is a no-op.
	 */
	public void setActionBarFocus(boolean isFocus)
	{
		if (isFocus == false)
			return;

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
	 * Switches between view and edit mode. Every path returns true, so the result says nothing
	 * about whether a switch happened. isFirstSet only sets the switcher child and the fling
	 * direction; a normal call also updates viewer mode, hides toolbars and popovers, animates the
	 * row change, resets buttons and shows a mode toast.
	 */
	public boolean changeActionBarMode( boolean bEditMode, boolean isFirstSet )
	{
		// Refuses the switch for external files in restricted view mode (unless the command type
		// is 1 or 2) and for doc type 1 while editing a header or footer.
		if(( true == CMModelDefine.isKkViewMode() && true == CMModelDefine.isKkExternalFile( mDocOpenPath )
            && mInternalCmdType != 1 && mInternalCmdType != 2 ) || ( getDocType() == 1 && mActivity.IsViewerMode() == false && mOnEdit != 0))
            return true;

		// With any drawing toolbar showing, a switch request only closes the toolbars.
		if( getDrawMode() != 0 )
		{
			hideAllToolbarDelay();
			return true;
		}
		else if( m_bBroadcastMode || ( mActivity.getIsEncryptDoc() && bEditMode == true )
			|| mActivity.getCheckOriginalKeep() || mDocExtType == 37 || mDocType == 5 || (mDocType == 6 && CMModelDefine.B.USE_HWP_EDIT_SUPPORT() == false) )
			return true;

		// An open edit panel or dictionary panel also blocks the switch.
		if ( mPanelEditMain != null && mPanelEditMain.isShown() )
			return true;

		//단어입력창이 보여질때 모드 변경무시
		if(mActivity.getDictionaryPanelMain() != null && mActivity.getDictionaryPanelMain().isShown()){
			return true;
		}

		// First-set path: no animation, no setViewerMode call and no toast; only the child index
		// and starting fling direction are set.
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

			mSwitcher.setDisplayedChild(bEditMode ? 1 : 0);
		}
		else
		{
			// 뷰 모드로 바뀌기 전에 다중 선택 모드를 해제
			if (!bEditMode && (mDocType == 1 || mDocType == 3 || mDocType == 2)) {
				// Multi-selection is ended before returning to view mode, since view mode has no
				// way to end it.
				if (mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode) {
					mEvInterface.ISetMultiSelect(0);
					mActivity.getScreenView().mGestureProc.mIsMultiSelectionMode = false;
				}
			}

			// Viewer mode is updated before hideAllToolbar, so the toolbar hide and icon reset
			// below see the new mode.
			mActivity.setViewerMode( !bEditMode );
			hideAllToolbar();
			if( mMenuPopup != null && mMenuPopup.isShowing() )
				dismissMenuPopup();
			//View Switcher를 이용하여 ActionBar Mode변경
			boolean bChange = false;
			// The animation runs only if the displayed child differs from the target, so asking
			// for the current mode does not animate.
			if(mSwitcher.getDisplayedChild() == 0 && bEditMode == true){
				bChange = true;
			}
			if(mSwitcher.getDisplayedChild() == 1 && bEditMode == false){
				bChange = true;
			}
			if( bChange ){

				// mRightFling picks the animation pair; showNext goes to the edit row and
				// showPrevious back to the view row.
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
					// Undo/redo replace the title only when the cached status has an undo or redo
					// bit; m_nEditStatus is refreshed only for doc type 2, so other types wait for
					// updateMainActionBar.
					changeUndoRedoLayout();
				}
				//DrawingBtn
				if( mDocType == 1 || mDocType == 3 || mDocType == 2 || mDocType == 6 ){
					// The draw button is offered in edit mode only for doc types 1, 2, 3 and 6.
					mEditDraw.setVisibility(View.VISIBLE);
				}
				else{
					mEditDraw.setVisibility(View.GONE);
				}

				// Find is hidden in the edit row; the view row below shows find and hides insert
				// and property.
				mEditInsert.setVisibility(View.VISIBLE);

				mEditProperty.setVisibility(View.VISIBLE);

				mEditFind.setVisibility(View.GONE);

				mEditRightLayout.requestLayout();
			}
			else{
				// Ruler mode is turned off on the way to view mode; the cast requires an
				// EvBaseEditorActivity here.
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

	    	// An activity test value of 4 skips the mode toast.
	    	if( mActivity.mAutoSaveTest == 4 )
	    		return true;
            // The toast is built once and reused; onLocaleChanged replaces it.
            if (mToast == null)
            {
                mToast = new Toast(mActivity);
                View view = mActivity.getLayoutInflater().inflate(R.layout.toast_edit_mode, null, false);
                mToast.setView(view);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }

			// Posted so the bar has been laid out and reports its screen position and size.
			mActionBarView.post(new Runnable(){
                @Override
                public void run() {
                    int[] location = new int[2];
                    mActionBarView.getLocationOnScreen(location);

                    final Button buttonMode = (Button) mToast.getView().findViewById(R.id.toast_mode_text);

                    int nHalfWidth;
                    // The label is measured with measure(0, 0) (unspecified) to get its natural
                    // width for centering.
                    if (bEditMode) {
                        buttonMode.setBackgroundResource(R.drawable.toast_mode_edit);
                        buttonMode.setText(R.string.dm_edit_mode);

                        mToast.getView().findViewById(R.id.toast_mode_text).measure(0, 0);
                        nHalfWidth = mToast.getView().findViewById(R.id.toast_mode_text).getMeasuredWidth() / 2;
                    } else {
                        buttonMode.setBackgroundResource(R.drawable.toast_mode_view);
                        buttonMode.setText(R.string.dm_view_mode);

                        mToast.getView().findViewById(R.id.toast_mode_text).measure(0, 0);
                        nHalfWidth = mToast.getView().findViewById(R.id.toast_mode_text).getMeasuredWidth() / 2;
                    }
                    // Centers the toast under the bar. Example: bar at (0, 50) with width 720 and
                    // height 96, label width 200: offsetX = 360 − 100 + 0 = 260, offsetY = 96 + 50
                    // = 146.
                    int nOffsetX = mActionBarView.getWidth() / 2 - nHalfWidth + location[0];
                    int nOffsetY = mActionBarView.getHeight() + location[1];

                    mToast.setGravity(Gravity.LEFT | Gravity.TOP, nOffsetX, nOffsetY);
                    mToast.show();
                }
            });


		}
    	return true;
	}

	/**
	 * Clears the selected look on the main buttons of both rows after a mode switch.
	 */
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
	 * Teardown: removes pending panel and find callbacks, releases the edit panel and popover,
	 * detaches all listeners and drawables, and nulls the engine reference. Other methods
	 * dereference these fields without null checks, so nothing else should be called afterwards.
	 */
	public void MainActionBarFinalize()
	{
		// Callbacks are removed before the handler is dropped so a queued panel show cannot run
		// against a released panel.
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

	   // Listeners are cleared before the drawables are unbound so no callback fires on a view
	   // being torn down.
	   listenerClear();

	   if ( mActionBarView != null )
	   {
		   Utils.unbindDrawables(mActionBarView);
	   }
	   mEvInterface = null;
	}

	public int getDocType()
	{
	    // Password-protected documents report 0 here, while mDocType keeps the real type for the
	    // direct checks elsewhere.
	    return mPassWordActivity == false ? mDocType : 0;
	}

	public int getDocExtType()
	{
	    return mDocExtType;
	}

	/**
	 * Sets the save-button icon by extension type and the button visibility for the current mode.
	 * For doc type 5 the insert button becomes the sticky-note annotation button, enabled only
	 * when bPDFSaveAble is true and the reflow-text state is off, and the property button becomes
	 * find.
	 */
	public void updateActionBarIcon( boolean bPDFSaveAble )
	{
		switch( mDocType )
		{
		case 1:
		    // Extension 18 gets its own icon; 19 and 20 are handled the same way in the next two
		    // cases.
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
			mViewInsert.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.title_ico_sticky));
			mViewInsert.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.cm_bg_pressed_draw_selector));

			// Reflow text disables annotation regardless of bPDFSaveAble.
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
	        // Doc type 6 in viewer mode sets only the view row and leaves the case at the inner
	        // break.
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

		    // Edit-row setup for doc type 6 happens only when HWP editing is supported; otherwise
		    // the edit row is left unchanged.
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

		// Type 38 is view-only: draw and insert are hidden and no edit-row setup is done.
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
	 * Enabling broadcast mode hides the whole bar and closes its popover; disabling only shows the
	 * bar again.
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

	/**
	 * Re-enables save and menu, which find and property searches disable, before showing the bar;
	 * broadcast mode keeps it hidden.
	 */
	public void show()
	{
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

	/**
	 * The popover is closed first because it is anchored to a bar button.
	 */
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

	/**
	 * isShown also needs every ancestor visible, so this is false while the whole bar is hidden
	 * even if a toolbar's own visibility is VISIBLE.
	 */
	public boolean isShowingToolBar()
	{
		return ( (mPenDrawToolbar != null && mToolbarFreeDraw != null) && (mPenDrawToolbar.isShown() || mToolbarFreeDraw.isShown()) );
	}

	/**
	 * Uses the pen toolbar's height whenever either drawing toolbar is showing;
	 * changeToolbarHeight gives both the same height.
	 */
	public int getToolBarHeight()
	{
		int nHeight = (mPenDrawToolbar != null && mToolbarFreeDraw != null && isShowingToolBar() ? mPenDrawToolbar.getHeight() : 0);
		return nHeight;
	}

	/**
	 * Reports the active drawing tool: 1 to 6 from the edit toolbar's checked radio, 11 to 15 from
	 * the pen toolbar, 21 to 26 from the annotation toolbar, and 0 when none is visible. The first
	 * visible toolbar in that order wins.
	 */
	public int getDrawMode()
	{
		int drawMode = 0;
		if( mToolbar != null&& mToolbar.getVisibility() == View.VISIBLE)
		{
		    int id = mToolbar.getCheckedRadioButtonId();
            // Shape and any unmatched id, including -1 when nothing is checked, both give 1.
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
			// A visible pen toolbar with no tool selected yields 0; this happens during
			// erase-all's 200 ms restore delay.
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
			// Panning is tested first, so it wins if another button is also selected.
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
     * Both rows get the same title; mTitle keeps it for restoring after header/footer editing.
     */
    public void setTitle(String filename)
    {
        mViewTitle.setText(filename);
        mEditTitle.setText(filename);

        mTitle = filename;
    }

    /**
     * Shows the file name for 2 seconds, then clears mFileNameShow and refreshes the bar; the
     * refresh is skipped if the activity is paused when the timer fires, leaving the flag set.
     */
    public void delayTitle()
    {
    	// 파일 이름을 2초간 보여준 뒤 액션바 갱신
    	showTitle( true );

    	mFileNameShow = true;

        // A new handler per call, so repeated calls post independent timers that each refresh
        // once.
        Handler mDelayTitleHandler = new Handler();

        mDelayTitleHandler.postDelayed( new Runnable() {
            public void run() {
				if (mActivity == null || mActivity.getIsPaused() == false) {
					mFileNameShow = false;
					updateMainActionBar();
	        	}
            }
        }, 2000);
    }
    

	/**
	 * Reselects v after 200 ms unless v is the erase-all button; used to restore the previously
	 * selected pen tool after erase-all clears the selection.
	 */
	public void delayButton(final View v) {

		if( delayButtonHandler == null ) {
			delayButtonHandler = new Handler();
		}

		// The runnable is replaced on each call, so drawmode_runToolbar can cancel only the latest
		// one.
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
	
    /**
     * Sets the flag only; the title/undo layout changes on the next updateMainActionBar.
     */
    public void showFileName(boolean bShowFileName) {//true=보여주기.
    	mFileNameShow = bShowFileName;
    }
    
	/**
	 * true shows the titles and hides undo/redo in both rows; false does the reverse. Both rows
	 * change together so a mode switch never reveals a stale layout.
	 */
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
    
    /**
     * Deselects save, insert and menu in the current mode's row except the button in m_TouchCmdID;
     * doc type 3 also pauses video.
     */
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
    
    /**
     * Starts find: closes all toolbars, hides the slide manager for doc type 3, disables save and
     * menu in view mode, and posts event 4 after 200 ms. Earlier pending posts are removed first,
     * so rapid repeats send one event.
     */
    public void actionFindProc() {
  		hideAllToolbar();
   	
   		if( mDocType == 3 ) {
   			((PPTMainActivity)mActivity).onHidePSlideManage(false);
   		}
   		
   		// Save and menu stay disabled until show() re-enables them.
   		if( mActivity.IsViewerMode() == true ){
   			mViewFind.setSelected(false);
   			mViewMenu.setEnabled(false);
   			mViewSave.setEnabled(false);
   		}
   			
   		// Runnable and handler are created once and reused so removeCallbacks can find the pending
   		// post.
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
    
    /**
     * Menu button: in body editing it opens the menu popover (parent 2); during header/footer
     * editing it acts as done, applying the options and sending header/footer navigation 2.
     */
    public void onClickActionBarMenu( View v ) {
		
		mActivity.getScreenView().onShowIme(false);

		mPanelEditMain.hidePanel();
			
		hideAllToolbarDelay();
						
    	if( mActivity.getScreenView().mGestureProc.mPopupMenu.isShowing() )
    		mActivity.getScreenView().mGestureProc.mPopupMenu.dismissAll();
    	
    	// hidePanel and the IME call are repeated here; both were already run above.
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
    
    /**
     * Opens the panel for a header type (1 gives panel 17, 2 gives 16 in actionProperties) in edit
     * mode only; any panel already open is closed first.
     */
    public void showInsertPanel(int headtype){

		if (isEditMode()) {
			if (mPanelEditMain != null) {
				
		    	// Object type 3 is the only case that passes false to hideComponent, as in the
		    	// property click path.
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
    
	/**
	 * Marks the property button selected in both rows.
	 */
	public void PropertyBtnSelected() {
		mViewProperty.setSelected(true);
		mEditProperty.setSelected(true);
	}

	public void PropertyBtnUnSelected() {
		mViewProperty.setSelected(false);
		mEditProperty.setSelected(false);
	}

	/**
	 * Panel type for the current object: 8 for object types 9 and 96, 4 for everything else.
	 */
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

    /**
     * <pre>
     * 		선택된 개체 또는 헤더/푸터에 맞는 편집 패널을 보여준다.
     * </pre>
     * @param haed_type : 0 = 헤더푸터 아님, 그 외 = 헤더/푸터 편집  
     */
    public void actionProperties(int haed_type){
    	// Chooses an edit panel and shows it 135 ms later. With head type 0 the panel follows the
    	// selected object type (caret mode for type 0, video state for 16, multi-shape or
    	// multi-line for 31); head type 2 gives 16 and any other non-zero head type 17. -1 means
    	// nothing to show.
    	mActivity.getmView().clearFocus();
    	if (getDocType() == 2) {
    		setSheetKeypadHide();
    	}
    	int panel_type = -1;	// 편집 창 타입

    	// The mapping in this branch matches getShowPanelType; change both together.
    	if( haed_type == 0 ){
			
    		switch(mActivity.getScreenView().GetObjCtrlType())
    		{
    		case 0:
    			{
    				// 캐럿이 있는 경우에만 편집 패널을 보여준다.
    				int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
    				
    				// Type 0 needs a caret mode of 1 or 2. Doc type 3 gets panel 1 only with caret
    				// mode 1, doc type 2 gets 5 and doc type 1 gets 1; otherwise a no-object toast
    				// appears and nothing opens.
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
    			// Doc type 3 shows no panel while the video manager reports a non-zero status.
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
    				// Multi-selection: 13 when all are shapes, 14 when all are lines, 12
    				// otherwise.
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
    		// The head type sent to showPanel is always 0; the non-zero head types are carried by
    		// panel types 16 and 17.
    		mHeadTypePanelTemp=0;
    	} else if(haed_type == 2){
    		panel_type = 16;
    		mHeadTypePanelTemp=0;
    	} else {		    		
    		panel_type = 17;
    		mHeadTypePanelTemp=0;
    	}

    	// Only a real panel type schedules work; -1 leaves the panel untouched.
    	if( panel_type != -1 ){
			mActivity.getScreenView().onShowIme(false);
    		if(mShowPanelHandler == null){
    			mShowPanelHandler = new Handler();    			
    		}

    		// One runnable is reused; it reads mTypePanelTemp when it runs.
    		if( mShowPanelRunnable == null ) {
    			mShowPanelRunnable = new Runnable() {
    				@Override
					public void run() {

						mPanelEditMain.showPanel(mTypePanelTemp, mHeadTypePanelTemp);
					}
    			};
    		}
    		mTypePanelTemp = panel_type;
    		// The runnable is posted without removing an earlier pending post, so two quick calls
    		// both run and both show the type written last.
    		mShowPanelHandler.postDelayed(mShowPanelRunnable, 135);    			

		}
    }
    


    /**
     * Same object-to-panel mapping as actionProperties with head type 0, without scheduling; used
     * by the property click path. Returns -1 and may show a toast when nothing applies.
     */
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
		
		// With no engine interface every item counts as enabled.
		if(mActivity.mEvInterface == null){
			return true;
		}
		
		// Enabled state of popover command cmdId for the current document type: doc types 1 and 3
		// share rules, as do 2 and 38, and doc type 5 has its own. Any command without a rule is
		// enabled.
		switch(mDocType){
		case 1:
		case 3:
					switch(cmdId){
					case 1:
						// Save needs status bit 0x10 and a completed load, and is refused for
						// external files unless the command type is 1 or 2.
						if( (mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) != 16 || !mTotalLoadComplete ) return false;
						if( CMModelDefine.isKkExternalFile(mDocOpenPath) && mInternalCmdType != 1 && mInternalCmdType != 2 )
							return false;
						break;
					case 2:
						// Before the load completes, doc type 1 is always disabled, while doc type
						// 3 is disabled only if status bit 4 is clear; after loading only password
						// protection disables it.
						if((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 4) != 4 && !mTotalLoadComplete) return false;
						if(mDocType != 3 && !mTotalLoadComplete) return false;
						if(mPassWordActivity == true ) return false; 
						break;
					case 3:
						if(mPassWordActivity == true ) return false; 
						if((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 4) != 4 && !mTotalLoadComplete) return false;
						if(mDocType != 3 && !mTotalLoadComplete) return false;
						break;
					// Disabled in web mode, which also resets the margin flag.
					case 6:
						// 웹 모드에서는 비활성화
						if( mEvInterface.IsWebMode() == 1 ) {
							m_bNoMarginView = false;
							return false;
						}
						break;
					case 7:
						{
							// Disabled when the summary reports zero words.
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
						// Hyperlink (16) also needs the hyperlink feature. Object types 4 and 8
						// disable; 5, 6, 7, 17 and 18 enable; types 0 and 3 need caret mode 1, 2
						// or 3, and type 3 also needs hyperlink info enabled.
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
						// Requires some edit-status bit above bit 30; with all high bits clear the
						// item is disabled.
						if( (mEvInterface.IGetEditStauts_Editor() & ~0x7fffffffL) == 0L ) return false;
					    break;
					// Enabled only in portrait orientation (Configuration.ORIENTATION_PORTRAIT is
					// 1); 41 has the same rule.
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
					// Enabled only with caret mode 1 or 2.
					case 89:
					{
						int nCaret = mEvInterface.IGetCaretInfo_Editor().bCaret;
						return nCaret == 1 || nCaret == 2;
					}	
					case 128:
						if(!mActivity.isBroadcastPossible()) return false;
					        break;	
					// Mode switch is disabled for external files in restricted view mode unless
					// the command type is 1 or 2.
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
						// Save for doc types 2 and 38 reads edit status bit 0x10 through
						// IGetEditStauts_Editor rather than the operation info used above.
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
						
						// Here the hyperlink is enabled only for object types 1, 5, 6, 7, 17 and
						// 18, still subject to the type-3 check above.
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
					// Protection is unavailable for password documents and for sheets with a pivot
					// table.
					case 34:
						if( mPassWordActivity == true ) return false;
						if( ((SheetEditorActivity)mActivity).IsPivotTableInSheet() ) return false;
						break;
					// Needs an object whose base type is 1 on a sheet that is not protected, not
					// password-locked and has no pivot table.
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
					// Print is disabled for extension 38 and when the activity reports printing is
					// not possible.
					case 81:  {
						// 인쇄 불가 문서는 비활성화(true일땐 활성화)
						if(getDocExtType() == 38)
							return false;
					    if(!mActivity.isPrintPossible()) return false;
					        break;    	
					}
					// Enabled only when the selected object type is 1 or 6.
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
				// Doc type 5 save needs pending updates and a saveable file, and is refused for
				// external files.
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
				// Print and broadcast are disabled while there are unsaved updates.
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
				TextServicesManager mTsm = (TextServicesManager) mActivity.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
				SpellCheckerSession mScs = mTsm.newSpellCheckerSession(null, Locale.ENGLISH, this, false);
				if( mScs == null ) return false;
			}
			break;
		default:
			break;
		}		
		// Falling out of every check means enabled.
		return true;
	}
    
    /**
     * Fills the save popover. Edit and view mode each build a per-type list of save, save as,
     * export, email, broadcast and print, using checkPopoverItemEnable for the enabled state.
     * Broadcast and print are then removed when unsupported.
     */
    private void setPopoverItemSave() {
        if(isEditMode()) {
            switch(mDocType){
            case 1:
            case 2:
            case 3:
                mMenuPopup.addMenu(1,         R.drawable.popover_ico_save,            false, checkPopoverItemEnable(1));
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                mMenuPopup.addMenu(2,         R.drawable.popover_ico_exportpdf,       false, checkPopoverItemEnable(2));
                mMenuPopup.addMenu(88,        R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
                mMenuPopup.addMenu(128,       R.drawable.popover_ico_broadcast,       false, checkPopoverItemEnable(128));
                // Print is added only with the print feature on and one of three vendors; each
                // vendor combines the enable check with its own flag (the Google-print case with
                // true).
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            case 5:
                mMenuPopup.addMenu(1,         R.drawable.popover_ico_save,            false, checkPopoverItemEnable(1));
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                mMenuPopup.addMenu(128,       R.drawable.popover_ico_broadcast,       false, checkPopoverItemEnable(128));
                mMenuPopup.addMenu(88,        R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            default:
                mMenuPopup.addMenu(1,         R.drawable.popover_ico_save,            false, checkPopoverItemEnable(1));
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            }

            // Broadcast is offered only when enabled and the file extension supports it
            if(!com.privenex.common.define.CMModelDefine.HOME.USE_BROADCAST(mActivity) || null == mDocOpenPath || 0 == mDocOpenPath.length()
                    || !FileUtils.isSupportedBroadcast(mDocOpenPath.substring(mDocOpenPath.lastIndexOf(".") + 1).toLowerCase()) )
                mMenuPopup.deleteMenu(128);

            // Print is removed whenever the platform helper reports no print support, even if a
            // vendor rule added it.
            if(!EvPrintHelper.isSupportPrint(mActivity)) {
            	mMenuPopup.deleteMenu(81);
            }
        } else {
            switch(mDocType){
            case 1:
            case 2:
            case 3:
                // Extension 37 offers only email in view mode.
                if( mDocExtType == 37 ) {
                    mMenuPopup.addMenu(88,  R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
                    break;
                }
                mMenuPopup.addMenu(1,         R.drawable.popover_ico_save,            false, checkPopoverItemEnable(1));
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                mMenuPopup.addMenu(2,         R.drawable.popover_ico_exportpdf,       false, checkPopoverItemEnable(2));
                mMenuPopup.addMenu(88,        R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
                mMenuPopup.addMenu(128,       R.drawable.popover_ico_broadcast,       false, checkPopoverItemEnable(128));
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            case 5:
                mMenuPopup.addMenu(1,         R.drawable.popover_ico_save,            false, checkPopoverItemEnable(1));
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                mMenuPopup.addMenu(128,       R.drawable.popover_ico_broadcast,       false, checkPopoverItemEnable(128));
                mMenuPopup.addMenu(88,        R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            // Doc types 6 and 38 offer email and print only in view mode.
            case 6:
            	mMenuPopup.addMenu(88,  R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
            	if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
    			break;
            case 38:
            	mMenuPopup.addMenu(88,  R.drawable.popover_ico_email,           false, checkPopoverItemEnable(88));
            	if(com.privenex.common.define.CMModelDefine.B.USE_PRINT()) {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
    			break;
            // Other types in view mode offer only save as and print.
            default:
                mMenuPopup.addMenu(3,         R.drawable.popover_ico_saveas,          false, checkPopoverItemEnable(3));
                if(com.privenex.common.define.CMModelDefine.B.USE_PRINT())     {
                    if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV03")) {
                        mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81));
                    }
                    else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
                        if(com.privenex.common.define.CMModelDefine.B.USE_GOOGLE_PRINT()) {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & true);
                        } else {
                            mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,           false, checkPopoverItemEnable(81) & mbHTCPrint);
                        }
                    } else if(com.privenex.common.define.CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
                       mMenuPopup.addMenu(81,    R.drawable.popover_ico_print,       false, checkPopoverItemEnable(81) & mbACERPrint);
                    }
                }
                break;
            }
            
            // Broadcast is offered only when enabled and the file extension supports it
            if(!com.privenex.common.define.CMModelDefine.HOME.USE_BROADCAST(mActivity) || null == mDocOpenPath || 0 == mDocOpenPath.length()
                    || !FileUtils.isSupportedBroadcast(mDocOpenPath.substring(mDocOpenPath.lastIndexOf(".") + 1).toLowerCase()) )
                mMenuPopup.deleteMenu(128);
            
            if(!EvPrintHelper.isSupportPrint(mActivity)) {
            	mMenuPopup.deleteMenu(81);
            }
        }
    }
    
    
    /**
     * Fills the insert popover per document type in edit mode; header/footer editing on doc type 1
     * gets only image, camera and symbol. In view mode the insert button starts find instead and
     * adds no items.
     */
    private void setPopoverItemInsert() {
        if(isEditMode()) {

            switch(mDocType){
            case 1:
                if(mOnEdit == 0) {
                    mMenuPopup.addMenu(23,           R.drawable.popover_ico_image,                       false, true);
                    mMenuPopup.addMenu(24,           R.drawable.popover_ico_camera,                      false, true);
                    if(com.privenex.common.define.CMModelDefine.B.USE_HYPERLINK())
                    mMenuPopup.addMenu(16,           R.drawable.popover_ico_hyperlink,                   false, checkPopoverItemEnable(16));
                    mMenuPopup.addMenu(25,           R.drawable.popover_ico_textbox,                     false, checkPopoverItemEnable(25));
                    mMenuPopup.addMenu(17,           R.drawable.popover_ico_shape,                       false, checkPopoverItemEnable(17));
                    mMenuPopup.addMenu(18,           R.drawable.popover_ico_table,                       false, true);
                    mMenuPopup.addMenu(19,           R.drawable.popover_ico_chart,                       false, true);
                    mMenuPopup.addMenu(89,           R.drawable.popover_ico_symbol,                      false, checkPopoverItemEnable(89));
                    mMenuPopup.addMenu(131,          R.drawable.popover_ico_etc,                         false, true);
                }
                else {
                    mMenuPopup.addMenu(23,       R.drawable.popover_ico_image,       false, true);
                    mMenuPopup.addMenu(24,       R.drawable.popover_ico_camera,      false, true);
                    mMenuPopup.addMenu(89,       R.drawable.popover_ico_symbol,      false, checkPopoverItemEnable(89));
                }
                break;
            case 2:
                mMenuPopup.addMenu(23,           R.drawable.popover_ico_image_normal,            false, true);
                mMenuPopup.addMenu(24,           R.drawable.popover_ico_camera_normal,           false, true);
                mMenuPopup.addMenu(25,           R.drawable.popover_ico_textbox,                 false, true);
                mMenuPopup.addMenu(17,           R.drawable.popover_ico_shape_normal,            false, true);
                mMenuPopup.addMenu(19,           R.drawable.popover_ico_chart,                   false, checkPopoverItemEnable(19));
                mMenuPopup.addMenu(89,           R.drawable.popover_ico_symbol,                  false, checkPopoverItemEnable(89));
                if(com.privenex.common.define.CMModelDefine.B.USE_HYPERLINK())
                mMenuPopup.addMenu(16,           R.drawable.popover_ico_hyperlink,               false, checkPopoverItemEnable(16));
                break;
            case 3:
                mMenuPopup.addMenu(23,                   R.drawable.popover_ico_image,                       false, true);
                mMenuPopup.addMenu(24,                   R.drawable.popover_ico_camera,                      false, true);
                // Video is offered only when the activity's extension type is not 1.
                if(mActivity.getDocExtensionType() != 1){
                    mMenuPopup.addMenu(115,              R.drawable.popover_ico_video,                       false, true);
                }
                mMenuPopup.addMenu(116,                  R.drawable.popover_ico_textbox,                     false, true);
                mMenuPopup.addMenu(117,                  R.drawable.popover_ico_textbox_vertical,            false, true);
                mMenuPopup.addMenu(17,                   R.drawable.popover_ico_shape,                       false, true);
                mMenuPopup.addMenu(18,                   R.drawable.popover_ico_table,                       false, true);
                mMenuPopup.addMenu(19,                   R.drawable.popover_ico_chart,                       false, true);
                mMenuPopup.addMenu(89,                   R.drawable.popover_ico_symbol,                      false, checkPopoverItemEnable(89));
                if(com.privenex.common.define.CMModelDefine.B.USE_HYPERLINK())
                mMenuPopup.addMenu(16,                   R.drawable.popover_ico_hyperlink,                   false, checkPopoverItemEnable(16));

                break;
            case 6:
                // Doc type 6 gets items only when HWP editing is supported; otherwise the popover
                // is empty.
                if(com.privenex.common.define.CMModelDefine.B.USE_HWP_EDIT_SUPPORT()){
                    mMenuPopup.addMenu(23,           R.drawable.popover_ico_image,                       false, true);
                    mMenuPopup.addMenu(24,           R.drawable.popover_ico_camera,                      false, true);
                    if(com.privenex.common.define.CMModelDefine.B.USE_HYPERLINK())
                    mMenuPopup.addMenu(16,           R.drawable.popover_ico_hyperlink,                   false, checkPopoverItemEnable(16));
                    mMenuPopup.addMenu(25,           R.drawable.popover_ico_textbox,                     false, true);
                    mMenuPopup.addMenu(17,           R.drawable.popover_ico_shape,                       false, true);
                    mMenuPopup.addMenu(18,           R.drawable.popover_ico_table,                       false, true);
                    mMenuPopup.addMenu(19,           R.drawable.popover_ico_chart,                       false, true);
                    mMenuPopup.addMenu(52,           R.drawable.popover_ico_bookmark,                    false, true);
                    mMenuPopup.addMenu(89,           R.drawable.popover_ico_symbol,                      false, true);
                    mMenuPopup.addMenu(131,          R.drawable.popover_ico_etc,                         false, true);
                }
                break;
            default:
                break;
            }
        }
            
        else {
            // View-mode path: find is deselected, menu and save are disabled during search, and
            // the delayed find is posted.
            mViewFind.setSelected(false);
            mEditFind.setSelected(false);
            mViewMenu.setEnabled(false);
            mViewSave.setEnabled(false);
            actionFindProc();
        }       
    }
    
    
	
	/**
	 * Fills the main menu popover per document type and mode. The third addMenu argument is the
	 * checked state, which is computed for toggles such as page mode, annotations, reflow, memo,
	 * ruler and slide show.
	 */
	private void setPopoverItemMenu()
    {
    	// Edit-mode lists lead with the switch-to-view item (280) for doc types 1 to 3.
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
		    		if(CMModelDefine.B.USE_HWP_EDIT_SUPPORT())
		    		{
						mMenuPopup.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));

						{
							// memo
							EV.MEMO_CMD_DATA memoCmdData = mEvInterface.getMemoCmdData();
							// The memo data is cleared and filled by memo command 0 so its bShow
							// flag gives the checked state of item 8.
							memoCmdData.clear();
							mEvInterface.IMemoCommand(0,  memoCmdData);
							mMenuPopup.addMenu(8, 0, memoCmdData.bShow, checkPopoverItemEnable(8));
						}		
		        		

		    			mMenuPopup.addMenu(9, R.drawable.menu_icon_pagelayout, false, checkPopoverItemEnable(9));
		    			{
								boolean bCheck = false;

			    				// The ruler item's check follows the current ruler mode.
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
			// View-mode lists offer switch-to-edit (280) only when the document is not encrypted
			// and not kept as original.
			switch (mDocType)
			{
				case 1:		// document
					// Extension 37 in view mode lists only view setting, information and help.
					if( mDocExtType == 37 ) {
						// view setting
						mMenuPopup.addMenu(119, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(119));
						// information
						mMenuPopup.addMenu(87, R.drawable.menu_icon_info, false, true);
						// help
						mMenuPopup.addMenu(98, R.drawable.menu_icon_help, false, true);
						break;
					}
					if ( !mActivity.getCheckOriginalKeep() &&
						 !mActivity.getIsEncryptDoc() )
						// edit mode
						mMenuPopup.addMenu(280, R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(280));
					// bookmark
					boolean bBookmarkEnable = isEditMode() ? true : mEvInterface.IGetBookmarkCount_Editor() > 0;
					// Here isEditMode() is always false, so bookmarks are enabled only when the
					// document has at least one.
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
					// Slide show is listed only in portrait and is checked when continuous mode is
					// off.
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

	
	/**
	 * Returns the header/footer state (0 for body editing).
	 */
	public  int getOnEdit() {
		return mOnEdit;
	}
	/**
	 * Builds the header/footer settings popover: different-first-page and odd/even toggles, plus a
	 * link-to-previous toggle for the header (289) or footer (290) being edited.
	 */
	private void setPopoverItemSettingHeaderFooter()
    {
    	
    	EV.CONFIG_INFO configInfo = mEvInterface.IGetConfig();
    	EV.SECTION_INFO sectionInfo = mEvInterface.IGetSectionInfo( configInfo.nCurPage );
    	
    	EV.HeaderFooterOption option = mEvInterface.IGetHeaderFooterOption();
    	
    	// 이전 Header or Footer와 연결하기 checkbox 활성화 여부
    	boolean bLinkEnable = false;
    	// Linking is possible only past the first section of a multi-section document. Example: 3
    	// sections, section 2 gives enabled; section 1 gives disabled.
    	if ( sectionInfo.nTotalSectionNum > 1 && sectionInfo.nSectionNum > 1 ) {
    		bLinkEnable = true;
    	}
    	
    	boolean bLinkto = false;
    	
    	// 첫페이지와 연결하기 
    	mMenuPopup.addMenu(281, 0, option.a_diffFirstPage, true);
    	// 홀수/짝수 페이지와 연결하기
    	mMenuPopup.addMenu(288, 0, option.a_diffOddEvenPages, true);
    	
    	// 67108864 is 0x4000000, the header value stored by changeBodyHeaderFooter; 134217728
    	// below is 0x8000000 for the footer.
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
			// The item is checked only when the option value is exactly 1.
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

    /**
     * Rebuilds popover contents for a parent code: 0 save, 1 insert, 2 menu, 6 header/footer
     * settings; any other code leaves it empty.
     */
    private void setPopoverItem(int parent) {
    	// Old items are removed first because one popover object serves every menu.
    	mMenuPopup.removeAllItems();
    	switch (parent) {
    	    case 0: { setPopoverItemSave();   } break;	// save
    	    case 1: { setPopoverItemInsert(); } break;	// insert
    	    case 2: { setPopoverItemMenu();   } break;	// menu
    	    case 6: { setPopoverItemSettingHeaderFooter();   } break;	// header/footer setting
    	}
    	
    	
    }
    
    /**
     * Swaps title and undo/redo and sets their enabled state. Doc type 2 reads m_nEditStatus and
     * also disables both during textbox input; other types read mBWPInfo, which
     * updateMainActionBar must have filled first. In header/footer editing undo stays disabled
     * until the top undo entry changes, and the title returns when both buttons end up disabled.
     */
    public void changeUndoRedoLayout() {
		// Viewer mode always shows the title.
		if ( mActivity.IsViewerMode() ) {
			showTitle(true);
		} else {
			if(mDocType == 2) {		
				showTitle(false);				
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
				// For non-sheet types bit 2 of the operation status enables undo and bit 1 enables
				// redo.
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
			// Header/footer editing is detected by the exact header or footer value in mOnEdit.
			if( mOnEdit == 67108864 || mOnEdit == 134217728 )
			{
				bHeaderFooterMode = true;
			}

			
			if( bHeaderFooterMode )
			{
				// Undo is disabled if the top undo entry still equals the one saved on entry, so
				// undo cannot reach past the header/footer session start.
				int nCurUndoInfo = mEvInterface.IGetTopUndoDataInfo();
				if( mViewUndo.isEnabled() == true && mEditUndo.isEnabled() == true)
				{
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
				// With both disabled, undo/redo gives way to the title.
				if( mEditUndo.isEnabled() == false && mEditRedo.isEnabled() == false )
					showTitle(true);
			} else {
				if( mViewUndo.isEnabled() == false && mViewRedo.isEnabled() == false )
					showTitle(true);
			}
		}
	}
    
    /**
     * Polled refresh of the bar from engine state. It returns at once while frozen by sheet
     * protection. While the file name is showing it only checks whether the status bit 0x10 allows
     * leaving that state. Otherwise it updates the property button, header/footer mode and the
     * undo/redo layout for doc types 1, 2 and 3.
     */
    public void updateMainActionBar() {
    	if ( mStopUndoRedoCheck == true ) return;
    	
    	EvInterface evInterface = EvInterface.getInterface();
    	// Status bit 0x10 ends the file-name display early for doc types 1, 2 and 3.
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
    		if ( mDocType != 5 ) {
    			
    			// Object type 14 disables the property button for every type except 5.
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
    			
    			// Header/footer detection is skipped while reflow text is on.
    			if(mActivity.getReflowText() != true)
    				changeBodyHeaderFooter(mBWPInfo.nStatusOP);
    			
    			// 머리글/꼬리글 편집 시 Undo/Redo 데이터 변경 여부 확인
        		if( mOnEdit == 67108864 || mOnEdit == 134217728 )
    			{
    				// The title stays until the top undo or redo entry differs from the ones saved
    				// when header/footer editing began.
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
    				// Outside header/footer editing the title hold is dropped.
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
	    				// Status bit 0x10 alone also triggers the layout refresh, even without
	    				// undo or redo data.
	    				changeUndoRedoLayout();
	    			}
    			}    			
    		}
    	}
    }		
		
	/**
	 * Closes the alignment popup and the popover; returns true only when the popover was showing.
	 * The toast is cancelled only when no popover was open.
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
	
	/**
	 * Toggles a bar popover. If one is showing it is closed and false is returned. Otherwise the
	 * caller id picks the popover type (0 save, 1 insert, 6 edit-row draw, 2 for anything else),
	 * parentCase picks the contents, and the show is posted; true is returned. A null caller
	 * returns false.
	 */
	public boolean actionBarPopupWindow(int parentCase,View caller)
	{
		if(mToast != null) mToast.cancel();
		
		// Drawing toolbars close first because the popover and the toolbars occupy the same area
		// under the bar.
		hideAllToolbarDelay();
		if (getDocType() == 2) 
		{
			setSheetKeypadHide();
		}		
		
		if(mMenuPopup != null && mMenuPopup.isShowing())
		{
			dismissMenuPopup();
		}
		else if(caller != null)
		{
			int id = caller.getId();	
			
			if(id == R.id.actionbar_save)
			{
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
				// Opening insert clears the draw button's selection left by a header/footer
				// settings popover.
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
				// The draw button stays selected while its settings popover is open.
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
				// Menu is marked selected in the row for the current mode.
				if(isEditMode())
				{
					mEditMenu.setSelected(true);
				}
				else
				{
					mViewMenu.setSelected(true);
				}				
				// An open annotation toolbar on doc type 5 is closed under the menu.
				if(mDocType == 5 && mViewInsert.isSelected())
				{
					hideAnnotDrawToolbar();
				}
			}
			mMenuPopup.setOutsideTouchable(true);
			// Contents are filled after the type is set and before the show is posted.
			setPopoverItem(parentCase);
			
			if(mMenuPopup != null)
			{
				// The show is posted so the anchor has been laid out; the runnable checks the
				// popover again because it can be finalized in between.
				mActionBarView.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(mMenuPopup != null)
						{
							// In the view path for doc type 5 the annotation text's keyboard is
							// hidden first so it does not stay over the popover.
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

	/**
	 * Returns true only when an open edit panel was hidden.
	 */
	public boolean hidePanel()
	{
		if(mPanelEditMain != null && mPanelEditMain.isShown())
		{
			mPanelEditMain.hidePanel();			
			return true;
		}
		return false;
	}
	
	/**
	 * Displayed child 0 is the view row, so this and the accessors below return the button in the
	 * row now on screen.
	 */
	public ImageButton getActionBarSave()
	{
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

	/**
	 * Requires mActivity to be a SheetEditorActivity.
	 */
	public boolean IsSheetProtect()
	{
		return ((SheetEditorActivity)mActivity).IsProtectSheet();
	}
	
	// 셀 보호시 Sheet Actionbar disable 처리
	public void sheetProtect(){
		// Locks draw, insert and property in both rows, disables the activity's menu items, and
		// freezes undo/redo refresh with the title shown.
		mViewDraw.setEnabled(false);			mViewDraw.setFocusable(false);
		mViewInsert.setEnabled(false);			mViewInsert.setFocusable(false);
		mViewProperty.setEnabled(false);		mViewProperty.setFocusable(false);

		mEditDraw.setEnabled(false);			mEditDraw.setFocusable(false);
		mEditInsert.setEnabled(false);			mEditInsert.setFocusable(false);
		mEditProperty.setEnabled(false);		mEditProperty.setFocusable(false);

		((SheetEditorActivity)mActivity).menuDisable();

		
		setUndoRedoCheck(true);
		
	}
	
	// 셀 보호해제 Sheet Actionbar enable 처리
	public void sheetUnProtect(){
		// Reverses sheetProtect, also re-enabling the edit menu, then refreshes undo/redo at once
		// through setUndoRedoCheck(false).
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
	 * The view-row property button changes its selected look while the edit-row button changes its
	 * enabled state.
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
	
	/**
	 * Marks loading complete; for doc type 5 it also decides the insert button's enabled state
	 * from text presence and saveability.
	 */
	public void setOnTotalLoadComplete()
	{
		mTotalLoadComplete = true;
		
		if(mDocType == 5)
		{
			if (((PDFViewerActivity)mActivity).hasText() && mEvInterface.IIsPDFSaveAble())
				mViewInsert.setEnabled(true);
			else
				mViewInsert.setEnabled(false);
		}
	}
 
	/**
	 * true freezes undo/redo updates and shows the title; false lifts the freeze and refreshes
	 * immediately.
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
		// Set first, so getDocType reports 0 from now on; the branches below still read mDocType
		// directly.
		mPassWordActivity = true;
		// Doc type 2 uses the full sheet lock, doc type 5 changes nothing, and other types disable
		// draw, insert and property in both rows.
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
	
	/**
	 * Passes the locale change to the edit panel and rebuilds an existing toast from its layout so
	 * later toasts use views inflated after the change; no toast is made if none existed.
	 */
	@Override
	public void onLocaleChanged()
	{
		if(mPanelEditMain != null) mPanelEditMain.onLocaleChanged();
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
	/**
	 * Zero until the bar has been laid out, and zero while it is GONE.
	 */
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
	
	/**
	 * Closes the inline gesture popup; returns true only when it was showing.
	 */
	public boolean dismissInlinePopupMenu()
	{
		if(mToast != null) mToast.cancel();
		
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
	
	/**
	 * Handles a pen toolbar tap. Each tool fires its event and becomes the only selected tool. Pen
	 * sends 263 when newly selected and 264 when tapped again while selected. Erase-all clears the
	 * selection and restores the previous tool after 200 ms. Panning switches the engine out of
	 * pen drawing.
	 */
	private void drawmode_runToolbar(View v)
	{
		CMLog.v("MainActionBar", "drawmode_runToolbar : " + v.getId());
		
		if(delayButtonHandler != null && delayButtonRunnable != null)
		{	
			// Posted runnables carry message what 0, so hasMessages(0) is true while a restore is
			// pending; picking another tool cancels it so the old tool is not reselected over the
			// new one. A second erase-all tap leaves the pending restore alone.
			if(delayButtonHandler.hasMessages(0) && v.getId() != R.id.draw_toolbar_eraseallmode)
				delayButtonHandler.removeCallbacks(delayButtonRunnable);
		}
		
		int id = v.getId();
		if(id == R.id.draw_toolbar_penmode)
		{
			// The selection is read before setSelected(true), so the 263/264 choice uses the state
			// before this tap.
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
			// Erase-all is a one-shot action, not a mode: it fires, clears every tool, and
			// delayButton reselects the tool that was active, so a selected pen comes back after
			// 200 ms.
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
			
			// If no tool was selected, v stays the erase-all button and delayButton restores
			// nothing.
			mPenDrawToolbarPen.setSelected(false);
			mPenDrawToolbarLasso.setSelected(false);
			mPenDrawToolbarErase.setSelected(false);
			mPenDrawToolbarEraseAll.setSelected(false);
			mPenDrawToolbarPanning.setSelected(false);
			
			delayButton(v);
		}
		else if(id == R.id.draw_toolbar_freedraw_Panning)
		{
			v.setSelected(true);
			// Panning turns pen mode and infrared pen drawing off before starting panning; the
			// panning button is not deselected here.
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
	
	
	/**
	 * Runs the edit-toolbar tool for v, or for the group's checked radio when v is null (the
	 * showToolbar path). Each tool first ends the modes that conflict with it (shape, lasso, table
	 * drawing) before starting.
	 */
	private void runEditToolbar(View v)
	{
		if (mToast != null) mToast.cancel();
		
		if (getDocType() == 2) 
		{
			setSheetKeypadHide();
			
			if (((SheetEditorActivity)mActivity).IsEditInTextboxMode() == true) 
			{				
				((SheetEditorActivity)mActivity).SheetInputTextboxText();
				((SheetEditorActivity)mActivity).SheetTextboxHide();
			}
		}
		
		mActivity.hideDictionaryPanel();
		
		int id;
		if(v == null)
		{
			// With no view given, the checked radio is marked selected, since no check-change
			// listener fired to do it.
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
		
		// Shape ends lasso and table drawing before event 73.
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
			
			// Alignment opens the alignment popup anchored to v.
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
			
			// Panning ends shape, lasso and table drawing before starting.
			mActivity.startPanningMode();
		}
	}

	/**
	 * Handles an annotation toolbar tap: sends the tool's event (274 to 279) and makes that tool
	 * the only selected one.
	 */
	private void runFreeDrawToolbar(View v)
	{
		int id = v.getId();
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

	/**
	 * Syncs the annotation toolbar selection with an engine pen mode, then applies the mode to the
	 * engine. Mapping: 0 panning, 1 free line, 8 lasso, 10 to 12 text, 13 sticky note, 14 to 17
	 * shape; other modes leave nothing selected.
	 */
	public void checkFreeDrawMode(int PenMode)
	{
	    // All are cleared first so exactly one, or none, ends up selected.
	    mToolbarFreeDrawStickyNote.setSelected(false);
        mToolbarFreeDrawTextAnnot.setSelected(false);
        mToolbarFreeDrawShapeAnnot.setSelected(false);
        mToolbarFreeDrawFreeLineAnnot.setSelected(false);
        mToolbarFreeDrawLasso.setSelected(false);
        mToolbarFreeDrawPanning.setSelected(false);

        switch( PenMode )
		{
		case 0:
			// When the text and shape buttons are both pressed at once, this mode leaves every
			// tool deselected.
			if( mToolbarFreeDrawTextAnnot.isPressed() && mToolbarFreeDrawShapeAnnot.isPressed() ){
				break;
			}
			mToolbarFreeDrawPanning.setSelected(true);
			break;

		case 1:
			if( mToolbarFreeDrawTextAnnot.isPressed() && mToolbarFreeDrawShapeAnnot.isPressed() ){
				break;
			}
			mToolbarFreeDrawFreeLineAnnot.setSelected(true);
			break;

		case 8:
			if( mToolbarFreeDrawTextAnnot.isPressed() && mToolbarFreeDrawShapeAnnot.isPressed() ){
				break;
			}
			mToolbarFreeDrawLasso.setSelected(true);
			break;

		case 10:
		case 11:
		case 12:
            mToolbarFreeDrawTextAnnot.setSelected(true);
			break;

		case 13:
			if( mToolbarFreeDrawTextAnnot.isPressed() && mToolbarFreeDrawShapeAnnot.isPressed() ){
				break;
			}
			mToolbarFreeDrawStickyNote.setSelected(true);
			break;

		case 14:
		case 15:
		case 16:
		case 17:
            mToolbarFreeDrawShapeAnnot.setSelected(true);
			break;
		default:
			break;
		}

		// The engine gets the mode even when no button was selected.
		mEvInterface.ISetPenMode(PenMode, true);
	}

	public LinearLayout getToolbarFreeDraw()
	{
		return mToolbarFreeDraw;
	}

	/**
	 * Shows the pen toolbar 200 ms later and starts in pen mode.
	 */
	public void drawMode_showToolbar()
	{
		if( null != mMenuPopup && mMenuPopup.isShowing() ){
			mMenuPopup.dismiss();
		}

		// The pen is deselected now so the simulated tap later counts as a new selection and sends
		// 263 rather than 264.
		mPenDrawToolbarPen.setSelected(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				// The delayed work is skipped if the bar was finalized in the meantime.
				if (mEvInterface != null)
				{
					mViewDraw.setSelected(true);

					changeToolbarHeight( (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) );

					mPenDrawToolbar.setVisibility(View.VISIBLE);
					mViewDraw.requestFocusFromTouch();
					mViewDraw.requestFocus();

					// Simulates a pen tap so the engine enters pen mode through the usual path.
					drawmode_runToolbar(mPenDrawToolbarPen);

					// Checked again because a popover may have opened during the delay.
					if( null != mMenuPopup && mMenuPopup.isShowing() ){
						mMenuPopup.dismiss();
					}
				}
			}
		}, 200);
	}

	/**
	 * Closes the pen toolbar in two steps: a visible pen option panel is closed first and the
	 * toolbar stays. Otherwise the document view grows back by the toolbar height, the tools are
	 * deselected, the toolbar hides after 200 ms and pen drawing ends. Returns true only when the
	 * toolbar was open and hidden.
	 */
	public boolean hideToolbarDrawmodeDelay()
	{
		if (mActivity.getPenDrawOption() != null && mActivity.getPenDrawOption().getVisibility() == View.VISIBLE)
		{
			setPenCustomColor(false);
			drawMode_hideOption();
		}
		else
		{
			mViewDraw.setSelected(false);

			if (mPenDrawToolbar.getVisibility() == View.VISIBLE)
			{
				// The engine screen gets the toolbar height back. Example: bitmap 1080 × 1500 with
				// a 120 px toolbar gives IChangeScreen(landscape flag, 1080, 1620).
				if (mDocType == 2)
				{
					int bLandScape = 0;
					if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;

					int nWidth = ((EvBaseView) mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView) mActivity.getmView()).getBitmapHeight();
					nHeight += mPenDrawToolbar.getHeight();
					mbShrinkView = false;
					if (mEvInterface != null)
						mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);
				} else if (mDocType == 1 || mDocType == 3)
				{
					// With reflow text on, doc types 1 and 3 return false and the toolbar stays
					// open.
					if (mActivity.getReflowText()) return false;
					int bLandScape = 0;
					if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;

					int nWidth = ((EvBaseView) mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView) mActivity.getmView()).getBitmapHeight();
					nHeight += mPenDrawToolbar.getHeight();
					if (mEvInterface != null)
						mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);

					// The presentation activity is told a screen change is pending after the
					// resize.
					if (mActivity instanceof PPTMainActivity) {
						((PPTMainActivity) mActivity).prepareChangeScreen();
					}

				}
				mPenDrawToolbarPen.setSelected(false);
				mPenDrawToolbarLasso.setSelected(false);
				mPenDrawToolbarErase.setSelected(false);
				mPenDrawToolbarEraseAll.setSelected(false);

				// Hiding is delayed 200 ms, while the engine pen mode and event 291 are sent at
				// once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run()
					{
						mPenDrawToolbar.setVisibility(View.GONE);
					}
				}, 200);

				if (mEvInterface != null)
				{
					mEvInterface.ISetInfraPenDrawMode(0);
				}
				mActivity.OnActionBarEvent(291);
				mActivity.ActivityMsgProc(52, 0, 0, 0, 0, 0);

				return true;
			}
		}

		return false;
	}

	/**
	 * Closes the pen option panel through the activity's free-draw mode 1; returns true when it
	 * was visible.
	 */
	public boolean drawMode_hideOption()
	{
		boolean bHide = false;
		if (mActivity.getPenDrawOption() != null)
		{
			if (mActivity.getPenDrawOption() != null && mActivity.getPenDrawOption().getVisibility() == View.VISIBLE)
			{
				mActivity.onChangeFreeDrawMode(1);
				bHide = true;
			}
		}
		return bHide;
	}

	/**
	 * Opens the annotation toolbar and starts it in panning, sending event 279 through
	 * runFreeDrawToolbar.
	 */
	public void showAnnotDrawToolbar()
	{
		mViewInsert.setSelected(true);

		// 툴바의 높이 설정하기.
		changeToolbarHeight( (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) );

		mToolbarFreeDraw.setVisibility(View.VISIBLE);

		runFreeDrawToolbar(mToolbarFreeDrawPanning);
	}

	/**
	 * Resizes the annotation toolbar for orientation: portrait is 39 dp tall with 60 dp buttons
	 * and no padding; landscape is 32.5 dp tall with 104 dp side padding and 65 dp buttons.
	 */
	public void changeLayoutAnnotDrawToolbar()
	{
		// One LayoutParams object from the first button is changed and assigned to all six
		// buttons, so they share it afterwards.
		ViewGroup.LayoutParams lp = mToolbarFreeDrawStickyNote.getLayoutParams();
		
		if( mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			LinearLayout.LayoutParams lpl = (LinearLayout.LayoutParams) mToolbarFreeDraw.getLayoutParams();
			lpl.height=Utils.dipToPixel(mActivity, 39);
			mToolbarFreeDraw.setLayoutParams(lpl);
			mToolbarFreeDraw.setBottom((int) Utils.dipToPx(mActivity, 39));
			mToolbarFreeDraw.setPadding(0, 0, 0, 0);
			
			lp.width = (int) Utils.dipToPx(mActivity, 60);
			
			mToolbarFreeDrawStickyNote.setLayoutParams(lp);
			mToolbarFreeDrawTextAnnot.setLayoutParams(lp);
			mToolbarFreeDrawShapeAnnot.setLayoutParams(lp);
			mToolbarFreeDrawFreeLineAnnot.setLayoutParams(lp);
			mToolbarFreeDrawLasso.setLayoutParams(lp);
			mToolbarFreeDrawPanning.setLayoutParams(lp);
		}
		else 
		{
			LinearLayout.LayoutParams lpl = (LinearLayout.LayoutParams)mToolbarFreeDraw.getLayoutParams();
			lpl.height=Utils.dipToPixel(mActivity, 32.5f);
			mToolbarFreeDraw.setLayoutParams(lpl);
			mToolbarFreeDraw.setBottom((int) Utils.dipToPx(mActivity, 32.5f));
			int padding = (int) Utils.dipToPx(mActivity, 104);
			mToolbarFreeDraw.setPadding(padding, 0, padding, 0);
			
			lp.width = (int)Utils.dipToPx(mActivity, 65);  
			
			mToolbarFreeDrawStickyNote.setLayoutParams(lp);
			mToolbarFreeDrawTextAnnot.setLayoutParams(lp);
			mToolbarFreeDrawShapeAnnot.setLayoutParams(lp);
			mToolbarFreeDrawFreeLineAnnot.setLayoutParams(lp);
			mToolbarFreeDrawLasso.setLayoutParams(lp);
			mToolbarFreeDrawPanning.setLayoutParams(lp);
		}
	}

	/**
	 * Gives all three toolbars a 43 dp height and every tool button a width of 65 dp in landscape
	 * or 53.33 dp in portrait, with 5 dp top padding on the edit radios.
	 */
	public void changeToolbarHeight(boolean bLand)
	{
		int lp_height = 0;
		if (bLand)
			lp_height = (int) Utils.dipToPx(mActivity, 43);
		else
			lp_height = (int) Utils.dipToPx(mActivity, 43);

		// The LayoutParams are changed in place without setLayoutParams, so the sizes apply on the
		// next layout pass, which the callers' setVisibility(VISIBLE) triggers.
		ViewGroup.LayoutParams lp = mToolbarFreeDraw.getLayoutParams();
		lp.height = lp_height;
		mToolbar.getLayoutParams().height = lp_height;
		mPenDrawToolbar.getLayoutParams().height = lp_height;

		int i = 0;

		if (bLand)
			i = (int) Utils.dipToPx(mActivity, 65);
		else
			i = (int) Utils.dipToPx(mActivity, 53.33f);
		
		lp = mToolbarFreeDrawStickyNote.getLayoutParams();
		lp.width = i;

		mToolbarFreeDrawTextAnnot.getLayoutParams().width = i;
		mToolbarFreeDrawShapeAnnot.getLayoutParams().width = i;
		mToolbarFreeDrawFreeLineAnnot.getLayoutParams().width = i;
		mToolbarFreeDrawLasso.getLayoutParams().width = i;
		mToolbarFreeDrawPanning.getLayoutParams().width = i;
		mToolbarDrawShape.getLayoutParams().width = i;
		mToolbarDrawTable.getLayoutParams().width = i;
		mToolbarDeleteTable.getLayoutParams().width = i; 
		mToolbarAlignment.getLayoutParams().width = i; 
		mToolbarDrawLasso.getLayoutParams().width = i; 
		mToolbarPanning.getLayoutParams().width = i; 

		int paddingTop = (int) Utils.dipToPx(mActivity, 5);
		mToolbarDrawShape.setPadding(0, paddingTop, 0, 0);
		mToolbarDrawTable.setPadding(0, paddingTop, 0, 0);
		mToolbarDeleteTable.setPadding(0, paddingTop, 0, 0);
		mToolbarAlignment.setPadding(0, paddingTop, 0, 0);
		mToolbarDrawLasso.setPadding(0, paddingTop, 0, 0);
		mToolbarPanning.setPadding(0, paddingTop, 0, 0);
		
		mPenDrawToolbarPen.getLayoutParams().width = i;
		mPenDrawToolbarLasso.getLayoutParams().width = i;
		mPenDrawToolbarErase.getLayoutParams().width = i;
		mPenDrawToolbarEraseAll.getLayoutParams().width = i;
		mPenDrawToolbarPanning.getLayoutParams().width = i;
	}

	/**
	 * Closes the annotation toolbar, clears its tools, and ends free drawing if the PDF activity's
	 * pen mode is non-zero.
	 */
	public void hideAnnotDrawToolbar()
	{
		mViewInsert.setSelected(false);

        mToolbarFreeDrawStickyNote.setSelected(false);
        mToolbarFreeDrawTextAnnot.setSelected(false);
        mToolbarFreeDrawShapeAnnot.setSelected(false);
        mToolbarFreeDrawFreeLineAnnot.setSelected(false);
        mToolbarFreeDrawLasso.setSelected(false);
        mToolbarFreeDrawPanning.setSelected(false);

		mToolbarFreeDraw.setVisibility(View.GONE);

		if(mActivity != null && mActivity.mEvInterface != null)
		{
			// The cast assumes a PDFViewerActivity; callers reach this only for doc type 5.
			if(mEvInterface != null && ((PDFViewerActivity)mActivity).getPenMode() != 0 )
			{
				((PDFViewerActivity)mActivity).OnEndFreeDraw();
			}
		}
	}

	/**
	 * Shows the edit drawing toolbar 200 ms later, sets which tools appear for the document type,
	 * and runs the checked tool.
	 */
	public void showToolbar()
	{
		if (null != mMenuPopup && mMenuPopup.isShowing())
			mMenuPopup.dismiss();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run()
			{
				changeToolbarHeight( (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) );
				mToolbar.setVisibility(View.VISIBLE);

				mEditDraw.setSelected(true);

				mEditDraw.requestFocusFromTouch();
				mEditDraw.requestFocus();

				// Doc types 1, 3 and 6 show the table tools and hide alignment.
				if (mDocType == 1 || mDocType == 6 || mDocType == 3) {
					mToolbarDrawTable.setVisibility(View.VISIBLE);
					mToolbarDeleteTable.setVisibility(View.VISIBLE);
					mToolbarAlignment.setVisibility(View.GONE);
				} else if (mDocType == 2) {
					// For doc type 2 the document view shrinks by the toolbar height unless the
					// checked tool is shape (mode 1); mbShrinkView records this for
					// hideToolbarDelay.
					if (getDrawMode() != 1) {
						int bLandScape = 0;
						if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
							bLandScape = 1;

						int nWidth = ((EvBaseView) mActivity.getmView()).getBitmapWidth();
						int nHeight = ((EvBaseView) mActivity.getmView()).getBitmapHeight();
						nHeight -= mToolbar.getHeight();
						mbShrinkView = true;

						FrameLayout.LayoutParams bv = (FrameLayout.LayoutParams) mActivity.getmView()
								.getLayoutParams();
						bv.height = nHeight;

						mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);
					}

					mToolbarDrawTable.setVisibility(View.GONE);
					mToolbarDeleteTable.setVisibility(View.GONE);
					mToolbarAlignment.setVisibility(View.GONE); 
				}

				// Null means run the radio that is already checked.
				runEditToolbar(null);
			}
		}, 200);
	}

	/**
	 * Closes the pen option panel, the pen toolbar and the edit toolbar, and the annotation
	 * toolbar for doc type 5. |= calls every hider even after one returns true; the result is true
	 * if any toolbar was hidden.
	 */
	public boolean hideAllToolbar()
	{
		boolean ret = false;
		if (mActivity.getPenDrawOption() != null)
		{
			if (mActivity.getPenDrawOption().getVisibility() == View.VISIBLE)
			{
				drawMode_hideOption();
			}
		}

		ret |= hideToolbarDrawmodeDelay();
		ret |= hideToolbarDelay();

		if( mDocType == 5 )
		{
			hideAnnotDrawToolbar();
		}

		return ret;
	}

	/**
	 * Closes the edit toolbar at once, ending shape drawing, or table, lasso and panning modes;
	 * unlike hideToolbarDelay it does not resize the document view.
	 */
	public boolean hideToolbar()
	{
		mEditDraw.setSelected(false);

		if (mToolbar.getVisibility() == View.VISIBLE)
		{
			int nDrawMode = getDrawMode();
			if (nDrawMode == 1) {
				((EvBaseEditorActivity)mActivity).endShapeDrawing(true);
			} else {
				((EvBaseEditorActivity)mActivity).onEndTableDraw(true);
				((EvBaseEditorActivity)mActivity).onStartLASSO(false);
				if (nDrawMode == 6)
					mActivity.endPanningMode();
			}
			mToolbar.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Same as hideAllToolbar but with the edit toolbar first and without a separate pen option
	 * step; hideToolbarDrawmodeDelay still closes the option panel.
	 */
	public boolean hideAllToolbarDelay()
	{
		boolean ret = false;
		ret |= hideToolbarDelay();
		ret |= hideToolbarDrawmodeDelay();

		if( mDocType == 5 )
		{
			hideAnnotDrawToolbar();
		}

		return ret;
	}

	/**
	 * Closes the edit toolbar and restores the document view height when the view was shrunk or
	 * the mode is not shape. Shape mode hides the toolbar at once; other modes end table, lasso
	 * and panning and hide it after 200 ms. Returns true only when it was visible.
	 */
	public boolean hideToolbarDelay()
	{
		mEditDraw.setSelected(false);

		if (mToolbar.getVisibility() == View.VISIBLE)
		{
			int nDrawMode = getDrawMode();
			// The shape check comes before the visibility change, so getDrawMode still reads the
			// checked radio.
			if (nDrawMode != 1 || mbShrinkView) {
				if( mDocType == 2 )
				{
					int bLandScape = 0;
					if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;

					int nWidth = ((EvBaseView) mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView) mActivity.getmView()).getBitmapHeight();
					// Adds back the toolbar height, undoing the subtraction in showToolbar.
					nHeight += mToolbar.getHeight();
					mbShrinkView = false;

					FrameLayout.LayoutParams bv = (FrameLayout.LayoutParams) mActivity.getmView().getLayoutParams();
					bv.height = nHeight;

					mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);
				}
				else if( mDocType == 1 || mDocType == 3 ) {

					int bLandScape = 0;
					if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;

					int nWidth = ((EvBaseView) mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView) mActivity.getmView()).getBitmapHeight();
					nHeight += mToolbar.getHeight();

					mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);

					if (mActivity instanceof PPTMainActivity) {
						((PPTMainActivity) mActivity).prepareChangeScreen();
					}

				}
			}

			if (nDrawMode == 1) {
				((EvBaseEditorActivity)mActivity).endShapeDrawing(true);
				mToolbar.setVisibility(View.GONE);

			} else {
				((EvBaseEditorActivity)mActivity).onEndTableDraw(true);
				((EvBaseEditorActivity)mActivity).onStartLASSO(false);
				if (nDrawMode == 6)
					mActivity.endPanningMode();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run()
					{
						mToolbar.setVisibility(View.GONE);
					}
				}, 200);

			}
			return true;
		}
		return false;
	}

	/**
	 * Toggles the alignment popup, creating it on first use; dismissal clears the alignment
	 * button's selected look.
	 */
	public void showAlignmentSelectPopup(Activity aActivity, View aAnchor)
	{
		if (mPopup == null)
		{
			mPopup = new SheetAlignmentPopupWindow(aActivity, aAnchor);
			mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss()
				{
					mToolbarAlignment.setSelected(false);
				}
			});
		}

		// A second tap while it is showing closes it.
		if (mPopup.isShowing())
			mPopup.dismiss();
		else
			mPopup.show();
	}

	public LinearLayout getToolbar()
	{
		return mToolbar;
	}

	/**
	 * Anchor for the pen option panel: landscape uses the pen button's right edge and the pen
	 * toolbar's top; portrait uses the pen button's left edge and the switcher's bottom. These are
	 * parent-relative coordinates.
	 */
	public Point getPenDrawPanelPosition()
	{

		Point pt = new Point();

		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) // landscape
		{
			pt.x = mPenDrawToolbarPen.getRight();
			pt.y = mPenDrawToolbar.getTop();

		}
		else // portrait
		{
			pt.x = mPenDrawToolbarPen.getLeft();
			pt.y = mSwitcher.getBottom();
		}

		return pt;
	}
	
	/**
	 * Only for doc type 2: hides the sheet keypad if it is showing and turns the input method off.
	 */
	public void	setSheetKeypadHide()
	{
		// doc type 2: sheet document
		if( this.getDocType() == 2 )
		{
			SheetEditorActivity sSheetEditorActivity = (SheetEditorActivity)mActivity;
			if( sSheetEditorActivity.getSheetKeypad().isShowing() ) 
			{
				sSheetEditorActivity.getSheetKeypad().requestHide( sSheetEditorActivity.getFunctionEdit() );					
			}
			sSheetEditorActivity.onChangeImm( false );
		}
	}
	/**
	 * Toggles view/edit for every type except extension 38 and doc type 5, setting the animation
	 * direction first; returns false when switching is not offered.
	 */
	public boolean	setModeChange()
	{
		if( mDocExtType != 38 && this.getDocType() != 5 )
		{
			if( this.getDocType() == 2 )
			{
				setSheetKeypadHide();
			}
			if( mActivity.IsViewerMode() == true)
			{
				mRightFling = false;
				this.changeActionBarMode(true, false);
			}
			
			else
			{
				mRightFling = true;
				this.changeActionBarMode(false, false);
			}
			return true;
		}
		return false;
	}
	
	
	/**
	 * Enters, keeps or leaves header/footer editing from the engine's operation status. The header
	 * bit 0x4000000 is tested before the footer bit 0x8000000. Example: 0x4000010 selects header
	 * and stores 67108864 in mOnEdit. Entering from body editing saves the top undo/redo entries
	 * for later comparison.
	 */
	public void changeBodyHeaderFooter( long nStatusOP )
	{
		if(( nStatusOP & 0x4000000L ) == 0x4000000L)//! header
		{
			// Undo data is saved only on entry from body editing, not when moving between header
			// and footer.
			if( mOnEdit == 0 )
			{
				showTitle( true );
				mOldUndoDataForHeaderFooter = mEvInterface.IGetTopUndoDataInfo();
				mOldRedoDataForHeaderFooter = mEvInterface.IGetTopRedoDataInfo();
				mbShowHeaderFooterEditTitle = true;
			}
			mOnEdit = 0x4000000;
			
			
			// Header/footer editing hides save, shows an 18 dp title with 13 dp left padding, and
			// turns draw into settings and menu into done.
			mEditSave.setVisibility( View.GONE );
			mEditTitle.setText( R.string.dm_page_header_edit );
			mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			mEditTitle.setPadding( Utils.dipToPixel( mActivity, 13),  mEditTitle.getPaddingTop(), mEditTitle.getPaddingRight(), mEditTitle.getPaddingBottom());
			
			mEditDraw.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.title_ico_setting));
			mEditMenu.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_ico_check));
			mEditMenu.setContentDescription(mActivity.getResources().getString(R.string.dm_done));
		}
		else if(( nStatusOP & 0x8000000L) == 0x8000000L)//! footer
		{
			if( mOnEdit == 0 )
			{
				showTitle( true );
				mOldUndoDataForHeaderFooter = mEvInterface.IGetTopUndoDataInfo();
				mOldRedoDataForHeaderFooter = mEvInterface.IGetTopRedoDataInfo();
				mbShowHeaderFooterEditTitle = true;
			}
			mOnEdit = 0x8000000;
			mEditSave.setVisibility( View.GONE );
			mEditTitle.setText( R.string.dm_page_footer_edit );	
			mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			mEditTitle.setPadding( Utils.dipToPixel( mActivity, 13),  mEditTitle.getPaddingTop(), mEditTitle.getPaddingRight(), mEditTitle.getPaddingBottom());
			mEditDraw.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.title_ico_setting));
			
			mEditMenu.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_ico_check));
			mEditMenu.setContentDescription(mActivity.getResources().getString(R.string.dm_done));
		}
		else
		{			
			// Body editing restores save, the 12 dp file-name title and the usual draw and menu
			// icons.
			mOnEdit = 0;
			
			mEditSave.setVisibility( View.VISIBLE );
			mEditTitle.setText( mTitle );
			mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			mEditTitle.setPadding( 0,  mEditTitle.getPaddingTop(), mEditTitle.getPaddingRight(), mEditTitle.getPaddingBottom());
			mEditDraw.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.title_ico_write));
			
			mEditMenu.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_menu));
			mEditMenu.setContentDescription(mActivity.getResources().getString(R.string.popup_str_more));
		}
		

		// The document view gets the same state so it can render header/footer editing.
		EvBaseView view = (EvBaseView)mActivity.getmView();
		if ( view != null )
			view.setHedaerFooterEditMode(mOnEdit);
	}
	public void setPenCustomColor( boolean isCustom )
	{
		mPenCustomColor = isCustom;
	}
	public boolean IsPenCustomColor()
	{
		return mPenCustomColor;
	}
	
	@Override
	public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
		
	}
	
	public boolean isPasswordDocument()
	{
		return mPassWordActivity;
	}
	
	public void setPasswordDocumnet( boolean bPassword ) 
	{
		mPassWordActivity = bPassword;
	}
	
	/**
	 * Detaches every listener set in the constructor and nulls the listener fields so views no
	 * longer call back into this object.
	 */
	protected void listenerClear( )
	{
		/* ActionButton Listener */
		mViewSave.setOnClickListener(null);
		mViewSave.setOnLongClickListener(null);
		mEditSave.setOnClickListener(null);
		mEditSave.setOnLongClickListener(null);
		mViewUndoRedoLayout.setOnClickListener(null);
		mEditUndoRedoLayout.setOnClickListener(null);
		mViewUndo.setOnClickListener(null);
		mViewUndo.setOnLongClickListener(null);
		mEditUndo.setOnClickListener(null);
		mEditUndo.setOnLongClickListener(null);
		mViewRedo.setOnClickListener(null);
		mViewRedo.setOnLongClickListener(null);
		mEditRedo.setOnClickListener(null);
		mEditRedo.setOnLongClickListener(null);
		mViewDraw.setOnClickListener( null );
		mViewDraw.setOnLongClickListener(null);
		mEditDraw.setOnClickListener( null );
		mEditDraw.setOnLongClickListener(null);
		mViewFind.setOnClickListener(null);
		mViewFind.setOnLongClickListener(null);
		mEditFind.setOnClickListener(null);
		mEditFind.setOnLongClickListener(null);
		mViewZoom.setOnClickListener(null);
		mEditZoom.setOnClickListener(null);
		mViewInsert.setOnClickListener(null);
		mViewInsert.setOnLongClickListener(null);
		mEditInsert.setOnClickListener(null);
		mEditInsert.setOnLongClickListener(null);
		mViewProperty.setOnClickListener(null);
		mViewProperty.setOnLongClickListener(null);
		mEditProperty.setOnClickListener(null);
		mEditProperty.setOnLongClickListener(null);
		mViewMenu.setOnClickListener(null);
		mViewMenu.setOnLongClickListener(null);
		mEditMenu.setOnClickListener(null);
		mEditMenu.setOnLongClickListener(null);
		
		mToolbarDrawShape.setOnLongClickListener(null);
		mToolbarDrawTable.setOnLongClickListener(null);
		mToolbarDeleteTable.setOnLongClickListener(null);
		mToolbarAlignment.setOnLongClickListener(null);
		mToolbarDrawLasso.setOnLongClickListener(null);
		mToolbarPanning.setOnLongClickListener(null);
		
		mPenDrawToolbarPen.setOnLongClickListener(null);
		mPenDrawToolbarLasso.setOnLongClickListener(null);
		mPenDrawToolbarErase.setOnLongClickListener(null);
		mPenDrawToolbarEraseAll.setOnLongClickListener(null);
		mPenDrawToolbarPanning.setOnLongClickListener(null);
		
		mActionBarLongClickListener = null;
		/* toolbar */
		mToolbarDrawShape.setOnCheckedChangeListener(null);
		mToolbarDrawTable.setOnCheckedChangeListener(null);
		mToolbarDeleteTable.setOnCheckedChangeListener(null);
		mToolbarAlignment.setOnCheckedChangeListener(null);
		mToolbarDrawLasso.setOnCheckedChangeListener(null);
		mToolbarPanning.setOnCheckedChangeListener(null);
		
		mToolbarOcl = null;
		mPenDrawToolbarPen.setOnClickListener(null);
		mPenDrawToolbarLasso.setOnClickListener(null);
		mPenDrawToolbarErase.setOnClickListener(null);
		mPenDrawToolbarEraseAll.setOnClickListener(null);
		mPenDrawToolbarPanning.setOnClickListener(null);
		
		mToolbarFreeDrawStickyNote.setOnClickListener(null);
		mToolbarFreeDrawTextAnnot.setOnClickListener(null);
		mToolbarFreeDrawShapeAnnot.setOnClickListener(null);
		mToolbarFreeDrawFreeLineAnnot.setOnClickListener(null);
		mToolbarFreeDrawLasso.setOnClickListener(null);
		mToolbarFreeDrawPanning.setOnClickListener(null);
		
		mToolbarListener = null;
		/* key */
		mViewSave.setOnKeyListener( null );
		mEditSave.setOnKeyListener( null );
		mViewTitle.setOnKeyListener( null );
		mEditTitle.setOnKeyListener( null );
		mViewUndoRedoLayout.setOnKeyListener( null );
		mEditUndoRedoLayout.setOnKeyListener( null );
		mViewUndo.setOnKeyListener( null );
		mEditUndo.setOnKeyListener( null );
		mViewRedo.setOnKeyListener( null );
		mEditRedo.setOnKeyListener( null );
		mViewDraw.setOnKeyListener( null );
		mEditDraw.setOnKeyListener( null );
		mViewFind.setOnKeyListener( null );
		mEditFind.setOnKeyListener( null );
		mViewZoom.setOnKeyListener( null );
		mEditZoom.setOnKeyListener( null );
		mViewInsert.setOnKeyListener( null );
		mEditInsert.setOnKeyListener( null );
		mViewProperty.setOnKeyListener( null );
		mEditProperty.setOnKeyListener( null );
		mViewMenu.setOnKeyListener( null );
		mEditMenu.setOnKeyListener( null );
		
		mToolbarDrawShape.setOnKeyListener( null );
		mToolbarDrawTable.setOnKeyListener( null );
		mToolbarDeleteTable.setOnKeyListener( null );
		mToolbarAlignment.setOnKeyListener( null );
		mToolbarDrawLasso.setOnKeyListener( null );
		mToolbarPanning.setOnKeyListener( null );
		
		mKeyListener = null;
		
		/* touch */
		mActionBarView.setOnTouchListener( null );
		mViewSave.setOnTouchListener( null );
		mEditSave.setOnTouchListener( null );
		mViewTitle.setOnTouchListener( null );
		mEditTitle.setOnTouchListener( null );
		mViewUndoRedoLayout.setOnTouchListener( null );
		mEditUndoRedoLayout.setOnTouchListener( null );
		mViewUndo.setOnTouchListener( null );
		mEditUndo.setOnTouchListener( null );
		mViewRedo.setOnTouchListener( null );
		mEditRedo.setOnTouchListener( null );
		mViewDraw.setOnTouchListener( null );
		mEditDraw.setOnTouchListener( null );
		mViewFind.setOnTouchListener( null );
		mEditFind.setOnTouchListener( null );
		mViewZoom.setOnTouchListener( null );
		mEditZoom.setOnTouchListener( null );
		mViewInsert.setOnTouchListener( null );
		mEditInsert.setOnTouchListener( null );
		mViewProperty.setOnTouchListener( null );
		mEditProperty.setOnTouchListener( null );
		mViewMenu.setOnTouchListener( null );
		mEditMenu.setOnTouchListener( null ); 
		mTouchListener = null;

		mDetector = null;
		mGestureListener = null;
		
		mActionBarListener = null;
		mActionBarLongClickListener = null;
	}
	
	/**
	 * Forwards to the edit panel, if it still exists, to drop its queued messages.
	 */
	public void removeAllMessage()
	{
		if (mPanelEditMain != null)
			mPanelEditMain.removeAllMessage();
	}
	
	public boolean isACERPrintable()
	{
		return mbACERPrint;
	}
	
	/* control class to sheet view alignment tool */
	public class SheetAlignmentPopupWindow extends PopupWindow
	{
		/**
		 * Alignment popup for the edit toolbar; the constructor casts the activity to
		 * SheetEditorActivity, so it is only for sheet editors.
		 */
		private SheetEditorActivity mSheetActivity = null;
		private View mAnchor = null;
		/* popup layout view */
		private View popupView = null;
		
		ImageButton horiLeft;
		ImageButton horiCenter;
		ImageButton horiRight;
		ImageButton vertiTop;
		ImageButton vertiCenter;
		ImageButton vertiBottom;
		
		/* constructor */
		public SheetAlignmentPopupWindow(Activity aActivity, View aAnchor)
		{
			// Window properties are set before the content view is inflated and attached.
			mSheetActivity = (SheetEditorActivity)aActivity;
			mAnchor = aAnchor;
			onCreate();
			onCreateView();
		}

		private void onCreate()
		{
			// Focusable so the popup takes input while open; outside touches dismiss it.
			this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setBackgroundDrawable( mSheetActivity.getResources().getDrawable(R.drawable.popover_bg) );
			this.setFocusable(true);
			this.setTouchable(true);
			this.setOutsideTouchable(true);
		}
		
		private void onCreateView()
		{
			LayoutInflater inflater = (LayoutInflater)mSheetActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent because the popup window hosts it.
			popupView = inflater.inflate( R.layout.actionbar_alignment_popup, null	);
			
			horiLeft = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_left);
			horiCenter = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_center);
			horiRight = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_right);
			vertiTop = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_top);
			vertiCenter = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_center);
			vertiBottom = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_bottom);
			
			horiLeft.setOnClickListener( mClickListener );
			horiCenter.setOnClickListener( mClickListener );
			horiRight.setOnClickListener( mClickListener );
			vertiTop.setOnClickListener( mClickListener );
			vertiCenter.setOnClickListener( mClickListener );
			vertiBottom.setOnClickListener( mClickListener );
			
			horiLeft.setLongClickable( true );
			horiLeft.setOnLongClickListener( mLongClick );
			horiCenter.setLongClickable( true );
			horiCenter.setOnLongClickListener( mLongClick );
			horiRight.setLongClickable( true );
			horiRight.setOnLongClickListener( mLongClick );
			vertiTop.setLongClickable( true );
			vertiTop.setOnLongClickListener( mLongClick );
			vertiCenter.setLongClickable( true );
			vertiCenter.setOnLongClickListener( mLongClick );
			vertiBottom.setLongClickable( true );
			vertiBottom.setOnLongClickListener( mLongClick );
			setContentView( popupView );
		}
		
		/**
		 * Clears every button's selected look before showing, since the popup instance can be
		 * reused.
		 */
		public void preShow()
		{
			horiLeft.setSelected( false );
			horiCenter.setSelected( false );
			horiRight.setSelected( false );
			vertiTop.setSelected( false );
			vertiCenter.setSelected( false );
			vertiBottom.setSelected( false );
		}
		
		/**
		 * Drops the popup directly below the alignment button with no offset.
		 */
		public void show()
		{
			preShow();
			this.showAsDropDown(mAnchor, 0, 0);
			this.update();
		}
		/* on click listener */
		View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick( View v )
			{
				// The popup closes before the alignment is applied. Engine codes: left 0, right 1,
				// center 2, top 4, vertical center 5, bottom 6.
				if(SheetAlignmentPopupWindow.this.isShowing())
					SheetAlignmentPopupWindow.this.dismiss();
				
				int id = v.getId();
				if( id == R.id.toolbar_alignment_hori_left )
					mEvInterface.IParagraphAlign(0);
				else if( id == R.id.toolbar_alignment_hori_center )
					mEvInterface.IParagraphAlign(2);
				else if( id == R.id.toolbar_alignment_hori_right )
					mEvInterface.IParagraphAlign(1);
				else if( id == R.id.toolbar_alignment_verti_top )
					mEvInterface.IParagraphAlign(4);
				else if( id == R.id.toolbar_alignment_verti_center )
					mEvInterface.IParagraphAlign(5);
				else if( id == R.id.toolbar_alignment_verti_bottom )
					mEvInterface.IParagraphAlign(6);
			}
		};
		
		/* Long click listener: shows a tooltip for the pressed button */
		View.OnLongClickListener mLongClick = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick( View v )
			{
				// Shows a tooltip for the long-pressed alignment button; unknown ids return false
				// so the default handling runs.
				int itemId = v.getId();
				if(itemId == R.id.toolbar_alignment_hori_left )
					Utils.showToolTip( mSheetActivity, popupView, horiLeft, R.string.cm_action_bar_hori_left );
				else if(itemId == R.id.toolbar_alignment_hori_center )
					Utils.showToolTip( mSheetActivity, popupView, horiCenter, R.string.cm_action_bar_hori_center );
				else if(itemId == R.id.toolbar_alignment_hori_right )
					Utils.showToolTip( mSheetActivity, popupView, horiRight, R.string.cm_action_bar_hori_right );
				else if(itemId == R.id.toolbar_alignment_verti_top )
					Utils.showToolTip( mSheetActivity, popupView, vertiTop, R.string.cm_action_bar_verti_top );
				else if(itemId == R.id.toolbar_alignment_verti_center )
					Utils.showToolTip( mSheetActivity, popupView, vertiCenter, R.string.cm_action_bar_verti_center );
				else if(itemId == R.id.toolbar_alignment_verti_bottom )
					Utils.showToolTip( mSheetActivity, popupView, vertiBottom, R.string.cm_action_bar_verti_bottom );
				else
					return false;
				
				return true;
			}
		};		
	}
}
