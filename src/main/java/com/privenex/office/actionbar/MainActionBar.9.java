package com.privenex.office.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

/**
*
* MainActionBar.java
* entry point of feature related with editor main tab
*/
public class MainActionBar implements 
											LocaleChangeListener,
											E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR,
											E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE,
											E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME,
											E.EV_EDIT_CURSOR_MODE, E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE, SpellCheckerSession.SpellCheckerSessionListener
{

	private EvBaseViewerActivity mActivity;
	private EvInterface mEvInterface;
	
	private LinearLayout mActionBarView;

	/* View UI */
	private ImageButton mViewSave;
	private TextView mViewTitle;
	private LinearLayout mViewUndoRedoLayout;
	private ImageButton mViewUndo;
	private ImageButton mViewRedo;
	private ImageButton mViewDraw;
	private ImageButton mViewFind;
	private ImageButton mViewZoom;
	private ImageButton mViewInsert;
	private ImageButton mViewProperty;
	private ImageButton mViewMenu;

	/* Edit UI */
	public EditPanelMain mPanelEditMain;
	/**
	 * 0 while editing the body; otherwise the header bit (0x4000000) or footer bit (0x8000000) set
	 * by changeBodyHeaderFooter.
	 */
	private int mOnEdit;
	private ImageButton mEditSave;
	private TextView mEditTitle;
	private LinearLayout mEditUndoRedoLayout;
	private ImageButton mEditUndo;
	private ImageButton mEditRedo;
	private ImageButton mEditDraw;
	private ImageButton mEditFind;
	private ImageButton mEditZoom;
	private ImageButton mEditInsert;
	private ImageButton mEditProperty;
	private ImageButton mEditMenu;

	/* EDIT PEN DRAWING TOOLBAR */
	private RadioButton mToolbarDrawShape;
	private RadioButton mToolbarDrawTable;
	private RadioButton mToolbarDeleteTable;
	private RadioButton mToolbarAlignment;
	private RadioButton mToolbarDrawLasso;
	private RadioButton mToolbarPanning;
	
	/* for pen draw body popup */
	private ImageButton mPenDrawToolbarPen;
	private ImageButton mPenDrawToolbarLasso;
	private ImageButton mPenDrawToolbarErase;
	private ImageButton mPenDrawToolbarEraseAll;
	private ImageButton mPenDrawToolbarPanning;

	/* free draw */
	private ImageButton mToolbarFreeDrawStickyNote;
	private ImageButton mToolbarFreeDrawTextAnnot;
	private ImageButton mToolbarFreeDrawShapeAnnot;
	private ImageButton mToolbarFreeDrawFreeLineAnnot;
	private ImageButton mToolbarFreeDrawLasso;
	private ImageButton mToolbarFreeDrawPanning;

	private String mTitle;
	
	private int mDocExtType;
	
	private boolean mPassWordActivity;

	private GestureDetector mDetector;

	/**
	 * Top undo and redo entries recorded on entering header or footer editing from the body.
	 */
	private int mOldUndoDataForHeaderFooter;
	private int mOldRedoDataForHeaderFooter;
	private boolean mbShowHeaderFooterEditTitle;

	View.OnKeyListener mKeyListener;
	private boolean mRightFling;
	GestureDetector.SimpleOnGestureListener mGestureListener;
	View.OnLongClickListener mActionBarLongClickListener;
	View.OnClickListener mActionBarListener;
	View.OnTouchListener mTouchListener;
	CompoundButton.OnCheckedChangeListener mToolbarOcl;
	View.OnClickListener mToolbarListener;
	
	/**
	 * Only acts on doc type 2, where mActivity is cast to SheetEditorActivity. The keypad is
	 * hidden only if it is showing, but the input method is always told to turn off.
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
	 * Toggles between the viewer and editor action bars. Returns false without any change when
	 * mDocExtType is 38 or the doc type is 5.
	 */
	public boolean	setModeChange()
	{
		if( mDocExtType != 38 && this.getDocType() != 5 )
		{
			// The sheet keypad is hidden before the action bar changes, in either direction.
			if( this.getDocType() == 2 )
			{
				setSheetKeypadHide();
			}
			// Viewer mode switches to the edit bar with mRightFling cleared; edit mode switches
			// back with it set.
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
	 * Switches the edit action bar between header, footer and body editing according to bits of
	 * nStatusOP. The header bit is tested first, so if both bits are set the header branch runs.
	 */
	public void changeBodyHeaderFooter( long nStatusOP )
	{
		if(( nStatusOP & 0x4000000L ) == 0x4000000L)//! header
		{
			// Undo and redo tops are captured only when coming from body editing (mOnEdit 0).
			// Moving straight from header to footer keeps the snapshot taken on first entry.
			if( mOnEdit == 0 )
			{
				showTitle( true );
				mOldUndoDataForHeaderFooter = mEvInterface.IGetTopUndoDataInfo();
				mOldRedoDataForHeaderFooter = mEvInterface.IGetTopRedoDataInfo();
				mbShowHeaderFooterEditTitle = true;
			}
			// mOnEdit holds the bit that matched, here 0x4000000 (67108864), which fits in an int.
			// 0 means body editing.
			mOnEdit = 0x4000000;
			
			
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
			// Back in the body: restores the saved title, the 12 dip text size and zero left
			// padding, undoing what the header and footer branches changed.
			mOnEdit = 0;
			
			mEditSave.setVisibility( View.VISIBLE );
			mEditTitle.setText( mTitle );
			mEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			mEditTitle.setPadding( 0,  mEditTitle.getPaddingTop(), mEditTitle.getPaddingRight(), mEditTitle.getPaddingBottom());
			mEditDraw.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.title_ico_write));
			
			mEditMenu.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.actionbar_menu));
			mEditMenu.setContentDescription(mActivity.getResources().getString(R.string.popup_str_more));
		}
		

		// The view is told the new mode in every branch, including 0 for the body. A null view is
		// skipped.
		EvBaseView view = (EvBaseView)mActivity.getmView();
		if ( view != null )
			view.setHedaerFooterEditMode(mOnEdit);
	}
	
	/**
	 * Only stored here, through setPenCustomColor, and read back through IsPenCustomColor.
	 */
	private boolean mPenCustomColor = false;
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
	 * Detaches every listener from the views, then drops the fields that hold them. Both steps are
	 * needed: the views keep their own references, so nulling the fields alone would leave the
	 * listeners attached. After this the action bar has no click, key or touch handling until
	 * listeners are set again.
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

		// The gesture detector is released along with its listener, so fling handling stops too.
		mDetector = null;
		mGestureListener = null;
		
		mActionBarListener = null;
		mActionBarLongClickListener = null;
	}
	
	public void removeAllMessage()
	{
		// Does nothing when the edit panel is null.
		if (mPanelEditMain != null)
			mPanelEditMain.removeAllMessage();
	}
	
	public boolean mbACERPrint;
	
	public boolean isACERPrintable()
	{
		return mbACERPrint;
	}
	
	/* control class to sheet view alignment tool */
	public class SheetAlignmentPopupWindow extends PopupWindow
	{
		/**
		 * Popup of six alignment buttons for sheets, shown below mAnchor. It requires a
		 * SheetEditorActivity; any other activity fails the cast in the constructor.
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
			mSheetActivity = (SheetEditorActivity)aActivity;
			mAnchor = aAnchor;
			// Window settings are applied before the content view is built and set.
			onCreate();
			onCreateView();
		}

		private void onCreate()
		{
			this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// On older Android versions a PopupWindow dismisses on outside touches only when a
			// background drawable is set, so this line works together with setOutsideTouchable.
			this.setBackgroundDrawable( mSheetActivity.getResources().getDrawable(R.drawable.popover_bg) );
			this.setFocusable(true);
			this.setTouchable(true);
			this.setOutsideTouchable(true);
		}
		
		private void onCreateView()
		{
			LayoutInflater inflater = (LayoutInflater)mSheetActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate( R.layout.actionbar_alignment_popup, null	);
			
			horiLeft = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_left);
			horiCenter = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_center);
			horiRight = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_hori_right);
			vertiTop = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_top);
			vertiCenter = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_center);
			vertiBottom = (ImageButton)popupView.findViewById(R.id.toolbar_alignment_verti_bottom);
			
			// mClickListener and mLongClick are field initializers. These run before the
			// constructor body, so both are already non-null here. Creating them in the
			// constructor after onCreateView would attach null listeners.
			horiLeft.setOnClickListener( mClickListener );
			horiCenter.setOnClickListener( mClickListener );
			horiRight.setOnClickListener( mClickListener );
			vertiTop.setOnClickListener( mClickListener );
			vertiCenter.setOnClickListener( mClickListener );
			vertiBottom.setOnClickListener( mClickListener );
			
			// A long press shows a tooltip naming the button.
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
		
		public void preShow()
		{
			// Clears any selection left from a previous showing, so no button appears chosen when
			// the popup opens.
			horiLeft.setSelected( false );
			horiCenter.setSelected( false );
			horiRight.setSelected( false );
			vertiTop.setSelected( false );
			vertiCenter.setSelected( false );
			vertiBottom.setSelected( false );
		}
		
		public void show()
		{
			preShow();
			// Opens directly under the anchor with no offset.
			this.showAsDropDown(mAnchor, 0, 0);
			this.update();
		}
		/* on click listener */
		View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick( View v )
			{
				// The popup closes before the alignment is applied, so one tap both applies and
				// dismisses.
				if(SheetAlignmentPopupWindow.this.isShowing())
					SheetAlignmentPopupWindow.this.dismiss();
				
				int id = v.getId();
				// The codes passed to IParagraphAlign do not follow button order: horizontal
				// center is 2 and right is 1, while the vertical buttons use 4 to 6. Any other id
				// sends nothing.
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
				// Returns true to consume the press for the six known ids. Any other id returns
				// false, so default long-press handling still runs.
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
