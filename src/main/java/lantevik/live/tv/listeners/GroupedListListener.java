/*
 * Callback pair where onStart takes no data and onGroups receives a result string with a banner
 * list and two separate channel lists.
 */
package lantevik.live.tv.listeners;

import java.util.ArrayList;

import lantevik.live.tv.item.Banner;
import lantevik.live.tv.item.Channel;

public interface GroupedListListener {
    void onStart();
    void onGroups(String result, ArrayList<Banner> banners, ArrayList<Channel> latest, ArrayList<Channel> most);
}
