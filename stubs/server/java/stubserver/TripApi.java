// Stand-in trip calls: journey lists, search and detail, trip and point uploads, and the SOS alert.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;
import stubserver.Store.*;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.*;

final class TripApi {

    private static final String[] KEYS = {"tripname", "remark", "overspeed", "vehicletype", "tripstarttime", "tripendtime",
            "distance", "duration", "maxspeed", "overspeedcount", "stoppagecount", "sourcename", "destname",
            "mastercolumnone", "mastercolumntwo"};

    static void register(Map<String, Handler> r) {
        r.put(API + "personaltripgrid", TripApi::grid);
        r.put(API + "personaltripgridupdate", (s, b, q) -> or(denied(s, b), grid(s, b, q)));
        r.put(API + "tripsearch", TripApi::search);
        r.put(API + "tripdetail", TripApi::detail);
        r.put(API + "personaltripinsert", TripApi::insert);
        r.put(API + "personaltriphistoryinsert", TripApi::insertPoints);
        r.put(API + "sosalertsend", TripApi::sos);
    }

    private static String denied(StubServer s, JSONObject b) {
        User viewer = s.byLogin(str(b, "loginid"));
        String mobile = str(b, "mobileno");
        if (viewer != null && viewer.mobile.equals(mobile)) return null;
        for (Member m : s.members)
            if (viewer != null && m.owner == viewer && m.status.equals("Verified") && m.person.mobile.equals(mobile)) return null;
        return a("FORBIDDEN", obj("response", "You are not allowed to see these journeys."));
    }

    private static double num(String v) {
        Double d = dbl(v == null ? "" : v);
        return d == null ? 0 : d;
    }

    private static JSONObject row(Trip t) {
        List<Point> ps = t.points;
        boolean any = !ps.isEmpty();
        Point first = any ? ps.get(0) : null, last = t.last();
        String start = t.start(), end = t.end();
        Double limit = dbl(t.get("overspeed"));
        double km = 0, max = 0, sum = 0, alt = -Double.MAX_VALUE;
        int over = 0;
        for (int i = 0; i < ps.size(); i++) {
            Point p = ps.get(i);
            double speed = num(p.speed);
            if (i > 0) km += StubServer.km(num(ps.get(i - 1).lat), num(ps.get(i - 1).lon), num(p.lat), num(p.lon));
            max = Math.max(max, speed);
            sum += speed;
            alt = Math.max(alt, num(p.alt));
            if (limit != null && speed >= limit) over++;
        }
        Date from = parse(start, TIME), to = parse(!end.isEmpty() ? end : any ? last.time : "", TIME);
        long secs = from == null || to == null ? -1 : Math.max(0, (to.getTime() - from.getTime()) / 1000);
        return obj("mobileno", t.owner, "tripid", t.id, "tripname", t.get("tripname"), "remark", t.get("remark"),
                "vehicletype", t.get("vehicletype"), "overspeed", t.get("overspeed"),
                "tripstart_datetime", start, "tripTimeStamp", start, "tripend_datetime", end, "tripEndStamp", end,
                "tripstatus", end.isEmpty() ? "0" : "1",
                "distance", or(t.get("distance"), ps.size() > 1 ? String.format(Locale.US, "%.2f", km) : ""),
                "duration", or(t.get("duration"), any && secs >= 0
                        ? String.format(Locale.US, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60) : ""),
                "maxspeed", or(t.get("maxspeed"), any ? String.valueOf(Math.round(max)) : ""),
                "overspeedcount", or(t.get("overspeedcount"), any && limit != null ? String.valueOf(over) : ""),
                "stoppagecount", t.get("stoppagecount"),
                "avgspeed", or(t.get("mastercolumnone"), any ? String.valueOf(Math.round(sum / ps.size())) : ""),
                "altitude", or(t.get("mastercolumntwo"), any ? String.valueOf(Math.round(alt)) : ""),
                "sourcelocation", or(t.get("sourcename"), any ? nearest(num(first.lat), num(first.lon))[0] : ""),
                "destinationlocation", or(t.get("destname"), any && !end.isEmpty() ? nearest(num(last.lat), num(last.lon))[0] : ""));
    }

    private static JSONArray rows(List<Trip> trips) {
        List<JSONObject> rows = new ArrayList<>();
        for (Trip t : trips) rows.add(row(t));
        return new JSONArray(rows);
    }

    static String grid(StubServer s, JSONObject b, Map<String, String> q) {
        List<Trip> all = s.tripsOf(str(b, "mobileno"));
        return a(obj("totalcount", String.valueOf(all.size()), "response", "Success",
                "dataList", rows(page(all, b, "pageno", "itemsPerPage"))));
    }

    static String search(StubServer s, JSONObject b, Map<String, String> q) {
        boolean form2 = b.has("loginid") || b.has("userCheck") || b.has("pageno");
        String no = form2 ? denied(s, b) : null;
        if (no != null) return no;
        String by = str(b, "searchby"), lower = by.toLowerCase(Locale.ROOT);
        Date date = parse(by, "yyyy-MM-dd", "dd-MMM-yyyy");
        String day = date == null ? null : fmt("yyyy-MM-dd").format(date) + " ";
        List<Trip> hits = new ArrayList<>();
        for (Trip t : s.tripsOf(str(b, "mobileno")))
            if ((day != null && t.start().startsWith(day)) || t.get("tripname").toLowerCase(Locale.ROOT).contains(lower)
                    || t.start().toLowerCase(Locale.ROOT).contains(lower)) hits.add(t);
        return form2 ? a(obj("arrlist", rows(page(hits, b, "pageno", "itemsPerPage")))) : a(rows(hits));
    }

