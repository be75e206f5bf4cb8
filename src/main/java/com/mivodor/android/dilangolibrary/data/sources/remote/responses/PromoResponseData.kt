/*
 * Wraps one read-only PromoCode as resultn, without data-class equality or copy.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.PromoCode

class PromoResponseData(
        val resultn: PromoCode)
