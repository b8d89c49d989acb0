package com.privenex.office.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.textservice.SpellCheckerSession;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * Controls three toolbars that are shown one at a time by their own show and hide methods: the
 * edit toolbar (mToolbar), the pen draw toolbar and the free draw annotation toolbar. The
 * implemented interfaces mostly supply constants.
 */
public class MainActionBar implements LocaleChangeListener, E.EV_VIEWMODE_TYPE, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TOOLBAR,
										E.EV_REDO_UNDO, E.EV_STATUS, E.EV_GUI_EVENT, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE,
										E.EV_DOCEXTENSION_TYPE, E.EV_HEADERFOOTER_FRAME, E.EV_EDIT_CURSOR_MODE,
										E.EV_ZOOM_TYPE, E.EV_KEY_TYPE, E.EV_PEN_MODE, SpellCheckerSession.SpellCheckerSessionListener{
	private EvBaseViewerActivity mActivity;

	private ViewSwitcher mSwitcher;

	private RadioGroup mToolbar;
	private LinearLayout mPenDrawToolbar;
	private LinearLayout mToolbarFreeDraw;

	private ImageButton mViewDraw;
	private ImageButton mViewInsert;
	private ImageButton mEditDraw;

	private RadioButton mToolbarDrawShape;

	private RadioButton mToolbarDrawTable;

	private RadioButton mToolbarDeleteTable;

	private RadioButton mToolbarAlignment;
	private RadioButton mToolbarDrawLasso;
	private RadioButton mToolbarPanning;

	private ImageButton mPenDrawToolbarPen;
	private ImageButton mPenDrawToolbarLasso;
	private ImageButton mPenDrawToolbarErase;
	private ImageButton mPenDrawToolbarEraseAll;
	private ImageButton mPenDrawToolbarPanning;
    private ImageButton mToolbarFreeDrawStickyNote;
    private ImageButton mToolbarFreeDrawTextAnnot;
    private ImageButton mToolbarFreeDrawShapeAnnot;
    private ImageButton mToolbarFreeDrawFreeLineAnnot;
    private ImageButton mToolbarFreeDrawLasso;
    private ImageButton mToolbarFreeDrawPanning;

	private EvInterface mEvInterface;

	public void checkFreeDrawMode(int PenMode)
	{
	    mToolbarFreeDrawStickyNote.setSelected(false);
        mToolbarFreeDrawTextAnnot.setSelected(false);
        mToolbarFreeDrawShapeAnnot.setSelected(false);
        mToolbarFreeDrawFreeLineAnnot.setSelected(false);
        mToolbarFreeDrawLasso.setSelected(false);
        mToolbarFreeDrawPanning.setSelected(false);

        switch( PenMode )
		{
		case 0:
			if( mToolbarFreeDrawTextAnnot.isPressed() && mToolbarFreeDrawShapeAnnot.isPressed() ){
				break;
			}
			mToolbarFreeDrawPanning.setSelected(true);
			break;

		case 1:
			// For pen modes 0, 1, 8 and 13, no button is selected while the text and shape
			// annotation buttons are both pressed. The pen mode is still sent to the engine below.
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

		// This runs for every PenMode, including ones that match no button and leave all buttons
		// deselected.
		mEvInterface.ISetPenMode(PenMode, true);
	}

	private int mDocType;

	private ActionBarPopupMenu mMenuPopup;
	private SheetAlignmentPopupWindow mPopup;

	public LinearLayout getToolbarFreeDraw()
	{
		return mToolbarFreeDraw;
	}
	/**
	 * Set to true only when showToolbar has shrunk the view by the edit toolbar height for
	 * mDocType 2. Cleared when that height is given back, so hideToolbarDelay restores it exactly
	 * once.
	 */
	private boolean mbShrinkView;

	public void drawMode_showToolbar()
	{
		if( null != mMenuPopup && mMenuPopup.isShowing() ){
			mMenuPopup.dismiss();
		}

		mPenDrawToolbarPen.setSelected(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				if (mEvInterface != null)
				{
					mViewDraw.setSelected(true);

					changeToolbarHeight( (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) );

					mPenDrawToolbar.setVisibility(View.VISIBLE);
					mViewDraw.requestFocusFromTouch();
					mViewDraw.requestFocus();

					drawmode_runToolbar(mPenDrawToolbarPen);

					// Dismissed again here because the popup may have been reopened during the 200
					// ms delay.
					if( null != mMenuPopup && mMenuPopup.isShowing() ){
						mMenuPopup.dismiss();
					}
				}
			}
		}, 200);
	}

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
				if (mDocType == 2)
				{
					int bLandScape = 0;
					if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;

					int nWidth = ((EvBaseView) mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView) mActivity.getmView()).getBitmapHeight();
					// The toolbar height is added back so the engine screen grows by the space the
					// toolbar held. For example, a bitmap 1000 high with a 60 px toolbar gives
					// 1060. This is read before the delayed GONE below, so getHeight is still the
					// laid-out height.
					nHeight += mPenDrawToolbar.getHeight();
					mbShrinkView = false;
					if (mEvInterface != null)
						mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);
				} else if (mDocType == 1 || mDocType == 3)
				{
					// With reflow text on, this returns false before the toolbar is hidden or the
					// pen mode is reset. Only mViewDraw has been deselected by then.
					if (mActivity.getReflowText()) return false;
					int bLandScape = 0;
					if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;

					int nWidth = ((EvBaseView) mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView) mActivity.getmView()).getBitmapHeight();
					nHeight += mPenDrawToolbar.getHeight();
					if (mEvInterface != null)
						mEvInterface.IChangeScreen(bLandScape, nWidth, nHeight);

					if (mActivity instanceof PPTMainActivity) {
						((PPTMainActivity) mActivity).prepareChangeScreen();
					}

				}
				mPenDrawToolbarPen.setSelected(false);
				mPenDrawToolbarLasso.setSelected(false);
				mPenDrawToolbarErase.setSelected(false);
				mPenDrawToolbarEraseAll.setSelected(false);

				// The toolbar is hidden 200 ms later, after the engine has been told the new size.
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

	public boolean drawMode_hideOption()
	{
		boolean bHide = false;
		if (mActivity.getPenDrawOption() != null)
		{
			if (mActivity.getPenDrawOption() != null && mActivity.getPenDrawOption().getVisibility() == View.VISIBLE)
			{
				// Returns true only if the option panel was visible when called.
				mActivity.onChangeFreeDrawMode(1);
				bHide = true;
			}
		}
		return bHide;
	}

	public void showAnnotDrawToolbar()
	{
		mViewInsert.setSelected(true);

		// 툴바의 높이 설정하기.
		changeToolbarHeight( (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) );

		mToolbarFreeDraw.setVisibility(View.VISIBLE);

		runFreeDrawToolbar(mToolbarFreeDrawPanning);
	}

	public void changeLayoutAnnotDrawToolbar()
	{
		// One LayoutParams object, taken from the sticky note button, is shared by all six
		// buttons, so a later change to any of them changes all six.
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

	public void changeToolbarHeight(boolean bLand)
	{
		int lp_height = 0;
		// The height is 43 dp in both orientations. Only the button widths below depend on
		// orientation.
		if (bLand)
			lp_height = (int) Utils.dipToPx(mActivity, 43);
		else
			lp_height = (int) Utils.dipToPx(mActivity, 43);

		// These LayoutParams are changed in place without setLayoutParams. They apply on the next
		// layout pass, such as the visibility change that callers make right after.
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
			// The cast requires the activity to be a PDFViewerActivity. In this class,
			// hideAllToolbar and hideAllToolbarDelay call this only when mDocType is 5. Free draw
			// is ended only when the pen mode is not 0.
			if(mEvInterface != null && ((PDFViewerActivity)mActivity).getPenMode() != 0 )
			{
				((PDFViewerActivity)mActivity).OnEndFreeDraw();
			}
		}
	}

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

				// Table insert and delete buttons are shown only for doc types 1, 3 and 6. The
				// alignment button is hidden for every doc type handled here.
				if (mDocType == 1 || mDocType == 6 || mDocType == 3) {
					mToolbarDrawTable.setVisibility(View.VISIBLE);
					mToolbarDeleteTable.setVisibility(View.VISIBLE);
					mToolbarAlignment.setVisibility(View.GONE);
				} else if (mDocType == 2) {
					if (getDrawMode() != 1) {
						int bLandScape = 0;
						if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
							bLandScape = 1;

						int nWidth = ((EvBaseView) mActivity.getmView()).getBitmapWidth();
						int nHeight = ((EvBaseView) mActivity.getmView()).getBitmapHeight();
						// For doc type 2 outside draw mode 1, the view and engine screen shrink by
						// the toolbar height. hideToolbarDelay adds it back.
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

				runEditToolbar(null);
			}
		}, 200);
	}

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

		// `|=` does not short-circuit, so both toolbars are always hidden. The result is true if
		// either was visible.
		ret |= hideToolbarDrawmodeDelay();
		ret |= hideToolbarDelay();

		if( mDocType == 5 )
		{
			hideAnnotDrawToolbar();
		}

		return ret;
	}

	public boolean hideToolbar()
	{
		mEditDraw.setSelected(false);

		if (mToolbar.getVisibility() == View.VISIBLE)
		{
			// This hides at once. Unlike hideToolbarDelay, it does not give the toolbar height
			// back to the engine or clear mbShrinkView.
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

	public boolean hideToolbarDelay()
	{
		mEditDraw.setSelected(false);

		if (mToolbar.getVisibility() == View.VISIBLE)
		{
			int nDrawMode = getDrawMode();
			// The height is restored when not in draw mode 1, or when showToolbar shrank the view.
			// The `||` allows a restore even if the draw mode became 1 after the shrink.
			if (nDrawMode != 1 || mbShrinkView) {
				if( mDocType == 2 )
				{
					int bLandScape = 0;
					if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						bLandScape = 1;

					int nWidth = ((EvBaseView) mActivity.getmView()).getBitmapWidth();
					int nHeight = ((EvBaseView) mActivity.getmView()).getBitmapHeight();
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

			// In draw mode 1 the toolbar is hidden at once after shape drawing ends. Other modes
			// end table drawing and lasso, end panning for mode 6, and hide the toolbar 200 ms
			// later.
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

	public void showAlignmentSelectPopup(Activity aActivity, View aAnchor)
	{
		// The popup is built once, with the first activity and anchor passed in. Later arguments
		// are ignored and each call toggles the popup.
		if (mPopup == null)
		{
			mPopup = new SheetAlignmentPopupWindow(aActivity, aAnchor);
			mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss()
				{
					// Deselects the alignment button however the popup is dismissed, including by
					// a second call here.
					mToolbarAlignment.setSelected(false);
				}
			});
		}

		if (mPopup.isShowing())
			mPopup.dismiss();
		else
			mPopup.show();
	}

	public LinearLayout getToolbar()
	{
		return mToolbar;
	}

	public Point getPenDrawPanelPosition()
	{

		Point pt = new Point();

		// In landscape the panel is placed at the right edge of the pen button and the top of the
		// pen toolbar. In portrait it is placed at the pen button's left edge and the bottom of
		// the switcher.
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
}
