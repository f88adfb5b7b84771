// Stand-in for the maker's content and licence server that ChromiumService calls (setting chromium_get_url):
// a plain HTTP server on this machine. Licence calls are always refused and billing answers unpaid; content
// lists and downloads come from the packages in its content folder, google_ls searches its POI file.
package stubs.chromium;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class ChromiumServer {
	public static final int DEFAULT_PORT = 8089;
	public static final String DEFAULT_CONTENT_DIR = "stubs/chromium-server/content";

	// Command result codes (header X-Chromium-Result-Code); the app takes any code but 100 as a failure.
	static final int SUCCESS = 100;
	static final int SUCCESS_NO_RESULT = 101;
	public static final int UNPAID = 402;
	public static final int REFUSED = 403;
	static final int UNKNOWN_COMMAND = 404;

	private static final String DOWNLOAD_PATH = "/content/";
	private static final String DISCLAIMER = "Results from the POI list of the content server stand-in";

	private static volatile boolean sPaid = false;

	private final HttpServer mServer;
	private final List<ContentPackage> mPackages = new ArrayList<ContentPackage>();
	private final List<String> mProducts;
	private final List<String> mPois;

	/** Billing answers unpaid until a test's own call sets otherwise. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public ChromiumServer(int port, File contentDir) throws IOException {
		for (String line : lines(new File(contentDir, "packages"))) {
			mPackages.add(new ContentPackage(line, contentDir));
		}
		mProducts = lines(new File(contentDir, "products"));
		mPois = lines(new File(contentDir, "pois"));
		mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		mServer.createContext("/", this::command);
		mServer.createContext(DOWNLOAD_PATH, this::download);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Arguments: [port [content folder]]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new ChromiumServer(port, new File(args.length > 1 ? args[1] : DEFAULT_CONTENT_DIR));
		System.out.println("Content server stand-in on http://localhost:" + port + "/");
	}

	private static List<String> lines(File file) throws IOException {
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).stream()
				.filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toList());
	}

	/** The parameters come as the query, or as the last path segment when the base URL ends in "/". */
	private static Map<String, String> params(HttpExchange ex) {
		String query = ex.getRequestURI().getRawQuery();
		if (query == null) {
			String path = ex.getRequestURI().getRawPath();
			query = path.substring(path.lastIndexOf('/') + 1);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.ISO_8859_1);
			params.put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
		}
		return params;
	}

	private void command(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		String cmd = String.valueOf(p.get("cmd"));
		switch (cmd) {
		case "reg_onboard_android":
			// registration, trial check and activation: no licence is ever granted
			answer(ex, REFUSED, "licence refused", "");
			break;
		case "login_live":
			answer(ex, SUCCESS, "OK", "");
			break;
		case "product_list":
			answer(ex, SUCCESS, "OK", productList());
			break;
		case "reg_billing":
			// a purchase would answer an activation code, which this stand-in never issues
			answer(ex, sPaid ? REFUSED : UNPAID, sPaid ? "licence refused" : "unpaid", "");
			break;
		case "content_list":
			answer(ex, SUCCESS, "OK", contentList());
			break;
		case "content_url":
			answer(ex, SUCCESS, "OK", contentUrls(p.get("content_info"), ex.getRequestHeaders().getFirst("Host")));
			break;
		case "google_ls":
			List<String> found = searchPois(p);
			answer(ex, found.isEmpty() ? SUCCESS_NO_RESULT : SUCCESS, "OK", DISCLAIMER + "\n" + String.join("", found));
			break;
		default:
			answer(ex, UNKNOWN_COMMAND, "unknown command " + cmd, "");
		}
	}

	private static void answer(HttpExchange ex, int code, String text, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("X-Chromium-Result-Code", String.valueOf(code));
		ex.getResponseHeaders().add("X-Chromium-Result-Text", text);
		ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
		send(ex, 200, data);
	}

	private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	/** key;name;description;version;isBase;isSubscription;price;currency;activationState;expirationDate; per product */
	private String productList() {
		StringBuilder sb = new StringBuilder();
		for (String product : mProducts) {
			sb.append(product).append(';').append(sPaid ? "paid" : "unpaid").append(";;");
		}
		return sb.toString();
	}

	/** contentId; then packageId;fileName;md5;installXml;required; per package, $; mappingInfo; per content */
	private String contentList() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mPackages.size(); i++) {
			ContentPackage c = mPackages.get(i);
			if (i > 0 && mPackages.get(i - 1).contentId == c.contentId) {
				continue;
			}
			sb.append(c.contentId).append(';');
			for (ContentPackage pkg : mPackages) {
				if (pkg.contentId == c.contentId) {
					sb.append(pkg.packageId).append(';').append(pkg.fileName).append(';').append(pkg.md5).append(';')
							.append(pkg.installXml).append(';').append(pkg.required).append(';');
				}
			}
			sb.append("$;").append(c.mappingInfo).append(';');
		}
		return sb.toString();
	}

	/**
	 * @param contentInfo "contentId;packageId;" per wanted package, then "$"; null when none is wanted
	 * @return packageId;fileName;fileSize;fileSizeUncompressed;md5;url; per wanted package
	 */
	private String contentUrls(String contentInfo, String host) {
		StringBuilder sb = new StringBuilder();
		String[] f = contentInfo == null ? new String[0] : contentInfo.split(";");
		for (int i = 0; i + 1 < f.length; i += 2) {
			for (ContentPackage pkg : mPackages) {
				if (f[i].equals(String.valueOf(pkg.contentId)) && f[i + 1].equals(String.valueOf(pkg.packageId))) {
					sb.append(pkg.packageId).append(';').append(pkg.fileName).append(';').append(pkg.zip.length)
							.append(';').append(pkg.uncompressedSize).append(';').append(pkg.md5).append(';')
							.append("http://").append(host).append(DOWNLOAD_PATH).append(pkg.fileName).append(';');
				}
			}
		}
		return sb.toString();
	}

	private void download(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(DOWNLOAD_PATH.length());
		for (ContentPackage pkg : mPackages) {
			if (pkg.fileName.equals(name)) {
				ex.getResponseHeaders().add("Content-Type", "application/zip");
				send(ex, 200, pkg.zip);
				return;
			}
		}
		send(ex, 404, new byte[0]);
	}

	/**
	 * POIs whose name, address or city holds q (ignoring case), within radius km of near ("lat;lon"),
	 * nearest first, from start on, at most num; each as its line of the POI file ending in "\n".
	 */
	private List<String> searchPois(Map<String, String> p) {
		String[] near = p.get("near").split(";");
		final double lat = Double.parseDouble(near[0]);
		final double lon = Double.parseDouble(near[1]);
		final String q = p.get("q").trim().toLowerCase(Locale.ROOT);
		final double radius = Double.parseDouble(p.get("radius"));
		return mPois.stream()
				.filter(poi -> String.join(" ", Arrays.copyOf(poi.split(";"), 3)).toLowerCase(Locale.ROOT).contains(q)
						&& distanceKm(lat, lon, poi) <= radius)
				.sorted(Comparator.comparingDouble(poi -> distanceKm(lat, lon, poi)))
				.skip(Integer.parseInt(p.get("start"))).limit(Integer.parseInt(p.get("num")))
				.map(poi -> poi + "\n").collect(Collectors.toList());
	}

	/** great-circle distance in km from lat, lon to the "latitude,longitude" field of a POI line */
	private static double distanceKm(double lat, double lon, String poi) {
		String[] pos = poi.split(";")[6].split(",");
		double lat2 = Double.parseDouble(pos[0]);
		double dLat = Math.toRadians(lat2 - lat);
		double dLon = Math.toRadians(Double.parseDouble(pos[1]) - lon);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
