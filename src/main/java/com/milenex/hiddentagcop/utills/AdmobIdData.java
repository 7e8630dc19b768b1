/*
 * Maps a content key and a page name to one of three fixed ad unit IDs: a default, one marked
 * banner and one marked native.
 */
package com.milenex.hiddentagcop.utills;

public class AdmobIdData {
    public static String AdmobId(String string,String page) {
        String admobid = "ca-app-pub-0000000000000000/0000000000";
        // A null key gives the banner ID whatever the page.
        if(string == null){//일반 banner
            admobid = "ca-app-pub-0000000000000000/0000000001";
        }
        else if(string == "" || string.equals("")){
            // An empty key picks by page, compared with ==: close, history and scan give banner,
            // main gives native, and any other page keeps the default.
            if(page == "close")
            {
                admobid = "ca-app-pub-0000000000000000/0000000001";//일반 banner
            }
            else if(page == "history")
            {
                admobid = "ca-app-pub-0000000000000000/0000000001";//일반 banner
            }
            else if(page == "scan")
            {
                admobid = "ca-app-pub-0000000000000000/0000000001";//일반 banner
            }
            else if(page == "main"){
                admobid ="ca-app-pub-0000000000000000/0000000002";//native
            }
        }else{
            // A key containing any of these substrings, e.g. "myinfo_42", gives native; other keys
            // keep the default.
            if (string.contains("getBrandRank2")) {
                admobid ="ca-app-pub-0000000000000000/0000000002";//native

            }
            else if (string.contains("myinfo_")) {
                admobid = "ca-app-pub-0000000000000000/0000000002";//native
            }
            else if(string.contains("brand_list_")){
                admobid ="ca-app-pub-0000000000000000/0000000002";//native
            } }
        return admobid;
    }

}
