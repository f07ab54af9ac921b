/*
 * Lists classes in a RecyclerView, one row per entry of mValues, each showing the class name and
 * the response count that countData holds for that class id. onCreateViewHolder inflates a row,
 * ViewHolder keeps its two text views, and onBindViewHolder fills them for a position and sends
 * taps to the listener.
 */
package com.valvirix.sactin.Forms

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvirix.sactin.R
import com.valvirix.sactin.Student.ClassModel

import java.util.ArrayList
import java.util.HashMap

class ClassResponsesAdapter(
    private val mValues: ArrayList<ClassModel>,
    private val countData: HashMap<Int, Int>,
    private val listener: OnListClickListener
) :
    RecyclerView.Adapter<ClassResponsesAdapter.ViewHolder>() {
    interface OnListClickListener {
        fun onListClick(item: ClassModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_class_form_data, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.textViewClassName.text = item.class_name
        // A class with no entry in countData shows "0". For example, with countData {7: 12},
        // class_id 7 shows "12" and class_id 8 shows "0".
        if (countData[item.class_id] != null)
            holder.textViewClassResponseCount.text = countData[item.class_id].toString()
        else
            holder.textViewClassResponseCount.text = "0"
        // The click handler is set again on every bind, so a recycled row reports the item now at
        // its position, not the one it first showed.
        holder.itemView.setOnClickListener { listener.onListClick(item) }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val textViewClassName: TextView = mView.findViewById(com.valvirix.sactin.vimalapstdpa.R.id.textViewClassName)
        val textViewClassResponseCount: TextView = mView.findViewById(R.id.textViewClassResponseCount)
        val context: Context = itemView.context
    }
}
