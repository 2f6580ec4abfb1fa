/*
 * Captures ci and pi in a no-argument callback that calls onGo with both.
 */
package id.web.ibuku.reader

fun chapterGoAction(onGo: (Int, Int) -> Unit, ci: Int, pi: Int): () -> Unit = {
    onGo(ci, pi)
}
