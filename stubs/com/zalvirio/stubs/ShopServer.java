// Stand-in for the shop's server, the central server (sshopinfo) and the update server: answers the DAOs'
// commands in their XML over HTTP on 127.0.0.1, keeps its state in memory, seeded from stubs/shop-data.txt.
package com.zalvirio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ShopServer {

	/** The push side, as the shop server needs it. */
	public interface Listener {
		/** Told of each appointment state the shop sets; true when it reached the user (else it waits for getcmd). */
		boolean apptStateChanged(String phone, String apptId, String staffId, int state);

		/** The check code last sent to the phone (push 0x87), or null. */
		String checkCode(String phone);
	}

	/** Hook for the push server stand-in. */
	public static volatile Listener listener;

	private static final int CMD_APPT_STATE = 129;

	private final Map<String, List<Map<String, String>>> data = new LinkedHashMap<String, List<Map<String, String>>>();
	private HttpServer http;
	private int vtsPort;
	private int seq = 1000;

	/** Seeded from stubs/shop-data.txt under the working directory (the project root). */
	public ShopServer() throws IOException {
		this(new File("stubs/shop-data.txt"));
	}

	public ShopServer(File seedFile) throws IOException {
		for (String line : Files.readAllLines(seedFile.toPath(), StandardCharsets.UTF_8)) {
			int colon = line.indexOf(':');
			if (line.trim().isEmpty() || line.startsWith("#") || colon < 0)
				continue;
			Map<String, String> rec = new LinkedHashMap<String, String>();
			for (String field : line.substring(colon + 1).split("\\|")) {
				int eq = field.indexOf('=');
				rec.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
			}
			all(line.substring(0, colon).trim()).add(rec);
		}
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Address of the central server and of every shop: the setting central_server_url. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** The setting update_server_url. */
	public String updateUrl() {
		return baseUrl() + "update/";
	}

	/** Port of the push server that sshopinfo hands out as vtsport. */
	public void setVtsPort(int port) {
		vtsPort = port;
	}

	/**
	 * Staff set the user's current appointment to 2 in store, 3 in service or 4 finished (4 also writes the
	 * service record). The listener is told; if it does not reach the user the news waits for getcmd.
	 */
	public void setApptState(String userIdOrPhone, int state) {
		Map<String, String> user, appt;
		synchronized (this) {
			user = find("user", "id", userIdOrPhone);
			if (user == null)
				user = find("user", "phone", userIdOrPhone);
			appt = user == null ? null : currentAppt(user);
			if (appt == null)
				throw new IllegalStateException("no appointment for " + userIdOrPhone);
			appt.put("state", String.valueOf(state));
			if (state == 4) {
				Map<String, String> category = find("category", "id", appt.get("category"));
				Map<String, String> shop = find("shop", "id", user.get("shop"));
				add("care", "id", "r" + (++seq), "user", user.get("id"), "time", now(), "cost", category.get("cost"),
						"miles", user.get("miles"), "servicetype", category.get("name"), "content", category.get("name"),
						"address", shop.get("addr"), "advisor", appt.get("advisor"), "state", "0");
			}
		}
		Listener l = listener;
		if (l == null || !l.apptStateChanged(user.get("phone"), appt.get("id"), appt.get("advisor"), state)) {
			synchronized (this) {
				add("cmd", "id", "m" + (++seq), "user", user.get("id"), "cmd", String.valueOf(CMD_APPT_STATE),
						"param", appt.get("id") + "," + state);
			}
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		byte[] body;
		String type = "text/xml; charset=UTF-8";
		if (path.startsWith("/img/")) {
			body = png(path);
			type = "image/png";
		} else if (path.equals("/update/update.xml")) {
			body = utf8(updateInfo());
		} else if (path.startsWith("/update/")) {
			body = updatePackage(path.substring("/update/".length()));
			type = "application/vnd.android.package-archive";
		} else if (path.startsWith("/images/car_")) {
			body = pack(path.substring("/images/".length()));
			type = "application/zip";
		} else {
			body = utf8(answer(path.substring(1), query(ex.getRequestURI().getRawQuery())));
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}

	/** The app sends name=value pairs unencoded, so values are taken as they come. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return q;
	}

	private static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	private synchronized String answer(String cmd, Map<String, String> q) {
		try {
			switch (cmd) {
			case "sshopinfo": return sshopinfo(q);
			case "login": return login(q);
			case "getuserinf": return userInfo(q);
			case "changepwd": return changePassword(q);
			case "getcmd": return offlineMessages(q);
			case "verify": return verify(q);
			case "activate": return activate(q);
			case "svcode": return checkCode(q);
			case "service_phone": return servicePhones(q);
			case "bmall_list": return boutiqueList(q);
			case "bmall_info": return boutiqueInfo(q);
			case "gift_reedem_list": return giftList(q);
			case "gift_reedem": return redeemGift(q);
			case "gift_history_list": return giftHistory(q);
			case "Integral_record": return pointHistory(q);
			case "insurance_list": return insurance(q);
			case "getpackage_details": return packageDetails(q);
			case "ad_list": return adList(q);
			case "activity_list": return activityList(q);
			case "activity_info": return activityInfo(q);
			case "activity_join": return joinActivity(q);
			case "appt_info": return apptInfo(q);
			case "appt_base": return apptBase(q);
			case "appt_commit": return commitAppt(q);
			case "appt_cancel": return cancelAppt(q);
			case "care_list": return careList(q);
			case "care_comment": return commentCare(q);
			case "car_info": return carInfo(q);
			case "usedcar_list": return usedCarList(q);
			case "usedcar_info": return usedCarInfo(q);
			case "upload_miles": return uploadMiles(q);
			default: return null;
			}
		} catch (Fail f) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><retcode>0</retcode><err_msg>"
					+ esc(f.getMessage()) + "</err_msg></response>";
		}
	}

	// ------------------------------------------------------------------ shop and user

	private String sshopinfo(Map<String, String> q) {
		List<Map<String, String>> shops = q.containsKey("sid") ? findAll("shop", "id", q.get("sid")) : all("shop");
		if (shops.isEmpty())
			throw new Fail("门店不存在");
		StringBuilder b = new StringBuilder();
		for (Map<String, String> s : shops)
			b.append(row("sshop", "id", s.get("id"), "logo", img(s.get("logo")), "name", hex(s.get("name")),
					"phone", s.get("phone"), "ip", "127.0.0.1", "addr", hex(s.get("addr")), "posx", s.get("posx"),
					"posy", s.get("posy"), "desc", hex(s.get("desc")), "httpport", String.valueOf(getPort()),
					"vtsport", String.valueOf(vtsPort)));
		return ok(b);
	}

	private Map<String, String> shop(Map<String, String> q) {
		Map<String, String> shop = find("shop", "id", q.get("sid"));
		if (shop == null)
			throw new Fail("门店不存在");
		return shop;
	}

	/** The user named by userid and password (and sid when sent): every request after login checks them. */
	private Map<String, String> user(Map<String, String> q) {
		Map<String, String> u = find("user", "id", q.get("userid"));
		if (u == null || !"1".equals(u.get("active")) || !u.get("password").equals(q.get("password")))
			throw new Fail("用户名或密码错误");
		if (q.containsKey("sid") && !u.get("shop").equals(q.get("sid")))
			throw new Fail("该用户不属于本门店");
		return u;
	}

	private String login(Map<String, String> q) {
		Map<String, String> u = find("user", "phone", q.get("phone"), "shop", shop(q).get("id"));
		if (u == null || !"1".equals(u.get("active")) || !u.get("password").equals(q.get("password")))
			throw new Fail("用户名或密码错误");
		return ok(el("usrid", u.get("id")) + el("download", baseUrl() + "img/")
				+ el("AndroidIconActive", "icon_active.png") + el("AndroidIconNoActive", "icon_noactive.png"));
	}

	private String userInfo(Map<String, String> q) {
		Map<String, String> u = user(q);
		Map<String, String> insurance = find("insurance", "user", u.get("id"));
		String lastCare = null;
		for (Map<String, String> care : findAll("care", "user", u.get("id")))
			if (lastCare == null || care.get("time").compareTo(lastCare) > 0)
				lastCare = care.get("time");
		return ok(el("name", u.get("name")) + el("score", u.get("score")) + el("level", u.get("level"))
				+ el("sex", u.get("sex")) + el("phone", u.get("phone")) + el("carsys", hex(u.get("carsys")))
				+ el("cartype", hex(u.get("cartype"))) + el("logo", img(u.get("logo")))
				+ el("ietime", insurance == null ? null : insurance.get("enddate"))
				+ el("ctime", lastCare == null ? null : lastCare.substring(0, 10)));
	}

	private String changePassword(Map<String, String> q) {
		Map<String, String> u = find("user", "id", q.get("userid"), "shop", shop(q).get("id"));
		if (u == null || !"1".equals(u.get("active")))
			throw new Fail("用户不存在");
		if (!u.get("password").equals(q.get("password")))
			throw new Fail("原密码错误");
		if (!u.get("phone").equals(q.get("phone")))
			throw new Fail("手机号码不正确");
		if (q.get("newpwd") == null || q.get("newpwd").isEmpty())
			throw new Fail("新密码不能为空");
		u.put("password", q.get("newpwd"));
		return ok("");
	}

	/** Messages kept while the user was away, handed over once. */
	private String offlineMessages(Map<String, String> q) {
		Map<String, String> u = user(q);
		StringBuilder b = new StringBuilder();
		for (Map<String, String> m : findAll("cmd", "user", u.get("id"))) {
			b.append(row("savecmd", "id", m.get("id"), "cmd", m.get("cmd"), "param", m.get("param")));
			all("cmd").remove(m);
		}
		return ok(b);
	}

	/** A car owner proves himself with the plate or frame number and his name; the reply names his account. */
	private String verify(Map<String, String> q) {
		String shopId = shop(q).get("id");
		String carNumber = unhex(q.get("carnumber"));
		String name = unhex(q.get("carname"));
		StringBuilder b = new StringBuilder();
		for (Map<String, String> car : all("car")) {
			Map<String, String> u = find("user", "id", car.get("user"), "shop", shopId);
			if (u == null || !u.get("name").equals(name)
					|| !(car.get("plateno").equals(carNumber) || car.get("frameno").equals(carNumber)))
				continue;
			if ("1".equals(u.get("active")))
				throw new Fail("该车主已激活，请直接登录");
			b.append(row("item", "driverid", u.get("id")));
		}
		if (b.length() == 0)
			throw new Fail("车辆信息验证失败");
		return ok(b);
	}

	private String activate(Map<String, String> q) {
		String shopId = shop(q).get("id");
		Map<String, String> u = find("user", "id", q.get("userid"), "shop", shopId);
		String phone = q.get("phone");
		if (u == null)
			throw new Fail("车主信息不存在");
		if ("1".equals(u.get("active")))
			throw new Fail("该车主已激活");
		if (q.get("password") == null || q.get("password").isEmpty())
			throw new Fail("密码不能为空");
		if (phone == null || !phone.matches("1\\d{10}"))
			throw new Fail("手机号码格式不正确");
		if (find("user", "phone", phone, "shop", shopId) != null)
			throw new Fail("该手机号码已注册");
		u.put("phone", phone);
		u.put("password", q.get("password"));
		u.put("active", "1");
		return ok("");
	}

	private String checkCode(Map<String, String> q) {
		String shopId = shop(q).get("id");
		Listener l = listener;
		String code = l == null ? null : l.checkCode(q.get("phone"));
		if (code == null || !code.equals(q.get("vcode")))
			throw new Fail("验证码错误");
		Map<String, String> u = find("user", "phone", q.get("phone"), "shop", shopId);
		if (u == null || !"1".equals(u.get("active")))
			throw new Fail("该手机号码未注册");
		return ok(el("uid", u.get("id")) + el("pwd", u.get("password")));
	}

	private String servicePhones(Map<String, String> q) {
		Map<String, String> p = find("phones", "shop", user(q).get("shop"));
		return ok(el("appt", p.get("appt")) + el("warranty", p.get("warranty")) + el("bmall", p.get("bmall"))
				+ el("usedcar", p.get("usedcar")) + el("onlines", p.get("onlines"))
				+ el("insurance", p.get("insurance")) + el("roadrescue", p.get("roadrescue"))
				+ el("dangerrescue", p.get("dangerrescue")));
	}

	// ------------------------------------------------------------------ boutique, gifts, points, insurance

	private String boutiqueList(Map<String, String> q) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> i : findAll("boutique", "shop", user(q).get("shop")))
			b.append(row("bmall", "id", i.get("id"), "price", i.get("price"), "serialnum", i.get("serialnum"),
					"name", hex(i.get("name")), "photo", img(i.get("photo"))));
		return ok(b);
	}

	private String boutiqueInfo(Map<String, String> q) {
		Map<String, String> i = find("boutique", "id", q.get("pid"), "shop", user(q).get("shop"));
		if (i == null)
			throw new Fail("商品不存在");
		return ok(el("price", i.get("price")) + el("serialnum", i.get("serialnum")) + el("name", hex(i.get("name")))
				+ el("phone", i.get("phone")) + el("photo", img(i.get("photo"))) + el("summary", hex(i.get("summary"))));
	}

	private String giftList(Map<String, String> q) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> g : findAll("gift", "shop", user(q).get("shop")))
			b.append(row("gift", "id", g.get("id"), "name", g.get("name"), "pic", img(g.get("pic")),
					"needscore", g.get("needscore")));
		return ok(b);
	}

	/** Takes the gift's points and writes both histories. */
	private String redeemGift(Map<String, String> q) {
		Map<String, String> u = user(q);
		Map<String, String> g = find("gift", "id", q.get("id"), "shop", u.get("shop"));
		if (g == null)
			throw new Fail("礼品不存在");
		spend(u, Integer.parseInt(g.get("needscore")), "兑换礼品：" + g.get("name"));
		add("giftlog", "user", u.get("id"), "name", g.get("name"), "time", now(), "pic", g.get("pic"),
				"needscore", g.get("needscore"));
		return ok("");
	}

	private void spend(Map<String, String> u, int points, String remark) {
		int score = Integer.parseInt(u.get("score"));
		if (score < points)
			throw new Fail("积分不足");
		u.put("score", String.valueOf(score - points));
		add("point", "user", u.get("id"), "time", now(), "remark", remark, "count", "-" + points);
	}

	private String giftHistory(Map<String, String> q) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> g : findAll("giftlog", "user", user(q).get("id")))
			b.append(row("gift", "name", g.get("name"), "time", g.get("time"), "pic", img(g.get("pic")),
					"needscore", g.get("needscore")));
		return ok(b);
	}

	private String pointHistory(Map<String, String> q) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> p : findAll("point", "user", user(q).get("id")))
			b.append(row("Integralrecord", "IntegralRecordDateTime", p.get("time"), "Remark", p.get("remark"),
					"ConsumptionCount", p.get("count")));
		return ok(b);
	}

	private String insurance(Map<String, String> q) {
		Map<String, String> i = find("insurance", "user", user(q).get("id"));
		if (i == null)
			throw new Fail("暂无保单信息");
		return ok(flat(i, "licenseplate", "Chassisnumber", "Insurancpolicyno", "enddate", "applicant", "content",
				"insurecompany", "phoneno"));
	}

	private String packageDetails(Map<String, String> q) {
		Map<String, String> p = find("package", "user", user(q).get("id"));
		if (p == null)
			throw new Fail("暂无套餐信息");
		return ok(flat(p, "ID", "PackageName", "Price", "OutDate", "Number", "Remark"));
	}

	// ------------------------------------------------------------------ activities

	private String adList(Map<String, String> q) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> a : findAll("ad", "shop", user(q).get("shop")))
			b.append(row("ad", "id", a.get("id"), "pic", img(a.get("pic"))));
		return ok(b);
	}

	private String activityList(Map<String, String> q) {
		Map<String, String> u = user(q);
		StringBuilder b = new StringBuilder();
		for (Map<String, String> a : findAll("activity", "shop", u.get("shop")))
			b.append(row("activity", "id", a.get("id"), "title", a.get("title"), "time", a.get("time"),
					"company", a.get("company"), "pic", img(a.get("pic")),
					"joinstate", find("join", "user", u.get("id"), "activity", a.get("id")) == null ? "0" : "1"));
		return ok(b);
	}

	private String activityInfo(Map<String, String> q) {
		Map<String, String> u = user(q);
		Map<String, String> a = find("activity", "id", q.get("id"), "shop", u.get("shop"));
		if (a == null)
			throw new Fail("活动不存在");
		Map<String, String> join = find("join", "user", u.get("id"), "activity", a.get("id"));
		return ok(flat(a, "title", "time", "addr", "desc") + el("pic", img(a.get("pic")))
				+ flat(a, "joinpts", "recommendpts", "company") + el("fcounts", join == null ? "0" : join.get("num"))
				+ flat(a, "posx", "posy") + el("joinstate", join == null ? "0" : "1"));
	}

	/** Joining takes the activity's points once and records the head count. */
	private String joinActivity(Map<String, String> q) {
		Map<String, String> u = user(q);
		Map<String, String> a = find("activity", "id", q.get("id"), "shop", u.get("shop"));
		if (a == null)
			throw new Fail("活动不存在");
		if (find("join", "user", u.get("id"), "activity", a.get("id")) != null)
			throw new Fail("您已报名参加该活动");
		if (q.get("num") == null || !q.get("num").matches("[1-9]"))
			throw new Fail("报名人数不正确");
		int points = Integer.parseInt(a.get("joinpts"));
		if (points > 0)
			spend(u, points, "参加活动：" + a.get("title"));
		add("join", "user", u.get("id"), "activity", a.get("id"), "num", q.get("num"));
		return ok("");
	}

	// ------------------------------------------------------------------ maintenance booking and records

	private Map<String, String> currentAppt(Map<String, String> u) {
		List<Map<String, String>> appts = findAll("appt", "user", u.get("id"));
		return appts.isEmpty() ? null : appts.get(appts.size() - 1);
	}

	/** State 0 when the user never booked. */
	private String apptInfo(Map<String, String> q) {
		Map<String, String> appt = currentAppt(user(q));
		if (appt == null)
			return ok(el("state", "0"));
		Map<String, String> staff = find("advisor", "id", appt.get("advisor"));
		return ok(el("id", appt.get("id")) + el("date", appt.get("date"))
				+ el("timearea", find("slot", "id", appt.get("slot")).get("time")) + el("staffid", staff.get("id"))
				+ el("staffname", staff.get("name")) + el("staffphone", staff.get("phone"))
				+ el("state", appt.get("state")) + el("category", find("category", "id", appt.get("category")).get("name")));
	}

	private int booked(String slotId, String date) {
		int n = 0;
		for (Map<String, String> a : findAll("appt", "slot", slotId, "date", date))
			if (a.get("state").matches("[123]"))
				n++;
		return n;
	}

	private String checkDate(String date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		try {
			f.parse(date);
		} catch (ParseException | NullPointerException e) {
			throw new Fail("日期格式不正确");
		}
		return date;
	}

	/** A day's slots (type 1, num = bookings taken), advisors (type 2) and categories (type 3) of the shop. */
	private String apptBase(Map<String, String> q) {
		String shop = user(q).get("shop");
		String date = checkDate(q.get("date"));
		StringBuilder b = new StringBuilder();
		for (Map<String, String> s : findAll("slot", "shop", shop))
			b.append(row("item", "type", "1", "id", s.get("id"), "name", s.get("time"),
					"num", String.valueOf(booked(s.get("id"), date))));
		for (Map<String, String> s : findAll("advisor", "shop", shop))
			b.append(row("item", "type", "2", "id", s.get("id"), "name", s.get("name"), "phone", s.get("phone"),
					"photo", img(s.get("photo"))));
		for (Map<String, String> c : findAll("category", "shop", shop))
			b.append(row("item", "type", "3", "id", c.get("id"), "name", c.get("name")));
		return ok(b);
	}

	private String commitAppt(Map<String, String> q) {
		Map<String, String> u = user(q);
		String shop = u.get("shop");
		String date = checkDate(q.get("date"));
		if (date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0)
			throw new Fail("请选择今天以后的日期");
		Map<String, String> current = currentAppt(u);
		if (current != null && current.get("state").matches("[123]"))
			throw new Fail("您已有未完成的预约");
		Map<String, String> slot = find("slot", "id", q.get("timeid"), "shop", shop);
		if (slot == null)
			throw new Fail("预约时段不存在");
		if (find("advisor", "id", q.get("staffid"), "shop", shop) == null)
			throw new Fail("服务顾问不存在");
		if (find("category", "id", q.get("cateid"), "shop", shop) == null)
			throw new Fail("保养类别不存在");
		if (booked(slot.get("id"), date) >= Integer.parseInt(slot.get("max")))
			throw new Fail("该时段已约满");
		String id = "Y" + date.replace("-", "") + (++seq);
		add("appt", "id", id, "user", u.get("id"), "date", date, "slot", slot.get("id"), "advisor", q.get("staffid"),
				"category", q.get("cateid"), "state", "1");
		return ok(el("id", id));
	}

	private String cancelAppt(Map<String, String> q) {
		Map<String, String> appt = find("appt", "id", q.get("id"), "user", user(q).get("id"));
		if (appt == null)
			throw new Fail("预约不存在");
		if (!"1".equals(appt.get("state")))
			throw new Fail("当前状态不能取消预约");
		appt.put("state", "-1");
		return ok("");
	}

	private String careList(Map<String, String> q) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> c : findAll("care", "user", user(q).get("id"))) {
			Map<String, String> staff = find("advisor", "id", c.get("advisor"));
			b.append(row("care", "id", c.get("id"), "time", c.get("time"), "cost", c.get("cost"), "miles", c.get("miles"),
					"servicetype", c.get("servicetype"), "content", c.get("content"), "address", c.get("address"),
					"state", c.get("state"), "staffname", staff.get("name"), "staffphone", staff.get("phone"),
					"score", c.get("score"), "comment", c.get("comment")));
		}
		return ok(b);
	}

	/** The score comes as a float string and is kept as a whole number; the comment comes as hex. */
	private String commentCare(Map<String, String> q) {
		Map<String, String> c = find("care", "id", q.get("id"), "user", user(q).get("id"));
		if (c == null)
			throw new Fail("保养记录不存在");
		if (!"0".equals(c.get("state")))
			throw new Fail("该记录已评价");
		float score;
		try {
			score = Float.parseFloat(q.get("score"));
		} catch (NumberFormatException | NullPointerException e) {
			score = -1;
		}
		if (score < 0 || score > 5)
			throw new Fail("评分不正确");
		c.put("score", String.valueOf(Math.round(score)));
		c.put("comment", unhex(q.get("content")));
		c.put("state", "1");
		return ok("");
	}

	// ------------------------------------------------------------------ cars

	private String carInfo(Map<String, String> q) {
		Map<String, String> car = find("car", "user", user(q).get("id"));
		if (car == null)
			throw new Fail("暂无车辆信息");
		return ok(flat(car, "plateno", "frameno", "engineno", "registerno", "buyplace", "type", "series", "buydate"));
	}

	private String usedCarList(Map<String, String> q) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> c : findAll("usedcar", "shop", user(q).get("shop")))
			b.append(row("usedcar", "id", c.get("id"), "type", c.get("type"), "price", c.get("price"),
					"miles", c.get("miles"), "photo_s", img(c.get("photo"))));
		return ok(b);
	}

	private String usedCarInfo(Map<String, String> q) {
		Map<String, String> c = find("usedcar", "id", q.get("id"), "shop", user(q).get("shop"));
		if (c == null)
			throw new Fail("车辆不存在");
		return ok(flat(c, "type", "price", "regdate", "engvol", "transmode", "miles", "insuredate", "asdate", "summary")
				+ el("photo_b", img(c.get("photo"))) + el("phone", c.get("phone")));
	}

	/** The car's total mileage only grows; the next service record carries it. */
	private String uploadMiles(Map<String, String> q) {
		Map<String, String> u = user(q);
		double miles;
		try {
			miles = Double.parseDouble(q.get("miles"));
		} catch (NumberFormatException | NullPointerException e) {
			throw new Fail("里程格式不正确");
		}
		if (miles <= Double.parseDouble(u.get("miles")))
			throw new Fail("里程必须大于上次上传的里程");
		u.put("miles", q.get("miles"));
		return ok("");
	}

	// ------------------------------------------------------------------ update

	private String updateInfo() {
		Map<String, String> u = all("update").get(0);
		return ok(flat(u, "versionCode", "versionName", "summary") + el("fileUrl", updateUrl() + u.get("file"))
				+ el("appName", u.get("appName")));
	}

	/** The package named by the update info: a small archive made on the spot. */
	private byte[] updatePackage(String name) throws IOException {
		Map<String, String> u = all("update").get(0);
		if (!name.equals(u.get("file")))
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(utf8(u.get("appName") + " " + u.get("versionName") + " (" + u.get("versionCode") + ")\n"));
		zip.close();
		return bytes.toByteArray();
	}

	// ------------------------------------------------------------------ records and XML

	private List<Map<String, String>> all(String kind) {
		List<Map<String, String>> list = data.get(kind);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			data.put(kind, list);
		}
		return list;
	}

	/** Records of the kind whose fields equal the given field/value pairs. */
	private List<Map<String, String>> findAll(String kind, String... fieldValues) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		next:
		for (Map<String, String> rec : all(kind)) {
			for (int i = 0; i < fieldValues.length; i += 2)
				if (fieldValues[i + 1] == null || !fieldValues[i + 1].equals(rec.get(fieldValues[i])))
					continue next;
			found.add(rec);
		}
		return found;
	}

	private Map<String, String> find(String kind, String... fieldValues) {
		List<Map<String, String>> found = findAll(kind, fieldValues);
		return found.isEmpty() ? null : found.get(0);
	}

	private void add(String kind, String... fieldValues) {
		Map<String, String> rec = new LinkedHashMap<String, String>();
		for (int i = 0; i < fieldValues.length; i += 2)
			rec.put(fieldValues[i], fieldValues[i + 1]);
		all(kind).add(rec);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String img(String name) {
		return name == null ? null : baseUrl() + "img/" + name;
	}

	private static String ok(CharSequence body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><retcode>1</retcode><err_msg></err_msg>" + body
				+ "</response>";
	}

	/** An element, or nothing for a null value (the app reads a missing key as null). */
	private static String el(String name, String value) {
		return value == null ? "" : "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	private static String flat(Map<String, String> rec, String... names) {
		StringBuilder b = new StringBuilder();
		for (String name : names)
			b.append(el(name, rec.get(name)));
		return b.toString();
	}

	private static String row(String name, String... keyValues) {
		StringBuilder b = new StringBuilder("<" + name + ">");
		for (int i = 0; i < keyValues.length; i += 2)
			b.append(el(keyValues[i], keyValues[i + 1]));
		return b.append("</" + name + ">").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] utf8(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}

	private static String hex(String s) {
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder();
		for (byte x : utf8(s))
			b.append(String.format("%02X", x));
		return b.toString();
	}

	private static String unhex(String s) {
		if (s == null || s.length() % 2 != 0 || !s.matches("[0-9A-Fa-f]*"))
			throw new Fail("参数格式不正确");
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * A showroom model pack (car_show/car_N.zip: 2/ interior, 3/ exterior, 4/ spec sheet) or a manual
	 * (car_book/book_N.zip: 0/ page thumbnails, 1/ pages), made of placeholder pictures; null if no such pack.
	 */
	private static byte[] pack(String name) throws IOException {
		boolean car = name.matches("car_show/car_[1-9][0-9]*\\.zip");
		if (!car && !name.matches("car_book/book_[1-9][0-9]*\\.zip"))
			return null;
		String[] entries = car
				? new String[] { "2/1.png", "2/2.png", "3/1.png", "3/2.png", "4/image-0.jpg", "4/image-1.jpg",
						"4/image-2.jpg", "4/image-1-2.jpg", "4/image-2-2.jpg", "4/image-1-3.jpg", "4/image-2-3.jpg" }
				: new String[] { "0/1.png", "0/2.png", "0/3.png", "1/1.jpg", "1/2.jpg", "1/3.jpg" };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String entry : entries) {
			zip.putNextEntry(new ZipEntry(entry));
			if (entry.endsWith(".png")) {
				zip.write(png(name + entry));
			} else {
				java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 120,
						java.awt.image.BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = img.getGraphics();
				g.setColor(new java.awt.Color((name + entry).hashCode() & 0xFFFFFF | 0x404040));
				g.fillRect(0, 0, 160, 120);
				g.dispose();
				javax.imageio.ImageIO.write(img, "jpg", zip);
			}
		}
		zip.close();
		return bytes.toByteArray();
	}

	/** A 32x32 picture of one colour taken from the name. */
	private static byte[] png(String name) throws IOException {
		int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
		int size = 32;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, p = 0; y < size; y++) {
			raw[p++] = 0;
			for (int x = 0; x < size; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8),
				(byte) data.length });
		out.write(t);
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
