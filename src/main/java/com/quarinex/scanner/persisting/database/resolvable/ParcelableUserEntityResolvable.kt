package com.quarinex.scanner.persisting.database.resolvable

/**
 * A [ParcelableResolvable] that resolves to a user.
 */
interface ParcelableUserEntityResolvable<Target> : ParcelableResolvable<Target>
