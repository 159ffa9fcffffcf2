/*
 * Retrofit endpoints for the driver service. Every call targets one of two relative paths and
 * picks its action with an empty-valued query flag, which is defaulted so callers can leave it
 * out. Most calls return the parsed body as a Single, while photo and repair uploads are
 * Completable and ignore the body.
 */
package com.renlalio.dvir2.data.remote

import com.renlalio.dvir2.data.models.eligibility.EligibilityData
import com.renlalio.dvir2.data.models.eligibility.ShouldCheckEligibilityResponseData
import com.renlalio.dvir2.data.models.forms.InspectionFormsData
import com.renlalio.dvir2.data.models.login.LoginResponseData
import com.renlalio.dvir2.data.models.login.SetDealerResponseData
import com.renlalio.dvir2.data.models.queueduploads.UploadReportResponseData
import com.renlalio.dvir2.data.models.reports.ReportsReponseData
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ExtraApi {

    /**
     * Sends only "login=" with an empty value, so the request carries no credentials of its own.
     */
    @GET("action/driver/android")
    fun login(@Query("login") ignored: String = ""): Single<LoginResponseData>

    @GET("action/driver/android")
    fun setDealer(
        @Query("dealerId") dealerId: Int?,
        @Query("theDriver.loginSource") loginSource: String = "DVIR",
        @Query("setDealer") ignored: String = "",
        @Query("gson") ignored2: Int = 1
    ): Single<SetDealerResponseData>

    @GET("action/driver/android")
    fun getCheckEligibility(
        @Query("shouldCheckEligibility") ignored: String = ""
    ): Single<ShouldCheckEligibilityResponseData>

    @GET("action/driver/dvir")
    fun getEligibility(
        @Query("checkEligibility") ignored: String = ""
    ): Single<EligibilityData>

    @GET("action/driver/dvir")
    fun getInspectionForms(
        @Query("getInspectionForms") ignored: String = ""
    ): Single<InspectionFormsData>

    @GET("action/driver/dvir")
    fun getMissingReports(
        @Query("vehicleId") vehicleId: Int,
        @Query("reportIds") existingReports: List<Int>,
        @Query("getMissingReports") ignored: String = ""
    ): Single<ReportsReponseData>

    @FormUrlEncoded
    @POST("action/driver/dvir")
    fun submitReport(
        @Field("json") report: String,
        @Field("signature") signature: String,
        @Query("saveReport") ignored: String = ""
    ): Single<UploadReportResponseData>

    @FormUrlEncoded
    @POST("action/driver/dvir")
    fun submitPhoto(
        @Field("json") report: String,
        @Field("reportId") reportId: Int,
        @Query("savePhoto") ignored: String = ""
    ): Completable

    @FormUrlEncoded
    @POST("action/driver/dvir")
    fun submitRepairs(
        @Field("signature") signature: String,
        @Field("signerName") signerName: String,
        @Field("reportIds") reportIds: List<Int>,
        @Field("timeStamp") timestamp: Long,
        @Field("comments") comment: String? = null,
        @Query("signForRepairs") ignored: String = ""
    ): Completable

}
