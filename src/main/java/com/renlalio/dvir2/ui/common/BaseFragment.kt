package com.renlalio.dvir2.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renlalio.dvir2.ui.MainActivity
import com.renlalio.dvir2.ui.navigation.BaseKey
import com.zhuinden.simplestack.Backstack

/**
 * A screen of the key stack: inflates [layoutResId], reads its key from the arguments and tells
 * [onShow] and [onHide] when the state changers show or hide it.
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutResId: Int

    /**
     * The key that created this fragment, put into the arguments under "KEY" by BaseKey.newFragment.
     */
    val key: BaseKey
        get() = requireArguments().getParcelable("KEY")!!

    val backstack: Backstack
        get() = (requireActivity() as MainActivity).backstackDelegate.backstack

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResId, container, false)

    override fun onStart() {
        super.onStart()
        if (!isHidden) onShow()
    }

    override fun onStop() {
        super.onStop()
        if (!isHidden) onHide()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onHide() else onShow()
    }

    open fun onShow() {}

    open fun onHide() {}
}
