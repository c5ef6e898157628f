/*
 * Runs the list, login and register tasks directly against the local API server, and checks the
 * favourites and history database. Each callback turns its result into a string in got. deliver
 * clears got, starts the task and waits for the first string. Request bodies come from AppHelper
 * with every other field left empty.
 */
package lantevik.live.tv;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lantevik.live.tv.Login.*;
import lantevik.live.tv.asynctask.LoadMostTask;
import lantevik.live.tv.database.Database;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.listeners.ItemsListener;
import lantevik.live.tv.utils.AppHelper;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Tasks against the stand-in server (the category and home tasks run in BrowseTest), and the database. */
public class DataLayerTest extends AppTest {

    /**
     * Filled by task callbacks and cleared on each deliver, so an earlier result is never read.
     */
    private final List<String> got = new ArrayList<>();

    /** As the activities build it: category id 7th, email and password 12th and 13th. */
    private static RequestBody request(String method, int page, String cid, String email, String password) {
        return new AppHelper(RuntimeEnvironment.getApplication()).getAPIRequest(method, page, "", "", "", "", cid,
                "", "", "", "", email, password, "", "", "", "", null);
    }

    private String deliver(Runnable task) throws Exception {
        got.clear();
        task.run();
        // The callback runs on the main looper once the background work ends, and waitFor idles
        // that looper.
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    private String channels(String method, int page, String cid) throws Exception {
        return deliver(() -> new LoadMostTask(new ItemsListener() {
            public void onStart() {}
            public void onItems(String status, String success, String msg, ArrayList<Channel> list) {
                // Ids are joined with commas, so an empty page gives "".
                got.add(list.stream().map(Channel::getId).collect(Collectors.joining(",")));
            }
        }, request(method, page, cid, "", "")).execute());
    }

    @Test
    public void listTasksHandOnEachServerPageAndAnEmptyOnePastTheEnd() throws Exception {
        // Page 1 has ten channels, page 2 has four, and page 3 is empty.
        assertEquals("1,2,3,4,5,6,7,8,9,10", channels("all", 1, ""));
        assertEquals("11,12,13,14", channels("all", 2, ""));
        assertEquals("", channels("all", 3, ""));
        assertEquals("4,5,6", channels("cat_tv", 1, "2"));
    }

    private String login(String email, String password) throws Exception {
        return deliver(() -> new LoginTask(new LoginCallback() {
            public void onStart() {}
            public void onResult(String result, String success, String msg, String userId, String userName) {
                // result and success are run together: "1" + "1" + " Demo User" gives "11 Demo
                // User", and a refusal gives "10 " with no name.
                got.add(result + success + " " + userName);
            }
        }, request("user_login", 0, "", email, password)).execute());
    }

    @Test
    public void loginTakesTheRightPasswordOnlyAndRegisterRefusesATakenEmail() throws Exception {
        assertEquals("11 Demo User", login("demo@example.com", "demo123"));
        assertEquals("10 ", login("demo@example.com", "demo124"));
        // A taken email comes back as success "0" with the server's message.
        assertEquals("10 Email address already used", deliver(() -> new RegisterTask(new RegisterCallback() {
            public void onStart() {}
            public void onResult(String result, String success, String msg) { got.add(result + success + " " + msg); }
        }, request("user_register", 0, "", "test@example.com", "x")).execute()));
    }

    @Test
    public void databaseTogglesFavouritesAndKeepsRecentNewestFirstWithinTheLimit() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        Channel a = new Channel("1", "A", "a.png", "u", "Online", "5");
        // toggleFavourite returns true when it adds the channel and false when it removes it.
        assertTrue(db.toggleFavourite(a));
        assertEquals("A", db.getFavourites().get(0).getTitle());
        assertFalse(db.toggleFavourite(a));
        assertFalse(db.isFavourite("1"));
        db.addToHistory(a);
        db.addToHistory(new Channel("2", "B", "b.png", "u", "youtube", "7"));
        db.addToHistory(new Channel("3", "C", "c.png", "u", "Webview", "1"));
        // Adding A again moves it to the front, and a limit of "2" drops B, giving "A,C".
        db.addToHistory(a);
        assertEquals("A,C", db.getRecentChannels("2").stream().map(Channel::getTitle).collect(Collectors.joining(",")));
    }
}
