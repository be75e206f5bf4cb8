/*
 * Three icon kinds; MyLocation writes the chosen one into a parcel by its ordinal.
 */
package com.mivodor.android.dilangolibrary.data.model

enum class IconType{
    RECENT,SEARCH,SELECTED
}
