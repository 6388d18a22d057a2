// Stands in for the app's own backend server (the base address of SD_Config.GetUrl), which can't be had. The SMS
// gateway's stand-in: sendcode prints the code on the console and appends "phone code" to the SMS file.
// Data: bank.txt, data.txt and the PNGs beside this file; all changes live in memory.
// Start from the repository root: java stubs/server/Sudi_Server.java PORT [SMS_CODES_FILE]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

public class Sudi_Server implements HttpHandler {
	static final Charset U = StandardCharsets.UTF_8;
	final File dir, sms;
	final Random rnd = new Random();
	String[] exam;
	final List<String[]> cls = new ArrayList<>(), bank = new ArrayList<>(), news = new ArrayList<>(), tasks = new ArrayList<>(), points = new ArrayList<>();
	final Map<String, String> companies = new LinkedHashMap<>(), codes = new HashMap<>(), byPhone = new HashMap<>();
	final Map<String, Map<String, String>> users = new HashMap<>();
	final Map<String, String[]> trucks = new HashMap<>();
	final Map<String, List<Integer>> scores = new HashMap<>();
	final Map<String, Set<String>> reads = new HashMap<>();
	final Map<String, Integer> visits = new HashMap<>();
	final List<Map<String, Object>> applies = new ArrayList<>(), reports = new ArrayList<>(), orders = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	int seq = 1;

