/*
 * Declares the Retrofit routes that the app and the tests call, with the nested Model data classes
 * as the Gson targets of their JSON replies. A caller builds the interface through APIClient and
 * then either enqueues a Call, with callbacks on the main thread, or executes it directly.
 */
package com.valvirix.sactin.Api

import com.valvirix.sactin.Forms.FormResponseModel
import com.valvirix.sactin.Student.ClassModel

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The school server's routes. Form fields carry the names of FormResponseModel's @SerializedName.
 */
interface APIInterface {

    @FormUrlEncoded
    @POST("api/reopening-form")
    fun submitReopeningForm(
        @Field("fk_int_student_id") studentId: Int,
        @Field("fk_int_class_div_id") classDiv: String,
        @Field("parent_name_and_number") nameAndNumber: String,
        @Field("vaccination_type") vaccinationType: String,
        @Field("class_mode_type") classModeType: String,
        @Field("transportation_type") transportationType: String,
        @Field("consent_is") consent: String,
        @Field("remarks") remarks: String,
        @Field("no_family_members") noFamilyMembers: String,
        @Field("schoolbus_additional_exp") schoolbusAdditionalExp: String,
        @Field("no_members_vaccinated") noMembersVaccinated: String,
        @Field("siblings_other_school") siblingsOtherSchool: String,
        @Field("covid_precautions") covidPrecautions: String,
        @Field("addiction_stress") addictionStress: String,
        @Field("other_disease") otherDisease: String,
        @Field("regular_medicine") regularMedicine: String,
        @Field("disease_details") diseaseDetails: String,
        @Field("issue_govt_time") issueGovtTime: String,
        @Field("if_covid_pos") ifCovidPos: String,
        @Field("any_family_covid_pos") anyFamilyCovidPos: String,
        @Field("need_uniform") needUniform: String
    ): Call<Model.SubmitReopeningFormResult>

    @GET("api/classes")
    fun getClasses(): Call<Model.ClassListResult?>

    /**
     * Returns every stored response. FormResponseHomeFragment narrows them to one class on the
     * client.
     */
    @GET("api/reopening-form")
    fun getReopeningFormResponses(): Call<Model.GetReopeningFormResult?>

    /**
     * The body is Void, so a caller reads only the status. The list removes its row only on a 2xx.
     */
    @DELETE("api/reopening-form/{id}")
    fun deleteReopeningFormResponse(@Path("id") id: Int): Call<Void>

    /**
     * Only groups the result types. Both data fields are nullable, so a reply whose "data" key is
     * missing reaches the caller as null rather than an empty list.
     */
    class Model {
        data class SubmitReopeningFormResult(val message: String)
        data class ClassListResult(val data: ArrayList<ClassModel>?)
        data class GetReopeningFormResult(val data: ArrayList<FormResponseModel>?)
    }
}
