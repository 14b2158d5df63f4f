package com.obvifen.t16game.resources;

public final class R {

    private R() {}

    public static final class string {
        
        public static final int app_name=2131624040;

        public static final int x3dgameactivity_cancel=2131624166;
        public static final int x3dgameactivity_checkcheat=2131624167;
        public static final int x3dgameactivity_clipboard=2131624168;
        public static final int x3dgameactivity_ifsurequit=2131624169;
        public static final int x3dgameactivity_screenshot=2131624170;
        public static final int x3dgameactivity_screenshot_fail=2131624171;
        public static final int x3dgameactivity_sure=2131624172;
        public static final int x3dgameactivity_tips=2131624173;

        private string() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=2131165259;
        public static final int activity_vertical_margin=2131165260;

        private dimen() {}
    }

    public static final class style {
        public static final int AppBaseTheme=2131689481;
        public static final int AppTheme=2131689487;
        public static final int video_dialog_style=2131690100;
        public static final int x3dgame_waiting_dialog=2131690101;

        private style() {}
    }

    public static final class layout {
        public static final int activity_main=2131492916;
        public static final int backgrounddialog=2131492917;
        
        public static final int video_sys_view=2131492982;
        
        public static final int x3dgame_waiting_dialog=2131492985;
        public static final int x3dgame_webview=2131492986;

        private layout() {}
    }

    public static final class xml {
        public static final int config=2131820544;

        private xml() {}
    }
 
    public static final class drawable {
        public static final int app_icon=2131230862;
        
        public static final int dumpvideo=2131230915;
        public static final int splash=2131231008;
        
        public static final int videoblack=2131231018;

        public static final int x3dgame_waiting_1=2131231027;

        private drawable() {}
    }
    
    public static final class anim {
       
        public static final int x3dgame_waiting_anim=2130772003;

        private anim() {}
    }

    public static final class id {
        
        // Video
        public static final int surfaceView = 2131296584;
        public static final int videolayout = 2131296623;
        public static final int jumpbtn = 2131296432;
        
        public static final int x3dgame_waiting_dialog_layout=2131296641;
        public static final int x3dgame_waiting_img=2131296642;

        private id() {}
    }
}
