/*
 * Middle layer holding one RateInformation, which in turn wraps the Rating.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

class RateResponseData{
    var rateInformation: RateInformation
    constructor(rateInformation: RateInformation){
        this.rateInformation = rateInformation
    }
}
