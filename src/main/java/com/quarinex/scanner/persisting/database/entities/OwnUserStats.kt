package com.quarinex.scanner.persisting.database.entities

/**
 * The stats of the signed-in user.
 */
interface OwnUserStats : UserStats
