/*
 * A callback taking a position, a leftOrRight value and a nullable deliveryStatus.
 */
package com.allara.logistics.adapter

interface OnSelectPick {

    fun onSelect( position: Int, leftOrRight: Int,deliveryStatus:Int?)
}
