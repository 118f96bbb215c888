package com.quarinex.scanner.persisting.database.entities

import java.util.Date

/**
 * Includes the administration functions for a user.
 * Each function is null if it is not available.
 * Use them with care!
 */
interface UserAdministrationFunctions {

    /**
     * Loads the reports about the user.
     */
    val reports: (suspend () -> ListResolvable<out Report>)?
        get() = null

    /**
     * Loads the number of reports about the user. See [UserAdministrationFunctions.reports].
     */
    val reportCount: (suspend () -> Long)?
        get() = null

    /**
     * Loads the posting state of the user.
     */
    val postingState: (suspend () -> UserPostingState)?
        get() = null

    /**
     * Prevents the user from posting until the date.
     * Can be reversed using [UserAdministrationFunctions.removePostingBlockade].
     */
    val forbidPostingUntil: (suspend (Date) -> Unit)?
        get() = null

    /**
     * Removes any posting blockade from the user by forbidding posting only until now.
     * Null if [UserAdministrationFunctions.forbidPostingUntil] is not available.
     *
     * Use with care!
     */
    val removePostingBlockade: (suspend () -> Unit)?
        get() = forbidPostingUntil?.let { forbid -> suspend { forbid(Date()) } }

    /**
     * This is a **highly** sensitive function to delete an entire user account from the database.
     * The deletion can't be undone.
     */
    val deleteUserPermanently: (suspend () -> Unit)?
        get() = null
}
