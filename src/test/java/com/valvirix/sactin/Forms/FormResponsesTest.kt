/*
 * Drives FormResponsesActivity under Robolectric against a SchoolServer that startServer seeds
 * with three submissions. The tests check the summary's bar charts, class tiles and total, the
 * move into the response list and back, confirmed deletion, and what happens when replies come
 * late, the activity is recreated or the server stops. The helpers reach whichever fragment the
 * NavHostFragment is showing and read its views. waitUntil runs the main looper so that Retrofit
 * callbacks from the server's thread are delivered. Each test gets its own server, which
 * stopServer shuts down.
 */
package com.valvirix.sactin.Forms

import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.HorizontalBarChart
import com.valvirix.sactin.R
import com.valvirix.sactin.api
import com.valvirix.sactin.clickArrow
import com.valvirix.sactin.startSchoolServer
import com.valvirix.sactin.storedResponses
import com.valvirix.sactin.waitUntil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import school.SchoolServer

@RunWith(RobolectricTestRunner::class)
class FormResponsesTest {

    private lateinit var server: SchoolServer

    @Before
    fun startServer() {
        // startSchoolServer sets the sactin.base_url property, so it has to run before anything
        // builds an APIClient.
        server = startSchoolServer()
        // Students 11 and 12 are in LKG (class 1), 21 in UKG (class 2); the third answer matches
        // neither of a chart's strings.
        submit(11, "First_Dose", "Online", "Own", "Yes", "Yes")
        submit(12, "First_and_Second_Dose", "Offline", "School_Bus", "No", "No")
        submit(21, "First_Dose", "online", "", "Yes", "")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun submit(student: Int, vaccination: String, mode: String, transport: String, consent: String, answer: String) {
        // answer fills all nine yes/no fields, from siblings_other_school through need_uniform,
        // which are the nine charts checked in the first test. The remaining text fields go as ""
        // or "nil", and the class division is sent empty.
        assertTrue(api().submitReopeningForm(student, "", "Parent, 9847000000", vaccination, mode, transport, consent,
            "", "", "nil", "", answer, answer, answer, answer, answer, "", answer, answer, answer, answer)
            .execute().isSuccessful)
    }

    private fun launch() = Robolectric.buildActivity(FormResponsesActivity::class.java).setup().get()

    private fun FormResponsesActivity.navHost() = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment

    /**
     * primaryNavigationFragment is the destination currently shown. The !! fails the test before
     * any destination exists.
     */
    private fun FormResponsesActivity.shown(): Fragment = navHost().childFragmentManager.primaryNavigationFragment!!

    private fun Fragment.rows(id: Int): RecyclerView = requireView().findViewById(id)

    private fun Fragment.bars(id: Int): List<Float> =
        requireView().findViewById<HorizontalBarChart>(id).data.dataSet.entries.map { it.y }

    private fun Fragment.tiles(): List<String> = (0 until 4).map {
        // findViewHolderForAdapterPosition gives null for a tile that is not laid out, so the !!
        // fails the test there. Each entry reads as "name count", for example "LKG 2".
        val tile = rows(R.id.recyclerViewClasses).findViewHolderForAdapterPosition(it)!!.itemView
        tile.findViewById<TextView>(R.id.textViewClassName).text.toString() + " " +
            tile.findViewById<TextView>(R.id.textViewClassResponseCount).text
    }

    /** Opens the list from the summary at once, without running the main looper. */
    private fun FormResponsesActivity.leaveSummary() {
        shown().requireView().findViewById<View>(R.id.layout_all_reponses).performClick()
        // Navigation commits its fragment swap asynchronously. This makes it take effect now,
        // because idling the looper instead would also deliver the summary's pending replies.
        navHost().childFragmentManager.executePendingTransactions()
    }

    @Test
    fun summaryCountsEachQuestionAndClassAndOpensTheList() {
        val activity = launch()
        val summary = activity.shown()
        waitUntil { summary.requireView().findViewById<TextView>(R.id.totalResponses).text == "3" }
        // childCount counts only laid-out tiles, so this waits until all four classes from the
        // server are bound.
        waitUntil { summary.rows(R.id.recyclerViewClasses).childCount == 4 }

        // Students 11 and 21 chose First_Dose and student 12 chose First_and_Second_Dose, giving
        // [2, 1].
        assertEquals(listOf(2f, 1f), summary.bars(R.id.vaccinationChart))
        // "Online" (student 11) and "Offline" (student 12) count once each. The lowercase "online"
        // counts in neither bar.
        assertEquals(listOf(1f, 1f), summary.bars(R.id.learningmodeChart))
        assertEquals(listOf(1f, 1f), summary.bars(R.id.transportationChart))
        // Consent was Yes for students 11 and 21 and No for student 12.
        assertEquals(listOf(2f, 1f), summary.bars(R.id.consentChart))
        for (chart in listOf(R.id.otherSchoolChart, R.id.diseaseChart, R.id.addictionStressChart, R.id.precautionChart,
                R.id.medicineChart, R.id.childCovidChart, R.id.anyFamCovidChart, R.id.uniformChart, R.id.difficultyChart))
            // In each chart, "Yes" from student 11 and "No" from student 12 give one each, and the
            // empty answer gives none.
            assertEquals(listOf(1f, 1f), summary.bars(chart))
        val learning = summary.requireView().findViewById<HorizontalBarChart>(R.id.learningmodeChart)
        // Bar 1 is the second category, so its axis label is the second option.
        assertEquals("Offline", learning.xAxis.valueFormatter.getFormattedValue(1f))
        // A count of zero is drawn with no value label.
        assertEquals("", learning.data.valueFormatter.getFormattedValue(0f))

        assertEquals(listOf("LKG 2", "UKG 1", "I 0", "II 0"), summary.tiles())

        summary.requireView().findViewById<View>(R.id.layout_all_reponses).performClick()
        // Opened without a class_id, the list holds all three responses.
        waitUntil { activity.shown() is FormResponseHomeFragment && activity.shown().rows(R.id.recyclerViewResponses).adapter!!.itemCount == 3 }
        assertEquals("All Responses", activity.shown().requireView().findViewById<Toolbar>(R.id.toolbarLayout).title)
        activity.shown().requireView().findViewById<Toolbar>(R.id.toolbarLayout).clickArrow()
        waitUntil { activity.shown() is FormResponseDetailsFragment }

        // Tile 1 is UKG, so the list opens with class_id 2 and one response.
        activity.shown().rows(R.id.recyclerViewClasses).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { activity.shown() is FormResponseHomeFragment && activity.shown().rows(R.id.recyclerViewResponses).adapter!!.itemCount == 1 }
        assertEquals("UKG", activity.shown().requireView().findViewById<Toolbar>(R.id.toolbarLayout).title)
        assertEquals(2, activity.shown().requireArguments().getInt("class_id"))
        activity.shown().requireView().findViewById<Toolbar>(R.id.toolbarLayout).clickArrow()
        waitUntil { activity.shown() is FormResponseDetailsFragment }
        activity.shown().requireView().findViewById<Toolbar>(R.id.toolbarLayout).clickArrow()
        // The summary is the start destination, so going back from it finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun longPressDeletesTheResponseOnlyOnceConfirmed() {
        val activity = launch()
        waitUntil { activity.shown().rows(R.id.recyclerViewClasses).childCount == 4 }
        activity.shown().rows(R.id.recyclerViewClasses).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { activity.shown() is FormResponseHomeFragment && activity.shown().rows(R.id.recyclerViewResponses).adapter!!.itemCount == 2 }
        // The same RecyclerView is kept and checked across both dialogs.
        val rows = activity.shown().rows(R.id.recyclerViewResponses)

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After Cancel, neither the adapter nor the server has lost a row.
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals(3, storedResponses().size)

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { rows.adapter!!.itemCount == 1 }
        assertEquals("Rahul Menon", rows.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.textViewStudentName).text.toString())
        // The first LKG row, student 11, is gone on the server as well.
        assertEquals(listOf(12, 21), storedResponses().map { it.student_id })

        // A new activity reloads the summary from the server and shows the smaller total.
        val summary = launch().shown()
        waitUntil { summary.requireView().findViewById<TextView>(R.id.totalResponses).text == "2" }
    }

