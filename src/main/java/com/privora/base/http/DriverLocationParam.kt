/*
 * Carries a driver's latitude and longitude, both as nullable strings.
 */
package com.privora.base.http

data class DriverLocationParam(var latitude: String? = null, var longitude: String? = null)
