package com.quarinex.scanner.persisting.database.entities

/**
 * An achievement of the signed-in user.
 */
interface OwnAchievement : Achievement
