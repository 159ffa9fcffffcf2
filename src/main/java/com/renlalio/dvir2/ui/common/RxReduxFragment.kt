package com.renlalio.dvir2.ui.common

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import com.freeletics.rxredux.reduxStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observables.ConnectableObservable
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * A base [Fragment][androidx.fragment.app.Fragment] that makes states persistable through configuration changes or death.
 * To achieve this, S should not be larger than a few kb.
 * Based on MVI, with [uiActions] -> [RxRedux] -> [State] -> [render], with [uiSideEffects] for async and logic.
 * @param S the save-able [State] of the UI containing the data required to recreate the UI.
 * @param A the possible interactions with the UI that can affect the [State].
 */
abstract class RxReduxFragment<S : Parcelable, A : Any> : BaseFragment() {

    /**
     * The store subscribes to this subject, not to uiActions(), so its input outlives each view's
     * streams.
     */
    private val uiActions =
        PublishSubject.create<A>()
    /**
     * Connected in onCreate and disposed in onDestroy, so the store keeps running while the view
     * is torn down and rebuilt.
     */
    private lateinit var stateObservable: ConnectableObservable<S>

    private lateinit var stateObservableConnection: Disposable
    private lateinit var latestState: S
    private lateinit var stateSubscription: Disposable
    private lateinit var
            uiActionsSubscription:
            Disposable

    abstract fun provideRxRedux(context: Context): RxReduxStore<S, A>

    /**
     * Initial state of the UI used with first @[onCreate] and if no previous state is available.
     */
    abstract fun defaultState(context: Context): S

    /**
     * Interactions of the UI, subscribed from [onViewCreated] until [onDestroyView].
     */
    abstract fun uiActions(): Observable<A>

    /**
     * Use this for logic and async to do something based on the
     * [uiActions].
     */
    abstract fun uiSideEffects(
        actions: Observable<A>, state: () -> S
    ): Observable<A>

    abstract fun
            render(state: S)

    override fun
            onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rxRedux = provideRxRedux(requireContext())
        // A saved state from a previous instance wins over defaultState, and init may add start-up
        // actions.
        val (initialState, initialActions) =
            rxRedux.init(savedInstanceState?.getParcelable(STATE)
                ?: defaultState(
                    requireContext()
                ))
        val sideEffect: (Observable<A>, () -> S) -> Observable<A> =
            { actions, state ->
                Observable.mergeArray(rxRedux.effects(actions, state), uiSideEffects(actions, state)
                ).doOnNext { Log.d(rxRedux.tag, "SideEffect Action: $it") }
            }
        // Initial actions are emitted before any UI action. The reducer and side effects then run
        // on the io scheduler.
        val actions =
            uiActions.doOnNext { Log.d(rxRedux.tag, "UI Action: $it") }.startWith(initialActions.toObservable()
                    .doOnNext { Log.d(rxRedux.tag, "Init Action: $it") }).observeOn(Schedulers.io())

        // replay(1) hands each new view the latest state at once. distinctUntilChanged skips a
        // render when the reducer returns an equal state.
        stateObservable =
            actions.reduxStore(initialState, listOf(sideEffect), rxRedux::reduce
            ).distinctUntilChanged().doOnNext { latestState = it }.doOnNext { Log.d(rxRedux.tag, "State: $it") }.replay(1)
        stateObservableConnection = stateObservable.connect()
    }

    override fun
            onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rendering moves back to the main thread because the store emits on io.
        stateSubscription =
            stateObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(::render)
        // Forwards view interactions into the fragment-scoped subject. Only this bridge is
        // disposed with the view.
        uiActionsSubscription = uiActions().subscribe { uiActions.onNext(it) }
    }

    override fun
            onDestroyView() {
        super.onDestroyView()
        stateSubscription.dispose()
        uiActionsSubscription.dispose()
    }

    override fun
            onDestroy() {
        super.onDestroy()
        stateObservableConnection.dispose()
    }

    override fun
            onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE, latestState)
    }

    companion object {
        private const val STATE = "RX_REDUX_STATE"
    }
}
