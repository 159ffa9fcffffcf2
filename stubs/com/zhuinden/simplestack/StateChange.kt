/*
 * Stand-in for simple-stack (com.zhuinden.simplestack), which no reachable registry serves.
 * StateChange: the history before and after a navigation, and its direction.
 */
package com.zhuinden.simplestack

class StateChange internal constructor(
    private val previousState: History<Any>,
    private val newState: History<Any>,
    val direction: Int
) {
    @Suppress("UNCHECKED_CAST")
    fun <T> getPreviousState(): History<T> = previousState as History<T>

    @Suppress("UNCHECKED_CAST")
    fun <T> getNewState(): History<T> = newState as History<T>

    fun <T> topNewState(): T = newState.top()

    companion object {
        const val REPLACE = 0
        const val BACKWARD = -1
        const val FORWARD = 1
    }
}
