package com.quarinex.scanner.persisting.database.entities

/**
 * Pages through a list of the social backend (posts, followers).
 */
interface Paginator
