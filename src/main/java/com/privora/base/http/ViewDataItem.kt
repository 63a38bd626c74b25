/*
 * Mutable display item with three nullable text fields, each defaulting to null.
 */
package com.privora.base.http

data class ViewDataItem(
    var validtime: String? = null,
    var dod: String? = null,
    var title: String? = null
)
