/*
 * Submit action carrying the server URL and PIN to log in with.
 */
package com.renlalio.dvir2.ui.login

data class Login(val serverUrl: String, val driverPin: String) : LoginAction()
