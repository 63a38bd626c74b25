/*
 * Holds a SettingRepository instance and exposes no methods or observable data.
 */
package com.allara.logistics.viewmodel

import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.repository.SettingRepository

class SettingViewModel : CommonViewModel() {

    private val repository = SettingRepository()
}
