/*
 * Turns pages of PostWrapper into pages of TopLevelPost by passing each resolveNext call to the
 * wrapped paginator and converting what it returns.
 */
package com.quarinex.scanner.persisting.firestore.database

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.quarinex.scanner.persisting.database.entities.Paginator
import com.quarinex.scanner.persisting.database.entities.PostWrapper
import com.quarinex.scanner.persisting.database.entities.TopLevelPost

/**
 * Wraps a [Paginator] of [PostWrapper] instances and exposes it as a [Paginator] of [TopLevelPost].
 */
private class TopLevelPostPaginator(val inner: Paginator<PostWrapper>) : Paginator<TopLevelPost> {

    constructor(basicQuery: Query, userForLoadMetadata: DocumentSnapshot?, env: FirebaseEnvironment) : this(PostPaginator(basicQuery, userForLoadMetadata, env))

    override suspend fun resolveNext(amountOfNextPosts: Long?): Pair<List<TopLevelPost>, Paginator<TopLevelPost>?> {
        // Wrappers whose asTopLevelPost gives null are dropped, so a page may hold fewer posts
        // than asked for; the next paginator is wrapped again so later pages are converted too.
        return (inner.resolveNext(amountOfNextPosts).let { (postsWrapper, paginatorOpt) ->
            postsWrapper.mapNotNull { it.asTopLevelPost() } to paginatorOpt?.let { TopLevelPostPaginator(it) }
        })

    }
}
