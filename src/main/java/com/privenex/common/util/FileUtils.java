package com.privenex.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.filemanager.define.FMDefine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers: names and extensions, document types, folders the app makes and clears, free
 * space, and the storage list.
 */
public class FileUtils {

	/** Storage roots found at start-up: the primary storage, then the external cards. */
	public static ArrayList<String> m_oStorageList = new ArrayList<String>();

	/** Less free space than this counts as full. */
	private static final long MIN_FREE_SPACE = FMDefine.Unit.MB;
	/** Block size used to report free space in blocks. */
	private static final int BLOCK_SIZE = 4096;

	private static final String NEW_FILE_NAME = "NewDocument";

	/** Extensions and their CMDefine.ContentType. */
	private static final Object[][] EXTENSION_TABLE = {
		{ "doc", CMDefine.ContentType.DOC }, { "dot", CMDefine.ContentType.DOC }, { "rtf", CMDefine.ContentType.DOC },
		{ "docx", CMDefine.ContentType.DOCX }, { "dotx", CMDefine.ContentType.DOCX },
		{ "ppt", CMDefine.ContentType.PPT }, { "pot", CMDefine.ContentType.PPT },
		{ "pptx", CMDefine.ContentType.PPTX }, { "potx", CMDefine.ContentType.PPTX },
		{ "pps", CMDefine.ContentType.PPS }, { "ppsx", CMDefine.ContentType.PPSX },
		{ "xls", CMDefine.ContentType.XLS }, { "xlt", CMDefine.ContentType.XLS }, { "csv", CMDefine.ContentType.XLS },
		{ "xlsx", CMDefine.ContentType.XLSX }, { "xltx", CMDefine.ContentType.XLSX },
		{ "pdf", CMDefine.ContentType.PDF },
		{ "txt", CMDefine.ContentType.TXT }, { "asc", CMDefine.ContentType.TXT },
		{ "hwp", CMDefine.ContentType.HWP },
		{ "jpg", CMDefine.ContentType.IMG }, { "jpeg", CMDefine.ContentType.IMG }, { "png", CMDefine.ContentType.IMG },
		{ "gif", CMDefine.ContentType.IMG }, { "bmp", CMDefine.ContentType.IMG },
	};

	/** The extension a new or saved file of each CMDefine.ContentType gets. */
	private static final Object[][] SAVE_EXTENSION_TABLE = {
		{ CMDefine.ContentType.DOC, "doc" }, { CMDefine.ContentType.PPT, "ppt" }, { CMDefine.ContentType.XLS, "xls" },
		{ CMDefine.ContentType.DOCX, "docx" }, { CMDefine.ContentType.PPTX, "pptx" }, { CMDefine.ContentType.XLSX, "xlsx" },
		{ CMDefine.ContentType.PDF, "pdf" }, { CMDefine.ContentType.TXT, "txt" }, { CMDefine.ContentType.HWP, "hwp" },
		{ CMDefine.ContentType.PPS, "pps" }, { CMDefine.ContentType.PPSX, "ppsx" },
	};

	/** What the lists show and open in every model (zip files they extract); CMModelDefine.isSupportDocument adds the rest. */
	private static final String[] SUPPORTED_EXTENSIONS = { "doc", "docx", "rtf", "ppt", "pptx", "xls", "xlsx", "pdf", "txt", "asc", "zip" };

