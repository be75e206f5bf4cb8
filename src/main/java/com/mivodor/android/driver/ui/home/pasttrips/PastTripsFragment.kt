/*
 * Shows the driver's trips as a paged list filtered by trip type. onViewCreated attaches the
 * adapter, requests the first page and hooks up three radio buttons, whose tags hold trip type
 * ids. loadPastTrips fetches the next page on the io scheduler and appends it to the adapter on
 * the main thread. It runs on first view, whenever scrolling settles at the bottom, and after a
 * type change. tripTypeId, pageIndex and totalPageCount are shared by the radio listener and the
 * loader. Requests are held in the inherited subscription, so clearing it drops pages still
 * loading. Injection in onCreate has to happen before onViewCreated uses pastTripsVM.
 */
package com.mivodor.android.driver.ui.home.pasttrips

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton

import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.dilangolibrary.base.BaseFragment
import com.mivodor.android.dilangolibrary.common.showMessage
import com.mivodor.android.dilangolibrary.views.ProgressOnta
import com.mivodor.android.dilangolibrary.views.SimpleDividerItemDecoration
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class PastTripsFragment : BaseFragment() {
    @Inject
    lateinit var pastTripsVM: PastTripsVM
    /**
     * Type 1 is fetched until a radio button chooses another.
     */
    private var tripTypeId=1
    /**
     * The number of the last page asked for, where 0 means none yet. Pages count from 1.
     */
    private var pageIndex = 0
    /**
     * Starts at 1 so that the first load can go ahead. The server's page count replaces it after
     * each success.
     */
    private var totalPageCount = 1
    private var mAdapter: PastTripsAdapter= PastTripsAdapter(arrayListOf())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OntaDriverApp.appComponent.inject(this)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_past_trips, container, false)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val myRecyclerView: RecyclerView=requireView().findViewById<RecyclerView>(R.id.lstTrips)
        myRecyclerView.layoutManager = LinearLayoutManager(myRecyclerView.context)
        myRecyclerView.adapter = mAdapter
        myRecyclerView.addItemDecoration(SimpleDividerItemDecoration(myRecyclerView.context))
        requireView().findViewById<RecyclerView>(R.id.lstTrips)
            .addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (!recyclerView.canScrollVertically(1)) {
                        loadPastTrips()
                    }
                }
            })
        loadPastTrips()
        // All three buttons share one listener. The button being unchecked also reports a change,
        // with checked false, and that call is ignored.
        requireView().findViewById<RadioButton>(R.id.rdoAll)
            .setOnCheckedChangeListener(radioButtonListener)
        requireView().findViewById<RadioButton>(R.id.rdoPast)
            .setOnCheckedChangeListener(radioButtonListener)
        requireView().findViewById<RadioButton>(R.id.rdoUpComing)
            .setOnCheckedChangeListener(radioButtonListener)
    }


    private val radioButtonListener: CompoundButton.OnCheckedChangeListener =
        object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                butt: CompoundButton?,
                checked: Boolean
            ) {
                if (checked) {
                    mAdapter.clearAll()
                    // The tag must be the text of an integer, otherwise toInt throws
                    // NumberFormatException.
                    tripTypeId= butt?.tag.toString().toInt()
                    // Resets paging so the next load fetches page 1 of the new type, and drops the
                    // pages of the old type still loading.
                    subscription.clear()
                    pageIndex = 0
                    totalPageCount = 1
                    loadPastTrips()

                }
            }
        }

    fun loadPastTrips() {
        // For example, with pageIndex 2 and totalPageCount 2 no request is made.
        if (pageIndex < totalPageCount) {
            // Raised before the request, so a second call while a page is loading asks for the
            // following page instead of the same one again.
            pageIndex += 1
            subscription.add(
                pastTripsVM.getAllTripByTripType(tripTypeId,pageIndex)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { requireView().findViewById<ProgressOnta>(R.id.progressBar).visibility=View.VISIBLE }
                    .doOnTerminate { requireView().findViewById<ProgressOnta>(R.id.progressBar).visibility=View.GONE }
                    .subscribe(
                        { response ->
                            if (response.isSuccessful) {
                                // Trips are appended in the order the server sends them. The !!
                                // calls require body, data and trips to be non-null.
                                mAdapter.addItems(response.body()?.data?.trips!!)
                                // The server's page and pages replace the local counters. For
                                // example, page 2 of 3 still allows one more load. A page that
                                // arrives after a later one does not move the index back.
                                pageIndex = maxOf(pageIndex, response.body()?.data?.page!!)
                                // After the last page, totalPageCount equals pageIndex, so later
                                // scroll loads do nothing until the type changes.
                                totalPageCount = response.body()?.data?.pages!!
                            }

                        },
                        { throwable ->
                            throwable.printStackTrace()
                            // The failed page is asked for again at the next load.
                            pageIndex -= 1
                            (activity as BaseActivity).showMessage("Request failed")
                        }
                    )
            )
        }
    }

}
