/*
 * Holds one inspection item's answer state and derives two checks from it by response type:
 * whether anything is answered, and whether the answer can be submitted.
 */
package com.renlalio.dvir2.ui.newreport

import android.os.Parcelable
import com.renlalio.dvir2.util.ResponseType
import com.renlalio.dvir2.util.ResponseType.COMMENTS
import com.renlalio.dvir2.util.ResponseType.INTEGER
import com.renlalio.dvir2.util.ResponseType.PASS_FAIL_RR
import com.renlalio.dvir2.util.ResponseType.PHOTO
import com.renlalio.dvir2.util.ResponseType.SECURE_PHOTO
import com.renlalio.dvir2.util.ResponseType.YES_NO
import kotlinx.parcelize.Parcelize

@Parcelize
data class NewReportInspectionItemData(
    val id: Int,
    val responseType: ResponseType,
    val descriptionTag: String,
    val position: Int,
    val required: Boolean,
    val pass: Boolean,
    val fail: Boolean,
    val rr: Boolean,
    val other: String?
) : NewReportItemData(), Parcelable {

    // Items marked for repair need neither pass nor fail set and must carry a note
    val isItemReadyForSubmission: Boolean
        get() = when(responseType) {
            PASS_FAIL_RR -> when {
                // For example, rr set with neither pass nor fail set gives false; rr with pass and
                // a non-blank other gives true.
                rr && !pass && !fail -> false
                rr && other.isNullOrBlank() -> false
                // A required item with only rr set has already returned false at the first branch.
                required && !pass && !fail -> false
                else -> true
            }
            YES_NO -> when {
                // A failed YES_NO answer needs text in other, even if the item is not required.
                fail && other.isNullOrBlank() -> false
                required && !pass && !fail -> false
                else -> true
            }
            // These types keep their answer only in other, so only a required item with blank text
            // is blocked.
            PHOTO, SECURE_PHOTO, COMMENTS, INTEGER -> when {
                required && other.isNullOrBlank() -> false
                else -> true
            }
        }

    /**
     * Unlike readiness, this ignores required: any one set flag or non-blank other counts as
     * filled.
     */
    val isItemFilled: Boolean
        get() = when(responseType) {
            PASS_FAIL_RR ->
                pass || fail || rr || !other.isNullOrBlank()
            YES_NO ->
                pass || fail || !other.isNullOrBlank()
            PHOTO, SECURE_PHOTO, COMMENTS, INTEGER -> !other.isNullOrBlank()
        }
}
