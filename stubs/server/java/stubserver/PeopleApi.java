// Stand-in emergency contacts, group and live-watch requests, notifications and help calls, with their pushes.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;
import stubserver.Store.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/**
 * Maps the emergency-contact, group, live-watch, notification and help paths to handlers over
 * StubServer's contacts, members and complaints lists. A Member links an owner to a person and
 * carries two statuses: a group status (Requested, Verified, Denied, Cancelled) and a separate
 * live status (empty, Sent, Accepted, Rejected). Each change to either status stamps a time field,
 * and handlers that change one push a notification to the other side through notify. Listing
 * handlers filter the members, sort them newest first and page them by two body fields before each
 * row becomes a params object.
 */
final class PeopleApi {

    static void register(Map<String, Handler> r) {
        r.put(API + "getemergencycontact", PeopleApi::contacts);
        r.put(API + "sospersoninsert", PeopleApi::addContact);
        r.put(API + "upateemergencycontact", PeopleApi::updateContact);
        r.put(API + "removeemergencycontact", PeopleApi::removeContact);
        r.put(API + "insertcustomerandapi", PeopleApi::addPerson);
        r.put(API + "androidcustomerdetails", PeopleApi::groupList);
        r.put(API + "androiddeletecustomer", PeopleApi::deletePerson);
        r.put(API + "sendrequest", PeopleApi::sendRequest);
        r.put(API + "whoaddinggroup", PeopleApi::groupsJoined);
        r.put(API + "removefromgroup", PeopleApi::leaveGroup);
        r.put(API + "requestedpersonlivedata", PeopleApi::liveData);
        r.put(API + "androidallcustomerdetails", PeopleApi::notifications);
        r.put(API + "verifycustomerbyfcm", PeopleApi::verify);
        r.put(API + "acceptrequest", (s, b, q) -> answerLive(s, b, "Accepted"));
        r.put(API + "rejectedrequest", (s, b, q) -> answerLive(s, b, "Rejected"));
        r.put(API + "helpcompalintinsert", PeopleApi::help);
    }

    static String contacts(StubServer s, JSONObject b, Map<String, String> q) {
        List<JSONObject> rows = new ArrayList<>();
        for (Contact c : s.contacts)
            if (c.owner.equals(str(b, "mobileno")))
                rows.add(obj("response", "Succsess", "personname", c.name, "personmobileno", c.mobile,
                        "sosdisablebuttoninterval", "30", "soslivedatasendinterval", "10", "mobileno", c.owner, "id", c.id,
                        "remark", c.remark, "emailid", c.email, "countryCode", c.cc));
        return a(new JSONArray(rows));
    }

    private static String contactError(StubServer s, String owner, String name, String mobile, Contact self) {
        if (name.isEmpty() || mobile.isEmpty()) return "Name And Mobile Number Are Required.";
        if (mobile.equals(owner)) return "You Can Not Add Your Own Number.";
        for (Contact c : s.contacts)
            if (c != self && c.owner.equals(owner) && c.mobile.equals(mobile)) return "Contact Already Exist.";
        return null;
    }

    private static void fill(Contact c, JSONObject b, String emailKey) {
        c.name = str(b, "personname");
        c.mobile = str(b, "personmobileno");
        c.remark = str(b, "remark");
        c.email = str(b, emailKey);
        c.cc = digits(str(b, "countryCode"));
    }

    static String addContact(StubServer s, JSONObject b, Map<String, String> q) {
        User u = s.users.get(str(b, "mobileno"));
        if (u == null) return text("User Not Found.");
        String error = contactError(s, u.mobile, str(b, "personname"), str(b, "personmobileno"), null);
        if (error != null) return text(error);
        int n = 0;
        for (Contact c : s.contacts) if (c.owner.equals(u.mobile)) n++;
        if (n >= 3) return text("You are not add more than 3 contact");
        Contact c = new Contact();
        c.id = s.nextId("contact");
        c.owner = u.mobile;
        c.created = now();
        fill(c, b, "email");
        s.contacts.add(c);
        return text("Successfully Added.");
    }

    private static Contact contact(StubServer s, JSONObject b) {
        for (Contact c : s.contacts)
            if (c.owner.equals(str(b, "mobileno")) && c.id.equals(str(b, "id"))) return c;
        return null;
    }

