package com.quarinex.scanner.persisting.firestore.database

import com.quarinex.scanner.persisting.database.entities.Post
import com.quarinex.scanner.persisting.database.entities.PostWrapper

private class TemporaryPostWrapper(val inner: PostWrapper) : Post by inner, TemporaryPost {
    override fun freeResources() {
        // Nothing to free, since a post wrapper doesn't own any resources.
    }

    /**
     * Both conversions give back the inner wrapper unchanged, since this wrapper overrides
     * nothing.
     */
    override fun asCompletePost() = inner

    override fun withoutTemporaryOverwrites(): PostWrapper {
        return inner
    }
}
