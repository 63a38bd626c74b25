/*
 * Holds labels and codes for an in/out ledger filter and for oil categories, kept side by side as
 * Chinese text, string codes and int codes; nothing here converts between them.
 */
package com.privora.base.type

@Retention(AnnotationRetention.SOURCE)
annotation class InoutDetailType {

    companion object{

        /**
         * 进出明细
         * */
        const val INOUT_PURCHASE = "采购"
        const val INOUT_Delivery = "配送"
        const val INOUT_SELF = "自提"
        const val INOUT_WHOLE = "全部"

        /**
         * The string codes do not follow the label order above: purchase is "1", self-pickup "2",
         * delivery "3" and the all filter "0".
         */
        const val INOUT_PURCHASE_ONE = "1"
        const val INOUT_SELF_TWO = "2"
        const val INOUT_Delivery_THREE = "3"
        const val INOUT_WHOLE_ZERO = "0"
        const val INOUT_TYPE_0 = 0
        const val INOUT_TYPE_1 = 1
        const val INOUT_ONE_1 = 1
        const val INOUT_TWO_2 = 2
        const val INOUT_THREE_3 = 3

        const val GASOLINE_OIL_STR = "汽油"
        const val DIESEL_OIL_STR = "柴油"
        const val LUBRICATING_OIL_STR = "润滑油"
        const val FUEL_OIL_STR = "燃料油"
        const val ASPHALT_STR = "沥青"

        /**
         * Oil category codes 1 to 5 match OilType's GASOLINE_OIL_TYPE through ASPHALT_TYPE, and
         * the _STRING forms below hold the same numbers as text.
         */
        const val GASOLINE_OIL_STR_ONE = 1
        const val DIESEL_OIL_STR_TWO = 2
        const val LUBRICATING_OIL_STR_THREE = 3
        const val FUEL_OIL_STR_FOUR = 4
        const val ASPHALT_STR_FIVE = 5

        const val GASOLINE_OIL_STR_ONE_STRING = "1"
        const val DIESEL_OIL_STR_TWO_STRING = "2"
        const val LUBRICATING_OIL_STR_THREE_STRING = "3"
        const val FUEL_OIL_STR_FOUR_STRING = "4"
        const val ASPHALT_STR_FIVE_STRING = "5"
    }

}
