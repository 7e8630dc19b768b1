/*
 * ListView adapter for the language picker. Rows are held in an internal list filled through
 * addItem, and getView binds each row's texts and check mark from its LanguageList. The popup
 * changes a row's check state through getLanguageList and then asks for a redraw.
 */
package com.milenex.hiddentagcop.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.vo.LanguageList;

import java.util.ArrayList;

public class LanguageListAdapter extends BaseAdapter {

    /**
     * Backing list; the list index, the row position and the item id are the same number.
     */
    private final ArrayList<LanguageList> languageLists = new ArrayList<>();


    public LanguageListAdapter() {

    }

    @Override
    public int getCount() {
        return languageLists.size();
    }

    @Override
    public Object getItem(int position) {
        return languageLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        // Inflates a row only when the list has no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.language_list_item, parent, false);
        }

        TextView titleTextView = (TextView) convertView.findViewById(R.id.titleText);
        TextView titleTextView2 = (TextView) convertView.findViewById(R.id.titleText2);
        TextView usbTitleTextView = (TextView) convertView.findViewById(R.id.subTitleText);
        ImageView checkImageView = (ImageView) convertView.findViewById(R.id.checkImage);

        LanguageList listViewItem = languageLists.get(position);

        titleTextView.setText(listViewItem.getLanguage());

        // The drawable is always bound; whether it is visible depends only on the row's check
        // flag.
        checkImageView.setImageDrawable(listViewItem.getCheckImage());


        if (listViewItem.isCheckImageBoolean()) {
            checkImageView.setVisibility(View.VISIBLE);
        } else {
            checkImageView.setVisibility(View.GONE);
        }

        //첫번째 아이템은 보통 서브타이틀이 있어서
        if (position == 0) {
            usbTitleTextView.setText(listViewItem.getSettingLanguage());
            titleTextView2.setVisibility(View.GONE);

        } else {
            titleTextView2.setVisibility(View.VISIBLE);
            titleTextView2.setText(listViewItem.getLanguage2());
        }
        return convertView;
    }

    /**
     * Builds a row without setting its check flag, so the flag starts at whatever LanguageList
     * defaults to.
     */
    public void addItem(Drawable drawable, String language, String language2, String settingLanguage) {

        LanguageList listViewItem1 = new LanguageList();

        listViewItem1.setCheckImage(drawable);

        listViewItem1.setLanguage(language);

        listViewItem1.setLanguage2(language2);

        listViewItem1.setSettingLanguage(settingLanguage);

        languageLists.add(listViewItem1);
    }

    /**
     * Returns the stored object itself, so changes a caller makes show up after
     * notifyDataSetChanged.
     */
    public LanguageList getLanguageList(int position) {
        return languageLists.get(position);
    }
}
