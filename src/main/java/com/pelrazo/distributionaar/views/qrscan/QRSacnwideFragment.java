/*
 * Supplies the second page of the scan pager, a fragment whose view is the scan_wide layout
 * inflated without attaching it to the container, after the stored language setting is read and
 * passed with the context to the function CommonDistribution exposes.
 */
package com.pelrazo.distributionaar.views.qrscan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrazo.distributionaar.R;
import com.pelrazo.distributionaar.Util.CommonDistribution;
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence;

public class QRSacnwideFragment extends Fragment {
    /**
     * Holds the root of the most recently inflated layout; each onCreateView call replaces it.
     */
    private ViewGroup viewGroup;

    public QRSacnwideFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        String getLanguage = SmartHologramSharedPrefrerence.Companion.getSharePrefrerenceStringData(context,SmartHologramSharedPrefrerence.Companion.getSETTING_LANGUAGE());
        CommonDistribution commonDistribution = new CommonDistribution();
        String systemLanguage = commonDistribution.getSetSystemLanguge().invoke(getLanguage,context);


        //コンテンツのビューを登録
        viewGroup = (ViewGroup) inflater.inflate(R.layout.scan_wide, container, false);
        return viewGroup;

    }

}
