/*
 * Strips directories and the last extension: "/a/b/photo.tar.gz" gives "photo.tar".
 */
package app.ui.util2

fun getFileBaseName(path: String) =
    path.substringAfterLast("/").substringBeforeLast(".")
