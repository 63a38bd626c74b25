/*
 * Maps each placement choice to Android Gravity flags, combining a horizontal edge with a vertical
 * position.
 */
package com.privora.base.floatview.assist

import android.view.Gravity

enum class Direction(val value: Int) {
    /**
     * DEFAULT has the same value as LEFT_OR_TOP, so the two can't be told apart by value.
     */
    DEFAULT(Gravity.START or Gravity.TOP),
    LEFT_OR_TOP(Gravity.START or Gravity.TOP),
    LEFT_OR_CENTER(Gravity.START or Gravity.CENTER_VERTICAL),
    LEFT_OR_BOTTOM(Gravity.START or Gravity.BOTTOM),
    RIGHT_OR_TOP(Gravity.END or Gravity.TOP),
    RIGHT_OR_CENTER(Gravity.END or Gravity.CENTER_VERTICAL),
    RIGHT_OR_BOTTOM(Gravity.END or Gravity.BOTTOM);
}
