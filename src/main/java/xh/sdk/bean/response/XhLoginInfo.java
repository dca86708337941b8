/*
 * Carries the login or registration reply that Gson parses: session token, user id, time and sign,
 * plus flags that drive bind prompts, pop-up windows and update notices. The int flags become
 * booleans only when they equal 1. The update flags are strings compared with a decrypted
 * constant. Apart from email and token, the fields have getters only, so the object is read as
 * parsed.
 */
package xh.sdk.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import xh.sdk.common.base.bean.XhUserInfo;
import xh.sdk.constanst.XhString;

public class XhLoginInfo {

    @SerializedName("token")
    private String token;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("time")
    private String time;

    @SerializedName("sign")
    private String sign;

    // 0 为登陆 1为注册
    @SerializedName("is_reg")
    private int isReg;

    @SerializedName("skip_url")
    private String url;

    @SerializedName("account")
    private String account;

    @SerializedName("is_safe")
    private int isSafe;

    @SerializedName("is_open_bind_win")
    private int isOpenBindWin;

    @SerializedName("open_bind_win_msg")
    private String openBindWinMsg;

    @SerializedName("is_open_win")
    private int isOpenWin;

    @SerializedName("is_update")
    private String update;

    @SerializedName("is_force_update")
    private String forceUpdate;

    @SerializedName("show_content")
    private String content;

    @SerializedName("win_msg")
    private String winMsg;

    @SerializedName("email")
    private String email;

    @SerializedName("sns_list")
    private List<Integer> snsList;

    /**
     * The nested "out" object is parsed into XhUserInfo. If the key is absent, Gson leaves it
     * null, so callers of getUserInfo must handle null.
     */
    @SerializedName("out")
    private XhUserInfo userInfo;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getTime() {
        return time;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Any value other than 1 reads as a login, including 0 when the key is missing.
     */
    public boolean isReg() {
        return isReg == 1;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public List<Integer> getSnsList() {
        return snsList;
    }

    /**
     * As with the other int flags, only 1 is true, and an absent key leaves 0, which gives false.
     */
    public boolean getIsSafe() {
        return isSafe == 1;
    }

    public boolean isOpenBindWin() {
        return isOpenBindWin == 1;
    }

    public String getOpenBindWinMsg() {
        return openBindWinMsg;
    }

    public boolean getIsOpenWin() {
        return isOpenWin == 1;
    }

    public String getWinMsg() {
        return winMsg;
    }

    public XhUserInfo getUserInfo() {
        return userInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * True only when the raw string equals the decrypted constant. isUpdate and isForceUpdate are
     * read separately, so callers decide how the two combine.
     */
    public boolean isUpdate(){
        return XhString.decrypt(new byte[]{}, new byte[]{}).equals(update);
    }

    public boolean isForceUpdate(){
        return XhString.decrypt(new byte[]{}, new byte[]{}).equals(forceUpdate);
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
