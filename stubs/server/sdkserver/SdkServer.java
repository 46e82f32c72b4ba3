/*
 * 本地替身：代替 Octopus SDK（mobile.wonders.wdyun）所连的服务端。
 * 一个端口同时提供 ServerConfig.baseUrl 下的 RemoteApi 接口（/login/client/regbychannel、/client/...、/app/...）
 * 和 ServerConfig.baseDataUrl（= baseUrl + /octopus_openapi）下的 ChannelApi 接口（/channel/client/...），
 * 另有 /page/{id}（菜单 view 和图文消息指向的网页）与 /img/{name}（服务、应用图标）。
 * 渠道、服务类型、服务、应用（菜单、简介、样式、回复规则）来自 seed.json；注册的用户和用户发来的消息存在内存里，
 * 回复由种子里的规则（关键字、菜单 key、关注）和这些状态生成。
 * 编码约定与 SDK 一致：参数来自查询串、表单或请求头；客户端先 URL 解码再解析的接口（注册、菜单信息、全部 ChannelApi）
 * 回复经 URL 编码的 JSON，其余回复原样 JSON；搜索关键字在路径里被编码两次。
 */
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class SdkServer {

	static final String DATA = "/octopus_openapi";

	private final HttpServer server;
	private final String base;
	private final Map<String, JsonObject> channels = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> services = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> apps = new LinkedHashMap<String, JsonObject>();
	private final JsonArray types;
	// 注册用户：channelid/uid → 用户，platformid → 用户
	private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
	private final Map<String, JsonObject> usersByPid = new HashMap<String, JsonObject>();
	// 用户发给服务或应用的消息：platformid/id → 消息
	private final Map<String, List<String>> messages = new HashMap<String, List<String>>();

	private SdkServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		// 种子里的 {base} 换成本服务地址
		String seedPath = System.getProperty("sdkserver.seed", "stubs/server/sdkserver/seed.json");
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)
				.replace("{base}", base)).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("channels"))
			channels.put(e.getAsJsonObject().get("channelid").getAsString(), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("services"))
			services.put(str(e.getAsJsonObject().getAsJsonObject("info"), "sId"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("apps"))
			apps.put(str(e.getAsJsonObject().getAsJsonObject("info"), "aId"), e.getAsJsonObject());
		types = seed.getAsJsonArray("types");
	}

	public static SdkServer start(int port) throws IOException {
		SdkServer s = new SdkServer(port);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		SdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		System.out.println("sdkserver: BASE_URL=" + s.base + " BASE_DATA_URL=" + s.base + DATA);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "text/plain; charset=UTF-8";
		int status = 200;
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/img/")) {
				body = image(path);
				type = "image/png";
			} else {
				Map<String, String> p = params(ex);
				String ch = DATA + "/channel/client/";
				String out = path.startsWith(ch) ? channel(path.substring(ch.length()), p)
						: path.startsWith("/page/") ? page(dec(path.substring(6)), p) : remote(path, p);
				if (out == null) {
					status = 404;
					out = "not found";
				} else if (path.startsWith("/page/")) {
					type = "text/html; charset=UTF-8";
				}
				body = out.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	// 请求头、查询串、表单依次读入，后者覆盖前者
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
			p.put(h.getKey().toLowerCase(), h.getValue().get(0));
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				p.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
		}
	}

	// ===================== ChannelApi：/octopus_openapi/channel/client/... =====================
	private String channel(String rest, Map<String, String> p) throws IOException {
		String[] seg = rest.split("/", -1);
		JsonObject ch = channels.get(p.get("channelid"));
		if (ch == null || !str(ch, "appkey").equals(p.get("appkey")))
			return enc(base("406", "渠道校验错误"));
		String action = seg[0];
		String arg = seg.length > 1 ? dec(seg[1]) : "all";
		JsonObject r;
		if (action.equals("typelist")) {
			r = base("200", "success");
			r.add("types", types);
		} else if (action.equals("servicelist") || action.equals("applist")) {
			r = list(action.equals("servicelist"), seg.length > 1 ? "type:" + arg : "", seg.length > 2 ? seg[2] : "0", seg.length > 3 ? seg[3] : null);
		} else if (action.equals("servicelistbykey") || action.equals("applistbykey")) {
			// 关键字被编码了两次
			r = list(action.equals("servicelistbykey"), "key:" + dec(arg), "0", null);
		} else if (action.equals("servicedetailbyappkey") || action.equals("appdetailbyappkey")) {
			boolean svc = action.startsWith("service");
			if (seg.length < 4)
				return null;
			JsonObject o = (svc ? services : apps).get(dec(seg[3]));
			if (!arg.equals(str(ch, "appkey")) || !(seg[2].equals("all") || dec(seg[2]).equals(str(ch, "channelid"))))
				r = base("406", "渠道校验错误");
			else if (o == null)
				r = base("404", "不存在");
			else {
				r = base("200", "success");
				r.add(svc ? "service" : "app", o.get("info"));
			}
		} else if (action.equals("servicestyle")) {
			JsonObject o = services.get(arg);
			r = o == null ? base("404", "服务不存在") : base("200", "success");
			if (o != null)
				r.addProperty("style", str(o, "style"));
		} else {
			return null;
		}
		return enc(r);
	}

	// filter 为 "type:xx"（all 为全部）或 "key:xx"（名称、简介含关键字），页号从 0 开始
	private JsonObject list(boolean svc, String filter, String pageno, String pagesize) {
		JsonArray all = new JsonArray();
		for (JsonObject o : (svc ? services : apps).values()) {
			JsonObject info = o.getAsJsonObject("info");
			String f = filter.substring(filter.indexOf(':') + 1);
			boolean ok = filter.isEmpty() || f.isEmpty() || f.equals("all")
					|| (filter.startsWith("type:") ? f.equals(str(o, "type"))
							: (str(info, svc ? "sname" : "appName") + str(info, svc ? "description" : "des")).contains(f));
			if (ok)
				all.add(info);
		}
		int size = pagesize == null ? Math.max(all.size(), 1) : Math.max(Integer.parseInt(pagesize), 1);
		int no = Integer.parseInt(pageno);
		JsonArray page = new JsonArray();
		for (int i = no * size; i < Math.min(all.size(), (no + 1) * size); i++)
			page.add(all.get(i));
		JsonObject r = base(svc ? "601" : "200", "success");
		r.add(svc ? "services" : "apps", page);
		JsonObject pi = new JsonObject();
		pi.addProperty("pageNo", String.valueOf(no));
		pi.addProperty("pageSize", String.valueOf(size));
		pi.addProperty("pageTotalCount", String.valueOf((all.size() + size - 1) / size));
		r.add("pageInfo", pi);
		return r;
	}

	// ===================== RemoteApi：/login、/client、/app =====================
	private String remote(String path, Map<String, String> p) throws IOException {
		if (path.equals("/login/client/regbychannel"))
			return enc(register(p.get("channelid"), p.get("uid")));
		boolean app = path.startsWith("/app/");
		if (!app && !path.startsWith("/client/"))
			return null;
		String act = path.substring(app ? 4 : 7);
		JsonObject user = usersByPid.get(p.get("userid"));
		boolean menuInfo = act.startsWith("/menu/info/");
		if (user == null || !str(user, "clienttoken").equals(p.get("clienttoken"))) {
			JsonObject r = base("406", null);
			return menuInfo ? enc(r) : r.toString();
		}
		if (menuInfo) {
			JsonObject o = (app ? apps : services).get(dec(act.substring(11)));
			if (o == null)
				return enc(base("404", "不存在"));
			JsonObject r = new JsonObject();
			r.add("menu", fill(o.get("menu"), o, user, null));
			return enc(r);
		}
		String id = app ? p.get("aid") : p.get("sid");
		String msg = p.get("msg");
		if (act.equals("/toremote") && !app) {
			JsonObject c2s = JsonParser.parseString(p.get("json")).getAsJsonObject();
			id = str(c2s, "serverId");
			msg = str(c2s, "msg");
		}
		if (act.equals("/toremotebroadcast") || act.equals("/toremotebroadcastbysids")) {
			String kw = p.get("keyword");
			List<String> sids = kw == null ? List.of(p.get("sids").split("##")) : null;
			JsonArray list = new JsonArray();
			for (JsonObject o : services.values()) {
				JsonObject info = o.getAsJsonObject("info");
				if (sids != null ? sids.contains(str(info, "sId")) : (str(info, "sname") + str(info, "description")).contains(kw)) {
					JsonObject d = new JsonObject();
					d.add("response", text(o, str(info, "sId"), user, msg));
					d.add("service", info);
					list.add(d);
				}
			}
			JsonObject r = base("200", "success");
			r.add("responses", list);
			return r.toString();
		}
		JsonObject o = id == null ? null : (app ? apps : services).get(id);
		if (o == null)
			return base("404", "不存在").toString();
		if (act.equals("/toremote") || act.equals("/toremotecustom"))
			return text(o, id, user, msg).toString();
		if (act.equals("/menu/click")) {
			JsonObject clicks = o.getAsJsonObject("clicks");
			return reply(o, id, user, clicks == null ? null : clicks.get(p.get("key")), null).toString();
		}
		if (act.equals("/toremoteevent") && "subscribe".equals(p.get("event"))) {
			return reply(o, id, user, o.get("subscribe"), null).toString();
		}
		return null;
	}

	// 同一渠道的同一 uid 注册多次得到同一个平台用户
	private JsonObject register(String channelid, String uid) {
		if (!channels.containsKey(channelid) || uid == null)
			return base("406", "渠道或用户标识无效");
		JsonObject u = users.get(channelid + "/" + uid);
		if (u == null) {
			u = new JsonObject();
			u.addProperty("code", "200");
			u.addProperty("userid", uid);
			u.addProperty("channelid", channelid);
			u.addProperty("platformid", "p" + (10000 + usersByPid.size() + 1));
			u.addProperty("clienttoken", UUID.randomUUID().toString().replace("-", ""));
			u.addProperty("deviceid", "dev" + Integer.toHexString((channelid + "/" + uid).hashCode()));
			users.put(channelid + "/" + uid, u);
			usersByPid.put(str(u, "platformid"), u);
		}
		return u;
	}

	// 文本消息：记下消息，按关键字规则回复，无匹配时用 default
	private JsonObject text(JsonObject o, String id, JsonObject user, String msg) {
		String key = str(user, "platformid") + "/" + id;
		messages.computeIfAbsent(key, k -> new ArrayList<String>()).add(msg == null ? "" : msg);
		JsonElement rule = o.get("default");
		if (o.has("rules") && msg != null)
			for (JsonElement e : o.getAsJsonArray("rules"))
				if (msg.contains(str(e.getAsJsonObject(), "keyword"))) {
					rule = e.getAsJsonObject().get("reply");
					break;
				}
		return reply(o, id, user, rule, msg);
	}

	// S2CServiceResponseInfo：规则 {text} 成为 passiveSingleText，{news:[...]} 成为 passiveMultiText；无规则时不带消息
	private JsonObject reply(JsonObject o, String id, JsonObject user, JsonElement rule, String msg) {
		JsonObject r = base("602", "success");
		r.addProperty("serviceId", id);
		if (rule == null || !rule.isJsonObject())
			return r;
		JsonObject t = new JsonObject();
		JsonObject ru = fill(rule, o, user, msg).getAsJsonObject();
		t.addProperty("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
		t.addProperty("ToUserName", str(user, "platformid"));
		t.addProperty("FromUserName", id);
		if (ru.has("text")) {
			t.addProperty("MsgType", "text");
			t.add("Content", ru.get("text"));
			r.add("passiveSingleText", t);
		} else {
			t.addProperty("MsgType", "news");
			t.add("Articles", ru.get("news"));
			r.add("passiveMultiText", t);
		}
		return r;
	}

	// 模板变量：{name} 服务或应用名，{uid} 渠道用户标识，{msg} 用户消息，{count} 用户已发消息数
	private JsonElement fill(JsonElement e, JsonObject o, JsonObject user, String msg) {
		JsonObject info = o.getAsJsonObject("info");
		String id = info.has("sId") ? str(info, "sId") : str(info, "aId");
		List<String> sent = messages.get(str(user, "platformid") + "/" + id);
		String s = e == null ? "null" : e.toString()
				.replace("{name}", js(info.has("sname") ? str(info, "sname") : str(info, "appName")))
				.replace("{uid}", js(str(user, "userid")))
				.replace("{count}", String.valueOf(sent == null ? 0 : sent.size()))
				.replace("{msg}", js(msg == null ? "" : msg));
		return JsonParser.parseString(s);
	}

	// 作为 JSON 字符串内容转义
	private static String js(String s) {
		String q = new Gson().toJson(s);
		return q.substring(1, q.length() - 1);
	}

	// ===================== 网页与图标 =====================
	// 服务或应用的页面：简介、当前用户（octopusuid）及其最近的消息
	private String page(String id, Map<String, String> p) {
		JsonObject o = services.containsKey(id) ? services.get(id) : apps.get(id);
		if (o == null)
			return null;
		JsonObject info = o.getAsJsonObject("info");
		JsonObject user = usersByPid.get(p.get("octopusuid"));
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(esc(info.has("sname") ? str(info, "sname") : str(info, "appName"))).append("</title></head><body><h3>")
				.append(esc(info.has("sname") ? str(info, "sname") : str(info, "appName"))).append("</h3><p>")
				.append(esc(info.has("description") ? str(info, "description") : str(info, "des"))).append("</p>");
		if (user != null) {
			sb.append("<p>用户：").append(esc(str(user, "userid"))).append("</p><ul>");
			List<String> sent = messages.get(str(user, "platformid") + "/" + id);
			if (sent != null)
				for (String m : sent.subList(Math.max(0, sent.size() - 10), sent.size()))
					sb.append("<li>").append(esc(m)).append("</li>");
			sb.append("</ul>");
		}
		return sb.append("</body></html>").toString();
	}

	// 单色 48x48 PNG，颜色由名字决定
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() & 0xFFFFFF).getRGB();
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ===================== 工具 =====================
	private static JsonObject base(String code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg == null && code.equals("406") ? "服务校验错误" : msg);
		return r;
	}

	private static String str(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String enc(JsonObject o) {
		return URLEncoder.encode(o.toString(), StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