    @Test
    fun summaryLeftBeforeItsAnswersOrRecreatedStillShowsTheCounts() {
        // The answers arrive while the list is shown and find no summary view; back on the
        // summary it loads again.
        val controller = Robolectric.buildActivity(FormResponsesActivity::class.java).create().start()
        // Created and started but not resumed, so the summary has a view and its loads are queued
        // while the looper has not run.
        val summary = controller.get().shown() as FormResponseDetailsFragment
        controller.get().leaveSummary()
        controller.resume().visible()
        // classes is read from the fragment object itself, because the summary has no view while
        // the list is shown.
        waitUntil { summary.classes.size == 4 && controller.get().shown().rows(R.id.recyclerViewResponses).adapter!!.itemCount == 3 }
        controller.get().shown().requireView().findViewById<Toolbar>(R.id.toolbarLayout).clickArrow()
        waitUntil { summary.requireView().findViewById<TextView>(R.id.totalResponses).text == "3" && summary.rows(R.id.recyclerViewClasses).childCount == 4 }
        assertEquals(listOf("LKG 2", "UKG 1", "I 0", "II 0"), summary.tiles())

        // The retained summary draws what it holds on a view of the new activity, counted once.
        controller.recreate()
        waitUntil { summary.rows(R.id.recyclerViewClasses).childCount == 4 }
        // The summary's view belongs to the new activity, not to the one that was destroyed.
        assertSame(controller.get(), summary.requireView().context)
        assertEquals("3", summary.requireView().findViewById<TextView>(R.id.totalResponses).text)
        assertEquals(listOf("LKG 2", "UKG 1", "I 0", "II 0"), summary.tiles())
        assertEquals(listOf(1f, 1f), summary.bars(R.id.otherSchoolChart))

        // A failure that arrives after the user has left still shows its message.
        server.stop()
        val toasts = ShadowToast.shownToastCount()
        Robolectric.buildActivity(FormResponsesActivity::class.java).create().start().get().leaveSummary()
        // With the server down, the failed calls of the summary and the list give three failure
        // toasts in all.
        waitUntil { ShadowToast.shownToastCount() == toasts + 3 }
    }
}
