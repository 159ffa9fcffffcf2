/*
 * Stand-in for simple-stack (com.zhuinden.simplestack), which no reachable registry serves.
 * StateChanger: shows a state change and reports when it is done.
 */
package com.zhuinden.simplestack

interface StateChanger {
    fun handleStateChange(stateChange: StateChange, completionCallback: Callback)

    interface Callback {
        fun stateChangeComplete()
    }
}
