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
 * The effects an animation of slide START_PAGE_NUM can have (request 43); a tap on one returns
 * RESULT_OK. Adding the animation needs an engine call that the engine's Java side does not have
 * yet.
 */
public class SlideAnimationAddActivity extends BaseSwitchableActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_animation_add);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.slide_ani_add_title);
		mActionTitleBar.show();

		int[] effects = SlideAnimationDragNDropListItem.EFFECT_NAMES;
		String[] names = new String[effects.length];
		for(int i = 0; i < names.length; i++)
			names[i] = getString(effects[i]);

		ListView effectList = (ListView)findViewById(R.id.slide_animation_effect_list);
		effectList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
}
