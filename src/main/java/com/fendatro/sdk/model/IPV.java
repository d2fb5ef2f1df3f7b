/*
 * info carries two address strings, ipv4 and ipv6, each returned as received.
 */
package com.fendatro.sdk.model;

public class IPV extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String ipv4;
        private String ipv6;

        public String getIpv4() {
            return ipv4;
        }

        public String getIpv6() {
            return ipv6;
        }
    }
}
