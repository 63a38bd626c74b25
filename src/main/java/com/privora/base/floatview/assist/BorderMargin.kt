/*
 * Holds mutable float margins for the top, left, bottom and right edges, each defaulting to zero.
 */
package com.privora.base.floatview.assist

data class BorderMargin(
        /**
         * Top
         */
        var t: Float = 0f,
        /**
         * Left
         */
        var l: Float = 0f,
        /**
         * Bottom
         */
        var b: Float = 0f,
        /**
         * Right
         */
        var r: Float = 0f
)
