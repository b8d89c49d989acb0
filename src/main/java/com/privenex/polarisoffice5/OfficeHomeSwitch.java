package com.privenex.polarisoffice5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.broadcast.BroadcastActivity;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.favorite.FavoriteListActivity;
import com.privenex.polarisoffice5.types.AllTypesListActivity;
import com.privenex.polarisoffice5.types.TypesListActivity;

import java.util.ArrayList;
import com.privenex.polarisoffice5.define.PODefine;

/**
 * Router between the list screens; it has no view of its own and stays beneath the list it runs.
 * Started with key_list_type (1 local browser, 2 cloud, 3 all types, 4 types, 5 favorites, 6 new
 * document from a template, 7 broadcast) and the storage and account extras, it starts the
 * matching screen with those extras. A screen that returns 4096 with a key_list_type (the side
 * drawer, the storage menu) is followed by that list, and one that returns 4097 (go to a file's
 * folder) by the browser at that folder. A chosen template opens the new document the way
 * OfficeFileBaseActivity.openNewForm does. Anything else goes back to the caller.
 */
public class OfficeHomeSwitch extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored instance is still waiting for the list it started.
		if (savedInstanceState == null) {
			startList(new Intent(getIntent()));
		}
	}

	/**
	 * Starts the list that intent's key_list_type names, handing on intent's extras. The
	 * request codes are the home screen's for the same lists.
	 */
	private void startList(Intent intent) {
		int nListType = intent.getIntExtra("key_list_type", 1);

		switch (nListType) {
			case 1:
				intent.setClass(this, OfficeFileBrowser.class);
				intent.putExtra("key_storage_type", 1);
				// The drawer and the browser name the folder key_file_path.
				if (intent.getStringExtra("key_storage_path") == null)
					intent.putExtra("key_storage_path", intent.getStringExtra("key_file_path"));
				startActivityForResult(intent, PODefine.Request.DIALOG_MAIN_BROWSER);
				break;

			case 2:
				intent.setClass(this, OfficeFileBrowser.class);
				intent.putExtra("key_storage_type", 2);
				if (!intent.hasExtra("key_account_token1"))
					putAccount(intent);
				startActivityForResult(intent, PODefine.Request.DIALOG_MAIN_CLOUDS);
				break;

			case 3:
				intent.setClass(this, AllTypesListActivity.class);
				startActivityForResult(intent, PODefine.Request.DIALOG_MAIN_ALLTYPES);
				break;

			case 4:
				intent.setClass(this, TypesListActivity.class);
				startActivityForResult(intent, PODefine.Request.DIALOG_MAIN_TYPES);
				break;

			case 5:
				intent.setClass(this, FavoriteListActivity.class);
				startActivityForResult(intent, PODefine.Request.DIALOG_MAIN_FAVORITE);
				break;

			case 6:
				intent.setClass(this, TemplateListActivity.class);
				startActivityForResult(intent, PODefine.Request.DIALOG_TEMPLATE_LIST);
				break;

			case 7:
				intent.setClass(this, BroadcastActivity.class);
				startActivityForResult(intent, PODefine.Request.DIALOG_MAIN_BROADCAST);
				break;

			default:
				finish();
				break;
		}
	}

	/**
	 * The drawer and the storage menu name a cloud account by its id and service only; its
	 * nickname and tokens come from the saved accounts, as on the home screen.
	 */
	private void putAccount(Intent intent) {
		String strAccountId = intent.getStringExtra("key_account_id");
		int nServiceType = intent.getIntExtra("key_service_type", -1);

		ArrayList<WebAccountListItem> accountList = WebAccountManager.getInstance(this).getWebAccountList();
		if (accountList == null || strAccountId == null)
			return;

		for (WebAccountListItem item : accountList) {
			if (item.serviceType == nServiceType && strAccountId.equals(item.name)) {
				intent.putExtra("key_account_nickname", item.nickName);
				intent.putExtra("key_account_token1", item.authToken1);
				intent.putExtra("key_account_token2", item.authToken2);
				intent.putExtra("key_is_account", item.isAccount);
				return;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Switch to the list the screen asked for.
		if (resultCode == PODefine.Result.RESULT_MOVE_STORAGE && data != null && data.hasExtra("key_list_type")) {
			startList(data);
			return;
		}

		// Go to the folder of a file: the local or cloud browser, focused on the file.
		if (resultCode == PODefine.Result.RESULT_GOTO_FOLDER && data != null) {
			boolean bLocal = data.getIntExtra("key_service_type", -1) == -1;
			data.putExtra("key_list_type", bLocal ? 1 : 2);
			startList(data);
			return;
		}

		if (requestCode == PODefine.Request.DIALOG_TEMPLATE_LIST && resultCode == RESULT_OK && data != null) {
			openNewForm(data.getIntExtra("key_content_type", -1), data.getStringExtra("key_current_folder"),
					data.getStringExtra("key_template_file"));
		}

		setResult(resultCode, data);
		finish();
	}

	/**
	 * OfficeFileBaseActivity.openNewForm for the local folder the home screen passes: a new file
	 * name in strSavePath, opened blank (INTCMD 1) or from strTemplate (INTCMD 2).
	 */
	private void openNewForm(int nContentType, String strSavePath, String strTemplate) {
		if (nContentType < 0)
			return;

		if (FileUtils.getFreeBlock(strSavePath) == 0) {
			Toast.makeText(this, getString(R.string.fm_err_insufficient_memory), Toast.LENGTH_SHORT).show();
			return;
		}

		String strFileExt = FileUtils.getFileExtension(nContentType, true);
		if (strFileExt == null || strFileExt.length() == 0)
			return;

		Intent intent = new Intent(this, OfficeLauncherActivity.class);
		intent.putExtra("key_content_type", nContentType);
		intent.putExtra("key_new_file", FileUtils.decideFileName(this, strFileExt, strSavePath));

		if (strTemplate != null && strTemplate.length() != 0) {
			intent.putExtra("INTCMD", 2);
			intent.putExtra("key_template_file", strTemplate);
		} else {
			intent.putExtra("INTCMD", 1);
		}
		startActivity(intent);
	}
}
