/*
 * Ascending and descending directions for lists, usable as any Order.
 */
package h4

import model.Order

enum class SortOrder : Order {
    Asc, Desc
}
