/*
 * Stand-in for the notice server and the connection probe that NoticeService uses, which cannot be
 * had here: a small HTTP server on the loopback address. The setting "docmaster.notice.server"
 * (a system property, host:port; see NoticeService) points both at it.
 *
 * The notices are the files <id>.properties in its folder, with the keys "created" and "limit"
 * (yyyy-MM-dd; no limit: shown until read), "lang" (kr, en, jp, ch or etc; none: every language),
 * "title" and "text". It answers:
 *   GET  /                          the probe: 200
 *   POST /api/GetNoticeInfo.aspx     form device_type, product_code, model, lang: the notice XML
 *                                   NoticeService parses, with the notices for lang in id order
 *                                   (the last one is the newest), the notice page and help URLs
 *   GET  /notice.html?lang=xx       the notices for lang, newest first, as a page
 *   GET  /<name>                    the file of that name in the folder (such as help.html)
 */
package com.privenex.stub.notice;

import com.privenex.stub.LocalHttpServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LocalNoticeServer extends LocalHttpServer {

	private final File folder;

	private LocalNoticeServer(File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		listen();
	}

	/** Serves the notices in folder on a free loopback port. */
	public static LocalNoticeServer start(File folder) throws IOException {
		return new LocalNoticeServer(folder);
	}

	@Override
	protected void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		if (path.equals("/"))
			reply(exchange, 200, "text/plain", "OK");
		else if (path.equals("/api/GetNoticeInfo.aspx"))
			noticeInfo(exchange, params.get("lang"));
		else if (path.equals("/notice.html"))
			noticePage(exchange, params.get("lang"));
		else
			file(exchange, path.substring(1));
	}

	private void noticeInfo(HttpExchange exchange, String lang) throws IOException {
		String base = "http://" + getAddress();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<OfficeNotice>\n");
		xml.append("<NoticeURL>").append(base).append("/notice.html?lang=").append(escape(lang)).append("</NoticeURL>\n");
		xml.append("<MainURL>").append(base).append("/help.html</MainURL>\n");
		for (Properties notice : notices(lang)) {
			xml.append("<Notice><NoticeID>").append(escape(notice.getProperty("id")))
				.append("</NoticeID><NoticeCreateDate>").append(escape(notice.getProperty("created", "")))
				.append("</NoticeCreateDate><NoticeLimitDate>").append(escape(notice.getProperty("limit", "")))
				.append("</NoticeLimitDate></Notice>\n");
		}
		xml.append("</OfficeNotice>\n");
		reply(exchange, 200, "text/xml; charset=UTF-8", xml.toString());
	}

	private void noticePage(HttpExchange exchange, String lang) throws IOException {
		List<Properties> list = notices(lang);
		Collections.reverse(list);
		StringBuilder html = new StringBuilder("<html><body>\n");
		for (Properties notice : list) {
			html.append("<h2>").append(escape(notice.getProperty("title", ""))).append("</h2>\n<p>")
				.append(escape(notice.getProperty("created", ""))).append("</p>\n<p>")
				.append(escape(notice.getProperty("text", ""))).append("</p>\n");
		}
		html.append("</body></html>\n");
		reply(exchange, 200, "text/html; charset=UTF-8", html.toString());
	}

	private void file(HttpExchange exchange, String name) throws IOException {
		File f = new File(folder, name);
		if (name.length() == 0 || name.contains("/") || !f.isFile()) {
			reply(exchange, 404, "text/plain", "Not found: " + name);
			return;
		}
		byte[] body;
		try (InputStream in = new FileInputStream(f)) {
			body = readAll(in);
		}
		reply(exchange, 200, name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream", body);
	}

	/** The notices for lang (and those for every language), by id as text, as the client compares. */
	private List<Properties> notices(String lang) throws IOException {
		List<Properties> list = new ArrayList<Properties>();
		File[] files = folder.listFiles();
		if (files == null)
			return list;
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName();
			if (!name.endsWith(".properties"))
				continue;
			Properties notice = new Properties();
			try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
				notice.load(in);
			}
			String noticeLang = notice.getProperty("lang");
			if (noticeLang == null || noticeLang.equals(lang)) {
				notice.setProperty("id", name.substring(0, name.length() - ".properties".length()));
				list.add(notice);
			}
		}
		return list;
	}

	private static String escape(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
