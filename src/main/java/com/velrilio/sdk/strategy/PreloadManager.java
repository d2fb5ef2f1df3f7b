/*
 * Runs a waterfall of ad strategies with a capped number loading at once, starting the next
 * main-list strategy each time one fails and stopping once one succeeds. loadInitialStrategies
 * starts the first batch. Each loadStrategy call arms a per-strategy timeout message on a
 * main-looper Handler and hands the strategy, with a shared PreloadListener, to the load callback.
 * Failures found by the frequency check or by an expired timeout go through listener.onLoadFailed,
 * which reports a point and calls loadNextStrategy. backupIndex and fixedCount are the shared
 * counters that decide whether another strategy may start.
 */
package com.velrilio.sdk.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.core.PreloadConfig;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.util.PointReporter;
import com.velrilio.sdk.custom.CustomAdResult;
import com.velrilio.sdk.point.PointEntityWind;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Timeout callback to start the next advertising channel
 */
public class PreloadManager {

    private String tag = PreloadManager.class.getSimpleName();
    private List<AdStrategy> strategies;
    private List<AdStrategy> backupStrategies;
    private int maxCount;// Number of preloads
    /**
     * Also counts the main-list strategies already started; setting it to the list size blocks any
     * further start.
     */
    private int backupIndex;//Subscript of the next strategy to load.
    /**
     * Starts as the backup list size. It drops by one each time a backup strategy fails while no
     * main-list strategy has started, and maxCount minus it is the number of free main-list slots.
     */
    private int fixedCount;
    private PreloadConfig config;
    private WaterfallCallbacks.LoadListener callback;
    private WindMillAdRequest request;

    /**
     * backup_list must be non-null because its size is read here. The field initializer has
     * already set timeoutMs to 3000 before this body runs, so the 15000 ms assigned for any ad
     * type other than 2 is kept. With a null request the default of 3000 stays and request stays
     * null.
     */
    public PreloadManager(PreloadConfig config, List<AdStrategy> list, List<AdStrategy> backup_list, int maxCount, WaterfallCallbacks.LoadListener loadListener, WindMillAdRequest request) {
        this.config = config;
        this.strategies = list;
        this.backupStrategies = backup_list;
        this.maxCount = maxCount;
        this.fixedCount = backup_list.size();
        this.callback = loadListener;
        if (request != null) {
            this.request = request;
            if (this.request.getAdType() != 2) {
                timeoutMs = 15000L;
            }
        }
    }

    public void loadInitialStrategies() {
        // With no free slot nothing starts here and backupIndex stays 0, so loadNextStrategy
        // starts the main list only after enough backup strategies fail.
        if (maxCount > fixedCount) {
            int limitCount;
            if(backupStrategies.size()>0){
                // Example: maxCount 3 with one backup gives 2 slots; with five main strategies
                // backupIndex becomes 2 and the first two load now.
                limitCount = maxCount - fixedCount;
                backupIndex = Math.min(strategies.size(), limitCount);
            }else {
                backupIndex = Math.min(strategies.size(), maxCount);
            }
            // subList is a view of strategies, not a copy. Each started strategy is recorded in
            // preloadedMap by its key, and a later one with the same key replaces it.
            List<AdStrategy> initialList = strategies.subList(0, backupIndex);
            //Load the initial batch of preloads
            for (int i = 0; i < initialList.size(); i++) {
                AdStrategy strategy = initialList.get(i);
                preloadedMap.put(strategy.getStrategyKey(), strategy);
                loadStrategy(strategy);
            }
        } else {
            WMLogUtil.d(tag, "-----------\u7b49\u5f85ctc\u6267\u884c\u7ed3\u679cloadBackupStrategy-----------" + (maxCount - fixedCount));
        }
    }

    public void resetBackupIndex() {
        // Called on the first success. Loads already running are not cancelled and their timeouts
        // stay armed.
        this.backupIndex = strategies.size();//Stops further strategies from being loaded
    }

    /**
     * Called once per failed strategy; synchronized so that concurrent failure reports cannot
     * start the same index twice. Example: maxCount 2 with two backups gives no main slot; the
     * first backup failure drops fixedCount to 1, 2 > 1 holds, so main strategy 0 starts and
     * backupIndex becomes 1. Once backupIndex reaches the list size, each call does nothing.
     */
    public synchronized void loadNextStrategy(AdStrategy adStrategy) {
        if(backupIndex == 0){
            // Only a failed backup strategy frees a slot while no main-list strategy has started.
            if(backupStrategies.contains(adStrategy)){
                fixedCount -- ;
            }
            // An empty main list has nothing to start.
            if(maxCount > fixedCount && !strategies.isEmpty()){
                backupIndex=1;
                for (int i = 0; i < backupIndex; i++) {
                    AdStrategy strategyNext = strategies.get(i);
                    preloadedMap.put(strategyNext.getStrategyKey(), strategyNext);
                    loadStrategy(strategyNext);
                }
            }
        }else if (backupIndex < strategies.size()) {
            // Otherwise each failure, main or backup, starts the strategy at backupIndex and
            // advances it by one.
            AdStrategy strategyNext = strategies.get(backupIndex);
            WMLogUtil.d(WMLogUtil.TAG, " WMPreloadManager loadBackupStrategy backupIndex " + backupIndex + " name " + strategyNext.getChannelName());
            backupIndex++;
            if(preloadedMap!=null){
                preloadedMap.put(strategyNext.getStrategyKey(), strategyNext);
            }
            loadStrategy(strategyNext);
        }
    }

