/*
 * Stand-in for a phone, which this machine lacks: Robolectric hosts the app here. It starts the
 * stand-in API server (stubs/apiserver), points AppConfig.serverUrl at it, opens the manifest's
 * launcher activity and takes a user's actions from standard input, one a line, until it ends:
 *   tap ID [ROW]   tap a view by its id name, the app's or else the framework's (a list row: the list's
 *                  id name and the row's position; a row off the screen is scrolled to first)
 *   type ID TEXT   type text into a field (it clears the field's error)
 *   menu ID        pick an options-menu or drawer item
 *   back           press back
 *   show           print the activity, its title and the texts it shows; write target/phone/screen-N.png
 * It follows the activities the app starts, lets the app run between actions, and does only what a
 * user's hand could do. Built as test code (Robolectric needs its JUnit runner); run from the README.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import apiserver.ApiServer;
import lantevik.live.tv.config.AppConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Deque<ActivityController<?>> screens = new ArrayDeque<>(); // top first
    private final Set<ActivityController<?>> stopped = new HashSet<>();
    private Application app;
    private int shots, toasts;

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ApiServer server = ApiServer.start(0);
        AppConfig.serverUrl = server.url();
        app = RuntimeEnvironment.getApplication();
        // the launcher's way in: the manifest's MAIN/LAUNCHER activity
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            try {
                act(w);
                settle();
            } catch (RuntimeException e) {
                say("the app failed: " + e);
            }
        }
        server.stop();
    }

    private void act(String[] w) throws Exception {
        if (screens.isEmpty()) { say("the app is closed"); return; }
        String what = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "show": show(); break;
            case "back": back(); break;
            case "tap": tap(what, w.length > 2 ? w[2] : null); break;
            case "type": type(what, w.length > 2 ? w[2] : ""); break;
            case "menu": menu(what); break;
            default: say("no such action (tap ID [ROW], type ID TEXT, menu ID, back, show)");
        }
    }

    private Activity top() { return screens.peek().get(); }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** What the hand reaches: a showing dialog, else the activity. */
    private View front() {
        Dialog d = dialog();
        return (d != null ? d.getWindow() : top().getWindow()).getDecorView();
    }

    private View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");  // a dialog's button1, ...
        View v = id == 0 ? null : front().findViewById(id);
        if (v == null || !v.isShown()) say("no " + name + " on this screen");
        return v != null && v.isShown() ? v : null;
    }

    private void tap(String name, String row) {
        View v = find(name);
        if (v == null) return;
        if (row != null) {
            RecyclerView.ViewHolder h = null;
            if (v instanceof RecyclerView && row.matches("\\d+")) {  // a swipe brings a row off the screen onto it
                ((RecyclerView) v).scrollToPosition(Integer.parseInt(row));
                shadowOf(Looper.getMainLooper()).idle();
                h = ((RecyclerView) v).findViewHolderForAdapterPosition(Integer.parseInt(row));
            }
            if (h == null) { say("no row " + row + " in " + name); return; }
            v = clickable(h.itemView);
        } else {
            while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null || !v.isEnabled()) say("nothing to tap at " + name + (row != null ? " " + row : ""));
        else v.performClick();
    }

    /** The view a finger on the row reaches: the row itself or the first clickable view in it. */
    private static View clickable(View v) {
        if (v.isClickable() || !v.isShown()) return v.isShown() ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    private void type(String name, String text) {
        View v = find(name);
        if (v == null) return;
        if (v instanceof EditText && v.isEnabled()) {
            ((EditText) v).setText(text);
            ((EditText) v).setError(null);  // as typing with a keyboard does
        } else say(name + " is not a field to type in");
    }

    /** Picks a shown item of a toolbar's options menu or a drawer's menu, as a click on it does. */
    private void menu(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id != 0 && dialog() == null && pick(top().getWindow().getDecorView(), id)) return;
        say("no menu item " + name + " on this screen");
    }

    private static boolean pick(View v, int id) {
        Menu m = v instanceof Toolbar ? ((Toolbar) v).getMenu()
                : v instanceof NavigationView ? ((NavigationView) v).getMenu() : null;
        MenuItem item = m == null ? null : m.findItem(id);
        if (item != null && item.isVisible() && item.isEnabled()) { m.performIdentifierAction(id, 0); return true; }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (pick(((ViewGroup) v).getChildAt(i), id)) return true;
        }
        return false;
    }

    private void back() {
        Dialog d = dialog();
        if (d == null) { top().onBackPressed(); return; }
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void show() throws Exception {
        Activity a = top();
        say(a.getClass().getSimpleName() + ": " + a.getTitle());
        View decor = a.getWindow().getDecorView();
        texts(decor, "");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            say("dialog:");
            texts(dv, "");
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File png = new File("target/phone/screen-" + ++shots + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("picture: " + png);
    }

    private void texts(View v, String row) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString()
                    : v instanceof EditText && t.getHint() != null ? "(empty: " + t.getHint() + ")" : "";
            if (t.getError() != null) text += " (error: " + t.getError() + ")";
            if (!text.isEmpty() && v.getGlobalVisibleRect(new Rect())) say("  " + row + idName(v) + text);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            texts(c, v instanceof RecyclerView
                    ? idName(v).replace(":", "") + ((RecyclerView) v).getChildAdapterPosition(c) + " | " : row);
        }
    }

    private String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : app.getResources().getResourceEntryName(v.getId()) + ": ";
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** Lets the app run: the main looper with the clock, background tasks, image loads; then follows started/finished activities. */
    private void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            // until all is quiet for 9 steps: Picasso fades a loaded image in over 200 ms
            for (int i = 0, quiet = 0; i < 160 && quiet < 9; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                        && shadowOf(Looper.getMainLooper()).isIdle() && loadingImages() == 0 ? quiet + 1 : 0;
            }
        } while (follow());
        for (; toasts < ShadowToast.shownToastCount(); toasts++) say("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Images that Picasso is still loading into the app's views. */
    private static int loadingImages() {
        return ReflectionHelpers.<Map<?, ?>>getField(Picasso.get(), "targetToAction").size();
    }

    /** Opens each activity the app started, closes the finished ones; true when the screen changed. */
    private boolean follow() throws Exception {
        ActivityController<?> was = screens.peek();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) open(i);
        for (Iterator<ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<?> c = it.next();
            if (!c.get().isFinishing()) continue;
            if (!stopped.remove(c)) c.pause().stop();
            c.destroy();
            it.remove();
        }
        ActivityController<?> now = screens.peek();
        if (now != null && stopped.remove(now)) {
            now.restart().resume();
            say("back on " + now.get().getClass().getSimpleName());
        }
        if (now == null && was != null) say("the app closed");
        return now != was;
    }

    private void open(Intent intent) throws Exception {
        if (intent == null || intent.getComponent() == null) { say("no app here for " + intent); return; }
        ActivityController<?> below = screens.peek();
        if (below != null && !stopped.contains(below)) below.pause();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(cls, intent).setup());
        if (below != null && stopped.add(below)) below.stop();
        say("opened " + cls.getSimpleName());
    }

    private static void say(String s) { System.out.println(s); }
}
