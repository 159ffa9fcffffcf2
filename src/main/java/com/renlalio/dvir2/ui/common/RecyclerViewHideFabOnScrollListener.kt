/*
 * Shrinks a floating action button to zero scale when a RecyclerView scrolls down by more than 20
 * pixels in one callback, and grows it back to full size when it scrolls up by more than 20. The
 * state field blocks a second animation in the same direction from being started on every scroll
 * event.
 */
package com.renlalio.dvir2.ui.common

import android.animation.Animator
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class RecyclerViewHideFabOnScrollListener(
    private val fab: FloatingActionButton
) : RecyclerView.OnScrollListener() {

    enum class State { NONE, COLLAPSING, EXPANDING }

    /**
     * Starts as NONE, so the first large scroll in either direction animates; nothing resets it to
     * NONE.
     */
    private var state: State =
        State.NONE

    override fun onScrolled(
        recyclerView: RecyclerView, dx: Int, dy: Int
    ) {
        // Scrolls between -20 and 20, such as dy = 5, leave the button as it is.
        if (dy > 20 && state !=
            State.COLLAPSING
        ) {
            fab.animate()
                .setListener(object
                    : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // State changes only when the animation starts, not when the request is
                        // made.
                        state = State.COLLAPSING
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }


                    override fun onAnimationEnd(animation: Animator) {
                    }


                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                .scaleX(0F)
                .scaleY(0F)
        } else if (dy < -20 &&
            state != State.EXPANDING
        ) {
            // Scrolling back up after a collapse animates the button toward scale 1 from whatever
            // scale it has reached.
            fab.animate()
                .setListener(object
                    : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        state = State.EXPANDING
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }


                    override fun onAnimationEnd(animation: Animator) {
                    }


                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                .scaleX(FULL_SIZE)
                .scaleY(FULL_SIZE)
        }
    }

    companion object {
        private const val FULL_SIZE = 1f
    }
}
