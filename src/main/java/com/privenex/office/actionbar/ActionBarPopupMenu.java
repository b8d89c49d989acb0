/*
 * Builds a dropdown list of menu rows and shows it in a PopupWindow placed under a caller view.
 * Callers register rows with addMenu into parallel fixed-size arrays that hold up to 20 entries,
 * then call show(). show() rebuilds PopoverMenuItem views with thin dividers between them,
 * measures them, clamps the size to the screen and places the window below the caller. The menu
 * type chooses the row kind: account text rows, checkbox rows, or icon-and-label rows. The
 * overriding dismiss clears the registered rows, so entries must be added again before the next
 * show; show and onLocaleChanged call super.dismiss to keep them.
 */
package com.privenex.office.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class ActionBarPopupMenu extends PopupWindow implements LocaleChangeListener, E.EV_DOCTYPE , EvBaseE.EV_ACTIONBAR_EVENT
{
	/**
	 * Type 5 builds account rows, type 6 builds checkbox rows, and any other value builds
	 * icon-and-label rows; types 3 and 4 also skip marking the caller as selected in show.
	 */
	private int						mMenuType		= 0;
	private ScrollView				mScrollView		= null;
	private LinearLayout			mLinearLayout;
	private Activity				mActivity		= null;
	private FrameLayout				mRootFrame		= null;

	private static final int		MAX_MENU_COUNT	= 20;
	/**
	 * Number of used slots in the parallel arrays below; index i in every array describes the same
	 * row, and only indices below mCount are meaningful.
	 */
	private int						mCount			= 0;
	private int[]					mMenuIDs		= new int[MAX_MENU_COUNT];
	private boolean[]				mChecks			= new boolean[MAX_MENU_COUNT];
	private boolean[]				mEnables		= new boolean[MAX_MENU_COUNT];
	private int[]					mResIDs			= new int[MAX_MENU_COUNT];
	private String[]				mAccountStrs	= new String[MAX_MENU_COUNT];
	private View					mCallerView		= null;

	View.OnClickListener						mClickListener	= null;
	CompoundButton.OnCheckedChangeListener		mCheckListener	= null;

	public					ActionBarPopupMenu( Activity activity, int menuType, View callerView, View.OnClickListener ocl )
	{
		super(activity);

		mActivity = activity;
		mMenuType = menuType;
		mCallerView = callerView;

		mScrollView = new ScrollView( activity );
		mScrollView.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) );

		mLinearLayout = new LinearLayout( activity );

		// Must run after mScrollView is created, because setMenuType sets the scroll view's
		// background; called earlier it would hit a null field.
		setMenuType( menuType, callerView );

		mLinearLayout.setOrientation( LinearLayout.VERTICAL );
		mLinearLayout.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) );

		mClickListener = ocl;
		mCheckListener = null;
		mScrollView.addView( mLinearLayout );
		
		mRootFrame = new FrameLayout( activity );
		mRootFrame.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mRootFrame.addView( mScrollView );
		setContentView( mRootFrame );

		// A down event outside the popup's own width and height closes the menu, as does an
		// ACTION_OUTSIDE event, which arrives because outside touches are enabled below. Returning
		// false lets the touch still reach the rows.
		mRootFrame.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e)
			{
				if ( e.getAction() == MotionEvent.ACTION_DOWN )
				{
					int x = (int)e.getX();
					int y = (int)e.getY();

					if ( x < 0 || y < 0 || x > getWidth() || y > getHeight() )
					{
						dismiss();
					}
				}
				else if ( e.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					dismiss();
				}

				return false;
			}
		});

		// A focusable window lets key events reach the popup; with the focusable list this routes
		// Back, Escape and D-pad keys to mOnKeyListener.
		setOutsideTouchable(true);
		setFocusable( true );

		mLinearLayout.setOnKeyListener( mOnKeyListener );
		mLinearLayout.setFocusable(true);
		mLinearLayout.setFocusableInTouchMode(true); 
	}


	/**
	 * Detaches the view tree and drops the activity, caller and listener references; show and
	 * refresh dereference these fields, so they must not be called afterwards.
	 */
	public void				finalizeActionBarPopupMenu()
	{
		mScrollView.removeAllViews();
		mRootFrame.removeAllViews();

		mLinearLayout = null;
		mScrollView  = null;
		mRootFrame = null;
		mActivity  = null;
		mCallerView = null;
		mClickListener = null;
		mOnKeyListener = null;
	}

	public void				setCheckListener( CompoundButton.OnCheckedChangeListener ocl )
	{
		mCheckListener = ocl;
	}

	/**
	 * The new type and anchor take effect on the next show; the window's own background is cleared
	 * so only the scroll view's drawable is drawn.
	 */
	public void				setMenuType( int menuType, View callerView )
	{
		mMenuType = menuType;
		mCallerView = callerView;

		mScrollView.setBackgroundResource( R.drawable.popover_bg );
		setBackgroundDrawable( null );
	}

	public boolean			isExistMenu( int menuId )
	{
		for( int i = 0; i < mCount; i++ )
		{
			if( mMenuIDs[i] == menuId )
				return true;
		}
		return false;
	}

	/**
	 * Appends a row at slot mCount. Once 20 rows are held, further calls are silently ignored.
	 * Duplicate IDs are not rejected, so callers can check with isExistMenu first.
	 */
	public void				addMenu( int menuId, int imageId, boolean isCheck, boolean enable )
	{
		if( mCount >= MAX_MENU_COUNT )
			return;

		mMenuIDs[ mCount ] = menuId;
		mChecks[ mCount ] = isCheck;
		mEnables[ mCount ] = enable;
		mResIDs[ mCount ] = imageId;
		mCount++;
	}

	/**
	 * Same as the four-argument form, but also stores the account text that only type-5 rows
	 * display.
	 */
	public void				addMenu( int menuId, int imageId, boolean isCheck, boolean enable, String accountMail )
	{
		if( mCount >= MAX_MENU_COUNT )
			return;

		mMenuIDs[mCount] = menuId;
		mResIDs[mCount] = imageId;
		mChecks[ mCount ] = isCheck;
		mEnables[ mCount ] = enable;
		mAccountStrs[ mCount ] = accountMail;

		mCount++;
	}

	/**
	 * Finds the first slot with this ID and shifts every later slot left by one in all five
	 * arrays, keeping order; unknown IDs are ignored. Example: IDs [1,4,7], deleting 4 copies 7
	 * into slot 1 and mCount becomes 2.
	 */
	public void				deleteMenu( int menuId )
	{
		int listIndex = -1;

		for( int i = 0; i < mCount; i++ )
		{
			if( mMenuIDs[i] == menuId )
			{
				listIndex = i;
				break;
			}
		}

		if( listIndex <= -1 )
			return;

		for( int i = listIndex; i < mCount-1; i++ )
		{
			mMenuIDs[i] = mMenuIDs[i+1];
			mChecks[i] = mChecks[i+1];
			mEnables[i] = mEnables[i+1];
			mResIDs[i] = mResIDs[i+1];
			mAccountStrs[i] = mAccountStrs[i+1];
		}

		mCount--;
	}

	/**
	 * Resetting the count makes show render nothing until rows are added again.
	 */
	public void				removeAllItems()
	{
		for( int i = 0; i < mCount; i++ )
		{
			mMenuIDs[i] = 0;
			mChecks[i] = false;
			mEnables[i] = false;
			mResIDs[i] = 0;
		}

		mCount = 0;
	}

	/**
	 * Resizes the shown window to the rows' last measured height plus scroll padding, keeping its
	 * width and position; the measurement comes from the last show.
	 */
	public void				refreshHeight()
	{
		int h = mLinearLayout.getMeasuredHeight() + mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();

		Rect rect = new Rect();
		mCallerView.getGlobalVisibleRect(rect);

		update( getWidth(), h  );
	}

	public void				show()
	{
		// super.dismiss is used here because this class's dismiss would clear the rows that are
		// about to be rebuilt.
		if( isShowing() )
		{
			if( mCallerView != null )
				mCallerView.setSelected( false );
			super.dismiss();
		}

		// Any activity other than PrintActivity is cast to EvBaseViewerActivity here, so that the
		// screen view's gesture popup menu is closed before this one appears.
		if ( !(mActivity instanceof PrintActivity ))
		{
			if( ((EvBaseViewerActivity)mActivity).getScreenView().mGestureProc.mPopupMenu != null &&
				((EvBaseViewerActivity)mActivity).getScreenView().mGestureProc.mPopupMenu.isShowing() )
			{
				((EvBaseViewerActivity)mActivity).getScreenView().mGestureProc.mPopupMenu.dismissAll();
			}
		}
		
		PopoverMenuItem item = null;
		
		// With no rows nothing is shown; any earlier window of this menu was already closed above.
		if( mCount == 0 )
			return;

		ImageView ivDivider;
		LinearLayout.LayoutParams params;
		
		// Pixels per dp, used for the divider thickness and the minimum width.
		float fDensity = Utils.dipToPixel(mActivity, 1.0F);
		mLinearLayout.removeAllViews();

		for( int i = 0; i < mCount; i++ )
		{
			//seperator
			if( i > 0 )
			{
				// A divider precedes every row but the first, so children alternate row, divider,
				// row; isChecked depends on row i being child 2*i. It is half a dp tall: 1 pixel
				// at density 2, while at density 1 the cast truncates 0.5 to 0.
				ivDivider = new ImageView( mActivity );
				boolean isEnabledPopupItem = false;
				
				// A divider counts as enabled only when the rows on both sides of it are enabled.
				if(mEnables[i] && mEnables[i - 1]){
					isEnabledPopupItem = true;
				}
				
				// on Lollipop, a divider next to a disabled item is white
				if(Utils.isLollyPop() && !isEnabledPopupItem){
					ivDivider.setBackgroundColor(Color.WHITE);
				}else{
					ivDivider.setBackgroundColor( mActivity.getResources().getColor(R.color.pop_up_divider) );
				}

				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(fDensity * 0.5 ) );
				ivDivider.setLayoutParams( params );
				mLinearLayout.addView( ivDivider );
			}
			
			if ( 5 == mMenuType )
			{
			 	item = new PopoverMenuItem( mActivity, mMenuIDs[i], mResIDs[i], mAccountStrs[i] );
			 	item.setBackgroundResource( R.drawable.cm_bg_pressed_selector );
				item.setId( mMenuIDs[i] );
				item.setOnClickListener( mClickListener );
			}
			else if ( 6 == mMenuType )
			{
				// Checkbox rows take mCheckListener, so setCheckListener must be called before
				// show for check changes to be reported; disabled rows get a different background.
				item = new PopoverMenuItem( mActivity, mMenuIDs[i], getResString( mMenuIDs[i] ), mChecks[ i ], mEnables[ i ], mCheckListener );

				if ( !mEnables[i] )
				 	item.setBackgroundResource( R.drawable.popover_btn_bg );
				else
					item.setBackgroundResource( R.drawable.cm_bg_pressed_selector );

				item.setId( mMenuIDs[i] );
				item.setOnClickListener( mClickListener );
			}
			else
			{
		 		item = new PopoverMenuItem( mActivity, mMenuIDs[i], mResIDs[i], getResString( mMenuIDs[i] ), mChecks[ i ], mEnables[ i ]);
		 		item.setBackgroundResource( R.drawable.cm_bg_pressed_selector );
				item.setId( mMenuIDs[i] );
				item.setOnClickListener( mClickListener );
			}

			item.setOnKeyListener( mOnKeyListener );
			mLinearLayout.addView( item );
		}

		// The minimum width is 210 dp for checkbox menus and 141.33 dp rounded otherwise, e.g.
		// 282.66 + 0.5 gives 283 pixels at density 2; measuring with UNSPECIFIED yields the rows'
		// natural size.
		if ( 6 == mMenuType )
		{
			mLinearLayout.setMinimumWidth( Utils.dipToPixel( mActivity, 210.0F ) );
			mLinearLayout.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		}
		else
		{
			mLinearLayout.setMinimumWidth((int)(fDensity * 141.33F + 0.5));
			mLinearLayout.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		}

		int nWidth = mLinearLayout.getMeasuredWidth();
		int nHeight = mLinearLayout.getMeasuredHeight();

		nHeight+=mScrollView.getPaddingTop();
		nHeight+=mScrollView.getPaddingBottom();

		nWidth+=mScrollView.getPaddingLeft();
		nWidth+=mScrollView.getPaddingRight();

		int nScreenWidth = Utils.getScreenWidthPixels(mActivity);

		// Content as wide as the screen or wider is limited to the screen width minus 10 pixels,
		// e.g. 1100 on a 1080-pixel screen gives 1070.
		if(nScreenWidth > nWidth)
		{
			setWidth(nWidth);
		}
		else
		{
			setWidth(nScreenWidth-10);
		}

		// The window's top-left corner starts just below the caller's visible bounds and level
		// with its left edge.
		Rect rect = new Rect();
		mCallerView.getGlobalVisibleRect(rect);
		
		int top = rect.bottom;
		int left = rect.left;

		View v = mActivity.getWindow().getDecorView();

		// Shifts left so the right edge stays inside the decor view, e.g. left 900, width 300,
		// right edge 1080 moves left to 780.
		if( getWidth() + left > v.getRight() )
		{
			left = v.getRight() - getWidth();
		}

		// Available height runs from the caller's bottom to the screen height converted from dp;
		// taller content is capped one pixel short and scrolls inside the ScrollView.
		Configuration conf = mActivity.getResources().getConfiguration();
		int realHeight = Utils.dipToPixel(mActivity, conf.screenHeightDp);
		int availHeight = realHeight - top;

		if ( nHeight > availHeight )
		{
			setHeight( availHeight - 1 );
		}
		else
		{
			setHeight( nHeight );
		}


		// With TOP|LEFT gravity, left and top act as window coordinates; the caller view only
		// supplies the window to attach to.
		showAtLocation( mCallerView, Gravity.TOP | Gravity.LEFT, left , top );
		
		if( mCallerView != null && 4 != mMenuType && 3 != mMenuType )
		{
			mCallerView.setSelected( true );
			mCallerView.requestFocus();
		}

		// Focus moves to the list so that mOnKeyListener receives key events.
		mLinearLayout.requestFocus();
	}


	/**
	 * super.dismiss keeps the rows, and show rebuilds their labels through getResString in the new
	 * locale; the menu is shown even if it was closed.
	 */
	@Override
	public void				onLocaleChanged()
	{
		if( isShowing() )
			super.dismiss();
		show();
	}

	/**
	 * Maps a menu ID to a localized label, or null for unknown IDs, and type-6 rows take this
	 * label. Some labels depend on state: case 34 and case 35 read the sheet's protect and freeze
	 * state, so a protected sheet gets the unprotect label.
	 */
	private String			getResString(int menuId)
	{
		Resources r = mActivity.getResources();

		int rid = 0;
		switch (menuId)
		{
		case 1:			rid = R.string.cm_btn_save;							break;
		case 2:			rid = R.string.dm_pdf_export;						break;
		case 3:			rid = R.string.fm_saveas_title;						break;
		case 4:			rid = R.string.dm_find_replace;						break;
		case 5:			rid = R.string.dm_zoom;								break;
		case 6:			rid = R.string.dm_full_width_view_off;				break;
		case 7:			rid = R.string.dm_tts;								break;
		case 8:			rid = R.string.dm_memo_display;						break;
		case 9:			rid = R.string.dm_page_layout;						break;
		case 16:		rid = R.string.dm_hyperlink;						break;
		case 17:		rid = R.string.dm_shape;							break;
		case 18:
		case 105:		rid = R.string.dm_table;							break;
		case 19:		rid = R.string.dm_chart;							break;
		case 20:		rid = R.string.dm_insert_column;					break;
		case 21:		rid = R.string.dm_insert_row;						break;
		case 22:		rid = R.string.dm_insert_cell;						break;
		case 23:		rid = R.string.dm_insert_gallery;					break;
		case 24:		rid = R.string.dm_camera;							break;
		case 25:		rid = R.string.dm_insert_textbox;					break;

		case 33:		rid = R.string.dm_manage_sheet;						break;
		// This cast requires a SheetEditorActivity, so IDs 34 and 35 belong only in sheet menus.
		case 34:
			if(((SheetEditorActivity)mActivity).IsProtectSheet() ){
				rid = R.string.dm_unprotect_sheet;	
			}else{
				rid = R.string.dm_protect_sheet;
			}
			break;
		case 35:
			if(((SheetEditorActivity)mActivity).IsFreezeSheet() ){
				rid = R.string.dm_unfreeze;
			}else{
				rid = R.string.dm_freeze;
			}
			break;
		case 36:		rid = R.string.dm_recalculate;						break;
		case 37:		rid = R.string.dm_sort;								break;
		case 38:		rid = R.string.dm_filter;							break;

		case 39:		rid = R.string.dm_slide_show;						break;
		case 40:		rid = R.string.dm_manage_slide;						break;
		case 41:		rid = R.string.dm_single_slide_view_on;				break;
		case 48:		rid = R.string.dm_view_slide_note;					break;
		case 49:		rid = R.string.dm_free_draw;						break;
		case 52:		rid = R.string.dm_bookmark;							break;
		case 53:		rid = R.string.dm_annotation_on;					break;
		case 56:		rid = R.string.dm_reflow_text;						break;
		case 73:		rid = R.string.dm_shape;							break;
		case 81:
			if( CMModelDefine.S.CURRENT_VENDOR().equals("FV13") ){
				rid = R.string.dm_print_acer;
			}else{
				rid = R.string.dm_print;
			}
			break;
		case 87:		rid = R.string.dm_about;							break;
		case 88:		rid = R.string.dm_send_email;						break;
		case 89:		rid = R.string.dm_symbol;							break;
		case 96:		rid = R.string.dm_footnote;							break;
		case 97:		rid = R.string.dm_ruler_on;							break;
		case 98:		rid = R.string.te_menuHelp;							break;
		case 99:		rid = R.string.dm_PDFBookmark_title;				break;
		case 101:		rid = R.string.dm_video;							break;
		case 103:		rid = R.string.dm_PDFAnnotList_title;				break;
		case 112:		rid = R.string.dm_table_cancle;						break;
		case 113:		rid = R.string.dm_table_erease;						break;
		case 114:		rid = R.string.dm_page_animation;					break;
		case 115:		rid = R.string.dm_recording_video;					break;
		case 116:		rid = R.string.dm_insert_textbox_hori;				break;
		case 117:		rid = R.string.dm_insert_textbox_verti;				break;
		case 119:		rid = R.string.dm_view_setting;						break;
		case 121:		rid = R.string.dm_lasso;							break;
		case 128:		rid = R.string.dm_broadcast;						break;
		case 129:		rid = R.string.dm_PDFDoublePageLayout;				break;
		case 131:		rid = R.string.dm_etc;								break;
		case 132:		rid = R.string.dm_PDFHighlight;						break;
		case 133:		rid = R.string.dm_PDFUnderLine;						break;
		case 134:		rid = R.string.dm_PDFStrikeOut;						break;
		case 135:		rid = R.string.dm_PDFRectangle;						break;
		case 136:		rid = R.string.dm_PDFOval;							break;
		case 137:		rid = R.string.dm_PDFArrow;							break;
		case 144:		rid = R.string.dm_PDFLine;							break;
		case 150:		rid = R.string.dm_PDFSinglePageLayout;				break;
		case 151:		rid = R.string.dm_PDFContinuousPageLayout;			break;

		// IDs 258 and 280 offer the opposite of the current mode, e.g. edit mode while in viewer
		// mode.
		case 258:
		case 280:
			if(((EvBaseViewerActivity)mActivity).IsViewerMode())
				rid = R.string.dm_change_editmode;
			else
				rid = R.string.dm_change_viewmode;	break;

		case 281:		rid = R.string.dm_headerfooter_diff_first_page;		break;
		case 288:		rid = R.string.dm_headerfooter_diff_odd__even_page;	break;
		case 289:		rid = R.string.dm_headerfooter_link_to_prev_header;	break;
		case 290:		rid = R.string.dm_headerfooter_link_to_prev_footer;	break;
		default:
			break;
		}
		return rid != 0 ? r.getString(rid) : null;
	}


	/**
	 * position counts rows, not child views; it is doubled to skip dividers. Only type-6 rows
	 * built by show have a check box, so other menus leave mCheckBox null.
	 */
	public boolean			isChecked(int position)
	{
		if( position < mCount )
		{
			PopoverMenuItem item = (PopoverMenuItem)mLinearLayout.getChildAt(position * 2);
			return item.mCheckBox.isChecked();
		}
		else
		{
			return false;
		}
	}

	public int				length()
	{
		return mCount;
	}

	public void				setClickListener(View.OnClickListener ocl)
	{
		mClickListener = ocl;
	}

	public View				getCallerView()
	{
		return mCallerView;
	}

	/**
	 * Unselects the caller, clears all registered rows, closes the window, and then returns focus
	 * to the document screen view.
	 */
	@Override
	public void dismiss() {
		if( mCallerView != null )
			mCallerView.setSelected( false );
		removeAllItems();
		super.dismiss();

		// Dropdown Menu가 사라지고 난 다음 포커싱을 옮겨준다.
		if(mActivity != null) {
			if(mActivity instanceof EvBaseViewerActivity)
				((EvBaseViewerActivity)mActivity).getScreenView().requestFocus();
		}
	}


	/**
	 * Keeps an open popup anchored under its caller after layout changes. The height only shrinks
	 * when it no longer fits and never grows. update with a (0,0) offset repositions the window as
	 * a dropdown of the caller.
	 */
	public void				refresh()
	{
		// PopupMenu Refresh
		if(this.isShowing()) {
			int height = getHeight();
			Rect rect = new Rect();
			mCallerView.getGlobalVisibleRect(rect);

			int top = rect.bottom;
			int left = rect.left;
			Configuration conf = mActivity.getResources().getConfiguration();
			int realHeight = Utils.dipToPixel(mActivity, conf.screenHeightDp);
			int availHeight = realHeight - top;

			if ( height > availHeight )
			{
				setHeight( availHeight - 1 );
			}
			update(mCallerView, 0, 0, getWidth(), getHeight());
		}
	}
	
	/**
	 * Attached to the list and to every row. Back or Escape closes the menu on any key action.
	 * D-pad up or down pressed while the list itself has focus moves focus to child 0, the first
	 * row. From a row the listener returns false, so default focus navigation moves between rows.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() 
	{
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) 
        {
        	boolean ret = false;
        	if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) 
        	{
        		dismiss();
        		ret = true;
			} 
        	else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) 
			{
        		if (event.getAction() == KeyEvent.ACTION_DOWN) 
        		{
        			if (v == mLinearLayout) 
        			{
        				View focusv = null;
        				focusv = mLinearLayout.getChildAt(0);
        				if (focusv != null) 
        				{
        					focusv.requestFocus();
        				}
        				ret = true;
        			}
				}				
			}
			return ret;
        }
    };
}
