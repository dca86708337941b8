/*
 * User id and token handed to the game after login, filled by Gson from the user_id and token
 * keys, with no setters.
 */
package xh.sdk.common.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 登录成功后交给游戏的用户信息
 */
public class XhUserInfo {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("token")
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
