package com.rensavel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mapbox.MapboxFragmentAbstract;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.rensavel.activities.StartActivity;
import com.rensavel.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays Android's part under Robolectric, which starts no activity or service by itself: launches
 * an intent's activity, follows every started activity and service, idles the main looper while
 * the stand-in server answers on pool threads, performs a user's steps and reads the screen.
 * The start command (AppHost) and the tests drive the app through it.
 */
public class Device {

    private static StubServer server;

    static {
        // As on Android, the content of an image URL is its stream. Once per JVM: another sandbox's
        // copy of this class may have installed it already.
        try {
            URLConnection.setContentHandlerFactory(mimeType -> !mimeType.startsWith("image/") ? null : new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadyInstalled) {
            // the first one serves
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (dialer, browser, maps, mail), in the order they were sent. */
    public final List<Intent> outside = new ArrayList<>();

    /** A device with a browser, a mail app and a contacts app, and its storage mounted. */
    public Device() throws Exception {
        install("browser", new IntentFilter(Intent.ACTION_VIEW), "http", "https");
        install("mail", new IntentFilter(Intent.ACTION_SEND, "message/rfc822"));
        install("contacts", new IntentFilter(Intent.ACTION_INSERT, ContactsContract.RawContacts.CONTENT_TYPE));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void install(String app, IntentFilter filter, String... schemes) {
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName("example." + app, "example." + app + ".Main");
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Starts the stand-in server once and points the JVM's proxy setting at it. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /**
     * Launches the manifest's launcher activity, with a search text as the widget hands it, or the
     * activity that takes a VIEW link when one is given.
     */
    public void launch(String search, String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user allows the location when asked.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            launch = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link));
            android.content.pm.ActivityInfo info = launch.resolveActivityInfo(app.getPackageManager(), 0);
            launch.setClassName(info.packageName, info.name);
        } else if (search != null && !search.isEmpty()) {
            launch.putExtra(StartActivity.EXTRA_SEARCH, search);
        }
        start(launch);
        settle();
    }

    public void launch(String search) throws Exception {
        launch(search, null);
    }

    /** Starts the activity an intent names, as Android would, pausing the one on top. */
    public void start(Intent intent) {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> cls = component == null ? null : activityClass(component.getClassName());
        if (cls == null) {
            outside.add(intent);
            System.out.println("== outside the app: " + intent + " " + intent.getExtras());
            return;
        }
        if (top() != null) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup();
        System.out.println("== started " + cls.getName());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(String name) {
        try {
            Class<?> cls = Class.forName(name);
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Idles the main looper and follows started activities and services until nothing happens for
     * a while; answers from the server arrive on pool threads, so real time passes in between.
     */
    public void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (top() != null) {
                // A frame is drawn, as the screen would be, so that animations such as the drawer's go on.
                View decor = top().getWindow().getDecorView();
                decor.draw(new Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888)));
            }
            boolean busy = false;
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                runService(service);
                busy = true;
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                busy = true;
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
                finished.pause().stop().destroy();
                System.out.println("== finished " + finished.get().getClass().getName());
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                busy = true;
            }
            // A request under way on the service's pool or an AsyncTask keeps the app busy.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                String name = thread.getName();
                busy |= (name.startsWith("pool-") || name.startsWith("AsyncTask")) && thread.getState() == Thread.State.RUNNABLE;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    /** Lets the app work until the window on top shows a text, for at most 30 seconds. */
    public void waitFor(String text) throws Exception {
        await("'" + text + "'", () -> texts().contains(text));
    }

    /** Lets the app work, as settle does, until the condition holds, for at most 30 seconds. */
    public void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what + " on " + top() + ":\n" + texts());
            }
            settle();
        }
    }

    /** A tap on a view by id or text; what it starts on other threads is awaited by the caller. */
    public void tap(String idOrText) {
        click(find(idOrText));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills a field by id, as "type:" does, without settling. */
    public void type(String id, String text) {
        TextView field = (TextView) find(id);
        field.requestFocus();
        field.setText(text);
    }

    /** The message of the latest alert dialog. */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The views a map shows for its markers, in their order; each one's tag is its Marker. */
    public static List<View> markers(ViewGroup map) {
        List<View> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                markers.add(map.getChildAt(i));
            }
        }
        return markers;
    }

    /** Where the app has centred its map. */
    public static LatLng mapCentre(FragmentActivity activity) {
        return ReflectionHelpers.getField(MapboxFragmentAbstract.getMapboxFragment(activity), "currentLatLng");
    }

    /** The view a map shows for the marker with the given title. */
    public static View marker(ViewGroup map, String title) {
        for (View view : markers(map)) {
            if (title.equals(((Marker) view.getTag()).getTitle())) {
                return view;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * One step of a user: "type:ID=TEXT", "click:ID" or "click:TEXT", "hold:ID-or-TEXT=MILLIS" (a long
     * press), "menu:ID" (an options menu item), "back", "wait"; then settles.
     */
    public void perform(String step) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (step.equals("back") && dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (step.equals("back")) {
            top().onBackPressed();
        } else if (step.startsWith("menu:")) {
            shadowOf(top()).clickMenuItem(top().getResources().getIdentifier(step.substring(5), "id", top().getPackageName()));
        } else if (step.startsWith("hold:")) {
            String[] nameAndMillis = step.substring(5).split("=", 2);
            hold(find(nameAndMillis[0]), Long.parseLong(nameAndMillis[1]));
        } else if (step.equals("wait")) {
            Thread.sleep(1000);
        } else if (step.startsWith("type:")) {
            String[] idAndText = step.substring(5).split("=", 2);
            type(idAndText[0], idAndText[1]);
        } else if (step.startsWith("click:")) {
            click(find(step.substring(6)));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /** Holds a finger on a view for the given time. */
    public void hold(View view, long millis) {
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + millis, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Turns the device: the activity on top is made anew from its saved state, as Android does. */
    public void rotate() throws Exception {
        stack.get(stack.size() - 1).recreate();
        settle();
    }

    /** Taps a view, or the list row that holds it. */
    public void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The window on top: a showing dialog, else the top activity's. */
    public View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /**
     * A view by its id name, or the first shown view whose text, hint or content description (a
     * map marker's is its title) is the given text.
     */
    public View find(String name) {
        View root = root();
        int id = root.getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            view = findByText(root, name);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    private View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (text.contentEquals(textView.getText()) || (textView.getHint() != null && text.contentEquals(textView.getHint()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts of the window on top, a line each, as "Type#id: text". */
    public String texts() {
        StringBuilder out = new StringBuilder();
        texts(root(), "", out);
        return out.toString();
    }

    private void texts(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                text = "(" + textView.getHint() + ")";
            }
            if (text.length() > 0) {
                out.append(indent).append(view.getClass().getSimpleName()).append(name).append(": ")
                        .append(text.toString().replace('\n', ' ')).append('\n');
            }
        } else if (!name.isEmpty() && !(view instanceof ViewGroup)) {
            out.append(indent).append(view.getClass().getSimpleName()).append(name).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent + (name.isEmpty() ? "" : " "), out);
            }
        }
    }

    /** Draws the window on top (over its activity) into a PNG file. */
    public void picture(String png) throws IOException {
        View decor = top().getWindow().getDecorView();
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (root != decor) {
            canvas.drawARGB(96, 0, 0, 0);
            canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
