package com.quarinex.scanner.persisting.database.entities

/**
 * The administration functions the current user may use on another user.
 */
interface AdminFunctions
