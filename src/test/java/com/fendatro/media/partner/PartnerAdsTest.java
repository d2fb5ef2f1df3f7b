/*
 * Drives the ad SDK's partner networks end to end under Robolectric. Each test sets the stub
 * server's "ads" setting to a network name, starts WzAdwords on a fresh activity and waits for a
 * site to be chosen. It then shows the ad through a game-like callback and checks the callback
 * events and the upVideoLog report codes. Shared state is reset around every test: before it, the
 * non-final statics of the SDK singletons are cleared by reflection and the report count is noted;
 * after it, the server settings are put back. Waits poll the main looper rather than block, since
 * the SDK answers through posted tasks.
 */
package com.fendatro.media.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.fendatro.advert.common.AdHolder;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.holder.WzAdvertActivity;
import com.fendatro.media.IWzAdwardCallback;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.WzAdwordsTest;
import com.fendatro.media.gromore.ChuanshanjiaDispatcher;
import com.fendatro.media.init.IAdEngine;
import com.fendatro.media.supportter.WzAdwardActivity;
import com.fendatro.media.tobid.ToBidDispatcher;
import com.fendatro.media.topon.TopOnDispatcher;
import com.fendatro.stub.StubServer;
import com.fendatro.testing.Stub;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The partner networks (chuanshanjia, top_on, to_bid) through WzAdwords as the game calls it, against the server
 * stand-in and the partner SDK stand-ins: init, price comparison, show, reward; floor fallback; forbid 40021.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerAdsTest {

    /**
     * One server for the whole class; tests tell their own requests apart by counting from
     * reportsBefore, not by clearing the server.
     */
    private static StubServer server;
    /**
     * Events from the game callback, in order; a concurrent list, so the polling in waitFor can
     * read it while callbacks add to it.
     */
    private final List<String> game = new CopyOnWriteArrayList<>();
    private Activity activity;
    /**
     * Size of the server's upVideoLog list when this test began; reports() only reads past this
     * index.
     */
    private int reportsBefore;

    @BeforeClass
    public static void startServer() {
        server = Stub.server();
    }

    @Before
    public void reset() throws Exception {
        // Clears every static, non-final field of these classes so singletons and flags from an
        // earlier test don't carry over: booleans become false and all others null. A static int
        // or long here would make set(null, null) throw, so these classes must hold only boolean
        // or reference statics of that kind.
        for (Class<?> c : new Class<?>[]{WzAdwords.class, AdHolder.class, ChuanshanjiaDispatcher.class,
                TopOnDispatcher.class, ToBidDispatcher.class, com.fendatro.advert.core.OwnAdDispatcher.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // Counted before this test sends anything, so no report from an earlier test is ever
        // counted here.
        reportsBefore = server.received(null, "upVideoLog").size();
        // Installs the default host keys with no extras, undoing any keys an earlier test added.
        hostKeys(new Bundle());
    }

    /** The host's manifest meta-data: the game's keys, as the example game gives them, and the keys given. */
    private static void hostKeys(Bundle keys) throws Exception {
        // Replaces the test app's installed package with one whose manifest meta-data is the given
        // bundle; the game id and app key are always added, so callers pass only extra keys.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        keys.putInt("FENDATRO_GAME_ID", 1001);
        keys.putString("FENDATRO_APP_KEY", "example-app-key");
        info.applicationInfo.metaData = keys;
        // Reinstalling makes the package manager report this meta-data, so the SDK's later reads
        // of the host keys see it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @After
    public void resetServer() {
        // Puts the server back to the own-ad setup and clears each partner setting a test may have
        // set, some of which change mid-test.
        server.set("ads", "own");
        for (String name : new String[]{"partner_fail", "partner_code", "ecpm:2561500811"}) {
            server.set(name, "");
        }
    }

    /**
     * Starts the SDK with the given network on a new activity and waits for the init callback.
     * When waitForPrice is set, it also waits for a site to be chosen; tests that make the partner
     * fail pass false, since no partner site may be chosen then.
     */
    private void init(String ads, boolean waitForPrice) {
        server.set("ads", ads);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array so the lambda can set it; the lambda runs on the main looper that
        // waitFor idles.
        final boolean[] finished = {false};
        WzAdwords.initialize(activity, () -> finished[0] = true);
        waitFor(() -> finished[0] && (!waitForPrice || showed() != null));
    }

    /**
     * Site id of the ad held to show next, or null while none is held.
     */
    private String showed() {
        return WzAdwords.getInstance().getAdParamsHolder().getShowedAdParam() == null ? null
                : WzAdwords.getInstance().getAdParamsHolder().getShowedAdParam().getSiteId();
    }

    /**
     * Asks for an ad as the game would; each callback appends to game, so a full rewarded show
     * reads [success, reward true].
     */
    private void show() {
        WzAdwords.getInstance().showAdwards(activity, new IWzAdwardCallback() {
            @Override
            public void onRreward(boolean reward) {
                game.add("reward " + reward);
            }

            @Override
            public void onShowError(int code, String msg) {
                game.add("error " + code);
            }

            @Override
            public void onShowSuccess() {
                game.add("success");
            }
        });
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), running the main looper's posted tasks each
     * round so the SDK's callbacks proceed. One last idle and check follow the loop, so a
     * condition met by that final idle still passes.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Codes of the reports (upVideoLog) sent in this test for a site (null: any). */
    private List<String> reports(String siteId) {
        List<String> codes = new ArrayList<>();
        List<StubServer.Request> all = server.received(null, "upVideoLog");
        // Only requests after reportsBefore, the ones sent during this test; with a null siteId
        // every request matches.
        for (StubServer.Request r : all.subList(reportsBefore, all.size())) {
            if (siteId == null || siteId.equals(r.param("video_site_id"))) {
                codes.add(r.param("code"));
            }
        }
        return codes;
    }

    /**
     * Shows the ad and waits for the reward, then checks that the game saw success before the
     * reward. It then waits for the four report codes for the site and for the next load to end,
     * so the test finishes with the SDK idle.
     */
    private void showAndExpectReward(String siteId) {
        show();
        waitFor(() -> game.contains("reward true"));
        assertEquals("[success, reward true]", game.toString());
        // each report is a request of its own, so they may arrive in any order
        waitFor(() -> reports(siteId).containsAll(List.of("10001", "10008", "10015", "10005")));
        // then the next ad is fetched and loaded
        waitFor(() -> !WzAdwords.getInstance().isLoading());
    }

    @Test
    public void chuanshanjiaInitsLoadsShowsAndRewards() {
        init("chuanshanjia", true);
        // Code 10018 is expected among this site's reports once init and pricing are done.
        assertTrue(reports("102300501").contains("10018"));
        assertEquals("102300501", showed());
        showAndExpectReward("102300501");
    }

    @Test
    public void chuanshanjiaReportsNoRewardWhenTheGameTurnsTheRewardOff() throws Exception {
        // Sets FENDATRO_SKIP_ADVERT_REWARD to false in the host keys; with it, the game is
        // expected to get reward false after a successful show.
        Bundle keys = new Bundle();
        keys.putBoolean("FENDATRO_SKIP_ADVERT_REWARD", false);
        hostKeys(keys);
        init("chuanshanjia", true);
        show();
        // Waits for two events rather than for a reward, since the reward here is false.
        waitFor(() -> game.size() == 2);
        assertEquals("[success, reward false]", game.toString());
        waitFor(() -> !WzAdwords.getInstance().isLoading());
    }

    @Test
    public void chuanshanjiaLoadsAndPricesEachSiteOfARoundOnItsOwn() {
        init("chuanshanjia", true);
        // no reward held, as after a show; the network knows the first site (sent as an interstitial), not the second
        ChuanshanjiaDispatcher.getInstance().clearAndSetNullGromoreReward();
        // Clearing the held ad lets the wait below see the result of this round alone.
        WzAdwords.getInstance().getAdParamsHolder().setShowedAdParam(null);
        // A round of two sites of the same network; the first site is expected to be chosen, so
        // pricing one site must not depend on the other.
        ChuanshanjiaDispatcher.getInstance().comparePrice(activity, List.of(
                new WzAdParams("5300101", "chuanshanjia", "102300501", "", "1", "interstitial"),
                new WzAdParams("5300101", "chuanshanjia", "102300599", "", "1", "reward")), "round");
        waitFor(() -> showed() != null);
        assertEquals("102300501", showed());
    }

    @Test
    public void topOnInitsLoadsShowsAndRewards() {
        init("top_on", true);
        // Same check as for chuanshanjia, on the top_on placement.
        assertTrue(reports("stub-topon-placement").contains("10018"));
        showAndExpectReward("stub-topon-placement");
    }

    @Test
    public void toBidShowsTheHigherPricedSite() {
        // the network prices the second site above the first (15.00)
        server.set("ecpm:2561500811", "20.00");
        // With the second site's ecpm set to 20.00, it outprices the first, so it is the one
        // shown.
        init("to_bid", true);
        assertTrue(reports("2561500810").contains("10018"));
        assertEquals("2561500811", showed());
        showAndExpectReward("2561500811");
        // The losing site was never shown, so it has no 10005 report.
        assertFalse(reports("2561500810").contains("10005"));
        // the next ad: the network's sites again, the loser kept from the last round
        game.clear();
        // The second show uses the round that followed the first, and the same higher-priced site
        // is expected again.
        showAndExpectReward("2561500811");
    }

    @Test
    public void topOnLoadsAndPricesEachEntryOfARound() {
        init("top_on", true);
        // Reuses the first loaded site for both entries of the round.
        WzAdParams site = WzAdwords.getInstance().getAdParamsHolder().getAdparams().get(0);
        // a round of two entries: each is loaded (10001) and priced, and the round picks one to show
        TopOnDispatcher.getInstance().comparePrice(activity, List.of(site, site), "round-2");
        // Three 10001 reports: one from the init load plus one for each entry of this round.
        waitFor(() -> reports("stub-topon-placement").stream().filter("10001"::equals).count() == 3);
        showAndExpectReward("stub-topon-placement");
    }

    @Test
    public void toBidCachedAdAloneWinsTheNextRound() {
        init("to_bid", true);
        // the reward site won the first round; the interstitial is the loser kept for the next one
        assertEquals("2561500810", showed());
        WzAdParams interstitial = WzAdwords.getInstance().getAdParamsHolder().getAdparams().get(1);
        assertEquals("2561500811", interstitial.getSiteId());
        // A round holding only the cached interstitial; it is expected to win and be shown with no
        // other site priced.
        ToBidDispatcher.getInstance().comparePrice(activity, List.of(interstitial), "round-2");
        waitFor(() -> "2561500811".equals(showed()) && !WzAdwords.getInstance().isLoading());
        showAndExpectReward("2561500811");
    }

    @Test
    public void failedPartnerFallsBackToTheFloorOwnAdAndTheNextRoundLoadsEachSiteAgain() {
        // partner_fail makes the server fail the to_bid network, so init can't wait for a price;
        // the SDK is expected to fall back to the floor own ad, site 9009.
        server.set("partner_fail", "to_bid");
        init("to_bid", false);
        waitFor(() -> "9009".equals(showed()) && !WzAdwords.getInstance().isLoading());
        // The failure is expected to report -9999, on any site.
        assertTrue(reports(null).contains("-9999"));
        show();
        // The own ad opens its own screen; its intent carries the ad params, and the video hash f1
        // identifies the floor ad.
        WzAdvertActivity screen = WzAdwordsTest.openAdScreen(activity);
        assertEquals("f1", ((WzAdParams) screen.getIntent().getSerializableExtra(WzAdvertActivity.ADPARAMS_FROM)).getVideoHash());
        // the network answers again for the round that starts when the floor ad closes
        server.set("partner_fail", "");
        // Closing the floor ad rewards the game and starts a new round against the network, which
        // now answers.
        WzAdwordsTest.close(screen);
        waitFor(() -> game.contains("reward true"));
        // the round ends when its site is chosen; the first of the two sites loaded clears the loading flag before that
        waitFor(() -> "2561500810".equals(showed()) && !WzAdwords.getInstance().isLoading());
        // Drops the floor show's events so that showAndExpectReward sees only this show's events.
        game.clear();
        showAndExpectReward("2561500810");
    }

    @Test
    public void showWithoutItsEngineClearsTheShowSoTheNextOneShows() {
        init("to_bid", true);
        // Removes the to_bid engine so that the show finds none; no callback at all is expected.
        IAdEngine engine = WzAdwords.getInstance().getInitHelper().getPanerEngineMap().remove("to_bid");
        show();
        assertTrue(game.isEmpty());
        // With the engine back, the next show must still work, which shows the failed show left no
        // show marked as running.
        WzAdwords.getInstance().getInitHelper().getPanerEngineMap().put("to_bid", engine);
        showAndExpectReward("2561500810");
    }

    @Test
    public void adScreenShowsWithTheGamesCallback() {
        init("top_on", true);
        // started before the game's first show: the show goes to no callback, and the screen's never forwards to itself
        Robolectric.buildActivity(WzAdwardActivity.class).setup();
        // The screen's show reports 10005 but reaches no game callback, so game stays empty.
        waitFor(() -> reports("stub-topon-placement").contains("10005") && !WzAdwords.getInstance().isLoading());
        assertTrue(game.isEmpty());
        showAndExpectReward("stub-topon-placement");
        game.clear();
        // The game's callback is now known from the last show, so this screen's show reaches it.
        Robolectric.buildActivity(WzAdwardActivity.class).setup();
        waitFor(() -> game.contains("reward true") && !WzAdwords.getInstance().isLoading());
    }

    @Test
    public void forbidCode40021StopsFurtherShows() {
        // A partner error code of 40021 is expected to make the SDK mark itself forbidden
        // (isFobid).
        server.set("partner_fail", "chuanshanjia");
        server.set("partner_code", "40021");
        init("chuanshanjia", false);
        waitFor(() -> WzAdwords.getInstance().isFobid());
        // Counts placement requests so far; a show while forbidden must not ask for another one.
        int asked = server.received("/partner/placement", null).size();
        show();
        // The show only toasts; the game gets no callback.
        assertEquals("广告拉取失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.received("/partner/placement", null).size());
        assertTrue(game.isEmpty());
    }
}
