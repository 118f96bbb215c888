package com.quarinex.scanner.camera

import android.net.Uri
import java.io.File
import java.io.OutputStream

/**
 * The file and all file related operations.
 */
interface FileManagerFileAccess {
    /**
     * The locally stored file.
     */
    val file: File?

    /**
     * The uri of the file.
     */
    val uri: Uri?
    /**
     * True if the file is ready, otherwise false.
     */
    val isReady: Boolean

    /**
     * Returns an output stream to write to the file.
     */
    fun outputStream(): OutputStream

    /**
     * Finishes the file creation.
     */
    fun finish() {}

    /**
     * Deletes the file.
     */
    fun delete()
}
