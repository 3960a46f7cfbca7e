/*
 * Groups analytics event calls by screen. Each nested class has a private onEvent and one public
 * static method per key, so callers pass only a Context. Save and More call MobclickAgent.onEvent
 * with the group's name as the event id and the key as its label, giving one event per screen
 * split by action. Home's methods route through its own private onEvent instead.
 */
package com.nordetix.insave.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventUtil {
    /**
     * Main-screen and menu actions. Each method passes a fixed key to Home's private onEvent.
     */
    public static class  Home{
        private static final String EVENT_NAME = "Home";
        private static void onEvent(Context ctx,String key){
        }
        public static void home_open(Context context){
            onEvent(context,"home_open");
        }
        public static void home_paste(Context context){
            onEvent(context,"home_paste");
        }
        public static void home_moreapps(Context context){
            onEvent(context,"home_moreapps");
        }
        public static void home_help(Context context){
            onEvent(context,"home_help");
        }

        public static void home_menu(Context context){
            onEvent(context,"home_menu");
        }
        public static void home_menu_update(Context context){
            onEvent(context,"home_menu_update");
        }
        public static void home_menu_rateus(Context context){
            onEvent(context,"home_menu_rateus");
        }
        public static void home_menu_feedback(Context context){
            onEvent(context,"home_menu_feedback");
        }
        public static void home_menu_share(Context context){
            onEvent(context,"home_menu_share");
        }
        public static void home_menu_followus(Context context){
            onEvent(context," home_menu_followus");
        }

        public static void home_menu_quality(Context context){
            onEvent(context,"home_menu_quality");
        }
        public static void home_menu_more(Context context){
            onEvent(context,"home_menu_more");
        }

    }
    public static class Save{
        /**
         * Every Save key is reported under this one event id, so analytics counts the three
         * actions as labels of a single event.
         */
        private static final String EVENT_NAME = "Save";
        private static void onEvent(Context ctx,String key){
            // Uses the three-argument Umeng overload, where the third argument is a label value
            // rather than a separate event id.
            MobclickAgent.onEvent(ctx,EVENT_NAME,key);
        }
        public static void save_repost(Context context){
            onEvent(context,"save_repost");
        }
        public static void save_save(Context context){
            onEvent(context,"save_save");
        }
        public static void save_delete(Context context){
            onEvent(context,"save_delete");
        }
    }
    public static class More{
        /**
         * Shared event id for the ten feature keys below.
         */
        private static final String EVENT_NAME="More";
        private static void onEvent(Context ctx,String key){
            // Same forwarding as Save.onEvent but under the More event id, so a key such as
            // more_font is counted as a label of More.
            MobclickAgent.onEvent(ctx,EVENT_NAME,key);
        }
        /**
         * Each method sends a key equal to its own name, for example more_collage sends
         * "more_collage".
         */
        public static void more_collage(Context context){
            onEvent(context,"more_collage");
        }
        public static void more_frame(Context context){
            onEvent(context,"more_frame");
        }
        public static void more_font(Context context){
            onEvent(context,"more_font");
        }
        public static void more_face(Context context){
            onEvent(context,"more_face");
        }
        public static void more_mirror(Context context){
            onEvent(context,"more_mirror");
        }
        public static void more_picgrid(Context context){
            onEvent(context,"more_picgrid");
        }
        public static void more_nocrop(Context context){
            onEvent(context,"more_nocrop");
        }
        public static void more_instamark(Context context){
            onEvent(context,"more_instamark");
        }
        public static void more_shapegram(Context context){
            onEvent(context,"more_shapegram");
        }
        public static void more_beauty(Context context){
            onEvent(context,"more_beauty");
        }
    }
}
