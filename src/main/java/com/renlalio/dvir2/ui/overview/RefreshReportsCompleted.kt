/*
 * Singleton OverviewAction without fields, so equality is identity with the one instance.
 */
package com.renlalio.dvir2.ui.overview

object RefreshReportsCompleted : OverviewAction()
