/*
 * Carries an eligibility flag with three Long values for shift start, eligible-until and restart
 * time.
 */
package com.renlalio.dvir2.data.models.eligibility

data class EligibilityData(
    val eligible: Boolean,
    val shiftStart: Long,
    val eligibleUntil: Long,
    val restartTime: Long
)
