package com.quarinex.scanner.persisting.database.entities

/**
 * The gaming profile of the signed-in user.
 */
interface OwnGamingProfile : GamingProfile
