/*
 * Records an amount passing from payer to payee, with optional details.
 */
package com.mivodor.android.dilangolibrary.data.model

import com.squareup.moshi.Json

/**
 * Moshi maps id to the JSON key _id.
 */
data class Transaction(@Json(name = "_id") var id: String,
                                var amount: Double,
                                var payer: User,
                                var payee: User,
                                var details: String?)
