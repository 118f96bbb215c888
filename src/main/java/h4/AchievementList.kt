package h4

import com.quarinex.scanner.persisting.database.entities.Achievement

/**
 * The achievements of a gaming profile.
 */
class AchievementList(val achievements: List<Achievement>) {
    fun locked(): AchievementList = AchievementList(achievements.filter { !it.isUnlocked })
}
