/*
 * Orders entries by lowercased key only; "Fiksi" and "fiksi" tie, and the counts are ignored.
 */
package id.web.ibuku.reader

internal object KeyLowerCaseComparator : Comparator<Map.Entry<String, Int>> {
  override fun compare(a: Map.Entry<String, Int>, b: Map.Entry<String, Int>): Int =
    compareValues(a.key.lowercase(), b.key.lowercase())
}
