package com.quarinex.scanner.persisting.firestore.database

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.plus

/**
 * Holds one shared flow per id only while that flow has subscribers.
 */
internal class Signalizer {

    private val flowMap = ConcurrentHashMap<Any, MutableSharedFlow<Any>>()
    @OptIn(DelicateCoroutinesApi::class)
    private val signalizerScope: CoroutineScope = GlobalScope + SupervisorJob()


    fun createMsgFlow(id: Any): Flow<Any> {
        // With a request at t=1000, a message at 1008 is skipped; once one at 1011 passes, no
        // later message is skipped.
        val timeOfRequest = System.currentTimeMillis()

        val flow: MutableSharedFlow<Any> = flowMap.getOrPut(id) {
            MutableSharedFlow<Any>().also { newFlow ->

                // When there are no other subscribers to the flow, remove the flow from the map
                // and stop watching it.
                newFlow.subscriptionCount
                    .map { it > 0 }
                    .distinctUntilChanged()
                    .drop(1)  // There is always one initial emission of false
                    .onEach { if (!it) flowMap.remove(id) }
                    .takeWhile { it }
                    .launchIn(signalizerScope)
            }
        }

        // Messages emitted within 10 ms of the request are skipped.
        return flow.asSharedFlow().dropWhile { System.currentTimeMillis() <= timeOfRequest + 10 }
    }

    /**
     * No-op when key has no flow; otherwise suspends until every subscriber takes value.
     */
    suspend fun emitToAll(key: Any, value: Any) {
        flowMap[key]?.emit(value)
    }
}
