package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide thumbnails of the open deck, in the deck's order, for the slide manager lists and the
 * slide show's page preview. Positions are 0-based; the engine's pages are position + 1.
 * The editor hands its instance to the slide show with keepInstance, so both show the same
 * thumbnails.
 */
public final class SlideDragNDropAdapter extends BaseAdapter
{
	private static SlideDragNDropAdapter mKeptInstance = null;

	private LayoutInflater mInflater = null;
	private List<SlideDragNDropListItem> mSlideList = new ArrayList<SlideDragNDropListItem>();
	private int mSelectedPosition = 0;
	private int mInterfaceHandleValue = 0;
	private int mLayout = 0;
	private int mIds[] = null;
	/**
	 * Raised by every change of the rows and lowered when the list is cleared, so the thumbnail
	 * scan runs only over a list that holds something to draw.
	 */
	private boolean mbChangedDataSet = false;

	static class ViewHolder {
		View mSlide;
		ImageView mImage;
		TextView mPageNum;
		View mHidePage;
	}

	private SlideDragNDropAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the instance kept by keepInstance, once, and otherwise a new adapter.
	 */
	public static SlideDragNDropAdapter getInstance(Context context)
	{
		SlideDragNDropAdapter adapter = mKeptInstance;
		mKeptInstance = null;
		if(adapter == null)
			adapter = new SlideDragNDropAdapter(context);
		return adapter;
	}

	public static void keepInstance(SlideDragNDropAdapter adapter)
	{
		mKeptInstance = adapter;
	}

	/**
	 * @param interfaceHandleValue engine handle the rows belong to, see hasValidData
	 * @param layout row layout
	 * @param ids row root, thumbnail, page number and hidden-slide mark, in that order
	 */
	public void initResources(int interfaceHandleValue, int layout, int[] ids)
	{
		mInterfaceHandleValue = interfaceHandleValue;
		mLayout = layout;
		mIds = ids;
	}

	public boolean hasValidData(int interfaceHandleValue)
	{
		return mInterfaceHandleValue == interfaceHandleValue;
	}

	public boolean isChangedDataSet()
	{
		return mbChangedDataSet;
	}

	public void onAdd(SlideDragNDropListItem item)
	{
		mSlideList.add(item);
		mbChangedDataSet = true;
	}

	/**
	 * Drops the rows before the list is built again from the engine.
	 */
	public void onListClear()
	{
		mSlideList.clear();
		mSelectedPosition = 0;
		mbChangedDataSet = false;
	}

	/**
	 * Drops the rows and their thumbnails and forgets the engine handle.
	 */
	public void onClear()
	{
		for(SlideDragNDropListItem item : mSlideList)
		{
			Bitmap image = item.getImage();
			if(image != null && !image.isRecycled())
				image.recycle();
		}
		onListClear();
		mInterfaceHandleValue = 0;
	}

	@Override
	public int getCount()
	{
		return mSlideList.size();
	}

	@Override
	public SlideDragNDropListItem getItem(int position)
	{
		if(position >= 0 && position < mSlideList.size())
			return mSlideList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public Bitmap getItemImage(int position)
	{
		SlideDragNDropListItem item = getItem(position);
		return item != null ? item.getImage() : null;
	}

	public void changeListItems(int position, boolean bExistImage, Bitmap image, boolean isHideSlide)
	{
		SlideDragNDropListItem item = getItem(position);
		if(item != null)
		{
			item.setImage(image);
			item.setExistImage(bExistImage);
			item.setHideSlide(isHideSlide);
			mbChangedDataSet = true;
		}
	}

	public int getSelectedPosition()
	{
		return mSelectedPosition;
	}

	/**
	 * The position is kept inside the list; an empty list keeps 0.
	 */
	public void setSelectedPosition(int position, boolean bNotify)
	{
		if(position >= mSlideList.size())
			position = mSlideList.size() - 1;
		if(position < 0)
			position = 0;
		mSelectedPosition = position;

		if(bNotify)
			notifyDataSetChanged();
	}

	/**
	 * Removes the selected row. The row after it, or the new last row, becomes selected.
	 * @return the position removed, -1 when nothing is selected
	 */
	public int onDelete()
	{
		int position = mSelectedPosition;
		if(position < 0 || position >= mSlideList.size())
			return -1;

		onDeleteAtLocation(position);
		return position;
	}

	public void onDeleteAtLocation(int position)
	{
		if(position < 0 || position >= mSlideList.size())
			return;

		mSlideList.remove(position);
		if(mSelectedPosition > position)
			mSelectedPosition--;
		setSelectedPosition(mSelectedPosition, false);
		mbChangedDataSet = true;
		notifyDataSetChanged();
	}

	/**
	 * Adds an empty row after the selected one and selects it.
	 * @return the position selected before, the slide the new one follows
	 */
	public int onDuplicate()
	{
		int position = mSelectedPosition;
		onInsertAtLocation(position + 1);
		return position;
	}

	/**
	 * Adds an empty row for a pasted slide after the selected one and selects it.
	 */
	public void onInsert()
	{
		onInsertAtLocation(mSelectedPosition + 1);
	}

	public void onInsertAtLocation(int position)
	{
		if(position < 0)
			position = 0;
		if(position > mSlideList.size())
			position = mSlideList.size();

		mSlideList.add(position, new SlideDragNDropListItem(false, null));
		mSelectedPosition = position;
		mbChangedDataSet = true;
		notifyDataSetChanged();
	}

	/**
	 * Turns the selected slide's hidden mark over.
	 * @return the selected position
	 */
	public int onHide()
	{
		onUndoHide(mSelectedPosition);
		return mSelectedPosition;
	}

	public void onUndoHide(int position)
	{
		SlideDragNDropListItem item = getItem(position);
		if(item != null)
		{
			item.setHideSlide(!item.isHideSlide());
			mbChangedDataSet = true;
			notifyDataSetChanged();
		}
	}

	/**
	 * Moves the row at from to to; to counts in the list as it is after the move. The selection
	 * stays on the slide it was on.
	 */
	public void onDrop(int from, int to)
	{
		if(from == to || from < 0 || from >= mSlideList.size() || to < 0 || to >= mSlideList.size())
			return;

		SlideDragNDropListItem item = mSlideList.remove(from);
		mSlideList.add(to, item);

		if(mSelectedPosition == from)
			mSelectedPosition = to;
		else if(from < mSelectedPosition && mSelectedPosition <= to)
			mSelectedPosition--;
		else if(to <= mSelectedPosition && mSelectedPosition < from)
			mSelectedPosition++;

		mbChangedDataSet = true;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if(convertView == null || !(convertView.getTag() instanceof ViewHolder))
		{
			convertView = mInflater.inflate(mLayout, parent, false);
			holder = new ViewHolder();
			holder.mSlide = convertView.findViewById(mIds[0]);
			holder.mImage = (ImageView)convertView.findViewById(mIds[1]);
			holder.mPageNum = (TextView)convertView.findViewById(mIds[2]);
			holder.mHidePage = convertView.findViewById(mIds[3]);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		SlideDragNDropListItem item = getItem(position);
		if(item != null)
		{
			Bitmap image = item.getImage();
			if(item.getExistImage() && image != null && !image.isRecycled())
				holder.mImage.setImageBitmap(image);
			else
				holder.mImage.setImageDrawable(null);

			holder.mHidePage.setVisibility(item.isHideSlide() ? View.VISIBLE : View.GONE);
		}
		holder.mPageNum.setText(Integer.toString(position + 1));
		holder.mSlide.setSelected(position == mSelectedPosition);

		return convertView;
	}
}
