package com.oblera.domain.messaging.attachment.download

import android.Manifest
import com.oblera.domain.messaging.PermissionResolver
import com.oblera.domain.messaging.attachment.ContentTypeProvider
import com.oblera.domain.messaging.attachment.MissingPermissionException
import com.oblera.domain.messaging.utils.copyInputStreamToFile

import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Simple File Manager that stores file in a directory.
 *
 * Warning! files are not self-purge: calling [clear] or [closeSession] will purge all files in the directory starting with the prefix.
 *
 * @param directory the directory
 * @param permissionResolver Base to check permissions
 * @param contentTypeProvider Necessary to know the files extension
 * @param prefix Prefix to be added to all files, MC_ by default
 */
class SimpleFileManager(private val directory: File, private val permissionResolver: PermissionResolver,
    private val contentTypeProvider: ContentTypeProvider,
    private val prefix: String = "MC_") : FileManager {

    /**
     * Runs of characters other than letters and digits each become one "-", so "a/b?c" becomes
     * "MC_a-b-c" plus "." and the extension. Different remote paths can therefore map to the same
     * file name.
     */
    private fun getFileName(remotePath: String,
        contentType: String?): String = ("$prefix" + remotePath.replace("[^a-zA-Z0-9]+".toRegex(), "-")
        + "." + contentTypeProvider.getExtensionFromMimeType(contentType))

    @Throws(IOException::class)
    private fun saveAsFile(data: InputStream, directory: File,
        fileName: String): File {
        val file = File(directory, fileName)
        // An existing file with the same name is replaced rather than appended to.
        if (file.exists()) {
            file.delete()
        }
        data.copyInputStreamToFile(file)
        return file
    }

    /**
     * Delete all files in the directory starting with the prefix
     * by default this function is called by [closeSession]
     *
     * @return the result of the delete operation
     */
    override fun clear(): Boolean {
        // Without write permission nothing is deleted and false is returned.
        var result = permissionResolver.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (result) {
            if (directory.exists() && directory.isDirectory) {
                val files = directory.list()
                if (files != null) {
                    for (path in files) {
                        if (path.startsWith(prefix)) {
                            val file = File(directory, path)
                            // The non-short-circuit "and" still tries every prefixed file after a
                            // failed delete. The result is false if any single delete fails.
                            result = result and file.delete()
                        }
                    }
                }
            }
        }
        return result
    }

    override fun closeSession() {
        clear()
    }

    override fun exist(remoteType: String,
        contentType: String): Boolean {
        // A SecurityException while checking counts as "not present".
        var result = false
        try {
            result = File(directory, getFileName(remoteType, contentType)).exists()
        } catch (e: SecurityException) {
            //Do Nothing
        }

        return result
    }

    override fun getFile(remotePath: String, contentType: String): File? {
        return File(directory, getFileName(remotePath, contentType))
    }

    override fun rename(file: File?, remotePath: String,
        mimeType: String): File? {

        var result = file
        // A null file, or an empty path or mime type, returns the input unchanged.
        if (file != null && remotePath.isNotEmpty() && mimeType.isNotEmpty()) {

            // The target name is placed in the file's own parent directory, not in the manager's
            // directory.
            result = File(file.parentFile.path, getFileName(remotePath, mimeType))
            if (result!!.exists()) {
                result.delete()
            }

            // If the rename fails, the original file is returned. Any file that already had the
            // target name has been deleted by this point.
            if (!file.renameTo(result) || !result.exists()) {
                result = file
            }
        }

        return result
    }

    @Throws(IOException::class)
    override fun save(remotePath: String, contentType: String,
        data: InputStream): File? {
        // A missing permission throws instead of returning null.
        if (permissionResolver.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return saveAsFile(data, directory, getFileName(remotePath, contentType))
        }
        throw MissingPermissionException(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
