/*
 * Shows the autofilter popup for one sheet column, with a sort button for ascending or descending
 * order and a list of filter values marked with radio icons. The constructor stores the caller's
 * arrays, sets up the window, builds the list without the two sort entries, and sizes the window
 * for the current orientation. show() closes any open instance and, 50 ms later, places the popup
 * under the filter button rectangle, or centers it if there is none. A sort press or a row click
 * sends sheetFilterCommand to the activity and dismisses the popup, except when the activity's
 * autofilter start state is 2, where both are ignored.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;

import java.util.ArrayList;
import java.util.List;

public class SheetAutoFilterPopupWindow extends PopupWindow {

	private SheetEditorActivity mActivity = null;
	private View mAnchor = null;
	private PanelButtonImage mBtnSort = null; 
	
	/**
	 * Texts of the visible rows. A row's position in this list is the tag its views carry, and the
	 * click listener reads that tag.
	 */
	private ArrayList<String> mFilterLists = null;
	int mTotalCount = 0;
	/**
	 * Passed as the first argument of every sheetFilterCommand this popup sends.
	 */
	int mFocusedIndex = 0;
	String[] mFilterListItems = null;	
	boolean[] mbFixedItems;
	boolean[] mbCheckedItems;

	Button[] mBtnFilters = null;
	private Rect mSelectedFilterBtnRect = null;

	private int mListHeight = 0;
	private int mBtnHeight = 0;
	private int mPopupwidth = 0;
	private ListView mlvFilterlist;
	
	static final int AUTOFILTER_ITEM_HEIGHT = 55;
	static final int AUTOFILTER_BTN_HEIGHT = 60;
	
	/**
	 * Positions of the sort entries in mFilterListItems and mbCheckedItems, also matched against
	 * the message's arg1.
	 */
	static final int FILTER_ASC = 1;
	static final int FILTER_DES = 2;
	
	/**
	 * Receives messages from the sort button, whose handler is registered in onCreateView.
	 */
	Handler mAutoFilterHandler = new Handler(){
		
		public void handleMessage(Message msg){
				
			int nStartState = mActivity.getAutoFilterStartState();	
			if (nStartState != 2) {
				
				int nButtonIndex = msg.arg1;		
				// Any other arg1 leaves the flags alone, so the sort already recorded in the
				// caller's array is sent again, or nothing is sent if neither flag is set.
				if(nButtonIndex==FILTER_ASC) {
					mbCheckedItems[FILTER_ASC] = true;
					mbCheckedItems[FILTER_DES] = false;
				} else if(nButtonIndex==FILTER_DES) {
					mbCheckedItems[FILTER_ASC] = false;
					mbCheckedItems[FILTER_DES] = true;
				}
				// The item text at index 1 or 2 is sent with mode 1, the same mode the "All" row
				// uses.
				if (mbCheckedItems[FILTER_ASC])
					mActivity.sheetFilterCommand(mFocusedIndex, 1, mFilterListItems[FILTER_ASC]);
				else if ( mbCheckedItems[FILTER_DES] )
					mActivity.sheetFilterCommand(mFocusedIndex, 1, mFilterListItems[FILTER_DES]);
		
				AutofilterListAdapter adapter = (AutofilterListAdapter)mlvFilterlist.getAdapter();
				int nSelectedIndex = adapter.getSelectedItemIndex();
				if( nSelectedIndex>0 )
					nSelectedIndex+=2;
								
				dismiss();
			}
		};
	};
	
	View.OnClickListener mClick_filter = new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {

 				int nStartState = mActivity.getAutoFilterStartState();
				if (nStartState == 2)
					return ;
				
				// The tag is the row position set in bindView. It indexes mFilterLists, not the
				// original item array, because the sort entries were removed.
				int nTag = (Integer) arg0.getTag();
				// Row 0 is always mFilterListItems[0], since the keep test never drops index 0,
				// and it clears the column filter with "All".
				if( nTag == 0 ) {
					mActivity.sheetFilterCommand(mFocusedIndex, 1, "All");						
				} else if( nTag < mFilterLists.size()) {
					// The localized empty-field label stands for blank cells, so an empty string
					// is sent in its place. Tags past the end of the list send nothing, but the
					// popup still closes.
					if(mFilterLists.get(nTag).equals(mActivity.getText(R.string.dm_empty_autofilter_field).toString())) {
						mActivity.sheetFilterCommand(mFocusedIndex, 0, "");
					}
					else {
						mActivity.sheetFilterCommand(mFocusedIndex, 0, mFilterLists.get(nTag));
					}
						
				}
				dismiss();
			}
	};	
	
	SheetAutoFilterPopupWindow ( SheetEditorActivity aActivity, View aAnchor, int nTotalCount, int nFocusedIndex, 
			String[] FilterListItems, boolean[] bFixedItems, boolean[] bCheckedItems)
    {
		mActivity = aActivity;
		if ( mActivity == null )
 			throw new NullPointerException("Sheet - FunctionList popup create failed, activity is NULL");
		
		mTotalCount = nTotalCount;
		mFocusedIndex = nFocusedIndex;		
		// The arrays are kept by reference, so the handler's writes to mbCheckedItems change the
		// caller's array.
		mFilterListItems = FilterListItems; 
		mbFixedItems = bFixedItems;
		mbCheckedItems = bCheckedItems;	
		onCreate();	    
 	    onCreateView();
   		
    }
	
	private void onCreate() {
		Drawable aBackground = mActivity.getResources().getDrawable(R.drawable.popover_bg);
		setBackgroundDrawable(aBackground);
		setFocusable(true);
		setTouchable(true);
		// With a background drawable set, touches outside the popup dismiss it.
		setOutsideTouchable(true);
	}

	private void onCreateView() {
		LayoutInflater aInflater 	 = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View aPopupListView  = aInflater.inflate(R.layout.sheet_autofilter_popup, null);
		
		int nListCount				 = 0;
		mlvFilterlist = (ListView)aPopupListView.findViewById(R.id.sheet_autofilter_popup_list);
		
		mBtnSort = (PanelButtonImage)aPopupListView.findViewById(R.id.btn_filter_sortby);
		mBtnSort.initImage(2, true, R.array.drawable_sort_by_autofilter);		
		mBtnSort.showSepateLine(false, false);
		mBtnSort.addHandler(mAutoFilterHandler,0);
		
		mFilterLists 				 = new ArrayList<String>();
		
		// the ascending and descending entries are not shown in the list
		boolean[] m_baCheckedItem_Inlist = new boolean[mTotalCount - 2];		
		for (int i=0; i<mTotalCount; i++) {
			
			// An entry is dropped only when it is at index 1 and reads "Ascending", or at index 2
			// and reads "Descending", ignoring case. Example:
			// {"All","Ascending","Descending","Apple","Pear"} with count 5 gives rows
			// {"All","Apple","Pear"}. The checked array has mTotalCount - 2 slots, so this relies
			// on both sort entries being dropped.
			if((i!=FILTER_ASC || mFilterListItems[i].compareToIgnoreCase("Ascending")!=0) && (i!=FILTER_DES || mFilterListItems[i].compareToIgnoreCase("Descending")!=0)) {
				
				mFilterLists.add(nListCount, mFilterListItems[i]);
				m_baCheckedItem_Inlist[nListCount] = mbCheckedItems[i];
				nListCount++;
			}
		}
		
		makeDynamicFilterList(mFilterLists, m_baCheckedItem_Inlist);
																			
		// Visible rows are capped at 7 in portrait. In landscape, 4 or more rows become 4, and 3
		// or fewer stay as they are.
		if (mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT && nListCount > 7)		// 현재 화면이 세로 모드일 경우
			nListCount = 7;
		if (mActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE && nListCount > 3)
			nListCount = 4;
		
		
		// 필터가 설정되어 있을 시 표기
		if (mbCheckedItems[FILTER_ASC])
			mBtnSort.setSelection(0);
		else if (mbCheckedItems[FILTER_DES])
			mBtnSort.setSelection(1);
		else 
			mBtnSort.clearSelection();
	
		mListHeight = Utils.dipToPixel(mActivity, 42.5F);
		mBtnHeight = Utils.dipToPixel(mActivity, 40.0F);
		mPopupwidth = Utils.dipToPixel(mActivity, 228.0F);	
			
		setContentView(aPopupListView);
		setWidth(mPopupwidth);

		// When more rows exist than fit, half a row is added to show that the list scrolls.
		// Example: 10 rows in portrait give 7.5 row heights plus the sort button height.
		if (mlvFilterlist.getCount() > nListCount)
			setHeight(mListHeight * nListCount + mListHeight/2 + mBtnHeight);
		else
			setHeight(mListHeight * nListCount + mBtnHeight);
	}

	private void makeDynamicFilterList(ArrayList<String> aAutofilerMenus, boolean[] bCheckedItem)
	{
		ArrayList<AutofilterItem> mListItems = new ArrayList<AutofilterItem>();

		for (int i=0; i< aAutofilerMenus.size(); i++)
		{
			mListItems.add(new AutofilterItem(aAutofilerMenus.get(i), bCheckedItem[i]));
		}

		// Only the first checked entry gets the selected radio icon. -1 marks no row.
		int nSelectedIndex = getSelectIndex(bCheckedItem);
				
		AutofilterListAdapter adapter = new AutofilterListAdapter(mActivity, R.layout.sheet_autofilter_popup_list, mListItems, nSelectedIndex);
	 
		mlvFilterlist.setAdapter(adapter);
	}
	
	/**
	 * boolean array 에서 selected 된  element index 를 return 한다.
	 * selected 된 element 가 없을 경우 -1 returen
	 * @param bCheckedItem
	 * @return
	 */
	private int getSelectIndex(boolean[] bCheckedItem)
	{
		for(int i=0; i< bCheckedItem.length; i++)
		{
			if (bCheckedItem[i])
				return i;
		}
		return -1;		
	}
	
 
	private void onPreShow()
	{
	}
	
	public void show() {   
		onPreShow();
		// Closes an instance already on screen before it is shown again.
		dismiss();

		// Positioning waits 50 ms and then reads the filter button rectangle from the screen
		// view's object processor.
		new Handler().postDelayed(new Runnable() 
		{
			public void run() 
			{
				try {
					mSelectedFilterBtnRect = mActivity.getScreenView().mGestureProc.getObjectProc().checkFilterRect();
				} catch(NullPointerException e) {
					return;
				}

				if(mSelectedFilterBtnRect!=null) {
	
					int nActionbarHeight = 0;
					int nStatusBarHeight = 0;
					
					if ( mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT ) 
					{
					 	if ( mActivity.getMainActionBar().isVisible() )
							nActionbarHeight = mActivity.getMainActionBar().getHeight();

					 	nStatusBarHeight = mActivity.getScreenView().mGestureProc.getObjectProc().getStatusBarHeight();	// 상태바 높이
					}
					else
					{
					   if ( mActivity.getMainActionBar().isVisible() )
				 			nActionbarHeight = mActivity.getMainActionBar().getHeight();
					}

					int nLeft =  mSelectedFilterBtnRect.left;
					// Screen rectangle coordinates are shifted by the visible action bar and, in
					// portrait only, the status bar. Example: bar 56, status 24, bottom 300 gives
					// top 380, just below the button.
					int nTop = nActionbarHeight + nStatusBarHeight + mSelectedFilterBtnRect.bottom;
	
					showAtLocation(mActivity.getScreenView(), Gravity.NO_GRAVITY, nLeft, nTop);

				} else {
					// With no filter button rectangle, the popup is centered on the screen view.
					showAtLocation(mActivity.getScreenView(), Gravity.CENTER, 0, 0);
				}
			}
		}, 50);
            
		// Runs at once, before the delayed showAtLocation.
		update();  
	}

	/**
	 * One row's text and its checked flag, as built by makeDynamicFilterList.
	 */
	public class AutofilterItem{
		String mText;
		boolean bSelected;
		public AutofilterItem(String aText, boolean abSelected){
			mText = aText; 
			bSelected = abSelected;
		}
	}
	
	public class AutofilterHolder{
		public RelativeLayout mrlContainer;
		public ImageButton mibIcon;
		public TextView mtvText;
	}	
	
	/**
	 * Binds rows with a single selected position fixed at construction, which clicks never change.
	 */
	private class AutofilterListAdapter extends ArrayAdapter<AutofilterItem>{

		private Context mContext;
		private int mLayoutId;
		private int mSelectedIndex;
		private AutofilterHolder mHolder;
		public AutofilterListAdapter(Context context, int aResLayoutId, List<AutofilterItem> aList, int nSelectedIndex) {
			super(context, aResLayoutId, aList);
		
			mContext = context;
			mLayoutId = aResLayoutId;
			mSelectedIndex = nSelectedIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View localView  = convertView;
			// A recycled row already carries its holder as a tag, so its child views are not
			// looked up again.
			if (localView == null) {
				mHolder = new AutofilterHolder();
				localView = buildHolder(mLayoutId, mHolder);
			} else {
				mHolder = (AutofilterHolder)convertView.getTag();
			}
			
			AutofilterItem autofilterItem = getItem(position);
			
			// data set
			bindView(mHolder, autofilterItem, position);
			localView.setTag(mHolder);
			
			return localView;
		}

		private View buildHolder(int aLayoutId, AutofilterHolder aHolder)
		{
			LayoutInflater localInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = localInflater.inflate(aLayoutId, null);
			
			aHolder.mrlContainer = (RelativeLayout)v.findViewById(R.id.sheet_autofiler_list_container);
			aHolder.mibIcon = (ImageButton) v.findViewById(R.id.sheet_autofilter_list_checkicon);				
			aHolder.mtvText = (TextView)v.findViewById(R.id.sheet_autofilter_listitem);
								
			return v;
		}

		
		private void bindView(AutofilterHolder aHolder, AutofilterItem aItem, int aPosition)
		{
			aHolder.mtvText.setText(aItem.mText);
			// The radio state comes from mSelectedIndex, not from the item's own flag.
			if(mSelectedIndex==aPosition)
				aHolder.mibIcon.setImageResource(R.drawable.btn_radio_selected);
			else
				aHolder.mibIcon.setImageResource(R.drawable.btn_radio_normal);
			
			aHolder.mrlContainer.setTag(aPosition);
			aHolder.mibIcon.setTag(aPosition);
			// The icon also stores its holder under a separate key, so the touch listener can
			// reach the row container.
			aHolder.mibIcon.setTag(R.id.sheet_autofilter_list_checkicon, aHolder);
			aHolder.mrlContainer.setOnClickListener(mClick_filter);
			aHolder.mibIcon.setOnClickListener(mClick_filter);
			aHolder.mibIcon.setOnTouchListener(mibTouchListener);
		}
		
		/**
		 * Returns the position given at construction, or -1 if no row was checked.
		 */
		public int getSelectedItemIndex() {
			return mSelectedIndex;
		}
		
		/**
		 * While a finger is down or moving on the icon, the whole row is drawn pressed. Any other
		 * action, such as up or cancel, clears it.
		 */
		private View.OnTouchListener  mibTouchListener = new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AutofilterHolder holder = (AutofilterHolder)(v.getTag(R.id.sheet_autofilter_list_checkicon));
				if(holder!=null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE) 	{
						holder.mrlContainer.setPressed(true);
					}
				    else
				    {
				    	holder.mrlContainer.setPressed(false);
				    }	
				}
				// Returns false so the touch is not consumed and the icon's click listener still
				// fires.
				return false;
			}
		};
	}

}
