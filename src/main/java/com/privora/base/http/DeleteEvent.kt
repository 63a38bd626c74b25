/*
 * Mutable holder pairing a nullable Int with a nullable String.
 */
package com.privora.base.http

data class DeleteEvent(
    var deleteEvent: Int? = null,
    var deleteAddress: String? = null
)
