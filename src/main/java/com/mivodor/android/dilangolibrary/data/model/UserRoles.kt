/*
 * Lists the four roles a User can hold in its role field.
 */
package com.mivodor.android.dilangolibrary.data.model

enum class UserRoles {
    admin,
    driver,
    passenger,
    default
}
