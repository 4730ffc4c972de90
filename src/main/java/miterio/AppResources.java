/*
 * Holds named integer constants for layouts, strings, view IDs, drawables, dimensions and colors,
 * with one nested holder class per kind, so other code can refer to each by name. Nothing is
 * computed or looked up here; every field is a literal. The same name can appear in more than one
 * holder with a different value, so a reference must always go through the holder for its kind, as
 * in IdRes.policy_url versus StringRes.policy_url.
 */
package miterio;

/**
 * Each field is a static final int set from a literal, so it is a compile-time constant. javac
 * copies the value into every class that reads it, and the field can serve as a switch case label.
 * A changed value here therefore reaches other classes only once they are recompiled as well.
 */
public final class AppResources {

    /**
     * Layout IDs are listed out of numeric order: renrelix_title_bar (2130903098) comes before
     * renrelix_adbanner_layout (2130903082). Declaration order carries no meaning, so entries can
     * be reordered freely as long as each value stays with its name.
     */
    public static final class LayoutRes {

        /**
         * The eighteen values fill the run 2130903082 to 2130903099 with no gaps, so no new layout
         * value fits between them. The two entries at the top of the list hold the two highest
         * values.
         */
        public static final int renrelix_title_bar = 2130903098;
        public static final int renrelix_toast_layout = 2130903099;
        public static final int renrelix_adbanner_layout = 2130903082;
        public static final int renrelix_adcontact_layout = 2130903083;
        public static final int renrelix_adhalf_layout = 2130903084;
        public static final int renrelix_call_info_layout = 2130903085;
        public static final int renrelix_callinfo_full_layout = 2130903086;
        public static final int renrelix_callreminder_layout = 2130903087;
        public static final int renrelix_identify_full_layout = 2130903088;
        public static final int renrelix_identify_layout = 2130903089;
        public static final int renrelix_identify_received_full_layout = 2130903090;
        public static final int renrelix_identify_received_layout = 2130903091;
        public static final int renrelix_onlynumcard_full_layout = 2130903092;
        public static final int renrelix_onlynumcard_layout = 2130903093;
        public static final int renrelix_policy_layout = 2130903094;
        public static final int renrelix_remind_layout = 2130903095;
        public static final int renrelix_tag_full_layout = 2130903096;
        public static final int renrelix_tag_layout = 2130903097;
    }

    /**
     * Values are not contiguous. global_ok is 2131165267 and policy_content is 2131165277, and
     * 2131165280 is skipped between privacy_title and reminder_subcontent. The gaps hold no
     * entries in this class and nothing here reserves them, so they must not be treated as free
     * numbers for new strings.
     */
    public static final class StringRes {

