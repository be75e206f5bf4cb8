package com.mivodor.android.dilangolibrary.base

import android.support.v4.app.Fragment

import io.reactivex.disposables.CompositeDisposable

/**
 * Base fragment whose disposables are cleared when it is destroyed.
 */
open class BaseFragment : Fragment() {

    open val subscription = CompositeDisposable()


    override fun onDestroy() {
        super.onDestroy()
        subscription.clear()
    }
}
