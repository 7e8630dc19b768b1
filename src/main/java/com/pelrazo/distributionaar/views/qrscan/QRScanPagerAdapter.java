/*
 * Feeds the pager two scan pages, the normal fragment at position 0 and the wide one at position
 * 1. The constructor reads the stored language setting, passes it to the CommonDistribution
 * function, then builds the page list once, and getItem and getCount only read that list.
 */
package com.pelrazo.distributionaar.views.qrscan;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelrazo.distributionaar.Util.CommonDistribution;
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence;

import java.util.ArrayList;
import java.util.List;

public class QRScanPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Filled with two entries by the constructor and not changed afterwards, so getCount returns
     * 2.
     */
    private List<Fragment> scanpage;

    public QRScanPagerAdapter(FragmentManager fragManager,Context mcontext) {
        super(fragManager);
        String getLanguage = SmartHologramSharedPrefrerence.Companion.getSharePrefrerenceStringData(mcontext,SmartHologramSharedPrefrerence.Companion.getSETTING_LANGUAGE());
        CommonDistribution commonDistribution = new CommonDistribution();
        String systemLanguage = commonDistribution.getSetSystemLanguge().invoke(getLanguage,mcontext);
        //ページ数宣言
        scanpage = new ArrayList<>();
        scanpage.add(new QRScanNomalFragment());
        scanpage.add(new QRSacnwideFragment());

    }

    /**
     * Hands back the instance made in the constructor rather than a new one; a position outside 0
     * to 1 makes List.get throw IndexOutOfBoundsException.
     */
    @Override
    public Fragment getItem(int position) {
        //新たにページングでフレームが生成されるタイミングで実行されます
        //ページ数に対するフラグメントを返します。
        return scanpage.get(position);
    }

    @Override
    public int getCount() {
        //現在のページング数を返却
        return scanpage.size();
    }
    @Override
    public void startUpdate(ViewGroup container){
        super.startUpdate(container);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
