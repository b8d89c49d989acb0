package com.privenex.polarisoffice5.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress of a file operation. The sub progress (one file within the whole operation) has its
 * own maximum and is drawn as the bar's secondary progress; the unit names what the numbers
 * count.
 */
public class FileManagerProgressDialog extends ProgressDialog
{
	private int		m_nSubMax		= 0;
	private boolean	m_bGoneSub		= false;

	public FileManagerProgressDialog(Context context)
	{
		super(context);
	}

	public FileManagerProgressDialog(Context context, int theme)
	{
		super(context, theme);
	}

	/**
	 * 1024 counts in KB and 1024 * 1024 in MB; anything else counts plain items.
	 */
	public void setProgressUnit(int aUnit)
	{
		if (aUnit == 1024)
			setProgressNumberFormat("%1d/%2d KB");
		else if (aUnit == 1024 * 1024)
			setProgressNumberFormat("%1d/%2d MB");
		else
			setProgressNumberFormat("%1d/%2d");
	}

	public void setFileName(String aFileName)
	{
		setMessage(aFileName);
	}

	public void setGoneSubProgress(boolean aGone)
	{
		m_bGoneSub = aGone;
		if (aGone)
			setSecondaryProgress(0);
	}

	public void setSubMax(int aMax)
	{
		m_nSubMax = aMax;
	}

	public void setProgressSub(int aValue)
	{
		if (m_bGoneSub || m_nSubMax <= 0)
			return;
		setSecondaryProgress((int)((long)aValue * getMax() / m_nSubMax));
	}
}
