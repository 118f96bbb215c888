package com.quarinex.scanner.persisting.firestore.entityMapper

import com.google.android.gms.tasks.Task
import com.quarinex.scanner.persisting.database.resolvable.Resolvable
import com.quarinex.scanner.persisting.firestore.Entity
import com.quarinex.scanner.persisting.firestore.EntityMapper
import com.quarinex.scanner.persisting.firestore.dbobjects.DBObjectProperties
import com.quarinex.scanner.persisting.firestore.dbobjects.DBObjectWithPropertyType

/**
 * P must be the property type of O, since O is bound as DBObjectWithPropertyType<P>. CollectionKey
 * and DocumentKey are the key types that createResolvable takes to build a Resolvable.
 */
interface ResolvableEntityMapper<E : Entity, O : DBObjectWithPropertyType<P>, P : DBObjectProperties, CollectionKey, DocumentKey>
    : EntityMapper<E, O, P, CollectionKey, DocumentKey> {
    /**
     * Creates a resolvable from a collection key and an object key.
     */
    fun createResolvable(collectionKey: CollectionKey, objectKey: DocumentKey): Resolvable<E>

    /**
     * Converts an entity into its database object type O, whose properties are of type P. The
     * object carries the path and id that DBObject requires.
     */
    fun entityToFirebase(entity: E): O

    /**
     * Update the [entity] in the database. Note that this only updates the existing values
     * in the location the [entity]'s resolvable points to. Therefore, this method has no effect if
     * the resolvables target document does not exist in the database.
     *
     *! Important note !
     * This method only works for resolvables pointing to a document, not collections.
     *
     * @param entity The entity to save.
     * @return A task for the whole update process. The target may vary depending on the implementation
     * (e.g. if the entity gets created if the resolvables target does not exist or if the update only saved locally and synced in the background).
     * Therefore, don't rely on this task to ensure data persistence.
     */
    override fun save(entity: E): Task<Void>

    /**
     * Load the [Entity] asynchronously from the given source.
     * @param source This can either be a [DocumentReference] or a [CollectionReference]. Each
     * serves for a different queries to the database (see their documentation).
     * @param listener This is the listener which will be called when the entity is present. It will be called (maybe in the UI thread) with the loaded entity. It not called if no entity was found for the resolvable.
     */
    override fun load(source: Pair<CollectionKey, DocumentKey>, listener: EntityMapper.OnLoadingCompletionListener<E>)
}
