/*
 * Binds ScanDataModel entries into scan_item_list rows of a RecyclerView, showing a 1-based number
 * and each code. ScanArrayList refers to the same list that was passed in, so what the owner puts
 * in that list is what the adapter displays once notified. Rows whose status is above zero get an
 * info icon that shows the entry's errorMsg through infoAlert on NewBarcodeScannerActivity or
 * QRCustomScannerActivity. Other rows get a close icon that asks the activity to drop the entry
 * before the adapter announces the removal.
 */
package com.pelrazo.distributionaar.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.model.ScanDataModel
import com.pelrazo.distributionaar.views.barcodescan.NewBarcodeScannerActivity
import com.pelrazo.distributionaar.views.qrscan.QRCustomScannerActivity

class RecyclerviewAdapter(val context: Context, val mutableList: MutableList<ScanDataModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var ScanArrayList: MutableList<ScanDataModel> = mutableList

    private var errorChk = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        parent.context ?: context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.scan_item_list, parent, false)

        return  ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = context

        val currentItem = ScanArrayList[position]
        (holder as ViewHolder).items.text = currentItem.codeNo
        // Position 0 is shown as "1. ".
        holder.number.text = "${position + 1}. "

        // A status above zero shows the entry's message; zero or below offers removal instead.
        if (ScanArrayList[position].status > 0){
            holder.imageView.setImageResource(R.drawable.info_img)
            holder.imageView.setOnClickListener {
                when(context) {
                    is NewBarcodeScannerActivity -> context.infoAlert(ScanArrayList[position].errorMsg)
                    is QRCustomScannerActivity -> context.infoAlert(ScanArrayList[position].errorMsg)
                }
            }
        }else {
            holder.imageView.setImageResource(R.drawable.close_ring)
            holder.imageView.setOnClickListener {
                when (context) {
                    is NewBarcodeScannerActivity -> {
                        context.setOnChangeScanListCnt(false, position)
                        // The adapter does not remove the entry itself. After the activity call,
                        // notifyItemRemoved animates the removal and notifyItemRangeChanged
                        // rebinds the later rows, so their numbers and captured positions shift
                        // down by one.
                        notifyItemRemoved(position)
                        notifyItemRangeChanged(position, ScanArrayList.size)
                    }

                    is QRCustomScannerActivity -> {
                        context.setOnChangeScanListCnt(false, position)
                        notifyItemRemoved(position)
                        notifyItemRangeChanged(position, ScanArrayList.size)
                    }
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val items: TextView = itemView.findViewById<View>(R.id.items) as TextView
        val number: TextView = itemView.findViewById<View>(R.id.number) as TextView
        val imageView: ImageView = itemView.findViewById<View>(R.id.item_event_img) as ImageView
    }

    override fun getItemCount(): Int {
        return ScanArrayList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
