/*
 * One agreement entry; equality compares all six fields, which the list's lookups rely on.
 */
package com.privora.base.http

data class UserAgreementVOItem(
    val code: String,
    val configurationGroup: String,
    val id: Int,
    val name: String,
    val type: Int,
    val value: String
)
