// Stand-in account calls, profile and place lists, and the two outside lookups (reverse geocoding, city lookup).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;
import stubserver.Store.*;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/**
 * Maps each account path to a handler that reads the JSON body or the query map and changes the
 * users and OTP tables held by StubServer. Registration and the forgotten-password flow each issue
 * a six-digit code stored under "mobile/purpose", purpose 1 for registration and 2 for reset, and
 * live for ten minutes. Verification checks that code, and the reset update needs it both marked
 * verified and sent again in the body. Codes are recorded through s.sms, where TestSupport reads
 * them back with lastSms.
 */
final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Handler> r) {
        r.put(API + "personalregistration", AccountApi::registration);
        r.put(API + "personalotpverification", AccountApi::otpVerification);
        r.put(API + "otpresend", AccountApi::otpResend);
        r.put(API + "personallogin", AccountApi::login);
        r.put(API + "forgetpasswordcheck", AccountApi::forgotCheck);
        r.put(API + "forgetpasswordotpcheck", AccountApi::forgotOtpCheck);
        r.put(API + "forgetpasswordupdatedetails", AccountApi::forgotUpdate);
        r.put(API + "changepassword", AccountApi::changePassword);
        r.put(API + "countrycodelist", (s, b, q) -> list(COUNTRIES, -1, ""));
        r.put(API + "statelist", (s, b, q) -> list(STATES, -1, ""));
        r.put(API + "districtlist", (s, b, q) -> list(DISTRICTS, 2, str(b, "param4")));
        r.put(API + "citylist", (s, b, q) -> list(CITIES, 2, str(b, "param5")));
        r.put(API + "profileupdate", AccountApi::profileUpdate);
        r.put("/reverse", AccountApi::reverse);
        r.put("/location/location.asmx/LocationService", AccountApi::cityLookup);
    }

    private static void issueOtp(StubServer s, String mobile, int purpose) {
        Otp o = new Otp();
        // The %06d format keeps leading zeros, so the code always has six digits, which the \d{6}
        // pattern in TestSupport.otp relies on; for example, a draw of 4217 becomes "004217".
        o.code = String.format("%06d", RANDOM.nextInt(1000000));
        o.at = System.currentTimeMillis();
        s.otps.put(mobile + "/" + purpose, o);
        s.sms(mobile, o.code + " is your My Journey OTP. It is valid for 10 minutes.");
    }

    private static Otp liveOtp(StubServer s, String mobile, int purpose) {
        Otp o = s.otps.get(mobile + "/" + purpose);
        return o != null && System.currentTimeMillis() - o.at < 10 * 60 * 1000 ? o : null;
    }

    static String registration(StubServer s, JSONObject b, Map<String, String> q) {
        String name = str(b, "name"), mobile = str(b, "mobileNo"), email = str(b, "emailId"), pw = str(b, "password");
        User u = s.users.get(mobile);
        String answer = "Successfully Registered!";
        if (name.isEmpty() || mobile.isEmpty() || email.isEmpty() || pw.isEmpty()) answer = "All Fields Are Required.";
        else if (u != null && u.verified) answer = "User Already Exist";
        else if (s.byEmail(email, mobile) != null) answer = "Email Id Already Exist";
        else {
            if (u == null) {
                u = new User();
                u.loginId = s.nextId("login");
                u.mobile = mobile;
                s.users.put(mobile, u);
            }
            u.lat = str(b, "lattitude");
            u.lon = str(b, "longitude");
            Double lat = dbl(u.lat), lon = dbl(u.lon);
            String city = str(b, "city");
            if (city.isEmpty() || city.equalsIgnoreCase("NA"))
                city = lat != null && lon != null && (lat != 0 || lon != 0) ? nearest(lat, lon)[0] : "";
            String[] place = place(city);
            u.name = name;
            u.email = email;
            u.password = pw;
            u.dob = str(b, "dob");
            u.gender = str(b, "gender");
            u.cc = digits(str(b, "coutrycode"));
            u.city = city;
            u.district = place == null ? "" : place[1];
            u.state = place == null ? "" : place[2];
            u.country = or(countryOf(u.cc), "");
            u.altCc = u.altNo = u.image = "";
            u.photo = null;
            u.verified = false;
            u.tokens(str(b, "devicetoken"), str(b, "fcmdevicetoken"));
            issueOtp(s, mobile, 1);
        }
        return a(new JSONArray().put(obj("response", answer)));
    }

    static String otpVerification(StubServer s, JSONObject b, Map<String, String> q) {
        String mobile = str(b, "mobileno");
        User u = s.users.get(mobile);
        if (u == null) return text("Mobile Number Not Registered.");
        Otp o = liveOtp(s, mobile, 1);
        if (o == null || !o.code.equals(str(b, "otp"))) return text("Invalid OTP.");
        u.verified = true;
        s.otps.remove(mobile + "/1");
        return text("OTP Verified.");
    }

    static String otpResend(StubServer s, JSONObject b, Map<String, String> q) {
        User u = s.users.get(str(b, "mobileNo"));
        String type = str(b, "otptype");
        if (u == null) return text("Mobile Number Not Registered.");
        if (!type.equals("1") && !type.equals("2")) return text("Invalid OTP Type.");
        if (type.equals("1") && u.verified) return text("User Already Verified.");
        issueOtp(s, u.mobile, Integer.parseInt(type));
        return text("OTP Send to registered mobile number!");
    }

    static String login(StubServer s, JSONObject b, Map<String, String> q) {
        User u = null;
        if (str(b, "loginby").equals("EMAIL_ID")) {
            String email = str(b, "emailid");
            // A match replaces the current pick only while that pick is unverified, so this
            // chooses the first verified user with the email in iteration order, or else the last
            // unverified match.
            for (User v : s.users.values())
                if (!email.isEmpty() && v.email.equalsIgnoreCase(email) && (u == null || !u.verified)) u = v;
        } else {
            u = s.users.get(str(b, "mobileno"));
        }
        String pw = str(b, "password");
        if (u == null || pw.isEmpty() || !pw.equals(u.password)) return a(new JSONArray());
        u.tokens(str(b, "devicetoken"), str(b, "fcmdevicetoken"));
        return a(new JSONArray().put(obj("username", na(u.name), "mobileno", u.mobile, "loginid", u.loginId,
                "isactiveres", u.verified ? "User Is now Wakeup" : "User Is Not Verified. Please Register Again.",
                "city", na(u.city), "distictname", na(u.district), "statename", na(u.state), "countryName", na(u.country),
                "emailid", na(u.email), "profimgpath", na(u.image), "stoppagetime", "5", "dob", na(u.dob),
                "gender", na(u.gender), "countryCode", u.cc, "alternatenumber", na(u.altNo))));
    }

    static String forgotCheck(StubServer s, JSONObject b, Map<String, String> q) {
        User u = s.users.get(str(b, "mobileNo"));
        if (u == null) return text("Mobile Number Not Registered.");
        u.tokens(str(b, "devicetoken"), str(b, "fcmdevicetoken"));
        issueOtp(s, u.mobile, 2);
        return text("send message to successfully");
    }

    static String forgotOtpCheck(StubServer s, JSONObject b, Map<String, String> q) {
        User u = s.users.get(str(b, "mobileNo"));
        if (u == null) return text("Mobile Number Not Registered.");
        Otp o = liveOtp(s, u.mobile, 2);
        if (o == null || !o.code.equals(str(b, "otp"))) return text("Invalid OTP.");
        o.verified = true;
        u.verified = true;
        return text("OTP Verified.");
    }

    static String forgotUpdate(StubServer s, JSONObject b, Map<String, String> q) {
        String mobile = str(b, "mobileNo"), pw = str(b, "password");
        if (pw.isEmpty()) return text("Password Is Required.");
        Otp o = liveOtp(s, mobile, 2);
        if (o == null || !o.verified || !o.code.equals(str(b, "otp"))) return text("OTP Not Verified.");
        s.users.get(mobile).password = pw;
        s.otps.remove(mobile + "/2");
        return text("Password updated successfully.");
    }

    static String changePassword(StubServer s, JSONObject b, Map<String, String> q) {
        User u = s.users.get(str(b, "mobileno"));
        String pw = str(b, "newpassword");
        if (u == null) return text("User Not Found.");
        if (pw.isEmpty()) return text("Password Is Required.");
        if (!str(b, "oldpassword").equals(u.password)) return text("Old Password Is Incorrect.");
        u.password = pw;
        return text("Password Change Succesfully");
    }

    private static String list(String[][] table, int column, String key) {
        List<JSONObject> rows = new ArrayList<>();
        for (String[] r : table)
            if (column < 0 || r[column].equals(key)) rows.add(obj("param1", r[0], "param2", r[1], "param3", r[2]));
        return b(true, new JSONArray(rows));
    }

    static String profileUpdate(StubServer s, JSONObject b, Map<String, String> q) {
        User u = s.users.get(str(b, "param2"));
        String name = str(b, "param1"), email = str(b, "param4"), image = str(b, "param13").replaceAll("\\s", "");
        if (u == null) return text("User Not Found.");
        if (name.isEmpty()) return text("Name Is Required.");
        if (!email.isEmpty() && s.byEmail(email, u.mobile) != null) return text("Email Id Already Exist");
        byte[] photo = null;
        if (!image.isEmpty()) {
            try {
                photo = Base64.getDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                return text("Invalid Image.");
            }
        }
        u.name = name;
        u.city = str(b, "param3");
        u.email = email;
        u.district = str(b, "param7");
        u.state = str(b, "param8");
        u.tokens(str(b, "param9"), str(b, "param10"));
        u.altCc = str(b, "param11");
        u.altNo = str(b, "param12");
        if (!str(b, "param14").isEmpty()) u.gender = str(b, "param14");
        if (!str(b, "param15").isEmpty()) u.dob = str(b, "param15");
        if (photo != null) {
            u.photo = photo;
            u.image = API + "profileimage/" + u.mobile + ".jpg";
        }
        u.country = row(STATES, 1, u.state) != null ? "India" : or(countryOf(u.altCc.replaceAll("\\D", "")), u.country);
        return a(obj("response", "Profile Succesfully Updated", "imagepath", na(u.image), "dob", na(u.dob), "gender", na(u.gender)));
    }

    static String reverse(StubServer s, JSONObject b, Map<String, String> q) {
        Double lat = dbl(or(q.get("lat"), "")), lon = dbl(or(q.get("lon"), ""));
        if (lat == null || lon == null) return obj("error", "Unable to geocode").toString();
        String[] city = nearest(lat, lon);
        return obj("display_name", city[0] + ", " + city[1]).toString();
    }

    static String cityLookup(StubServer s, JSONObject b, Map<String, String> q) {
        Double lat = dbl(or(q.get("latitude"), "")), lon = dbl(or(q.get("longitude"), ""));
        String city = lat == null || lon == null ? "NA" : nearest(lat, lon)[0];
        return obj("Location", new JSONArray().put(obj("location", city))).toString();
    }
}
