package com.privenex.polarisoffice5.ppt;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EV;

/**
 * One row of a slide's animation list: the animated object's frame id, the animation's place in
 * the order and its effect, shown by name and by its kind's icon.
 */
public class SlideAnimationDragNDropListItem
{
	/**
	 * The effects an animation can have, by engine effect type: EFFECT_NAMES[type - 1] and
	 * EFFECT_ICONS[type - 1]. Types 1 to 5 bring an object in, 6 and 7 stress it, 8 takes it out.
	 */
	public static final int[] EFFECT_NAMES = {
		R.string.slide_ani_effect_appear, R.string.slide_ani_effect_fade, R.string.slide_ani_effect_fly_in,
		R.string.slide_ani_effect_wipe, R.string.slide_ani_effect_zoom, R.string.slide_ani_effect_spin,
		R.string.slide_ani_effect_pulse, R.string.slide_ani_effect_disappear };
	public static final int[] EFFECT_ICONS = {
		R.drawable.ico_ani_entrance, R.drawable.ico_ani_entrance, R.drawable.ico_ani_entrance,
		R.drawable.ico_ani_entrance, R.drawable.ico_ani_entrance, R.drawable.ico_ani_emphasis,
		R.drawable.ico_ani_emphasis, R.drawable.ico_ani_exit };

	private boolean mbExistInfo;
	private String mFrameId = null;
	private int mOrder = 0;
	private int mEffectType = 0;

	/**
	 * @param bExistInfo false for a row that holds no animation yet
	 */
	public SlideAnimationDragNDropListItem(boolean bExistInfo, EV.SLIDE_ANIMATION_INFO info)
	{
		mbExistInfo = bExistInfo;
		if(info != null)
			setinfo(info);
	}

	public void setinfo(EV.SLIDE_ANIMATION_INFO info)
	{
		mFrameId = info.szFrameId;
		mOrder = info.nOrder;
		mEffectType = info.nEffectType;
	}

	public String getFrameId()
	{
		return mFrameId;
	}

	/**
	 * @return the animation's place in the slide's order
	 */
	public int getNoder()
	{
		return mOrder;
	}

	/**
	 * @return the effect's name, or 0 when the row holds no known effect
	 */
	public int getStingId()
	{
		if(!mbExistInfo || mEffectType < 1 || mEffectType > EFFECT_NAMES.length)
			return 0;
		return EFFECT_NAMES[mEffectType - 1];
	}

	public int getResId()
	{
		if(!mbExistInfo || mEffectType < 1 || mEffectType > EFFECT_ICONS.length)
			return 0;
		return EFFECT_ICONS[mEffectType - 1];
	}
}
