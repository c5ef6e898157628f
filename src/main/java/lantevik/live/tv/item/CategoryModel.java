/*
 * Serializable category with id, name and image, built from the "cid", "category_name" and
 * "category_image" fields of a category response.
 */
package lantevik.live.tv.item;

import java.io.Serializable;

public class CategoryModel implements Serializable {

    private final String id, name, image;

    public CategoryModel(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
