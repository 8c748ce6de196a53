package com.jalvazo.apkinstaller;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int list_drag_background=0x7f020001;
        public static final int lock_icon=0x7f020002;
        public static final int menu_author=0x7f020003;
        public static final int menu_clear_cache=0x7f020004;
        public static final int menu_feedback=0x7f020005;
        public static final int menu_move_all=0x7f020006;
        public static final int remote_button=0x7f020007;
        public static final int remote_button_bg=0x7f020008;
        public static final int remote_button_pressed=0x7f020009;
        public static final int rescan_icon=0x7f02000a;
        public static final int selected_background=0x7f02000b;
        public static final int unselected_background=0x7f02000c;
    }
    public static final class id {
        public static final int admogo_layout=0x7f050008;
        public static final int icon=0x7f050000;
        public static final int icon1=0x7f050003;
        public static final int list=0x7f050006;
        public static final int list2=0x7f050007;
        public static final int text1=0x7f050004;
        public static final int text11=0x7f050001;
        public static final int text2=0x7f050005;
        public static final int text22=0x7f050002;
    }
    public static final class layout {
        public static final int ist_item_2=0x7f030000;
        public static final int list_item=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int app_install=0x7f040003;
        public static final int app_name=0x7f040001;
        public static final int app_title=0x7f040002;
        public static final int app_uninstall=0x7f040004;
        public static final int hello=0x7f040000;
        public static final int scan_apk_str=0x7f040005;
    }
}
