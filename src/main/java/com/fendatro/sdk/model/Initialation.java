/*
 * The parsed init response. info groups int flags for the login and registration options and the
 * emulator checks, heartbeat and info-check timing, and nested configs for the privacy notice, red
 * dots, a yidun section and user-centre buttons. Primitive fields start at 0, so any value left
 * unset reads as 0, and the getters that box them into Integer or Long never return null.
 * Reference fields such as strings, nested beans and the button list stay null when unset.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * The init configuration the game SDK fetches once its domain is set (DoMain).
 */
public class Initialation extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private PrivacyAgreementConfigBean privacy_agreement_config;
        private int can_one_click_login;
        /**
         * Each emulator check pairs an int flag with a separate URL string, here for login and
         * below for registration.
         */
        private int check_login_virtual;
        private int virtual_check_type;
        private String check_login_virtual_url;
        private int check_reg_virtual;
        private String check_reg_virtual_url;
        private int can_normal_reg;
        private int can_normal_login;
        private int can_mobile_login;
        /**
         * These two are plain strings, unlike the structured privacy_agreement_config above.
         */
        private String only_agreement;
        private String only_privacy;
        /**
         * heart_time and use_heart are a value and a flag kept as two separate ints.
         */
        private int heart_time;
        private int use_heart;
        /**
         * The only long field here, returned boxed as Long by getCheck_info_time.
         */
        private long check_info_time;
        private int use_check_info;
        private ConfigBean config;
        private YidunConfigBean yidun_config;
        /**
         * Stays null, not empty, when never set, so callers iterating it must check for null.
         */
        private List<ButtonMapBean> button_map;

        public PrivacyAgreementConfigBean getPrivacy_agreement_config() {
            return privacy_agreement_config;
        }

        public int getCan_one_click_login() {
            return can_one_click_login;
        }

        public int getCheck_login_virtual() {
            return check_login_virtual;
        }

        public int getVirtual_check_type() {
            return virtual_check_type;
        }

        public String getCheck_login_virtual_url() {
            return check_login_virtual_url;
        }

        public int getCheck_reg_virtual() {
            return check_reg_virtual;
        }

        public String getCheck_reg_virtual_url() {
            return check_reg_virtual_url;
        }

        public int getCan_normal_reg() {
            return can_normal_reg;
        }

        public int getCan_normal_login() {
            return can_normal_login;
        }

        public int getCan_mobile_login() {
            return can_mobile_login;
        }

        public String getOnly_agreement() {
            return only_agreement;
        }

        public String getOnly_privacy() {
            return only_privacy;
        }

        /**
         * Boxes the int, so comparing two returned values with == compares Integer objects rather
         * than numbers.
         */
        public Integer getHeart_time() {
            return heart_time;
        }

        public Integer getUse_heart() {
            return use_heart;
        }

        public Long getCheck_info_time() {
            return check_info_time;
        }

        public Integer getUse_check_info() {
            return use_check_info;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public YidunConfigBean getYidun_config() {
            return yidun_config;
        }

        public List<ButtonMapBean> getButton_map() {
            return button_map;
        }

        /** The privacy notice shown before the permissions are asked; official 1 = the SDK's own package. */
        public static class PrivacyAgreementConfigBean {
            /**
             * An int rather than a boolean; 1 marks the SDK's own package.
             */
            private int official;
            private String title;
            private String content;

            public int getOfficial() {
                return official;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        /** sCus / mCus: customer-service and message red dots (1 = on); sPac: the service package. */
        public static class ConfigBean {
            /**
             * Both are ints where 1 means on, returned boxed by getSCus and getMCus.
             */
            private int sCus;
            private int mCus;
            private String sPac;

            public Integer getSCus() {
                return sCus;
            }

            public Integer getMCus() {
                return mCus;
            }

            public String getSPac() {
                return sPac;
            }
        }

        public static class YidunConfigBean {
            /**
             * Both are ints, returned boxed by their getters, so an unset field reads as 0.
             */
            private int status;
            private int in_game_poll_time;

            public Integer getStatus() {
                return status;
            }

            public Integer getIn_game_poll_time() {
                return in_game_poll_time;
            }
        }

        /** One user-centre button. */
        public static class ButtonMapBean {
            /**
             * An int flag rather than a boolean, stored as received; its url and icon are strings.
             */
            private int show;
            private String name;
            private String url;
            private String icon;

            public int getShow() {
                return show;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
