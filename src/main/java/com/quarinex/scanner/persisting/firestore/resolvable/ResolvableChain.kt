/*
 * Wraps a Firebase resolvable whose result is PostProperties, so that resolving it yields a
 * PostWrapper. The mapping uses the Firebase environment that is current when resolve runs.
 */
package com.quarinex.scanner.persisting.firestore.resolvable

import android.net.Uri
import com.google.firebase.firestore.DocumentReference
import com.quarinex.scanner.persisting.database.entities.PostWrapper
import com.quarinex.scanner.persisting.database.resolvable.Resolvable
import com.quarinex.scanner.persisting.firestore.database.HistoryEntryDbMapper
import com.quarinex.scanner.persisting.firestore.dbobjects.PostProperties

class ResolvableChain {
    /**
     * Read on every access, not captured when the chain is built.
     */
    val env: FirebaseEnvironment
        get() = FirebaseEnvironment.current

    private inner class ConcretePostResolvable(private val source: FirebaseResolvable<*>)
        : Resolvable<PostWrapper> {
        // Has no URI of its own, so it is always resolved directly
        override suspend fun toUri(): Uri? = null
        val dbDocument: DocumentReference
            get() = source.dbDocument
        override suspend fun resolve(): PostWrapper? {
            // A null result returns null; a non-null result that is not PostProperties throws
            // ClassCastException.
            val sourceProp = source.resolve() as PostProperties? ?: return null
            return HistoryEntryDbMapper.asConcretePost(sourceProp, env)
        }
    }
}
