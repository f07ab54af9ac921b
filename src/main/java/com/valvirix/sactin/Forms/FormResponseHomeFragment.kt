/*
 * Shows reopening-form responses in a RecyclerView. onViewCreated builds the adapter over the
 * responses list and calls getResponses, whose callback refills that list and notifies the
 * adapter. When the "class_id" argument is present, only rows whose class_id equals it are kept. A
 * long press opens a confirm dialog, and its Delete button calls deleteResponse, which on success
 * removes the pressed row from the same list. Both calls are asynchronous, so their callbacks
 * reach the view and context through null-safe calls.
 */
package com.valvirix.sactin.Forms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.Api.APIInterface
import com.valvirix.sactin.R
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the reopening-form responses, those of the "class_id" argument when one is given, and
 * deletes one on a confirmed long press.
 */
class FormResponseHomeFragment : Fragment() {

    /**
     * Handed to the adapter in onViewCreated. getResponses and deleteResponse change it in place
     * and then notify mAdapter.
     */
    var responses = ArrayList<FormResponseModel>()
    var mAdapter: FormResponsesAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_form_response_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbarLayout)
        // A per-class opening passes the class name, such as "UKG" in the tests. Without one the
        // toolbar shows all_responses ("All Responses").
        toolbar.title = arguments?.getString("title") ?: getString(R.string.all_responses)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })

        // pos is the adapter position at the time of the press. deleteResponse later removes that
        // same index.
        mAdapter = FormResponsesAdapter(responses, object : FormResponsesAdapter.OnListClickListener {
            override fun onLongPress(item: FormResponseModel, pos: Int) {
                // Nothing is sent until Delete is tapped. Cancel has a null listener, so it only
                // closes the dialog.
                AlertDialog.Builder(requireContext())
                    .setMessage("Delete the response of ${item.student_name}?")
                    .setPositiveButton("Delete") { _, _ -> deleteResponse(item, pos) }
                    .setNegativeButton("Cancel", null)
                    .show()
            }
        })
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewResponses)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        // Must follow the view's creation, because getResponses calls requireView to show the
        // progress bar.
        getResponses()
    }

    private fun getResponses() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        APIClient.getClient(requireContext())!!.create(APIInterface::class.java)
            .getReopeningFormResponses().enqueue(object : Callback<APIInterface.Model.GetReopeningFormResult?> {

                override fun onFailure(call: Call<APIInterface.Model.GetReopeningFormResult?>, t: Throwable) {
                    // The reply can arrive after the view or context is gone, and then these steps
                    // are skipped.
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                    context?.apply {
                        Toasty.error(this, R.string.no_network_message, Toasty.LENGTH_SHORT, true).show()
                    }
                }

                override fun onResponse(
                    call: Call<APIInterface.Model.GetReopeningFormResult?>,
                    response: Response<APIInterface.Model.GetReopeningFormResult?>
                ) {
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                    // A non-2xx reply leaves the list as it was and shows no message.
                    if (response.isSuccessful) {
                        // With class_id 2 and the three responses in FormResponsesTest, only the
                        // single UKG response stays.
                        val classId = arguments?.get("class_id")
                        responses.clear()
                        responses.addAll(response.body()?.data?.filter { classId == null || it.class_id == classId }
                            ?: throw NullPointerException())
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            })
    }

    private fun deleteResponse(item: FormResponseModel, pos: Int) {
        APIClient.getClient(requireContext())!!.create(APIInterface::class.java)
            .deleteReopeningFormResponse(item.id).enqueue(object : Callback<Void> {

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    context?.apply {
                        Toasty.error(this, R.string.no_network_message, Toasty.LENGTH_SHORT, true).show()
                    }
                }

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        // The list only changes after the server confirms the delete. Removing by
                        // pos assumes the rows have not shifted since the long press.
                        responses.removeAt(pos)
                        mAdapter?.notifyItemRemoved(pos)
                    } else context?.apply {
                        // A rejected delete leaves the row in place and only warns.
                        Toasty.warning(this, "Some thing went wrong", Toast.LENGTH_SHORT, true).show()
                    }
                }
            })
    }
}
