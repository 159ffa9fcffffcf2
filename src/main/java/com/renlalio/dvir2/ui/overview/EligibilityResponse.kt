/*
 * Overview action whose only payload is one EligibilityData value.
 */
package com.renlalio.dvir2.ui.overview

import com.renlalio.dvir2.data.models.eligibility.EligibilityData

data class EligibilityResponse(val response: EligibilityData): OverviewAction()
