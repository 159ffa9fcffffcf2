package com.renlalio.dvir2.ui.common

import io.reactivex.Observable

/**
 * Bundles the reducer, side effects and initial actions used by [RxReduxFragment] with RxRedux.
 */
abstract class RxReduxStore<State, Action> {

    /**
     * Uses the runtime subclass name, so each store's log lines carry their own tag.
     */
    val tag: String = this::class.java.simpleName

    /**
     * Initial state and actions; override to add actions that run on start.
     */
    open fun
            init(state: State): Init<State, Action> = Init(state)

    abstract fun reduce(state: State, action: Action): State

    abstract fun effects(
        actions: Observable<Action>, state: () -> State
    ): Observable<Action>

    /**
     * There are no start-up actions unless init is overridden.
     */
    data class Init<S, A>(val state: S, val actions: List<A> = listOf())
}
