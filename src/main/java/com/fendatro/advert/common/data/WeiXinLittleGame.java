package com.fendatro.advert.common.data;

import com.fendatro.advert.common.net.model.BaseData;

/**
 * Answer of a mini-program ad's check URL: info.url is the weixin: link to open.
 */
public class WeiXinLittleGame extends BaseData {

    private InfoDTO info;

    public InfoDTO getInfo() {
        return info;
    }

    public static class InfoDTO {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
