package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EV;

/**
 * Transition of the current slide (request 41): the effect the show plays when it comes to the
 * slide, and whether the show goes on at a tap or after some seconds. Done applies it, to every
 * slide when asked, and returns RESULT_OK.
 */
public class SlideTransitionActivity extends BaseSwitchableActivity
{
	/**
	 * The effects by engine effect type, type 0 being no transition.
	 */
	private static final int[] TRANSITION_NAMES = {
		R.string.slide_transition_none, R.string.slide_transition_fade, R.string.slide_transition_push,
		R.string.slide_transition_wipe, R.string.slide_transition_split, R.string.slide_transition_cover,
		R.string.slide_transition_uncover, R.string.slide_transition_zoom };

	private ListView mTransitionList;
	private CheckBox mAdvClick;
	private CheckBox mAdvTime;
	private EditText mAdvSeconds;
	private CheckBox mApplyAll;
	private int mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_transition);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		mActionTitleBar.setTitle(R.string.slide_transition_title);
		mActionTitleBar.show();

		mTransitionList = (ListView)findViewById(R.id.slide_transition_list);
		mAdvClick = (CheckBox)findViewById(R.id.slide_transition_adv_click);
		mAdvTime = (CheckBox)findViewById(R.id.slide_transition_adv_time);
		mAdvSeconds = (EditText)findViewById(R.id.slide_transition_adv_seconds);
		mApplyAll = (CheckBox)findViewById(R.id.slide_transition_apply_all);

		String[] names = new String[TRANSITION_NAMES.length];
		for(int i = 0; i < names.length; i++)
			names[i] = getString(TRANSITION_NAMES[i]);
		mTransitionList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));

		// The slide's present settings.
		mPage = mEvInterface.IGetConfig().nCurPage;
		EV.SLIDE_TRANSITION_INFO info = mEvInterface.IGetSlideShowEffect(mPage);
		mTransitionList.setItemChecked(info.nEffectType, true);
		mAdvClick.setChecked(info.bAdvClick == 1);
		mAdvTime.setChecked(info.bAdvTime == 1);
		mAdvSeconds.setText(Integer.toString(info.nAdvTime / 1000));
	}

	/**
	 * Done: the checked effect, or none, goes to the engine with the advance settings; the time
	 * is in milliseconds.
	 */
	public void actionTitleBarButtonClick()
	{
		int effectType = mTransitionList.getCheckedItemPosition();
		if(effectType < 0)
			effectType = 0;

		int seconds = 0;
		String text = mAdvSeconds.getText().toString();
		if(text.length() > 0)
			seconds = Integer.parseInt(text);

		mEvInterface.ISetSlideShowEffect(mPage, effectType, mAdvClick.isChecked() ? 1 : 0,
				mAdvTime.isChecked() ? 1 : 0, seconds * 1000, mApplyAll.isChecked());

		setResult(Activity.RESULT_OK);
		finish();
	}
}
