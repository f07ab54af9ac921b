package com.valvirix.sactin.Forms

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.valvirix.sactin.R

/**
 * Hosts the responses screens: a NavHostFragment on nav_form_responses, which starts at the summary.
 */
class FormResponsesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_responses)
    }
}
