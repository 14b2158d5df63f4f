/*
 * Response type for visitor login whose payload mixes types. login_time, uid, over_time and ctime
 * are ints, while plat_user_name, token, game_id and password are strings.
 */
package com.pellatro.sdk.entity.net;

public class VisitorLoginBean extends BaseBean<VisitorLoginBean.DetailData> {
    public class DetailData {
        private int login_time;
        private String plat_user_name;
        private String token;
        /**
         * uid is an int here but a string in the other login payloads, so code handling both must
         * convert between them.
         */
        private int uid;
        private int over_time;
        private String game_id;
        private int ctime;
        private String password;


        public String getPlat_user_name() {
            return plat_user_name;
        }

        public int getUid() {
            return uid;
        }

        public int getLogin_time() {
            return login_time;
        }

        public String getGame_id() {
            return game_id;
        }

        public int getCtime() {
            return ctime;
        }

        public String getToken() {
            return token;
        }

        public String getPassword() {
            return password;
        }

        /**
         * over_time and the other int fields read 0 when never assigned. The string fields read
         * null instead.
         */
        public int getOver_time() {
            return over_time;
        }
    }
}
