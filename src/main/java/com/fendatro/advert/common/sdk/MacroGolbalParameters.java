package com.fendatro.advert.common.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The macro values (e.g. __PHPSESSID__) substituted into ad URLs; one map for the whole app.
 */
public class MacroGolbalParameters {

    private static final MacroGolbalParameters INSTANCE = new MacroGolbalParameters();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static MacroGolbalParameters create() {
        return INSTANCE;
    }

    public Map<String, String> get() {
        return values;
    }
}
