package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;

/**
 * Adds an animation to the selected object of slide START_PAGE_NUM (request 43): a tap on an
 * effect adds it at the end of the slide's animations and returns RESULT_OK.
 */
public class SlideAnimationAddActivity extends BaseSwitchableActivity
{
	private int mPageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_animation_add);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.slide_ani_add_title);
		mActionTitleBar.show();

		mPageNum = getIntent().getIntExtra("START_PAGE_NUM", 1);

		int[] effects = SlideAnimationDragNDropListItem.EFFECT_NAMES;
		String[] names = new String[effects.length];
		for(int i = 0; i < names.length; i++)
			names[i] = getString(effects[i]);

		ListView effectList = (ListView)findViewById(R.id.slide_animation_effect_list);
		effectList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// effect types count from 1
				mEvInterface.ISetAnimationAdd(mPageNum, position + 1);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
}
