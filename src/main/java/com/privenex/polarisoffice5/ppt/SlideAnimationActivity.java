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
        
        // A count of zero gives an empty array and skips the loop.
        int count = mEvInterface.IGetSlideAnimationList_Count();
		EV.SLIDE_ANIMATION_INFO[] mAlist	= new EV.SLIDE_ANIMATION_INFO[count];
		
		for ( int i = 0; i < count; ++i ) {
			// The engine numbers animations from 1, so list index i reads animation i + 1.
			mAlist[i] = mEvInterface.IGetAnimationInfo(i + 1);
		}
		
	}
	
	
	@Override
	public void onLocaleChange(int locale) {
	}


	@Override
	public void onChangeScreen(int rotation) {
		// A rotation rebuilds the title bar and rereads the animation list before the base class
		// handles the new rotation.
		InitLayer();
		super.onChangeScreen(rotation);
	}


	public void actionTitleBarButtonClick() {
		Intent __i = new Intent();
		
		// The result carries an empty intent, so callers get only RESULT_OK.
		setResult( Activity.RESULT_OK, __i );
		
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
