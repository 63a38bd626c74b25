/*
 * Declares a repository with no members beyond what CommonRepository provides.
 */
package com.allara.logistics.repository

import com.privora.base.repository.CommonRepository

class SettingRepository : CommonRepository() {

}
