/*
 * Gathers the path strings that name each screen for navigation, kept in a companion object so
 * they are compile-time constants reached as RouterPath.NAME. Every path has two segments: a
 * leading group, one of test, main, user, order, address, home or mine, then a screen name.
 * Related screens share a group, so the group segment groups them by area rather than by constant
 * name.
 */
package com.privora.base.constant

/**
 * 路由地址
 */
class RouterPath {
    /**
     * The constants sit in the companion so they are read through the class name without creating
     * a RouterPath instance.
     */
    companion object {
        const val TEST_EVN_ACTIVITY_ROUTER = "/test/EvnActivity"
        /**
         * Unlike every other path, the screen segment begins in lower case; the constant carries
         * that exact spelling.
         */
        const val MAIN_ACTIVITY_ROUTER = "/main/mainActivity"
        const val LOGINACTIVITY_ROUTER = "/user/LoginActivity"
        const val LOGIN_PWD_ACTIVITY_ROUTER = "/user/LoginByPwdActivity"
        const val EDITINFOACTIVITY_ACTIVITY_ROUTER = "/user/EditInfoActivity"
        const val EDITPICACTIVITY_ACTIVITY_ROUTER = "/user/EditPicActivity"
        const val PICKUPOILACTIVITY_ROUTER = "/order/PickUpOilAct"
        const val STOREACTIVITY_ROUTER = "/user/StoreActivity"
        const val CHANGEPASSWORDACT_ACTIVITY_ROUTER = "/user/ChangePasswordAct"
        const val RECEIVINGADDRESS_ACTIVITY_ROUTER = "/address/ReceivingInfoActivity"
        const val CITYSELECTACT_ACTIVITY_ROUTER = "/address/CitySelectAct"
        const val PAYSUCCESSACTIVITY_ROUTER = "/order/PaySuccessActivity"
        const val UPLOAD_VOUCHER_ACTIVITY_ROUTER = "/order/UploadVoucherActivity"
        const val SELECTDELIVERY_ACTIVITY_ROUTER = "/address/SelectDeliveryAddressActivity"
        const val PURCHASE_ACTIVITY_ROUTER = "/home/PurchaseOilAct"
        const val OILORDERCONFIRMACT_ACTIVITY_ROUTER = "/order/OilOrderConfirmAct"
        const val OILMALLLIST_ACTIVITY_ROUTER = "/home/OilMallListActivity"
        const val MINE_ACTIVITY_ROUTER = "/mine/MineActivity"
        const val MYQUOTATIONORDER_ACTIVITY_ROUTER = "/mine/MyQuotationOrderListAct"
        const val COUPON_ACTIVITY_ROUTER = "/mine/CouponActivity"
        const val ORDERPAYACT_ACTIVITY_ROUTER = "/order/OrderPayAct"
        const val ALLPAYACTIVITY_ROUTER = "/order/AllPayActivity"
        const val OILPROMOTIONLIST_ACTIVITY_ROUTER = "/home/OilPromotionListAct"
        const val ADD_OR_EDIT_PICKER_ACTIVITY_ROUTER = "/mine/AddOrEditPickerActivity"
        const val MYPICKUPOILORDERLISTACT_ACTIVITY_ROUTER = "/mine/MyPickupOilOrderListAct"
        /**
         * Named without the _ROUTER suffix, as are PURCHASE_ORDER_DETAIL_ACT,
         * SHOW_PICTURE_ACTIVITY and FREEDETAILACTIVITY, yet it holds a path of the same
         * two-segment form as the rest.
         */
        const val PICKUP_OIL_ORDER_DETAIL_ACT = "/mine/PickupOilOrderDetailAct"
        const val MY_COMPANY_ACTIVITY_ROUTER = "/mine/MyCompanyActivity"
        const val MINE_ADDOREDITACCOUNTACTIVITY_ROUTER = "/mine/AddOrEditAccountActivity"
        const val CONSULTDETAILACT_ACTIVITY_ROUTER = "/mine/ConsultDetailAct"
        const val MYPURCHASEORDER_ACTIVITY_ROUTER = "/mine/MyPurchaseOrderListAct"
        const val PURCHASE_ORDER_DETAIL_ACT = "/mine/PurchaseOrderDetailAct"
        const val MYSTOCKACTIVITY_ROUTER = "/mine/MyStockActivity"
        const val ENTERPRISECERTIFICATION_ACTIVITY_ROUTER = "/mine/EnterpriseCertificationActivity"
        const val CANCELACCOUNTACT_ACTIVITY_ROUTER = "/user/CancelAccountAct"
        const val SHOW_PICTURE_ACTIVITY = "/home/ShowPictureAct"
        const val FREEDETAILACTIVITY = "/order/FreeDetailActivity"
        const val ENTERPRISE_CERTIFICATION_RESULT_ACTIVITY_ROUTER = "/mine/EnterpriseCertificationResultActivity"
        /**
         * Although its name starts with LOGIN, this path sits under the mine group, whereas the
         * other two login paths sit under user.
         */
        const val LOGIN_CHECK_COMPANY_ACTIVITY_ROUTER = "/mine/LoginCheckCompanyActivity"
    }
}
