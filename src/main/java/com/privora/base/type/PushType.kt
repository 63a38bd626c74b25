/*
 * Holds the string keys naming push message kinds, kept as constants on a memberless annotation
 * class whose SOURCE retention keeps it out of compiled classes.
 */
package com.privora.base.type

@Retention(AnnotationRetention.SOURCE)
annotation class PushType {

    /**
     * PUSH_URL's value is lowercase while the other values are uppercase, so any lookup on these
     * strings must keep that exact case.
     */
    companion object {
        /** 我的库存 */
        const val PUSH_MY_STOCK = "MY_INVENTORY"
        /** 我的采购单 */
        const val PUSH_MY_PURCHASE_INFO = "PURCHASE_INFO"
        /** 询价单 */
        const val PUSH_INQUIRY_INFO = "INQUIRY_INFO"
        /** 我的提货单 */
        const val PUSH_MY_PICKUP_ORDER = "PICKUP_INFO"
        /** h5 */
        const val PUSH_URL = "url"
        /** 我的企业信息 */
        const val MY_ENTERPRISE = "MY_ENTERPRISE"

        // 认证
        /** 我的企业认证成功 */
        const val PUSH_CERTIFICATION_RESULT_SUCCESS = "ENTERPRISE_AUTHENTICATION_SUCCESS"

        /** 我的企业认证失败*/
        const val PUSH_CERTIFICATION_RESULT_FAIL = "ENTERPRISE_AUTHENTICATION_FAIL"
    }
}
