/*
 * Holds the four certification state codes as lowercase strings in the companion of a
 * source-retained annotation, so callers compare text such as "certified" directly.
 */
package com.privora.base.type

/**
 * 认证状态
 */
@Retention(AnnotationRetention.SOURCE)
annotation class CertificationStatusType {
    companion object {
        /**
         * 已认证
         */
        val CERTIFIED: String = "certified"
        /**
         * 未认证
         */
        val UN_CERTIFIED: String = "un_certified"
        /**
         * 认证失败
         */
        val CERTIFY_FAILED: String = "certify_failed"
        /**
         * 认证待审核
         */
        val CERTIFY_AUDITING: String = "certify_auditing"
    }
}
