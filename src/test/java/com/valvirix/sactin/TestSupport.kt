package com.valvirix.sactin

import android.os.Looper
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.Forms.FormResponseModel
import com.valvirix.sactin.Student.StudentModel

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import school.SchoolServer

import java.io.FileReader

/** Starts the school-server stand-in and points the app at it. */
fun startSchoolServer(): SchoolServer {
    val server = SchoolServer()
    System.setProperty("sactin.base_url", server.url())
    return server
}

/** The student at [index] of the stand-in's data, as the app receives it. */
fun student(index: Int): StudentModel {
    val students = JsonParser().parse(FileReader("stubs/server/school.json")).asJsonObject["students"].asJsonArray
    return Gson().fromJson(students[index], StudentModel::class.java)
}

fun api(): APIInterface =
    APIClient.getClient(RuntimeEnvironment.getApplication())!!.create(APIInterface::class.java)

fun storedResponses(): List<FormResponseModel> = api().getReopeningFormResponses().execute().body()!!.data!!

/** Runs the main looper until [condition] holds, while the server answers on its own thread. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Checks the option of a radio group that carries [label]. */
fun RadioGroup.answer(label: String) {
    (0 until childCount).map { getChildAt(it) as RadioButton }.first { it.text == label }.performClick()
}

fun Toolbar.clickArrow() {
    (0 until childCount).map { getChildAt(it) }.first { it is ImageButton }.performClick()
}
