/*
 * Shows the document's PDF annotations as a scrolling column of rows, and lets the user select
 * rows, toggle select-all and delete the selected ones. setView stores the activity and installs
 * an empty vertical container. Attach rebuilds that container with one row per annotation item
 * read from the engine. Deleting collects the checked row indexes, then a Handler removes them one
 * message at a time, posting each next step 100 ms later. When none remain, it asks the activity
 * to refresh its count and closes the progress dialog.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import java.util.ArrayList;

public class PDFAnnotListView extends ScrollView
{
	/**
	 * Set by setView; used to build rows and to own the progress dialog, so setView should run
	 * before Attach or any delete.
	 */
	Activity mActivity = null;
	/**
	 * Vertical container holding the rows; every child is treated as a PDFAnnotListItemView by the
	 * methods below.
	 */
	LinearLayout rootv = null;
	private ProgressDialog mProgressDialog = null; 
	/**
	 * Message codes for the three steps of the delete chain run by mProgressHandler.
	 */
	private static final int REMOVE_START = 1;
	private static final int NEXT_REMOVE = 2;
	private static final int REMOVE_STOP = 3;
	/**
	 * Row indexes still waiting to be deleted, in ascending order; the handler consumes them from
	 * the front.
	 */
	private ArrayList<Integer> checkedList;
	
	public PDFAnnotListView(Context context)
	{
		super(context);
	}
	
	public PDFAnnotListView(Context context, AttributeSet attrs )
	{
        super(context, attrs);
    }
	
	/**
	 * Consumes D-pad up and down key-downs so they never reach the ScrollView; every other key
	 * goes to the default handling.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if( event.getAction() == KeyEvent.ACTION_DOWN )
		{
	        switch( keyCode )
			{
				case KeyEvent.KEYCODE_DPAD_UP:		// Up
				case KeyEvent.KEYCODE_DPAD_DOWN:	// Down
			        return true;	
			}
		}	
       
        return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Drops any previous content and installs an empty container, so a later Attach or count
	 * starts from zero rows.
	 */
	public boolean setView(Activity a_activity)
	{
		mActivity = a_activity;
		if(this.getChildCount()>0 )
		{
			this.removeAllViews();
		}
		rootv = new LinearLayout(getContext());
		rootv.setOrientation(LinearLayout.VERTICAL);

		this.addView(rootv);
		return true;
	}
	
	/**
	 * Converts density-independent units to pixels for the current screen, e.g. 10 dp at density
	 * 2.0 gives 20 px.
	 */
	public float dipToPx(float dips)
	{
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, this.getResources().getDisplayMetrics());
	}
	
	/**
	 * The same engine item object is passed to the engine for each index and then handed to a new
	 * row. The returned value is always the requested count, even if rows were skipped. The new
	 * container is added only after all rows are built.
	 */
	public int Attach(int nAnnotCnt)
	{
		int nCount;
		
    	if(this.getChildCount()>0 )
		{
			this.removeAllViews();
		}
		
    	rootv = new LinearLayout(getContext());
		rootv.setOrientation(LinearLayout.VERTICAL);
		nCount = nAnnotCnt;
		EV.PDF_ANNOT_ITEM item = EvInterface.getInterface().EV().getPdfAnnotationListItem();
			
		for( int i = 0 ; i < nCount ; i++ )
		{
			EvInterface.getInterface().IGetPDFAnnotationListItem(i, item);
			if(item != null)
			{
				PDFAnnotListItemView itemv = PDFAnnotListItemView.createItemView( getContext(), R.layout.annot_list_item_view, item, mActivity );
				itemv.setVisibility(View.VISIBLE);
				rootv.addView(itemv);
			}
		}
		
		this.addView(rootv);
		return nCount;
	}
	
	/**
	 * Returns 0 when no container exists yet; otherwise counts rows whose select button is
	 * checked.
	 */
	public int getSelectCount()
	{
		int nSelectCount = 0;
		
		if( rootv == null )
			return nSelectCount;
				
		int nChild = rootv.getChildCount();
		
		for(int i = 0; i < nChild; i++)
		{
			PDFAnnotListItemView itemv = (PDFAnnotListItemView)rootv.getChildAt(i);
			
			if(itemv.getSelectBtn().isChecked() == true)
				nSelectCount++;
		}
		
		return nSelectCount;
	}
	
	// ==============================================================================
	// Annotation Delete
	// ==============================================================================
	private Handler mProgressHandler = new Handler() 
	{
		@Override
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
				case REMOVE_START :
					startProgress();
					if(checkedList.size() >= 1)
						deleteSelectedAnnotation(checkedList.remove(0));
					else
						mProgressHandler.sendEmptyMessage(REMOVE_STOP);
					break;
					
				case NEXT_REMOVE :
					if(checkedList.size() >= 1)
						deleteSelectedAnnotation(checkedList.remove(0));
					else
						mProgressHandler.sendEmptyMessage(REMOVE_STOP);
					break;
					
				case REMOVE_STOP :
					// Only a PDFAnnotListActivity is told to refresh its annotation count; any
					// other activity just sees the dialog close.
					if(mActivity instanceof PDFAnnotListActivity)
						((PDFAnnotListActivity)mActivity).updatePDFAnnotationCount();
					stopProgress();
					break;
			}
		}
	};
	
	private void startProgress()
	{
		mProgressDialog = ProgressDialog.show( mActivity, "", mActivity.getString( R.string.te_progressdialog ), true, true );
		// The back key and touches outside cannot dismiss the dialog; only stopProgress closes it.
		mProgressDialog.setCancelable( false );
		mProgressDialog.setCanceledOnTouchOutside( false );
		mProgressDialog.show();
	}
	
	private void stopProgress()
	{
		// Leaves the dialog alone when none is showing, and clears the reference in either case.
		if( mProgressDialog != null && mProgressDialog.isShowing() )
			mProgressDialog.dismiss();
		mProgressDialog = null;
	}

	/**
	 * Indexes are gathered in row order before any deletion starts, so they refer to the rows as
	 * they stood at that moment. Nothing happens when there are no rows.
	 */
	public void deleteSelectedAnnotation()
	{	
		if( rootv != null )
		{
			int nChild = rootv.getChildCount();
			
			if( nChild > 0)
			{
				checkedList = new ArrayList<Integer>();
				
				for(int i = 0; i < nChild; i++)
				{
					PDFAnnotListItemView itemv = (PDFAnnotListItemView)rootv.getChildAt(i);
					if(itemv.getSelectBtn().isChecked())
							checkedList.add(i);
				}
				
				mProgressHandler.sendEmptyMessage(REMOVE_START);
			}
		}
	}
	
	/**
	 * Removes the annotation behind the row at nIndex through the engine, then schedules the next
	 * step of the chain 100 ms later.
	 */
	public void deleteSelectedAnnotation(int nIndex)
	{	
		if( rootv != null )
		{
			PDFAnnotListItemView itemv = (PDFAnnotListItemView)rootv.getChildAt(nIndex);
			EvInterface.getInterface().IRemovePDFAnnotation(itemv.getData().AnnotItem);
			mProgressHandler.sendEmptyMessageDelayed(NEXT_REMOVE, 100);
		}
	}

	// ==============================================================================
	// Utility
	// ==============================================================================
	public void setSelectAll()
	{
		if( rootv != null )
		{
			int nChild = rootv.getChildCount();
			boolean bChecked = false;
			for(int i = 0; i < nChild; i++)
			{
				PDFAnnotListItemView itemv = (PDFAnnotListItemView)rootv.getChildAt(i);
				if(itemv.getSelectBtn().isChecked() == false)
				{
					bChecked = true;
					break;
				}
			}
			
			for(int i = 0; i < nChild; i++)
				((PDFAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setChecked(bChecked);
		}
	}
	
	/**
	 * Clears every check whether the select buttons are being shown or hidden, so entering or
	 * leaving delete mode starts with no selection.
	 */
	public void setDeleteMode(boolean bOn)
	{
		if(rootv != null)
		{
			int nChild = rootv.getChildCount();
		
			int Mode = View.GONE;
		
			if(bOn)
				Mode = View.VISIBLE;
		
			for(int i = 0; i < nChild; i++)
			{
				((PDFAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setVisibility(Mode);
				((PDFAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setChecked(false);
			}
		}
	}
}
