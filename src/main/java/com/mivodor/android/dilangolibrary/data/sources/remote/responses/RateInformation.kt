/*
 * Wraps one mutable Rating, which the sole constructor requires up front.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

class RateInformation{
    var rating:Rating
    constructor(rating: Rating){
        this.rating = rating
    }
}