        /**
         * From du_caller_add_contact (2131165231) to du_caller_thanks (2131165266), the values
         * rise by one per line in name order. Several of these names also exist in IdRes with
         * other values; du_caller_tag_spam, for example, is 2131165260 here and 2131624149 there.
         */
        public static final int du_caller_add_contact = 2131165231;
        public static final int du_caller_call = 2131165232;
        public static final int du_caller_call_again = 2131165233;
        public static final int du_caller_call_back = 2131165234;
        public static final int du_caller_call_miss = 2131165235;
        public static final int du_caller_call_spam = 2131165236;
        public static final int du_caller_call_tips = 2131165237;
        public static final int du_caller_cont_in_tip = 2131165238;
        public static final int du_caller_cont_out_tip = 2131165239;
        public static final int du_caller_identity_tips = 2131165240;
        public static final int du_caller_nocont_tip = 2131165241;
        public static final int du_caller_not_spam = 2131165242;
        public static final int du_caller_others = 2131165243;
        public static final int du_caller_report_second = 2131165244;
        public static final int du_caller_scam = 2131165245;
        public static final int du_caller_services = 2131165246;
        public static final int du_caller_spam = 2131165247;
        public static final int du_caller_spam_tips = 2131165248;
        public static final int du_caller_tag_education = 2131165249;
        public static final int du_caller_tag_entertainment = 2131165250;
        public static final int du_caller_tag_express = 2131165251;
        public static final int du_caller_tag_finance_insurance = 2131165252;
        public static final int du_caller_tag_health = 2131165253;
        public static final int du_caller_tag_hotel = 2131165254;
        public static final int du_caller_tag_public_service = 2131165255;
        public static final int du_caller_tag_restaurant = 2131165256;
        public static final int du_caller_tag_scam = 2131165257;
        public static final int du_caller_tag_services = 2131165258;
        public static final int du_caller_tag_shopping = 2131165259;
        public static final int du_caller_tag_spam = 2131165260;
        public static final int du_caller_tag_suspected_spam = 2131165261;
        public static final int du_caller_tag_tips = 2131165262;
        public static final int du_caller_tag_title = 2131165263;
        public static final int du_caller_tag_transportation = 2131165264;
        public static final int du_caller_tag_travel = 2131165265;
        public static final int du_caller_thanks = 2131165266;
        public static final int global_ok = 2131165267;
        /**
         * policy_url is 2131165278 here but 2131624134 in IdRes. Static-importing both holders on
         * demand and then writing policy_url alone is ambiguous and will not compile, so qualify
         * it with its holder.
         */
        public static final int policy_content = 2131165277;
        public static final int policy_url = 2131165278;
        public static final int privacy_title = 2131165279;
        public static final int reminder_subcontent = 2131165281;
        public static final int title_call_reminder = 2131165282;
        /**
         * The month names are listed alphabetically, and their values rise in that order rather
         * than in calendar order: jan is 2131165321, yet feb is 2131165317 and mar is 2131165330.
         * Code that needs months in sequence must map each month to its constant explicitly
         * instead of comparing these values or adding to them.
         */
        public static final int apr = 2131165300;
        public static final int aug = 2131165301;
        /**
         * Each paired name sits one value after its partner. day/days are 2131165311/2131165312,
         * and hour/hours, minute/minutes, second/seconds and week/weeks follow the same spacing.
         * Nothing in the class enforces that spacing, so look up the second member of a pair by
         * name rather than adding one to the first.
         */
        public static final int day = 2131165311;
        public static final int days = 2131165312;
        public static final int dec = 2131165313;
        public static final int du_caller_download = 2131165315;
        public static final int du_caller_old_record_content = 2131165316;
        public static final int feb = 2131165317;
        public static final int hour = 2131165319;
        public static final int hours = 2131165320;
        public static final int jan = 2131165321;
        public static final int jul = 2131165322;
        public static final int jun = 2131165323;
        public static final int mar = 2131165330;
        public static final int may = 2131165331;
        public static final int minute = 2131165332;
        public static final int minutes = 2131165333;
        public static final int nov = 2131165340;
        public static final int oct = 2131165341;
        public static final int second = 2131165346;
        public static final int seconds = 2131165347;
        public static final int sep = 2131165349;
        public static final int temp1 = 2131165351;
        public static final int temp2 = 2131165352;
        public static final int temp3 = 2131165353;
        public static final int week = 2131165382;
        public static final int weeks = 2131165383;
    }

    /**
     * Most values lie between ok_btn (2131624075) and renrelix_btn_setting (2131624156). title
     * (2131623987), bottom (2131624031) and caller_func_status (2131624032) fall below that range,
     * so list order and value order do not match.
     */
    public static final class IdRes {

