/*
 * Text-only outcome: onResult carries three strings and no list, and onStart carries nothing.
 */
package lantevik.live.tv.listeners;

public interface TextResultListener {
    void onStart();
    void onResult(String s, String e, String message);
}
