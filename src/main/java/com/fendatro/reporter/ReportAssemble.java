/*
 * Holds the reporter's timing, batch-size, URL and feature-switch settings, built through the
 * nested Builder, which starts from fixed defaults and checks or clamps some values as they are
 * set. Durations are kept in milliseconds. The package-private constructor copies the builder's
 * values once. Several of them can still be changed later through plain setters on the built
 * instance. Building an instance or calling setDebug writes the static Logger.DEBUG, so the last
 * one to do so decides logging for the whole process.
 */
package com.fendatro.reporter;

import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;
import com.fendatro.reporter.util.UrlConfig;

import java.util.concurrent.TimeUnit;

public class ReportAssemble {

  private final boolean debug;
  private final boolean skipMemoryCache;
  private final long memoryCacheTime;
  private final long internalTime;
  private long sessionTime;
  private long justOnLineTime;
  private boolean justUseHeart;
  private final long appsInfoAfterLoginTime;
  private long appsInfoInternalTime;
  private long customerAndMsgCenterTime;
  private final int overloadNumbers;
  private final int uploadNumbers;
  private long max_id = 0;
  private UrlConfig urlConfig;
  private boolean useHeart;
  /**
   * useCustom, useMsg, useYidun and yiDunTime are not read from the builder, so they stay false
   * and 0 until their setters run.
   */
  private boolean useCustom;
  private boolean useMsg;
  private boolean useYidun;
  private long yiDunTime;

  public void setUseheart(boolean useheart) {
    this.useHeart = useheart;
  }

  public void setJustUseHeart(boolean justUseHeart) {
    this.justUseHeart = justUseHeart;
  }

  public void setUseCustom(boolean useCustom) {
    this.useCustom = useCustom;
  }

  public void setUseMsg(boolean useMsg) {
    this.useMsg = useMsg;
  }

  /**
   * Uses the Builder defaults, including debug true, so this also turns Logger.DEBUG on.
   */
  public ReportAssemble() {
    this(new Builder());
  }

  /**
   * Unlike Builder.setAppsInfoInternalTime, this stores zero or negative values as given.
   */
  public void setAppsInfoInternalTime(long internalTime) {
    appsInfoInternalTime = internalTime;
  }


  public void setUseYidun(boolean useYidun) {
    this.useYidun = useYidun;
  }

  /**
   * Read by TaskUser.onYiDunLine as the delay, in milliseconds, before the YiDun message is
   * queued.
   */
  public void setYiDunTime(long time) {
    yiDunTime = time;
  }

  ReportAssemble(Builder builder) {
    Logger.DEBUG = this.debug = builder.debug;
    this.skipMemoryCache = builder.skipMemoryCache;
    this.memoryCacheTime = builder.memoryCacheTime;
    this.internalTime = builder.internalTime;
    this.sessionTime = builder.sessionTime;
    this.justOnLineTime = builder.justOnlineTime;
    this.justUseHeart = builder.justUseHeart;
    this.appsInfoAfterLoginTime = builder.appsInfoAfterLoginTime;
    this.appsInfoInternalTime = builder.appsInfoInternalTime;
    this.customerAndMsgCenterTime = builder.customerAndMsgCenterTime;
    this.overloadNumbers = builder.overloadNumbers;
    this.uploadNumbers = builder.uploadNumbers;
    this.urlConfig = builder.urlConfig;
    this.useHeart = builder.useHeart;
    this.max_id = builder.max_id;
  }

  public void setJustOnLineTime(long justOnLineTime) {
    this.justOnLineTime = justOnLineTime;
  }

  public void setMax_id(long max_id){
    this.max_id = max_id;
  }

  public void setSessionTime(long sessionTime){
    this.sessionTime = sessionTime;
  }

  public void setCustomerAndMsgCenterTime(long time){
    this.customerAndMsgCenterTime = time;
  }

