/*
 * Action carrying new server URL input; reduce copies it into serverUrl.
 */
package com.renlalio.dvir2.ui.login

data class ServerUrlInputChanged(val serverUrlInput: String) : LoginAction()
