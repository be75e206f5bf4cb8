package com.mivodor.android.dilangolibrary.utils

/**
 * Compile-time constant, usable in when branches and annotation arguments.
 */
const val CALL_PERMISSION = 1000
