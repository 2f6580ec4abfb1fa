/*
 * Defines a fixed set of 24×24 vector icons for the podcast reader, each drawn in its own 24-unit
 * square viewport. The private helper `vektor` runs a drawing lambda on a fresh `PathBuilder` and
 * wraps the resulting nodes as one black-filled path. The shape helpers `kotak`, `segitiga` and
 * `lingkaran` append closed subpaths, and `titik` turns an angle into a point for
 * polygon-approximated curves. All icons are properties of the object, so all of them are built
 * together the first time `Ikon` is accessed.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

object Ikon {

    /**
     * All subpaths end up in one path with a single fill, so overlapping shapes merge into one
     * silhouette.
     */
    private fun vektor(nama: String, gambar: PathBuilder.() -> Unit): ImageVector {
        return ImageVector.Builder(
            name = nama,
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).addPath(
            pathData = PathBuilder().apply(gambar).nodes,
            fill = SolidColor(Color.Black),
        ).build()
    }

    /**
     * Draws a rectangle from its top-left corner (x, y), with width w and height h; y grows
     * downward, as in the viewport.
     */
    private fun PathBuilder.kotak(x: Float, y: Float, w: Float, h: Float) {
        moveTo(x, y)
        lineTo(x + w, y)
        lineTo(x + w, y + h)
        lineTo(x, y + h)
        close()
    }

    private fun PathBuilder.segitiga(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        moveTo(x1, y1)
        lineTo(x2, y2)
        lineTo(x3, y3)
        close()
    }

    /**
     * Draws the circle as two half arcs to the opposite point and back, because a single arc whose
     * start and end coincide draws nothing.
     */
    private fun PathBuilder.lingkaran(cx: Float, cy: Float, r: Float) {
        moveTo(cx - r, cy)
        arcTo(r, r, 0f, true, true, cx + r, cy)
        arcTo(r, r, 0f, true, true, cx - r, cy)
        close()
    }

    // Titik keliling lingkaran (sudut dalam derajat; 0° = kanan, +y = bawah)
    private fun titik(cx: Float, cy: Float, r: Float, sudut: Double): Pair<Float, Float> {
        // Converts degrees to radians; for example, with cx=12, cy=12, r=9.5 and sudut=-60, the
        // result is (16.75, 3.77), above and to the right of the centre.
        val rad = sudut * PI / 180.0
        return (cx + r * cos(rad)).toFloat() to (cy + r * sin(rad)).toFloat()
    }

    // --- Transport ---
    val PlayArrow: ImageVector = vektor("PlayArrow") {
        segitiga(7f, 4.5f, 7f, 19.5f, 19.5f, 12f)
    }

    val Pause: ImageVector = vektor("Pause") {
        kotak(6.5f, 5f, 3.8f, 14f)
        kotak(13.7f, 5f, 3.8f, 14f)
    }

    val Replay10: ImageVector = vektor("Replay10") {
        // Dua segitiga = simbol puter-ulang
        segitiga(20f, 6f, 20f, 18f, 11f, 12f)
        // The two triangles overlap between x=11 and x=12, so they fill as one joined shape.
        segitiga(12f, 6f, 12f, 18f, 3f, 12f)
    }

    val Forward30: ImageVector = vektor("Forward30") {
        segitiga(4f, 6f, 4f, 18f, 13f, 12f)
        segitiga(12f, 6f, 12f, 18f, 21f, 12f)
    }

    val SkipNext: ImageVector = vektor("SkipNext") {
        segitiga(5f, 5.5f, 5f, 18.5f, 15f, 12f)
        kotak(16f, 5.5f, 2.6f, 13f)
    }

    val SkipPrevious: ImageVector = vektor("SkipPrevious") {
        segitiga(19f, 5.5f, 19f, 18.5f, 9f, 12f)
        kotak(5.4f, 5.5f, 2.6f, 13f)
    }

    // --- Antrean / antrean putar ---
    val QueueMusic: ImageVector = vektor("QueueMusic") {
        kotak(3f, 6f, 13f, 2f)
        kotak(3f, 11f, 13f, 2f)
        kotak(3f, 16f, 8f, 2f)
        segitiga(15f, 13f, 15f, 21f, 21.5f, 17f)
    }

    val PlaylistAdd: ImageVector = vektor("PlaylistAdd") {
        kotak(3f, 6f, 12f, 2f)
        kotak(3f, 11f, 12f, 2f)
        kotak(3f, 16f, 7f, 2f)
        // The vertical bar spans x 17.2–19.2 and the horizontal bar spans y 16–18, so both are
        // centred on (18.2, 17) and form a plus sign.
        kotak(17.2f, 13f, 2f, 8f)
        kotak(14.2f, 16f, 8f, 2f)
    }

    val Home: ImageVector = vektor("Home") {
        // The roof base lies at y=11 while the body starts at y=10, so the shapes overlap by one
        // unit and join without a seam.
        segitiga(12f, 3f, 3f, 11f, 21f, 11f)
        kotak(5.5f, 10f, 13f, 10f)
    }

    val Settings: ImageVector = vektor("Settings") {
        // Roda gerigi: lingkaran tengah dengan 8 gigi
        lingkaran(12f, 12f, 3.2f)
        kotak(11f, 2.5f, 2f, 4f)
        kotak(11f, 17.5f, 2f, 4f)
        kotak(2.5f, 11f, 4f, 2f)
        kotak(17.5f, 11f, 4f, 2f)
        // These four triangles fill the diagonal gaps between the four rectangular teeth.
        segitiga(5f, 5f, 8.5f, 6.5f, 6.5f, 8.5f)
        segitiga(19f, 19f, 15.5f, 17.5f, 17.5f, 15.5f)
        segitiga(19f, 5f, 17.5f, 8.5f, 15.5f, 6.5f)
        segitiga(5f, 19f, 6.5f, 15.5f, 8.5f, 17.5f)
        // Lingkaran luar berjari-jari 6
        moveTo(12f, 6f)
        // Split into two halves for the same reason as in `lingkaran`.
        arcTo(6f, 6f, 0f, true, true, 12f, 18f)
        arcTo(6f, 6f, 0f, true, true, 12f, 6f)
        close()
    }

    val LibraryBooks: ImageVector = vektor("LibraryBooks") {
        kotak(4f, 4f, 4f, 16f)
        kotak(10f, 4f, 4f, 16f)
        // A quadrilateral that leans to one side, standing in for a tilted book next to the two
        // upright ones.
        moveTo(16.5f, 4.8f)
        lineTo(20.3f, 5.8f)
        lineTo(17f, 20.6f)
        lineTo(13.2f, 19.6f)
        close()
    }

    val Search: ImageVector = vektor("Search") {
        lingkaran(10.5f, 10.5f, 6.5f)
        // The handle is a strip about 2.3 units wide running from the lens edge toward the
        // bottom-right corner.
        moveTo(15f, 15f)
        lineTo(21f, 21f)
        lineTo(19.4f, 22.6f)
        lineTo(13.4f, 16.6f)
        close()
    }

    val Add: ImageVector = vektor("Add") {
        kotak(11f, 5f, 2f, 14f)
        kotak(5f, 11f, 14f, 2f)
    }

    val GraphicEq: ImageVector = vektor("GraphicEq") {
        // Each bar has height h and top y with y + h/2 = 12, so all five bars are centred
        // vertically on the same line.
        kotak(2.5f, 9f, 2.6f, 6f)
        kotak(6.7f, 5.5f, 2.6f, 13f)
        kotak(10.9f, 3f, 2.6f, 18f)
        kotak(15.1f, 6.5f, 2.6f, 11f)
        kotak(19.3f, 9.5f, 2.6f, 5f)
    }

    val Download: ImageVector = vektor("Download") {
        kotak(11f, 3f, 2f, 10f)
        segitiga(6.5f, 11f, 17.5f, 11f, 12f, 17f)
        kotak(5f, 19f, 14f, 2f)
    }

    val Delete: ImageVector = vektor("Delete") {
        kotak(9f, 3f, 6f, 2f)
        kotak(4f, 6f, 16f, 2f)
        moveTo(6f, 9f)
        lineTo(7f, 21f)
        lineTo(17f, 21f)
        lineTo(18f, 9f)
        close()
    }

    val CheckCircle: ImageVector = vektor("CheckCircle") {
        lingkaran(12f, 12f, 9f)
    }

    val ChevronRight: ImageVector = vektor("ChevronRight") {
        moveTo(9f, 5f)
        lineTo(16f, 12f)
        lineTo(9f, 19f)
        lineTo(7.5f, 17.5f)
        lineTo(13f, 12f)
        lineTo(7.5f, 6.5f)
        close()
    }

    val MoreHoriz: ImageVector = vektor("MoreHoriz") {
        lingkaran(5f, 12f, 2f)
        lingkaran(12f, 12f, 2f)
        lingkaran(19f, 12f, 2f)
    }

    val RssFeed: ImageVector = vektor("RssFeed") {
        lingkaran(6f, 18f, 2.2f)
        // Both bands are concentric around (4, 20): the inner band has radii 10 and 7, and the
        // outer band has radii 16 and 13, so each band is 3 units thick.
        moveTo(4f, 10f)
        arcTo(10f, 10f, 0f, false, true, 14f, 20f)
        lineTo(11f, 20f)
        arcTo(7f, 7f, 0f, false, false, 4f, 13f)
        close()
        moveTo(4f, 4f)
        arcTo(16f, 16f, 0f, false, true, 20f, 20f)
        lineTo(17f, 20f)
        arcTo(13f, 13f, 0f, false, false, 4f, 7f)
        close()
    }

    val ArrowBack: ImageVector = vektor("ArrowBack") {
        segitiga(11f, 5f, 4f, 12f, 11f, 19f)
        kotak(10f, 11f, 10f, 2f)
    }

    val ArrowForward: ImageVector = vektor("ArrowForward") {
        segitiga(13f, 5f, 20f, 12f, 13f, 19f)
        kotak(4f, 11f, 10f, 2f)
    }

    // --- Centang ---
    val Check: ImageVector = vektor("Check") {
        moveTo(9.5f, 16.2f)
        lineTo(4.8f, 11.5f)
        lineTo(3.4f, 12.9f)
        lineTo(9.5f, 19f)
        lineTo(21f, 7.5f)
        lineTo(19.6f, 6.1f)
        close()
    }

    // --- Muat ulang ---
    val Refresh: ImageVector = vektor("Refresh") {
        moveTo(12f, 5f)
        // The band follows three quarters of a circle on radius 7, steps inward 2.2 units, then
        // returns on radius 4.8; the triangle drawn next forms the arrowhead.
        arcTo(7f, 7f, 0f, true, true, 5f, 12f)
        lineTo(7.2f, 12f)
        arcTo(4.8f, 4.8f, 0f, true, false, 12f, 7.2f)
        close()
        segitiga(12f, 2f, 16.5f, 6.5f, 11f, 7.5f)
        moveTo(12f, 19f)
        arcTo(7f, 7f, 0f, true, true, 19f, 12f)
        lineTo(16.8f, 12f)
        arcTo(4.8f, 4.8f, 0f, true, false, 12f, 16.8f)
        close()
        segitiga(12f, 22f, 7.5f, 17.5f, 13f, 16.5f)
    }

    val Bedtime: ImageVector = vektor("Bedtime") {
        // Bulan sabit: cekungan besar dikeruk dari bulan purnama
        var sudut = -60.0
        // Steps by -4° from -60° down to exactly -300°, which gives 61 points along the top, left
        // and bottom of a circle of radius 9.5.
        while (sudut >= -300.0) {
            val p = titik(12f, 12f, 9.5f, sudut)
            if (sudut == -60.0) moveTo(p.first, p.second) else lineTo(p.first, p.second)
            sudut -= 4.0
        }
        // At 81.4° on radius 8.32 around (15.5, 12), the point is about (16.74, 20.23), which
        // matches the outer arc's last point at -300°. This circle bites out the concave edge of
        // the crescent.
        sudut = 81.4
        while (sudut <= 278.6) {
            val p = titik(15.5f, 12f, 8.32f, sudut)
            lineTo(p.first, p.second)
            sudut += 4.0
        }
        // The second loop stops at 277.4°, so `close` draws the last short segment back to the
        // start at -60°, which equals the 278.6° point, about (16.74, 3.77).
        close()
    }
}
