/*
 * Plain string constants, usable as compile-time values such as annotation arguments.
 */
package com.mivodor.android.dilangolibrary.di

const val HELLO="Hello"
const val LOVE="Love"
const val EXTRA="Extra"
