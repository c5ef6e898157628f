/*
 * Fetches the home screen in one request. doInBackground takes the first object of the "lantevik"
 * array and reads its "banners" (each with its own channel list), "latest" and "most_viewed"
 * arrays, parsing every channel with LoadMostTask.parseChannel. onPostExecute then passes the
 * status and the three lists to the listener's onGroups.
 */
package lantevik.live.tv.asynctask;

import android.os.AsyncTask;

import java.util.ArrayList;

import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.item.Banner;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.listeners.GroupedListListener;
import lantevik.live.tv.network.HttpUtils;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/** The home screen: banners with their channels, latest, most viewed. */
public class LoadGroupedListTask extends AsyncTask<String, String, String> {

    private final GroupedListListener listener;
    private final RequestBody apiRequest;
    private final ArrayList<Banner> banners = new ArrayList<>();
    private final ArrayList<Channel> latest = new ArrayList<>();
    private final ArrayList<Channel> most = new ArrayList<>();

    public LoadGroupedListTask(GroupedListListener listener, RequestBody apiRequest) {
        this.listener = listener;
        this.apiRequest = apiRequest;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String response = HttpUtils.postRequest(AppConfig.serverUrl, apiRequest);
            // Only element 0 of the array is read, and it carries all three sections.
            JSONObject home = new JSONObject(response).getJSONArray("lantevik").getJSONObject(0);
            JSONArray jsonArray = home.getJSONArray("banners");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                banners.add(new Banner(jsonObject.getString("banner_title"), jsonObject.getString("banner_description"),
                        jsonObject.getString("total"), jsonObject.getString("banner_image"),
                        parseChannels(jsonObject.getJSONArray("channels"))));
            }
            // If the banners parse but these arrays fail, the listener still receives the banners
            // already built, along with status "0".
            latest.addAll(parseChannels(home.getJSONArray("latest")));
            most.addAll(parseChannels(home.getJSONArray("most_viewed")));
            return "1";
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return "0";
    }

    private ArrayList<Channel> parseChannels(JSONArray jsonArray) throws Exception {
        ArrayList<Channel> channels = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Channels share one parser, so home, search and list responses must use the same
            // field names.
            channels.add(LoadMostTask.parseChannel(jsonArray.getJSONObject(i)));
        }
        return channels;
    }

    @Override
    protected void onPostExecute(String result) {
        // This runs on the main thread after doInBackground, so the listener may touch views.
        listener.onGroups(result, banners, latest, most);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // onStart runs before the request is sent.
        listener.onStart();
        super.onPreExecute();
    }
}
