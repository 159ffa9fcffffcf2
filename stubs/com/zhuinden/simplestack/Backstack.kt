/*
 * Stand-in for simple-stack (com.zhuinden.simplestack), which no reachable registry serves.
 * Backstack: holds the history and hands each change, in order, to the state changer while one is
 * attached; changes made while none is attached wait for the next one.
 */
package com.zhuinden.simplestack

class Backstack internal constructor(initialHistory: List<Any>) {
    var history: History<Any> = History.from(initialHistory)
        private set

    private var stateChanger: StateChanger? = null
    private val pending = ArrayDeque<StateChange>()
    private var changing = false

    fun <T> top(): T = history.top()

    @Suppress("UNCHECKED_CAST")
    fun setHistory(newHistory: List<*>, direction: Int) {
        val next = History.from(newHistory as List<Any>)
        pending.addLast(StateChange(history, next, direction))
        history = next
        deliver()
    }

    /**
     * Pops the top key; false when only the root is left.
     */
    fun goBack(): Boolean {
        if (history.size <= 1) return false
        setHistory(history.dropLast(1), StateChange.BACKWARD)
        return true
    }

    /**
     * A new state changer first gets the whole current history, as from an empty one.
     */
    internal fun attach(stateChanger: StateChanger, initialize: Boolean) {
        this.stateChanger = stateChanger
        if (initialize) {
            pending.clear()
            pending.addLast(StateChange(History.from(emptyList()), history, StateChange.REPLACE))
        }
        deliver()
    }

    internal fun detach() {
        stateChanger = null
    }

    private fun deliver() {
        val changer = stateChanger ?: return
        if (changing) return
        val change = pending.removeFirstOrNull() ?: return
        changing = true
        changer.handleStateChange(change, object : StateChanger.Callback {
            override fun stateChangeComplete() {
                changing = false
                deliver()
            }
        })
    }
}
