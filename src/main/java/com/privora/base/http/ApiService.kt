/*
 * Declares the backend HTTP endpoints the app calls through Retrofit, grouped by the section
 * banners: login and account, home page, orders, driver and vehicle upkeep, wallet and
 * withdrawals, reconciliation, order grabbing, incentives and app version. Retrofit builds the
 * implementation at runtime from the annotations, so each method's path, verb and parameter
 * annotations fully define its request. Every suspend method returns the parsed ResponseData
 * wrapper and must be called from a coroutine. downLoadFile is the only method returning a Call:
 * it takes a full URL through @Url, and the caller must run the call and read the ResponseBody
 * itself.
 */
package com.privora.base.http

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    /**手机号登录*/
    @POST("/user/logistic/login/mobile")
    suspend fun login(@Body param: MobileLoginParam): ResponseData<LoginUserVO>

    /**密码登录*/
    @POST("/user/logistic/login/password")
    suspend fun loginPwc(@Body param: LoginPWdParam): ResponseData<LoginUserVO>

    /**注册*/
    @POST("/user/logistic/registerRetToken")
    suspend fun register(@Body param: RegisterParam?): ResponseData<Any>

    /**注销账号*/
    @POST("/user/logistic/logout")
    suspend fun deleteAccount(): ResponseData<Any>

    /**获取用户信息*/
    @GET("/user/logistic/info/detail")
    suspend fun getUserInfo(): ResponseData<LoginUserVO>

    /**获取账户信息*/
    @GET("/user/account/center/myAccountInfo")
    suspend fun myAccountInfo(): ResponseData<AccountInfo>

    /**注销*/
    @PUT("/user/account/center/logout")
    suspend fun logout(): ResponseData<Any>

    /**稍后设置*/
    @GET("/user/account/center/laterChangePwd")
    suspend fun laterChangePwd(): ResponseData<Any>

    /**获取指定类型服务协议*/
    @GET("/app/common/listByGroup/userAgreement")
    suspend fun getUserAgreement(): ResponseData<UserAgreementVO>

    /**滑块验证码校验*/
    @POST("/user/seller/user/common/verifySlider")
    suspend fun verifySlider(@Body verifySlider:VerifySlider): ResponseData<VerifyToken>

    /**发送短信验证码*/
    @POST("/user/seller/user/sendsms")
    suspend fun sendSMS(@Body sendSmsParam: SendSmsParam): ResponseData<Any>

    /**修改手机号*/
    @PUT("/user/logistic/info/updateInfo")
    suspend fun alterPhone(@Query("userNo") userNo: String,@Body param: AlterPhoneParam): ResponseData<Any>

    /**获取滑块验证码*/
    @GET("/user/seller/user/getSlider")
    suspend fun getSlider(@Query("mobile") mobile: String,@Query("mobileAreaCode") mobileAreaCode:String?): ResponseData<SliderVerRsq>

    /**修改邮箱*/
    @PUT("/user/logistic/info/updateInfo")
    suspend fun alterEmail(@Query("userNo") userNo: String,@Body param: AlterEmailParam): ResponseData<Any>

    /**修改单价*/
    @PUT("/user/logistic/info/updateInfo")
    suspend fun alterUnitPrice(@Query("userNo") userNo: String,@Body param: AlterUniPriceParam): ResponseData<Any>

    /**修改密码*/
    @PUT("/user/logistic/change/password")
    suspend fun alterPwd(@Body param: AlterPwdParam): ResponseData<Any>

    /**获取用户协议*/
    @GET("/app/common/listByGroup/serviceAgreement")
    suspend fun getServiceAgreement(): ResponseData<UserAgreementVO>

    /**获取隐私政策*/
    @GET("/app/common/listByGroup/logisticAgreement")
    suspend fun getPrivacyAgreement(): ResponseData<UserAgreementVO>




    /*****************************      首页   *******************************************************/

    /**获取oss上的文件*/
    @GET
    fun downLoadFile(@Url url: String): Call<ResponseBody>


    /**
     * 获取公司免密支付额度*/
    @GET("/payment/logisticSettle/getAvailableAccount")
    suspend fun getAvailableAccount(@Query("logisticNo") logisticNo: String?): ResponseData<MyAccount>



    /**
     * 首页公司轮播*/
    @POST("mall/logisticCarouselEnterprise/list")
    suspend fun logisticCarouselEnterprise(): ResponseData<MutableList<CompanyMarqueeData>>

    /**
     * 首页订单轮播*/
    @POST("mall/logisticCarouselOrder/list")
    suspend fun logisticCarouselOrder(): ResponseData<MutableList<OrderMarqueeData>>

    /**司机上传经纬度*/
    @POST("mall/deliveryPlan/acceptDriverLocation")
    suspend fun acceptDriverLocation( @Body param: DriverLocationParam?): ResponseData<Any>


    /***********************************   订单   ************************************************/

    /*** 服务商获取订单列表*/
    @GET("/app/logistic/order/")
    suspend fun getOrderList(@Query("pageNo") pageNo: Int?, @Query("pageSize") pageSize: Int?,@Query("status") status: String?): ResponseData<List<LogisticsCompeteOrder>>


    /*** 服务商获取订单详情*/
    @GET("/app/logistic/order/{logisticOrderId}")
    suspend fun getOrderById(@Path("logisticOrderId") logisticOrderId: String): ResponseData<LogisticsCompeteOrder>


    /*** 服务商接取订单*/
    @PUT("app/logistic/order/accept/{logisticOrderId}")
    suspend fun acceptLogisticOrder(@Path("logisticOrderId") logisticOrderId: String?,@Body param: AcceptOrderParam?): ResponseData<Any>

    /***
     * 服务商获取运油计划*/
    @GET("/logistic/deliveryPlan/getLogisticDeliveryPlans")
    suspend fun getTransportPlan(@Query("logisticOrderId") logisticOrderId: String?): ResponseData<DeliveryPlanData>

    /***
     * 系统获取需要录入的单价CONFIG配置项
    * */
    @GET("mall/deliveryPlan/getDeliveryUnit")
    suspend fun getDeliveryUnit(@Query("logisticOrderId") logisticOrderId: String?): ResponseData<String>

     /***
     * 根据key获取配置项*/
    @GET("/data/config/getConfigByKey")
    suspend fun getConfigByKey(@Query("configKey") configKey: String): ResponseData<String>

    /***
     * 服务商维护运油计划*/
    @POST("app/logistic/grabOrder/addDeliveryPlan")
    suspend fun setTransportPlan(@Body param: DeliveryPlanData?): ResponseData<Any>

    /***
     * 获取省会信息*/
    @GET("app/common/region/")
    suspend fun getRegion(): ResponseData<List<RegionData>>

    /*****************************     个人中心  个人信息维	***************************************************/

    /*** 修改地区*/
    @PUT("/user/logistic/info/updateInfo")
    suspend fun editCity(@Query("userNo") userNo: String,@Body param: UserInfoParam): ResponseData<Any>

    /*** 修改公司*/
    @PUT("/user/logistic/info/updateCompany")
    suspend fun editCompany(@Query("userNo") userNo: String?,@Body param: CompanyEditParam?): ResponseData<Any>

    /*** 修改司机信息*/
    @PUT("/user/logisticDriver/update/")
    suspend fun editDriver(@Body param:DriverInfo?): ResponseData<Any>

    /*** 删除司机*/
    @DELETE("/user/logisticDriver/deleteById/{id}")
    suspend fun deleteDriver(@Path("id") driverId: String?): ResponseData<String>

    /*** 添加车辆*/
    @POST("user/logistic/info/addVehicle/")
    suspend fun addCar(@Body param: CarDataParam?): ResponseData<Any>

    /*** 获取车辆列表*/
    @GET("user/logistic/info/getVehicles/")
    suspend fun getAllCar(): ResponseData<List<CarInfoData>>

    /*** 删除车辆*/
    @DELETE("/user/logistic/info/delVehicle/{plateNumber}")
    suspend fun deleteCar(@Path("plateNumber") plateNumber: String?): ResponseData<String>

    /*** 添加司机*/
    @POST("user/logisticDriver/add")
    suspend fun addDriver(@Body param: DriverInfo?): ResponseData<Any>

    /*** 获取司机列表*/
    @GET("user/logisticDriver/pageList")
    suspend fun getDriverList(@Query("corpNo") corpNo: String?,@Query("pageNum") pageNum: Int?,@Query("pageSize") pageSize: Int?): ResponseData<DriverResData>


    /***************************** 个人中心 钱包 	*****************************************************/

    /*** 获取我的钱包信息*/
    @GET("/app/logistic/wallet/my")
    suspend fun getMyAccount(): ResponseData<MyAccount>

    /*** 查询可提现油单*/
    @GET("/payment/logisticSettle/getWithDrawableOrder")
    suspend fun getWithDrawableOrder(@Query("logisticNo") logisticNo: String?): ResponseData<List<AccountDetail>>

    /*** 获取提现详情 */
    @GET("/payment/logisticSettle/getWithDrawDetail")
    suspend fun getWithdrawDetail(@Query("withdrawId") withdrawOrderId: String): ResponseData<WithdrawDetail>

    /*** 提现*/
    @POST("/payment/logisticSettle/withdrawRequest")
    suspend fun newwithdraw(@Body param: ArrayList<WithdrawParam>): ResponseData<Any>

    /*** 上传发票*/
    @POST("/payment/logisticSettle/updateFreightInvoice")
    suspend fun updateFreightInvoice(@Body param: List<WithdrawParam>): ResponseData<String>

    /*** 获取提现单详情/油票详情*/
    @GET("/app/logistic/wallet/order/{withdrawOrderId}")
    suspend fun getWithdrawDetailnOil(@Path("withdrawOrderId") withdrawOrderId: String): ResponseData<WithdrawDetail>



    /*** 上传图片*/
    @Multipart
    @POST("/app/common/upload/image")
     suspend fun uploadFile(
        @Part file: MultipartBody.Part,
    ): ResponseData<String>

    /**
     *获取银行列表 */
    @GET("/payment/settlementBank/queryBankByName/{bankName}")
   suspend fun queryBankByName(@Path("bankName") bankName: String?): ResponseData<ArrayList<PaySettlementBank>>


    /*********************************** 对账中心*************************************************/
    /**
     * 对账中心结算对象列表*/
    @GET("/payment/logisticSettle/getAccountRecordList")
    suspend fun getAccountRecordList(@Query("checkDate") checkDate: String?,@Query("logisticNo") logisticNo: String?,@Query("tradeWay") tradeWay: String?,@Query("divideStatus") divideStatus: String?): ResponseData<AccountRecordList>


    /*********************************** 钱包明细*************************************************/

     /**
     * 钱包明细*/
    @GET("/payment/logisticSettle/getAccountRecordList")
    suspend fun getAccountRecordList(@Query("logisticNo") logisticNo: String,@Query("logisticName") logisticName: String,@Query("logisticOrderNo") logisticOrderNo: String,
                                     @Query("settleStatus") settleStatus: String,@Query("divideStatus") divideStatus: String,@Query("saleOrderNo") saleOrderNo: String,
                                     @Query("tradeWay") tradeWay: String,@Query("startTime") startTime: String,@Query("endTime") endTime: String,
                                     @Query("pageNo") pageNo: Int?,@Query("pageSize") pageSize: Int?,@Query("id") id: Int?,
                                     @Query("createTime") createTime: String,@Query("updateTime") updateTime: String
                                     ): ResponseData<WalletDetailListRsq>

    /**
     * 钱包记录明细*/
    @GET("/app/logistic/wallet/detail")
      suspend fun getWalletDetail(@Query("changeType") changeType: String): ResponseData<List<WalletDetail>>

    /***********************************接单中心**************************************************/
    /**
     * 服务商获取可接单的抢单列表*/
    @GET("/app/logistic/grabOrder/grabList")
    suspend fun getLogisticsCompeteOrderList(@Query("pageNum") pageNo: Int?,@Query("pageSize") pageSize: Int?,@Query("latitude") latitude: String?,@Query("longitude") longitude: String?): ResponseData<LogisticsCompeteOrderList>

    /**
     * 服务商获取抢单记录列表*/
    @GET("/app/logistic/grabOrder/myGrabLog")
    suspend fun getGrabRecord(@Query("pageNum") pageNum: Int?,@Query("pageSize") pageSize: Int?,@Query("status") status: String?): ResponseData<GrabRecordData>

    /**
     * 抢单*/
    @POST("/app/logistic/grabOrder/")
    suspend fun grabLogisticOrder(@Query("logisticOrderId") logisticOrderId: String?): ResponseData<Any>

    /**
     * 关于抢单的协议勾选重新跳到要选公用接口勾选  创建订单 、抢单选油*/
    @POST("/app/agreementConfirm/confirm/{type}")
    suspend fun confirmGrabOrderAgreement(@Path("type") type: String?): ResponseData<Any>

    /**
     * 关于抢单的协议勾选判断是否勾选  创建订单 、抢单选油*/
    @GET("/app/agreementConfirm/isConfirmed/{type}")
    suspend fun agreenmentConfirm(@Path("type") type: String?): ResponseData<AgreeComfirmLoginstic>

    /**
     * 取消抢单*/
    @POST("/app/logistic/grabOrder/cancel")
    suspend fun cancelGrabOrder(@Query("logisticOrderId") logisticOrderId: String?): ResponseData<Any>


    /**
     * 司机订单列表*/
    @GET("/app/logistic/deliveryPlanOrder/")
    suspend fun getDriverOrderList(// 服务商获取司机订单列表
        @Query("pageNo") pageNo: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("deliveryStatus") status: String?
    ): ResponseData<List<LogisticsCompeteOrder>>

    //服务商获取司机订单详情
    @GET("/app/logistic/deliveryPlanOrder/{deliveryNo}")
    suspend fun  getDrvierOrderById(@Path("deliveryNo") deliveryNo: String?): ResponseData<LogisticsCompeteOrder>



     /**
     * 提车单上传*/
    @GET("/logistic/logistic/grabOrder/updateTransportVouchers")
    suspend fun transportVouchers(@Query("deliveryNo") deliveryNo: String?,@Query("transportNo") transportNo: String?,@Query("transportVouchers") transportVouchers: String?): ResponseData<Any>



     /**
     * 删除运油计划*/
    @DELETE("/logistic/logistic/grabOrder/deleteDeliveryPlan")
    suspend fun deleteDeliveryPlan(@Query("deliveryPlanId")deliveryPlanId:String?):ResponseData<DeletePlanData>




    /**
     * 物流公司确认到达*/
    @POST("/logistic/deliveryPlan/waitConfirm")
    suspend fun oilArrive(@Body param: OilArriveParam?):ResponseData<Any>


     /**
     * 获取取消抢单次数*/
    @GET("/app/logistic/grabOrder/cancelNum")
    suspend fun getCancelOrderNum(): ResponseData<Int>


    /***
     * 物流发布提车计划*/
    @POST("/mall/deliveryPlan/confirmPickUp")
    suspend fun getOil(@Body param: GetOilParam?): ResponseData<Any>


    /**
     * Overloads the earlier acceptDriverLocation; Kotlin picks between them by argument type,
     * AcceptDriverLocation here versus a nullable DriverLocationParam there. The two also hit
     * different servers paths: this one is absolute under /logistic/, the other relative under
     * mall/. The same pattern holds for the two getAccountRecordList overloads, which share one
     * path but differ in query set; the longer one takes non-null Strings, so all of its keys are
     * always sent.
     */
    @POST("/logistic/deliveryPlan/acceptDriverLocation")
    suspend fun acceptDriverLocation(@Body param:AcceptDriverLocation): ResponseData<Any>


     /**
     * 取消提现*/
    @DELETE("/app/logistic/wallet/cancelWithdraw/{id}")
    suspend fun cancelWithdraw(@Path("id") id: String): ResponseData<Any>



    /**********************************激励金额**************************************************/
    /**
     * 激励金帐户*/
    @GET("/logistic/incentive/statistics/{type}")
   suspend fun getIncentiveAccount(@Path("type") type: Int): ResponseData<Incentive>





    /**********************************激励金钱包明细**************************************************/
    /**
     * 激励金钱包明细*/
    @GET("/logistic/incentive/list")
  suspend fun incentiveList(@Query("type") type: Int,@Query("status") status: Int,
                                    @Query("userNo") userNo: String?,@Query("pageNo") pageNo: Int?,@Query("pageSize") pageSize: Int?): ResponseData<IncentiveList>


    /**********************************对账功能**************************************************/
    /**
     * 对账功能*/
    @GET("/payment/logisticReconciliation/list")
    suspend fun getLogisticReconciliation(@Query("checkDateStart") checkDateStart: String?,@Query("checkDateEnd") checkDateEnd: String?,@Query("userNo") userNo: String?): ResponseData<LogisticReconciliation>


    /**
     * 更新版本*/
    @GET("/marketing/appVersion/getLatestVersionInfo")
    suspend fun getVersion(): ResponseData<VersionInfo>

    /**
     * 对账功能新增查询接口*/
    @POST("/payment/logisticReconciliation/checkReconciliationStatus")
    suspend fun checkReconciliationStatus(@Body param: CheckReconciliationStatus): ResponseData<Boolean>


    /*********************************** 新建提现*************************************************/
    /**
     * 新提现*/
    @POST("app/logistic/wallet/withdraw")
    suspend fun withdraw(@Body param: WithdrawParam): ResponseData<Any>
}
