// Stand-in for the Unity engine's side of the app (README "Start"): boots Robolectric, the Android
// host, with the app's manifest, resources and assets (the test_config.properties that the build
// writes), starts the account service and crash-report stand-ins on loopback, launches the
// manifest's launcher activity, then reads one game call per line from standard input and prints
// what comes back. Lines:
//   method|arg|…          a method of the game activity (any access but private, as JNI finds it) => value
//   new <class>|arg|…     an object the game makes through its bridge => #N
//   #N.method|arg|…       a call on that object                       => value
//   !views  !click <id-name>  !type <id-name>|<text>  !back  !shot <file.png>
//   !result <resultCode>[|<uri>]  !wait <ms>  !location <lat>|<lon>  !battery <level>|<scale>  !quit
// An argument `listener` for an interface parameter is an object that prints each call it gets
// (<~ …); `activity` is the game activity; `#N` an object made before. Blank lines and lines
// starting with // are skipped. It also plays the device's part: a default keyboard, a camera app and
// the media store, a crop app, a GPS, the battery, alarms that go off, notifications shown, surfaces
// for SurfaceViews, a media player that can't open a missing file, a screen recorder, and a user who
// denies the permissions in -Dstandin.deny.
package standin;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.display.VirtualDisplay;
import android.location.Location;
import android.location.LocationManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.plugins.RxJavaPlugins;

public class Launcher {

    public static void main(String[] args) throws Exception {
        if (System.getProperty("pellatro.domain") == null) {
            System.setProperty("pellatro.domain", new AccountService().start());
        }
        try {
            new CrashReportServer().start(CrashReportServer.PORT);
        } catch (java.io.IOException e) {
            System.out.println("[standin] crash-report server not started: " + e);
        }
        org.junit.runner.Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The session as a Robolectric-run class, so the app gets the same host as the tests. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {DevicePlayer.class, DeviceProjection.class, DeviceImageReader.class})
    public static class Run {
        @Test
        public void run() throws Exception {
            new Launcher(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out).run();
        }
    }

    private final BufferedReader in;
    private final PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    /** Activities started in Robolectric, the top one last, and who started each for a result. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Activity, Object[]> requesters = new HashMap<>();
    private final Set<Activity> paused = new HashSet<>();
    /** The last activity started for a result outside the app (camera, gallery): requester, intent. */
    private Object[] outside;
    private Activity game;
    private final List<Object> handles = new ArrayList<>();
    /** Background work scheduled through RxJava (the SDK's requests) that has not run yet. */
    private final Map<Object, Long> pending = new ConcurrentHashMap<>();
    private int toasts;
    /** Notifications already printed, SurfaceViews already given a surface. */
    private final Set<Notification> notifications = new HashSet<>();
    private final Set<SurfaceView> surfaces = new HashSet<>();
    /** The permissions that the user denies (-Dstandin.deny=CAMERA,…). */
    private final Set<String> denied = new HashSet<>();

    public Launcher(BufferedReader in, PrintStream out) {
        this.in = in;
        this.out = out;
    }

