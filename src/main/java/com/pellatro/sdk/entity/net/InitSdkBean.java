/*
 * Response type for SDK start-up data. Its nested payload gathers csrftoken, floatwin_status, a
 * list of CountryCodeBean, an other_login array, two more strings, the adjust_config map and
 * pre_register_pid. All of it is exposed through getters only.
 */
package com.pellatro.sdk.entity.net;

import com.pellatro.sdk.entity.CountryCodeBean;

import java.util.HashMap;
import java.util.List;

public class InitSdkBean extends BaseBean<InitSdkBean.DetailData> {
    public class DetailData {
        private String csrftoken;
        /**
         * floatwin_status is an int, so an unassigned value reads 0. The reference fields read
         * null instead.
         */
        private int floatwin_status;
        private List<CountryCodeBean> top_country_code;
        private String[] other_login;
        private String and_review_url;
        private String contact_us_url;
        private HashMap<String, String> adjust_config;
        private String pre_register_pid;

        public String getCsrftoken() {
            return csrftoken;
        }

        public int getFloatwin_status() {
            return floatwin_status;
        }

        /**
         * This getter, like those for the array and the map, returns the stored object itself. A
         * caller that modifies the result changes this payload's state.
         */
        public List<CountryCodeBean> getTop_country_code() {
            return top_country_code;
        }

        public String[] getOther_login() {
            return other_login;
        }

        public String getAnd_review_url() {
            return and_review_url;
        }

        public String getContact_us_url() {
            return contact_us_url;
        }

        /**
         * The field is declared as HashMap rather than Map, so anything assigning it must supply a
         * HashMap or a subclass.
         */
        public HashMap<String, String> getAdjust_config() {
            return adjust_config;
        }

        public String getPre_register_pid() {
            return pre_register_pid;
        }
    }
}
