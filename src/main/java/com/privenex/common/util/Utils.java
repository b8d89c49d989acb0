package com.privenex.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers shared by every screen: sizes, platform versions, locale ids, network state, tool tips,
 * alerts, the shared button debounce and file type lookups.
 */
public class Utils {

	/**
	 * A tap is refused for this long after setButtonDisable, unless setButtonEnable ends the wait
	 * earlier, so a double tap does not start the same action twice.
	 */
	private static final long BUTTON_DISABLE_TIME = 500;
	private static long m_lButtonDisabledAt = -1;

	/** Pen pressure (0.0 to 1.0 from MotionEvent) is handed to the engine in this scale. */
	private static final int PRESSURE_SCALE = 255;

	/** The image picker result comes back to the editor's onActivityResult under this code. */
	private static final int REQUEST_IMAGE_PICK_PERMISSION = 63;

	private static Toast m_oToolTip = null;

	/** Title and message ids of the alerts made by showAlert(Context, int, int), for onLocaleChanged. */
	private static final Map<AlertDialog, int[]> m_oAlertIds = new WeakHashMap<AlertDialog, int[]>();

	/**
	 * Locale strings (CMDefine.LocaleStr) and their CMDefine.LocaleType ids, paired by name.
	 * "id" is the newer code of Indonesian ("in").
	 */
	private static final Object[][] LOCALE_TABLE = {
		{ CMDefine.LocaleStr.DML_STR_UK_ENGLISH, CMDefine.LocaleType.DM_UK_ENGLISH },
		{ CMDefine.LocaleStr.DML_STR_KOREAN, CMDefine.LocaleType.DM_KOREAN },
		{ CMDefine.LocaleStr.DML_STR_BULGARIAN, CMDefine.LocaleType.DM_BULGARIAN },
		{ CMDefine.LocaleStr.DML_STR_CROATIAN, CMDefine.LocaleType.DM_CROATIAN },
		{ CMDefine.LocaleStr.DML_STR_CZECH, CMDefine.LocaleType.DM_CZECH },
		{ CMDefine.LocaleStr.DML_STR_DANISH, CMDefine.LocaleType.DM_DANISH },
		{ CMDefine.LocaleStr.DML_STR_DUTCH, CMDefine.LocaleType.DM_DUTCH },
		{ CMDefine.LocaleStr.DML_STR_FINNISH, CMDefine.LocaleType.DM_FINNISH },
		{ CMDefine.LocaleStr.DML_STR_FRENCH, CMDefine.LocaleType.DM_FRENCH },
		{ CMDefine.LocaleStr.DML_STR_GERMAN, CMDefine.LocaleType.DM_GERMAN },
		{ CMDefine.LocaleStr.DML_STR_GREEK, CMDefine.LocaleType.DM_GREEK },
		{ CMDefine.LocaleStr.DML_STR_HUNGARIAN, CMDefine.LocaleType.DM_HUNGARIAN },
		{ CMDefine.LocaleStr.DML_STR_ICELANDIC, CMDefine.LocaleType.DM_ICELANDIC },
		{ CMDefine.LocaleStr.DML_STR_ITALIAN, CMDefine.LocaleType.DM_ITALIAN },
		{ CMDefine.LocaleStr.DML_STR_MACEDONIAN_FYROM, CMDefine.LocaleType.DM_MACEDONIAN_FYROM },
		{ CMDefine.LocaleStr.DML_STR_NORWEGIAN, CMDefine.LocaleType.DM_NORWEGIAN },
		{ CMDefine.LocaleStr.DML_STR_POLISH, CMDefine.LocaleType.DM_POLISH },
		{ CMDefine.LocaleStr.DML_STR_PORTUGUESE, CMDefine.LocaleType.DM_PORTUGUESE },
		{ CMDefine.LocaleStr.DML_STR_ROMANIAN, CMDefine.LocaleType.DM_ROMANIAN },
		{ CMDefine.LocaleStr.DML_STR_SERBIAN, CMDefine.LocaleType.DM_SERBIAN },
		{ CMDefine.LocaleStr.DML_STR_SLOVAK, CMDefine.LocaleType.DM_SLOVAK },
		{ CMDefine.LocaleStr.DML_STR_SLOVENIAN, CMDefine.LocaleType.DM_SLOVENIAN },
		{ CMDefine.LocaleStr.DML_STR_SPANISH, CMDefine.LocaleType.DM_SPANISH },
		{ CMDefine.LocaleStr.DML_STR_UKRAINIAN, CMDefine.LocaleType.DM_UKRAINIAN },
		{ CMDefine.LocaleStr.DML_STR_SWEDISH, CMDefine.LocaleType.DM_SWEDISH },
		{ CMDefine.LocaleStr.DML_STR_TURKISH, CMDefine.LocaleType.DM_TURKISH },
		{ CMDefine.LocaleStr.DML_STR_RUSSIAN, CMDefine.LocaleType.DM_RUSSIAN },
		{ CMDefine.LocaleStr.DML_STR_ARABIC, CMDefine.LocaleType.DM_ARABIC },
		{ CMDefine.LocaleStr.DML_STR_HEBREW, CMDefine.LocaleType.DM_HEBREW },
		{ CMDefine.LocaleStr.DML_STR_HEBREW2, CMDefine.LocaleType.DM_HEBREW2 },
		{ CMDefine.LocaleStr.DML_STR_S_CHINESE, CMDefine.LocaleType.DM_S_CHINESE },
		{ CMDefine.LocaleStr.DML_STR_T_CHINESE_TW, CMDefine.LocaleType.DM_T_CHINESE_TW },
		{ CMDefine.LocaleStr.DML_STR_T_CHINESE_HK, CMDefine.LocaleType.DM_T_CHINESE_HK },
		{ CMDefine.LocaleStr.DML_STR_BRAZILIAN_PORTUGUESE, CMDefine.LocaleType.DM_BRAZILIAN_PORTUGUESE },
		{ CMDefine.LocaleStr.DML_STR_CANADIAN_FRENCH, CMDefine.LocaleType.DM_CANADIAN_FRENCH },
		{ CMDefine.LocaleStr.DML_STR_US_ENGLISH, CMDefine.LocaleType.DM_US_ENGLISH },
		{ CMDefine.LocaleStr.DML_STR_DUTCH_BELGIUM, CMDefine.LocaleType.DM_DUTCH_BELGIUM },
		{ CMDefine.LocaleStr.DML_STR_ENGLISH_AUSTRAILIA, CMDefine.LocaleType.DM_ENGLISH_AUSTRAILIA },
		{ CMDefine.LocaleStr.DML_STR_ENGLISH_CANADA, CMDefine.LocaleType.DM_ENGLISH_CANADA },
		{ CMDefine.LocaleStr.DML_STR_ENGLISH_IRELAND, CMDefine.LocaleType.DM_ENGLISH_IRELAND },
		{ CMDefine.LocaleStr.DML_STR_FRENCH_SWITZERLAND, CMDefine.LocaleType.DM_FRENCH_SWITZERLAND },
		{ CMDefine.LocaleStr.DML_STR_FRENCH_BELGIUM, CMDefine.LocaleType.DM_FRENCH_BELGIUM },
		{ CMDefine.LocaleStr.DML_STR_GERMAN_SWITZERLAND, CMDefine.LocaleType.DM_GERMAN_SWITZERLAND },
		{ CMDefine.LocaleStr.DML_STR_ITALIAN_SWITZERLAND, CMDefine.LocaleType.DM_ITALIAN_SWITZERLAND },
		{ CMDefine.LocaleStr.DML_STR_RUSSIAN_ISRAEL, CMDefine.LocaleType.DM_RUSSIAN_ISRAEL },
		{ CMDefine.LocaleStr.DML_STR_JAPANESE, CMDefine.LocaleType.DM_JAPANESE },
		{ CMDefine.LocaleStr.DML_STR_KAZAKHSTAN, CMDefine.LocaleType.DM_KAZAKHSTAN },
		{ CMDefine.LocaleStr.DML_STR_LITHUANIAN, CMDefine.LocaleType.DM_LITHUANIAN },
		{ CMDefine.LocaleStr.DML_STR_LATVIAN, CMDefine.LocaleType.DM_LATVIAN },
		{ CMDefine.LocaleStr.DML_STR_ESTONIAN, CMDefine.LocaleType.DM_ESTONIAN },
		{ CMDefine.LocaleStr.DML_STR_VIETNAMESE, CMDefine.LocaleType.DM_VIETNAMESE },
		{ CMDefine.LocaleStr.DML_STR_THAI, CMDefine.LocaleType.DM_THAI },
		{ CMDefine.LocaleStr.DML_STR_INDONESIA, CMDefine.LocaleType.DM_INDONESIA },
		{ CMDefine.LocaleStr.DML_STR_INDONESIA_1, CMDefine.LocaleType.DM_INDONESIA },
		{ CMDefine.LocaleStr.DML_STR_MALAY, CMDefine.LocaleType.DM_MALAY },
		{ CMDefine.LocaleStr.DML_STR_FARSI, CMDefine.LocaleType.DM_FARSI },
		{ CMDefine.LocaleStr.DML_STR_SPANISH_MEXICO, CMDefine.LocaleType.DM_SPANISH_MEXICO },
		{ CMDefine.LocaleStr.DML_STR_SPANISH_SA, CMDefine.LocaleType.DM_SPANISH_SA },
	};

