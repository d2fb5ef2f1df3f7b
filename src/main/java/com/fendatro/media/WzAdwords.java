/*
 * Process-wide entry point of the ad SDK. initialize builds the single instance once and registers
 * a dispatcher per installed ad network plus the own dispatcher. It wires the shared data, load
 * and show listeners into each dispatcher and starts the asynchronous init that fills the
 * AdParamsHolder. showAdwards then checks the state flags and keeps the calling activity and game
 * callback. It then either shows the prepared ad through the dispatcher for its ad type or, after
 * a failed action, fetches ad data again. The loading, showing, failure and forbid flags are set
 * from outside through the setters and read by showAdwards.
 */
package com.fendatro.media;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.fendatro.advert.common.AdHolder;
import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.callback.AdDataListener;
import com.fendatro.advert.common.callback.AdLoadListener;
import com.fendatro.advert.common.callback.AdShowListener;
import com.fendatro.advert.common.data.AdParamsHolder;
import com.fendatro.advert.common.data.AppParamsHolder;
import com.fendatro.advert.common.data.InitBean;
import com.fendatro.advert.common.diapatcher.WzAdDispatcher;
import com.fendatro.advert.core.AdParamsMaker;
import com.fendatro.advert.core.OwnAdDispatcher;
import com.fendatro.media.connect.AdVertDataCallback;
import com.fendatro.media.connect.AdVertLoadCallback;
import com.fendatro.media.connect.AdVertShowCallback;
import com.fendatro.media.gromore.ChuanshanjiaDispatcher;
import com.fendatro.media.init.WzAdInitHelper;
import com.fendatro.media.tobid.ToBidDispatcher;
import com.fendatro.media.topon.TopOnDispatcher;
import com.fendatro.media.utils.Log;
import com.fendatro.advert.common.util.toast.ToastUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class WzAdwords {

    private Activity activity;
    private AdParamsHolder adParamsHolder;
    private AppParamsHolder appParamsHolder;
    private IInitCallback initCallback;
    /**
     * Static and set before the instance is built, so only the first initialize call of any
     * overload does work; a later one returns at once even if the first threw.
     */
    private static boolean inited;

    private static WzAdwords mInstance;
    /**
     * Maps an ad type string to its dispatcher; show and getAdData look up the showed ad param's
     * type here, so that type needs a registered entry.
     */
    private Map<String, WzAdDispatcher> dispatcherBus = new HashMap<>();


    private boolean isLoading;//是否正在拉取广告
    private boolean lastActionFail;//上个动作是否失败
    private boolean isShowing;//是否正在展示广告
    private boolean fobid;//是否禁止展示
    private boolean initSuccess;

    private AtomicInteger adwardCounter = new AtomicInteger(1);
    private WzAdInitHelper initHelper;
    private AdShowListener adShowListener;
    private AdDataListener adDataListener;
    private AdLoadListener adLoadListener;

    /**
     * Kept from the last showAdwards and reused by showAdwardsInner; null before the first one.
     */
    private IWzAdwardCallback gameCallback;

    public enum VedioTypeEnum {
        SPLASH, INTERSTITIAL, REWARD
    }

    public enum AdvetTypeEnum {
        JRTT, GDT, KS
    }

    public interface IInitCallback {
        void onFinish();
    }

    public WzAdwords(Activity activity, IInitCallback callback) {
        this.activity = activity;
        ContextHolder.init(activity.getApplication());
        this.initCallback = callback;
        appParamsHolder = AdHolder.getInstance().getAppParamsHolder();
        adParamsHolder = AdHolder.getInstance().getAdParamsHolder();
        // Third-party dispatchers are added only when ThirdAdSupport finds their network; the own
        // dispatcher is always added.
        if (ThirdAdSupport.isThirdAdExist("chuanshanjia")) {
            dispatcherBus.put("chuanshanjia",
                    ChuanshanjiaDispatcher.getInstance());
        }
        if (ThirdAdSupport.isThirdAdExist("top_on")) {
            dispatcherBus.put("top_on",
                    TopOnDispatcher.getInstance());
        }
        if (ThirdAdSupport.isThirdAdExist("to_bid")) {
            dispatcherBus.put("to_bid",
                    ToBidDispatcher.getInstance());
        }
        dispatcherBus.put("fendatro_ad_own", OwnAdDispatcher.getInstance());

        adShowListener = new AdVertShowCallback();
        adDataListener = new AdVertDataCallback();
        adLoadListener = new AdVertLoadCallback();
        // Must run after all dispatchers are registered, since it wires only the entries present
        // at that moment; every dispatcher gets the same three listener objects.
        setDispatcherListener();
    }

    private void setDispatcherListener() {
        Set<Map.Entry<String, WzAdDispatcher>> entries = dispatcherBus.entrySet();
        Iterator<Map.Entry<String, WzAdDispatcher>> entriesIter = entries.iterator();
        while (entriesIter.hasNext()) {
            Map.Entry<String, WzAdDispatcher> entry = entriesIter.next();
            WzAdDispatcher dispatcher = entry.getValue();
            dispatcher.setAdDataListener(adDataListener);
            dispatcher.setAdLoadListener(adLoadListener);
            dispatcher.setAdShowListener(adShowListener);
        }
    }

    public static void initialize(Activity activity, IInitCallback callback) {
        if (inited) {
            return;
        } else {
            inited = true;
        }

        if (mInstance == null) {
            mInstance = new WzAdwords(activity, callback);
        }

        mInstance.initSDK();
    }

    @Deprecated
    public static void initialize(Application application, IInitCallback callback) {
        if (inited) {
            return;
        } else {
            inited = true;
        }
        if (mInstance == null) {
            try {
                // Reads the static gContext field of the host SDK's BaseInfo by reflection without
                // initializing that class; its value must be an Activity or the cast throws.
                Class<?> baseInfo = Class.forName("com.fendatro.sdk.net.status.BaseInfo", false, application.getClassLoader());
                Field gContext = baseInfo.getDeclaredField("gContext");
                gContext.setAccessible(true);
                Activity activity = (Activity) gContext.get(null);
                if (activity != null) {
                    mInstance = new WzAdwords(activity, callback);
                } else {
                    // A null gContext means the host SDK has not been initialized yet, and the
                    // message asks for that order.
                    throw new RuntimeException("先调用青柠sdk初始化方法，再调用广告sdk初始化方法!");
                }
            } catch (ClassNotFoundException e) {
                // Reflection failures are rethrown unchecked.
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

        }
        mInstance.initSDK();
    }

    @Deprecated
    public static void initialize(Application application) {
        // Passes no callback, so initSDK finishes without notifying anyone.
        initialize(application, null);
    }

    private void initSDK() {
        initHelper = new WzAdInitHelper();
        initHelper.init(appParamsHolder, new WzAdInitHelper.IInitCallback() {
            @Override
            public void onInitFinish(InitBean initBean) {
                // initSuccess ends true only when initBean is non-null and AdParamsMaker leaves
                // the holder non-empty; showAdwards refuses to show otherwise.
                if (initBean != null) {
                    AdParamsMaker maker = new AdParamsMaker();
                    maker.make(adParamsHolder, initBean);
                    if (adParamsHolder.isEmpty()) {
                        initSuccess = false;
                    } else {
                        initSuccess = true;
                    }
                    // For non-partner configs the own reward ad for the first ad param is
                    // preloaded right away; the size check keeps get(0) in range.
                    if (initSuccess && !adParamsHolder.isParter() && adParamsHolder.getAdparams().size() > 0) {
                        OwnAdDispatcher.getInstance().loadReward(activity, adParamsHolder.getAdparams().get(0), "");
                    }
                } else {
                    initSuccess = false;
                }
                // Called on every outcome, success or not, whenever a callback was given.
                if (initCallback != null) {
                    initCallback.onFinish();
                }

            }
        });
    }

    public void showAdwards(Activity activity, IWzAdwardCallback callback) {
        // Checks run in order: forbidden, init failed (logged only, no toast), already showing,
        // loading, then no prepared ad param. Each returns without touching the callback.
        if (fobid) {
            ToastUtils.toastShow(activity, "广告拉取失败,请稍后重试");
            return;
        }
        if (!initSuccess) {
            Log.i("WzAdwordSDK init fail, can't show");
            return;
        }
        if (isShowing) {
            ToastUtils.toastShow(activity, "广告正在拉取中,请稍后重试");
            return;
        }
        if (isLoading) {
            ToastUtils.toastShow(activity, "广告正在拉取中,请稍后重试");
            return;
        }
        if (WzAdwords.getInstance().getAdParamsHolder().getShowedAdParam() == null) {
            ToastUtils.toastShow(activity, "广告正在拉取中,请稍后重试");
            return;
        }

        // Stored before dispatch because show() and WzAdwardCallback read the activity from this
        // instance, and the own dispatcher needs it as context.
        this.activity = activity;
        OwnAdDispatcher.getInstance().setContext(activity);
        gameCallback = callback;

        // After a failed action the ad data is fetched again instead of shown, so this call shows
        // nothing; a later call can show once isLoading is cleared.
        if (isLastActionFail()) {
            getAdData();
        } else {
            show();
        }
    }


    /**
     * Shows the loaded ad from a host screen (WzAdwardActivity). The own ad plays in its own
     * screen, so the container stays empty. The screen's callback only forwards to the game's, so
     * the show keeps the game's callback (none before the game's first showAdwards) and never
     * takes the screen's, which would forward to itself.
     */
    public void showAdwardsInner(Activity activity, FrameLayout frameLayout, IWzAdwardCallback callback) {
        showAdwards(activity, gameCallback);
    }

    /**
     * The host screen is gone: the own dispatcher lets go of it until the next show hands it one.
     */
    public void onDestroy() {
        OwnAdDispatcher.getInstance().setContext(null);
    }

    private void show() {
        // Set first, so showAdwards rejects new requests until setShowing(false) is called from
        // elsewhere.
        isShowing = true;

        // When the holder says to use the floor for the showed param, the own dispatcher shows the
        // floor of the first ad param; adparams must then be non-empty.
        if (adParamsHolder.getToUseFloor(adParamsHolder.getShowedAdParam())) {
            OwnAdDispatcher ownAdDispatcher = (OwnAdDispatcher) dispatcherBus.get(AdParamsHolder.fendatroAdOwn);
            ownAdDispatcher.show(activity, adParamsHolder.getAdparams().get(0).getFloor());

        } else {
            if (adParamsHolder.isParter()) {
                // For partner configs the dispatcher under the showed param's type must be a
                // PartnerAdDispatcher, or the cast throws.
                PartnerAdDispatcher dispatcher = (PartnerAdDispatcher)
                        dispatcherBus.get(adParamsHolder.getShowedAdParam().getAdType());
                //第三方 融合
                dispatcher.show(activity, adParamsHolder.getShowedAdParam());
            } else {
                OwnAdDispatcher ownAdDispatcher = (OwnAdDispatcher) dispatcherBus.get("fendatro_ad_own");
                ownAdDispatcher.show(activity, adParamsHolder.getShowedAdParam());
            }
        }

    }


    public void getAdData() {
        // Both flags change before the dispatch, so a failure reported during it can set
        // lastActionFail again. isLoading stays true until cleared through setLoading.
        isLoading = true;
        lastActionFail = false;
        WzAdDispatcher dispatcher = dispatcherBus.get(adParamsHolder.getShowedAdParam().getAdType());
        dispatcher.getAdData();
    }


    public void setAppParamsHolder(AppParamsHolder appParamsHolder) {
        this.appParamsHolder = appParamsHolder;
    }

    public void setAdParmasHolder(AdParamsHolder adParamsHolder) {
        this.adParamsHolder = adParamsHolder;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setLastActionFail(boolean lastActionFail) {
        this.lastActionFail = lastActionFail;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public void setFobid(boolean fobid) {
        this.fobid = fobid;
    }

    public static WzAdwords getInstance() {
        return mInstance;
    }

    public Activity getActivity() {
        return activity;
    }

    public AdParamsHolder getAdParamsHolder() {
        return adParamsHolder;
    }

    public AppParamsHolder getAppParamsHolder() {
        return appParamsHolder;
    }


    public AtomicInteger getCounter() {
        return adwardCounter;
    }


    public Map<String, WzAdDispatcher> getDispatcherBus() {
        return dispatcherBus;
    }

    public IWzAdwardCallback getGameCallback() {
        return gameCallback;
    }

    public WzAdInitHelper getInitHelper() {
        return initHelper;
    }

    public boolean isFobid() {
        return fobid;
    }

    public boolean isLastActionFail() {
        return lastActionFail;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isShowing() {
        return isShowing;
    }
}
