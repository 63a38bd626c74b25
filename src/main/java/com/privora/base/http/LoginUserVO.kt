/*
 * Holds a signed-in user's profile, in which every property is nullable and defaults to null, so
 * an instance can be built from any subset of fields.
 */
package com.privora.base.http

/**
 * Equality, hashCode, copy and toString come from all the constructor properties. Only userNo,
 * token, userType, openAccountLicenseOne, uniformCreditCode, accountPermit and bankInformation are
 * var, so only they can be reassigned after construction. deliveryUnitPrice is a String, not a
 * number, and logisticCompanyVehicles being null is distinct from it being an empty list.
 */
data class LoginUserVO(
    var userNo: String? = null,
    val id: Int?=null,
    val mobile: String?=null,
    val nickName: String?=null,
    val tokenType: Int?=null,
    val role: String?=null,
    var token: String?=null,
    var userType: String?=null,
    val accountBank: String?=null,
    val accountName: String?=null,
    val avatar: String?=null,
    val bankAccountPhotoOne: String?=null,
    val bankAccountPhotoTwo: String?=null,
    val bankBranchNo: String?=null,
    val businessLicenseOne: String?=null,
    val businessLicenseTwo: String?=null,
    val companyAddress: String?=null,
    val companyContactName: String?=null,
    val companyContactPhone: String?=null,
    val companyContactTitle: String?=null,
    val companyName: String?=null,
    val deliveryAreaCode: String?=null,
    val deliveryUnitPrice:String?=null,
    val email: String?=null,
    val idCardBack: String?=null,
    val idCardFront: String?=null,
    val logisticCompanyVehicles: List<CarInfoData>?=null,
    var openAccountLicenseOne: String?=null,
    val status: Int?=null,
    val transportLicenseOne: String?=null,
    val transportLicenseTwo: String?=null,
    val withdrawAccount: String?=null,
    var uniformCreditCode:String?=null,
    var accountPermit:String?=null,
    var bankInformation:String?=null,
)
