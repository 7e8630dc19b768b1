/*
 * A secure consent dialog in which the user accepts terms before continuing. The OK area starts
 * unclickable and follows the toggle. Accepting stores pop_permission as "true" and cancels the
 * dialog. Two text links open the terms and privacy pages in AdvertisePageActivity and leave the
 * dialog open. The cancel button sets a flag that the dismiss listener reads, so the host hears
 * about a cancel-button exit but not about an accept.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;

public class PermissionPopup extends Dialog {

    /**
     * Set only by the cancel button. Accepting also ends in a dismiss, and this flag lets the
     * dismiss listener tell the two apart.
     */
    private Boolean clickDismiss = false;
    Context context;
    TextView moveServiceTextView,movePolicyTextView;
    ToggleButton checkToggleButton;
    RelativeLayout okButton,popup_bottom_cancel;
    private OnSpecialValueListener listener;

    public PermissionPopup(Context context) {
        super(context);
        this.context = context;
        // The context must implement OnSpecialValueListener, or this cast throws
        // ClassCastException and the dialog is never built.
        listener = (OnSpecialValueListener) context;
        // The layout is inflated in the constructor, so all views exist before show() is called.
        setView();
    }

    private void setView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.popup_permission);
        LinearLayout permissionPopup = findViewById(R.id.permissionPopup);
        checkToggleButton = findViewById(R.id.checkToggleButton);
        moveServiceTextView = findViewById(R.id.moveServiceTextView);
        movePolicyTextView = findViewById(R.id.movePolicyTextView);
        okButton = findViewById(R.id.popup_bottom);
        popup_bottom_cancel = findViewById(R.id.popup_bottom_cancel);
        popup_bottom_cancel.setVisibility(View.VISIBLE);
        okButton.setBackgroundResource(R.drawable.service_btn_ok);
        // Starts unclickable; the toggle listener below sets clickability from the toggle state.
        okButton.setClickable(false);

        checkToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                okButton.setClickable(b);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registering a click listener makes a view clickable again, so this check is what
                // stops an unchecked toggle from saving consent.
                if(checkToggleButton.isChecked()){
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(context,"pop_permission","true");
                    cancel();
                }
            }
        });

        moveServiceTextView.setText("\u7528\u6237\u4f7f\u7528\u6761\u6b3e");
        moveServiceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms page as a new activity over this dialog, which stays showing
                // underneath.
                Intent intent=new Intent(context,AdvertisePageActivity.class);
                intent.putExtra("url","http://www.policy-portal.example/new_app/etc/termsofservice_cn_cop.jsp");
                context.startActivity(intent);
            }
        });

        movePolicyTextView.setText("\u9690\u79c1\u653f\u7b56");
        movePolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AdvertisePageActivity.class);
                intent.putExtra("url","http://www.policy-portal.example/new_app/etc/privacypolicy_cn_cop.jsp");
                // Unlike the terms link, the privacy link also passes footer=false.
                intent.putExtra("footer",false);
                context.startActivity(intent);
            }
        });

        popup_bottom_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before dismiss(), because the dismiss listener reads it to decide
                // whether to notify the host.
                clickDismiss = true;
                dismiss();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Back press or an outside touch also dismisses without setting the flag, so only
                // the cancel button reaches the host.
                if(clickDismiss) listener.onSpecialValueReceived(true);
            }
        });
    }
}
