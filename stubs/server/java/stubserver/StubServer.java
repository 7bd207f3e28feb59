// Stand-in for the app's backend (personaltrackingapi_v3), SMS gateway and push service: in-memory, for tests and the start command.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import stubserver.Store.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {

    interface Handler {
        String handle(StubServer s, JSONObject b, Map<String, String> q);
    }

    static final String API = "/personaltrackingapi_v3/";
    private static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        AccountApi.register(ROUTES);
        PeopleApi.register(ROUTES);
        TripApi.register(ROUTES);
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    final List<Contact> contacts = new ArrayList<>();
    final List<Member> members = new ArrayList<>();
    final List<Complaint> complaints = new ArrayList<>();
    final Map<String, Trip> trips = new LinkedHashMap<>();
    final List<Alert> alerts = new ArrayList<>();
    private final List<String[]> sms = new ArrayList<>();
    private final List<Push> pushes = new ArrayList<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public static StubServer start() {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::serve);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized List<Map<String, String>> takePushes(String mobile) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Iterator<Push> it = pushes.iterator(); it.hasNext(); ) {
            Push p = it.next();
            if (p.to.equals(mobile)) {
                out.add(p.data);
                it.remove();
            }
        }
        return out;
    }

    public synchronized String lastSms(String mobile) {
        List<String> all = smsTo(mobile);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public synchronized List<String> smsTo(String mobile) {
        List<String> out = new ArrayList<>();
        for (String[] m : sms) if (m[0].equals(mobile)) out.add(m[1]);
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) raw.write(chunk, 0, n);
        Handler h = ROUTES.get(ex.getRequestURI().getPath());
        if (h == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JSONObject body;
        try {
            body = new JSONObject(new String(raw.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            body = new JSONObject();
        }
        Map<String, String> query = new HashMap<>();
        String qs = ex.getRequestURI().getQuery();
        if (qs != null) for (String kv : qs.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) query.put(kv.substring(0, i), kv.substring(i + 1));
        }
        String out;
        synchronized (this) {
            out = h.handle(this, body, query);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    String nextId(String kind) {
        int n = counters.getOrDefault(kind, kind.equals("login") ? 1000 : 0) + 1;
        counters.put(kind, n);
        return String.valueOf(n);
    }

    User registered(String mobile) {
        User u = users.get(mobile);
        return u != null && u.verified ? u : null;
    }

    User byLogin(String id) {
        for (User u : users.values()) if (u.loginId.equals(id)) return u;
        return null;
    }

    User byEmail(String email, String otherThanMobile) {
        for (User u : users.values())
            if (u.verified && !u.mobile.equals(otherThanMobile) && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    Member member(User owner, User person) {
        for (Member m : members) if (m.owner == owner && m.person == person) return m;
        return null;
    }

    List<Trip> tripsOf(String mobile) {
        List<Trip> out = new ArrayList<>();
        for (Trip t : trips.values()) if (t.owner.equals(mobile)) out.add(t);
        newestFirst(out, Trip::start);
        return out;
    }

    void sms(String to, String text) {
        sms.add(new String[]{to, text, now()});
    }

    void push(String to, String owner, String... p) {
        JSONObject data = new JSONObject();
        for (int i = 0; i < 20; i++) put(data, "param" + (i + 1), i < p.length ? p[i] : "");
        put(data, "param21", owner);
        Map<String, String> map = new HashMap<>();
        map.put("onclick", "{\"data\":\"" + Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8)) + "\"}");
        User u = users.get(to);
        pushes.add(new Push(to, u == null ? "" : u.fcm, map, now()));
    }

    static String str(JSONObject b, String key) {
        Object v = b.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    static String or(String v, String fallback) {
        return v == null || v.isEmpty() ? fallback : v;
    }

    static String na(String v) {
        return or(v, "NA");
    }

    static String digits(String code) {
        return or(code.replaceAll("\\D", ""), "91");
    }

    static Double dbl(String v) {
        try {
            double d = Double.parseDouble(v.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JSONArray arr(JSONObject b, String key) {
        Object v = b.opt(key);
        if (v instanceof JSONArray) return (JSONArray) v;
        try {
            return new JSONArray(str(b, key));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    static <T> List<T> page(List<T> all, JSONObject b, String pageKey, String sizeKey) {
        long size = count(b, sizeKey, 10), from = (count(b, pageKey, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static long count(JSONObject b, String key, int fallback) {
        Double d = dbl(str(b, key));
        return d == null || d < 1 ? fallback : (long) (double) d;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject params(List<String> values) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < values.size(); i++) put(o, "param" + (i + 1), values.get(i));
        return o;
    }

    static String a(String statusType, Object entity) {
        return obj("statusType", statusType, "entity", entity).toString();
    }

    static String a(Object entity) {
        return a("OK", entity);
    }

    static String text(String response) {
        return a(obj("response", response));
    }

    static String b(boolean status, Object entity) {
        return obj("status", status, "entity", entity).toString();
    }

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static SimpleDateFormat fmt(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setLenient(false);
        return f;
    }

    static String now() {
        return fmt(TIME).format(new Date());
    }

    static Date parse(String t, String... patterns) {
        for (String p : patterns) {
            ParsePosition pos = new ParsePosition(0);
            Date d = fmt(p).parse(t, pos);
            if (d != null && pos.getIndex() == t.length()) return d;
        }
        return null;
    }

    static String normTime(String t) {
        Date d = parse(t, TIME, "yyyy-MMM-dd HH:mm:ss", "dd-MMM-yyyy HH:mm:ss");
        return d == null ? t : fmt(TIME).format(d);
    }

    static boolean isTime(String t) {
        return t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d");
    }

    static int oldestFirst(String x, String y) {
        return isTime(x) != isTime(y) ? (isTime(x) ? -1 : 1) : x.compareTo(y);
    }

    static <T> void newestFirst(List<T> list, final Function<T, String> key) {
        Collections.reverse(list);
        list.sort((x, y) -> {
            String p = key.apply(x), q = key.apply(y);
            return isTime(p) != isTime(q) ? (isTime(p) ? -1 : 1) : q.compareTo(p);
        });
    }

    static final String[][] COUNTRIES = {{"1", "91", "India"}, {"2", "977", "Nepal"}, {"3", "880", "Bangladesh"},
            {"4", "94", "Sri Lanka"}, {"5", "971", "United Arab Emirates"}, {"6", "65", "Singapore"},
            {"7", "44", "United Kingdom"}, {"8", "1", "United States"}};
    static final String[][] STATES = {{"1", "Maharashtra", "1"}, {"2", "Karnataka", "1"}, {"3", "Uttar Pradesh", "1"},
            {"4", "Tamil Nadu", "1"}};
    static final String[][] DISTRICTS = {{"11", "Pune", "1"}, {"12", "Nagpur", "1"}, {"21", "Bengaluru Urban", "2"},
            {"22", "Mysuru", "2"}, {"31", "Lucknow", "3"}, {"32", "Gautam Buddha Nagar", "3"}, {"41", "Coimbatore", "4"},
            {"42", "Chengalpattu", "4"}};
    static final String[][] CITIES = {
            {"111", "Pune", "11", "18.5204", "73.8567"}, {"112", "Pimpri-Chinchwad", "11", "18.6298", "73.7997"},
            {"113", "Baramati", "11", "18.1515", "74.5815"}, {"121", "Nagpur", "12", "21.1458", "79.0882"},
            {"122", "Kamptee", "12", "21.2167", "79.2000"}, {"123", "Umred", "12", "20.8500", "79.3300"},
            {"211", "Bengaluru", "21", "12.9716", "77.5946"}, {"212", "Yelahanka", "21", "13.1007", "77.5963"},
            {"213", "Anekal", "21", "12.7105", "77.6970"}, {"221", "Mysuru", "22", "12.2958", "76.6394"},
            {"222", "Nanjangud", "22", "12.1194", "76.6803"}, {"223", "Hunsur", "22", "12.3091", "76.2917"},
            {"311", "Lucknow", "31", "26.8467", "80.9462"}, {"312", "Malihabad", "31", "26.9222", "80.7144"},
            {"313", "Mohanlalganj", "31", "26.6856", "80.9826"}, {"321", "Noida", "32", "28.5355", "77.3910"},
            {"322", "Greater Noida", "32", "28.4744", "77.5040"}, {"323", "Dadri", "32", "28.5533", "77.5550"},
            {"411", "Coimbatore", "41", "11.0168", "76.9558"}, {"412", "Pollachi", "41", "10.6580", "77.0080"},
            {"413", "Mettupalayam", "41", "11.2990", "76.9350"}, {"421", "Chengalpattu", "42", "12.6920", "79.9770"},
            {"422", "Tambaram", "42", "12.9249", "80.1000"}, {"423", "Mamallapuram", "42", "12.6269", "80.1927"}};
    static final String[][] ABROAD = {{"Kathmandu", "Nepal", "27.7172", "85.3240"},
            {"Dubai", "United Arab Emirates", "25.2048", "55.2708"}, {"Singapore", "Singapore", "1.3521", "103.8198"},
            {"London", "United Kingdom", "51.5074", "-0.1278"}, {"New York", "United States", "40.7128", "-74.0060"}};

    static String[] row(String[][] table, int column, String value) {
        for (String[] r : table) if (r[column].equalsIgnoreCase(value)) return r;
        return null;
    }

    static String countryOf(String phoneCode) {
        String[] c = row(COUNTRIES, 1, phoneCode);
        return c == null ? null : c[2];
    }

    static String[] place(String city) {
        String[] c = row(CITIES, 1, city);
        if (c == null) return null;
        String[] d = row(DISTRICTS, 0, c[2]);
        return new String[]{c[1], d[1], row(STATES, 0, d[2])[1]};
    }

    static String[] nearest(double lat, double lon) {
        String[] best = null;
        double min = Double.MAX_VALUE;
        for (String[] c : CITIES) {
            double d = km(lat, lon, Double.parseDouble(c[3]), Double.parseDouble(c[4]));
            if (d < min) {
                min = d;
                best = new String[]{c[1], place(c[1])[2]};
            }
        }
        for (String[] c : ABROAD) {
            double d = km(lat, lon, Double.parseDouble(c[2]), Double.parseDouble(c[3]));
            if (d < min) {
                min = d;
                best = new String[]{c[0], c[1]};
            }
        }
        return best;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.toRadians(lat2 - lat1) / 2, q = Math.toRadians(lon2 - lon1) / 2;
        double h = Math.sin(p) * Math.sin(p) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(q) * Math.sin(q);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
