/*
 * Response type for social login whose nested DetailData holds six read-only session strings:
 * login_time, token, plat_user_name, uid, ctime and game_id.
 */
package com.pellatro.sdk.entity.net;

public class SocialLoginInBean extends BaseBean<SocialLoginInBean.DetailData> {
    /**
     * DetailData is non-static and has getters only. It therefore needs an enclosing
     * SocialLoginInBean, and nothing in this class assigns its fields.
     */
    public class DetailData {
        private String login_time;
        private String token;
        private String plat_user_name;
        private String uid;
        private String ctime;
        private String game_id;

        public String getLogin_time() {
            return login_time;
        }

        public String getToken() {
            return token;
        }

        public String getPlat_user_name() {
            return plat_user_name;
        }

        public String getUid() {
            return uid;
        }

        public String getCtime() {
            return ctime;
        }

        public String getGame_id() {
            return game_id;
        }
    }
}
