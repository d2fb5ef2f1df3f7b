/*
 * Settings config callback; once the config has loaded, it makes the owning BaseGromore run
 * loadAdWithCallback.
 */
package com.fendatro.media.gromore.common;

import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.fendatro.media.utils.Log;

class BaseGromore$1 implements GMSettingConfigCallback {
	final BaseGromore baseGromore;

	BaseGromore$1(final BaseGromore baseGromore) {
		this.baseGromore = baseGromore;
	}
	
	@Override
	public void configLoad() {
		Log.i( getClass().getName() + " configLoad success");
		baseGromore.loadAdWithCallback();
	}
}
