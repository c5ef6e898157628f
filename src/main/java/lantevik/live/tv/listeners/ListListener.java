/*
 * onStart takes no data, while onList hands over a success string and category models.
 */
package lantevik.live.tv.listeners;

import java.util.ArrayList;

import lantevik.live.tv.item.CategoryModel;

public interface ListListener {
    void onStart();
    void onList(String success, ArrayList<CategoryModel> list);
}
