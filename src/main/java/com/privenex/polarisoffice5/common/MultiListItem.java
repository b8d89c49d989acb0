package com.privenex.polarisoffice5.common;

/**
 * One row of a MultiAdapter list. mType picks the row layout (0 plain text, 1 icon, 2 icon with
 * text, 3 two buttons, 4 colour, 5 button, 6 image, 7 check box, 8 button with check box);
 * mItemId is the command id the row stands for, or the image of a type 6 row; mRightBtnState is
 * 1 when the row's check box is checked.
 */
public class MultiListItem
{
	public int		mType;
	public int		mIconNormalRes;
	public String	mText1;
	public String	mText2;
	public int		mItemId;
	public int		mColor;
	public boolean	mEnable			= true;
	public int		mRightBtnState	= 0;

	public MultiListItem(int aType, int aIconRes, String aText, int aItemId)
	{
		mType = aType;
		mIconNormalRes = aIconRes;
		mText1 = aText;
		mItemId = aItemId;
	}

	public MultiListItem(int aType, int aIconRes, String aText, int aItemId, boolean aEnable)
	{
		this(aType, aIconRes, aText, aItemId);
		mEnable = aEnable;
	}

	public MultiListItem(int aType, String aText1, String aText2, int aIconRes, int aItemId, int aRightBtnState, int aColor)
	{
		mType = aType;
		mText1 = aText1;
		mText2 = aText2;
		mIconNormalRes = aIconRes;
		mItemId = aItemId;
		mRightBtnState = aRightBtnState;
		mColor = aColor;
	}

	public int getItemId()
	{
		return mItemId;
	}

	public String getText1()
	{
		return mText1;
	}

	public int getRightBtnState()
	{
		return mRightBtnState;
	}

	public void setRightBtnState(int aState)
	{
		mRightBtnState = aState;
	}
}
