/*
 * Field-less singleton OverviewAction; every use points at the same instance.
 */
package com.renlalio.dvir2.ui.overview

object RefreshReports : OverviewAction()