    static String updateContact(StubServer s, JSONObject b, Map<String, String> q) {
        Contact c = contact(s, b);
        if (c == null) return text("Contact Not Found.");
        String error = contactError(s, c.owner, str(b, "personname"), str(b, "personmobileno"), c);
        if (error != null) return text(error);
        fill(c, b, "emailid");
        return text("Successfully Updated.");
    }

    static String removeContact(StubServer s, JSONObject b, Map<String, String> q) {
        Contact c = contact(s, b);
        if (c == null) return text("Contact Not Found.");
        s.contacts.remove(c);
        return text("Successfully Removed.");
    }

    private static List<String> base(Member m, User viewer) {
        boolean own = m.owner == viewer;
        return new ArrayList<>(Arrays.asList(m.id, m.owner.mobile, m.owner.loginId, m.id,
                own ? m.personName : m.owner.name, own ? m.person.mobile : m.owner.mobile, own ? m.personCc : m.owner.cc,
                m.added, m.remark, m.verifyBy, m.person.loginId));
    }

    private static List<String> allRow(Member m, User viewer, boolean live, String word) {
        List<String> p = base(m, viewer);
        boolean own = m.owner == viewer;
        String status = live ? m.live : m.status;
        // The word shown depends on who is looking. For "Requested", the owner sees "Send" and the
        // person sees "Requested". For "Sent", the owner sees "LiveSend" and the person sees
        // "LiveRequested". Any other status, such as "Verified", passes through unchanged.
        if (word == null)
            word = status.equals("Requested") ? (own ? "Send" : "Requested") : status.equals("Sent") ? (own ? "LiveSend" : "LiveRequested") : status;
        if (live) p.set(7, m.liveReq);
        p.addAll(Arrays.asList(live ? m.liveAcc : m.verified, word, live ? "LIVE" : "GROUP", status, live ? m.liveRej : m.denied));
        return p;
    }

    private static void notify(StubServer s, Member m, boolean toOwner, boolean live, String word, String type, String title, String text) {
        User to = toOwner ? m.owner : m.person;
        List<String> row = allRow(m, to, live, word);
        // The <p5> and <p6> placeholders take the name and mobile that the recipient's row shows.
        // For the person, these are the owner's name and mobile, so the text names whoever acted.
        List<String> p = new ArrayList<>(Arrays.asList(title, text.replace("<p5>", row.get(4)).replace("<p6>", row.get(5)), type));
        p.addAll(row.subList(3, 16));
        s.push(to.mobile, m.owner.mobile, p.toArray(new String[0]));
    }

    private static String fail(boolean list) {
        return b(false, list ? new JSONObject() : "");
    }

    static String addPerson(StubServer s, JSONObject b, Map<String, String> q) {
        User owner = s.byLogin(str(b, "param4"));
        if (owner == null) return fail(false);
        owner.tokens("", str(b, "param9"));
        String mobile = str(b, "param3");
        User person = s.registered(mobile);
        Member m = person == null ? null : s.member(owner, person);
        String status = m == null ? "" : m.status;
        int n = 0;
        // The count leaves out cancelled members and the member being added again. Because the
        // self, unregistered and duplicate checks run first, the 10-person limit only applies to a
        // new or re-requested person.
        for (Member x : s.members) if (x.owner == owner && x != m && !x.status.equals("Cancelled")) n++;
        if (mobile.equals(owner.mobile)) return b(true, "You Can Not Add Yourself.");
        if (person == null) return b(true, "Person Is Not Registered.");
        if (status.equals("Requested")) return b(true, "Request Already Sent To This Person.");
        if (status.equals("Verified")) return b(true, "Person Already Exist In Your Group.");
        if (n >= 10) return b(true, "Not able to add more than 10 Person");
        if (m == null) {
            m = new Member();
            m.id = s.nextId("member");
            m.owner = owner;
            m.person = person;
            s.members.add(m);
        }
        m.personName = or(str(b, "param2"), person.name);
        m.personCc = str(b, "param11");
        m.remark = str(b, "param10");
        m.status = "Requested";
        m.added = now();
        m.verified = m.denied = m.live = m.liveReq = m.liveAcc = m.liveRej = "";
        notify(s, m, false, false, null, "Add Customer", "Group Request",
                "<p5> (<p6>) requested to add you in his group. He will be able to track all your upcoming journeys.");
        return b(true, "Successfully saved.");
    }

