/*
 * Fetches categories in the background. onPreExecute calls the listener's onStart, and
 * doInBackground posts the prepared request and parses the "lantevik" array into CategoryModel
 * items. onPostExecute then hands a "1" or "0" status and the list to onList on the main thread.
 */
package lantevik.live.tv.asynctask;

import android.os.AsyncTask;

import java.util.ArrayList;

import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.item.CategoryModel;
import lantevik.live.tv.listeners.ListListener;
import lantevik.live.tv.network.HttpUtils;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of categories ("cat_list"). */
public class LoadCategoryTask extends AsyncTask<String, String, String> {

    private final ListListener listener;
    private final RequestBody apiRequest;
    private final ArrayList<CategoryModel> categories = new ArrayList<>();

    public LoadCategoryTask(ListListener listener, RequestBody apiRequest) {
        this.listener = listener;
        this.apiRequest = apiRequest;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // postRequest gives an empty string on network failure, so the JSON parse below throws
            // and the task reports "0".
            String response = HttpUtils.postRequest(AppConfig.serverUrl, apiRequest);
            JSONArray jsonArray = new JSONObject(response).getJSONArray("lantevik");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                categories.add(new CategoryModel(jsonObject.getString("cid"),
                        jsonObject.getString("category_name"), jsonObject.getString("category_image")));
            }
            return "1";
        } catch (Exception ee) {
            // On any failure the list keeps whatever items were parsed before the error.
            ee.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String result) {
        // The listener gets the list even when the status is "0".
        listener.onList(result, categories);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
