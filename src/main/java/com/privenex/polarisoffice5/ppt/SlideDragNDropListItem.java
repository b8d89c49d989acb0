package com.privenex.polarisoffice5.ppt;

import android.graphics.Bitmap;

/**
 * One row of the slide list: the slide's thumbnail and whether the slide is hidden in the show.
 * A new row has no image yet; the engine fills it through OnPptGetSlidesBitmap.
 */
public class SlideDragNDropListItem
{
	private boolean mbExistImage;
	private Bitmap mImage;
	private boolean mbHideSlide = false;

	public SlideDragNDropListItem(boolean bExistImage, Bitmap image)
	{
		mbExistImage = bExistImage;
		mImage = image;
	}

	/**
	 * False until the engine has drawn the slide into the row's bitmap.
	 */
	public boolean getExistImage()
	{
		return mbExistImage;
	}

	public void setExistImage(boolean bExistImage)
	{
		mbExistImage = bExistImage;
	}

	public Bitmap getImage()
	{
		return mImage;
	}

	public void setImage(Bitmap image)
	{
		mImage = image;
	}

	public boolean isHideSlide()
	{
		return mbHideSlide;
	}

	public void setHideSlide(boolean bHide)
	{
		mbHideSlide = bHide;
	}
}
