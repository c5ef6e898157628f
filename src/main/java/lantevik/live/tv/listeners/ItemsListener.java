/*
 * onStart takes no data, while onItems delivers three status strings and a channel list.
 */
package lantevik.live.tv.listeners;

import java.util.ArrayList;

import lantevik.live.tv.item.Channel;

public interface ItemsListener {
    void onStart();
    void onItems(String result, String success, String msg, ArrayList<Channel> channels);
}
