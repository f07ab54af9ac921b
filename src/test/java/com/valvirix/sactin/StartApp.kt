/*
 * A single Robolectric test with native graphics on a tall w411dp-h1600dp screen. It starts
 * SchoolServer, opens the responses summary and waits for its total, then opens the reopening form
 * for the first student, and writes each window's decor view to a PNG. The server is stopped in
 * finally, so a failing wait still shuts it down.
 */
package com.valvirix.sactin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView

import com.valvirix.sactin.Forms.FormResponsesActivity
import com.valvirix.sactin.Forms.ReopeningForm

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.FileOutputStream

/**
 * Starts the app in its host, Robolectric, against the school-server stand-in, and saves a picture
 * of each screen under target/. Run by the README's start command; the default test run skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp")
class StartApp {

    @Test
    fun start() {
        val server = startSchoolServer()
        try {
            val responses = Robolectric.buildActivity(FormResponsesActivity::class.java).setup().get()
            waitUntil { responses.findViewById<TextView>(R.id.totalResponses)?.text?.isNotEmpty() == true }
            save(responses, "target/start-form-responses.png")

            val intent = Intent(RuntimeEnvironment.getApplication(), ReopeningForm::class.java)
                .putExtra("student", student(0))
            val form = Robolectric.buildActivity(ReopeningForm::class.java, intent).setup().get()
            save(form, "target/start-reopening-form.png")
        } finally {
            server.stop()
        }
    }

    private fun save(activity: Activity, path: String) {
        // Runs the looper for 1.5 s so that pending replies and images are drawn before the
        // capture.
        val end = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > end }
        val view = activity.window.decorView
        // Uses the decor view's laid-out size. A view with zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, so target/ must already exist.
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved $path")
    }
}
