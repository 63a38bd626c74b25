package com.privora.base.constant

object ErrorResult {
    //权限不足
    const val NOLOGISTICS = "A0315"
    /**
     * Second code under the same insufficient-permission heading as A0315.
     */
    const val NOLOGISTICS1 = "A0316"

    /**
     *滑动验证错误码
     */
    const val SLIDE_VERIFICATION_CODE = "A0909"
    const val ERROR_SLIDE_VERIFICATION_CODE = "A0108"
    const val ERROR_SLIDE_PING_PU_CODE = "A0119"


}
