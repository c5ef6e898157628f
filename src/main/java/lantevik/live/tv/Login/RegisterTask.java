/*
 * Sends a prebuilt registration body to AppConfig.serverUrl on a background thread and reads
 * success and msg from the "lantevik" JSON array. onPreExecute calls onStart, and onPostExecute
 * passes a "1" or "0" parse status with those values to the RegisterCallback on the UI thread.
 */
package lantevik.live.tv.Login;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import lantevik.live.tv.network.HttpUtils;
import lantevik.live.tv.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterTask extends AsyncTask<String, String, String> {

    private final RegisterCallback callback;
    private final RequestBody apiRequest;
    /**
     * These keep their defaults when the response fails before they are read, so the callback then
     * gets "0" and an empty message.
     */
    private String success = "0";
    private String msg = "";

    public RegisterTask(RegisterCallback callback, RequestBody apiRequest) {
        this.callback = callback;
        this.apiRequest = apiRequest;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            String response = HttpUtils.postRequest(AppConfig.serverUrl, apiRequest);
            JSONObject jsonRootObject = new JSONObject(response);

            JSONArray jsonArray = jsonRootObject.getJSONArray("lantevik");
            // Each entry overwrites both fields, so only the last entry's values reach the
            // callback.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                success = jsonObject.getString("success");
                msg = jsonObject.getString("msg");
            }
            // "1" means only that parsing finished. Whether the registration succeeded is carried
            // in success.
            return "1";
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result, success, msg);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
