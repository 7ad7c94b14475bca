package net.obmetra.library;

public final class R {
    public static final class drawable {
        public static final int btn_check_off_disabled_focused_holo_dark = 2130837584;
        public static final int btn_check_on_focused_holo_dark = 2130837585;
        public static final int check_state = 2130837586;
        public static final int md_bgs_checkbox = 2130837628;
        public static final int md_bgs_dialog_button = 2130837629;
        public static final int md_ic_checkbox_normal = 2130837631;
        public static final int md_ic_help_dialog = 2130837632;
        public static final int md_ic_checkbox_checked = 2130837630;
    }
    public static final class id {
        public static final int md_dialog_custom_block       = 2131689635;
        public static final int md_dialog_icon      = 2131689632;
        public static final int md_dialog_title      = 2131689633;
        public static final int md_dialog_message       = 2131689634;
        public static final int md_dialog_ok_button         = 2131689637;
        public static final int md_dialog_cancel_button     = 2131689636;
        public static final int fragment_content = 2131689638;
    }
    public static final class layout {
        public static final int md_dialog_confirm  = 2130903097;
        public static final int md_dialog_help     = 2130903098;
        public static final int md_fragment_container     = 2130903099;
    }
    public static final class integer {
        public static final int ormlite_iterative_database_version  = 2131492872;
    }
    public static final class string {
        public static final int ormlite_iterative_database_name = 2131230774;
    }
}
