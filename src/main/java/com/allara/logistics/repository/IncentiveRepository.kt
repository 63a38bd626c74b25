package com.allara.logistics.repository

import com.privora.base.http.IncentiveList
import com.privora.base.http.ResponseData
import com.privora.base.http.RetrofitClient
import com.privora.base.repository.CommonRepository

class IncentiveRepository : CommonRepository(){
    /**
     * 物流端返利激励列表
     * @param type Int
     * @param status Int
     * @param userNo String	用户编号
     * @param pageNo Int 当前页
     * @param pageSize Int
     */
     suspend fun incentiveList(type: Int, status: Int, userNo:String?, pageNo: Int?,pageSize: Int?):
             ResponseData<IncentiveList> {
         // type and status are non-null Ints and must always be given, while userNo, pageNo and
         // pageSize may be null and pass through as given.
         return request { RetrofitClient.getService().incentiveList(type, status, userNo, pageNo, pageSize) }
     }
}
