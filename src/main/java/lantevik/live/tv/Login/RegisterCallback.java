/*
 * Hooks that RegisterTask calls before the request and with its parsed outcome.
 */
package lantevik.live.tv.Login;

public interface RegisterCallback {
    void onStart();
    void onResult(String result, String success, String msg);
}