	/** MIME types of the document formats; other extensions go to the platform's table. */
	private static final String[][] MIME_TABLE = {
		{ "doc", "application/msword" }, { "dot", "application/msword" }, { "rtf", "application/rtf" },
		{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
		{ "dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template" },
		{ "ppt", "application/vnd.ms-powerpoint" }, { "pot", "application/vnd.ms-powerpoint" },
		{ "pps", "application/vnd.ms-powerpoint" },
		{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
		{ "potx", "application/vnd.openxmlformats-officedocument.presentationml.template" },
		{ "ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow" },
		{ "xls", "application/vnd.ms-excel" }, { "xlt", "application/vnd.ms-excel" },
		{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
		{ "xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template" },
		{ "csv", "text/comma-separated-values" }, { "pdf", "application/pdf" },
		{ "txt", "text/plain" }, { "asc", "text/plain" }, { "hwp", "application/x-hwp" },
		{ "zip", "application/zip" },
	};

	/* ---------------------------------------------------------------- names and types */

	/**
	 * The name after the last '/', extension included.
	 */
	public static String getFileName(String path) {
		if (path == null)
			return null;
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The name after the last '/' without its extension: "/a/report.v2.docx" gives "report.v2".
	 */
	public static String getFileNameWithoutExt(String path) {
		String name = getFileName(path);
		if (name == null)
			return null;
		int nIndex = name.lastIndexOf('.');
		return nIndex > 0 ? name.substring(0, nIndex) : name;
	}

	private static String getExtension(String name) {
		if (name == null)
			return "";
		int nIndex = name.lastIndexOf('.');
		if (nIndex < 0 || nIndex < name.lastIndexOf('/'))
			return "";
		return name.substring(nIndex + 1).toLowerCase(Locale.ROOT);
	}

	private static int getTypeByExtension(String ext) {
		for (Object[] entry : EXTENSION_TABLE) {
			if (((String) entry[0]).equalsIgnoreCase(ext))
				return (Integer) entry[1];
		}
		return CMDefine.ContentType.NONE;
	}

	/**
	 * The CMDefine.ContentType of a file name, e.g. 5 (PPTX) for "slides.pptx"; NONE when unknown.
	 */
	public static int getTypeByFileName(String name) {
		return getTypeByExtension(getExtension(name));
	}

	/**
	 * The family of a content type: DOC for word files, PPT for slides, XLS for sheets, else the
	 * type itself.
	 */
	private static int getDocumentFamily(int contentType) {
		switch (contentType) {
			case CMDefine.ContentType.DOCX:
				return CMDefine.ContentType.DOC;
			case CMDefine.ContentType.PPTX:
			case CMDefine.ContentType.PPS:
			case CMDefine.ContentType.PPSX:
				return CMDefine.ContentType.PPT;
			case CMDefine.ContentType.XLSX:
				return CMDefine.ContentType.XLS;
		}
		return contentType;
	}

	/**
	 * Whether ext (no dot) is of the family of contentType: 1 word, 2 slides, 3 sheets, 7 pdf,
	 * 8 text.
	 */
	public static boolean isDocumentType(int contentType, String ext) {
		int nType = getTypeByExtension(ext);
		return nType != CMDefine.ContentType.NONE && getDocumentFamily(nType) == getDocumentFamily(contentType);
	}

	/**
	 * A media database selection on the file path for the files of a family (as isDocumentType),
	 * or of every document family for ALL (11). Null for a type without extensions.
	 */
	public static String getTypeSelection(int contentType) {
		StringBuilder selection = new StringBuilder();
		for (Object[] entry : EXTENSION_TABLE) {
			int nType = (Integer) entry[1];
			boolean bMatch;
			if (contentType == CMDefine.ContentType.ALL)
				bMatch = nType != CMDefine.ContentType.IMG && nType != CMDefine.ContentType.HWP;
			else
				bMatch = getDocumentFamily(nType) == getDocumentFamily(contentType);
			if (!bMatch)
				continue;
			selection.append(selection.length() == 0 ? "(" : " OR ");
			// The extensions are this class's own constants, not input.
			selection.append(android.provider.MediaStore.Files.FileColumns.DATA).append(" LIKE '%.").append(entry[0]).append("'");
		}
		if (selection.length() == 0)
			return null;
		return selection.append(")").toString();
	}

	/**
	 * The extension of a CMDefine.ContentType, with or without its dot; null when the type has no
	 * file of its own (NONE, IMG, ALL).
	 */
	public static String getFileExtension(int contentType, boolean withDot) {
		for (Object[] entry : SAVE_EXTENSION_TABLE) {
			if ((Integer) entry[0] == contentType)
				return withDot ? "." + entry[1] : (String) entry[1];
		}
		return null;
	}

	/**
	 * Whether the lists show and open files with this extension (no dot): the office formats,
	 * pdf and text, plus the model's extra document types.
	 */
	public static boolean isSupported(String ext) {
		if (ext == null || ext.length() == 0)
			return false;
		for (String supported : SUPPORTED_EXTENSIONS) {
			if (supported.equalsIgnoreCase(ext))
				return true;
		}
		return CMModelDefine.isSupportDocument(ext);
	}

	/**
	 * Whether a file with this extension can be shown in a broadcast.
	 */
	public static boolean isSupportedBroadcast(String ext) {
		return ext != null && CMModelDefine.isSupportBroadcast(ext);
	}

	/**
	 * The MIME type of an extension (lower case, no dot), or null when unknown.
	 */
	public static String getMimeTypeFromExtension(String ext) {
		for (String[] entry : MIME_TABLE) {
			if (entry[0].equals(ext))
				return entry[1];
		}
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (mime == null)
			mime = CMModelDefine.getExtraMimeType(ext);
		return mime;
	}

	/**
	 * Replaces the characters a file name may not hold (\ : * ? " < > |) with '_'. '/' stays, so
	 * a zip entry keeps its folders.
	 */
	public static String convertFileNameToValid(String name) {
		if (name == null)
			return null;
		return name.replaceAll("[\\\\:*?\"<>|]", "_");
	}

	/**
	 * A free name for a new file in folder: "NewDocument" + ext, then "NewDocument_1" + ext and so
	 * on. ext carries its dot, e.g. ".docx". Returns the full path.
	 */
	public static String decideFileName(Context context, String ext, String folder) {
		String strFolder = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
		File file = new File(strFolder, NEW_FILE_NAME + ext);
		for (int i = 1; file.exists(); i++)
			file = new File(strFolder, NEW_FILE_NAME + "_" + i + ext);
		return file.getPath();
	}

	public static String addPathDelemeter(String path) {
		if (path == null)
			return null;
		return path.endsWith("/") ? path : path + "/";
	}

	/**
	 * Size for the file lists: bytes, KB, MB or GB with up to two decimals, e.g. "1.5 MB".
	 */
	public static String getSizeString(long size) {
		if (size < FMDefine.Unit.KB)
			return size + " B";
		if (size < FMDefine.Unit.MB)
			return formatSize((double) size / FMDefine.Unit.KB) + " KB";
		if (size < FMDefine.Unit.GB)
			return formatSize((double) size / FMDefine.Unit.MB) + " MB";
		return formatSize((double) size / FMDefine.Unit.GB) + " GB";
	}

	private static String formatSize(double value) {
		String str = String.format(Locale.US, "%.2f", value);
		while (str.endsWith("0"))
			str = str.substring(0, str.length() - 1);
		if (str.endsWith("."))
			str = str.substring(0, str.length() - 1);
		return str;
	}

	/**
	 * Date and time of a file in the user's formats.
	 */
	public static String getDateString(Context context, long time) {
		Date date = new Date(time);
		return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
	}

	/**
	 * The start of a text file, at most maxLength characters, decoded with its detected charset.
	 * Null when the file cannot be read.
	 */
	public static String getTextFromFile(Context context, String path, int maxLength) {
		InputStream in = null;
		try {
			File file = new File(path);
			// A character takes at most four bytes in the charsets detected here.
			byte[] bytes = new byte[(int) Math.min(file.length(), (long) maxLength * 4)];
			in = new FileInputStream(file);
			int nRead = 0;
			while (nRead < bytes.length) {
				int n = in.read(bytes, nRead, bytes.length - nRead);
				if (n < 0)
					break;
				nRead += n;
			}
			bytes = Arrays.copyOf(bytes, nRead);

			CharsetDetector detector = new CharsetDetector(context);
			detector.setText(bytes);
			detector.setDefaultLanguage(Locale.getDefault().getLanguage());
			String strCharset = detector.detect().getName();
			if (!Charset.isSupported(strCharset))
				strCharset = "UTF-8";
			String text = new String(bytes, strCharset);
			return text.length() > maxLength ? text.substring(0, maxLength) : text;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/* ---------------------------------------------------------------- folders */

	/**
	 * True when something exists at path, a file or a folder: callers ask it of document paths
	 * before opening or backing them up.
	 */
	public static boolean isDirectory(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Names of the files directly in folder, sorted; folders left out.
	 */
	public static ArrayList<String> getArrayChildFileName(String folder) {
		ArrayList<String> names = new ArrayList<String>();
		File[] files = new File(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile())
					names.add(file.getName());
			}
		}
		java.util.Collections.sort(names);
		return names;
	}

	/**
	 * Whether dir holds a folder (hidden ones only when showHidden).
	 */
	public static boolean hasChildDirectory(File dir, boolean showHidden) {
		File[] files = dir.listFiles();
		if (files == null)
			return false;
		for (File file : files) {
			if (file.isDirectory() && (showHidden || !file.isHidden()))
				return true;
		}
		return false;
	}

	/**
	 * Makes a folder with its parents and returns its path ending in '/', or null when it cannot
	 * be made. A relative path with isAbsolute false is placed in the app's files folder, e.g.
	 * "polarisTemp".
	 */
	public static String makeDirectory(String path, boolean isAbsolute, Context context) {
		if (path == null || path.length() == 0)
			return null;
		File dir = new File(path);
		if (!isAbsolute && !dir.isAbsolute())
			dir = new File(context.getFilesDir(), path);
		if (!dir.isDirectory() && !dir.mkdirs())
			return null;
		return addPathDelemeter(dir.getAbsolutePath());
	}

	public static void makeDirectories(String path) {
		new File(path).mkdirs();
	}

	/**
	 * A work folder named name, ending in '/': under customBase when one is given, else in the
	 * app's files folder, else the default path. Null when none can be made.
	 */
	public static String createCustomPath(String customBase, String name, String defaultPath, Context context) {
		String path = null;
		if (customBase != null && customBase.length() > 0)
			path = makeDirectory(addPathDelemeter(customBase) + name, true, context);
		if (path == null)
			path = makeDirectory(name, false, context);
		if (path == null)
			path = makeDirectory(defaultPath, true, context);
		return path;
	}

	/**
	 * The folder where the engine writes a document's page thumbnails, one per interface handle,
	 * ending in '/'.
	 */
	public static String makeThumbnailDir(Context context, int interfaceHandle) {
		return makeDirectory(context.getCacheDir().getAbsolutePath() + "/thumbnail/" + interfaceHandle, true, context);
	}

	/**
	 * Deletes the files directly in folder; its sub folders stay.
	 */
	public static void deleteAllFilesInDirectory(String folder) {
		File[] files = new File(folder).listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isFile())
				file.delete();
		}
	}

	/**
	 * Deletes everything inside folder and, with deleteSelf, the folder too (a file is deleted
	 * when deleteSelf is set).
	 */
	public static void deleteDirectory(String path, boolean deleteSelf) {
		if (path != null)
			deleteDirectory(new File(path), deleteSelf);
	}

	public static void deleteDirectory(File dir, boolean deleteSelf) {
		if (dir == null)
			return;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory())
					deleteDirectory(file, true);
				else
					file.delete();
			}
		}
		if (deleteSelf)
			dir.delete();
	}

