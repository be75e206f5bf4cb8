package com.mivodor.android.dilangolibrary.data.model

/**
 * Some status with a code and a message, similar to an Http Status code
 */
data class Status(val code: Int, val message: String)
