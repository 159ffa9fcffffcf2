/*
 * Keeps app settings in one preferences file; each delegated property reads or writes that file
 * when it is accessed, and the class is scoped as a singleton for injection.
 */
package com.renlalio.dvir2.data.local

import android.content.Context
import com.chibatching.kotpref.KotprefModel
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Prefs @Inject constructor(context: Context) : KotprefModel(context) {
    /**
     * Uses the same file name that Android gives the default shared preferences.
     */
    override val kotprefName: String = "${context.packageName}_preferences"

    var loggedIn by booleanPref()
    var checkEligibility by booleanPref()
    var serverUrl by stringPref()
    var driverPin by stringPref()
    var dealerId by intPref()
    var inspectionProceduresUrl by nullableStringPref()
    var disciplineMatrixUrl by nullableStringPref()
    var darkMode by stringPref("Off")
    /**
     * Reads -1 until it is first set.
     */
    var nextPendingReportId by intPref(-1)
}
