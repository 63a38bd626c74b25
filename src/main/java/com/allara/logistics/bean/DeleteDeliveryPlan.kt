/*
 * Carries a delivery plan id and an item count, both null until set.
 */
package com.allara.logistics.bean

class DeleteDeliveryPlan {
    var deliveryPlanId : String? = null
    var itemSize : Int? = null
}
