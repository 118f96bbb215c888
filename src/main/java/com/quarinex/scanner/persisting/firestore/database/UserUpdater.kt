/*
 * Broadcasts user update events, keyed by user ID, through a private Signalizer: emitUpdate
 * reaches whoever is collecting updateFlow for that ID.
 */
package com.quarinex.scanner.persisting.firestore.database

import com.quarinex.scanner.persisting.database.entities.SocialUser
import kotlinx.coroutines.flow.Flow
import statistics.FollowStatistic

/**
 * For flow-subscribers of this instance, it can notify of updates of a user.
 */
internal class UserUpdater {
    /**
     * Each kind's id picks the user whose flow receives it; UserBlockChanged goes to the logged-in
     * user, not the other one.
     */
    sealed interface UpdateKind {
        val id: String

        data class Refresh constructor(val user: SocialUser) : UpdateKind {
            override val id get() = user.id
        }
        data class FollowingChangeOnServer constructor(val userID: String, val followingUserID: String) : UpdateKind {
            override val id get() = userID
        }
        data class UserBlockChanged constructor(val loggedInUserID: String, val otherUserID: String, val isBlocked: Boolean) : UpdateKind {
            override val id get() = loggedInUserID
        }
        data class NewFollowStatistic constructor(val userID: String, val statistic: FollowStatistic) : UpdateKind {
            override val id get() = userID
        }
    }

    private val signalizer = Signalizer()

    /**
     * If nobody collects that id, the update is dropped.
     */
    suspend fun emitUpdate(kind: UpdateKind) {
        signalizer.emitToAll(kind.id, kind)
    }

    /**
     * Cast holds because emitUpdate is this signalizer's only sender.
     */
    fun updateFlow(userID: String) = signalizer.createMsgFlow(userID) as Flow<UpdateKind>

}
