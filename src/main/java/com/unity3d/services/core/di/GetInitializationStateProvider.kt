/*
 * Supplies a GetInitializationState when invoked, by resolving a SessionRepository and an
 * SDKPropertiesManager from the ServicesRegistry it was given and passing both to
 * CommonGetInitializationState.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetInitializationState
import com.unity3d.ads.core.domain.GetInitializationState

internal class GetInitializationStateProvider(private val registry: ServicesRegistry) : () -> GetInitializationState {
    override fun invoke(): GetInitializationState {
        // Every call constructs a fresh CommonGetInitializationState. If the registry returns a
        // service of another type, the cast throws instead of yielding a partly wired object.
        return CommonGetInitializationState(
            registry.resolveService(
                ServiceKey(key = "", clazz = SessionRepository::class)
            ) as SessionRepository,
            registry.resolveService(
                ServiceKey(key = "", clazz = SDKPropertiesManager::class)
            ) as SDKPropertiesManager,
        )
    }
}
