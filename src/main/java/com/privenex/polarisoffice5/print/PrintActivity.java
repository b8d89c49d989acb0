/*
 * Builds its layout in code, lists the cloud printers of a chosen Google account and submits the
 * key_filename file to the printer the user taps. Choosing an account clears the printer state and
 * starts PrinterListThread with a handler stamped with a request number, so only the newest list
 * reaches onPrinterList through mHandler. mPrinterIds and mPrinterNames are filled in step and
 * share indexes with the list rows. The print button stays disabled until a row is tapped, and
 * again while a submission runs.
 */
package com.privenex.polarisoffice5.print;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionBarPopupMenu;
import com.privenex.office.actionbar.ActionTitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Prints a document file on a cloud printer (started for request 15 with key_filename and
 * INTCMD). The user picks one of the device's Google accounts (popup of ActionBarPopupMenu),
 * PrinterListThread lists that account's printers, and the title bar's button sends the file with
 * the number of copies through PrinterSubmitThread. The caller redraws its page afterwards.
 */
public class PrintActivity extends BaseActivity {

	private static final String	ACCOUNT_TYPE	= "com.google";
	/** Menu ids of the account popup rows are ACCOUNT_MENU_ID + the account's index. */
	private static final int	ACCOUNT_MENU_ID	= 1000;

	private String					mFilePath		= null;
	private AccountManager			mAccountManager	= null;
	/**
	 * Empty rather than null, so the length checks still work when GET_ACCOUNTS is not granted and
	 * the lookup never runs.
	 */
	private Account[]				mAccounts		= new Account[0];
	private int						mAccountIndex	= -1;
	/**
	 * Set from each accepted list result, even a failed one, and handed to PrinterSubmitThread.
	 */
	private String					mToken			= null;
	private final ArrayList<String>	mPrinterIds		= new ArrayList<String>();
	private final ArrayList<String>	mPrinterNames	= new ArrayList<String>();
	/**
	 * Index into both printer lists; -1 means no printer is picked, which makes
	 * actionTitleBarButtonClick return at once.
	 */
	private int						mPrinterIndex	= -1;
	/**
	 * Counts list requests; a list handler passes a result on only while its captured number is
	 * still the current one.
	 */
	private int						mListRequest	= 0;

