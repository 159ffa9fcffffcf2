package com.renlalio.dvir2.ui.navigation

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.renlalio.dvir2.R
import com.renlalio.dvir2.ui.MainActivity
import com.zhuinden.simplestack.StateChange
import com.zhuinden.simplestack.StateChanger

class MasterDetailRoot @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), StateChanger {
    /**
     * The view must be inflated with a MainActivity context; any other context fails this cast.
     */
    private val fragmentManager: FragmentManager = (context as MainActivity).supportFragmentManager

    companion object {
        private const val GUIDELINE_PERCENT_FULLSCREEN = 1.0F
        private const val GUIDELINE_PERCENT_MASTER_DETAIL = 0.35F
    }

    /**
     * Applies a stack change. It moves the guideline between fullscreen and master-detail, then
     * removes, adds or shows fragments in one transaction.
     */
    override fun handleStateChange(stateChange: StateChange, completionCallback: StateChanger.Callback) {
        val trans = fragmentManager.beginTransaction().disallowAddToBackStack()

        // Fade fragments in and out.
        trans.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)

        val prevKeys = stateChange.getPreviousState<BaseKey>()
        val newKeys = stateChange.getNewState<BaseKey>()

        val newKey = stateChange.topNewState<BaseKey>()
        // A non-master key always has a masterKey, so this cannot be null here.
        val newMaster = if (newKey.isMaster) newKey else newKey.masterKey!!
        val newDetail = if (newKey.isMaster) null else newKey

        // The master decides fullscreen, so a detail takes on its master's layout.
        if (newMaster.isFullscreen) {
            val guideline = findViewById<Guideline>(R.id.guideline)
            // The first login screen goes fullscreen right away, without animating.
            if (prevKeys.isEmpty() && newKey is LoginKey) {
                guideline.setGuidelinePercent(GUIDELINE_PERCENT_FULLSCREEN)
            } else {
                // We're going from master-detail mode to fullscreen mode. Use animator to transition.
                val percent = (guideline.layoutParams as LayoutParams).guidePercent
                // Skips animating when the guideline is already at the target percent.
                if (percent != GUIDELINE_PERCENT_FULLSCREEN) {
                    guideline.animation?.cancel()

                    val valueAnimator = ValueAnimator.ofFloat(percent, GUIDELINE_PERCENT_FULLSCREEN)
                    valueAnimator.interpolator = FastOutSlowInInterpolator()
                    valueAnimator.duration = 500
                    valueAnimator.addUpdateListener {
                        guideline.setGuidelinePercent(it.animatedValue as Float)
                    }
                    valueAnimator.start()
                }
            }
        } else {
            val guideline = findViewById<Guideline>(R.id.guideline)
            // We're going from fullscreen mode to master-detail. Use animator to transition.
            val percent = (guideline.layoutParams as LayoutParams).guidePercent
            if (percent != GUIDELINE_PERCENT_MASTER_DETAIL) {
                guideline.animation?.cancel()

                val valueAnimator = ValueAnimator.ofFloat(percent, GUIDELINE_PERCENT_MASTER_DETAIL)
                valueAnimator.interpolator = FastOutSlowInInterpolator()
                valueAnimator.duration = 500
                valueAnimator.addUpdateListener {
                    guideline.setGuidelinePercent(it.animatedValue as Float)
                }

                // Start the animation on the UI thread.
                getActivity(context)!!.runOnUiThread { valueAnimator.start() }
            }
        }

        // Drops the fragments of keys no longer on the stack, found by their fragment tag. A master
        // that stays in the history behind the new one is hidden.
        val removedFragments = mutableListOf<Fragment>()
        for (prevKey: BaseKey in prevKeys) {
            if (!newKeys.contains(prevKey)) {
                val oldFragment = fragmentManager.findFragmentByTag(prevKey.fragmentTag)
                if (oldFragment != null) {
                    trans.remove(oldFragment)
                    removedFragments += oldFragment
                }
            } else if (prevKey.isMaster && prevKey.fragmentTag != newMaster.fragmentTag) {
                fragmentManager.findFragmentByTag(prevKey.fragmentTag)?.let { trans.hide(it) }
            }
        }

        // A fragment just removed may carry the same tag as the new key (e.g. a LoginKey with other
        // arguments); it is not reused.
        val currentMasterFragment = fragmentManager.findFragmentByTag(newMaster.fragmentTag)
            ?.takeUnless { it in removedFragments }
        if (currentMasterFragment == null) {
            // New master fragment; add it.
            trans.add(R.id.master, newMaster.newFragment(), newMaster.fragmentTag)
        } else if (currentMasterFragment.isHidden) {
            // Show, if necessary.
            trans.show(currentMasterFragment)
        }

        if (newDetail != null) {
            // Replace with a new detail fragment if it isn't there yet.
            val currentDetailFragment = fragmentManager.findFragmentByTag(newDetail.fragmentTag)
                ?.takeUnless { it in removedFragments }
            if (currentDetailFragment == null) {
                // replace clears whatever is in the details container, so only one detail is shown
                // at a time.
                trans.replace(R.id.details, newDetail.newFragment(), newDetail.fragmentTag)
            }
        } else {
            // Remove existing detail fragment, always.
            val currentDetailFragment = fragmentManager.findFragmentById(R.id.details)
            if (currentDetailFragment != null) {
                trans.remove(currentDetailFragment)
            }
        }

        // commitNow runs the transaction before the state change is reported complete, so the next
        // change finds these fragments.
        trans.commitNow()

        completionCallback.stateChangeComplete()
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. Returns null at a context that is
     * neither.
     */
    private fun getActivity(context: Context?): Activity? {
        var context = context
        while (context != null) {
            if (context is Activity) {
                return context
            } else if (context is ContextWrapper) {
                context = context.baseContext
            } else {
                return null
            }
        }
        return null
    }
}
