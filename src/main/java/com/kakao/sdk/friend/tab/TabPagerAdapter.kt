/*
 * Supplies ViewPager2 with two tab fragments: friends at position 0 and chats at position 1.
 */
package com.kakao.sdk.friend.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.kakao.sdk.friend.fragment.ChatListFragment
import com.kakao.sdk.friend.fragment.FriendListFragment

internal class TabPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Must stay in step with createFragment, since ViewPager2 asks only for positions below this
     * count and any other position throws.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> FriendListFragment()
            1 -> ChatListFragment()
            else -> throw IllegalStateException("Tab Picker can only have two tabs. (FriendPicker, ChatPicker)")
        }
    }
}
