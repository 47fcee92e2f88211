/*
 * The calls of the app's API server (stand-in, see ApiServer): essays, stories, types, subjects,
 * carousel, keywords and the version record come from the data file; users, addresses, collections,
 * likes, comments, contributions, feedback and uploaded files are kept in memory while it runs.
 * Every answer is {"head": {apicode, rspcode ("000000" = success), rspmsg}, "body": {...}}.
 * Callers hold the instance's lock (ApiServer synchronizes on it).
 */
package com.norrono.stubs;

import com.norrono.stubs.ApiServer.Part;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ApiStore {

	static final String OK = "000000";
	/** Host written into the URLs of the files this server serves (any host reaches it). */
	static final String HOST = "http://api.easyzw.com";

	/** Word-count buckets of api_00007/api_00025 flag 1..14, as the filter menus label them. */
	private static final int[] LOW = {0, 0, 101, 151, 301, 401, 501, 601, 701, 801, 901, 1001, 1101, 1201, 1501};
	private static final int[] HIGH = {0, 100, 150, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1500, Integer.MAX_VALUE};

	private static final class Type {
		int id, reid, atype;
		String name;
	}

	/** An essay or a story; owner is the contributing user (contributions stay out of public lists). */
	private static final class Arc {
		int id, grade, type, count, click, zan;
		boolean story, good;
		String title, writer, version, keywords, description, body, owner, comment;
		final List<String> pics = new ArrayList<>();
		long time;
	}

	private static final class User {
		String id, pwd, nick, face, openid;
		JSONObject addr;
		final List<int[]> stows = new ArrayList<>(); // {zid, flag}, oldest first
	}

	private static final class Comment {
		int zid;
		String userid, content;
		long time;
	}

	/** An error answer: head rspcode/rspmsg, and the body still given (e.g. status). */
	private static final class Fail extends Exception {
		final String code;
		final JSONObject body;

		Fail(String code, String msg, JSONObject body) {
			super(msg);
			this.code = code;
			this.body = body;
		}
	}

	private final Map<Integer, Type> types = new LinkedHashMap<>();
	private final Map<Integer, Arc> arcs = new LinkedHashMap<>();
	private final List<JSONObject> subjects = new ArrayList<>(), carousel = new ArrayList<>();
	private final List<String> keywords = new ArrayList<>();
	private final JSONObject version, lists;
	private final Map<String, Part> files = new HashMap<>();
	private final Part apk;
	private final String defaultFace;

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Set<String> likes = new HashSet<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<JSONObject> feedback = new ArrayList<>();
	private int nextArc, nextUser = 80000001, nextFile = 1;

	ApiStore(Path dataFile) throws IOException {
		try {
			JSONObject d = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
			version = d.getJSONObject("version");
			lists = d.getJSONObject("lists");
			JSONArray a = d.getJSONArray("types");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Type t = new Type();
				t.id = o.getInt("id");
				t.reid = o.optInt("reid");
				t.atype = o.optInt("atype", -1);
				t.name = o.getString("name");
				types.put(t.id, t);
			}
			loadArcs(d.getJSONArray("essays"), false);
			loadArcs(d.getJSONArray("stories"), true);
			a = d.getJSONArray("subjects");
			for (int i = 0; i < a.length(); i++)
				subjects.add(a.getJSONObject(i));
			a = d.getJSONArray("carousel");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				int w = o.optInt("width", 640), h = o.optInt("height", 280);
				carousel.add(obj("id", o.getInt("id"), "title", o.getString("title"),
						"pic_path", picture(o.getString("color"), w, h), "pic_width", w, "pic_height", h));
			}
			a = d.getJSONArray("keywords");
			for (int i = 0; i < a.length(); i++)
				keywords.add(a.getString(i));
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
		}
		defaultFace = picture("#b0b7c3", 96, 96);
		// Any *.apk path answers this small zip with a single README, where the real download
		// hosts serve the app's package.
		apk = new Part("", "app.apk", "application/vnd.android.package-archive", zip("README.txt",
				"Package served by the API replacement in place of the real download.\n"));
	}

	private void loadArcs(JSONArray a, boolean story) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Arc e = new Arc();
			e.id = o.getInt("id");
			e.story = story;
			e.title = o.getString("title");
			e.writer = o.optString("writer");
			e.grade = o.optInt("grade");
			e.type = o.optInt("type");
			e.count = o.optInt("count");
			e.click = o.optInt("click");
			e.zan = o.optInt("zan");
			e.good = o.optBoolean("good");
			e.version = o.optString("version");
			e.keywords = o.optString("keywords");
			e.body = o.optString("body");
			e.comment = o.optString("comment");
			e.description = o.optString("description", excerpt(e.body, 40));
			JSONArray pics = o.optJSONArray("pics");
			for (int j = 0; pics != null && j < pics.length(); j++)
				e.pics.add(picture(pics.getString(j), 480, 320));
			arcs.put(e.id, e);
			nextArc = Math.max(nextArc, e.id + 1);
		}
	}

	/** A file this server serves, by path: generated pictures, uploads, any *.apk. */
	Part file(String path) {
		Part f = files.get(path);
		return f == null && path.endsWith(".apk") ? apk : f;
	}

	String answer(Map<String, String> p, List<Part> uploads) {
		String code = p.getOrDefault("apicode", "");
		try {
			String rsp = OK, msg = "成功";
			JSONObject body;
			try {
				body = call(code, p, uploads);
			} catch (Fail f) {
				rsp = f.code;
				msg = f.getMessage();
				body = f.body;
			}
			return obj("head", obj("apicode", code, "rspcode", rsp, "rspmsg", msg), "body", body).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject call(String code, Map<String, String> p, List<Part> uploads) throws Fail, JSONException {
		JSONObject b = new JSONObject();
		switch (code) {
		case "api_00001": // carousel
			putList(b, "litpicInfo", new JSONArray(carousel), false);
			return b;
		case "api_00002": { // search suggestions
			String kw = p.getOrDefault("keyword", "").trim();
			Set<String> found = new LinkedHashSet<>();
			if (!kw.isEmpty()) {
				for (String k : keywords)
					if (k.contains(kw))
						found.add(k);
				for (Arc a : find(a -> !a.story))
					if (a.title.contains(kw))
						found.add(a.title);
			}
			JSONArray arr = new JSONArray();
			for (String k : found)
				if (arr.length() < 10)
					arr.put(obj("keyword", k));
			b.put("keyInfo", arr); // empty when nothing matches, so the popup is redrawn
			return b;
		}
		case "api_00003": // recommended
			putList(b, "introArchivList", intros(page(find(a -> !a.story), p)), false);
			return b;
		case "api_00004": { // classes of a tab (atype 0 essay classes, 2 grades)
			List<Type> all = classes(num(p.get("atype"), 0));
			JSONArray arr = new JSONArray();
			for (Type t : page(all, p))
				arr.put(obj("id", t.id, "typename", t.name));
			b.put("totalNum", all.size());
			putList(b, "arcList", arr, false);
			return b;
		}
		case "api_00005": { // no typeid: story types; typeid: the articles of that type
			int typeid = num(p.get("typeid"), 0);
			if (!p.containsKey("typeid")) {
				putList(b, "typeList", typeList(classes(1)), false);
				return b;
			}
			JSONArray arr = new JSONArray();
			for (Arc a : page(find(a -> inType(a, typeid)), p))
				arr.put(obj("id", a.id, "typeid", a.story || a.grade == 0 ? a.type : a.grade, "title", a.title,
						"typename", typename(a), "description", a.description));
			putList(b, "archList", arr, true);
			return b;
		}
		case "api_00006": { // a named list (data "lists": flag -> filter)
			JSONObject l = lists.optJSONObject(p.getOrDefault("flag", ""));
			int reid = l == null ? 0 : l.optInt("reid"), words = l == null ? 0 : l.optInt("words");
			boolean good = l != null && l.optBoolean("good");
			putList(b, "archList", shortList(page(find(a -> !a.story && (reid == 0 || inType(a, reid))
					&& (!good || a.good) && hundreds(a.count, words)), p)), false);
			return b;
		}
		case "api_00007": // filters
			putList(b, "archList", shortList(page(find(filter(p)), p)), false);
			return b;
		case "api_00008": { // the article
			Arc a = arc(p);
			a.click++;
			User u = users.get(p.getOrDefault("userid", ""));
			JSONObject info = obj("id", a.id, "title", a.title, "writer", a.writer, "typename", typename(a),
					"flag", a.story ? 1 : 0, "click", a.click, "counthtml", a.count, "body", a.body,
					"haspic", !a.pics.isEmpty(), "zan", a.zan, "comment", commentCount(a.id),
					"iscollect", u != null && stowIndex(u, a.id) >= 0);
			JSONArray pics = new JSONArray();
			for (String pic : a.pics)
				pics.put(obj("pic_path", pic));
			putList(info, "picList", pics, false);
			b.put("archInfo", info);
			return b;
		}
		case "api_00009": { // like: one per imei and article; no imei is the one device without an id
			Arc a = arc(p);
			String imei = p.getOrDefault("imei", "");
			boolean fresh = likes.add(a.id + "/" + imei);
			if (fresh)
				a.zan++;
			return obj("status", fresh, "zan", a.zan);
		}
		case "api_00010": { // collect
			User u = user(p);
			Arc a = arc(p);
			if (stowIndex(u, a.id) >= 0)
				throw new Fail("200002", "已经收藏过了", obj("status", false));
			u.stows.add(new int[] {a.id, num(p.get("flag"), a.story ? 1 : 0)});
			return obj("status", true);
		}
		case "api_00011": { // comment
			User u = user(p);
			Arc a = arc(p);
			Comment c = new Comment();
			c.zid = a.id;
			c.userid = u.id;
			c.content = need(p, "comment");
			c.time = System.currentTimeMillis();
			comments.add(c);
			return obj("status", true);
		}
		case "api_00012": { // comments, newest first
			Arc a = arc(p);
			List<Comment> mine = new ArrayList<>();
			for (int i = comments.size() - 1; i >= 0; i--)
				if (comments.get(i).zid == a.id)
					mine.add(comments.get(i));
			JSONArray arr = new JSONArray();
			for (Comment c : page(mine, p)) {
				User u = users.get(c.userid);
				arr.put(obj("userid", c.userid, "nickname", u == null ? c.userid : u.nick, "face", u == null ? "" : u.face,
						"content", c.content, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.time))));
			}
			b.put("total", mine.size());
			putList(b, "commentList", arr, false);
			return b;
		}
		case "api_00013": { // login
			User u = users.get(p.getOrDefault("userid", ""));
			if (u == null)
				throw new Fail("100003", "用户不存在", obj("status", -2));
			if (u.pwd == null || !u.pwd.equalsIgnoreCase(p.getOrDefault("password", "")))
				throw new Fail("100002", "密码不正确", obj("status", -1));
			return obj("status", 0, "userInfo", obj("userid", u.id, "uname", u.nick, "face", u.face));
		}
		case "api_00014": { // member info
			User u = user(p);
			return obj("memberInfo", obj("userid", u.id, "nickname", u.nick, "face", u.face));
		}
		case "api_00015": { // avatar upload (multipart, file "avatars")
			User u = user(p);
			Part f = null;
			for (Part x : uploads)
				if (f == null || x.name.equals("avatars"))
					f = x;
			if (f == null || f.bytes.length == 0)
				throw new Fail("300001", "没有收到头像图片", obj("status", false));
			u.face = store(f);
			return obj("status", true, "face", u.face);
		}
		case "api_00016": { // nickname
			User u = user(p);
			u.nick = need(p, "nickNameNew").trim();
			return obj("status", true, "nickname", u.nick);
		}
		case "api_00017": { // address
			User u = user(p);
			if (u.addr != null)
				b.put("delivAdd", u.addr);
			return b;
		}
		case "api_00018": { // save address
			User u = user(p);
			u.addr = obj("realname", need(p, "recivname"), "telnumber", need(p, "recivtel"),
					"delivAddProv", p.getOrDefault("Prov", ""), "delivAddCity", p.getOrDefault("city", ""),
					"delivAddRegion", p.getOrDefault("region", ""), "delivAddress", need(p, "address"));
			return obj("status", true);
		}
		case "api_00019": { // delete address
			User u = user(p);
			if (u.addr == null)
				throw new Fail("200003", "没有收货地址", obj("status", false));
			u.addr = null;
			return obj("status", true);
		}
		case "api_00020": // version record
			for (String k : new String[] {"version", "download", "trips", "content", "tel", "address"})
				b.put(k, obj("value", k.equals("version") ? version.get("value") : version.optString(k)));
			return b;
		case "api_00021": { // register
			String id = need(p, "userid").trim(), pwd = need(p, "password");
			if (users.containsKey(id))
				throw new Fail("100001", "该号码已注册", obj("status", false));
			User u = newUser(id, "网友" + id.substring(Math.max(0, id.length() - 4)), defaultFace);
			u.pwd = pwd;
			return obj("status", true);
		}
		case "api_00022": { // reset password
			User u = user(p);
			u.pwd = need(p, "password");
			return obj("status", true);
		}
		case "api_00023": { // my contributions, newest first
			User u = user(p);
			List<Arc> mine = new ArrayList<>();
			for (Arc a : arcs.values())
				if (u.id.equals(a.owner))
					mine.add(0, a);
			JSONArray arr = new JSONArray();
			for (Arc a : page(mine, p))
				arr.put(obj("id", a.id, "typename", typename(a), "title", a.title, "click", a.click));
			putList(b, "arclist", arr, false);
			return b;
		}
		case "api_00024": { // my collections of a flag, newest first
			User u = users.get(p.getOrDefault("userid", ""));
			String flag = p.getOrDefault("flag", "");
			List<Arc> stowed = new ArrayList<>();
			for (int i = u == null ? -1 : u.stows.size() - 1; i >= 0; i--) {
				int[] s = u.stows.get(i);
				if ((flag.isEmpty() || num(flag, -1) == s[1]) && arcs.containsKey(s[0]))
					stowed.add(arcs.get(s[0]));
			}
			JSONArray arr = new JSONArray();
			for (Arc a : page(stowed, p))
				arr.put(obj("aid", a.id, "type", typename(a), "title", a.title));
			putList(b, "stowInfo", arr, true);
			return b;
		}
		case "api_00025": { // keyword essays with filters
			List<String> terms = terms(p.get("keywords"));
			Predicate<Arc> f = filter(p);
			List<Arc> all = find(a -> f.test(a) && matches(a, terms));
			b.put("pagecount", all.size());
			putList(b, "specList", shortList(page(all, p)), false);
			return b;
		}
		case "api_00026": { // subjects
			List<String> terms = terms(p.get("keywords"));
			List<JSONObject> all = new ArrayList<>();
			for (JSONObject s : subjects)
				if (terms.isEmpty() || terms.stream().anyMatch(t -> s.optString("title").contains(t) || s.optString("keywords").contains(t)))
					all.add(s);
			JSONArray arr = new JSONArray();
			for (JSONObject s : page(all, p))
				arr.put(obj("id", s.get("id"), "title", s.getString("title"), "keywords", s.getString("keywords")));
			b.put("pagecount", all.size());
			putList(b, "specList", arr, false);
			return b;
		}
		case "api_00027": { // contribute (GET with text, or multipart with pictures content[i])
			User u = user(p);
			Arc a = new Arc();
			a.title = need(p, "title").trim();
			a.body = p.getOrDefault("content", "");
			for (Part f : uploads)
				if (f.bytes.length > 0)
					a.pics.add(store(f));
			if (a.body.trim().isEmpty() && a.pics.isEmpty())
				throw new Fail("300001", "内容不能为空", obj("status", false));
			a.id = nextArc++;
			a.owner = u.id;
			a.writer = u.nick;
			a.type = num(p.get("typeid"), 0);
			a.count = num(p.get("counthtml"), a.body.replaceAll("\\s", "").length());
			a.version = a.keywords = "";
			a.description = excerpt(a.body, 40);
			a.time = System.currentTimeMillis();
			arcs.put(a.id, a);
			return obj("status", true, "zid", a.id);
		}
		case "api_00028": { // uncollect one (zid) or clear a tab (empty=flag)
			User u = user(p);
			if (p.containsKey("empty")) {
				int flag = num(p.get("empty"), -1);
				u.stows.removeIf(s -> flag < 0 || s[1] == flag);
				return obj("status", true);
			}
			int i = stowIndex(u, num(p.get("zid"), -1));
			if (i < 0)
				throw new Fail("200003", "没有收藏这篇文章", obj("status", false));
			u.stows.remove(i);
			return obj("status", true);
		}
		case "api_00029": // feedback
			feedback.add(obj("userid", p.getOrDefault("userid", ""), "telNum", p.getOrDefault("telNum", ""),
					"advice", need(p, "advice"), "time", System.currentTimeMillis()));
			return obj("status", true);
		case "api_00030": // subject (essay class) chooser of the contribution screen
			putList(b, "droplist", typeList(classes(0)), false);
			return b;
		case "api_00031": // grades (children) of a section
			putList(b, "typeList", typeList(children(num(p.get("reid"), -1))), false);
			return b;
		case "api_00032": { // QQ login: a user per openid, made on first login
			String openid = need(p, "openid");
			User u = null;
			for (User x : users.values())
				if (openid.equals(x.openid))
					u = x;
			if (u == null) {
				String avatar = p.getOrDefault("avatars", "");
				u = newUser(String.valueOf(nextUser++), p.getOrDefault("username", "").isEmpty() ? "QQ用户" : p.get("username"),
						avatar.isEmpty() ? defaultFace : avatar);
				u.openid = openid;
			}
			return obj("status", 0, "uname", u.nick, "userid", u.id, "face", u.face);
		}
		case "api_00037": { // word-count search: flag i is "100*i字", i.e. counthtml in (100(i-1), 100i]
			List<String> terms = terms(p.get("keywords"));
			int flag = num(p.get("flag"), 0);
			putList(b, "introArchivList", intros(page(find(a -> !a.story && hundreds(a.count, flag) && matches(a, terms)), p)), false);
			return b;
		}
		default:
			throw new Fail("900001", "未知的接口: " + code, b);
		}
	}

	// ---- lookups and filters

	private List<Arc> find(Predicate<Arc> f) {
		List<Arc> out = new ArrayList<>();
		for (Arc a : arcs.values())
			if (a.owner == null && f.test(a))
				out.add(a);
		return out;
	}

	/** reid and typeid (a section, grade, class or story type; 0, -1 or empty: any), flag: word bucket. */
	private Predicate<Arc> filter(Map<String, String> p) {
		int reid = num(p.get("reid"), 0), typeid = num(p.get("typeid"), 0), flag = num(p.get("flag"), 0);
		return a -> !a.story && (reid <= 0 || inType(a, reid)) && (typeid <= 0 || inType(a, typeid))
				&& (flag <= 0 || flag >= LOW.length || a.count >= LOW[flag] && a.count <= HIGH[flag]);
	}

	private static boolean hundreds(int count, int flag) {
		return flag <= 0 || count > 100 * (flag - 1) && count <= 100 * flag;
	}

	/** The article's grade or class (or story type) is t, or lies under t. */
	private boolean inType(Arc a, int t) {
		for (int id : new int[] {a.grade, a.type}) {
			Type x = types.get(id);
			if (id > 0 && (id == t || x != null && x.reid == t))
				return true;
		}
		return false;
	}

	private static List<String> terms(String s) {
		List<String> out = new ArrayList<>();
		for (String t : (s == null ? "" : s).trim().split("[\\s,，、;；]+"))
			if (!t.isEmpty())
				out.add(t);
		return out;
	}

	private static boolean matches(Arc a, List<String> terms) {
		return terms.isEmpty() || terms.stream().anyMatch(t -> a.title.contains(t) || a.keywords.contains(t) || a.body.contains(t));
	}

	private List<Type> children(int reid) {
		List<Type> out = new ArrayList<>();
		for (Type t : types.values())
			if (t.reid == reid && reid > 0)
				out.add(t);
		return out;
	}

	/** The classes of a tab: children of the sections marked with that atype. */
	private List<Type> classes(int atype) {
		List<Type> out = new ArrayList<>();
		for (Type t : types.values())
			if (t.reid == 0 && t.atype == atype)
				out.addAll(children(t.id));
		return out;
	}

	private String typename(Arc a) {
		Type t = types.get(a.story || a.grade == 0 ? a.type : a.grade);
		return t == null ? "" : t.name;
	}

	private Arc arc(Map<String, String> p) throws Fail, JSONException {
		Arc a = arcs.get(num(p.get("zid"), -1));
		if (a == null)
			throw new Fail("200001", "文章不存在", obj("status", false));
		return a;
	}

	private User user(Map<String, String> p) throws Fail, JSONException {
		User u = users.get(p.getOrDefault("userid", ""));
		if (u == null)
			throw new Fail("100003", "用户不存在", obj("status", false));
		return u;
	}

	private User newUser(String id, String nick, String face) {
		User u = new User();
		u.id = id;
		u.nick = nick;
		u.face = face;
		users.put(id, u);
		return u;
	}

	private static String need(Map<String, String> p, String name) throws Fail, JSONException {
		String v = p.get(name);
		if (v == null || v.trim().isEmpty())
			throw new Fail("300001", "缺少参数 " + name, obj("status", false));
		return v;
	}

	private static int stowIndex(User u, int zid) {
		for (int i = 0; i < u.stows.size(); i++)
			if (u.stows.get(i)[0] == zid)
				return i;
		return -1;
	}

	private int commentCount(int zid) {
		int n = 0;
		for (Comment c : comments)
			if (c.zid == zid)
				n++;
		return n;
	}

	// ---- answer pieces

	private JSONArray intros(List<Arc> list) throws JSONException {
		JSONArray arr = new JSONArray();
		for (Arc a : list)
			arr.put(obj("id", a.id, "title", a.title, "typename", typename(a), "body", excerpt(a.body, 80),
					"version", a.version, "comment", a.comment, "counthtml", a.count, "writer", a.writer,
					"click", a.click, "haspic", !a.pics.isEmpty()));
		return arr;
	}

	private JSONArray shortList(List<Arc> list) throws JSONException {
		JSONArray arr = new JSONArray();
		for (Arc a : list)
			arr.put(obj("id", a.id, "title", a.title, "typename", typename(a)));
		return arr;
	}

	private static JSONArray typeList(List<Type> list) throws JSONException {
		JSONArray arr = new JSONArray();
		for (Type t : list)
			arr.put(obj("typename", t.name, "id", t.id));
		return arr;
	}

	/** Empty lists are left out, or given as the JSON null where the callers read "null". */
	private static void putList(JSONObject b, String key, JSONArray arr, boolean nullWhenEmpty) throws JSONException {
		if (arr.length() > 0)
			b.put(key, arr);
		else if (nullWhenEmpty)
			b.put(key, JSONObject.NULL);
	}

	private static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** page (from 1, default 1) and pagesize (default 10) of a list. */
	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int page = Math.max(1, num(p.get("page"), 1)), size = num(p.get("pagesize"), 10);
		if (size < 1)
			size = 10;
		int from = (int) Math.min((long) (page - 1) * size, all.size());
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String excerpt(String s, int n) {
		return s.length() <= n ? s : s.substring(0, n) + "…";
	}

	// ---- served files

	/** Keeps an uploaded file and answers the URL that serves it. */
	private String store(Part f) {
		String name = f.filename == null ? "" : f.filename;
		String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String path = "/upload/" + nextFile++ + ext.toLowerCase();
		files.put(path, new Part("", name, f.type, f.bytes));
		return HOST + path;
	}

	/** A generated solid-colour PNG ("#rrggbb") at /pic/N.png; answers its URL. */
	private String picture(String color, int w, int h) {
		// Every picture served here is a generated solid-colour PNG drawn from a colour in the
		// data file, where the real server serves actual images.
		String path = "/pic/" + nextFile++ + ".png";
		files.put(path, new Part("", path.substring(5), "image/png", png(Integer.parseInt(color.substring(1), 16), w, h)));
		return HOST + path;
	}

	static byte[] png(int rgb, int w, int h) {
		try {
			byte[] row = new byte[1 + 3 * w]; // filter byte 0, then RGB triples
			for (int x = 0; x < w; x++) {
				row[1 + 3 * x] = (byte) (rgb >> 16);
				row[2 + 3 * x] = (byte) (rgb >> 8);
				row[3 + 3 * x] = (byte) rgb;
			}
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < h; y++)
					z.write(row);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static byte[] zip(String name, String text) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(bytes)) {
				z.putNextEntry(new ZipEntry(name));
				z.write(text.getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
