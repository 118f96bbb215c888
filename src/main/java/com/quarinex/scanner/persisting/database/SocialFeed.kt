/*
 * Declares the social feed's data access: top-level posts as pages or as a change stream under
 * given orderings, lookup by ID, creating posts, a per-date featured post, admin access and the
 * shared up/download task manager.
 */
package com.quarinex.scanner.persisting.database

import com.quarinex.scanner.persisting.database.entities.CompletePost
import com.quarinex.scanner.persisting.database.entities.OrderAction
import com.quarinex.scanner.persisting.database.entities.Paginator
import com.quarinex.scanner.persisting.database.entities.PostWrapper
import com.quarinex.scanner.persisting.database.entities.TopLevelPost
import com.quarinex.scanner.persisting.database.resolvable.ParcelableResolvable
import com.quarinex.scanner.persisting.firestore.database.DownAndUploadTaskManager

import h4.CompletePostDataWrapper
import h4.PaginationOptions

import java.util.Date

import kotlinx.coroutines.flow.Flow

interface SocialFeed {

    fun fetchPosts(
        orders: Array<OrderAction>,
        paginationOptions: PaginationOptions
    ): Paginator


    fun topLevelPostChangeFlow(
        orders: Array<OrderAction>,
        paginationOptions: PaginationOptions
    ): Flow<FeedEvent>

    /**
     * Events emitted by topLevelPostChangeFlow: PostAdded carries one wrapped post, while
     * FeedCleared carries no data and signals a reset of the feed.
     */
    sealed class FeedEvent {
        data class PostAdded(val post: PostWrapper) : FeedEvent()
        object FeedCleared : FeedEvent()
    }

    /**
     * The nullable result lets an implementation report an ID it cannot resolve without throwing.
     */
    fun postByID(id: String) : ParcelableResolvable<TopLevelPost>?

    val taskManager: DownAndUploadTaskManager

    suspend fun adminFunctions(): AdminFunctions

    @Throws
    suspend fun sendNewPost(post: CompletePostDataWrapper): CompletePost

    @Throws
    suspend fun postOfTheDay(date: Date) : CompletePost?
}