    static String groupList(StubServer s, JSONObject b, Map<String, String> q) {
        User owner = s.byLogin(str(b, "param1"));
        if (owner == null) return fail(true);
        List<Member> list = new ArrayList<>();
        for (Member m : s.members) if (m.owner == owner && !m.status.equals("Cancelled")) list.add(m);
        newestFirst(list, m -> m.added);
        List<JSONObject> rows = new ArrayList<>();
        for (Member m : page(list, b, "param3", "param4")) {
            List<String> p = base(m, owner);
            p.addAll(Arrays.asList(m.verified, m.status, m.liveReq,
                    m.live.equals("Accepted") ? m.liveAcc : m.live.equals("Rejected") ? m.liveRej : "", m.live, m.person.name));
            rows.add(params(p));
        }
        return b(true, obj("listData", new JSONArray(rows)));
    }

    static String deletePerson(StubServer s, JSONObject b, Map<String, String> q) {
        User owner = s.byLogin(str(b, "param2"));
        if (owner == null) return fail(false);
        for (Member m : s.members)
            if (m.id.equals(str(b, "param1")) && m.owner == owner) {
                s.members.remove(m);
                notify(s, m, false, false, "Removed", "Removed From Group", "Removed From Group", "<p5> removed you from his group.");
                return b(true, "Successfully deleted.");
            }
        return b(true, "Record Not Found.");
    }

    static String sendRequest(StubServer s, JSONObject b, Map<String, String> q) {
        User owner = s.byLogin(str(b, "param1"));
        if (owner == null) return fail(false);
        User person = s.registered(str(b, "param3"));
        Member m = person == null ? null : s.member(owner, person);
        if (m == null || m.status.equals("Cancelled")) return b(true, "Person Not Found In Your Group.");
        if (m.status.equals("Requested")) return b(true, "Person Has Not Verified Your Group Request Yet.");
        if (m.status.equals("Denied")) return b(true, "Person Has Denied Your Group Request.");
        if (m.live.equals("Sent") || m.live.equals("Accepted")) return b(true, "You have already send request.");
        m.live = "Sent";
        m.liveReq = now();
        m.liveAcc = m.liveRej = "";
        notify(s, m, false, true, null, "Send Request Notification", "Live Journey Request",
                "<p5> (<p6>) wants to watch your live journey.");
        return b(true, "Successfully send request.");
    }

    static String groupsJoined(StubServer s, JSONObject b, Map<String, String> q) {
        User person = s.byLogin(str(b, "param3"));
        if (person == null) return fail(true);
        List<Member> list = new ArrayList<>();
        for (Member m : s.members) if (m.person == person && m.status.equals("Verified")) list.add(m);
        newestFirst(list, m -> m.verified);
        List<JSONObject> rows = new ArrayList<>();
        for (Member m : page(list, b, "param1", "param2")) {
            List<String> p = base(m, person);
            p.addAll(Arrays.asList(m.verified, "Verified", m.live, m.liveReq));
            rows.add(params(p));
        }
        return b(true, obj("dataList", new JSONArray(rows)));
    }

    static String leaveGroup(StubServer s, JSONObject b, Map<String, String> q) {
        User person = s.byLogin(str(b, "loginid"));
        if (person == null) return text("User Not Found.");
        User owner = s.users.get(str(b, "mobileno"));
        Member m = owner == null ? null : s.member(owner, person);
        if (m == null || !(m.status.equals("Requested") || m.status.equals("Verified"))) return text("Record Not Found.");
        s.members.remove(m);
        notify(s, m, true, false, "Removed", "Group Exit", "Group Exit", "<p5> left your group.");
        return text("Successfully deleted.");
    }

    static String liveData(StubServer s, JSONObject b, Map<String, String> q) {
        User owner = s.byLogin(str(b, "param1"));
        if (owner == null) return fail(true);
        List<Member> list = new ArrayList<>();
        for (Member m : s.members) if (m.owner == owner && m.live.equals("Accepted")) list.add(m);
        newestFirst(list, m -> m.liveAcc);
        List<JSONObject> rows = new ArrayList<>();
        for (Member m : page(list, b, "param3", "param4")) {
            List<Trip> trips = s.tripsOf(m.person.mobile);
            Trip t = trips.isEmpty() ? new Trip() : trips.get(0);
            Point p = t.last() == null ? new Point() : t.last();
            rows.add(params(Arrays.asList(m.id, owner.mobile, m.personName, m.person.mobile, m.person.loginId,
                    or(t.id, ""), t.id == null ? "" : t.end().isEmpty() ? "0" : "1", or(p.time, ""), or(p.lat, ""),
                    or(p.lon, ""), m.liveAcc, or(p.speed, ""), or(p.alt, ""), or(p.sos, ""), t.start(), t.end(),
                    t.get("vehicletype"), t.get("overspeed"), t.get("tripname"))));
        }
        return b(true, obj("datalist", new JSONArray(rows)));
    }

