/*
 * Role submission request body holding the user token, role and server details and a creation
 * time, all as strings, sent with the inherited channel and device id.
 */
package xh.sdk.bean.request;

import com.google.gson.annotations.SerializedName;

import xh.sdk.base.bean.XhRequestBase;

/**
 * 提交角色请求
 */
public class XhSubmitRoleRequest extends XhRequestBase {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("token")
    private String token;

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("role_name")
    private String roleName;

    /**
     * Level is text, as in the pay and reward requests, so 10 arrives as "10".
     */
    @SerializedName("role_level")
    private String roleLevel;

    @SerializedName("server_id")
    private String serverId;

    @SerializedName("server_name")
    private String serverName;

    /**
     * A string, so a seconds value such as one from DevicesCacheHelper.getCurrentTime needs
     * converting first, e.g. 1700000000 becomes "1700000000".
     */
    @SerializedName("create_time")
    private String createTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
