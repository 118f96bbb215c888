package com.quarinex.scanner.persisting.firestore

import com.quarinex.scanner.persisting.firestore.dbobjects.DBObject
import com.quarinex.scanner.persisting.firestore.dbobjects.DBObjectProperties
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Loads an entity from the database into a new entity object.
 *
 * @param location The location of the entity to load.
 * @param E The type of the Entity.
 * @param O The DBObject type to load.
 * @param P The Properties type of the DBObject.
 * @param CK The CollectionKey type.
 * @param DK The DocumentKey type.
 */
suspend fun <
        E : Entity,
        O : DBObject,
        P : DBObjectProperties,
        CK,
        DK
        > EntityMapper<E, O, P, CK, DK>.load(location: Pair<CK, DK>): E =
    suspendCancellableCoroutine { cont ->
        load(location, object : EntityMapper.OnLoadingCompletionListener<E> {
            // The listener must fire exactly once. A second resume on the same continuation throws
            // IllegalStateException. After cancellation, a late resume is ignored.
            override fun onSuccess(entity: E) = cont.resume(entity)
            // The load failure is rethrown from the suspending load call, so callers handle it
            // with try/catch instead of a listener.
            override fun onFailure(e: Exception) = cont.resumeWithException(e)
        })
    }

/**
 * Convenience method to load the entity with the document key [doc] from the [CollectionKey] collection.
 */
suspend fun <E : Entity, O : DBObject, P : DBObjectProperties, DK> EntityMapper<E, O, P, CollectionKey, DK>.load(
    doc: DK
): E = load(
    Pair(
        CollectionKey,
        doc
    )
)
