// Stand-in for the railway data services that the app calls: api.railwayapi.com (PNR status,
// trains between stations, route, fare, seat availability, suggestions, arrivals), pnrdekho.com
// (the second PNR service) and the PNR notification service. Those can't be had here, so this
// small server answers on this machine, over HTTP on port 80 and HTTPS on port 443, computing
// every answer from stubs/railway-data.txt and the request. The JVM reaches it by name through
// -Djdk.net.hosts.file=stubs/hosts and trusts its certificate through javax.net.ssl.trustStore.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RailwayStandIn {

	private static final String[] WEEK = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };
	private static final Map<String, String> CLASS_NAMES = map("1A", "First AC", "2A", "Second AC",
			"3A", "Third AC", "3E", "3AC Economy", "FC", "First Class", "SL", "Sleeper",
			"CC", "AC Chair Car", "2S", "Second Sitting");
	/** Rupees a km and the reservation charge of each class. */
	private static final Map<String, double[]> CLASS_RATES = new HashMap<String, double[]>();
	static {
		CLASS_RATES.put("1A", new double[] { 3.8, 60 });
		CLASS_RATES.put("2A", new double[] { 2.2, 50 });
		CLASS_RATES.put("3A", new double[] { 1.6, 40 });
		CLASS_RATES.put("3E", new double[] { 1.45, 40 });
		CLASS_RATES.put("FC", new double[] { 1.9, 50 });
		CLASS_RATES.put("CC", new double[] { 1.25, 40 });
		CLASS_RATES.put("SL", new double[] { 0.55, 20 });
		CLASS_RATES.put("2S", new double[] { 0.3, 15 });
	}
	private static final Map<String, String> QUOTAS = map("GN", "General Quota", "CK", "Tatkal",
			"SS", "Lower Berth", "LD", "Ladies", "DF", "Defence", "FT", "Foreign Tourist",
			"DP", "Duty Pass", "HP", "Handicapped", "PH", "Parliament House", "YU", "Yuva");

	private static RailwayStandIn running;

	private final Map<String, String[]> stations = new LinkedHashMap<String, String[]>();
	private final Map<String, Train> trains = new LinkedHashMap<String, Train>();
	private final Map<String, String[]> bookings = new LinkedHashMap<String, String[]>();
	private final List<String> notifications = Collections.synchronizedList(new ArrayList<String>());
	private final Set<String> hostsDown = ConcurrentHashMap.newKeySet();
	private final Set<String> hostsCutOff = ConcurrentHashMap.newKeySet();

	private static class Train {
		String number, name;
		List<String> days;
		Map<String, Integer> seats = new LinkedHashMap<String, Integer>();
		/** Each stop: code, km, arrival, departure. */
		List<String[]> stops = new ArrayList<String[]>();

		int stopIndex(String code) {
			for (int i = 0; i < stops.size(); i++) {
				if (stops.get(i)[0].equals(code)) {
					return i;
				}
			}
			return -1;
		}
	}

	/** Starts the server once for this JVM, reading the data file that standin.data names. */
	public static synchronized RailwayStandIn start() throws Exception {
		if (running == null) {
			RailwayStandIn standIn = new RailwayStandIn(System.getProperty("standin.data",
					"stubs/railway-data.txt"));
			standIn.listen();
			running = standIn;
		}
		return running;
	}

	/** While a host is down, every request to it gets HTTP 503, as from a service that is out. */
	public static void setDown(String host, boolean down) {
		if (down) {
			running.hostsDown.add(host);
		} else {
			running.hostsDown.remove(host);
		}
	}

	/** While a host is cut off, each of its answers stops halfway, as when a connection drops. */
	public static void setCutOff(String host, boolean cutOff) {
		if (cutOff) {
			running.hostsCutOff.add(host);
		} else {
			running.hostsCutOff.remove(host);
		}
	}

	/** The "device PNR" pairs that the notification service has recorded. */
	public static List<String> notifications() {
		return new ArrayList<String>(running.notifications);
	}

	private RailwayStandIn(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f[0].equals("station")) {
				stations.put(f[1], new String[] { f[1], f[2], f[3] });
			} else if (f[0].equals("train")) {
				Train t = new Train();
				t.number = f[1];
				t.name = f[2];
				t.days = Arrays.asList(f[3].split(" "));
				for (String seat : f[4].split(",")) {
					String[] s = seat.split(":");
					t.seats.put(s[0], Integer.valueOf(s[1]));
				}
				for (String stop : f[5].split(" ")) {
					t.stops.add(stop.split("@"));
				}
				trains.put(t.number, t);
			} else if (f[0].equals("booking")) {
				bookings.put(f[1], f);
			}
		}
	}

	private void listen() throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		char[] password = System.getProperty("standin.password").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread thread = new Thread(r, "railway-stand-in");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
		int status = 200;
		String answer;
		try {
			if (hostsDown.contains(host)) {
				status = 503;
				answer = "{}";
			} else {
				answer = answer(exchange.getRequestURI().getRawPath(),
						query(exchange.getRequestURI().getRawQuery()));
				if (answer == null) {
					status = 404;
					answer = "{}";
				} else if (hostsCutOff.contains(host)) {
					// The HTTP response stays complete, its length set to the shortened body; only
					// the JSON text is broken off, so a 40-character answer arrives as its first
					// 20.
					answer = answer.substring(0, answer.length() / 2);
				}
			}
		} catch (RuntimeException e) {
			// Any runtime failure becomes HTTP 400 with an error body; a fare request with no age,
			// for one, can fail on age.matches and end here.
			status = 400;
			answer = json(map("error", true, "message", String.valueOf(e.getMessage())));
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
			}
		}
		return params;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** The JSON answer to a path, or null for a path that no service has. */
	String answer(String rawPath, Map<String, String> q) {
		if (rawPath.equals("/api_getPnrStatus.php")) {
			return pnrDekho(q.get("pnr"));
		}
		if (rawPath.equals("/services/getlastpnr.php")) {
			return notifyMe(q);
		}
		// /{service}/{name}/{value}/.../apikey/{key}: the key must be there, and is not checked.
		String[] segments = rawPath.split("/", -1);
		Map<String, String> p = new HashMap<String, String>();
		// Parameters pair up from the second segment: "/fare/train/12621/apikey/k" gives
		// train=12621 and apikey=k.
		for (int i = 2; i + 1 < segments.length; i += 2) {
			p.put(segments[i], decode(segments[i + 1]).trim());
		}
		if (segments.length < 2 || p.get("apikey") == null || p.get("apikey").isEmpty()) {
			return null;
		}
		switch (segments[1]) {
		case "check_pnr":
			return checkPnr(p.get("pnr"));
		case "between":
			return between(p.get("source"), p.get("dest"));
		case "route":
			return route(p.get("train"));
		case "fare":
			return fare(p.get("train"), p.get("source"), p.get("dest"), p.get("age"), p.get("quota"),
					p.get("doj"));
		case "check_seat":
			return checkSeat(p.get("train"), p.get("source"), p.get("dest"), p.get("date"),
					p.get("class"), p.get("quota"));
		case "suggest_station":
			return suggestStation(p.get("name"));
		case "suggest_train":
			return suggestTrain(p.get("trains"));
		case "arrivals":
			return arrivals(p.get("station"));
		default:
			return null;
		}
	}

	private String checkPnr(String pnr) {
		String[] b = bookings.get(pnr);
		if (b == null) {
			return json(map("error", true, "pnr", pnr));
		}
		Train t = trains.get(b[2]);
		List<Object> passengers = new ArrayList<Object>();
		for (String[] p : passengers(b)) {
			passengers.add(map("no", passengers.size() + 1, "booking_status",
					p[0] + "," + p[1] + "," + p[2], "current_status", p[3], "coach", p[0],
					"berth", Integer.valueOf(p[1]), "quota", p[2]));
		}
		return json(map("error", false, "pnr", pnr, "train_num", t.number, "train_name", t.name,
				"doj", b[3], "from_station", station(b[4]), "to_station", station(b[5]),
				"boarding_point", station(b[6]), "reservation_upto", station(b[7]), "class", b[8],
				"char_prepared", b[9], "total_passengers", passengers.size(),
				"passengers", passengers));
	}

	private String pnrDekho(String pnr) {
		String[] b = bookings.get(pnr);
		List<Object> passengers = new ArrayList<Object>();
		if (b == null) {
			return json(map("pnr", pnr, "passengers", passengers));
		}
		for (String[] p : passengers(b)) {
			passengers.add(map("trainPassenger", "Passenger " + (passengers.size() + 1),
					"trainBookingBerth", p[0] + ", " + p[1] + ", " + p[2], "trainCurrentStatus", p[3]));
		}
		return json(map("pnr", pnr, "trainNo", b[2], "trainName", trains.get(b[2]).name,
				"trainJourney", b[3], "trainOrigin", stations.get(b[4])[1],
				"trainDest", stations.get(b[5])[1], "trainBoardCode", stations.get(b[6])[1],
				"trainEmbarkCode", stations.get(b[7])[1], "trainFareClass", b[8],
				"chartStat", b[9].equals("Y") ? "Chart Prepared" : "Chart Not Prepared",
				"passengers", passengers));
	}

	private static List<String[]> passengers(String[] booking) {
		List<String[]> list = new ArrayList<String[]>();
		for (String p : booking[10].split(";")) {
			list.add(p.split(","));
		}
		return list;
	}

	private String notifyMe(Map<String, String> q) {
		String device = q.get("device_id");
		String pnr = q.get("pnr");
		if (!"savenoti".equals(q.get("type")) || device == null || device.isEmpty() || pnr == null
				|| pnr.isEmpty()) {
			throw new IllegalArgumentException("type=savenoti, device_id and pnr are needed");
		}
		// Kept in this JVM's memory for notifications() to read back; no device is notified.
		notifications.add(device + " " + pnr);
		return json(map("success", true, "device_id", device, "pnr", pnr));
	}

	private String between(String source, String dest) {
		String from = code(source), to = code(dest);
		List<Object> found = new ArrayList<Object>();
		for (Train t : trains.values()) {
			int i = t.stopIndex(from), j = t.stopIndex(to);
			if (i >= 0 && j > i) {
				found.add(map("number", t.number, "name", t.name, "days", t.days));
			}
		}
		boolean known = stations.containsKey(from) && stations.containsKey(to);
		return json(map("error", !known, "total", found.size(), "train", found));
	}

	private String route(String number) {
		Train t = trains.get(number);
		List<Object> days = new ArrayList<Object>();
		List<Object> stops = new ArrayList<Object>();
		if (t == null) {
			return json(map("error", true, "train", map("number", number, "name", "", "days", days),
					"route", stops));
		}
		for (String day : t.days) {
			days.add(map("day-code", day));
		}
		for (String[] stop : t.stops) {
			String[] s = stations.get(stop[0]);
			stops.add(map("code", s[0], "fullname", s[1], "state", s[2]));
		}
		return json(map("error", false, "train", map("number", t.number, "name", t.name, "days", days),
				"route", stops));
	}

	private String fare(String number, String source, String dest, String age, String quota,
			String doj) {
		Train t = trains.get(number);
		String from = code(source), to = code(dest);
		List<Object> fares = new ArrayList<Object>();
		if (t == null || t.stopIndex(from) < 0 || t.stopIndex(to) <= t.stopIndex(from)
				|| !QUOTAS.containsKey(quota) || !age.matches("\\d+") || date(doj) == null) {
			Map<String, Object> none = map();
			return json(map("error", true, "train", none, "from", none, "to", none, "quota", none,
					"fare", fares));
		}
		int km = Integer.parseInt(t.stops.get(t.stopIndex(to))[1])
				- Integer.parseInt(t.stops.get(t.stopIndex(from))[1]);
		for (String cls : t.seats.keySet()) {
			double[] rate = CLASS_RATES.get(cls);
			// Fares here come from a flat per-km rate plus the class's reservation charge, not
			// from the railway's tariff: a 2182 km run in 1A gives 2182 × 3.8 + 60 = 8351.6, sent
			// as 8352.
			double fare = km * rate[0] + rate[1];
			if (quota.equals("CK")) {
				fare *= 1.3; // Tatkal: 30% more, with no concession
			} else if (Integer.parseInt(age) >= 60) {
				fare *= 0.6; // senior citizens pay 60%
			}
			fares.add(map("code", cls, "name", CLASS_NAMES.get(cls), "fare", Math.round(fare)));
		}
		return json(map("error", false, "train", map("number", t.number, "name", t.name),
				"from", station(from), "to", station(to), "quota", map("code", quota, "name",
						QUOTAS.get(quota)), "fare", fares));
	}

	private String checkSeat(String number, String source, String dest, String date, String cls,
			String quota) {
		Train t = trains.get(number);
		String from = code(source), to = code(dest);
		LocalDate day = date(date);
		if (t == null || t.stopIndex(from) < 0 || t.stopIndex(to) <= t.stopIndex(from)
				|| !t.seats.containsKey(cls) || !QUOTAS.containsKey(quota) || day == null) {
			return json(map("error", true));
		}
		// The requested date and the next days the train runs: six in all.
		List<Object> availability = new ArrayList<Object>();
		// Availability here is worked out from the data file rather than taken from the railway's
		// live counts: the asked date and the following running days, six at most, looked for
		// within 14 days, so a train that runs once a week gives only two rows.
		for (int n = 0; availability.size() < 6 && n < 14; n++, day = day.plusDays(1)) {
			if (!t.days.contains(WEEK[day.getDayOfWeek().getValue() - 1])) {
				continue;
			}
			// Free seats are the class's capacity less the passengers on file bookings for that
			// train, date and class; 0 free reads WL 1 and -1 reads WL 2.
			int free = t.seats.get(cls) - booked(t.number, day, cls);
			availability.add(map("date", format(day),
					"status", free > 0 ? "AVAILABLE " + free : "WL " + (1 - free)));
		}
		return json(map("error", false, "train", map("number", t.number, "name", t.name),
				"from", station(from), "to", station(to),
				"class", map("class_code", cls, "class_name", CLASS_NAMES.get(cls)),
				"quota", map("quota_code", quota, "quota_name", QUOTAS.get(quota)),
				"availability", availability));
	}

	private int booked(String number, LocalDate day, String cls) {
		int seats = 0;
		for (String[] b : bookings.values()) {
			if (b[2].equals(number) && day.equals(date(b[3])) && b[8].equals(cls)) {
				seats += passengers(b).size();
			}
		}
		return seats;
	}

	private String suggestStation(String text) {
		String t = text == null ? "" : text.toLowerCase(Locale.ROOT);
		List<Object> found = new ArrayList<Object>();
		for (String[] s : stations.values()) {
			if (!t.isEmpty() && (s[1].toLowerCase(Locale.ROOT).contains(t)
					|| s[0].toLowerCase(Locale.ROOT).startsWith(t))) {
				found.add(map("fullname", s[1], "code", s[0], "state", s[2]));
			}
		}
		return json(map("station", found));
	}

	private String suggestTrain(String text) {
		String t = text == null ? "" : text.toLowerCase(Locale.ROOT);
		List<Object> found = new ArrayList<Object>();
		for (Train train : trains.values()) {
			if (!t.isEmpty() && (train.number.startsWith(t)
					|| train.name.toLowerCase(Locale.ROOT).contains(t))) {
				found.add(train.number + " " + train.name);
			}
		}
		return json(map("train", found));
	}

	private String arrivals(String station) {
		String code = code(station);
		List<Object> found = new ArrayList<Object>();
		for (Train t : trains.values()) {
			int i = t.stopIndex(code);
			if (i >= 0) {
				found.add(map("number", t.number, "name", t.name, "scharr", t.stops.get(i)[2],
						"schdep", t.stops.get(i)[3]));
			}
		}
		String[] s = stations.get(code);
		if (s == null) {
			return json(map("error", true, "total", 0, "train", found));
		}
		return json(map("error", false, "station", s[1] + " (" + s[0] + ")", "total", found.size(),
				"train", found));
	}

	private static String code(String station) {
		return station == null ? "" : station.trim().toUpperCase(Locale.ROOT);
	}

	private Map<String, Object> station(String code) {
		String[] s = stations.get(code);
		return map("code", s[0], "name", s[1]);
	}

	/** A date written d-m-yyyy, days and months with or without a leading zero; null if not one. */
	private static LocalDate date(String text) {
		try {
			String[] f = text.split("-");
			return LocalDate.of(Integer.parseInt(f[2]), Integer.parseInt(f[1]), Integer.parseInt(f[0]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String format(LocalDate day) {
		return day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear();
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> map(Object... keysAndValues) {
		Map<String, V> m = new LinkedHashMap<String, V>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
		}
		return m;
	}

	private static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':')
						.append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<?>) value) {
				sb.append(sb.length() > 1 ? "," : "").append(json(item));
			}
			return sb.append(']').toString();
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		return '"' + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
