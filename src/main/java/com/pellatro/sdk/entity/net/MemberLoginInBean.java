/*
 * Response type whose nested DetailData holds six read-only strings describing a login session:
 * login_time, token, plat_user_name, uid, ctime and game_id.
 */
package com.pellatro.sdk.entity.net;

public class MemberLoginInBean extends BaseBean<MemberLoginInBean.DetailData> {
    /**
     * DetailData is an inner class, so it is bound to an enclosing MemberLoginInBean instance.
     * With getters only, this class never writes its own fields.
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
