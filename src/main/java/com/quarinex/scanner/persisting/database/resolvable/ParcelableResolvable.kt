package com.quarinex.scanner.persisting.database.resolvable

import android.os.Parcelable

/**
 * A [Resolvable] that can travel in an intent.
 */
interface ParcelableResolvable<Target> : Resolvable<Target>, Parcelable
