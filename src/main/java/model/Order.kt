package model

/**
 * An ordering of a list of the social backend.
 */
interface Order
