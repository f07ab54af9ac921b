/*
 * Shows a list of FormResponseModel records in a RecyclerView, one row per record, with one
 * TextView per answer. onCreateViewHolder inflates a row and the ViewHolder finds its TextViews
 * once; onBindViewHolder then copies the record's strings into them and sets a long-press handler
 * that passes the record and its position to the listener. mValues is read on every bind and
 * count, so rows reflect the list as it is then, and the caller must notify the adapter after
 * changing it.
 */
package com.valvirix.sactin.Forms

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvirix.sactin.R

import java.util.ArrayList

/**
 * mValues is kept by reference, so changes the caller makes to that same list are what later binds
 * read.
 */
class FormResponsesAdapter(private val mValues: ArrayList<FormResponseModel>, private val listener: OnListClickListener) :
    RecyclerView.Adapter<FormResponsesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving RecyclerView to attach it.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_reopening_form_response, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * Each field is a non-null TextView, so an id missing from the inflated row fails here,
         * when the holder is created, not later in binding.
         */
        val textViewRollNo: TextView = mView.findViewById(R.id.textViewRollNo)
        /**
         * This id comes from the com.valvirix.sactin.vimalapstdpa R class, not this package's R;
         * the search still covers only this row's views.
         */
        val textViewStudentName: TextView = mView.findViewById(com.valvirix.sactin.vimalapstdpa.R.id.textViewStudentName)
        val textViewClass: TextView = mView.findViewById(com.valvirix.sactin.vimalapstdpa.R.id.textViewClass)
        val textViewVaccination: TextView = mView.findViewById(R.id.textViewVaccination)
        val textViewTransportation: TextView = mView.findViewById(R.id.textViewTransportation)
        val textViewClassMode: TextView = mView.findViewById(R.id.textViewClassMode)
        val textViewConsent: TextView = mView.findViewById(R.id.textViewConsent)
        val textViewParentDetails: TextView = mView.findViewById(R.id.textViewParentDetails)
        val textViewRemarks: TextView = mView.findViewById(com.valvirix.sactin.vimalapstdpa.R.id.textViewRemarks)
        val no_family_members: TextView = mView.findViewById(R.id.no_family_members)
        val schoolbus_additional_exp: TextView = mView.findViewById(R.id.schoolbus_additional_exp)
        val no_members_vaccinated: TextView = mView.findViewById(R.id.no_members_vaccinated)
        val siblings_other_school: TextView = mView.findViewById(R.id.siblings_other_school)
        val covid_precautions: TextView = mView.findViewById(R.id.covid_precautions)
        val addiction_stress: TextView = mView.findViewById(R.id.addiction_stress)
        val other_disease: TextView = mView.findViewById(R.id.other_disease)
        val regular_medicine: TextView = mView.findViewById(R.id.regular_medicine)
        val disease_details: TextView = mView.findViewById(R.id.disease_details)
        val issue_govt_time: TextView = mView.findViewById(R.id.issue_govt_time)
        val if_covid_pos: TextView = mView.findViewById(R.id.if_covid_pos)
        val any_family_covid_pos: TextView = mView.findViewById(R.id.any_family_covid_pos)
        val need_uniform: TextView = mView.findViewById(R.id.need_uniform)


        /**
         * This is the same context the row was inflated with, since itemView is the view passed
         * in.
         */
        val context: Context = itemView.context

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position runs from 0 to getItemCount() minus 1, so it indexes mValues directly.
        val item = mValues[position]
        holder.textViewRollNo.text = item.roll_number
        holder.textViewStudentName.text = item.student_name
        holder.textViewClass.text = item.class_div_id
        holder.textViewVaccination.text = item.vaccination_type
        holder.textViewTransportation.text = item.transportation_type
        holder.textViewClassMode.text = item.class_mode_type
        holder.textViewConsent.text = item.consent_is
        holder.textViewParentDetails.text = item.name_and_number
        holder.textViewRemarks.text = item.remarks
        holder.no_family_members.text = item.no_family_members
        holder.schoolbus_additional_exp.text = item.schoolbus_additional_exp
        holder.no_members_vaccinated.text = item.no_members_vaccinated
        holder.siblings_other_school.text = item.siblings_other_school
        holder.covid_precautions.text = item.covid_precautions
        holder.addiction_stress.text = item.addiction_stress
        holder.other_disease.text = item.other_disease
        holder.regular_medicine.text = item.regular_medicine
        holder.disease_details.text = item.disease_details
        holder.issue_govt_time.text = item.issue_govt_time
        holder.if_covid_pos.text = item.if_covid_pos
        holder.any_family_covid_pos.text = item.any_family_covid_pos
        holder.need_uniform.text = item.need_uniform

        // The handler is set again on every bind, so a recycled row always reports its current
        // item, not an earlier one.
        holder.itemView.setOnLongClickListener {
            // adapterPosition is read when the press happens, not when the row is bound, so it
            // follows later moves; it is -1 if the item has been removed and the layout has not
            // yet updated.
            listener.onLongPress(item, holder.adapterPosition)
            // Returning true consumes the long press, so no ordinary click fires after it.
            true
        }
    }

    interface OnListClickListener {
        fun onLongPress(item: FormResponseModel, pos: Int)
    }

    /**
     * An empty list gives 0, and then no rows are created or bound.
     */
    override fun getItemCount(): Int {
        return mValues.size
    }


}
