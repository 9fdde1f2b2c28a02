/*
 * Stand-in for the app's web API server, which cannot be had here. A plain HTTP server on
 * 127.0.0.1 that answers by path, whatever host the URL names; the app reaches it through the
 * JVM's http.proxyHost / http.proxyPort settings (useAsProxy). Accounts come from registration
 * (trial accounts), or from a test's own addAccount call; news and bulletins come from the files
 * in stubs/server/data; weekly prices are computed from the base prices in data/polymers.txt.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs each request, decodes its query into a map and answers it under the object's lock by
 * matching the end of the path; a path that matches nothing gets a plain-text 404 "Not found".
 * Every refusal or success has the form {"result":{"Result","message"}}, with 1 for success, -1
 * for refusal and -2 for an expired subscription. A sign-in that expires still becomes the one
 * shared signed-in account, which getUserInfo then reports until endSession clears it. Prices are
 * fixed for a given Monday: the base price for the type index (clamped to the list), times a
 * currency factor, moved by sine waves of 26 and 7 weeks. The swing is the rounded percent change
 * against the price a set number of weeks earlier. useAsProxy must run before the app sends
 * requests, and stop clears the proxy settings again.
 */
public class ApiServer implements HttpHandler {

	public static final String[] REGIONS = { "Asia", "Europe", "USA" };
	private static final int TRIAL_DAYS = 14;

	/** An account: its password, company and, per region, status and expiry date. */
	public static class Account {
		final String ref, password, company;
		final Map<String, String> status = new HashMap<String, String>();
		final Map<String, LocalDate> expiry = new HashMap<String, LocalDate>();

		Account(String ref, String password, String company) {
			this.ref = ref;
			this.password = password;
			this.company = company;
			for (String region : REGIONS) {
				status.put(region, "None");
			}
		}

		boolean inDate(LocalDate today) {
			for (String region : REGIONS) {
				if (!"None".equals(status.get(region)) && !expiry.get(region).isBefore(today)) {
					return true;
				}
			}
			return false;
		}
	}

	private final File mData;
	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final Map<String, Integer> mBasePrices = new LinkedHashMap<String, Integer>();
	private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
	private Account mSignedIn;
	private HttpServer mServer;

