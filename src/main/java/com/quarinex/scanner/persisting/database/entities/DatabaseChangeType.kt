/*
 * Kinds of change an EntityChangeFlowEvent reports for an entity.
 */
package com.quarinex.scanner.persisting.database.entities

enum class DatabaseChangeType {
    ADDED, MODIFIED, REMOVED
}
