/*
 * Moves bytes between memory, Base64 text and files. Every method catches exceptions, prints the
 * stack trace and carries on, so a caller can only detect failure as a null from readFileBytes.
 */
package com.galnodor.utils

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object FileUtils {
    fun writeBase64ToFile(
        base64AudioData: String,
        fileName: File
    ) {
        try {
            val fos = FileOutputStream(fileName)
            // Existing file content is replaced, not appended.
            fos.write(Base64.decode(base64AudioData.toByteArray(), Base64.DEFAULT))
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun readFileBytes(selectedPath: String): ByteArray? {
        try {
            val bos = ByteArrayOutputStream()
            val fis = FileInputStream(File(selectedPath))
            val buf = ByteArray(1024)
            var n: Int
            // Copies in 1024-byte chunks until read returns -1, and use closes the stream even if
            // a read throws.
            fis.use { while (-1 != fis.read(buf).also { n = it }) bos.write(buf, 0, n) }
            return bos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun writeBytes(bytes: ByteArray, file: File) {
        try {
            file.writeBytes(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
