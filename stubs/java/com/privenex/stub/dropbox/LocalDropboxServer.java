/*
 * Stand-in for the Dropbox service (Core API v1), which cannot be had here: a small HTTP server on
 * the loopback address that serves a folder of this machine to the Dropbox SDK (com.dropbox.client2).
 * It answers the calls the app makes through the SDK: OAuth request/authorize/access token, account
 * info, metadata, create folder, delete, move, copy, get file and put file, with the SDK's JSON
 * replies and HTTP error codes (401 unknown token, 403 name taken, 404 not found). The session
 * stand-in (com.dropbox.client2.android.AndroidAuthSession) is pointed at it by a setting.
 */
package com.privenex.stub.dropbox;

import com.privenex.stub.LocalHttpServer;
import com.sun.net.httpserver.HttpExchange;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class LocalDropboxServer extends LocalHttpServer {

	private final File root;
	private final String displayName;
	private final long uid;

	/** Request tokens handed out, by token: their secret; approved ones are in approvedTokens. */
	private final Map<String, String> requestTokens = new HashMap<String, String>();
	private final Set<String> approvedTokens = new HashSet<String>();
	/** Access tokens in force, by token: their secret. */
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	/** Revision of each path seen, new for every change. */
	private final Map<String, String> revisions = new HashMap<String, String>();
	private long nextRevision = 1;

	private LocalDropboxServer(File root, String displayName) throws IOException {
		this.root = root;
		this.displayName = displayName;
		this.uid = Math.abs((long) displayName.hashCode());
		root.mkdirs();
		listen();
	}

	/** Serves folder root for the account displayName on a free loopback port. */
	public static LocalDropboxServer start(File root, String displayName) throws IOException {
		return new LocalDropboxServer(root, displayName);
	}

	/** Every access token handed out stops working, as when they expire. */
	public synchronized void revokeTokens() {
		accessTokens.clear();
	}

	@Override
	protected void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		Map<String, String> oauth = parseOAuth(exchange.getRequestHeaders().getFirst("Authorization"));

		if (path.equals("/1/oauth/request_token"))
			requestToken(exchange, oauth);
		else if (path.equals("/1/oauth/authorize"))
			authorize(exchange, params);
		else if (path.equals("/1/oauth/access_token"))
			accessToken(exchange, oauth);
		else if (!isSignedIn(oauth))
			error(exchange, 401, "Unauthorized");
		else if (path.equals("/1/account/info"))
			accountInfo(exchange);
		else if (path.startsWith("/1/metadata/dropbox"))
			metadata(exchange, path.substring("/1/metadata/dropbox".length()), "true".equals(params.get("list")));
		else if (path.equals("/1/fileops/create_folder"))
			createFolder(exchange, params.get("path"));
		else if (path.equals("/1/fileops/delete"))
			delete(exchange, params.get("path"));
		else if (path.equals("/1/fileops/move"))
			moveOrCopy(exchange, params.get("from_path"), params.get("to_path"), true);
		else if (path.equals("/1/fileops/copy"))
			moveOrCopy(exchange, params.get("from_path"), params.get("to_path"), false);
		else if (path.startsWith("/1/files/dropbox"))
			getFile(exchange, path.substring("/1/files/dropbox".length()));
		else if (path.startsWith("/1/files_put/dropbox"))
			putFile(exchange, path.substring("/1/files_put/dropbox".length()));
		else
			error(exchange, 404, "Unknown call " + path);
	}

	// ---- sign-in -------------------------------------------------------------------------------

	private synchronized void requestToken(HttpExchange exchange, Map<String, String> oauth) throws IOException {
		String token = UUID.randomUUID().toString();
		String secret = UUID.randomUUID().toString();
		requestTokens.put(token, secret);
		reply(exchange, 200, "text/plain", "oauth_token_secret=" + secret + "&oauth_token=" + token);
	}

	/** The user's approval of a request token, given at once. */
	private synchronized void authorize(HttpExchange exchange, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		if (token == null || !requestTokens.containsKey(token)) {
			error(exchange, 404, "Unknown request token");
			return;
		}
		approvedTokens.add(token);
		reply(exchange, 200, "text/plain", "Approved");
	}

	private synchronized void accessToken(HttpExchange exchange, Map<String, String> oauth) throws IOException {
		String token = oauth.get("oauth_token");
		if (token == null || !approvedTokens.contains(token) || !signatureMatches(oauth, requestTokens.get(token))) {
			error(exchange, 401, "Request token not approved");
			return;
		}
		requestTokens.remove(token);
		approvedTokens.remove(token);
		String access = UUID.randomUUID().toString();
		String secret = UUID.randomUUID().toString();
		accessTokens.put(access, secret);
		reply(exchange, 200, "text/plain", "oauth_token_secret=" + secret + "&oauth_token=" + access + "&uid=" + uid);
	}

	private synchronized boolean isSignedIn(Map<String, String> oauth) {
		String token = oauth.get("oauth_token");
		return token != null && accessTokens.containsKey(token) && signatureMatches(oauth, accessTokens.get(token));
	}

	/** PLAINTEXT signature: "app secret&token secret"; the app secret is not checked. */
	private static boolean signatureMatches(Map<String, String> oauth, String tokenSecret) {
		String signature = oauth.get("oauth_signature");
		return signature != null && signature.endsWith("&" + tokenSecret);
	}

	// ---- calls ---------------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	private void accountInfo(HttpExchange exchange) throws IOException {
		JSONObject quota = new JSONObject();
		quota.put("quota", root.getTotalSpace());
		quota.put("normal", used(root));
		quota.put("shared", 0L);
		JSONObject account = new JSONObject();
		account.put("display_name", displayName);
		account.put("uid", uid);
		account.put("country", "");
		account.put("referral_link", "");
		account.put("quota_info", quota);
		json(exchange, 200, account);
	}

	@SuppressWarnings("unchecked")
	private void metadata(HttpExchange exchange, String path, boolean list) throws IOException {
		File file = resolve(path);
		if (!file.exists()) {
			error(exchange, 404, "Path '" + path + "' not found");
			return;
		}
		JSONObject entry = entry(file);
		if (list && file.isDirectory()) {
			JSONArray contents = new JSONArray();
			File[] children = file.listFiles();
			if (children != null)
				for (File child : children)
					contents.add(entry(child));
			entry.put("contents", contents);
			entry.put("hash", Integer.toHexString(contents.toJSONString().hashCode()));
		}
		json(exchange, 200, entry);
	}

	private void createFolder(HttpExchange exchange, String path) throws IOException {
		File folder = resolve(path);
		if (folder.exists()) {
			error(exchange, 403, "A file at '" + path + "' already exists");
			return;
		}
		if (!folder.getParentFile().isDirectory()) {
			error(exchange, 404, "Parent of '" + path + "' not found");
			return;
		}
		folder.mkdir();
		changed(folder);
		json(exchange, 200, entry(folder));
	}

	@SuppressWarnings("unchecked")
	private void delete(HttpExchange exchange, String path) throws IOException {
		File file = resolve(path);
		if (!file.exists() || file.equals(root)) {
			error(exchange, 404, "Path '" + path + "' not found");
			return;
		}
		JSONObject entry = entry(file);
		deleteTree(file);
		entry.put("is_deleted", true);
		json(exchange, 200, entry);
	}

	private void moveOrCopy(HttpExchange exchange, String from, String to, boolean move) throws IOException {
		File source = resolve(from);
		File target = resolve(to);
		if (!source.exists() || source.equals(root)) {
			error(exchange, 404, "Path '" + from + "' not found");
			return;
		}
		if (target.exists()) {
			error(exchange, 403, "A file at '" + to + "' already exists");
			return;
		}
		if (!target.getParentFile().isDirectory()) {
			error(exchange, 404, "Parent of '" + to + "' not found");
			return;
		}
		if (move) {
			if (!source.renameTo(target)) {
				error(exchange, 500, "Cannot move '" + from + "'");
				return;
			}
		} else {
			copyTree(source, target);
		}
		changed(target);
		json(exchange, 200, entry(target));
	}

	private void getFile(HttpExchange exchange, String path) throws IOException {
		File file = resolve(path);
		if (!file.isFile()) {
			error(exchange, 404, "File '" + path + "' not found");
			return;
		}
		exchange.getResponseHeaders().set("x-dropbox-metadata", entry(file).toJSONString());
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
		try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
			in.transferTo(out);
		}
	}

	private void putFile(HttpExchange exchange, String path) throws IOException {
		File file = resolve(path);
		if (file.isDirectory()) {
			error(exchange, 403, "A folder at '" + path + "' already exists");
			return;
		}
		file.getParentFile().mkdirs();
		try (InputStream in = exchange.getRequestBody(); OutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
		}
		changed(file);
		json(exchange, 200, entry(file));
	}

	// ---- files ---------------------------------------------------------------------------------

	private File resolve(String path) {
		File file = root;
		if (path != null)
			for (String part : path.split("/"))
				if (part.length() > 0 && !part.equals(".") && !part.equals(".."))
					file = new File(file, part);
		return file;
	}

	private String pathOf(File file) {
		String relative = root.toURI().relativize(file.toURI()).getPath();
		if (relative.endsWith("/"))
			relative = relative.substring(0, relative.length() - 1);
		return "/" + relative;
	}

	private synchronized String revisionOf(File file) {
		String path = pathOf(file);
		String revision = revisions.get(path);
		if (revision == null) {
			revision = Long.toHexString(0x100000 + nextRevision++);
			revisions.put(path, revision);
		}
		return revision;
	}

	/** The file (and what is under it) got new content or a new place: new revisions. */
	private synchronized void changed(File file) {
		String path = pathOf(file);
		revisions.keySet().removeIf(p -> p.equals(path) || p.startsWith(path + "/"));
	}

	@SuppressWarnings("unchecked")
	private JSONObject entry(File file) {
		boolean folder = file.isDirectory();
		long bytes = folder ? 0 : file.length();
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));

		JSONObject entry = new JSONObject();
		entry.put("path", pathOf(file));
		entry.put("is_dir", folder);
		entry.put("bytes", bytes);
		entry.put("size", humanSize(bytes));
		entry.put("modified", format.format(new Date(file.lastModified())));
		entry.put("rev", revisionOf(file));
		entry.put("root", "dropbox");
		entry.put("icon", folder ? "folder" : "page_white");
		entry.put("thumb_exists", false);
		if (!folder)
			entry.put("mime_type", "application/octet-stream");
		return entry;
	}

	/** The service's size text: "12 bytes", "2.3 KB", "1.1 MB", "3.0 GB". */
	private static String humanSize(long bytes) {
		if (bytes < 1024)
			return bytes + " bytes";
		String[] units = { "KB", "MB", "GB" };
		double value = bytes;
		int unit = -1;
		do {
			value /= 1024;
			unit++;
		} while (value >= 1024 && unit < units.length - 1);
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	private static long used(File file) {
		if (file.isFile())
			return file.length();
		long total = 0;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				total += used(child);
		return total;
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}

	private static void copyTree(File source, File target) throws IOException {
		if (source.isDirectory()) {
			target.mkdir();
			File[] children = source.listFiles();
			if (children != null)
				for (File child : children)
					copyTree(child, new File(target, child.getName()));
		} else {
			try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
				in.transferTo(out);
			}
		}
	}

	// ---- HTTP ----------------------------------------------------------------------------------

	/** The fields of an 'OAuth a="1", b="2"' header. */
	private static Map<String, String> parseOAuth(String header) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		if (header != null && header.startsWith("OAuth "))
			for (String field : header.substring(6).split(",")) {
				int eq = field.indexOf('=');
				if (eq > 0)
					values.put(field.substring(0, eq).trim(), URLDecoder.decode(field.substring(eq + 1).trim().replace("\"", ""), "UTF-8"));
			}
		return values;
	}

	/** The service's error reply: {"error": message}. */
	@Override
	@SuppressWarnings("unchecked")
	protected void error(HttpExchange exchange, int status, String message) throws IOException {
		JSONObject body = new JSONObject();
		body.put("error", message);
		json(exchange, status, body);
	}

	private static void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
		reply(exchange, status, "text/javascript", body.toJSONString());
	}
}