    /**
     * Marks the strategy as started and rejects it through the listener if StrategyLimiter reports
     * a limit. Otherwise it arms the timeout before handing the strategy to the load callback. A
     * limit rejection calls onLoadFailed synchronously, which calls loadNextStrategy, so a run of
     * limited strategies is stepped through recursively in one call. Exceptions are printed and
     * swallowed.
     */
    private void loadStrategy(AdStrategy strategy) {
        try {
            strategy.setPreloaded(true);
            strategy.setLoadStarted(true);
            //Add a determination of the frequency limit
            WindMillError errorMsg = StrategyLimiter.checkLoadLimit(strategy);
            if (errorMsg != null && listener != null) {
                listener.onLoadFailed(strategy, new WMAdapterError(errorMsg.getErrorCode(), errorMsg.getMessage()), "load");
                return;
            }
            // Removing any earlier message for the same strategy object first keeps at most one
            // timeout pending per strategy; removeMessages matches obj by identity.
            handler.removeMessages(messageWhat, strategy);
            Message msg = Message.obtain(handler, messageWhat, strategy);
            // Use the strategy's own timeout, else the default one
            if (strategy.getLoadTimeout() != 0) {
                handler.sendMessageDelayed(msg, strategy.getLoadTimeout());
            } else {
                // A zero per-strategy timeout falls back to timeoutMs, which is 3000 or 15000 ms
                // as set in the constructor.
                handler.sendMessageDelayed(msg, timeoutMs);
            }
            if (callback != null) {
                callback.onLoadStrategy(strategy, getListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an error point for a failed strategy. The extra callback adds the execution scene from
     * config.innerLoad ("0" when true, "1" otherwise) and the load id when the request has a
     * non-empty one.
     */
    private void reportLoadError(AdStrategy adStrategy, WMAdapterError error) {
        PointReporter.sendPoint(
                "error", "ready", request, adStrategy,
                error.getErrorCode(), error.getExternalErrorCode(), error.getMessage(),
                new PointReporter.ExtraCallback() {
                    @Override
                    public void onAddExtra(Object pointEntityBase) {
                        if (pointEntityBase instanceof PointEntityWind) {
                            PointEntityWind pointEntity = (PointEntityWind) pointEntityBase;
                            if (config != null) {
                                pointEntity.setExecution_scene(config.innerLoad ? "0" : "1");//内部或外部加载
                            }
                            if (request != null && !TextUtils.isEmpty(request.getLoadId())) {
                                pointEntity.setLoad_id(request.getLoadId());
                            }
                        }
                    }
                });
    }


    private long timeoutMs = 3000L;

    /**
     * A null token matches every pending timeout message. Loads already started are not stopped,
     * but from then on a strategy that never reports back produces no timeout failure and does not
     * advance the waterfall.
     */
    public void cancelAll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Written by both start paths and returned live by getPreloadedMap, so callers see later
     * additions.
     */
    private Map<String, AdStrategy> preloadedMap = new HashMap<>();

    public Map<String, AdStrategy> getPreloadedMap() {
        return preloadedMap;
    }

    private final int messageWhat = 1;
    /**
     * Bound to the main looper, so timeouts run on the main thread whichever thread armed them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageWhat) {
                try {
                    Object obj = msg.obj;
                    if (obj instanceof AdStrategy) {
                        AdStrategy adStrategy = (AdStrategy) obj;
                        WMLogUtil.d(WMLogUtil.TAG, " WMPreloadManager handleMessage timeout " + adStrategy.getChannelName());
                        // A timeout becomes a failure with errorPoint "ready", which advances the
                        // waterfall like any other failure; exceptions on that path are logged,
                        // not rethrown.
                        WMAdapterError error = new WMAdapterError(WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode(), WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getMessage());
                        listener.onLoadFailed(adStrategy, error, "ready");
                    }
                } catch (Throwable ex) {
                    WMLogUtil.e(tag, "WMPreloadManager preLoadAd strategy name" + ex.getMessage());
                }
            }
        }
    };


    /**
     * One instance serves every strategy of this manager. Each event first cancels that strategy's
     * pending timeout, so a late timeout cannot report a second failure.
     */
    private PreloadListener listener = new PreloadListener() {
        @Override
        public void onLoadSuccess(AdStrategy adStrategy, CustomAdResult customAdData) {
            handler.removeMessages(messageWhat, adStrategy);
            adStrategy.setLoaded(true);
            // The first success stops any further main-list strategy from starting.
            resetBackupIndex();
        }

        @Override
        public void onLoadFailed(AdStrategy adStrategy, WMAdapterError error, String errorPoint) {
            handler.removeMessages(messageWhat, adStrategy);
            adStrategy.setLoadError(true, error);
            reportLoadError(adStrategy, error);
            // The next strategy is started before the timeout hook, so config.onStrategyTimeout
            // runs after the replacement has already been handed to the load callback.
            loadNextStrategy(adStrategy);
            if (error.getErrorCode() == WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode() && config != null && config.innerLoad) {
                config.onStrategyTimeout(adStrategy, error);
            }
        }

        @Override
        public void onCancelTimer(AdStrategy adStrategy) {
            WMLogUtil.d(WMLogUtil.TAG, "WMPreloadManager onCancelTimer " + adStrategy.getChannelName());
            // Cancels only the timeout; no failure is recorded and nothing new starts.
            handler.removeMessages(messageWhat, adStrategy);
        }
    };

    public PreloadListener getListener() {
        return listener;
    }

    public interface PreloadListener {
        void onCancelTimer(AdStrategy adStrategy);

        void onLoadFailed(AdStrategy adStrategy, WMAdapterError msg, String errorType);

        void onLoadSuccess(AdStrategy adStrategy, CustomAdResult customAdData);
    }


}
