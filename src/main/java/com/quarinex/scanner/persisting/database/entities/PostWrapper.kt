package com.quarinex.scanner.persisting.database.entities

import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable

/**
 * A _simple wrapper_ for a [Post] that keeps track of its concrete kind:
 * [CompletePost], [Comment] or [HistoryEntryPost].
 */
sealed class PostWrapper : Post {

    /**
     * All Post members are delegated to inner. Data-class equality compares inner, and toString is
     * overridden so the generated data-class text doesn't replace the inner post's.
     */
    data class CompletePostWrapper(val inner: CompletePost) : PostWrapper(), Post by inner {
        override fun asCompletePost(): CompletePost? = inner
        override fun asResolvable(): ParcelableResolvable<CompletePost> = inner.asResolvable()
        override fun concretize(): PostWrapper = inner.concretize()
        override fun toString(): String = inner.toString()
    }

    data class CommentWrapper(val inner: Comment) : PostWrapper(), Post by inner {
        override fun asComment(): Comment? = inner
        override fun asResolvable(): ParcelableResolvable<Comment> = inner.asResolvable()
        override fun concretize(): PostWrapper = inner.concretize()
        override fun toString(): String = inner.toString()
    }

    data class HistoryEntryPostWrapper(val inner: HistoryEntryPost) : PostWrapper(), Post by inner {
        override fun asHistoryEntryPost(): HistoryEntryPost? = inner

        override fun asResolvable(): ParcelableResolvable<HistoryEntryPost> = inner.asResolvable()
        override fun concretize(): PostWrapper = inner.concretize()
        override fun toString(): String = inner.toString()
    }

    /**
     * @return the post as [TopLevelPost] if it is a [CompletePost] or a [HistoryEntryPost], null otherwise.
     */
    fun asTopLevelPost(): TopLevelPost? {
        // Each wrapper overrides only its own accessor, so at most one side is non-null, and a
        // comment yields null.
        return asCompletePost() ?: asHistoryEntryPost()
    }

    /**
     * @return the [Post] as [CompletePost] if it is a complete post, null otherwise.
     */
    open fun asCompletePost(): CompletePost? = null

    /**
     * @return the [Post] as [HistoryEntryPost] if it is a [HistoryEntryPost], null otherwise.
     *
     * @see [asCompletePost]
     */
    open fun asHistoryEntryPost(): HistoryEntryPost? = null

    /**
     * @return the [Post] as [Comment] if it is a [Comment], null otherwise.
     *
     * @see [asCompletePost]
     */
    open fun asComment(): Comment? = null

}
