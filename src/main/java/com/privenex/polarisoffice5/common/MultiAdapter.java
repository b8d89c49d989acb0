/*
 * Adapts a caller-owned list of MultiListItem entries to list rows, where each entry's mType (0 to
 * 8) selects both a row layout and the way that row is filled in. The adapter stores the list
 * reference it is given, so removeItem, InsertItem and onDrop change the caller's list directly.
 * getItemViewType and getViewTypeCount let the list recycle a row only into a row of the same
 * type. That matters because getView inflates a layout only when no recycled view is supplied, and
 * then looks up the child views that layout is expected to hold. For type 5 rows with a handler,
 * tapping the right-hand button posts a Bundle that carries the row position to that handler.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.util.ArrayList;

public class MultiAdapter extends BaseAdapter implements E.EV_SHEET_CHART_FONTLIST_TYPE {
	
	public static final int MAIN_ACTION_BAR = 1;
	public static final int MAIN_ACTION_BAR_INSERT = 2;
	
	/**
	 * Stored by setButton; no other shown method reads it.
	 */
	Button mEditBtn = null;
	/**
	 * Set only by the three-argument constructor; while it is null, type 5 rows get no
	 * right-button click listener.
	 */
	Handler mHandler = null;
	
	LayoutInflater mInflater;
	ArrayList<MultiListItem> arSrcItem;
	/**
	 * The two-argument constructor sets this; the handler constructor leaves it null, which skips
	 * the TextEditorActivity tag step at the end of getView.
	 */
	Context mContext = null;
		
	public MultiAdapter(Context context, ArrayList<MultiListItem> arItem) {	
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrcItem = arItem;
		mContext = context;
	}
	
	public MultiAdapter(Context context, ArrayList<MultiListItem> arItem, Handler aHandler) {	
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrcItem = arItem;
		mHandler = aHandler;
	}
	
	@Override
	public int getCount() {
		return arSrcItem.size();
	}
	
	@Override
	public MultiListItem getItem(int position) {
		// Out-of-range positions return null rather than throwing, which onDrop relies on when it
		// reads an item before moving it.
		if(!arSrcItem.isEmpty() && position>=0 && arSrcItem.size() > position) {
			return arSrcItem.get(position);
		}
		
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items are removed, inserted or
		// dropped.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		if(!arSrcItem.isEmpty() && position>=0 && arSrcItem.size() > position) 
		{
			// The row's type is its mType, which must fall within 0 to getViewTypeCount() - 1 for
			// recycling to work.
			return arSrcItem.get(position).mType;
		}
		
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// One view type for each mType value handled in getView, 0 through 8.
		return 9;
	}
	
	public void setButton( Button nEditBtn )
	{
		mEditBtn = nEditBtn;
	}
	
	@Override
	public boolean isEnabled(int position) {
		if(!arSrcItem.isEmpty() && position>=0 && arSrcItem.size() > position) 
		{
			// Rows of type 1 and 2 follow their item's mEnable flag; every other type can always
			// be clicked.
			return (arSrcItem.get(position).mType == 1) ? arSrcItem.get(position).mEnable :
				   (arSrcItem.get(position).mType == 2) ? arSrcItem.get(position).mEnable :
				   (arSrcItem.get(position).mType == 2) ? arSrcItem.get(position).mEnable : 
				    true; //general case
		}
		
		return false;
	}
	
	/*
	 * 1. enable check
	 * 2. text color
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvText1 = null;
				
		// A recycled convertView already has the layout for this row's type, because the list
		// matches rows by getItemViewType, so inflation happens only for new rows.
		if (convertView == null) {	
			int res = 0;
			switch(arSrcItem.get(position).mType) {
			case 0:
				res = android.R.layout.simple_list_item_1;
				break;
			case 1:
				res = R.layout.listitem_1_icon;
				break;
			case 2:
				res = R.layout.listitem_2_icon;
				break;
			case 3:
				res = R.layout.listitem_2_btn;
				break;
			case 4:
				res = R.layout.listitem_1_color;
				break;
			case 5:
				res = R.layout.listitem_1_btn;
				break;
			case 6:
				res = R.layout.listitem_1_imageview;
				break;
			case 7:
				res = R.layout.listitem_1_checkbox;
				break;
			case 8:
				res = R.layout.listitem_1_btn_checkbox;
				break;
			}
						
			convertView = mInflater.inflate(res, null, false);			
		}
		
		ImageView imgIcon = null;
		
		// Fills the row according to its type; type 0 keeps the platform single-line layout as
		// inflated and sets no text.
		switch(arSrcItem.get(position).mType) {
		case 0:
			break;
		case 1:
			tvText1 = (TextView)convertView.findViewById(R.id.ListItemText1);
			tvText1.setText(arSrcItem.get(position).mText1);
			// Enabled rows get the dark text color and disabled rows get the lighter one; the
			// icon's enabled state follows mEnable as well, so state-list drawables can switch.
			if (true == arSrcItem.get(position).mEnable)
			{
				if( CMModelDefine.B.USE_STANDARD_UI() ) {
				}
				tvText1.setTextColor(0xFF282828);
				
			} else {
				if( CMModelDefine.B.USE_STANDARD_UI() ) {
				}
				tvText1.setTextColor(0xFFB5B5B5);
			}
			
			imgIcon = (ImageView)convertView.findViewById(R.id.ListItemIcon1);
			if(imgIcon != null) {
				imgIcon.setBackgroundResource(arSrcItem.get(position).mIconNormalRes);		
				
				if(true == arSrcItem.get(position).mEnable)
				{
					imgIcon.setEnabled(true);
				}
				else
				{
					imgIcon.setEnabled(false);
				}
			}
			break;
		case 2:
			tvText1 = (TextView)convertView.findViewById(R.id.ListItemText1);
			tvText1.setText(arSrcItem.get(position).mText1);
			
			if (true == arSrcItem.get(position).mEnable)
			{
				// Under the FV03 vendor value, enabled text uses a different color, and the label
				// is set selected just below.
				if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
					tvText1.setTextColor(0xFFF5F5F5);
				else
					tvText1.setTextColor(0xFF282828);
			} else {
				tvText1.setTextColor(0xFF636970);
			}
			if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
				tvText1.setSelected(true);
			
			imgIcon = (ImageView)convertView.findViewById(R.id.ListItemIcon1);
			if(imgIcon != null) {
				imgIcon.setBackgroundResource(arSrcItem.get(position).mIconNormalRes);		
				
				if(true == arSrcItem.get(position).mEnable)
				{
					imgIcon.setEnabled(true);
				}
				else
				{
					imgIcon.setEnabled(false);
				}
			}

			break;
		case 3:
			tvText1 = (TextView)convertView.findViewById(R.id.ListItemText1);
			tvText1.setText(arSrcItem.get(position).mText1);
			TextView tvText2 = (TextView)convertView.findViewById(R.id.ListItemText2);
			tvText2.setText(arSrcItem.get(position).mText2);
			break;
			
		case 4:
			tvText1 = (TextView)convertView.findViewById(R.id.ColorItemText5);
			tvText1.setText(arSrcItem.get(position).mText1);
			
			// The color swatch is made visible here and takes the item's mColor.
			ColorView col = (ColorView)convertView.findViewById(R.id.ListItemColor2);
			col.setVisibility(View.VISIBLE);
			col.setColor(arSrcItem.get(position).mColor);
			break;
		case 5:
			tvText1 = (TextView)convertView.findViewById(R.id.ListItemText1);
			tvText1.setText(arSrcItem.get(position).mText1);
			
			final ImageView RightBtn = (ImageView)convertView.findViewById(R.id.RightButton);
			RightBtn.setImageResource(arSrcItem.get(position).mIconNormalRes);			
			
			// Forward touches that land on the right-hand child to it
			convertView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) { 
					
					// Moves are left to the list so scrolling still works.
					if( event.getAction() == MotionEvent.ACTION_MOVE ) {
						return false;
					}
					
					// Raw screen coordinates are used because getGlobalVisibleRect also reports
					// screen coordinates.
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					
					if( v instanceof LinearLayout ) {
						LinearLayout parent = (LinearLayout)v;
						// Assumes the right-hand control is the row layout's second child.
						View viewSearch = parent.getChildAt(1);
								
						if( viewSearch != null ) {
							Rect rect = new Rect();
							viewSearch.getGlobalVisibleRect(rect);
							
							// Example: if the child's visible rect is (600,100)-(680,160) and the
							// touch is at raw (640,130), the event goes to the child and is
							// consumed; a touch at (200,130) marks the child not clickable and
							// returns false, so the row handles it.
							if( rect.contains(x, y) ) {
								viewSearch.setClickable(true);
								viewSearch.dispatchTouchEvent(event);
								return true;
							}
							else {
								viewSearch.setClickable(false);
							}
						}
					}
					return false;						
				}
			});

			if (true == arSrcItem.get(position).mEnable)
			{
				RightBtn.setVisibility(View.VISIBLE);
				// The position is stored as a tag because one listener object per view can outlive
				// the row it was created for; the click reads back whichever position was bound
				// most recently.
				RightBtn.setTag(position);
				RightBtn.setImageResource(arSrcItem.get(position).mIconNormalRes);
				if( mHandler !=null) {
					RightBtn.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							int position = Integer.parseInt(v.getTag().toString());
							CMLog.d("MulitiAdapter" , "position = "+position);
							
							Message msg = mHandler.obtainMessage();
							Bundle b = new Bundle();
							// Receivers tell this message apart by the LIST_RIGHT_BTN flag, and
							// BUTTON_POS gives the row that was tapped.
							b.putBoolean("LIST_RIGHT_BTN", true);
							b.putInt("BUTTON_POS", position);						
							msg.setData(b);
							mHandler.sendMessage(msg);
						}
					});
				}
			} else {		
				// Disabled type 5 rows hide the button entirely, so no click can be sent for them.
				RightBtn.setVisibility(View.GONE);
			}
			break;
		case 6:

			imgIcon = (ImageView)convertView.findViewById(R.id.ListItemImageView);
			CMLog.d("MultiAdapter" , "position = "+position+"  IconResource = "+arSrcItem.get(position).mItemId);
			// For type 6 rows, mItemId holds a drawable resource id, not an item id.
			imgIcon.setImageDrawable(convertView.getResources().getDrawable(arSrcItem.get(position).mItemId));
			break;
		case 7:
			tvText1 = (TextView)convertView.findViewById(R.id.ListItemText1);
			tvText1.setText(arSrcItem.get(position).mText1);
			tvText1.setFocusable(false);
			tvText1.setFocusableInTouchMode(false);
			
			CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.CheckBox01);
			checkBox.setClickable(false);
			checkBox.setFocusable(false);
			// The value set here is replaced just below: the box ends up checked only when
			// mRightBtnState is 1.
			checkBox.setChecked(true);
			
			if( arSrcItem.get(position).mRightBtnState == 1 )
				checkBox.setChecked(true);
			else
				checkBox.setChecked(false);
		
			// The item's icon resource becomes the checkbox drawable, so the box's look comes from
			// the item.
			checkBox.setButtonDrawable(arSrcItem.get(position).mIconNormalRes);
			
			break;
		case 8:

			tvText1 = (TextView)convertView.findViewById(R.id.ListItemText1);
			tvText1.setText(arSrcItem.get(position).mText1);
			
			if (true == arSrcItem.get(position).mEnable)
			{
				if(CMModelDefine.S.CURRENT_VENDOR().equals("FV03"))
					tvText1.setTextColor(0xFFF5F5F5);
				else
					tvText1.setTextColor(0xFF282828);
			} else {
				tvText1.setTextColor(0xFF636970);
			}

			imgIcon = (ImageView)convertView.findViewById(R.id.ListItemIcon1);		
			imgIcon.setBackgroundResource(arSrcItem.get(position).mIconNormalRes);		
			
			if(true == arSrcItem.get(position).mEnable)
			{
				imgIcon.setEnabled(true);
			}
			else
			{
				imgIcon.setEnabled(false);
			}
			
			CheckBox checkBox2 = (CheckBox)convertView.findViewById(R.id.checkBox01);
			checkBox2.setClickable(false);
			checkBox2.setFocusable(false);
			checkBox2.setChecked(true);
			
			if( arSrcItem.get(position).mRightBtnState == 1 )
				checkBox2.setChecked(true);
			else
				checkBox2.setChecked(false);
		
			checkBox2.setButtonDrawable(arSrcItem.get(position).mIconNormalRes);
			
			TextView RightBtn2 = (TextView)convertView.findViewById(R.id.rightButton);
			// The right-hand text copies the label set above.
			RightBtn2.setText(tvText1.getText());
			
			imgIcon.setVisibility(View.GONE);
			// At position 2 only the right-hand text is shown, with the label and checkbox hidden;
			// every other position shows the label and checkbox instead. The icon is always
			// hidden.
			if( position == 2 ) {
				tvText1.setVisibility(View.GONE);
				checkBox2.setVisibility(View.GONE);
				RightBtn2.setVisibility(View.VISIBLE);
			}
			else {
				tvText1.setVisibility(View.VISIBLE);
				checkBox2.setVisibility(View.VISIBLE);
				RightBtn2.setVisibility(View.GONE);
			}
			
			break;
		}
	
		// In TextEditorActivity on ICS or later, the label and the icon are linked through each
		// other's tags, so a handler holding one view can reach the other.
		if( mContext instanceof TextEditorActivity ) {
			if(Utils.isICS()) {
				tvText1.setTag(imgIcon);
				imgIcon.setTag(tvText1);
			}
		}			
						
		return convertView;
	}
	
	public void removeItem(int location) {
		// Indexes outside the list are ignored quietly.
		if(!arSrcItem.isEmpty() && location>=0 && arSrcItem.size() > location) {
			arSrcItem.remove(location);
		}
	}

	public void onRemove(int which)
	{		
		// removeItem checks the range again, so which == size ends up removing nothing.
		if(which >= 0 && which <= arSrcItem.size())
		{
			removeItem(which);
		}
	}
	
	public void InsertItem(int location, MultiListItem item)
	{
		// location may equal size, which appends the item at the end.
		if(location >= 0 && arSrcItem.size() >= location)
			arSrcItem.add(location, item);
	}
	
	/**
	 * Example: for [A,B,C,D], onDrop(0,2) removes A to give [B,C,D], then inserts at 2 to give
	 * [B,C,A,D]; to is read against the list after the removal.
	 */
	public void onDrop(int from, int to)
	{
		MultiListItem temp = getItem(from);
		
		removeItem(from);
		InsertItem(to, temp);
	}
}
