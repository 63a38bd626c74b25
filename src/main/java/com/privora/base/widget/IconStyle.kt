package com.privora.base.widget

import androidx.annotation.IntDef

/**
 * Back icon style of TitleBar.switchBackStyle: 0 no icon, 1 the back arrow.
 */
@IntDef(0, 1)
@Retention(AnnotationRetention.SOURCE)
annotation class IconStyle
