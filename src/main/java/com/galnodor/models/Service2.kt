/*
 * Describes a service category and the two ways it is obtained. loadServices and findById read it
 * from the local Room database. fetchServices reads it from the Parse "Servicos" class and fills
 * in only title, service type, vehicle type and map icon. The remote result is kept in a
 * companion-level cache shared by all callers, so the first successful fetch decides what later
 * calls see. toEntity turns a Service2 back into a row, and the two nested enums map the stored
 * type and vehicle strings to constants.
 */
package com.galnodor.models

import android.content.Context
import com.galnodor.R
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.ServiceEntity
import com.galnodor.data.db.models.toModel
import com.parse.ParseObject
import com.parse.ParseQuery
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Service2 : Serializable {

    companion object ServiceCompanion {
        private const val MOTO_LABEL = "moto"
        private const val CAR_LABEL = "carro"
        private const val BICYCLE_LABEL = "bicicleta"

        /**
         * Holds the first result fetchServices builds, for the life of the process. An empty list
         * counts as cached, since only null leads to a new query.
         */
        private var cachedServices: List<Service2>? = null

        /**
         * Loads services from the local database, filtered by vehicle type when one is given.
         */
        fun loadServices(
            context: Context,
            vehicleType: String? = null,
        ): java.util.ArrayList<Service2> {
            val db = AppRoomDatabase.getInstance(context)
            // A null or empty vehicleType returns every row. Any other value, such as "moto", is
            // passed to findByType unchanged.
            val entities = if (!vehicleType.isNullOrEmpty()) {
                db.serviceDao().findByType(vehicleType)
            } else {
                db.serviceDao().getAll()
            }
            // Returns a new mutable list, which is empty when no row matches.
            return entities.mapTo(java.util.ArrayList()) { it.toModel() }
        }

        /**
         * Finds a specific Service2 by its id
         */
        fun findById(context: Context, id: String): Service2? {
            val entity = AppRoomDatabase.getInstance(context).serviceDao().findById(id)
            // Null when no row has this id.
            return entity?.toModel()
        }

        /**
         * Finds VehicleType by vehicle name string
         */
        fun findVehicleType(vehicleName: String?): VehicleType? {
            // Matching is exact and case-sensitive: "carro" gives Car, while "Carro" gives null. A
            // null name also gives null, because every key is non-null.
            return VehicleType.values().firstOrNull { it.key == vehicleName }
        }

        /**
         * Busca as categorias de serviços ativo e padrão da aplicação
         */
        suspend fun fetchServices(): List<Service2> {
            // The Parse query blocks, so the whole body, including the cache check, runs on the IO
            // dispatcher.
            return withContext(Dispatchers.IO) {
                // Return cached services if available
                cachedServices?.let { return@withContext it }

                // Parse query (blocking, run on IO)
                val docs = ParseQuery
                    .getQuery<ParseObject>("Servicos")
                    .selectKeys(arrayListOf("nome", "tipo", "mapIcon"))
                    .whereEqualTo("ativo", true)
                    .whereEqualTo("default", true)
                    .find()

                // A null result from find becomes an empty list, which is then cached like any
                // other result.
                val services: List<Service2> = docs?.mapTo(arrayListOf()) { item ->
                    Service2().apply {
                        this.title = item.getString("nome")
                        // The tipo field is read as a map whose "tipo" and "veiculo" entries fill
                        // serviceType and vehicleType. A missing entry leaves that property null.
                        val tipo = item.get("tipo") as HashMap<*, *>
                        if (tipo.containsKey("tipo")) {
                            this.serviceType = tipo["tipo"] as String?
                        }
                        if (tipo.containsKey("veiculo")) {
                            this.vehicleType = tipo["veiculo"] as String?
                        }
                        // An absent or empty mapIcon leaves the property null.
                        if (item.containsKey("mapIcon") && item.getString("mapIcon") != "") {
                            this.mapIcon = item.getString("mapIcon")
                        }
                    }
                } ?: emptyList()

                cachedServices = services
                return@withContext services
            }
        }
    }

    /**
     * Labels are the serviceType strings stored on services. isDelivery compares against the
     * DELIVERY and DELIVERY_COMPANIES labels.
     */
    enum class ServiceType(val label: String) {
        TAXIMETER("taximeter"),
        CLASSIC("transporte"),
        DELIVERY("entrega"),
        DELIVERY_COMPANIES("delivery-empresas");

        companion object ServiceTypeCompanion {
            fun fromLabel(value: String): ServiceType {
                // An unknown label falls back to CLASSIC instead of failing, so "taxi" gives
                // CLASSIC.
                return values().firstOrNull { it.label == value } ?: CLASSIC
            }
        }
    }

    /**
     * Keys are the vehicle names that findVehicleType compares against. Each constant supplies its
     * own drawable through iconResId.
     */
    enum class VehicleType(val key: String?) {
        Car("carro") {
            override val iconResId: Int = R.drawable.ic_carro
        },
        Motorcycle("moto") {
            override val iconResId: Int = R.drawable.ic_moto
        },
        Bicycle("bicicleta") {
            override val iconResId: Int = R.drawable.ic_moto
        };

        abstract val iconResId: Int
    }

    var description: String? = null
    /**
     * Each JvmName gives a property Java accessors named after the ServiceEntity field that
     * toEntity writes it to. For example, Java sees baseValue as getMaximumHeight, and its value
     * lands in maximumHeight.
     */
    @get:JvmName("getMaximumHeight") @set:JvmName("setMaximumHeight")
    var baseValue: Double = 0.toDouble()
    @get:JvmName("getMaximumWeight") @set:JvmName("setMaximumWeight")
    var kmValue: Double = 0.toDouble()
    @get:JvmName("getMaximumWidth") @set:JvmName("setMaximumWidth")
    var minuteValue: Double = 0.toDouble()
    @get:JvmName("getMaximumValue") @set:JvmName("setMaximumValue")
    var waitValue: Double = 0.toDouble()
    @get:JvmName("getShowMessage") @set:JvmName("setShowMessage")
    var requiresApproval = false
    @get:JvmName("getType") @set:JvmName("setType")
    var serviceType: String? = null
    @get:JvmName("getVehicle") @set:JvmName("setVehicle")
    var vehicleType: String? = null
    @get:JvmName("getPrice") @set:JvmName("setPrice")
    var hourValue: Double = 0.toDouble()
    @get:JvmName("getDiscount") @set:JvmName("setDiscount")
    var distance: Double = 0.toDouble()
    @get:JvmName("getTax") @set:JvmName("setTax")
    var bonus: Double = 0.toDouble()
    @get:JvmName("getFarePerStop") @set:JvmName("setFarePerStop")
    var tax: Double = 0.toDouble()
    @get:JvmName("getFinalPrice") @set:JvmName("setFinalPrice")
    var extraFee: Double = 0.toDouble()
    @get:JvmName("getReturnToOriginTax") @set:JvmName("setReturnToOriginTax")
    var surcharge: Double = 0.toDouble()
    @get:JvmName("getAppFee") @set:JvmName("setAppFee")
    var cost: Double = 0.toDouble()
    @get:JvmName("getStops") @set:JvmName("setStops")
    var capacity: Int = 0
    @get:JvmName("getFlags") @set:JvmName("setFlags")
    var route: Flags? = null
    /**
     * Java sees name as getDynamicPrice, and it is stored as dynamicPrice. The title property
     * below is the one Java sees as getName.
     */
    @get:JvmName("getDynamicPrice") @set:JvmName("setDynamicPrice")
    var name: String? = null
    /**
     * active has no JvmName and is written to the entity's isDefault field. defaultFlag is written
     * to isManualPrice.
     */
    var active = false
    var iconUrl: String? = null
    @get:JvmName("isManual") @set:JvmName("setManual")
    var defaultFlag = false
    @get:JvmName("getIconBase64") @set:JvmName("setIconBase64")
    var color: String? = null
    var mapIcon: String? = null
    /**
     * Java sees serviceId as getId, and it becomes the entity id.
     */
    @get:JvmName("getId") @set:JvmName("setId")
    var serviceId: String? = null
    /** Fee text the price quote brings for the service. */
    var fee: String? = null
    @get:JvmName("getName") @set:JvmName("setName")
    var title: String? = null

    fun isDelivery(): Boolean {
        // True only for the "entrega" and "delivery-empresas" labels. A null serviceType gives
        // false.
        return this.serviceType == ServiceType.DELIVERY.label || this.serviceType == ServiceType.DELIVERY_COMPANIES.label
    }

    fun isCar(): Boolean {
        // The comparison ignores case, so "carro" and "CARRO" both count. A null vehicleType gives
        // false.
        return this.vehicleType.equals("Carro", ignoreCase = true)
    }

    /**
     * Converts this model to a Room entity for local persistence.
     */
    fun toEntity(): ServiceEntity {
        // A null serviceId is stored as an empty id, so several unsaved services share the same
        // empty key.
        return ServiceEntity(
            id = serviceId ?: "",
            name = title,
            description = description,
            maximumHeight = baseValue,
            maximumWeight = kmValue,
            maximumWidth = minuteValue,
            maximumValue = waitValue,
            showMessage = requiresApproval,
            type = serviceType,
            vehicle = vehicleType,
            price = hourValue,
            discount = distance,
            paymentFee = bonus,
            farePerStop = tax,
            finalPrice = extraFee,
            returnToOriginTax = surcharge,
            appFee = cost,
            stops = capacity,
            flags = route,
            dynamicPrice = name,
            isDefault = active,
            iconUrl = iconUrl,
            isManualPrice = defaultFlag,
            iconBase64 = color,
            mapIcon = mapIcon
        )
    }
}
