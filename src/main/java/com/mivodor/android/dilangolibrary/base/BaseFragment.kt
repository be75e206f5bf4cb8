package com.mivodor.android.dilangolibrary.base

import android.support.v4.app.Fragment
import android.view.View

import io.reactivex.disposables.CompositeDisposable

/**
 * Base fragment whose disposables are cleared when it is destroyed.
 */
open class BaseFragment : Fragment() {

    open val subscription = CompositeDisposable()

    // The support fragment of this era has no requireView(): the view must exist here.
    fun requireView(): View = view!!


    override fun onDestroy() {
        super.onDestroy()
        subscription.clear()
    }
}
