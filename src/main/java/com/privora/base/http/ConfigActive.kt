package com.privora.base.http

/**
 * 项目配置 - 活动提醒
 */
data class ConfigActive(
    var action: Boolean? = null,
    var activiteRemark: String? = null
)
