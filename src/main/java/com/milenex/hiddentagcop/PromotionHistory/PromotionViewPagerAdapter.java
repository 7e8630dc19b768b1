/*
 * Supplies the promotion history tabs to a view pager. Position 0 is the promotion list, 1 the
 * reward list and 2 the push message list, each built with its own expected count, and any other
 * position falls back to the first. The page count is whatever value is passed in, separate from
 * these three fragments.
 */
package com.milenex.hiddentagcop.PromotionHistory;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PromotionViewPagerAdapter extends FragmentStatePagerAdapter {
    public int mCount;
    /**
     * These defaults are built with a count of 0 and are then replaced in the constructor.
     */
    public Fragment promotionlist=new PromotionListFragment(0);
    public Fragment promotionrewardlist=new PromotionRewardListFragment(0);
    public Fragment promotionfcmlist=new FcmListFragment(0);

    public PromotionViewPagerAdapter(FragmentManager fa, int count, int scancnt,
                                     int rewardcnt, int pushcnt) {
        super(fa);
        mCount = count;
        promotionlist= new PromotionListFragment(scancnt);
        promotionrewardlist = new PromotionRewardListFragment(rewardcnt);
        promotionfcmlist = new FcmListFragment(pushcnt);
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0) {
            return promotionlist;
        } else if(position == 1) {
            return promotionrewardlist;
        } else if(position == 2) {
            return promotionfcmlist;
        } else {
            return promotionlist;
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
