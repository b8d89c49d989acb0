/*
 * Shows a one-button popup at a tapped point over an anchor view; tapping the button closes the
 * popup and asks the system to view the stored hyperlink. Callers set the position and hyperlink
 * before calling show. show does nothing without a hyperlink, or while the anchor is not attached
 * to a window. PopupMenuFinalize closes the popup and drops the anchor and link.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.privenex.docmaster.R;
import com.privenex.office.evengine.EV;

/**
 * Popup shown where a hyperlink on a slide was tapped during the show; tapping it opens the link.
 */
public class SlideShowPopupMenuWindow
{
	private Activity mActivity;
	private View mAnchor;
	private PopupWindow mPopup;
	private Button mLinkButton;
	/**
	 * Null until setHyperlink is called; show returns early while it is null.
	 */
	private EV.HYPERLINK_INFO mHyperlink = null;
	private int mX = 0;
	private int mY = 0;

	public SlideShowPopupMenuWindow(Activity activity, View anchor)
	{
		mActivity = activity;
		mAnchor = anchor;

		mLinkButton = new Button(activity);
		mLinkButton.setSingleLine();
		mLinkButton.setBackgroundResource(R.drawable.popover_bg);
		mLinkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup.dismiss();
				openHyperlink();
			}
		});

		mPopup = new PopupWindow(mLinkButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
	}

	/**
	 * @param x tap position on the slide surface
	 */
	public void setPosition(int x, int y)
	{
		mX = x;
		mY = y;
	}

	public void setHyperlink(EV.HYPERLINK_INFO hyperlink)
	{
		mHyperlink = hyperlink;
		String text = hyperlink.szHyperText;
		// When the link has no display text, the button shows the link address instead.
		if(text == null || text.length() == 0)
			text = hyperlink.szHyperLink;
		mLinkButton.setText(text);
	}

	public void show()
	{
		if(mHyperlink == null || mAnchor == null || mAnchor.getWindowToken() == null)
			return;

		int[] location = new int[2];
		mAnchor.getLocationInWindow(location);
		// The anchor's offset in its window is added to the tap point. A tap at (40, 60) on an
		// anchor at (0, 120) puts the popup's top-left corner at (40, 180).
		mPopup.showAtLocation(mAnchor, Gravity.TOP | Gravity.LEFT, location[0] + mX, location[1] + mY);
	}

	private void openHyperlink()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mHyperlink.szHyperLink));
			mActivity.startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			// When no app can handle the link, a short message is shown instead of the error being
			// passed on.
			Toast.makeText(mActivity, R.string.dm_incorrect_hyperlink, Toast.LENGTH_SHORT).show();
		}
	}

	public void PopupMenuFinalize()
	{
		if(mPopup.isShowing())
			mPopup.dismiss();
		// Clearing these makes any later show return early.
		mAnchor = null;
		mHyperlink = null;
	}
}
