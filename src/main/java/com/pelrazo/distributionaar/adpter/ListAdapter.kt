/*
 * Backs a ListView of scanned text rows held in listViewItemList. Rows are added with addItem or
 * addErrorItem, and removed by index or cleared. getView inflates item_list rows, showing the
 * first text (shortened when long) above the second text in blue. Each row's delete button removes
 * its entry and refreshes the list. When the adapter's context is a CustomScannerActivity, the
 * button also calls setOnChangeScanCnt. checkScanItem tells whether a text is already listed.
 */
package com.pelrazo.distributionaar.adpter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.model.ListViewItem
import com.pelrazo.distributionaar.views.barcodescan.CustomScannerActivity

import java.util.ArrayList

class ListAdapter(var mContext: Context) : BaseAdapter() {

    var listViewItemList = ArrayList<ListViewItem>()

    private val errorArray : ArrayList<String> = ArrayList()

    private var errorChk = false

    override fun getCount(): Int {
        return listViewItemList.size
    }

    override fun getItem(position: Int): Any {
        return listViewItemList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getItemValue(position: Int): String {
        return listViewItemList[position].rowText1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Falls back to mContext when no parent is supplied, so inflation still has a Context.
        val context = parent?.context ?: mContext

        var convertView = convertView

        // Inflates only when no recycled row is passed in; a reused row keeps its views and just
        // gets new text and a new listener below.
        if (convertView == null) {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.item_list, parent, false)
        }

        val items = convertView?.findViewById<View>(R.id.items) as TextView


        val errorText = convertView.findViewById<View>(R.id.errorText) as TextView
        val listViewItem = listViewItemList[position]

        val bbbs: String
        bbbs = listViewItem.rowText1
        errorText.setTextColor(Color.BLUE)
        // 아이템 내 각 위젯에 데이터 반영
        errorText.text = listViewItem.rowText2

        // Texts longer than 22 characters show their first 19 plus "...", so a 30-character code
        // is shown as 22 characters.
        if (bbbs.length > 22) {
            val s = bbbs.substring(0, 19)
            val valSub = "$s..."
            items.text = valSub
        } else {
            items.text = listViewItem.rowText1
        }

        val btn_del = convertView.findViewById(R.id.btn_del) as Button
        // position is captured when the row is bound; notifyDataSetChanged rebinds every row, so
        // the remaining buttons get their shifted positions.
        btn_del.setOnClickListener {
            listViewItemList.removeAt(position)
            notifyDataSetChanged()
            (mContext as? CustomScannerActivity)?.setOnChangeScanCnt()
        }

        return convertView
    }

    // 아이템 데이터 추가를 위한 함수.
    fun addItem(text1: String) {
        val item = ListViewItem()
        item.rowText1 = text1
        listViewItemList.add(item)
    }

    fun addErrorItem(text1: String, text2: String) {
        val item = ListViewItem()
        item.rowText1 = text1
        item.rowText2 = text2
        listViewItemList.add(item)
    }

    fun getErrorArray(errorCode: String) {
        errorArray.add(errorCode)
    }

    fun removeItem(position: Int) {
        listViewItemList.removeAt(position)
    }

    fun clearItem() {
        listViewItemList.clear()
    }

    fun ErrorCheck(errChk: Boolean) {
        errorChk = errChk
    }

    /**
     * Builds a probe item with only rowText1 set, so the result depends on how ListViewItem
     * defines equality.
     */
    fun checkScanItem(result: String): Boolean {
        val item = ListViewItem()
        item.rowText1 = result
        // 배열에 item 값이 있는지 체크 후 불린 값 반환
        return listViewItemList.contains(item)
    }
}
