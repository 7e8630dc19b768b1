/*
 * Fragment whose view is the scan_wide layout, inflated without attaching it to the container so
 * that the fragment system can add it.
 */
package com.milenex.hiddentagcop.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.milenex.hiddentagcop.R;

public class SacnwideFragment extends Fragment {
    private ViewGroup viewGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewGroup = (ViewGroup) inflater.inflate(R.layout.scan_wide, container, false);

        return viewGroup;
    }
}
