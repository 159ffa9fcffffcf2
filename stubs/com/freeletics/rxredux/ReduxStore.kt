/*
 * Stand-in for RxRedux (com.freeletics.rxredux), which no reachable registry serves: the
 * reduxStore operator that RxReduxFragment calls.
 */
package com.freeletics.rxredux

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Emits the initial state, then the state after each action, whether it came from upstream or from
 * a side effect. Side effects see every action after it was reduced, and read the current state
 * through the function they get. Actions are reduced one at a time.
 */
fun <S : Any, A : Any> Observable<A>.reduxStore(
    initialState: S,
    sideEffects: Iterable<(Observable<A>, () -> S) -> Observable<out A>>,
    reducer: (S, A) -> S
): Observable<S> = Observable.create { emitter ->
    val lock = Any()
    var state = initialState
    val reducedActions = PublishSubject.create<A>()
    val subscriptions = CompositeDisposable()
    emitter.setDisposable(subscriptions)

    fun dispatch(action: A) = synchronized(lock) {
        state = reducer(state, action)
        emitter.onNext(state)
        reducedActions.onNext(action)
    }

    emitter.onNext(initialState)
    sideEffects.forEach { sideEffect ->
        subscriptions.add(sideEffect(reducedActions, { state }).subscribe(::dispatch, emitter::onError))
    }
    subscriptions.add(subscribe(::dispatch, emitter::onError, emitter::onComplete))
}
