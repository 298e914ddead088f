package com.obleren.library;

public final class R {
    private R() {
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int fab_margin = 0x7f070098;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int umeng_socialize_back_icon = 0x7f0804a0;
        public static final int umeng_socialize_btn_bg = 0x7f0804a1;
        public static final int umeng_socialize_copy = 0x7f0804a2;
        public static final int umeng_socialize_copyurl = 0x7f0804a3;
        public static final int umeng_socialize_delete = 0x7f0804a4;
        public static final int umeng_socialize_edit_bg = 0x7f0804a5;
        public static final int umeng_socialize_fav = 0x7f0804a6;
        public static final int umeng_socialize_menu_default = 0x7f0804a7;
        public static final int umeng_socialize_more = 0x7f0804a8;
        public static final int umeng_socialize_qq = 0x7f0804a9;
        public static final int umeng_socialize_qzone = 0x7f0804aa;
        public static final int umeng_socialize_share_music = 0x7f0804ab;
        public static final int umeng_socialize_share_video = 0x7f0804ac;
        public static final int umeng_socialize_share_web = 0x7f0804ad;
        public static final int umeng_socialize_sina = 0x7f0804ae;
        public static final int umeng_socialize_sms = 0x7f0804af;
        public static final int umeng_socialize_wechat = 0x7f0804b0;
        public static final int umeng_socialize_wxcircle = 0x7f0804b1;
    }

    public static final class id {
        private id() {
        }

        public static final int progress_bar_parent = 0x7f0904e8;
        public static final int root = 0x7f09055c;
        public static final int socialize_image_view = 0x7f0905cb;
        public static final int socialize_text_view = 0x7f0905cc;
        public static final int umeng_back = 0x7f09075e;
        public static final int umeng_del = 0x7f09075f;
        public static final int umeng_image_edge = 0x7f090760;
        public static final int umeng_share_btn = 0x7f090761;
        public static final int umeng_share_icon = 0x7f090762;
        public static final int umeng_socialize_follow = 0x7f090763;
        public static final int umeng_socialize_follow_check = 0x7f090764;
        public static final int umeng_socialize_share_bottom_area = 0x7f090765;
        public static final int umeng_socialize_share_edittext = 0x7f090766;
        public static final int umeng_socialize_share_titlebar = 0x7f090767;
        public static final int umeng_socialize_share_word_num = 0x7f090768;
        public static final int umeng_socialize_titlebar = 0x7f090769;
        public static final int umeng_title = 0x7f09076a;
        public static final int umeng_web_title = 0x7f09076b;
        public static final int webView = 0x7f0907eb;
    }

    public static final class layout {
        private layout() {
        }

        public static final int socialize_share_menu_item = 0x7f0c0201;
        public static final int umeng_socialize_oauth_dialog = 0x7f0c021d;
        public static final int umeng_socialize_share = 0x7f0c021e;
    }

    public static final class string {
        private string() {
        }

        public static final int title_activity_main = 0x7f10032f;
        public static final int umeng_socialize_sharetodouban = 0x7f100352;
        public static final int umeng_socialize_sharetolinkin = 0x7f100353;
        public static final int umeng_socialize_sharetorenren = 0x7f100354;
        public static final int umeng_socialize_sharetosina = 0x7f100355;
        public static final int umeng_socialize_sharetotencent = 0x7f100356;
        public static final int umeng_socialize_sharetotwitter = 0x7f100357;
    }

    public static final class style {
        private style() {
        }

        public static final int AppTheme = 0x7f110020;
        public static final int AppTheme_AppBarOverlay = 0x7f110021;
        public static final int AppTheme_NoActionBar = 0x7f110024;
        public static final int AppTheme_PopupOverlay = 0x7f110026;
        public static final int Theme_UMDefault = 0x7f1101e1;
        public static final int umeng_socialize_popup_dialog = 0x7f1102cc;
    }
}
