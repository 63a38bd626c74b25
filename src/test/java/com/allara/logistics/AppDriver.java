package com.allara.logistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privora.base.AppLocalData;
import com.privora.base.http.LoginUserVO;
import com.privora.base.utils.DES3;
import com.privora.base.utils.UserUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/**
 * Runs the app under Robolectric as its user does: stubs/server on 127.0.0.1 stored as the app's url_domain,
 * the manifest's launcher, then every Activity the app starts, in real time so that OkHttp's answers reach
 * the screen. Used by the start (StartApp) and the job tests.
 */
public class AppDriver {
    public final StubServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app started that are not its own screens (dialer, browser, settings …). */
    public final List<Intent> outside = new ArrayList<>();

    /** One port for the whole run: the app's Retrofit client keeps the address it was first built with. */
    private static int port;

    /** A fresh stubs/server (seeded anew) and a logged-out app that points at it. */
    public AppDriver() throws Exception {
        server = StubServer.start(port);
        port = server.port();
        AppLocalData.Companion.getInstance().saveURL(server.url());
        UserUtil.INSTANCE.clear();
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

    public void stop() {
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
            if (!stack.isEmpty()) top().onWindowFocusChanged(false);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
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
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) stack.remove(i).pause().stop().destroy();
            }
        }
        return this;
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

    /** The windows shown, bottom to top: the activities' windows, then dialogs and popups above them. */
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
