/*
 * Binds a chat row: a row click passes its Chat to the check or uncheck callback, and avatar
 * helpers count, create and combine random placeholder icons through AvatarRenderer.
 */
package com.kakao.sdk.friend.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.recyclerview.widget.RecyclerView
import com.kakao.sdk.friend.databinding.ChatItemBinding
import com.kakao.sdk.friend.model.chat.Chat
import com.kakao.sdk.friend.util.AvatarRenderer
import com.kakao.sdk.friend.util.ResourceResolver
import kotlin.random.Random

internal class ChatViewHolder(
    internal val checked: Boolean,
    internal val binding: ChatItemBinding,
    internal val checkCallback: (Chat) -> Unit,
    internal val uncheckCallback: (Chat) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    // Number of placeholder avatars still needed: other members (at most 4) minus images already present
    internal fun getAvatarCount(chat: Chat, size: Int): Int {
        // A one-member chat always needs one placeholder, whatever size is; otherwise memberCount
        // 6 with size 2 gives min(5, 4) - 2 = 2, and a null memberCount gives 0.
        return if (chat.memberCount == 1) {
            1
        } else {
            val memberCount = chat.memberCount?.minus(1)
                ?.let { if (it < 4) it else 4 } ?: 0

            if (memberCount > size) memberCount - size else 0
        }
    }

    internal fun bindRootView(binding: ChatItemBinding, chat: Chat) {
        // The checkbox state is read at click time, so an unchecked box calls checkCallback and a
        // checked one calls uncheckCallback.
        binding.root.setOnClickListener {
            (if (!binding.checkBox.isChecked) checkCallback
            else uncheckCallback)(chat)
        }
    }

    internal fun createRandomAvatar(context: Context): Bitmap {
        val iconResId = ResourceResolver.resolve(Random.nextInt().hashCode(), context).resourceId

        return BitmapFactory.decodeResource(context.resources, iconResId)
            .let { Bitmap.createScaledBitmap(it, 110, 110, true) }
    }

    internal fun createCompositeBitmap(context: Context, chat: Chat): Bitmap {
        // Size 0 means there are no real images, so every slot is filled with a random icon.
        val count = getAvatarCount(chat, 0)
        val profileImages = mutableListOf<Bitmap>()

        repeat(count) {
            profileImages.add(createRandomAvatar(context))
        }

        return AvatarRenderer.render(context, chat.avatarStyle, profileImages)
    }

}
