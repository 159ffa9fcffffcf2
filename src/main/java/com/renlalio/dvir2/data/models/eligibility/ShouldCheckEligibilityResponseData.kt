/*
 * Wraps one Boolean that says whether eligibility should be checked.
 */
package com.renlalio.dvir2.data.models.eligibility

data class ShouldCheckEligibilityResponseData(
    val checkEligibility: Boolean
)
