/*
 * Wraps raw Firestore records (users, scanned breeds, user reports) in the app's entity
 * interfaces, so the rest of the app sees SocialUser, Achievement, ScannedBreedInfo and
 * SocialUserReport instead of database objects. Wrappers that resolve further data take the
 * FirestoreDatabase along.
 */
package com.quarinex.scanner.persisting.firestore.entityWrapper

import challenge.Challenge
import com.quarinex.scanner.ai.siwalu.BreedKeyRegistry
import com.quarinex.scanner.persisting.database.entities.Achievement
import com.quarinex.scanner.persisting.database.entities.ScannedBreedInfo
import com.quarinex.scanner.persisting.database.entities.SocialUser
import com.quarinex.scanner.persisting.database.entities.SocialUserReport
import com.quarinex.scanner.persisting.firestore.database.FirestoreDatabase
import com.quarinex.scanner.persisting.firestore.dbobjects.DBUserReportEntry
import com.quarinex.scanner.persisting.firestore.dbobjects.ScannedBreedDB
import com.quarinex.scanner.persisting.firestore.dbobjects.UserDBObject
import okhttp3.internal.toImmutableMap
import java.util.LinkedHashMap

/**
 * Wraps this record and the database in a FirestoreUser, then hands it to the private overload,
 * which pairs it with the challenge.
 */
fun UserDBObject.buildDatabaseAchievement(challenge: Challenge, db: FirestoreDatabase): Achievement {
    return buildDatabaseAchievement(FirestoreUser(this, db), challenge)
}

private fun buildDatabaseAchievement(user: FirestoreUser, challenge: Challenge): Achievement {
    return UserAchievement(user, challenge)
}

fun UserDBObject.asDatabaseUser(database: FirestoreDatabase): SocialUser {
    return FirestoreUser(this, database)
}

fun ScannedBreedDB.asDatabase(key: String): ScannedBreedInfo {
    return ScannedBreed(this, key)
}

/**
 * Keeps only entries whose key is in the registry's closed-world set and wraps each as a
 * ScannedBreed. For example, keys "a" and "x" with only "a" supported yield a one-entry map under
 * "a". An empty receiver gives an empty map.
 */
fun Map<String, ScannedBreedDB>.closedWorldAsDatabase(): Map<String, ScannedBreedInfo> {
    val closedWorldKeys = BreedKeyRegistry.getSupportedBreedKeysClosedWorld()
    // LinkedHashMap keeps the receiver's iteration order in the result.
    val result = LinkedHashMap<String, ScannedBreedInfo>()
    for ((key, value) in this) {
        val scannedBreed = if (key in closedWorldKeys) ScannedBreed(value, key) else null
        if (scannedBreed != null) {
            result[key] = scannedBreed
        }
    }
    return result.toImmutableMap()
}

fun DBUserReportEntry.asSocialUserReport(database: FirestoreDatabase): SocialUserReport {
    return FirestoreSocialUserReport(database, this)
}
