package com.mivodor.android.dilangolibrary.data.model

/**
 * Payment option with a required _id; every other field may be null.
 */
data class PaymentMethod(

	var _id: String,

	var name: String?,

	var description: String?,

	var url: String?,

	var image: String?
)
