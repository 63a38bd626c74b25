/*
 * Holds one vehicle's details in mutable nullable fields: plate and trailer numbers, tonnage,
 * photo and licence strings, pump and interface flags as integers, and a list of PositionData
 * entries.
 */
package com.privora.base.http

/**
 * Every property defaults to null, so an instance can be built with no arguments and filled field
 * by field.
 */
data class CarDataParam(
    var plateNumber: String? = null,
    var tonnage: String? = null,
    var vehicleLicenseOne: String? = null,
    var vehicleInsurancePhotoOne: String? = null,
    var vehicleInsurancePhotoTwo: String? = null,
    var trailerNumber: String? = null,
    var models: String? = null,
    var vehicleTravelLicense: String? = null,
    var loadedTonnage: String? = null,
    var position: Int? = null,
    var hasPump: Int? = null,
    var interfaceSize: Int? = null,
    var positionDatas: List<PositionData>? = null
)
