package com.galtavex.beisu.utils;

/**
 * Key names of stored values (UserPrefs, DataCache) shared by several screens.
 */
public class AppConstants {
    /** Speech transcription token, set by UserPrefs.saveSpeechToken. */
    public static String token = "";

    public static final String ADDRESS_CODE = "address_code";
    public static final String SHOP_ADDRESS = "shop_address";
    public static final String SHOP_PEOPLE = "shop_people";
    public static final String SHOP_PHONE = "shop_phone";
    public static final String SHOP_REGION = "shop_region";
    public static final String LOGIN_TYPE_KEY = "login_type";
    public static final String KEY_LOGIN_STATE = "login_flag";
    public static final String TAG_KEY = "message_tag";
    public static final String TASK_KEY = "task_badge";
    public static final String KEY_QUESTION_BADGE = "question_badge";
    public static final String CREDIT_FLAG = "credit_flag";
    public static final String ME_PROFILE_FLAG = "me_profile";
    public static final String RECORD_TAG = "record_tag";
    public static final String STATE_KEY = "ceping_state";
    public static final String KEY_COURSE_PURCHASE = "course_purchase";
    /** "1" while the user's own rank recording plays; the rank list does not interrupt it. */
    public static final String RANK_AUDIO_PLAYED = "rank_audio_playing";
    public static final String KEY_PLAY_STATE = RANK_AUDIO_PLAYED;
}
