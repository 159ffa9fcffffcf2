/*
 * Data-free singleton action; one shared instance serves every use.
 */
package com.renlalio.dvir2.ui.overview

object LoadAllReports: OverviewAction()
