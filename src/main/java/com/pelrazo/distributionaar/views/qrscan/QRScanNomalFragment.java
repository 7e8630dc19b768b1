/*
 * Supplies the first page of the scan pager, a fragment whose view is the scan_nomal layout
 * inflated without attaching it to the container, once the stored language setting has been read
 * and handed with the context to the function from CommonDistribution.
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

public class QRScanNomalFragment extends Fragment {
    /**
     * Public and reassigned on every onCreateView, so it points at the latest inflated root, or is
     * null before the first one.
     */
    public ViewGroup viewGroup;

    public QRScanNomalFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        String getLanguage = SmartHologramSharedPrefrerence.Companion.getSharePrefrerenceStringData(context,SmartHologramSharedPrefrerence.Companion.getSETTING_LANGUAGE());
        CommonDistribution commonDistribution = new CommonDistribution();
        String systemLanguage = commonDistribution.getSetSystemLanguge().invoke(getLanguage,context);
        //コンテンツのビューを登録
        viewGroup = (ViewGroup) inflater.inflate(R.layout.scan_nomal, container, false);

        return viewGroup;

    }

}
