package id.web.ibuku.reader

/**
 * Satu paragraf siap tampil: teks + tingkat heading (0 = isi biasa).
 */
data class Para(val text: String, val heading: Int = 0)
