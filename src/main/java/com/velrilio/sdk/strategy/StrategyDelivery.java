/*
 * Turns a waterfall response into ordered lists of ad strategies and hands them to a
 * DeliverCallback. Each element id in strategy_waterfall is resolved to its element, then to an
 * app by mediation_app_id and to a channel by mediation_channel_id, filling one AdStrategy per id.
 * Valid strategies go to the main or backup list by backup type. Waterfall-wide settings are
 * packed into a StrategyResult, which is returned and passed to onDeliverSuccess only when the
 * main list is non-empty; every other outcome calls onDeliverFailed and returns null. The first
 * time a channel is seen, its app options may also be cached to preferences.
 */
package com.velrilio.sdk.strategy;

import android.content.SharedPreferences;

import com.czhj.sdk.common.ClientMetadata;
import com.velrilio.sdk.WMNetworkConfig;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.HBResponse;
import com.velrilio.sdk.models.MediationApp;
import com.velrilio.sdk.models.MediationChannel;
import com.velrilio.sdk.models.MediationElement;
import com.velrilio.sdk.models.StrategyWaterFall;
import com.velrilio.sdk.models.WaterfallResponse;
import com.velrilio.sdk.core.AdapterManager;
import com.velrilio.sdk.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyDelivery {

    /**
     * callback must be non-null on every path except the catch block, which checks it. Any
     * Throwable raised while building, including a null pointer from a missing field, ends in
     * onDeliverFailed with the generic strategy error code and the exception message.
     */
    public static StrategyResult deliverResponse(int adType, WaterfallResponse waterfallResponse, WindMillAdRequest adRequest, WaterfallCallbacks.DeliverCallback callback) {
        WMLogUtil.dd(WMLogUtil.TAG, "deliverResponse:" + adType + ":" + waterfallResponse);
        try {
            // Both checks come before any buildAdStrategy call, which dereferences waterfall and
            // strategy_waterfall. A code of 0 here means the server reported no error, so the
            // generic strategy error code is used instead.
            if (waterfallResponse.waterfall == null || waterfallResponse.waterfall.strategy_waterfall == null) {
                if (waterfallResponse.code == 0) {
                    callback.onDeliverFailed(null, null, WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode(), "waterfallResponse strategy_waterfall is null");
                    return null;
                } else {
                    // No strategy can be built without the strategy_waterfall; the server's code
                    // and message are passed on.
                    callback.onDeliverFailed(null, null, waterfallResponse.code, waterfallResponse.error_message);
                    return null;
                }
            }
            List<Integer> idList = waterfallResponse.waterfall.strategy_waterfall.element_ids;
            // A null or empty id list still passes a base strategy built from the request to the
            // callback. A non-zero server code and message are kept; code 0 becomes the generic
            // error with a fixed message.
            if (idList == null || idList.size() <= 0) {
                int code = waterfallResponse.code;
                String errorMsg = waterfallResponse.error_message;
                if (code == 0) {
                    code = WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode();
                    errorMsg = "strategyResponse element_ids is null";
                }
                callback.onDeliverFailed(null, buildAdStrategy(adRequest, waterfallResponse), code, errorMsg);
                return null;
            }

            StrategyWaterFall stratifiedWaterfall = waterfallResponse.waterfall.strategy_waterfall;

            // StrategyLimiter judges the whole waterfall before any element is built; when it is
            // limited, only the base strategy reaches the callback.
            if (StrategyLimiter.isFrequencyLimited(adRequest, stratifiedWaterfall)) {
                callback.onDeliverFailed(null, buildAdStrategy(adRequest, waterfallResponse), WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode(), "strategyResponse strategy_waterfall frequency is limit");
                return null;
            }

            List<AdStrategy> list = new ArrayList<>();
            List<AdStrategy> backup_list = new ArrayList<>();
            // Builds one strategy per entry of element_ids, in that order, so both lists follow
            // the id order; a repeated id yields a separate strategy.
            for (int i = 0; i < idList.size(); i++) {
                //Generate an adStrategy
                AdStrategy adStrategy = buildAdStrategy(adRequest, waterfallResponse);
                // Both settings maps are created anew for each strategy, so options merged for one
                // element or app never leak into another strategy.
                Map<String, Object> appSettings = new HashMap<>();
                appSettings.put("useMediation", waterfallResponse.waterfall.useMediation);
                appSettings.put("forbidPluginUpdate", waterfallResponse.waterfall.forbidPluginUpdate);
                Map<String, Object> placementSettings = new HashMap<>();
                // privacy_url and the template values go in first, so element options merged below
                // override any key with the same name.
                placementSettings.put("privacy_url", waterfallResponse.waterfall.privacy_url);

                if (waterfallResponse.waterfall.template_setting != null) {
                    placementSettings.put("close_style", waterfallResponse.waterfall.template_setting.close_style);
                    placementSettings.put("close_position", waterfallResponse.waterfall.template_setting.close_position);
                    placementSettings.put("mistake_click_rate", waterfallResponse.waterfall.template_setting.mistake_click_rate);
                }
                adStrategy.setCustomSetting(waterfallResponse.waterfall.custom_setting);


                int element_id = idList.get(i);
                // Every element with a matching id is applied, so duplicate element entries
                // overwrite earlier fields. An id with no match leaves the strategy with only its
                // base fields for isValid to judge.
                if (waterfallResponse.waterfall.elements != null && waterfallResponse.waterfall.elements.size() > 0) {
                    int app_id;
                    for (int k = 0; k < waterfallResponse.waterfall.elements.size(); k++) {
                        MediationElement mediationElement = waterfallResponse.waterfall.elements.get(k);
                        if (element_id == mediationElement.element_id) {
                            adStrategy.setElementId(element_id);
                            // Links the element to an entry in apps; it is assigned before any use
                            // in this branch.
                            app_id = mediationElement.mediation_app_id;
                            if (mediationElement.options != null) {
                                Map<String, String> placementOptions = mediationElement.options;
                                // Placement settings and placementId are set only when the element
                                // has options; without them, neither setter is called.
                                placementSettings.putAll(placementOptions);
                                String placementId = placementOptions.get("placementId");
                                adStrategy.setPlacementId(placementId);
                                adStrategy.setPlacementOptions(placementSettings);
                            }

                            adStrategy.setFrequencyDay(mediationElement.frequency_day);
                            adStrategy.setFrequencyHour(mediationElement.frequency_hour);
                            adStrategy.setFrequencySecs(mediationElement.frequency_secs);
                            adStrategy.setEcpm(String.valueOf(mediationElement.ecpm));

                            if(mediationElement.hb_response != null) {
                                HBResponse hbResponse = mediationElement.hb_response;
                                adStrategy.setHbResponse(new AdStrategy.HbResponse(hbResponse.win_url, hbResponse.lose_url, hbResponse.bid_id, hbResponse.response_str, hbResponse.response_bytes, hbResponse.err_code, hbResponse.err_msg));
                            }
                            adStrategy.setPrice(String.valueOf(mediationElement.price));

                            adStrategy.setHb(mediationElement.hb);
                            adStrategy.setBidType(mediationElement.bid_type);
                            adStrategy.setTag(mediationElement.tag);
                            // The channel timeout is read together with the waterfall-wide
                            // time_type.
                            adStrategy.setSingleChannelTimeout(mediationElement.single_channel_timeout, waterfallResponse.waterfall.time_type);

                            // A waterfall fill_type of 1 turns the weight switch on for every
                            // element and ignores the element's own flag.
                            if (stratifiedWaterfall.fill_type == 1)
                                adStrategy.setWeightSwitch(true);
                            else
                                adStrategy.setWeightSwitch(mediationElement.weight_switch);
                            adStrategy.setRenderType(mediationElement.render_type);
                            adStrategy.setBidFloor(mediationElement.bid_floor);
                            adStrategy.setSubAdType(mediationElement.sub_ad_type);
                            adStrategy.setRewardType(mediationElement.reward_type);
                            adStrategy.setOrder(mediationElement.order);
                            if (waterfallResponse.waterfall.apps != null && waterfallResponse.waterfall.apps.size() > 0) {
                                for (int j = 0; j < waterfallResponse.waterfall.apps.size(); j++) {
                                    MediationApp mediationApp = waterfallResponse.waterfall.apps.get(j);
                                    if (app_id == mediationApp.app_id) {
                                        int channel_id = mediationApp.mediation_channel_id;
                                        if (mediationApp.options != null) {
                                            // App options are merged over useMediation and
                                            // forbidPluginUpdate, so an app option with the same
                                            // name wins.
                                            appSettings.putAll(mediationApp.options);
                                            String appId = mediationApp.options.get("appId");
                                            adStrategy.setAppId(appId);
                                            String apiKey = mediationApp.options.get("apiKey");
                                            adStrategy.setApiKey(apiKey);
                                            adStrategy.setAppOptions(appSettings);
                                        }

                                        if (waterfallResponse.waterfall.channels != null && waterfallResponse.waterfall.channels.size() > 0) {
                                            for (int l = 0; l < waterfallResponse.waterfall.channels.size(); l++) {
                                                //Add adnSettings parameter setting, advertising channel initialization-Start-----------------------------
                                                MediationChannel mediationChannel = waterfallResponse.waterfall.channels.get(l);
                                                if (channel_id == mediationChannel.channel_id) {
                                                    // channelInitMap is a static, shared map. A channel
                                                    // is marked and cached only when it has no entry yet
                                                    // and its app has options, so each channel is cached
                                                    // at most once while its entry remains.
                                                    Boolean hasInit = AdapterManager.channelInitMap.get(mediationChannel.channel_id);
                                                    if (hasInit == null) {
                                                        if (mediationApp.options != null) {
                                                            AdapterManager.channelInitMap.put(mediationChannel.channel_id, true);
                                                            cacheChannelInit(mediationChannel.channel_id, mediationApp.options);
                                                        }
                                                    }
                                                    // Channel fields are copied only on an id match, and
                                                    // setChannelMatched(true) is reached only when the
                                                    // element, app and channel ids all resolved.
                                                    adStrategy.setChannelName(mediationChannel.name);
                                                    adStrategy.setAdExpireTime(mediationChannel.ad_expire_time);
                                                    adStrategy.setEnableExtraCloseCallback(mediationChannel.enable_extra_close_callback);
                                                    adStrategy.setChannelId(mediationChannel.channel_id);
                                                    adStrategy.setCustom(mediationChannel.is_custom);
                                                    adStrategy.setAdInitClass(mediationChannel.ad_init_class);
                                                    adStrategy.setAdClass(mediationChannel.ad_class);
                                                    adStrategy.setChannelFillType(mediationChannel.fill_type);
                                                    adStrategy.setCurrency(mediationChannel.cur);
                                                    adStrategy.setRatio(mediationChannel.ratio);
                                                    adStrategy.setChannelMatched(true);
                                                }
                                                //End of advertising channel initialization---------------------------------------------------------------------------------------
                                            }
                                        } else {
                                            WMLogUtil.e("deliverResponse: strategyResponseV4.channel is null");
                                        }
                                    }
                                }
                            } else {
                                WMLogUtil.e("deliverResponse: strategyResponseV4.apps is null");
                            }
                        }
                    }
                } else {
                    // With no elements no id can match, so every strategy keeps only its base
                    // fields going into the isValid check.
                    WMLogUtil.e("deliverResponse: strategyResponseV4.elements is null");
                }

                // Invalid strategies are logged and dropped. Backup type 0 selects the main list;
                // any other value selects the backup list.
                if (adStrategy.isValid()) {
                    if (adStrategy.getBackupType() == 0) {
                        list.add(adStrategy);
                    } else {
                        backup_list.add(adStrategy);
                    }
                } else {
                    WMLogUtil.e("This adStrategy is not pass: " + adStrategy.toString());
                }
            }

            // Waterfall-level settings are read once after the loop and carried by the single
            // result rather than by each strategy.
            int concurrent_count = waterfallResponse.waterfall.strategy_waterfall.concurrent_count;
            String strategy_id = waterfallResponse.waterfall.strategy_id;
            int ab_flag = waterfallResponse.waterfall.strategy_waterfall.ab_flag;
            int traffic_weight = waterfallResponse.waterfall.strategy_waterfall.traffic_weight;
            boolean enable_ab_test = waterfallResponse.waterfall.enable_ab_test;

            int load_timeout = waterfallResponse.waterfall.strategy_waterfall.load_timeout;
            int adtype = waterfallResponse.waterfall.strategy_waterfall.type;
            int time_type = waterfallResponse.waterfall.time_type;
            int refresh_interval = waterfallResponse.waterfall.strategy_waterfall.refresh_interval;
            boolean playing_auto_load = waterfallResponse.waterfall.strategy_waterfall.playing_auto_load;

            boolean bid_bottom_line_switch = waterfallResponse.waterfall.strategy_waterfall.bid_bottom_line_switch;
            int bidding_timeout = waterfallResponse.waterfall.strategy_waterfall.bidding_timeout;

            List<String> interfaceTrack = waterfallResponse.waterfall.track_url;
            Map<String, String> dc_options = waterfallResponse.dc_options;
            boolean enable_concurrency = waterfallResponse.waterfall.strategy_waterfall.enable_concurrency;
            int max_concurrent_count = waterfallResponse.waterfall.strategy_waterfall.max_concurrent_count;
            boolean notify_bid_result_switch = waterfallResponse.waterfall.strategy_waterfall.notify_bid_result_switch;

            boolean strategy_realtime_refresh = waterfallResponse.waterfall.strategy_realtime_refresh;
            boolean client_bidding_switch = waterfallResponse.waterfall.client_bidding_switch;
            Map<String, Float> currency_setting = waterfallResponse.waterfall.currency_setting;
            StrategyResult strategyResult = new StrategyResult(concurrent_count, strategy_id, ab_flag, traffic_weight, enable_ab_test, load_timeout, adtype, time_type, refresh_interval, playing_auto_load, bid_bottom_line_switch, bidding_timeout, interfaceTrack, dc_options, enable_concurrency, max_concurrent_count, notify_bid_result_switch, strategy_realtime_refresh, client_bidding_switch, currency_setting);

            // Success needs at least one main-list strategy. A response with only backups fails,
            // and the backup list goes to onDeliverFailed instead of being attached to a result.
            if (list.size() > 0) {
                strategyResult.setBackupList(backup_list);
                callback.onDeliverSuccess(adType, list, strategyResult, waterfallResponse.waterfall);

            } else {
                int code = waterfallResponse.code;
                String errorMsg = waterfallResponse.error_message;
                // Same fallback as for an empty id list: code 0 gets the generic error code and a
                // fixed message.
                if (code == 0) {
                    code = WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode();
                    errorMsg = "strategyResponse list is null";
                }
                callback.onDeliverFailed(backup_list, buildAdStrategy(adRequest, waterfallResponse), code, errorMsg);
                return null;
            }

            return strategyResult;

        } catch (Throwable ex) {
            WMLogUtil.e("parse strategy exception " + ex.getMessage());
            if (callback != null) {
                callback.onDeliverFailed(null, null, WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode(), ex.getMessage());
            }
            return null;
        }
    }

    /**
     * Builds a strategy from request and waterfall-level fields only: ad type, placement id,
     * dc_options, strategy and rule ids, A/B settings and rv_callback_url. The caller fills in the
     * element, app and channel fields. It throws if adRequest, waterfall or strategy_waterfall is
     * null, which the caller's earlier checks and catch block cover.
     */
    private static AdStrategy buildAdStrategy(WindMillAdRequest adRequest, WaterfallResponse waterfallResponse) {
        return new AdStrategy(adRequest.getAdType(), adRequest.getPlacementId(), waterfallResponse.dc_options,
                waterfallResponse.waterfall.strategy_id, waterfallResponse.waterfall.rule_id, waterfallResponse.waterfall.enable_ab_test,
                waterfallResponse.waterfall.rv_callback_url, waterfallResponse.waterfall.strategy_waterfall.ab_flag,
                waterfallResponse.waterfall.strategy_waterfall.experiment_id, waterfallResponse.waterfall.strategy_waterfall.sub_experiment_id,
                waterfallResponse.waterfall.strategy_waterfall.traffic_weight);
    }

    /**
     * Writes options only for a channel that has an init entry in AdapterManager with the same adn
     * id. The value is the map's toString form, keyed by the channel id, and commit writes
     * synchronously. A null init list writes nothing, and exceptions are printed and swallowed.
     */
    private static void cacheChannelInit(int channel_id, Map<String, String> options) {
        try {
            List<WMNetworkConfig.WMAdnInit> list = AdapterManager.getInstance().getAdnInitList();
            for (int m = 0; list != null && m < list.size(); m++) {
                WMNetworkConfig.WMAdnInit wmAdnInit = list.get(m);
                if (wmAdnInit != null && wmAdnInit.getAdnId() == channel_id) {
                    // The options hold app credentials, so only the channel id is logged
                    WMLogUtil.d("strategy cacheInit:" + channel_id);
                    // Runs once per matching init entry, so duplicate entries rewrite the same
                    // key.
                    SharedPreferences sp = PreferenceHelper.getPreferences(ClientMetadata.getInstance().getContext());
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(String.valueOf(channel_id), options.toString());
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
