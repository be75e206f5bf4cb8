/*
 * Groups six nullable User references, one per category field; any of them may be null, so each
 * read needs a null check.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import android.support.annotation.Nullable
import com.mivodor.android.dilangolibrary.data.model.User

data class AvailableVehicleCategories(
    @Nullable var tukTuk: User?,
    @Nullable var nano: User?,
    @Nullable var miniCar: User?,
    @Nullable var car: User?,
    @Nullable var van: User?,
    @Nullable var miniVan: User?
)
