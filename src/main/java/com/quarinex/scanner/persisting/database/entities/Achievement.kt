package com.quarinex.scanner.persisting.database.entities

import android.os.Parcelable

import com.quarinex.scanner.gamificaton.AchievementDataInterface

import h4.Util

import java.util.Date

interface Achievement : Comparable<Achievement>, AchievementDataInterface, Parcelable {
    /**
     * The ID of the achievement.
     */
    val id: String

    /**
     * The title of the achievement.
     */
    override val title: String

    /**
     * The priority of the achievement. This value is used to sort the achievements.
     * See [AchievementDataInterface.sortPriority] for more details.
     */
    override val sortPriority: Int

    /**
     * The amount of experience points that the achievement gives.
     */
    val xp: Int

    /**
     * Derived from xp on every read, so it never goes stale when xp changes.
     */
    override val xPText: String
        get() = Util.formatXP(xp)

    /**
     * The date and time when the achievement was unlocked.
     * This is null if the achievement has not been unlocked yet.
     */
    val unlockedDateTime: Date?

    /**
     * Whether the achievement has been unlocked or not.
     */
    val isUnlocked: Boolean
        get() = unlockedDateTime != null

    /**
     * Returns the achievement as an owned achievement.
     */
    fun owned(): OwnAchievement

    /**
     * Comparison and sorting:
     * - The sort priority has the highest priority.
     * - After the priority, the title of the achievement is used to compare it lexicographically.
     */
    override fun compareTo(other: Achievement): Int {
        // A lower sortPriority comes first, then the title in ascending order. For example (1,"B")
        // < (2,"A") < (2,"B"). The result is 0 only when both priority and title match, so two
        // achievements with different ids compare as equal if those two fields match.
        return if (sortPriority == other.sortPriority && title == other.title) 0
        else if (sortPriority < other.sortPriority || (sortPriority == other.sortPriority && title.compareTo(other.title) < 0)) -1
        else 1
    }
}
