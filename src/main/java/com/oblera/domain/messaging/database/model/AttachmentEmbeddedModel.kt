/*
 * Holds an attachment's content type, remote path, local path, status and update time, plus an
 * in-memory File that is never written to a Parcel. That File is set by the secondary constructor,
 * configureFile or the orGenerateFile setter, or else rebuilt lazily from localPath by the getter,
 * so after unparcelling it comes back only through localPath.
 */
package com.oblera.domain.messaging.database.model

import android.os.Parcel
import android.os.Parcelable
import com.oblera.domain.messaging.model.AttachmentTypeWrapper
import java.io.File
import java.util.Date

data class AttachmentEmbeddedModel(override var contentType: String? = null,
                                   override var remotePath: String? = null,
                                   override var localPath: String? = null,
                                   override var status: Int = 5,
                                   override var updateAt: Date = Date()) : AttachmentTypeWrapper, Parcelable {

    /**
     * Cache of the attachment's File; null until set or first resolved from localPath.
     */
    private var file: File? = null

    /**
     * Builds from an existing file, with localPath taken from file.path and status 7, then caches
     * the file itself.
     */
    constructor(file: File, contentType: String? = null, remotePath: String? = null) :
            this(contentType, remotePath, file.path, 7) {
        this.file = file
    }

    // The getter resolves the cached file; the setter stores into the cache and its own backing field.
    override var orGenerateFile: File? = null
        get() {
            if (file == null) {
                file = localPath?.let { File(it) }
            }
            return file
        }
        set(orGenerateFile) {
            file = orGenerateFile
            field = orGenerateFile
        }

    /**
     * A null file clears both localPath and the cache but leaves status as it was; only a non-null
     * file sets status to 2.
     */
    override fun configureFile(file: File?) {
        this.file = file
        this.localPath = file?.absolutePath
        if (file != null) {
            status = 2
        }
    }

    override fun hasFile(): Boolean {
        // Checks the file on disk without storing it into the cache.
        val file = this.file ?: localPath?.let { File(it) }
        return file != null && file.exists()
    }

    override fun describeContents() = 0

    /**
     * Write order must match the read order in createFromParcel exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(contentType)
        writeString(remotePath)
        writeString(localPath)
        writeInt(status)
        writeSerializable(updateAt)
    }

    class Creator : Parcelable.Creator<AttachmentEmbeddedModel> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            AttachmentEmbeddedModel(
                    contentType = readString(),
                    remotePath = readString(),
                    localPath = readString(),
                    status = readInt(),
                    updateAt = readSerializable() as Date
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<AttachmentEmbeddedModel?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentEmbeddedModel> = Creator()
    }
}
