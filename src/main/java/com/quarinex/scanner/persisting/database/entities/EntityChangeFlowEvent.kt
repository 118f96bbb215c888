package com.quarinex.scanner.persisting.database.entities

/**
 * A change of an entity, as its update flow reports it.
 */
interface EntityChangeFlowEvent<T> {
    val type: DatabaseChangeType
    val entity: T?
}
