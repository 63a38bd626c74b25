package com.privora.base.http

/**
 * 企业信息修改参数
 */
data class CompanyEditParam(
    var accountBank: String? = null,
    var accountName: String? =null,
    var bankBranchNo: String? =null,
    var businessLicenseOne: String? =null,
    var businessLicenseTwo: String? =null,
    var companyAddress: String? =null,
    var companyContactName: String? =null,
    var companyContactPhone: String? =null,
    var companyContactTitle: String? =null,
    var uniformCreditCode: String? =null,
    var accountPermit: String? =null,
    var bankInformation: String? =null,
    var companyName: String? =null,
    var idCardBack: String? =null,
    var idCardFront: String? =null,
    var latitude: String? =null,
    var longitude: String? =null,
    var transportLicenseOne: String? =null,
    var transportLicenseTwo: String? =null,
    var withdrawAccount: String? =null,
    var userNo: String? =null
)
