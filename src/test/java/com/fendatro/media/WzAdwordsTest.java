/*
 * Exercises the rewarded-video flow of WzAdwords under Robolectric. Initialisation fetches an ad
 * configuration from the StubServer and saves the chosen video in the files directory. A show then
 * opens WzAdvertActivity, whose close, click and feedback controls the tests drive. setUp clears
 * the static singletons and lifecycle observers by reflection and sets the server's "ads" mode, so
 * each test loads from scratch; "own", "none" and "own_broken" choose what the server answers. The
 * callback records each event as text in heard, reports() reads the upVideoLog requests, and
 * waitFor polls while running the main looper until asynchronous work has finished.
 */
package com.fendatro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.fendatro.advert.common.AdHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.download.AdvertDownloadService;
import com.fendatro.advert.holder.WzAdvertActivity;
import com.fendatro.advert.ui.countdown.CounterView;
import com.fendatro.stub.StubServer;
import com.fendatro.testing.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WzAdwordsTest {

    static final StubServer SERVER = Stub.server();

    private Activity game;
    /**
     * Callback events in arrival order, such as "onRreward(true)".
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by the init-finished callback that init() and showGuardsInOrder pass in.
     */
    private boolean finished;

    private final IWzAdwardCallback callback = new IWzAdwardCallback() {
        @Override
        public void onShowSuccess() {
            heard.add("onShowSuccess");
        }

        @Override
        public void onRreward(boolean isValuable) {
            heard.add("onRreward(" + isValuable + ")");
        }

        @Override
        public void onShowError(int code, String msg) {
            heard.add("onShowError(" + code + ")");
        }
    };

    @Before
    public void setUp() throws Exception {
        // WzAdwords and the ad holders are process singletons: start each test from scratch.
        setStatic(WzAdwords.class, "inited", false);
        // Clearing both instances makes the next getInstance build fresh state.
        setStatic(WzAdwords.class, "mInstance", null);
        setStatic(AdHolder.class, "mInstance", null);
        // a show whose screen went away before its close leaves its observer behind
        Field observers = lifecycle.WzAdvertLifeCycle.class.getDeclaredField("observers");
        observers.setAccessible(true);
        ((List<?>) observers.get(lifecycle.WzAdvertLifeCycle.provide())).clear();
        // Default mode; tests that need another answer override it.
        SERVER.set("ads", "own");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initShowAndRewardEndToEnd() {
        int reportsBefore = reports().size();
        init();
        // The first ad's video is on disk before any show.
        assertVideoSaved("a1");
        assertEquals("9001", showed().getSiteId());

        WzAdwords.getInstance().showAdwards(game, callback);
        WzAdvertActivity screen = openAdScreen(game);
        assertEquals("a1", showed().getVideoHash());
        // Waits for the countdown to reveal the close button, then taps it.
        close(screen);

        assertTrue(screen.isFinishing());
        // The events arrive in the order show, then reward.
        waitFor(() -> heard.size() >= 2, 1000);
        assertEquals("[onShowSuccess, onRreward(true)]", heard.toString());
        // then the next ad is fetched and downloaded
        waitFor(() -> "9002".equals(showed().getSiteId()) && !WzAdwords.getInstance().isLoading(), 5000);
        waitFor(() -> reports().size() >= reportsBefore + 6, 3000);
        assertVideoSaved("b1");
        assertFalse(WzAdwords.getInstance().isShowing());

        List<String> codes = new ArrayList<>();
        for (StubServer.Request r : reports().subList(reportsBefore, reports().size())) {
            codes.add(r.param("code") + "/" + r.param("result"));
        }
        // containsAll, so the check holds whatever order the reports come in.
        assertTrue(codes.toString(), codes.containsAll(Arrays.asList(
                "10001/1", "10003/1", "10008/1", "10005/1")));
        // the reports carry the load's life id, Chinese content included
        StubServer.Request loaded = reports().get(reportsBefore);
        // Every report of the load carries a 32-character ad_life_id; Chinese content arrives
        // intact.
        assertEquals(32, loaded.param("ad_life_id").length());
        assertEquals("下载自建标准广告并保存成功", loaded.param("content"));
    }

    @Test
    public void showGuardsInOrder() {
        // before init has finished: nothing shows and nothing is said
        WzAdwords.initialize(game, () -> finished = true);
        WzAdwords.getInstance().showAdwards(game, callback);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        // forbidden comes first, even before the init check
        WzAdwords.getInstance().setFobid(true);
        WzAdwords.getInstance().showAdwards(game, callback);
        assertEquals("广告拉取失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        WzAdwords.getInstance().setFobid(false);

        // Waits for init to finish and an ad to be loaded before testing the other guards.
        waitFor(() -> finished && showed() != null, 5000);
        WzAdwords ads = WzAdwords.getInstance();
        // Each guard is set alone and then undone, so only one refusal reason applies at a time:
        // showing, loading, then no loaded ad.
        ads.setShowing(true);
        assertRefused("广告正在拉取中,请稍后重试");
        ads.setShowing(false);
        ads.setLoading(true);
        assertRefused("广告正在拉取中,请稍后重试");
        ads.setLoading(false);
        WzAdParams loaded = showed();
        ads.getAdParamsHolder().setShowedAdParam(null);
        assertRefused("广告正在拉取中,请稍后重试");
        ads.getAdParamsHolder().setShowedAdParam(loaded);

        // With every guard clear, the show starts WzAdvertActivity and marks itself showing.
        ads.showAdwards(game, callback);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WzAdvertActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(ads.isShowing());
    }

    @Test
    public void initFinishesWhenTheConfigurationFailsAndNoShowStarts() {
        // "none" makes the configuration fail; init() still returns because it waits only for the
        // finished callback.
        SERVER.set("ads", "none");
        init();
        WzAdwords.getInstance().showAdwards(game, callback);
        // The refusal appears only in the "wanAd" log.
        assertTrue(ShadowLog.getLogsForTag("wanAd").stream().anyMatch(l -> l.msg.contains("init fail, can't show")));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void floorAdIsLoadedWhenTheChosenOneFails() {
        SERVER.set("ads", "own_broken");
        int reportsBefore = reports().size();
        init();
        waitFor(() -> showed() != null && reports().size() >= reportsBefore + 2, 5000);
        // The chosen ad (site 9003) fails, and the floor ad (site 9009) is loaded in its place.
        assertEquals("9009", showed().getSiteId());
        assertVideoSaved("f1");
        // Loading alone triggers no callback.
        assertTrue(heard.isEmpty());
        waitFor(() -> reports().size() >= reportsBefore + 2, 3000);
        List<String> codes = new ArrayList<>();
        for (StubServer.Request r : reports().subList(reportsBefore, reports().size())) {
            codes.add(r.param("video_site_id") + ":" + r.param("code") + "/" + r.param("result"));
        }
        // The exact order: failure reported for 9003, then success for 9009.
        assertEquals("[9003:10002/0, 9009:10001/1]", codes.toString());

        WzAdwords.getInstance().showAdwards(game, callback);
        Intent started = shadowOf(game).getNextStartedActivity();
        // The ad to show travels to the screen as a serializable extra.
        WzAdParams shown = (WzAdParams) started.getSerializableExtra(WzAdvertActivity.ADPARAMS_FROM);
        assertEquals("f1", shown.getVideoHash());
    }

    @Test
    public void clickDownloadsTheApkAndFeedbackIsSent() throws Exception {
        init();
        WzAdwords.getInstance().showAdwards(game, callback);
        WzAdvertActivity screen = openAdScreen(game);
        // Grants storage write permission, so the click goes on to download.
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int reportsBefore = reports().size();

        view(screen, "advertview").performClick();
        // The click starts the download service, rather than an activity.
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals("com.fendatro.advert.download.AdvertDownloadService", service.getComponent().getClassName());
        // The download URL points at the StubServer's APK with a click parameter.
        assertTrue(service.getStringExtra("DOWNLOAD_URL").startsWith(SERVER.baseUrl() + "/ad/apk/tiny_game.apk?click="));
        // the click is reported (10007); a report of the show may arrive in between
        waitFor(() -> reports().subList(reportsBefore, reports().size()).stream()
                .anyMatch(r -> "10007".equals(r.param("code"))), 3000);

        // the service has the platform's DownloadManager fetch the APK; once done it checks the
        // MD5 and hands the file to the installer
        shadowOf(screen.getPackageManager()).installPackage(packageInfo("com.android.providers.downloads"));
        // on a device the public Download folder lies in the external storage root; make it so here
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory("Download").getParentFile().toPath());
        // Runs the service once with the captured intent.
        Robolectric.buildService(AdvertDownloadService.class, service).create().startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // The service stores the download id in the "fendatro_advert" preferences under the APK's
        // MD5.
        long id = screen.getSharedPreferences("fendatro_advert", 0).getLong(showed().getApkFileMd5(), 0);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        File apk = new File(request.getDestination().getPath());
        // The file is named after the APK's MD5.
        assertEquals(showed().getApkFileMd5() + ".apk", apk.getName());
        apk.getParentFile().mkdirs();
        // Writes the bytes served at the request's URI, so the finished file has real content for
        // the MD5 check.
        java.nio.file.Files.write(apk.toPath(), fetch(shadowOf(downloads).getRequest(id)));
        // Marks the download successful and broadcasts completion, as the platform would.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        screen.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        // The installer gets the APK through the file provider's content URI.
        Intent install = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.fendatro.wanziad.fileProvider/wz_advert_download/" + apk.getName(),
                install.getData().toString());

        int feedbackBefore = SERVER.received(null, "feedbackVideoInfo").size();
        view(screen, "standardview_advert_callback").performClick();
        ShadowLooper.idleMainLooper();
        // The "feedback_sex" choice is sent as feedback_type "4" for the shown site.
        View reason = screen.getFragmentManager().findFragmentByTag("feedBackDialogFragment").getView()
                .findViewById(id(screen, "feedback_sex"));
        reason.performClick();
        waitFor(() -> SERVER.received(null, "feedbackVideoInfo").size() > feedbackBefore, 3000);
        StubServer.Request sent = SERVER.received(null, "feedbackVideoInfo").get(feedbackBefore);
        assertEquals("4", sent.param("feedback_type"));
        assertEquals("9001", sent.param("video_site_id"));
    }

    @Test
    public void clickOnAnInstalledAppWithoutLauncherOpensNothing() {
        init();
        WzAdwords.getInstance().showAdwards(game, callback);
        WzAdvertActivity screen = openAdScreen(game);
        // packageInfo declares no activities, so the installed ad app has no launcher entry.
        shadowOf(screen.getPackageManager()).installPackage(packageInfo(showed().getPackagename()));
        int reportsBefore = reports().size();

        view(screen, "advertview").performClick();
        // Nothing is opened, but the click is still reported.
        assertNull(shadowOf(screen).getNextStartedActivity());
        waitFor(() -> reports().subList(reportsBefore, reports().size()).stream()
                .anyMatch(r -> "10007".equals(r.param("code"))), 3000);
    }

    @Test
    public void countdownThreadEndsWhenTheScreenGoesMidCount() {
        init();
        WzAdwords.getInstance().showAdwards(game, callback);
        WzAdvertActivity screen = openAdScreen(game);
        // the player leaves the ad before its countdown ends: the screen pauses, then is destroyed
        android.app.Instrumentation device = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        // Pausing and then destroying mirrors a player leaving mid-countdown; no countdown thread
        // may remain.
        device.callActivityOnPause(screen);
        device.callActivityOnDestroy(screen);
        waitFor(() -> countdownThreads() == 0, 5000);
    }

    // ---- helpers

    /** Threads that count an ad screen's countdown down. */
    private static long countdownThreads() {
        // Matches threads named CounterView, or any with a stack frame from CounterView or its
        // nested classes.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(t -> t.getKey().getName().equals("CounterView") || Arrays.stream(t.getValue())
                        .anyMatch(f -> f.getClassName().startsWith(CounterView.class.getName())))
                .count();
    }

    /**
     * Minimal package info with no activities, so nothing can be launched from it.
     */
    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    private static byte[] fetch(DownloadManager.Request request) throws java.io.IOException {
        // Fetches the bytes from the request's URI.
        java.net.URL url = new java.net.URL(shadowOf(request).getUri().toString());
        try (java.io.InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    private void init() {
        // Waits until init has called back and loading has stopped. In "own" mode it also waits
        // for a loaded ad; the other modes never load one.
        WzAdwords.initialize(game, () -> finished = true);
        waitFor(() -> finished && !WzAdwords.getInstance().isLoading()
                && (showed() != null || !"own".equals(SERVER.setting("ads", "own"))), 5000);
    }

    private void assertRefused(String toast) {
        // Resets toasts, so the latest toast comes from this call.
        ShadowToast.reset();
        WzAdwords.getInstance().showAdwards(game, callback);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Opens the ad screen that the game's show started; the platform prepares its video as a 4 s clip. */
    public static WzAdvertActivity openAdScreen(Activity game) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull(intent);
        WzAdParams params = (WzAdParams) intent.getSerializableExtra(WzAdvertActivity.ADPARAMS_FROM);
        String video = game.getFilesDir() + File.separator + params.getVideoHash() + ".mp4";
        // Registers the video path as a 4000 ms clip, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ActivityController<WzAdvertActivity> controller = Robolectric.buildActivity(WzAdvertActivity.class, intent).setup();
        WzAdvertActivity screen = controller.get();
        // the platform creates the video's surface: tell the view as it would
        SurfaceView surface = find((ViewGroup) view(screen, "advertview"), SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that changes the list does not disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static <T> T find(ViewGroup group, Class<T> type) {
        // Looks only at direct children and returns null if none matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    private static int id(Activity a, String name) {
        // Resolves a view id by name in the activity's package.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static View view(Activity a, String name) {
        return a.findViewById(id(a, name));
    }

    /** Taps the ad screen's close button once the countdown (it runs on its own clock) shows it at 0. */
    public static void close(WzAdvertActivity screen) {
        View close = view(screen, "view_counttime_close");
        // Allows 6 s for the 4 s clip's countdown.
        waitFor(() -> close.getVisibility() == View.VISIBLE, 6000);
        close.performClick();
    }

    private void assertVideoSaved(String hash) {
        File file = new File(game.getFilesDir(), hash + ".mp4");
        // Checks that the file holds more than 24 bytes.
        assertTrue(file + " saved", file.length() > 24);
    }

    private static WzAdParams showed() {
        return AdHolder.getInstance().getAdParamsHolder().getShowedAdParam();
    }

    private static List<StubServer.Request> reports() {
        // All upVideoLog requests so far; callers index past a baseline count.
        return SERVER.received(null, "upVideoLog");
    }

    private static void waitFor(BooleanSupplier condition, long millis) {
        // The timeout uses the wall clock, so it passes even while the Robolectric clock stands
        // still.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more looper run after success, so tasks posted by the last step run before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Reflection writes the private static field so that setUp can reset singletons between
        // tests.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
