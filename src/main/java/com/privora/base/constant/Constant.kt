/*
 * Collects app-wide constants in one object: string keys, string names for inquiry, promotion and
 * oil order screens and button clicks, integer request codes and small numeric settings. All
 * members except VERSION_CODE and VERSION are const, so the const ones are inlined at compile
 * time. VERSION_CODE and VERSION are plain vals and are read from the object at runtime.
 */
package com.privora.base.constant

object Constant{

    /**
     * The constants sit in a companion object of an interface and are read as Constant.Key.TOKEN.
     * Key.CITY holds the same "city" string as Constant.CITY, so the two are interchangeable
     * wherever only the string is compared.
     */
    interface Key {
        companion object {
            const val TOKEN = "token"
            const val USER = "user"
            const val CITY = "city"
            const val IS_FIRST_PREDICT = "is_first_predict"


        }
    }
    val VERSION_CODE="1.1.5.0"
    val VERSION = 1150
    const val CONTENT_TITLE_KEY = "title"
    const val CONTENT_DATA_KEY = "content_data"
    const val CONTENT_URL_KEY = "url"
    const val CONTENT_ID_KEY = "id"
    const val CONTENT_CID_KEY = "cid"
    const val CONTENT_SHARE_TYPE = "text/plain"
    const val ORDER = "order"
    const val PROMOTION = "promotion"
    const val ADDITION = "addition"
    const val SHOP = "shop"
    const val SELF = "self"
    const val COUNT = "count"
    const val ANDROID_PLAT = "android"
    const val IS_LOGIN = "isLogin"
    const val COUNT_DOWN_TIMES =60
    const val SUBTRACTION = "subtraction"
    /**
     * FILE_DIR_NAME and NAME hold identical strings but are separate constants, so editing one
     * does not change the other.
     */
    const val FILE_DIR_NAME = "ghoilsupply_sv"
    const val NAME = "ghoilsupply_sv"
    /**
     * IMAGE_CAPTURE and IMAGE_SELECT are written in hex but equal 1 and 2; NOTIFICATION_ID,
     * 0x1000001, equals 16777217.
     */
    const val IMAGE_CAPTURE = 0x1
    const val IMAGE_SELECT = 0x2
    const val NOTIFICATION_ID = 0x1000001

    //    定位参数
    const val LOCATION_REQUEST_CODE = 1000
    const val LOCATION_RESET_REQUEST_CODE = 0
    const val PERMISSION_REQUEST_CODE = 1
    const val MOBILE = "mobile"
    const val NICKNAME = "nickName"
    const val AVATAR = "avatar"
    const val COMPANYNAME = "companyName"
    const val CONTACTPERSON = "contactPerson"
    const val CONTACTPHONE = "contactPhone"
    const val EMAIL = "email"
    const val BUSINESS_LICENSE = "businessLicense"
    const val CERTIFICATE_LICENSE = "certificateLicense"
    const val DELIVERY = "delivery"
    const val POSITION = "position"
    const val POSITION_TYPE = "position_type"
    const val ADDRESS_TAG = "address_tag"
    const val BANNER_HISTORY = "banner_history"
    const val PRIVACY_POLICY = "privacy_policy"
    const val INQUIRY_LIST = "inquiry_list"
    const val INQUIRY_DETAIL = "inquiry_detail"
    const val INQUIRY_CONFIRM = "inquiry_confirm"
    const val INQUIRY_ORDER_PAY = "inquiry_order_pay"
    const val INQUIRY_PAY_SUCCESS = "inquiry_pay_success"
    /**
     * The PROMPTION_ names use that spelling in both the constant and its string value, so any
     * text compared against them must use the same spelling.
     */
    const val PROMPTION_CONFIRM = "promption_confirm"
    const val PROMPTION_ORDER_PAY = "promption_order_pay"
    const val PROMPTION_PAY_SUCCESS = "promption_pay_success"
    const val INQUIRY_DETAIL_BTN = "inquiry_detail_btn"
    const val INQUIRY_CONFIRM_BTN_CLICK = "inquiry_confirm_btn_click"
    const val INQUIRY_ORDER_PAY_BTN_CLICK = "inquiry_order_pay_btn_click"
    const val PROMPTION_CONFIRM_BTN_CLICK = "promption_confirm_btn_click"
    const val PROMPTION_ORDER_PAY_BTN_CLICK = "promption_order_pay_btn_click"
    const val INQUIRY_FROM_HOME = "inquiry_from_home"
    const val INQUIRY_FROM_APPLY = "inquiry_from_apply"

