/*
 * Walks the first launch: the intro button starts SplashActivity, which starts MainActivity, whose
 * latest and most viewed rows are then filled from the server.
 */
package lantevik.live.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.kauwa.tv.R;

import lantevik.live.tv.Activity.MainActivity;
import lantevik.live.tv.Activity.SplashActivity;
import lantevik.live.tv.Activity.intActivity;
import lantevik.live.tv.adapter.HomeCardAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void startButtonOpensSplashThenHomeWithServerRows() throws Exception {
        intActivity intro = Robolectric.buildActivity(intActivity.class).setup().get();
        intro.findViewById(R.id.btn).performClick();
        Intent toSplash = shadowOf(intro).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        RecyclerView latest = main.findViewById(R.id.tv_lat);
        RecyclerView most = main.findViewById(R.id.tv_most);
        // Adapters are set only once the background home request answers, so the counts below wait
        // for that.
        waitFor(() -> latest.getAdapter() != null);
        // The server sorts by date (latest) and by views (most viewed): see stubs/apiserver/data.json.
        assertEquals(10, latest.getAdapter().getItemCount());
        assertEquals(10, most.getAdapter().getItemCount());
        assertEquals("Late News", title(latest, 0));
        assertEquals("Football Channel", title(most, 0));
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position not laid out yet, so this reads
     * titles only of cards on screen.
     */
    static String title(RecyclerView list, int position) {
        return ((HomeCardAdapter.CardViewHolder) list.findViewHolderForAdapterPosition(position)).title.getText().toString();
    }
}
