/*
 * Wraps a BasicBinding's root view as a RecyclerView row without binding logic.
 */
package com.kakao.sdk.friend.holder

import androidx.recyclerview.widget.RecyclerView
import com.kakao.sdk.friend.databinding.BasicBinding

internal class BasicViewHolder(binding: BasicBinding) : RecyclerView.ViewHolder(binding.root)