    static String notifications(StubServer s, JSONObject b, Map<String, String> q) {
        User me = s.byLogin(str(b, "param1"));
        if (me == null) return fail(true);
        List<List<String>> list = new ArrayList<>();
        for (Member m : s.members) {
            if ((m.owner != me && m.person != me) || m.status.equals("Cancelled")) continue;
            list.add(allRow(m, me, false, null));
            if (!m.live.isEmpty()) list.add(allRow(m, me, true, null));
        }
        newestFirst(list, p -> max(max(p.get(7), p.get(11)), p.get(15)));
        List<JSONObject> rows = new ArrayList<>();
        for (List<String> p : page(list, b, "param3", "param4")) rows.add(params(p));
        return b(true, obj("listData", new JSONArray(rows)));
    }

    /**
     * Picks the later string by String.compareTo, so an empty time sorts before any filled one,
     * and a row is ordered by the newest of its three times.
     */
    private static String max(String x, String y) {
        return x.compareTo(y) >= 0 ? x : y;
    }

    static String verify(StubServer s, JSONObject b, Map<String, String> q) {
        User me = s.byLogin(str(b, "param2"));
        if (me == null) return fail(false);
        me.tokens("", str(b, "param3"));
        String action = str(b, "param4");
        User other = s.registered(str(b, "param1"));
        if (action.equals("verify") || action.equals("deny")) {
            Member m = other == null ? null : s.member(other, me);
            if (m == null || !m.status.equals("Requested")) return b(true, "No Pending Request Found.");
            if (action.equals("verify")) {
                m.status = "Verified";
                m.verified = now();
                notify(s, m, true, false, null, "Request Verified", "Group Request Verified", "<p5> accepted your group request.");
                return b(true, "Successfully verified.");
            }
            m.status = "Denied";
            m.denied = now();
            notify(s, m, true, false, null, "Request Denied", "Group Request Denied", "<p5> denied your group request.");
            return b(true, "Successfully denied.");
        }
        if (!action.equals("cancel")) return b(true, "Invalid Action.");
        // A cancel looks up the member from the caller's side as owner. It withdraws a pending
        // group request if there is one, and otherwise withdraws a live request that is still
        // Sent.
        Member m = other == null ? null : s.member(me, other);
        boolean group = m != null && m.status.equals("Requested");
        if (!group && (m == null || !m.live.equals("Sent"))) return b(true, "No Pending Request Found.");
        if (group) m.status = "Cancelled";
        else m.live = "";
        notify(s, m, false, !group, "Cancelled", "Request Cancelled", "Request Cancelled", "<p5> cancelled his request.");
        return b(true, "Successfully cancelled.");
    }

    private static String answerLive(StubServer s, JSONObject b, String answer) {
        User me = s.byLogin(str(b, "param1"));
        if (me == null) return fail(false);
        for (Member m : s.members)
            if (m.id.equals(str(b, "param2")) && m.person == me && m.live.equals("Sent")) {
                m.live = answer;
                boolean accepted = answer.equals("Accepted");
                if (accepted) m.liveAcc = now();
                else m.liveRej = now();
                notify(s, m, true, true, null, accepted ? "Request Accepted" : "Request Rejected",
                        accepted ? "Live Journey Request Accepted" : "Live Journey Request Rejected",
                        accepted ? "<p5> accepted your live journey request." : "<p5> rejected your live journey request.");
                return b(true, accepted ? "Successfully accepted request." : "Successfully rejected request.");
            }
        return b(true, "No Pending Request Found.");
    }

    static String help(StubServer s, JSONObject b, Map<String, String> q) {
        User u = s.users.get(str(b, "mobileno"));
        if (u == null) return text("User Not Found.");
        if (str(b, "remark").isEmpty()) return text("Query Is Required.");
        s.complaints.add(new Complaint(s.nextId("complaint"), u.mobile, str(b, "remark"), now()));
        return text("Thanks for writing us our team will be reach at you asap for your assistance.");
    }
}
