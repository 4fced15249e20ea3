package com.rensavel.login;

/**
 * Resource class to hold all resources like strings, string ids, layouts, ids, etc.
 */
public final class R {

    public static final class string {
        public static final int hui_url_login = 2131231032;
        public static final int hui_url_pwd_reset = 2131231033;
        public static final int hui_url_register = 2131231034;
        public static final int hui_url_update_user_session = 2131231035;

        public static final int hui_login_title = 2131231026;
        public static final int hui_passwordreset_title = 2131231029;

        public static final int hui_userfield_hint = 2131231036;
        public static final int hui_passwordfield_hint = 2131231027;

        public static final int hui_empty_tf = 2131231022;

        public static final int hui_login_button = 2131231023;
        public static final int hui_register_button = 2131231030;
        public static final int hui_passwordreset_button = 2131231028;

        public static final int hui_login_headline = 2131231024;
        public static final int hui_login_info = 2131231025;

        public static final int hui_send = 2131231031;

        public static final int no_connection = 2131231085;

        public static final int action_sign_in = 2131230807;
        public static final int action_sign_in_short = 2131230808;
        public static final int app_name = 2131230825;
        public static final int error_field_required = 2131230994;
        public static final int error_incorrect_password = 2131230996;
        public static final int error_invalid_email = 2131230997;
        public static final int error_invalid_password = 2131230998;
        public static final int prompt_email = 2131231125;
        public static final int prompt_password = 2131231126;
    }

    public static final class layout{
        public static final int hui_activity = 2130968693;
        public static final int hui_frag_login = 2130968694;
        public static final int hui_frag_pwd_reset = 2130968695;
    }

    public static final class id{
        public static final int fragment_container = 2131689856;

        public static final int hui_user = 2131689858;
        public static final int hui_pwd = 2131689859;

        public static final int hui_b_login = 2131689860;
        public static final int hui_b_register = 2131689857;
        public static final int hui_b_resetPwd = 2131689861;
    }

    public static final class dimen{
        public static final int activity_horizontal_margin = 2131296294;
        public static final int activity_vertical_margin = 2131296347;
    }
}