	/* ---------------------------------------------------------------- sizes and screen */

	public static int dipToPixel(Context context, float dip) {
		return (int) dipToPx(context, dip);
	}

	public static float dipToPx(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Hides the status bar of the activity's window.
	 */
	public static void fullScreenActivity(Context context) {
		if (context instanceof Activity) {
			((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Applies the status bar rule for an orientation (Configuration.ORIENTATION_*): hidden always
	 * when the model hides it, and in landscape when the model shows no landscape indicator.
	 */
	public static void setScreenMode(Window window, int orientation) {
		if (window == null)
			return;
		boolean bFullScreen = CMModelDefine.B.HIDE_INDICATOR_BAR()
				|| (orientation == Configuration.ORIENTATION_LANDSCAPE && !CMModelDefine.B.SHOW_LAND_INDICATOR());
		if (bFullScreen)
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Makes divider views thin lines (half a dip, at least one pixel) in the dialog divider
	 * colour. Null entries are skipped.
	 */
	public static void setSeparateLine(Context context, ArrayList<View> dividers) {
		if (dividers == null)
			return;
		int nHeight = Math.max(1, dipToPixel(context, 0.5f));
		int nColor = context.getResources().getColor(R.color.dlg_divideline_color);
		for (View divider : dividers) {
			if (divider == null)
				continue;
			divider.setBackgroundColor(nColor);
			ViewGroup.LayoutParams params = divider.getLayoutParams();
			if (params != null) {
				params.height = nHeight;
				divider.setLayoutParams(params);
			}
		}
	}

	/**
	 * Releases a view tree being thrown away: drawable callbacks are cleared and groups emptied
	 * (adapter views keep their children, which their adapter owns).
	 */
	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
			if (!(view instanceof AdapterView))
				group.removeAllViews();
		}
	}

	/**
	 * The Word editor hands its memo view over; nothing here reads it back, so it is not kept.
	 */
	public static void setWordMemoView(View memoView) {
	}

	/* ---------------------------------------------------------------- platform */

	public static boolean isHoneyComb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/** Jelly Bean MR1 (4.2) and later, where external storage became per-user. */
	public static boolean isJBP() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean isKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isLollyPop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether this app carries an enabled service for a cloud service name, e.g. "dropbox" finds
	 * the Dropbox web storage service. Spaces and case in the name are ignored.
	 */
	public static boolean isServiceEnabled(Context context, String serviceName) {
		if (serviceName == null)
			return false;
		String strName = serviceName.replace(" ", "").toLowerCase(Locale.ROOT);
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
			if (info.services == null)
				return false;
			for (ServiceInfo service : info.services) {
				String strClass = service.name.substring(service.name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
				if (!strClass.contains(strName))
					continue;
				int state = pm.getComponentEnabledSetting(new ComponentName(context, service.name));
				if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						|| (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && service.enabled))
					return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * True inside a Samsung Knox container: the package is renamed with the container prefix
	 * there, or the app runs as a container user (user id 100 and up).
	 */
	public static boolean isKnoxMode(Context context) {
		if (context.getPackageName().startsWith("sec_container_"))
			return true;
		return Process.myUid() / 100000 >= 100;
	}

	public static boolean isSystemKey(int keyCode) {
		return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode).isSystem();
	}

	/**
	 * The pressure of the current touch (historyIndex -1) or of a history sample, scaled to
	 * 0..255.
	 */
	public static int getPressure(MotionEvent event, int historyIndex) {
		float pressure = historyIndex < 0 ? event.getPressure() : event.getHistoricalPressure(historyIndex);
		int value = Math.round(pressure * PRESSURE_SCALE);
		return Math.max(0, Math.min(PRESSURE_SCALE, value));
	}

	/**
	 * The engine's data folder: the app's private data directory.
	 */
	public static String getDataDir(Context context) {
		return context.getApplicationInfo().dataDir;
	}

	/**
	 * The app's cache folder, where temporary template copies are made.
	 */
	public static String getDataCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	/* ---------------------------------------------------------------- buttons */

	public static boolean isButtonEnable() {
		if (m_lButtonDisabledAt < 0)
			return true;
		if (SystemClock.uptimeMillis() - m_lButtonDisabledAt >= BUTTON_DISABLE_TIME) {
			m_lButtonDisabledAt = -1;
			return true;
		}
		return false;
	}

	public static void setButtonDisable() {
		m_lButtonDisabledAt = SystemClock.uptimeMillis();
	}

	public static void setButtonEnable() {
		m_lButtonDisabledAt = -1;
	}

	/* ---------------------------------------------------------------- locale */

	/**
	 * The CMDefine.LocaleType id of a locale: its "language_COUNTRY" form first, then the language
	 * alone. Anything else gives the default English (UK or US per CMDefine.ConfigEnv).
	 */
	public static int getLocaleType(Locale locale) {
		if (locale != null) {
			String strFull = locale.getLanguage() + "_" + locale.getCountry();
			for (Object[] entry : LOCALE_TABLE) {
				if (entry[0].equals(strFull))
					return (Integer) entry[1];
			}
			for (Object[] entry : LOCALE_TABLE) {
				if (entry[0].equals(locale.getLanguage()))
					return (Integer) entry[1];
			}
		}
		return CMDefine.ConfigEnv.DM_DEF_LOCALE_UKENG ? CMDefine.LocaleType.DM_UK_ENGLISH : CMDefine.LocaleType.DM_US_ENGLISH;
	}

	public static int getCurrentLocaleType(Resources resources) {
		return getLocaleType(resources.getConfiguration().locale);
	}

	/**
	 * The Windows ("ANSI") code page charset of a locale type, used for the names inside zip files
	 * made there, or null for a locale type this table does not know.
	 */
	public static String getANSICharSet(int localeType) {
		switch (localeType) {
			case CMDefine.LocaleType.DM_KOREAN:
				return "MS949";
			case CMDefine.LocaleType.DM_JAPANESE:
				return "Shift_JIS";
			case CMDefine.LocaleType.DM_S_CHINESE:
				return "GBK";
			case CMDefine.LocaleType.DM_T_CHINESE_TW:
			case CMDefine.LocaleType.DM_T_CHINESE_HK:
				return "Big5";
			case CMDefine.LocaleType.DM_THAI:
				return "TIS-620";
			case CMDefine.LocaleType.DM_CROATIAN:
			case CMDefine.LocaleType.DM_CZECH:
			case CMDefine.LocaleType.DM_HUNGARIAN:
			case CMDefine.LocaleType.DM_POLISH:
			case CMDefine.LocaleType.DM_ROMANIAN:
			case CMDefine.LocaleType.DM_SLOVAK:
			case CMDefine.LocaleType.DM_SLOVENIAN:
				return "windows-1250";
			case CMDefine.LocaleType.DM_BULGARIAN:
			case CMDefine.LocaleType.DM_MACEDONIAN_FYROM:
			case CMDefine.LocaleType.DM_SERBIAN:
			case CMDefine.LocaleType.DM_RUSSIAN:
			case CMDefine.LocaleType.DM_RUSSIAN_ISRAEL:
			case CMDefine.LocaleType.DM_UKRAINIAN:
			case CMDefine.LocaleType.DM_KAZAKHSTAN:
				return "windows-1251";
			case CMDefine.LocaleType.DM_GREEK:
				return "windows-1253";
			case CMDefine.LocaleType.DM_TURKISH:
				return "windows-1254";
			case CMDefine.LocaleType.DM_HEBREW:
			case CMDefine.LocaleType.DM_HEBREW2:
				return "windows-1255";
			case CMDefine.LocaleType.DM_ARABIC:
			case CMDefine.LocaleType.DM_FARSI:
				return "windows-1256";
			case CMDefine.LocaleType.DM_LITHUANIAN:
			case CMDefine.LocaleType.DM_LATVIAN:
			case CMDefine.LocaleType.DM_ESTONIAN:
				return "windows-1257";
			case CMDefine.LocaleType.DM_VIETNAMESE:
				return "windows-1258";
			case CMDefine.LocaleType.DM_UK_ENGLISH:
			case CMDefine.LocaleType.DM_DANISH:
			case CMDefine.LocaleType.DM_DUTCH:
			case CMDefine.LocaleType.DM_FINNISH:
			case CMDefine.LocaleType.DM_FRENCH:
			case CMDefine.LocaleType.DM_GERMAN:
			case CMDefine.LocaleType.DM_ICELANDIC:
			case CMDefine.LocaleType.DM_ITALIAN:
			case CMDefine.LocaleType.DM_NORWEGIAN:
			case CMDefine.LocaleType.DM_PORTUGUESE:
			case CMDefine.LocaleType.DM_SPANISH:
			case CMDefine.LocaleType.DM_SWEDISH:
			case CMDefine.LocaleType.DM_BRAZILIAN_PORTUGUESE:
			case CMDefine.LocaleType.DM_SPANISH_MEXICO:
			case CMDefine.LocaleType.DM_CANADIAN_FRENCH:
			case CMDefine.LocaleType.DM_US_ENGLISH:
			case CMDefine.LocaleType.DM_DUTCH_BELGIUM:
			case CMDefine.LocaleType.DM_ENGLISH_AUSTRAILIA:
			case CMDefine.LocaleType.DM_ENGLISH_CANADA:
			case CMDefine.LocaleType.DM_ENGLISH_IRELAND:
			case CMDefine.LocaleType.DM_FRENCH_SWITZERLAND:
			case CMDefine.LocaleType.DM_FRENCH_BELGIUM:
			case CMDefine.LocaleType.DM_GERMAN_SWITZERLAND:
			case CMDefine.LocaleType.DM_ITALIAN_SWITZERLAND:
			case CMDefine.LocaleType.DM_INDONESIA:
			case CMDefine.LocaleType.DM_MALAY:
			case CMDefine.LocaleType.DM_SPANISH_SA:
				return "windows-1252";
		}
		return null;
	}

	/* ---------------------------------------------------------------- network */

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWiFiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * True while a cloud list needs the user's consent to use the network first: the model asks
	 * for it, and preference USE_NETWORK has not been set by an earlier consent.
	 */
	public static boolean isShowCloudConnectionPopup(Context context) {
		if (!CMModelDefine.B.SHOW_USE_NETWORK_POPUP())
			return false;
		return !com.privenex.common.config.RuntimeConfig.getInstance().getBooleanPreference(context,
				CMDefine.Preference.USE_NETWORK, false);
	}

	/* ---------------------------------------------------------------- documents and files */

	/**
	 * True when the temp save folder holds an auto-saved document (a visible file) left by an
	 * editor that did not close normally.
	 */
	public static boolean isDocumentRecovery(Context context) {
		File[] files = new File(CMDefine.OfficeDefaultPath.getInstance(context).TEMP_SAVE_PATH()).listFiles();
		if (files == null)
			return false;
		for (File file : files) {
			if (file.isFile() && !file.isHidden())
				return true;
		}
		return false;
	}

	/**
	 * Whether the gallery may be read now. When the storage permission is missing (Android 6 to
	 * 12), the app's settings page is opened for result 63 and false is returned; the editor
	 * retries the pick when it comes back.
	 */
	public static boolean isImagePickEnable(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			return true;
		if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			return true;
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		activity.startActivityForResult(intent, REQUEST_IMAGE_PICK_PERMISSION);
		return false;
	}

	/**
	 * The rotation in degrees (0, 90, 180 or 270) that the image file's EXIF orientation asks for.
	 */
	public static int getExifOrientation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The bitmap turned clockwise by degrees. When a new bitmap is made, the old one is recycled.
	 */
	public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotated != bitmap)
				bitmap.recycle();
			return rotated;
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}

	/**
	 * What is known of a file or content URI: for a file in the media database its id, media type,
	 * table URI, item URI and MIME type; otherwise the MIME type of its extension (null when that
	 * is unknown too).
	 */
	public static CMDefine.MimeInfo getMimeInfo(Context context, String name) {
		if (name == null)
			return null;
		CMDefine.MimeInfo info = new CMDefine.MimeInfo(name);
		Uri uri = Uri.parse(name);

		if ("content".equals(uri.getScheme())) {
			info.contentUri = uri;
			info.mimeType = context.getContentResolver().getType(uri);
			info.mediaType = getMediaType(info.mimeType);
			return info;
		}

		String strPath = "file".equals(uri.getScheme()) ? uri.getPath() : name;
		Uri[] tables = { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI };
		int[] types = { CMDefine.MediaType.IMAGE, CMDefine.MediaType.AUDIO, CMDefine.MediaType.VIDEO };
		for (int i = 0; i < tables.length; i++) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(tables[i],
						new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE },
						MediaStore.MediaColumns.DATA + "=?", new String[] { strPath }, null);
				if (cursor != null && cursor.moveToFirst()) {
					info.id = cursor.getInt(0);
					info.mimeType = cursor.getString(1);
					info.mediaType = types[i];
					info.mediaUri = tables[i];
					info.contentUri = Uri.withAppendedPath(tables[i], String.valueOf(info.id));
					return info;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		int nIndex = strPath.lastIndexOf('.');
		info.mimeType = nIndex < 0 ? null : FileUtils.getMimeTypeFromExtension(strPath.substring(nIndex + 1).toLowerCase(Locale.ROOT));
		return info;
	}

	private static int getMediaType(String mimeType) {
		if (mimeType == null)
			return CMDefine.MediaType.OTHER;
		if (mimeType.startsWith("image/"))
			return CMDefine.MediaType.IMAGE;
		if (mimeType.startsWith("audio/"))
			return CMDefine.MediaType.AUDIO;
		if (mimeType.startsWith("video/"))
			return CMDefine.MediaType.VIDEO;
		return CMDefine.MediaType.OTHER;
	}

	/**
	 * A view intent that hands a file this app does not open to another app: the given MIME type,
	 * or the one of the file's extension. Null when no type is known or no app takes it.
	 */
	public static Intent getUnknownIntent(Context context, String fileName, String mimeType) {
		if (fileName == null)
			return null;
		String strType = mimeType;
		if (strType == null) {
			CMDefine.MimeInfo info = getMimeInfo(context, fileName);
			strType = info == null ? null : info.mimeType;
		}
		if (strType == null)
			return null;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)), strType);
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
			return null;
		return intent;
	}

