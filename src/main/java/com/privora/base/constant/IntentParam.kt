/*
 * Collects the string keys that screens use when passing values to each other, so the sending and
 * receiving sides name one shared constant instead of repeating literals.
 */
package com.privora.base.constant

/**
 * 界面跳转存的key
 */
object IntentParam {
    const val INTENT_IS_PART = "isPart"
    const val ITEM = "item"
    const val ADDRESS_ITEM = "addressItem"
    const val PICKUP_INFO = "pickUpInfo"
    const val PROVINCE = "province"
    const val CITY_CODE = "cityCode"
    const val CITY_NAME = "cityName"
    const val DISTRICT = "district"
    /**
     * The key string is "datas", which does not match the constant's name, so any literal used for
     * this value elsewhere must be spelled "datas".
     */
    const val PIC_URLS = "datas"
    const val PIC_POS = "pos"
    const val ALTER_PWD_OF_MOBILE = "alter_pwd_of_mobile"
    const val CORP_NO = "corpNo"
    const val ADVM = "advm"
    const val OIL_SHOP_RECORD = "oilShopRecord"
    const val ARE_NAME = "areName"
    const val REMARK_RESULT = "remark_result" //备注返回结果
    const val CODE_ID = "code_id"
    const val PUR_RECORD = "pur_record_data"
    const val FROM_TAG = "from_tag"

    // 认证结果
    const val CERTIFICATION_RESULT = "certification_result"
    // 企业认证状态
    const val CERTIFICATION_STATUS = "certificationStatus"
    const val CORPORATE_ACCOUNT = "corporateAccount"
    // 网页地址
    const val WEB_URL = "url"
    // 是添加司机还是编辑司机
    const val IS_ADD_OR_EDIT_DRIVER = "is_add_or_edit_driver"
    // 公司成员信息
    const val CORP_MEMBER_INFO = "corpMemberInfo"
    // 编辑类型
    const val EDIT_TYPE = "editType"
    // 网页标题
    const val WEB_TITLE = "title"
    // 公司信息
    const val CORP_INFO = "corpInfo"
    /**
     * Its value differs from EDIT_TYPE's "editType", so both keys can be carried in the same set
     * of extras without overwriting each other.
     */
    const val TYPE = "type"
}
