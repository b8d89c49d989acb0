/*
 * Lets the document engine copy and paste through two stores: the Android system clipboard and the
 * app's own BrClipboardManager store, which holds text plus an optional html or image-path entry.
 * OnEditCopyCut writes the copied text to both stores and sets two flags so that the change
 * callback caused by its own write keeps mIsLastCopyed true. A copy from any other source clears
 * that flag through the listener. doPaste reads the internal store and compares its text with the
 * system clipboard text to choose between the engine's own paste and a paste of plain system text.
 * The constructor registers the listener and thisFinalize removes it, after which the text methods
 * stop working.
 */
package com.privenex.office.baseframe.porting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipData.Item;
import android.content.ClipboardManager;
import android.content.ClipboardManager.OnPrimaryClipChangedListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.BrClipboardManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EvClipboardHelper {
	@SuppressLint("NewApi") private ClipboardManager			mClipboardManager		= null;
	private EvInterface				mEvInterface			= null;
	private boolean					mIsLastCopyed			= false;								///< 현재 Editor에 있는 Text가 Copy에 의해서 들어 왔는지 확인하기 위해서
	/**
	 * Set just before OnEditCopyCut writes to the system clipboard, so the listener call that this
	 * write triggers is skipped once and then reset.
	 */
	private boolean					mIsCopyingAction		= false;
	@SuppressLint("NewApi") private OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = null;
	
	public static final int CLIPBOARD_DATA_TYPE_TEXT 	= 0;
	public static final int CLIPBOARD_DATA_TYPE_HTML 	= 1;
	public static final int CLIPBOARD_DATA_TYPE_IMGPATH = 2;	
	
	/**
	 * Static and shared by all instances; createClipboardDirectoty always works on whatever value
	 * this holds when it is called.
	 */
	public static String mClipboardRootPath = "/sdcard/.clipboard";
		
	/**
	 * Creating an instance registers a listener on the system clipboard, so every instance needs a
	 * matching thisFinalize call.
	 */
	public EvClipboardHelper(Activity aParent) {
		mClipboardManager = (ClipboardManager) aParent.getSystemService(Context.CLIPBOARD_SERVICE);
		createClipboardDirectoty();
		mOnPrimaryClipChangedListener = new OnPrimaryClipChangedListener() {
			
			// A clip change that did not come from OnEditCopyCut means another source wrote the
			// clipboard, so the internal store is no longer the latest copy.
			public void onPrimaryClipChanged() {
				CMLog.v("addPrimaryClipChangedListener", "addPrimaryClipChangedListener");
				if(mIsCopyingAction == false)
				{
					mIsLastCopyed = false;
				}
				mIsCopyingAction = false;
			}
		};	
		
		mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
	}
	
	public void onChangeScreen() {
	}

	/**
	 * Once this runs, mClipboardManager is null, so hasText returns false, getText returns null
	 * and setText does nothing.
	 */
	public void thisFinalize() {
		if (mClipboardManager != null && mOnPrimaryClipChangedListener!= null) {
			mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
			mOnPrimaryClipChangedListener = null;
		}
		mClipboardManager = null;
	}

	public boolean hasText() {
		if (mClipboardManager != null) {
			String text = getText();
			if (text != null) {
				if (text.length() > 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Reads only the first clip item. It returns null only after thisFinalize, and returns "" for
	 * an empty clip or an item with no text.
	 */
	@SuppressLint("NewApi") public String getText() {
		String text = null;
		if (mClipboardManager != null) {
			String temp = "";
			ClipData clip = mClipboardManager.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				Item item = clip.getItemAt(0);
				if (item != null) {
					CharSequence cs = item.getText();
					if (cs != null) {
						temp = cs.toString();
					}
				}
			}
			text = temp;
		}
		return text;
	}

	@SuppressLint("NewApi") public void setText(String text) {
		if (mClipboardManager != null) {
			ClipData clip = ClipData.newPlainText("", text);
			mClipboardManager.setPrimaryClip(clip);
		}
	}

	/**
	 * Returns false only when aEvInterface is null and otherwise true. All three internal entries
	 * and the caller are read before Close. A missing entry becomes "".
	 */
	public boolean doPaste(EvInterface aEvInterface, int aEvEditCaller, int sheet_paste_type) {
		boolean ret = false;
		BrClipboardManager brClip = new BrClipboardManager();
		brClip.Open("get", "");

		byte[] bydata_html = brClip.GetData("html");
		byte[] bydata_path = brClip.GetData("imgpath");
		byte[] bydata_text = brClip.GetData("text");
		String caller = brClip.GetCaller();
		
		brClip.Close();
		
		String strHtml = "";
		String strImagePath = "";
		String strText = "";
		
		if(bydata_html != null)
			strHtml = new String(bydata_html);
		if(bydata_path != null)
			strImagePath = new String(bydata_path);
		if(bydata_text != null)
			strText = new String(bydata_text);

		if (caller.compareTo("po_word") == 0 || caller.compareTo("po_sheet") == 0 || caller.compareTo("po_slide") != 0) {
		}
		
		mEvInterface = aEvInterface;
		EV.BWP_OP_INFO BWPOPInfo;

		if (mEvInterface == null)
			return ret;

		String strSystem = getText();

		boolean bExistClipData = true;
		// Caller 2 skips the editor status check, so bExistClipData stays true for it.
		if (aEvEditCaller != 2)
		{
			BWPOPInfo = mEvInterface.IGetBWPOpInfo_Editor();
			if (BWPOPInfo != null) {
				// bExistClipData becomes false only when editor info is returned and bit 0x1000000
				// of nStatusOP is clear.
				if ((BWPOPInfo.nStatusOP & 0x1000000) == 0) {
					bExistClipData = false;
				}
			}
		}

		// Example: copying "abc" in the app leaves "abc" in both stores with mIsLastCopyed true,
		// so the engine pastes its own data. If another app later copies "xyz", the strings differ
		// and the else branch pastes "xyz".
		if(strSystem != null && strSystem.compareTo(strText) == 0)
		{
			if(mIsLastCopyed && bExistClipData)
			{
				switch(sheet_paste_type) {
				case 3:
					aEvInterface.IEditDocument(3, 0, null);
					break;
				case 4:
					aEvInterface.IEditDocument(4, 0, null);
					break;
				case 6:
					aEvInterface.IEditDocument(6, 0, strSystem);
					break;
				default:
					aEvInterface.IEditDocument(2, 0, null);
				}

			}
			else
			{
				// Reached when the texts match but the copy is not the latest one, or the engine
				// reports no data. The stored string is then passed in, with an image path taking
				// precedence over html and html over text.
				if (aEvEditCaller == 2) {
					switch(sheet_paste_type) {
					case 3:
						aEvInterface.IEditDocument(3, 0, strText);
						break;
					case 4:
						aEvInterface.IEditDocument(4, 0, strText);
						break;
					case 6:
						aEvInterface.IEditDocument(6, 0, strText);
						break;
					default:
						if (strImagePath.length() > 0)
							aEvInterface.IEditDocument(2, 2, strImagePath);
						else
							aEvInterface.IEditDocument(2, 0, strText);
					}
				}
				else
				{
					if (strImagePath.length() > 0)
						aEvInterface.IEditDocument(2, 2, strImagePath);
					else if (strHtml.length() > 0)
						aEvInterface.IEditDocument(2, 1, strHtml);
					else
						aEvInterface.IEditDocument(2, 0, strText);
				}
			}
			ret = true;
		}
		else
		{
			// 엔진에서 처리해주는 Paste
			switch(sheet_paste_type) {
			case 3:
				aEvInterface.IEditDocument(3, 0, strSystem);
				break;
			case 4:
				aEvInterface.IEditDocument(4, 0, strSystem);
				break;
			case 6:
				aEvInterface.IEditDocument(6, 0, strSystem);
				break;
			default:
				aEvInterface.IEditDocument(2, 0, strSystem);
			}

			// Empties the internal store after pasting system text, so old html or an old image
			// path cannot be paired with a later copy.
			BrClipboardManager mgr = new BrClipboardManager();
			mgr.Open("set", "");
			mgr.Empty();
			mgr.Close();

			ret = true;
		}
		return ret;
	}

	/**
	 * Always writes JPEG at quality 85, whatever the extension of aPath. Returns false if the file
	 * cannot be opened or the write throws.
	 */
	public static boolean bitmap2File(Bitmap aBmp, String aPath) {
		File f = new File(aPath);
		boolean result = false;
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			return result;
		}

		try {
			aBmp.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.flush();
			fOut.close();
			result = true;
		} catch (IOException e) {
			result = false;
		} finally {
			try {
				fOut.close();
			} catch (IOException e) {
			}
		}
		return result;
	}
	
	/**
	 * Returns null both when decoding fails and when it throws.
	 */
	public static Bitmap file2Bitmap(String aPath) {
		Bitmap bmp = null;
		try
		{
			bmp = BitmapFactory.decodeFile(aPath);
		}
		catch (Exception e)
		{
			bmp = null;
		}
		return bmp;
	}
	
	/**
	 * Null or empty text returns before any flag changes, so nothing is copied. A caller value
	 * other than 1, 2 or 3 is stored with an empty caller name.
	 */
	public void OnEditCopyCut(EvInterface aEvInterface, int nCaller, int nType, String strText, String strData)
	{
		// 텍스트가 없으면 클립보드에 복사, 잘라내기 안되게 하기
		if(strText == null)
		{
			return;	
		}

		if(strText.length() == 0)
		{
			return;
		}
		
		mIsLastCopyed = true;
		mIsCopyingAction = true;
		String strCaller = "";
		
		if (nCaller == 1)
			strCaller = "po_word";
		else if (nCaller == 2)
			strCaller = "po_sheet";
		else if (nCaller == 3)
			strCaller = "po_slide";
		BrClipboardManager brClip = new BrClipboardManager();
		brClip.Open("set", strCaller);

		brClip.SetData("text", strText.getBytes());
		// Type 0 stores only text. strData is stored only under type 1 (html) or type 2 (imgpath).
		if(strData != null && strData.length() > 0)
		{
			if (nType == CLIPBOARD_DATA_TYPE_HTML)
				brClip.SetData("html", strData.getBytes());
			else if (nType == CLIPBOARD_DATA_TYPE_IMGPATH)
				brClip.SetData("imgpath", strData.getBytes());
		}
		brClip.Close();

		// setText fires the primary-clip listener, which consumes mIsCopyingAction set above.
		if(mClipboardManager != null)
		{
			setText(strText);
		}
	}	
	
	/// 클립보드 디렉토리 만들기
	public static boolean createClipboardDirectoty()	{
		boolean ret = true;
		File aClipboardPath = new File(mClipboardRootPath);	///< 클립보드 디렉토리가 없으면 만들기
		if(aClipboardPath.exists()) {
			if(aClipboardPath.isDirectory() == false) {
				if(aClipboardPath.delete()) {
					if(aClipboardPath.mkdir()) {
						try {
							FileUtils.changePermissons(aClipboardPath, 0777, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						ret = false;
					}
				}
				else {
					ret = false;
				}
			} else {
				try {
					FileUtils.changePermissons(aClipboardPath, 0777, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if(aClipboardPath.mkdir()){
				try {
					FileUtils.changePermissons(aClipboardPath, 0777, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				ret = false;
			}
		}
		return ret;
	}
	
}
