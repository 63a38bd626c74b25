/*
 * Holds status, action and people text, two flags, an Int imgUrl and an optional
 * LogisticOrderFlow, each with a default.
 */
package com.allara.logistics.bean

import com.privora.base.http.LogisticOrderFlow

class TimeBean {
    var showInfo = false
    var statusText : String = ""
    var blue = false
    var imgUrl = 0
    var orderFlow : LogisticOrderFlow? = null
    var people : String = ""
    var actionText : String = ""
}
