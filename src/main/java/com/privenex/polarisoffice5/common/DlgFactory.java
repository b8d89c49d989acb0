/*
 * Builds the progress, alert and settings dialogs that the document viewer and editor activities
 * show. Callers get the single shared factory from getInstance and ask it for a dialog. Most
 * dialogs use the app's dialog theme and ignore touches outside them. Several progress dialogs
 * cancel the engine job through EvInterface when cancelled. The save, auto-save and open dialogs
 * lock the activity to its current orientation when they are built, and dismisProgress later
 * unlocks it. The alert types are returned as AlertDialog.Builder subclasses, so callers must
 * still create and show them.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

import java.util.ArrayList;
import com.privenex.polarisoffice5.define.PODefine;

public class DlgFactory implements EvBaseE.PopupDialogEventType {

	/**
	 * Created lazily by getInstance and then reused for every later call.
	 */
	protected static DlgFactory mDlgFactory = null;
	/**
	 * Shared by all dialogs that lock orientation; each such constructor overwrites it with the
	 * activity's current configuration before reading its orientation.
	 */
	private static Configuration configuration;
	
	private DlgFactory() {
		
	}
	
	/**
	 * Every dialog type below is a non-static inner class, so each one is built through this
	 * single instance rather than created on its own.
	 */
	public static final DlgFactory getInstance()
	{
		if( mDlgFactory == null )
			mDlgFactory = new DlgFactory();

		return mDlgFactory;
	}
	
	public OpenProgressDlg createOpenProgressDlg( Activity activity, String title)
	{
		return new OpenProgressDlg(activity, title);
	}
	
	public SearchProgressDlg createSearchProgressDlg( Activity activity )
	{
		return new SearchProgressDlg(activity);
	}
	
	public SaveProgressDlg createSaveProgressDlg(Activity activity)
	{
		return new SaveProgressDlg(activity);
	}
	
	public SaveProgressDlg createSaveProgressDlg(EvBaseEditorActivity activity)
	{
		return new SaveProgressDlg(activity);
	}
	
	public AutoSaveProgressDlg createAutoSaveProgressDlg(EvBaseEditorActivity activity)
	{
		return new AutoSaveProgressDlg(activity);
	}
	
	/**
	 * Uses the generic ProgressDlg, whose cancel handler stops a search, so cancelling a replace
	 * also stops the running find.
	 */
	public ProgressDlg createreplaceProgressDlg(Activity activity)
	{
		return new ProgressDlg(activity, R.string.cm_progress_replacing);
	}
	
	public ProgressDlg creatallereplaceProgressDlg(Activity activity)
	{
		return new ProgressDlg(activity, R.string.cm_progress_all_replacing);
	}
	
	/**
	 * Reuses the save dialog, so exporting shows the saving message and locks orientation in the
	 * same way as a save.
	 */
	public SaveProgressDlg createExportToPdfDlg(Activity activity)
	{
		return new SaveProgressDlg(activity);
	}
	
	public PrintProgressDlg createPrintProgressDlg(Activity activity)
	{
		return new PrintProgressDlg(activity);
	}
	
	public SheetProgressDlg createSheetProgressDlg(Activity activity)
	{
		return new SheetProgressDlg(activity);
	}
	
	/**
	 * Creates the AlertDialog from the builder here so that outside-touch dismissal can be turned
	 * off before the caller shows it.
	 */
	public AlertDialog createCannotModifyDlg(Activity activity)
	{
		AlertDialog dlg = new CannotModifyDlg(activity).create();
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}
	
	public ACERPrintProgressDlg createACERPrintProgressDlg(Activity activity, boolean bHorizontal)
	{
		return new ACERPrintProgressDlg(activity, bHorizontal);
	}
	
	public AlertDialog createProtectWritePasswordDlg(Activity activity)
	{
		AlertDialog dlg = new ProtectWritePasswordDlg(activity).create();
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}
	
	/**
	 * Returns null when the activity is a PDFViewerActivity, so callers must check the result
	 * before showing it.
	 */
	public AlertDialog createProtectReadPasswordDlg(Activity activity)
	{
		AlertDialog dlg;
		if(activity instanceof PDFViewerActivity){
			dlg = null;
		}else{
			dlg = new ProtectReadPasswordDlg(activity).create();
			dlg.setCanceledOnTouchOutside(false);
		}
		return dlg;
	}
	
	public PageLayoutProgressDlg createPageLayoutProgressDlg(Activity activity)
	{
		return new PageLayoutProgressDlg(activity);
	}
	
	/**
	 * Returns the builder rather than a dialog; the caller calls create or show on it.
	 */
	public CellEventErrDlg createCellEventErrDlg(Activity activity) {
		return new CellEventErrDlg(activity, CMModelDefine.I.DIALOG_THEME());
	}
	
	public CellDeleteErrDlg createCellDeleteErrDlg(Activity activity) {
		return new CellDeleteErrDlg(activity, CMModelDefine.I.DIALOG_THEME());
	}
	
	public CellEventDlg createCellEventDlg(Activity activity, int aEventType) {
		CellEventDlg dlg = null;
		// The themed constructor is only used on Ice Cream Sandwich and later; older releases get
		// the constructor without a theme.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			dlg = new CellEventDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType);
		} else {
		dlg = new CellEventDlg(activity, aEventType);
		}
		
		return dlg;
	}
	
	public ViewSettEventDlg createViewSettDlg(EvBaseViewerActivity activity, int aEventType) {
		ViewSettEventDlg dlg = null;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			dlg = new ViewSettEventDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType);
		} else {
		dlg = new ViewSettEventDlg(activity, aEventType);
		}
		
		return dlg;
	}
	
	public LayoutDlg createLayoutDlg(Activity activity, int aEventType, ArrayList<Boolean> data) {
		LayoutDlg dlg = null;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			dlg = new LayoutDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType, data);
		} else {
		dlg = new LayoutDlg(activity, aEventType, data);
		}
		
		return dlg;
	}
	
	
	public RequestSavePermissionDlg createRequestSavePermissionDlg(Activity a_activity) {
	    return new RequestSavePermissionDlg(a_activity);
	}
	
	/**
	 * Closes a dialog that the activity manages under this id and clears any orientation lock set
	 * by the progress dialogs.
	 */
	public void dismisProgress(Activity activity, int id)
	{
		try{
			// The orientation is reset before the removal, so it is restored even when
			// removeDialog throws and the exception is swallowed.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
			activity.removeDialog(id);
		}catch(IllegalArgumentException ie){}
	}
	
	/**
	 * Safe to call from any thread. The OK button has no listener, so pressing it only closes the
	 * alert.
	 */
	public void AlertConfirm(final Activity activity, final String content)
	{
		// the dialog has to be built and shown on the UI thread
		activity.runOnUiThread(
				new Runnable(){
					public void run() {
						AlertDialog.Builder ab = new AlertDialog.Builder(activity, CMModelDefine.I.DIALOG_THEME());
						ab.setMessage(content);
						ab.setPositiveButton(activity.getResources().getString(R.string.cm_btn_ok), null);
						AlertDialog dialog = ab.create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				});
	}
	
	/**
	 * Print progress dialog with an optional horizontal bar and two text lines. All of its setters
	 * do nothing unless it was built with bHorizontal set to true.
	 */
	public class ACERPrintProgressDlg extends AlertDialog
	{
		private boolean m_bHorizontal = false;
		private android.widget.ProgressBar m_oProgressbar = null;
		private View mView = null;
		Activity mActivity;
		TextView m_oTextView1 = null;
		TextView m_oTextView2 = null;
		 
		/**
		 * Inflates no layout, so the text views and progress bar stay null with this constructor.
		 */
		ACERPrintProgressDlg(Activity activity)
		{
			super(activity,CMModelDefine.I.DIALOG_THEME());
			mActivity = activity;
		} 
		 
		ACERPrintProgressDlg(Activity activity, boolean bHorizontal)
		{
			super(activity,CMModelDefine.I.DIALOG_THEME());
			mActivity = activity;
			m_bHorizontal = bHorizontal;
			
			LayoutInflater oInflater = activity.getLayoutInflater();
			mView = oInflater.inflate(R.layout.cm_print_progress_popup, null);
			
			m_oTextView1 = (TextView)mView.findViewById(R.id.horizontal_progressbar_text_1);
			m_oTextView2 = (TextView)mView.findViewById(R.id.horizontal_progressbar_text_2);
			
			setView( mView );
			setTitle(R.string.dm_print);
			
			m_oProgressbar = (android.widget.ProgressBar)mView.findViewById(R.id.horizontal_progressbar);
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			
			// A cancel stops the engine job; the Cancel button below instead notifies the
			// activity.
			setOnCancelListener(
					new OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							EvInterface.getInterface().ICancel();
						}
					});
			
			setOnKeyListener(new DialogInterface.OnKeyListener() {
		    	@Override
		    	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    		// Returning true for Back keeps the dialog from handling the key, so Back
		    		// never cancels it and the Cancel button is the only way to close it.
		    		boolean bConsume = false;
		    		switch( keyCode ) {
		    		case KeyEvent.KEYCODE_BACK://BACK키를 예외처리
		    			bConsume = true;
		    			break;
		    		}
		    		
		    		return bConsume;
		    	}
		    });
			
			// The click handler casts the owning activity to EvBaseViewerActivity, so this dialog
			// expects to be shown by one.
			setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getText(R.string.cm_btn_cancel),
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									((EvBaseViewerActivity)mActivity).onPrintCanceled();
								}
							}
					);
		}
		
		/**
		 * The second line is cut off with an ellipsis at its end when it is too long, while the
		 * first line is not.
		 */
		public void setHorizonProgressText(CharSequence a_szText_1, CharSequence a_szText_2)
		{
			if(m_bHorizontal)
			{
				m_oTextView1.setVisibility(View.VISIBLE);
				m_oTextView2.setVisibility(View.VISIBLE);

				m_oTextView1.setText(a_szText_1);
				m_oTextView1.setTextColor(Color.WHITE);
				
				m_oTextView2.setText(a_szText_2);
				m_oTextView2.setTextColor(Color.WHITE);
				m_oTextView2.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
		public void setProgress(int a_nProgressStatus)
		{
			if(m_bHorizontal)
			{
				//indeterminate 가 true 일 경우 동작하지 않게 한다.
				if( !m_oProgressbar.isIndeterminate() ){
					m_oProgressbar.setProgress(a_nProgressStatus);
				}
			}
		}
		
		public void setMax(int a_nmax)
		{
			if(m_bHorizontal == true)
				m_oProgressbar.setProgress(a_nmax);
		}

		/**
		 * Sets the bar's upper bound; values passed to setProgress are measured against it.
		 */
		public void setProgressMax(int a_nmax)
		{
			if(m_bHorizontal)
				m_oProgressbar.setMax(a_nmax);
		}

		/**
		 * A dialog without the horizontal bar is always put into indeterminate mode, whatever the
		 * argument.
		 */
		public void setIndeterminate(boolean a_bIndeterminate)
		{
			if( m_bHorizontal == false )
			{
				m_oProgressbar.setIndeterminate(true);
			}
			else
			{
				m_oProgressbar.setIndeterminate(a_bIndeterminate);
			}
		}
	}
	
	/**
	 * Asks the user to grant storage permission again. It cannot be dismissed, so the user must
	 * choose either settings or cancel.
	 */
	public class RequestSavePermissionDlg extends AlertDialog.Builder {
	    public RequestSavePermissionDlg(final Activity a_activity) {
	        super(a_activity);
	        setMessage(R.string.permission_request_storage_action_redemand);
	        setCancelable(false);
            setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {    
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Marks the result as cancelled, explains why in a toast, and then closes this
                    // activity together with the activities below it that share its affinity.
                    a_activity.setResult(Activity.RESULT_CANCELED);
                    Toast.makeText(a_activity, 
                            a_activity.getString(R.string.permission_reauest_storage_redemand_toast), 
                            Toast.LENGTH_SHORT).show();
                    a_activity.finishAffinity();
                }
            });
            setPositiveButton(R.string.cm_btn_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's system details page; the outcome comes back to the
                    // activity's onActivityResult under the save-permission request code.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + a_activity.getPackageName()));
                    a_activity.startActivityForResult(intent, PODefine.Request.REQUEST_SAVE_PEMISSION_SETTING);
                }
            });
	    }
	}
	
	/**
	 * Fixed alert with a title and an OK button that only closes it.
	 */
	public class CellDeleteErrDlg extends AlertDialog.Builder {
		public CellDeleteErrDlg(Activity activity, int theme) {
			super(activity, theme);
			setTitle(R.string.dm_delete_cells);
			setMessage(R.string.po_msg_thumbnail_delete_fail);
			setPositiveButton(R.string.cm_btn_ok, null);
		}		
	}
	
	public class CellEventErrDlg extends AlertDialog.Builder {
		public CellEventErrDlg(Activity activity, int theme) {
			super(activity, theme);
			setTitle(R.string.dm_insert_cells);
			setMessage(R.string.dm_cannot_insert_cell_including_filter);
			setPositiveButton(R.string.cm_btn_ok, null);
		}		
	}
	
	/**
	 * Same shape as the write-protect alert: one message and an OK button with no listener.
	 */
	public class ProtectReadPasswordDlg extends AlertDialog.Builder {
		public ProtectReadPasswordDlg(Activity activity) {
			super(activity,CMModelDefine.I.DIALOG_THEME());
			setMessage(R.string.string_indicate_write_doc_password);
			setPositiveButton(R.string.cm_btn_ok, null);
		}		
	}
	
	public class ProtectWritePasswordDlg extends AlertDialog.Builder {
		public ProtectWritePasswordDlg(Activity activity) {
			super(activity,CMModelDefine.I.DIALOG_THEME());
			setMessage(R.string.dm_sheet_write_protect);
			setPositiveButton(R.string.cm_btn_ok, null);
		}		
	}
	
	public class CannotModifyDlg extends AlertDialog.Builder {
		public CannotModifyDlg(Activity activity) {
			super(activity,CMModelDefine.I.DIALOG_THEME());
			setMessage(R.string.string_cannot_modify);
			setPositiveButton(R.string.cm_btn_ok, null);
		}		
	}
	
	/**
	 * Untitled loading spinner on a fully transparent window background.
	 */
	public class SheetProgressDlg extends ProgressDialog
	{
		public SheetProgressDlg(Activity activity)
		{
			super(activity,CMModelDefine.I.DIALOG_THEME());
			// The window feature must be requested before the dialog sets its content, which
			// happens later when it is first shown, so this is done in the constructor.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
			setMessage(activity.getResources().getString(R.string.dm_progress_loading));
	
			// No cancel listener is set, so cancelling only closes the dialog and leaves any
			// running work going.
			setCancelable(true);
			setCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * Cancelling it stops the page-layout change in the engine through ICancel.
	 */
	public class PageLayoutProgressDlg extends ProgressDialog
	{
		PageLayoutProgressDlg(Activity activity)
		{
			super(activity,CMModelDefine.I.DIALOG_THEME());
			setTitle(activity.getResources().getString(R.string.dm_page_layout));
			setMessage(activity.getResources().getString(R.string.dm_change_page_layout));
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnCancelListener(
					new OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							EvInterface.getInterface().ICancel();
						}
					});
		}
	}
	
	public class PrintProgressDlg extends ProgressDialog 
	{
		PrintProgressDlg(Activity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			setMessage(activity.getResources().getString(R.string.dm_progress_printing));
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnCancelListener(
					new OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							EvInterface.getInterface().ICancel(); 
						}
					});	
		}
	}
	

	/**
	 * Save progress dialog that locks orientation while it is open and cancels the engine save
	 * from both the Cancel button and a cancel.
	 */
	public class SaveProgressDlg extends ProgressDialog
	{
		SaveProgressDlg(final Activity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			
			// Only landscape and portrait are handled; for any other orientation value the
			// requested orientation is left unchanged. Landscape uses the sensor variant, so the
			// screen can still flip between the two landscape sides.
			configuration = activity.getResources().getConfiguration();
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			setMessage(activity.getResources().getString(R.string.dm_progress_saving));
			setButton(activity.getResources().getString(R.string.cm_btn_cancel),
					new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,  int whichButton){
						// The cloud-print flag is cleared before the engine is cancelled, and the
						// save-running flag is cleared after it.
						if (activity instanceof EvBaseViewerActivity) {
							((EvBaseViewerActivity)activity).setCloudPrintCancel();
						}
						EvInterface.getInterface().ICancel();
						if (activity instanceof EvBaseViewerActivity){
							((EvBaseViewerActivity)activity).setIsRunSaveDocument(false);
						}
					}
				});
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			
			setOnCancelListener(
					new OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							EvInterface.getInterface().ICancel();
						}
					});
		}
		
		/**
		 * Editor variant: it shows the temporary-saving message when the activity is in temp-save
		 * mode.
		 */
		SaveProgressDlg(final EvBaseEditorActivity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());

			configuration = activity.getResources().getConfiguration();
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
            
			if(activity.mTempSaveMode)
				setMessage(activity.getResources().getString(R.string.dm_progress_temp_saving));
			else
				setMessage(activity.getResources().getString(R.string.dm_progress_saving));
			setButton(activity.getResources().getString(R.string.cm_btn_cancel),
					new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,  int whichButton){
						EvInterface.getInterface().ICancel();
						if (activity instanceof EvBaseViewerActivity){
							((EvBaseViewerActivity)activity).setIsRunSaveDocument(false);
						}						
					}
				});
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			
			setOnCancelListener(
					new OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							EvInterface.getInterface().ICancel();
						}
					});
		}
	}
	public class AutoSaveProgressDlg extends ProgressDialog
	{

		/**
		 * Unlike the other progress dialogs, this one uses the platform's default dialog theme.
		 */
		AutoSaveProgressDlg(Activity activity)
		{
			super(activity);
			
			configuration = activity.getResources().getConfiguration();
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			setTitle(activity.getResources().getString(R.string.cm_setting_auto_recovery_popup_title));
			setMessage(activity.getResources().getString(R.string.cm_setting_auto_recovery_popup_wait));
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setOnCancelListener(
					new OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							EvInterface.getInterface().ICancel();
						}
					});
		}
	}
	
	/**
	 * Indeterminate spinner whose message comes from the given string resource id. Cancelling it
	 * stops the engine search, and on a viewer it also ends the find.
	 */
	public class ProgressDlg extends ProgressDialog 
	{
		ProgressDlg(final Activity activity, int id)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			setMessage(activity.getResources().getString(id));
			setIndeterminate( true );
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			
			setOnCancelListener(
					new OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							EvInterface.getInterface().ISearchStop();
							if (activity instanceof EvBaseViewerActivity) {
								((EvBaseViewerActivity)activity).CancelFind();
							}
						}
					});
		}
	}
	/**
	 * Search spinner; its cancel handling matches ProgressDlg.
	 */
	public class SearchProgressDlg extends ProgressDialog 
	{
		SearchProgressDlg(final Activity activity)
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			setMessage(activity.getResources().getString(R.string.cm_progress_searching));
			setIndeterminate( true );
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			
			setOnCancelListener(
					new OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							EvInterface.getInterface().ISearchStop();
							if (activity instanceof EvBaseViewerActivity) {
								((EvBaseViewerActivity)activity).CancelFind();
							}
							
						}
					});
		}
	}
	
	/**
	 * Loading spinner for opening a document. Cancelling it finishes the activity instead of
	 * calling the engine.
	 */
	public class OpenProgressDlg extends ProgressDialog 
	{
		Activity mActivity;
		
		OpenProgressDlg( Activity activity, String title )
		{
			super(activity, CMModelDefine.I.DIALOG_THEME());
			mActivity = activity;
			// Locks orientation in the same way as the save dialogs.
			configuration = mActivity.getResources().getConfiguration();
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			setMessage(activity.getResources().getString(R.string.dm_progress_loading));
			setTitle(title);
			setIndeterminate( true );
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			
			setOnCancelListener(
					new OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
								mActivity.finish();
						}
					});
		}
	}
}
