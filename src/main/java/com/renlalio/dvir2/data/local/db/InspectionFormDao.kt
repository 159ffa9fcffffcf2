/*
 * Streams inspection forms, either by tag or all at once.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.Dao
import androidx.room.Query
import com.renlalio.dvir2.data.models.forms.InspectionFormData
import io.reactivex.Flowable

@Dao
interface InspectionFormDao : BaseDao<InspectionFormData> {
    /**
     * Emits nothing while no form has the tag; if several forms share it, only the first row is
     * emitted.
     */
    @Query("select * from inspection_forms where tag = :tag")
    fun formForTag(tag: String): Flowable<InspectionFormData>

    @Query("select * from inspection_forms")
    fun all(): Flowable<List<InspectionFormData>>
}
