/*
 * Drives the example game under Robolectric by playing both the user and the device. run prepares
 * the server address, granted permissions, installed packages, storage and media, launches
 * GameActivity, then applies each text step to whatever window is on top. After every step except
 * wait, screen and unknown ones, it pumps the main looper for 300 ms and prints the screen. pump
 * advances the looper in 50 ms slices alongside real sleeps and calls host after each slice; host
 * starts activities and services, runs queued downloads, closes finished activities and passes
 * their results down, and completes web page loads. The static fields carry that state between
 * steps, and roots, layer, find and print read the window stack in the order layer gives, with the
 * topmost last.
 */
package com.fendatro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.ServerSetting;
import com.fendatro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the example game under Robolectric (the host) and drives it with steps, one a line, from -Dsteps (a file,
 * or the steps themselves separated by ';'): click TEXT-OR-ID, type ID TEXT, sms ID PHONE, scan [TEXT], back, wait MS,
 * screen. After each step it prints what is on screen. Without -Dfendatro.server it starts the server stand-in
 * in-process. -Dinstalled names the other apps the device has (package names separated by ',').
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a tall phone: every row of the SDK's lists is laid out, as a user scrolls to it
public class ExampleRunner {

    /** The in-process server stand-in, whose SMS codes the sms step reads; null with -Dfendatro.server. */
    private static StubServer server;

