/*
 * Wraps a reassignable list of PaymentMethod entries under paymentMethods.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.PaymentMethod

data class paymentMethods(
    var paymentMethods: List<PaymentMethod>
)
