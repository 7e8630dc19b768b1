/*
 * Wraps an ItemBinding as a RecyclerView row and exposes the binding to callers.
 */
package com.kakao.sdk.friend.holder

import androidx.recyclerview.widget.RecyclerView
import com.kakao.sdk.friend.databinding.ItemBinding

internal class ItemViewHolder(internal val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root)
