/*
 * One province, city or district node. Its pid names the parent node's id, linking the nodes into
 * a region tree, and level is an integer.
 */
package com.privora.base.http

data class RegionData(
    /**
     * 首字母
     */
    var firstChar: String? = null,
    /**
     * 省市区id
     */
    var id: String? = null,
    /**
     * ID Path
     */
    var idPath: String? = null,
    var level: Int? = null,
    /**
     * 省市区名称
     */
    var name: String? = null,
    var namePath: String? = null,
    /**
     * 父节点
     */
    var pid: String? = null,
)
