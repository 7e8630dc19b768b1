/*
 * Binds history rows for a list screen and reads almost all of its state from the owning
 * HistoryActivity: the local history list, a downloaded history list, the download and delete mode
 * flags, and several counters. getCount works out how many rows to show and writes the index of
 * the footer row into the activity's max field. getView compares each position against max to hand
 * back a single shared footer view instead of a data row. For data rows, getView either reloads
 * the local history table once, trims it to 15 entries and matches each row to a downloaded entry
 * by save time, or shifts into the local list by checkCount. In both paths it decodes the stored
 * contents string to choose a title, a result label and that label's colour.
 */
package com.milenex.hiddentagcop.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.db.storage.HistoryStorage;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryListAdapter extends BaseAdapter {
    /**
     * Layout resource inflated for ordinary data rows; the footer uses its own layout.
     */
    private final int					m_layout;
    private final LayoutInflater		m_inflater;
    /**
     * Owning screen whose public fields hold the lists, mode flags and counters; the adapter both
     * reads and writes them, so their values depend on the order in which the list calls getCount
     * and getView.
     */
    private final HistoryActivity       m_context;
    /**
     * These four view references are overwritten at the start of every data-row bind and point
     * into the row currently being bound, so they are only meaningful during a single getView
     * call.
     */
    private			TextView			m_titleText;
    private			TextView			m_resultTypeTextView;
    private			ImageView			m_imageView;
    private			TextView			m_dateTextView;
    /**
     * Type key of the row being bound, taken either from the downloaded entry's option or from the
     * prefix of the local contents string.
     */
    private String              checkwmoption;
    /**
     * Footer view, inflated once and then returned for every footer position; it is never reused
     * as a data row.
     */
    private View bottomView;

    public HistoryListAdapter(HistoryActivity p_context, int p_layout) {
        m_context	= p_context;
        m_layout	= p_layout;
        // Inflater taken from the activity's system services; each getView call uses it for both
        // row and footer layouts.
        m_inflater	= (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Row count is the number of visible data rows plus one footer, and the same figure is stored
     * in m_context.max so getView can recognise the footer position; when that total would be 1
     * (no data rows), 0 is returned and no footer is shown either.
     */
    @Override
    public int getCount() {
        if(m_context.m_arrayList.size() != 0) {
            if(m_context.downloadcheck) {
                if(!m_context.deletecheck) {
                    // In download mode, outside delete mode, the data rows are the m_equalCount
                    // entries; for example m_equalCount 3 gives max 4, three data rows and the
                    // footer at position 3.
                    m_context.max = m_context.m_equalCount + 1;
                    if(m_context.max == 1)
                        return 0;
                    else
                        return m_context.m_equalCount + 1;
                }
                else {
                    // In delete mode every local entry is listed, whether or not download mode is
                    // on.
                    m_context.max = m_context.m_arrayList.size() + 1;
                    if(m_context.max == 1)
                        return 0;
                    else
                        return m_context.m_arrayList.size() + 1;
                }
            }
            else {
                if(!m_context.deletecheck) {
                    // Without download mode, the first checkCount entries are hidden; for example
                    // 5 entries with checkCount 2 give max 4, so rows 0 to 2 show entries 2 to 4
                    // and row 3 is the footer.
                    m_context.max = m_context.m_arrayList.size() - m_context.checkCount + 1;
                    if(m_context.max == 1)
                        return 0;
                    else
                        return m_context.m_arrayList.size() - m_context.checkCount + 1;
                }
                else {
                    m_context.max = m_context.m_arrayList.size() + 1;
                    if(m_context.max == 1)
                        return 0;
                    else
                        return m_context.m_arrayList.size() + 1;
                }
            }
        }
        else {
            // With no local entries there is nothing to load, so the progress indicator is hidden
            // here, because getView will never be called to hide it.
            m_context.m_progress_history.setVisibility(View.GONE);
            m_context.max = 0;
            return 0;
        }
    }

    /**
     * Returns the raw local entry at the given index, without the checkCount shift or null-row
     * skipping that getView applies, so it can differ from the entry actually shown at that row.
     */
    @Override
    public Object getItem(int position) {
        return m_context.m_arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds either the footer or one history row; any exception thrown while binding finishes the
     * activity, and afterwards the progress indicator is hidden once enough rows have been drawn.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String checktime;
        String checkcondition;

        boolean checkwm;
        try {
            // 최초 세팅한 경우(컨버뷰가 null일경우) 컨버뷰 생성하고
            // 기존의 뷰가 있다면 컨버뷰와 위치를 비교하여 컨버뷰 생성할지 구분
            if (convertView == null) {
                convertView = m_inflater.inflate(m_layout, parent, false);
            } else {
                // A recycled view can be the footer, which has a different layout, so a fresh row
                // view is inflated instead of binding data into it.
                if (bottomView != null && convertView == bottomView) {
                    convertView = m_inflater.inflate(m_layout, parent, false);
                }
            }
            // The last position counted by getCount (max - 1) is the footer.
            if (position + 1 == m_context.max) {
                if (bottomView == null) {
                    // Built on first use only; later footer positions return the same instance.
                    bottomView = m_inflater.inflate(R.layout.history_list_bottom, parent, false);
                    RelativeLayout bttomBrandBtn = (RelativeLayout) bottomView.findViewById(R.id.btn_brand_bottom);
                    bttomBrandBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 하단 버튼 클릭 시 별도 동작 없음
                        }
                    });
                    RelativeLayout bttomStoreBtn = (RelativeLayout) bottomView.findViewById(R.id.btn_store_bottom);
                    bttomStoreBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 하단 버튼 클릭 시 별도 동작 없음
                        }
                    });
                }
                return bottomView;
            } else {

                // 레이아웃의 객체 연결
                m_titleText = (TextView) convertView.findViewById(R.id.txt1);
                m_resultTypeTextView = (TextView) convertView.findViewById(R.id.txt3);
                // The colour is reset because a recycled row may still carry the green or red of
                // an earlier validity result.
                m_resultTypeTextView.setTextColor(Color.BLACK);
                m_imageView = (ImageView) convertView.findViewById(R.id.img);
                m_dateTextView = (TextView) convertView.findViewById(R.id.txt2);

                // Download mode: local rows are matched against the downloaded history list by
                // their save time.
                if (m_context.downloadcheck && !(m_context.m_history_list.equals(null))) {
                    int find = -1;
                    String final_title;
                    String resultText;
                    // firstcheck makes the database reload and trim run only on the first row
                    // bound after the flag is set; the flag is cleared before the reload.
                    if (m_context.firstcheck) {
                        m_context.firstcheck = false;
                        m_context.m_arrayList = null;
                        m_context.m_arrayList = new ArrayList<HistoryStorage>();

                        SmartHologramDBHelper helper = SmartHologramDBHelper.getInstance(m_context);
                        SQLiteDatabase l_db = helper.getWritableDatabase();
                        SmartHologramDBHelper.createHistoryTable(l_db);

                        // Column order here fixes the cursor indexes 0 to 5 read below.
                        String[] l_columns = new String[]{"_id", "code_type", "result_type", "image", "save_time", "save_contents"};
                        Cursor l_cursor = l_db.query("history_table", l_columns, null, null, null, null, null);
                        l_cursor.moveToFirst();

                        HistoryStorage l_row;
                        while (!l_cursor.isAfterLast()) {
                            l_row = new HistoryStorage();
                            l_row.g_id = l_cursor.getInt(0);
                            // code_type is read as text and parsed; a non-numeric value throws and
                            // the outer catch finishes the activity.
                            l_row.g_codeType = Integer.parseInt(l_cursor.getString(1));
                            l_row.g_resultType = l_cursor.getString(2);
                            l_row.g_image = ConvertData.convertByteArrayToBitmap(l_cursor.getBlob(3));
                            l_row.g_saveTime = l_cursor.getString(4);
                            l_row.g_contents = l_cursor.getString(5);
                            // Inserting each row at index 0 reverses the cursor order, so the last
                            // row read ends up first.
                            m_context.m_arrayList.add(0, l_row);
                            l_cursor.moveToNext();
                        }
                        // 저장된 항목이 15개 초과 시 특정 개수만큼 히스토리 삭제
                        if (m_context.m_arrayList.size() > 15) {
                            // Deletes from the tail both in the database and in the list until 15
                            // remain; with 18 entries, i runs 18, 17, 16 and removes indexes 17,
                            // 16 and 15.
                            for (int i = m_context.m_arrayList.size(); i > 15; i--) {
                                SmartHologramDBHelper.deleteHistoryTable(l_db, m_context.m_arrayList.get(i - 1).g_id);
                                m_context.m_arrayList.remove(i - 1);
                            }
                        }
                        l_cursor.close();
                        l_db.close();
                    }
                    // find ends up as the index of the first downloaded entry whose time string
                    // equals this row's save time, or stays -1 if none does.
                    checktime = m_context.m_arrayList.get(position).g_saveTime;
                    for (int i = 0; i < m_context.m_history_list.size(); i++) {
                        if (checktime.equals(m_context.m_history_list.get(i).gettime())) {
                            find = i;
                            break;
                        }
                    }
                    // Rows with a code type other than -1 hold contents tagged with R-prefixed
                    // markers and a save time in yyyy.MM.dd-HH:mm:ss form.
                    if (m_context.m_arrayList.get(position).g_codeType != -1) {
                        // 연결된 이미지뷰에 디비에 저장된 이미지를 보여준다.
                        m_imageView.setImageBitmap(m_context.m_arrayList.get(position).g_image);

                        String time = m_context.m_arrayList.get(position).g_saveTime;
                        // Parsing and reformatting only replaces the hyphen between date and time
                        // with a space; a time that fails to parse leaves date null, so the next
                        // getTime call throws and the outer catch finishes the activity.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");

                        Date date = null;
                        try {
                            date = dateFormat.parse(time);
                        } catch (Exception Ex) {
                            Ex.printStackTrace();
                        }
                        Long converDate = date.getTime();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                        String currentDate = sdf.format(new Date(converDate));

                        // 변환한 저장 날짜를 표시한다.
                        m_dateTextView.setText(currentDate);

                        String contents = m_context.m_arrayList.get(position).g_contents;
                        // Markers are tested in a fixed order and the first one contained anywhere
                        // in the string wins, so contents containing both Rurl and Rcard are shown
                        // as a URL.
                        if (contents.contains("Rurl")) {
                            boolean checkSerialNum = contents.contains("srno");
                            if (checkSerialNum) {
                                // 'srno=' 기준 split, [1]이 실제 시리얼 넘버
                                String[] parts = contents.split("srno=");
                                // With contents such as ...srno=AB12;code..., the piece after
                                // srno= is AB12;code..., and cutting at ;code leaves AB12 as the
                                // title.
                                String result_sub = parts[1];
                                // ';code' 기준 split, [0]에 실제 시리얼 넘버만 남음
                                String[] parts2 = result_sub.split(";code");
                                final_title = parts2[0];
                            } else {
                                final_title = "URL";
                            }
                            resultText = "HiddenTag";
                        } else if (contents.contains("Rcard")) {
                            // Only the first ;-separated segment is used, and the title is the
                            // text after N:; for example Rcard:N:Alpha;... gives Alpha.
                            String[] parts = contents.split(";");
                            String[] parts2 = parts[0].split("N:");
                            final_title = parts2[1];
                            resultText = m_context.getString(R.string.title_vcard);
                        } else if (contents.contains("Remail")) {
                            // The title is the text before ;code:, after Remail:, and then after
                            // M:; for example Remail:M:value;code:x gives value.
                            String[] parts = contents.split(";code:");
                            String[] parts2 = parts[0].split("Remail:");
                            String[] parts3 = parts2[1].split("M:");
                            final_title = parts3[1];
                            resultText = m_context.getString(R.string.title_email);
                        } else if (contents.contains("Rgps")) {
                            // The text between Rgps: and code: is split on commas, and the first
                            // two values are joined with a space as the title.
                            String[] parts = contents.split("code:");
                            String[] parts2 = parts[0].split("Rgps:");
                            String[] parts3 = parts2[1].split(",");
                            final_title = parts3[0] + " " + parts3[1];
                            resultText = m_context.getString(R.string.title_gps);
                        } else if (contents.contains("Rtel")) {
                            // The title is the text after T: in the part before ;code:.
                            String[] parts = contents.split(";code:");
                            String[] parts2 = parts[0].split("T:");
                            final_title = parts2[1];
                            resultText = m_context.getString(R.string.title_tel);
                        } else if (contents.contains("Rsms")) {
                            // The title is the first ;-separated segment between Rsms: and code:.
                            String[] parts = contents.split("code:");
                            String[] parts2 = parts[0].split("Rsms:");
                            String[] parts3 = parts2[1].split(";");
                            final_title = parts3[0];
                            resultText = m_context.getString(R.string.title_sms);
                        } else if (contents.contains("Rmsg")) {
                            // The title is everything between Rmsg: and code:.
                            String[] parts = contents.split("code:");
                            String[] parts2 = parts[0].split("Rmsg:");
                            final_title = parts2[1];
                            resultText = m_context.getString(R.string.title_message);
                        } else if (find != -1) {
                            final_title = null;
                            resultText = null;
                        } else {
                            // Otherwise the contents are treated as a card carrying a JSON object
                            // after the NVcard marker.
                            JSONObject jsonOnertry = null;
                            String[] parts = contents.split("NVcard");
                            try {
                                jsonOnertry = new JSONObject(parts[1]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String findcard = "";

                            String checklang;
                            try {
                                // A failed preference read falls back to English.
                                checklang = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_context, "save_lang");
                            } catch (Exception e) {
                                e.printStackTrace();
                                checklang = "en";
                            }
                            // Language codes are normalised to the JSON key set: anything
                            // containing zh becomes cn, and anything without cn, jp or ko becomes
                            // en; for example zh-TW becomes cn and fr becomes en.
                            if (checklang.contains("zh"))
                                checklang = "cn";
                            else if (!checklang.contains("cn") && !checklang.contains("jp") && !checklang.contains("ko"))
                                checklang = "en";
                            String[] getLang = {checklang};
                            int langsize = 0;
                            try {
                                // The integer under the language key works as a presence flag; if
                                // the key is missing or not an int, getInt throws, langsize stays
                                // 0 and findcard stays empty.
                                langsize = jsonOnertry.getInt(checklang);
                                findcard = getLang[0];
                            } catch (Exception e) {
                                // 해당 언어 항목이 없으면 영문 이름을 사용한다.
                            }
                            // For example, language ko with {"ko":1,"koname":...} gives the koname
                            // value as title, while a missing or zero ko entry falls back to
                            // enname.
                            if (langsize == 0) {
                                final_title = jsonOnertry.getString("enname");
                                resultText = m_context.getString(R.string.title_vcard);
                            } else {
                                String name = findcard + "name";
                                final_title = jsonOnertry.getString(name);
                                resultText = m_context.getString(R.string.title_vcard);
                            }
                        }
                        m_resultTypeTextView.setText(resultText);
                        m_titleText.setText(final_title);
                    } else {
                        // A code type of -1 marks an entry taken from the downloaded list, and it
                        // is displayed from that list's fields.
                        if (find == -1) {
                            // With no match by time, position moves to the first later index whose
                            // nullCheck is false; for example from position 4 with nullCheck[5]
                            // true and nullCheck[6] false, the result is 6. If every later flag is
                            // true, position stays at 5.
                            m_context.nullCountCheck = 1;
                            position++;
                            for (int i = position; i < m_context.m_arrayList.size(); i++) {
                                if (!m_context.nullCheck[i]) {
                                    position = position + m_context.nullCountCheck - 1;
                                    break;
                                } else
                                    m_context.nullCountCheck++;
                            }
                            // The downloaded list is searched again with the save time of the
                            // entry that position now points at.
                            for (int i = 0; i < m_context.m_history_list.size(); i++) {
                                checktime = m_context.m_arrayList.get(position).g_saveTime;
                                if (checktime.equals(m_context.m_history_list.get(i).gettime())) {
                                    find = i;
                                    break;
                                }
                            }
                        }
                        // Both texts are made visible again because an earlier URL row may have
                        // hidden the result type on this recycled view.
                        m_titleText.setVisibility(View.VISIBLE);
                        m_resultTypeTextView.setVisibility(View.VISIBLE);
                        m_imageView = (ImageView) convertView.findViewById(R.id.img);
                        m_imageView.setImageBitmap(m_context.m_arrayList.get(position).g_image);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                        // Downloaded times are epoch milliseconds and are shown in the Asia/Seoul
                        // zone whatever the device zone is; if find is still -1 here, get(-1)
                        // throws and the outer catch finishes the activity.
                        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
                        String currentDate = sdf.format(new Date(Long.parseLong(m_context.m_history_list.get(find).gettime())));
                        m_dateTextView.setText(currentDate);

                        String line = "";
                        checkwmoption = m_context.m_history_list.get(find).getwmpotion();
                        m_resultTypeTextView.setTextColor(Color.BLACK);
                        // Options 1 to 7 choose the layout of title and label; any other option
                        // leaves the texts this recycled view had before.
                        if (checkwmoption.equals("1")) {
                            line = m_context.m_history_list.get(find).getdata();
                            m_titleText.setText(line);

                            checkwm = m_context.m_history_list.get(find).getdata().contains("http");

                            checkcondition = m_context.m_history_list.get(find).getcondition();

                            // Entries whose local contents contain isBiz use the valid and invalid
                            // labels, with 0 shown in green and 1 or 2 in red, in place of the
                            // genuine, warning and imitation labels.
                            if (m_context.m_arrayList.get(position).g_contents.contains("isBiz")) {
                                if (checkcondition.equals("0")) {
                                    m_resultTypeTextView.setText(m_context.getString(R.string.vaild));
                                    m_resultTypeTextView.setTextColor(Color.parseColor("#00a500"));
                                } else if (checkcondition.equals("1")) {
                                    m_resultTypeTextView.setText(m_context.getString(R.string.invaild));
                                    m_resultTypeTextView.setTextColor(Color.RED);
                                } else if (checkcondition.equals("2")) {
                                    m_resultTypeTextView.setText(m_context.getString(R.string.invaild));
                                    m_resultTypeTextView.setTextColor(Color.RED);
                                }
                            } else if (checkwm) {
                                m_titleText.setText("URL");
                                m_resultTypeTextView.setVisibility(View.GONE);
                            } else if (checkcondition.equals("0")) {
                                m_resultTypeTextView.setText(m_context.getString(R.string.txt_genuine));
                                m_resultTypeTextView.setTextColor(Color.parseColor("#00a500"));
                            } else if (checkcondition.equals("1")) {
                                m_resultTypeTextView.setText(m_context.getString(R.string.warning));
                                m_resultTypeTextView.setTextColor(Color.RED);
                            } else if (checkcondition.equals("2")) {
                                m_resultTypeTextView.setText(m_context.getString(R.string.txt_imitation));
                                m_resultTypeTextView.setTextColor(Color.RED);
                            } else {
                                m_resultTypeTextView.setText("HiddenTag");
                            }
                        } else if (checkwmoption.equals("2")) {
                            m_resultTypeTextView.setText(m_context.getString(R.string.title_vcard));
                            m_titleText.setText(m_context.m_history_list.get(find).getname());
                        } else if (checkwmoption.equals("3")) {
                            m_titleText.setText(m_context.m_history_list.get(find).getdata());
                            m_resultTypeTextView.setText(m_context.getString(R.string.title_email));
                        } else if (checkwmoption.equals("4")) {
                            m_titleText.setText("lat : " + m_context.m_history_list.get(find).getlat() + " lon : " + m_context.m_history_list.get(find).getlon());
                            m_resultTypeTextView.setText(m_context.getString(R.string.title_gps));
                        } else if (checkwmoption.equals("5")) {
                            m_titleText.setText(m_context.m_history_list.get(find).getdata());
                            m_resultTypeTextView.setText(m_context.getString(R.string.title_tel));
                        } else if (checkwmoption.equals("6")) {
                            m_titleText.setText(m_context.m_history_list.get(find).gettel());
                            m_resultTypeTextView.setText(m_context.getString(R.string.title_sms));
                        } else if (checkwmoption.equals("7")) {
                            m_titleText.setText(m_context.m_history_list.get(find).getdata());
                            m_resultTypeTextView.setText(m_context.getString(R.string.title_sms));
                        }
                    }

                } else {
                    // Outside download mode, rows come straight from the local list, shifted past
                    // the first checkCount entries to match getCount.
                    m_resultTypeTextView.setTextColor(Color.BLACK);
                    // 레이아웃의 결과 타입 부분을 보이게 한다.(삭제로 가릴수도 있으므로)
                    m_resultTypeTextView.setVisibility(View.VISIBLE);

                    // For example, with checkCount 2, row 0 shows local entry 2.
                    position = position + m_context.checkCount;
                    // 연결된 이미지뷰에 디비에 저장된 이미지를 보여준다.
                    m_imageView.setImageBitmap(m_context.m_arrayList.get(position).g_image);

                    // A code type of -1 marks the newer local format: an epoch-millisecond save
                    // time and type=field&&field contents.
                    if (m_context.m_arrayList.get(position).g_codeType == -1) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
                        String currentDate = sdf.format(new Date(Long.parseLong(m_context.m_arrayList.get(position).g_saveTime)));
                        m_dateTextView.setText(currentDate);

                        try {
                            m_resultTypeTextView.setTextColor(Color.BLACK);
                            String line = m_context.m_arrayList.get(position).g_contents;

                            // Contents have the form type=field&&field&&... Only the first '='
                            // separates the type, and any later '=' stays part of the fields.
                            // For example, iqr=0&&text gives type iqr, condition 0 and title text.
                            String[] tokens = line.split("=", 2);
                            checkwmoption = tokens[0];

                            String requri = tokens[1];

                            String alldata = requri;
                            // Fields are &&-separated, and the index read for each type must exist
                            // or the catch below is reached.
                            String[] finalline = alldata.split("&&");
                            if (checkwmoption.equals("iqr")) {
                                line = finalline[1];
                                m_titleText.setText(line);
                                String result_type = "HiddenTag";

                                checkwm = finalline[1].contains("http");
                                checkcondition = finalline[0];

                                // Eight fields mark the variant that uses the valid and invalid
                                // labels, with 0 in green and 1 or 2 in red; this check comes
                                // before the URL test.
                                if (finalline.length == 8) {
                                    if (checkcondition.equals("0")) {
                                        m_resultTypeTextView.setText(m_context.getString(R.string.vaild));
                                        m_resultTypeTextView.setTextColor(Color.parseColor("#00a500"));
                                    } else if (checkcondition.equals("1")) {
                                        m_resultTypeTextView.setText(m_context.getString(R.string.invaild));
                                        m_resultTypeTextView.setTextColor(Color.RED);
                                    } else if (checkcondition.equals("2")) {
                                        m_resultTypeTextView.setText(m_context.getString(R.string.invaild));
                                        m_resultTypeTextView.setTextColor(Color.RED);
                                    }
                                } else if (checkwm) {
                                    m_resultTypeTextView.setText(m_context.getString(R.string.title_url));
                                    m_titleText.setText("URL");
                                    m_resultTypeTextView.setVisibility(View.GONE);
                                } else if (checkcondition.equals("0")) {
                                    m_resultTypeTextView.setText(m_context.getString(R.string.txt_genuine));
                                    m_resultTypeTextView.setTextColor(Color.parseColor("#00a500"));
                                } else if (checkcondition.equals("1")) {
                                    m_resultTypeTextView.setText(m_context.getString(R.string.warning));
                                    m_resultTypeTextView.setTextColor(Color.RED);
                                } else if (checkcondition.equals("2")) {
                                    m_resultTypeTextView.setText(m_context.getString(R.string.txt_imitation));
                                    m_resultTypeTextView.setTextColor(Color.RED);
                                } else
                                    m_resultTypeTextView.setText(result_type);
                            } else if (checkwmoption.equals("vcard")) {
                                m_resultTypeTextView.setText(m_context.getString(R.string.title_vcard));
                                m_titleText.setText(finalline[6]);
                            } else if (checkwmoption.equals("email")) {
                                m_titleText.setText(finalline[0]);
                                m_resultTypeTextView.setText(m_context.getString(R.string.title_email));
                            } else if (checkwmoption.equals("gps")) {
                                m_titleText.setText("lat : " + finalline[0] + " lon : " + finalline[1]);
                                m_resultTypeTextView.setText(m_context.getString(R.string.title_gps));
                            } else if (checkwmoption.equals("tel")) {
                                m_titleText.setText(finalline[0]);
                                m_resultTypeTextView.setText(m_context.getString(R.string.title_tel));
                            } else if (checkwmoption.equals("sms")) {
                                m_titleText.setText(finalline[0]);
                                m_resultTypeTextView.setText(m_context.getString(R.string.title_sms));
                            } else if (checkwmoption.equals("message")) {
                                m_titleText.setText(finalline[0]);
                                m_resultTypeTextView.setText(m_context.getString(R.string.title_message));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.getCause();
                        }
                    } else {
                        // Older local rows use the hyphenated time format and the R-marker
                        // contents decoded the same way as in the download branch.
                        String time = m_context.m_arrayList.get(position).g_saveTime;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");

                        Date date = null;
                        try {
                            date = dateFormat.parse(time);
                        } catch (Exception Ex) {
                            Ex.printStackTrace();
                        }
                        Long converDate = date.getTime();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                        String currentDate = sdf.format(new Date(converDate));
                        m_dateTextView.setText(currentDate);

                        String final_title;
                        JSONObject jsonOnertry = null;
                        String[] oldParts = null;
                        String[] oldParts2 = null;
                        String[] oldParts3 = null;
                        String resultType = null;
                        // Rurl is excluded first, giving the same precedence as above; unlike the
                        // download branch, any contents without a known marker go straight to the
                        // NVcard JSON parse.
                        if (!(m_context.m_arrayList.get(position).g_contents.contains("Rurl"))) {
                            if (m_context.m_arrayList.get(position).g_contents.contains("Rcard")) {
                                oldParts = m_context.m_arrayList.get(position).g_contents.split(";");
                                oldParts2 = oldParts[0].split("N:");
                                final_title = oldParts2[1];
                                resultType = m_context.getString(R.string.title_vcard);
                            } else if (m_context.m_arrayList.get(position).g_contents.contains("Remail")) {
                                oldParts = m_context.m_arrayList.get(position).g_contents.split(";code:");
                                oldParts2 = oldParts[0].split("Remail:");
                                oldParts3 = oldParts2[1].split("M:");
                                final_title = oldParts3[1];
                                resultType = m_context.getString(R.string.title_email);
                            } else if (m_context.m_arrayList.get(position).g_contents.contains("Rgps")) {
                                oldParts = m_context.m_arrayList.get(position).g_contents.split("code:");
                                oldParts2 = oldParts[0].split("Rgps:");
                                oldParts3 = oldParts2[1].split(",");
                                final_title = oldParts3[0] + " " + oldParts3[1];
                                resultType = m_context.getString(R.string.title_gps);
                            } else if (m_context.m_arrayList.get(position).g_contents.contains("Rtel")) {
                                oldParts = m_context.m_arrayList.get(position).g_contents.split(";code:");
                                oldParts2 = oldParts[0].split("T:");
                                final_title = oldParts2[1];
                                resultType = m_context.getString(R.string.title_tel);
                            } else if (m_context.m_arrayList.get(position).g_contents.contains("Rsms")) {
                                oldParts = m_context.m_arrayList.get(position).g_contents.split("code:");
                                oldParts2 = oldParts[0].split("Rsms:");
                                oldParts3 = oldParts2[1].split(";");
                                final_title = oldParts3[0];
                                resultType = m_context.getString(R.string.title_sms);
                            } else if (m_context.m_arrayList.get(position).g_contents.contains("Rmsg")) {
                                oldParts = m_context.m_arrayList.get(position).g_contents.split("code:");
                                oldParts2 = oldParts[0].split("Rmsg:");
                                final_title = oldParts2[1];
                                resultType = m_context.getString(R.string.title_message);
                            } else {
                                String[] parts = m_context.m_arrayList.get(position).g_contents.split("NVcard");
                                try {
                                    jsonOnertry = new JSONObject(parts[1]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String findcard = "";
                                String checklang;
                                try {
                                    checklang = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(m_context, "save_lang");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    checklang = "en";
                                }
                                if (checklang.contains("zh"))
                                    checklang = "cn";
                                else if (!checklang.contains("cn") && !checklang.contains("jp") && !checklang.contains("ko"))
                                    checklang = "en";
                                String[] getLang = {checklang};

                                int langsize = 0;
                                try {
                                    langsize = jsonOnertry.getInt(checklang);
                                    findcard = getLang[0];
                                } catch (Exception e) {
                                    // 해당 언어 항목이 없으면 영문 이름을 사용한다.
                                }
                                if (langsize == 0) {
                                    final_title = jsonOnertry.getString("enname");
                                    resultType = m_context.getString(R.string.title_vcard);
                                } else {
                                    String name = findcard + "name";
                                    final_title = jsonOnertry.getString(name);
                                    resultType = m_context.getString(R.string.title_vcard);
                                }
                            }

                            // history의 이미지 중 url이 포함된 부분 처리
                        } else {
                            // srno present: the title is the text between srno= and ;code, for
                            // example AB12, and the label falls back to HiddenTag.
                            boolean checkSerialNum = m_context.m_arrayList.get(position).g_contents.contains("srno");
                            if (checkSerialNum) {
                                String[] parts = m_context.m_arrayList.get(position).g_contents.split("srno=");
                                String result_sub = parts[1];
                                String[] parts2 = result_sub.split(";code");
                                final_title = parts2[0];

                                // srno는 들어있으나, 결과 type부분이 등록되있지 않은 경우에는 HiddenTag를 표시
                                String result_type = "HiddenTag";
                                resultType = result_type;
                            } else {
                                final_title = "URL";
                                String result_type = "HiddenTag";
                                resultType = result_type;
                            }
                        }
                        m_resultTypeTextView.setText(resultType);
                        m_titleText.setText(final_title);
                    }
                }
            }
        } catch (Exception ex) {
            ex.getCause();
            ex.printStackTrace();
            m_context.finish();
        }
        // 첫 화면 분량의 항목이 그려지면 로딩 표시를 숨긴다.
        if (!(m_context.m_arrayList.size() < 4)) {
            if(position == 3)
                m_context.m_progress_history.setVisibility(View.GONE);
        }
        else {
            if(position == m_context.m_arrayList.size() - 1)
                m_context.m_progress_history.setVisibility(View.GONE);
        }
        return convertView;
    }
}
