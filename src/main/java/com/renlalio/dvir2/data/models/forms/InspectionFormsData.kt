/*
 * Bundles all inspection forms with nested maps of localized strings and two optional URLs.
 */
package com.renlalio.dvir2.data.models.forms

data class InspectionFormsData(
    val forms : List<InspectionFormData>,
    val localizedStrings : Map<String,Map<String, String>>,
    val inspectionProceduresURL : String?,
    val disciplineMatrixURL: String?
)
