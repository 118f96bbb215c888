package com.quarinex.scanner.gamificaton

/**
 * What a popup or badge shows of an achievement.
 */
interface AchievementDataInterface {
    val title: String

    /** Lower values are shown first. */
    val sortPriority: Int

    /** The experience points as text, e.g. "100 XP". */
    val xPText: String

    /** Key of the achievement's badge icon. */
    val badgeIconKey: String
}
