/*
 * Plain holder for an image path, a type and an email; all three are nullable and start null.
 */
package com.privora.base.bean

/**
 * 企业信用信息
 */
class QualificationInfo {
    var imagePath: String? = null
    var type: String? = null
    var email: String? = null
}
