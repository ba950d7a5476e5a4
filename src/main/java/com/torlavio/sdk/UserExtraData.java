/*
 * Holds the role data a game submits as plain fields set one by one; there are no getters, so
 * toString is the only way the values are read back, and it renders every field into one text
 * line.
 */
package com.torlavio.sdk;

/**
 * The player's data that the game submits. Times are in seconds.
 */
public class UserExtraData {

    private int dataType;
    private int moneyNum;
    /**
     * Seconds, as the class comment says; the tests pass 1500000000999 ms to the activity and
     * expect roleCreateTime=1500000000 in the channel log.
     */
    private long roleCreateTime;
    private String roleID;
    private String roleName;
    /**
     * Kept as text, just as the game passes it, for example "10".
     */
    private String roleLevel;
    private long roleLevelUpTime;
    private int serverID;
    private String serverName;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Tests search the channel log for pieces of this text such as
        // "roleCreateTime=1500000000,", so renaming a field or changing a separator here breaks
        // them.
        return "UserExtraData{dataType=" + dataType + ", moneyNum=" + moneyNum + ", roleCreateTime=" + roleCreateTime
                + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", roleLevelUpTime=" + roleLevelUpTime + ", serverID=" + serverID + ", serverName=" + serverName + "}";
    }
}