        public static final int caller_func_status = 2131624032;
        /**
         * The banner IDs are listed by name, but their values run in a different order:
         * du_caller_banner_icon 2131624080, du_caller_banner_download 2131624081,
         * du_caller_banner_title 2131624082, renrelix_adChoices 2131624083 and
         * du_caller_banner_desc 2131624084.
         */
        public static final int du_caller_ad = 2131624079;
        public static final int du_caller_banner_desc = 2131624084;
        public static final int du_caller_banner_download = 2131624081;
        public static final int du_caller_banner_icon = 2131624080;
        public static final int du_caller_banner_title = 2131624082;
        /**
         * Both the du_caller_ and renrelix_ prefixes appear for similar views, such as
         * du_caller_tag_spam (2131624149) and renrelix_tag_spam (2131624144). They are distinct
         * IDs, and each must match the layout that declares it.
         */
        public static final int du_caller_btn = 2131624132;
        /**
         * The spam and not-spam buttons exist under both prefixes with separate values. Here they
         * are du_caller_btn_spam 2131624121 and du_caller_btn_notspam 2131624122; further down
         * they are renrelix_btn_spam 2131624118 and renrelix_btn_notspam 2131624119.
         */
        public static final int du_caller_btn_notspam = 2131624122;
        public static final int du_caller_btn_spam = 2131624121;
        public static final int du_caller_call_icon = 2131624128;
        public static final int du_caller_call_info = 2131624096;
        public static final int du_caller_call_info_act = 2131624097;
        public static final int du_caller_call_info_close = 2131624120;
        public static final int du_caller_call_info_icon = 2131624087;
        public static final int du_caller_call_info_number = 2131624092;
        public static final int du_caller_call_info_rl = 2131624127;
        public static final int du_caller_call_info_server = 2131624091;
        public static final int du_caller_call_info_time = 2131624085;
        public static final int du_caller_call_loc = 2131624089;
        public static final int du_caller_call_spam_loc_ll = 2131624114;
        public static final int du_caller_call_tag = 2131624090;
        public static final int du_caller_call_title = 2131624088;
        public static final int du_caller_half_download = 2131624095;
        public static final int du_caller_half_icon = 2131624094;
        public static final int du_caller_half_img = 2131624093;
        public static final int du_caller_info = 2131624108;
        public static final int du_caller_info_rl = 2131624086;
        public static final int du_caller_name = 2131624129;
        public static final int du_caller_number = 2131624131;
        public static final int du_caller_phone_call = 2131624142;
        public static final int du_caller_remind_call_icon = 2131624137;
        public static final int du_caller_remind_call_type = 2131624135;
        public static final int du_caller_remind_loc = 2131624139;
        public static final int du_caller_remind_name = 2131624138;
        public static final int du_caller_remind_number = 2131624140;
        public static final int du_caller_remind_server = 2131624141;
        public static final int du_caller_remind_time = 2131624136;
        public static final int du_caller_spam_icon = 2131624109;
        public static final int du_caller_spam_info = 2131624110;
        public static final int du_caller_spam_loc = 2131624115;
        public static final int du_caller_spam_missed = 2131624106;
        public static final int du_caller_spam_number = 2131624111;
        public static final int du_caller_spam_server = 2131624112;
        public static final int du_caller_spam_spam = 2131624113;
        public static final int du_caller_spam_time = 2131624107;
        /**
         * Both tag sets keep the same value order: spam, services, scam, others.
         * du_caller_tag_spam to du_caller_tag_others run 2131624149 to 2131624152, and
         * renrelix_tag_spam to renrelix_tag_others run 2131624144 to 2131624147.
         * du_caller_tag_title (2131624148) sits between the two sets.
         */
        public static final int du_caller_tag_others = 2131624152;
        public static final int du_caller_tag_scam = 2131624151;
        public static final int du_caller_tag_services = 2131624150;
        public static final int du_caller_tag_spam = 2131624149;
        public static final int du_caller_tag_title = 2131624148;
        public static final int du_caller_time = 2131624126;
        public static final int du_caller_tip = 2131624130;
        public static final int renrelix_adChoices = 2131624083;
        public static final int renrelix_ad_container = 2131624102;
        public static final int renrelix_btn = 2131624103;
        public static final int renrelix_btn_back = 2131624153;
        public static final int renrelix_btn_notspam = 2131624119;
        public static final int renrelix_btn_setting = 2131624156;
        public static final int renrelix_btn_spam = 2131624118;
        public static final int renrelix_display_info = 2131624155;
        public static final int renrelix_display_label = 2131624154;
        public static final int renrelix_icon = 2131624098;
        public static final int renrelix_loc = 2131624101;
        public static final int renrelix_name = 2131624123;
        public static final int renrelix_num = 2131624124;
        public static final int renrelix_numb_server = 2131624100;
        public static final int renrelix_number = 2131624116;
        public static final int renrelix_server = 2131624143;
        public static final int renrelix_tag = 2131624099;
        public static final int renrelix_tag_others = 2131624147;
        public static final int renrelix_tag_scam = 2131624146;
        public static final int renrelix_tag_services = 2131624145;
        public static final int renrelix_tag_spam = 2131624144;
        public static final int renrelix_tip = 2131624117;
        public static final int renrelix_tips = 2131624125;
        public static final int ok_btn = 2131624075;
        public static final int policy_url = 2131624134;
        public static final int primary_content = 2131624133;
        public static final int title = 2131623987;
        public static final int title_back = 2131624105;
        public static final int bottom = 2131624031;
        public static final int root = 2131624104;
    }

