/*
 * Runs the login screen on top of a store. The login store from the app component receives actions
 * built from the two text fields and the two submit triggers. After that, render redraws the
 * progress bar and error messages from each LoginState. Initial values come from the LoginKey when
 * it has them and otherwise from saved Prefs. When a LoginSuccessful action reaches uiSideEffects,
 * it replaces the navigation history with the overview screen.
 */
package com.renlalio.dvir2.ui.login

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.renlalio.dvir2.R
import com.renlalio.dvir2.data.local.Prefs
import com.renlalio.dvir2.appComponent
import com.renlalio.dvir2.ui.common.RxReduxFragment
import com.renlalio.dvir2.ui.common.RxReduxStore
import com.renlalio.dvir2.ui.navigation.LoginKey
import com.renlalio.dvir2.ui.navigation.OverviewKey
import com.renlalio.dvir2.util.ExtraUtil
import com.renlalio.dvir2.util.GenUtil
import com.renlalio.dvir2.util.consume
import com.renlalio.dvir2.util.customMsg
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.editorActions
import com.jakewharton.rxbinding2.widget.textChanges
import com.zhuinden.simplestack.History
import com.zhuinden.simplestack.StateChange

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class LoginFragment : RxReduxFragment<LoginState, LoginAction>() {

    override val layoutResId = R.layout.fragment_login

    private lateinit var prefs: Prefs

    override fun provideRxRedux(context: Context): RxReduxStore<LoginState, LoginAction> = context.appComponent.loginStore

    /**
     * Each field falls back to Prefs on its own when the key lacks it. The fourth argument is true
     * only when the key carries both values, so a key with only a PIN gives false.
     */
    override fun defaultState(context: Context): LoginState {
        val key = key as LoginKey
        val serverUrl = key.serverUrl
        val driverPin = key.driverPin

        return LoginState(
                serverUrl ?: prefs.serverUrl,
                driverPin ?: prefs.driverPin,
                false,
                serverUrl != null && driverPin != null,
                null,
                null,
                null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so that defaultState, which reads prefs, finds it
        // initialized even if the base class calls it during creation.
        prefs = requireContext().appComponent.prefs
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val key = key as LoginKey
        val serverUrl = key.serverUrl
        val driverPin = key.driverPin

        // The fields are filled from the key only when it has both values; otherwise both fields
        // come from Prefs.
        if (driverPin != null && serverUrl != null) {
            requireView().findViewById<TextInputEditText>(R.id.server_url).setText(serverUrl)
            requireView().findViewById<TextInputEditText>(R.id.driver_pin).setText(driverPin)
        } else {
            requireView().findViewById<TextInputEditText>(R.id.server_url).setText(prefs.serverUrl)
            requireView().findViewById<TextInputEditText>(R.id.driver_pin).setText(prefs.driverPin)
        }
        // Reaching this screen clears the stored logged-in flag.
        prefs.loggedIn = false
    }

    override fun uiActions(): Observable<LoginAction> {
        // textChanges also emits the field's current text on subscription, so the store sees the
        // prefilled values without any typing.
        val serverUrlChanges: Observable<ServerUrlInputChanged> = requireView().findViewById<TextInputEditText>(R.id.server_url).textChanges()
                .map { ServerUrlInputChanged(it.toString()) }

        val driverPinChanges: Observable<DriverPinInputChanged> = requireView().findViewById<TextInputEditText>(R.id.driver_pin).textChanges()
                .map { DriverPinInputChanged(it.toString()) }

        // A submit is either a click on the login button or any editor action on the PIN field,
        // and both become a Unit signal.
        val submit = requireView().findViewById<AppCompatButton>(R.id.login_button).clicks()
                .mergeWith(requireView().findViewById<TextInputEditText>(R.id.driver_pin)
                        .editorActions()
                        .map { Unit }
                )
                .doOnNext { GenUtil.hideKeyboard(requireView().findViewById<AppCompatButton>(R.id.login_button)) }
                .doOnNext { requireView().findViewById<TextInputEditText>(R.id.server_url).setText(ExtraUtil.createFullBaseUrl(requireView().findViewById<TextInputEditText>(R.id.server_url).text.toString())) }
                .map {
                    Login(
                            serverUrl = requireView().findViewById<TextInputEditText>(R.id.server_url).text.toString(),
                            driverPin = requireView().findViewById<TextInputEditText>(R.id.driver_pin).text.toString()
                    )
                }

        return Observable.mergeArray(
                serverUrlChanges,
                driverPinChanges,
                submit
        )
    }

    override fun render(state: LoginState) {
        with(requireView().findViewById<MaterialProgressBar>(R.id.loading_bar)) {
            // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift while
            // logging in.
            visibility = if (state.loggingIn) View.VISIBLE else View.INVISIBLE
        }
        // A null error clears the error message shown on the field.
        requireView().findViewById<TextInputLayout>(R.id.server_url_layout).error = state.serverUrlError?.customMsg(requireContext())
        requireView().findViewById<TextInputLayout>(R.id.driver_pin_layout).error = state.driverPinError?.customMsg(requireContext())
        with(requireView().findViewById<TextView>(R.id.other_error_text)) {
            visibility = if (state.otherError != null) (View.VISIBLE) else (View.INVISIBLE)
        }
        requireView().findViewById<TextView>(R.id.other_error_text).text = state.otherError?.customMsg(requireContext())
    }

    override fun uiSideEffects(actions: Observable<LoginAction>, state: () -> LoginState): Observable<LoginAction> {
        return actions
                .ofType(LoginSuccessful::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .consume { loginSuccessful ->
                    val selectVehicleId = (key as LoginKey).selectVehicleId
                    val tempVehicle = (key as LoginKey).tempVehicle
                    // History.single replaces the whole stack, so going back from the overview
                    // cannot return to login.
                    backstack.setHistory(History.single(OverviewKey(selectVehicleId, tempVehicle)), StateChange.FORWARD)
                }
                .cast(LoginAction::class.java)
    }

    override fun onShow() {
        super.onShow()
        // on short landscape screens, pan instead of resizing when the keyboard shows
        if (resources.configuration.screenHeightDp < 700 && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireActivity().window.setSoftInputMode(SOFT_INPUT_ADJUST_PAN)
        }
    }

    override fun onHide() {
        super.onHide()
        // The soft input mode belongs to the activity's window, so leaving this screen restores
        // resize instead of leaving pan in place for later screens.
        requireActivity().window.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
    }
}
