/*
 * Holds the fields of one promo code; every field except _id has a default, so a code can be built
 * from its id alone.
 */
package com.mivodor.android.dilangolibrary.data.model

data class PromoCode(
    var _id: String?,
    var rate: Double? = 0.toDouble(),
    var maxvalue: Double = 0.toDouble(),
    var affectlocation: Int = 0,
    var affecttime: Int = 0,
    var vehicletype: Int = 0,
    var promocode: String? = null,
    var expiredate: String? = null,
    var valuedate: String? = null,
    var promoString: String? = null
)
