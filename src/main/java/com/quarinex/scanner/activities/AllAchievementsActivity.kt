/*
 * Lists every achievement of the current AppContext, one text line each, sorted by sort priority.
 * Each line shows the title, the points text and a locked or unlocked label. The list is built
 * only once, in onCreate, so an unlock made while the screen is open appears only after the screen
 * is created again.
 */
package com.quarinex.scanner.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.quarinex.scanner.R
import com.quarinex.scanner.gui.BottomNavigationItem
import com.quarinex.scanner.persisting.database.entities.AuthenticatedSocialUser
import session.AppContext

/**
 * All achievements of the signed-in user, unlocked or not. With no social account (the user is
 * null) they are the local user's.
 */
class AllAchievementsActivity : BaseActivity(R.layout.activity_tab) {

    override fun getContentLayoutResId(): Int = R.layout.content_all_achievements

    override fun getTitleResId(): Int = R.string.all_achievements_title

    override fun getBottomNavigationItem(): BottomNavigationItem = BottomNavigationItem.PROFILE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // sortedBy is stable, so achievements with equal priorities keep the map's insertion
        // order. With priorities 1 and 2, the first-closed scan achievement is listed above the
        // all-closed one.
        val lines = AppContext.getCurrent().achievements.achievementMap.values.sortedBy { it.sortPriority }.map {
            val state = getString(if (it.isUnlocked) R.string.achievement_unlocked else R.string.achievement_locked)
            "${it.title}  ${it.xPText}  ($state)"
        }
        findViewById<ListView>(R.id.all_achievements_list)!!.adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, lines)
    }

    companion object {
        /**
         * Opens the screen with a plain intent; the user argument is not put into it.
         */
        fun start(activity: Activity, user: AuthenticatedSocialUser?) {
            activity.startActivity(Intent(activity, AllAchievementsActivity::class.java))
        }
    }
}
