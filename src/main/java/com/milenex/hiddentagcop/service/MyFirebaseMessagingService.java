/*
 * Receives push messages from Firebase Cloud Messaging, shows them as system notifications and
 * records them for the rest of the app. onMessageReceived decodes the title and content, then
 * hands off to sendNotification if the push_info preference is on, and afterwards logs the payload
 * through push_Log. sendNotification fills instance fields from the data map and builds the
 * notification through notimake. It then takes one of two paths: a promotion path that opens
 * IntroActivity with a link, or a regular path that writes badge and popup flags to shared
 * preferences and stores the message with saveDB. These steps share state only through the
 * instance fields, so the title, description, icon and pending intent must be set before notimake
 * and saveDB read them.
 */
package com.milenex.hiddentagcop.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.db.storage.PushHistoryStorage;
import com.milenex.hiddentagcop.utills.DateUtil;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.utills.WakeUpScreen;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Large icon and expanded picture for the notification, and the image saved with the push
     * history; sendNotification sets it before notimake and saveDB read it.
     */
    Bitmap bigIcon=null;

    /**
     * Values of the gu_bun data key; sendNotification switches on them to set one badge preference
     * per type, and the NOTICE case also turns the popup off.
     */
    private final int GUBUN_HIDDEN = 1;
    private final int GUBUN_NOTICE = 2;
    private final int GUBUN_POPULAR = 3;
    private final int GUBUN_QR_BARCODE = 4;
    private final int GUBUN_MICRO = 5;
    /**
     * Every notification is posted under this one id, so a new push replaces the one still shown.
     */
    private final int NOTIFICATION_ID = 1000;

    private String TAG = "CKNB_DBG";

    private String promotionTitle;
    private String promotionBody;
    private String promotionLink;
    private String title;
    private String description;
    private String push_id;
    private String push_gubun = null;
    private String gubun;
    private String term;
    private String infoad;
    private String url;
    /**
     * Keeps this default only until the first message, because sendNotification overwrites it with
     * the data value, which is null when the key is absent.
     */
    private String click_action = "OPEN_IntroActivity";
    private String receivedTime;
    /**
     * Holds the is_promotion value as text; it is reset to "false" at the start of every
     * sendNotification call.
     */
    private String isPromotion = "false";
    private String img_path;
    int iconId;
    /**
     * Content intent that notimake attaches; sendNotification builds it on each path, and
     * otherwise it keeps the value from the previous message.
     */
    private PendingIntent pendingIntent;
    private Context mContext;

    public MyFirebaseMessagingService() {
        // Asks for the current registration token when the service is created; the request is
        // asynchronous and the token is only logged, and only on success.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        token.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if(task.isSuccessful()){
                    Log.d("FCM Token",task.getResult());
                }
            }
        });
    }

    /**
     * Called if the FCM registration token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the FCM registration
     * token is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Writes the new token under the channelId preference only when the token is non-null and the
     * lookup of that key already returns a non-null value; otherwise nothing is written.
     */
    private void sendRegistrationToServer(String token) {
        if(token != null){
            String deviceToken = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "channelId");
            if(deviceToken != null){
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this,"channelId",token);
            }
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        mContext = this;
        try {
            // Title and content in the data payload arrive URL-encoded as EUC-KR. If a key is
            // missing or decoding throws, the field stays null for this message.
            title = null;
            description = null;
            title = URLDecoder.decode(remoteMessage.getData().get("title"),"EUC-KR");
            description = URLDecoder.decode(remoteMessage.getData().get("content"),"EUC-KR");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Notifications are shown only when the push_info preference is true.
        boolean push_info = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext,"push_info");
        if(push_info) {
            sendNotification(remoteMessage);
        }

        push_Log(remoteMessage);


    }


    private void sendNotification(RemoteMessage remoteMessage) {
        mContext = this;

        // Falls back to the notification payload when the data payload gave no title;
        // getNotification() is null for data-only messages, and the resulting exception leaves the
        // title null.
        if(title==null){
            try {
                title = remoteMessage.getNotification().getTitle();
            } catch (Exception e) {
                title = null;
            }
        }

        if(description==null){
            try {
                description = remoteMessage.getNotification().getBody();
            } catch (Exception e) {
                description = null;
            }
        }


        try {
            // Map.get returns null for absent keys, so these fields are overwritten with null
            // rather than keeping a value from an earlier message.
            push_gubun = remoteMessage.getData().get("gubun");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gubun = remoteMessage.getData().get("gu_bun");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            term = remoteMessage.getData().get("term");
        } catch (Exception e) {
            term = null;
        }

        try {
            push_id = remoteMessage.getData().get("id");
        } catch (Exception e) {
            push_id = null;
        }

        try {
            // Without an image key the launcher drawable is used. With one, the bitmap is
            // downloaded on this thread; any failure, such as a malformed URL or an I/O error,
            // falls back to the drawable and clears img_path, so null is what goes into
            // preferences.
            img_path = remoteMessage.getData().get("image");
            if(img_path == null)
            {
                bigIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_cop);
            }else
            {
                URL img_url = new URL(img_path);
                bigIcon = BitmapFactory.decodeStream(img_url.openConnection().getInputStream());
            }
        } catch (Exception e) {
            img_path = null;
            bigIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_cop);
        }

        try {
            url = remoteMessage.getData().get("url");
            // A missing url becomes the four-letter string "null", and that text is what reaches
            // preferences, the intent extras and the database.
            if(url==null)
            {   url = "null";
            }
        } catch (Exception e) {
            url = null;
        }

        try {
            click_action = remoteMessage.getData().get("click_action");
        } catch (Exception e) {
            click_action = "OPEN_IntroActivity";
        }

        // PUSH MESSAGE 올때 잠금화면에 팝업이 깨어나게 해줍니다 10초간.
          WakeUpScreen.acquire(mContext.getApplicationContext(),10000L);

        // The latest title and body are kept in preferences on both the promotion and the regular
        // path.
        try {
            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "push_title_text", title);
            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "body_text", description);
        } catch (Exception e) {
            e.printStackTrace();
        }

        iconId = R.drawable.ic_launcher_cop;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            iconId = R.drawable.ic_launcher_cop;
        }

        String CHANNEL_ID = "hiddenTag";


        // isPromotion is read only when the data payload has entries. Otherwise it stays "false".
        isPromotion = "false";
        if(remoteMessage.getData().size()!=0){
            try{
                isPromotion = remoteMessage.getData().get("is_promotion");
                if (isPromotion == null|| isPromotion.equals("")){
                    isPromotion="false";
                }
            }catch (Exception e){
                isPromotion="false";
            }
        }


        NotificationCompat.Builder builder;
        NotificationManager stm  =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d("FCMTEST",remoteMessage.getData().toString());

        // Receive time as date and time joined with a dash; it goes into the history row and, for
        // promotions, makes the channel id unique.
        receivedTime= DateUtil.getTodayDate()+ "-"+ DateUtil.getNowTime();
        // Promotion path: title and body come straight from the data keys title and body, not from
        // the decoded fields, and the path key gives the link.
        if (isPromotion=="true"||isPromotion.equals("true")) {
            boolean ispormotion = true;
            try {   promotionTitle  =remoteMessage.getData().get("title");
            } catch (Exception e) {
                promotionTitle = null;
            }
            try {
                promotionBody = remoteMessage.getData().get("body");
            } catch (Exception e) {
                promotionBody = null;
            }
            try {
                if(remoteMessage.getData().get("path")==null||(remoteMessage.getData().get("path")).equals(null)){
                    promotionLink = " ";
                }else{
                    promotionLink = (remoteMessage.getData().get("path"));
                }
            } catch (Exception e) {
                promotionLink = " ";
            }

            // A blank link, which is what a missing path key produces, still shows the
            // notification but sends isPromotionNoti false to IntroActivity.
            if ((promotionLink==" ")||promotionLink.equals(" ")){
                ispormotion=false;
                isPromotion="false";

            }
            // Appending the receive time gives each promotion its own channel id, which the
            // Android O block below creates with high importance.
            CHANNEL_ID = CHANNEL_ID + receivedTime;
            builder  = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            Intent promotionIntent = new Intent(getApplicationContext(), IntroActivity.class);
            promotionIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            promotionIntent.putExtra("scan_type",5);
            promotionIntent.putExtra("isAlreadyPart",false);
            promotionIntent.putExtra("path",promotionLink);
            promotionIntent.putExtra("no",0);
            promotionIntent.putExtra("saveCnt",0);
            promotionIntent.putExtra("isPromotionNoti",ispormotion);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
            // replaces its extras with this message's.
            pendingIntent = PendingIntent.getActivity(mContext, 0, promotionIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notimake(builder,CHANNEL_ID, promotionTitle, promotionBody);
            // Marks in preferences that a promotion push arrived and should be shown.
            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "save_push_fcm", true);
            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "save_push_fcm_visible", true);
        }else{
            builder  = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            // This first notimake call sets title and text while pendingIntent still holds the
            // previous message's value; the call after the new pending intent is built sets the
            // content intent again.
            notimake(builder, CHANNEL_ID,title,description);

            try{
                infoad = remoteMessage.getData().get("infoad");

                // Worked case: gu_bun "2" parses to 2, writes the common preferences, sets
                // notice_new, then sets push_popup_visible back to false. A non-numeric value
                // throws in parseInt before any preference is written, and the catch skips to
                // saveDB. A numeric value outside 1 to 5 leaves push_popup_visible true and sets
                // no badge.
                int gubun_int = 0;

                try {
                    if (gubun != null) {
                        gubun_int = Integer.parseInt(gubun.trim());
                    }

                    SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_popup_visible", true ); // 팝업 설정값
                    SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_badge", true ); // 배지
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "id", push_id );
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "url", url );
                    SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(mContext, "gubun", gubun_int );
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "term", term );
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "img_path", img_path );

                    if (gubun != null) {
                        if(Integer.parseInt(gubun)>0&&Integer.parseInt(gubun)<6){
                            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_popup_visible", true ); // 팝업 설정값

                            switch (gubun_int){
                                case GUBUN_HIDDEN :
                                    SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "scan_new", true ); // 히든태그 배지
                                    break;
                                case GUBUN_NOTICE :
                                    SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "notice_new", true ); // 이벤트/공지 사항 배지
                                    SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_popup_visible", false ); // 팝업 설정값
                                    break;
                                case GUBUN_POPULAR :
                                    SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "popular_new", true ); // 내가 좋아요한 목록
                                    break;
                                case GUBUN_QR_BARCODE :
                                    SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "qr_bar_new", true ); // qr바코드
                                    break;
                                case GUBUN_MICRO :
                                    SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "micro_new", true ); // 마이크로 태그
                                    break;
                            }
                        }else{
                            SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "push_popup_visible", true ); // 팝업 설정값
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is saved to the history table only on the regular path, and even
                // when the preference block above failed.
                saveDB();

                Intent iIntent = new Intent(getApplicationContext(), IntroActivity.class);
                iIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // The back stack holds the parents declared for AdvertisePageActivity below
                // IntroActivity; the title and url extras are put on iIntent after it was added to
                // the stack but before getPendingIntent reads the stack.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
                stackBuilder.addParentStack(AdvertisePageActivity.class);
                stackBuilder.addNextIntent(iIntent);

                Bundle data = new Bundle();
                data.putString("title", title);
                data.putString("url",url);
                iIntent.putExtras(data);

                pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notimake(builder, CHANNEL_ID,title,description);

            }catch (Exception e){
                // Any failure here leaves the notification as built by the first notimake call,
                // and that notification is still posted below.
                infoad = null;
            }
        }

        // On Android O and later the channel decides importance, lights and vibration; creating a
        // channel again with an existing id does not fail, so the fixed id for regular pushes can
        // be reused.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (stm != null) {

                NotificationChannel mChannel;
                mChannel = new NotificationChannel(
                        CHANNEL_ID, "HiddenTag", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(description);
                mChannel.enableVibration(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setVibrationPattern(new long[]{100, 200, 100, 200});



                stm.createNotificationChannel(mChannel);
            }

        }

        // The wake lock taken near the top is released only after the notification is posted.
        stm.notify(NOTIFICATION_ID, builder.build());

        WakeUpScreen.release();
    }


    /**
     * Fills the shared builder with title s1, text s2, both icons, the big picture and the current
     * pendingIntent. Both branches are the same except below O, where there are no channels and
     * PRIORITY_MAX sets the priority instead. bigLargeIcon(null) hides the large icon while the
     * picture is expanded.
     */
    private void notimake(NotificationCompat.Builder builder, String CHANNEL_ID, String s1, String s2){

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID).setTicker(s1) // 헤더 메세지
                    .setContentTitle(s1) // 일단 이렇게 넣긴 뭐하고.
                    .setContentText(s2) // 내용
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(iconId)
                    .setLargeIcon(bigIcon)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigIcon).bigLargeIcon(null))
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent);

        } else {
            builder.setChannelId(CHANNEL_ID).setTicker(s1) // 헤더 메세지
                    .setContentTitle(s1) // 일단 이렇게 넣긴 뭐하고.
                    .setContentText(s2) // 내용
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(iconId)
                    .setLargeIcon(bigIcon)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigIcon).bigLargeIcon(null))
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent);
        }
    }

    /**
     * Debug logging only: the sender, each data key and value, the whole data map, and the
     * notification part when one is present.
     */
    private void push_Log(RemoteMessage remoteMessage){

        String fcmTag = "fcm_message";
        PrintLog.PrintDebug(fcmTag, "onMessageReceived: " + "Message received from : " + remoteMessage.getFrom());

        //Test if message contains the data payload
        if (remoteMessage.getData().size() > 0) {
            PrintLog.PrintDebug(fcmTag, "onMessageReceived: " + "Data Size : " + remoteMessage.getData().size());

            for (String key : remoteMessage.getData().keySet()) {
                PrintLog.PrintDebug(fcmTag, "onMessageReceived: "+ "Key : " + key + " Data : " + remoteMessage.getData().get(key));
            }

            PrintLog.PrintDebug(fcmTag, "onMessageReceived: " + "Data : " + remoteMessage.getData().toString());
        }

        //Test if message contains data notification
        if (remoteMessage.getNotification() != null) {
            PrintLog.PrintDebug(fcmTag, "onMessageReceived: "+ "Notification : " + remoteMessage.getNotification().toString());
        }
    }

    /**
     * Sets the save_push_db preference, then writes title, description, receive time, url and the
     * bitmap as one history row, which relies on sendNotification having filled these fields
     * first. The database handle is closed after the insert.
     */
    private void saveDB() {
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(getApplicationContext(), "save_push_db", true );

        PushHistoryStorage p_storage = new PushHistoryStorage();
        p_storage.p_title = title;
        p_storage.p_description = description;
        p_storage.p_time = receivedTime;
        p_storage.p_url = url;
        p_storage.p_image = bigIcon;

        SQLiteDatabase p_db = SmartHologramDBHelper.getInstance(getApplicationContext()).getWritableDatabase();
        SmartHologramDBHelper.createPushHistoryTable(p_db);
        SmartHologramDBHelper.insertPushHistoryTable(p_db, p_storage);
        p_db.close();
    }

    /**
     * Blocking download that opens a connection, decodes the response into a bitmap and returns
     * null on IOException; decodeStream also returns null when the bytes are not an image. Calling
     * it on the main thread raises a network-on-main-thread error.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            java.net.URL url = new java.net.URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    Thread downloadImg = new Thread() {
        public void run() {
            bigIcon =  MyFirebaseMessagingService.getBitmapFromURL(img_path);

            if( bigIcon == null )
                PrintLog.PrintDebug("bigIcon is null");
            else
                PrintLog.PrintDebug("bigIcon",""+bigIcon);
        }
    };
}
