/*
 * Hooks that LoginTask calls before the request and with the parsed login outcome.
 */
package lantevik.live.tv.Login;

public interface LoginCallback {
    void onStart();
    void onResult(String result, String success, String msg, String userId, String userName);
}
