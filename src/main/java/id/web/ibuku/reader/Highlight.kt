/*
 * Stores one highlighted passage of a book, located by chapter, paragraph, page and optional
 * character offsets, and maps it to and from an org.json JSONObject. toJson and fromJson use the
 * same keys, so an object written by one reads back through the other.
 */
package id.web.ibuku.reader

import org.json.JSONException
import org.json.JSONObject
import kotlin.ranges.coerceIn

// --- Data Highlight ---
data class Highlight(
    val bookId: String,
    val chapter: Int,
    val para: Int,
    val page: Int,
    val text: String,
    var note: String = "",
    val created: Long = System.currentTimeMillis(),
    var warna: Int = 0,
    // posisi karakter dlm teks paragraf (-1 = tidak diketahui)
    val start: Int = -1,
    val end: Int = -1
) {
    // --- Pembantu JSON manual (org.json) ---
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val o = JSONObject()
        o.put("bookId", bookId)
        o.put("chapter", chapter)
        o.put("para", para)
        o.put("page", page)
        o.put("text", text)
        o.put("note", note)
        o.put("created", created)
        o.put("warna", warna)
        o.put("start", start)
        o.put("end", end)
        return o
    }

    companion object {
        /**
         * Absent keys take the opt defaults: an empty string for text fields, and 0 for numbers
         * including created, not the current time. start and end default to -1. warna is clamped
         * to 0..2, so 5 reads as 2 and -1 as 0.
         */
        fun fromJson(o: JSONObject): Highlight {
            return Highlight(
                bookId = o.optString("bookId"),
                chapter = o.optInt("chapter"),
                para = o.optInt("para"),
                page = o.optInt("page"),
                text = o.optString("text"),
                note = o.optString("note"),
                created = o.optLong("created"),
                warna = o.optInt("warna", 0).coerceIn(0, WARNA_SOROT.lastIndex),
                start = o.optInt("start", -1),
                end = o.optInt("end", -1)
            )
        }
    }
}