  /**
   * Swaps the URL config on an already built instance; Reporter.reSetUrl calls this on the
   * instance TaskMaker holds.
   */
  public void reSetUrlConfig(UrlConfig config) {
    this.urlConfig = config;
  }

  public long getAppsInfoAfterLoginTime() {
    return appsInfoAfterLoginTime;
  }

  public long getAppsInfoInternalTime() {
    return appsInfoInternalTime;
  }

  public long getCustomerAndMsgCenterTime() {
    return customerAndMsgCenterTime;
  }

  public long getInternalTime() {
    return internalTime;
  }

  public long getJustOnLineTime() {
    return justOnLineTime;
  }

  public long getMax_id() {
    return max_id;
  }

  public long getMemoryCacheTime() {
    return memoryCacheTime;
  }

  public int getOverloadNumbers() {
    return overloadNumbers;
  }

  public long getSessionTime() {
    return sessionTime;
  }

  public int getUploadNumbers() {
    return uploadNumbers;
  }

  public UrlConfig getUrlConfig() {
    return urlConfig;
  }

  public long getYiDunTime() {
    return yiDunTime;
  }

  public boolean isJustUseHeart() {
    return justUseHeart;
  }

  public boolean isUseCustom() {
    return useCustom;
  }

  public boolean isUseMsg() {
    return useMsg;
  }

  public boolean isUseYidun() {
    return useYidun;
  }

  /**
   * Seeds a Builder from this instance so an adjusted copy can be built; the copy shares this
   * UrlConfig object.
   */
  public Builder newBuilder() {
    return new Builder(this);
  }

  public boolean skipMemoryCache() {
    return skipMemoryCache;
  }

  public boolean useHeart() {
    return useHeart;
  }

  /**
   * Setters return this for chaining, and build() can be called more than once, each time making a
   * new instance from the current values.
   */
  public static final class Builder {
    private boolean debug;
    private boolean skipMemoryCache;
    private long memoryCacheTime;
    private long internalTime;
    private long sessionTime;
    private long justOnlineTime;
    private boolean justUseHeart;
    private long appsInfoAfterLoginTime;
    private long appsInfoInternalTime;
    private long customerAndMsgCenterTime;

    private int overloadNumbers;
    private int uploadNumbers;

    private long max_id = 0;
    private UrlConfig urlConfig;
    private boolean useHeart;

    /**
     * Defaults in ms are: memory cache 15000, interval 30000, session 60000, just-online 120000,
     * apps info after login 200000, customer and message center 120000. Apps info interval is 24 *
     * 3600 * 10 s, that is 864000000 ms. Both batch sizes default to 20.
     */
    public Builder() {
      this.debug = true;
      this.skipMemoryCache = false;
      this.memoryCacheTime = TimeUnit.SECONDS.toMillis(15);
      this.internalTime = TimeUnit.SECONDS.toMillis(30);
      this.sessionTime = TimeUnit.SECONDS.toMillis(60);
      this.justOnlineTime = TimeUnit.SECONDS.toMillis(120);
      this.justUseHeart = false;
      this.appsInfoAfterLoginTime = TimeUnit.SECONDS.toMillis(200);
      this.appsInfoInternalTime = TimeUnit.SECONDS.toMillis(24 * 3600 * 10);
      this.customerAndMsgCenterTime = TimeUnit.SECONDS.toMillis(120);
      this.overloadNumbers = 20;
      this.uploadNumbers = 20;
      this.max_id = 0;
      this.urlConfig = new UrlConfig();
      this.useHeart = true;
    }

    Builder(ReportAssemble assemble) {
      this.debug = assemble.debug;
      this.skipMemoryCache = assemble.skipMemoryCache;
      this.memoryCacheTime = assemble.memoryCacheTime;
      this.appsInfoInternalTime = assemble.appsInfoInternalTime;
      this.customerAndMsgCenterTime = assemble.customerAndMsgCenterTime;
      this.internalTime = assemble.internalTime;
      this.sessionTime = assemble.sessionTime;
      this.overloadNumbers = assemble.overloadNumbers;
      this.uploadNumbers = assemble.uploadNumbers;
      this.urlConfig = assemble.urlConfig;
      this.useHeart = assemble.useHeart;
    }

