package com.raldenor.txsdk;

public class RaldenorConfig {
    // 提审服 / 测试服 开关
    public static Boolean isTSTag = false, isDebugSvrLink = false;
}
