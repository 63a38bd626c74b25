/*
 * Holds registration agreement entries as a mutable list of UserAgreementVOItem. The four
 * overrides only call ArrayList's own versions, so lookup and removal use the item's
 * field-by-field equality.
 */
package com.privora.base.http

/**
 * 注册协议
 */
class UserAgreementVO : ArrayList<UserAgreementVOItem>(){
    override fun contains(element: UserAgreementVOItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: UserAgreementVOItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: UserAgreementVOItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: UserAgreementVOItem): Boolean {
        return super.remove(element)
    }

}
