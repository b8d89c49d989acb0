package com.privenex.office.actionbar;

import android.os.Handler;
import android.view.GestureDetector;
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
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelMain;

/**
 *	Title : Main Action Bar Manager Class
 */

public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR, E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME, E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE, SpellCheckerSession.SpellCheckerSessionListener
{
	/**
	 * Blank final field: every constructor has to assign it exactly once, or the class will not
	 * compile.
	 */
	private final String LOG_CAT;
	//-1.운영체제의 특성
	private EvBaseViewerActivity mActivity;
	public EditPanelMain mPanelEditMain;
	private Toast 					mToast;
	
	//-2.ActionBar 형태(레이아웃, Visible 상태, 기본값)
	public static final int ACTIONBAR_SAVE = 0;
	/**
	 * Together with ACTIONBAR_SAVE, these ids run 0 to 6 with no gaps or repeats. A new bar id
	 * needs a value not already taken.
	 */
	public static final int ACTIONBAR_INSERT = 1;
	public static final int ACTIONBAR_MENU = 2;

	public static final int ACTIONBAR_PDF_ANNOT_TEXT = 3;
	public static final int ACTIONBAR_PDF_ANNOT_SHAPE = 4;
	public static final int ACTIONBAR_PRINT_MENU= 5;
	public static final int ACTIONBAR_SETTING_HEADERFOOTER=6;

	private int mOnEdit;
	private LinearLayout mActionBarView;
	/**
	 * A ViewSwitcher holds at most two child views, so it can only flip between two layouts.
	 */
	private ViewSwitcher mSwitcher;
	
	private LinearLayout mEditRoot;
	private LinearLayout mViewRoot;
	private LinearLayout mViewActionBar;			// ActionBar Mode
	private LinearLayout mEditActionBar;			// ActionBar Mode
	
	/**
	 * A RadioGroup keeps at most one of its RadioButton children checked, so the toolbar tools in
	 * it are mutually exclusive.
	 */
	private RadioGroup mToolbar;
	private LinearLayout mPenDrawToolbar;			// PEN전용 Transparent ToolBar
	private LinearLayout mToolbarFreeDraw;

	//-3.ActionBar Normal Type.
	private ImageButton mViewSave;
	private TextView mViewTitle;
	private LinearLayout mViewUndoRedoLayout;
	private ImageButton mViewUndo;
	private ImageButton mViewRedo;
	
	private LinearLayout mViewRightLayout;
	
	private ImageButton mViewDraw;
	private ImageButton mViewFind;
	private ImageButton mViewZoom;
	private ImageButton mViewInsert;
	private ImageButton mViewProperty;
	private ImageButton mViewMenu;
	
	//-4.ActionBar Edit Type.
	private ImageButton mEditSave;
	private TextView mEditTitle;
	private LinearLayout mEditUndoRedoLayout;
	private ImageButton mEditUndo;
	private ImageButton mEditRedo;

	private LinearLayout mEditRightLayout;

	private ImageButton mEditDraw;
	private ImageButton mEditFind;
	private ImageButton mEditZoom;
	private ImageButton mEditInsert;
	private ImageButton mEditProperty;
	private ImageButton mEditMenu;

	//-5.ActionBar ToolBar(RadioButton) Type.
	private RadioButton mToolbarDrawShape;
	private RadioButton mToolbarDrawTable;
	private RadioButton mToolbarDeleteTable;
	private RadioButton mToolbarAlignment;
	private RadioButton mToolbarDrawLasso;
	private RadioButton mToolbarPanning;

	//-6. ActionBar Mode
	private ImageButton mPenDrawToolbarPen, mPenDrawToolbarLasso, mPenDrawToolbarErase, mPenDrawToolbarEraseAll, mPenDrawToolbarPanning;		// PEN전용 Transparent ToolBar
	private ImageButton mToolbarFreeDrawStickyNote, mToolbarFreeDrawTextAnnot, mToolbarFreeDrawShapeAnnot, mToolbarFreeDrawFreeLineAnnot, mToolbarFreeDrawLasso, mToolbarFreeDrawPanning;

	//-7. HWP Shape Insert, Symbol Insert Flag
	public static final int INSERT_SHAPE = 1;
	public static final int INSERT_SYMBOL = 2;

	//-8. BWP정보
	private EV.BWP_OP_INFO mBWPInfo;
	
	//-9. Document Type
	private int mDocType;
	private int mDocExtType;
	private String mDocOpenPath;
	
	private int mInternalCmdType;

    //-6. 이외 기타 사항 정리

	float ActionListItemNumber;

	private long m_nEditStatus;
	private int m_TouchCmdID;
	private boolean m_bNoMarginView = false;
	private boolean mTotalLoadComplete = true;
	private boolean mStopUndoRedoCheck = true;

    private boolean mFileNameShow = true;

    private boolean mPassWordActivity = false;
    public boolean mbSamsungPrint = false;
    public boolean mbACERPrint = false;
    public boolean mbHTCPrint = false;
    //Undo/Redo Status
    public boolean mbUndoRedoStatus = false;

	//ActionBar Main Popover
	private View.OnClickListener mPopoverListener= null;
	private CompoundButton.OnCheckedChangeListener mPopoverCheckListener = null;
	private  ActionBarPopupMenu mMenuPopup = null;

	//Menu Popup mode
	static final int	DISTANCE = 50;	  // a Distance (pix)
	static final int	VELOCITY = 50;			  // 초당픽셀의 이동 속도값
	private GestureDetector mDetector = null;

	/**
	 * The Runnable is held next to its Handler because Handler.removeCallbacks matches by
	 * instance, so only this same object can cancel a pending post.
	 */
	private Handler mShowPanelHandler = null;
	private Runnable mShowPanelRunnable = null;
	private SheetAlignmentPopupWindow mPopup;
	
	private String mTitle;

	private boolean m_bBroadcastMode = false;
	
	private boolean mPenCustomColor;

	private int mOldUndoDataForHeaderFooter = 0;
	private	int	mOldRedoDataForHeaderFooter = 0;

	private boolean mbShowHeaderFooterEditTitle = false;

	/**
	 * Same pairing as the panel Handler: keep this Runnable to remove a queued find callback.
	 */
	private Handler mActionbarFindHandler = null;
	private Runnable mActionbarFindRunnable = null;

	private boolean mbShrinkView = false;
	/**
	 * Same pairing again: removeCallbacks needs this exact Runnable to drop a delayed button post.
	 */
	private Handler delayButtonHandler;
	private Runnable delayButtonRunnable;

	View.OnKeyListener mKeyListener;
	private boolean mRightFling;
	GestureDetector.SimpleOnGestureListener mGestureListener;
	public int mFirstSet;
	private EvInterface mEvInterface;
	View.OnLongClickListener mActionBarLongClickListener;
	View.OnClickListener mActionBarListener;
	private int mTypePanelTemp;
	private int mHeadTypePanelTemp;
	View.OnTouchListener mTouchListener;
	CompoundButton.OnCheckedChangeListener mToolbarOcl;
	View.OnClickListener mToolbarListener;
}
