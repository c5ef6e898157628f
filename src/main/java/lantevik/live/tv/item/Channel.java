/*
 * Serializable channel record whose six string fields match both the server's channel JSON, where
 * streamUrl comes from "url", and the columns of the Database tables.
 */
package lantevik.live.tv.item;

import java.io.Serializable;

public class Channel implements Serializable {

    /**
     * Views is kept as text, as the server sends it.
     */
    private final String id, title, image, streamUrl, type, views;

    public Channel(String id, String title, String image, String streamUrl, String type, String views) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.streamUrl = streamUrl;
        this.type = type;
        this.views = views;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getType() {
        return type;
    }

    public String getViews() {
        return views;
    }
}
