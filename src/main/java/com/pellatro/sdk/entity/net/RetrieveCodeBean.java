/*
 * Response type whose payload holds eight read-only strings about a sent code: message, expire,
 * type, ctime, ttl, phone, sms_code and area_code.
 */
package com.pellatro.sdk.entity.net;

public class RetrieveCodeBean extends BaseBean<RetrieveCodeBean.DetailData> {
    public class DetailData {
        private String message;
        private String expire;
        private String type;
        private String ctime;
        /**
         * expire, ttl and ctime are all strings, so any time or duration comparison needs the
         * caller to parse them first.
         */
        private String ttl;
        private String phone;
        private String sms_code;
        private String area_code;

        public String getMessage() {
            return message;
        }

        public String getExpire() {
            return expire;
        }

        public String getType() {
            return type;
        }

        public String getCtime() {
            return ctime;
        }

        public String getTtl() {
            return ttl;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * area_code is kept apart from phone, so a caller that needs the full number must join the
         * two itself.
         */
        public String getArea_code() { return area_code; }

        public String getSms_code() {
            return sms_code;
        }
    }
}
