/*
 * Action carrying the current PIN text whenever the PIN field changes.
 */
package com.renlalio.dvir2.ui.login

data class DriverPinInputChanged(val driverPinInput: String) : LoginAction()