    /**
     * Listed in three groups whose values do not follow the listing order. The second group's
     * values fall in slots inside the first group's range, and all of the third group's values lie
     * below it. The only hole in the combined range is 2130837669 to 2130837674, between
     * dc_toggle_on and du_caller_blue_btn_bg.
     */
    public static final class DrawableRes {

        /**
         * Each plain tag drawable is followed by its _pressed variant at the next value, as with
         * dc_other_tag 2130837656 and dc_other_tag_pressed 2130837657. The du_caller other, scam
         * and services icons pair the same way with their _presed_icon entries, for example
         * du_caller_scam_icon 2130837688 and du_caller_scam_presed_icon 2130837689.
         */
        public static final int dc_other_tag = 2130837656;
        public static final int dc_other_tag_pressed = 2130837657;
        public static final int dc_reminder_bg = 2130837658;
        public static final int dc_scam_tag = 2130837659;
        public static final int dc_scam_tag_pressed = 2130837660;
        public static final int dc_service_tag = 2130837661;
        public static final int dc_service_tag_pressed = 2130837662;
        public static final int dc_spam_tag = 2130837663;
        public static final int dc_spam_tag_pressed = 2130837664;
        public static final int dc_title_back_grey = 2130837665;
        public static final int dc_title_back_white = 2130837666;
        public static final int dc_toggle_off = 2130837667;
        public static final int dc_toggle_on = 2130837668;
        public static final int du_caller_blue_btn_bg = 2130837675;
        public static final int du_caller_blue_btn_bg2 = 2130837676;
        public static final int du_caller_blue_circle_btn_bg = 2130837677;
        /**
         * du_caller_call_icon is 2130837679 here and 2131624128 in IdRes; the two share a name but
         * are separate values.
         */
        public static final int du_caller_call_icon = 2130837679;
        public static final int du_caller_green_btn_bg = 2130837680;
        public static final int du_caller_green_btn_selector = 2130837681;
        public static final int du_caller_green_pressed_btn_bg = 2130837682;
        public static final int du_caller_loc = 2130837683;
        public static final int du_caller_orgin_btn_bg = 2130837684;
        public static final int du_caller_other_icon = 2130837685;
        public static final int du_caller_other_presed_icon = 2130837686;
        public static final int du_caller_red_btn_bg = 2130837687;
        public static final int du_caller_scam_icon = 2130837688;
        public static final int du_caller_scam_presed_icon = 2130837689;
        public static final int du_caller_services_icon = 2130837690;
        public static final int du_caller_services_presed_icon = 2130837691;
        public static final int du_caller_spam_ad_icon = 2130837692;
        public static final int du_caller_spam_presed_icon = 2130837693;
        public static final int du_caller_tag_spam_icon = 2130837694;
        public static final int du_caller_warn_icon = 2130837695;
        public static final int du_caller_wblue_btn_bg = 2130837696;
        public static final int du_caller_white_btn_bg = 2130837698;
        public static final int renrelix_ad_close = 2130837700;
        public static final int renrelix_ad_other_selector = 2130837702;
        public static final int renrelix_ad_scam_selector = 2130837703;
        public static final int renrelix_ad_services_selector = 2130837704;
        public static final int renrelix_ad_spam_selector = 2130837705;
        public static final int renrelix_banner_ad_label = 2130837706;
        public static final int renrelix_blue_bg = 2130837707;
        public static final int renrelix_blue_stroke_btn_selector = 2130837708;
        public static final int renrelix_call_btn_select = 2130837709;
        public static final int renrelix_corner_ad = 2130837710;
        public static final int renrelix_gray_close = 2130837711;
        public static final int renrelix_half_ad_label = 2130837712;
        public static final int renrelix_porterhouse = 2130837713;
        public static final int renrelix_red_bg = 2130837714;
        public static final int renrelix_setting_icon = 2130837715;
        public static final int renrelix_shadow_elevation = 2130837716;
        public static final int renrelix_spam_bg = 2130837718;
        public static final int renrelix_spam_card_bg = 2130837719;
        public static final int renrelix_toggle_button = 2130837720;
        public static final int renrelix_while_close = 2130837721;
        public static final int renrelix_white_card_bg = 2130837722;
        public static final int renrelix_white_stroke_blue_bg = 2130837723;
        public static final int renrelix_white_stroke_blue_selected_bg = 2130837724;
        public static final int renrelix_white_stroke_red_bg = 2130837725;
        public static final int renrelix_white_stroke_tag_bg = 2130837726;

