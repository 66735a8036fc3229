package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the ad servers that the app names (they can't be had): one small HTTP server on
 * 127.0.0.1:80 and HTTPS on 443, with stubs/hosts pointing the host names here. It answers what
 * the app asks, plainly, and keeps every request it was sent (host, path and query) in order.
 */
public final class StandInServer {
	private static final String SHELF = "http://www.ralvotor.cn/add/";
	/** Each request as "host/path?query", in the order they came. */
	public static final List<String> requests = new ArrayList<>();
	/** While set, each reply waits for it to open (5 s at most), so a test sees whether the app waited. */
	public static volatile CountDownLatch hold;
	private static int held;
	/** While true, every .do call answers 503, as a server that is down for a while. */
	public static volatile boolean down;
	private static boolean started;
	private static int draws;
	private static int users;

	/** Starts the server once for this JVM. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", StandInServer::answer);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/", StandInServer::answer);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		started = true;
	}

	/** How many requests are waiting for {@link #hold} now. */
	public static synchronized int held() {
		return held;
	}

	/** The self-signed certificate for the https hosts that the JVM is told to trust. */
	private static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** The requests so far whose "host/path" starts with the given text. */
	public static synchronized List<String> sent(String prefix) {
		List<String> found = new ArrayList<>();
		for (String request : requests) {
			if (request.startsWith(prefix)) {
				found.add(request);
			}
		}
		return found;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body = exchange.getRequestBody().readAllBytes();
		synchronized (StandInServer.class) {
			requests.add(host + path + (query == null ? "" : "?" + query));
		}
		CountDownLatch gate = hold;
		if (gate != null) {
			synchronized (StandInServer.class) {
				held++;
			}
			try {
				gate.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			synchronized (StandInServer.class) {
				held--;
			}
		}
		String type = "text/html; charset=UTF-8";
		byte[] reply;
		if (down && path.endsWith(".do")) {
			reply = text("busy");
			exchange.sendResponseHeaders(503, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
			return;
		}
		switch (host + path) {
		case "ads.buzzcity.net/show.php":
			type = "image/png";
			reply = image(320, 48, new Color(230, 120, 0));
			break;
		case "www.updates.example/newPkg.php":
			reply = text("7#com.example.gemsnew#New gems");
			break;
		case "www.adshelf.example/add/shelfRequest/login.do":
			type = "application/json; charset=UTF-8";
			reply = text(login(new String(body, StandardCharsets.UTF_8)));
			break;
		case "www.ralvotor.cn/add/shelfRequest/getShelf.do":
			reply = text("<html><body><a href=\"" + SHELF + "app.do?id=1\">Gem Race</a><br>"
					+ "<a href=\"" + SHELF + "app.do?id=2\">Gem Quest</a></body></html>");
			break;
		case "www.ralvotor.cn/add/index.do":
			reply = text("<html><body>Lottery: one draw for each app installed.</body></html>");
			break;
		case "www.ralvotor.cn/add/app.do": {
			String id = query.replace("id=", "");
			reply = text("{\"id\":" + id + ",\"name\":\"gemapp" + id + "\",\"download_url\":\"" + SHELF
					+ "download.do?id=" + id + "\"}");
			break;
		}
		case "www.ralvotor.cn/add/download.do":
			type = "application/vnd.android.package-archive";
			reply = new byte[10000 + 1000 * Integer.parseInt(query.replace("id=", ""))];
			break;
		case "www.shelf-ads.example/add/luckAward.do":
			reply = text(draws++ % 2 == 0
					? "{\"id\":" + draws + ",\"award_msg\":{\"content\":\"You won a gem pillow\","
							+ "\"pic_path\":\"http://www.shelf-ads.example/prize.png\"}}"
					: "{}");
			break;
		case "www.shelf-ads.example/prize.png":
			type = "image/png";
			reply = image(120, 80, new Color(200, 30, 160));
			break;
		default:
			if (!path.endsWith(".do")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			reply = text("ok");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
				gzip.write(reply);
			}
			reply = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** st 0 with a new uid and Base64 colours for a request that carries an aid; st 1 without. */
	private static String login(String request) {
		if (!request.matches("(?s).*\"aid\":\"[^\"]+\".*")) {
			return "{\"st\":1}";
		}
		Base64.Encoder base64 = Base64.getEncoder();
		int user;
		synchronized (StandInServer.class) {
			user = ++users;
		}
		return "{\"st\":0,\"uid\":\"user" + user + "\",\"tc\":\"" + base64.encodeToString(text("#000000"))
				+ "\",\"bgc\":\"" + base64.encodeToString(text("#FFFFFF")) + "\"}";
	}

	private static byte[] text(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] image(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
