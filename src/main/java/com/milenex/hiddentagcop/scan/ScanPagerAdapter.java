/*
 * Supplies two pages to a ViewPager: page 0 is a ScanNomalFragment and page 1 is a
 * SacnwideFragment, both created once in the constructor and handed out by index.
 */
package com.milenex.hiddentagcop.scan;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScanPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> scanpage = new ArrayList<Fragment>();
    public FragmentManager fragManager;

    public ScanPagerAdapter(FragmentManager fragManager) {
        super(fragManager);
        scanpage.add(new ScanNomalFragment());
        scanpage.add(new SacnwideFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance on every call; any position outside 0..1 throws
        // IndexOutOfBoundsException.
        return scanpage.get(position);
    }

    @Override
    public int getCount() {
        return scanpage.size();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }
}
