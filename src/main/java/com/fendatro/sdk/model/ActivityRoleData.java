/*
 * An immutable holder of a game role's identifiers, all kept as strings. The constructor turns
 * every null argument into an empty string, so none of the getters returns null.
 */
package com.fendatro.sdk.model;

/**
 * The game role last reported through SDK.extraChanged / submitExtendData, used to fill activity URLs.
 */
public class ActivityRoleData {

    /**
     * These initial values are always replaced, since the only constructor assigns every field.
     */
    private String gameId = "";
    private String roleId = "";
    private String roldName = "";
    private String serverId = "";
    private String serverName = "";
    private String agentId = "";
    private String siteId = "";

    public ActivityRoleData(String gameId, String roleId, String roldName, String serverId, String serverName,
                            String agentId, String siteId) {
        // For example, passing null for the game id makes getGameId return "".
        this.gameId = gameId == null ? "" : gameId;
        this.roleId = roleId == null ? "" : roleId;
        this.roldName = roldName == null ? "" : roldName;
        this.serverId = serverId == null ? "" : serverId;
        this.serverName = serverName == null ? "" : serverName;
        this.agentId = agentId == null ? "" : agentId;
        this.siteId = siteId == null ? "" : siteId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoldName() {
        return roldName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getSiteId() {
        return siteId;
    }
}
