/*
 * Holds a title, content, path and a nullable confirm flag, all defaulting to null.
 */
package com.privora.base.http

data class AgreeComfirmLoginstic(
    var content: String? = null,
    var isNeedConfirm: Boolean? = null,
    var path: String? = null,
    var title: String? = null
)