    const val INQUIRY_FROM_STOCK = "inquiry_from_stock"
    const val PROMPTION_BUY_BTN = "promption_buy_btn"
    //油需求提交
    const val OIL_DEPOT = "oil_depot"
    const val OIL_HISTORY = "oil_history"
    const val OIL_CONFIRM = "oil_confirm"
    const val OIL_ORDER_PAY = "oil_order_pay"
    const val PAY_SUCCESS = "pay_success"
    const val OIL_CONFIRM_BTN_CLICK = "oil_confirm_btn_click"
    const val OIL_ORDER_PAY_BTN_CLICK = "oil_order_pay_btn_click"
    const val OIL_APPLY_FROM_HOME = "oil_apply_from_home"

    const val OIL_APPLY_FROM_STOCK = "oil_apply_from_stock"
    const val OIL_APPLY_BTN_CLICK = "oil_apply_btn_click"

    const val HAS_NETWORK_KEY = "has_network"
    /**
     * READ_PHONE_STATE (999), CALL_PHONE_CODE (888) and READ_EXTERNAL_STORAGE (1001) differ from
     * each other and from LOCATION_REQUEST_CODE and CODE_LOGIN_RESULT.
     */
    const val READ_PHONE_STATE = 999
    const val CALL_PHONE_CODE = 888
    const val READ_EXTERNAL_STORAGE = 1001
    const val MY_BG_PIC_PATH = "bgImage"
    /**
     * HEAD_PIC_PATH is a bare file name with no directory, while MY_BG_PIC_PATH holds a key-like
     * string rather than a file name.
     */
    const val HEAD_PIC_PATH = "image.jpg"//头像文件名称
    const val DAY_OIL_LIMIT = "day_oil_limit"//每日限购
    //地点类型
    const val CITY = "city"
    const val UNIT = "unit"
    const val USER_TYPE = "user_type"
    /**
     * Payment modes are digit strings, not Ints, so compare them as the text "3", "4" or "5".
     */
    const val PAY_MODE_YIBAO = "3"
    const val PAY_MODE_BANK = "4"
    const val PAY_MODE_OWE = "5"
    const val USERNAME_KEY = "username"
    const val USERNAME_COIN_COUNT = "coinCount"
     const val KEY_APP_VERSION ="key_app_version"
    const val USER_INFO_EDIT = "user_info_edit"
    const val CODE_LOGIN_RESULT = 1080
    const val BUGLY_ID = "YOUR_BUGLY_APP_ID"
    const val MAX_SELECT_PIC = 5
    const val SCALE = 3
    const val REGION_MMKV_KEY = "region_mmkv_key"
    const val TYPE = "type"
    const val OBJECT_KEY = "objectKey"
    const val CODE_IMG = 99
    /**
     * COMMENT_ZERO through COMMENT_FOUR form the contiguous range 0 to 4, with one value for each
     * rating category.
     */
    const val COMMENT_ZERO = 0//综合评分
    const val COMMENT_ONE = 1//油品不合格量
    const val COMMENT_TWO = 2
    const val COMMENT_THREE = 3//环保
    const val COMMENT_FOUR = 4//按时
    //油品代码
    const val OIL_COUNT = 34
    const val GETOILRESOURCEINFO_ID = 1

    //油品下单入口
    const val FROM_TODO = 10 //待办理

    const val SELECT_CORPORATEACCOUNTVO = "select_corporateaccountvo"//对公账户
    const val VIEWTYPEMODEL = "viewtypemodel"//viewtypemodel

}
