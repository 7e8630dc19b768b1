/*
 * Binds the select-all row: its label, checkbox and click action all follow the isAllSelected flag
 * passed to bindSelectAll.
 */
package com.kakao.sdk.friend.holder

import androidx.recyclerview.widget.RecyclerView
import com.kakao.sdk.friend.R
import com.kakao.sdk.friend.databinding.SelectAllBinding

internal class SelectAllViewHolder(
    internal val binding: SelectAllBinding,
    internal var selectAllCallback: () -> Unit,
    internal var deselectAllCallback: () -> Unit
) :
    RecyclerView.ViewHolder(binding.root) {

    fun bindSelectAll(isAllSelected: Boolean) {
        with(binding) {
            label.text =
                if (isAllSelected) root.context.getString(R.string.deselect_all) else root.context.getString(
                    R.string.select_all
                )

            checkBox.isChecked = isAllSelected

            // The flag is captured at bind time, so the holder must be rebound after selection
            // changes; the callbacks are var and are read at click time.
            root.setOnClickListener {
                (if (isAllSelected) deselectAllCallback
                else selectAllCallback).invoke()
            }
        }
    }
}
