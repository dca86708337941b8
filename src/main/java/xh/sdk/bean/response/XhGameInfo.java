/*
 * Holds game configuration that Gson fills from the JSON keys named in the SerializedName
 * annotations. Most fields are plain pass-through values. The show-float, auto-guest-login and
 * send-reg-code flags arrive as strings and become booleans by comparison with a decrypted
 * constant. The explain-selection flag is an int where only 1 counts. The ad platform comes from
 * ad_master, with a fallback that inspects the ad unit id.
 */
package xh.sdk.bean.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import xh.sdk.constanst.XhConstants;
import xh.sdk.constanst.XhString;

public class XhGameInfo {

    @SerializedName("num")
    private String num;

    @SerializedName("xfc_icon")
    private String iconUrl;

    @SerializedName("sns_list")
    private List<Integer> snsList;

    @SerializedName("is_show_float")
    private String isShowFloat;

    @SerializedName("is_auto_guest_login")
    private String isAutoGuestLogin;

    @SerializedName("is_send_reg_code")
    private String isSendRegCode;

    @SerializedName("lang_version")
    private String langVersion;

    @SerializedName("language_json")
    private List<String> languageJson;

    /**
     * Defaults to 1, so isSelectTerm returns true when the JSON omits the key. Gson keeps field
     * initializers when it builds the object through the no-arg constructor.
     */
    @SerializedName("is_selected_explain")
    private int selectTerm = 1;

    @SerializedName("def_language")
    private String defLanguage;

    /**
     * Defaults to 1, so a reply without ad_master resolves to MAX in getAdMaster.
     */
    @SerializedName("ad_master")
    private int adMaster = 1;

    @SerializedName("ad_unit_id")
    private String adUnitId;

    @SerializedName("event_config")
    private String eventConfig;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<Integer> getSnsList() {
        return snsList;
    }

    public void setSnsList(List<Integer> snsList) {
        this.snsList = snsList;
    }

    /**
     * True only when the raw JSON string equals the decrypted constant; any other value reads as
     * false. The two other string flags below follow the same rule.
     */
    public boolean isShowFloat() {
        return XhString.decrypt(new byte[]{}, new byte[]{}).equals(isShowFloat);
    }

    public void setIsShowFloat(String isShowFloat) {
        this.isShowFloat = isShowFloat;
    }

    public boolean isAutoGuestLogin() {
        return XhString.decrypt(new byte[]{}, new byte[]{}).equals(isAutoGuestLogin);
    }

    /**
     * Turns the boolean into a string, the same form the field holds when it is parsed from JSON.
     */
    public void setIsAutoGuestLogin(boolean isAuto) {
        if (isAuto) {
            isAutoGuestLogin = XhString.decrypt(new byte[]{}, new byte[]{});
        } else {
            isAutoGuestLogin = XhString.decrypt(new byte[]{}, new byte[]{});
        }
    }

    public boolean isSendRegCode() {
        return XhString.decrypt(new byte[]{}, new byte[]{}).equals(isSendRegCode);
    }

    public void setIsSendRegCode(String isSendRegCode) {
        this.isSendRegCode = isSendRegCode;
    }

    public String getLangVersion() {
        return langVersion;
    }

    public void setLangVersion(String langVersion) {
        this.langVersion = langVersion;
    }

    public List<String> getLanguageJson() {
        return languageJson;
    }

    public void setLanguageJson(List<String> languageJson) {
        this.languageJson = languageJson;
    }

    /**
     * Only exactly 1 counts as selected; values such as 0, 2 or -1 read as false.
     */
    public boolean isSelectTerm() {
        return selectTerm == 1;
    }

    public void setSelectTerm(int selectTerm) {
        this.selectTerm = selectTerm;
    }

    public void setDefLanguage(String defLanguage) {
        this.defLanguage = defLanguage;
    }

    public String getDefLanguage() {
        return defLanguage;
    }

    /**
     * Maps ad_master as 1 → MAX and 2 → MOBILE_ADS. Any other value falls back on the ad unit id.
     * For example, adMaster 3 with a null or empty adUnitId gives MAX. adMaster 0 with an id that
     * contains the decrypted marker gives MOBILE_ADS.
     */
    public XhConstants.XhAdPlatform getAdMaster() {
        switch (adMaster) {
            case 1:
                return XhConstants.XhAdPlatform.MAX;

            case 2:
                return XhConstants.XhAdPlatform.MOBILE_ADS;

            default:
                // TextUtils.isEmpty also covers null, which keeps contains from being called on a
                // null id.
                if (!TextUtils.isEmpty(adUnitId) && adUnitId.contains(XhString.decrypt(new byte[]{}, new byte[]{}))) {
                    return XhConstants.XhAdPlatform.MOBILE_ADS;

                } else {
                    return XhConstants.XhAdPlatform.MAX;
                }
        }
    }

    public void setAdMaster(int adMaster) {
        this.adMaster = adMaster;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getEventConfig() {
        return eventConfig;
    }

    public void setEventConfig(String eventConfig) {
        this.eventConfig = eventConfig;
    }
}
