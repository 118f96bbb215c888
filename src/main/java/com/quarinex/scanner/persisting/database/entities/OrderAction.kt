/*
 * Tells apart creating, cancelling and updating an order, each carrying the affected order.
 */
package com.quarinex.scanner.persisting.database.entities

import model.Order

sealed class OrderAction {
    class CreateOrder(val order: Order) : OrderAction()
    class CancelOrder(val order: Order) : OrderAction()
    class UpdateOrder(val order: Order) : OrderAction()
}
