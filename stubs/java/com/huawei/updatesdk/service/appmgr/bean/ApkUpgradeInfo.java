// Stand-in for ApkUpgradeInfo of Huawei's update SDK (upgrade details; the stand-in client never sends one).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
