/*
 * Holds the library's resource ids as int constants, grouped like an Android R class into nested
 * id, layout and color classes. The view groups in this library inflate layout.moreapp_btn_layout
 * and layout.share_btn_layout, look up id.ivMoreApp and id.rlBtn, and set color.newapp_grey. Each
 * value has to equal the id the build gives the resource of that name. A layout value that matches
 * no layout makes inflation throw, and a wrong view id makes findViewById return null. The fields
 * are static final ints with constant values, so Java copies them into the classes that use them,
 * and changing one means recompiling those classes too.
 */
package nu.ixvolin.library;

/**
 * Resource ids of the library's views, layouts and drawables.
 */
public final class ResourceIds {

    /**
     * View ids, used with findViewById on views inflated from the layouts below.
     */
    public static final class id {
        public static final int action0 = 2131230726;
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int adjust_height = 2131230747;
        public static final int adjust_width = 2131230748;
        public static final int async = 2131230752;
        public static final int auto = 2131230753;
        public static final int blocking = 2131230755;
        public static final int bottom = 2131230756;
        public static final int browser_actions_header_text = 2131230757;
        public static final int browser_actions_menu_item_icon = 2131230758;
        public static final int browser_actions_menu_item_text = 2131230759;
        public static final int browser_actions_menu_items = 2131230760;
        public static final int browser_actions_menu_view = 2131230761;
        public static final int cancel_action = 2131230764;
        public static final int center = 2131230765;
        public static final int chronometer = 2131230769;
        public static final int dark = 2131230777;
        public static final int end = 2131230782;
        public static final int end_padder = 2131230783;
        public static final int forever = 2131230790;
        public static final int icon = 2131230793;
        public static final int icon_group = 2131230794;
        public static final int icon_only = 2131230795;
        public static final int imageView = 2131230798;
        public static final int info = 2131230799;
        public static final int italic = 2131230800;
        public static final int item_touch_helper_previous_elevation = 2131230801;
        /**
         * The more-apps icon; MoreAppButtonViewGroup switches its image to newapp_grey once the
         * current list counts as seen.
         */
        public static final int ivMoreApp = 2131230805;
        public static final int left = 2131230822;
        public static final int light = 2131230823;
        public static final int line1 = 2131230824;
        public static final int line3 = 2131230825;
        public static final int listView = 2131230827;
        public static final int media_actions = 2131230830;
        public static final int none = 2131230835;
        public static final int normal = 2131230836;
        public static final int notification_background = 2131230837;
        public static final int notification_main_column = 2131230838;
        public static final int notification_main_column_container = 2131230839;
        public static final int radio = 2131230843;
        public static final int right = 2131230849;
        public static final int right_icon = 2131230850;
        public static final int right_side = 2131230851;
        /**
         * The clickable container in both button layouts. Sharing one id works because each lookup
         * searches only its own view group's children.
         */
        public static final int rlBtn = 2131230852;
        public static final int standard = 2131230879;
        public static final int start = 2131230880;
        public static final int status_bar_latest_event_content = 2131230881;
        public static final int tag_transition_group = 2131230886;
        public static final int text = 2131230888;
        public static final int text2 = 2131230889;
        public static final int time = 2131230892;
        public static final int title = 2131230893;
        public static final int top = 2131230896;
        public static final int vForeground = 2131230907;
        public static final int wide = 2131230908;
        public static final int wrap_content = 2131230910;
    }

    /**
     * Layout ids, passed to LayoutInflater.inflate with the view group as parent so the layout's
     * views become its children.
     */
    public static final class layout {
        public static final int browser_actions_context_menu_page = 2131361820;
        public static final int browser_actions_context_menu_row = 2131361821;
        public static final int listview_item_image = 2131361825;
        /**
         * Inflated by MoreAppButtonViewGroup, which uses rlBtn and ivMoreApp from it without a
         * null check, so the layout must contain both.
         */
        public static final int moreapp_btn_layout = 2131361826;
        public static final int moreapp_offline = 2131361827;
        public static final int notification_action = 2131361829;
        public static final int notification_action_tombstone = 2131361830;
        public static final int notification_media_action = 2131361831;
        public static final int notification_media_cancel_action = 2131361832;
        public static final int notification_template_big_media = 2131361833;
        public static final int notification_template_big_media_custom = 2131361834;
        public static final int notification_template_big_media_narrow = 2131361835;
        public static final int notification_template_big_media_narrow_custom = 2131361836;
        public static final int notification_template_custom_big = 2131361837;
        public static final int notification_template_icon_group = 2131361838;
        public static final int notification_template_lines_media = 2131361839;
        public static final int notification_template_media = 2131361840;
        public static final int notification_template_media_custom = 2131361841;
        public static final int notification_template_part_chronometer = 2131361842;
        public static final int notification_template_part_time = 2131361843;
        /**
         * Inflated by ShareButtonViewGroup, which attaches its click listener to rlBtn, so the
         * layout must contain that view.
         */
        public static final int share_btn_layout = 2131361847;
    }

    /**
     * Color resource ids; ImageView.setImageResource accepts one and shows it as a flat color
     * drawable filling the image.
     */
    public static final class color {
        public static final int common_full_open_on_phone = 2131099737;
        public static final int common_google_signin_btn_icon_dark = 2131099738;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099739;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099740;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099741;
        public static final int common_google_signin_btn_icon_disabled = 2131099742;
        public static final int common_google_signin_btn_icon_light = 2131099743;
        public static final int common_google_signin_btn_icon_light_focused = 2131099744;
        public static final int common_google_signin_btn_icon_light_normal = 2131099745;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099746;
        public static final int common_google_signin_btn_text_dark = 2131099747;
        public static final int common_google_signin_btn_text_dark_focused = 2131099748;
        public static final int common_google_signin_btn_text_dark_normal = 2131099749;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099750;
        public static final int common_google_signin_btn_text_disabled = 2131099751;
        public static final int common_google_signin_btn_text_light = 2131099752;
        public static final int common_google_signin_btn_text_light_focused = 2131099753;
        public static final int common_google_signin_btn_text_light_normal = 2131099754;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099755;
        public static final int googleg_disabled_color_18 = 2131099757;
        public static final int googleg_standard_color_18 = 2131099758;
        public static final int loading = 2131099765;
        /**
         * Set on ivMoreApp to mark the current list as already seen.
         */
        public static final int newapp_grey = 2131099766;
        public static final int newapp_red = 2131099767;
        public static final int notification_action_background = 2131099769;
        public static final int notification_bg = 2131099770;
        public static final int notification_bg_low = 2131099771;
        public static final int notification_bg_low_normal = 2131099772;
        public static final int notification_bg_low_pressed = 2131099773;
        public static final int notification_bg_normal = 2131099774;
        public static final int notification_bg_normal_pressed = 2131099775;
        public static final int notification_icon_background = 2131099776;
        public static final int notification_template_icon_bg = 2131099777;
        public static final int notification_template_icon_low_bg = 2131099778;
        public static final int notification_tile_bg = 2131099779;
        public static final int notify_panel_notification_icon_bg = 2131099780;
        public static final int selector_overlay = 2131099781;
        public static final int share_icon = 2131099783;
    }

}
