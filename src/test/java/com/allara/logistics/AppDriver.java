package com.allara.logistics;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privora.base.AppLocalData;
import com.privora.base.http.LoginUserVO;
import com.privora.base.utils.DES3;
import com.privora.base.utils.LocalDataHelper;
import com.privora.base.utils.UserUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/**
 * Runs the app under Robolectric as its user does: stubs/server on 127.0.0.1 stored as the app's url_domain,
 * the manifest's launcher, then every Activity the app starts, in real time so that OkHttp's answers reach
 * the screen. As Android does, a covered screen is paused and stopped and is resumed when the screen above
 * it finishes. Used by the start (StartApp) and the job tests.
 */
public class AppDriver {
    /** A one-pixel PNG, the picture the tests pick. */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    public final StubServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Screens of the stack that another one covers. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** Intents the app started that are not its own screens (dialer, browser, settings …). */
    public final List<Intent> outside = new ArrayList<>();

    /** One port for the whole run: the app's Retrofit client keeps the address it was first built with. */
    private static int port;
    /** The driver whose top screen windows() reads. */
    private static AppDriver current;

    /** A fresh stubs/server (seeded anew) and a logged-out app that points at it. */
    public AppDriver() throws Exception {
        server = StubServer.start(port);
        port = server.port();
        AppLocalData.Companion.getInstance().saveURL(server.url());
        UserUtil.INSTANCE.clear();
        current = this;
    }

    /** Logs in through the server's password login, as the login screen does, and keeps the user as the app does. */
    public LoginUserVO loginAs(String mobile, String password) throws Exception {
        String body = "{\"mobile\":\"" + mobile + "\",\"password\":\"" + DES3.INSTANCE.encode(password) + "\"}";
        Request request = new Request.Builder().url(server.url() + "/user/logistic/login/password")
                .post(RequestBody.create(body, MediaType.get("application/json; charset=utf-8"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            LoginUserVO user = new Gson().fromJson(json.get("data"), LoginUserVO.class);
            UserUtil.INSTANCE.save(user);
            return user;
        }
    }

    /** A field of the server's in-memory state, read as the people outside the app see it. */
    @SuppressWarnings("unchecked")
    public <T> T serverField(String name) throws ReflectiveOperationException {
        Field f = StubServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(server);
    }

    /** The state after the first start's 同意 and location prompt: privacy consent kept, location granted. */
    public AppDriver consented() {
        LocalDataHelper.INSTANCE.saveShowHomeGuide(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return this;
    }

    /** Closes the app as its user would, every screen paused, stopped and destroyed, then stops the server. */
    public void stop() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            (stopped.remove(c) ? c : c.pause().stop()).destroy();
        }
        server.stop();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public AppDriver launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        start(main.setClassName(main.getPackage(), launcher.activityInfo.name));
        return this;
    }

    /** Starts one screen, as a manifest entry or another screen would. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null && !stopped.contains(below)) below.windowFocusChanged(false).pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            if (below != null && stopped.add(below)) below.stop();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the app run for the given real time: main looper, started screens, finished screens. */
    public AppDriver run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    start(next);
                } else {
                    outside.add(next);
                }
            }
            List<ActivityController<? extends Activity>> finished = new ArrayList<>();
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) finished.add(stack.remove(i));
            }
            for (ActivityController<? extends Activity> c : finished) if (!stopped.contains(c)) c.pause();
            ActivityController<? extends Activity> uncovered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (uncovered != null && stopped.remove(uncovered)) uncovered.restart().resume().windowFocusChanged(true);
            for (ActivityController<? extends Activity> c : finished) (stopped.remove(c) ? c : c.stop()).destroy();
        }
        return this;
    }

    /** Runs past the one-second fast-click guard until a toast shows (at most 4 s); returns it. */
    public String toast() {
        for (int t = 0; t < 4000 && (t < 1100 || ShadowToast.getTextOfLatestToast() == null); t += 100) run(100);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view with this id in the top window; returns the toast that answers it. */
    public String tap(int id) {
        ShadowToast.reset();
        view(id).performClick();
        return toast();
    }

    /** The view with this id in the top window. */
    public <T extends View> T view(int id) {
        return topWindow().findViewById(id);
    }

    /** The view of one page of the top screen's status pager, shown or not. */
    public View page(int position) {
        return ((FragmentActivity) top()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /** Taps a photo slot, then answers the picker (ImageSelector) with one picture, as the gallery does. */
    public void pick(View slot) throws IOException {
        Activity screen = top();
        slot.performClick();
        run(1200);
        Activity picker = top();
        File f = File.createTempFile("photo", ".png");
        Files.write(f.toPath(), Base64.getDecoder().decode(PNG));
        picker.finish();
        shadowOf(screen).receiveResult(picker.getIntent(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(f.getPath()))));
        run(2000);
    }

    /** Runs until the screen shows the text (or the time is up); true when it does. */
    public boolean waitFor(String text, long millis) {
        for (long t = 0; t < millis; t += 200) {
            if (screen().contains(text)) return true;
            run(200);
        }
        return screen().contains(text);
    }

    /** Clicks the visible view that shows exactly this text (or its clickable parent). */
    public AppDriver click(String text) {
        View v = find(topWindow(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen:\n" + screen());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return run(300);
    }

    /** The texts the top window shows, one a line. */
    public String screen() {
        return texts(topWindow());
    }

    public static String texts(View window) {
        StringBuilder out = new StringBuilder();
        collect(window, out);
        return out.toString();
    }

    /** The windows the top screen shows, bottom to top: its own window, then its dialogs and popups. */
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (Object o : new ArrayList<>((List<?>) views.get(instance))) {
                View v = (View) o;
                if (v.isShown()) shown.add(v);
            }
            Activity top = current == null ? null : current.top();
            List<View> all = new ArrayList<>(shown);
            if (top != null) shown.removeIf(v -> !belongsTo(v, top, all));
            shown.sort((x, y) -> Boolean.compare(!isActivity(x), !isActivity(y)));
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static View topWindow() {
        List<View> shown = windows();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** A screen's window and its dialogs carry the screen's token; a popup carries that of the window it is anchored in. */
    private static boolean belongsTo(View window, Activity screen, List<View> shown) {
        IBinder token = ((WindowManager.LayoutParams) window.getLayoutParams()).token;
        if (token == null || token == screen.getWindow().getAttributes().token) return true;
        for (View w : shown) if (w != window && w.getWindowToken() == token) return belongsTo(w, screen, shown);
        return false;
    }

    private static boolean isActivity(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    private static void collect(View v, StringBuilder out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
