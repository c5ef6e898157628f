package lantevik.live.tv.listeners;

public interface ErrorListener {
    void onError(int responseCode, String response);
}
