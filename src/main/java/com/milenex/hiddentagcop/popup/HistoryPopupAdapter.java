/*
 * Fills the history list of a MytagPopup and reads almost all of its state from that popup's
 * public fields: the stored entries in m_arrayList, the downloaded records in m_history_list, the
 * flags downloadcheck, deletecheck and firstcheck, and the counters checkCount, m_equalCount, max
 * and nullCheck. getCount works out how many rows to show, including one trailing footer row, and
 * writes that total into max. getView then uses max to tell the footer apart from ordinary entry
 * rows. An entry row is filled in one of two ways: by matching it to a downloaded record by save
 * time, or from the entry's own stored text. That text is parsed either as older "R…" marked
 * contents or as newer "type=field&&field" contents. Any exception while binding a row dismisses
 * the popup, and the shared progress indicator is hidden once a particular row has been bound.
 */
package com.milenex.hiddentagcop.popup;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.db.storage.HistoryStorage;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;
import com.milenex.hiddentagcop.webviews.StoreWebViewLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no list of its own, so every count and row depends on the popup's fields. It relies on the
 * ListView calling getCount before getView so that max is current when rows are bound.
 */
public class HistoryPopupAdapter extends BaseAdapter {
	
	/**
	 * Obtained from the second Context argument, not from the popup.
	 */
	private final LayoutInflater m_inflater;
	private final MytagPopup m_context;
    /**
     * Layout resource for ordinary entry rows; the footer uses history_list_bottom instead.
     */
    private final int m_layout;
    /**
     * Footer view, inflated once on the first request for the last position and reused after that;
     * it stays null until then.
     */
    private View bottomView;
    /**
     * Widgets are held in fields and looked up again on each getView call, so they always refer to
     * the row bound most recently.
     */
    private TextView m_titleText, m_resultTypeTextView, m_dateTextView;
    private ImageView m_imageView;
    Context context;
    /**
     * Type tag of the row being bound: "1" to "7" for downloaded records, or the text before the
     * first "=" for newer stored contents.
     */
    private String checkwmoption;
    /**
     * The plain Context is used for inflating, starting activities, string resources, preferences
     * and the database.
     */
    public HistoryPopupAdapter(final MytagPopup context, int layout,Context con) {
        this.m_context = context;
        m_layout = layout;
        this.context = con;
        this.m_inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
    	// An empty list hides the progress indicator and sets max to 0, so not even the footer is
    	// shown.
    	if(m_context.m_arrayList.size() == 0){
    		m_context.m_progress_history.setVisibility(View.GONE);
			m_context.max = 0;
			return 0;
    	}else if(m_context.downloadcheck){
			if(m_context.deletecheck == false){
				m_context.max = (m_context.m_equalCount + 1);
				if(m_context.max == 1){
					return 0;
				}else {
					return m_context.m_equalCount + 1;
				}
			}else{
				// While deleting, every entry is shown plus the footer, and checkCount is ignored.
				m_context.max = (m_context.m_arrayList.size()+1);
				if(m_context.max == 1){
					return 0;
				}else{
					return m_context.m_arrayList.size()+1;
				}
			}
		}else {
			if(m_context.deletecheck == false){
				// Local view: for example, with 5 entries and checkCount 2, max = 5 + 1 - 2 = 4,
				// which gives 3 entry rows and the footer.
				m_context.max = (m_context.m_arrayList.size()+1) - m_context.checkCount;
				// A max of 1 means no entry would be shown, so 0 is returned and the footer is not
				// shown on its own.
				if(m_context.max == 1){
					return 0;
				}else{
					return (m_context.m_arrayList.size()+1) - m_context.checkCount;
				}
			}else{
				m_context.max = (m_context.m_arrayList.size()+1);
				if(m_context.max == 1){
					return 0;
				}else{
					return m_context.m_arrayList.size()+1;
				}
			}
		}
    }
    @Override
    public Object getItem(int position) {
        // Returns the raw entry at this position, without the checkCount offset that getView
        // applies.
        return m_context.m_arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		try{
				// No recycled view is available, so a new entry row is inflated.
				if(convertView == null){
					convertView = m_inflater.inflate(m_layout, parent, false);
				
				}else{
					if(bottomView != null){
						// The ListView can hand back the footer as a recycled view. Because the
						// footer lacks txt1, txt2, txt3 and img, a fresh entry row is inflated
						// instead of reusing it.
						if(convertView == bottomView){
							convertView = m_inflater.inflate(m_layout, parent, false);
						}
					}
				}
				// Only the last position, counted against the max stored by getCount, becomes the
				// footer.
				if(position+1 == m_context.max){
					// Listeners are attached only when the footer is first created, because the
					// same footer view is returned every time after that.
					if(bottomView == null){
						bottomView = m_inflater.inflate(R.layout.history_list_bottom, parent, false);
						RelativeLayout bttomBrandBtn = (RelativeLayout) bottomView.findViewById(R.id.btn_brand_bottom);
						bttomBrandBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String url;
				                String parmas;
				                Intent intent;
				                // The device's ANDROID_ID is read at click time and sent as
				                // uniqno.
				                String uniq = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				               
				              
				                // The page name includes the system language code. Because the URL
				                // ends with "?", parmas begins without "&".
				                if(IntroActivity.langAddr.contains("China")){
				       				url = "https://www.scanportal.example/appservice/brand_list_"+ReturnSystemData.getInstance(context).getSystemLanguage()+".jsp?";
				       	        }else{
				       				url = "https://www.scanportal.example/appservice/brand_list_"+ReturnSystemData.getInstance(context).getSystemLanguage()+".jsp?";
				       	        }
				       			 // User and country values come from shared preferences and are
				       			 // appended to the query string as they are stored.
				       			 parmas = "user_no="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "user_master_no")
				       					+"&uniqno="+uniq
				       					+"&user_country="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData
				       					(context, "user_country_code")
				       					+"&lang="+ReturnSystemData.getInstance(context).getSystemLanguage()
				       					+"&app_gubun="+"2"
				       					+"&tpmn_id="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "user_adid")
				       					+"&device_user_no="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "user_number")
				       					+"&version="+"05.08.07/299"; 
				       			 
				       			  // GoneWebViewLayout receives the whole address through the "url"
				       			  // extra.
				       			  intent = new Intent(context, GoneWebViewLayout.class);
			           			intent.putExtra("url", url+parmas);
			           			context.startActivity(intent);
							}
						});
						RelativeLayout bttomStoreBtn = (RelativeLayout) bottomView.findViewById(R.id.btn_store_bottom);
						bttomStoreBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String url;
				                String parmas;
				                Intent intent;
				                String uniq = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				                String language = ReturnSystemData.getInstance(context).getSystemLanguage();
				                // For language "zh" or "cn", a fixed store page opens in
				                // StoreWebViewLayout with no user parameters. Any other language
				                // opens the portal store page with parameters in
				                // GoneWebViewLayout.
				                if(("zh".equals(language))||("cn".equals(language))){
									url = "http://www.shopfront.example/";
									intent = new Intent(context, StoreWebViewLayout.class);
				       				intent.putExtra("url", url); 
				       				intent.putExtra("loading_popup", "loading_popup");
		            				context.startActivity(intent);
		            				
							    }else{
							    	 if(IntroActivity.langAddr.contains("China")){
						       				url = "https://www.scanportal.example/getProductAdvMain2.store?lang="+ReturnSystemData.getInstance(context).getSystemLanguage();
						       	        }else{
						       				url = "https://www.scanportal.example/getProductAdvMain2.store?lang="+ReturnSystemData.getInstance(context).getSystemLanguage();
						       	        }
						       			 // Begins with "&" because the URL already carries
						       			 // "?lang=".
						       			 parmas = "&user_no="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "user_master_no")
						       					+"&uniqno="+uniq
						       					+"&user_country="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData
						       					(context, "user_country_code")
						       					+"&app_gubun="+"2"
						       					+"&os="+"1"
						       					+"&version="+"05.08.07/299"; 
							    	 
							    	 intent = new Intent(context, GoneWebViewLayout.class);
							    	 intent.putExtra("url", url+parmas);
				       				 // Both store branches pass the loading_popup extra.
				       				 intent.putExtra("loading_popup", "loading_popup");
				           			 context.startActivity(intent);
							    }
				            	
							}
						});

					}
					// Returning here skips the progress check at the end of getView for the
					// footer.
					return bottomView;
				}
		        else{
				    
		        m_titleText = (TextView) convertView.findViewById(R.id.txt1);
		        m_resultTypeTextView = (TextView) convertView.findViewById(R.id.txt3);
				// The colour is reset because a recycled row may still be red or green from an
				// earlier entry.
				m_resultTypeTextView.setTextColor(Color.BLACK);
		       
		        m_imageView = (ImageView) convertView.findViewById(R.id.img);
		        m_dateTextView = (TextView) convertView.findViewById(R.id.txt2);
		        
		        
				// Download path: entries are matched to downloaded records where possible.
				if(m_context.downloadcheck && !m_context.m_history_list.equals(null)){
					// firstcheck is cleared straight away, so the reload from the database runs
					// only once, on the first entry row bound. That reload replaces m_arrayList
					// completely.
					if(m_context.firstcheck){
						m_context.firstcheck = false;
						m_context.m_arrayList = new ArrayList<>();
						SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(context).getWritableDatabase();
						// The helper's table setup is called before the query so that the query
						// runs against history_table.
						SmartHologramDBHelper.createHistoryTable(l_db);
						String[] l_columns = {"_id", "code_type", "result_type", "image", "save_time", "save_contents"};
						// No ordering is requested. Inserting each row at index 0 below reverses
						// the cursor order, so the last row returned ends up first.
						Cursor c = l_db.query("history_table", l_columns, null, null, null, null, null);
						c.moveToFirst();
						while(!c.isAfterLast()){
							HistoryStorage l_row = new HistoryStorage();
							l_row.g_id = c.getInt(0);
							// code_type is stored as text. A non-numeric value throws here, and
							// the outer handler then dismisses the popup.
							l_row.g_codeType = Integer.parseInt(c.getString(1));
							l_row.g_resultType = c.getString(2);
							l_row.g_image = ConvertData.convertByteArrayToBitmap(c.getBlob(3));
							l_row.g_saveTime = c.getString(4);
							l_row.g_contents = c.getString(5);
							m_context.m_arrayList.add(0, l_row);
							c.moveToNext();
						}
						// keep only the 15 most recent entries
						if(m_context.m_arrayList.size() > 15){
							// Trims from the end to keep indices valid. For example, with 18
							// entries, i runs 18, 17, 16 and removes indices 17, 16 and 15 from
							// both the table and the list, leaving 15.
							for(int i = m_context.m_arrayList.size(); i > 15; i--){
								SmartHologramDBHelper.deleteHistoryTable(l_db, m_context.m_arrayList.get(i-1).g_id);
								m_context.m_arrayList.remove(i-1);
							}
						}
						// Closed only after the trim, because the deletes use the same database
						// handle.
						c.close();
						l_db.close();
					}
					
					// Matches this entry to a downloaded record by comparing the save time strings
					// exactly; find stays -1 when there is no match.
					String checktime = m_context.m_arrayList.get(position).g_saveTime;
					int find = -1;
					for(int i=0;i<m_context.m_history_list.size();i++){
						if(checktime.equals(m_context.m_history_list.get(i).gettime())){
							find = i;
							break;
						}
					}
					
					// Any code type other than -1 is an older entry, whose save time is formatted
					// text rather than epoch milliseconds.
					if(m_context.m_arrayList.get(position).g_codeType != -1){
						/* 앱 레고시 get save int_time string */
						m_imageView.setImageBitmap(m_context.m_arrayList.get(position).g_image);
						
						// The stored time "yyyy.MM.dd-HH:mm:ss" is parsed in the device's default
						// zone and shown again with a space in place of the dash.
						java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
						Date value = null;
						long longTime = 0;
						
						try { 
						    value = formatter.parse(m_context.m_arrayList.get(position).g_saveTime);
						   
						} catch (Exception e) {
							e.printStackTrace();
							
						}
						longTime = value.getTime();
						
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
						String dateString = sdf.format(new Date(longTime));
						m_dateTextView.setText(dateString);
						
						// The markers are tested in order and the first match wins, so contents
						// that hold several markers take the earliest branch.
						String aa = m_context.m_arrayList.get(position).g_contents;
						
							if(aa.contains("Rurl")){
								boolean checkSerialNum = aa.contains("srno");
								String final_title;
								if(checkSerialNum){
									// The title is the text between "srno=" and ";code". For
									// example, "…srno=AB12;code…" gives "AB12". Without "srno",
									// the title is "URL".
									final_title = aa.split("srno=")[1].split(";code")[0];
								}else{
									final_title = "URL";
								}
								m_resultTypeTextView.setText("HiddenTag");
								m_titleText.setText(final_title);
								
							}else if(aa.contains("Rcard")){
							// The title is the part after "N:" within the first ";"-separated
							// field.
							String rcard[] = aa.split(";");
							String rcard_title[] = rcard[0].split("N:");
							
							m_resultTypeTextView.setText(context.getString(R.string.title_vcard));
							m_titleText.setText(rcard_title[1]);
							}else if(aa.contains("Remail")){
								// Takes the part before ";code:", then what follows "Remail:",
								// then the text after "M:".
								String rmail_title[] = aa.split(";code:")[0].split("Remail:")[1].split("M:");
								m_titleText.setText(rmail_title[1]);
								m_resultTypeTextView.setText(context.getString(R.string.title_email));
							}else if(aa.contains("Rgps")){
								// The first two comma-separated values after "Rgps:" are shown,
								// joined by a space.
								String rgps_title[] = aa.split("code:")[0].split("Rgps:")[1].split(",");
								m_titleText.setText(rgps_title[0]+" "+rgps_title[1]);
								m_resultTypeTextView.setText(context.getString(R.string.title_gps));
							}else if(aa.contains("Rtel")){
								// The title is the text after "T:", up to ";code:".
								String rtel_title[] = aa.split(";code:")[0].split("T:");
								m_titleText.setText(rtel_title[1]);
								m_resultTypeTextView.setText(context.getString(R.string.title_tel));
							}else if(aa.contains("Rsms")){
								// The title is the first ";"-separated field after "Rsms:".
								String rsms_title[] = aa.split("code:")[0].split("Rsms:")[1].split(";");
								m_titleText.setText(rsms_title[0]);
								m_resultTypeTextView.setText(context.getString(R.string.title_sms));
							}else if(aa.contains("Rmsg")){
								// Everything between "Rmsg:" and "code:" becomes the title.
								String rmsg_title = aa.split("code:")[0].split("Rmsg:")[1];
								m_titleText.setText(rmsg_title);
								m_resultTypeTextView.setText(context.getString(R.string.title_message));
							}else if(find != -1){
								m_resultTypeTextView.setText(null);
								m_titleText.setText(null);
							}else{
								JSONObject resultJsonObject = null;
								String resultLanguageTitle="";
								// Otherwise, the text after "NVcard" is parsed as JSON. Each
								// language key holds an index, and "<lang>name" holds the title.
								String resultTitle[] = aa.split("NVcard");
								try {
									resultJsonObject = new JSONObject(resultTitle[1]);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								
								String result="";
								
								try{
									// If reading the preference throws, "en" is used instead.
									result = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context,"save_lang"); //스마트폰언어
								}catch(Exception e){
									e.printStackTrace();
									result = "en";
								}
								
								
								// Normalises the language key. For example, "zh-TW" becomes "cn",
								// "fr" becomes "en", and anything containing "cn", "jp" or "ko" is
								// kept as it is.
								if(result.contains("zh")){
									result = "cn";
								}else if(!result.contains("cn") && !result.contains("jp") && !result.contains("ko")){
									result = "en";
								}
								
								
								// An index of 0, whether the key is missing or its value is 0,
								// selects "enname". Any other index selects "<lang>name", such as
								// "koname".
								int option_index = 0;
								try{
									option_index = resultJsonObject.getInt(result);
								}catch(Exception exc1){
									// no index for this language, fall back to the English name
								}
								
								if(option_index == 0){
									resultLanguageTitle = resultJsonObject.getString("en"+"name");
								}else{
									resultLanguageTitle = resultJsonObject.getString(result+"name");
								}
								
								
								m_resultTypeTextView.setText(context.getString(R.string.title_vcard));
								m_titleText.setText(resultLanguageTitle);
								
							}
						
					}else{
						// A newer-format entry with no matching download advances position past
						// entries flagged in nullCheck. nullCountCheck restarts on each call,
						// so the shift counts only the flagged entries skipped for this row.
						if(find == -1){
							m_context.nullCountCheck = 1;
							position = position+1;
							// Worked example: position 2, nullCheck[3] true and nullCheck[4]
							// false. Position becomes 3; at a=3 the count rises to 2; at a=4 the
							// loop stops and position becomes 3 + 1 = 4.
							for(int a = position;a<m_context.m_arrayList.size();a++){
								if(m_context.nullCheck[a] == false){
									position = position+(m_context.nullCountCheck - 1);
									break;
								}else{
									m_context.nullCountCheck = m_context.nullCountCheck+1;
								}
							}
							
							// Repeats the save time match for the shifted position. If nothing
							// matches, find stays -1, the lookups below throw, and the outer
							// handler dismisses the popup.
							for(int i=0;i<m_context.m_history_list.size();i++){
								String checktime1 = m_context.m_arrayList.get(position).g_saveTime;
								String time = m_context.m_history_list.get(i).gettime();
								
								if(checktime1.equals(time)){
									find = i;
									break;
								}
							}
						}
						
						m_titleText.setVisibility(View.VISIBLE);
						m_resultTypeTextView.setVisibility(View.VISIBLE);
						m_imageView = (ImageView)convertView.findViewById(R.id.img);
						m_imageView.setImageBitmap(m_context.m_arrayList.get(position).g_image);
						 SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
						 // A downloaded time is an epoch milliseconds string and is formatted in
						 // the Asia/Seoul zone, not the device's zone.
						 sdf.setTimeZone(TimeZone.getTimeZone ("Asia/Seoul"));
						 String dateString = sdf.format(new Date(Long.parseLong(m_context.m_history_list.get(find).gettime())));
						 m_dateTextView.setText(dateString);
						 checkwmoption = m_context.m_history_list.get(find).getwmpotion();
						
						 m_resultTypeTextView.setTextColor(Color.BLACK);
							// Tag "1": the title is the record's data, and the type text depends
							// on whether the stored contents contain "isBiz", on whether the data
							// holds "http", and on the condition.
							if(checkwmoption.equals("1")){
								 m_titleText.setText(m_context.m_history_list.get(find).getdata());
								 
								 String http = m_context.m_history_list.get(find).getdata();
								 boolean checkhttp = http.contains("http");
								 String condition = m_context.m_history_list.get(find).getcondition();
							 if( m_context.m_arrayList.get(position).g_contents.contains("isBiz")){
							    // For "isBiz" entries, condition "0" shows green valid text, while
							    // "1" and "2" show red invalid text. Any other value leaves the
							    // type text unchanged.
							    if(condition.equals("0")){
									 m_resultTypeTextView.setText(context.getString(R.string.vaild));
									 m_resultTypeTextView.setTextColor(Color.parseColor("#00a500"));
									
								 }else if(condition.equals("1")){
									m_resultTypeTextView.setText(context.getString(R.string.invaild));
									m_resultTypeTextView.setTextColor(Color.RED);
								}else if(condition.equals("2")){
									m_resultTypeTextView.setText(context.getString(R.string.invaild));
									m_resultTypeTextView.setTextColor(Color.RED);
							    }
							 }else{
							    // Data containing "http" is shown as "URL" with the type text
							    // hidden. Otherwise, conditions "0", "1" and "2" map to genuine,
							    // warning and imitation, and any other condition shows
							    // "HiddenTag".
							    if(checkhttp){
							    	m_titleText.setText("URL");
							    	m_resultTypeTextView.setVisibility(View.GONE);
							    }else{
							    	
							      if(condition.equals("0")){
									 m_resultTypeTextView.setText(context.getString(R.string.txt_genuine));
									 m_resultTypeTextView.setTextColor(Color.parseColor("#00a500"));
								} else if(condition.equals("1")){
									m_resultTypeTextView.setText(context.getString(R.string.warning));
									m_resultTypeTextView.setTextColor(Color.RED);
								} else if(condition.equals("2")){
									m_resultTypeTextView.setText(context.getString(R.string.txt_imitation));
									m_resultTypeTextView.setTextColor(Color.RED);
								}else{
									m_resultTypeTextView.setText("HiddenTag");
								}
							    }
							  }
							}else if(checkwmoption.equals("2")){
								 m_resultTypeTextView.setText(context.getString(R.string.title_vcard));
								 m_titleText.setText(m_context.m_history_list.get(find).getname());
							}else if(checkwmoption.equals("3")){
								 m_titleText.setText(m_context.m_history_list.get(find).getdata());
								 m_resultTypeTextView.setText(context.getString(R.string.title_email));
						    }else if(checkwmoption.equals("4")){
						    	m_titleText.setText("lat : "+m_context.m_history_list.get(find).getlat()+" lon : "+ m_context.m_history_list.get(find).getlon());
								m_resultTypeTextView.setText(context.getString(R.string.title_gps));
						    }else if(checkwmoption.equals("5")){
						    	m_titleText.setText(m_context.m_history_list.get(find).getdata());
								m_resultTypeTextView.setText(context.getString(R.string.title_tel));
						    }else if(checkwmoption.equals("6")){
						    	// Tags "6" and "7" both use the SMS title, but "6" shows the tel
						    	// field and "7" shows the data field.
						    	m_titleText.setText(m_context.m_history_list.get(find).gettel());
								m_resultTypeTextView.setText(context.getString(R.string.title_sms));
						    }else if(checkwmoption.equals("7")){
						    	m_titleText.setText(m_context.m_history_list.get(find).getdata());
								m_resultTypeTextView.setText(context.getString(R.string.title_sms));
						    }
					}
		}else{
			
			// Local path: entries are shown straight from m_arrayList, without downloaded records.
			m_resultTypeTextView.setTextColor(Color.BLACK);
			m_resultTypeTextView.setVisibility(View.VISIBLE);
			// Skips the first checkCount entries, matching the subtraction in getCount. For
			// example, with checkCount 2, row 0 shows entry 2.
			position = position+m_context.checkCount;
			m_imageView.setImageBitmap(m_context.m_arrayList.get(position).g_image);
			
				// A code type of -1 marks a newer entry, whose save time is an epoch milliseconds
				// string.
				if(m_context.m_arrayList.get(position).g_codeType == -1){
					//최신버전 get save String time
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
					sdf.setTimeZone(TimeZone.getTimeZone ("Asia/Seoul"));
					String dateString = sdf.format(new Date(Long.parseLong(m_context.m_arrayList.get(position).g_saveTime)));
					m_dateTextView.setText(dateString);
					
					try{
						m_resultTypeTextView.setTextColor(Color.BLACK);
						// Newer contents take the form "<type>=<field>&&<field>...". Only the
						// first "=" separates the type, and any later "=" stays part of
						// urlParams[1].
						String urlParams[] = m_context.m_arrayList.get(position).g_contents.split("=", 2);
						checkwmoption = urlParams[0];
						String contents = urlParams[1];
						String data[] = contents.split("&&");
						// "iqr" fields: data[0] is the condition and data[1] is the title.
						if(checkwmoption.equals("iqr")){
							m_titleText.setText(data[1]);
							boolean checkhttp = data[1].contains("http");
							String condition = data[0];
							// Exactly 8 fields gives the valid/invalid wording. Otherwise, an
							// "http" title shows "URL" with the type text hidden, and conditions
							// "0", "1" and "2" map to genuine, warning and imitation.
							if(data.length == 8){
								if(condition.equals("0")){
									m_resultTypeTextView.setText(context.getString(R.string.vaild));
									m_resultTypeTextView.setTextColor(Color.parseColor("#00a500"));
								}else if(condition.equals("1")){
									m_resultTypeTextView.setText(context.getString(R.string.invaild));
									m_resultTypeTextView.setTextColor(Color.RED);
								}else if(condition.equals("2")){
									m_resultTypeTextView.setText(context.getString(R.string.invaild));
									m_resultTypeTextView.setTextColor(Color.RED);
								}
							}else if(checkhttp){
								m_resultTypeTextView.setText(context.getString(R.string.title_url));
								m_titleText.setText("URL");
								m_resultTypeTextView.setVisibility(View.GONE);
							}else if(condition.equals("0")){
								m_resultTypeTextView.setText(context.getString(R.string.txt_genuine));
								m_resultTypeTextView.setTextColor(Color.parseColor("#00a500"));
							}else if(condition.equals("1")){
								m_resultTypeTextView.setText(context.getString(R.string.warning));
								m_resultTypeTextView.setTextColor(Color.RED);
							}else if(condition.equals("2")){
								m_resultTypeTextView.setText(context.getString(R.string.txt_imitation));
								m_resultTypeTextView.setTextColor(Color.RED);
							}else{
								m_resultTypeTextView.setText("HiddenTag");
							}
						}else if(checkwmoption.equals("vcard")){
							m_resultTypeTextView.setText(context.getString(R.string.title_vcard));
							m_titleText.setText(data[6]);
						}else if(checkwmoption.equals("email")){
							m_titleText.setText(data[0]);
							m_resultTypeTextView.setText(context.getString(R.string.title_email));
						}else if(checkwmoption.equals("gps")){
							m_titleText.setText("lat : "+data[0]+" lon : "+data[1]);
							m_resultTypeTextView.setText(context.getString(R.string.title_gps));
						}else if(checkwmoption.equals("tel")){
							m_titleText.setText(data[0]);
							m_resultTypeTextView.setText(context.getString(R.string.title_tel));
						}else if(checkwmoption.equals("sms")){
							m_titleText.setText(data[0]);
							m_resultTypeTextView.setText(context.getString(R.string.title_sms));
						}else if(checkwmoption.equals("message")){
							m_titleText.setText(data[0]);
							m_resultTypeTextView.setText(context.getString(R.string.title_message));
						}
					}catch(Exception e){
						e.printStackTrace();
						e.getCause();
					}
				}else{
					/* 앱 레고시 get save int_time string */
					java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
					Date value = null;
					long longTime = 0;
					
					try { 
					    value = formatter.parse(m_context.m_arrayList.get(position).g_saveTime);
					   
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					longTime = value.getTime();
					
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
					String dateString = sdf.format(new Date(longTime));
					m_dateTextView.setText(dateString);
					
					String aa = m_context.m_arrayList.get(position).g_contents;
					
					if(aa.contains("Rurl")){
						boolean checkSerialNum = aa.contains("srno");
						String final_title;
						if(checkSerialNum){
							final_title = aa.split("srno=")[1].split(";code")[0];
						}else{
							final_title = "URL";
						}
						m_resultTypeTextView.setText("HiddenTag");
						m_titleText.setText(final_title);
					}else if(aa.contains("Rcard")){
					String rcard[] = aa.split(";");
					String rcard_title[] = rcard[0].split("N:");
					m_resultTypeTextView.setText(context.getString(R.string.title_vcard));
					m_titleText.setText(rcard_title[1]);
					}else if(aa.contains("Remail")){
						String rmail_title[] = aa.split(";code:")[0].split("Remail:")[1].split("M:");
						m_titleText.setText(rmail_title[1]);
						m_resultTypeTextView.setText(context.getString(R.string.title_email));
					}else if(aa.contains("Rgps")){
						String rgps_title[] = aa.split("code:")[0].split("Rgps:")[1].split(",");
						m_titleText.setText(rgps_title[0]+" "+rgps_title[1]);
						m_resultTypeTextView.setText(context.getString(R.string.title_gps));
					}else if(aa.contains("Rtel")){
						String rtel_title[] = aa.split(";code:")[0].split("T:");
						m_titleText.setText(rtel_title[1]);
						m_resultTypeTextView.setText(context.getString(R.string.title_tel));
					}else if(aa.contains("Rsms")){
						String rsms_title[] = aa.split("code:")[0].split("Rsms:")[1].split(";");
						m_titleText.setText(rsms_title[0]);
						m_resultTypeTextView.setText(context.getString(R.string.title_sms));
					}else if(aa.contains("Rmsg")){
						String rmsg_title = aa.split("code:")[0].split("Rmsg:")[1];
						m_titleText.setText(rmsg_title);
						m_resultTypeTextView.setText(context.getString(R.string.title_message));
					}else{
						JSONObject resultJsonObject = null;
						String resultLanguageTitle="";
						// If "NVcard" is absent, resultTitle[1] throws an index error that the
						// JSONException catch does not handle, so the outer handler dismisses the
						// popup.
						String resultTitle[] = aa.split("NVcard");
						try {
							resultJsonObject = new JSONObject(resultTitle[1]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						String result="";
						
						try{
							result = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context,"save_lang"); //스마트폰언어
						}catch(Exception e){
							e.printStackTrace();
							result = "en";
						}
						
						
						if(result.contains("zh")){
							result = "cn";
						}else if(!result.contains("cn") && !result.contains("jp") && !result.contains("ko")){
							result = "en";
						}
						
						
						int option_index = 0;
						try{
							option_index = resultJsonObject.getInt(result);
						}catch(Exception exc1){
							// no index for this language, fall back to the English name
						}
						
						if(option_index == 0){
							resultLanguageTitle = resultJsonObject.getString("en"+"name");
						}else{
							resultLanguageTitle = resultJsonObject.getString(result+"name");
						}
						
						
						m_resultTypeTextView.setText(context.getString(R.string.title_vcard));
						m_titleText.setText(resultLanguageTitle);
						
					}
			}
	}
		
							
				}	
        }catch(Exception e)
        {
            e.getCause();
            e.printStackTrace();
            // Any exception while binding closes the popup, but the progress check below still
            // runs and convertView is still returned.
            m_context.dismiss();
        }
		
		// The indicator is hidden when a particular row is bound: the last entry for lists of
		// fewer than 4 entries, otherwise position 3. On the local path, position has already been
		// shifted by checkCount at this point.
		if(m_context.m_arrayList.size()<4){
        	if(position == m_context.m_arrayList.size()-1){
        		m_context.m_progress_history.setVisibility(View.GONE);
        	}
        }else{
        	if(position == 3){
        		
        		m_context.m_progress_history.setVisibility(View.GONE);
        	}
        }
        // Entry rows return the possibly replaced convertView. The footer has already returned
        // above.
        return convertView;
    }
}
