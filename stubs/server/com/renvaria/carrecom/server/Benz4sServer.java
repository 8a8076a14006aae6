// Stand-in of the car dealer's benz4s server: every ServiceHelper address the app requests through HttpExecuteJson, served under /benz4s/
// by a JDK HttpServer on 127.0.0.1. Its state (users, codes, appointments and messages, collections, avatars)
// lives in memory, seeded from benz4s-data.json beside this class ("{base}" there becomes base()).
package com.renvaria.carrecom.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Benz4sServer {

	private static final String CONTEXT = "/benz4s/";
	// News.type labels, indexed by the type numbers the app sends (ActivityMessage switches on them)
	private static final String[] TYPES = {"买车预约", "试驾预约", "二手车评估", "二手车置换", "租车预约", "保险预约", "维保预约",
			"最新活动", "违章", "个人留言"};
	// the collection type ActivityBoutiqueDetail collects with; the boutiques' collect flag reports it
	private static final String COLLECT_TYPE = "0";
	private static final Map<String, String> LABELS = new HashMap<>();

	static {
		String[] l = {"tel", "电话", "name", "姓名", "brand", "品牌", "series", "系列", "model", "车型", "content", "内容",
				"phone", "手机号", "passwd", "密码", "code", "验证码", "startDate", "开始日期", "endDate", "结束日期",
				"oldpasswd", "原密码", "newpasswd", "新密码", "version", "版本号"};
		for (int i = 0; i < l.length; i += 2) {
			LABELS.put(l[i], l[i + 1]);
		}
	}

	interface Handler {
		Object handle(Map<String, String> p, String rest) throws Exception;
	}

	static class User {
		int id;
		String name, passwd, phone, carname, avatar = "";
		Map<String, List<Integer>> collect = new LinkedHashMap<>();

		List<Integer> list(String type) {
			return collect.computeIfAbsent(type, k -> new ArrayList<>());
		}
	}

	static class Msg {
		int id, userId;
		String type, status, date, brand, series, content;
	}

	private final HttpServer server;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Handler> gets = new HashMap<>(), posts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Random random = new Random();
	private JsonObject data;
	private List<User> users;
	private List<Msg> messages;

	public static Benz4sServer start(int port) {
		try {
			return new Benz4sServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		Benz4sServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("benz4s stand-in at " + s.base());
	}

	private Benz4sServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		load();
		routes();
		server.createContext(CONTEXT, this::serve);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port() + CONTEXT;
	}

	public void stop() {
		server.stop(0);
	}

	private void load() throws IOException {
		try (InputStream in = Benz4sServer.class.getResourceAsStream("benz4s-data.json")) {
			if (in == null) {
				throw new FileNotFoundException("benz4s-data.json is not on the classpath");
			}
			data = JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("{base}", base())).getAsJsonObject();
		}
		users = gson.fromJson(data.get("users"), new TypeToken<List<User>>() {
		}.getType());
		messages = gson.fromJson(data.get("messages"), new TypeToken<List<Msg>>() {
		}.getType());
		for (int i = 0; i < messages.size(); i++) {
			messages.get(i).id = i + 1;
		}
	}

	private void routes() {
		gets.put("version/update", (p, r) -> {
			String v = s(p, "version");
			return v.isEmpty() ? fail(missing("version"))
					: map("msg", "success", "status", compare(str(data, "version"), v) > 0, "apkurl", str(data, "apkurl"));
		});
		gets.put("attachs/list", (p, r) -> {
			List<Object> out = new ArrayList<>();
			for (JsonElement e : arr("guide")) {
				out.add(map("url", e.getAsString()));
			}
			return ok(out);
		});
		gets.put("protocol/android", (p, r) -> ok(data.get("protocol")));
		gets.put("about/android", (p, r) -> ok(str(data, "about")));
		gets.put("help/tel", (p, r) -> ok(str(data, "rescue")));
		gets.put("carlist/android", (p, r) -> {
			List<Object> out = new ArrayList<>();
			for (JsonElement e : arr("cars")) {
				out.add(map("name", e.getAsString()));
			}
			return ok(gson.toJson(out)); // a JSON string: the app reads data.toString()
		});
		gets.put("consultant/list/android", (p, r) -> {
			String who = s(p, "uid").isEmpty() ? s(p, "id") : s(p, "uid");
			User u = byName(who);
			if (u == null && who.matches("\\d+")) {
				u = byId(Integer.parseInt(who));
			}
			return u == null ? fail("用户不存在") : ok(str(data, "consultant"));
		});
		gets.put("buycar/brand/android", (p, r) -> ok(select("brands", 0)));
		gets.put("buycar/series", (p, r) -> ok(select("series", num(p, "brandId", 0))));
		gets.put("reservation/android", (p, r) -> ok(select("shops", num(p, "brandId", 0))));
		gets.put("buycar/model", (p, r) -> {
			int series = num(p, "seriesId", 0), brand = num(p, "brandId", 0);
			List<Object> out = new ArrayList<>();
			for (JsonElement e : arr("models")) {
				JsonObject m = e.getAsJsonObject();
				if (series > 0 ? parent(m) == series : brand <= 0 || parent(find("series", parent(m))) == brand) {
					out.add(pick(m, "id", "name", "url", "price"));
				}
			}
			return ok(out);
		});
		gets.put("usermessage/list", (p, r) -> ok(pickAll("insurance", "id", "name")));
		gets.put("buycar/modelpic/android", (p, r) -> {
			JsonObject m = find("models", num(p, "modelId", 0));
			return m == null ? fail("车型不存在") : ok(m.get("pics"));
		});
		gets.put("club/event", (p, r) -> ok(pickAll("activities", "id", "title", "content", "url")));
		gets.put("book/list", (p, r) -> ok(page(pickAll("books", "id", "title", "content", "url"), p)));
		gets.put("rental/list", (p, r) -> ok(page(pickAll("rentals", "id", "brand", "series", "price", "url"), p)));
		gets.put("buycar/boutique", (p, r) -> {
			User u = user(p, "uid");
			List<Object> out = new ArrayList<>();
			for (JsonElement e : arr("boutiques")) {
				out.add(boutique(e.getAsJsonObject(), u));
			}
			return ok(page(out, p));
		});
		gets.put("buycar/boutiquedetail", (p, r) -> {
			JsonObject b = find("boutiques", num(p, "boutiqueId", 0));
			if (b == null) {
				return fail("精品不存在");
			}
			List<Object> out = new ArrayList<>();
			JsonArray pics = b.getAsJsonArray("pics");
			for (int i = 0; i < pics.size(); i++) {
				out.add(map("id", i + 1, "title", str(b, "title"), "content", str(b, "desc"), "url", pics.get(i).getAsString()));
			}
			return ok(out);
		});
		gets.put("club/collect", (p, r) -> { // MyCollection (type 0) and Orders (type 3) share this address
			User u = user(p, "uid");
			if (u == null) {
				return fail("用户不存在");
			}
			String type = s(p, "type");
			Set<Integer> ids = new LinkedHashSet<>();
			for (Map.Entry<String, List<Integer>> e : u.collect.entrySet()) {
				if (type.isEmpty() || e.getKey().equals(type)) {
					ids.addAll(e.getValue());
				}
			}
			List<Object> out = new ArrayList<>();
			for (int id : ids) {
				out.add(boutique(find("boutiques", id), u));
			}
			return ok(page(out, p));
		});
		gets.put("news/newslist/android", (p, r) -> {
			User u = user(p, "uid");
			if (u == null) {
				return fail("用户不存在");
			}
			List<Object> out = new ArrayList<>();
			for (Msg m : messages) {
				if (m.userId == u.id) {
					out.add(map("id", m.id, "userId", m.userId, "type", m.type, "status", m.status, "date", m.date,
							"content", URLEncoder.encode(m.content, UTF_8), "url", base() + "img/msg-" + Arrays.asList(TYPES).indexOf(m.type) + ".png"));
				}
			}
			Collections.reverse(out); // newest first
			return ok(page(out, p));
		});
		gets.put("news/detail", this::messageDetail);
		gets.put("user/img/android", (p, r) -> {
			User u = user(p, "uid");
			return u == null ? fail("用户不存在") : ok(u.avatar);
		});
		gets.put("img/", (p, r) -> png(r));
		gets.put("upload/", (p, r) -> uploads.get(r));
		gets.put("apk/", (p, r) -> str(data, "apkurl").equals(base() + "apk/" + r) ? apk() : null);

		posts.put("login/android", (p, r) -> {
			User u = byName(s(p, "name"));
			return u == null || !u.passwd.equalsIgnoreCase(s(p, "passwd")) ? fail("用户名或密码错误")
					: map("msg", "success", "id", String.valueOf(u.id));
		});
		posts.put("message/android/register/", (p, r) -> code(r));
		posts.put("message/android/again2/", (p, r) -> code(r));
		posts.put("register/android", this::register);
		posts.put("user/forget/android", (p, r) -> {
			String phone = s(p, "phone"), bad = phone.isEmpty() ? missing("phone")
					: byPhone(phone) == null ? "手机号未注册" : checkCode(phone, s(p, "code"));
			if (bad != null) {
				return fail(bad);
			}
			codes.remove(phone);
			return map("msg", "success");
		});
		posts.put("user/android", (p, r) -> {
			String bad = need(p, "name", "oldpasswd", "newpasswd");
			User u = byName(s(p, "name"));
			if (bad == null) {
				bad = u == null ? "用户不存在" : !u.passwd.equalsIgnoreCase(s(p, "oldpasswd")) ? "原密码错误" : null;
			}
			if (bad != null) {
				return fail(bad);
			}
			u.passwd = s(p, "newpasswd").toLowerCase();
			return map("msg", "success");
		});
		posts.put("phone/android", (p, r) -> {
			User u = user(p, "uid");
			String phone = s(p, "phone"), bad = u == null ? "用户不存在" : need(p, "phone", "code");
			if (bad == null && !s(p, "code").equals(codes.get(phone))) {
				bad = "验证码错误";
			}
			if (bad == null && byPhone(phone) != null && byPhone(phone) != u) {
				bad = "手机号已被使用";
			}
			if (bad != null) {
				return fail(bad);
			}
			u.phone = phone;
			codes.remove(phone);
			return map("msg", "success");
		});
		posts.put("index/city/android/", (p, r) -> {
			for (JsonElement e : arr("cities")) {
				String city = str(e.getAsJsonObject(), "city");
				if (city.equals(r) || (city + "市").equals(r)) {
					return map("msg", "success", "weather", e, "product", data.get("products"));
				}
			}
			return fail("没有该城市的天气：" + r);
		});
		posts.put("club/behind", (p, r) -> ok(pickAll("persons", "pId", "lat", "lon")));
		posts.put("buycar/collect", (p, r) -> collect(p, true));
		posts.put("buycar/collectdel", (p, r) -> collect(p, false));
		posts.put("buycar/usermessage", (p, r) -> appoint(p, 0, "uid"));
		posts.put("reservation/save", (p, r) -> {
			int type = num(p, "type", -1);
			return type == 1 || type == 5 || type == 6 ? appoint(p, type, "uid") : fail("预约类型错误");
		});
		posts.put("buycar/swap", (p, r) -> {
			int type = num(p, "type", -1);
			return type == 2 || type == 3 ? appoint(p, type, "uid") : fail("预约类型错误");
		});
		posts.put("rental/save", (p, r) -> appoint(p, 4, "uid"));
		posts.put("club/savet", (p, r) -> appoint(p, 7, "Uid"));
		posts.put("consultant/feedback/android", (p, r) -> appoint(p, 9, "uid"));
		posts.put("buycar/allmoney", (p, r) -> fees(s(p, "price"), false));
		posts.put("buycar/daikuanmoney", (p, r) -> fees(s(p, "price"), true));
		posts.put("api/uploadheadimg.jsp", (p, r) -> {
			User u = user(p, "uid");
			if (u == null) {
				return fail("用户不存在");
			}
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(s(p, "img"));
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (img.length == 0) {
				return fail("图片数据错误");
			}
			String name = u.id + "-" + (uploads.size() + 1) + (img[0] == (byte) 0x89 ? ".png" : img[0] == (byte) 0xFF ? ".jpg" : ".bin");
			uploads.put(name, img);
			u.avatar = base() + "upload/" + name;
			return ok(u.avatar);
		});
	}

	// ---- accounts ----

	private Object code(String phone) {
		if (!phone.matches("\\d{11}")) {
			return fail("手机号格式错误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return map("msg", "success", "code", code);
	}

	// register and forget: the phone must have been given a code, and the code sent must match it
	private String checkCode(String phone, String code) {
		String issued = codes.get(phone);
		return issued == null ? "请先获取验证码" : !code.equals(issued) ? "验证码错误" : null;
	}

	private Object register(Map<String, String> p, String r) {
		String name = s(p, "name"), phone = s(p, "phone"), bad = need(p, "name", "passwd", "phone");
		if (bad == null) {
			bad = checkCode(phone, s(p, "code"));
		}
		if (bad == null) {
			bad = byName(name) != null ? "用户名已存在" : byPhone(phone) != null ? "手机号已注册" : null;
		}
		if (bad != null) {
			return fail(bad);
		}
		User u = new User();
		for (User o : users) {
			u.id = Math.max(u.id, o.id);
		}
		u.id++;
		u.name = name;
		u.passwd = s(p, "passwd").toLowerCase();
		u.phone = phone;
		u.carname = text(p, "carname");
		users.add(u);
		codes.remove(phone);
		return map("msg", "success", "id", String.valueOf(u.id));
	}

	// ---- appointments and the message center ----

	private Object appoint(Map<String, String> p, int type, String uidKey) {
		User u = user(p, uidKey);
		if (u == null) {
			return fail("用户不存在");
		}
		String brand = text(p, "brand"), series = text(p, "series"), bad;
		List<String> lines = new ArrayList<>();
		switch (type) {
			case 0: { // new car (ActivityNewCar): the model decides brand and series
				JsonObject m = find("models", num(p, "model_id", 0));
				if (m == null) {
					return fail("请选择车型");
				}
				JsonObject s = find("series", parent(m));
				series = str(s, "name");
				brand = str(find("brands", parent(s)), "name");
				line(lines, "车型", str(m, "name"));
				line(lines, "价格", str(m, "price"));
				line(lines, "付款方式", "1".equals(s(p, "payment")) ? "贷款" : "全款");
				bad = need(p, "tel");
				break;
			}
			case 1:
			case 6: { // test drive, maintenance
				JsonObject shop = find("shops", num(p, "shopId", 0));
				if (shop == null) {
					return fail("请选择4S店");
				}
				line(lines, "4S店", str(shop, "name"));
				line(lines, "车型", text(p, "model"));
				line(lines, "日期", s(p, "buyDate"));
				bad = need(p, "brand", "series", "model", "tel");
				break;
			}
			case 2:
			case 3: // trade-in evaluation, exchange
				line(lines, "车型", text(p, "model"));
				line(lines, "购车日期", s(p, "buyDate"));
				line(lines, "里程", text(p, "mil"));
				bad = need(p, "brand", "series");
				break;
			case 4: { // rental
				JsonObject rent = find("rentals", num(p, "rentalId", 0));
				if (rent == null) {
					return fail("请选择租赁车辆");
				}
				brand = str(rent, "brand");
				series = str(rent, "series");
				line(lines, "租金", str(rent, "price"));
				line(lines, "租期", s(p, "startDate") + " 至 " + s(p, "endDate"));
				line(lines, "出发地", text(p, "startAddress"));
				line(lines, "目的地", text(p, "endAddress"));
				line(lines, "里程", text(p, "mil"));
				bad = need(p, "tel", "startDate", "endDate");
				break;
			}
			case 5: // insurance renewal: "brand" carries the chosen insurance type
				bad = need(p, "brand", "tel");
				if (bad == null && find("insurance", brand) == null) {
					bad = "请选择险种";
				}
				line(lines, "险种", brand);
				line(lines, "日期", s(p, "buyDate"));
				brand = "";
				break;
			case 7: { // activity sign-up
				JsonObject a = find("activities", num(p, "attachsId", 0));
				if (a == null) {
					return fail("活动不存在");
				}
				brand = str(a, "title");
				series = "";
				line(lines, "活动", brand);
				bad = need(p, "name", "tel");
				break;
			}
			default: // 9: feedback, the message is the content itself
				bad = need(p, "content");
				brand = series = "";
				break;
		}
		if (bad != null) {
			return fail(bad);
		}
		line(lines, "姓名", text(p, "name"));
		line(lines, "电话", text(p, "tel"));
		if (type != 9) {
			line(lines, "留言", text(p, "content"));
		}
		Msg m = new Msg();
		m.id = messages.size() + 1;
		m.userId = u.id;
		m.type = TYPES[type];
		m.status = "新消息";
		m.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		m.brand = brand;
		m.series = series;
		m.content = type == 9 ? text(p, "content") : String.join("；", lines);
		messages.add(m);
		return ok(m.id);
	}

	private static void line(List<String> lines, String label, String value) {
		if (!value.trim().isEmpty()) {
			lines.add(label + "：" + value.trim());
		}
	}

	// messageId: that message of the user; a 个人留言 (ActivityMessageDetail) as a list of its text (NewsDetail),
	// any other type as one object (NewsDetail2)
	private Object messageDetail(Map<String, String> p, String r) {
		User u = user(p, "uid");
		if (u == null) {
			return fail("用户不存在");
		}
		int id = num(p, "messageId", 0);
		for (Msg m : messages) {
			if (m.id == id && m.userId == u.id) {
				return ok(m.type.equals(TYPES[9]) ? Collections.singletonList(map("content", m.content, "date", m.date))
						: map("brand", m.brand, "series", m.series, "content", m.content));
			}
		}
		return fail("消息不存在");
	}

	// ---- boutiques and collections ----

	private JsonObject boutique(JsonObject b, User u) {
		JsonObject o = pick(b, "id", "title", "name", "price", "desc", "url");
		o.addProperty("collect", u != null && u.list(COLLECT_TYPE).contains(id(b)));
		return o;
	}

	private Object collect(Map<String, String> p, boolean add) {
		User u = user(p, "uid");
		JsonObject b = find("boutiques", num(p, "boutiqueId", 0));
		if (u == null || b == null) {
			return fail(u == null ? "用户不存在" : "精品不存在");
		}
		List<Integer> ids = u.list(s(p, "type").isEmpty() ? COLLECT_TYPE : s(p, "type"));
		Integer id = id(b);
		if (add && !ids.contains(id)) {
			ids.add(id);
		} else if (!add && !ids.remove(id)) {
			return fail("未收藏");
		}
		return map("msg", "success");
	}

	// ---- fees and version ----

	private Object fees(String priceText, boolean loan) {
		Matcher n = Pattern.compile("\\d+(\\.\\d+)?").matcher(priceText.replace(",", ""));
		double price = n.find() ? Double.parseDouble(n.group()) * (priceText.contains("万") ? 10000 : 1) : 0;
		if (price <= 0) {
			return fail("价格错误");
		}
		List<String> lines = new ArrayList<>();
		if (!loan) {
			long tax = Math.round(price / 1.17 * 0.1);
			lines.add("裸车价：" + Math.round(price) + "元");
			lines.add("购置税：" + tax + "元");
			lines.add("上牌费：500元");
			lines.add("车船税：480元");
			lines.add("交强险：950元");
			lines.add("合计：" + (Math.round(price) + tax + 500 + 480 + 950) + "元");
		} else {
			long down = Math.round(price * 0.3), months = 36;
			double credit = price - down, rate = 0.05 / 12, f = Math.pow(1 + rate, months);
			long monthly = Math.round(credit * rate * f / (f - 1));
			lines.add("首付（30%）：" + down + "元");
			lines.add("贷款额：" + Math.round(credit) + "元");
			lines.add("月供（36期，年利率5%）：" + monthly + "元");
			lines.add("合计：" + (down + monthly * months) + "元");
		}
		return ok(lines);
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(part(x, i), part(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		String d = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}

	// ---- files ----

	// a small solid PNG whose colour comes from the name
	private static byte[] png(String name) throws IOException {
		int w = 32, h = 20, rgb = name.hashCode();
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes(UTF_8);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(body.length);
		d.write(t);
		d.write(body);
		d.writeInt((int) crc.getValue());
	}

	// the "new version" download: a zip archive standing in for the apk
	private static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("benz4s stand-in: not a real apk".getBytes(UTF_8));
		}
		return out.toByteArray();
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		String sub = ex.getRequestURI().getRawPath().substring(CONTEXT.length()), rest = "";
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod())) {
			parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
		}
		boolean post = "POST".equals(ex.getRequestMethod());
		Handler h = route(post ? posts : gets, sub);
		if (h == null) {
			boolean other = route(post ? gets : posts, sub) != null;
			send(ex, other ? 405 : 404, "text/plain", (other ? "method not allowed" : "not found").getBytes(UTF_8));
			return;
		}
		if (!(post ? posts : gets).containsKey(sub)) { // a prefix route: the last path segment is its argument
			rest = URLDecoder.decode(sub.substring(sub.lastIndexOf('/') + 1), UTF_8);
		}
		Object answer;
		try {
			synchronized (this) {
				answer = h.handle(p, rest);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
			return;
		}
		if (answer == null) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		} else if (answer instanceof byte[]) {
			send(ex, 200, rest.endsWith(".png") ? "image/png" : rest.endsWith(".jpg") ? "image/jpeg"
					: rest.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", (byte[]) answer);
		} else {
			send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(UTF_8));
		}
	}

	private static Handler route(Map<String, Handler> table, String sub) {
		int slash = sub.lastIndexOf('/');
		return table.containsKey(sub) || slash <= 0 ? table.get(sub) : table.get(sub.substring(0, slash + 1));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	// ---- small helpers ----

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object data) {
		return map("msg", "success", "data", data);
	}

	private static Map<String, Object> fail(String msg) {
		return map("msg", msg);
	}

	private static String s(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key).trim() : "";
	}

	// fields the app sends through StringUtils.utf8Encode arrive encoded once more
	private static String text(Map<String, String> p, String key) {
		String v = s(p, key);
		try {
			return v.contains("%") || v.contains("+") ? URLDecoder.decode(v, UTF_8).trim() : v;
		} catch (IllegalArgumentException e) {
			return v;
		}
	}

	private static int num(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(s(p, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String missing(String key) {
		return "请填写" + LABELS.getOrDefault(key, key);
	}

	private static String need(Map<String, String> p, String... keys) {
		for (String k : keys) {
			if (text(p, k).isEmpty()) {
				return missing(k);
			}
		}
		return null;
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int start = Math.max(num(p, "start", 1), 1), end = Math.min(num(p, "end", all.size()), all.size());
		return start > end ? new ArrayList<T>() : new ArrayList<T>(all.subList(start - 1, end));
	}

	private JsonArray arr(String name) {
		return data.getAsJsonArray(name);
	}

	private static String str(JsonObject o, String key) {
		return o != null && o.has(key) ? o.get(key).getAsString() : "";
	}

	private static int id(JsonObject o) {
		return o.get("id").getAsInt();
	}

	private static int parent(JsonObject o) {
		return o == null ? 0 : o.get("parent").getAsInt();
	}

	private JsonObject find(String list, int id) {
		return find(list, o -> id(o) == id);
	}

	private JsonObject find(String list, String name) {
		return find(list, o -> str(o, "name").equals(name));
	}

	private JsonObject find(String list, Predicate<JsonObject> test) {
		for (JsonElement e : arr(list)) {
			if (test.test(e.getAsJsonObject())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				out.add(k, o.get(k));
			}
		}
		return out;
	}

	private List<Object> pickAll(String list, String... keys) {
		List<Object> out = new ArrayList<>();
		for (JsonElement e : arr(list)) {
			out.add(pick(e.getAsJsonObject(), keys));
		}
		return out;
	}

	// CarSelectInfo rows of a list, filtered by parent (brand of a series or shop) when one is given
	private List<Object> select(String list, int parent) {
		List<Object> out = new ArrayList<>();
		for (JsonElement e : arr(list)) {
			JsonObject o = e.getAsJsonObject();
			if (parent <= 0 || parent(o) == parent) {
				out.add(pick(o, "id", "name", "url", "price"));
			}
		}
		return out;
	}

	private User byId(int id) {
		return userWhere(u -> u.id == id);
	}

	private User user(Map<String, String> p, String key) {
		return byId(num(p, key, 0));
	}

	private User byName(String name) {
		return userWhere(u -> u.name.equals(name));
	}

	private User byPhone(String phone) {
		return userWhere(u -> phone.equals(u.phone));
	}

	private User userWhere(Predicate<User> test) {
		for (User u : users) {
			if (test.test(u)) {
				return u;
			}
		}
		return null;
	}
}
