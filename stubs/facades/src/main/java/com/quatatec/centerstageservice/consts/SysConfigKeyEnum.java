// Stands in for the centre-stage service facade's system config keys (centerstageservice), which can't be had.
package com.quatatec.centerstageservice.consts;

public enum SysConfigKeyEnum {
    MJ_POINT_LOOT_RULE_KEY("MJ_POINT_LOOT_RULE_KEY");

    private final String configKey;

    SysConfigKeyEnum(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigKey() {
        return configKey;
    }
}
