/*
 * Lists three device platforms; the constant names are lowercase as written.
 */
package com.mivodor.android.dilangolibrary.data.model

enum class DeviceType {
    ios,
    android,
    web
}
