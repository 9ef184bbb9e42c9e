/*
 * Holds a flat table of named int constants and nothing else: no methods, no changing state, and
 * no order of calls to respect. The values form one unbroken run that starts at 2131230720 and
 * rises by exactly one per declaration. The names are laid out in character-code order, so a
 * value's offset from the first constant equals its zero-based position in the listing. Every
 * field is a compile-time constant, so code that reads one gets the number copied into its own
 * class file when compiled; editing a value here has no effect on that code until it is recompiled
 * too. Because the run has no gaps or repeats, all 458 values are distinct.
 */
package com.dravelor.gamerecorder;

/**
 * Declared final, so no subclass can add or shadow constants. With no constructor written, Java
 * supplies a public no-argument one, but an instance would carry no data because every member is
 * static. Reading a field does not even trigger initialization of the class, since constant
 * variables are resolved when the reading code is compiled.
 */
public final class ViewIds {
    /**
     * First and lowest value of the run, at offset 0. Every later constant equals 2131230720 plus
     * its zero-based position. Uppercase names open the table because uppercase letters have
     * smaller character codes than all lowercase ones.
     */
    public static final int ALT = 2131230720;
    /**
     * Each field is a constant expression, so it can serve as a case label in a switch statement,
     * and the values are all distinct, so no two such labels can clash.
     */
    public static final int CTRL = 2131230721;
    public static final int FUNCTION = 2131230722;
    public static final int META = 2131230723;
    public static final int SHIFT = 2131230724;
    /**
     * SYM is the last uppercase name, at offset 5, giving 2131230725; the lowercase names begin
     * right after it.
     */
    public static final int SYM = 2131230725;
    /**
     * Offset 6 gives 2131230720 + 6 = 2131230726. action0 comes before action_bar because the
     * digit 0 (code 48) sorts below the underscore (code 95) at the first character where the two
     * names differ.
     */
    public static final int action0 = 2131230726;
    public static final int action_bar = 2131230727;
    public static final int action_bar_activity_content = 2131230728;
    public static final int action_bar_container = 2131230729;
    public static final int action_bar_root = 2131230730;
    public static final int action_bar_spinner = 2131230731;
    public static final int action_bar_subtitle = 2131230732;
    public static final int action_bar_title = 2131230733;
    public static final int action_container = 2131230734;
    public static final int action_context_bar = 2131230735;
    public static final int action_divider = 2131230736;
    public static final int action_image = 2131230737;
    public static final int action_menu_divider = 2131230738;
    public static final int action_menu_presenter = 2131230739;
    public static final int action_mode_bar = 2131230740;
    public static final int action_mode_bar_stub = 2131230741;
    public static final int action_mode_close_button = 2131230742;
    public static final int action_text = 2131230743;
    /**
     * actions comes after action_text rather than before the whole action_ group. Comparing
     * "action_" with "actions", the underscore (95) is smaller than s (115), so every action_ name
     * sorts first. Its value, 2131230744, is offset 24.
     */
    public static final int actions = 2131230744;
    public static final int activity_chooser_view_content = 2131230745;
    public static final int add = 2131230746;
    public static final int adjust_height = 2131230747;
    public static final int adjust_width = 2131230748;
    public static final int alertTitle = 2131230749;
    public static final int all = 2131230750;
    public static final int always = 2131230751;
    public static final int anchor_bottom = 2131230752;
    public static final int anchor_top = 2131230753;
    public static final int arrow_down = 2131230754;
    public static final int arrow_up = 2131230755;
    public static final int async = 2131230756;
    public static final int auto = 2131230757;
    public static final int barrier = 2131230758;
    public static final int beginning = 2131230759;
    public static final int blocking = 2131230760;
    public static final int body = 2131230761;
    public static final int bottom = 2131230762;
    public static final int bottom_dialog_list_item_img = 2131230763;
    public static final int bottom_dialog_list_item_mark = 2131230764;
    public static final int bottom_dialog_list_item_mark_view_stub = 2131230765;
    public static final int bottom_dialog_list_item_point = 2131230766;
    public static final int bottom_dialog_list_item_title = 2131230767;
    public static final int bottom_sheet_button_container = 2131230768;
    public static final int bottom_sheet_close_button = 2131230769;
    public static final int bottom_sheet_first_linear_layout = 2131230770;
    public static final int bottom_sheet_second_linear_layout = 2131230771;
    public static final int box = 2131230772;
    public static final int bt_back = 2131230773;
    public static final int bt_open_flow = 2131230774;
    public static final int bt_open_notify = 2131230775;
    public static final int bt_shot_delete = 2131230776;
    public static final int bt_shot_share = 2131230777;
    public static final int btn_layout = 2131230778;
    public static final int btns_layout = 2131230779;
    public static final int btns_layout_line = 2131230780;
    public static final int buttonPanel = 2131230781;
    public static final int cancel_action = 2131230782;
    public static final int card_view = 2131230783;
    public static final int cb_guide_not = 2131230784;
    public static final int center = 2131230785;
    public static final int center_horizontal = 2131230786;
    public static final int center_vertical = 2131230787;
    public static final int chains = 2131230788;
    public static final int checkbox = 2131230789;
    public static final int chevron = 2131230790;
    public static final int chose_phone_rbt_right = 2131230791;
    public static final int chose_phone_rbt_vertical = 2131230792;
    public static final int chronometer = 2131230793;
    public static final int circle = 2131230794;
    public static final int clip_horizontal = 2131230795;
    public static final int clip_vertical = 2131230796;
    public static final int close = 2131230797;
    public static final int collapseActionView = 2131230798;
    public static final int container = 2131230799;
    public static final int content = 2131230800;
    public static final int contentPanel = 2131230801;
    public static final int contentWrap = 2131230802;
    public static final int coordinator = 2131230803;
    public static final int corner = 2131230804;
    public static final int custom = 2131230805;
    public static final int customPanel = 2131230806;
    public static final int dark = 2131230807;
    public static final int decor_content_parent = 2131230808;
    public static final int default_activity_button = 2131230809;
    public static final int delete_all_cancel = 2131230810;
    public static final int delete_all_query = 2131230811;
    public static final int delete_btn_layout = 2131230812;
    public static final int description = 2131230813;
    public static final int design_bottom_sheet = 2131230814;
    public static final int design_menu_item_action_area = 2131230815;
    public static final int design_menu_item_action_area_stub = 2131230816;
    public static final int design_menu_item_text = 2131230817;
    public static final int design_navigation_view = 2131230818;
    public static final int dialog = 2131230819;
    public static final int dialog_wrapper = 2131230820;
    public static final int dimensions = 2131230821;
    public static final int direct = 2131230822;
    public static final int disableHome = 2131230823;
    public static final int disposable = 2131230824;
    public static final int edit_query = 2131230825;
    public static final int empty_screenshot = 2131230826;
    public static final int empty_video = 2131230827;
    public static final int empty_video_preview = 2131230828;
    public static final int empty_view_button = 2131230829;
    public static final int empty_view_detail = 2131230830;
    public static final int empty_view_loading = 2131230831;
    public static final int empty_view_title = 2131230832;
    /**
     * end, endTime and end_padder run in that order because a name that is a prefix of another
     * sorts first, and then T (84) sorts below the underscore (95). Their values are 2131230833,
     * 2131230834 and 2131230835.
     */
    public static final int end = 2131230833;
    public static final int endTime = 2131230834;
    public static final int end_padder = 2131230835;
    public static final int enterAlways = 2131230836;
    public static final int enterAlwaysCollapsed = 2131230837;
    public static final int exitUntilCollapsed = 2131230838;
    public static final int expand_activities_button = 2131230839;
    public static final int expanded_menu = 2131230840;
    public static final int fill = 2131230841;
    public static final int fill_horizontal = 2131230842;
    public static final int fill_vertical = 2131230843;
    /**
     * filled follows fill_vertical, not fill, because the underscore (95) is below e (101) at the
     * fifth character. The run continues unbroken at 2131230844.
     */
    public static final int filled = 2131230844;
    public static final int fixed = 2131230845;
    public static final int fl_bitrate_tips = 2131230846;
    public static final int fl_video_item_pull = 2131230847;
    public static final int fl_window_background_left = 2131230848;
    public static final int fl_window_background_right = 2131230849;
    public static final int fl_window_measure_left = 2131230850;
    public static final int fl_window_measure_right = 2131230851;
    public static final int forever = 2131230852;
    public static final int ghost_view = 2131230853;
    public static final int glide_custom_view_target_tag = 2131230854;
    public static final int gone = 2131230855;
    public static final int grid_item_image = 2131230856;
    public static final int grid_item_subscript = 2131230857;
    public static final int grid_item_title = 2131230858;
    public static final int group_divider = 2131230859;
    public static final int group_list_item_accessoryView = 2131230860;
    public static final int group_list_item_detailTextView = 2131230861;
    public static final int group_list_item_imageView = 2131230862;
    public static final int group_list_item_space = 2131230863;
    public static final int group_list_item_textContainer = 2131230864;
    public static final int group_list_item_textView = 2131230865;
    public static final int group_list_item_tips_dot = 2131230866;
    public static final int group_list_item_tips_new = 2131230867;
    public static final int group_list_section_header_textView = 2131230868;
    /**
     * groups follows every group_list_ name because the underscore sorts below s, and it takes
     * 2131230869.
     */
    public static final int groups = 2131230869;
    public static final int head_fame_layout = 2131230870;
    public static final int hide = 2131230871;
    public static final int home = 2131230872;
    public static final int homeAsUp = 2131230873;
    public static final int horizontal = 2131230874;
    public static final int icon = 2131230875;
    public static final int icon_group = 2131230876;
    public static final int icon_only = 2131230877;
    public static final int ifRoom = 2131230878;
    public static final int image = 2131230879;
    public static final int incompressible = 2131230880;
    public static final int info = 2131230881;
    public static final int invisible = 2131230882;
    public static final int italic = 2131230883;
    public static final int item_touch_helper_previous_elevation = 2131230884;
    public static final int iv_back_left = 2131230885;
    public static final int iv_back_right = 2131230886;
    public static final int iv_close = 2131230887;
    public static final int iv_edit_change = 2131230888;
    public static final int iv_edit_right = 2131230889;
    public static final int iv_edit_wrong = 2131230890;
    public static final int iv_float_screenshot = 2131230891;
    /**
     * iv_float_screenshot_ differs from the name above it only by a trailing underscore, yet it
     * holds its own value, 2131230892, one above iv_float_screenshot. A comparison against one of
     * them never matches the other.
     */
    public static final int iv_float_screenshot_ = 2131230892;
    public static final int iv_guide_finger = 2131230893;
    public static final int iv_guide_footer = 2131230894;
    public static final int iv_guide_header = 2131230895;
    public static final int iv_guide_icon = 2131230896;
    public static final int iv_logo_left = 2131230897;
    public static final int iv_logo_left2 = 2131230898;
    public static final int iv_logo_right = 2131230899;
    public static final int iv_logo_right2 = 2131230900;
    public static final int iv_main = 2131230901;
    public static final int iv_notify_record = 2131230902;
    public static final int iv_over_finger = 2131230903;
    public static final int iv_pre = 2131230904;
    public static final int iv_rec_bitrate_ = 2131230905;
    public static final int iv_rec_fps_ = 2131230906;
    public static final int iv_rec_language_ = 2131230907;
    public static final int iv_rec_location_ = 2131230908;
    public static final int iv_rec_market_ = 2131230909;
    public static final int iv_rec_no_pop_ = 2131230910;
    public static final int iv_rec_orientation_ = 2131230911;
    public static final int iv_rec_resolution_ = 2131230912;
    public static final int iv_rec_share_ = 2131230913;
    public static final int iv_resume_pause_left = 2131230914;
    public static final int iv_resume_pause_right = 2131230915;
    public static final int iv_select_video = 2131230916;
    public static final int iv_selected = 2131230917;
    public static final int iv_settings_left = 2131230918;
    public static final int iv_settings_right = 2131230919;
    public static final int iv_shot_delete = 2131230920;
    public static final int iv_shot_edit = 2131230921;
    public static final int iv_shot_left = 2131230922;
    public static final int iv_shot_main = 2131230923;
    public static final int iv_shot_right = 2131230924;
    public static final int iv_shot_save = 2131230925;
    public static final int iv_shot_share = 2131230926;
    public static final int iv_start_left = 2131230927;
    public static final int iv_start_right = 2131230928;
    public static final int iv_stop_left = 2131230929;
    public static final int iv_stop_right = 2131230930;
    public static final int iv_tab_screenshot = 2131230931;
    public static final int iv_tab_settings = 2131230932;
    public static final int iv_tab_video = 2131230933;
    public static final int iv_video_image = 2131230934;
    public static final int iv_video_play = 2131230935;
    public static final int iv_video_play_pause = 2131230936;
    public static final int iv_video_scale = 2131230937;
    public static final int labeled = 2131230938;
    public static final int largeLabel = 2131230939;
    /**
     * layout_1 and layout_2 take the adjacent values 2131230940 and 2131230941.
     */
    public static final int layout_1 = 2131230940;
    public static final int layout_2 = 2131230941;
    public static final int left = 2131230942;
    public static final int left_center = 2131230943;
    public static final int light = 2131230944;
    /**
     * line1 and line3 sit on adjacent values, 2131230945 and 2131230946, even though no line2
     * appears between them. The numbers follow the order of the listed names, not the digits
     * inside the names.
     */
    public static final int line1 = 2131230945;
    public static final int line3 = 2131230946;
    /**
     * listMode, list_item, list_view_layout and listview appear in that order because M (77), the
     * underscore (95) and v (118) rank that way at the first character where the names differ.
     */
    public static final int listMode = 2131230947;
    public static final int list_item = 2131230948;
    public static final int list_view_layout = 2131230949;
    public static final int listview = 2131230950;
    public static final int ll_bottom_bar = 2131230951;
    public static final int ll_bottom_share = 2131230952;
    public static final int ll_guide_notification_content = 2131230953;
    public static final int ll_guide_permit = 2131230954;
    public static final int ll_notify_close = 2131230955;
    public static final int ll_notify_main = 2131230956;
    public static final int ll_notify_record = 2131230957;
    public static final int ll_notify_shot = 2131230958;
    public static final int ll_notify_stop = 2131230959;
    public static final int ll_notify_switch = 2131230960;
    public static final int ll_notify_time = 2131230961;
    public static final int ll_pause_left = 2131230962;
    public static final int ll_pause_right = 2131230963;
    public static final int ll_ready_left = 2131230964;
    public static final int ll_ready_right = 2131230965;
    public static final int ll_tab_screenshot = 2131230966;
    public static final int ll_tab_settings = 2131230967;
    public static final int ll_tab_video = 2131230968;
    public static final int ll_video_bottom = 2131230969;
    public static final int ll_video_date = 2131230970;
    public static final int local_video_create_name = 2131230971;
    public static final int logo = 2131230972;
    public static final int long_click_delete_layout = 2131230973;
    /**
     * mCropImageView and mSeekBar come before masked because uppercase C (67) and S (83) sort
     * below lowercase a (97). Offset 254 gives 2131230974.
     */
    public static final int mCropImageView = 2131230974;
    public static final int mSeekBar = 2131230975;
    public static final int masked = 2131230976;
    public static final int maximize = 2131230977;
    public static final int media_actions = 2131230978;
    public static final int message = 2131230979;
    public static final int middle = 2131230980;
    public static final int mini = 2131230981;
    public static final int mini_content_protection = 2131230982;
    public static final int mtrl_child_content_container = 2131230983;
    public static final int mtrl_internal_children_alpha_tag = 2131230984;
    public static final int multiply = 2131230985;
    public static final int navigation_header_container = 2131230986;
    public static final int never = 2131230987;
    /**
     * no_video_data_layout comes before none because the underscore sorts below n at the third
     * character.
     */
    public static final int no_video_data_layout = 2131230988;
    public static final int none = 2131230989;
    public static final int normal = 2131230990;
    public static final int notification_background = 2131230991;
    public static final int notification_main_column = 2131230992;
    public static final int notification_main_column_container = 2131230993;
    public static final int outline = 2131230994;
    public static final int packed = 2131230995;
    public static final int parallax = 2131230996;
    public static final int parent = 2131230997;
    public static final int parentPanel = 2131230998;
    public static final int parent_matrix = 2131230999;
    /**
     * A check of the offset rule in the middle of the table: 2131231000 − 2131230720 = 280, and
     * percent is the 281st constant, which is zero-based position 280.
     */
    public static final int percent = 2131231000;
    public static final int pin = 2131231001;
    public static final int play_btn = 2131231002;
    public static final int progress_circular = 2131231003;
    public static final int progress_horizontal = 2131231004;
    public static final int qmui_dialog_edit_input = 2131231005;
    public static final int qmui_dialog_edit_right_icon = 2131231006;
    public static final int qmui_tab_segment_item_id = 2131231007;
    public static final int qmui_topbar_item_left_back = 2131231008;
    public static final int qmui_view_can_not_cache_tag = 2131231009;
    public static final int qmui_view_offset_helper = 2131231010;
    public static final int quality_arrow_value = 2131231011;
    public static final int radio = 2131231012;
    /**
     * rb_quality1 through rb_quality4 take the four consecutive values 2131231013 through
     * 2131231016, in the same order as the digits in their names.
     */
    public static final int rb_quality1 = 2131231013;
    public static final int rb_quality2 = 2131231014;
    public static final int rb_quality3 = 2131231015;
    public static final int rb_quality4 = 2131231016;
    public static final int rb_rec_sound_close = 2131231017;
    public static final int rb_rec_sound_open = 2131231018;
    public static final int record_video_list_item_layout = 2131231019;
    public static final int record_video_memory_progress = 2131231020;
    public static final int record_video_memory_tv = 2131231021;
    public static final int rectangle = 2131231022;
    public static final int rename_btn_layout = 2131231023;
    public static final int rg_rec_sound = 2131231024;
    public static final int right = 2131231025;
    public static final int right_icon = 2131231026;
    public static final int right_side = 2131231027;
    public static final int rl_guide_content_ = 2131231028;
    public static final int rl_guide_main = 2131231029;
    public static final int rl_guide_title = 2131231030;
    public static final int rl_language = 2131231031;
    public static final int rl_market = 2131231032;
    public static final int rl_no_pop = 2131231033;
    public static final int rl_rec_bitrate = 2131231034;
    public static final int rl_rec_fps = 2131231035;
    public static final int rl_rec_location = 2131231036;
    public static final int rl_rec_orientation = 2131231037;
    public static final int rl_rec_resolution = 2131231038;
    public static final int rl_share = 2131231039;
    public static final int rootViewRl = 2131231040;
    public static final int rv_local_video = 2131231041;
    public static final int save_image_matrix = 2131231042;
    public static final int save_non_transition_alpha = 2131231043;
    public static final int save_scale_type = 2131231044;
    public static final int screen = 2131231045;
    public static final int scroll = 2131231046;
    /**
     * scrollIndicatorDown, scrollIndicatorUp, scrollView and scrollable follow one another because
     * I (73), V (86) and a (97) rank in that order by character code.
     */
    public static final int scrollIndicatorDown = 2131231047;
    public static final int scrollIndicatorUp = 2131231048;
    public static final int scrollView = 2131231049;
    public static final int scrollable = 2131231050;
    public static final int search_badge = 2131231051;
    public static final int search_bar = 2131231052;
    public static final int search_button = 2131231053;
    public static final int search_close_btn = 2131231054;
    public static final int search_edit_frame = 2131231055;
    public static final int search_go_btn = 2131231056;
    public static final int search_mag_icon = 2131231057;
    public static final int search_plate = 2131231058;
    public static final int search_src_text = 2131231059;
    public static final int search_voice_btn = 2131231060;
    public static final int select_dialog_listview = 2131231061;
    /**
     * selected comes after select_dialog_listview because the underscore sorts below e at the
     * seventh character. Its value is 2131231062.
     */
    public static final int selected = 2131231062;
    public static final int share_cancel = 2131231063;
    public static final int share_img = 2131231064;
    public static final int shortcut = 2131231065;
    /**
     * showCustom, showHome and showTitle come before show_cut_screen_img because the uppercase
     * letters C, H and T all have lower codes than the underscore.
     */
    public static final int showCustom = 2131231066;
    public static final int showHome = 2131231067;
    public static final int showTitle = 2131231068;
    public static final int show_cut_screen_img = 2131231069;
    public static final int smallLabel = 2131231070;
    public static final int snackbar_action = 2131231071;
    public static final int snackbar_text = 2131231072;
    public static final int snap = 2131231073;
    public static final int snapMargins = 2131231074;
    public static final int spacer = 2131231075;
    public static final int split_action_bar = 2131231076;
    public static final int spread = 2131231077;
    public static final int spread_inside = 2131231078;
    public static final int src_atop = 2131231079;
    public static final int src_in = 2131231080;
    public static final int src_over = 2131231081;
    public static final int standard = 2131231082;
    public static final int start = 2131231083;
    public static final int startTime = 2131231084;
    public static final int status_bar_latest_event_content = 2131231085;
    public static final int stretch = 2131231086;
    public static final int submenuarrow = 2131231087;
    public static final int submit_area = 2131231088;
    public static final int surfaceView = 2131231089;
    /**
     * switch_select_float_screenshot and switch_select_no_pop come before switcher because the
     * underscore after "switch" ranks below e.
     */
    public static final int switch_select_float_screenshot = 2131231090;
    public static final int switch_select_no_pop = 2131231091;
    public static final int switcher = 2131231092;
    public static final int tabMode = 2131231093;
    public static final int tag_transition_group = 2131231094;
    public static final int tag_unhandled_key_event_manager = 2131231095;
    public static final int tag_unhandled_key_listeners = 2131231096;
    /**
     * text, text2, textSpacerNoButtons, textSpacerNoTitle, textStart, text_input_password_toggle
     * and textinput_counter follow one another in that order. After the shared prefix, the end of
     * the name comes first, then the digit 2, uppercase S, the underscore and lowercase i, which
     * is their order by character code.
     */
    public static final int text = 2131231097;
    public static final int text2 = 2131231098;
    public static final int textSpacerNoButtons = 2131231099;
    public static final int textSpacerNoTitle = 2131231100;
    public static final int textStart = 2131231101;
    public static final int text_input_password_toggle = 2131231102;
    public static final int textinput_counter = 2131231103;
    public static final int textinput_error = 2131231104;
    public static final int textinput_helper_text = 2131231105;
    public static final int time = 2131231106;
    public static final int title = 2131231107;
    public static final int titleDividerNoCustom = 2131231108;
    public static final int title_template = 2131231109;
    /**
     * titlebar follows title_template because the underscore (95) sorts below b (98). Its value is
     * 2131231110, at offset 390.
     */
    public static final int titlebar = 2131231110;
    public static final int top = 2131231111;
    public static final int topPanel = 2131231112;
    public static final int top_bar = 2131231113;
    public static final int top_bar_image_crop = 2131231114;
    public static final int touch_outside = 2131231115;
    public static final int transition_current_scene = 2131231116;
    public static final int transition_layout_save = 2131231117;
    public static final int transition_position = 2131231118;
    public static final int transition_scene_layoutid_cache = 2131231119;
    public static final int transition_transform = 2131231120;
    public static final int tv_delete = 2131231121;
    public static final int tv_des = 2131231122;
    public static final int tv_float_allow = 2131231123;
    public static final int tv_float_reject = 2131231124;
    public static final int tv_float_time = 2131231125;
    public static final int tv_guide_icon = 2131231126;
    public static final int tv_header_left = 2131231127;
    public static final int tv_header_mid_title = 2131231128;
    public static final int tv_header_right = 2131231129;
    public static final int tv_next_time = 2131231130;
    public static final int tv_notify_active_shot = 2131231131;
    public static final int tv_notify_exit = 2131231132;
    public static final int tv_notify_home = 2131231133;
    public static final int tv_notify_record = 2131231134;
    public static final int tv_notify_record_shot = 2131231135;
    public static final int tv_notify_start = 2131231136;
    public static final int tv_notify_stop = 2131231137;
    public static final int tv_notify_time = 2131231138;
    public static final int tv_ok = 2131231139;
    public static final int tv_save_location_tip = 2131231140;
    public static final int tv_saved = 2131231141;
    public static final int tv_screenshot_count = 2131231142;
    public static final int tv_screenshot_path = 2131231143;
    public static final int tv_select_bitrate = 2131231144;
    public static final int tv_select_fps = 2131231145;
    public static final int tv_select_language = 2131231146;
    public static final int tv_select_location = 2131231147;
    public static final int tv_select_market = 2131231148;
    public static final int tv_select_orientation = 2131231149;
    public static final int tv_select_resolution = 2131231150;
    public static final int tv_select_share = 2131231151;
    public static final int tv_separate_time = 2131231152;
    public static final int tv_text = 2131231153;
    public static final int tv_title = 2131231154;
    public static final int tv_video_duration = 2131231155;
    public static final int tv_video_path = 2131231156;
    /**
     * type_circle comes after every tv_ name because v (118) is below y (121) at the second
     * letter. Its value is 2131231157.
     */
    public static final int type_circle = 2131231157;
    public static final int type_rect = 2131231158;
    public static final int uniform = 2131231159;
    public static final int unlabeled = 2131231160;
    public static final int up = 2131231161;
    public static final int useLogo = 2131231162;
    public static final int vertical = 2131231163;
    public static final int video_image_layout = 2131231164;
    public static final int video_item_frame_layout = 2131231165;
    public static final int video_item_iv = 2131231166;
    public static final int video_name = 2131231167;
    public static final int video_size = 2131231168;
    public static final int view_mask = 2131231169;
    public static final int view_offset_helper = 2131231170;
    public static final int visible = 2131231171;
    public static final int vp_pager = 2131231172;
    public static final int wide = 2131231173;
    public static final int window_icon = 2131231174;
    /**
     * withText follows window_icon because n (110) ranks below t (116) at the third letter. Its
     * value is 2131231175.
     */
    public static final int withText = 2131231175;
    public static final int wrap = 2131231176;
    /**
     * Last and highest value: 2131230720 + 457 = 2131231177, which makes 458 constants in all.
     * Every value is positive and far below the int maximum of 2147483647, so appending more
     * values cannot overflow for a long way. Inserting a name in the middle keeps both the name
     * order and the step of one only if every later value moves up by one. That move in turn
     * changes numbers already copied into other compiled classes, so those classes must be
     * rebuilt.
     */
    public static final int wrap_content = 2131231177;
}
