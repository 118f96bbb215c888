/*
 * Represents a top-level post built on a history entry, whose preview is the entry's cropped
 * image.
 */
package com.quarinex.scanner.persisting.database.entities

import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable

interface HistoryEntryPost : TopLevelPost {

    /**
     * Returns the history entry of this post.
     */
    fun getHistoryEntry(): ParcelableResolvable<HistoryEntry>

    fun croppedImage(): ParcelableResolvable<SiwaluImage> {
        // Wraps the entry's resolvable so the cropped image is derived from it; each call builds a
        // new wrapper.
        return CroppedImageResolvable(getHistoryEntry())
    }

    override fun previewImage(): ParcelableResolvable<SiwaluImage> {
        return croppedImage()
    }
    override fun concretize(): PostWrapper {
        return PostWrapper.HistoryEntryPostWrapper(this)
    }

    override fun asResolvable(): ParcelableResolvable<HistoryEntryPost>
}