    /**
     * Writes Logger.DEBUG at once, before build is called.
     */
    public Builder setDebug(boolean debug) {
      Logger.DEBUG = this.debug = debug;
      return this;
    }

    public Builder skipMemoryCache(boolean skipMemoryCache) {
      this.skipMemoryCache = skipMemoryCache;
      return this;
    }

    public Builder setIsUseHeart(boolean useHeart) {
      this.useHeart = useHeart;
      return this;
    }

    public Builder setJustUseHeart(boolean justUseHeart) {
      this.justUseHeart = justUseHeart;
      return this;
    }

    /**
     * <b>Default:</b> 15L, Second
     */
    public Builder setMemoryCacheTime(long memoryCacheTime) {
      // The value is in milliseconds, matching the MILLISECONDS unit and the 10-second threshold.
      // Below 10000 ms the memory cache is switched off. Otherwise internalTime is raised to at
      // least this value: 45000 with the default 30000 interval gives internalTime 45000, while
      // 5000 only sets skipMemoryCache.
      this.memoryCacheTime = ReportUtil.checkDuration("MemoryCacheTime", memoryCacheTime, TimeUnit.MILLISECONDS);
      if (memoryCacheTime < TimeUnit.SECONDS.toMillis(10)) {
        this.skipMemoryCache = true;
      } else {
        if (internalTime < memoryCacheTime) {
          this.internalTime = memoryCacheTime;
        }
      }
      return this;
    }

    /**
     * 普通事件间隔
     * <b>Default:</b> 30L, Second
     */
    public Builder setInternalTime(long interval) {
      // Keeps internalTime no smaller than memoryCacheTime: with the default 15000 ms cache,
      // setInternalTime(10000) stores 15000.
      this.internalTime = ReportUtil.checkDuration("InternalTime", interval, TimeUnit.MILLISECONDS);
      if (interval < memoryCacheTime) {
        this.internalTime = memoryCacheTime;
      }
      return this;
    }

    /**
     * APP相关事件间隔
     * <b>Default:</b> 240L,Hour
     */
    public Builder setAppsInfoInternalTime(long appsInfoInternalTime) {
      // A zero or negative value is ignored and the previous value kept; the next three setters
      // follow the same rule.
      if (appsInfoInternalTime > 0) {
        this.appsInfoInternalTime = appsInfoInternalTime;
      }
      return this;
    }

    public Builder setCustomerAndMsgCenterTime(long customerAndMsgCenterTime) {
      if (customerAndMsgCenterTime > 0) {
        this.customerAndMsgCenterTime = customerAndMsgCenterTime;
      }
      return this;
    }

    public Builder setOverloadNumbers(int numbers) {
      if (numbers > 0){
        this.overloadNumbers = numbers;
      }
      return this;
    }

    /**
     * 设置多少 参数 上报一次
     */
    public Builder setUploadNumbers(int numbers) {
      if(numbers > 0) {
        this.uploadNumbers = numbers;
      }
      return this;
    }


    /**
     * Session失效时间
     * <b>Default:</b> 60L, Second
     */
    public Builder setSessionTime(long sessionTime) {
      // Goes through checkDuration in milliseconds like the cache and interval setters, but is not
      // tied to either of them.
      this.sessionTime = ReportUtil.checkDuration("SessionTime", sessionTime, TimeUnit.MILLISECONDS);
      return this;
    }

    public Builder setUrlConfig(UrlConfig urlConfig) {
      this.urlConfig = urlConfig;
      return this;
    }

    public ReportAssemble	build() {
      return new ReportAssemble(this);
    }

    public long getCustomerAndMsgCenterTime() {
      return customerAndMsgCenterTime;
    }
  }



}
