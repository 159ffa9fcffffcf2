/*
 * Uploads items of type D that a subclass supplies, and retries the ones that fail. onCreate
 * starts two Rx pipelines on io threads. The first uploads each distinct item from newUploads()
 * and adds any failure to the shared failed list. The second re-uploads a snapshot of that list
 * and removes the items that succeed. Errors are swallowed so neither stream ends, and the failed
 * list lives only in memory.
 */
package com.renlalio.dvir2.data.remote.backgroundupload

import android.app.Service
import android.content.Intent
import android.net.NetworkInfo
import android.os.IBinder
import com.renlalio.dvir2.util.logWithClassName
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.concurrent.TimeUnit

abstract class UploadService<D, R> : Service() {

    /**
     * Holds both pipelines so that onDestroy can stop them together.
     */
    private val subscriptions = CompositeDisposable()
    // Uploads fail and succeed on several io threads at once, so every access is synchronized.
    private val failed = Collections.synchronizedList(mutableListOf<D>())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        logWithClassName("onCreate")

        handleNewUploads()
        handleFailedUploads()
    }

    fun handleNewUploads() {
        // distinct applies over the whole stream, so an item that reappears in later lists is
        // uploaded at most once here.
        subscriptions += newUploads()
                .doOnNext {
                    // Stopping is checked only when newUploads emits, and only when that emission
                    // is empty while no failures are pending.
                    if (it.isEmpty() && failed.isEmpty()) {
                        stopSelf()
                    }
                }
                .switchMap { Observable.fromIterable(it) }
                .distinct()
                .flatMapCompletable { item ->
                    upload(item)
                            .doOnSubscribe { logWithClassName("Attempting to upload new item: $item") }
                            .doOnSuccess { response ->
                                logWithClassName("Successfully uploaded new item: $item")
                                onSuccessfulUpload(item, response)
                            }
                            .doOnError {
                                logWithClassName("Failed to upload new item: $item", it)
                                // Because of distinct, this path adds each item to the failed list
                                // at most once.
                                failed += item
                            }
                            .ignoreElement()
                            .onErrorComplete()
                }
                .subscribeOn(Schedulers.io())
                .subscribe()
    }
    /**
     * Observable.timer emits once, so the delayed retry happens a single time, five minutes after
     * subscribing. skip(1) drops the state reported on subscription, so later retries come only
     * when the connection changes to CONNECTED. The list is copied under its own lock because
     * iterating a synchronized list needs manual locking.
     */
    fun handleFailedUploads() {
        // retry failed items after a delay or whenever the network reconnects
        subscriptions += Observable.merge(
                Observable.timer(5, TimeUnit.MINUTES, Schedulers.io()),
                ReactiveNetwork.observeNetworkConnectivity(this)
                        .skip(1)
                        .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED))
        )
                .switchMap { Observable.fromIterable(synchronized(failed) { failed.toList() }) }
                .flatMapCompletable { item ->
                    upload(item)
                            .doOnSubscribe { logWithClassName("Attempting to upload previously failed item: $item") }
                            .doOnSuccess { response ->
                                logWithClassName("Successfully uploaded previously failed item: $item")
                                // An item that fails again stays in the list and waits for the
                                // next reconnection.
                                failed -= item
                                onSuccessfulUpload(item, response)
                            }
                            .doOnError { logWithClassName("Failed to upload previously failed item: $item", it) }
                            .ignoreElement()
                            .onErrorComplete()
                }
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and both pipelines.
        return START_STICKY
    }

    override fun onDestroy() {
        logWithClassName("onDestroy")
        subscriptions.dispose()
    }


    abstract fun newUploads(): Observable<List<D>>

    abstract fun upload(data: D): Single<R>

    /**
     * Called from doOnSuccess on an io thread, possibly from several uploads at once.
     */
    abstract fun onSuccessfulUpload(uploaded: D, response: R)
}
