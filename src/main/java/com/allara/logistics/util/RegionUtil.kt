/*
 * Keeps the region list in memory and in MMKV as JSON, and answers name lookups by id and parent
 * id. get() loads from storage only while the in-memory list is empty, so save() must run before
 * lookups can find anything. getCustomData builds a two-level tree of level-1 regions and their
 * direct children.
 */
package com.allara.logistics.util

import android.text.TextUtils
import com.privora.base.bean.CustomCityData
import com.privora.base.http.RegionData
import com.privora.base.utils.GsonUtil
import com.privora.base.utils.MyMMKV

class RegionUtil {
    companion object{
        /**
         * An empty list means not yet loaded.
         */
        private var regionList :List<RegionData> = ArrayList()
        private var regionCustomList :MutableList<CustomCityData> = ArrayList()

        fun save(list: List<RegionData>){
            regionList = list
            MyMMKV.mmkv.encode("region_mmkv_key", GsonUtil.toJson(regionList))
        }

        fun get():List<RegionData>{
            // Saving an empty list leaves this check false, so every call rereads storage.
            if(regionList.size > 0) return regionList
            val json = MyMMKV.mmkv.decodeString("region_mmkv_key")
            // With nothing stored, the list stays empty and all lookups return "".
            regionList = if(TextUtils.isEmpty(json)){
                regionList
            }else{
                GsonUtil.jsonToArray(json, RegionData::class.java)!!
            }
            return regionList
        }

        fun getProvince(code:String):String{
            val regionTmp: MutableList<RegionData> = ArrayList()
            get().forEach {
                // The first entry whose id equals code wins; getCity matches the same way.
                if(it.id.equals(code)){
                    regionTmp.add(it)
                }
            }
            return if(regionTmp.size>0) regionTmp[0].name.toString() else ""
        }

        fun getCity(code:String):String{
            var regionTmp: MutableList<RegionData> = ArrayList()
            get().forEach {
                if(it.id.equals(code)){
                    regionTmp.add(it)
                }
            }
            return if(regionTmp.size>0) regionTmp[0].name.toString() else ""
        }


        fun getArea(citycode:String,areaCode:String):String{
            var regionTmp: MutableList<RegionData> = ArrayList()
            get().forEach {
                // Both the parent id and the id must match, so an area code under a different city
                // is not found.
                if(it.pid.equals(citycode) && it.id.equals(areaCode)){
                    regionTmp.add(it)
                }
            }
            return if(regionTmp.size>0) regionTmp[0].name.toString() else ""
        }


        fun getCustomData():List<CustomCityData>{
            // The same shared list is cleared and refilled on every call, so a list returned
            // earlier changes too.
            regionCustomList.clear()
            get().forEach {
                if(it.level==1){
                    regionCustomList.add(CustomCityData(it.id,it.name))
                }
            }
            regionCustomList.forEach { parent->
                get().forEach {child->
                    if(parent.id.equals(child.pid)){
                        // Only direct children are attached; deeper levels do not appear in the
                        // tree.
                        parent.cities.add(CustomCityData(child.id,child.name))
                    }
                }

            }
            return regionCustomList
        }

    }


}
