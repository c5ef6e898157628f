/*
 * Fetches one list of channels. doInBackground posts the request and walks the "lantevik" array.
 * An element with a "success" key is a status record, whose success and msg are kept, and every
 * other element becomes a Channel. onPostExecute passes the request result, that status, the
 * message and the channels to onItems.
 */
package lantevik.live.tv.asynctask;

import android.os.AsyncTask;

import java.util.ArrayList;

import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.listeners.ItemsListener;
import lantevik.live.tv.network.HttpUtils;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of channels: "all", "cat_tv", "most_viewed" and search results. */
public class LoadMostTask extends AsyncTask<String, String, String> {

    private final ItemsListener listener;
    private final RequestBody apiRequest;
    private final ArrayList<Channel> channels = new ArrayList<>();
    /**
     * These defaults are used when the response holds no status record.
     */
    private String success = "1";
    private String msg = "";

    public LoadMostTask(ItemsListener listener, RequestBody apiRequest) {
        this.listener = listener;
        this.apiRequest = apiRequest;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String response = HttpUtils.postRequest(AppConfig.serverUrl, apiRequest);
            JSONArray jsonArray = new JSONObject(response).getJSONArray("lantevik");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("success")) {
                    // If several status records appear, the last one wins.
                    success = jsonObject.getString("success");
                    msg = jsonObject.getString("msg");
                } else {
                    channels.add(parseChannel(jsonObject));
                }
            }
            // This "1" only means the response parsed; the server's own verdict is in success.
            return "1";
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return "0";
    }

    /**
     * A missing field throws, which aborts the whole parse and yields "0".
     */
    static Channel parseChannel(JSONObject json) throws Exception {
        return new Channel(json.getString("id"), json.getString("title"), json.getString("image"),
                json.getString("url"), json.getString("type"), json.getString("views"));
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onItems(result, success, msg, channels);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
