/*
 * Keeps one in-memory copy of a three-level address tree (top-level entries, their cities, and the
 * cities' own sub-entries) and answers lookups by id, by city id or name, and by area id or name.
 * The tree is fetched once from CityDataReponsitory on the main coroutine scope. Each result goes
 * both to the listener registered for the request's pageId and to the request's own callback.
 * Lookups made before the data arrives are parked per pageId and replayed by callback() once
 * loading succeeds, and every registered listener then also receives the whole list.
 */
package com.privora.base.address

import com.donkingliang.imageselector.utils.StringUtils
import com.privora.base.bean.CustomCityData
import com.privora.base.repository.CityDataReponsitory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The private constructor means the only instance comes from the lazy companion property, and
 * creating it starts the load.
 */
class CityData private constructor() {

    /**
     * 主线程的coroutine上下文
     */
    private val mMainScope = MainScope()

    companion object {
        // Renames the property's JVM getter to instanceValue so it does not clash with the
        // explicit getInstance() below.
        @get:JvmName("instanceValue")
        val instance: CityData by lazy(mode =  LazyThreadSafetyMode.SYNCHRONIZED) {
            CityData()
        }
        fun getInstance() = instance
    }

    /**
     * 全地址数据
     */
    private val provinceDataLists = ArrayList<CustomCityData>()

    /**
     * Holds one listener per pageId; registering again with the same pageId replaces the earlier
     * listener.
     */
    private val callbacks = ConcurrentHashMap<String,AddressCallback>()

    /**
     * Holds requests waiting for the data, grouped by pageId. Answered entries are removed, while
     * failed ones stay in the queue.
     */
    private val requestData = ConcurrentHashMap<String,CopyOnWriteArrayList<RequestAddress>>()

    init {
        initAddressData()
    }

    @Synchronized
    fun addAddressListener(pageId:String,callback: AddressCallback){
        callbacks[pageId] = callback
    }

    /**
     * Drops a page's pending requests so they are not answered when loading finishes.
     */
    @Synchronized
    fun removeRequestByPageId(pageId:String){
        if(requestData.containsKey(pageId))requestData.remove(pageId)
    }

    @Synchronized
    fun removeAddressListener(pageId: String){
        if(callbacks.containsKey(pageId))callbacks.remove(pageId)
    }

    /**
     * On construction the list is still empty, so this starts the fetch. A null or empty result
     * leaves the list empty, and later lookups keep queueing.
     */
    private fun initAddressData() {
        if(provinceDataLists.isNotEmpty()){
            callback()
        }
        else{
            mMainScope.launch {
                CityDataReponsitory.getAllAddressData()?.let {
                    if(it.isNotEmpty()){
                        provinceDataLists.clear()
                        provinceDataLists.addAll(it)
                        // Replays queued requests only after the list is filled, because every
                        // lookup made while it is empty is queued again.
                        callback()
                    }
                }
            }
        }
    }

    /**
     * Before loading completes this does nothing; listeners still get the list from callback()
     * when the fetch finishes.
     */
    fun getAllData(){
        if (provinceDataLists.isNotEmpty()){
            callback()
        }
    }

