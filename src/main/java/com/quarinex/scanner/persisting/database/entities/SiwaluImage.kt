package com.quarinex.scanner.persisting.database.entities

import android.graphics.Bitmap

/**
 * An image of the social backend (a profile picture), as the badge icons show it.
 */
typealias SiwaluImage = Bitmap