    public void run() throws Exception {
        RxJavaPlugins.setScheduleHandler(task -> {
            Object key = new Object();
            pending.put(key, System.currentTimeMillis());
            return () -> {
                try {
                    task.run();
                } finally {
                    pending.remove(key);
                }
            };
        });
        // a data source that opens (DevicePlayer) plays as a ten-second clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // as a real MediaPlayer, a call in the wrong state throws IllegalStateException
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // as on a device where the user allowed the app's permissions before, but those in
        // -Dstandin.deny; Android creates the manifest's content providers at start (Robolectric does not)
        for (String name : System.getProperty("standin.deny", "").split(",")) {
            if (!name.trim().isEmpty()) denied.add(name.contains(".") ? name.trim() : "android.permission." + name.trim());
        }
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
        for (String name : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
            if (!denied.contains(name)) shadowOf(app).grantPermissions(name);
        }
        for (ProviderInfo p : info.providers == null ? new ProviderInfo[0] : info.providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create();
        }
        // the device: a default keyboard, a camera app with the media store it writes to
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera2";
        camera.activityInfo.name = "com.android.camera.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        start(launch, null, -1);
        if (activities.isEmpty()) {
            throw new IllegalStateException("the launcher activity " + launch.getComponent().getClassName() + " is not in the build");
        }
        game = top();
        settle();
        String line;
        while (!activities.isEmpty() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("//")) {
                continue;
            }
            out.println("> " + line);
            if (line.equals("!quit")) {
                break;
            }
            try {
                line(line);
            } catch (Throwable e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                out.println("!! " + cause);
            }
            settle();
        }
        if (activities.isEmpty()) {
            out.println("[activity] none left");
        }
        RxJavaPlugins.setScheduleHandler(null);
    }

    private void line(String line) throws Exception {
        if (line.startsWith("!")) {
            hand(line);
            return;
        }
        String[] parts = line.split("\\|", -1);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (parts[0].startsWith("new ")) {
            Class<?> type = Class.forName(parts[0].substring(4).trim());
            for (Constructor<?> c : type.getConstructors()) {
                Object[] values = convert(c.getParameterTypes(), args);
                if (values != null) {
                    handles.add(c.newInstance(values));
                    out.println("=> #" + handles.size());
                    return;
                }
            }
            throw new NoSuchMethodException("new " + type.getName() + " with " + args.length + " argument(s)");
        }
        Object target = game;
        String name = parts[0];
        if (name.startsWith("#")) {
            int dot = name.indexOf('.');
            target = handle(name.substring(0, dot));
            name = name.substring(dot + 1);
        }
        // as JNI finds a method: on the class or a superclass, any access but private
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Object[] values = m.getName().equals(name) && !Modifier.isPrivate(m.getModifiers()) ? convert(m.getParameterTypes(), args) : null;
                if (values != null) {
                    m.setAccessible(true);
                    Object value = m.invoke(target, values);
                    out.println("=> " + (m.getReturnType() == void.class ? "void" : show(value)));
                    return;
                }
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length + " argument(s)");
    }

    private Object handle(String text) {
        return handles.get(Integer.parseInt(text.substring(1)) - 1);
    }

    /** The arguments as the parameter types, or null when they do not fit. */
    private Object[] convert(Class<?>[] types, String[] args) {
        if (types.length != args.length) {
            return null;
        }
        Object[] values = new Object[args.length];
        try {
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(types[i], args[i]);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object convert(Class<?> type, String arg) {
        String s = arg.trim();
        if (type == String.class || type == CharSequence.class || type == Object.class) return arg;
        if (type == int.class || type == Integer.class) return Integer.valueOf(s);
        if (type == long.class || type == Long.class) return Long.valueOf(s);
        if (type == float.class || type == Float.class) return Float.valueOf(s);
        if (type == double.class || type == Double.class) return Double.valueOf(s);
        if (type == boolean.class || type == Boolean.class) {
            if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s);
            return Boolean.valueOf(s);
        }
        if (type == Uri.class) return Uri.parse(s);
        if (type.isEnum()) return Enum.valueOf((Class) type, s);
        if (s.equals("activity") && type.isInstance(game)) return game;
        if (s.matches("#\\d+") && type.isInstance(handle(s))) return handle(s);
        if (s.equals("listener") && type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : type.getSimpleName();
                }
                out.println("<~ " + type.getSimpleName() + "." + m.getName() + "(" + (a == null ? "" : show(Arrays.asList(a)).replaceAll("^\\[|\\]$", "")) + ")");
                Class<?> r = m.getReturnType();
                return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? convert(r, "0") : null;
            });
        }
        throw new IllegalArgumentException(type.getName());
    }

    private static String show(Object value) {
        return value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
    }

    // ---- the user's hand ----

    private void hand(String line) throws Exception {
        int space = line.indexOf(' ');
        String command = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? "" : line.substring(space + 1).trim();
        Object owner = window();
        View window = topWindow();
        switch (command) {
            case "!views":
                out.println("[window] " + owner.getClass().getName());
                View content = window.findViewById(android.R.id.content);
                views(content == null ? window : content, "  ");
                for (View added : addedWindows()) {
                    out.println("[window] added " + added.getClass().getName());
                    views(added, "  ");
                }
                break;
            case "!click": {
                View v = find(window, arg);
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    break;
                }
                // no click listener: a finger's tap at the view's place in its window, for the
                // touch listeners on the way (the float ball)
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "!type": {
                String[] a = arg.split("\\|", 2);
                ((TextView) find(window, a[0])).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "!location": {
                // the device's GPS reports this fix to the app's listeners
                String[] a = arg.split("\\|");
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(a[0].trim()));
                fix.setLongitude(Double.parseDouble(a[1].trim()));
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                break;
            }
            case "!battery": {
                // the charge changes: the device sends the sticky ACTION_BATTERY_CHANGED
                String[] a = arg.split("\\|");
                app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(a[0].trim()))
                        .putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(a[1].trim())));
                break;
            }
            case "!back":
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "!shot":
                shot(window, arg);
                break;
            case "!result": {
                if (outside == null) throw new IllegalStateException("no activity waits for a result");
                String[] a = arg.split("\\|", 2);
                // "!result -1" answers with no data, "!result -1|" with an empty intent, "!result -1|<uri>" with that uri
                Intent data = a.length < 2 ? null : a[1].trim().isEmpty() ? new Intent() : new Intent().setData(Uri.parse(a[1].trim()));
                Object[] o = outside;
                Intent request = (Intent) o[1];
                int code = Integer.parseInt(a[0].trim());
                boolean ok = code == Activity.RESULT_OK;
                if (ok && data == null && "com.android.camera.action.CROP".equals(request.getAction())) {
                    // "!result -1" to a crop request: the crop app returns the cut picture inline
                    data = new Intent().putExtra("data", crop(request));
                }
                MediaProjectionManager projections = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (ok && data != null && projections.createScreenCaptureIntent().filterEquals(request)) {
                    // the user allows the screen capture: the answer carries the device's projection
                    Bundle grant = new Bundle();
                    grant.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection());
                    data.putExtras(grant);
                }
                Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()) && output != null && data != null && data.getData() != null) {
                    // "!result -1|<picture file>": the camera writes the picture where the request
                    // asked (a file, or the path inserted in the media store) and returns no data
                    String to = "file".equals(output.getScheme()) ? output.getPath() : MediaStoreProvider.rows.get(output).getAsString(MediaStore.MediaColumns.DATA);
                    Files.createDirectories(Paths.get(to).getParent());
                    Files.copy(Paths.get(a[1].trim()), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
                    data = new Intent();
                }
                outside = null;
                shadowOf((Activity) o[0]).receiveResult(request, code, data);
                break;
            }
            case "!wait":
                for (long left = Long.parseLong(arg); left > 0; left -= 50) {
                    Thread.sleep(Math.min(left, 50));
                    looper.idleFor(Duration.ofMillis(Math.min(left, 50)));
                    step();
                    mirror();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command " + command);
        }
    }

    /** The crop app: the request's picture cut from its centre to aspectX:aspectY, scaled to outputX×outputY. */
    private Bitmap crop(Intent request) throws IOException {
        Uri uri = request.getData();
        Bitmap picture;
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : app.getContentResolver().openInputStream(uri)) {
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) throw new IOException("not a picture: " + uri);
        int w = picture.getWidth(), h = picture.getHeight();
        int ax = request.getIntExtra("aspectX", w), ay = request.getIntExtra("aspectY", h);
        int cw = Math.min(w, h * ax / ay), ch = Math.min(h, w * ay / ax);
        Bitmap cut = Bitmap.createBitmap(picture, (w - cw) / 2, (h - ch) / 2, cw, ch);
        return Bitmap.createScaledBitmap(cut, request.getIntExtra("outputX", cw), request.getIntExtra("outputY", ch), true);
    }

    /** The system's token for a granted screen capture: a projection that the app's MediaProjection drives. */
    private Binder projection() {
        Binder token = new Binder();
        IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class}, (proxy, m, a) -> {
            // stopping the projection ends its virtual displays
            if (m.getName().equals("stop")) DeviceProjection.displays.values().removeIf(p -> p.getProjection() == proxy);
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "IMediaProjection";
            }
            Class<?> r = m.getReturnType();
            return m.getName().equals("asBinder") ? token : r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? convert(r, "0") : null;
        });
        token.attachInterface(impl, IMediaProjection.Stub.DESCRIPTOR);
        return token;
    }

    /** The screen recorder: each virtual display of a running projection, until released, gets the screen as a frame. */
    private void mirror() {
        DeviceProjection.displays.keySet().removeIf(d -> d.getToken() == null);
        for (VirtualDisplay display : DeviceProjection.displays.keySet()) {
            Surface surface = display.getSurface();
            if (surface == null) continue;
            Bitmap screen = draw(topWindow());
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawBitmap(screen, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            surface.unlockCanvasAndPost(canvas);
        }
    }

    /** The top window's view: the latest dialog's that shows, else the top activity's. */
    private View topWindow() {
        Object owner = window();
        return owner instanceof Dialog ? ((Dialog) owner).getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Whose window is on top: the latest dialog that shows, else the top activity. */
    private Object window() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return top();
    }

    private void views(View v, String indent) {
        String name = v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName();
        StringBuilder line = new StringBuilder(indent).append(name);
        String id = idName(v);
        if (id != null) line.append(" @").append(id);
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            line.append(" \"").append(t.getText()).append('"');
            if (t.getText().length() == 0 && t.getHint() != null) line.append(" hint \"").append(t.getHint()).append('"');
        }
        out.println(line.append(v.isShown() ? " shown" : " hidden"));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The view with that id name (or, failing that, that text), a shown one first: in the top
     * window, else in the windows added through WindowManager.
     */
    private View find(View window, String key) {
        List<View> roots = new ArrayList<>();
        roots.add(window);
        roots.addAll(addedWindows());
        for (View root : roots) {
            List<View> all = new ArrayList<>();
            collect(root, all);
            View found = null;
            for (int pass = 0; pass < 2 && found == null; pass++) {
                for (View v : all) {
                    boolean match = pass == 0 ? key.equals(idName(v)) : v instanceof TextView && key.contentEquals(((TextView) v).getText());
                    if (match && (found == null || v.isShown() && !found.isShown())) found = v;
                }
            }
            if (found != null) return found;
        }
        throw new IllegalArgumentException("no view " + key + " in the top window");
    }

    /** Every window's root view: activities', dialogs' and those the app adds itself. */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The windows that the app added itself through WindowManager (the float window), not activities' or dialogs'. */
    private List<View> addedWindows() {
        List<View> added = new ArrayList<>();
        for (View v : windows()) {
            if (!v.getClass().getName().equals("com.android.internal.policy.DecorView")) added.add(v);
        }
        return added;
    }

    private static void collect(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), all);
        }
    }

    private void shot(View window, String file) throws Exception {
        Bitmap bitmap = draw(window);
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.println("[shot] " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** The window as drawn. */
    private Bitmap draw(View window) {
        if (window.getWidth() == 0 || window.getHeight() == 0) {
            android.util.DisplayMetrics d = app.getResources().getDisplayMetrics();
            window.measure(View.MeasureSpec.makeMeasureSpec(d.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(d.heightPixels, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---- the host: looper, activities, background work ----

    private Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs the main looper until idle and lets background work post back, for up to ten seconds. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 200 && System.currentTimeMillis() < end && !activities.isEmpty()) {
            long now = System.currentTimeMillis();
            pending.values().removeIf(t -> t < now - 10000); // dropped before they ran
            quiet = step() || !pending.isEmpty() ? 0 : quiet + 20;
            Thread.sleep(20);
        }
        mirror();
    }

    /** One round: the main looper's due work, then the activities started or finished by it. */
    private boolean step() {
        boolean ran = !looper.isIdle();
        // alarms whose time has come go off (a cancelled one is no longer scheduled)
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
                ran = true;
            }
        }
        looper.idle();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notifications.add(n)) {
                out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // the display gives each SurfaceView in a window that shows its surface
        List<View> shown = new ArrayList<>();
        for (View root : windows()) {
            collect(root, shown);
        }
        for (View v : shown) {
            if (v instanceof SurfaceView && v.isShown() && surfaces.add((SurfaceView) v)) {
                for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(((SurfaceView) v).getHolder());
                }
                ran = true;
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, s);
        }
        shadowOf(app).clearNextStartedActivities();
        for (IntentForResult s : started) {
            start(s.intent, top(), s.requestCode);
            ran = true;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                activities.remove(i);
                finished(c);
                ran = true;
            }
        }
        return ran;
    }

    private void start(Intent intent, Activity from, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // the user allows what the app asks for, but the permissions in -Dstandin.deny
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            List<String> granted = new ArrayList<>();
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                boolean no = denied.contains(names[i]);
                results[i] = no ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                (no ? refused : granted).add(names[i]);
            }
            shadowOf(app).grantPermissions(granted.toArray(new String[0]));
            if (!granted.isEmpty()) out.println("[permission] granted " + String.join(", ", granted));
            if (!refused.isEmpty()) out.println("[permission] denied " + String.join(", ", refused));
            // the answer goes, as Android sends it, to the activity whose request is open
            Activity asker = from;
            for (ActivityController<? extends Activity> c : activities) {
                if (asking(c.get())) asker = c.get();
            }
            shadowOf(asker).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            return;
        }
        Class<? extends Activity> type = null;
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            if (r != null && app.getPackageName().equals(r.activityInfo.packageName)) {
                c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        try {
            if (c != null) type = Class.forName(c.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            type = null;
        }
        if (type == null) {
            out.println("[start] " + intent.toUri(0) + (requestCode >= 0 ? " for result " + requestCode : ""));
            if (requestCode >= 0) outside = new Object[]{from, intent};
            return;
        }
        if (!activities.isEmpty() && paused.add(top())) {
            activities.get(activities.size() - 1).pause();
        }
        out.println("[activity] " + type.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        if (from != null && requestCode >= 0) requesters.put(controller.get(), new Object[]{from, intent});
        controller.setup();
    }

    /** Whether the activity waits for the answer to a permission request. */
    private static boolean asking(Activity a) {
        try {
            Field open = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
            open.setAccessible(true);
            return open.getBoolean(a);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finished(ActivityController<? extends Activity> c) {
        Activity a = c.get();
        out.println("[activity] " + a.getClass().getSimpleName() + " finished");
        if (!a.isDestroyed()) {
            if (!paused.remove(a)) c.pause();
            c.stop().destroy();
        }
        Object[] r = requesters.remove(a);
        if (r != null) {
            shadowOf((Activity) r[0]).receiveResult((Intent) r[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (!activities.isEmpty() && paused.remove(top())) {
            activities.get(activities.size() - 1).resume();
        }
    }

    /** The device's media store, as small as the camera needs: an insert keeps its values. */
    public static class MediaStoreProvider extends ContentProvider {
        static final Map<Uri, ContentValues> rows = new HashMap<>();
        /**
         * Unlike Android's media store, query gives null, and delete and update change nothing;
         * only insert and call keep rows.
         */
        public boolean onCreate() { return true; }
        public Uri insert(Uri uri, ContentValues values) {
            // Ids count all rows under every uri, where Android numbers each table's rows itself.
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            rows.put(row, values);
            return row;
        }
        /** MediaStore.scanFile (a capture request's file output): the file becomes a row, its uri the answer. */
        public Bundle call(String method, String arg, Bundle extras) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Files.getContentUri("external"), values));
            return out;
        }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The device's media player: a file that is not there fails to open (FileNotFoundException), as
     * on Android, where a relative path starts at "/"; a clip reports its video size as it is prepared.
     */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @RealObject
        private MediaPlayer player;

        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            Uri uri = Uri.parse(path);
            if ((uri.getScheme() == null || "file".equals(uri.getScheme())) && !new File("/", uri.getPath()).exists()) {
                throw new FileNotFoundException(path);
            }
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected void prepareAsync() {
            super.prepareAsync();
            try {
                Field f = MediaPlayer.class.getDeclaredField("mOnVideoSizeChangedListener");
                f.setAccessible(true);
                MediaPlayer.OnVideoSizeChangedListener listener = (MediaPlayer.OnVideoSizeChangedListener) f.get(player);
                // The listener is called at once on the calling thread, before preparation ends;
                // Android delivers it later through the player's event handler.
                if (listener != null) listener.onVideoSizeChanged(player, getVideoWidth(), getVideoHeight());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        @Override
        protected int getVideoWidth() {
            // Every clip reports 640×360 whatever its file holds, where Android gives the video's
            // own size.
            return 640;
        }

        @Implementation
        @Override
        protected int getVideoHeight() {
            return 360;
        }
    }

    /** The device's screen recorder: a projection's virtual display mirrors the screen into its surface (Launcher.mirror). */
    @Implements(MediaProjection.class)
    public static class DeviceProjection {
        static final Map<VirtualDisplay, MediaProjection> displays = new ConcurrentHashMap<>();
        @RealObject
        private MediaProjection projection;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            VirtualDisplay display = reflector(Projection.class, projection).createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
            displays.put(display, projection);
            return display;
        }

        /** As on a device: a callback is required from target SDK 34 on (a compat change, which Robolectric enables for all). */
        @Implementation
        protected boolean shouldMediaProjectionRequireCallback() {
            return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 34;
        }

        @ForType(MediaProjection.class)
        interface Projection {
            @Direct
            VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface, VirtualDisplay.Callback callback, Handler handler);
        }
    }

    /**
     * The device's image reader (the host's hands out blank images without end): each frame posted to
     * its surface is kept as RGBA pixels, the newest maxImages of them, and acquired in order.
     */
    @Implements(ImageReader.class)
    public static class DeviceImageReader {
        @RealObject
        private ImageReader reader;
        private final Deque<Image> frames = new ArrayDeque<>();

        @Implementation
        protected Surface nativeGetSurface() {
            // lockCanvas ignores the dirty rectangle and always gives a new blank frame of the
            // reader's size.
            return new Surface() {
                private Bitmap frame;

                @Override
                public Canvas lockCanvas(Rect dirty) {
                    frame = Bitmap.createBitmap(reader.getWidth(), reader.getHeight(), Bitmap.Config.ARGB_8888);
                    return new Canvas(frame);
                }

                @Override
                public void unlockCanvasAndPost(Canvas canvas) {
                    ByteBuffer pixels = ByteBuffer.allocateDirect(frame.getByteCount());
                    frame.copyPixelsToBuffer(pixels);
                    pixels.rewind();
                    post(pixels, SystemClock.elapsedRealtimeNanos());
                }
            };
        }

        private synchronized void post(ByteBuffer pixels, long time) {
            Image.Plane plane = new Image.Plane() {
                public int getRowStride() { return reader.getWidth() * 4; }
                public int getPixelStride() { return 4; }
                public ByteBuffer getBuffer() { return pixels; }
            };
            frames.add(new Image() {
                public int getFormat() { return reader.getImageFormat(); }
                public int getWidth() { return reader.getWidth(); }
                public int getHeight() { return reader.getHeight(); }
                public long getTimestamp() { return time; }
                public int getTransform() { return 0; }
                public int getScalingMode() { return 0; }
                // There is always one plane of 4-byte pixels whatever getFormat says, where
                // Android gives the format's planes (three for YUV_420_888).
                public Plane[] getPlanes() { return new Plane[]{plane}; }
                // close does nothing here. On Android a closed image releases its buffer and its
                // planes can no longer be read.
                public void close() { }
            });
            while (frames.size() > reader.getMaxImages()) frames.remove();
        }

        @Implementation
        protected synchronized Image acquireNextImage() {
            // There is no limit on images held. Android throws IllegalStateException once
            // maxImages acquired images are still open.
            return frames.poll();
        }

        @Implementation
        protected synchronized Image acquireLatestImage() {
            while (frames.size() > 1) frames.remove();
            return frames.poll();
        }
    }
}
