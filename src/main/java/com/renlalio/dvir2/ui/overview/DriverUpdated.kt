/*
 * Overview action whose only payload is one DriverData value.
 */
package com.renlalio.dvir2.ui.overview

import com.renlalio.dvir2.data.models.login.DriverData

data class DriverUpdated(val driver: DriverData): OverviewAction()
