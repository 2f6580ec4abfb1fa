/*
 * Bundles a chapter's title and href with its list of Para entries.
 */
package id.web.ibuku.reader

data class Chapter(val title: String, val href: String, val paras: List<Para>)
