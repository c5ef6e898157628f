/*
 * Serializable home-screen banner with a title, description, a total count kept as text, an image
 * and the channels grouped under it, filled from a "banners" entry by LoadGroupedListTask.
 */
package lantevik.live.tv.item;

import java.io.Serializable;
import java.util.ArrayList;

public class Banner implements Serializable {

    private final String title, description, total, image;
    /**
     * The list is kept as given, not copied.
     */
    private final ArrayList<Channel> channels;

    public Banner(String title, String description, String total, String image, ArrayList<Channel> channels) {
        this.title = title;
        this.description = description;
        this.total = total;
        this.image = image;
        this.channels = channels;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTotal() {
        return total;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }
}
