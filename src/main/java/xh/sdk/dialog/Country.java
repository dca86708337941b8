/*
 * One entry of the dialing-code list, filled by Gson from the name, dial_code and group keys and
 * read only through getters.
 */
package xh.sdk.dialog;

import com.google.gson.annotations.SerializedName;

/**
 * 区号列表中的国家
 */
public class Country {

    @SerializedName("name")
    private String name;

    @SerializedName("dial_code")
    private String dialCode;

    // 索引字母
    @SerializedName("group")
    private String group;

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getGroup() {
        return group;
    }
}
