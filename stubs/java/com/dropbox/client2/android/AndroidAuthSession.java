/*
 * Stand-in for the Dropbox Android SDK's session class, which is not served on Maven Central (the
 * rest of the SDK, org.syncloud:dropbox-client, is). The real class signs in through the Dropbox
 * app or a browser; this one does the same OAuth steps over the SDK's WebAuthSession at once,
 * approving the request token as the user would, without a screen.
 *
 * It talks to the Dropbox replacement on this machine (com.privenex.stub.dropbox.LocalDropboxServer):
 * the system property "docmaster.dropbox.server" names its host:port. Without it, the first
 * session starts one on a free loopback port, serving the folder named by "docmaster.dropbox.folder"
 * (default: docmaster-dropbox in the temp folder) as the account of "docmaster.dropbox.user".
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.RequestTokenPair;
import com.dropbox.client2.session.WebAuthSession;
import com.privenex.stub.dropbox.LocalDropboxServer;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class AndroidAuthSession extends WebAuthSession {

	public static final String SERVER_PROPERTY = "docmaster.dropbox.server";
	public static final String FOLDER_PROPERTY = "docmaster.dropbox.folder";
	public static final String USER_PROPERTY = "docmaster.dropbox.user";

	private final String host;
	private final int port;
	private HttpClient client = null;

	private RequestTokenPair requestTokens = null;
	private boolean approved = false;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
		super(appKeyPair, type);
		String address = serverAddress();
		host = address.substring(0, address.lastIndexOf(':'));
		port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
	}

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair) {
		this(appKeyPair, type);
		setAccessTokenPair(accessTokenPair);
	}

	/**
	 * Asks for a request token and approves it on the web server, the step the user takes in the
	 * browser. On failure authenticationSuccessful() stays false.
	 */
	public void startAuthentication(Context context) {
		approved = false;
		try {
			WebAuthInfo info = getAuthInfo();
			HttpResponse response = getHttpClient().execute(new HttpGet(info.url));
			EntityUtils.consume(response.getEntity());
			requestTokens = info.requestTokenPair;
			approved = response.getStatusLine().getStatusCode() == 200;
		} catch (DropboxException | IOException e) {
			requestTokens = null;
		}
	}

	public boolean authenticationSuccessful() {
		return approved;
	}

	/**
	 * Trades the approved request token for the access token pair; returns the user id.
	 */
	public String finishAuthentication() throws IllegalStateException {
		if (!approved || requestTokens == null)
			throw new IllegalStateException("Sign-in was not approved");
		try {
			return retrieveWebAccessToken(requestTokens);
		} catch (DropboxException e) {
			throw new IllegalStateException(e);
		} finally {
			approved = false;
			requestTokens = null;
		}
	}

	@Override
	public String getAPIServer() {
		return host;
	}

	@Override
	public String getContentServer() {
		return host;
	}

	@Override
	public String getWebServer() {
		return host;
	}

	/**
	 * The SDK builds https://host:443/... URLs; every request is routed to the replacement's
	 * port in plain HTTP.
	 */
	@Override
	public synchronized HttpClient getHttpClient() {
		if (client == null) {
			final HttpRoute route = new HttpRoute(new HttpHost(host, port, "http"));
			client = new DefaultHttpClient(new PoolingClientConnectionManager()) {
				@Override
				protected HttpRoutePlanner createHttpRoutePlanner() {
					return new HttpRoutePlanner() {
						@Override
						public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) {
							return route;
						}
					};
				}
			};
		}
		return client;
	}

	private static synchronized String serverAddress() {
		String address = System.getProperty(SERVER_PROPERTY);
		if (address == null || address.length() == 0) {
			File folder = new File(System.getProperty(FOLDER_PROPERTY, new File(System.getProperty("java.io.tmpdir"), "docmaster-dropbox").getPath()));
			try {
				address = LocalDropboxServer.start(folder, System.getProperty(USER_PROPERTY, "Dropbox User")).getAddress();
			} catch (IOException e) {
				throw new IllegalStateException("Cannot start the Dropbox replacement", e);
			}
			System.setProperty(SERVER_PROPERTY, address);
		}
		return address;
	}
}
