/*
 * A settlement bank branch record. It is a plain class rather than a data class, so instances
 * compare by identity, not by field values.
 */
package com.privora.base.http

class PaySettlementBank (

    /**
     * 支行代码
     */
    var bankCode: String? = null,

    /**
     * 支行名称
     */
    var bankName: String? = null,

    /**
     * id
     */
    var id: Int? = null,

    /**
     * 联行号
     */
    var interBankNo: String? = null,

    var recommendFlag: Int? = null,

)