	/**
	 * Sets read, write and execute from a Unix mode such as 0777: the owner bits, and for everyone
	 * when the "others" bit is set. With recursive, the folder's contents get the same.
	 */
	public static void changePermissons(File file, int mode, boolean recursive) {
		file.setReadable((mode & 0004) != 0 || (mode & 0400) != 0, (mode & 0004) == 0);
		file.setWritable((mode & 0002) != 0 || (mode & 0200) != 0, (mode & 0002) == 0);
		file.setExecutable((mode & 0001) != 0 || (mode & 0100) != 0, (mode & 0001) == 0);
		if (recursive) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files)
					changePermissons(child, mode, true);
			}
		}
	}

	/* ---------------------------------------------------------------- storage */

	public static void initStorageList(Context context) {
		m_oStorageList = new ArrayList<String>();
		m_oStorageList.add(EnvironmentUtils.getExternalStorageDirectory(context).getAbsolutePath());
	}

	/**
	 * Whether the (primary) storage is mounted.
	 */
	public static boolean isSdcard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(EnvironmentUtils.getExternalStorageState(context));
	}

	/**
	 * Whether a document at path can be saved back where it is: its folder exists and is
	 * writable, and it is none of the app's own work folders (office root, cache, files, data).
	 */
	public static boolean isSavableDirectory(Context context, String path) {
		if (path == null || path.length() == 0)
			return false;
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent == null || !parent.isDirectory() || !parent.canWrite())
			return false;
		String strParent = addPathDelemeter(parent.getAbsolutePath());
		String[] privateFolders = {
			CMDefine.OfficeDefaultPath.getInstance(context).OFFICE_ROOT_PATH(),
			context.getCacheDir().getAbsolutePath(),
			context.getFilesDir().getAbsolutePath(),
			context.getApplicationInfo().dataDir,
		};
		for (String folder : privateFolders) {
			if (folder != null && strParent.startsWith(addPathDelemeter(folder)))
				return false;
		}
		return true;
	}

	/**
	 * Whether the volume holding path has at least MIN_FREE_SPACE free. The path itself need not
	 * exist yet.
	 */
	public static boolean isSufficientStorage(Context context, String path) {
		return getUsableSpace(path) >= MIN_FREE_SPACE;
	}

	/**
	 * Free blocks (of 4 KB) on the volume holding path.
	 */
	public static int getFreeBlock(String path) {
		return (int) Math.min(Integer.MAX_VALUE, getUsableSpace(path) / BLOCK_SIZE);
	}

	/**
	 * The internal data storage's path when it has at least MIN_FREE_SPACE free, else null.
	 */
	public static String getAvailableInternalStoragePath() {
		String path = Environment.getDataDirectory().getAbsolutePath();
		return getUsableSpace(path) >= MIN_FREE_SPACE ? path : null;
	}

	/**
	 * Usable bytes of the volume of path's nearest existing folder.
	 */
	private static long getUsableSpace(String path) {
		if (path == null)
			return 0;
		File file = new File(path).getAbsoluteFile();
		while (file != null && !file.exists())
			file = file.getParentFile();
		return file == null ? 0 : file.getUsableSpace();
	}
}
