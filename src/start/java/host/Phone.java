package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.bratavex.merchant.dev.common.MyApplication;
import com.bratavex.merchant.dev.utils.ComUtil;
import com.bratavex.merchant.dev.utils.HeaderUtils;
import com.bratavex.merchant.dev.utils.LocationUtil;
import com.bratavex.merchant.dev.utils.WebCacheShare;
import com.hy.frame.util.HyUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part for the app under Robolectric, and nothing of the app's: it builds each
 * activity and service the app starts or binds (an activity alias starts its target), runs the
 * main looper (letting the clock go on, so delayed work runs), and reports to each web view the
 * pages it was asked to load (started, finished with the page's title, or an error for a local
 * file that is missing).
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<WebView, Integer> reported = new IdentityHashMap<>();
    private final Bindings bindings = new Bindings();
    private int startId;

    /**
     * Robolectric gives each test a new Application but keeps the JVM and its classes, where a
     * phone would start the app in a new process: the app's static state is set back as a new
     * process has it (X5's cannot be: see pom.xml).
     */
    public Phone() {
        // the support library's FileProvider keeps the folders of the app's data dir it resolved
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ReflectionHelpers.setStaticField(MyApplication.class, "app", app);
        ReflectionHelpers.setStaticField(MyApplication.class, "dialog", null);
        ReflectionHelpers.setStaticField(WebCacheShare.class, "instance", null);
        ReflectionHelpers.setStaticField(HeaderUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationUtil.class, "isAllowed", false);
        ReflectionHelpers.setStaticField(ComUtil.class, "areas", null);
        ReflectionHelpers.setStaticField(AMapLocationClient.class, "lastLocation", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(HyUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setField(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "serviceConnectionDataForIntent", bindings);
    }

    /**
     * The system's binding, as a phone does it: the app's service (one instance per class, the one
     * that gets the start commands) is created on its first binding, and its onBind binder goes to
     * the app's connection. Robolectric asks this map for what to hand the connection, and lists
     * each binding as a start too: those entries are no start commands.
     */
    private class Bindings extends HashMap<Intent.FilterComparison, Object> {
        private final List<Intent.FilterComparison> listedAsStarts = new ArrayList<>();

        @Override
        public Object getOrDefault(Object key, Object fallback) {
            Intent intent = ((Intent.FilterComparison) key).getIntent();
            if (intent.getComponent() != null) {
                listedAsStarts.add((Intent.FilterComparison) key);
                if (!containsKey(key)) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                            intent, intent.getComponent(), service(intent).get().onBind(intent));
                }
            }
            return super.getOrDefault(key, fallback);
        }
    }

    /** Starts the app as the launcher does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = build(intent);
        settle();
        return controller.get();
    }

    /** The activity on top (the last one started and not destroyed). */
    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs the phone until the activity on top is of the given class, or the time is up. */
    public <T extends Activity> T waitFor(Class<T> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            if (cls.isInstance(top())) {
                settle();
                return cls.cast(top());
            }
            sleep(20);
        }
        throw new AssertionError("not reached: " + cls.getSimpleName() + ", on top: " + top());
    }

    /** One round: the looper, the services and activities started, the page loads. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean more = startServices() | startActivities() | reportPageLoads();
            closeFinished();
            if (!more) {
                return;
            }
        }
    }

    /** Runs the phone for a while of real time, for work on other threads (downloads, requests). */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            sleep(20);
        }
    }

    /** The phone ends the app: every activity and service is destroyed, top first. */
    public void close() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.remove(i);
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        bindings.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean startServices() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            any = true;
            if (!bindings.listedAsStarts.remove(new Intent.FilterComparison(intent))) {
                service(intent).withIntent(intent).startCommand(0, ++startId);
            }
        }
        return any;
    }

    /** The app's one instance of the service the intent names, created the first time. */
    private ServiceController<? extends Service> service(Intent intent) {
        Class<? extends Service> cls = classOf(intent).asSubclass(Service.class);
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent).create();
            services.put(cls, controller);
        }
        return controller;
    }

    private boolean startActivities() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                continue; // another app's screen (home, dialer, browser): nothing of ours to build
            }
            any = true;
            build(intent);
        }
        return any;
    }

    /** Starts an activity from the intent, as the system does for the app's own startActivity. */
    public Activity start(Intent intent) {
        Activity activity = build(intent).get();
        settle();
        return activity;
    }

    private ActivityController<? extends Activity> build(Intent intent) {
        ActivityController<? extends Activity> previous = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup();
        activities.add(controller);
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
        return controller;
    }

    private void closeFinished() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                activities.remove(i);
                boolean wasTop = i == activities.size();
                controller.pause().stop().destroy();
                if (wasTop && !activities.isEmpty()) {
                    activities.get(activities.size() - 1).restart().resume();
                }
            }
        }
    }

    /** Reports to the web views of the top activity each page they were asked to load. */
    public boolean reportPageLoads() {
        Activity top = top();
        if (top == null || top.getWindow() == null) {
            return false;
        }
        boolean any = false;
        for (WebView view : webViews(top.getWindow().getDecorView())) {
            PhoneWebView shadow = Shadow.extract(view);
            int done = reported.containsKey(view) ? reported.get(view) : 0;
            while (done < shadow.loads.size()) {
                String url = shadow.loads.get(done++);
                reported.put(view, done);
                if (url.startsWith("javascript:")) {
                    continue;
                }
                any = true;
                shadow.getWebViewClient().onPageStarted(view, url, null);
                File file = url.startsWith("file://") ? new File(url.substring(7)) : null;
                if (file != null && !file.isFile()) {
                    shadow.getWebViewClient().onReceivedError(view, -6, "file not found", url);
                } else if (shadow.getWebChromeClient() != null) {
                    shadow.getWebChromeClient().onProgressChanged(view, 100);
                    String title = file != null ? titleOf(file) : null;
                    if (title != null) {
                        shadow.getWebChromeClient().onReceivedTitle(view, title);
                    }
                }
                shadow.getWebViewClient().onPageFinished(view, url);
            }
        }
        return any;
    }

    private static String titleOf(File page) {
        try {
            Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL)
                    .matcher(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
            return m.find() ? m.group(1).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<WebView> webViews(View root) {
        List<WebView> found = new ArrayList<>();
        collect(root, WebView.class, found);
        return found;
    }

    /** The texts a person sees on the activity's screen. */
    public static List<String> visibleTexts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            if (view.isShown() && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private static <T extends View> void collect(View view, Class<T> cls, List<T> into) {
        if (cls.isInstance(view)) {
            into.add(cls.cast(view));
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), cls, into);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Class<?> classOf(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (info.targetActivity != null) {
                name = info.targetActivity; // an alias starts its target, as the system does
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not an activity: a service
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