        /**
         * These five values fill slots left open in the first group. du_caller_blue_header_bg
         * 2130837678 lies between du_caller_blue_circle_btn_bg 2130837677 and du_caller_call_icon
         * 2130837679. du_caller_white_bottom_bg 2130837697 sits between 2130837696 and 2130837698.
         * renrelix_spam_ad_bg 2130837717 sits between renrelix_shadow_elevation 2130837716 and
         * renrelix_spam_bg 2130837718.
         */
        public static final int du_caller_blue_header_bg = 2130837678;
        public static final int du_caller_white_bottom_bg = 2130837697;
        public static final int renrelix_ad_bg = 2130837699;
        public static final int renrelix_ad_header_bg = 2130837701;
        public static final int renrelix_spam_ad_bg = 2130837717;

        /**
         * This group covers 2130837637 to 2130837655 without gaps. All nineteen values lie below
         * dc_other_tag (2130837656), the lowest value in the first group.
         */
        public static final int dc_ad_icon = 2130837637;
        public static final int dc_ad_img = 2130837638;
        public static final int dc_icon_cafe = 2130837639;
        public static final int dc_icon_contact = 2130837640;
        public static final int dc_icon_education = 2130837641;
        public static final int dc_icon_express = 2130837642;
        public static final int dc_icon_game = 2130837643;
        public static final int dc_icon_health = 2130837644;
        public static final int dc_icon_hotel = 2130837645;
        public static final int dc_icon_idenfied = 2130837646;
        public static final int dc_icon_insurance = 2130837647;
        public static final int dc_icon_scam = 2130837648;
        public static final int dc_icon_services = 2130837649;
        public static final int dc_icon_shopping = 2130837650;
        public static final int dc_icon_spam = 2130837651;
        public static final int dc_icon_taxi = 2130837652;
        public static final int dc_icon_telemarketing = 2130837653;
        public static final int dc_icon_travel = 2130837654;
        public static final int dc_icon_unknow = 2130837655;
    }

