/*
 * Shows a reopening form for one student and submits the answers through a Retrofit call. The
 * student arrives as the serializable intent extra "student". onCreate fills in the header and
 * wires the close and submit buttons. submitForm reads every field and stops at the first required
 * answer that is missing. Otherwise it locks the submit button and shows progress until the
 * asynchronous callback answers. The student held in mStudent is shared state that both methods
 * read, so it must be set before submitForm can run.
 */
package com.valvirix.sactin.Forms

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.Common.CircleImageView
import com.valvirix.sactin.R
import com.valvirix.sactin.Student.StudentModel

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReopeningForm : AppCompatActivity() {

    /**
     * Assigned only in onCreate, and only when the extra is present. Without the extra the
     * activity finishes before anything reads it.
     */
    lateinit var mStudent: StudentModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reopening_form)
        // The early return is needed: the code below reads mStudent, and reading an unset lateinit
        // property throws.
        if (intent.hasExtra("student"))
            mStudent = intent.getSerializableExtra("student") as StudentModel
        else {
            finish()
            return
        }

        // Prefills guardian name and mobile in one field, e.g. "A" and "123" give "A, 123". Unless
        // the user edits it, this string is sent as the parent name after trimming.
        findViewById<EditText>(R.id.editTextParentName).setText("${mStudent.guardian_name}, ${mStudent.guardian_mobile}")
        findViewById<TextView>(R.id.textViewStudentName).text = mStudent.student_name
        // The stored photo path is appended to the API base URL, and the placeholder shows until
        // the image loads or if it never does.
        Glide.with(this).load(APIClient.BASE_URL + mStudent.photo).apply(RequestOptions().placeholder(R.drawable.empty_profile)).into(
            findViewById<CircleImageView>(R.id.imageViewProfile)!!
        )

        // Closing discards everything entered; nothing is sent.
        findViewById<ImageView>(R.id.imageViewClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        findViewById<AppCompatButton>(R.id.buttonSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                submitForm()
            }
        })

    }

    fun submitForm() {
        var parentName = findViewById<EditText>(R.id.editTextParentName).text.toString().trim()
        // Class and division are joined with no separator, e.g. "10" and "B" give "10B".
        var studentClassDiv = "${mStudent.class_name}${mStudent.division_name}"
        var remarks = findViewById<EditText>(R.id.editTextRemarks).text.toString().trim()
        var noFamilyMembers = findViewById<EditText>(R.id.editTextNoFamilyMembers).text.toString().trim()
        var noMembersVaccinated = findViewById<EditText>(R.id.editTextNoFamilyMembersBothDose).text.toString().trim()
        var diseaseDetails = findViewById<EditText>(R.id.editTextDiseaseDetails).text.toString().trim()

        // Parent name is the only required text field. Remarks, family counts and disease details
        // may be empty and are still sent.
        if (parentName.isEmpty()) {
            findViewById<EditText>(R.id.editTextParentName).error = "Please Enter Parent Name"
            findViewById<EditText>(R.id.editTextParentName).requestFocus()
            return
        }
        
        // A RadioGroup reports -1 when nothing is checked, so "<= 0" catches an unanswered group.
        // The error and focus go to one button of the group so the user is led to it.
        if(findViewById<RadioGroup>(R.id.radioGroupVaccinationStatus).checkedRadioButtonId <= 0) {
            Toasty.warning(this,"Please Select Option", Toast.LENGTH_SHORT).show()
            findViewById<AppCompatRadioButton>(R.id.rb_both).error = "Please Select An Option"
            findViewById<AppCompatRadioButton>(R.id.rb_both).requestFocus()
            return
        }
        // Only rb_first maps to "First_Dose". Any other checked button in the group is sent as
        // "First_and_Second_Dose".
        var doseStatus = if (findViewById<RadioGroup>(R.id.radioGroupVaccinationStatus).checkedRadioButtonId == R.id.rb_first)
            "First_Dose"
        else
            "First_and_Second_Dose";

        if(findViewById<RadioGroup>(R.id.radioGroupLearningMode).checkedRadioButtonId <= 0) {
            Toasty.warning(this,"Please Select Option", Toast.LENGTH_SHORT).show()
            findViewById<AppCompatRadioButton>(R.id.rb_offline).error = "Please Select An Option"
            findViewById<AppCompatRadioButton>(R.id.rb_offline).requestFocus()
            return
        }
        // Only rb_online yields "Online"; every other choice is sent as "Offline".
        var learning = if (findViewById<RadioGroup>(R.id.radioGroupLearningMode).checkedRadioButtonId == R.id.rb_online)
            "Online"
        else
            "Offline";

        if(findViewById<RadioGroup>(R.id.radioGroupCovidPos).checkedRadioButtonId <= 0) {
            Toasty.warning(this,"Please Select Option", Toast.LENGTH_SHORT).show()
            findViewById<AppCompatRadioButton>(R.id.rb_covidpos_no).error = "Please Select An Option"
            findViewById<AppCompatRadioButton>(R.id.rb_covidpos_no).requestFocus()
            return
        }
        // Unlike the dose and learning groups, this sends the checked button's visible label. The
        // value the server receives therefore follows the layout's text, not a fixed code.
        var covidPos = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupCovidPos).checkedRadioButtonId).text.toString().trim()

        if(findViewById<RadioGroup>(R.id.radioGroupFamilyCovid).checkedRadioButtonId <= 0) {
            Toasty.warning(this,"Please Select Option", Toast.LENGTH_SHORT).show()
            findViewById<AppCompatRadioButton>(R.id.rb_familycovid_no).error = "Please Select An Option"
            findViewById<AppCompatRadioButton>(R.id.rb_familycovid_no).requestFocus()
            return
        }
        var familyCovidPos = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupFamilyCovid).checkedRadioButtonId).text.toString().trim()

        if(findViewById<RadioGroup>(R.id.radioGroupTimeSchedule).checkedRadioButtonId <= 0) {
            Toasty.warning(this,"Please Select Option", Toast.LENGTH_SHORT).show()
            findViewById<AppCompatRadioButton>(R.id.rb_time_no).error = "Please Select An Option"
            findViewById<AppCompatRadioButton>(R.id.rb_time_no).requestFocus()
            return
        }
        var timeSchedule = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupTimeSchedule).checkedRadioButtonId).text.toString().trim()
        
        if(findViewById<RadioGroup>(R.id.radioGroupConsent).checkedRadioButtonId <= 0) {
            Toasty.warning(this,"Please Select Option", Toast.LENGTH_SHORT).show()
            findViewById<AppCompatRadioButton>(R.id.rb_no).error = "Please Select An Option"
            findViewById<AppCompatRadioButton>(R.id.rb_no).requestFocus()
            return
        }
        // Consent is "Yes" only for rb_yes; any other checked button counts as "No".
        var consent = if (findViewById<RadioGroup>(R.id.radioGroupConsent).checkedRadioButtonId == R.id.rb_yes)
            "Yes"
        else
            "No"

        // The optional groups below are not validated. An unanswered group sends an empty string,
        // except the additional-expense group, which sends "nil".
        var transportation = ""
        if (findViewById<RadioGroup>(R.id.radioGroupTransportation).checkedRadioButtonId > 0) {
            transportation = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupTransportation).checkedRadioButtonId).text.toString().trim()
        }

        var additional = "nil"
        if (findViewById<RadioGroup>(R.id.radioGroupAdditionalExpense).checkedRadioButtonId > 0) {
            additional = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupAdditionalExpense).checkedRadioButtonId).text.toString().trim()
        }

        var otherSchool = ""
        if (findViewById<RadioGroup>(R.id.radioGroupOtherSchool).checkedRadioButtonId > 0) {
            otherSchool = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupOtherSchool).checkedRadioButtonId).text.toString().trim()
        }

        var precaution = ""
        if (findViewById<RadioGroup>(R.id.radioGroupPrecaution).checkedRadioButtonId > 0) {
            precaution = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupPrecaution).checkedRadioButtonId).text.toString().trim()
        }

        var stressDepression = ""
        if (findViewById<RadioGroup>(R.id.radioGroupStressDepression).checkedRadioButtonId > 0) {
            stressDepression = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupStressDepression).checkedRadioButtonId).text.toString().trim()
        }

        var anyDisease = ""
        if (findViewById<RadioGroup>(R.id.radioGroupAnyDisease).checkedRadioButtonId > 0) {
            anyDisease = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupAnyDisease).checkedRadioButtonId).text.toString().trim()
        }

        var medication = ""
        if (findViewById<RadioGroup>(R.id.radioGroupMedicine).checkedRadioButtonId > 0) {
            medication = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupMedicine).checkedRadioButtonId).text.toString().trim()
        }

        var uniform = ""
        if (findViewById<RadioGroup>(R.id.radioGroupUniform).checkedRadioButtonId > 0) {
            uniform = findViewById<AppCompatRadioButton>(findViewById<RadioGroup>(R.id.radioGroupUniform).checkedRadioButtonId).text.toString().trim()
        }

        // Blocks repeat taps while the request is pending. Both callbacks turn the button back on,
        // so the form never stays locked after a reply or a failure.
        findViewById<AppCompatButton>(R.id.buttonSubmit).isEnabled = false
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        // Arguments are positional and must follow the parameter order of submitReopeningForm.
        // Swapping two strings would still compile but file answers under the wrong fields.
        APIClient.getClient(this)!!.create(APIInterface::class.java)
            .submitReopeningForm(mStudent.id,
                studentClassDiv,
                parentName,
                doseStatus,
                learning,
                transportation,
                consent,
                remarks,
                noFamilyMembers,
                additional,
                noMembersVaccinated,
                otherSchool,
                precaution,
                stressDepression,
                anyDisease,
                medication,
                diseaseDetails,
                timeSchedule,
                covidPos,
                familyCovidPos,
                uniform)
            .enqueue(object : Callback<APIInterface.Model.SubmitReopeningFormResult> {
                // Retrofit on Android delivers this callback on the main thread, so the views can
                // be changed directly here.
                override fun onResponse(call: Call<APIInterface.Model.SubmitReopeningFormResult>, response: Response<APIInterface.Model.SubmitReopeningFormResult>) {
                    findViewById<AppCompatButton>(R.id.buttonSubmit).isEnabled = true
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    // isSuccessful covers HTTP 2xx codes. The body's message is shown and the
                    // activity closes. The body is force-unwrapped, so it is expected to be
                    // present on success.
                    if (response.isSuccessful) {
                        Toasty.success(this@ReopeningForm, response.body()!!.message, Toast.LENGTH_SHORT, true).show()
                        finish()
                    } else {
                        // For a non-2xx reply the activity stays open with all answers kept, so
                        // the user can submit again.
                        Toasty.warning(this@ReopeningForm,"Some thing went wrong", Toast.LENGTH_SHORT, true).show()
                    }
                }
                // Reached on network or response-conversion errors. The UI is reset as in
                // onResponse, and the message shown comes from the no_network_message string
                // resource.
                override fun onFailure(call: Call<APIInterface.Model.SubmitReopeningFormResult>, t: Throwable) {
                    findViewById<AppCompatButton>(R.id.buttonSubmit).isEnabled = true
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    call.cancel()
                    Toasty.error(this@ReopeningForm, R.string.no_network_message, Toast.LENGTH_SHORT, true).show()
                }
            })
        
    }

}
