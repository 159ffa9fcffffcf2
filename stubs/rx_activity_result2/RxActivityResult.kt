/*
 * Stand-in for RxActivityResult (rx_activity_result2), which no reachable registry serves: starts
 * an activity for a fragment and emits its result, through the activity's result registry.
 */
package rx_activity_result2

import android.app.Application
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

object RxActivityResult {
    private val requests = AtomicInteger()
    private var application: Application? = null

    fun register(application: Application) {
        this.application = application
    }

    fun <T : Fragment> on(fragment: T) = Builder(fragment)

    class Builder<T : Fragment>(private val fragment: T) {
        /**
         * Emits once, when the started activity returns, then completes.
         */
        fun startIntent(intent: Intent): Observable<Result<T>> = Observable.create { emitter ->
            val launcher = fragment.requireActivity().activityResultRegistry.register(
                "rx_activity_result_" + requests.incrementAndGet(),
                ActivityResultContracts.StartActivityForResult()
            ) {
                emitter.onNext(Result(fragment, it.resultCode, it.data))
                emitter.onComplete()
            }
            emitter.setCancellable { launcher.unregister() }
            launcher.launch(intent)
        }
    }

    class Result<T>(private val targetUI: T, private val resultCode: Int, private val data: Intent?) {
        fun targetUI() = targetUI
        fun resultCode() = resultCode
        fun data() = data
    }
}