	private Button					mAccountButton	= null;
	private TextView				mStatus			= null;
	private ListView				mPrinterList	= null;
	private EditText				mCopies			= null;
	private ActionBarPopupMenu		mAccountPopup	= null;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				onPrinterList(msg.getData().getString("token"), msg.getData().getString("jsonData"));
				break;
			case 1002:
				Toast.makeText(PrintActivity.this, R.string.dm_print, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilePath = getIntent().getStringExtra("key_filename");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout titleLayout = new FrameLayout(this);
		titleLayout.setId(R.id.actiontitlebar_layout);
		root.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mAccountButton = new Button(this);
		mAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountPopup();
			}
		});
		root.addView(mAccountButton);

		LinearLayout copiesRow = new LinearLayout(this);
		TextView copiesLabel = new TextView(this);
		copiesLabel.setText(R.string.viewer_print_copies);
		copiesRow.addView(copiesLabel);
		mCopies = new EditText(this);
		mCopies.setInputType(InputType.TYPE_CLASS_NUMBER);
		mCopies.setText("1");
		copiesRow.addView(mCopies, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		root.addView(copiesRow);

		mStatus = new TextView(this);
		root.addView(mStatus);

		mPrinterList = new ListView(this);
		mPrinterList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mPrinterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPrinterIndex = position;
				mActionTitleBar.setButtonEnabled(true);
			}
		});
		root.addView(mPrinterList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		setContentView(root);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 81);
		mActionTitleBar.setTitle(R.string.dm_print);
		mActionTitleBar.setButtonText(R.string.dm_print);
		mActionTitleBar.setButtonEnabled(false);
		mActionTitleBar.show();

		mAccountManager = AccountManager.get(this);
		// Without the permission mAccounts stays empty, and the account button shows the
		// no-account text and is disabled.
		if (checkGrantedPermission(android.Manifest.permission.GET_ACCOUNTS))
			mAccounts = mAccountManager.getAccountsByType(ACCOUNT_TYPE);
		if (mAccounts.length == 0) {
			mAccountButton.setText(R.string.viewer_print_no_account);
			mAccountButton.setEnabled(false);
		} else {
			selectAccount(0);
		}
	}

	private void showAccountPopup() {
		mAccountPopup = new ActionBarPopupMenu(this, 5, mAccountButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAccountPopup.dismiss();
				selectAccount(v.getId() - ACCOUNT_MENU_ID);
			}
		});
		for (int i = 0; i < mAccounts.length; i++)
			mAccountPopup.addMenu(ACCOUNT_MENU_ID + i, i == mAccountIndex ? R.drawable.actionbar_ico_check : 0, false, true, mAccounts[i].name);
		mAccountPopup.show();
	}

	/** Asks the account's printers; message 1000 brings them. */
	private void selectAccount(int index) {
		mAccountIndex = index;
		mAccountButton.setText(mAccounts[index].name);
		// Cleared first because onPrinterList appends to these lists, and so the previous
		// account's printers cannot stay selectable while the new list loads.
		mPrinterIds.clear();
		mPrinterNames.clear();
		mPrinterIndex = -1;
		mPrinterList.setAdapter(null);
		mActionTitleBar.setButtonEnabled(false);
		mStatus.setText(R.string.cm_progress_searching);
		// Each call takes a new number. If the user switches accounts twice, the first thread's
		// result carries request 1 while mListRequest is 2, and it is dropped.
		final int request = ++mListRequest;
		Handler listHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The message is handled directly rather than posted, so
				// mHandler.removeCallbacksAndMessages does not reach it; onDestroy bumps
				// mListRequest instead.
				if (request == mListRequest)
					mHandler.handleMessage(msg);
			}
		};
		new PrinterListThread(this, mAccountManager, mAccounts, listHandler, null, index).start();
	}

	private void onPrinterList(String token, String json) {
		mToken = token;
		// The lists were cleared in selectAccount, so a failed lookup leaves the list empty with
		// the network error shown.
		if (json == null) {
			mStatus.setText(R.string.cm_err_network_connect);
			return;
		}
		try {
			JSONArray printers = new JSONObject(json).getJSONArray("printers");
			for (int i = 0; i < printers.length(); i++) {
				JSONObject printer = printers.getJSONObject(i);
				mPrinterIds.add(printer.getString("id"));
				mPrinterNames.add(printer.optString("displayName", printer.optString("name")));
			}
		} catch (JSONException e) {
			// getString throws for a printer without an id, so one bad entry empties both lists
			// rather than leaving them out of step.
			mPrinterIds.clear();
			mPrinterNames.clear();
		}
		mStatus.setText(mPrinterIds.isEmpty() ? getString(R.string.viewer_print_no_printer) : "");
		// The adapter shows mPrinterNames itself, so a row's position is also its index into
		// mPrinterIds.
		mPrinterList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mPrinterNames));
	}

	/** Sends the file to the chosen printer; message 1002 closes the screen. */
	public void actionTitleBarButtonClick() {
		if (mPrinterIndex < 0 || mFilePath == null)
			return;
		int copies = 1;
		try {
			// Blank, non-numeric or out-of-int-range text gives 1, and values below 1 are raised:
			// "0" becomes 1, "3" stays 3.
			copies = Math.max(1, Integer.parseInt(mCopies.getText().toString()));
		} catch (NumberFormatException e) {
			copies = 1;
		}
		String ext = MimeTypeMap.getFileExtensionFromUrl(mFilePath);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		// An unknown extension is sent as application/ plus the lower-cased extension, e.g.
		// application/hwp for a .hwp file.
		if (mime == null)
			mime = "application/" + ext.toLowerCase();
		// Disabled so a second tap cannot submit again while the thread runs; message 1002 then
		// finishes the activity.
		mActionTitleBar.setButtonEnabled(false);
		mStatus.setText(R.string.dm_progress_printing);
		new PrinterSubmitThread(this, mHandler, mToken, mPrinterIds.get(mPrinterIndex), mime, mFilePath, copies).start();
	}

	@Override
	public void onLocaleChange(int nLocale) {
		if (mAccounts.length == 0)
			mAccountButton.setText(R.string.viewer_print_no_account);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		// Invalidates any list request still running, because its handler forwards straight to
		// mHandler and would otherwise update views after destruction.
		mListRequest++;
		if (mAccountPopup != null && mAccountPopup.isShowing())
			mAccountPopup.dismiss();
		super.onDestroy();
	}
}
