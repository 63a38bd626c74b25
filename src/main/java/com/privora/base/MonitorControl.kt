/*
 * Prunes stored HTTP monitor records on a new thread, deleting them all once their count passes
 * MAX_COUNT.
 */
package com.privora.base

import kotlin.concurrent.thread

class MonitorControl private constructor() {


    private val MAX_COUNT = 1500

    fun clearCache() {
        thread {
            // The comparison is strict: 1500 records are kept, while 1501 clears every record, not
            // only the excess.
            if (Monitor.queryCount() > MAX_COUNT) {
                Monitor.clearCache()
            }
        }
    }

    companion object {
        val INSTANCE: MonitorControl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MonitorControl() }



    }
}
