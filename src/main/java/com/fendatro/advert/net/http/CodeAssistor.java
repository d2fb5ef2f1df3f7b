/*
 * Turns status codes 401, 403, 404 and 405 into messages from string resources looked up by name;
 * any other code gives an empty string. build() just returns a new instance.
 */
package com.fendatro.advert.net.http;

import android.content.Context;

import com.fendatro.advert.common.util.resource.ResourceUtil;

/**
 * Description:转译服务器错误码
 */

public class CodeAssistor {

    public String transfer(Context mContext, int code) {

        int strResIDCode = 0;
        String msg = "";
        switch (code) {
            case 401:
                strResIDCode = ResourceUtil.addRInfo(mContext, "string", "fendatro_callcode_401");
                break;
            case 403:
                strResIDCode = ResourceUtil.addRInfo(mContext, "string", "fendatro_callcode_403");
                break;
            case 404:
                strResIDCode = ResourceUtil.addRInfo(mContext, "string", "fendatro_callcode_404");
                break;
            case 405:
                strResIDCode = ResourceUtil.addRInfo(mContext, "string", "fendatro_callcode_405");
                break;
            default:
        }
        // A zero id, whether from an unlisted code or from a lookup that returns 0, skips
        // getString, so the empty msg is returned.
        if (strResIDCode != 0) {
            msg = mContext.getString(strResIDCode);
        }
        return msg;
    }

    public static CodeAssistor build() {
        return new CodeAssistor();
    }
}
