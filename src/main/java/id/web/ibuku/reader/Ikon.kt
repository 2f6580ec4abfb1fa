/*
 * Collects drawable resource ids under short icon names, so screens pass, for example, Ikon.Search
 * as the resId of Fa instead of referencing R.drawable directly. Each entry is an Int read from R,
 * so renaming or deleting a drawable breaks compilation here.
 */
package id.web.ibuku.reader

/**
 * Ikon Font Awesome sebagai drawable vektor, ditampilkan lewat [Fa].
 */
object Ikon {
    val ArrowRight = R.drawable.ic_fa_arrow_right
    val ArrowBack = R.drawable.ic_fa_arrow_left
    val Book = R.drawable.ic_fa_book
    /**
     * List, Copy and Expand point to drawables without the ic_fa_ prefix, unlike most entries.
     */
    val List = R.drawable.ic_list
    val Palette = R.drawable.ic_fa_palette
    val Xmark = R.drawable.ic_fa_xmark
    val BoxArchive = R.drawable.ic_fa_box_archive
    val Gear = R.drawable.ic_fa_gear
    val Refresh = R.drawable.ic_fa_rotate
    val Chart = R.drawable.ic_fa_chart_column
    val Bars = R.drawable.ic_fa_bars
    val BookOpen = R.drawable.ic_fa_book_open
    val FolderOpen = R.drawable.ic_fa_folder_open
    val Image = R.drawable.ic_fa_image
    val CircleCheck = R.drawable.ic_fa_circle_check
    val RotateLeft = R.drawable.ic_fa_rotate_left
    val Bookmark = R.drawable.ic_fa_bookmark
    val Font = R.drawable.ic_fa_font
    val Highlighter = R.drawable.ic_fa_highlighter
    val Note = R.drawable.ic_fa_note_sticky
    val Copy = R.drawable.ic_copy
    val Expand = R.drawable.ic_expand
    val Wand = R.drawable.ic_fa_wand_magic_sparkles
    val Layer = R.drawable.ic_fa_layer_group
    val Ellipsis = R.drawable.ic_fa_ellipsis
    val Search = R.drawable.ic_fa_magnifying_glass
    /**
     * Podcast resolves to ic_notif, so editing that drawable changes every place that shows
     * Podcast.
     */
    val Podcast = R.drawable.ic_notif
    val Delete = R.drawable.ic_fa_trash_can
    val Flag = R.drawable.ic_fa_flag_checkered
    val Clock = R.drawable.ic_fa_clock
    val Add = R.drawable.ic_fa_plus
    val Download = R.drawable.ic_fa_download
    val Compass = R.drawable.ic_fa_compass
    val Check = R.drawable.ic_fa_check
    val Star = R.drawable.ic_fa_star
    val Lock = R.drawable.ic_fa_lock
}
