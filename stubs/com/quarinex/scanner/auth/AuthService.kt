// Stand-in for the sign-in service (not rebuilt): signs one anonymous local user in at the
// first start (a random id kept in the app's preferences) and opens that user's session.
// There is no social account, so currentLoggedinUser() answers null.
package com.quarinex.scanner.auth

import android.content.Context
import com.quarinex.scanner.persisting.database.entities.AuthenticatedSocialUser
import session.AppContext
import java.util.UUID

class AuthService(context: Context) {

    /** The id of the anonymous local user. */
    val localUserId: String

    init {
        val prefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
        localUserId = prefs.getString(KEY_LOCAL_USER_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_LOCAL_USER_ID, it).apply() }
        AppContext.open(context, localUserId)
    }

    /** The signed-in social account: none here. */
    fun currentLoggedinUser(): AuthenticatedSocialUser? = null

    private companion object {
        const val KEY_LOCAL_USER_ID = "local_user_id"
    }
}
