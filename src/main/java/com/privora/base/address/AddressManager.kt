/*
 * Turns city and area lookups handled by the CityData singleton into LiveData for screens. Each
 * lookup builds a RequestAddress holding the key and a page tag. It attaches a callback that packs
 * the returned regions into a map keyed "province", "cityName" and, for area lookups, "areName",
 * then hands the request to CityData. All four lookups publish into one shared event and return
 * it, so an observer of one also sees results of the others, while getAllData feeds a separate
 * event through a listener registered under a tag. The same tags are later passed to
 * removeRequestByPageId and removeAddressListener.
 */
package com.privora.base.address

import androidx.lifecycle.LiveData
import com.privora.base.bean.CustomCityData
import com.privora.base.livedata.SingleLiveEvent

/**
 * The constructor is private, so the companion's instance is the only way to get a manager.
 */
class AddressManager private constructor(){
    /**
     * Shared by all four lookup methods. Each successful lookup replaces the previous map.
     */
    private val addressEvent = SingleLiveEvent<Map<String, CustomCityData>>()
    /**
     * Filled only by the listener that getAllData registers.
     */
    private val allAddressEvent: SingleLiveEvent<List<CustomCityData>> = SingleLiveEvent()

    companion object {
        // Created on first access under a lock, so concurrent first calls still get the same
        // object.
        val instance : AddressManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AddressManager() }
    }
    fun getAddressByCityId(cityId: String?, tag: String): LiveData<Map<String, CustomCityData>> {
        // With a null cityId no request is sent, and the shared event is returned anyway;
        // observers then only see values published by other lookups.
        if (cityId != null) {
            val address = RequestAddress()
            address.cityId = cityId
            address.pageId = tag
            address.callback = object : AddressCallback {
                override fun getAddressSuccess(requestAddress: RequestAddress, vararg addressData: CustomCityData) {
                    // Results with fewer than two regions publish nothing. With two or more, index
                    // 0 becomes the province and index 1 the city, and any further entries are
                    // left out of the map.
                    if (addressData.size >= 2) {
                        val map = HashMap<String, CustomCityData>()
                        map["province"] = addressData[0]
                        map["cityName"] = addressData[1]
                        addressEvent.value = map
                    }
                }

                // A failure publishes nothing, so observers receive no value for this request.
                override fun getAddressFaile(requestAddress: RequestAddress, msg: String) {
                }

                override fun getAllAddressList(addressDatas: ArrayList<CustomCityData>) {
                }

            }
            val cityData = CityData.getInstance()
            cityData.getDataByCityId(address)
        }
        // Returned right after the request is handed over. The map arrives through the callback
        // whenever CityData calls it.
        return addressEvent
    }

    /**
     * Follows the same flow as getAddressByCityId, but is keyed by city name and sent through
     * getDataByCityName.
     */
    fun getAddressByCityName(cityName: String?, tag: String): LiveData<Map<String, CustomCityData>> {
        if (cityName != null) {
            val address = RequestAddress()
            address.cityName = cityName
            address.pageId = tag
            address.callback = object : AddressCallback {
                override fun getAddressSuccess(requestAddress: RequestAddress, vararg addressData: CustomCityData) {
                    if (addressData.size >= 2) {
                        val map = HashMap<String, CustomCityData>()
                        map["province"] = addressData[0]
                        map["cityName"] = addressData[1]
                        addressEvent.value = map
                    }
                }

                override fun getAddressFaile(requestAddress: RequestAddress, msg: String) {
                }

                override fun getAllAddressList(addressDatas: ArrayList<CustomCityData>) {
                }

            }
            val cityData = CityData.getInstance()
            cityData.getDataByCityName(address)
        }
        return addressEvent
    }

    private fun getAddressByAreaId(areaId: String?, tag: String): LiveData<Map<String, CustomCityData>> {
        if (areaId != null) {
            val address = RequestAddress()
            address.areaId = areaId
            address.pageId = tag
            address.callback = object : AddressCallback {
                override fun getAddressSuccess(requestAddress: RequestAddress, vararg addressData: CustomCityData) {
                    // Area lookups need at least three regions. For example, a province, city,
                    // area result yields three keys, while a two-entry result publishes nothing.
                    if (addressData.size >= 3) {
                        val map = HashMap<String, CustomCityData>()
                        map["province"] = addressData[0]
                        map["cityName"] = addressData[1]
                        map["areName"] = addressData[2]
                        addressEvent.value = map
                    }
                }

                override fun getAddressFaile(requestAddress: RequestAddress, msg: String) {
                }

                override fun getAllAddressList(addressDatas: ArrayList<CustomCityData>) {
                }

            }
            val cityData = CityData.getInstance()
            cityData.getDataByAreaId(address)
        }
        return addressEvent
    }

    /**
     * Same as the area-id lookup, but keyed by area name and sent through getDataByAreaName.
     */
    private fun getAddressByAreaName(areaName: String?, tag: String): LiveData<Map<String, CustomCityData>> {
        if (areaName != null) {
            val address = RequestAddress()
            address.areaName = areaName
            address.pageId = tag
            address.callback = object : AddressCallback {
                override fun getAddressSuccess(requestAddress: RequestAddress, vararg addressData: CustomCityData) {
                    if (addressData.size >= 3) {
                        val map = HashMap<String, CustomCityData>()
                        map["province"] = addressData[0]
                        map["cityName"] = addressData[1]
                        map["areName"] = addressData[2]
                        addressEvent.value = map
                    }
                }

                override fun getAddressFaile(requestAddress: RequestAddress, msg: String) {
                }

                override fun getAllAddressList(addressDatas: ArrayList<CustomCityData>) {
                }

            }
            val cityData = CityData.getInstance()
            cityData.getDataByAreaName(address)
        }
        return addressEvent
    }

    fun getAllData(tag: String): LiveData<List<CustomCityData>> {
        val cityData = CityData.getInstance()
        // The listener is registered before cityData.getAllData runs, so a list delivered during
        // that call is already caught.
        cityData.addAddressListener(tag, object: AddressCallback {
            override fun getAddressSuccess(requestAddress: RequestAddress, vararg addressData: CustomCityData) {
            }

            override fun getAddressFaile(requestAddress: RequestAddress, msg: String) {
            }

            override fun getAllAddressList(addressDatas: ArrayList<CustomCityData>) {
                // Uses setValue, which LiveData only allows on the main thread.
                allAddressEvent.setValue(addressDatas)

            }

        })
        cityData.getAllData()
        return allAddressEvent
    }

    /**
     * Takes the same tag that the lookups stored as pageId.
     */
    fun removeRequestByPageId(pageId: String) {
        val cityData = CityData.getInstance()
        cityData.removeRequestByPageId(pageId)
    }

    /**
     * Takes the tag that was passed to getAllData when its listener was registered.
     */
    fun removeAddressListener(tag: String) {
        val cityData = CityData.getInstance()
        cityData.removeAddressListener(tag)
    }
}
