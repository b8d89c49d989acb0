/*
 * Lists the animations the engine interface reports and lets the user reorder them by drag and
 * drop. InitLayer sets up the title bar, reads each animation from the engine by its 1-based index
 * and fills a drag-and-drop adapter, which the list view drives through the listener field. A drop
 * moves the row in the adapter and the animation in the engine, then refills the adapter from the
 * engine. A screen change runs InitLayer again, and the title bar button closes the screen with
 * RESULT_OK.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class SlideAnimationActivity extends BaseSwitchableActivity implements EvBaseE.EV_ACTIONBAR_EVENT {
	
	private View.OnClickListener mPopoverListener = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_animation_list);
		Configuration config = getResources().getConfiguration();

		if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
		}
		
		InitLayer();

	}
	

	public void onClicks(View v)
	{
		int id = v.getId();
		
		switch (id)
		{
			case R.id.ico_slide_subtle_01:
				break;
		}
	}
	
	
	private EvInterface mEvInterface = null;
	private SlideAnimationDragNDropAdapter mAdapter = null;

	/**
	 * A row dropped elsewhere moves its animation in the engine's order; the rows are then read
	 * again, so their numbers follow.
	 */
	private SlideDragNDropListView.SlideDragNDropListener mAnimationDragNDropListener = new SlideDragNDropListView.SlideDragNDropListener()
	{
		@Override public void onStartAnimation()
		{
		}

		@Override public void onEndAnimation(int index)
		{
			// An index of -1 leaves the current selection as it was.
			if(index != -1)
				mAdapter.setSelectedPosition(index);
		}

		@Override public void onDrop(int from, int to)
		{
			mAdapter.onDrop(from, to);
			// The engine numbers animations from 1 and the list from 0, so dragging row 0 to row 2
			// moves engine animation 1 to position 3.
			mEvInterface.ISetAnimationMove(from + 1, to + 1);

			mAdapter.clearListItems();
			int count = mEvInterface.IGetSlideAnimationList_Count();
			for ( int i = 0; i < count; ++i ) {
				mAdapter.addItem(new SlideAnimationDragNDropListItem(true, mEvInterface.IGetAnimationInfo(i + 1)));
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override public void onSelect(View itemView, int index)
		{
			mAdapter.setSelectedPosition(index);
		}

		@Override public void onMoveNext()
		{
			// Selection stops at the last row: with 4 rows, position 3 stays at 3.
			if(mAdapter.getSelectedPosition() < mAdapter.getCount() - 1)
				mAdapter.setSelectedPosition(mAdapter.getSelectedPosition() + 1);
		}

		@Override public void onMovePrevious()
		{
			// Selection stops at the first row, so position 0 never goes negative.
			if(mAdapter.getSelectedPosition() > 0)
				mAdapter.setSelectedPosition(mAdapter.getSelectedPosition() - 1);
		}
	};
	
	private void InitLayer()
	{
	   // ActionTitleBar 생성 및 설정
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 152);
		mActionTitleBar.setTitle(R.string.slide_ani_action_bar_01);

		mActionTitleBar.setButtonImage(R.drawable.title_ico_addition_normal, R.drawable.title_ico_addition_pressed);
		mActionTitleBar.changeActionTitleBarHeight();

		mActionTitleBar.show();
		
		Intent intent = getIntent();
		mEvInterface = EvInterface.getInterface();
        
        // Entry i of the array holds engine animation i + 1, because the engine's index starts at
        // 1.
        int count = mEvInterface.IGetSlideAnimationList_Count();
		EV.SLIDE_ANIMATION_INFO[] mAlist	= new EV.SLIDE_ANIMATION_INFO[count];
		
		for ( int i = 0; i < count; ++i ) {
			mAlist[i] = mEvInterface.IGetAnimationInfo(i + 1);
		}

		// The list shows them in the same order. Before the content view is set (the first call
		// comes from the base class's onCreate) there is no list yet.
		SlideDragNDropListView listView = (SlideDragNDropListView)findViewById(R.id.slide_animation_list);
		if ( listView != null ) {
			mAdapter = new SlideAnimationDragNDropAdapter(this);
			mAdapter.initResources(R.layout.slide_animation_list_item, new int[] { R.id.slide_animation_list_item,
					R.id.slide_animation_list_number, R.id.slide_animation_list_icon, R.id.slide_animation_list_name,
					R.id.slide_animation_list_stat });
			// Rows keep the engine's order, so row i shows animation i + 1.
			for ( int i = 0; i < count; ++i ) {
				mAdapter.addItem(new SlideAnimationDragNDropListItem(true, mAlist[i]));
			}
			listView.setSlideIndicatorView(findViewById(R.id.slide_animation_list_indicator));
			listView.setSlideDragNDropListener(mAnimationDragNDropListener);
			listView.setAdapter(mAdapter);
		}
	}
	
	
	@Override
	public void onLocaleChange(int locale) {
	}


	@Override
	public void onChangeScreen(int rotation) {
		// Rebuilding first gives the screen a new title bar and, when the list view is found, a
		// new adapter filled from the engine before the base class handles the change.
		InitLayer();
		super.onChangeScreen(rotation);
	}


	/**
	 * Only RESULT_OK and an empty intent are returned, because drops and deletes were already sent
	 * to the engine when they happened.
	 */
	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		
		setResult( Activity.RESULT_OK, intent );
		
		finish();
	}

	
	public void onChecked(View v) {

		switch ( v.getId() ) {

		}
	}
	

	@Override
	protected void onResume() {
	    super.onResume();
	    
   }
		

}
