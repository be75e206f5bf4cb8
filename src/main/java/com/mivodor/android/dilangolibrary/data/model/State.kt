package com.mivodor.android.dilangolibrary.data.model

/**
 * Some state, which has both success and message
 */
data class State(val isSuccess: Boolean, val message: String)
