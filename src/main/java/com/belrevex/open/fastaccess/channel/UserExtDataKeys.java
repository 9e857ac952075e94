package com.belrevex.open.fastaccess.channel;

import java.util.Arrays;
import java.util.List;

/**
 * The keys of the role data a game sends with setUserExtData, and the events the SDK reports.
 */
public class UserExtDataKeys {

    public static final String ACTION_ENTER_SERVER = "1";
    public static final String ACTION_LEVEL_UP = "2";
    public static final String ACTION_CREATE_ROLE = "3";

    /**
     * The actions that carry role data and are saved on the server: entering the game, level-up
     * and role creation.
     */
    public static final List<String> BASE_ACTION_LIST = Arrays.asList(ACTION_ENTER_SERVER, ACTION_LEVEL_UP,
            ACTION_CREATE_ROLE);

    /**
     * Events reported by EquipmentDataSender, by their names.
     */
    public enum Action {
        channel_callback, login_channel, show_login_page, phone_tap, click_phonelogin, get_verification_code,
        click_passportlogin
    }
}
