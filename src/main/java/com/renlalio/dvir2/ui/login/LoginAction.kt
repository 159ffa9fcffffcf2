/*
 * Sealed parent of every action the login store and screen pass between them.
 */
package com.renlalio.dvir2.ui.login

sealed class LoginAction
