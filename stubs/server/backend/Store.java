/*
 * Stand-in for the database of the app's community backend (see BackendServer): every table the
 * mobile API reads or writes, loaded from seed.json and then changed by the requests. Tokens,
 * SMS auth codes, the "sent" SMS texts and uploaded photos live here too.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Store {
	private static final Pattern NOW = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");

	/** Table name (a top-level key of the seed) to its rows. */
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	/** token to {userId, expiry ms} */
	private final Map<String, long[]> tokens = new HashMap<String, long[]>();
	final Map<String, String> authCodes = new HashMap<String, String>();
	final Map<String, String> sms = new HashMap<String, String>();
	/** Image path to the bytes of a photo uploaded as a contribution. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final File dir;
	final long started = System.currentTimeMillis();
	private final long tokenTtl = Long.getLong("backend.tokenTtlMs", 24L * 3600 * 1000);
	private final Random random = new SecureRandom();
	private int nextGuest = -1;

	Store(File seed) throws IOException {
		dir = seed.getAbsoluteFile().getParentFile();
		try (Reader r = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
			JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : root.entrySet()) {
				if (!e.getValue().isJsonArray())
					continue;
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonElement row : e.getValue().getAsJsonArray())
					rows.add(times(row).getAsJsonObject());
				tables.put(e.getKey(), rows);
			}
		}
	}

	/** Turns "now", "now+3d", "now-2h", "now+30m" into epoch ms, anywhere in the tree. */
	private JsonElement times(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
				x.setValue(times(x.getValue()));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++)
				a.set(i, times(a.get(i)));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = NOW.matcher(e.getAsString());
			if (m.matches()) {
				long t = started;
				if (m.group(1) != null) {
					long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
					t += Long.parseLong(m.group(1)) * unit;
				}
				return new JsonPrimitive(t);
			}
		}
		return e;
	}

	List<JsonObject> t(String table) {
		List<JsonObject> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(table, rows);
		}
		return rows;
	}

	List<JsonObject> where(String table, Predicate<JsonObject> p) {
		return t(table).stream().filter(p).collect(Collectors.toList());
	}

	JsonObject find(String table, String key, String value) {
		for (JsonObject row : t(table))
			if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value))
				return row;
		return null;
	}

	/** One more than the largest numeric key in the table. */
	int nextId(String table, String key) {
		int max = 0;
		for (JsonObject row : t(table))
			if (row.has(key))
				max = Math.max(max, row.get(key).getAsInt());
		return max + 1;
	}

	int nextGuestId() {
		return nextGuest--;
	}

	String newToken(int userId) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, new long[] { userId, System.currentTimeMillis() + tokenTtl });
		return token;
	}

	void dropToken(String token) {
		if (token != null)
			tokens.remove(token);
	}

	/** The user behind a token, or null for a missing, unknown or expired one. */
	JsonObject user(String token) {
		long[] t = token == null ? null : tokens.get(token);
		if (t == null)
			return null;
		if (t[1] < System.currentTimeMillis()) {
			tokens.remove(token);
			return null;
		}
		return find("users", "userId", String.valueOf(t[0]));
	}

	String newCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		authCodes.put(mobile, code);
		sms.put(mobile, "您的验证码是" + code);
		return code;
	}
}
