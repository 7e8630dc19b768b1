/*
 * Callback that receives loaded profile bitmaps and shows a rendered avatar for the chat, padding
 * missing member slots with random icons from ChatViewHolder.
 */
package com.kakao.sdk.friend.holder

import android.graphics.Bitmap
import com.kakao.sdk.friend.databinding.ChatItemBinding
import com.kakao.sdk.friend.model.chat.Chat
import com.kakao.sdk.friend.util.AvatarRenderer

internal class ImageListSetter(
    private val binding: ChatItemBinding,
    private val viewHolder: ChatViewHolder,
    private val chat: Chat
) : (List<Bitmap>?) -> Unit {
    override fun invoke(profileImages: List<Bitmap>?) {
        // A null or empty list falls back to an avatar made only of random icons.
        if (profileImages.isNullOrEmpty()) {
            val compositeImage = viewHolder.createCompositeBitmap(binding.root.context, chat)
            binding.avatar.setImageBitmap(compositeImage)
        } else {
            val images = profileImages.toMutableList()
            // For example, memberCount 5 with 2 images adds min(4, 4) - 2 = 2 icons.
            val count = viewHolder.getAvatarCount(chat, profileImages.size)
            repeat(count) {
                images.add(viewHolder.createRandomAvatar(binding.root.context))
            }
            val image = AvatarRenderer.render(binding.root.context, chat.avatarStyle, images.toMutableList())
            binding.avatar.setImageBitmap(image)
        }
    }
}
