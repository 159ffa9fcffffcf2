/*
 * Runs the login screen as a redux-style store: reduce folds each LoginAction into a new
 * LoginState. effects turns every Login action into a network chain that reports back
 * LoginSuccessful or LoginFailed. The chain points the host and PIN interceptors at the entered
 * values, calls login, setDealer and getCheckEligibility in sequence, and writes the driver,
 * vehicles, reports and Prefs along the way.
 */
package com.renlalio.dvir2.ui.login

import com.renlalio.dvir2.data.local.Prefs
import com.renlalio.dvir2.data.local.db.DriverDao
import com.renlalio.dvir2.data.local.db.ReportDao
import com.renlalio.dvir2.data.local.db.VehicleDao
import com.renlalio.dvir2.data.remote.DriverPinInterceptor
import com.renlalio.dvir2.data.remote.DriverPinNotFound
import com.renlalio.dvir2.data.remote.ExtraApi
import com.renlalio.dvir2.data.remote.HostInterceptor
import com.renlalio.dvir2.data.remote.InvalidServerUrl
import com.renlalio.dvir2.ui.common.RxReduxStore

import io.reactivex.Observable

import javax.inject.Inject
import javax.net.ssl.SSLPeerUnverifiedException

class LoginStore @Inject constructor(
        private val api: ExtraApi,
        private val hostInterceptor: HostInterceptor,
        private val driverPinInterceptor: DriverPinInterceptor,
        private val vehicleDao: VehicleDao,
        private val driverDao: DriverDao,
        private val reportDao: ReportDao,
        private val prefs: Prefs) : RxReduxStore<LoginState, LoginAction>() {

    /**
     * A state that already has loggingIn or autoLogin set starts by dispatching Login with its
     * saved URL and PIN, so the request runs again.
     */
    override fun init(state: LoginState): Init<LoginState, LoginAction> = if (state.autoLogin || state.loggingIn) {
        Init(state.copy(loggingIn = true), listOf(Login(state.serverUrl, state.driverPin)))
    } else {
        super.init(state)
    }

    override fun reduce(state: LoginState, action: LoginAction) = when (action) {
        is ServerUrlInputChanged -> state.copy(serverUrl = action.serverUrlInput)

        is DriverPinInputChanged -> state.copy(driverPin = action.driverPinInput)

        is Login -> state.copy(loggingIn = true, serverUrlError = null, driverPinError = null, otherError = null)

        // otherError is not touched here; the preceding Login action has already cleared it.
        LoginSuccessful -> state.copy(loggingIn = false, serverUrlError = null, driverPinError = null)

        is LoginFailed -> state.copy(loggingIn = false, serverUrlError = null, driverPinError = null, otherError = null)
                .let {
                    // Sorts the failure into one slot. For example, an SSLPeerUnverifiedException
                    // or IllegalArgumentException is shown on the URL field, DriverPinNotFound on
                    // the PIN field, and a timeout lands in otherError.
                    when (action.error) {
                        is InvalidServerUrl, is SSLPeerUnverifiedException, is IllegalArgumentException -> {
                            it.copy(serverUrlError = action.error)
                        }

                        is DriverPinNotFound -> {
                            it.copy(driverPinError = action.error)
                        }

                        else -> {
                            it.copy(otherError = action.error)
                        }
                    }
                }
    }

    /**
     * With switchMapSingle, a newer Login discards the earlier chain's result. onErrorReturn turns
     * each failure into LoginFailed, so the actions stream never errors out.
     */
    override fun effects(actions: Observable<LoginAction>, state: () -> LoginState) = actions.ofType(Login::class.java)
            .doOnNext { login ->
                hostInterceptor.baseUrl = login.serverUrl
                // Both interceptors are set before api.login is subscribed.
                driverPinInterceptor.driverPin = login.driverPin
            }
            .switchMapSingle { login ->
                api.login()
                        .doOnSuccess {
                            if (it.result != "true") {
                                // Any result other than the string "true" is thrown here, and it
                                // reaches reduce as a PIN error.
                                throw DriverPinNotFound()
                            }
                        }
                        .doOnSuccess {
                            driverDao.insertReplaceOnConflict(it.driver)
                        }
                        .flatMap { loginResponse ->
                            val dealerId = loginResponse.locations
                                    .find { it.dealerName == loginResponse.driver.driverCurrentDealerName }?.dealerId
                            // If no location matches the driver's dealer name, Prefs stores 0,
                            // while setDealer receives null.
                            prefs.dealerId = dealerId ?: 0
                            api.setDealer(dealerId)
                        }
                        .doOnSuccess {
                            vehicleDao.updateAll(it.vehicles)
                        }
                        .flatMap {
                            api.getCheckEligibility()
                        }
                        .doOnSuccess {
                            // This comparison must run before the writes below. A change of server
                            // or PIN deletes all stored reports.
                            if (login.serverUrl != prefs.serverUrl || login.driverPin != prefs.driverPin) {
                                reportDao.deleteAll()
                            }

                            prefs.serverUrl = login.serverUrl
                            prefs.driverPin = login.driverPin
                            prefs.checkEligibility = it.checkEligibility
                            // loggedIn is set only after every call has succeeded. An earlier
                            // failure still leaves the driver, dealerId and vehicles already
                            // written.
                            prefs.loggedIn = true
                        }
                        .map { LoginSuccessful as LoginAction }
                        .onErrorReturn { error -> LoginFailed(error) }
            }
}
