/*
 * Converts list and map columns to and from JSON strings so Room can store them as text, using the
 * shared Moshi instance. Each pair of converters uses one adapter built once per converter
 * instance.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.TypeConverter
import com.renlalio.dvir2.data.models.forms.InspectionCategoryData
import com.renlalio.dvir2.data.models.reports.ReportCategoryData
import com.renlalio.dvir2.moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

class DatabaseTypeConverters {
    /**
     * Types.newParameterizedType rebuilds the generic element type that erasure removes, so Moshi
     * adapts each InspectionCategoryData rather than reading a raw list.
     */
    private val inspectionCategoryListAdapter: JsonAdapter<List<InspectionCategoryData>> =
        moshi.adapter<List<InspectionCategoryData>>(
            Types.newParameterizedType(
                List::class.java,
                InspectionCategoryData::class.java
            )
        )

    private val reportCategoryAdapter: JsonAdapter<List<ReportCategoryData>> =
        moshi.adapter<List<ReportCategoryData>>(
            Types.newParameterizedType(
                List::class.java,
                ReportCategoryData::class.java
            )
        )

    /**
     * Keys and values are both strings, so a map of "a" to "b" is stored as {"a":"b"}.
     */
    private val stringMapAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter<Map<String, String>>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java
            )
        )

    /**
     * An empty list is stored as the text [].
     */
    @TypeConverter
    fun inspectionCategoryListToString(obj: List<InspectionCategoryData>): String =
        inspectionCategoryListAdapter.toJson(obj)

    /**
     * Returns null only when the stored text is the JSON literal null; malformed text makes
     * fromJson throw instead.
     */
    @TypeConverter
    fun inspectionCategoryListFromString(string: String): List<InspectionCategoryData>? =
        inspectionCategoryListAdapter.fromJson(string)

    @TypeConverter
    fun reportCategoryToString(obj: List<ReportCategoryData>): String = reportCategoryAdapter.toJson(obj)

    @TypeConverter
    fun reportCategoryFromString(string: String): List<ReportCategoryData>? = reportCategoryAdapter.fromJson(string)

    @TypeConverter
    fun stringMapToString(map: Map<String, String>): String = stringMapAdapter.toJson(map)

    @TypeConverter
    fun stringMapFromString(string: String): Map<String, String>? = stringMapAdapter.fromJson(string)
}
