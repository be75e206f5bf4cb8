/*
 * Pairs a nullable, mutable Status with a mutable paymentMethods payload.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class PaymentMethodResponse(
        var status: Status?,
        var data:paymentMethods)
