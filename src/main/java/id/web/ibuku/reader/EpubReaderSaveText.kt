package id.web.ibuku.reader