    /**
     * One test is the whole session and runs the steps in order. A step that finds nothing prints
     * a message and the run goes on, but an exception ends the test, for example a wait whose word
     * is not a number.
     */
    @Test
    public void run() throws Exception {
        if (System.getProperty(ServerSetting.PROPERTY) == null) {
            server = new StubServer();
            System.setProperty(ServerSetting.PROPERTY, server.start(0));
        }
        System.out.println("[runner] server " + System.getProperty(ServerSetting.PROPERTY));
        // the player allows what the game's manifest asks for
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // requestedPermissions comes from the game's own manifest and is null when it asks for
        // none, hence the guard before granting.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        // the device has its download service, and its public Download folder in the external storage root
        install("com.android.providers.downloads");
        // The default empty property splits to a single empty string, which the trim check skips;
        // "a, b,," installs a and b only.
        for (String other : System.getProperty("installed", "").split(",")) {
            if (!other.trim().isEmpty()) {
                install(other.trim());
            }
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory("Download").getParentFile().toPath());
        // the device plays each video as a clip of a few seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // setup takes the activity through create, start and resume to visible. This controller
        // becomes index 0 of activities, the entry host never closes.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        activities.add(controller);
        // A longer first pump gives the SDK's start-up requests real time to answer before the
        // first screen print.
        pump(1000);
        screen();
        for (String step : steps()) {
            System.out.println("[runner] > " + step);
            // The step splits into at most three words, so the last keeps its spaces: "type name
            // hello world" gives type, name and "hello world".
            String[] words = step.trim().split("\\s+", 3);
            switch (words[0]) {
                case "click":
                    // Drops the six characters of "click " so the key may hold spaces, as in
                    // "click Sign in", whose key is "Sign in"; find matches it against id names
                    // and exact texts.
                    View target = find(step.trim().substring(6).trim());
                    if (target == null) {
                        System.out.println("[runner] nothing to click: " + step);
                    } else {
                        tap(target);
                    }
                    break;
                case "type":
                case "sms":
                    // find returns null when nothing matches, and the instanceof check below
                    // treats that the same as a view that is not an EditText.
                    View field = find(words[1]);
                    String text = words.length > 2 ? words[2] : "";
                    if (words[0].equals("sms")) {
                        // the device's SMS inbox: the last code the in-process stand-in sent to that phone
                        text = server == null ? null : server.setting("sms." + text, null);
                    }
                    if (!(field instanceof EditText)) {
                        System.out.println("[runner] no text field: " + words[1]);
                    } else if (text == null) {
                        System.out.println("[runner] no SMS code in the inbox: " + step);
                    } else {
                        ((EditText) field).setText(text);
                    }
                    break;
                case "scan":
                    // the device's scanner app answers the scan the app asked for: the text read, or cancelled
                    if (scanAsked == null) {
                        System.out.println("[runner] no scan was asked: " + step);
                    } else {
                        // What follows "scan" is the text read. Nothing after it answers
                        // RESULT_CANCELED with no data, and any text answers RESULT_OK with the
                        // text in the SCAN_RESULT extra, delivered to the activity that was in
                        // front when the scan was asked.
                        String read = step.trim().substring(4).trim();
                        shadowOf(scanAsker).receiveResult(scanAsked, read.isEmpty() ? Activity.RESULT_CANCELED
                                : Activity.RESULT_OK, read.isEmpty() ? null : new android.content.Intent().putExtra("SCAN_RESULT", read));
                        // Cleared so each scan request is answered once; a second scan step needs
                        // a new request from the app.
                        scanAsked = null;
                    }
                    break;
                case "back":
                    // roots is sorted with the top window last. When that window is the front
                    // activity's own decor view, the activity handles back itself; otherwise a
                    // dialog or other window gets the pair a hardware press sends, key down then
                    // key up.
                    List<View> roots = roots();
                    View top = roots.get(roots.size() - 1);
                    Activity shown = activities.get(activities.size() - 1).get();
                    if (top == shown.getWindow().getDecorView()) {
                        shown.onBackPressed();
                    } else {
                        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                                android.view.KeyEvent.KEYCODE_BACK));
                        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP,
                                android.view.KeyEvent.KEYCODE_BACK));
                    }
                    break;
                case "wait":
                    // wait and screen skip the pump and print that follow the switch: wait prints
                    // nothing after its pump, and screen prints without advancing time.
                    pump(Long.parseLong(words[1]));
                    continue;
                case "screen":
                    screen();
                    continue;
                default:
                    // An unknown word also skips the pump, leaving the clock where it was.
                    System.out.println("[runner] unknown step: " + step);
                    continue;
            }
            // Steps that act on the app get 300 ms of looper and real time for their effects,
            // including activities the host starts, before the screen is printed.
            pump(300);
            screen();
        }
    }

    /**
     * Reads -Dsteps as a file when it names an existing regular file, else splits the value itself
     * on ';' and newlines. Lines are trimmed, and blank ones and those starting with '#' are
     * dropped, so "click A; # note ;wait 500" yields click A and wait 500, and an empty property
     * yields no steps.
     */
    private static List<String> steps() throws Exception {
        String steps = System.getProperty("steps", "");
        Path file = Paths.get(steps);
        List<String> lines = new ArrayList<>();
        for (String line : !steps.isEmpty() && Files.isRegularFile(file) ? Files.readAllLines(file)
                : Arrays.asList(steps.split("[;\n]"))) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /** Runs the main looper for the given time, in real time too, so that network answers arrive. */
    private static void pump(long millis) throws InterruptedException {
        // Works in 50 ms slices, rounding up: pump(120) runs three slices for 150 ms, and zero or
        // a negative value runs none.
        for (long done = 0; done < millis; done += 50) {
            // The real sleep comes first so background threads such as network calls make
            // progress. The looper clock then moves by the same 50 ms and runs what became due,
            // and host reacts to anything that work started.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            host();
        }
    }

    /**
     * Registers a package with only its name set, in the PackageInfo and its ApplicationInfo, so
     * the package manager lists it as installed.
     */
    private static void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Controllers of the activities started so far, oldest first. The last is taken as the one in
     * front, index 0 is the game and is never removed, and each index sets the stacking band used
     * by layer.
     */
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /** The scanner's intent that the scan step answers, and the activity in front when it came. */
    private static android.content.Intent scanAsked;
    /**
     * Both stay null until the app starts a scan intent, and the scan step clears the intent after
     * answering.
     */
    private static Activity scanAsker;

    /** Each web view's URL whose page has finished loading. */
    private static final java.util.Map<android.webkit.WebView, String> pagesLoaded = new java.util.WeakHashMap<>();

    /**
     * What the system does for the game: starts the activities and services the app starts, closes finished
     * activities and hands their result to the one below, tells who asks which activity is on top, finishes the
     * loading of each web view's page; intents for other apps are printed.
     */
    @SuppressWarnings("unchecked")
    private static void host() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent intent;
        // Drains every activity start requested since the last call. An intent whose component
        // names an Activity class in this process is built with that intent and set up here, and
        // anything else is only printed.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<?> type = own(intent);
            if (type != null && Activity.class.isAssignableFrom(type)) {
                System.out.println("[runner] starts " + type.getSimpleName());
                ActivityController<Activity> started = Robolectric.buildActivity((Class<Activity>) type, intent).setup();
                activities.add(started);
                // Surfaces are handed out after setup has put the views in the window, so
                // SurfaceHolder callbacks registered during setup hear surfaceCreated.
                createSurfaces(started.get().getWindow().getDecorView());
            } else {
                System.out.println("[runner] intent for another app: " + intent);
                // Only the scan action is kept, along with the activity in front at that moment,
                // which is the one that will receive the answer.
                if ("com.google.zxing.client.android.SCAN".equals(intent.getAction())) {
                    scanAsked = intent;
                    scanAsker = activities.get(activities.size() - 1).get();
                }
            }
        }
        // Services of this process are created and given one start command, with flags 0 and start
        // id 1; service intents for other packages are dropped without output.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> type = own(intent);
            if (type != null && android.app.Service.class.isAssignableFrom(type)) {
                System.out.println("[runner] starts service " + type.getSimpleName());
                Robolectric.buildService((Class<android.app.Service>) type, intent).create().startCommand(0, 1);
            }
        }
        download(app);
        // Walks from the top down to index 1, never 0, so the game stays. Counting down keeps
        // lower indices valid after a removal, and each closed activity's result goes to the one
        // now directly below it.
        for (int i = activities.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> closing = activities.get(i);
            if (closing.get().isFinishing()) {
                activities.remove(i);
                System.out.println("[runner] closes " + closing.get().getClass().getSimpleName());
                // The shadow keeps the code and intent set with setResult, and they are read after
                // the controller has destroyed the activity.
                org.robolectric.shadows.ShadowActivity result = shadowOf(closing.get());
                closing.pause().stop().destroy();
                // receiveResult throws when the activity below never started that intent for a
                // result; that case is swallowed so the closing still completes.
                try {
                    shadowOf(activities.get(i - 1).get()).receiveResult(closing.getIntent(), result.getResultCode(),
                            result.getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a result wanted
                }
            }
        }
        // Rebuilt on every call, so the single reported task follows activities as they start and
        // close.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = activities.get(activities.size() - 1).get().getComponentName();
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        // Every window root is searched, shown or not.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            finishPageLoads(root);
        }
    }

    /** The page each web view loaded finishes loading, and its client hears of it, as on a device. */
    private static void finishPageLoads(View view) {
        if (view instanceof android.webkit.WebView) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            // Reports only when the URL differs from the one last reported, is not a javascript:
            // URL, and the view has a client. A page loaded before its client was set is reported
            // on a later pass, once the client exists.
            if (url != null && !url.startsWith("javascript:") && !url.equals(pagesLoaded.get(web))
                    && shadowOf(web).getWebViewClient() != null) {
                pagesLoaded.put(web, url);
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Number of download requests handled so far, also used as the id of the next one, so requests
     * are taken in id order from 0.
     */
    private static long downloadsDone;

    /** The device's DownloadManager: fetches each queued request to its destination and tells the app. */
    private static void download(android.app.Application app) {
        android.app.DownloadManager manager = (android.app.DownloadManager) app.getSystemService(
                android.content.Context.DOWNLOAD_SERVICE);
        // Each call handles only the requests enqueued since the previous call; with two queued
        // and none done, it fetches ids 0 and 1.
        while (downloadsDone < shadowOf(manager).getRequestCount()) {
            long id = downloadsDone++;
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request =
                    shadowOf(shadowOf(manager).getRequest(id));
            // The destination URI's path is used as a local file path, and its parent folders are
            // made first.
            java.io.File file = new java.io.File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            // Fetches the URI synchronously on this thread, overwriting any earlier file. An IO
            // failure marks the request failed, but the completion broadcast with the id goes out
            // either way, so listeners must read the status.
            try (java.io.InputStream in = new java.net.URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
            } catch (java.io.IOException e) {
                request.setStatus(android.app.DownloadManager.STATUS_FAILED);
            }
            System.out.println("[runner] downloaded " + request.getUri() + " -> " + file.getName());
            app.sendBroadcast(new android.content.Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** A finger's tap: the view, or the nearest one above it that takes taps (a list row counts). */
    private static void tap(View view) {
        // Climbs from the view through its parents. At each level, a view whose parent is an
        // AdapterView is clicked as a list item at its position before its own clickability is
        // checked; otherwise the first clickable view gets performClick. A non-clickable TextView
        // inside a list row thus climbs to the row and fires the list's item click for that row's
        // position.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        // When nothing up the chain takes taps, the view itself gets performClick, which runs its
        // listener if it has one.
        view.performClick();
    }

    /** The platform gives each shown SurfaceView its surface. */
    private static void createSurfaces(View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            // Callbacks are copied first so one that adds or removes callbacks does not disturb
            // the loop.
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Returns the class named by an explicit component if it loads in this process. An intent
     * without a component, or one naming a class not present, gives null, which host treats as
     * meant for another app.
     */
    private static Class<?> own(android.content.Intent intent) {
        try {
            return intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Hidden windows are left out of the stack.
            if (view.isShown()) {
                roots.add(view);
            }
        }
        // stacked as the window manager does: each activity with its dialogs above it, in the order the
        // activities started; toasts and other windows on top
        roots.sort(java.util.Comparator.comparingInt(ExampleRunner::layer));
        return roots;
    }

    /**
     * A window whose token matches activity i's gets i times 10000 plus its window type, and any
     * other window lands above all activities. With two activities, activity 1's own window
     * (TYPE_BASE_APPLICATION, 1) scores 10001, its dialog (TYPE_APPLICATION, 2) 10002, and a toast
     * (TYPE_TOAST, 2005) 22005. The bands stay apart while types are below 10000.
     */
    private static int layer(View root) {
        android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
        for (int i = 0; i < activities.size(); i++) {
            if (params.token != null
                    && params.token == activities.get(i).get().getWindow().getAttributes().token) {
                return i * 10000 + params.type;
            }
        }
        return activities.size() * 10000 + params.type;
    }

    /** The shown view whose id name or text is {@code key}, top window first. */
    private static View find(String key) {
        List<View> roots = roots();
        // Searches the topmost window first, so a dialog's view wins over a view with the same key
        // beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first in child order, and the first match wins; a hidden view hides its whole subtree.
     * The key must equal the id entry name or the full text, so "Pay" does not match "Pay now".
     */
    private static View find(View view, String key) {
        if (!view.isShown()) {
            return null;
        }
        if (key.equals(idName(view))
                || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        // A view without an id gives null, and an id with no resource entry makes the lookup
        // throw, which also gives null.
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * How many toasts screen has already reported.
     */
    private static int toastsSeen;

    private static void screen() {
        // Only the latest new toast is printed, so two toasts shown within one step print only the
        // second.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            android.widget.Toast toast = ShadowToast.getLatestToast();
            CharSequence text = ShadowToast.getTextOfLatestToast();
            // A toast with no text but a custom view has that view tree printed instead.
            if (text == null && toast.getView() != null) {
                System.out.println("[screen] toast:");
                print(toast.getView(), "  ");
            } else {
                System.out.println("[screen] toast \"" + text + "\"");
            }
        }
        List<View> roots = roots();
        // Lower windows print only their titles, and only the top window's view tree is printed;
        // this expects at least one shown window.
        for (int i = 0; i < roots.size() - 1; i++) {
            System.out.println("[screen] window below: " + title(roots.get(i)));
        }
        View top = roots.get(roots.size() - 1);
        System.out.println("[screen] top window: " + title(top));
        print(top, "  ");
    }

    private static String title(View root) {
        CharSequence title = ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).getTitle();
        // Falls back to the root view's class name when the window has no title.
        return title == null ? root.getClass().getSimpleName() : title.toString();
    }

    private static void print(View view, String indent) {
        // A hidden view and all its children are left out.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            line.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        if (view instanceof android.webkit.WebView) {
            line.append(" <").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl()).append('>');
        }
        // A view is plain when it has no id, is not a TextView, and is either a framework
        // ViewGroup or a bare View. Plain views print no line, but their children still print, so
        // a LinearLayout without an id wrapping buttons shows only the buttons.
        boolean plain = id == null && !(view instanceof TextView)
                && (view instanceof ViewGroup ? view.getClass().getName().startsWith("android.") : view.getClass() == View.class);
        if (!plain) {
            System.out.println("[screen] " + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
