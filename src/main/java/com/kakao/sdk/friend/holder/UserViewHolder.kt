/*
 * Binds a friend row that is either dimmed and unclickable, or clickable and passing its User to
 * the check or uncheck callback.
 */
package com.kakao.sdk.friend.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kakao.sdk.friend.databinding.UserItemBinding
import com.kakao.sdk.friend.model.user.User

internal class UserViewHolder(
    internal val isSelectable: Boolean,
    internal val binding: UserItemBinding,
    internal val checkCallback: (User) -> Unit,
    internal val uncheckCallback: (User) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bindRoot(binding: UserItemBinding, user: User) {
        // A user with any selectionTargets is shown at 0.3 alpha with the mark hidden and no click
        // listener; the else branch restores full alpha, since recycled holders may keep the
        // dimmed state.
        if (!user.selectionTargets.isNullOrEmpty()) {
            binding.selectMark.visibility = View.GONE

            this.binding.profileImage.alpha = 0.3f
            this.binding.nameText.alpha = 0.3f
            this.binding.arrowIcon.alpha = 0.3f

            binding.root.setOnClickListener(null)
        } else {
            binding.selectMark.visibility = View.VISIBLE

            this.binding.profileImage.alpha = 1.0f
            this.binding.nameText.alpha = 1.0f
            this.binding.arrowIcon.alpha = 1.0f

            binding.root.setOnClickListener {
                (if (!binding.selectMark.isChecked) checkCallback
                else uncheckCallback)(user)
            }
        }
    }
}
