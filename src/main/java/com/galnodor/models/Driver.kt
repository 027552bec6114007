/*
 * Describes a driver and loads drivers through the Parse cloud function "getDriver". fetchDriver
 * asks for one driver and maps the result through toDriver. fetchDrivers sends a list of ids and
 * maps each object inline with a fixed field set. Both calls run synchronously and turn any
 * exception into null.
 */
package com.galnodor.models

class Driver {
    var objectId: String? = null
    var name: String? = null
    var licensePlate: String? = null
    var photoUrl: String? = null
    var motorcycleModel: String? = null
    var carColor: String? = null
    var location: com.parse.ParseGeoPoint? = null
    var phoneNumber: String? = null
    var pixKey: String? = null
    var installation: Installation? = null
    var rating: Double? = null
    var rideCount: Int = 0
    var ratingCount: Int = 0
    var extras = HashMap<String, String>()

    companion object {
        // Blocks on the network call, so it belongs off the main thread. A null result and a
        // failed call both return null.
        fun fetchDriver(objectId: String, fields: List<String>? = null): Driver? {
            return try {
                // A null or empty list falls back to the default field names.
                val driverFields = if (fields.isNullOrEmpty()) {
                    listOf("nome", "placa", "modeloMoto", "cor_carro", "foto", "pixKey")
                } else {
                    fields
                }
                val params = mapOf("driverID" to objectId, "fields" to driverFields)
                val result = com.parse.ParseCloud.callFunction<com.parse.ParseObject>("getDriver", params)
                if (result != null) toDriver(result) else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        // Uses the "DriversIds" key and always requests the same five fields, not including
        // location or pixKey.
        fun fetchDrivers(ids: List<String>): List<Driver>? {
            return try {
                val params = mapOf(
                    "DriversIds" to ids,
                    "fields" to listOf("nome", "placa", "foto", "modeloMoto", "cor_carro")
                )
                val results = com.parse.ParseCloud.callFunction<ArrayList<com.parse.ParseObject?>>("getDriver", params)
                // A null entry in the list still yields a Driver whose fields are all null rather
                // than being skipped.
                results?.map { obj ->
                    Driver().apply {
                        objectId = obj?.objectId
                        name = obj?.getString("nome")
                        licensePlate = obj?.getString("placa")
                        motorcycleModel = obj?.getString("modeloMoto")
                        carColor = obj?.getString("cor_carro")
                        photoUrl = obj?.getParseFile("foto")?.url
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        // Each has() check leaves a property null when the server omitted that field. Location and
        // pixKey are filled only on this single-driver path.
        private fun toDriver(parseObject: com.parse.ParseObject): Driver {
            return Driver().apply {
                objectId = parseObject.objectId
                if (parseObject.has("nome")) name = parseObject.getString("nome")
                if (parseObject.has("modeloMoto")) motorcycleModel = parseObject.getString("modeloMoto")
                if (parseObject.has("cor_carro")) carColor = parseObject.getString("cor_carro")
                if (parseObject.has("placa")) licensePlate = parseObject.getString("placa")
                if (parseObject.has("localizacao")) location = parseObject.getParseGeoPoint("localizacao")
                if (parseObject.has("pixKey")) pixKey = parseObject.getString("pixKey")
                if (parseObject.has("foto")) photoUrl = parseObject.getParseFile("foto")?.url
            }
        }
    }
}
