/*
 * Stand-in for the directory server's Xsi-Actions interface, which these machines lack. It serves
 * one XML document per directory from a data folder, behind HTTP Basic authentication, over TLS on
 * the port it is given (the app always asks port 443 of the host in the settings). Its key and
 * certificate, for localhost, are the ones that the build makes in target/directory-server.p12.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DirectoryServer {

	private static final String PREFIX = "/com.broadsoft.xsi-actions/v2.0/user/";
	private static final Pattern REQUEST = Pattern.compile("([^/@]+)@[^/]+/directories/(.+?)/?");

	private static final String KEY_STORE = "target/directory-server.p12";
	private static final char[] KEY_STORE_PASSWORD = "stand-in".toCharArray();

	private final HttpsServer server;

	/** Serves dataFolder/&lt;directory path&gt;.xml to user:password. */
	public DirectoryServer(int port, final File dataFolder, final String user, final String password)
			throws IOException, GeneralSecurityException {
		server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		final String credentials = "Basic " + Base64.getEncoder()
				.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext(PREFIX, exchange -> {
			if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"BroadWorks\"");
				answer(exchange, 401, errorInfo("Unauthorized"));
				return;
			}
			// <user>@<domain>/directories/<directory path>, a trailing "/" left out of the path
			Matcher request = REQUEST.matcher(exchange.getRequestURI().getPath().substring(PREFIX.length()));
			// Only the path is matched, so query parameters are ignored and every request gets the
			// whole directory document, whereas the Xsi-Actions directory interface also searches
			// and pages by query parameters.
			File document = request.matches() && request.group(1).equals(user)
					? new File(dataFolder, request.group(2) + ".xml") : null;
			if (document == null || !document.isFile()) {
				answer(exchange, 404, errorInfo("Not found"));
			} else {
				answer(exchange, 200, Files.readAllBytes(document.toPath()));
			}
		});
	}

	private static SSLContext tls() throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			keys.load(in, KEY_STORE_PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, KEY_STORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		return tls;
	}

	private static byte[] errorInfo(String summary) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ErrorInfo><summary>" + summary
				+ "</summary></ErrorInfo>\n").getBytes(StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public DirectoryServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: data folder, user, password; it listens on port 443. */
	public static void main(String[] args) throws IOException, GeneralSecurityException {
		new DirectoryServer(443, new File(args[0]), args[1], args[2]).start();
	}
}
