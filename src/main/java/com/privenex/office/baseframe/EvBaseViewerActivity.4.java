package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.share.FileSharer;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.EnvironmentUtils;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.MyanmarWrapper;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.baseframe.porting.EvPowerSaveOption;
import com.privenex.office.baseframe.porting.EvPrintHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.QuickScrollView;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeNotifier;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.print.NativePdfExportPrintAdapter;

import java.io.File;

public abstract class EvBaseViewerActivity extends BaseActivity implements SdCardListener, EvListener.ViewerListener,
		EvGestureCallback, EvPrintHelper.OnPrintListener, EvGestureCallback.msg, E, E.EV_DOCTYPE, E.EV_VIEW_MODE,
		E.EV_ZOOM_TYPE, E.EV_VIEWMODE_TYPE, E.EV_PROTECT_INFO, E.EV_REPLACE_TYPE, E.EV_GUI_EVENT, E.EV_SEARCH_TYPE,
		E.EV_DOCEXTENSION_TYPE, EvBaseE.EV_TABLE_DRAW, E.EV_SHEET_FIND_REPLACE, E.EV_ERROR_CODE,
		EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, E.EV_EVENT_SET_ERROR_VALUE, E.EV_RES_STRING_ID,
		EvBaseE.EV_ACTIONBAR_EVENT, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE,
		E.EV_THUMBNAIL_OPTION_TYPE {

	public EvInterface mEvInterface;
	protected EvBaseView mView;
	protected MainLinearLayout mMainLinearLayout;
	protected FileSharer mFileSharer;

	protected String mTempFilePath;
	protected boolean mbIsPaused;

	// /////////////////////////////////////////////////////////////////
	// FIND / REPLACE

	private int mViewSearchMode;

	protected LinearLayout mFindBar;
	protected LinearLayout mReplaceBar;
	private EditText mFindText;
	private EditText mReplace_OrgTxt;
	private EditText mReplace_DstTxt;
	private boolean mbShowSearchBar;
	private AlertDialog mDlgMsg;
	public int mDocExtensionType;
	protected boolean mbSaveCheck;
	protected int mInternalCmdType;

	private SdCardEvent m_oSDReceiver;

	private CloseActionReceiver mCloseReceiver;

	private AlertDialog mPrintPagePopup;
	private AlertDialog mSendEmailMsg;
	protected static AlertDialog mErrorAndClosePopup = null;
	public EvPrintHelper mEvPrintHelper;
	private EditText mPrintStartEdit;
	private EditText mPrintEndEdit;
	public MainActionBar mMainActionBar;
	private EvPowerSaveOption mPowerSaveOption;

	public int mDocType;
	public int mAutoSaveTest;

	protected QuickScrollView mQuickScroll;
	protected DictionaryPanelMain m_DictionaryPanel;
	protected EvClipboardHelper mClipBoard;

	protected Handler mGetPageThumbnailHandler;
	protected String mstrOpenFilePath;
	protected String mstrRequestThumbnailPath;
	protected String mTempPath;
	private String mBookMarkPath;

	protected String mstrSampleDocPath;

	protected boolean bEncryptDoc;

	// Broadcast mode
	protected boolean m_bBroadcastMode;
	protected boolean m_bBroadcastMaster;
	protected boolean m_bBroadcastOpen;

	private boolean mbNewDocument;
	protected boolean mbFileWriteErr;

	protected String mContentSearchWord;
	public boolean mIsContentSearch = false;
	public ConfigurationChangeNotifier mConfigurationChangeNotifier;
	private boolean mIsCheckContainSmartArt;

	private class CloseActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finishEx();
		}
	}

	protected MyanmarWrapper mMyanamrWrapper;
	private boolean isErrDismiss;
	private int mLoadFailStrID;

	protected NativePdfExportPrintAdapter mNativePdfExportPrintAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Only on restore from saved state: if there is no engine interface yet, one is created
		// from the app's data directory. In the method shown, this is the only place mEvInterface
		// is assigned.
		if (savedInstanceState != null) {
			if (EvInterface.getInterface() == null) {
				MyApplication application = MyApplication.getInstance();
				ApplicationInfo appinfo = application.getApplicationInfo();
				String libPath = appinfo.dataDir;
				mEvInterface = EvInterface.getInterface(libPath);
			}
		}

		CMLog.d("EvBaseViewerActivity", "getDefaultDisplay mWidth = " + display.getWidth() + "mHeight = " + display.getHeight());
		CMLog.d("EvBaseViewerActivity", "PolarisOffcie Version = " + Utils.getVersionName(this));

		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
			SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = pref.edit();

			edit.putBoolean("key_is_new_created", false);
			edit.putBoolean("key_is_saved_as_file", false);
			edit.putBoolean("key_is_uploaded_file", false);
			edit.commit();
		}

		// -1 means the intent carried no INTCMD extra.
		mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

		int openType = 0;
		int aNewTemplatePPT = -1;
		Uri uri = this.getIntent().getData();
		if (uri != null && uri.getScheme().equals("file")) {
		}

		// WEB OPEN
		this.checkWebOpenDocument();

		// BROADCASTING
		if (CMModelDefine.HOME.USE_BROADCAST(this)) {
			m_bBroadcastMode = getIntent().getBooleanExtra("key_broadcast_mode", false);
			m_bBroadcastMaster = getIntent().getBooleanExtra("key_broadcast_master", false);
			m_bBroadcastOpen = m_bBroadcastMode;
		}

		mClipBoard = new EvClipboardHelper(this);
		mAutoSaveTest = getIntent().getIntExtra("key_auto_save_test", -1);
		mstrOpenFilePath = this.getOpenFilePath(getIntent());
		mstrRequestThumbnailPath = mstrOpenFilePath;

		// Lowercased suffix from the last dot, e.g. "Report.DOCX" gives ".docx". A name without a
		// dot gives "".
		int nIndex = mstrOpenFilePath.lastIndexOf('.');
		String strExt = nIndex >= 0 ? mstrOpenFilePath.substring(nIndex).toLowerCase() : "";

		if (strExt.compareTo(".doc") == 0 || strExt.compareTo(".docx") == 0 || strExt.compareTo(".ppt") == 0 || strExt.compareTo(".pptx") == 0) {
			mIsCheckContainSmartArt = true;
		} else {
			mIsCheckContainSmartArt = false;
		}

		// With no interface, mDocExtensionType keeps its current value. On a fresh instance that
		// is 0, so the switch falls to default and mDocType stays 0.
		if (mEvInterface != null)
			mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);

		// map the file extension type to the document type
		switch (mDocExtensionType) {
		case 1:
		case 19:
			mDocType = 3;
			break;

		case 2:
		case 18:
			mDocType = 1;
			break;

		case 3:
			mDocType = 6;
			break;

		case 5:
		case 20:
			mDocType = 2;
			break;

		case 6:
			mDocType = 5;
			break;

		case 37:
			mDocType = 37;
			break;

		case 38:
			mDocType = 38;
			break;

		default:
			break;
		}

		if (mInternalCmdType != 0) {
			// The template extra is read only for mDocType 3; when absent it is -1.
			if (mDocType == 3)
				aNewTemplatePPT = getIntent().getIntExtra("key_ppt_template", -1);

			if (mInternalCmdType == 1) {
				openType = 1;
				if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
					SharedPreferences pref = getSharedPreferences("PolarisOffice5_HTC", Context.MODE_MULTI_PROCESS);
					SharedPreferences.Editor edit = pref.edit();

					edit.putBoolean("key_is_new_created", true);
					edit.commit();
				}
			} else if (mInternalCmdType == 2) {
				openType = mInternalCmdType;
				if(mEvInterface != null) {
				    mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
				}
			} else if (mInternalCmdType == 3) {
				openType = mInternalCmdType;
				if(mEvInterface != null) {
				    mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
				}
			}
		}

		// Only commands 1, 2 and 3 count as a new document. 0 and -1 open an existing file.
		if (mInternalCmdType == 1)
			mbNewDocument = true;
		else if (mInternalCmdType == 2)
			mbNewDocument = true;
		else if (mInternalCmdType == 3)
			mbNewDocument = true;

		String path = EnvironmentUtils.getExternalStorageDirectory(this).toString();
		CMLog.d("EvBaseViewerActivity", "ExternalStorage Path = " + path);

		this.mMainLinearLayout = (MainLinearLayout) this.findViewById(R.id.mainLayout);
		this.mView = (EvBaseView) this.findViewById(R.id.EvBaseView);

		// Without INTCMD, the view always gets a freshly initialised handle address. With INTCMD
		// >= 0, a new handle is made only when the native handle is still 0.
		if (mEvInterface != null) {
			if (mInternalCmdType == -1) {
				this.mView.setInterfaceHandleAddress(this.mEvInterface.IInitInterfaceHandleAddress());
				this.mView.setIsinit(false);
			} else if( mInternalCmdType >=0 ) {
				if (0 == this.mEvInterface.getNativeInterfaceHandle()) {
					this.mEvInterface.setNativeInterfaceHandle(this.mEvInterface.IInitInterfaceHandleAddress());
					this.mView.setIsinit(false);
				}
			}
		}

		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
			mMyanamrWrapper = new MyanmarWrapper();
		}

		this.makeOfficeDir();
		// setInit gets the path before renameTemplateFile runs below. For INTCMD 2 and 3 the view
		// is set up with the incoming path, and only afterwards does mstrOpenFilePath switch to
		// "key_new_file". The title and action bar then show the new name.
		this.mView.setInit(this, this.mDocType, this.mstrOpenFilePath, mDocExtensionType, openType, aNewTemplatePPT, this.mTempPath, this.mBookMarkPath);
		// 원본파일을 보관용으로 저장
		this.checkOrigianlKeep(this.mstrOpenFilePath);

		this.setEvListener();

		// Must stay after setInit and checkOrigianlKeep, which both use the path as it came in.
		// Moving it earlier would feed them the new file name.
		this.renameTemplateFile(mInternalCmdType);

		setTitle(FileUtils.getFileName(mstrOpenFilePath));

		this.mMainActionBar = new MainActionBar(this, mDocExtensionType, mstrOpenFilePath);
		this.mMainActionBar.setTitle(FileUtils.getFileName(mstrOpenFilePath));
		this.mMainActionBar.show();

		this.mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		this.mActionTitleBar.hide();

		if (mInternalCmdType == 1)
			this.mMainActionBar.setOnTotalLoadComplete();

		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
			mEvPrintHelper = new EvPrintHelper(this);
		}

		if (this.m_bBroadcastMode) {
			this.initBroadcastMode();
		}

		this.mGetPageThumbnailHandler = new Handler();
		super.onCreate(savedInstanceState);

		CMLog.d("EvBaseViewerActivity", "Oncreate docExtension = " + mDocExtensionType);

		// A failure to show the dialog is logged and ignored so creation continues.
		try {
			showDialog(9);
		} catch (Exception e) {
			CMLog.i("EvBaseViewerActivity", "Show dialog error!");
			e.printStackTrace();
		}

		// SDCard Event Receiver
		this.m_oSDReceiver = new SdCardEvent();
		this.m_oSDReceiver.setSdListener(this);
		// Both receivers are registered on every create, and each needs a matching
		// unregisterReceiver.
		registerReceiver(this.m_oSDReceiver, this.getSdcardIntentFilter());

		// Close the viewer when the deactivate broadcast arrives
		this.mCloseReceiver = new CloseActionReceiver();
		IntentFilter closeFilter = new IntentFilter();
		// Any sender of this action closes the viewer through finishEx.
		closeFilter.addAction("com.privenex.docmaster.DEACTIVE");
		this.registerReceiver(this.mCloseReceiver, closeFilter);

		mQuickScroll = new QuickScrollView(this);
		mPowerSaveOption = new EvPowerSaveOption();

		// finish() only schedules the close, so the rest of this method still runs.
		if (mEvInterface == null) {
			finish();
		}

		if (CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this)) {
		    if( null == m_DictionaryPanel ) {
		        m_DictionaryPanel = new DictionaryPanelMain(this);
		    }
		}

		MyApplication.getInstance().setCurrentViewer(this);
		MyApplication.getInstance().setOpeninfoItem(this.GetInterfaceHandle(), mInternalCmdType, this, null, null);

		// The "search-key" extra is read only when an existing file is opened.
		if (!mbNewDocument) {
			Intent intent = getIntent();
			mContentSearchWord = intent.getStringExtra("search-key");
			if (mContentSearchWord != null) {
				mIsContentSearch = true;
			}
		}
	      
		if (CMModelDefine.B.USE_GOOGLE_PRINT()) {
		    this.mNativePdfExportPrintAdapter = new NativePdfExportPrintAdapter(this, mDocType, FileUtils.getFileName(mstrOpenFilePath));
		}
		
		//file share
		mFileSharer = new FileSharer(this);

	}
	
	public QuickScrollView getQuickScroll() {
		return mQuickScroll;
	}

	public void setFocus() {
		mView.requestFocus();
	}

	/**
	 * Mask 0 means the engine reports no protection. A file that exists but cannot be written is
	 * then still treated as protected and shows dialog 41. A nonzero mask with bit 2 set shows 41;
	 * otherwise 40.
	 */
	private void checkProtectDocument() {
		int aProtectMask = this.mEvInterface.IGetBWPProtectStatusInfo();
		if (aProtectMask == 0) {
			File f = new File(mstrOpenFilePath);
			if (f.exists() && !f.canWrite()) {
				bEncryptDoc = true;
				if (mMainActionBar != null) {
					mMainActionBar.setPassWordStyle();
				}
				showDialog(41);
			}
		} else {
			bEncryptDoc = true;
			if (mMainActionBar != null) {
				mMainActionBar.setPassWordStyle();
			}

			int nMenuID = 0;
			if ((aProtectMask & 2) != 0)
				nMenuID = 41;
			else
				nMenuID = 40;

			if (nMenuID != 0) {
				showDialog(nMenuID);
			}
		}

	}
	
	/**
	 * For 2, the path is replaced outright. For 3, the incoming path is first kept in
	 * mstrSampleDocPath. If the "key_new_file" extra is absent, mstrOpenFilePath becomes null.
	 */
	private void renameTemplateFile(int nNewDoc) {
		if (nNewDoc == 2) {
			mstrOpenFilePath = getIntent().getStringExtra("key_new_file");
		} else if( nNewDoc == 3 ) {
			mstrSampleDocPath = mstrOpenFilePath;
			mstrOpenFilePath = getIntent().getStringExtra("key_new_file");
		}
	}

	/**
	 * Media broadcasts carry a file: URI. A filter with no data scheme would not match them.
	 */
	@Override
	public IntentFilter getSdcardIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		intentFilter.addDataScheme("file");

		return intentFilter;
	}

	/**
	 * @brief EvBaseView 반환
	 */
	public EvBaseView getScreenView() {
		return mView;
	}

	@Override
	protected void onResume() {

		CMLog.d("EvBaseViewerActivity", "OnResume mView mWidth = " + mView.getWidth() + "mHeight = " + mView.getHeight());

		try {
			// mErrorAndClosePopup is static, so it is shared by all viewer instances. It is
			// re-shown only if onPause dismissed it (isErrDismiss) and mLoadFailStrID is not 1. An
			// IllegalArgumentException drops the reference instead of crashing the resume.
			if (mErrorAndClosePopup != null) {
				if (mLoadFailStrID != 1) {
					if (isErrDismiss) {
						this.AlertErrorAndCloseDlg(mLoadFailStrID);
						isErrDismiss = false;
					}
				}
			}
		} catch (IllegalArgumentException e) {
			mErrorAndClosePopup = null;
		}

		// Points the engine back at this activity's handle on every resume, so engine calls use
		// this viewer's handle and not the last one set.
		if (mEvInterface != null) {
			mEvInterface.SetInterfaceHandleAddress(GetInterfaceHandle());
			mEvInterface.setUseExtBitmap(false);
		}

		this.setEvListener();

		getScreenView().dismissPageInfoTimer();

		super.onResume();

		mbIsPaused = false;

		this.FindbarSoftInputManager();

		// Every early return in this block also skips the print-popup IME restore below. A new
		// document skips the error dialog on each resume until mbSaveCheck is set, and then only
		// once.
		if (!FileUtils.isDirectory(mstrOpenFilePath)) {
			if( mbNewDocument && mbSaveCheck ) {
				mbNewDocument = false;
				return;
			} else if( mbNewDocument || mTempFilePath != null && FileUtils.isDirectory(mTempFilePath)) {
				return;
			} else if( mbFileWriteErr ) {
				mbFileWriteErr = false;
				return;
			}
			showErrorDlg();
		}

		if (mPrintPagePopup != null && mPrintPagePopup.isShowing()) {
			if (mPrintEndEdit != null && mPrintEndEdit.isFocused()) {
				EvUtil.showIme(mPrintEndEdit);
			}
			if (mPrintStartEdit != null && mPrintStartEdit.isFocused()) {
				EvUtil.showIme(mPrintStartEdit);
			}
		}
	}

	private void showErrorDlg() {

		// Keeps dialog 55 from being opened again while it is already showing.
		if (mDlgMsg != null) {
			if (!mDlgMsg.isShowing())
				showDialog(55);
		} else {
			showDialog(55);
		}
	}

	@Override
	protected void onPause() {

		mbIsPaused = true;

		// Dismissed here and flagged so onResume can show it again with the same string ID.
		try {
			if (mErrorAndClosePopup != null) {
				if (mErrorAndClosePopup.isShowing()) {
					mErrorAndClosePopup.dismiss();
					isErrDismiss = true;
				}
			}
		} catch (IllegalArgumentException e) {
			mErrorAndClosePopup = null;
		}

		dismissPopupWindow();

		if (mMainActionBar != null)
			mMainActionBar.dismissMenuPopup();

		if (m_DictionaryPanel != null)
			m_DictionaryPanel.onPause();

		super.onPause();
	}

	public void setShowSearchBar(boolean b) {
		mbShowSearchBar = b;
	}

	public boolean isShowSearchBar() {
		return mbShowSearchBar;
	}

	/**
	 * Returns null when the intent or its extras are missing.
	 */
	public String getOpenFilePath(Intent intent) {
		String strPath = null;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				strPath = bundle.getString("key_filename");
			}
		}
		return strPath;
	}

	/**
	 * Orientations other than portrait and landscape leave the requested orientation as it is.
	 */
	protected void lockScreenOrientation() {
		if (this.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (this.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	protected void unlockScreenOrientation() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// dismiss open popups
		dismissPopupWindow();

		CMLog.d("[onConfigueChanged]", "mViewSearchMode == " + mViewSearchMode);
		// A running search in mode 3 is stopped and its progress dialog (10) closed before the
		// layout changes.
		if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE && mViewSearchMode == 3) {
			mEvInterface.ISearchStop();
			CancelFind();
			DlgFactory.getInstance().dismisProgress(this, 10);
		}

		CommonNumberInputPopupWindow.configurationChanged();
		final Configuration currentConfig = getResources().getConfiguration();

		// Text appearance is reapplied only when font scale is unchanged. Colour is set after,
		// because setTextAppearance would otherwise replace it.
		if (newConfig.fontScale == currentConfig.fontScale) {
			boolean bFindBarVisible = false;
			boolean bReplaceBarVisible = false;

			if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE)
				bFindBarVisible = true;

			if (mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE)
				bReplaceBarVisible = true;

			if (bFindBarVisible || bReplaceBarVisible) {
				Resources.Theme theme = this.getTheme();
				TypedValue typedValue = new TypedValue();

				if (theme.resolveAttribute(android.R.attr.textAppearanceListItemSmall, typedValue, true)) {
					if (bReplaceBarVisible) {
						mReplace_OrgTxt.setTextAppearance(this, typedValue.resourceId);
						mReplace_OrgTxt.setTextColor(Color.BLACK);

						mReplace_DstTxt.setTextAppearance(this, typedValue.resourceId);
						mReplace_DstTxt.setTextColor(Color.BLACK);
					}

					if (bFindBarVisible) {
						mFindText.setTextAppearance(this, typedValue.resourceId);
						mFindText.setTextColor(Color.BLACK);
					}
				}
			}
		}

		if(mView.mGestureProc != null && mView.mGestureProc.mPopupMenu != null ){
			mView.mGestureProc.mPopupMenu.dismiss();
		}

		if (getScreenView().mGestureProc.mPopupMenu != null && getScreenView().mGestureProc.mPopupMenu.isShowing()) {
			getScreenView().mGestureProc.mPopupMenu.dismissAll();
		}
		
		if (this.mMainActionBar != null && this.mMainActionBar.isVisible()) {
			this.mMainActionBar.dismissInlinePopupMenu();
			this.mMainActionBar.changeHeight();
		}

		if (!CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.setScreenMode(getWindow(), newConfig.orientation);
		}

		// Applies only while the edit panel is shown. In portrait the main bar is shown unless the
		// title bar is up; in landscape the main bar is hidden.
		boolean b_HeightEditPanel = false;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			b_HeightEditPanel = true;
		}

		if (this.mMainActionBar != null) {
			if (this.mMainActionBar.getPanelMain() != null) {
				EditPanelMain epm = this.mMainActionBar.getPanelMain();
				if (epm != null) {
					if (epm.isShown()) {
						epm.changeHeight(newConfig.orientation);
						if (b_HeightEditPanel) {
							if (mActionTitleBar != null) {
								if (!mActionTitleBar.isShow()) {
									CMLog.d("HYOHYUN", "mMainActionBar.show() 1");
									this.mMainActionBar.show();
								}
							}
						} else
							this.mMainActionBar.hide();
					}
				}
			}
		}

		if (m_DictionaryPanel != null)
			m_DictionaryPanel.onConfigurationChanged(newConfig);

		if (null != mConfigurationChangeNotifier) 
			mConfigurationChangeNotifier.notifyObserver(newConfig);
		
		if ( mMainActionBar != null ) {
		    final boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		    mMainActionBar.changeToolbarHeight(isLandscape);
		}

		if (CMModelDefine.S.CURRENT_VENDOR().equals("FV13")) {
			if (mEvPrintHelper != null) {
				mEvPrintHelper.onConfigurationChanged(newConfig);
			}
		}

		// A visible send-mail message is closed and reopened as dialog 57 so it is rebuilt for the
		// new configuration.
		if (mSendEmailMsg != null) {
			if (mSendEmailMsg.isShowing()) {
				mSendEmailMsg.dismiss();
				showDialog(57);
			}
		}
	}
}
