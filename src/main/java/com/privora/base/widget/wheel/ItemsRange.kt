package com.privora.base.widget.wheel

class ItemsRange @JvmOverloads constructor(
    /**
     * Gets index of the first item
     *
     * @return the index of the first item in range
     */
    val first: Int = 0,
    /**
     * Gets count of items
     *
     * @return the count of items in range
     */
    val count: Int = 0
) {

    /**
     * Gets index of the last item in range
     *
     * @return the index of the last item in range
     */
    val last: Int
        get() = first + count - 1

    /**
     * Tests whether range contains specified value or not
     *
     * @param index index to test
     * @return true if this range contains specified value, false otherwise
     */
    operator fun contains(index: Int): Boolean {
        // With count 0, last is first - 1, so nothing matches; first 3 with count 4 covers 3
        // through 6.
        return index in first..last
    }

}
