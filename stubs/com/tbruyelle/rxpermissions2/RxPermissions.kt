/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no reachable registry serves:
 * asks for a runtime permission through the activity's result registry.
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

class RxPermissions(private val fragment: Fragment) {

    /**
     * Emits true at once when the permission is already granted; otherwise asks the system and
     * emits its answer.
     */
    fun request(permission: String): Observable<Boolean> =
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            Observable.just(true)
        } else {
            Observable.create { emitter ->
                val launcher = fragment.requireActivity().activityResultRegistry.register(
                    "rx_permissions_" + requests.incrementAndGet(),
                    ActivityResultContracts.RequestPermission()
                ) {
                    emitter.onNext(it)
                    emitter.onComplete()
                }
                emitter.setCancellable { launcher.unregister() }
                launcher.launch(permission)
            }
        }

    companion object {
        private val requests = AtomicInteger()
    }
}
