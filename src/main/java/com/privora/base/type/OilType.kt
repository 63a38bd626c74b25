/*
 * Collects product codes and names, brand codes and names, and sort-option ids and labels used to
 * filter and order oil listings. Each item pairs a Chinese label with an int code. Only the
 * product codes have a lookup, getOilTypeName, which turns 1 to 6 into a name. The labels are
 * plain shared text, so INTELLECT_SORT and INTELLECT_FIRST both hold 智能排序.
 */
package com.privora.base.type

@Retention(AnnotationRetention.SOURCE)
annotation class OilType {

    companion object {
        /**
         * 汽油
         */
        const val GASOLINE_OIL_TYPE = 1
        const val GASOLINE_OIL_STR = "汽油"

        /**
         * 柴油
         */
        const val DIESEL_OIL_TYPE = 2
        const val DIESEL_OIL_STR = "柴油"

        /**
         * 润滑油
         */
        const val LUBRICATING_OIL_TYPE = 3
        const val LUBRICATING_OIL_STR = "润滑油"

        /**
         * 燃料油
         */
        const val FUEL_OIL_TYPE = 4
        const val FUEL_OIL_STR = "燃料油"

        /**
         * 沥青
         */
        const val ASPHALT_TYPE = 5
        const val ASPHALT_STR = "沥青"

        /**
         * 乙醇汽油
         */
        const val ETHANOL_OIL_STR_TYPE = 6
        /**
         * Ethanol gasoline extends the product codes to 6, one past the 1 to 5 range that
         * InoutDetailType also uses.
         */
        const val ETHANOL_OIL_STR = "乙醇汽油"

        /**
         * 品牌
         */
        const val OIL_BRAND = "油品品牌"

        /**
         * 智能排序
         */
        const val INTELLECT_SORT = "智能排序"

        /**
         * 全部品牌
         */
        const val BRAND_ALL = "全部品牌"

        /**
         * 中石油
         */
        const val BRAND_ZSY = "中石油"
        const val BRAND_ZSY_NUM = 1

        /**
         * 中石化
         */
        const val BRAND_ZSH = "中石化"
        const val BRAND_ZSH_NUM = 2

        /**
         * 中海油
         */
        const val BRAND_ZHY = "中海油"
        const val BRAND_ZHY_NUM = 3

        /**
         * 中化集团
         */
        const val BRAND_ZHJT = "中化集团"
        const val BRAND_ZHJT_NUM = 4

        /**
         * 其他
         */
        const val BRAND_OTHER = "其他"
        /**
         * Other brands use 99 instead of 5, which leaves a gap after the four named brands
         * numbered 1 to 4.
         */
        const val BRAND_OTHER_NUM = 99

        /**
         * 全部油品
         */
        const val WHOLE_OIL = "全部油品"

        /**
         * 全部
         */
        const val WHOLE = "全部"

        /**
         * 智能排序
         */
        const val INTELLECT_FIRST = "智能排序"
        const val INTELLECT_FIRST_ID = 1

        /**
         * 距离优先
         */
        const val DISTANCE_FIRST = "距离优先"
        const val DISTANCE_FIRST_ID = 2

        /**
         * 价格优先
         */
        const val PRICE_FIRST = "价格优先"
        const val PRICE_FIRST_ID = 3

        /**
         * Covers product codes only, so a brand or sort id passed here is read as a product: 2
         * gives 柴油, while 0 or 99 gives an empty string.
         */
        fun getOilTypeName(oilType: Int): String {
            return when (oilType) {
                GASOLINE_OIL_TYPE -> GASOLINE_OIL_STR
                DIESEL_OIL_TYPE -> DIESEL_OIL_STR
                LUBRICATING_OIL_TYPE -> LUBRICATING_OIL_STR
                FUEL_OIL_TYPE -> FUEL_OIL_STR
                ASPHALT_TYPE -> ASPHALT_STR
                ETHANOL_OIL_STR_TYPE -> ETHANOL_OIL_STR
                else -> ""
            }
        }

    }

}
