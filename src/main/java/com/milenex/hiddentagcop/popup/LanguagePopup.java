/*
 * Dialog that lets the user pick an app language from a fixed list, then applies it by saving the
 * code, updating the resource configuration and restarting from the intro screen. Row 0 shows the
 * device language and cannot be picked. A tap on another row makes it the only checked row and
 * stores its position in prePosition. The OK button then opens a confirmation alert, and only that
 * alert's positive button turns the stored position into a language code, so the row order and the
 * code table must stay aligned.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.menu.MainMenuActivity;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import java.util.Locale;

public class LanguagePopup extends Dialog {

    Context mContext;
    TextView btnOk, btnCancel;

    MainMenuActivity activity;
    ListView listView;


    public LanguagePopup(@NonNull Context context, MainMenuActivity activity) {
        super(context);
        mContext = context;
        this.activity = activity;
    }

    LanguageListAdapter languageListAdapter;

    /**
     * Selected row position; -1 means no row has been chosen yet.
     */
    int prePosition = -1;
    public boolean die = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.popup_language);

        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row chosen the alert only asks for a choice; otherwise it asks the user
                // to confirm a restart.
                if (prePosition == -1) {
                    //선택해주세요
                    showAlertView(2);
                } else {
                    //적용하시겠습니까?
                    showAlertView(1);
                }
            }
        });


        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        languageListAdapter = new LanguageListAdapter();
        listView = findViewById(R.id.listView);
        listView.setAdapter(languageListAdapter);

        // Maps the system language to a localized display name by substring checks in order, so
        // the first match wins and anything unmatched falls back to English.
        String canCountry = ReturnSystemData.getInstance(mContext).getSystemLanguage();

        String myLang;

        if (canCountry.contains("ko")) {
            myLang = mContext.getString(R.string.txt_korean);
        } else if (canCountry.contains("zh") || canCountry.contains("cn")) {
            myLang = mContext.getString(R.string.txt_chinese);
        } else if (canCountry.contains("jp") || canCountry.contains("ja")) {
            myLang = mContext.getString(R.string.txt_japanese);
        } else if (canCountry.contains("vi")) {
            myLang = mContext.getString(R.string.txt_vietnamese);
        } else if(canCountry.contains("in")) {
            myLang = mContext.getString(R.string.txt_indonesia);
        }
        else {
            myLang = mContext.getString(R.string.txt_english);
        }

        // Rows 1 to 6 are Korean, English, Chinese, Vietnamese, Japanese and Indonesian; the code
        // table in showAlertView depends on exactly this order.
        languageListAdapter.addItem(mContext.getResources().getDrawable(R.drawable.pop_02_ck), mContext.getString(R.string.txt_my_device_language), null, myLang);
        languageListAdapter.addItem(mContext.getResources().getDrawable(R.drawable.pop_02_ck), "한국어", mContext.getString(R.string.txt_korean), null);
        languageListAdapter.addItem(mContext.getResources().getDrawable(R.drawable.pop_02_ck), "English", mContext.getString(R.string.txt_english), null);
        languageListAdapter.addItem(mContext.getResources().getDrawable(R.drawable.pop_02_ck), "中文", mContext.getString(R.string.txt_chinese), null);
        languageListAdapter.addItem(mContext.getResources().getDrawable(R.drawable.pop_02_ck), "Tiếng Việt", mContext.getString(R.string.txt_vietnamese), null);
        languageListAdapter.addItem(mContext.getResources().getDrawable(R.drawable.pop_02_ck), "日本語", mContext.getString(R.string.txt_japanese), null);
        languageListAdapter.addItem(mContext.getResources().getDrawable(R.drawable.pop_02_ck), "Indonesian", mContext.getString(R.string.txt_indonesia), null);

        String finalMyLang = myLang;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The device language row is for information only.
                if (position == 0) return;

                // A row whose native name contains the current display name is treated as already
                // in use and is not selected.
                if (languageListAdapter.getLanguageList(position).getLanguage().contains(finalMyLang)) {
                    //현재 사용중입니다.
                    showAlertView(0);
                    return;
                }

                prePosition = position;

                // Clears every check before setting one, so at most one row is checked.
                for (int i = 0; i < languageListAdapter.getCount(); i++) {
                    languageListAdapter.getLanguageList(i).setCheckImageBoolean(false);
                }

                languageListAdapter.getLanguageList(position).setCheckImageBoolean(true);
                languageListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * gubun 0 says the language is in use, 1 asks to confirm a restart and adds a Cancel button,
     * and 2 asks the user to choose; the alert cannot be dismissed with Back or outside taps.
     */
    private void showAlertView(int gubun) {
        final AlertDialog.Builder l_dialogBuilder;


        // Uses the DeviceDefault light alert style from API 23 and the older theme constant below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        String message = null;
        if (gubun == 0) {
            message = mContext.getString(R.string.txt_using_language);
        } else if (gubun == 1) {
            message = mContext.getString(R.string.txt_restart_app);

            l_dialogBuilder.setNegativeButton(R.string.scan_activity_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else if (gubun == 2) {
            message = mContext.getString(R.string.txt_choice_language);
        }

        l_dialogBuilder.setMessage(message);
        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        l_dialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the confirmation alert applies a change; the other two just close.
                        if (gubun != 1) {
                            dialog.dismiss();
                            return;
                        }

                        //적용한다.

                        String langCode = null;

                        // Turns the row position into a code: position 4, for example, gives vi,
                        // and a position outside 1 to 6 leaves langCode null.
                        if (prePosition == 1) {
                            langCode = "ko";
                        } else if (prePosition == 2) {
                            langCode = "en";
                        } else if (prePosition == 3) {
                            langCode = "zh";
                        } else if (prePosition == 4) {
                            langCode = "vi";
                        } else if (prePosition == 5) {
                            langCode = "ja";
                        } else if (prePosition == 6) {
                            langCode = "in";
                        }

                        // Stores the code under the key setting_language before the configuration
                        // change.
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "setting_language", langCode);

                        Locale lang = new Locale(langCode);

                        // Sets the locale on this context's resource configuration and writes it
                        // back with the current display metrics, so strings loaded from these
                        // resources afterwards use the new language.
                        Configuration config = mContext.getResources().getConfiguration();
                        config.locale = lang;
                        mContext.getResources().updateConfiguration(config,mContext.getResources().getDisplayMetrics());

                        // Closes the host activity's drawer before the popup is dismissed.
                        activity.closeDrawer();

                        dismiss();

                        // Restarts from IntroActivity and finishes the current screen; the cast
                        // requires the dialog's context to be an Activity, or it throws
                        // ClassCastException.
                        mContext.startActivity(new Intent(mContext, IntroActivity.class));
                        ((Activity) (mContext)).finish();
                    }
                }
        );

        // If the alert fails to show, the exception is printed and swallowed, and the popup stays
        // open.
        try {
            l_dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
