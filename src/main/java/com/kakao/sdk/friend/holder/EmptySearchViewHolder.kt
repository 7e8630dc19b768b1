/*
 * Sets the top margin of the empty-search text from dimension resources, chosen by the shared
 * ScreenConfig orientation and by whether the list is a popup.
 */
package com.kakao.sdk.friend.holder

import android.content.res.Configuration
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.kakao.sdk.friend.R
import com.kakao.sdk.friend.databinding.SearchEmptyBinding
import com.kakao.sdk.friend.util.ScreenConfig

internal class EmptySearchViewHolder(internal val isPopup: Boolean, internal val binding: SearchEmptyBinding) :
    RecyclerView.ViewHolder(binding.root) {

    internal fun updateEmptyMargin() {
        // Landscape sets a margin for both popup and non-popup lists; other orientations set it
        // only for popups and leave the non-popup margin untouched.
        when (ScreenConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // The cast requires the parent of emptyText to be a LinearLayout, or a
                // ClassCastException is thrown.
                binding.emptyText.let { textView ->
                    (textView.layoutParams as LinearLayout.LayoutParams).topMargin = textView.resources.getDimensionPixelSize(
                        if (isPopup) {
                            R.dimen.popup_empty_search_result_margin_top_landscape
                        } else {
                            R.dimen.empty_search_result_margin_top_landscape
                        }
                    )
                }
            }
            else -> {
                if (isPopup) {
                    binding.emptyText.let { textView ->
                        (textView.layoutParams as LinearLayout.LayoutParams).topMargin = textView.resources.getDimensionPixelSize(
                            R.dimen.popup_empty_search_result_margin_top
                        )
                    }
                }
            }
        }
    }
}
