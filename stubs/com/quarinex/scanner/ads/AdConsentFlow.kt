// Stand-in for the ad SDK's consent gathering (not rebuilt): emits the stored answer of the
// plain consent dialog (null while it was never answered).
package com.quarinex.scanner.ads

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object AdConsentFlow {
    @JvmStatic
    fun create(activity: Activity): Flow<Boolean?> = flow { emit(AdManager.get().consent) }
}
