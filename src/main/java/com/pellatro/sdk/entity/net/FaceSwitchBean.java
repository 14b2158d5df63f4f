/*
 * Response type whose nested payload holds two status strings and an integer count, each with a
 * getter and a setter.
 */
package com.pellatro.sdk.entity.net;

public class FaceSwitchBean extends BaseBean<FaceSwitchBean.DetailData> {
    public class DetailData{
        private String face_status;
        private String btn_status;
        /**
         * num is a primitive int, so it reads 0 rather than null when never set. The two status
         * strings read null in that case.
         */
        private int num;

        public String getFace_status() {
            return face_status;
        }

        public void setFace_status(String face_status) {
            this.face_status = face_status;
        }

        public String getBtn_status() {
            return btn_status;
        }

        public void setBtn_status(String btn_status) {
            this.btn_status = btn_status;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
