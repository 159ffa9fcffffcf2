/*
 * Holds the in-progress inspection report: the form tag, vehicle, start time, categories with
 * their answers, localized strings and the per-item appearance decisions. The state is written to
 * a Parcel by writeToParcel and rebuilt by Creator.createFromParcel. Both walk the fields in the
 * same fixed order, and each list or map is preceded by its size. The complete property works out
 * from the categories whether the report is ready to submit.
 */
package com.renlalio.dvir2.ui.newreport

import android.os.Parcel
import android.os.Parcelable
import com.renlalio.dvir2.data.models.forms.LocalizedStringData

data class NewReportState(
    val tag: String,
    val vehicleId: Int,
    val startedAt: Long,
    val categories: List<NewReportCategoryData>,
    val localizations: List<LocalizedStringData>,
    val itemAppearances: Map<Int, Boolean>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewReportState> = Creator()
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side
     * without the other misreads every later field.
     */
    class Creator : Parcelable.Creator<NewReportState> {
        override fun createFromParcel(parcel: Parcel): NewReportState {
            // The `!!` throws if a null string was read; writeToParcel writes the non-null tag.
            val tag = parcel.readString()!!
            val vehicleId = parcel.readInt()
            val startedAt = parcel.readLong()
            val categoryCount = parcel.readInt()
            val categories = ArrayList<NewReportCategoryData>(categoryCount)
            repeat(categoryCount) {
                // Uses the NewReportCategoryData class loader to match writeParcelable, and throws
                // on a null entry.
                categories += parcel.readParcelable<NewReportCategoryData>(NewReportCategoryData::class.java.classLoader)!!
            }
            val localizationCount = parcel.readInt()
            val localizations = ArrayList<LocalizedStringData>(localizationCount)
            repeat(localizationCount) {
                // Localizations are written by calling writeToParcel directly, with no class
                // header, so they are read back through CREATOR rather than readParcelable.
                localizations += LocalizedStringData.CREATOR.createFromParcel(parcel)
            }
            val appearancesCount = parcel.readInt()
            // LinkedHashMap keeps the entries in the order they were written.
            val itemAppearances = LinkedHashMap<Int, Boolean>(appearancesCount)
            repeat(appearancesCount) {
                val key = parcel.readInt()
                // Booleans travel as 1 or 0, and any nonzero int reads back as true.
                val value = parcel.readInt() != 0
                itemAppearances[key] = value
            }
            return NewReportState(tag, vehicleId, startedAt, categories, localizations, itemAppearances)
        }

        override fun newArray(size: Int): Array<NewReportState?> = arrayOfNulls(size)
    }

    // Optional categories marked N/A count as done; every other category needs all items ready.
    val complete get() = categories.all { !it.required && it.na || it.items.all { item -> item.isItemReadyForSubmission } }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tag)
        out.writeInt(vehicleId)
        out.writeLong(startedAt)

        out.writeInt(categories.size)
        categories.forEach { category ->
            out.writeParcelable(category, flags)
        }

        out.writeInt(localizations.size)
        localizations.forEach { localization ->
            localization.writeToParcel(out, flags)
        }

        out.writeInt(itemAppearances.size)
        itemAppearances.forEach { (key, value) ->
            out.writeInt(key)
            out.writeInt(if (value) 1 else 0)
        }
    }
}
