/*
 * Shows a list of locations in a RecyclerView, fills it from Places autocomplete predictions for a
 * typed query, and passes a tapped entry to a registered listener. findLocation empties the shared
 * list and sends a prediction request. If the reply belongs to the latest request, it appends one
 * SEARCH entry per prediction. Binding sets the row icon by type and shows the address line.
 * Tapping a SEARCH entry first fetches the place and copies its coordinates into the listed
 * object, and only then calls the listener.
 */
package com.mivodor.android.dilangolibrary.gps

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.mivodor.android.dilangolibrary.R
import com.mivodor.android.dilangolibrary.common.inflate
import com.mivodor.android.dilangolibrary.data.model.IconType
import com.mivodor.android.dilangolibrary.data.model.MyLocation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import kotlinx.android.synthetic.main.listitem_lcoation.view.*
import java.util.Arrays

class PlaceAPIAdapter(geoDataClient: PlacesClient, locations: List<MyLocation>) : RecyclerView.Adapter<PlaceAPIAdapter.MyViewHolder>() {

    private var mGeoDataClient: PlacesClient = geoDataClient
    /**
     * The list passed in must be an ArrayList at runtime. The adapter keeps that same object and
     * clears and adds to it, so the caller's list changes along with the adapter.
     */
    private var mLocation: ArrayList<MyLocation>? = locations as ArrayList<MyLocation>

    private var onLocationClickListener: OnLocationClickListener? = null
    /**
     * Remembers the most recent autocomplete request. Completion callbacks compare against it by
     * identity to tell stale replies from the current one.
     */
    private var mRequest: FindAutocompletePredictionsRequest? = null
    /**
     * A single session token is created per adapter and attached to every query this adapter
     * sends.
     */
    private var token: AutocompleteSessionToken = AutocompleteSessionToken.newInstance()

    /**
     * These fields are requested when a tapped search result is fetched. The click handler uses
     * only the coordinates from the reply.
     */
    var placeFields: List<Place.Field> = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)

    fun getOnLocationClickListener(): OnLocationClickListener? {
        return onLocationClickListener
    }

    fun setOnLocationClickListener(onLocationClickListener: OnLocationClickListener?) {
        this.onLocationClickListener = onLocationClickListener
    }

    fun isEmpty(): Boolean {
        // A null list counts as empty.
        return if (mLocation == null) true else mLocation!!.isEmpty()
    }

    fun clearAll() {
        mLocation!!.clear()
        notifyDataSetChanged()
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(parent)
    }

    interface OnLocationClickListener {
        fun onClicked(myLocation: MyLocation)
    }

    inner class MyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.listitem_lcoation)) {

        fun bind(location: MyLocation) = with(itemView) {
            when (location.iconType) {
                IconType.RECENT -> {
                    typeIcon.setImageResource(R.drawable.ic_history)
                }
                IconType.SEARCH -> {
                    typeIcon.setImageResource(R.drawable.ic_pin_grey)

                }
                else -> {
                }
            }
            address1.text = location.addressLine
            address2.visibility = View.GONE

            itemView.setOnClickListener {
                if (onLocationClickListener != null) {
                    // The entry is looked up by the holder's position at tap time. The same object
                    // is updated with coordinates and then sent to the listener.
                    val mSendLocation = mLocation!![adapterPosition]
                    if (location.iconType == IconType.SEARCH) {
                        // Search results carry no coordinates yet; fetch them before notifying
                        val placeId = location.placeId!!
                        val placeRequest = FetchPlaceRequest.builder(placeId, placeFields).build()
                        val placeTask = mGeoDataClient.fetchPlace(placeRequest)
                        // The listener is called inside this completion callback whether or not
                        // the fetch succeeded. On failure it receives the entry with whatever lat
                        // and longi it already held.
                        placeTask.addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                val response = task.result!!
                                val myPlace = response.place
                                mSendLocation.lat = myPlace.latLng?.latitude!!
                                mSendLocation.longi = myPlace.latLng?.longitude!!
                            }
                            onLocationClickListener!!.onClicked(mSendLocation)
                        }
                    } else {
                        onLocationClickListener!!.onClicked(mSendLocation)
                    }

                }
            }
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = mLocation!!.size

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) = holder.bind(mLocation!![position])

    fun findLocation(query: String) {
        // Old results are dropped at once, and the list is redrawn empty until the response
        // arrives.
        mLocation?.clear()
        notifyDataSetChanged()
        // The query is restricted to one fixed country code and tied to the adapter's session
        // token.
        val request = FindAutocompletePredictionsRequest.builder()
                .setCountry("LK")
                .setSessionToken(token)
                .setQuery(query).build()
        mRequest = request
        val results = mGeoDataClient.findAutocompletePredictions(request)
        results.addOnCompleteListener(object : OnCompleteListener<FindAutocompletePredictionsResponse> {
            override fun onComplete(it: Task<FindAutocompletePredictionsResponse>) {
                // A response to an older query than the latest one is dropped.
                if (mRequest !== request) return
                if (it.isSuccessful) {
                    val result = results.result
                    val autocompletePredictions = result!!.autocompletePredictions
                    for (prediction in autocompletePredictions) {
                        val mlocation = MyLocation()
                        mlocation.placeId = prediction.placeId
                        // getFullText(null) applies no style spans; toString keeps only the plain
                        // text for display.
                        mlocation.addressLine = prediction.getFullText(null).toString()
                        mlocation.iconType = IconType.SEARCH
                        mLocation?.add(mlocation)
                    }
                }
                // The list is redrawn even when the request fails, so a failed query leaves the
                // list empty.
                notifyDataSetChanged()
            }
        })
    }
}
