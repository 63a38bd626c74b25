/*
 * Pairs a mutable latitude and longitude with a non-null oilDepotAddress string.
 */
package com.privora.base.http

data class MapBean(var latitude: Double, var longitude: Double, var oilDepotAddress: String)
