/*
 * Marks a post as a comment, so concretize wraps it as PostWrapper.CommentWrapper.
 */
package com.quarinex.scanner.persisting.database.entities

import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable

interface Comment : Post {
    override fun asResolvable(): ParcelableResolvable<Comment>

    override fun concretize(): PostWrapper {
        return PostWrapper.CommentWrapper(this)
    }
}
