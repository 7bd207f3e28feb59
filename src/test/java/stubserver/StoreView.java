package stubserver;

import java.util.ArrayList;
import java.util.List;

/** What the stand-in server stored where no call of the app reads it back. */
public final class StoreView {

    private StoreView() {
    }

    /** The help complaints, each as "mobile: text". */
    public static List<String> complaints(StubServer server) {
        synchronized (server) {
            List<String> out = new ArrayList<>();
            for (Store.Complaint c : server.complaints) {
                out.add(c.mobile + ": " + c.text);
            }
            return out;
        }
    }

    /** The profile photo the server stored for that mobile, as sent. */
    public static byte[] photo(StubServer server, String mobile) {
        synchronized (server) {
            return server.registered(mobile).photo;
        }
    }
}
