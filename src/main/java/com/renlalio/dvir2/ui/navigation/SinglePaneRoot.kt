/*
 * A FrameLayout that acts as the Simple Stack state changer and turns each history change into one
 * fragment transaction in this view's container. Keys that leave the history lose their fragments.
 * Keys that stay are hidden, except the new top, which is added or shown again. Fragments are
 * found by each key's fragmentTag. The transaction runs synchronously before the library is told
 * the change is complete.
 */
package com.renlalio.dvir2.ui.navigation

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.renlalio.dvir2.R
import com.renlalio.dvir2.ui.MainActivity
import com.zhuinden.simplestack.StateChange
import com.zhuinden.simplestack.StateChanger

class SinglePaneRoot : FrameLayout, StateChanger {

    private val fragmentManager: FragmentManager

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The context must be a MainActivity. Any other context fails this cast while the view is
        // being built.
        fragmentManager = (getContext() as MainActivity).supportFragmentManager
    }

    override fun handleStateChange(stateChange: StateChange, completionCallback: StateChanger.Callback) {
        val previousState = stateChange.getPreviousState<BaseKey>()
        val newState = stateChange.getNewState<BaseKey>()

        // Back navigation is driven by the key history, not by the fragment back stack, so this
        // transaction is never recorded there.
        val fragmentTransaction = fragmentManager.beginTransaction().disallowAddToBackStack()

        when (stateChange.direction) {

            // Leaving a LoginKey fades between screens. Any other forward move slides in from the
            // right.
            StateChange.FORWARD -> if (previousState.top<BaseKey>() is LoginKey) {
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            }
            StateChange.BACKWARD -> fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
            // A replace gets no custom animation, so the default transition applies.
            StateChange.REPLACE -> {
            }
        }
        val removedFragments = mutableListOf<Fragment>()
        // First pass over the old history: a fragment whose key is gone is removed and remembered,
        // and a fragment whose key stays but is not the new top is hidden if it is visible.
        for (key in previousState) {
            val fragment = fragmentManager.findFragmentByTag(key.fragmentTag)

            if (fragment != null) {
                if (!newState.contains(key)) {
                    fragmentTransaction.remove(fragment)
                    removedFragments += fragment
                } else {
                    // The isHidden check avoids queuing a hide for a fragment that is already
                    // hidden.
                    if (key != newState.top<BaseKey>() && !fragment.isHidden) {
                        fragmentTransaction.hide(fragment)
                    }
                }
            }
        }
        // Only the new top is visible: its fragment is created on first visit or shown again;
        // every other fragment is hidden. A fragment just removed may carry the same tag as a new
        // key (e.g. a LoginKey with other arguments); it is not reused.
        for (key in newState) {
            val fragment = fragmentManager.findFragmentByTag(key.fragmentTag)
                ?.takeUnless { it in removedFragments }
            when (key) {
                stateChange.topNewState<BaseKey>() -> if (fragment == null) {
                    fragmentTransaction.add(id, key.newFragment(), key.fragmentTag)
                } else {
                    if (fragment.isHidden) {
                        fragmentTransaction.show(fragment)
                    }
                }
                else -> if (fragment != null && !fragment.isHidden) {
                    fragmentTransaction.hide(fragment)
                }
            }
        }
        fragmentTransaction.commitNow()
        // commitNow() runs the transaction before completion is reported, so the next change finds
        // these fragments.
        completionCallback.stateChangeComplete()
    }

}
