// Stand-in for the outside SDK's role report (not rebuilt): only what ShenqiProxy uses.
package com.sqsdk.union.open.bean;

public class RoleInfo {
    private int dataType;
    private String roleBalance, roleId, roleLevel, roleName, vip, roleProfession, serverId, serverName, extend;
    private long roleCreateTime, roleLevelUpTime;

    public int getDataType() { return dataType; }
    public void setDataType(int v) { dataType = v; }
    public void setRoleBalance(String v) { roleBalance = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setVip(String v) { vip = v; }
    public void setRoleProfession(String v) { roleProfession = v; }
    public void setRoleCreateTime(long v) { roleCreateTime = v; }
    public void setRoleLevelUpTime(long v) { roleLevelUpTime = v; }
    public void setServerId(String v) { serverId = v; }
    public void setServerName(String v) { serverName = v; }
    public void setExtend(String v) { extend = v; }

    @Override
    public String toString() {
        return "roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel + " vip=" + vip
                + " balance=" + roleBalance + " profession=" + roleProfession + " serverId=" + serverId
                + " serverName=" + serverName + " created=" + roleCreateTime + " levelUp=" + roleLevelUpTime
                + " extend=" + extend;
    }
}
