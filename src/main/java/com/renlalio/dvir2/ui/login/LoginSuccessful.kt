/*
 * Action emitted once the whole login chain succeeds; it carries no data.
 */
package com.renlalio.dvir2.ui.login

object LoginSuccessful : LoginAction()
