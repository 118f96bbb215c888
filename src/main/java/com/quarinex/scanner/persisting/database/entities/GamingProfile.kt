/*
 * Holds a user's achievements and total XP, and derives the locked subset and the formatted XP
 * text from them.
 */
package com.quarinex.scanner.persisting.database.entities

import h4.AchievementList
import h4.Util

interface GamingProfile {
    val lockedAchievements: AchievementList
        get() = allAchievement.locked()

    val allAchievement: AchievementList

    val totalXP: Int

    val totalXPText: String
        get() = Util.formatXP(totalXP)
}
