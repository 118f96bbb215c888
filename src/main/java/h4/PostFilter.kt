package h4

/**
 * A filter on the posts of a list of the social backend.
 */
interface PostFilter
