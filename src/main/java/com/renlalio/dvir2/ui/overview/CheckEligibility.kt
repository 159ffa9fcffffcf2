/*
 * Data-free singleton action in the sealed OverviewAction hierarchy.
 */
package com.renlalio.dvir2.ui.overview

object CheckEligibility : OverviewAction()
