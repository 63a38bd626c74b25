/*
 * A list of payment detail records. Every override here only calls ArrayList, so it behaves
 * exactly like a plain list of PayDetailVOItem.
 */
package com.privora.base.http

class PayDetailVO : ArrayList<PayDetailVOItem>() {
    override fun contains(element: PayDetailVOItem): Boolean {
        // useful for collection checks like "(extended !in collection)" and "(extended in collection)".
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    /**
     * Matching uses data-class equality, so an Int amount never equals the same value as a Long.
     * Returns -1 when nothing matches.
     */
    override fun indexOf(element: PayDetailVOItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: PayDetailVOItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: PayDetailVOItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): PayDetailVOItem {
        return super.removeAt(index)
    }
}
