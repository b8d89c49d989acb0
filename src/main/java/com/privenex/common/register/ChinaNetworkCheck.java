/*
 * Decides whether the caller may go ahead with network use and answers through
 * OnChinaNetworkCheckListner. onStartNetworkCheck agrees at once when the vendor is not "FV05",
 * when the do-not-show-again flag is stored, or when the com.android.vending package is installed.
 * Otherwise onDlgStart shows a consent dialog whose buttons record the choice in RuntimeConfig and
 * call onAgree or onCancel. The flag is read and written in one private preferences file under one
 * key, so ticking the box once lets later checks skip the dialog.
 */
package com.privenex.common.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;

public class ChinaNetworkCheck
{
	private Context mContext;
	private OnChinaNetworkCheckListner mListner;
	private CheckBox mCheckBox;
	
	private final String CHECK_GOOGLE_PACKAGENAME = "com.android.vending";

	public interface OnChinaNetworkCheckListner
	{
		public void onAgree();
		public void onCancel();
		
	}
	public ChinaNetworkCheck(Context oActivity)
	{
		mContext = oActivity;
	}
	
	/**
	 * The checks run in this order and each early path returns after answering, so a non-null
	 * listener gets one callback per call. The dialog path answers later, from a button.
	 */
	public void onStartNetworkCheck(OnChinaNetworkCheckListner oListener)
	{
		mListner = oListener;
		
		if(!CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))
		{
			if(mListner != null)
				mListner.onAgree();
			return;
		}
		
		
		if(getDoNotShowAgain())
		{
			if(mListner != null)
				mListner.onAgree();
			return;
		}
		
		if(Utils.isInstalled(mContext, CHECK_GOOGLE_PACKAGENAME ))
		{
			if(mListner != null)
				mListner.onAgree();
		}
		else
		{
			onDlgStart();
		}
	}
	
	private boolean getDoNotShowAgain()
	{
		Context oActivity = mContext;
		SharedPreferences pref = oActivity.getSharedPreferences( "PolarisOffice5_HTC", Context.MODE_PRIVATE );
		
		// Defaults to false, so the dialog is not skipped on this ground until setDoNotShowAgain
		// has run.
		return pref.getBoolean( "key_china_network", false );
	}
	
	private void onDlgStart()
	{
		AlertDialog.Builder oDlgBuilder = new AlertDialog.Builder( mContext, CMModelDefine.I.DIALOG_THEME() );
		View oView = LayoutInflater.from( mContext ).inflate( R.layout.china_network, null );
		
		mCheckBox = (CheckBox) oView.findViewById(R.id.do_not_show_again);
		
		oDlgBuilder.setView(oView);
		oDlgBuilder.setPositiveButton( R.string.cm_btn_allow ,new DialogInterface.OnClickListener()
		{			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(mCheckBox.isChecked())
					setDoNotShowAgain();
				
				// Preference 18 is set true on allow and false on cancel, so it holds the latest
				// answer.
				RuntimeConfig.getInstance().setBooleanPreference( mContext, 18, true);
				
				if(mListner != null)
					mListner.onAgree();
			}
		});
		oDlgBuilder.setNegativeButton( R.string.cm_btn_cancel ,new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				RuntimeConfig.getInstance().setBooleanPreference( mContext, 18, false);

				if(mListner != null)
					mListner.onCancel();
			}
		});
		// Not cancelable, so the dialog can only be left through one of the two button listeners.
		oDlgBuilder.setCancelable( false );
		oDlgBuilder.show();
	}
	
	private void setDoNotShowAgain()
	{
		Context oActivity = mContext;
		SharedPreferences pref = oActivity.getSharedPreferences( "PolarisOffice5_HTC", Context.MODE_PRIVATE );
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putBoolean( "key_china_network", true );
		edit.commit();
	}
}
