package com.privora.base.address

import com.privora.base.bean.CustomCityData

interface AddressCallback {
    /** addressData runs from the province down to the matched level. */
    fun getAddressSuccess(requestAddress: RequestAddress, vararg addressData: CustomCityData)

    fun getAddressFaile(requestAddress: RequestAddress, msg: String)

    fun getAllAddressList(addressDatas: ArrayList<CustomCityData>)
}