    /**
     * Searches depth first. It first checks every top-level entry by id. Then, for each top-level
     * entry in turn, it checks that entry's cities and, if none match, that entry's sub-entries
     * before moving on. A match calls getAddressSuccess with the path from the top down (one, two
     * or three entries), removes the request from the pending queue and returns. If nothing
     * matches, getAddressFaile is called with the id.
     */
    @Synchronized
    fun getDataById(requestAddress: RequestAddress){
        // A null id throws. When no data is loaded yet, the request is queued instead of searched.
        requestAddress.id?.let { cityId ->
            if (provinceDataLists.isEmpty()) addRequest(requestAddress)
            else{
                provinceDataLists.filter { it.id == requestAddress.id }.takeIf { it.isNotEmpty() }?.let {
                    requestAddress.pageId?.let { callbacks[it] }?.getAddressSuccess(requestAddress, it[0])

                    requestAddress.callback?.getAddressSuccess(requestAddress, it[0])

                    requestAddress.pageId?.let { requestData[it] }?.let { request->
                        if(request.contains(requestAddress))request.remove(requestAddress)
                    }
                    return
                }?:run {
                    provinceDataLists.run {
                        forEach { province ->
                            province.cities?.filter { it.id == requestAddress.id }?.takeIf { it.isNotEmpty() }?.let {
                                requestAddress.pageId?.let { callbacks[it] }?.getAddressSuccess(requestAddress, *arrayOf(province,it[0]))

                                requestAddress.callback?.getAddressSuccess(requestAddress, *arrayOf(province,it[0]))

                                requestAddress.pageId?.let { requestData[it] }?.let { request->
                                    if(request.contains(requestAddress))request.remove(requestAddress)
                                }
                                return
                            } ?: run {

                                province.cities?.forEach { city ->
                                    city.cities?.filter { it.id == requestAddress.id }?.takeIf { it.isNotEmpty() }?.let {
                                        // Filtering by key and then indexing gives the same result
                                        // as callbacks[pageId], the listener registered for this
                                        // request's page.
                                        callbacks.filterKeys { key ->
                                            key == requestAddress.pageId
                                        }[requestAddress.pageId]?.getAddressSuccess(requestAddress,*arrayOf(province,city,it[0]))

                                        requestAddress.callback?.getAddressSuccess(requestAddress, *arrayOf(province,city,it[0]))

                                        requestAddress.pageId?.let { requestData[it] }?.let { request ->
                                            if(request.contains(requestAddress))request.remove(requestAddress)
                                        }
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when no level matched; a queued request is not removed on failure.
                requestAddress.pageId?.let { callbacks[it] }?.getAddressFaile(requestAddress, "id ${requestAddress.id} is not exist")
                requestAddress.callback?.getAddressFaile(requestAddress, "id ${requestAddress.id} is not exist")
                return
            }
        }?:run {
            throw Exception("cityName is empty")
        }
    }

    /**
     * Throws when cityId is null; otherwise it searches the second level by id.
     */
    @Synchronized
    fun getDataByCityId(requestAddress: RequestAddress){
        requestAddress.cityId?.let {
            getCityData(requestAddress,false)
        }?:run {
            throw Exception("cityId is empty")
        }
    }

    /**
     * Throws when cityName is null; otherwise it searches the second level by name.
     */
    @Synchronized
    fun getDataByCityName(requestAddress: RequestAddress){
        requestAddress.cityName?.let {
            getCityData(requestAddress,true)
        }?:run {
            throw Exception("cityName is empty")
        }
    }

    /**
     * Area lookups search the third level, and this entry point throws when areaId is null.
     */
    @Synchronized
    fun getDataByAreaId(requestAddress: RequestAddress){
        requestAddress.areaId?.let {
            getAreaData(requestAddress,false)
        }?:run {
            throw Exception("areaId is empty")
        }
    }

    @Synchronized
    fun getDataByAreaName(requestAddress: RequestAddress){
        requestAddress.areaName?.let {
            getAreaData(requestAddress, true)
        }?:run {
            throw Exception("areaName is empty")
        }
    }

    /**
     * 地址数据未加载时，按pageId缓存请求，加载完成后在callback()中处理
     */
    private fun addRequest(requestAddress: RequestAddress){
        // A request without a pageId is not stored, so it receives no reply once the data arrives.
        // The first request for a page creates that page's list, and later ones append to it.
        requestAddress.pageId?.let {
            if(requestData.filterKeys { key -> key == requestAddress.pageId }.isEmpty()){
                val requests = CopyOnWriteArrayList<RequestAddress>()
                requests.add(requestAddress)
                requestData[it] = requests
            }
            else{
                requestData[it]?.add(requestAddress)
            }
        }
    }

    /**
     * Scans third-level entries. When searching by id, top-level entries are narrowed to ids
     * starting with the first two characters of areaId. Their cities are narrowed to ids starting
     * with the first six characters when areaId is longer than six, or else again the first two.
     * For areaId "1101050001" the prefixes are "11" and "110105"; for "110105" both are "11". A
     * name search does no narrowing. The first match reports the three-entry path and returns.
     */
    private fun getAreaData(requestAddress: RequestAddress,isAreaName:Boolean){
        if (provinceDataLists.isEmpty()) addRequest(requestAddress)
        else{
            var cityData: MutableList<CustomCityData> = provinceDataLists
            val areaIdPrefix = requestAddress.areaId?.takeIf { it.length >= 2 }?.substring(0, 2)
            if(!isAreaName && !areaIdPrefix.isNullOrEmpty())cityData = cityData.filter { it.id.startsWith(areaIdPrefix) }.toMutableList()
            cityData.forEach { province ->
                if(!province.cities.isNullOrEmpty()){
                    var areaData = province.cities!!
                    val cityIdPrefix = requestAddress.areaId?.takeIf { it.length > 6}?.substring(0,6)?:requestAddress.areaId?.takeIf { it.length >= 2 }?.substring(0, 2)
                    if(!isAreaName && !cityIdPrefix.isNullOrEmpty())areaData = areaData.filter { iter -> iter.id.startsWith(cityIdPrefix) }.toMutableList()
                    for(city in areaData){
                        city.cities!!.filter { iter ->
                            if(isAreaName) iter.name == requestAddress.areaName
                            else iter.id == requestAddress.areaId
                        }.takeIf { data -> data.isNotEmpty() }?.let{
                            callbacks.filterKeys { key -> key == requestAddress.pageId }[requestAddress.pageId]?.getAddressSuccess(
                                    requestAddress,
                                    *arrayOf(province,city,it[0])
                            )
                            requestAddress.callback?.getAddressSuccess(requestAddress, *arrayOf(province,city,it[0]))

                            // Removing the answered request keeps a later callback() replay from
                            // answering it a second time.
                            requestAddress.pageId?.let { requestData[it] }?.takeIf { request -> request.isNotEmpty() }?.let { request ->
                                if(request.contains(requestAddress))request.remove(requestAddress)
                            }

                            return
                        }
                    }
                }
            }

            // The failure message names whichever key was searched, and both the page listener and
            // the request's callback receive it.
            requestAddress.pageId?.let { callbacks[it] }?.getAddressFaile(requestAddress,if(isAreaName)"areaName ${requestAddress.areaName} is not exist" else  "areaId ${requestAddress.areaId} is not exist")

            requestAddress.callback?.getAddressFaile(requestAddress,if(isAreaName)"areaName ${requestAddress.areaName} is not exist" else  "areaId ${requestAddress.areaId} is not exist")
        }
    }

    /**
     * Scans second-level entries by cityId or cityName. When searching by id, top-level entries
     * are first narrowed to ids sharing the first two characters of cityId, so cityId "3301" keeps
     * only entries whose id starts with "33". An id shorter than two characters searches
     * everything. A match reports the two-entry path and returns.
     */
    private fun getCityData(requestAddress: RequestAddress,isCityName:Boolean){
        if(provinceDataLists.isEmpty()) addRequest(requestAddress)
        else{
            var cityData: MutableList<CustomCityData> = provinceDataLists
            val cityIdPrefix = requestAddress.cityId?.takeIf { it.length >= 2 }?.substring(0,2)
            if(!isCityName && !cityIdPrefix.isNullOrEmpty())cityData = cityData.filter { it.id.startsWith(cityIdPrefix) }.toMutableList()
            cityData.takeIf { it.isNotEmpty() }?.let { provinces ->
                provinces.forEach { province ->
                    province.cities?.run {
                        filter {
                            if(isCityName) it.name == requestAddress.cityName
                            else it.id == requestAddress.cityId
                        }.takeIf { it.isNotEmpty() }?.let {
                            requestAddress.pageId?.let { callbacks[it] }?.getAddressSuccess(requestAddress,*arrayOf(province,it[0]))

                            requestAddress.callback?.getAddressSuccess(requestAddress, *arrayOf(province,it[0]))

                            // Removing the answered request keeps a later replay from reporting it
                            // again.
                            requestAddress.pageId?.let { requestData[it] }?.takeIf { request -> request.isNotEmpty() }?.let { request ->
                                if(request.contains(requestAddress))request.remove(requestAddress)
                            }

                            return
                        }
                    }
                }
            }

            requestAddress.pageId?.let { callbacks[it] }?.getAddressFaile(requestAddress,if(isCityName)"cityName ${requestAddress.cityName} is not exist" else  "cityId ${requestAddress.cityId} is not exist")

            requestAddress.callback?.getAddressFaile(requestAddress,if(isCityName)"cityName ${requestAddress.cityName} is not exist" else  "cityId ${requestAddress.cityId} is not exist")
        }
    }

    /**
     * Runs on the main scope after loading. Monitors are reentrant, so the synchronized getDataBy*
     * calls made here do not block. CopyOnWriteArrayList iterates over a snapshot, so removing
     * answered requests inside the loop is allowed.
     */
    @Synchronized
    private fun callback(){
        if(requestData.isNotEmpty()){
            requestData.forEach {
                if(it.value.isNotEmpty()){
                    it.value.forEach {
                        // The first non-empty key decides the lookup, checked in the order areaId,
                        // areaName, cityId, cityName, id. A request with none of these keys is
                        // skipped.
                        if(!StringUtils.isEmptyString(it.areaId))getDataByAreaId(it)
                        else if(!StringUtils.isEmptyString(it.areaName))getDataByAreaName(it)
                        else if(!StringUtils.isEmptyString(it.cityId))getDataByCityId(it)
                        else if(!StringUtils.isEmptyString(it.cityName))getDataByCityName(it)
                        else if(!StringUtils.isEmptyString(it.id))getDataById(it)
                    }
                }
            }
        }

        if(callbacks.isNotEmpty()){
            callbacks.forEach {
                // Runs after the queued requests, so each page receives its individual results
                // before the full list.
                it.value.getAllAddressList(provinceDataLists)
            }
        }
    }
}
