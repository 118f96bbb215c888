/*
 * Supplies a GetIsFileCache when invoked, by resolving a CacheRepository and a SendDiagnosticEvent
 * from the ServicesRegistry and handing both to CommonGetIsFileCache.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CommonGetIsFileCache
import com.unity3d.ads.core.domain.GetIsFileCache
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class GetIsFileCacheProvider(private val registry: ServicesRegistry) : () -> GetIsFileCache {
    override fun invoke(): GetIsFileCache {
        // Every call constructs a new CommonGetIsFileCache. A resolved service of the wrong type
        // makes its cast throw.
        return CommonGetIsFileCache(
            registry.resolveService(
                ServiceKey(key = "", clazz = CacheRepository::class)
            ) as CacheRepository,
            registry.resolveService(
                ServiceKey(key = "", clazz = SendDiagnosticEvent::class)
            ) as SendDiagnosticEvent,
        )
    }
}
