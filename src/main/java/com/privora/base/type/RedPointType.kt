/*
 * Defines integer codes 1 to 5 for red-dot badge categories, kept as constants on a memberless
 * annotation that only exists at source level.
 */
package com.privora.base.type

@Retention(AnnotationRetention.SOURCE)
annotation class RedPointType {

    companion object {
        /** 询价红点类型  */
        const val INQUIRY_POINT_TYPE = 1
        /** 采购红点类型  */
        const val PURCHASE_POINT_TYPE = 2
        /** 库存红点类型  */
        const val STOCK_POINT_TYPE = 3
        /** 提油红点类型  */
        const val OIL_EXTRACTION_POINT_TYPE = 4
        /** 我的红点类型 */
        const val MINE_POINT_TYPE = 5
    }
}
