// Data model of the stand-in backend: users, OTPs, contacts, group relations, complaints, trips, points, SOS alerts, pushes.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final class User {
        String loginId, mobile, cc, name, email, password, dob, gender, city, district, state, country, lat, lon;
        String altCc = "", altNo = "", image = "", deviceId = "", fcm = "";
        byte[] photo;
        boolean verified;

        void tokens(String device, String token) {
            if (!device.isEmpty()) deviceId = device;
            if (!token.isEmpty()) fcm = token;
        }
    }

    static final class Otp {
        String code;
        long at;
        boolean verified;
    }

    static final class Contact {
        String id, owner, name, mobile, remark, email, cc, created;
    }

    static final class Member {
        String id, personName, personCc, remark, status, added, verified, denied, live, liveReq, liveAcc, liveRej;
        String verifyBy = "FCM";
        User owner, person;
    }

    static final class Complaint {
        final String id, mobile, text, time;

        Complaint(String id, String mobile, String text, String time) {
            this.id = id;
            this.mobile = mobile;
            this.text = text;
            this.time = time;
        }
    }

    static final class Trip {
        String id, owner;
        final Map<String, String> f = new HashMap<>();
        final List<Point> points = new ArrayList<>();

        String get(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }

        String start() {
            return f.containsKey("tripstarttime") || points.isEmpty() ? get("tripstarttime") : points.get(0).time;
        }

        String end() {
            return get("tripendtime");
        }

        Point last() {
            return points.isEmpty() ? null : points.get(points.size() - 1);
        }
    }

    static final class Point {
        String time, lat, lon, alt, speed, sos, sosTime;
    }

    static final class Alert {
        String id, sender, tripId, lat, lon, city, time;
        final List<String> pushed = new ArrayList<>(), texted = new ArrayList<>();
    }

    static final class Push {
        final String to, token, time;
        final Map<String, String> data;

        Push(String to, String token, Map<String, String> data, String time) {
            this.to = to;
            this.token = token;
            this.data = data;
            this.time = time;
        }
    }
}
