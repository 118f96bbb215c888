/*
 * Routes post change events through a private Signalizer keyed by an ID. Each PostUpdate subtype
 * supplies the id that emitUpdate uses as its key. Subscribers get a flow for a given post ID, or
 * topLevelUpdateFlow for a fixed key, and its messages are cast back to PostUpdate.
 */
package com.quarinex.scanner.persisting.firestore.database

import com.quarinex.scanner.persisting.database.entities.PostWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class PostUpdateNotifier {

    sealed class PostUpdate {
        /**
         * The key under which emitUpdate sends the update. For AddComment it is the parent postID,
         * not the added post's id.
         */
        abstract val id: String

        data class RefreshMe(val post: PostWrapper) : PostUpdate() {
            override val id: String get() = post.id
        }
        data class AddComment(val postID: String, val addedPost: PostWrapper): PostUpdate() {
            override val id: String get() = postID
        }
        data class RefreshSubcomments(val forPostID: String) : PostUpdate() {
            override val id: String get() = forPostID
        }
        data class DeleteMe(val postID: String) : PostUpdate() {
            override val id: String get() = postID
        }
    }

    private val signalizer = Signalizer()

    suspend fun emitUpdate(update: PostUpdate) {
        signalizer.emitToAll(update.id, update)
    }

    fun topLevelUpdateFlow(): Flow<PostUpdate> {
        // The cast holds because emitUpdate is the only sender on this private signalizer, and it
        // only passes PostUpdate values.
        return signalizer.createMsgFlow("").map { it as PostUpdate }
    }

    fun updateFlow(postID: String): Flow<PostUpdate> {
        return signalizer.createMsgFlow(postID).map { it as PostUpdate }
    }

}