    static String detail(StubServer s, JSONObject b, Map<String, String> q) {
        Trip t = s.trips.get(str(b, "tripid"));
        List<JSONObject> rows = new ArrayList<>();
        if (t != null && t.owner.equals(str(b, "mobileno")))
            for (Point p : t.points)
                rows.add(obj("tripid", t.id, "lattitude", p.lat, "longitude", p.lon, "altitude", p.alt, "speed", p.speed,
                        "triptime", p.time, "sosstatus", p.sos));
        return a(new JSONArray(rows));
    }

    private static String uploadError(StubServer s, JSONObject b) {
        Trip t = s.trips.get(str(b, "tripid"));
        if (!s.users.containsKey(str(b, "mobileno"))) return a("NOT_FOUND", obj("response", "User Not Found."));
        if (str(b, "tripid").isEmpty()) return a("BAD_REQUEST", obj("response", "Trip Id Is Required."));
        if (t != null && !t.owner.equals(str(b, "mobileno"))) return a("CONFLICT", obj("response", "Trip Belongs To Another User."));
        return null;
    }

    private static Trip trip(StubServer s, JSONObject b) {
        Trip t = s.trips.get(str(b, "tripid"));
        if (t == null) {
            t = new Trip();
            t.id = str(b, "tripid");
            t.owner = str(b, "mobileno");
            s.trips.put(t.id, t);
        }
        return t;
    }

    static String insert(StubServer s, JSONObject b, Map<String, String> q) {
        String error = uploadError(s, b);
        if (error != null) return error;
        Trip t = trip(s, b);
        for (String k : KEYS) {
            String v = str(b, k);
            if (!v.isEmpty()) t.f.put(k, k.endsWith("time") ? normTime(v) : v);
        }
        return a(obj("response", "Trip Saved Successfully."));
    }

    static String insertPoints(StubServer s, JSONObject b, Map<String, String> q) {
        String error = uploadError(s, b);
        if (error != null) return error;
        Trip t = trip(s, b);
        JSONArray data = arr(b, "data");
        int saved = 0;
        for (int i = 0; i < data.length(); i++) {
            JSONObject r = data.optJSONObject(i);
            if (r == null) continue;
            Double lat = dbl(str(r, "latitude")), lon = dbl(str(r, "longitude"));
            if (lat == null || lon == null || str(r, "time_stamp").isEmpty()) continue;
            String time = normTime(str(r, "time_stamp"));
            Point p = null;
            for (Point x : t.points)
                if (x.time.equals(time) && num(x.lat) == lat && num(x.lon) == lon) p = x;
            if (p == null) {
                p = new Point();
                p.time = time;
                p.lat = str(r, "latitude");
                p.lon = str(r, "longitude");
                p.alt = or(str(r, "altitude"), "0");
                p.speed = or(str(r, "speed"), "0");
                p.sos = or(str(r, "sosstatus"), "0");
                p.sosTime = str(r, "sostime");
                t.points.add(p);
                saved++;
            } else if (str(r, "sosstatus").equals("1")) {
                p.sos = "1";
                p.sosTime = or(str(r, "sostime"), p.sosTime);
            }
        }
        t.points.sort((x, y) -> oldestFirst(x.time, y.time));
        return a(obj("response", "Points Saved Successfully.", "saved", String.valueOf(saved)));
    }

    static String sos(StubServer s, JSONObject b, Map<String, String> q) {
        User u = s.users.get(str(b, "mobileno"));
        if (u == null) return a("NOT_FOUND", obj("response", "User Not Found."));
        String lat = str(b, "latitude"), lon = str(b, "longitude");
        if (dbl(lat) == null || dbl(lon) == null) {
            Trip t = s.trips.get(str(b, "tripid"));
            Point p = t == null ? null : t.last();
            if (p == null) return a("BAD_REQUEST", obj("response", "Location Is Required."));
            lat = p.lat;
            lon = p.lon;
        }
        Alert al = new Alert();
        al.id = s.nextId("alert");
        al.sender = u.mobile;
        al.tripId = str(b, "tripid");
        al.lat = lat;
        al.lon = lon;
        al.city = nearest(dbl(lat), dbl(lon))[0];
        al.time = now();
        s.alerts.add(al);
        String map = "https://maps.google.com/maps?q=" + lat + "," + lon;
        JSONArray persons = arr(b, "persons");
        for (int i = 0; i < persons.length(); i++) {
            User to = s.registered(persons.optString(i).trim());
            if (to == null || to == u || al.pushed.contains(to.mobile)) continue;
            s.push(to.mobile, u.mobile, "SOS Alert", u.name + " (" + u.mobile + ") needs help near " + al.city + ".",
                    "Emergency Alert", map, u.name, u.mobile, al.tripId, al.time, lat, lon, al.id);
            al.pushed.add(to.mobile);
        }
        for (Contact c : s.contacts)
            if (c.owner.equals(u.mobile)) {
                s.sms(c.mobile, "SOS from " + u.name + " (" + u.mobile + "): I need help. Location: " + map + " near " + al.city + ".");
                al.texted.add(c.mobile);
            }
        return a(obj("response", "SOS Sent Successfully.", "pushes", String.valueOf(al.pushed.size()),
                "sms", String.valueOf(al.texted.size())));
    }
}