	/* ---------------------------------------------------------------- alerts and tool tips */

	/**
	 * Shows an alert with an OK button that closes it, and returns it. titleId 0 gives no title.
	 * Null when the context is an activity that is finishing.
	 */
	public static AlertDialog showAlert(Context context, int titleId, int messageId) {
		AlertDialog dialog = showAlert(context, titleId == 0 ? null : context.getString(titleId), context.getString(messageId));
		if (dialog != null)
			m_oAlertIds.put(dialog, new int[] { titleId, messageId });
		return dialog;
	}

	/**
	 * As above with texts; an empty or null title gives no title.
	 */
	public static AlertDialog showAlert(Context context, String title, String message) {
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context, CMModelDefine.I.DIALOG_THEME());
		if (title != null && title.length() > 0)
			builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Reloads the texts of an alert made by showAlert after the locale changed.
	 */
	public static void onLocaleChanged(Context context, AlertDialog dialog) {
		if (dialog == null)
			return;
		int[] ids = m_oAlertIds.get(dialog);
		if (ids != null) {
			if (ids[0] != 0)
				dialog.setTitle(ids[0]);
			dialog.setMessage(context.getString(ids[1]));
		}
		if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
	}

	/**
	 * Tool tip of an action bar button: the text below the bar, centred on the button.
	 */
	public static void showActionBarToolTip(Context context, View bar, View button, int textId) {
		int[] barPos = getScreenPosition(bar);
		showToolTipBelow(context, button, barPos[1] + bar.getHeight(), textId);
	}