	public ApiServer(File dataFolder) throws IOException {
		mData = dataFolder;
		for (String line : Files.readAllLines(new File(dataFolder, "polymers.txt").toPath())) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				String[] parts = line.trim().split("\\s+");
				mBasePrices.put(parts[0], Integer.parseInt(parts[1]));
			}
		}
	}

	/** Starts on a free port of 127.0.0.1 and sends the JVM's plain HTTP through it. */
	public ApiServer useAsProxy() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this);
		mServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(mServer.getAddress().getPort()));
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (mServer != null) {
			mServer.stop(0);
		}
	}

	/** Paths and queries asked so far, oldest first. */
	public List<String> requests() {
		return new ArrayList<String>(mRequests);
	}

	/**
	 * Makes an account; status per region in REGIONS order ("Full", "Trial" or "None"), each held
	 * region expiring on the given date.
	 */
	public synchronized void addAccount(String ref, String password, String company, LocalDate expires,
			String... status) {
		Account account = new Account(ref, password, company);
		for (int i = 0; i < status.length; i++) {
			account.status.put(REGIONS[i], status[i]);
			account.expiry.put(REGIONS[i], expires);
		}
		mAccounts.put(ref, account);
	}

	/** Forgets the signed-in account, as when the session runs out on the server. */
	public synchronized void endSession() {
		mSignedIn = null;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		mRequests.add(path + (query == null ? "" : "?" + query));
		Map<String, String> params = parse(query);
		JsonObject reply;
		synchronized (this) {
			reply = answer(path, params);
		}
		byte[] body = (reply == null ? "Not found" : reply.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JsonObject answer(String path, Map<String, String> params) throws IOException {
		if (path.endsWith("/api/signin.php")) {
			return signIn(params.get("accountRef"), params.get("password"));
		} else if (path.endsWith("/api/registerTrial.php")) {
			return register(params);
		} else if (path.endsWith("/api/getUserInfo.php")) {
			return userInfo();
		} else if (path.endsWith("/api/getNews.php")) {
			return wrap("news", readData("news.json"));
		} else if (path.endsWith("/api/getBulletins.php")) {
			return wrap("bulletin", readData("bulletins.json"));
		} else if (path.endsWith("/api/getBulletinByID.php")) {
			for (JsonElement bulletin : readData("bulletins.json").getAsJsonArray()) {
				if (bulletin.getAsJsonObject().get("IssueNumber").getAsString().equals(params.get("ID"))) {
					return wrap("bulletin", bulletin);
				}
			}
			return result(-1, "No such bulletin");
		} else if (path.endsWith("/api/getLatestPrices.php")) {
			return latestPrices(params);
		} else if (path.endsWith("/api/getPrices.php")) {
			return prices(params);
		}
		return null;
	}

	private JsonObject signIn(String ref, String password) {
		Account account = ref == null ? null : mAccounts.get(ref);
		if (account == null || !account.password.equals(password)) {
			return result(-1, "Incorrect account reference or password");
		}
		mSignedIn = account;
		if (!account.inDate(LocalDate.now())) {
			return result(-2, "Your subscription has run out");
		}
		return result(1, "Signed in");
	}

	private JsonObject register(Map<String, String> params) {
		for (String required : new String[] { "FirstName", "LastName", "Email", "Password" }) {
			if (params.get(required) == null || params.get(required).isEmpty()) {
				return result(-1, "Missing " + required);
			}
		}
		String ref = params.get("Email");
		if (mAccounts.containsKey(ref)) {
			return result(-1, "An account with this e-mail address already exists");
		}
		Account account = new Account(ref, params.get("Password"), params.get("CompanyName"));
		boolean anyRegion = false;
		for (String region : REGIONS) {
			if ("true".equals(params.get(region))) {
				account.status.put(region, "Trial");
				account.expiry.put(region, LocalDate.now().plusDays(TRIAL_DAYS));
				anyRegion = true;
			}
		}
		if (!anyRegion) {
			return result(-1, "Choose at least one region");
		}
		mAccounts.put(ref, account);
		return result(1, "Registered");
	}

	private JsonObject userInfo() {
		if (mSignedIn == null) {
			return result(-1, "User is not logged in");
		}
		JsonObject user = new JsonObject();
		user.addProperty("AccountRef", mSignedIn.ref);
		user.addProperty("CompanyName", mSignedIn.company);
		for (String region : REGIONS) {
			user.addProperty(region + "_Status", mSignedIn.status.get(region));
			LocalDate expiry = mSignedIn.expiry.get(region);
			user.addProperty(region + "_Expire_Date", expiry == null ? "" : expiry.toString());
		}
		return wrap("user", user);
	}

	private JsonObject latestPrices(Map<String, String> params) {
		int subscription = number(params, "Subscription", 0), country = number(params, "Country", 0);
		int weeks = number(params, "Weeks", 5);
		JsonArray list = new JsonArray();
		for (int week = 0; week < weeks; week++) {
			JsonObject all = new JsonObject();
			int type = 0;
			for (String name : mBasePrices.keySet()) {
				all.add(name, weekPrice(subscription, country, type++, week, 1));
			}
			list.add(all);
		}
		return wrap("prices", list);
	}

	private JsonObject prices(Map<String, String> params) {
		int subscription = number(params, "Subscription", 0), country = number(params, "Country", 0);
		int type = number(params, "Type", 0), swing = number(params, "Swing", 1), weeks = number(params, "Weeks", 26);
		JsonArray list = new JsonArray();
		for (int week = 0; week < weeks; week++) {
			list.add(weekPrice(subscription, country, type, week, swing));
		}
		return wrap("prices", list);
	}

	/**
	 * The price of one polymer type, weeksAgo weeks before this week, with its swing in percent
	 * against the price swing weeks earlier and the indicator of that swing's direction.
	 */
	private JsonObject weekPrice(int subscription, int country, int type, int weeksAgo, int swing) {
		LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(weeksAgo);
		double price = price(subscription, country, type, monday);
		double earlier = price(subscription, country, type, monday.minusWeeks(swing));
		int swingData = (int) Math.round((price - earlier) / earlier * 100);
		JsonObject prices = new JsonObject();
		prices.addProperty("Date", monday.toString());
		prices.addProperty("Price", String.format(java.util.Locale.US, "%.2f", price));
		prices.addProperty("SwingData", swingData);
		prices.addProperty("Indicator", Integer.signum(swingData));
		return prices;
	}

	/** Weekly series: the base price in the region's currency, moved by two slow waves. */
	private double price(int subscription, int country, int type, LocalDate monday) {
		long week = ChronoUnit.WEEKS.between(LocalDate.of(2000, 1, 3), monday);
		int base = new ArrayList<Integer>(mBasePrices.values()).get(Math.max(0, Math.min(type, mBasePrices.size() - 1)));
		double phase = country * 3 + type * 5 + subscription * 7;
		double move = 1 + 0.12 * Math.sin(2 * Math.PI * (week + phase) / 26) + 0.04 * Math.sin(2 * Math.PI * week / 7);
		return Math.round(base * currency(subscription, country) * move);
	}

	/** USD per tonne into what the app shows for the region and country. */
	private static double currency(int subscription, int country) {
		if (subscription == 0) {
			return country == 1 ? 83.0 / 1000 : 1; // INR per kilogram for India
		} else if (subscription == 1) {
			return country == 4 ? 0.79 : 0.92; // GBP for the UK, EUR elsewhere
		}
		return 100 / 2204.6; // cents per pound
	}

	private JsonElement readData(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(mData, name).toPath()), StandardCharsets.UTF_8));
	}

	private static JsonObject wrap(String name, JsonElement element) {
		JsonObject object = new JsonObject();
		object.add(name, element);
		return object;
	}

	private static JsonObject result(int result, String message) {
		JsonObject inner = new JsonObject();
		inner.addProperty("Result", result);
		inner.addProperty("message", message);
		return wrap("result", inner);
	}

	private static int number(Map<String, String> params, String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
							URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return params;
	}
}
