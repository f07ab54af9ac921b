/*
 * Shows a summary of form responses. It fetches every response and the class list from the API,
 * tallies each two-option answer into a pair of counters, draws each pair as a two-bar horizontal
 * chart and shows a two-column class grid. Control starts in onActivityCreated, which either
 * starts both requests or redraws from data already held. The two requests run side by side and
 * share the classes list, the classwiseCount map and mAdapter, so either can finish first. Tapping
 * a class, or the all-responses card, navigates to the same destination.
 */
package com.valvirix.sactin.Forms

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.R
import com.valvirix.sactin.Student.ClassModel
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FormResponseDetailsFragment : Fragment() {

    /**
     * Counters come in pairs, one per chart bar. setDetails rebuilds them from allResponses, so
     * they hold no state of their own between recounts.
     */
    var transportationOwnCount = 0
    var transportationSchoolbusCount = 0
    var vaccinationOneDoseCount = 0
    var vaccinationBothDoseCount = 0
    var classModeOnlineCount = 0
    var classModeOfflineCount = 0
    var consentYesCount = 0
    var consentNoCount = 0
    var otherSchoolYesCount = 0
    var otherSchoolNoCount = 0
    var diseaseYesCount = 0
    var diseaseNoCount = 0
    var stressYesCount = 0
    var stressNoCount = 0
    var precautionYesCount = 0
    var precautionNoCount = 0
    var medicineYesCount = 0
    var medicineNoCount = 0
    var childCovidYesCount = 0
    var childCovidNoCount = 0
    var famCovidYesCount = 0
    var famCovidNoCount = 0
    var uniformYesCount = 0
    var uniformNoCount = 0
    var difficultyYesCount = 0
    var difficultyNoCount = 0
    /**
     * A null value means no class grid is attached to the current view yet. onCreateView resets it
     * for a new view, and onActivityCreated and getResponses both check it.
     */
    var mAdapter: ClassResponsesAdapter? = null
    /**
     * Cached root view, which onCreateView compares by context to decide whether to inflate again.
     */
    var mView: View? = null

    /**
     * Replaced as a whole on each successful fetch. While it is empty, onActivityCreated treats
     * the data as not loaded.
     */
    var allResponses = ArrayList<FormResponseModel>()

    /**
     * Cleared and refilled in place, so an adapter built over this list sees the new items.
     */
    var classes = ArrayList<ClassModel>()

    /**
     * Response count per class_id, the key type that ClassResponsesAdapter reads.
     */
    var classwiseCount = HashMap<Int, Int>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in mView and returned again on later calls in the same
        // activity, so the charts and lists already filled in stay as they are. A new activity
        // (after a configuration change) gets a new view, which onActivityCreated fills in.
        if (mView?.context != inflater.context) {
            mView = inflater.inflate(R.layout.fragment_form_response_details, container, false)
            // Forces onActivityCreated to rebuild the class grid on the freshly inflated view.
            mAdapter = null
        }
        return mView
    }

    /**
     * Click listeners are set again on every call, because the view may be new. Then the method
     * either starts loading or redraws from held data.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Retaining the instance keeps the fields (allResponses, classes, counts) across
        // configuration changes, which is what lets the size check below skip a refetch.
        retainInstance = true
        // The card navigates with no arguments. The class items in setClasses use the same action
        // but add class_id and title.
        requireView().findViewById<CardView>(R.id.layout_all_reponses)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findNavController().navigate(R.id.action_formResponseDetailsFragment_to_formResponseHomeFragment)
            }

        })
        // Loads only while no responses are held. If the server returns an empty list, both
        // requests run again every time the activity is created. Held responses and classes are
        // drawn again on a view that has no class grid yet.
        if(allResponses.size == 0) {
            getResponses()
            getClasses()
        } else if (mAdapter == null) {
            // Recounting from allResponses rather than reusing the stored counters keeps the
            // charts consistent with the held list.
            setDetails()
            setClasses()
        }

        // The toolbar's navigation icon forwards to the activity's back handling.
        requireView().findViewById<Toolbar>(R.id.toolbarLayout)
            .setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity?.onBackPressed()
                }
            })
    }

    /**
     * Every counter and the per-class map are zeroed first, so calling this again after a new
     * fetch does not add onto old totals.
     */
    private fun setDetails() {

        transportationOwnCount = 0
        transportationSchoolbusCount = 0
        vaccinationOneDoseCount = 0
        vaccinationBothDoseCount = 0
        classModeOnlineCount = 0
        classModeOfflineCount = 0
        consentYesCount = 0
        consentNoCount = 0
        otherSchoolYesCount = 0
        otherSchoolNoCount = 0
        diseaseYesCount = 0
        diseaseNoCount = 0
        stressYesCount = 0
        stressNoCount = 0
        precautionYesCount = 0
        precautionNoCount = 0
        medicineYesCount = 0
        medicineNoCount = 0
        childCovidYesCount = 0
        childCovidNoCount = 0
        famCovidYesCount = 0
        famCovidNoCount = 0
        uniformYesCount = 0
        uniformNoCount = 0
        difficultyYesCount = 0
        difficultyNoCount = 0
        classwiseCount.clear()

        // Matching is exact and case-sensitive. A response whose value is null, "online" or
        // anything not listed adds to neither bar of that chart. It still counts in the total and
        // in its class.
        for (formResponseModel in allResponses) {
            if (formResponseModel.class_mode_type == "Online")
                classModeOnlineCount++
            else if (formResponseModel.class_mode_type == "Offline")
                classModeOfflineCount++

            if (formResponseModel.transportation_type == "Own")
                transportationOwnCount++
            else if (formResponseModel.transportation_type == "School_Bus")
                transportationSchoolbusCount++

            if (formResponseModel.vaccination_type == "First_Dose")
                vaccinationOneDoseCount++
            else if (formResponseModel.vaccination_type == "First_and_Second_Dose")
                vaccinationBothDoseCount++

            if (formResponseModel.consent_is == "Yes")
                consentYesCount++
            else if (formResponseModel.consent_is == "No")
                consentNoCount++

            if (formResponseModel.siblings_other_school == "Yes")
                otherSchoolYesCount++
            else if (formResponseModel.siblings_other_school == "No")
                otherSchoolNoCount++

            if (formResponseModel.other_disease == "Yes")
                diseaseYesCount++
            else if (formResponseModel.other_disease == "No")
                diseaseNoCount++

            if (formResponseModel.addiction_stress == "Yes")
                stressYesCount++
            else if (formResponseModel.addiction_stress == "No")
                stressNoCount++

            if (formResponseModel.covid_precautions == "Yes")
                precautionYesCount++
            else if (formResponseModel.covid_precautions == "No")
                precautionNoCount++

            if (formResponseModel.regular_medicine == "Yes")
                medicineYesCount++
            else if (formResponseModel.regular_medicine == "No")
                medicineNoCount++

            if (formResponseModel.if_covid_pos == "Yes")
                childCovidYesCount++
            else if (formResponseModel.if_covid_pos == "No")
                childCovidNoCount++

            if (formResponseModel.any_family_covid_pos == "Yes")
                famCovidYesCount++
            else if (formResponseModel.any_family_covid_pos == "No")
                famCovidNoCount++

            if (formResponseModel.need_uniform == "Yes")
                uniformYesCount++
            else if (formResponseModel.need_uniform == "No")
                uniformNoCount++

            if (formResponseModel.issue_govt_time == "Yes")
                difficultyYesCount++
            else if (formResponseModel.issue_govt_time == "No")
                difficultyNoCount++

            // Count responses per class
            if (classwiseCount.containsKey(formResponseModel.class_id)) {
                classwiseCount.put(
                    formResponseModel.class_id,
                    classwiseCount[formResponseModel.class_id]!! + 1
                )
            } else {
                classwiseCount[formResponseModel.class_id] = 0
                classwiseCount.put(
                    formResponseModel.class_id,
                    classwiseCount[formResponseModel.class_id]!! + 1
                )
            }
        }

        // This total counts every response, so it can exceed the sum of the two bars in a chart.
        requireView().findViewById<TextView>(R.id.totalResponses)?.text =
            allResponses.size.toString()

        // For every chart, the first count becomes the bar at index 0 and the second the bar at
        // index 1, each labelled by the matching name.
        setData(
            vaccinationOneDoseCount,
            vaccinationBothDoseCount,
            "1st Dose",
            "Both Doses",
            requireView().findViewById(R.id.vaccinationChart)
        )

        setData(
            classModeOnlineCount,
            classModeOfflineCount,
            "Online",
            "Offline",
            requireView().findViewById(R.id.learningmodeChart)
        )

        setData(
            transportationOwnCount,
            transportationSchoolbusCount,
            "Own Vehicle",
            "School Bus",
            requireView().findViewById(R.id.transportationChart)
        )

        setData(
            consentYesCount,
            consentNoCount,
            "Yes",
            "No",
            requireView().findViewById(R.id.consentChart)
        )

        setData(
            otherSchoolYesCount,
            otherSchoolNoCount,
            "Yes",
            "No",
            requireView().findViewById(R.id.otherSchoolChart)
        )

        setData(
            diseaseYesCount,
            diseaseNoCount,
            "Yes",
            "No",
            requireView().findViewById(R.id.diseaseChart)
        )

        setData(
            stressYesCount,
            stressNoCount,
            "Yes",
            "No",
            requireView().findViewById(R.id.addictionStressChart)
        )

        setData(
            precautionYesCount,
            precautionNoCount,
            "Yes",
            "No",
            requireView().findViewById(R.id.precautionChart)
        )

        setData(
            medicineYesCount,
            medicineNoCount,
            "Yes",
            "No",
            requireView().findViewById(R.id.medicineChart)
        )

        setData(
            childCovidYesCount,
            childCovidNoCount,
            "Yes",
            "No",
            requireView().findViewById(R.id.childCovidChart)
        )

        setData(
            famCovidYesCount,
            famCovidNoCount,
            "Yes",
            "No",
            requireView().findViewById(R.id.anyFamCovidChart)
        )

        setData(
            uniformYesCount,
            uniformNoCount,
            "Yes",
            "No",
            requireView().findViewById(R.id.uniformChart)
        )

        setData(
            difficultyYesCount,
            difficultyNoCount,
            "Yes",
            "No",
            requireView().findViewById(R.id.difficultyChart)
        )


    }


    /**
     * The chart must exist in the layout, because the first line dereferences it with a non-null
     * assertion. The setup configures a static, legend-free chart with hidden value axes, so only
     * the two category labels and the values on the bars show.
     */
    private fun setData(
        count1: Int,
        count2: Int,
        name1: String,
        name2: String,
        chart: HorizontalBarChart?
    ) {

        chart!!.setTouchEnabled(false)

        chart.setDrawBarShadow(false)

        val description = Description()
        description.setText("")
        chart.setDescription(description)

        val legend: Legend = chart.getLegend()
        legend.isEnabled = false

        chart.setPinchZoom(false)

        chart.setDrawValueAboveBar(false)

        val xAxis: XAxis = chart.getXAxis()
        xAxis.setDrawGridLines(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

        xAxis.setEnabled(true)
        xAxis.setDrawAxisLine(false)

        val axisLeft: YAxis = chart.getAxisLeft()
        // The minimum of 0 makes bar lengths proportional to the counts. Without it, the library
        // could start the axis above zero.
        axisLeft.setAxisMinimum(0f)
        axisLeft.setEnabled(false)

        xAxis.setLabelCount(2)
        // IndexAxisValueFormatter maps x value 0 to name1 and 1 to name2, matching the entry
        // positions at 0f and 1f.
        xAxis.setValueFormatter(IndexAxisValueFormatter(arrayOf(name1, name2)))

        // A granularity of 1 keeps axis labels on whole indices, so no label is drawn between the
        // two bars.
        chart.getXAxis().setGranularity(1f)
        chart.getXAxis().setGranularityEnabled(true)

        val axisRight: YAxis = chart.getAxisRight()
        axisRight.setDrawAxisLine(true)
        axisRight.setDrawGridLines(false)
        axisRight.setEnabled(false)

        val barEntries = ArrayList<BarEntry>()

        barEntries.add(BarEntry(0f, count1.toFloat()))
        barEntries.add(BarEntry(1f, count2.toFloat()))

        val dataSet = BarDataSet(barEntries, "Bar Data Set")
        // The library picks colours by entry index modulo the list size. With two entries, the
        // first bar is green and the second blue.
        dataSet.setColors(
            ContextCompat.getColor(chart.context, R.color.green),
            ContextCompat.getColor(chart.context, R.color.blue),
            ContextCompat.getColor(chart.context, R.color.violet)
        )
        dataSet.valueTextSize = 14F

        // This later call leaves bar shadows on. Each shadow is a light translucent grey band that
        // spans the value axis behind its bar.
        chart.setDrawBarShadow(true)
        dataSet.barShadowColor = Color.argb(40, 150, 150, 150)

        val barData = BarData(dataSet)
        // Widths are in x units. Bars at 0 and 1 with width 0.9 leave a gap of 0.1 between them.
        barData.barWidth = 0.9f

        // Hide zero values on the bars
        barData.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val count = value.toInt()
                if (count == 0)
                    return ""
                return count.toString()
            }
        })
        chart.data = barData

        // The chart is redrawn with the new data, and the bars then grow along the value axis over
        // 1000 ms.
        chart.invalidate()
        chart.animateY(1000)
    }

    /**
     * The adapter wraps the shared classes list and classwiseCount map itself. Later changes to
     * either show up after notifyDataSetChanged, which getResponses relies on.
     */
    private fun setClasses() {

        val onListClickListener = object : ClassResponsesAdapter.OnListClickListener {
            override fun onListClick(item: ClassModel) {
                val args = bundleOf()
                args.putInt("class_id", item.class_id)
                args.putString("title", item.class_name)
                findNavController().navigate(
                    R.id.action_formResponseDetailsFragment_to_formResponseHomeFragment,
                    args
                )
            }
        }
        mAdapter =
            ClassResponsesAdapter(
                classes,
                classwiseCount,
                onListClickListener
            )
        // Two columns per row.
        val layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewClasses)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerViewClasses)?.adapter = mAdapter
    }

    /**
     * A context is required. Without one, an exception is thrown before any request is made.
     */
    private fun getClasses() {

        val apiInterface: APIInterface =
            context?.let { APIClient.getClient(it)?.create(APIInterface::class.java) }
                ?: throw NullPointerException()

        apiInterface.getClasses().enqueue(object : Callback<APIInterface.Model.ClassListResult?> {

            override fun onFailure(
                call: Call<APIInterface.Model.ClassListResult?>,
                t: Throwable
            ) {

                // After a failure, a toast appears only while the fragment still has a context.
                call.cancel()

                context?.apply {
                    Toasty.error(this, R.string.no_network_message, Toasty.LENGTH_SHORT, true).show()

                }
            }

            override fun onResponse(
                call: Call<APIInterface.Model.ClassListResult?>,
                response: Response<APIInterface.Model.ClassListResult?>
            ) {
                // A non-2xx reply changes nothing and shows no message.
                if (response.isSuccessful) {
                    classes.clear()
                    // A successful reply with no body or data throws inside the callback.
                    classes.addAll(response.body()?.data ?: throw NullPointerException())
                    // Without a view (the user has left the screen) the classes are only kept, and
                    // onActivityCreated draws them when the view comes back.
                    if (view != null)
                        setClasses()
                }
            }
        })
    }

    /**
     * The progress bar covers only the responses request, and each callback hides it again through
     * the nullable view.
     */
    private fun getResponses() {
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE

        val apiInterface: APIInterface =
            context?.let {
                APIClient.getClient(it)?.create(APIInterface::class.java)
            }
                ?: throw NullPointerException()

        // Ordering with getClasses: if classes arrive first, the grid is built over an empty map
        // and is refreshed below. If responses arrive first, mAdapter is still null and setClasses
        // later reads the filled map.
        apiInterface.getReopeningFormResponses().enqueue(object :
            Callback<APIInterface.Model.GetReopeningFormResult?> {

            override fun onFailure(
                call: Call<APIInterface.Model.GetReopeningFormResult?>,
                t: Throwable
            ) {
                // The nullable view is used because the fragment may have lost its view before the
                // callback runs.
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                context?.apply {
                    Toasty.error(this, R.string.no_network_message, Toasty.LENGTH_SHORT, true).show()
                }

            }

            override fun onResponse(
                call: Call<APIInterface.Model.GetReopeningFormResult?>,
                response: Response<APIInterface.Model.GetReopeningFormResult?>
            ) {
                // Without a view (the user has left the screen) the responses are dropped, so
                // onActivityCreated loads them again when the view comes back.
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                if (response.isSuccessful && view != null) {
                    // The list is replaced, not merged, and setDetails then recounts every chart
                    // and the per-class map from it.
                    allResponses = response.body()?.data ?: throw NullPointerException()
                    setDetails()
                    // An existing grid is told to rebind, so its items reflect the recounted
                    // classwiseCount.
                    if(mAdapter != null)
                        mAdapter?.notifyDataSetChanged()
                }

            }

        })
    }

    companion object {
        /**
         * Takes no arguments, and the fragment reads none.
         */
        fun newInstance() = FormResponseDetailsFragment()
    }

}
