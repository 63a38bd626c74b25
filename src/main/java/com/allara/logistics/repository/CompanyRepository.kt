/*
 * Sends one company edit, keyed by userNo, to RetrofitClient.service.editCompany through the
 * inherited request helper.
 */
package com.allara.logistics.repository

import com.privora.base.http.CompanyEditParam
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class CompanyRepository : CommonRepository() {
    suspend fun editCompany(userNo : String?, param: CompanyEditParam?)= request(
    ) { RetrofitClient.service.editCompany(userNo, param) }
}
