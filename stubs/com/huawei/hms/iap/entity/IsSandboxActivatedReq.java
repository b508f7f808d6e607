/* Stand-in for HMS Core's In-App Purchases kit (not available here): request of isSandboxActivated. */
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedReq {
}
