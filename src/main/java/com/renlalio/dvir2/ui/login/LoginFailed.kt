/*
 * Action carrying the Throwable from a failed login attempt.
 */
package com.renlalio.dvir2.ui.login

data class LoginFailed(val error: Throwable) : LoginAction()
