/*
 * Overview action carrying a list of InspectionFormData as its payload.
 */
package com.renlalio.dvir2.ui.overview

import com.renlalio.dvir2.data.models.forms.InspectionFormData

data class InspectionFormsUpdated(val forms: List<InspectionFormData>): OverviewAction()
