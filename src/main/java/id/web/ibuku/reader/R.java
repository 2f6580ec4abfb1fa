package id.web.ibuku.reader;

public final class R {

    public static final class color {
        private color() {
        }

        public static int ic_launcher_background = 2130837508;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_copy = 2130968583;
        public static int ic_expand = 2130968584;
        public static int ic_fa_arrow_left = 2130968585;
        public static int ic_fa_arrow_right = 2130968586;
        public static int ic_fa_bars = 2130968587;
        public static int ic_fa_book = 2130968588;
        public static int ic_fa_book_open = 2130968589;
        public static int ic_fa_bookmark = 2130968590;
        public static int ic_fa_box_archive = 2130968591;
        public static int ic_fa_broom = 2130968592;
        public static int ic_fa_chart_column = 2130968593;
        public static int ic_fa_check = 2130968594;
        public static int ic_fa_circle_check = 2130968595;
        public static int ic_fa_clock = 2130968596;
        public static int ic_fa_compass = 2130968597;
        public static int ic_fa_download = 2130968598;
        public static int ic_fa_ellipsis = 2130968599;
        public static int ic_fa_file_lines = 2130968600;
        public static int ic_fa_file_pdf = 2130968601;
        public static int ic_fa_flag_checkered = 2130968602;
        public static int ic_fa_folder_open = 2130968603;
        public static int ic_fa_font = 2130968604;
        public static int ic_fa_gear = 2130968605;
        public static int ic_fa_highlighter = 2130968606;
        public static int ic_fa_image = 2130968607;
        public static int ic_fa_layer_group = 2130968608;
        public static int ic_fa_lock = 2130968609;
        public static int ic_fa_magnifying_glass = 2130968610;
        public static int ic_fa_note_sticky = 2130968611;
        public static int ic_fa_palette = 2130968612;
        public static int ic_fa_plus = 2130968613;
        public static int ic_fa_rotate = 2130968614;
        public static int ic_fa_rotate_left = 2130968615;
        public static int ic_fa_spinner = 2130968616;
        public static int ic_fa_star = 2130968617;
        public static int ic_fa_trash_can = 2130968618;
        public static int ic_fa_wand_magic_sparkles = 2130968619;
        public static int ic_fa_wifi = 2130968620;
        public static int ic_fa_xmark = 2130968621;
        public static int ic_list = 2130968622;
        public static int ic_logo_monogram = 2130968623;
        public static int ic_notif = 2130968624;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_foreground = 2131230720;
        public static int ic_launcher = 2131230721;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131296257;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131361792;
    }

    private R() {
    }
}
