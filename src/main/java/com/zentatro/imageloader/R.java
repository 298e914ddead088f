package com.zentatro.imageloader;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black=0x7f060062;
        public static final int purple_200=0x7f060215;
        public static final int purple_500=0x7f060216;
        public static final int purple_700=0x7f060217;
        public static final int teal_200=0x7f060256;
        public static final int teal_700=0x7f060257;
        public static final int white=0x7f0602d8;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher_background=0x7f0801ed;
        public static final int ic_launcher_foreground=0x7f0801ee;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher=0x7f0e0000;
        public static final int ic_launcher_round=0x7f0e0001;
    }

    public static final class string {
        private string() {}

        public static final int app_name=0x7f10005e;
    }

    public static final class style {
        private style() {}

        public static final int Theme_MediaX=0x7f1101de;
    }
}
