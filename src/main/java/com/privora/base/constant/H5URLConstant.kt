package com.privora.base.constant

/**
 * @description H5链接地址--Constant
 */
object H5URLConstant{
    /**
     * 用户协议
     */
    const val USER_AGREEMENT_URL = "pages/agreement/agreement?type=userAgreement&hidden=1"

    /**
     * 隐私协议
     */
    const val PRIVACY_AGREEMENT_URL = "pages/agreement/agreement?type=logisticAgreement&hidden=1"

    /**
     * 资质展示出
     */
    const val QUALITY_URL = "pages/qualifications/qualificationsWebview"

    /**
     * 油品价格入口
     */
    const val OIL_MODEL_PRICE_URL = "oilPricePages/oilModelPrice/oilModelPrice?provinceName=%s&regionCode=%s"

    /**
     * 采购协议
     */
    const val PURCHASE_AGREEMENT_URL = "pages/agreement/agreement?type=purchaseAgreement&hidden=true"

    /**
     * 远期采购说明
     */
    const val PURCHASE_GUIDE_URL = "purchasePages/purchaseGuide/purchaseGuide?fromType=app"

    /**
     * 支付指南
     */
    const val PAY_GUIDE_URL = "purchasePages/payGuide/payGuide?fromType=app"

    /**
     * 评论列表url
     */
    const val COMMENT_LIST_URL = "pages/comments/commentListManage?navHiden=1"

    /**
     * 企业账户说明
     */
    const val ACCOUNT_EXAMPLE_URL = "minePages/mineInfo/businessAccountExample?fromType=app"

    /**
     * 客服中心
     */
    const val SERVICE_CENTER_URL = "minePages/serviceCenter/serviceCenter?fromType=app"

    /**
     * 宣传活动
     */
    const val PUBLICITY_URL = "pages/publicity/publicity?navHiden=1"
}