    /**
     * The T1_H names are listed in string order, and their values follow that order: T1_H1 is
     * 2131230721, T1_H10 is 2131230722 and T1_H2 is 2131230728. The number after H therefore is
     * not an offset from T1_H0. The entries from btnRadius (2131231167) onward sit far beyond this
     * run.
     */
    public static final class DimenRes {

        public static final int T1_H0 = 2131230720;
        public static final int T1_H1 = 2131230721;
        public static final int T1_H10 = 2131230722;
        public static final int T1_H11 = 2131230723;
        public static final int T1_H12 = 2131230724;
        public static final int T1_H13 = 2131230725;
        public static final int T1_H14 = 2131230726;
        public static final int T1_H15 = 2131230727;
        public static final int T1_H2 = 2131230728;
        public static final int T1_H3 = 2131230729;
        public static final int T1_H4 = 2131230730;
        public static final int T1_H5 = 2131230731;
        public static final int T1_H6 = 2131230732;
        public static final int T1_H7 = 2131230733;
        public static final int T1_H8 = 2131230734;
        public static final int T1_H9 = 2131230735;
        public static final int activity_horizontal_margin = 2131230736;
        public static final int activity_vertical_margin = 2131230737;
        public static final int btnRadius = 2131231167;
        public static final int dc_icon_margin = 2131231108;
        public static final int renrelix_sdk_icon = 2131231109;
        public static final int reminder_setting_title_height = 2131231228;
        public static final int status_bar_default_height = 2131231231;
    }

    /**
     * As in DimenRes, names sort as strings: C1_H10 (2131558401) falls between C1_H1 (2131558400)
     * and C1_H2 (2131558402). C2_H1_40 and C3_H1_40 each take the value right after C2_H1 and
     * C3_H1.
     */
    public static final class ColorRes {

        public static final int C1_H1 = 2131558400;
        public static final int C1_H10 = 2131558401;
        public static final int C1_H2 = 2131558402;
        public static final int C1_H3 = 2131558403;
        public static final int C1_H4 = 2131558404;
        public static final int C1_H5 = 2131558405;
        public static final int C1_H6 = 2131558406;
        public static final int C1_H7 = 2131558407;
        public static final int C1_H8 = 2131558408;
        public static final int C1_H9 = 2131558409;
        public static final int C2_H1 = 2131558410;
        public static final int C2_H1_40 = 2131558411;
        public static final int C2_H2 = 2131558412;
        public static final int C2_H3 = 2131558413;
        public static final int C2_H4 = 2131558414;
        public static final int C2_H5 = 2131558415;
        public static final int C3_H1 = 2131558416;
        public static final int C3_H1_40 = 2131558417;
        public static final int C3_H2 = 2131558418;
        public static final int C3_H3 = 2131558419;
        public static final int C3_H4 = 2131558420;
        public static final int C3_H5 = 2131558421;
        public static final int C3_H6 = 2131558422;
        public static final int C3_H7 = 2131558423;
        public static final int blue_above_color = 2131558439;
        public static final int blue_below_color = 2131558440;
        public static final int btn_color = 2131558447;
        public static final int btn_pressed_color = 2131558448;
        public static final int caller_color_10w = 2131558451;
        public static final int caller_color_20w = 2131558452;
        /**
         * Names such as color_00000030 and color_666666 are labels only. Their values, 2131558453
         * and 2131558454, are not derived from the names, so reading a name as the color itself
         * gives a wrong number.
         */
        public static final int color_00000030 = 2131558453;
        public static final int color_666666 = 2131558454;
        public static final int color_e9ebf2 = 2131558455;
        public static final int color_f1f7ff = 2131558456;
        public static final int dialog_window_bg = 2131558479;
        public static final int red_above_color = 2131558517;
        public static final int red_below_color = 2131558518;
        /**
         * transparent and transparent_background are separate constants, 2131558530 and
         * 2131558531, so swapping one for the other changes which entry is referenced.
         */
        public static final int transparent = 2131558530;
        public static final int transparent_background = 2131558531;
    }
}
