/*
 * Stand-in for the app's backend API: the routes and the data behind BackendServer. It keeps, per
 * server instance and in memory, the accounts and tokens, SMS codes, uploaded files, and the items
 * the app posts (moods, comments, likes, follows, stages, posts, events, goods, addresses, orders,
 * albums, photos ...), seeded from seed.json. A route table names the paths handled by their own
 * handler; any other path of the app is answered by generic rules: writes (add/del/modify/...) are
 * stored per controller, reads are answered from the controller's items in the shape its caller
 * parses (SHAPES). The app's login token arrives as the form field "token"; an unknown token is
 * answered with status 2, which the app turns into a new login.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

public class Api {

	/** A refused request: the envelope's status (not 1) and message. */
	public static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final JsonElement data;

		Fail(int status, String message) {
			this(status, message, new JsonPrimitive(""));
		}

		Fail(int status, String message, JsonElement data) {
			super(message);
			this.status = status;
			this.data = data;
		}
	}

	interface Handler {
		JsonElement handle(BackendServer.Req r);
	}

	static volatile String lastSmsCode;
	/** The image host that the app's AppUtils.toFullImageUrl names. */
	static final String IMAGE_HOST = "https://img.app.example/";

	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	/** Mobile numbers whose registration SMS code was verified. */
	private final java.util.Set<String> verified = new java.util.HashSet<>();
	private final Random random = new Random();
	private int seq = 10000;
	/** The user of the request being handled (null when none). */
	private JsonObject me;
	/** The registration id the app's device last reported to /login/addRegistrationId (JPush). */
	private String device = "";
	Api() {
		seed();
		routes();
	}

	// ---------------------------------------------------------------- access for tests and server

	/** The code last sent by SMS to this mobile number. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** The items stored under a table name (users, moods, comments, stages ...). */
	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	synchronized byte[] file(String key) {
		return files.get(key);
	}

	synchronized JsonElement call(BackendServer.Req r) {
		me = null;
		if (!routes.containsKey(r.path) && !shapes().containsKey(r.path)) throw new Fail(0, "接口不存在: " + r.path);
		String token = r.get("token");
		boolean loginPath = r.path.startsWith("/login/") || r.path.startsWith("/reg/") || r.path.startsWith("/open/");
		if (!token.isEmpty()) {
			String uid = tokens.get(token);
			if (uid != null) {
				me = find("users", "uid", uid);
			} else if (!loginPath) {
				throw new Fail(2, "登录已失效");
			}
		}
		Handler h = routes.get(r.path);
		if (h != null) return h.handle(r);
		return generic(r);
	}

	// ---------------------------------------------------------------- helpers

	private JsonObject me() {
		if (me == null) throw new Fail(2, "请先登录");
		return me;
	}

	private String uid() {
		return me == null ? "" : str(me, "uid");
	}

	private String newId() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
		}
		return o;
	}

	private static JsonArray arr(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) a.add(o);
		return a;
	}

	private JsonObject find(String table, String key, String value) {
		if (value == null || value.isEmpty()) return null;
		for (JsonObject o : table(table)) {
			if (value.equals(str(o, key))) return o;
		}
		return null;
	}

	private List<JsonObject> where(String table, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : table(table)) if (p.test(o)) out.add(o);
		return out;
	}

	private JsonObject need(String table, String key, String value, String what) {
		JsonObject o = find(table, key, value);
		if (o == null) throw new Fail(0, what + "不存在");
		return o;
	}

	private static void require(BackendServer.Req r, String... names) {
		for (String n : names) {
			if (r.get(n).isEmpty()) throw new Fail(0, "缺少参数" + n);
		}
	}

	/** Request fields that are not part of an item: the session, signing and paging. */
	private static final List<String> NOT_STORED = List.of("token", "sign", "page", "size", "last_id", "last_time", "last", "version");

	/** Creates an item from the request's fields (token, signing and paging fields left out). */
	private JsonObject store(String table, BackendServer.Req r, String idKey) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : r.p.entrySet()) {
			if (!NOT_STORED.contains(e.getKey())) o.addProperty(e.getKey(), e.getValue());
		}
		o.addProperty(idKey, newId());
		o.addProperty("uid", uid());
		o.addProperty("add_time", now());
		o.addProperty("unix_time", String.valueOf(System.currentTimeMillis() / 1000));
		o.addProperty("last_time", str(o, idKey));
		table(table).add(0, o);
		return o;
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static double money(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** One page of items: page/size (1-based), or after the cursor last_id / last_time / last / lastContentId. */
	private static List<JsonObject> page(List<JsonObject> all, BackendServer.Req r, String idKey) {
		int size = num(r.get("size"), 10);
		if (size <= 0) size = 10;
		String cursor = "";
		for (String k : new String[]{"last_id", "last_time", "last", "lastContentId"}) {
			if (!r.get(k).isEmpty() && !r.get(k).equals("0")) cursor = r.get(k);
		}
		int from = 0;
		if (!cursor.isEmpty()) {
			from = all.size();
			for (int i = 0; i < all.size(); i++) {
				if (cursor.equals(str(all.get(i), idKey)) || cursor.equals(str(all.get(i), "last_time"))) {
					from = i + 1;
					break;
				}
			}
		} else if (!r.get("page").isEmpty()) {
			from = (Math.max(1, num(r.get("page"), 1)) - 1) * size;
		}
		if (from >= all.size()) return new ArrayList<>();
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static JsonObject listObj(List<JsonObject> items) {
		JsonObject o = new JsonObject();
		o.add("list", arr(items));
		o.addProperty("size", String.valueOf(items.size()));
		return o;
	}

	private static JsonElement ok() {
		return new JsonPrimitive("");
	}

	private String token(JsonObject user) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, str(user, "uid"));
		if (!device.isEmpty()) user.addProperty("registration_id", device);
		pushBindState(user);
		return t;
	}

	/** Sends the account's device a JPush custom message of content type 1: whether a phone is bound. */
	private static void pushBindState(JsonObject u) {
		JsonObject m = new JsonObject();
		m.addProperty("is_bind_phone", u.has("mobile") || !str(u, "user_name").isEmpty() ? 1 : 0);
		cn.jpush.android.api.JPushInterface.deliver(str(u, "registration_id"), "1", "", m.toString());
	}

	private String sendCode(String mobile) {
		if (mobile.isEmpty()) throw new Fail(4, "请输入手机号");
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		lastSmsCode = code;
		return code;
	}

	private void checkCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Fail(0, "验证码错误");
	}

	private static String decodePwd(String b64) {
		try {
			return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- views (items in the callers' shapes)

	/** A user as the beans read it (DynamicUser, GetUserData, Fans, UserInfo ...), without the password. */
	private JsonObject user(String uid) {
		JsonObject u = find("users", "uid", uid);
		if (u == null) return obj("uid", uid, "nick_name", "用户" + uid, "avatar", "");
		JsonObject v = u.deepCopy();
		v.remove("pwd");
		String mine = uid();
		v.addProperty("att_num", String.valueOf(where("follows", f -> uid.equals(str(f, "uid"))).size()));
		v.addProperty("fans_num", String.valueOf(where("follows", f -> uid.equals(str(f, "f_uid"))).size()));
		v.addProperty("feed_count", String.valueOf(where("moods", m -> uid.equals(str(m, "uid"))).size()));
		v.addProperty("stage_num", String.valueOf(where("stages", s -> uid.equals(str(s, "uid"))).size()));
		v.addProperty("self", uid.equals(mine) ? "1" : "0");
		boolean iFollow = follows(mine, uid), theyFollow = follows(uid, mine);
		v.addProperty("relation", iFollow && theyFollow ? "2" : iFollow ? "1" : "0");
		v.addProperty("is_bind", v.has("mobile") || !str(u, "user_name").isEmpty() ? 1 : 0);
		if (!v.has("is_business")) v.add("is_business", obj("is_business", "0"));
		if (u.has("year")) v.addProperty("birthday_val", str(u, "year") + "-" + str(u, "month") + "-" + str(u, "day"));
		v.addProperty("birthday", str(v, "birthday_val"));
		// the hometown and the place of living, kept as town ids, by their names ("" when not set)
		String[] levels = {"province", "city", "town"};
		for (String k : new String[]{"hometown", "location"}) {
			JsonObject[] place = region(str(u, k + "_town_id"));
			for (int i = 0; i < levels.length; i++) v.addProperty(k + "_" + levels[i] + "_name", place == null ? "" : str(place[i], "name"));
		}
		v.addProperty("mood_num", String.valueOf(where("moods", m -> uid.equals(str(m, "uid")) && "1".equals(str(m, "is_public"))).size()));
		JsonArray tags = new JsonArray();
		for (String id : str(u, "tag_ids").split("&")) {
			JsonObject t = find("tags", "id", id);
			if (t != null) tags.add(t);
		}
		v.add("tag", tags);
		// the person home's album block: the photo count and the newest four, private albums only for their owner
		List<JsonObject> ps = where("photos", p -> uid.equals(str(p, "uid"))
				&& (uid.equals(mine) || !"0".equals(str(find("albums", "id", str(p, "album_id")), "is_public"))));
		JsonArray shown = new JsonArray();
		for (JsonObject p : ps.subList(0, Math.min(4, ps.size()))) shown.add(str(p, "img"));
		JsonObject photo = obj("count", String.valueOf(ps.size()));
		photo.add("list", shown);
		v.add("photo", photo);
		// levels every 200 experience points
		int exp = num(str(u, "exp"), 0), level = exp / 200 + 1;
		v.add("expInfo", obj("level_id", String.valueOf(level), "level_name", "LV" + level,
				"prev_exp", String.valueOf((level - 1) * 200), "next_exp", String.valueOf(level * 200),
				"next_difference_exp", String.valueOf(level * 200 - exp), "exp_percent", String.valueOf((exp % 200) * 100 / 200),
				"stage_count", str(v, "stage_num")));
		return v;
	}

	/** Whether the order's stage is the signed-in user's. */
	private boolean soldByMe(JsonObject order) {
		return str(find("stages", "sid", str(order, "sid")), "uid").equals(str(me(), "uid"));
	}

	/** The good topics of a category's stages (all categories when cateId is empty). */
	private List<JsonObject> goodTopics(String cateId) {
		return where("topics", t -> "1".equals(str(t, "is_good"))
				&& (cateId.isEmpty() || find2("stages", "sid", str(t, "sid"), "cate_id", cateId) != null));
	}

	private boolean follows(String uid, String fUid) {
		return !uid.isEmpty() && find2("follows", "uid", uid, "f_uid", fUid) != null;
	}

	private JsonObject find2(String table, String k1, String v1, String k2, String v2) {
		for (JsonObject o : table(table)) {
			if (v1.equals(str(o, k1)) && v2.equals(str(o, k2))) return o;
		}
		return null;
	}

	private List<JsonObject> comments(String type, String objId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : where("comments", c -> objId.equals(str(c, "obj_id")) && type.equals(str(c, "type")))) {
			JsonObject v = c.deepCopy();
			v.add("user", user(str(c, "uid")));
			if (!str(c, "reply_uid").isEmpty()) v.add("reply_user", user(str(c, "reply_uid")));
			// A plain comment (no reply) has reply_id "0", as the comment lists read it.
			if (str(c, "reply_id").isEmpty()) v.addProperty("reply_id", "0");
			v.add("reply_list", new JsonArray());
			out.add(v);
		}
		return out;
	}

	private List<JsonObject> likers(String type, String objId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject l : where("likes", l -> objId.equals(str(l, "id")) && type.equals(str(l, "type")))) {
			JsonObject u = user(str(l, "uid"));
			out.add(obj("uid", str(u, "uid"), "did", str(u, "did"), "nick_name", str(u, "nick_name"),
					"avatar", str(u, "avatar"), "type", str(u, "type"), "add_time", str(l, "add_time")));
		}
		return out;
	}

	/** The rewards given to an item, newest first, each with its giver (DynamicReward). */
	private List<JsonObject> rewards(String type, String objId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject rw : where("rewards", x -> objId.equals(str(x, "obj_id")) && type.equals(str(x, "type")))) {
			JsonObject v = rw.deepCopy();
			v.add("user", user(str(rw, "uid")));
			out.add(v);
		}
		return out;
	}

	private int rewardedToday() {
		int sum = 0;
		String day = now().substring(0, 10);
		for (JsonObject rw : where("rewards", x -> str(x, "uid").equals(uid()) && str(x, "add_time").startsWith(day))) sum += num(str(rw, "value"), 0);
		return sum;
	}

	private JsonObject find3(String table, String k1, String v1, String k2, String v2, String k3, String v3) {
		for (JsonObject o : table(table)) {
			if (v1.equals(str(o, k1)) && v2.equals(str(o, k2)) && v3.equals(str(o, k3))) return o;
		}
		return null;
	}

	private static List<JsonObject> where2(List<JsonObject> list, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list) if (p.test(o)) out.add(o);
		return out;
	}

	/** What others did to this user's moods, newest first, as CultureCircleMessage items. */
	private List<JsonObject> dynamicMessages(String mine) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : where("moods", m -> mine.equals(str(m, "uid")))) {
			String id = str(m, "id");
			JsonArray img = m.has("img") && m.get("img").isJsonArray() ? m.getAsJsonArray("img") : new JsonArray();
			JsonObject info = obj("id", id, "type", str(m, "feed_type").isEmpty() ? "1" : str(m, "feed_type"), "content", str(m, "content"));
			info.add("img", img);
			for (JsonObject l : where("likes", l -> id.equals(str(l, "id")) && !mine.equals(str(l, "uid"))))
				out.add(message("1", "l" + id + "_" + str(l, "uid"), str(l, "uid"), str(l, "add_time"), info, null, ""));
			for (JsonObject c : comments(str(info, "type"), id))
				if (!mine.equals(str(c, "uid"))) out.add(message("2", "c" + str(c, "id"), str(c, "uid"), str(c, "add_time"), info, c, ""));
			for (JsonObject rw : rewards(str(info, "type"), id))
				if (!mine.equals(str(rw, "uid"))) out.add(message("4", "r" + str(rw, "id"), str(rw, "uid"), str(rw, "add_time"), info, null, str(rw, "value")));
		}
		out.sort((a, b) -> str(b, "add_time").compareTo(str(a, "add_time")));
		return out;
	}

	/** The messages of one push_type about my moods, each with the mood's text as its content. */
	private List<JsonObject> pushed(String pushType) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : dynamicMessages(str(me(), "uid"))) {
			if (!pushType.equals(str(m, "push_type"))) continue;
			m.addProperty("content", str(m.getAsJsonObject("obj_info"), "content"));
			out.add(m);
		}
		return out;
	}

	private JsonObject message(String pushType, String key, String from, String time, JsonObject info, JsonObject comment, String value) {
		JsonObject o = obj("push_type", pushType, "add_time", time, "last_time", key, "value", value);
		o.add("user", user(from));
		o.add("obj_info", info);
		if (comment != null) o.add("comment_info", comment);
		return o;
	}

	/** A mood or other feed item in the Dynamic shape, with its user, comments and likes. */
	private JsonObject dynamic(JsonObject m) {
		JsonObject d = m.deepCopy();
		String type = str(m, "feed_type").isEmpty() ? "1" : str(m, "feed_type");
		String id = str(m, "id");
		d.addProperty("feed_type", type);
		JsonObject u = user(str(m, "uid"));
		d.add("user", u);
		d.add("user_info", u);
		List<JsonObject> cs = comments(type, id);
		List<JsonObject> ls = likers(type, id);
		d.addProperty("comment_num", String.valueOf(cs.size()));
		d.addProperty("like_num", String.valueOf(ls.size()));
		d.addProperty("is_like", find2("likes", "id", id, "uid", uid()) != null ? "1" : "0");
		d.add("comment_list", arr(cs));
		d.add("commentList", listObj(cs));
		JsonObject likeList = listObj(ls);
		likeList.addProperty("id", id);
		likeList.addProperty("feed_type", type);
		d.add("like_list", likeList);
		d.add("likeList", likeList);
		List<JsonObject> rs = rewards(type, id);
		JsonObject rewards = listObj(rs);
		rewards.addProperty("size", rs.size());
		d.add("reward_list", rewards);
		d.add("rewardList", rewards);
		JsonObject src = "9".equals(type) ? find("moods", "id", str(m, "share_id")) : null;
		if (src != null) {
			// a share carries the shared mood as it is now, with its author
			JsonObject sd = src.deepCopy();
			sd.add("user", user(str(src, "uid")));
			if (!sd.has("img") || !sd.get("img").isJsonArray()) sd.add("img", new JsonArray());
			sd.remove("address");
			if (!sd.has("is_video")) sd.addProperty("is_video", "0");
			d.add("share_data", sd);
			if (!d.has("type")) d.addProperty("type", str(m, "share_type"));
		}
		if (!d.has("img") || !d.get("img").isJsonArray()) d.add("img", new JsonArray());
		if (!d.has("address") || !d.get("address").isJsonArray()) d.add("address", new JsonArray());
		return d;
	}

	private List<JsonObject> dynamics(List<JsonObject> moods) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : moods) out.add(dynamic(m));
		return out;
	}

	private boolean visible(JsonObject m) {
		// A mood's is_public is "2" when public and "1" when private (the send screen's values).
		return !"1".equals(str(m, "is_public")) || str(m, "uid").equals(uid());
	}

	/** Image keys sent as "a&b&c" (or comma separated) as DynamicImg items. */
	private static JsonArray images(String keys) {
		JsonArray a = new JsonArray();
		int i = 0;
		for (String k : keys.split("[&,;|]")) {
			k = k.trim();
			if (k.isEmpty()) continue;
			a.add(obj("id", k, "img", k, "show_img", k, "sort", String.valueOf(i++), "width", "480", "height", "480"));
		}
		return a;
	}

	// ---------------------------------------------------------------- seed

	private void seed() {
		JsonObject seed = null;
		try (InputStream in = Api.class.getResourceAsStream("/stubserver/seed.json")) {
			if (in != null) {
				try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					seed = JsonParser.parseReader(rd).getAsJsonObject();
				}
			}
		} catch (Exception e) {
			seed = null;
		}
		if (seed == null) {
			Path p = Paths.get("stubs/stubserver/seed.json");
			try {
				seed = JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (Exception e) {
				throw new IllegalStateException("seed data not found: " + p.toAbsolutePath(), e);
			}
		}
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			List<JsonObject> t = table(e.getKey());
			for (JsonElement item : e.getValue().getAsJsonArray()) t.add(item.getAsJsonObject());
		}
		for (JsonObject m : table("moods")) {
			if (m.has("img") && m.get("img").isJsonPrimitive()) m.add("img", images(str(m, "img")));
		}
	}

	// ---------------------------------------------------------------- routes

	private void on(String path, Handler h) {
		routes.put(path, h);
	}

	private JsonObject account(String name) {
		if (name.isEmpty()) return null;
		for (JsonObject u : table("users")) {
			if (name.equals(str(u, "user_name")) || name.equals(str(u, "did")) || name.equals(str(u, "email"))
					|| name.equals(str(u, "mobile"))) return u;
		}
		return null;
	}

	private JsonObject newUser(String userName, String countryCode, String nickName, String pwd, String avatar) {
		if (nickName.isEmpty()) nickName = "用户" + userName.substring(Math.max(0, userName.length() - 4));
		JsonObject u = obj("uid", newId(), "did", String.valueOf(20000000 + seq), "user_name", userName,
				"country_code", countryCode.isEmpty() ? "+86" : countryCode, "nick_name", nickName, "pwd", pwd,
				"avatar", avatar, "intro", "", "sex", "0", "type", "1", "reg_type", "1", "status", "1",
				"score", "0", "exp", "0", "money_bag", "0.00", "home_cover", "", "certification_status", "3", "add_time", now());
		table("users").add(u);
		return u;
	}

	private void routes() {
		// start, login, registration, SMS
		on("/login/getLoginBanner", r -> arr(table("login_banners")));
		on("/login/appLogin", r -> {
			require(r, "user_name", "pwd");
			JsonObject u = account(r.get("user_name"));
			if (u == null) throw new Fail(0, "账号不存在");
			String pwd = decodePwd(r.get("pwd"));
			if (pwd == null || !pwd.equals(str(u, "pwd"))) throw new Fail(0, "密码错误");
			return new JsonPrimitive(token(u));
		});
		on("/login/sendLoginSmsCode", r -> {
			sendCode(r.get("user_name"));
			return ok();
		});
		on("/login/smsCodeLogin", r -> {
			checkCode(r.get("user_name"), r.get("check_code"));
			JsonObject u = account(r.get("user_name"));
			if (u == null) throw new Fail(3, "该手机号尚未注册，请先注册");
			return new JsonPrimitive(token(u));
		});
		on("/login/sendResetPwdSmsCode", r -> {
			JsonObject u = account(r.get("user_name"));
			if (u == null) throw new Fail(0, "该手机号尚未注册");
			sendCode(r.get("user_name"));
			return new JsonPrimitive(str(u, "uid"));
		});
		on("/login/resetPwdVerifySmsCode", r -> {
			checkCode(r.get("user_name"), r.get("check_code"));
			return ok();
		});
		on("/login/resetPwd", r -> {
			require(r, "pwd");
			need("users", "uid", r.get("uid"), "用户").addProperty("pwd", r.get("pwd"));
			return ok();
		});
		on("/login/logout", r -> {
			tokens.remove(r.get("token"));
			return ok();
		});
		on("/reg/getCountry", r -> arr(table("countries")));
		on("/reg/modifyUserName", r -> {
			require(r, "user_name");
			if (account(r.get("user_name")) != null && !"1".equals(r.get("isThirdBind"))) throw new Fail(0, "该手机号已注册");
			return ok();
		});
		on("/reg/sendSmsCode", r -> {
			require(r, "user_name");
			sendCode(r.get("user_name"));
			return ok();
		});
		on("/reg/verifyRegSmsCode", r -> {
			checkCode(r.get("user_name"), r.get("check_code"));
			verified.add(r.get("user_name"));
			return ok();
		});
		on("/reg/nickNameIsExist", r -> {
			if (find("users", "nick_name", r.get("nick_name")) != null) throw new Fail(0, "该昵称已被使用");
			return ok();
		});
		on("/reg/modifyNickName", r -> {
			require(r, "nick_name");
			JsonObject u = account(r.get("user_name"));
			if (u == null) throw new Fail(0, "账号不存在");
			u.addProperty("nick_name", r.get("nick_name"));
			return ok();
		});
		on("/reg/mobile", r -> {
			require(r, "user_name", "pwd");
			if (account(r.get("user_name")) != null) throw new Fail(0, "该手机号已注册");
			if (!verified.contains(r.get("user_name"))) throw new Fail(0, "请先验证手机号");
			JsonObject u = newUser(r.get("user_name"), r.get("reg_country_code"), r.get("nick_name"), r.get("pwd"), r.get("avatar"));
			u.addProperty("intro", r.get("intro"));
			return new JsonPrimitive(token(u));
		});
		on("/open/checkUserForOpen", r -> {
			JsonObject u = find("users", "open_id", r.get("open_id"));
			return u == null ? ok() : new JsonPrimitive(token(u));
		});
		on("/open/addUserForOpen", r -> {
			require(r, "user_name", "open_id");
			if (account(r.get("user_name")) != null) throw new Fail(0, "该手机号已注册");
			JsonObject u = newUser(r.get("user_name"), r.get("country_code"), r.get("nick_name"), r.get("pwd"), r.get("avatar"));
			u.addProperty("open_id", r.get("open_id"));
			return new JsonPrimitive(token(u));
		});
		on("/open/bindUserForOpen", r -> {
			JsonObject u = account(r.get("user_name"));
			if (u == null) throw new Fail(0, "账号不存在");
			String pwd = decodePwd(r.get("pwd"));
			if (pwd == null || !pwd.equals(str(u, "pwd"))) throw new Fail(0, "密码错误");
			u.addProperty("open_id", r.get("open_id"));
			return new JsonPrimitive(token(u));
		});
		Handler sms = r -> {
			sendCode(r.get("mobile"));
			return ok();
		};
		on("/user/sendSmsCode", sms);
		on("/user/sendWithDrawSmsCode", sms);
		on("/user/modifySmsCode", r -> {
			checkCode(r.get("mobile"), r.get("code"));
			return ok();
		});
		on("/user/bindMobile", r -> {
			JsonObject u = me();
			checkCode(r.get("mobile"), r.get("code"));
			JsonObject other = account(r.get("mobile"));
			if (other != null && other != u) throw new Fail(0, "该手机号已绑定其他账号");
			u.addProperty("mobile", r.get("mobile"));
			pushBindState(u);
			return ok();
		});
		on("/user/mobileIsBind", r -> {
			JsonObject other = account(r.get("mobile"));
			if (other != null && other != me) throw new Fail(0, "该手机号已绑定其他账号");
			return ok();
		});
		on("/user/modifyPwd", r -> {
			JsonObject u = me();
			if (!str(u, "pwd").isEmpty() && !r.get("old_pwd").equals(str(u, "pwd"))) throw new Fail(0, "原密码错误");
			require(r, "pwd");
			if (!r.get("pwd").equals(r.get("confirm_pwd"))) throw new Fail(0, "两次输入的密码不一致");
			u.addProperty("pwd", r.get("pwd"));
			return ok();
		});
		on("/user/isBind", r -> obj("bind", me().has("mobile") || !str(me(), "user_name").isEmpty() ? "1" : "0",
				"set_pwd", str(me(), "pwd").isEmpty() ? "0" : "1"));

		// the user and the personal centre
		on("/user/getInfo", r -> {
			JsonObject u = user(str(me(), "uid"));
			u.add("app_apply", arr(table("app_apply")));
			// the counters of 我的: friends (mutual follows), collects, the open goods orders (unpaid, to ship,
			// shipped) bought and sold, and what sharing earned
			String mine = str(u, "uid");
			List<String> open = List.of("1", "2", "6");
			u.addProperty("friend_num", String.valueOf(where("follows", f -> mine.equals(str(f, "uid")) && follows(str(f, "f_uid"), mine)).size()));
			u.addProperty("collect_num", String.valueOf(where("collects", c -> mine.equals(str(c, "uid"))).size()));
			u.addProperty("buy_num", String.valueOf(where("orders", o -> mine.equals(str(o, "uid")) && open.contains(str(o, "order_status"))).size()));
			u.addProperty("sell_num", String.valueOf(where("orders", o -> mine.equals(str(find("stages", "sid", str(o, "sid")), "uid"))
					&& open.contains(str(o, "order_status"))).size()));
			double earned = 0;
			for (JsonObject x : where("serials", x -> mine.equals(str(x, "uid")) && "1".equals(str(x, "is_commission")))) earned += money(str(x, "money"));
			u.addProperty("commission", String.format(Locale.US, "%.2f", earned));
			u.addProperty("rcToken", "im-" + mine); // the chat token, as /chat/getToken answers it
			return u;
		});
		Handler basic = r -> {
			JsonObject u = !r.get("uid").isEmpty() ? find("users", "uid", r.get("uid"))
					: !r.get("did").isEmpty() ? find("users", "did", r.get("did")) : me();
			if (u == null) throw new Fail(0, "用户不存在");
			return user(str(u, "uid"));
		};
		on("/user/getBasicInfo", basic);
		on("/user/getBasicInfoByDid", basic);
		on("/user/updateBasicInfo", r -> {
			JsonObject u = me();
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				if (!e.getKey().equals("token") && !e.getKey().equals("type") && !e.getKey().equals("sign")) u.addProperty(e.getKey(), e.getValue());
			}
			return ok();
		});
		on("/tag/saveRelation", r -> {
			me().addProperty("tag_ids", r.get("tag"));
			return ok();
		});
		on("/user/setHomeCover", r -> {
			me().addProperty("home_cover", r.get("cover"));
			return ok();
		});
		on("/common/isCheckIn", r -> new JsonPrimitive(find2("checkins", "uid", str(me(), "uid"), "day", now().substring(0, 10)) != null ? "1" : "0"));
		on("/common/userCheckin", r -> {
			JsonObject u = me();
			// status 2 (the check-in screen's "already checked in today") carries the same data as a first check-in
			boolean again = find2("checkins", "uid", str(u, "uid"), "day", now().substring(0, 10)) != null;
			if (!again) {
				table("checkins").add(obj("uid", str(u, "uid"), "day", now().substring(0, 10)));
				u.addProperty("score", String.valueOf(num(str(u, "score"), 0) + 5));
			}
			JsonObject data = obj("series", String.valueOf(where("checkins", c -> str(u, "uid").equals(str(c, "uid"))).size()),
					"score", "5", "user_info", user(str(u, "uid")));
			if (again) throw new Fail(2, "今天已经签到过了", data);
			return data;
		});
		on("/common/myLevel", r -> new JsonPrimitive("1"));
		// certification (认证): 1 文化人, 3 not certified, 4 request under review, 5 refused, 6 certified
		on("/certification/angelCertification", r -> {
			JsonObject u = me();
			String status = str(u, "certification_status");
			if (status.equals("4")) throw new Fail(4, "认证审核中");
			JsonObject sent = find("certification", "uid", str(u, "uid"));
			if (status.equals("5") && sent != null) throw new Fail(5, "认证未通过", sent);
			return new JsonObject();
		});
		on("/certification/addAngel", r -> {
			JsonObject u = me();
			table("certification").removeIf(c -> str(c, "uid").equals(str(u, "uid")));
			store("certification", r, "id");
			u.addProperty("certification_status", "4");
			u.addProperty("angel_info", r.get("info"));
			return ok();
		});
		on("/common/setUserCoordinate", r -> {
			require(r, "lng", "lat");
			me().addProperty("lng", r.get("lng"));
			me().addProperty("lat", r.get("lat"));
			return ok();
		});
		// people near me: the others who reported where they are, nearest first, with the distance
		on("/find/vicinityUser", r -> {
			JsonObject u = me();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject x : where("users", x -> x != u && !str(x, "lat").isEmpty() && !str(u, "lat").isEmpty())) {
				double km = km(money(str(u, "lat")), money(str(u, "lng")), money(str(x, "lat")), money(str(x, "lng")));
				JsonObject v = user(str(x, "uid"));
				v.addProperty("range", String.format(Locale.US, "%.3f", km));
				v.addProperty("range_info", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km));
				out.add(v);
			}
			out.sort((a, b) -> Double.compare(money(str(a, "range")), money(str(b, "range"))));
			return arr(page(out, r, "uid"));
		});
		on("/common/qrCode", r -> new JsonPrimitive("https://img.app.example/qrcode/" + r.get("type") + "_" + r.get("obj_id") + ".png"));

		// home: 精选, plaza, culture circle
		on("/index/indexView", r -> {
			JsonObject c = new JsonObject();
			c.add("banner", arr(table("banners")));
			c.add("list", arr(table("services")));
			c.add("stage", arr(stages(table("stages"))));
			List<JsonObject> angels = new ArrayList<>();
			for (JsonObject u : table("users")) if (angels.size() < 6) angels.add(user(str(u, "uid")));
			c.add("angel", arr(angels));
			c.add("event", arr(table("events")));
			c.add("column", arr(table("columns")));
			List<JsonObject> talks = new ArrayList<>();
			for (JsonObject t : table("talks")) talks.add(obj("tid", str(t, "id"), "title", str(t, "keyword"), "type", "1", "type_name", "话题", "url", ""));
			c.add("talk", arr(talks));
			c.add("goods", arr(table("goods")));
			c.add("good_topic", arr(topics(table("topics"))));
			c.add("ads", table("ads").isEmpty() ? JsonNull.INSTANCE : table("ads").get(0));
			return c;
		});
		// the cards of 遇见知己: the other users, each with the cover of their home page and where they live
		on("/index/getUserList", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject x : where("users", x -> !str(x, "uid").equals(uid()))) {
				JsonObject v = user(str(x, "uid"));
				v.addProperty("cover", str(x, "home_cover"));
				v.addProperty("user_address", str(x, "province") + str(x, "city"));
				out.add(v);
			}
			return arr(out);
		});
		// topics (话题): the list shows each as "#keyword#"; a topic's page lists the public moods that name it
		on("/talk/getList", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject t : table("talks")) out.add(obj("id", str(t, "id"), "keyword", "#" + str(t, "keyword") + "#", "view_num", str(t, "view_num")));
			return arr(page(out, r, "id"));
		});
		on("/talk/index", r -> {
			String kw = r.get("keyword").replace("#", "");
			JsonObject t = find("talks", "keyword", kw);
			String mine = uid();
			boolean friends = "1".equals(r.get("follow"));
			List<JsonObject> moods = where("moods", m -> visible(m) && str(m, "content").contains("#" + kw + "#")
					&& (!friends || str(m, "uid").equals(mine) || follows(mine, str(m, "uid"))));
			JsonObject o = listObj(dynamics(page(moods, r, "id")));
			o.add("talkInfo", obj("id", t == null ? "" : str(t, "id"), "keyword", kw, "lead", t == null ? "" : str(t, "lead"),
					"status", "1", "set_up", "1"));
			o.add("talkManage", new JsonObject());
			return o;
		});
		// my private moods (心境 set to 私密): only their author sees them
		on("/user/getPrivateMood", r -> {
			String mine = str(me(), "uid");
			return arr(dynamics(page(where("moods", m -> mine.equals(str(m, "uid")) && "1".equals(str(m, "is_public"))), r, "id")));
		});
		// reports (举报): one per user and item
		on("/report/selectReport", r -> {
			if (find3("reports", "uid", str(me(), "uid"), "type", r.get("type"), "obj_id", r.get("obj_id")) != null) throw new Fail(0, "您已举报过该内容", new JsonObject());
			return listObj(table("report_types"));
		});
		on("/report/addReport", r -> {
			require(r, "type", "obj_id", "rid");
			if (find3("reports", "uid", str(me(), "uid"), "type", r.get("type"), "obj_id", r.get("obj_id")) != null) throw new Fail(0, "您已举报过该内容");
			need("report_types", "id", r.get("rid"), "举报类型");
			store("reports", r, "id");
			return ok();
		});
		on("/mood/moodSquare", r -> arr(dynamics(page(where("moods", this::visible), r, "id"))));
		// is_feed "0": the user follows no one, so the circle shows the moods of people not followed (getUnFollow)
		on("/feed/getList", r -> {
			String mine = uid();
			if (!mine.isEmpty() && where("follows", f -> mine.equals(str(f, "uid"))).isEmpty()) return unfollowed(r);
			List<JsonObject> feed = where("moods", m -> visible(m)
					&& (mine.isEmpty() || str(m, "uid").equals(mine) || follows(mine, str(m, "uid"))));
			return culture(page(feed, r, "id"));
		});
		on("/feed/getUnFollow", this::unfollowed);
		on("/feed/getUserList", r -> {
			String who = r.get("uid").isEmpty() ? str(me(), "uid") : r.get("uid");
			List<JsonObject> list = dynamics(page(where("moods", m -> who.equals(str(m, "uid")) && visible(m)), r, "id"));
			JsonObject o = listObj(list);
			o.addProperty("size", list.size());
			o.add("user_info", user(who));
			o.add("stage", arr(stages(where("stages", s -> who.equals(str(s, "uid"))))));
			o.addProperty("is_service_stage", "0");
			return o;
		});

		// moods, comments, likes
		on("/mood/addMoodNew", r -> {
			JsonObject m = addMood(r);
			return obj("id", str(m, "id"), "info", dynamic(m), "is_first", "0");
		});
		on("/mood/addMood", r -> new JsonPrimitive(str(addMood(r), "id")));
		on("/mood/getMoodLength", r -> new JsonPrimitive("1000"));
		// The send screen's check of a new mood's text before the service uploads and posts it: it names no mood.
		on("/mood/modifyMood", r -> {
			me();
			if (r.get("content").isEmpty()) throw new Fail(0, "内容不能为空");
			return ok();
		});
		Handler info = r -> {
			JsonObject m = find("moods", "id", r.get("id"));
			if (m == null || !visible(m)) throw new Fail(0, "该动态不存在或已删除");
			return dynamic(m);
		};
		on("/mood/info", info);
		// a share's detail is asked for by hid
		on("/mood/shareInfo", r -> {
			JsonObject m = find("moods", "id", r.get("hid").isEmpty() ? r.get("id") : r.get("hid"));
			if (m == null || !visible(m)) throw new Fail(0, "该动态不存在或已删除", new JsonObject());
			return dynamic(m);
		});
		Handler delMood = r -> {
			JsonObject m = need("moods", "id", r.get("id"), "动态");
			if (!str(m, "uid").equals(str(me(), "uid"))) throw new Fail(0, "只能删除自己的动态");
			table("moods").remove(m);
			return ok();
		};
		on("/mood/delMood", delMood);
		on("/mood/delShare", delMood);
		on("/feed/delFeed", delMood);
		on("/feed/addComment", r -> {
			me();
			require(r, "obj_id", "content");
			String type = r.get("type").isEmpty() ? "1" : r.get("type");
			JsonObject c = store("comments", r, "id");
			c.addProperty("type", type);
			return listObj(comments(type, r.get("obj_id")));
		});
		on("/feed/delComment", r -> {
			JsonObject c = need("comments", "id", r.get("id"), "评论");
			if (!str(c, "uid").equals(str(me(), "uid"))) throw new Fail(0, "只能删除自己的评论");
			table("comments").remove(c);
			return ok();
		});
		Handler like = r -> {
			JsonObject u = me();
			require(r, "id");
			String type = r.get("type").isEmpty() ? "1" : r.get("type");
			for (JsonObject l : where("likes", l -> r.get("id").equals(str(l, "id")) && type.equals(str(l, "type")))) {
				if (str(l, "uid").equals(str(u, "uid"))) throw new Fail(808, "已经赞过了");
			}
			table("likes").add(obj("type", type, "id", r.get("id"), "uid", str(u, "uid"), "add_time", now()));
			return ok();
		};
		on("/center/like", like);
		on("/center/addLike", like);
		on("/common/likeList", r -> {
			String type = r.get("type").isEmpty() ? "1" : r.get("type");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject l : likers(type, r.get("obj_id"))) out.add(user(str(l, "uid")));
			return arr(page(out, r, "uid"));
		});

		// follows and groups
		on("/follow/addFollow", r -> {
			String mine = str(me(), "uid"), f = r.get("f_uid");
			need("users", "uid", f, "用户");
			if (f.equals(mine)) throw new Fail(0, "不能关注自己");
			if (follows(mine, f)) throw new Fail(808, "已经关注过了");
			table("follows").add(obj("id", newId(), "uid", mine, "f_uid", f, "group_id", "", "remark", "", "add_time", now()));
			return new JsonPrimitive(follows(f, mine) ? "2" : "1");
		});
		on("/follow/delFollow", r -> {
			JsonObject f = find2("follows", "uid", str(me(), "uid"), "f_uid", r.get("f_uid"));
			if (f == null) throw new Fail(0, "尚未关注");
			table("follows").remove(f);
			return ok();
		});
		on("/center/getAttList", r -> {
			String who = r.get("uid").isEmpty() ? str(me(), "uid") : r.get("uid");
			return arr(page(fans(where("follows", f -> who.equals(str(f, "uid"))), "f_uid"), r, "id"));
		});
		on("/center/getFansList", r -> {
			String who = r.get("uid").isEmpty() ? str(me(), "uid") : r.get("uid");
			return arr(page(fans(where("follows", f -> who.equals(str(f, "f_uid"))), "uid"), r, "id"));
		});
		on("/user/newFans", r -> {
			String who = str(me(), "uid");
			JsonObject o = new JsonObject();
			o.add("fans_list", arr(page(fans(where("follows", f -> who.equals(str(f, "f_uid"))), "uid"), r, "id")));
			o.add("angel_list", new JsonArray());
			return o;
		});
		on("/follow/getGroupList", r -> {
			String mine = str(me(), "uid");
			List<JsonObject> out = new ArrayList<>();
			// the default group (id 0, which the app never lets the user edit or delete) holds the follows put in no group
			out.add(obj("id", "0", "uid", mine, "name", "默认分组", "num", String.valueOf(where("follows",
					f -> mine.equals(str(f, "uid")) && (str(f, "group_id").isEmpty() || str(f, "group_id").equals("0"))).size())));
			for (JsonObject g : where("groups", g -> str(g, "uid").equals(mine))) {
				JsonObject v = g.deepCopy();
				v.addProperty("num", String.valueOf(where("follows", f -> mine.equals(str(f, "uid")) && str(g, "id").equals(str(f, "group_id"))).size()));
				out.add(v);
			}
			return arr(out);
		});
		on("/center/friend", r -> {
			String mine = str(me(), "uid");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject f : where("follows", f -> mine.equals(str(f, "uid")) && follows(str(f, "f_uid"), mine))) {
				JsonObject u = user(str(f, "f_uid"));
				u.addProperty("type", "1");
				u.addProperty("belongUid", mine);
				out.add(u);
			}
			return arr(out);
		});
		// deleting a group puts its follows back in the default group
		on("/follow/delGroup", r -> {
			JsonObject g = need("groups", "id", r.get("id"), "分组");
			if (!str(g, "uid").equals(str(me(), "uid"))) throw new Fail(0, "没有权限");
			table("groups").remove(g);
			for (JsonObject f : where("follows", f -> str(f, "uid").equals(uid()) && str(f, "group_id").equals(str(g, "id")))) f.addProperty("group_id", "");
			return ok();
		});
		on("/follow/addGroup", r -> {
			me();
			require(r, "name");
			return new JsonPrimitive(str(store("groups", r, "id"), "id"));
		});
		on("/follow/getGroupUserById", r -> arr(page(fans(where("follows",
				f -> str(f, "uid").equals(str(me(), "uid")) && r.get("group_id").equals(str(f, "group_id").isEmpty() ? "0" : str(f, "group_id"))), "f_uid"), r, "id")));
		on("/follow/modifyGroupFollow", r -> {
			JsonObject f = find2("follows", "uid", str(me(), "uid"), "f_uid", r.get("f_uid"));
			if (f == null) throw new Fail(0, "尚未关注");
			f.addProperty("group_id", r.get("group_id"));
			return ok();
		});
		on("/follow/setRemark", r -> {
			JsonObject f = find2("follows", "uid", str(me(), "uid"), "f_uid", r.get("f_uid"));
			if (f == null) throw new Fail(0, "尚未关注");
			f.addProperty("remark", r.get("remark"));
			return ok();
		});

		// stages and their posts
		on("/stage/getListByCondition", r -> {
			List<JsonObject> list = inCity(filter(table("stages"), r, "cate_id", "tag_id"), r, "city");
			if (!r.get("id").isEmpty() && !r.get("id").equals("0")) list.removeIf(st -> !r.get("id").equals(str(st, "cate_id")));
			return arr(stages(page(list, r, "sid")));
		});
		on("/stage/getStageList", r -> {
			String who = r.get("s_uid").isEmpty() ? str(me(), "uid") : r.get("s_uid");
			JsonObject o = new JsonObject();
			o.add("creatList", arr(stages(where("stages", s -> who.equals(str(s, "uid"))))));
			o.add("joinList", arr(stages(where("stages", s -> !who.equals(str(s, "uid")) && find2("members", "sid", str(s, "sid"), "uid", who) != null))));
			o.add("manageList", new JsonArray());
			return o;
		});
		on("/stage/isAddStageList", r -> arr(stages(where("stages", s -> find2("members", "sid", str(s, "sid"), "uid", str(me(), "uid")) != null))));
		on("/stage/addStage", r -> {
			me();
			require(r, "name");
			JsonObject s = store("stages", r, "sid");
			s.addProperty("permission", r.get("permission").isEmpty() ? "1" : r.get("permission"));
			s.addProperty("status", "1");
			s.addProperty("stage_address", r.get("address"));
			table("members").add(obj("sid", str(s, "sid"), "uid", uid(), "role", "1", "add_time", now()));
			return new JsonPrimitive(str(s, "sid"));
		});
		// the stage forms start from the stored stage: its category's name, its tags and the names of its region
		on("/stage/getUpdateInfo", r -> {
			JsonObject s = need("stages", "sid", r.get("sid"), "驿站");
			JsonObject v = s.deepCopy();
			v.addProperty("culture_cate_name", str(find("stage_cates", "id", str(s, "cate_id")), "name"));
			JsonArray tags = new JsonArray();
			for (String id : str(s, "tag_arr").split("&")) {
				JsonObject t = find("tags", "id", id);
				if (t != null) tags.add(t);
			}
			v.add("stage_tag", tags);
			v.addProperty("town", str(s, "town_id"));
			for (String k : new String[]{"province_name", "city_name", "town_name"}) v.addProperty(k, "");
			for (JsonObject p : table("regions"))
				for (JsonElement c : p.getAsJsonArray("level2"))
					for (JsonElement t : c.getAsJsonObject().getAsJsonArray("level3"))
						if (str(t.getAsJsonObject(), "id").equals(str(s, "town_id"))) {
							v.addProperty("province", str(p, "id"));
							v.addProperty("province_name", str(p, "name"));
							v.addProperty("city", str(c.getAsJsonObject(), "id"));
							v.addProperty("city_name", str(c.getAsJsonObject(), "name"));
							v.addProperty("town_name", str(t.getAsJsonObject(), "name"));
						}
			return v;
		});
		// an ordinary stage becomes a service stage with what the form sent; its address is read back as stage_address
		on("/stage/upgradeStage", r -> {
			JsonObject s = need("stages", "sid", r.get("sid"), "驿站");
			if (!str(s, "uid").equals(str(me(), "uid"))) throw new Fail(0, "没有权限");
			for (Map.Entry<String, String> e : r.p.entrySet()) if (!NOT_STORED.contains(e.getKey())) s.addProperty(e.getKey(), e.getValue());
			s.addProperty("stage_address", r.get("address"));
			return ok();
		});
		on("/stage/join", r -> {
			JsonObject s = need("stages", "sid", r.get("sid"), "驿站");
			if (find2("members", "sid", r.get("sid"), "uid", str(me(), "uid")) != null) throw new Fail(808, "已经加入该驿站");
			// a stage that is not public (permission 0) lets a user in once its keeper approves: until then the user waits (status 7)
			if ("0".equals(str(s, "permission"))) {
				if (find2("applies", "sid", r.get("sid"), "uid", uid()) == null) table("applies").add(obj("sid", r.get("sid"), "uid", uid(), "add_time", now()));
				throw new Fail(7, "已提交申请，请等待驿站管理者审核");
			}
			table("members").add(obj("sid", r.get("sid"), "uid", uid(), "role", "3", "add_time", now()));
			return ok();
		});
		on("/stage/exit", r -> {
			JsonObject m = find2("members", "sid", r.get("sid"), "uid", str(me(), "uid"));
			if (m == null) throw new Fail(0, "尚未加入该驿站");
			if ("1".equals(str(m, "role"))) throw new Fail(0, "站长不能退出自己的驿站");
			table("members").remove(m);
			return ok();
		});
		on("/stage/delMember", r -> {
			JsonObject m = stageMember(r);
			if ("1".equals(str(m, "role"))) throw new Fail(0, "不能移除站长");
			table("members").remove(m);
			return ok();
		});
		// the owner of a service stage drops one of its pictures (cover, kept as a comma list)
		on("/stage/updateBusinessCover", r -> {
			for (JsonObject st : where("stages", st -> str(st, "uid").equals(str(me(), "uid")) && str(st, "cover").contains(r.get("cover")))) {
				List<String> left = new ArrayList<>();
				for (String c : str(st, "cover").replaceAll("[\\[\\]\"]", "").split(",")) if (!c.trim().isEmpty() && !c.trim().equals(r.get("cover"))) left.add(c.trim());
				st.addProperty("cover", String.join(",", left));
			}
			return ok();
		});
		on("/stage/setBusinessMemberRole", r -> {
			stageMember(r).addProperty("role", r.get("role"));
			return ok();
		});
		Handler stageMembers = r -> {
			need("stages", "sid", r.get("sid"), "驿站");
			JsonObject mine = find2("members", "sid", r.get("sid"), "uid", uid());
			JsonObject o = new JsonObject();
			o.add("stage_role", obj("role", mine == null ? "0" : str(mine, "role")));
			JsonArray admins = new JsonArray();
			List<JsonObject> others = new ArrayList<>();
			for (JsonObject m : where("members", m -> r.get("sid").equals(str(m, "sid")))) {
				JsonObject u = user(str(m, "uid"));
				JsonObject v = obj("uid", str(u, "uid"), "did", str(u, "did"), "nick_name", str(u, "nick_name"),
						"avatar", str(u, "avatar"), "type", str(m, "role"));
				if ("1".equals(str(m, "role"))) o.add("create_list", v);
				else if ("2".equals(str(m, "role"))) admins.add(v);
				else others.add(v);
			}
			o.add("admin_list", admins);
			o.add("member_list", arr(page(others, r, "uid")));
			return o;
		};
		on("/stage/stageMember", stageMembers);
		on("/stage/stageMemberMore", stageMembers);
		on("/stage/getStageMessageView", r -> {
			JsonObject o = (JsonObject) stageMembers.handle(r);
			JsonObject s = stages(List.of(find("stages", "sid", r.get("sid")))).get(0);
			for (String k : new String[]{"user_num", "name", "icon"}) o.addProperty(k, str(s, k));
			o.addProperty("qrcode_img", "");
			o.addProperty("message_type", "1");
			// the group info reads stage_role as the list of the stage's admins
			o.add("stage_role", obj("role", o.get("admin_list")));
			return o;
		});
		// 取消加入: the user withdraws a join that waits for approval
		on("/stage/exitCheck", r -> {
			JsonObject m = find2("members", "sid", r.get("sid"), "uid", str(me(), "uid"));
			if (m != null && "1".equals(str(m, "role"))) throw new Fail(0, "站长不能退出自己的驿站");
			table("applies").remove(find2("applies", "sid", r.get("sid"), "uid", uid()));
			return ok();
		});
		Handler stageHome = r -> {
			JsonObject s = need("stages", "sid", r.get("sid"), "驿站");
			JsonObject o = stages(List.of(s)).get(0);
			List<JsonObject> members = new ArrayList<>();
			for (JsonObject m : where("members", m -> r.get("sid").equals(str(m, "sid")))) members.add(user(str(m, "uid")));
			JsonObject mine = find2("members", "sid", r.get("sid"), "uid", uid());
			o.add("member", arr(members));
			o.add("goods", arr(where("goods", g -> r.get("sid").equals(str(g, "sid")))));
			o.add("notice", new JsonArray());
			o.addProperty("is_join", isJoin(r.get("sid")));
			o.add("stage_role", obj("role", mine == null ? "0" : str(mine, "role")));
			// an ordinary stage may be upgraded (1), a service stage has nothing to upgrade (0)
			o.addProperty("stage_status", "2".equals(str(s, "type")) ? "0" : "1");
			// the list mixes posts, events and goods, told apart by type_name; type picks one kind (0 all)
			String type = r.get("type");
			List<JsonObject> items = new ArrayList<>();
			if (type.isEmpty() || type.equals("0") || type.equals("1"))
				for (JsonObject t : topics(where("topics", t -> r.get("sid").equals(str(t, "sid"))))) {
					t.addProperty("type_name", "帖子");
					items.add(t);
				}
			if (type.isEmpty() || type.equals("0") || type.equals("2")) items.addAll(where("events", e -> r.get("sid").equals(str(e, "sid"))));
			if (type.isEmpty() || type.equals("0") || type.equals("3"))
				for (JsonObject g : where("goods", g -> r.get("sid").equals(str(g, "sid")))) {
					JsonObject v = g.deepCopy();
					v.addProperty("type_name", "商品");
					items.add(v);
				}
			o.add("list", arr(page(items, r, "id")));
			return o;
		};
		on("/stage/stageManage", r -> {
			JsonObject s = need("stages", "sid", r.get("sid"), "驿站");
			JsonObject v = stages(List.of(s)).get(0);
			JsonObject u = user(str(s, "uid"));
			v.add("user", obj("uid", str(u, "uid"), "did", str(u, "did"), "nick_name", str(u, "nick_name"), "avatar", str(u, "avatar")));
			JsonObject mine = find2("members", "sid", str(s, "sid"), "uid", uid());
			v.addProperty("authority", mine == null ? "0" : str(mine, "role"));
			v.addProperty("is_join", isJoin(str(s, "sid")));
			// the intro and settings screens read the covers and pictures as lists, the region as objects
			for (String k : new String[]{"cover", "show_cover", "show_img"}) {
				JsonArray a = new JsonArray();
				for (String c : str(s, k).replaceAll("[\\[\\]\"]", "").split(",")) if (!c.trim().isEmpty()) a.add(c.trim());
				v.add(k, a);
			}
			JsonArray tags = new JsonArray();
			for (String id : str(s, "tag_arr").split("&")) {
				JsonObject t = find("tags", "id", id);
				if (t != null) tags.add(t);
			}
			v.add("tag", tags);
			// the place as the settings screen reads it: the region objects of the town, the address, the hours and phone
			String[] levels = {"province", "city", "town"};
			JsonObject[] place = region(str(s, "town_id"));
			for (int i = 0; i < levels.length; i++) {
				v.remove(levels[i]);
				if (place != null) v.add(levels[i], obj("id", str(place[i], "id"), "name", str(place[i], "name")));
			}
			if (!str(s, "address").isEmpty()) v.addProperty("stage_address", str(s, "address"));
			v.addProperty("shop_hours", str(s, "shop_hours"));
			v.addProperty("tel", str(s, "tel"));
			return v;
		});
		on("/stage/stageManager", r -> {
			// the seller centre asks without a sid for the user's own service stage
			JsonObject s = r.get("sid").isEmpty() ? find2("stages", "uid", str(me(), "uid"), "type", "2") : need("stages", "sid", r.get("sid"), "驿站");
			if (s == null) throw new Fail(5, "您还没有服务驿站");
			JsonObject v = stages(List.of(s)).get(0);
			JsonObject mine = find2("members", "sid", str(s, "sid"), "uid", uid());
			List<JsonObject> orders = where("orders", o -> str(s, "sid").equals(str(o, "sid")));
			String[] counts = {"no_pay", "1", "no_send", "2", "is_send", "6"};
			for (int i = 0; i < counts.length; i += 2) {
				String st = counts[i + 1];
				v.addProperty(counts[i], String.valueOf(orders.stream().filter(o -> st.equals(str(o, "order_status"))).count()));
			}
			v.addProperty("stage_name", str(s, "name"));
			v.addProperty("qrcode_img", "");
			v.addProperty("is_sp_agreement", 1);
			v.addProperty("is_extend", 0);
			v.add("stage_role", obj("role", mine == null ? "0" : str(mine, "role")));
			return v;
		});
		// ticket check: the scanned code names the event order; only the event's stage owner checks it
		Handler ticket = r -> {
			JsonObject o = find("event_orders", "order_id", r.get("url"));
			if (o == null) throw new Fail(7, "未找到该票");
			JsonObject e = find("events", "id", str(o, "eid"));
			JsonObject view = obj("title", str(o, "title"), "add_time", str(o, "add_time"), "start_time", str(o, "start_time"),
					"end_time", str(o, "end_time"), "num", str(o, "num"));
			if (e == null || !str(find("stages", "sid", str(e, "sid")), "uid").equals(str(me(), "uid"))) throw new Fail(4, "您没有验票权限", view);
			if ("1".equals(str(o, "is_check"))) throw new Fail(9, "此票已使用", view);
			if (!r.path.endsWith("getTicketsInfo")) {
				o.addProperty("is_check", "1");
				o.addProperty("check_num", str(o, "num"));
			}
			return view;
		};
		on("/stage/getTicketsInfo", ticket);
		// the sign-up check reads data as a string: the checked order's id
		on("/stage/updateTickets", r -> {
			ticket.handle(r);
			return new JsonPrimitive(r.get("url"));
		});
		on("/stage/updateOrderTickets", ticket);
		on("/stage/getIndexTop", stageHome);
		on("/stage/getIndex", stageHome);
		on("/stage/getIndexMore", stageHome);
		on("/stage/topicList", r -> listObj(page(topics(where("topics", t -> r.get("sid").equals(str(t, "sid")))), r, "id")));
		on("/topic/addTopic", r -> {
			me();
			require(r, "title");
			JsonObject t = store("topics", r, "id");
			t.addProperty("tid", str(t, "id"));
			t.add("img", keys(none(r.get("img"))));
			JsonObject s = find("stages", "sid", r.get("sid"));
			if (s != null) t.addProperty("stage_name", str(s, "name"));
			return new JsonPrimitive(str(t, "id"));
		});
		// a preview stores nothing: it answers the page the app opens to show it
		on("/topic/preview", r -> {
			me();
			return new JsonPrimitive(previewPage(r));
		});
		// the author edits a post: the fields sent, the pictures kept as a list as addTopic keeps them ("null": none)
		on("/topic/modifyTopic", r -> {
			JsonObject t = need("topics", "id", r.get("tid"), "帖子");
			if (!str(t, "uid").equals(str(me(), "uid"))) throw new Fail(0, "没有权限");
			for (String k : new String[]{"title", "content", "type", "address", "lng", "lat"}) if (r.p.containsKey(k)) t.addProperty(k, r.get(k));
			t.add("img", keys(none(r.get("img"))));
			return ok();
		});
		on("/topic/getTopicInfo", r -> {
			JsonObject t = find("topics", "id", r.get("tid"));
			if (t == null) throw new Fail(0, "帖子不存在");
			JsonObject v = topics(List.of(t)).get(0);
			v.remove("img");
			return v;
		});

		// events
		on("/event/getListByCondition", r -> arr(page(inCity(filter(table("events"), r, "type"), r, "code_name"), r, "id")));
		// the stage channel: good topics (简报) and the stage categories
		on("/topic/userStageCateSet", r -> {
			me().addProperty("stage_cate_ids", r.get("ids"));
			return ok();
		});
		on("/topic/findGoodTopic", r -> {
			List<JsonObject> good = goodTopics("");
			JsonObject o = new JsonObject();
			// The head shows three: the asked topic (tid) first, then the good ones, then the newest.
			List<JsonObject> head = new ArrayList<>();
			JsonObject asked = find("topics", "id", r.get("tid"));
			if (asked != null) head.add(asked);
			for (JsonObject t : good) if (!head.contains(t)) head.add(t);
			for (JsonObject t : table("topics")) if (!head.contains(t)) head.add(t);
			o.add("topic", arr(briefs(head.subList(0, Math.min(3, head.size())))));
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject st : where("stages", st -> find2("members", "sid", str(st, "sid"), "uid", uid()) != null)) {
				mine.add(obj("sid", str(st, "sid"), "name", str(st, "name"), "icon", str(st, "icon")));
			}
			o.add("stage", arr(mine));
			List<JsonObject> cates = new ArrayList<>();
			// the categories the user picked, in the user's order (userStageCateSet), else all
			List<JsonObject> picked = new ArrayList<>();
			for (String id : str(me, "stage_cate_ids").split("&")) if (find("stage_cates", "id", id) != null) picked.add(find("stage_cates", "id", id));
			for (JsonObject c : picked.isEmpty() ? table("stage_cates") : picked) cates.add(obj("id", str(c, "id"), "name", str(c, "name"), "alias_name", str(c, "name")));
			o.add("stage_cate", arr(cates));
			// the first tab's own briefings: the good ones of the first category listed
			o.add("cate_topic", arr(briefs(cates.isEmpty() ? new ArrayList<>() : goodTopics(str(cates.get(0), "id")))));
			return o;
		});
		on("/topic/goodCateTopic", r -> {
			JsonObject o = new JsonObject();
			o.add("cate_topic", arr(briefs(page(goodTopics(r.get("cate_id")), r, "id"))));
			return o;
		});
		on("/stage/stageCateIndex", r -> {
			List<JsonObject> cates = new ArrayList<>();
			for (JsonObject c : table("stage_cates")) cates.add(obj("id", str(c, "id"), "name", str(c, "name"), "alias_name", str(c, "name"), "class_name", str(c, "name")));
			String cate = !r.get("cate_id").isEmpty() ? r.get("cate_id") : cates.isEmpty() ? "" : str(cates.get(0), "id");
			JsonObject o = new JsonObject();
			o.add("stage_cate", arr(cates));
			o.add("stage_list", arr(stages(page(where("stages", st -> cate.equals(str(st, "cate_id"))), r, "sid"))));
			return o;
		});
		on("/event/getEventCondition", r -> {
			JsonArray types = new JsonArray();
			types.add(obj("name", "全部", "type", "0", "small_type", new JsonArray()));
			for (JsonObject t : table("event_types")) types.add(obj("name", str(t, "name"), "type", str(t, "id"), "small_type", new JsonArray()));
			return conditions(types, table("events"), "code_name");
		});
		on("/stage/getStageCondition", r -> {
			JsonArray cates = new JsonArray();
			cates.add(obj("name", "全部", "id", "0", "tag", new JsonArray()));
			for (JsonObject c : table("stage_cates")) cates.add(obj("name", str(c, "name"), "id", str(c, "id"), "tag", new JsonArray()));
			return conditions(cates, table("stages"), "city");
		});
		// the user's published events, each with how many signed up or bought tickets (partake_num)
		on("/event/getEventList", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject e : page(where("events", e -> str(e, "uid").equals(str(me(), "uid"))), r, "id")) {
				JsonObject v = e.deepCopy();
				v.add("partake_num", obj("sell_num", where("event_orders", o -> str(o, "eid").equals(str(e, "id"))).size()));
				out.add(v);
			}
			return arr(out);
		});
		Handler addEvent = r -> {
			me();
			require(r, "title");
			JsonObject e = store("events", r, "id");
			if (str(e, "sid").isEmpty()) {
				JsonObject s = find("stages", "uid", uid());
				if (s != null) e.addProperty("sid", str(s, "sid"));
			}
			// its pictures and sessions kept as lists, as the stage home reads them (and topics keep theirs)
			e.add("img", keys(none(r.get("img"))));
			e.add("fields_info", eventFields(e));
			e.addProperty("event_address", r.get("address"));
			e.addProperty("address_name", r.get("address"));
			JsonObject[] place = region(r.get("town_id"));
			if (place != null) e.addProperty("code_name", str(place[1], "name")); // its city, as the seeded events have (the stage home shows a title with it)
			e.addProperty("show_start_time", str(e, "add_time").substring(0, 10));
			e.addProperty("url", "https://portal.example/e/" + str(e, "id")); // its H5 page, as the seeded events have
			// the share screen reads the id off the page's address with the user's token
			return obj("sid", str(e, "sid"), "id", str(e, "id"), "url", str(e, "url") + "?token=" + r.get("token"), "is_sp_agreement", 1, "is_extend", 0);
		};
		on("/event/addEvent", addEvent);
		on("/event/preview", r -> {
			me();
			return obj("url", previewPage(r));
		});
		Handler eventOrder = r -> {
			JsonObject u = me();
			JsonObject e = need("events", "id", r.get("id"), "活动");
			int n = Math.max(1, num(r.get("num"), 1));
			String totals = r.get("totals").isEmpty() ? str(e, "price") : r.get("totals");
			String id = newId();
			JsonObject o = obj("id", id, "eid", str(e, "id"), "sid", str(e, "sid"), "uid", str(u, "uid"), "order_id", "EO" + id,
					"unit_price", r.get("unit_price").isEmpty() ? str(e, "price") : r.get("unit_price"), "num", n, "totals", totals,
					"price_totals", totals, "title", str(e, "title"), "cover", str(e, "cover"), "type", str(e, "type"),
					"type_name", str(e, "type_name"), "code_name", str(e, "code_name"), "event_address", str(e, "event_address"),
					"start_time", str(e, "start_time"), "end_time", str(e, "end_time"), "nick_name", str(u, "nick_name"),
					"name", r.get("name"), "mobile", r.get("mobile").isEmpty() ? r.get("phone") : r.get("mobile"), "f_id", r.get("f_id"),
					"order_status", money(totals) > 0 ? "1" : "2", "is_check", "0", "check_num", "0", "add_time", now());
			o.addProperty("sp", r.get("sp"));
			if (r.path.endsWith("addPartake")) o.addProperty("partake", "1"); // a sign-up, not a ticket
			table("event_orders").add(0, o);
			return obj("id", id, "order_id", str(o, "order_id"), "num", n, "price_totals", totals);
		};
		on("/event/addOrder", eventOrder);
		// A service order with the buyer's phone, its seller (the stage's keeper) and buyer, and the seller's phone.
		on("/event/orderInfo", r -> {
			JsonObject o = find("event_orders", "id", r.get("id"));
			if (o == null) o = need("event_orders", "order_id", r.get("id"), "订单");
			JsonObject v = o.deepCopy();
			JsonObject seller = find("users", "uid", str(find("stages", "sid", str(o, "sid")), "uid"));
			v.addProperty("phone", str(o, "mobile"));
			v.addProperty("sell_uid", str(seller, "uid"));
			v.addProperty("buy_uid", str(o, "uid"));
			v.addProperty("custom_tel", str(seller, "mobile").isEmpty() ? str(seller, "user_name") : str(seller, "mobile"));
			return v;
		});
		// The seller's service orders: the orders of events of the seller's stages.
		on("/event/getSellOrderList", r -> arr(page(where("event_orders", o -> status(o, r.get("order_status")) && soldByMe(o)), r, "id")));
		// Sharing for commission: the goods and events whose seller set a commission, and what the
		// user earned by sharing (purse records marked as commission).
		on("/user/commissionIndex", r -> {
			JsonObject o = new JsonObject();
			o.add("goods", arr(page(sharePrizes("goods"), r, "id")));
			o.add("event", arr(page(sharePrizes("events"), r, "id")));
			double total = 0;
			for (JsonObject x : where("serials", x -> str(x, "uid").equals(uid()) && "1".equals(str(x, "is_commission")))) total += money(str(x, "money"));
			o.addProperty("total_profit", String.format(Locale.US, "%.2f", total));
			return o;
		});
		// The sharer's report: orders that came in through the user's share links (sp), yesterday,
		// in the last 7 and the last 30 days, and the commission they earn.
		on("/user/getUserSpStatistics", r -> {
			String mine = str(me(), "uid");
			java.time.LocalDate today = java.time.LocalDate.now();
			JsonObject o = new JsonObject();
			double earned = 0;
			for (JsonObject x : where("serials", x -> str(x, "uid").equals(mine) && "1".equals(str(x, "is_commission")))) earned += money(str(x, "money"));
			o.addProperty("money_bag", String.format(Locale.US, "%.2f", earned));
			String[] names = {"yesterday", "seventh_day", "thirtieth_day"};
			int[][] spans = {{1, 1}, {6, 0}, {29, 0}};
			for (int i = 0; i < names.length; i++) {
				java.time.LocalDate from = today.minusDays(spans[i][0]), to = today.minusDays(spans[i][1]);
				int count = 0;
				double price = 0, prize = 0;
				for (String t : new String[]{"orders", "event_orders"}) {
					for (JsonObject x : where(t, x -> mine.equals(str(x, "sp")))) {
						String day = str(x, "add_time").length() >= 10 ? str(x, "add_time").substring(0, 10) : "";
						if (day.compareTo(from.toString()) < 0 || day.compareTo(to.toString()) > 0) continue;
						count++;
						price += money(str(x, "price_totals").isEmpty() ? str(x, "totals") : str(x, "price_totals"));
						JsonObject item = t.equals("orders") ? find("goods", "id", str(x, "goods_id")) : find("events", "id", str(x, "eid"));
						prize += money(str(item, "commission")) * Math.max(1, num(str(x, "num"), 1));
					}
				}
				JsonObject d = obj("orders_num", count, "orders_price", String.format(Locale.US, "%.2f", price),
						"unuse_price", String.format(Locale.US, "%.2f", prize), "visit_num", 0,
						"show_date", from.equals(to) ? from.toString() : from + " 至 " + to);
				o.add(names[i], d);
			}
			return o;
		});
		// The seller's commission settings: the rates offered, the own goods (type 12) or events
		// (10) with and without a commission, and setting (type 1, a rate in percent) or removing it.
		on("/common/getCommissionRate", r -> arr(table("commission_rates")));
		on("/stage/getSetCommissionList", r -> arr(page(ownPrizes(r.get("type"), true), r, "id")));
		on("/stage/getIsSetCommissionList", r -> arr(page(ownPrizes(r.get("type"), false), r, "id")));
		Handler setCommission = r -> {
			String table = r.path.startsWith("/stagegoods/") ? "goods" : "events";
			for (JsonElement id : JsonParser.parseString(r.get("id_json").isEmpty() ? "[]" : r.get("id_json")).getAsJsonArray()) {
				JsonObject x = need(table, "id", id.getAsString(), table.equals("goods") ? "商品" : "活动");
				if (!str(find("stages", "sid", str(x, "sid")), "uid").equals(str(me(), "uid"))) throw new Fail(0, "没有权限");
				boolean set = "1".equals(r.get("type"));
				double rate = money(r.get("number"));
				x.addProperty("commission_rate", set ? r.get("number") : "");
				x.addProperty("commission", set ? String.format(Locale.US, "%.2f", money(str(x, "price")) * rate / 100) : "");
			}
			return ok();
		};
		on("/stagegoods/setCommission", setCommission);
		on("/event/setCommission", setCommission);
		// The seller's reports of sales made through share links: all (type 0), goods (12) or events
		// (10), or those of one goods or event (obj_id), with the totals and the commissions owed.
		on("/stage/getStageSpList", r -> spReport(r, ""));
		on("/stage/getOneSpList", r -> spReport(r, r.get("obj_id")));
		on("/stagegoods/getCommissionByCondition", r -> arr(page(bySort(filter(sharePrizes("goods"), r, "big_cate_id"), r), r, "id")));
		on("/event/getCommissionByCondition", r -> arr(page(bySort(filter(sharePrizes("events"), r, "type"), r), r, "id")));
		// the filters of those lists: the kinds (event types, goods categories) and the sort orders (sort_id 1, 2)
		on("/event/getCommissionCondition", r -> shareFilters(table("event_types"), "type"));
		on("/stagegoods/getCommissionCondition", r -> shareFilters(table("goods_cates"), "id"));
		// A buyer's refund of a paid order (event/service orders, else goods orders): it becomes
		// refunded (3) with the reason kept.
		on("/pay/refund", r -> {
			JsonObject u = me();
			JsonObject o = null;
			for (String orders : new String[]{"event_orders", "orders"}) {
				if (o == null) o = find(orders, "order_id", r.get("order_id"));
				if (o == null) o = find(orders, "id", r.get("order_id"));
			}
			if (o == null || !str(o, "uid").equals(str(u, "uid"))) throw new Fail(0, "订单不存在");
			if (!"2".equals(str(o, "order_status"))) throw new Fail(0, "该订单不能退款");
			o.addProperty("order_status", "3");
			o.addProperty("refund_reason", r.get("reason"));
			return ok();
		});
		// A topic's page: its moods (those that name it; "follow" 1 keeps the followed users'), the topic and its keeper.
		on("/talk/index", r -> {
			String keyword = r.get("keyword");
			JsonObject t = find("talks", "keyword", keyword);
			List<JsonObject> moods = new ArrayList<>();
			for (JsonObject m : table("moods")) {
				if (visible(m) && str(m, "content").contains(keyword)
						&& (!"1".equals(r.get("follow")) || follows(uid(), str(m, "uid")))) moods.add(dynamic(m));
			}
			JsonObject o = listObj(page(moods, r, "id"));
			o.add("talkInfo", obj("id", t == null ? "" : str(t, "id"), "keyword", keyword, "lead", "", "status", "1", "set_up", "1"));
			o.add("talkManage", new JsonObject());
			return o;
		});
		// The sign-ups (StageReg) of a stage's events (without sid, of the user's own stages), each with the user who signed up,
		// how many sign-ups there are (total) and how many of them were checked (updateTickets).
		on("/event/getPartakeListBySid", r -> {
			List<JsonObject> regs = new ArrayList<>();
			List<JsonObject> orders = r.get("sid").isEmpty() ? where("event_orders", this::soldByMe) : filter(table("event_orders"), r, "sid");
			orders.removeIf(o -> !"1".equals(str(o, "partake")));
			long checked = orders.stream().filter(o -> "1".equals(str(o, "is_check"))).count();
			for (JsonObject o : page(orders, r, "id")) {
				JsonObject v = o.deepCopy();
				v.add("user_info", user(str(o, "uid")));
				v.addProperty("total", String.valueOf(orders.size()));
				v.addProperty("updateTickets", String.valueOf(checked));
				regs.add(v);
			}
			return arr(regs);
		});
		// The sign-up form of an event: its extra questions and its screenings.
		on("/event/getPartakeOptionByEid", r -> {
			JsonObject e = need("events", "id", r.get("eid"), "活动");
			JsonObject o = new JsonObject();
			// the questions the publisher picked (poids, "&" separated, each required or not by pomust)
			JsonArray options = new JsonArray();
			String[] ids = str(e, "poids").split("&"), must = str(e, "pomust").split("&");
			for (int i = 0; i < ids.length; i++) {
				JsonObject t = find("partake_option_types", "id", ids[i]);
				if (t != null) options.add(obj("oid", ids[i], "must", i < must.length ? must[i] : "0", "name", str(t, "name"), "eid", str(e, "id")));
			}
			o.add("option", options);
			o.add("fields_info", eventFields(e));
			return o;
		});
		on("/event/getInfo", r -> {
			JsonObject e = need("events", "id", r.get("id"), "活动").deepCopy();
			e.add("fields_info", eventFields(e));
			return e;
		});
		on("/event/addPartake", eventOrder);
		// A sign-up or ticket order (id) as its success screen shows it: the event, the time of the
		// screening signed up for, the unit price ("免费" when nothing), the count, and the other events.
		on("/event/getEventPartakeInfo", r -> {
			JsonObject o = need("event_orders", "id", r.get("id"), "订单");
			JsonObject e = find("events", "id", str(o, "eid"));
			String start = str(o, "start_time");
			for (JsonElement f : e == null ? new JsonArray() : eventFields(e))
				if (str(f.getAsJsonObject(), "id").equals(str(o, "f_id"))) start = str(f.getAsJsonObject(), "start_time");
			JsonObject v = obj("id", str(o, "id"), "eid", str(o, "eid"), "f_id", str(o, "f_id"), "sid", str(o, "sid"),
					"num", str(o, "num"), "unit_price", money(str(o, "unit_price")) > 0 ? str(o, "unit_price") : "免费",
					"title", str(o, "title"), "cover", str(o, "cover"), "event_address", str(o, "event_address"), "start_time", start);
			v.add("list", arr(where("events", x -> !str(x, "id").equals(str(o, "eid")))));
			return v;
		});

		// goods and mall
		on("/stagegoods/add", r -> {
			me();
			require(r, "name");
			JsonObject g = store("goods", r, "id");
			if (g.get("sid") == null || str(g, "sid").isEmpty()) {
				JsonObject s = find("stages", "uid", uid());
				if (s != null) g.addProperty("sid", str(s, "sid"));
			}
			JsonObject s = find("stages", "sid", str(g, "sid"));
			g.addProperty("stage_name", s == null ? "" : str(s, "name"));
			// the goods sell at the lowest price of its specs and hold the stock of them all; each spec gets its id
			int stock = 0;
			JsonArray specs = specs(g);
			for (JsonElement e : specs) {
				JsonObject spec = e.getAsJsonObject();
				if (str(spec, "id").isEmpty()) spec.addProperty("id", newId());
				if (str(g, "price").isEmpty() || money(str(spec, "price")) < money(str(g, "price"))) g.addProperty("price", str(spec, "price"));
				stock += num(str(spec, "stock_num"), 0);
			}
			g.addProperty("stock_num", String.valueOf(stock));
			if (g.has("spec_info")) g.addProperty("spec_info", specs.toString());
			g.addProperty("url", "https://portal.example/g/" + str(g, "id")); // its H5 page, as the seeded goods have
			return obj("sid", str(g, "sid"), "id", str(g, "id"), "url", str(g, "url") + "?token=" + r.get("token"), "is_sp_agreement", 1, "is_extend", 0);
		});
		on("/stagegoods/preview", r -> {
			me();
			return obj("url", previewPage(r));
		});
		// the seller's lists by start_type: 1 waiting, 2 on sale (goods without one), 3 taken off the shelf
		on("/stagegoods/getGoodsListBySid", r -> arr(page(where("goods", g -> str(g, "sid").equals(r.get("sid"))
				&& (r.get("start_type").isEmpty() || r.get("start_type").equals(str(g, "start_type").isEmpty() ? "2" : str(g, "start_type")))), r, "id")));
		on("/stagegoods/delOrEnd", r -> {
			JsonObject g = need("goods", "id", r.get("id"), "商品");
			if (!str(find("stages", "sid", str(g, "sid")), "uid").equals(str(me(), "uid"))) throw new Fail(0, "没有权限");
			if ("del".equals(r.get("type"))) {
				table("goods").remove(g);
			} else {
				g.addProperty("start_type", "3");
				g.addProperty("end_time", now());
			}
			return new JsonPrimitive("");
		});
		on("/mall/mallIndex", r -> {
			JsonObject o = new JsonObject();
			o.add("banner", arr(table("banners")));
			o.add("goods", arr(table("goods")));
			o.add("column", arr(table("columns")));
			o.add("goods_cate", arr(table("goods_cates")));
			o.add("stage", arr(stages(table("stages"))));
			o.add("praise_goods", arr(table("goods")));
			return o;
		});
		on("/mall/getGoodsByBigCate", r -> {
			JsonObject o = new JsonObject();
			o.add("banner", arr(stages(table("stages"))));
			o.add("goods", arr(page(goodsOfCate(r.get("big_cate_id")), r, "id")));
			// the filter conditions, each list headed by its "all" entry: the category's second-level
			// categories, the cities its goods are in, and the sort orders
			JsonArray cates = new JsonArray(), cities = new JsonArray(), sorts = new JsonArray();
			cates.add(obj("id", r.get("big_cate_id"), "name", "全部分类"));
			JsonObject cate = find("goods_cates", "id", r.get("big_cate_id"));
			if (cate != null && cate.get("second") != null && cate.get("second").isJsonArray()) cates.addAll(cate.getAsJsonArray("second"));
			cities.add(obj("city", "全部城市"));
			java.util.Set<String> seen = new java.util.LinkedHashSet<>();
			for (JsonObject g : goodsOfCate(r.get("big_cate_id"))) if (!str(g, "city").isEmpty() && seen.add(str(g, "city"))) cities.add(obj("city", str(g, "city")));
			for (String sort : GOODS_SORTS) sorts.add(obj("sort", sort));
			o.add("condition_goods_cate", cates);
			o.add("condition_city", cities);
			o.add("condition_sort", sorts);
			return o;
		});
		on("/mall/getGoodsByCondition", r -> {
			String cateId = r.get("small_cate_id").isEmpty() ? r.get("big_cate_id") : r.get("small_cate_id");
			String city = r.get("city"), sort = r.get("sort");
			List<JsonObject> goods = where("goods", g -> goodsOfCate(cateId).contains(g)
					&& (city.isEmpty() || city.equals("全部城市") || city.equals(str(g, "city"))));
			if (sort.equals(GOODS_SORTS[1])) goods.sort((a, b) -> Double.compare(money(str(a, "price")), money(str(b, "price"))));
			if (sort.equals(GOODS_SORTS[2])) goods.sort((a, b) -> Double.compare(money(str(b, "price")), money(str(a, "price"))));
			if (sort.equals(GOODS_SORTS[3])) goods.sort((a, b) -> str(b, "add_time").compareTo(str(a, "add_time")));
			JsonObject o = new JsonObject();
			o.add("goods", arr(page(goods, r, "id")));
			return o;
		});
		// the mall's pages: 精选 (all goods) first, then one per category
		// a goods as its edit screen reads it: its category's name, its city id, its specs as a list
		on("/stagegoods/getInfo", r -> {
			JsonObject g = need("goods", "id", r.get("id"), "商品").deepCopy();
			JsonObject cate = find("goods_cates", "id", str(g, "cate_id"));
			if (cate != null) g.addProperty("type_name", str(cate, "name"));
			if (!str(g, "city_id").isEmpty()) g.addProperty("city", str(g, "city_id"));
			if (g.has("spec_info")) g.add("spec_info", specs(g));
			return g;
		});
		on("/mall/getGoodsCate", r -> {
			JsonArray a = new JsonArray();
			a.add(obj("id", "0", "name", "精选"));
			a.addAll(arr(table("goods_cates")));
			return a;
		});
		// The shops whose card shows three of their goods: only shops with at least three goods.
		on("/mall/getMoreStage", r -> {
			List<JsonObject> shops = new ArrayList<>();
			for (JsonObject s : table("stages")) {
				List<JsonObject> goods = where("goods", g -> str(g, "sid").equals(str(s, "sid")));
				if (goods.size() < 3) continue;
				JsonArray list = new JsonArray();
				for (JsonObject g : goods) list.add(obj("id", str(g, "id"), "title", str(g, "name"), "cover", str(g, "cover"), "url", str(g, "url")));
				JsonObject shop = obj("sid", str(s, "sid"), "name", str(s, "name"), "icon", str(s, "icon"), "intro", str(s, "intro"));
				shop.add("goods_list", list);
				shops.add(shop);
			}
			return arr(page(shops, r, "sid"));
		});

		// addresses
		on("/address/getShippingList", r -> arr(where("addresses", a -> str(a, "uid").equals(str(me(), "uid")))));
		on("/address/addShipping", r -> {
			me();
			checkAddress(r);
			JsonObject a = store("addresses", r, "address_id");
			defaultAddress(a, r.get("is_default"));
			return new JsonPrimitive(str(a, "address_id"));
		});
		on("/address/modifyShipping", r -> {
			JsonObject a = myAddress(r);
			checkAddress(r);
			for (String k : new String[]{"consignee_name", "detail_address", "phone", "town_id"}) a.addProperty(k, r.get(k));
			defaultAddress(a, r.get("is_default"));
			return ok();
		});
		on("/address/delShipping", r -> {
			table("addresses").remove(myAddress(r));
			return ok();
		});
		on("/address/setDefaultShipping", r -> {
			defaultAddress(myAddress(r), "1");
			return ok();
		});

		// orders and payment (payment itself never happens here)
		on("/stagegoods/getInfoForAddOrder", r -> {
			JsonObject g = need("goods", "id", r.get("id"), "商品");
			JsonObject o = new JsonObject();
			// the chosen spec (spec_id), and the goods at that spec's price and stock
			JsonObject spec = null;
			for (JsonElement e : specs(g)) if (str(e.getAsJsonObject(), "id").equals(r.get("spec_id"))) spec = e.getAsJsonObject();
			JsonObject atSpec = g.deepCopy();
			if (spec != null) {
				atSpec.addProperty("price", str(spec, "price"));
				atSpec.addProperty("stock_num", str(spec, "stock_num"));
				if (!str(spec, "score").isEmpty()) atSpec.addProperty("score", str(spec, "score"));
			}
			o.add("info", atSpec);
			List<JsonObject> addrs = where("addresses", a -> str(a, "uid").equals(str(me(), "uid")));
			JsonObject def = null;
			for (JsonObject a : addrs) if ("1".equals(str(a, "is_default"))) def = a;
			if (def == null && !addrs.isEmpty()) def = addrs.get(0);
			o.add("default_shipping", def == null ? JsonNull.INSTANCE : def);
			JsonObject s = find("stages", "sid", str(g, "sid"));
			o.add("stage", s == null ? JsonNull.INSTANCE : stages(List.of(s)).get(0));
			o.add("user_info", user(uid()));
			o.add("spec_info", spec == null ? JsonNull.INSTANCE : spec);
			return o;
		});
		// the buy dialog of a goods page: the goods, its specs as its seller published them and the buyer's score
		on("/stagegoods/getGoodsSpec", r -> {
			JsonObject g = need("goods", "id", r.get("id"), "商品");
			JsonObject o = new JsonObject();
			o.add("goods_info", g);
			o.add("spec_info", specs(g));
			o.add("user_info", user(uid()));
			return o;
		});
		on("/stagegoods/addOrder", r -> {
			me();
			JsonObject g = need("goods", "id", r.get("id"), "商品");
			if (!r.get("address_id").isEmpty()) need("addresses", "address_id", r.get("address_id"), "收货地址");
			if (num(r.get("num"), 0) <= 0) throw new Fail(0, "购买数量有误");
			JsonObject o = store("orders", r, "id");
			o.addProperty("goods_id", str(g, "id"));
			o.addProperty("sid", str(g, "sid"));
			o.addProperty("order_id", "GO" + str(o, "id"));
			o.addProperty("order_status", "1");
			o.add("goods_info", g);
			JsonObject s = find("stages", "sid", str(g, "sid"));
			o.add("stage_info", s == null ? JsonNull.INSTANCE : stages(List.of(s)).get(0));
			return obj("id", str(o, "id"), "order_id", str(o, "order_id"), "num", str(o, "num"),
					"price_totals", str(o, "price_totals"), "score_totals", str(o, "score_totals"));
		});
		on("/stagegoods/getMyOrderList", r -> arr(page(where("orders", o -> str(o, "uid").equals(str(me(), "uid"))
				&& status(o, r.get("order_status"))), r, "id")));
		// A goods order with its parties, the shipping address and the latest tracking step (none
		// here: no courier tracking service answers).
		on("/stagegoods/orderInfo", r -> {
			JsonObject o = find("orders", "id", r.get("id"));
			if (o == null) o = need("orders", "order_id", r.get("id"), "订单");
			JsonObject v = o.deepCopy();
			String seller = str(find("stages", "sid", str(o, "sid")), "uid");
			v.addProperty("sell_uid", seller);
			v.addProperty("buy_uid", str(o, "uid"));
			JsonObject other = user(uid().equals(seller) ? str(o, "uid") : seller);
			v.add("user_info", other == null ? new JsonObject() : other);
			v.add("logistics_info", obj("status", "", "time", ""));
			JsonArray shipping = new JsonArray();
			JsonObject a = find("addresses", "address_id", str(o, "address_id"));
			if (a != null) shipping.add(a);
			v.add("shipping", shipping);
			v.addProperty("stage_name", str(find("stages", "sid", str(o, "sid")), "name"));
			v.addProperty("custom_tel", phone(find("users", "uid", seller)));
			v.addProperty("buy_tel", a == null ? phone(find("users", "uid", str(o, "uid"))) : str(a, "phone"));
			v.addProperty("is_defer", "1".equals(str(o, "is_defer")) ? "1" : "0");
			// receipt is confirmed by itself 10 days after shipping, 3 days later once the buyer extended it
			if (!str(o, "send_time").isEmpty()) {
				long left = java.time.Duration.between(java.time.LocalDateTime.now(), java.time.LocalDateTime.parse(str(o, "send_time").replace(' ', 'T'))
						.plusDays("1".equals(str(o, "is_defer")) ? 13 : 10)).toHours();
				v.addProperty("receiving_countdown", "还剩" + Math.max(0, left) / 24 + "天" + Math.max(0, left) % 24 + "小时自动确认收货");
			}
			return v;
		});
		// The buyer's one extension of the time to confirm receipt of a shipped order.
		on("/stagegoods/setDefer", r -> {
			JsonObject o = find("orders", "id", r.get("id"));
			if (o == null) o = need("orders", "order_id", r.get("id"), "订单");
			if (!str(o, "uid").equals(str(me(), "uid"))) throw new Fail(0, "订单不存在");
			o.addProperty("is_defer", "1");
			return ok();
		});
		// What the pay-success screen shows of a goods order (order_id): the goods, count and totals,
		// and the other goods to go on to.
		on("/stagegoods/getGoodsBuyInfo", r -> {
			JsonObject o = find("orders", "order_id", r.get("order_id"));
			if (o == null) o = need("orders", "id", r.get("order_id"), "订单");
			JsonObject g = find("goods", "id", str(o, "goods_id"));
			JsonObject out = new JsonObject();
			out.add("info", obj("id", str(o, "id"), "order_id", str(o, "order_id"), "num", str(o, "num"), "sid", str(o, "sid"),
					"price_totals", str(o, "price_totals"), "score_totals", str(o, "score_totals"), "name", str(g, "name"), "cover", str(g, "cover")));
			out.add("list", arr(where("goods", x -> x != g)));
			return out;
		});
		// The tracking of a shipped order: the courier and number the seller entered; no courier
		// tracking service answers here, so the trace list stays empty.
		on("/stagegoods/getLogistics", r -> {
			JsonObject o = find("orders", "id", r.get("id"));
			if (o == null) o = need("orders", "order_id", r.get("id"), "订单");
			JsonObject g = find("goods", "id", str(o, "goods_id"));
			JsonObject l = obj("name", str(o, "logistics_company"), "number", str(o, "logistics_number"),
					"tel", str(o, "logistics_tel"), "type", str(o, "logistics_type"), "cover", str(g, "cover"),
					"img", str(o, "img"), "deliverystatus", "", "issign", "0");
			l.add("list", new JsonArray());
			return l;
		});
		on("/stagegoods/getSellOrderList", r -> arr(page(where("orders", o -> status(o, r.get("order_status")) && soldByMe(o)), r, "id")));
		Handler sign = r -> {
			// goods orders (GO...) and event/service orders (EO...) alike
			JsonObject o = null;
			for (String orders : new String[]{"orders", "event_orders"}) {
				if (o == null) o = find(orders, "order_id", r.get("order_id"));
				if (o == null) o = find(orders, "id", r.get("order_id"));
			}
			if (o == null) throw new Fail(0, "订单不存在");
			// WeChat Pay (2) is handed a prepay order, Alipay (1) an order string; neither service is here
			if ("2".equals(r.get("pay_type"))) {
				o.addProperty("prepay_id", "wx" + str(o, "order_id"));
				return obj("prepayid", str(o, "prepay_id"), "packageValue", "Sign=WXPay",
						"noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
						"partnerid", "", "appid", "", "sign", "", "signType", "");
			}
			return new JsonPrimitive("order_id=" + str(o, "order_id") + "&pay_type=" + r.get("pay_type"));
		};
		on("/pay/getSign", sign);
		on("/pay/getSignForGoods", sign);
		// WeChat's server tells the backend that a prepay's order is paid: paid, as after Alipay (/pay/updateOrders)
		on("/pay/wxNotify", r -> {
			JsonObject o = find("orders", "prepay_id", r.get("prepay_id"));
			if (o == null) o = need("event_orders", "prepay_id", r.get("prepay_id"), "订单");
			if ("SUCCESS".equals(r.get("result_code"))) {
				o.addProperty("order_status", "2");
				o.addProperty("pay_type", "2");
			}
			return ok();
		});

		// purse
		Handler serial = r -> {
			JsonObject u = me();
			JsonObject o = listObj(page(where("serials", s -> str(s, "uid").equals(str(u, "uid"))), r, "id"));
			o.addProperty("money_bag", str(u, "money_bag").isEmpty() ? "0.00" : str(u, "money_bag"));
			o.addProperty("un_use_money", "0.00");
			return o;
		};
		on("/user/getUserSerialList", serial);
		on("/user/getUserUnUserMoneyList", serial);
		on("/user/getUserBank", r -> arr(where("banks", b -> str(b, "uid").equals(str(me(), "uid")))));

		// albums and photos
		on("/album/add", r -> {
			me();
			require(r, "name");
			JsonObject a = store("albums", r, "id");
			a.addProperty("type", "0"); // an album of the user's own, as the app makes them
			a.addProperty("photo_num", "0");
			a.addProperty("cover_img", "");
			return new JsonPrimitive(str(a, "id"));
		});
		on("/album/albumList", r -> {
			String who = r.get("uid").isEmpty() ? str(me(), "uid") : r.get("uid");
			JsonObject o = new JsonObject();
			o.add("system", arr(albums(who, true)));
			o.add("custom", arr(albums(who, false)));
			return o;
		});
		on("/album/addPhoto", r -> {
			JsonObject a = need("albums", "id", r.get("album_id"), "相册");
			if (!str(a, "uid").equals(str(me(), "uid"))) throw new Fail(0, "只能上传到自己的相册");
			JsonArray imgs = keys(r.get("img_array"));
			JsonArray intros = keys(r.get("intro_array"));
			if (imgs.size() == 0) throw new Fail(0, "请选择照片");
			for (int i = 0; i < imgs.size(); i++) {
				String img = imgs.get(i).getAsString();
				table("photos").add(0, obj("id", newId(), "album_id", str(a, "id"), "img", img, "show_img", img,
						"intro", i < intros.size() ? intros.get(i).getAsString() : "", "uid", uid(), "nick_name",
						str(me, "nick_name"), "status", "1", "add_time", now()));
			}
			return ok();
		});
		on("/album/photoList", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : where("photos", p -> r.get("id").equals(str(p, "album_id")))) out.add(photo(p));
			return arr(page(out, r, "id"));
		});
		on("/album/photo", r -> photo(need("photos", "id", r.get("id"), "照片")));
		on("/album/delAlbum", r -> {
			JsonObject a = need("albums", "id", r.get("id"), "相册");
			if (!str(a, "uid").equals(str(me(), "uid"))) throw new Fail(0, "只能删除自己的相册");
			table("albums").remove(a);
			table("photos").removeIf(p -> str(a, "id").equals(str(p, "album_id")));
			return ok();
		});
		on("/album/delPhoto", r -> {
			String mine = str(me(), "uid");
			for (String id : r.get("ids").split("[,&]")) table("photos").removeIf(p -> id.trim().equals(str(p, "id")) && mine.equals(str(p, "uid")));
			return ok();
		});

		// search
		// help centre: the FAQ grouped by big and small category, and the FAQ search
		on("/custom/questionIndex", r -> {
			Map<String, Map<String, JsonArray>> cates = new LinkedHashMap<>();
			for (JsonObject q : table("questions")) {
				cates.computeIfAbsent(str(q, "big_cate"), k -> new LinkedHashMap<>())
						.computeIfAbsent(str(q, "small_cate"), k -> new JsonArray())
						.add(obj("id", str(q, "id"), "cate_id", str(q, "small_cate"), "question", str(q, "question"), "url", str(q, "url")));
			}
			JsonArray big = new JsonArray();
			for (Map.Entry<String, Map<String, JsonArray>> b : cates.entrySet()) {
				JsonArray small = new JsonArray();
				for (Map.Entry<String, JsonArray> c : b.getValue().entrySet()) {
					JsonObject o = obj("id", String.valueOf(small.size() + 1), "name", c.getKey());
					o.add("list", c.getValue());
					small.add(o);
				}
				JsonObject o = obj("id", String.valueOf(big.size() + 1), "name", b.getKey());
				o.add("small_cate", small);
				big.add(o);
			}
			JsonObject data = new JsonObject();
			data.add("big_cate", big);
			return data;
		});
		on("/search/question", r -> {
			String kw = r.get("keyword");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject q : where("questions", q -> !kw.isEmpty() && str(q, "question").contains(kw)))
				out.add(obj("id", str(q, "id"), "question", str(q, "question"), "url", str(q, "url")));
			int page = num(r.get("page"), 0), size = 20;
			JsonObject data = new JsonObject();
			data.add("question", arr(out.subList(Math.min(out.size(), page * size), Math.min(out.size(), page * size + size))));
			return data;
		});
		for (String kind : new String[]{"getAllList", "event", "goods", "stage", "topic", "user"}) {
			on("/search/" + kind, r -> search(kind, r));
		}
		// The share searches: the goods (stageGoods) and events (stageEvent) with a commission whose title has the keyword.
		Handler shareSearch = r -> {
			Predicate<JsonObject> match = x -> str(x, "title").contains(r.get("keyword"));
			JsonObject o = new JsonObject();
			if (!r.path.endsWith("getEventShareAllicance")) o.add("stageGoods", arr(page(where2(sharePrizes("goods"), match), r, "id")));
			if (!r.path.endsWith("getGoodsShareAllicance")) o.add("stageEvent", arr(page(where2(sharePrizes("events"), match), r, "id")));
			return o;
		};
		on("/search/getAllShareAlliance", shareSearch);
		on("/search/getGoodsShareAllicance", shareSearch);
		on("/search/getEventShareAllicance", shareSearch);
		// the search screens' keywords (SearchHot), of a keyword type (0: every type): the user's own searches,
		// newest first, and the hot ones, searched by the most users
		on("/search/getKeywordsByType", r -> {
			String type = r.get("keywordType");
			Map<String, Integer> searchers = new LinkedHashMap<>();
			for (JsonObject h : where("search_history", h -> searchedAs(h, type))) searchers.merge(str(h, "keyword"), 1, Integer::sum);
			List<JsonObject> hot = new ArrayList<>(), history = new ArrayList<>();
			searchers.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10).forEach(e -> hot.add(obj("word", e.getKey())));
			for (JsonObject h : where("search_history", h -> searchedAs(h, type) && uid().equals(str(h, "uid")))) history.add(obj("word", str(h, "keyword")));
			JsonObject o = new JsonObject();
			o.add("historyKeywords", arr(history));
			o.add("hotKeywords", arr(hot));
			return o;
		});
		on("/search/clearHistoryKeyword", r -> {
			String mine = str(me(), "uid");
			table("search_history").removeIf(h -> mine.equals(str(h, "uid")) && searchedAs(h, r.get("type")));
			return ok();
		});

		// messages
		// others' likes (push_type 1) and rewards (4) on my moods, newest first; @-mentions are not kept, so none
		on("/message/like", r -> listObj(page(pushed("1"), r, "last_time")));
		on("/message/reward", r -> listObj(page(pushed("4"), r, "last_time")));
		on("/message/mention", r -> listObj(new ArrayList<>()));
		// the newest of each kind, for the message overview
		on("/message/message", r -> {
			JsonObject o = new JsonObject();
			List<JsonObject> likes = pushed("1"), comments = pushed("2"), rewards = pushed("4");
			o.add("like", likes.isEmpty() ? JsonNull.INSTANCE : likes.get(0));
			o.add("comment", comments.isEmpty() ? JsonNull.INSTANCE : comments.get(0).get("comment_info"));
			o.add("reward", rewards.isEmpty() ? JsonNull.INSTANCE : rewards.get(0));
			return o;
		});
		on("/message/commentNew", r -> {
			String mine = str(me(), "uid");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : table("comments")) {
				JsonObject m = find("moods", "id", str(c, "obj_id"));
				if (m != null && mine.equals(str(m, "uid")) && !mine.equals(str(c, "uid"))) {
					JsonObject v = c.deepCopy();
					v.add("user", user(str(c, "uid")));
					v.add("obj_info", dynamic(m));
					out.add(v);
				}
			}
			return listObj(page(out, r, "id"));
		});
		// culture-circle messages: others' likes (push_type 1) and comments (2) on my moods; "new" ones are
		// those after my last read, and reading them moves the mark; the read list pages back by last_time
		on("/message/getNewMessageList", r -> {
			String mark = str(me(), "msg_read_time");
			List<JsonObject> out = cultureMessages(t -> t.compareTo(mark) > 0);
			me().addProperty("msg_read_time", now());
			return arr(out);
		});
		on("/message/getReadMessageList", r -> {
			String mark = str(me(), "msg_read_time"), last = r.get("last_time");
			List<JsonObject> out = cultureMessages(t -> t.compareTo(mark) <= 0 && (last.isEmpty() || last.equals("0") || t.compareTo(last) < 0));
			int size = r.get("size").isEmpty() ? 10 : Integer.parseInt(r.get("size"));
			return arr(out.subList(0, Math.min(size, out.size())));
		});
		// dynamic notifications (文化圈 messages): likes (1), comments (2) and rewards (4) by others on my moods;
		// the new ones are those after the time the list was last opened, and opening it marks them read
		on("/message/getNewMessageList", r -> {
			String mine = str(me(), "uid");
			JsonObject mark = find("msg_reads", "uid", mine);
			String seen = str(mark, "time");
			List<JsonObject> out = where2(dynamicMessages(mine), m -> str(m, "add_time").compareTo(seen) > 0);
			if (mark == null) table("msg_reads").add(mark = obj("uid", mine));
			mark.addProperty("time", now());
			return arr(out);
		});
		on("/message/getReadMessageList", r -> {
			String mine = str(me(), "uid");
			String seen = str(find("msg_reads", "uid", mine), "time");
			return arr(page(where2(dynamicMessages(mine), m -> str(m, "add_time").compareTo(seen) <= 0), r, "last_time"));
		});
		on("/message/notice", r -> listObj(page(where("notices", n -> str(n, "uid").isEmpty() || str(n, "uid").equals(str(me(), "uid"))), r, "id")));
		// the culture circle's "N条新信息": the dynamic notifications after the list was last opened, as GetNumNew reads it
		on("/message/getNum", r -> {
			String mine = str(me(), "uid");
			String seen = str(find("msg_reads", "uid", mine), "time");
			return obj("message", obj("num", where2(dynamicMessages(mine), m -> str(m, "add_time").compareTo(seen) > 0).size()));
		});
		on("/feed/addShare", r -> {
			me();
			JsonObject m = store("moods", r, "id");
			m.addProperty("feed_type", "9");
			m.addProperty("is_public", "2");
			m.add("img", new JsonArray());
			m.add("address", new JsonArray());
			JsonObject shared = find("moods", "id", r.get("share_id"));
			if (shared != null) m.add("share_data", obj("id", str(shared, "id"), "content", str(shared, "content"), "uid", str(shared, "uid")));
			return new JsonPrimitive(str(m, "id"));
		});

		// small settings and counters of the personal centre
		on("/user/getUserGoodsOrderNum", r -> {
			String mine = str(me(), "uid");
			boolean sell = "2".equals(r.get("type"));
			List<JsonObject> os = where("orders", o -> sell ? mine.equals(str(find("stages", "sid", str(o, "sid")), "uid")) : mine.equals(str(o, "uid")));
			int noPay = 0, noSend = 0, isSend = 0;
			for (JsonObject o : os) {
				String st = str(o, "order_status");
				if (st.equals("1")) noPay++;
				else if (st.equals("2")) noSend++;
				else if (st.equals("6")) isSend++;
			}
			return obj("no_pay", noPay, "no_send", noSend, "is_send", isSend);
		});
		// A withdrawal from the purse, confirmed by the SMS code: the amount (and a bank's fee) leaves the
		// balance and waits as an applied (1) record until it is paid out.
		on("/user/userWithDraw", r -> {
			JsonObject u = me();
			// refused with status 0: the withdrawal screen takes any other status as accepted
			if (r.get("code").isEmpty() || !r.get("code").equals(smsCodes.get(r.get("mobile")))) throw new Fail(0, "验证码错误");
			double amount = money(r.get("money")), balance = money(str(u, "money_bag"));
			// a bank withdrawal costs the fee its form shows: ¥1.00 up to 1000, ¥3.00 above
			double fee = "1".equals(r.get("type")) ? 0 : amount <= 1000 ? 1 : 3;
			if (amount <= 0) throw new Fail(0, "请输入提现金额");
			if (amount + fee > balance) throw new Fail(0, "余额不足");
			u.addProperty("money_bag", String.format(Locale.US, "%.2f", balance - amount - fee));
			String total = String.format(Locale.US, "%.2f", amount);
			JsonObject record = obj("id", newId(), "uid", str(u, "uid"), "info_type", 1, "type", r.get("type"),
					"pay_type", "1".equals(r.get("type")) ? "1" : "3", "money", total, "totals", total,
					"fact_totals", String.format(Locale.US, "%.2f", amount + fee), "poundage", String.format(Locale.US, "%.2f", fee),
					"name", r.get("name"), "account_number", r.get("account_number"), "bank", r.get("bank"),
					"mobile", r.get("mobile"), "country_code", r.get("country_code"), "serial_name", "提现", "type_name", "提现",
					"serial_number", "", "order_key_id", "", "status", 1, "add_time", now(), "update_time", now());
			table("serials").add(0, record);
			// a bank card used for a withdrawal is kept in the user's cards
			if (!"1".equals(r.get("type")) && where("banks", b -> str(b, "uid").equals(str(u, "uid"))
					&& str(b, "bank_no").replace(" ", "").equals(r.get("account_number").replace(" ", ""))).isEmpty()) {
				table("banks").add(obj("id", newId(), "uid", str(u, "uid"), "name", r.get("name"), "bank", r.get("bank"),
						"bank_no", r.get("account_number")));
			}
			return ok();
		});
		on("/user/getOneSerialInfo", r -> {
			JsonObject o = need("serials", "id", r.get("id"), "记录");
			if (!str(o, "uid").equals(str(me(), "uid"))) throw new Fail(0, "记录不存在");
			return o;
		});
		on("/user/isWithDraw", r -> obj("country_code", str(me(), "country_code"), "mobile", str(me(), "mobile").isEmpty() ? str(me(), "user_name") : str(me(), "mobile"),
				"min_money", "10.00", "money_bag", str(me(), "money_bag").isEmpty() ? "0.00" : str(me(), "money_bag")));
		// The status tells the binding: 1 no phone bound, 3 bound (data: the number and its country code).
		on("/user/getUserBindType", r -> {
			String phone = str(me(), "mobile").isEmpty() ? str(me(), "user_name") : str(me(), "mobile");
			if (phone.isEmpty()) return new JsonPrimitive("");
			throw new Fail(3, "已绑定手机号", obj("bind_name", phone, "country_code", str(me(), "country_code")));
		});
		on("/login/addRegistrationId", r -> {
			device = r.get("registrationid");
			if (me != null) {
				me.addProperty("registration_id", device);
				pushBindState(me);
			}
			return ok();
		});
		// what a share shows of an item: by content type (1/3 mood, 2 photo, 4/13 topic, 5 stage, 10 event,
		// 12 goods, 99 a person, 14 the mall, 7/8 a web link), with the link that opens it
		on("/common/foreignShare", r -> {
			String type = r.get("type"), id = r.get("id");
			Map<String, String> tables = Map.of("1", "moods", "3", "moods", "2", "photos", "4", "topics", "13", "topics",
					"5", "stages", "10", "events", "12", "goods", "99", "users");
			String url = type.equals("7") || type.equals("8") ? r.get("url") : "https://h5.app.example/share/" + type + "/" + id;
			if (!tables.containsKey(type)) return obj("id", id, "title", r.get("title"), "description", "", "img",
					"https://img.app.example/seed/share.png", "url", url);
			String table = tables.get(type);
			JsonObject o = need(table, idKey(table), id, "内容");
			String title = str(o, "title").isEmpty() ? (str(o, "name").isEmpty() ? str(o, "nick_name") : str(o, "name")) : str(o, "title");
			String desc = str(o, "intro").isEmpty() ? (str(o, "summary").isEmpty() ? str(o, "content") : str(o, "summary")) : str(o, "intro");
			String img = str(o, "cover").isEmpty() ? (str(o, "img").isEmpty() ? (str(o, "icon").isEmpty() ? str(o, "avatar") : str(o, "icon")) : str(o, "img")) : str(o, "cover");
			return obj("id", id, "title", title, "description", desc, "img", img, "sid", str(o, "sid"), "url", url,
					"price", str(o, "price"), "score", str(o, "score"));
		});
		// the newest release when it is newer than the client's version, else no data
		on("/common/verifyVersionNew", r -> {
			JsonObject newest = null;
			for (JsonObject v : table("releases")) if (newest == null || newer(str(v, "version"), str(newest, "version"))) newest = v;
			return newest != null && newer(str(newest, "version"), r.get("version")) ? newest : JsonNull.INSTANCE;
		});
		// service: the service stages the user may still create, one less the user's own ("0" when one is already theirs)
		on("/stage/getIsAddNum", r -> obj("total", String.valueOf(where("stages", st -> str(st, "uid").equals(str(me(), "uid"))).size()),
				"level", 1, "service", String.valueOf(Math.max(0, 1 - where("stages", st -> str(st, "uid").equals(uid()) && "2".equals(str(st, "type"))).size()))));
		// Rewards (打赏) in 福报值, by certified users (文化人): at most 5000 a day and no more than the giver's score, which moves to the author.
		on("/common/condition", r -> {
			String certified = str(me(), "certification_status");
			if (!certified.equals("1") && !certified.equals("6")) throw new Fail(2, "您还不是文化人,暂不能打赏");
			int score = num(str(me(), "score"), 0);
			return obj("value", String.valueOf(Math.max(0, Math.min(score, 5000 - rewardedToday()))), "score", String.valueOf(score));
		});
		on("/common/reward", r -> {
			JsonObject u = me();
			require(r, "obj_id", "score_value");
			int value = num(r.get("score_value"), 0), score = num(str(u, "score"), 0);
			if (value <= 0) throw new Fail(0, "请输入要打赏的福报值");
			if (value > score) throw new Fail(0, "福报值不足");
			if (value > 5000 - rewardedToday()) throw new Fail(0, "一天打赏的福报值不能超过5000");
			String type = r.get("type").isEmpty() ? "1" : r.get("type");
			JsonObject m = find("moods", "id", r.get("obj_id"));
			JsonObject rw = store("rewards", r, "id");
			rw.addProperty("type", type);
			rw.addProperty("value", String.valueOf(value));
			rw.addProperty("obj_uid", str(m, "uid"));
			u.addProperty("score", String.valueOf(score - value));
			JsonObject author = m == null ? null : find("users", "uid", str(m, "uid"));
			if (author != null) author.addProperty("score", String.valueOf(num(str(author, "score"), 0) + value));
			return ok();
		});
		on("/common/rewardList", r -> listObj(page(rewards(r.get("type").isEmpty() ? "1" : r.get("type"), r.get("obj_id")), r, "id")));
		on("/chat/getToken", r -> obj("rongCloudToken", "im-" + str(me(), "uid")));
		// private messages (私信) between me and uid, oldest first; those after last_id when it is given
		Handler privateMessages = r -> {
			String mine = str(me(), "uid"), other = r.get("uid");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : table("chats")) {
				String from = str(c, "uid"), to = str(c, "to_uid");
				if ((from.equals(mine) && to.equals(other) || from.equals(other) && to.equals(mine)) && num(str(c, "id"), 0) > num(r.get("last_id"), 0))
					out.add(0, obj("id", str(c, "id"), "type", str(c, "type"), "content", str(c, "content"), "from_uid", from, "to_uid", to,
							"add_time", str(c, "add_time"), "add_unix_time", str(c, "unix_time")));
			}
			return arr(out);
		};
		on("/chat/getLastUserMessage", privateMessages);
		on("/chat/getUserMessage", privateMessages);
		on("/pay/getReason", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject o : table("refund_reasons")) a.add(str(o, "name"));
			return a;
		});

		// uploads
		on("/common/upload", r -> {
			if (r.files.isEmpty()) throw new Fail(0, "请选择要上传的文件");
			String field = r.files.containsKey("Filedata") ? "Filedata" : r.files.keySet().iterator().next();
			String name = r.fileNames.getOrDefault(field, "");
			String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
			if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
			String key = "upload/" + newId() + ext;
			files.put(key, r.files.get(field));
			// a full address on the image host, as the seeded images have; caifu.backend brings its loads here
			return new JsonPrimitive(IMAGE_HOST + key);
		});
		on("/feed/addCollect", r -> {
			me();
			require(r, "id");
			if (find2("collects", "uid", uid(), "obj_id", r.get("id")) != null) throw new Fail(808, "已经收藏过了");
			JsonObject c = store("collects", r, "cid");
			c.addProperty("obj_id", r.get("id"));
			return ok();
		});
		on("/feed/delCollect", r -> {
			JsonObject c = find2("collects", "uid", str(me(), "uid"), "obj_id", r.get("id"));
			if (c == null) throw new Fail(0, "尚未收藏");
			table("collects").remove(c);
			return ok();
		});
		on("/center/getCollectList", r -> arr(page(collects(), r, "cid")));
	}

	// ---------------------------------------------------------------- helpers of the routes

	private JsonObject addMood(BackendServer.Req r) {
		me();
		if (r.get("content").isEmpty() && r.get("img").isEmpty() && r.get("video_name").isEmpty()) throw new Fail(0, "内容不能为空");
		JsonObject m = store("moods", r, "id");
		m.addProperty("feed_type", "1");
		m.addProperty("mood_address", r.get("address"));
		m.add("address", new JsonArray());
		m.add("img", images(r.get("img")));
		m.addProperty("is_img", m.getAsJsonArray("img").size() > 0 ? "1" : "0");
		m.addProperty("is_video", r.get("video_name").isEmpty() ? "0" : "1");
		if (r.get("is_public").isEmpty()) m.addProperty("is_public", "2");
		return m;
	}

	/** The distance in km between two points given in degrees (haversine). */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** A user's phone: the bound mobile, else the account's number. */
	private static String phone(JsonObject u) {
		return str(u, "mobile").isEmpty() ? str(u, "user_name") : str(u, "mobile");
	}

	/** The member named by sid and uid, when the caller owns the stage. */
	private JsonObject stageMember(BackendServer.Req r) {
		JsonObject s = need("stages", "sid", r.get("sid"), "驿站");
		if (!str(s, "uid").equals(str(me(), "uid"))) throw new Fail(0, "只有站长可以管理成员");
		JsonObject m = find2("members", "sid", r.get("sid"), "uid", r.get("uid"));
		if (m == null) throw new Fail(0, "该用户不是驿站成员");
		return m;
	}

	/** The user's place in a stage as the stage screens read is_join: 1 member, 2 waiting for approval, 0 neither. */
	private String isJoin(String sid) {
		return find2("members", "sid", sid, "uid", uid()) != null ? "1" : find2("applies", "sid", sid, "uid", uid()) != null ? "2" : "0";
	}

	private JsonObject unfollowed(BackendServer.Req r) {
		String mine = uid();
		JsonObject o = culture(page(where("moods", m -> visible(m) && !str(m, "uid").equals(mine) && !follows(mine, str(m, "uid"))), r, "id"));
		o.addProperty("is_feed", "0");
		return o;
	}

	private JsonObject culture(List<JsonObject> moods) {
		JsonObject o = listObj(dynamics(moods));
		o.add("user_info", me == null ? JsonNull.INSTANCE : user(uid()));
		o.addProperty("is_feed", "1");
		return o;
	}

	/** Stages in the shapes the lists read (ChoicesStage, RelayInfo, MyRelay ...), with counts. */
	private List<JsonObject> stages(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : list) {
			JsonObject v = s.deepCopy();
			String sid = str(s, "sid");
			v.addProperty("user_num", String.valueOf(where("members", m -> sid.equals(str(m, "sid"))).size()));
			v.addProperty("topic_num", String.valueOf(where("topics", t -> sid.equals(str(t, "sid"))).size()));
			v.addProperty("event_num", String.valueOf(where("events", e -> sid.equals(str(e, "sid"))).size()));
			v.addProperty("is_join", find2("members", "sid", sid, "uid", uid()) != null ? 1 : 0);
			out.add(v);
		}
		return out;
	}

	/** Good topics as the stage channel's briefings (one image each). */
	private static List<JsonObject> briefs(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : list) {
			JsonArray imgs = new JsonArray();
			imgs.add(str(t, "push_img"));
			out.add(obj("id", str(t, "id"), "title", str(t, "title"), "img", str(t, "push_img"), "url", str(t, "url"),
					"stage_name", str(t, "stage_name"), "img_arr", imgs));
		}
		return out;
	}

	/** Stage posts with their author (StagePosts, Topic, GoodTopicBean). */
	private List<JsonObject> topics(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : list) {
			JsonObject v = t.deepCopy();
			JsonObject u = user(str(t, "uid"));
			v.add("user", obj("uid", str(u, "uid"), "did", str(u, "did"), "nick_name", str(u, "nick_name"),
					"type", str(u, "type"), "sex", str(u, "sex"), "avatar", str(u, "avatar")));
			v.addProperty("nick_name", str(u, "nick_name"));
			v.addProperty("avatar", str(u, "avatar"));
			v.addProperty("did", str(u, "did"));
			v.addProperty("tid", str(t, "id"));
			if (!v.has("summary")) v.addProperty("summary", str(t, "content"));
			for (String k : new String[]{"is_top", "is_good", "is_recommend"}) if (!v.has(k)) v.addProperty(k, "0");
			v.addProperty("comment_num", String.valueOf(comments("3", str(t, "id")).size()));
			v.addProperty("like_num", String.valueOf(likers("3", str(t, "id")).size()));
			out.add(v);
		}
		return out;
	}

	/** Follow rows as Fans items: the user named by key, with the row's id and time. */
	private List<JsonObject> fans(List<JsonObject> follows, String key) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject f : follows) {
			JsonObject u = user(str(f, key));
			u.addProperty("id", str(f, "id"));
			u.addProperty("f_uid", str(f, key));
			u.addProperty("add_time", str(f, "add_time"));
			u.addProperty("remark", str(f, "remark"));
			u.addProperty("in_group_id", str(f, "group_id"));
			out.add(u);
		}
		return out;
	}

	/** Items whose given fields match the request's non-empty values of those names. */
	private static List<JsonObject> filter(List<JsonObject> list, BackendServer.Req r, String... keys) {
		List<JsonObject> out = new ArrayList<>();
		outer:
		for (JsonObject o : list) {
			for (String k : keys) {
				String v = r.get(k);
				if (!v.isEmpty() && !v.equals("0") && o.has(k) && !v.equals(str(o, k))) continue outer;
			}
			out.add(o);
		}
		return out;
	}

	/** The place of an item: its city field, else its address up to "市". */
	private static String city(JsonObject o, String key) {
		String c = str(o, key);
		if (c.isEmpty()) c = str(o, "stage_address");
		return c.contains("市") ? c.substring(0, c.indexOf('市')) : c;
	}

	/** The items in the request's city ("全国" or none: all). */
	private static List<JsonObject> inCity(List<JsonObject> list, BackendServer.Req r, String key) {
		String want = r.get("city");
		if (want.isEmpty() || want.equals("全国")) return list;
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list) if (want.equals(city(o, key))) out.add(o);
		return out;
	}

	/** The filter conditions of a list screen: its kinds, the cities of its items, the sort orders. */
	private static JsonObject conditions(JsonArray kinds, List<JsonObject> items, String cityKey) {
		JsonArray cities = new JsonArray();
		java.util.Set<String> seen = new java.util.LinkedHashSet<>();
		seen.add("全国");
		for (JsonObject o : items) if (!city(o, cityKey).isEmpty()) seen.add(city(o, cityKey));
		for (String c : seen) cities.add(obj("city", c));
		JsonArray sorts = new JsonArray();
		for (String so : new String[]{"不限", "最新发布", "距离最近"}) sorts.add(obj("sort", so));
		JsonObject o = new JsonObject();
		o.add("level_first", kinds);
		o.add("level_second", cities);
		o.add("level_third", sorts);
		return o;
	}

	/** The page that previews an item not yet published (a post, an event or goods). */
	private static String previewPage(BackendServer.Req r) {
		return "https://h5.app.example/preview" + r.path.substring(0, r.path.lastIndexOf('/'));
	}

	/** The app sends a missing picture or place as the text "null": that is none. */
	private static String none(String s) {
		return "null".equals(s) ? "" : s;
	}

	/** A list of strings sent as a JSON array or separated by & or commas. */
	private static JsonArray keys(String s) {
		JsonArray a = new JsonArray();
		s = s.trim();
		if (s.startsWith("[")) {
			try {
				for (JsonElement e : JsonParser.parseString(s).getAsJsonArray()) a.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
				return a;
			} catch (RuntimeException ignored) {
				a = new JsonArray();
			}
		}
		for (String k : s.split("[&,]")) if (!k.trim().isEmpty()) a.add(k.trim());
		return a;
	}

	private List<JsonObject> goodsOfCate(String cate) {
		return where("goods", g -> cate.isEmpty() || cate.equals("0") || cate.equals(str(g, "cate_id")) || cate.equals(str(g, "big_cate_id")));
	}

	/**
	 * An event's screenings with their ticket prices: fields_info as the publisher sent it (a JSON
	 * text or list); an event published without screenings has one, its own time, at its price.
	 */
	private static JsonArray eventFields(JsonObject e) {
		JsonArray fields = new JsonArray();
		JsonElement given = e.get("fields_info");
		if (given != null && given.isJsonPrimitive() && !given.getAsString().isEmpty()) given = JsonParser.parseString(given.getAsString());
		if (given != null && given.isJsonArray()) fields = given.getAsJsonArray().deepCopy();
		if (fields.size() == 0) fields.add(obj("start_time", str(e, "start_time"), "end_time", str(e, "end_time")));
		for (int i = 0; i < fields.size(); i++) {
			JsonObject f = fields.get(i).getAsJsonObject();
			if (str(f, "id").isEmpty()) f.addProperty("id", String.valueOf(i + 1));
			if (str(f, "show_time").isEmpty()) f.addProperty("show_time", "场次" + (i + 1) + "：" + str(f, "start_time") + " 至 " + str(f, "end_time"));
			if (str(f, "is_add_num").isEmpty()) f.addProperty("is_add_num", "20");
			if (f.get("price_info") == null || !f.get("price_info").isJsonArray() || f.getAsJsonArray("price_info").size() == 0) {
				JsonArray prices = new JsonArray();
				prices.add(obj("id", "1", "price_mark", "普通票", "price", str(e, "price").isEmpty() ? "0.00" : str(e, "price"),
						"num", "100", "stock_num", "100"));
				f.add("price_info", prices);
			}
		}
		return fields;
	}

	private JsonObject spReport(BackendServer.Req r, String objId) {
		String mine = str(me(), "uid"), type = r.get("type");
		List<JsonObject> rows = new ArrayList<>();
		double price = 0, commission = 0;
		for (String t : new String[]{"orders", "event_orders"}) {
			String kind = t.equals("orders") ? "12" : "10";
			if (!type.isEmpty() && !type.equals("0") && !type.equals(kind)) continue;
			for (JsonObject o : where(t, o -> !str(o, "sp").isEmpty() && str(find("stages", "sid", str(o, "sid")), "uid").equals(mine))) {
				JsonObject item = kind.equals("12") ? find("goods", "id", str(o, "goods_id")) : find("events", "id", str(o, "eid"));
				if (!objId.isEmpty() && !objId.equals(str(item, "id"))) continue;
				JsonObject sharer = find("users", "uid", str(o, "sp"));
				String total = str(o, "price_totals").isEmpty() ? str(o, "totals") : str(o, "price_totals");
				double c = money(str(item, "commission")) * Math.max(1, num(str(o, "num"), 1));
				price += money(total);
				commission += c;
				rows.add(obj("id", str(o, "id"), "sp_id", str(o, "sp"), "nick_name", str(sharer, "nick_name"), "avatar", str(sharer, "avatar"),
						"obj_id", str(item, "id"), "obj_name", item == null ? "" : str(item, kind.equals("12") ? "name" : "title"), "type", kind,
						"price_totals", total, "commission", String.format(Locale.US, "%.2f", c), "add_time", str(o, "add_time")));
			}
		}
		rows.sort((a, b) -> str(b, "add_time").compareTo(str(a, "add_time")));
		JsonObject out = new JsonObject();
		out.add("list", arr(page(rows, r, "id")));
		out.addProperty("price_totals", String.format(Locale.US, "%.2f", price));
		out.addProperty("commission_totals", String.format(Locale.US, "%.2f", commission));
		if (!objId.isEmpty()) {
			// the report of one goods (type 12) or event (10) heads with the item itself
			JsonObject item = "10".equals(type) ? find("events", "id", objId) : find("goods", "id", objId);
			out.addProperty("obj_name", str(item, "10".equals(type) ? "title" : "name"));
			out.addProperty("obj_price", str(item, "price"));
			out.addProperty("obj_cover", str(item, "cover"));
			out.addProperty("url", str(item, "url"));
		}
		return out;
	}

	private static final String[] SHARE_SORTS = {"最新发布", "佣金最高"};

	private static JsonObject shareFilters(List<JsonObject> kinds, String key) {
		JsonArray first = new JsonArray(), second = new JsonArray();
		for (JsonObject k : kinds) first.add(obj("name", str(k, "name"), key, str(k, "id")));
		for (int i = 0; i < SHARE_SORTS.length; i++) second.add(obj("sort", SHARE_SORTS[i], "sort_id", String.valueOf(i + 1)));
		JsonObject o = new JsonObject();
		o.add("level_first", first);
		o.add("level_second", second);
		return o;
	}

	/** Share items in the asked order: sort_id 2 the highest commission first, else as published (newest first). */
	private static List<JsonObject> bySort(List<JsonObject> items, BackendServer.Req r) {
		if ("2".equals(r.get("sort_id"))) items.sort((a, b) -> Double.compare(money(str(b, "commission")), money(str(a, "commission"))));
		return items;
	}

	/** The user's own goods ("12") or events ("10"), with or without a commission set. */
	private List<JsonObject> ownPrizes(String type, boolean withCommission) {
		String table = "10".equals(type) ? "events" : "goods";
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : where(table, x -> str(find("stages", "sid", str(x, "sid")), "uid").equals(str(me(), "uid"))
				&& (money(str(x, "commission")) > 0) == withCommission)) {
			JsonObject v = x.deepCopy();
			if (str(v, "title").isEmpty()) v.addProperty("title", str(x, "name"));
			if (table.equals("goods")) v.addProperty("min_price", minPrice(x));
			out.add(v);
		}
		return out;
	}

	/** The lowest price of a goods' specs (spec_info as the publisher sent it), or its price when it has none. */
	private static String minPrice(JsonObject g) {
		double min = -1;
		for (JsonElement spec : specs(g)) {
			double p = money(str(spec.getAsJsonObject(), "price"));
			if (min < 0 || p < min) min = p;
		}
		return min < 0 ? str(g, "price") : String.format(Locale.US, "%.2f", min);
	}

	/** A goods' specs as a list: stored as the JSON text the publish screen sent, or already a list. */
	private static JsonArray specs(JsonObject g) {
		JsonElement specs = g.get("spec_info");
		if (specs != null && specs.isJsonPrimitive() && !specs.getAsString().isEmpty()) specs = JsonParser.parseString(specs.getAsString());
		return specs != null && specs.isJsonArray() ? specs.getAsJsonArray() : new JsonArray();
	}

	/** Goods or events with a commission set, as the sharing lists show them. */
	private List<JsonObject> sharePrizes(String table) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : where(table, x -> money(str(x, "commission")) > 0)) {
			JsonObject v = x.deepCopy();
			if (str(v, "title").isEmpty()) v.addProperty("title", str(x, "name"));
			JsonObject s = find("stages", "sid", str(x, "sid"));
			if (str(v, "stage_name").isEmpty()) v.addProperty("stage_name", str(s, "name"));
			out.add(v);
		}
		return out;
	}

	private static void checkAddress(BackendServer.Req r) {
		if (r.get("consignee_name").isEmpty()) throw new Fail(12, "请填写收货人姓名");
		if (!r.get("phone").matches("\\+?[0-9 -]{6,20}")) throw new Fail(13, "请填写正确的手机号");
		if (r.get("town_id").isEmpty()) throw new Fail(14, "请选择所在地区");
		if (r.get("detail_address").isEmpty()) throw new Fail(15, "请填写详细地址");
	}

	private JsonObject myAddress(BackendServer.Req r) {
		JsonObject a = need("addresses", "address_id", r.get("address_id"), "收货地址");
		if (!str(a, "uid").equals(str(me(), "uid"))) throw new Fail(0, "收货地址不存在");
		return a;
	}

	private void defaultAddress(JsonObject a, String isDefault) {
		boolean first = where("addresses", x -> str(x, "uid").equals(str(a, "uid"))).size() == 1;
		if ("1".equals(isDefault) || first) {
			for (JsonObject x : where("addresses", x -> str(x, "uid").equals(str(a, "uid")))) x.addProperty("is_default", "0");
			a.addProperty("is_default", "1");
		} else {
			a.addProperty("is_default", "0");
		}
		// the names of the town, its city and its province
		JsonObject[] place = region(str(a, "town_id"));
		if (place != null) {
			a.addProperty("province_id", str(place[0], "id"));
			a.addProperty("province_name", str(place[0], "name"));
			a.addProperty("city_id", str(place[1], "id"));
			a.addProperty("city_name", str(place[1], "name"));
			a.addProperty("town_name", str(place[2], "name"));
		}
	}

	/** The province, city and town of a town id in the region tree (level2 cities, level3 towns), or null. */
	private JsonObject[] region(String townId) {
		for (JsonObject p : table("regions"))
			for (JsonElement c : p.getAsJsonArray("level2"))
				for (JsonElement t : c.getAsJsonObject().getAsJsonArray("level3"))
					if (str(t.getAsJsonObject(), "id").equals(townId)) return new JsonObject[]{p, c.getAsJsonObject(), t.getAsJsonObject()};
		return null;
	}

	private static boolean status(JsonObject order, String wanted) {
		return wanted.isEmpty() || wanted.equals("0") || wanted.equals(str(order, "order_status"));
	}

	private List<JsonObject> albums(String who, boolean system) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : where("albums", a -> who.equals(str(a, "uid")) && system == !"0".equals(str(a, "type")))) {
			if (!who.equals(uid()) && "0".equals(str(a, "is_public"))) continue;
			JsonObject v = a.deepCopy();
			List<JsonObject> ps = where("photos", p -> str(a, "id").equals(str(p, "album_id")));
			v.addProperty("photo_num", String.valueOf(ps.size()));
			if (!ps.isEmpty()) v.addProperty("cover_img", str(ps.get(0), "img"));
			out.add(v);
		}
		return out;
	}

	private JsonObject photo(JsonObject p) {
		JsonObject v = p.deepCopy();
		String id = str(p, "id");
		// the photo viewers like and comment a photo as type 2
		v.addProperty("comment_num", String.valueOf(comments("2", id).size()));
		v.addProperty("like_num", String.valueOf(likers("2", id).size()));
		v.addProperty("is_like", find2("likes", "id", id, "uid", uid()) != null ? "1" : "0");
		v.add("likeList", listObj(likers("2", id)));
		v.add("commentList", listObj(comments("2", id)));
		v.add("user", user(str(p, "uid")));
		return v;
	}

	/** Whether dotted version a is above b ("1.10" > "1.9"). */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i], 0) : 0, q = i < y.length ? num(y[i], 0) : 0;
			if (p != q) return p > q;
		}
		return false;
	}

	/** Others' likes and comments on my moods whose add_time passes the test, newest first. */
	private List<JsonObject> cultureMessages(Predicate<String> when) {
		String mine = str(me(), "uid");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : where("moods", m -> mine.equals(str(m, "uid")))) {
			for (JsonObject c : where("comments", c -> str(c, "obj_id").equals(str(m, "id")) && !mine.equals(str(c, "uid")))) {
				JsonObject v = obj("push_type", "2", "add_time", str(c, "add_time"), "last_time", str(c, "add_time"));
				JsonObject ci = c.deepCopy();
				if (!ci.has("reply_id")) ci.addProperty("reply_id", "0");
				v.add("comment_info", ci);
				v.add("user", user(str(c, "uid")));
				v.add("obj_info", obj("id", str(m, "id"), "type", str(m, "feed_type").isEmpty() ? "1" : str(m, "feed_type"), "content", str(m, "content")));
				out.add(v);
			}
			for (JsonObject l : where("likes", l -> str(l, "id").equals(str(m, "id")) && !mine.equals(str(l, "uid")))) {
				JsonObject v = obj("push_type", "1", "add_time", str(l, "add_time"), "last_time", str(l, "add_time"));
				v.add("user", user(str(l, "uid")));
				v.add("obj_info", obj("id", str(m, "id"), "type", str(m, "feed_type").isEmpty() ? "1" : str(m, "feed_type"), "content", str(m, "content")));
				out.add(v);
			}
		}
		out.removeIf(v -> !when.test(str(v, "add_time")));
		out.sort((a, b) -> str(b, "add_time").compareTo(str(a, "add_time")));
		return out;
	}

	private JsonObject search(String kind, BackendServer.Req r) {
		String kw = r.get("keyword");
		Predicate<JsonObject> match = o -> kw.isEmpty() || (str(o, "name") + str(o, "title") + str(o, "nick_name")
				+ str(o, "content") + str(o, "intro")).contains(kw);
		boolean all = kind.equals("getAllList");
		JsonObject o = new JsonObject();
		o.add("goods", arr(all || kind.equals("goods") ? page(where("goods", match), r, "id") : new ArrayList<>()));
		o.add("event", arr(all || kind.equals("event") ? page(where("events", match), r, "id") : new ArrayList<>()));
		List<JsonObject> users = new ArrayList<>();
		if (all || kind.equals("user")) for (JsonObject u : where("users", match)) users.add(user(str(u, "uid")));
		o.add("user", arr(page(users, r, "uid")));
		o.add("stage", arr(all || kind.equals("stage") ? stages(page(where("stages", match), r, "sid")) : new ArrayList<>()));
		o.add("topic", arr(all || kind.equals("topic") ? topics(page(where("topics", match), r, "id")) : new ArrayList<>()));
		if (!kw.isEmpty()) {
			table("search_history").removeIf(h -> kw.equals(str(h, "keyword")) && str(h, "uid").equals(uid()));
			table("search_history").add(0, obj("keyword", kw, "uid", uid(), "type", r.get("type")));
		}
		return o;
	}

	/** Whether a kept search keyword is of this keyword type ("0" or none: every type). */
	private static boolean searchedAs(JsonObject h, String type) {
		return type.isEmpty() || type.equals("0") || type.equals(str(h, "type"));
	}

	private List<JsonObject> collects() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : where("collects", c -> str(c, "uid").equals(str(me(), "uid")))) {
			String id = str(c, "obj_id");
			JsonObject item = find("moods", "id", id);
			String[] tables = {"events", "goods", "topics"};
			for (int i = 0; item == null && i < tables.length; i++) item = find(tables[i], "id", id);
			JsonObject v = item == null ? new JsonObject() : item.deepCopy();
			v.remove("img");
			if (!v.has("title")) v.addProperty("title", str(v, "name").isEmpty() ? str(v, "content") : str(v, "name"));
			if (!v.has("summary")) v.addProperty("summary", str(v, "intro").isEmpty() ? str(v, "content") : str(v, "intro"));
			JsonObject u = user(str(v, "uid"));
			v.addProperty("nick_name", str(u, "nick_name"));
			v.addProperty("avatar", str(u, "avatar"));
			v.addProperty("id", id);
			v.addProperty("cid", str(c, "cid"));
			v.addProperty("type", str(c, "type"));
			v.addProperty("feed_type", str(c, "type"));
			v.addProperty("add_time", str(c, "add_time"));
			out.add(v);
		}
		return out;
	}

	// ---------------------------------------------------------------- generic rules

	/**
	 * The other paths the app calls, by the shape of the data its caller parses: L a list, OL an object
	 * with a list, O an object, S a string. Paths listed here and not routed above get the generic
	 * answer; any other path is unknown.
	 */
	private static final String[] GOODS_SORTS = {"综合排序", "价格从低到高", "价格从高到低", "最新上架"};

	private static final String SHAPES = ""
			+ "L /center/getMyCollectList /common/getAddress /common/getLogisticsCompany /common/getMobileBookFriend "
			+ "/custom/getCustom /event/getCommissionByCondition /event/getMyOrderList /event/getPartakeListBySid "
			+ "/event/getPartakeOption /event/getSellOrderList /event/getType /event/myTicketList /find/getFindUser "
			+ "/find/vicinityUser /index/getUserList /message/getNewMessageList /message/getReadMessageList "
			+ "/stage/getCultureCate /stage/getIsSetCommissionList /stage/getSetCommissionList /stage/getStageDynamicList "
			+ "/stage/getStageUserList /stage/getTagList /stagegoods/getCommissionByCondition /stagegoods/getGoodsCate "
			+ "/tag/getTagList /talk/getList /user/getDefaultCover /user/recommendAvatar /user/getPrivateMood "
			+ "/chat/getLastUserMessage /chat/getUserMessage /center/record /index/indexAngel /index/indexStage "
			+ "/stage/recommendStageList /mall/getMoreStage /common/getCommissionRate\n"
			+ "OL /event/getEventPartakeInfo /message/like /message/mention /message/reward /common/rewardList "
			+ "/report/selectReport /stage/getOneSpList /stage/getStageSpList "
			+ "/stagegoods/getGoodsBuyInfo /stagegoods/getLogistics /talk/index /user/guessYouLike /custom/questionIndex "
			+ "\n"
			+ "O /center/friend /certification/angelCertification /chat/getRoamMsg /chat/getToken /common/condition "
			+ "/common/foreignShare /common/verifyVersionNew /event/getCommissionCondition "
			+ "/event/getInfo /event/getPartakeOptionByEid /mall/getGoodsByCondition "
			+ "/message/message /search/getAllShareAlliance /search/getEventShareAllicance /search/getGoodsShareAllicance "
			+ "/search/getKeywordsByType /search/question /stage/getIsAddNum /stage/getIsSetCommissionBySid "
			+ "/stage/getStageMessageView /stage/getTicketsInfo "
			+ "/stage/stageManage /stage/stageManager "
			+ "/stagegoods/getCommissionCondition /stagegoods/getGoodsSpec /stagegoods/getInfo /stagegoods/orderInfo "
			+ "/user/commissionIndex /user/getOneSerialInfo /user/getUserBindType /user/getUserGoodsOrderNum "
			+ "/user/getUserSpStatistics /user/isWithDraw /event/myTickets /event/orderInfo /stage/getInfo "
			+ "/common/getUser /event/getEvent /event/viewEvent /stage/getStatus "
			+ "/event/addOrder /event/addPartake "
			+ "/event/updateEvent /stage/updateOrderTickets /stagegoods/update\n"
			+ "S /common/qrCode /stage/getCondition /album/modify /certification/addAngel /event/cancelTop /event/delEvent "
			+ "/event/delOrder /event/endPartake /event/setCommission /event/top /feed/addShare /follow/delGroup "
			+ "/follow/modifyGroup /login/addRegistrationId /pay/refund /pay/updateGoodsOrders /pay/updateOrders "
			+ "/report/addReport /search/clearHistoryKeyword /stage/delMember /stage/setCover /stage/updateStage "
			+ "/stage/updateStageNew /stage/updateTickets /stagegoods/addCourierNumber "
			+ "/stagegoods/cancelTop /stagegoods/delOrEnd /stagegoods/delOrder /stagegoods/setCommission "
			+ "/stagegoods/setDefer /stagegoods/setTakeTime /stagegoods/top /stagegoods/updateCourierImg /tag/add "
			+ "/tag/saveRelation /topic/cancelTop /topic/delTopic /topic/modifyTopic /topic/top "
			+ "/topic/userStageCateSet /chat/addMessage /chat/delMessage /event/setHtmlFont /mood/modifyMood "
			+ "/reg/modifyNickName /stage/addBusiness /stage/modifyBusiness /stage/updateBusiness /center/addAdvice "
			+ "/common/reward /common/setLoginRedis /stage/setBusinessMemberRole /stage/updateBusinessCover "
			+ "/user/delUserBank /user/userWithDraw";

	/** Where the generic rules keep and read a path's items: by path first, then by controller. */
	private static final String TABLES = ""
			+ "/common/getAddress=regions /common/getLogisticsCompany=companies /custom/getCustom=customs "
			+ "/event/getMyOrderList=event_orders /event/getSellOrderList=event_orders /event/myTicketList=event_orders "
			+ "/event/addOrder=event_orders /event/addPartake=event_orders /event/orderInfo=event_orders "
			+ "/event/myTickets=event_orders /event/delOrder=event_orders /event/getType=event_types "
			+ "/event/getPartakeOption=partake_option_types "
			+ "/stage/getCultureCate=stage_cates /stagegoods/getGoodsCate=goods_cates /stage/getTagList=tags "
			+ "/user/getDefaultCover=covers /user/recommendAvatar=avatars /find/getFindUser=users "
			+ "/find/vicinityUser=users /index/getUserList=users /index/indexAngel=users /user/guessYouLike=users "
			+ "/common/getMobileBookFriend=users /stage/getStageUserList=members "
			+ "/user/getPrivateMood=moods /stagegoods/delOrder=orders /stagegoods/orderInfo=orders "
			+ "/stagegoods/getGoodsBuyInfo=orders /stagegoods/setDefer=orders /stagegoods/setTakeTime=orders "
			+ "/stagegoods/addCourierNumber=orders /stagegoods/updateCourierImg=orders /stagegoods/getLogistics=orders "
			+ "/pay/refund=orders /pay/updateGoodsOrders=orders /pay/updateOrders=event_orders /report/selectReport=report_types "
			+ "/search/getKeywordsByType=search_history /search/clearHistoryKeyword=search_history "
			+ "/user/delUserBank=banks /user/userWithDraw=serials /center/addAdvice=advices /common/reward=rewards "
			+ "/common/rewardList=rewards /message/reward=rewards /talk/index=talks /talk/getList=talks "
			+ "/index/indexStage=stages /mall/getMoreStage=stages /stage/recommendStageList=stages "
			+ "/topic/goodCateTopic=topics /topic/findGoodTopic=topics /pay/getReason=refund_reasons "
			+ "/chat/getUserMessage=chats /chat/getLastUserMessage=chats /chat/addMessage=chats /chat/delMessage=chats "
			+ "address=addresses album=albums center=collects chat=chats event=events feed=moods follow=groups "
			+ "mood=moods stage=stages stagegoods=goods mall=goods topic=topics tag=tags talk=talks message=notices "
			+ "find=users index=users user=users";

	private static final java.util.regex.Pattern WRITE = java.util.regex.Pattern.compile(
			"(add|del|modify|update|set|cancel|top|end|exit|join|bind|save|reward|send|report|clear|refund|user[A-Z]).*");

	private Map<String, String> shapes;
	private Map<String, String> tableNames;

	private Map<String, String> shapes() {
		if (shapes == null) {
			shapes = new HashMap<>();
			for (String line : SHAPES.split("\n")) {
				String[] w = line.split(" ");
				for (int i = 1; i < w.length; i++) shapes.put(w[i], w[0]);
			}
			tableNames = new HashMap<>();
			for (String kv : TABLES.split(" ")) tableNames.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		return shapes;
	}

	private JsonElement generic(BackendServer.Req r) {
		String kind = shapes().get(r.path);
		String[] parts = r.path.split("/");
		String controller = parts.length > 1 ? parts[1] : "", action = parts.length > 2 ? parts[2] : "";
		String table = tableNames.getOrDefault(r.path, tableNames.getOrDefault(controller, controller));
		boolean write = WRITE.matcher(action).matches() && !action.endsWith("List") && !controller.equals("message");
		if (write) return genericWrite(r, kind, table, action);
		List<JsonObject> items = readable(table, r);
		switch (kind) {
			case "L":
				return arr(page(items, r, idKey(table)));
			case "OL":
				return listObj(page(items, r, idKey(table)));
			case "S":
				return new JsonPrimitive("");
			default:
				JsonObject one = byIdParam(table, r);
				if (one == null && table.equals("users") && idParam(r).isEmpty()) return user(str(me(), "uid"));
				if (one == null && !items.isEmpty() && idParam(r).isEmpty()) one = items.get(0);
				if (one == null) {
					if (!idParam(r).isEmpty() && !table(table).isEmpty()) throw new Fail(0, "内容不存在");
					return new JsonObject();
				}
				return table.equals("users") ? user(str(one, "uid")) : one;
		}
	}

	private static String idKey(String table) {
		return table.equals("stages") ? "sid" : table.equals("users") ? "uid" : table.equals("addresses") ? "address_id" : "id";
	}

	private static final String[] ID_PARAMS = {"id", "tid", "eid", "goods_id", "order_id", "address_id", "obj_id", "sid"};

	private static String idParam(BackendServer.Req r) {
		for (String k : ID_PARAMS) if (!r.get(k).isEmpty()) return r.get(k);
		return "";
	}

	private JsonObject byIdParam(String table, BackendServer.Req r) {
		for (String k : ID_PARAMS) {
			String v = r.get(k);
			if (v.isEmpty()) continue;
			JsonObject o = find(table, k.equals("tid") || k.equals("eid") || k.equals("goods_id") ? "id" : k, v);
			if (o == null) o = find(table, idKey(table), v);
			if (o != null) return o;
		}
		return null;
	}

	/** A table's items as a generic read shows them: users with their counts, members as users, by sid/uid/type when asked. */
	private List<JsonObject> readable(String table, BackendServer.Req r) {
		List<JsonObject> items;
		if (table.equals("members")) {
			items = new ArrayList<>();
			for (JsonObject m : where("members", m -> r.get("sid").equals(str(m, "sid")))) {
				JsonObject u = user(str(m, "uid"));
				u.addProperty("role", str(m, "role"));
				items.add(u);
			}
			return items;
		}
		if (table.equals("users")) {
			items = new ArrayList<>();
			for (JsonObject u : table("users")) if (!str(u, "uid").equals(uid())) items.add(user(str(u, "uid")));
			return items;
		}
		items = filter(table(table), r, "sid", "uid", "type", "order_status", "album_id");
		if (table.equals("moods")) {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject m : items) if (visible(m)) out.add(dynamic(m));
			return out;
		}
		if (table.endsWith("orders") || table.equals("chats") || table.equals("serials") || table.equals("banks")
				|| table.equals("search_history") || table.equals("collects")) {
			String mine = uid();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : items) if (mine.equals(str(o, "uid")) || mine.equals(str(o, "to_uid"))) out.add(o);
			return out;
		}
		return items;
	}

	/** add*: store the fields; del*: remove the named item; other writes: update the named item with the fields. */
	private JsonElement genericWrite(BackendServer.Req r, String kind, String table, String action) {
		JsonObject u = me();
		JsonObject item;
		// an order is named by its order number or by its id (the seller's shipping screen sends the id)
		boolean onOrder = !r.get("order_id").isEmpty() && (find(table, "order_id", r.get("order_id")) != null
				|| find(table, "id", r.get("order_id")) != null);
		if (!onOrder && action.startsWith("add") || action.startsWith("save") || action.startsWith("report") || action.startsWith("reward")
				|| action.startsWith("user")) {
			item = store(table, r, idKey(table));
			if (r.p.containsKey("uid") && table.equals("chats")) item.addProperty("to_uid", r.get("uid"));
			if (table.equals("chats")) item.addProperty("uid", str(u, "uid"));
		} else if (action.startsWith("clear")) {
			table(table).removeIf(o -> str(o, "uid").equals(str(u, "uid")));
			return kind.equals("O") ? new JsonObject() : ok();
		} else {
			item = byIdParam(table, r);
			if (item == null && !r.get("ids").isEmpty()) item = find(table, idKey(table), r.get("ids").split(",")[0]);
			if (item == null) {
				if (!idParam(r).isEmpty()) throw new Fail(0, "内容不存在");
				item = find(table, "uid", str(u, "uid"));
				if (item == null) item = store(table, r, idKey(table));
			}
			String owner = str(item, "uid");
			if (!owner.isEmpty() && !owner.equals(str(u, "uid"))) {
				JsonObject s = find("stages", "sid", str(item, "sid"));
				if (s == null || !str(s, "uid").equals(str(u, "uid"))) throw new Fail(0, "没有权限");
			}
			if (action.startsWith("del")) {
				table(table).remove(item);
			} else {
				for (Map.Entry<String, String> e : r.p.entrySet()) {
					if (!NOT_STORED.contains(e.getKey()) && !e.getKey().equals("id")) item.addProperty(e.getKey(), e.getValue());
				}
				if (action.equals("top")) item.addProperty("is_top", "1");
				if (action.equals("cancelTop")) item.addProperty("is_top", "0");
				if (action.equals("endPartake")) item.addProperty("start_type", "3");
				if (action.equals("updateGoodsOrders") || action.equals("updateOrders")) item.addProperty("order_status", "2");
				// goods order states as the order lists ask for them: 1 unpaid, 2 paid, 6 shipped, 7 received
				if (action.equals("addCourierNumber")) item.addProperty("order_status", "6");
				if (action.equals("addCourierNumber")) item.addProperty("send_time", now());
				if (action.equals("setTakeTime")) item.addProperty("order_status", "7");
				if (action.equals("updateEvent")) { // an edited event keeps its pictures and sessions as lists, as at addEvent
					if (r.p.containsKey("img")) item.add("img", keys(none(r.get("img"))));
					item.add("fields_info", eventFields(item));
				}
			}
		}
		if (kind.equals("O")) return item;
		return new JsonPrimitive(str(item, idKey(table)));
	}
}
