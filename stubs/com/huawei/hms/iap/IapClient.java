/* Stand-in for HMS Core's In-App Purchases kit (not available here): the IAP calls. */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

/**
 * Declares only a subset of HMS Core's IapClient calls; obtainOwnedPurchaseRecord, for example, is
 * absent.
 */
public interface IapClient {
    Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req);

    Task<IsEnvReadyResult> isEnvReady();

    Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req);

    Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req);

    Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req);

    Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req);

    PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data);
}
