/*
 * A plain holder of one role report: SDK.extraChanged fills it from the game's Bundle and passes
 * it to the log reporter.
 */
package com.fendatro;

/**
 * The role data the game reports (dataType 3 = entered the game).
 */
public class UserExtraData {

    /**
     * Set from the code the game passes to extraChanged, not from the Bundle.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Null when the game's Bundle has no roleLevel key, because extraChanged only requires roleId.
     */
    private String roleLevel;
    private String serverID;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }
}