	/**
	 * Tool tip of a text-to-speech bar button: the text above the bar, centred on the button.
	 */
	public static void showTTSbarToolTip(Context context, View bar, View button, int textId) {
		showToolTipAbove(context, button, getScreenPosition(bar)[1], textId);
	}

	/**
	 * Tool tip of a button in a popup: the text below the button.
	 */
	public static void showToolTip(Context context, View popupView, View button, int textId) {
		showToolTipBelow(context, button, getScreenPosition(button)[1] + button.getHeight(), textId);
	}

	/**
	 * Tool tip of a slide manager button: the text above the button.
	 */
	public static void slideManagerShowToolTip(Context context, View button, int textId) {
		showToolTipAbove(context, button, getScreenPosition(button)[1], textId);
	}

	/**
	 * Tool tip of a slide show tool button: above it in portrait, where the tools run along the
	 * bottom, and to its left in landscape, where they run down the side.
	 */
	public static void slideshowToolTip(Context context, View main, View button, int textId, boolean portrait) {
		if (portrait) {
			showToolTipAbove(context, button, getScreenPosition(button)[1], textId);
			return;
		}
		int[] pos = getScreenPosition(button);
		Toast toast = makeToolTip(context, textId);
		toast.setGravity(Gravity.TOP | Gravity.RIGHT, getScreenWidthPixels(context) - pos[0], pos[1]);
		toast.show();
	}

	private static void showToolTipBelow(Context context, View button, int y, int textId) {
		Toast toast = makeToolTip(context, textId);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, getOffsetFromCentre(context, button), y);
		toast.show();
	}

	private static void showToolTipAbove(Context context, View button, int top, int textId) {
		Toast toast = makeToolTip(context, textId);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, getOffsetFromCentre(context, button),
				getScreenHightPixels(context) - top);
		toast.show();
	}

	/**
	 * One tool tip at a time: a new one replaces the one still showing.
	 */
	private static Toast makeToolTip(Context context, int textId) {
		if (m_oToolTip != null)
			m_oToolTip.cancel();
		m_oToolTip = Toast.makeText(context, textId, Toast.LENGTH_SHORT);
		return m_oToolTip;
	}

	private static int getOffsetFromCentre(Context context, View button) {
		return getScreenPosition(button)[0] + button.getWidth() / 2 - getScreenWidthPixels(context) / 2;
	}

	private static int[] getScreenPosition(View view) {
		int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		return pos;
	}
}
