/*
 * Sends every SDK reply to the game object SDKResponseCallback through the game's onCallJSFunction
 * method; the enum lists the cmd values a reply may carry.
 */
package com.alritra.libs.sdk;

import com.unity3d.player.UnityPlayer;

/**
 * Hands the SDK's replies to the game as JSON, each with its cmd.
 */
public class SDKResponseCallback {
    public static final String GAME_OBJECT = "SDKResponseCallback";

    /**
     * Constant names are sent as text, as in {"cmd":"buy_failed_ret"}, so renaming a constant
     * changes what the game receives.
     */
    public enum SDKResponseType {
        buy_success_ret,
        buy_failed_ret,
        buy_cancel_ret,
        pay_processing_ret,
        pay_process_timeout,
        consume_userid_error_ret,
        pay_diamond_success_ret,
        pay_diamond_failed_ret,
        consume_diamond_success_ret,
        consume_diamond_failed_ret,
        buy_coin_direct_success_ret,
        buy_coin_direct_failed_ret,
        buy_danji_product_success_ret,
        buy_danji_product_failed_ret,
        buy_danji_product_cancel_ret,
        native_pay_success,
        native_pay_failed,
        set_user_avatar_ret,
        post_life_pic_ret
    }

    public static void onCallJSFunction(String json) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "onCallJSFunction", json);
    }
}
