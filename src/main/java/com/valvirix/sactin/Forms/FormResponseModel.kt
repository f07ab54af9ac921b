/*
 * Holds one parent's form response for a student, filled from JSON by Gson. Gson matches each
 * SerializedName key to the property beside it, so the Kotlin names can differ from the server
 * keys. Implementing Serializable lets a whole response be passed as a Bundle or Intent extra.
 */
package com.valvirix.sactin.Forms

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * As a data class, two responses are equal only when every property below matches, and copy() can
 * change single fields.
 */
data class FormResponseModel(
    @SerializedName("id") val id:Int,
    @SerializedName("fk_int_student_id") val student_id:Int,
    @SerializedName("fk_int_class_div_id") val class_div_id: String,
    @SerializedName("parent_name_and_number") val name_and_number: String,
    @SerializedName("vaccination_type") val vaccination_type: String,
    @SerializedName("class_mode_type") val class_mode_type: String,
    @SerializedName("transportation_type") val transportation_type: String,
    @SerializedName("consent_is") val consent_is: String,
    @SerializedName("remarks") val remarks: String?,
    @SerializedName("no_family_members") val no_family_members: String?,
    @SerializedName("schoolbus_additional_exp") val schoolbus_additional_exp: String?,
    @SerializedName("no_members_vaccinated") val no_members_vaccinated: String?,
    @SerializedName("siblings_other_school") val siblings_other_school: String?,
    @SerializedName("covid_precautions") val covid_precautions: String?,
    @SerializedName("addiction_stress") val addiction_stress: String?,
    @SerializedName("other_disease") val other_disease: String?,
    @SerializedName("regular_medicine") val regular_medicine: String?,
    @SerializedName("disease_details") val disease_details: String?,
    @SerializedName("issue_govt_time") val issue_govt_time: String?,
    @SerializedName("if_covid_pos") val if_covid_pos: String?,
    @SerializedName("any_family_covid_pos") val any_family_covid_pos: String?,
    @SerializedName("need_uniform") val need_uniform: String?,
    @SerializedName("deleted_at") val deleted_at: String?,
    @SerializedName("int_class_id") val class_id: Int,
    @SerializedName("int_division_id") val division_id: Int,
    @SerializedName("vchr_roll_number") val roll_number: String?,
    @SerializedName("vchr_student_name") val student_name: String?

    ):Serializable {
}
