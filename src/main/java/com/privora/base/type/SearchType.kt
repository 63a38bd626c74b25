/*
 * Search constants: a history key plus five oil product categories, each given as a Chinese
 * display label and a matching integer code from 1 to 5.
 */
package com.privora.base.type

@Retention(AnnotationRetention.SOURCE)
annotation class SearchType {

    companion object {
        /** 搜索历史 */
        const val SEARCH_HISTORY = "history"

        /** 汽油 */
        const val GASOLINE_OIL_STR = "汽油"
        /**
         * Each _STR label pairs with the _INT code right after it; nothing here maps one to the
         * other.
         */
        const val GASOLINE_OIL_INT = 1

        /** 柴油 */
        const val DIESEL_OIL_STR = "柴油"
        const val DIESEL_OIL_INT = 2

        /** 润滑油 */
        const val LUBRICATING_OIL_STR = "润滑油"
        const val LUBRICATING_OIL_INT = 3

        /** 燃料油*/
        const val FUEL_OIL_STR = "燃料油"
        const val FUEL_OIL_INT = 4

        /** 沥青 */
        const val ASPHALT_STR = "沥青"
        const val ASPHALT_INT = 5
    }
}
