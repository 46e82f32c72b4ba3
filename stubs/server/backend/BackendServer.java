/*
 * Stand-in for the app's community backend (the server behind UriHelper): one plain
 * HTTP server on 127.0.0.1 that answers, under one root URL,
 *   cc/mobile/<path>  the JSON API (every path the app calls; repeated slashes are folded),
 *   cc/wap/<page>     the WebView pages (plain HTML),
 *   service/<path>    the SERVICE_PATH pages (service webUrls, menu links, shop pages),
 *   weather           the weather service the home tab asks (manifest meta-data WEATHER_URL),
 *   citizen/api/v1/user/getBasicInfo/<name>  the citizen cloud's user check (meta-data
 *                     CITIZEN_CLOUD_URL): its userName for a stored account and access_token,
 *                     else an empty userName,
 *   image/<file>      content images (BASE_IP_IMAGE), and any other *.png|jpg|gif path under the
 *                     root: user photos (BASE_USER_PHOTO). A file under files/ beside the seed is
 *                     sent as it is; otherwise a small PNG is drawn. Photos uploaded as contributions
 *                     or heads are kept in memory and sent from there.
 * All replies are built from one Store, loaded from seed.json (path: system property
 * backend.seed, default stubs/server/backend/seed.json under the working directory). Business
 * errors are HTTP 200 with success:false and a message; a missing, unknown or expired tokenId
 * gives {"success":false,"message":"无效令牌"}. SMS is not sent: authCodeFor(mobile) and
 * lastSmsTo(mobile) give tests what a phone would receive.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {
	/**
	 * Given for a non-open API path without a known user, by the version/download lambda, and by
	 * the citizen-cloud check when the name and token do not match.
	 */
	static final String INVALID = "无效令牌";
	/**
	 * Given by the writing endpoints when the caller's userId is negative.
	 */
	static final String LOGIN = "请先登录";
	/** The API paths that take no tokenId. */
	static final Set<String> OPEN = Set.of("login", "guestLogin", "register", "sendAuthCode", "getBackPwd",
			"communitylist", "region/province", "region/city", "region/district", "region/county",
			"region/community", "version/latestVer", "indexAnimation");

	/**
	 * p holds the query and form parameters, already merged. u is the row store.user gave for
	 * tokenId. It can be null only on OPEN paths, because route() stops other paths first.
	 * Handlers change the account by writing to u, for example its password, mobile or userImg.
	 */
	interface Api {
		JsonObject call(Map<String, String> p, JsonObject u);
	}

	/**
	 * A body of length zero is sent with response length -1, so the reply has no body at all.
	 */
	record Resp(int status, String type, byte[] body) {
	}

	/**
	 * Must be started with start(); it is built by the constructor only after the store and the
	 * API table are ready.
	 */
	private final HttpServer http;
	private final Store store;
	/**
	 * Keys are paths relative to /cc/mobile/ with no trailing slash, for example "region/city".
	 * register() fills the map once in the constructor, before the server starts, and nothing
	 * writes to it later.
	 */
	private final Map<String, Api> apis = new LinkedHashMap<String, Api>();

	/**
	 * The order matters: the Store must exist before register(), since some lambdas capture it
	 * through helper methods. The context "/" catches every request path.
	 */
	private BackendServer(int port, File seed) throws IOException {
		store = new Store(seed);
		register();
		// A backlog of 0 leaves the queue length to the system default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	/** Starts a server with a fresh store from the seed; port 0 picks a free port. */
	public static BackendServer start(int port) {
		// Set before any AWT class is used, so image() can draw and encode PNGs on a machine with
		// no display.
		System.setProperty("java.awt.headless", "true");
		try {
			BackendServer s = new BackendServer(port,
					new File(System.getProperty("backend.seed", "stubs/server/backend/seed.json")));
			s.http.start();
			return s;
		} catch (IOException e) {
			// For example, a port that is already taken ends up here as an unchecked exception.
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		// A delay of 0 closes the listener at once, without waiting for open exchanges to finish.
		http.stop(0);
	}

	public int port() {
		// Gives the port actually bound, which matters after start(0) picked one.
		return http.getAddress().getPort();
	}

	/** The root URL the app's UriHelper bases are pointed at. */
	public String rootUrl() {
		// Ends with a slash so that base URLs can have relative paths such as "cc/mobile/login"
		// appended.
		return "http://127.0.0.1:" + port() + "/";
	}

	/** The last auth code sendAuthCode made for this mobile (null if none is pending). */
	public String authCodeFor(String mobile) {
		// Takes the same lock that handle() holds while routing, so a test thread reads the code
		// map only between requests.
		synchronized (store) {
			return store.authCodes.get(mobile);
		}
	}

	/** The last SMS text "sent" to this mobile (an auth code, or a new password from getBackPwd). */
	public String lastSmsTo(String mobile) {
		synchronized (store) {
			return store.sms.get(mobile);
		}
	}

	public static void main(String[] args) {
		// Uses port 18080 when no argument is given; a non-numeric argument throws
		// NumberFormatException before the server starts.
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Community backend stand-in at " + s.rootUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		// Flow: normalize the path, merge the parameters, route under the lock, then write the
		// reply. Any exception becomes a 500, so the client always gets a response.
		Resp r;
		try {
			// getPath() is already percent-decoded. Runs of slashes fold to one:
			// "/cc/mobile//login" becomes "/cc/mobile/login".
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Map<String, String> p = new HashMap<String, String>();
			// The query is read first and a POST body after it, so a key that appears in both ends
			// up with the body's value.
			form(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			// All reads and writes of the store happen under this lock, so handlers may change
			// tables without further locking, and authCodeFor/lastSmsTo see finished state.
			synchronized (store) {
				r = route(path, p);
			}
		} catch (Exception e) {
			// Any exception from parsing, routing or a handler, such as bad Base64 or an empty
			// version table, becomes a plain-text 500 that carries the exception's text.
			e.printStackTrace();
			r = new Resp(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		// With -1, HttpExchange sends no body. Otherwise the exact length is declared before the
		// bytes are written.
		ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body());
		}
	}

	/**
	 * Parses an application/x-www-form-urlencoded string. "a=1&b" gives a="1" and b="". A later
	 * duplicate key overwrites an earlier one, and '+' decodes to a space.
	 */
	private static void form(String raw, Map<String, String> p) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/**
	 * Checked in this order: the JSON API, weather, the citizen cloud, WAP pages, service pages,
	 * then any image path. Everything else gets a 404.
	 */
	private Resp route(String path, Map<String, String> p) throws IOException {
		if (path.startsWith("/cc/mobile/")) {
			// A trailing slash is dropped, so "region/city/" finds the same lambda as
			// "region/city".
			String a = path.substring("/cc/mobile/".length());
			if (a.endsWith("/"))
				a = a.substring(0, a.length() - 1);
			// An unknown API path is a 404 before any token check, not an INVALID reply.
			Api f = apis.get(a);
			if (f == null)
				return notFound();
			JsonObject u = store.user(p.get("tokenId"));
			// A download with a valid token is sent as a file here. Without a user the path is not
			// OPEN, so it gets INVALID on the next line.
			if (a.equals("version/download") && u != null)
				return download();
			// Open paths run even when u is null. Their lambdas then read u through s(), which
			// turns a null object into "", so uid(null) is 0.
			JsonObject r = u == null && !OPEN.contains(a) ? fail(INVALID) : f.call(p, u);
			return new Resp(200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The last row whose citypinyin matches wins, since the loop does not stop. A missing
		// citypinyin parameter compares against null and gives the "unknown city" reply.
		if (path.equals("/weather")) { // the weather service of the home tab (meta-data WEATHER_URL)
			JsonObject w = null;
			for (JsonObject c : store.t("weather"))
				if (s(c, "citypinyin").equals(p.get("citypinyin")))
					w = c;
			JsonObject r = w == null ? o("errNum", -1, "errMsg", "unknown city") : o("errNum", 0, "retData", w);
			return new Resp(200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
		}
		if (path.startsWith("/citizen/api/v1/user/getBasicInfo/")) { // the citizen cloud (meta-data CITIZEN_CLOUD_URL)
			String name = path.substring("/citizen/api/v1/user/getBasicInfo/".length());
			// Succeeds only when a single citizenCloud row has both this userName and the
			// access_token parameter. A missing token never matches.
			boolean ok = !store.where("citizenCloud", c -> s(c, "userName").equals(name)
					&& s(c, "accessToken").equals(p.get("access_token"))).isEmpty();
			JsonObject r = ok ? o("userName", name) : o("userName", "", "message", INVALID);
			return new Resp(200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The image test applies to the whole path and ignores case, so "/a/b.JPG" and "/x.jpeg"
		// are both served by image().
		String html = null;
		if (path.startsWith("/cc/wap/"))
			html = wap(path.substring("/cc/wap/".length()), p);
		else if (path.startsWith("/service/"))
			html = servicePage(path.substring("/service/".length()).replaceAll("/$", ""), p);
		else if (path.matches("(?i).*\\.(png|jpe?g|gif)"))
			return image(path.substring(1));
		// A WAP or service page that returns null, because the page or row is unknown, becomes a
		// 404.
		return html == null ? notFound()
				: new Resp(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static Resp notFound() {
		return new Resp(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Three sources are tried in order: an upload held in memory, keyed without a leading
	 * "image/"; a file under files/ beside the seed; and a generated 48x48 square. Each is sent as
	 * image/png, whatever its real format.
	 */
	private Resp image(String path) throws IOException {
		// So "image/upload/head/3.png" and "upload/head/3.png" find the same upload.
		byte[] uploaded = store.uploads.get(path.replaceFirst("^image/", ""));
		if (uploaded != null)
			return new Resp(200, "image/png", uploaded);
		File f = new File(store.dir, "files/" + path);
		if (f.isFile())
			return new Resp(200, "image/png", Files.readAllBytes(f.toPath()));
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The low 24 bits of the path's hash give an opaque RGB colour, so the same path always
		// gets the same colour.
		g.setColor(new Color(path.hashCode() & 0xffffff));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Resp(200, "image/png", out.toByteArray());
	}

	/** version/download: the file of the current version (beside the seed, or a generated APK-shaped zip). */
	private Resp download() throws IOException {
		// Only the first version row counts; an empty version table throws, and the request ends
		// as a 500.
		JsonObject v = store.t("version").get(0);
		File f = new File(store.dir, "files/" + s(v, "file"));
		if (f.isFile())
			return new Resp(200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
		// With no file present, the app gets a zip holding version.txt, which contains the
		// versionNo, a newline, then the changeLog.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write((s(v, "versionNo") + "\n" + s(v, "changeLog")).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return new Resp(200, "application/vnd.android.package-archive", out.toByteArray());
	}

	// ---------------------------------------------------------------- JSON helpers

	static String s(JsonObject o, String k) {
		// Missing keys, JSON null, arrays and objects all give "". Primitives give their string
		// form, so the number 400 gives "400" and true gives "true".
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	/**
	 * Anything that is not a whole number gives 0, for example "", "abc" or "1.5". Missing dates
	 * and counts therefore read as 0.
	 */
	static long l(JsonObject o, String k) {
		try {
			return Long.parseLong(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Casting the long keeps only its low 32 bits.
	 */
	static int i(JsonObject o, String k) {
		return (int) l(o, k);
	}

	/**
	 * True only for a JSON true or the string "true". The values 1 and "1" read as false.
	 */
	static boolean b(JsonObject o, String k) {
		return s(o, k).equals("true");
	}

	/**
	 * Turns Java values into JSON elements. null becomes JsonNull, a JsonElement is kept as it is,
	 * numbers and booleans stay typed, and anything else becomes its toString().
	 */
	static JsonElement el(Object v) {
		if (v == null)
			return JsonNull.INSTANCE;
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		if (v instanceof Boolean)
			return new JsonPrimitive((Boolean) v);
		return new JsonPrimitive(v.toString());
	}

	/** An object from key/value pairs. */
	static JsonObject o(Object... kv) {
		// kv alternates key and value; an odd length throws ArrayIndexOutOfBoundsException. A
		// repeated key keeps the last value.
		JsonObject r = new JsonObject();
		for (int k = 0; k < kv.length; k += 2)
			r.add((String) kv[k], el(kv[k + 1]));
		return r;
	}

	/** A copy of the named keys that the row has. */
	static JsonObject pick(JsonObject src, String... keys) {
		// Keys the row lacks are left out rather than set to null. Deep copies keep later edits to
		// the reply out of store rows.
		JsonObject r = new JsonObject();
		for (String k : keys)
			if (src.has(k))
				r.add(k, src.get(k).deepCopy());
		return r;
	}

	static JsonObject reply(boolean ok, String msg, Object data) {
		// "data" is omitted when data is null, so fail() replies carry only success and message.
		JsonObject r = o("success", ok, "message", msg);
		if (data != null)
			r.add("data", el(data));
		return r;
	}

	static JsonObject ok(Object data) {
		return reply(true, "成功", data);
	}

	static JsonObject fail(String msg) {
		return reply(false, msg, null);
	}

	static JsonArray arr(Collection<JsonObject> rows, Function<JsonObject, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows)
			a.add(f.apply(r));
		return a;
	}

	/**
	 * Bounds are clamped, never thrown. For 5 rows, first 3 and count 10, from is 3 and the end is
	 * min(5, 13) = 5, giving rows 3 and 4. A first of 7 or a negative count gives an empty view.
	 * The result is a subList view of rows.
	 */
	static <T> List<T> page(List<T> rows, int first, int count) {
		int from = Math.max(0, Math.min(first, rows.size()));
		return rows.subList(from, Math.max(from, Math.min(rows.size(), from + Math.max(0, count))));
	}

	/**
	 * A missing parameter reads as "", and a present one is trimmed.
	 */
	static String p(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	/**
	 * def is returned for a missing, empty or non-numeric parameter, so "abc" for first gives 0
	 * with def 0.
	 */
	static int n(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(p(p, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Sorts by the key in descending order; rows without the key read as 0 and sink to the end.
	 * List.sort is stable, so rows with equal values keep their order.
	 */
	static Comparator<JsonObject> newest(String key) {
		return Comparator.comparingLong((JsonObject x) -> l(x, key)).reversed();
	}

	static String fmt(long ms) {
		// Formats in the JVM's default time zone, for example "2020-01-02 08:30".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	static long now() {
		return System.currentTimeMillis();
	}

	// ---------------------------------------------------------------- store helpers

	static int uid(JsonObject u) {
		// A null user gives 0, because i() reads a null object as "".
		return i(u, "userId");
	}

	/**
	 * Keeps the order of communityIds. The first entry is the default community, as comm() and
	 * session() use it.
	 */
	static List<String> ids(JsonObject u) {
		List<String> r = new ArrayList<String>();
		if (u != null && u.has("communityIds"))
			for (JsonElement e : u.getAsJsonArray("communityIds"))
				r.add(e.getAsString());
		return r;
	}

	/** The user's current (default) community id. */
	static String comm(JsonObject u) {
		// "" when the user has no communities. contents() then applies no community filter.
		List<String> r = ids(u);
		return r.isEmpty() ? "" : r.get(0);
	}

	JsonObject community(String id) {
		return store.find("communities", "communityId", id);
	}

	/** The street ("countyCode") of a community id; any other code is returned as it is. */
	String county(String id) {
		// An id that names no community comes back unchanged, so a countyCode passed in stays a
		// countyCode.
		JsonObject c = community(id);
		return c == null ? id : s(c, "countyCode");
	}

	/** Content of a community: a communityId matches exactly, a countyCode matches its communities. */
	boolean sameCommunity(String item, String param) {
		// An empty item is shown everywhere. An exact id match counts. When param is not a
		// community id, the item counts if its community lies in that county. With c1 in county
		// k9: param "k9" matches; param "c2", a community in k9, does not.
		return item.isEmpty() || item.equals(param) || community(param) == null && county(item).equals(param);
	}

	boolean sameCounty(String item, String param) {
		// Both sides are mapped to their county, so a service of c1 shows for c2 when both are in
		// k9. An empty item shows everywhere.
		return item.isEmpty() || county(item).equals(county(param));
	}

	JsonObject content(String id) {
		return store.find("contents", "id", id);
	}

	/** The user's row in a per-user table whose key has this value. */
	JsonObject mine(String table, JsonObject u, String key, String value) {
		// Returns the first match only. For a null user, uid is 0, so only rows whose userId reads
		// as 0 match.
		for (JsonObject r : store.t(table))
			if (i(r, "userId") == uid(u) && s(r, key).equals(value))
				return r;
		return null;
	}

	/** People signed up for an activity: each applicant plus the people they bring. */
	int applied(String id) {
		// Counts each application as one plus its carried people. Applications with carryCount 0
		// and 2 give 1 + 3 = 4.
		int sum = 0;
		for (JsonObject a : store.t("applications"))
			if (s(a, "contentId").equals(id))
				sum += 1 + i(a, "carryCount");
		return sum;
	}

	int welfareCount(String id) {
		return store.where("welfareApplications", a -> s(a, "contentId").equals(id)).size();
	}

	static JsonObject attr(JsonObject c) {
		JsonObject r = new JsonObject();
		if (c.has("attr"))
			for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("attr").entrySet())
				r.addProperty(e.getKey(), e.getValue().getAsString());
		return r;
	}

	static JsonElement pics(JsonObject c) {
		return c.has("picPaths") ? c.get("picPaths").deepCopy() : JsonNull.INSTANCE;
	}

	/** A content row in list form: what newsHelper, ActivitysHelper and ActivityListHelper read. */
	JsonObject item(JsonObject c, JsonObject u) {
		String id = s(c, "id");
		JsonObject r = pick(c, "id", "channelId", "communityId", "title", "titleImg", "contentImg", "releaseDate",
				"description", "author", "origin", "logoPath", "demand", "isAllowApply", "applyStartDate",
				"applyEndDate", "maxApplyCount");
		// publishDate falls back to releaseDate when the row has none.
		r.addProperty("publishDate", c.has("publishDate") ? l(c, "publishDate") : l(c, "releaseDate"));
		r.add("tags", c.has("tags") ? c.get("tags").deepCopy() : new JsonArray());
		r.add("attr", attr(c));
		// Activities (channel 400) get the head count and this user's apply flag; welfare items
		// (channel 300) get only the number of applications.
		if (i(c, "channelId") == 400) {
			r.addProperty("actualAppliedNumber", applied(id));
			r.addProperty("apply", mine("applications", u, "contentId", id) != null);
		} else if (i(c, "channelId") == 300) {
			r.addProperty("actualAppliedNumber", welfareCount(id));
		}
		return r;
	}

	/** Content rows of some channels in one community, newest first. */
	List<JsonObject> contents(String community, int... channels) {
		// A row passes if its channelId is one of the given channels and, unless community is "",
		// sameCommunity accepts it.
		List<JsonObject> r = store.where("contents", c -> Arrays.stream(channels).anyMatch(ch -> ch == i(c, "channelId"))
				&& (community.isEmpty() || sameCommunity(s(c, "communityId"), community)));
		r.sort(newest("releaseDate"));
		return r;
	}

	JsonObject list(List<JsonObject> rows, Map<String, String> p, JsonObject u) {
		// Paging defaults to the first 10 rows when first and count are not given.
		return ok(arr(page(rows, n(p, "first", 0), n(p, "count", 10)), c -> item(c, u)));
	}

	static JsonObject communityJson(JsonObject c) {
		return pick(c, "communityId", "name", "countyCode", "districtCode", "county", "district", "type");
	}

	JsonObject userByName(String name) {
		// Matches username or mobile, so login accepts either one. Rows with a userId of 0 or less
		// are skipped, as is an empty name.
		for (JsonObject x : store.t("users"))
			if (uid(x) > 0 && !name.isEmpty() && (name.equals(s(x, "username")) || name.equals(s(x, "mobile"))))
				return x;
		return null;
	}

	/** The login reply: token, user id and the user's communities, the default one first. */
	JsonObject session(JsonObject user, String msg) {
		// Each call makes a new token through the store. A community id with no row is skipped,
		// while isDefault still follows the position in the user's list, so only the entry at
		// index 0 can get 1.
		JsonObject r = reply(true, msg, null);
		r.addProperty("tokenId", store.newToken(uid(user)));
		r.addProperty("userId", String.valueOf(uid(user)));
		JsonArray cs = new JsonArray();
		List<String> list = ids(user);
		for (int k = 0; k < list.size(); k++) {
			JsonObject c = community(list.get(k));
			if (c != null) {
				JsonObject j = communityJson(c);
				j.addProperty("isDefault", k == 0 ? 1 : 0);
				cs.add(j);
			}
		}
		r.add("communities", cs);
		return r;
	}

	/** An error message for a bad auth code, or null when it matches (the code is then used up). */
	String useCode(String mobile, String code) {
		// An empty or wrong code leaves the pending code in place. Only a match removes it, so
		// each code works once.
		if (code.isEmpty() || !code.equals(store.authCodes.get(mobile)))
			return "验证码错误";
		store.authCodes.remove(mobile);
		return null;
	}

	static boolean mobileOk(String m) {
		// Exactly 11 digits starting with 1, for example "13800000000".
		return m.matches("1\\d{10}");
	}

	/** A service in every list form the app reads (ServicesHelper, ServicesInfoHleper, moreServices). */
	JsonObject service(JsonObject sv) {
		// Name and logo are sent under both key pairs (name/logoPath and serviceName/serviceLogo)
		// for the different readers. focusNum counts focus rows for this serviceId across all
		// users and streets.
		JsonObject r = pick(sv, "id", "serviceId", "name", "logoPath", "gLogoPath", "developerType", "type", "remark",
				"categoryId", "webUrl", "url", "tel", "isGuestVisit");
		r.addProperty("serviceName", s(sv, "name"));
		r.addProperty("serviceLogo", s(sv, "logoPath"));
		r.addProperty("focusNum", store.where("focus", f -> s(f, "serviceId").equals(s(sv, "serviceId"))).size());
		r.add("menuItems", sv.has("menuItems") ? sv.get("menuItems").deepCopy() : new JsonArray());
		JsonObject seed = sv.has("rootMenuitems") ? sv.getAsJsonObject("rootMenuitems") : new JsonObject();
		JsonObject root = new JsonObject();
		// rootMenuitems always has the keys "1", "2" and "3"; a level the seed lacks becomes an
		// empty object.
		for (String k : new String[] { "1", "2", "3" })
			root.add(k, seed.has(k) ? seed.get(k).deepCopy() : new JsonObject());
		r.add("rootMenuitems", root);
		return r;
	}

	/** Services offered in a community or street, by sortNo. */
	List<JsonObject> services(String community) {
		// Services with an empty communityId show in every area. A missing sortNo reads as 0 and
		// sorts first.
		List<JsonObject> r = store.where("services", sv -> sameCounty(s(sv, "communityId"), community));
		r.sort(Comparator.comparingLong(sv -> l(sv, "sortNo")));
		return r;
	}

	JsonObject serviceById(String serviceId) {
		return store.find("services", "serviceId", serviceId);
	}

	int praises(String contentId) {
		return store.where("praises", x -> s(x, "contentId").equals(contentId)).size();
	}

	JsonObject theme(JsonObject t) {
		JsonObject r = pick(t, "cmsContentId", "channelId", "communityId", "title", "titleImg", "txt", "publishDate",
				"releaseDate", "applyEndDate", "status");
		// Counts contributions whose themeId equals the theme's cmsContentId.
		r.addProperty("applyCount",
				store.where("contributions", c -> s(c, "themeId").equals(s(t, "cmsContentId"))).size());
		return r;
	}

	JsonObject contribution(JsonObject c) {
		JsonObject r = pick(c, "contentId", "status", "titleImg", "txt", "uploadDate");
		JsonObject author = store.find("users", "userId", s(c, "userId"));
		r.addProperty("praiseNum", praises(s(c, "contentId")));
		// The display name is realname, or username when realname is empty. An unknown author
		// gives empty strings.
		r.addProperty("username", s(author, "realname").isEmpty() ? s(author, "username") : s(author, "realname"));
		r.addProperty("userImg", s(author, "userImg"));
		r.add("picPaths", pics(c));
		return r;
	}

	boolean voted(JsonObject q, JsonObject u) {
		return mine("ballots", u, "questionId", s(q, "id")) != null;
	}

	static boolean ended(JsonObject q) {
		// A negative endDate never ends. A missing endDate reads as 0, which is in the past, so
		// the question counts as ended.
		return l(q, "endDate") >= 0 && l(q, "endDate") < now();
	}

	JsonObject question(JsonObject q, JsonObject u) {
		// Each option's num is the ballot count for this question and option. isCommit reflects
		// only this user's own ballot.
		JsonArray answers = new JsonArray();
		for (JsonElement ae : q.getAsJsonArray("answers")) {
			JsonObject a = ae.getAsJsonObject();
			JsonArray options = new JsonArray();
			for (JsonElement oe : a.getAsJsonArray("option")) {
				JsonObject op = oe.getAsJsonObject();
				options.add(o("id", s(op, "id"), "content", s(op, "content"), "num", store.where("ballots",
						x -> s(x, "questionId").equals(s(q, "id")) && s(x, "optionId").equals(s(op, "id"))).size()));
			}
			answers.add(o("id", s(a, "id"), "title", s(a, "title"), "option", options));
		}
		return o("id", i(q, "id"), "name", s(q, "name"), "createUser", s(q, "createUser"), "createDate",
				l(q, "createDate"), "endDate", l(q, "endDate"), "isCommit", voted(q, u), "answers", answers);
	}

	JsonObject advice(JsonObject a) {
		return pick(a, "adviceId", "userId", "communityId", "type", "adviceContent", "creatTime", "status",
				"deleteFlag", "fkPersonId", "fkAuthor", "fkContent", "fkDate");
	}

	List<JsonObject> advices(Predicate<JsonObject> f) {
		// Soft-deleted advices (deleteFlag other than 0) are never listed. The rest are sorted
		// newest creatTime first.
		List<JsonObject> r = store.where("advices", a -> i(a, "deleteFlag") == 0 && f.test(a));
		r.sort(newest("creatTime"));
		return r;
	}

	JsonObject post(JsonObject c) {
		JsonObject author = store.find("users", "userId", s(c, "userId"));
		// The comment's author name prefers realname, as in contribution(). The time is sent
		// formatted, not as milliseconds.
		return o("text", s(c, "text"), "replyTime", fmt(l(c, "time")), "commentUser",
				s(author, "realname").isEmpty() ? s(author, "username") : s(author, "realname"));
	}

	// ---------------------------------------------------------------- endpoints

	private void on(String path, Api f) {
		// Registering a path twice keeps the later lambda.
		apis.put(path, f);
	}

	private void register() {
		// A. Auth and account
		on("login", (p, u) -> {
			// The password is compared exactly as sent, after trimming by p().
			JsonObject user = userByName(p(p, "account"));
			if (user == null || !s(user, "password").equals(p(p, "password")))
				return fail("用户名或密码错误");
			return session(user, "登录成功");
		});
		// The guest row is added to users, but userByName skips ids of 0 or less, so a guest can
		// never log in by name.
		on("guestLogin", (p, u) -> {
			String cid = p(p, "communityId");
			if (community(cid) == null)
				return fail("小区不存在");
			JsonArray list = new JsonArray();
			list.add(cid);
			JsonObject guest = o("userId", store.nextGuestId(), "username", "游客", "realname", "游客", "password", "",
					"mobile", "", "userImg", "", "communityIds", list);
			store.t("users").add(guest);
			return session(guest, "游客登录成功");
		});
		on("register", (p, u) -> {
			// Checks run in the order shown and stop at the first failure. The auth code is
			// checked last, so a form rejected earlier does not use up the code.
			String name = p(p, "username"), mobile = p(p, "mobile"), pwd = p(p, "password");
			// "c1,,c2" gives [c1, c2]; empty pieces are dropped before each id is checked.
			List<String> cids = Arrays.stream(p(p, "communityIds").split(",")).filter(x -> !x.isEmpty())
					.collect(Collectors.toList());
			if (name.isEmpty())
				return fail("用户名不能为空");
			if (userByName(name) != null)
				return fail("用户名已存在");
			if (!mobileOk(mobile))
				return fail("手机号格式不正确");
			if (userByName(mobile) != null)
				return fail("该手机号已注册");
			if (pwd.length() < 6)
				return fail("密码长度不能少于6位");
			if (cids.isEmpty() || cids.stream().anyMatch(c -> community(c) == null))
				return fail("请选择小区");
			String err = useCode(mobile, p(p, "authCode"));
			if (err != null)
				return fail(err);
			JsonArray list = new JsonArray();
			cids.forEach(list::add);
			int id = store.nextId("users", "userId");
			store.t("users").add(o("userId", id, "username", name, "realname",
					p(p, "realname").isEmpty() ? name : p(p, "realname"), "password", pwd, "mobile", mobile, "gender",
					true, "birthday", 0, "comefrom", "", "intro", "", "identityCard", "", "userImg", "",
					"committeeName", "", "communityIds", list));
			// Unlike session(), this reply has no communities list.
			JsonObject r = reply(true, "注册成功", null);
			r.addProperty("userId", String.valueOf(id));
			r.addProperty("tokenId", store.newToken(id));
			return r;
		});
		on("sendAuthCode", (p, u) -> {
			if (!mobileOk(p(p, "mobile")))
				return fail("手机号格式不正确");
			// The code is only stored; authCodeFor() and lastSmsTo() show what the phone would
			// receive.
			store.newCode(p(p, "mobile"));
			return reply(true, "验证码已发送", null);
		});
		on("getBackPwd", (p, u) -> {
			// The user is found by username alone, and the mobile must equal the stored one
			// exactly.
			JsonObject user = store.find("users", "username", p(p, "username"));
			String mobile = p(p, "mobile");
			if (user == null || uid(user) < 0 || !s(user, "mobile").equals(mobile))
				return fail("用户名与手机号不匹配");
			String err = useCode(mobile, p(p, "authCode"));
			if (err != null)
				return fail(err);
			// Six digits with zero padding, so a draw of 42 gives "000042".
			String pwd = String.format("%06d", (int) (Math.random() * 1000000));
			user.addProperty("password", pwd);
			store.sms.put(mobile, "您的新密码是" + pwd);
			return reply(true, "相关信息已发送到您的手机", null);
		});
		on("resetPwd", (p, u) -> {
			if (uid(u) < 0)
				return fail(LOGIN);
			if (!s(u, "password").equals(p(p, "origPwd")))
				return fail("原密码错误");
			if (p(p, "newPwd").length() < 6)
				return fail("密码长度不能少于6位");
			u.addProperty("password", p(p, "newPwd"));
			return reply(true, "修改密码成功", null);
		});
		// Asks for the current password, a free mobile and a code that was sent to the new mobile.
		on("resetMobile", (p, u) -> {
			String mobile = p(p, "mobile");
			if (uid(u) < 0)
				return fail(LOGIN);
			if (!s(u, "password").equals(p(p, "pwd")))
				return fail("密码错误");
			if (!mobileOk(mobile))
				return fail("手机号格式不正确");
			JsonObject other = userByName(mobile);
			// Compares rows by identity, so re-entering one's own current number is allowed.
			if (other != null && other != u)
				return fail("该手机号已被使用");
			String err = useCode(mobile, p(p, "authCode"));
			if (err != null)
				return fail(err);
			u.addProperty("mobile", mobile);
			return reply(true, "修改手机号成功", null);
		});
		on("logout", (p, u) -> {
			// The token comes straight from the request parameters, since this path is not OPEN
			// and u is known.
			store.dropToken(p.get("tokenId"));
			return reply(true, "已退出", null);
		});
		// Sends birthday as milliseconds and communityIds joined with commas, for example "c1,c2".
		on("user/info", (p, u) -> ok(o("username", s(u, "username"), "realname", s(u, "realname"), "gender",
				b(u, "gender"), "birthday", l(u, "birthday"), "comefrom", s(u, "comefrom"), "mobile", s(u, "mobile"),
				"committeeName", s(u, "committeeName"), "userImg", s(u, "userImg"), "identityCard",
				s(u, "identityCard"), "intro", s(u, "intro"), "communityIds", String.join(",", ids(u)))));
		// Changes one field per request. When several are sent, the first present in the order
		// realname, birthday, gender, identityCard wins and the rest are ignored.
		on("user/update", (p, u) -> {
			if (uid(u) < 0)
				return fail(LOGIN);
			if (p.containsKey("realname")) {
				if (p(p, "realname").isEmpty())
					return fail("昵称不能为空");
				u.addProperty("realname", p(p, "realname"));
			} else if (p.containsKey("birthday")) {
				String v = p(p, "birthday");
				try {
					// Nine or more digits are taken as milliseconds. Anything else is parsed as
					// yyyy-MM-dd in the default time zone, for example "1990-05-01".
					u.addProperty("birthday", v.matches("\\d{9,}") ? Long.parseLong(v)
							: new SimpleDateFormat("yyyy-MM-dd").parse(v).getTime());
				} catch (java.text.ParseException e) {
					return fail("生日格式不正确");
				}
			} else if (p.containsKey("gender")) {
				u.addProperty("gender", Boolean.parseBoolean(p(p, "gender")));
			} else if (p.containsKey("identityCard")) {
				// 15 digits, or 17 digits followed by a digit or X in either case.
				if (!p(p, "identityCard").matches("\\d{15}|\\d{17}[\\dXx]"))
					return fail("身份证号格式不正确");
				u.addProperty("identityCard", p(p, "identityCard"));
			} else {
				return fail("没有要修改的内容");
			}
			return reply(true, "修改成功", null);
		});
		on("user/updateCommunity", (p, u) -> {
			// Every id is checked before the list is replaced. An empty parameter splits to [""],
			// which names no community and fails.
			JsonArray list = new JsonArray();
			for (String c : p(p, "communityIds").split(",")) {
				if (community(c.trim()) == null)
					return fail("小区不存在");
				list.add(c.trim());
			}
			u.add("communityIds", list);
			return reply(true, "修改成功", null);
		});
		// 头像：pic 为 Base64 的图片；data 为它在根下的路径，之后也是 user/info 的 userImg
		on("user/uploadImg", (p, u) -> {
			if (uid(u) < 0)
				return fail(LOGIN);
			// One key per user, so a new upload replaces the bytes of the old one. The key is
			// served by image() under the root.
			String img = "upload/head/" + uid(u) + ".png";
			store.uploads.put(img, java.util.Base64.getDecoder().decode(p(p, "pic")));
			u.addProperty("userImg", img);
			return ok(img);
		});
		// Needs a token but not the caller's own id; any userId can be looked up.
		on("findUserImg", (p, u) -> {
			JsonObject x = store.find("users", "userId", p(p, "userId"));
			return x == null ? fail("用户不存在") : ok(s(x, "userImg"));
		});

		// B. Regions and communities
		on("region/province", (p, u) -> areas(""));
		on("region/city", (p, u) -> areas(p(p, "code")));
		on("region/district", (p, u) -> areas(p(p, "code")));
		on("region/county", (p, u) -> areas(p(p, "code")));
		on("region/community", (p, u) -> {
			String code = p(p, "code");
			// "juwei" lists committees under the code; any other type lists communities whose
			// countyCode is the code.
			if (p(p, "type").equals("juwei"))
				return ok(arr(store.where("committees", c -> s(c, "parentId").equals(code)),
						BackendServer::communityJson));
			return ok(arr(store.where("communities", c -> s(c, "countyCode").equals(code)),
					BackendServer::communityJson));
		});
		on("communitylist", (p, u) -> ok(arr(store.t("communities"), BackendServer::communityJson)));
		// Accepts a community id or a county code; for a code, the first community in that county
		// answers.
		on("region/getCommunityInfo", (p, u) -> {
			String id = p(p, "communityId");
			JsonObject c = community(id);
			if (c == null)
				c = store.find("communities", "countyCode", id);
			if (c == null)
				return reply(false, "小区不存在", new JsonObject());
			return ok(pick(c, "alias", "province", "district", "county"));
		});
		on("region/getPropertyInfo", (p, u) -> {
			// A communityId parameter that is present wins, even when empty; otherwise the default
			// community is used. data is "" when there is no property row.
			JsonObject x = store.find("properties", "communityId", p.getOrDefault("communityId", comm(u)));
			return ok(x == null ? "" : pick(x, "name", "telphone", "managerName", "managerMobile", "address"));
		});

		// C. Home, version and ads
		on("index/topNews", (p, u) -> ok(arr(page(contents(p.getOrDefault("communityId", comm(u)), 100, 200)
				.stream().filter(c -> b(c, "top")).collect(Collectors.toList()), 0, n(p, "num", 3)), c -> item(c, u))));
		on("index/hotActivity", (p, u) -> {
			List<JsonObject> r = contents(p.getOrDefault("communityId", comm(u)), 400);
			// Sorts by head count, highest first. The sort is stable, so ties stay newest first.
			r.sort(Comparator.comparingInt((JsonObject c) -> -applied(s(c, "id"))));
			return ok(arr(page(r, 0, n(p, "num", 5)), c -> item(c, u)));
		});
		// Counts applications for any content id that exists, whatever its channel.
		on("getApplyNum", (p, u) -> content(p(p, "id")) == null ? fail("活动不存在") : ok(applied(p(p, "id"))));
		// enabled is compared as text, so the number 1 and the string "1" both pass. At most 4
		// offers are returned.
		on("preferentialInfo", (p, u) -> ok(arr(page(store.where("recommended",
				r -> s(r, "enabled").equals("1") && sameCommunity(s(r, "communityId"), comm(u))), 0, 4),
				r -> pick(r, "id", "communityId", "name", "titlePicture", "txt", "type", "externalUrl", "serviceId",
						"location", "enabled", "pmId", "startTime", "endTime", "createTime", "updateTime"))));
		// An OPEN path, so the community comes from the parameter. Only the first matching ad is
		// sent; with none the reply succeeds without data.
		on("indexAnimation", (p, u) -> {
			List<JsonObject> ads = store.where("ads", a -> sameCommunity(s(a, "communityId"), p(p, "communityId")));
			return ads.isEmpty() ? reply(true, "暂无广告", null)
					: ok(pick(ads.get(0), "id", "channelId", "communityId", "title", "author", "releaseDate",
							"picPaths"));
		});
		// Only versionNo and changeLog from the first version row; the file itself comes from
		// version/download.
		on("version/latestVer", (p, u) -> ok(pick(store.t("version").get(0), "versionNo", "changeLog")));
		// Reached only when no user was found, because route() sends the file for a valid token
		// before the lambdas run.
		on("version/download", (p, u) -> fail(INVALID)); // the file itself is sent by route()

		// D. Content
		on("contentlist", (p, u) -> {
			// channelId 0 or missing lists the news channels 100 and 200 together.
			int ch = n(p, "channelId", 0);
			String cid = p.getOrDefault("communityId", comm(u));
			return list(ch == 0 ? contents(cid, 100, 200) : contents(cid, ch), p, u);
		});
		on("welfarelist", (p, u) -> list(contents(comm(u), 300), p, u));
		on("activitylist", (p, u) -> list(contents(p.getOrDefault("communityId", comm(u)), 400), p, u));
		on("getContentByTag", (p, u) -> {
			String tag = p(p, "tagName");
			// channelId looks like "100|200"; pieces that are not digits are dropped. An empty tag
			// matches nothing. Otherwise a row matches if it has the tag or its title contains it.
			int[] chs = Arrays.stream(p.getOrDefault("channelId", "100|200").split("\\|")).filter(x -> x.matches("\\d+"))
					.mapToInt(Integer::parseInt)
					.toArray();
			return list(contents(comm(u), chs).stream().filter(c -> !tag.isEmpty()
					&& (c.has("tags") && c.getAsJsonArray("tags").contains(new JsonPrimitive(tag))
							|| s(c, "title").contains(tag)))
					.collect(Collectors.toList()), p, u);
		});
		on("getTags", (p, u) -> {
			Map<String, Integer> count = new LinkedHashMap<String, Integer>();
			// Counts each tag across the four content channels in the user's area.
			for (JsonObject c : contents(comm(u), 100, 200, 300, 400))
				if (c.has("tags"))
					for (JsonElement t : c.getAsJsonArray("tags"))
						count.merge(t.getAsString(), 1, Integer::sum);
			// Most-used tags first; the sort is stable, so ties keep first-seen order. At most
			// count (default 8) are returned.
			return ok(arr(count.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
					.limit(n(p, "count", 8)).map(e -> o("name", e.getKey())).collect(Collectors.toList()), x -> x));
		});
		on("content", (p, u) -> {
			JsonObject c = content(p(p, "id"));
			if (c == null)
				return fail("内容不存在");
			JsonObject r = pick(c, "id", "releaseDate", "title", "author", "origin", "channelId", "txt", "titleImg");
			r.add("picPaths", pics(c));
			return ok(r);
		});
		on("welfare", (p, u) -> {
			JsonObject c = content(p(p, "id"));
			if (c == null || i(c, "channelId") != 300)
				return fail("公益项目不存在");
			// isAllowApply is sent as false once the project is full, even when the row allows
			// applications.
			return ok(o("id", i(c, "id"), "title", s(c, "title"), "demand", i(c, "demand"), "actualAppliedNumber",
					welfareCount(s(c, "id")), "logoPath", s(c, "logoPath"), "publishDate", l(c, "releaseDate"),
					"isAllowApply", b(c, "isAllowApply") && !welfareFull(c), "txt", s(c, "txt")));
		});
		on("applyWelfare", (p, u) -> {
			JsonObject c = content(p(p, "id"));
			if (uid(u) < 0)
				return fail(LOGIN);
			if (c == null || i(c, "channelId") != 300)
				return fail("公益项目不存在");
			if (mine("welfareApplications", u, "contentId", s(c, "id")) != null)
				return fail("您已报名");
			if (!b(c, "isAllowApply"))
				return fail("该项目已停止报名");
			if (welfareFull(c))
				return fail("报名人数已满");
			// The application starts with passed false; myWelfare reports that flag.
			store.t("welfareApplications").add(o("userId", uid(u), "contentId", i(c, "id"), "passed", false, "time", now()));
			return reply(true, "报名成功", null);
		});
		on("myWelfare", (p, u) -> {
			List<JsonObject> mineList = store.where("welfareApplications", a -> i(a, "userId") == uid(u));
			mineList.sort(newest("time"));
			return ok(arr(page(mineList, n(p, "first", 0), n(p, "count", 10)), a -> {
				JsonObject c = content(s(a, "contentId"));
				// In this list, isAllowApply carries the application's passed flag, not the
				// project's setting.
				return o("id", i(c, "id"), "title", s(c, "title"), "actualAppliedNumber", welfareCount(s(c, "id")),
						"demand", i(c, "demand"), "logoPath", s(c, "logoPath"), "publishDate", l(c, "releaseDate"),
						"isAllowApply", b(a, "passed"), "txt", s(c, "txt"));
			}));
		});
		on("activity", (p, u) -> {
			JsonObject c = content(p(p, "id"));
			if (c == null || i(c, "channelId") != 400)
				return fail("活动不存在");
			String id = s(c, "id");
			JsonObject r = pick(c, "id", "title", "author", "txt", "description", "applyStartDate", "applyEndDate",
					"titleImg", "origin", "maxApplyCount");
			r.addProperty("publishDate", c.has("publishDate") ? l(c, "publishDate") : l(c, "releaseDate"));
			r.addProperty("apply", mine("applications", u, "contentId", id) != null);
			r.addProperty("collection", mine("favorites", u, "contentId", id) != null);
			r.addProperty("actualAppliedNumber", applied(id));
			r.add("attr", attr(c));
			r.add("picPaths", pics(c));
			return ok(r);
		});
		on("checkIsJoinActivity", (p, u) -> ok(mine("applications", u, "contentId", p(p, "id")) != null));
		// Checks run in order: login, an activity row, no earlier application, the apply window,
		// the carry limit, then capacity.
		on("applyActivity", (p, u) -> {
			JsonObject c = content(p(p, "id"));
			if (uid(u) < 0)
				return fail(LOGIN);
			if (c == null || i(c, "channelId") != 400)
				return fail("活动不存在");
			String id = s(c, "id");
			if (mine("applications", u, "contentId", id) != null)
				return fail("您已报名该活动");
			// A missing applyStartDate reads as 0, so the window is open from the start. An
			// applyEndDate of 0 means no deadline.
			if (now() < l(c, "applyStartDate"))
				return fail("报名尚未开始");
			if (l(c, "applyEndDate") > 0 && now() > l(c, "applyEndDate"))
				return fail("报名已截止");
			int carry = n(p, "carryCount", 0);
			// The limit is the carryCount in the row's attr; when attr has none it is 0, and no
			// extra people are allowed.
			if (carry < 0 || carry > l(attr(c), "carryCount"))
				return fail("携带人数超出限制");
			String max = s(c, "maxApplyCount");
			// maxApplyCount 10 with 8 already signed up and carry 2 gives 8 + 1 + 2 = 11 > 10, so
			// the request is refused.
			if (!max.isEmpty() && applied(id) + 1 + carry > Integer.parseInt(max))
				return fail("报名人数已满");
			// A name or mobile parameter that is present wins, even when empty; otherwise the
			// account's realname and mobile are used.
			store.t("applications").add(o("userId", uid(u), "contentId", i(c, "id"), "name",
					p.getOrDefault("name", s(u, "realname")), "mobile", p.getOrDefault("mobile", s(u, "mobile")),
					"committeeId", p(p, "committeeId"), "committeeName", p(p, "committeeName"), "carryCount", carry,
					"time", now()));
			return reply(true, "报名成功", null);
		});
		on("cancelActivity", (p, u) -> {
			JsonObject a = mine("applications", u, "contentId", p(p, "id"));
			if (uid(u) < 0)
				return fail(LOGIN);
			if (a == null)
				return fail("您未报名该活动");
			// Once signed in, the application can no longer be cancelled.
			if (mine("signIns", u, "contentId", p(p, "id")) != null)
				return fail("您已签到，不能取消");
			store.t("applications").remove(a);
			return reply(true, "取消成功", null);
		});
		on("user/signIn", (p, u) -> {
			String id = p(p, "activityId");
			JsonObject c = content(id);
			if (uid(u) < 0)
				return fail(LOGIN);
			if (c == null || i(c, "channelId") != 400)
				return fail("活动不存在");
			if (mine("applications", u, "contentId", id) == null)
				return fail("您未报名该活动");
			if (mine("signIns", u, "contentId", id) != null)
				return fail("您已签到");
			JsonObject at = attr(c);
			// Both times come from attr; a missing activityEndTime reads as 0, and then every
			// request falls outside the window.
			if (now() < l(at, "activityStartTime") || now() > l(at, "activityEndTime"))
				return fail("不在活动签到时间内");
			store.t("signIns").add(o("userId", uid(u), "contentId", i(c, "id"), "time", now()));
			return reply(true, "签到成功", null);
		});
		on("myActivity", (p, u) -> {
			List<JsonObject> apps = store.where("applications", a -> i(a, "userId") == uid(u));
			apps.sort(newest("time"));
			// Each of the user's applications is shown as a list item of its activity, newest
			// application first.
			return ok(arr(page(apps, n(p, "first", 0), n(p, "count", 10)), a -> item(content(s(a, "contentId")), u)));
		});
		on("comment/count", (p, u) -> ok(comments(p(p, "contentId")).size()));
		on("comment/list", (p, u) -> ok(arr(page(comments(p(p, "contentId")), n(p, "first", 0), n(p, "count", 10)),
				this::post)));
		on("comment/add", (p, u) -> {
			if (uid(u) < 0)
				return fail(LOGIN);
			if (content(p(p, "contentId")) == null)
				return fail("内容不存在");
			if (p(p, "text").isEmpty())
				return fail("评论内容不能为空");
			// contentId is stored as a number; comments() compares through s(), so 5 and "5"
			// match.
			store.t("comments").add(o("id", store.nextId("comments", "id"), "userId", uid(u), "contentId",
					n(p, "contentId", 0), "text", p(p, "text"), "time", now()));
			return reply(true, "评论成功", null);
		});
		on("myComment", (p, u) -> {
			List<JsonObject> r = store.where("comments", c -> i(c, "userId") == uid(u));
			r.sort(newest("time"));
			return ok(arr(page(r, n(p, "first", 0), n(p, "count", 10)), this::post));
		});
		on("addFavorite", (p, u) -> {
			if (uid(u) < 0)
				return fail(LOGIN);
			if (content(p(p, "contentId")) == null)
				return fail("内容不存在");
			if (mine("favorites", u, "contentId", p(p, "contentId")) != null)
				return fail("已收藏");
			store.t("favorites").add(o("userId", uid(u), "contentId", n(p, "contentId", 0), "time", now()));
			return reply(true, "收藏成功", null);
		});
		on("cancelFavorite", (p, u) -> {
			JsonObject f = mine("favorites", u, "contentId", p(p, "contentId"));
			if (uid(u) < 0)
				return fail(LOGIN);
			if (f == null)
				return fail("未收藏");
			store.t("favorites").remove(f);
			return reply(true, "取消收藏", null);
		});
		on("content/isMyFavorite", (p, u) -> ok(mine("favorites", u, "contentId", p(p, "contentId")) != null));
		on("getMyFavorite", (p, u) -> {
			// Favorites whose content no longer exists are skipped before paging.
			List<JsonObject> r = store.where("favorites", f -> i(f, "userId") == uid(u) && content(s(f, "contentId")) != null);
			r.sort(newest("time"));
			return ok(arr(page(r, n(p, "first", 0), n(p, "count", 10)), f -> pick(content(s(f, "contentId")), "id",
					"channelId", "title", "titleImg", "releaseDate", "description", "author")));
		});
		on("getMyShare", (p, u) -> {
			List<JsonObject> r = store.where("shares", f -> i(f, "userId") == uid(u) && content(s(f, "contentId")) != null);
			r.sort(newest("time"));
			// total counts all of the user's shares before paging; result holds only the requested
			// page.
			return ok(o("total", r.size(), "result", arr(page(r, n(p, "first", 0), n(p, "count", 10)), f -> {
				JsonObject c = content(s(f, "contentId"));
				return o("contentId", i(c, "id"), "channelId", i(c, "channelId"), "contentTitle", s(c, "title"),
						"titleImg", s(c, "titleImg"), "releaseDate", l(c, "releaseDate"), "description",
						s(c, "description"), "author", s(c, "author"), "sharePlatform", s(f, "sharePlatform"));
			})));
		});
		// ShareDetailActivity; params contentId, sharePlatform.
		on("shareContent", (p, u) -> {
			// Has no login check. With a guest, the share row carries that guest's userId.
			if (content(p(p, "contentId")) == null)
				return fail("内容不存在");
			store.t("shares").add(o("userId", uid(u), "contentId", n(p, "contentId", 0), "sharePlatform",
					p(p, "sharePlatform"), "time", now()));
			return reply(true, "分享成功", null);
		});

		// E. Advice
		on("submitAdvice", (p, u) -> {
			// Only types 100 and 200 are accepted. New advices start with status 100, deleteFlag 0
			// and empty feedback fields.
			int type = n(p, "type", 0);
			if (uid(u) < 0)
				return fail(LOGIN);
			if (type != 100 && type != 200)
				return fail("请选择类型");
			if (p(p, "content").isEmpty())
				return fail("内容不能为空");
			store.t("advices").add(o("adviceId", store.nextId("advices", "adviceId"), "userId", uid(u),
					"communityId", comm(u), "type", type, "adviceContent", p(p, "content"), "creatTime", now(),
					"status", 100, "deleteFlag", 0, "fkPersonId", 0, "fkAuthor", "", "fkContent", "", "fkDate", 0));
			return reply(true, "提交成功", null);
		});
		on("getMyAdvices", (p, u) -> ok(arr(page(advices(a -> i(a, "userId") == uid(u)), n(p, "first", 0),
				n(p, "count", 10)), this::advice)));
		on("deleteAdvices", (p, u) -> {
			JsonObject a = store.find("advices", "adviceId", p(p, "id"));
			// Only the owner can delete, and only once; the row stays in the table with deleteFlag
			// 1.
			if (a == null || i(a, "userId") != uid(u) || i(a, "deleteFlag") != 0)
				return fail("建议不存在");
			a.addProperty("deleteFlag", 1);
			return reply(true, "删除成功", null);
		});
		on("content/openAdvices", (p, u) -> {
			String cid = p.getOrDefault("communityId", comm(u));
			int count = n(p, "count", 5);
			// first is a 1-based page number here: first 2 with count 5 gives offset 5. Values
			// below 1 act as 1.
			return ok(arr(page(advices(a -> sameCommunity(s(a, "communityId"), cid)),
					(Math.max(1, n(p, "first", 1)) - 1) * count, count), this::advice));
		});

		// F. Family
		on("family/familyMemberList", (p, u) -> ok(arr(store.where("familyMembers", f -> i(f, "userId") == uid(u)),
				f -> pick(f, "id", "name", "gender", "phone", "relationName"))));
		on("family/addFamilyMember", (p, u) -> {
			if (uid(u) < 0)
				return fail(LOGIN);
			if (p(p, "name").isEmpty())
				return fail("姓名不能为空");
			if (p(p, "relation").isEmpty())
				return fail("关系不能为空");
			// gender is true only for sex "1"; any other value stores false.
			store.t("familyMembers").add(o("id", store.nextId("familyMembers", "id"), "userId", uid(u), "name",
					p(p, "name"), "gender", p(p, "sex").equals("1"), "phone", p(p, "phone"), "relationName",
					p(p, "relation")));
			return reply(true, "添加成功", null);
		});
		on("family/removeFamilyMember", (p, u) -> {
			// ids is a comma list, and only the caller's own members are removed. If none matched,
			// the reply is a failure.
			List<String> del = Arrays.asList(p(p, "ids").split(","));
			boolean removed = store.t("familyMembers")
					.removeIf(f -> i(f, "userId") == uid(u) && del.contains(s(f, "id")));
			return removed ? reply(true, "删除成功", null) : fail("成员不存在");
		});

		// G. Services, directory, yellow pages
		on("services/getIndexService", (p, u) -> {
			int count = n(p, "count", 6);
			// Only services flagged index. first is a 1-based page number, as in
			// content/openAdvices.
			return ok(arr(page(services(comm(u)).stream().filter(sv -> b(sv, "index")).collect(Collectors.toList()),
					(Math.max(1, n(p, "first", 1)) - 1) * count, count), this::service));
		});
		on("services/communityServices", (p, u) -> {
			String type = p(p, "type"), cat = p(p, "categoryId"), name = p(p, "serviceName");
			// Services of type "100" are never listed here; type, category and a name substring
			// narrow the list further.
			List<JsonObject> r = services(p.getOrDefault("communityId", comm(u))).stream()
					.filter(sv -> !s(sv, "type").equals("100") && (type.isEmpty() || s(sv, "type").equals(type))
							&& (cat.isEmpty() || s(sv, "categoryId").equals(cat))
							&& (name.isEmpty() || s(sv, "name").contains(name)))
					.collect(Collectors.toList());
			int count = n(p, "count", 10), first = n(p, "first", 0);
			// With a type, first is a page index; without one, it is a row offset. For first 2 and
			// count 10 that is offset 20 or offset 2.
			return ok(arr(page(r, type.isEmpty() ? first : first * count, count), this::service));
		});
		on("user/frequencyService", (p, u) -> {
			String type = p(p, "type");
			List<JsonObject> r = services(comm(u)).stream().filter(sv -> type.isEmpty() || s(sv, "type").equals(type))
					.collect(Collectors.toList());
			// Most visited first; services never visited follow in their own order.
			r.sort(Comparator.comparingInt(sv -> -i(mine("visits", u, "serviceId", s(sv, "serviceId")), "count")));
			int count = n(p, "count", 4);
			// Paging is 1-based, with 4 rows per page by default.
			return ok(arr(page(r, (Math.max(1, n(p, "first", 1)) - 1) * count, count), this::service));
		});
		on("user/myFocusServices", (p, u) -> {
			// Focus rows are kept per street, so the same service followed in two streets gives
			// two rows.
			String county = county(p.getOrDefault("communityId", comm(u)));
			return ok(arr(store.where("focus", f -> i(f, "userId") == uid(u) && s(f, "countyCode").equals(county)
					&& serviceById(s(f, "serviceId")) != null), f -> service(serviceById(s(f, "serviceId")))));
		});
		on("user/addFocusServices", (p, u) -> {
			String county = county(p.getOrDefault("communityId", comm(u)));
			// All ids are checked first, so one unknown or already-followed id means nothing is
			// added.
			for (String id : p(p, "serviceIds").split(",")) {
				if (serviceById(id) == null)
					return fail("服务不存在");
				if (store.where("focus", f -> i(f, "userId") == uid(u) && s(f, "countyCode").equals(county)
						&& s(f, "serviceId").equals(id)).size() > 0)
					return fail("该服务已关注");
			}
			for (String id : p(p, "serviceIds").split(","))
				store.t("focus").add(o("userId", uid(u), "countyCode", county, "serviceId", id));
			return reply(true, "成功关注该服务", null);
		});
		on("user/cancelFocusServices", (p, u) -> {
			String county = county(p.getOrDefault("communityId", comm(u)));
			List<String> del = Arrays.asList(p(p, "serviceIds").split(","));
			// Removes every listed service in the street at once; the reply fails only when none
			// was removed.
			boolean removed = store.t("focus").removeIf(f -> i(f, "userId") == uid(u)
					&& s(f, "countyCode").equals(county) && del.contains(s(f, "serviceId")));
			return removed ? reply(true, "成功删除该服务", null) : fail("未关注该服务");
		});
		on("user/viewServiceRecord", (p, u) -> {
			String id = p(p, "serviceId");
			if (serviceById(id) == null)
				return fail("服务不存在");
			JsonObject v = mine("visits", u, "serviceId", id);
			// The first visit makes a row with count 0; the next line raises it to 1.
			if (v == null)
				store.t("visits").add(v = o("userId", uid(u), "serviceId", id, "count", 0));
			v.addProperty("count", i(v, "count") + 1);
			return reply(true, "成功", null);
		});
		on("services/category", (p, u) -> {
			// Sorts a copy, so the table keeps its own order for services/getMoreService.
			List<JsonObject> cats = new ArrayList<JsonObject>(store.t("serviceCategories"));
			cats.sort(Comparator.comparingLong(c -> l(c, "sortNo")));
			List<JsonObject> here = services(comm(u));
			return ok(arr(page(cats, n(p, "first", 0), n(p, "count", 20)), c -> {
				JsonObject r = pick(c, "categoryId", "name", "logoPath", "sortNo");
				// serviceNum counts only the services offered in the user's area.
				r.addProperty("serviceNum", here.stream().filter(sv -> s(sv, "categoryId").equals(s(c, "categoryId"))).count());
				return r;
			}));
		});
		on("services/getMoreService", (p, u) -> {
			List<JsonObject> here = services(comm(u));
			return ok(arr(store.t("serviceCategories"), c -> {
				JsonObject r = pick(c, "categoryId", "name", "logoPath");
				r.add("ccServiceInfo", arr(here.stream().filter(sv -> s(sv, "categoryId").equals(s(c, "categoryId")))
						.collect(Collectors.toList()), this::service));
				return r;
			}));
		});
		on("services/getBusinessCategory", (p, u) -> ok(arr(store.t("shopCategories"),
				c -> pick(c, "categoryId", "isBusiness", "logoPath", "name", "sortNo"))));
		// No caller yet (meant for the missing ShopListActivity); params categoryId, first, count.
		on("services/getBusinessService", (p, u) -> ok(arr(page(store.where("shops",
				x -> p(p, "categoryId").isEmpty() || s(x, "categoryId").equals(p(p, "categoryId"))), n(p, "first", 0),
				n(p, "count", 10)), x -> pick(x, "id", "categoryId", "name", "logoPath", "gLogoPath", "remark",
						"serviceId", "tel", "webUrl", "url", "octopusSid"))));
		on("services/getCommunityService", (p, u) -> {
			List<JsonObject> r = store.where("communityServices", x -> s(x, "serviceId").equals(p(p, "serviceId"))
					&& sameCommunity(s(x, "communityId"), comm(u)));
			// A row for the user's community sorts ahead of a shared row with an empty
			// communityId, so the specific one is sent.
			r.sort(Comparator.comparingInt(x -> s(x, "communityId").isEmpty() ? 1 : 0));
			return r.isEmpty() ? fail("服务不存在")
					: ok(pick(r.get(0), "id", "serviceId", "communityId", "serviceName", "serviceLogo",
							"serviceDescript", "tel", "sortNo"));
		});
		on("yellowpagelist", (p, u) -> {
			// Filtered by street, an optional company-name substring and an exact category, then
			// ordered by sortNo; 5 rows per page by default.
			String cid = p.getOrDefault("communityId", comm(u)), name = p(p, "companyName"), cat = p(p, "category");
			List<JsonObject> r = store.where("yellowPages", y -> sameCounty(s(y, "communityId"), cid)
					&& (name.isEmpty() || s(y, "companyName").contains(name))
					&& (cat.isEmpty() || s(y, "category").equals(cat)));
			r.sort(Comparator.comparingLong(y -> l(y, "sortNo")));
			return ok(arr(page(r, n(p, "first", 0), n(p, "count", 5)), y -> pick(y, "yellowpageId", "companyName",
					"address", "telephones", "category", "communityId", "createTime", "logoPath", "sortNo", "latitude",
					"longtitude", "source", "description", "snapshotUrl")));
		});

		// H. Photo themes
		on("services/photoContent/getThemeList", (p, u) -> {
			// Themes of the user's community or street, newest releaseDate first.
			List<JsonObject> r = store.where("themes", t -> sameCommunity(s(t, "communityId"), comm(u)));
			r.sort(newest("releaseDate"));
			return ok(arr(page(r, n(p, "first", 0), n(p, "count", 10)), this::theme));
		});
		on("services/photoContent/getTheme", (p, u) -> {
			JsonObject t = store.find("themes", "cmsContentId", p(p, "id"));
			return t == null ? fail("主题不存在") : ok(theme(t));
		});
		on("services/photoContent/getContributeList", (p, u) -> {
			List<JsonObject> r = store.where("contributions", c -> s(c, "themeId").equals(p(p, "id")));
			r.sort(newest("uploadDate"));
			// type "2" re-sorts by praise count. The sort is stable, so ties stay newest first.
			if (p(p, "type").equals("2"))
				r.sort(Comparator.comparingInt((JsonObject c) -> -praises(s(c, "contentId"))));
			return ok(arr(page(r, n(p, "first", 0), n(p, "count", 10)), this::contribution));
		});
		on("services/photoContent/activityList", (p, u) -> {
			String sid = p(p, "serviceId");
			// Channel 2033 rows, optionally for one serviceId. The row's id is sent as
			// cmsContentId.
			return ok(arr(page(contents(comm(u), 2033).stream().filter(c -> sid.isEmpty() || s(c, "serviceId").equals(sid))
					.collect(Collectors.toList()), n(p, "first", 0), n(p, "count", 10)), c -> {
						JsonObject r = pick(c, "author", "authorUserId", "channelId", "channelName", "communityId",
								"communityName", "contentImg", "description", "isNoti", "isTop", "origin",
								"originUrl", "recommend", "releaseDate", "serviceTime", "status", "telephones", "title",
								"titleImg", "txt", "address");
						r.addProperty("cmsContentId", i(c, "id"));
						r.add("picPaths", pics(c));
						r.add("attr", attr(c));
						return r;
					}));
		});
		on("services/photoContent/praiseContent", (p, u) -> {
			String id = p(p, "slaveContentId");
			// The id must be a known contribution first, so the parse below gets a number that is
			// stored.
			if (store.find("contributions", "contentId", id) == null)
				return fail("作品不存在");
			if (mine("praises", u, "contentId", id) != null)
				return fail("您已点过赞");
			store.t("praises").add(o("userId", uid(u), "contentId", Integer.parseInt(id), "themeId",
					n(p, "masterContentId", 0)));
			// The reply's data carries the new praise count, as the cancel reply does.
			return reply(true, "点赞成功", o("count", praises(id)));
		});
		on("services/photoContent/cancelPraise", (p, u) -> {
			String id = p(p, "slaveContentId");
			JsonObject x = mine("praises", u, "contentId", id);
			if (x == null)
				return fail("您还未点赞");
			store.t("praises").remove(x);
			return reply(true, "取消点赞成功", o("count", praises(id)));
		});
		on("services/photoContent/checkUserIsPraise",
				(p, u) -> ok(mine("praises", u, "contentId", p(p, "contentId")) != null));
		on("services/photoContent/upload", (p, u) -> {
			JsonObject t = store.find("themes", "cmsContentId", p(p, "id"));
			if (uid(u) < 0)
				return fail(LOGIN);
			if (t == null)
				return fail("主题不存在");
			// A missing applyEndDate reads as 0, so such a theme accepts no uploads.
			if (l(t, "applyEndDate") < now())
				return fail("投稿已截止");
			byte[] pic;
			try {
				// Text that is not valid Base64 is handled like an empty picture and gets the same
				// "no photo" reply.
				pic = java.util.Base64.getDecoder().decode(p(p, "pic"));
			} catch (IllegalArgumentException e) {
				pic = new byte[0];
			}
			if (pic.length == 0)
				return fail("请选择照片");
			int id = store.nextId("contributions", "contentId");
			// The photo is kept under this key and served by image(); its titleImg and single
			// picPaths entry point to it.
			String img = "upload/photo/" + id + ".png";
			store.uploads.put(img, pic);
			JsonArray pics = new JsonArray();
			pics.add(img);
			store.t("contributions").add(o("contentId", id, "themeId", i(t, "cmsContentId"), "userId", uid(u),
					"titleImg", img, "txt", p(p, "txt"), "uploadDate", now(), "status", 1, "picPaths", pics));
			return reply(true, "上传成功", null);
		});

		// I. Voting
		on("vote/questionList", (p, u) -> {
			List<JsonObject> r = store.where("questions", q -> sameCommunity(s(q, "communityId"), comm(u)));
			r.sort(newest("createDate"));
			return ok(arr(page(r, n(p, "first", 0), n(p, "count", 10)), q -> question(q, u)));
		});
		on("vote/getAllQuestions", (p, u) -> {
			// Lists only questions the user has already voted on, from any community.
			List<JsonObject> r = store.where("questions", q -> voted(q, u));
			r.sort(newest("createDate"));
			return ok(arr(page(r, n(p, "first", 0), n(p, "count", 10)), q -> question(q, u)));
		});
		on("vote/getQuestion", (p, u) -> {
			JsonObject q = store.find("questions", "id", p(p, "questionId"));
			return q == null ? fail("问卷不存在") : ok(question(q, u));
		});
		on("vote/judgeQuestion", (p, u) -> {
			JsonObject q = store.find("questions", "id", p(p, "questionId"));
			// True only for a user with a positive id who has not voted, on a question that has
			// not ended.
			return q == null ? fail("问卷不存在") : ok(uid(u) > 0 && !voted(q, u) && !ended(q));
		});
		on("vote/saveQuestion", (p, u) -> {
			JsonObject q = store.find("questions", "id", p(p, "questionId"));
			if (uid(u) < 0)
				return fail(LOGIN);
			if (q == null)
				return fail("问卷不存在");
			if (voted(q, u))
				return fail("您已投过票");
			if (ended(q))
				return fail("投票已结束");
			Map<String, String> picked = new HashMap<String, String>();
			// titles looks like "a1|o2,a3|o1", with an answer id and an option id per pair; a
			// malformed pair is skipped.
			for (String pair : p(p, "titles").split(",")) {
				String[] ao = pair.split("\\|");
				if (ao.length == 2)
					picked.put(ao[0], ao[1]);
			}
			// Every answer must have a picked option that it offers; otherwise no ballot is
			// stored.
			for (JsonElement ae : q.getAsJsonArray("answers")) {
				JsonObject a = ae.getAsJsonObject();
				String opt = picked.get(s(a, "id"));
				if (opt == null)
					return fail("请回答所有问题");
				boolean known = false;
				for (JsonElement oe : a.getAsJsonArray("option"))
					known |= s(oe.getAsJsonObject(), "id").equals(opt);
				if (!known)
					return fail("选项无效");
			}
			picked.forEach((a, opt) -> store.t("ballots")
					.add(o("userId", uid(u), "questionId", i(q, "id"), "answerId", a, "optionId", opt)));
			return reply(true, "投票成功", null);
		});
		// Paths given with a leading slash reach the server as cc/mobile//x, folded to cc/mobile/x.
	}

	JsonObject areas(String parent) {
		return ok(arr(store.where("areas", a -> s(a, "parentCode").equals(parent)),
				a -> pick(a, "code", "name", "parentCode", "type", "remark")));
	}

	boolean welfareFull(JsonObject c) {
		// A demand of 0 or less means no limit; otherwise the project is full once applications
		// reach demand.
		return i(c, "demand") > 0 && welfareCount(s(c, "id")) >= i(c, "demand");
	}

	List<JsonObject> comments(String contentId) {
		List<JsonObject> r = store.where("comments", c -> s(c, "contentId").equals(contentId));
		r.sort(newest("time"));
		return r;
	}

	// ---------------------------------------------------------------- pages

	static String esc(String t) {
		// Escapes &, < and > for text between tags. Fields inserted without esc, such as txt, go
		// out as HTML.
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	static String links(List<JsonObject> rows, String page, String token) {
		StringBuilder b = new StringBuilder("<ul>");
		// Each link carries the tokenId, so the next page sees the same user and community.
		for (JsonObject c : rows)
			b.append("<li><a href=\"").append(page).append("?id=").append(s(c, "id")).append("&amp;tokenId=")
					.append(token).append("\">").append(esc(s(c, "title"))).append("</a></li>");
		return b.append("</ul>").toString();
	}

	/** The WAP pages (getPath). */
	private String wap(String page, Map<String, String> p) {
		JsonObject u = store.user(p.get("tokenId"));
		// The community is the user's default when the token is known, and the communityId
		// parameter when it is not.
		String cid = u != null ? comm(u) : p(p, "communityId"), tok = p(p, "tokenId");
		// A trailing slash is ignored; an unknown page returns null, which route() turns into a
		// 404.
		switch (page.replaceAll("/$", "")) {
		case "detailed":
		case "activity": {
			JsonObject c = content(p(p, "id"));
			return c == null ? null
					: html(s(c, "title"), "<p>" + esc(s(c, "author")) + " " + fmt(l(c, "releaseDate")) + "</p>" + s(c, "txt"));
		}
		case "preferentialContent": {
			JsonObject r = store.find("recommended", "id", p(p, "id"));
			return r == null ? null : html(s(r, "name"), s(r, "txt"));
		}
		case "newsList":
			return html("社区资讯", links(contents(cid, 100, 200), "detailed", tok));
		case "moreActivityxjw":
			return html("社区活动", links(contents(cid, 400), "activity", tok));
		case "homeVoice": {
			StringBuilder b = new StringBuilder("<ul>");
			// With no community known, every advice is listed; feedback follows when fkContent is
			// set.
			for (JsonObject a : advices(a -> cid.isEmpty() || sameCommunity(s(a, "communityId"), cid)))
				b.append("<li>").append(esc(s(a, "adviceContent"))).append(s(a, "fkContent").isEmpty() ? ""
						: "<br>" + esc(s(a, "fkAuthor")) + "：" + esc(s(a, "fkContent"))).append("</li>");
			return html("居民心声", b.append("</ul>").toString());
		}
		case "index":
			return html("社区首页", "<ul><li><a href=\"newsList?tokenId=" + tok + "\">社区资讯 (" + contents(cid, 100, 200).size()
					+ ")</a></li><li><a href=\"moreActivityxjw?tokenId=" + tok + "\">社区活动 (" + contents(cid, 400).size()
					+ ")</a></li><li><a href=\"homeVoice?tokenId=" + tok + "\">居民心声</a></li></ul>");
		default:
			return null;
		}
	}

	/** SERVICE_PATH pages: service webUrls, "地址链接" menu actions, shop pages and offer links. */
	private String servicePage(String path, Map<String, String> p) {
		// The contact page shows the property office of the token user's default community; it is
		// empty when there is none.
		if (path.equals("cc/services/contactus/xjw")) { // the about tab: the community's property office
			JsonObject x = store.find("properties", "communityId", comm(store.user(p.get("tokenId"))));
			return html("联系我们", x == null ? "" : "<p>" + esc(s(x, "name")) + "</p><p>电话：" + esc(s(x, "telphone"))
					+ "</p><p>地址：" + esc(s(x, "address")) + "</p>");
		}
		// Matched in order: a service webUrl without its leading slash, then a menu action without
		// "service/" or a trailing "?", then shop webUrls and offer externalUrls. The first match
		// wins.
		for (JsonObject sv : store.t("services")) {
			if (s(sv, "webUrl").replaceAll("^/", "").equals(path))
				return html(s(sv, "name"), "<p>" + esc(s(sv, "remark")) + "</p><p>电话：" + esc(s(sv, "tel")) + "</p>");
			if (sv.has("menuItems"))
				for (JsonElement m : sv.getAsJsonArray("menuItems"))
					if (s(m.getAsJsonObject(), "action").replaceAll("^/?service/|\\?$", "").equals(path))
						return html(s(m.getAsJsonObject(), "name"), "<p>" + esc(s(sv, "name")) + "</p><p>menuItemId="
								+ esc(p(p, "menuItemId")) + "</p>");
		}
		for (JsonObject x : store.t("shops"))
			if (s(x, "webUrl").equals(path))
				return html(s(x, "name"), "<p>" + esc(s(x, "remark")) + "</p><p>电话：" + esc(s(x, "tel")) + "</p>");
		for (JsonObject r : store.t("recommended"))
			if (!s(r, "externalUrl").isEmpty() && s(r, "externalUrl").equals(path))
				return html(s(r, "name"), s(r, "txt"));
		return null;
	}
}
