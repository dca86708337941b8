/*
 * Carries a game role's details from the game to the SDK. Gson maps each field to a snake_case
 * key, and setters let the game fill it. isValid checks only the three fields the code treats as
 * required; the rest, including the numeric dataType, pass without checks.
 */
package xh.sdk.common.base.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏传入的角色信息
 */
public class XhRoleInfo {

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("role_name")
    private String roleName;

    @SerializedName("role_level")
    private String roleLevel;

    @SerializedName("server_id")
    private String serverId;

    @SerializedName("server_name")
    private String serverName;

    @SerializedName("role_create_time")
    private String roleCreateTime;

    // 1 创建角色 2 角色升级
    @SerializedName("data_type")
    private int dataType;

    /**
     * True only when roleId, roleName and serverId are all neither null nor empty. A blank level,
     * server name or create time still passes, but id "r1", name "Hero" and server "" gives false.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(serverId);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * No range check: any int is stored, and a role whose type is never set keeps 0, which is
     * neither 1 nor 2.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
