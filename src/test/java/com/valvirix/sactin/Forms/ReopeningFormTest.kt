/*
 * Opens ReopeningForm under Robolectric with a student extra, against a fresh SchoolServer, and
 * works it through its views. The first test fills in a full answer, submits it and compares the
 * FormResponseModel the server stores. The second covers a missing student, the close button,
 * field and option validation, a 422 reply and an unreachable server. In each of those failure
 * cases the form must stay open with submit enabled.
 */
package com.valvirix.sactin.Forms

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.valvirix.sactin.R
import com.valvirix.sactin.Student.StudentModel
import com.valvirix.sactin.answer
import com.valvirix.sactin.startSchoolServer
import com.valvirix.sactin.storedResponses
import com.valvirix.sactin.student
import com.valvirix.sactin.waitUntil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

import school.SchoolServer

@RunWith(RobolectricTestRunner::class)
class ReopeningFormTest {

    private lateinit var server: SchoolServer

    @Before
    fun startServer() {
        server = startSchoolServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun open(student: StudentModel?): ReopeningForm {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReopeningForm::class.java)
        // With no extra the form finishes at once, which the second test asserts.
        if (student != null) intent.putExtra("student", student)
        return Robolectric.buildActivity(ReopeningForm::class.java, intent).setup().get()
    }

    /**
     * After these six choices the form sends its request, so they are the options its validation
     * waits for.
     */
    private fun ReopeningForm.answerRequired() {
        findViewById<RadioButton>(R.id.rb_first).performClick()
        findViewById<RadioButton>(R.id.rb_offline).performClick()
        findViewById<RadioButton>(R.id.rb_covidpos_no).performClick()
        findViewById<RadioButton>(R.id.rb_familycovid_no).performClick()
        findViewById<RadioButton>(R.id.rb_time_no).performClick()
        findViewById<RadioButton>(R.id.rb_yes).performClick()
    }

    @Test
    fun submitsTheStudentsAnswersAndCloses() {
        // student(0) is read from stubs/server/school.json. The parent field is prefilled as
        // "guardian name, mobile".
        val form = open(student(0))
        assertEquals("Anu Thomas", form.findViewById<TextView>(R.id.textViewStudentName).text.toString())
        assertEquals("Thomas Kurian, 9847000011", form.findViewById<EditText>(R.id.editTextParentName).text.toString())
        assertNotNull(form.findViewById<ImageView>(R.id.imageViewProfile).drawable)

        form.answerRequired()
        form.findViewById<RadioGroup>(R.id.radioGroupTransportation).answer("School_Bus")
        form.findViewById<RadioGroup>(R.id.radioGroupUniform).answer("Yes")
        form.findViewById<EditText>(R.id.editTextNoFamilyMembers).setText("4")
        form.findViewById<EditText>(R.id.editTextRemarks).setText("Needs the front seat")
        form.findViewById<TextView>(R.id.buttonSubmit).performClick()

        waitUntil { form.isFinishing }
        assertEquals("Reopening form submitted", ShadowToast.getTextOfLatestToast())
        // The clicked options arrive as their labels, so rb_first becomes First_Dose and
        // rb_offline becomes Offline. Remarks and the family count arrive as typed, and the
        // questions left unanswered arrive as empty strings.
        assertEquals(
            listOf(FormResponseModel(1, 11, "LKGA", "Thomas Kurian, 9847000011", "First_Dose", "Offline", "School_Bus",
                "Yes", "Needs the front seat", "4", "nil", "", "", "", "", "", "", "", "No", "No", "No", "Yes", null,
                1, 1, "1", "Anu Thomas")),
            storedResponses()
        )
    }

    @Test
    fun refusesIncompleteAnswersAndKeepsTheFormWhenTheServerFails() {
        // A form opened without a student closes at once, and the close button also finishes it.
        assertTrue(open(null).isFinishing)
        val closed = open(student(0))
        closed.findViewById<ImageView>(R.id.imageViewClose).performClick()
        assertTrue(closed.isFinishing)

        val form = open(StudentModel(99, "Nobody", "Guardian", "9847000099", "photos/99.png", "LKG", "A"))
        val parent = form.findViewById<EditText>(R.id.editTextParentName)
        val submit = form.findViewById<TextView>(R.id.buttonSubmit)
        parent.setText("")
        submit.performClick()
        // An empty parent name sets an error on the field, and nothing is sent.
        assertEquals("Please Enter Parent Name", parent.error)

        parent.setText("Guardian, 9847000099")
        form.findViewById<RadioButton>(R.id.rb_online).performClick()
        submit.performClick()
        // With the learning-mode group only partly answered, the form shows a toast, flags rb_both
        // and keeps submit enabled.
        assertEquals("Please Select Option", ShadowToast.getTextOfLatestToast())
        assertEquals("Please Select An Option", form.findViewById<RadioButton>(R.id.rb_both).error)
        assertTrue(submit.isEnabled)

        // The stand-in holds no student 99 and answers 422.
        form.answerRequired()
        submit.performClick()
        // A non-2xx reply shows this warning, keeps the typed text and stores nothing.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Some thing went wrong" }
        assertTrue(submit.isEnabled)
        assertFalse(form.isFinishing)
        assertEquals("Guardian, 9847000099", parent.text.toString())
        assertEquals(emptyList<FormResponseModel>(), storedResponses())

        server.stop()
        submit.performClick()
        // With the server stopped, the call fails with the no-network message, and the form stays
        // open.
        waitUntil { ShadowToast.getTextOfLatestToast() == form.getString(R.string.no_network_message) }
        assertTrue(submit.isEnabled)
        assertFalse(form.isFinishing)
    }
}
