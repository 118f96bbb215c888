package com.quarinex.scanner.persisting.database.entities

/**
 * How many users follow a user, and how many it follows.
 */
interface FollowStatistic {
    val followers: Long
    val following: Long
}
