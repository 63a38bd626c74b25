package com.privora.base.http

/**
 * 企业信息 - 跑马灯
 */
data class CompanyMarqueeData(
    var id: String? = null,
    var logo: String? = null,
    var name: String? = null,
    var createTime: String? = null
)