	public static HttpServer start(int port, File dataDir, File smsFile) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(port), 0);
		s.createContext("/", new Sudi_Server(dataDir, smsFile));
		s.start();
		return s;
	}

	public static void main(String[] a) throws IOException {
		File f = new File(a.length > 1 ? a[1] : "sms_codes.txt");
		HttpServer s = start(Integer.parseInt(a[0]), new File(System.getProperty("sudi.data", "stubs/server")), f);
		System.out.println("Sudi_Server on port " + s.getAddress().getPort() + "; SMS codes: this console and " + f.getAbsolutePath());
	}

	Sudi_Server(File dir, File sms) throws IOException {
		this.dir = dir;
		this.sms = sms;
		for (String[] r : rows("bank.txt")) {
			if (r[0].equals("V")) exam = r;
			else (r[0].equals("C") ? cls : bank).add(r);
		}
		for (String[] r : rows("data.txt")) {
			switch (r[0]) {
				case "K": companies.put(r[1], r[2]); break;
				case "U":
					Map<String, String> u = user(r[1], r[2], r[3], r[4]);
					if (!r[5].isEmpty()) for (String v : r[5].split(",")) sc(u.get("id")).add(Integer.valueOf(v));
					u.put("passDate", r[6]);
					break;
				case "N": news.add(r); break;
				case "T": tasks.add(r); break;
				case "P": points.add(r); break;
				case "R":
					trucks.put(r[2], r);
					if (byPhone.containsKey(r[3])) users.get(byPhone.get(r[3])).put("truckNo", r[2]);
					break;
				case "A":
					String[] t = trucks.get(r[1]);
					Object y = years(t).get(Integer.parseInt(r[2])).get("year");
					for (int k = 1; k <= 4; k++)
						applies.add(m("id", "" + seq++, "courier_id", String.valueOf(byPhone.get(t[3])), "truck_id", t[1], "img_type", "00" + k,
								"img_url", "/img/" + r[3], "approval_status", "1", "annual_provincial_year", y, "truckNo", r[1]));
			}
		}
	}

	List<String[]> rows(String f) throws IOException {
		List<String[]> l = new ArrayList<>();
		for (String s : Files.readAllLines(new File(dir, f).toPath(), U))
			if (!s.isEmpty() && !s.startsWith("#")) l.add(s.split("\\|", -1));
		return l;
	}

	Map<String, String> user(String phone, String name, String company, String sex) {
		Map<String, String> u = new HashMap<>();
		String id = "" + (1001 + users.size());
		u.put("id", id);
		u.put("phone", phone);
		u.put("name", name);
		u.put("companyId", company);
		u.put("sex", sex);
		users.put(id, u);
		byPhone.put(phone, id);
		return u;
	}

	public void handle(HttpExchange x) throws IOException {
		Object r;
		int code = 200;
		try {
			byte[] body = all(x.getRequestBody());
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")), h = x.getRequestHeaders().getFirst("Host");
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			if (ct.contains("x-www-form-urlencoded")) q.putAll(form(new String(body, U)));
			synchronized (this) {
				r = route(x.getRequestURI().getPath().split("/"), q, body, ct, "http://" + (h != null ? h : "localhost:" + x.getLocalAddress().getPort()));
			}
			if (r == null) {
				code = 404;
				r = m("status", 404, "msg", "no such endpoint");
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			r = m("status", 500, "msg", String.valueOf(e));
		}
		Object[] o = r instanceof Object[] ? (Object[]) r : new Object[]{"application/json;charset=utf-8", js(r).getBytes(U)};
		x.getResponseHeaders().set("Content-Type", (String) o[0]);
		x.sendResponseHeaders(code, ((byte[]) o[1]).length > 0 ? ((byte[]) o[1]).length : -1);
		try (OutputStream out = x.getResponseBody()) {
			out.write((byte[]) o[1]);
		}
	}

	@SuppressWarnings("unchecked")
	Object route(String[] p, Map<String, String> q, byte[] body, String ct, String host) throws Exception {
		String a = p.length > 2 ? p[1] + "/" + p[2] : p.length > 1 ? p[1] : "", p3 = p.length > 3 ? p[3] : "", p4 = p.length > 4 ? p[4] : "";
		Map<String, String> u = users.get(p3);
		switch (a) {
			case "user/sendcode": {
				if (!p3.matches("1\\d{10}")) return m("status", 400, "msg", "手机号码格式不正确");
				String c = String.format("%06d", rnd.nextInt(1000000));
				codes.put(p3, c);
				System.out.println("SMS " + p3 + " " + c);
				Files.write(sms.toPath(), (p3 + " " + c + "\n").getBytes(U), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				return m("status", 200, "msg", "验证码已发送");
			}
			case "user/checkcode": {
				String ph = q.get("phone"), c = q.get("code");
				if (c == null || !c.equals(codes.get(ph))) return m("status", 400, "msg", "验证码错误");
				codes.remove(ph);
				Map<String, String> n = byPhone.containsKey(ph) ? users.get(byPhone.get(ph)) : user(ph, "用户" + ph.substring(7), companies.keySet().iterator().next(), "");
				return m("status", 200, "msg", "登录成功", "userId", n.get("id"), "companyId", n.get("companyId"));
			}
			case "user/info":
				return m("status", 200, "data", u == null ? m() : m("name", u.get("name"), "phone", u.get("phone"), "cname", companies.get(u.get("companyId"))));
			case "info": {
				List<Object> l = new ArrayList<>();
				int n = 0;
				for (String[] c : cls) {
					l.add(m("classify", c[2], "classifyId", c[1], "num", c[3]));
					n += Integer.parseInt(c[3]);
				}
				return m("status", 200, "subjectUp", exam[1].equals(q.get("version")) ? "0" : "1", "version", exam[1], "examNum", n,
						"examScore", i(exam[2]), "totalScore", i(exam[3]), "examTimes", i(exam[4]), "classifys", l);
			}
			case "subject/list": {
				List<Object> l = new ArrayList<>();
				for (String[] r : bank) {
					String[] o = r[5].split(";");
					List<Object> an = new ArrayList<>();
					for (int k = 0; k < o.length; k++) an.add(m("id", r[1] + (k + 1), "content", o[k]));
					Map<String, Object> s = m("id", r[1], "content", r[4], "type", o.length == 2 ? "判断题" : "单选题", "classify", cname(r[2]),
							"classifyValue", r[2], "subjectAnswerId", r[1] + r[3], "description", r[6], "answers", an);
					if (r.length > 7) s.put("imgUrl", host + "/img/" + r[7]);
					l.add(s);
				}
				return m("status", 200, "version", exam[1], "data", l);
			}
			case "news/list": {
				List<Object> l = new ArrayList<>();
				for (String[] r : news) {
					Map<String, Object> n = m("id", r[1], "createTime", r[2], "title", r[3], "url", host + "/page/news/" + r[1]);
					if (!r[4].isEmpty()) n.put("imgUrl", host + "/img/" + r[4]);
					l.add(n);
				}
				return m("status", 200, "data", l);
			}
			case "service/index": {
				if (u == null) return m("status", 200, "data", m());
				Map<String, Object> d = m("name", u.get("name"), "cname", companies.get(u.get("companyId")), "cardDate", "");
				if (!u.get("sex").isEmpty()) d.put("sex", u.get("sex"));
				String pd = u.get("passDate");
				if (pd != null && !pd.isEmpty()) {
					Calendar c = Calendar.getInstance();
					c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(pd));
					c.add(Calendar.YEAR, 3);
					d.put("idCard", "SD" + pd.replace("-", "") + u.get("id"));
					d.put("cardDate", pd);
					d.put("validDate", day(c));
				}
				return m("status", 200, "data", d);
			}
			case "exam/submit": {
				String id = q.get("userId");
				int s = Integer.parseInt(q.get("score"));
				sc(id).add(s);
				Map<String, String> su = users.get(id);
				if (su != null && s >= i(exam[2]) && (su.get("passDate") == null || su.get("passDate").isEmpty())) su.put("passDate", day(Calendar.getInstance()));
				return m("status", 200, "msg", "提交成功", "exam", state(id));
			}
			case "exam/index":
				return m("status", 200, "exam", state(p3), "train", m("paperNum", unread(p3, "1"), "videoNum", unread(p3, "2")));
			case "exam/pay": {
				String ty = q.get("payType"), no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq++, fee = exam[6];
				Object pp;
				if ("wxpay".equals(ty)) {
					// The prepayid is built from the local order number rather than got from
					// WeChat Pay's unified order API, so WeChat Pay has no such order and the
					// WeChat app cannot complete a payment with these parameters.
					Map<String, Object> w = new TreeMap<>(m("appid", "wxsudi0000000001", "partnerid", "1900000109", "prepayid", "wx" + no, "package", "Sign=WXPay",
							"noncestr", Long.toHexString(rnd.nextLong()), "timestamp", "" + System.currentTimeMillis() / 1000));
					StringBuilder b = new StringBuilder();
					for (Map.Entry<String, Object> e : w.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
					w.put("sign", sign(b.toString()));
					pp = w;
				} else if ("alipay".equals(ty)) {
					String c = "app_id=2021000000000001&biz_content=" + enc(js(m("out_trade_no", no, "total_amount", fee, "subject", "补考费", "product_code", "QUICK_MSECURITY_PAY")))
							+ "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "&version=1.0";
					// sign_type names RSA2, which Alipay checks as an RSA signature over SHA-256,
					// but this sign is an uppercase MD5 hex digest of the string with a fixed key
					// appended, so Alipay would reject it.
					pp = c + "&sign=" + sign(c);
				} else return m("status", 400, "msg", "不支持的支付方式");
				orders.add(m("orderNo", no, "userId", q.get("userId"), "payType", ty, "amount", fee, "paid", false));
				return m("status", 200, "orderNo", no, "amount", fee, "payParams", pp);
			}
			case "train/list": {
				String t = q.get("type");
				int pg = Math.max(1, i(p4)), k = 0;
				List<Object> l = new ArrayList<>();
				for (String[] r : tasks)
					if (r[2].equals(t) && k++ / 5 == pg - 1) {
						Map<String, Object> o = m("id", r[1], "type", r[2], "createTime", r[3], "title", r[4], "isReaded", rd(p3).contains(r[1]) ? "1" : "0");
						if (t.equals("1")) {
							List<Object> rules = new ArrayList<>();
							for (String s : r[5].split(",")) rules.add(m("classify", cname(s.split(":")[0]), "classifyId", s.split(":")[0], "num", s.split(":")[1]));
							o.put("rules", rules);
						} else o.put("url", host + "/page/task/" + r[1]);
						l.add(o);
					}
				return m("status", 200, "page", pg, "total", k, "data", l);
			}
			case "train/read":
				for (String[] r : tasks)
					if (r[1].equals(p4)) {
						rd(p3).add(p4);
						return m("status", 200, "msg", "已读");
					}
				return m("status", 404, "msg", "没有这个任务");
			case "click/saveRecord": {
				Integer n = visits.get(p3);
				visits.put(p3, n = n == null ? 1 : n + 1);
				return m("status", 200, "count", n);
			}
			case "network/list": {
				double la = Double.parseDouble(q.get("lat")), ln = Double.parseDouble(q.get("lng"));
				List<Object[]> near = new ArrayList<>();
				for (String[] r : points) {
					double d = km(la, ln, Double.parseDouble(r[5]), Double.parseDouble(r[6]));
					if (d <= 10) near.add(new Object[]{d, r});
				}
				near.sort((x, y) -> Double.compare((Double) x[0], (Double) y[0]));
				List<Object> l = new ArrayList<>();
				for (Object[] e : near) {
					String[] r = (String[]) e[1];
					double d = (Double) e[0];
					l.add(m("id", r[1], "name", r[2], "address", r[3], "contactphone", r[4], "lat", r[5], "lng", r[6],
							"distance", d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", d)));
				}
				return m("status", 200, "data", l);
			}
			case "network/up": {
				Map<String, Object> r = new TreeMap<String, Object>(q);
				r.put("id", "" + seq++);
				r.put("time", new Date().toString());
				reports.add(r);
				return m("status", 200, "msg", "提交成功", "id", r.get("id"));
			}
			case "truckYearData/getData": {
				String pl = u == null ? null : u.get("truckNo");
				return m("status", 200, "data", pl == null ? "" : truck(pl, years(trucks.get(pl)).get(0).get("year"), host));
			}
			case "truckYearData/getYearData": {
				String[] t = trucks.get(q.get("truckNo"));
				return m("status", 200, "data", t == null ? null : m("years", years(t)));
			}
			case "truckYearData/getDataByYear":
				return m("status", 200, "data", truck(q.get("truckNo"), q.get("year"), host));
			case "truckYearSave/saveApplyInfo": {
				int n = 0;
				for (Object o : (List<Object>) new Json(new String(body, U)).val()) {
					Map<String, Object> in = (Map<String, Object>) o;
					String pl = s(in.get("truckNo")), yr = s(in.get("annualProvincialYear")), ty = s(in.get("imgType")), id = s(in.get("id")), cu = s(in.get("courierId"));
					String[] t = trucks.get(pl);
					if (t == null) return m("status", 400, "msg", "没有这辆车：" + pl, "count", n);
					Map<String, Object> r = null;
					for (Map<String, Object> e : applies)
						if (e.get("id").equals(id) || pl.equals(e.get("truckNo")) && yr.equals(e.get("annual_provincial_year")) && ty.equals(e.get("img_type"))) r = e;
					if (r == null) applies.add(r = m("id", "" + seq++, "courier_id", cu, "truck_id", t[1], "img_type", ty, "annual_provincial_year", yr, "truckNo", pl));
					r.put("img_url", s(in.get("imgUrl")));
					r.put("approval_status", "0");
					if (users.containsKey(cu)) users.get(cu).put("truckNo", pl);
					n++;
				}
				return m("status", 200, "msg", "提交成功，请等待审核", "count", n);
			}
			case "ossUpload/upload": {
				String s = new String(body, StandardCharsets.ISO_8859_1), b = "\r\n--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
				int h = s.indexOf("filename=\"");
				if (!ct.contains("boundary=") || h < 0) return m("status", 400, "msg", "没有收到文件");
				String ext = s.substring(h + 10, s.indexOf('"', h + 10)).replaceAll(".*(\\.[A-Za-z0-9]{1,5})$|.*", "$1").toLowerCase();
				int st = s.indexOf("\r\n\r\n", h) + 4, en = s.indexOf(b, st);
				String name = "u" + seq++ + (ext.isEmpty() ? ".jpg" : ext);
				files.put(name, Arrays.copyOfRange(body, st, en < 0 ? body.length : en));
				return m("status", 200, "msg", "上传成功", "data", host + "/files/" + name);
			}
		}
		if (p.length == 3 && p[1].equals("img") && p[2].matches("[a-z0-9_]+\\.png")) {
			File f = new File(dir, p[2]);
			return f.isFile() ? new Object[]{"image/png", Files.readAllBytes(f.toPath())} : null;
		}
		if (p.length == 3 && p[1].equals("files") && files.containsKey(p[2]))
			return new Object[]{p[2].endsWith(".png") ? "image/png" : p[2].matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", files.get(p[2])};
		if (p.length == 4 && p[1].equals("page"))
			for (String[] r : p[2].equals("news") ? news : tasks)
				if (r[1].equals(p3)) {
					String t = p[2].equals("news") ? r[3] : r[4];
					return new Object[]{"text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
							+ t + "</title></head><body><h3>" + t + "</h3><p>" + r[5] + "</p></body></html>").getBytes(U)};
				}
		return null;
	}

	Map<String, Object> state(String id) {
		List<Integer> s = sc(id);
		int best = -1, left = i(exam[5]) - s.size();
		for (int v : s) best = Math.max(best, v);
		return best >= i(exam[2]) ? m("state", 1, "score", best) : left > 0 ? m("state", 2, "times", left) : m("state", 3, "resit", exam[6]);
	}

	int unread(String uid, String type) {
		int n = 0;
		for (String[] r : tasks) if (r[2].equals(type) && !rd(uid).contains(r[1])) n++;
		return n;
	}

	// The inspection years of a truck, newest first: this year's is due in the number of days its data line gives.
	List<Map<String, Object>> years(String[] t) {
		Calendar due = Calendar.getInstance(), buy;
		due.add(Calendar.DATE, Integer.parseInt(t[4]));
		int n = Integer.parseInt(t[5]);
		(buy = (Calendar) due.clone()).add(Calendar.YEAR, -n);
		List<Map<String, Object>> l = new ArrayList<>();
		for (int k = 0; k < n; k++, due.add(Calendar.YEAR, -1)) l.add(m("year", "" + due.get(Calendar.YEAR), "buyDate", day(buy), "dueDate", day(due)));
		return l;
	}

	Map<String, Object> truck(String pl, Object year, String host) {
		String[] t = trucks.get(pl);
		List<Object> ai = new ArrayList<>();
		if (t == null) return m("truckNo", "", "years", ai, "applyInfo", ai);
		for (Map<String, Object> a : applies)
			if (pl.equals(a.get("truckNo")) && a.get("annual_provincial_year").equals(year)) {
				Map<String, Object> c = new LinkedHashMap<>(a);
				if (s(c.get("img_url")).startsWith("/")) c.put("img_url", host + c.get("img_url"));
				ai.add(c);
			}
		return m("truckNo", pl, "years", years(t), "applyInfo", ai);
	}

	String cname(String classifyId) {
		for (String[] c : cls) if (c[1].equals(classifyId)) return c[2];
		return "";
	}

	List<Integer> sc(String uid) {
		if (!scores.containsKey(uid)) scores.put(uid, new ArrayList<Integer>());
		return scores.get(uid);
	}

	Set<String> rd(String uid) {
		if (!reads.containsKey(uid)) reads.put(uid, new HashSet<String>());
		return reads.get(uid);
	}

	static double km(double la1, double ln1, double la2, double ln2) {
		double f = Math.toRadians(la2 - la1) / 2, l = Math.toRadians(ln2 - ln1) / 2;
		double h = Math.sin(f) * Math.sin(f) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(l) * Math.sin(l);
		return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
	}

	static String sign(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte v : MessageDigest.getInstance("MD5").digest((s + "key=sudi-stand-in").getBytes(U))) b.append(String.format("%02X", v));
		return b.toString();
	}

	static String day(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static int i(String s) {
		return Integer.parseInt(s);
	}

	static String s(Object o) {
		return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? "" + ((Double) o).longValue() : o.toString();
	}

	static String enc(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8");
	}

	static Map<String, String> form(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
		return m;
	}

	static byte[] all(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
		return o.toByteArray();
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static String js(Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() > 0 ? "," : "").append(js(e.getKey())).append(':').append(js(e.getValue()));
			return "{" + b + "}";
		}
		if (o instanceof List) {
			for (Object v : (List<?>) o) b.append(b.length() > 0 ? "," : "").append(js(v));
			return "[" + b + "]";
		}
		for (char c : o.toString().toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		return "\"" + b + "\"";
	}

	// A small JSON reader: objects (as maps), arrays (as lists), strings, numbers (as doubles), true, false, null.
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object val() {
			ws();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == (c == '{' ? '}' : ']')) i++;
				else do {
					if (c == '[') l.add(val());
					else {
						String k = (String) val();
						ws();
						i++;
						m.put(k, val());
					}
					ws();
				} while (s.charAt(i++) == ',');
				return c == '{' ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"'; b.append(c))
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
					}
				return b.toString();
			}
			int j = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String t = s.substring(j, i);
			return t.equals("null") ? null : t.equals("true") || t.equals("false") ? (Object) Boolean.valueOf(t) : Double.valueOf(t);
		}

		void ws() {
			while (i < s.length() && s.charAt(i) <= ' ') i++;
		}
	}
}
