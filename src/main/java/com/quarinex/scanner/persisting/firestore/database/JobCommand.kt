/*
 * Messages describing operations on a set of running jobs; commands carrying a CompletableDeferred
 * expect whoever handles them to complete it with the reply.
 */
package com.quarinex.scanner.persisting.firestore.database

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

internal sealed class JobCommand {
    data class AddJob(val job: Job, val token: Any?) : JobCommand()
    class Stop : JobCommand()
    class Cancel : JobCommand()
    data class CountOpenJobs(val callback: CompletableDeferred<Pair<*, *>>, var fromToken: Any?) :
        JobCommand()

    class AwaitIdle(val callback: CompletableDeferred<Any>) : JobCommand()

    data class RemoveJob(val job: Job, val callback: CompletableDeferred<Job>) : JobCommand()
}
