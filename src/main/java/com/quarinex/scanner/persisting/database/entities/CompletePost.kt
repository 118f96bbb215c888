package com.quarinex.scanner.persisting.database.entities

import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable

interface CompletePost : TopLevelPost {
    /**
     * The content of the post as an image.
     */
    val image: ParcelableResolvable<SiwaluImage>

    /**
     * Returns the breeds of this post.
     */
    val breeds: List<BreedWrap>

    /**
     * The preview is the full post image itself, with no separate thumbnail.
     */
    override fun previewImage(): ParcelableResolvable<SiwaluImage> {
        return image
    }

    override fun concretize(): PostWrapper {
        return PostWrapper.CompletePostWrapper(this)
    }

    override fun asResolvable(): ParcelableResolvable<CompletePost>
}
