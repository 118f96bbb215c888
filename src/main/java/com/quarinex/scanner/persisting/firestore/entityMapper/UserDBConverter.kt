/*
 * Converts domain user objects into Firestore storage objects. A CurrentUser becomes a
 * UserDBObject keyed by its id, and its properties embed the converted gaming profile and stats
 * through the other extension functions here.
 */
package com.quarinex.scanner.persisting.firestore.entityMapper

import com.google.firebase.Timestamp
import com.quarinex.scanner.persisting.firestore.dbobjects.GamingProfileDB
import com.quarinex.scanner.persisting.firestore.dbobjects.UserDBObject
import com.quarinex.scanner.persisting.firestore.dbobjects.UserDBProperties
import com.quarinex.scanner.persisting.firestore.dbobjects.UserStatsDB
import gaming.UserProfile
import statistics.UserStats
import users.CurrentUser

fun CurrentUser.asDBObject(): UserDBObject {
    return UserDBObject(id = this.id, properties = this.asDBProperties())
}

/**
 * Arguments are positional, so their order must match the UserDBProperties constructor. The sixth
 * argument is always null, and a null lastModified stays null instead of being wrapped in a
 * Timestamp.
 */
fun CurrentUser.asDBProperties(): UserDBProperties {
    return UserDBProperties(
        displayName,
        userDescription,
        userProfile.asDBProperties(),
        gimmickBreed.key,
        isAnonymous,
        null,
        buildDBImageProperties(),
        this.stats.asDBProperties(),
        lastModified?.let { Timestamp(it) },
        isPublic,
    )
}

/**
 * Passes fields positionally, so reordering UserStatsDB's constructor parameters would silently
 * swap values of matching types.
 */
fun UserStats.asDBProperties(): UserStatsDB {
    return UserStatsDB(
        scanCount,
        uniqueBreedCount,
        correctScanCount,
        wrongScanCount,
        correctScanStreak,
        bestCorrectScanStreak,
        lastScanDateTime,
        firstScanDateTime,
        lastModified,
        recognitionsCount,
        totalXP,
        achievementLevel,
        statsVersion,
    )
}

fun UserProfile.asDBProperties(): GamingProfileDB {
    return GamingProfileDB(totalXP, convertUnlockedAchievementsForDB())
}
