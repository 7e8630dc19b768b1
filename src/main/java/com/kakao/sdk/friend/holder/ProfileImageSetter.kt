/*
 * Callback that takes a single icon bitmap and shows it in the chat row's avatar view, rendered by
 * AvatarRenderer with the chat's avatar style.
 */
package com.kakao.sdk.friend.holder

import android.graphics.Bitmap
import com.kakao.sdk.friend.databinding.ChatItemBinding
import com.kakao.sdk.friend.model.chat.Chat
import com.kakao.sdk.friend.util.AvatarRenderer

internal class ProfileImageSetter(private val binding: ChatItemBinding, private val chat: Chat) : (Bitmap) -> Unit {
    override fun invoke(icon: Bitmap) {
        binding.avatar.setImageBitmap(
            AvatarRenderer.render(binding.root.context, chat.avatarStyle, mutableListOf(icon))
        )
    }
}
