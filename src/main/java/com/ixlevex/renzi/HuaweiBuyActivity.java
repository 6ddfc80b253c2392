/*
 * Runs a subscription purchase screen on the Huawei in-app purchase client, for the single product
 * id "renzi_year". onCreate starts the chain: loadList checks that the purchase environment is
 * ready, huaweiList fetches the product and shows the buy button, and getBuyHistory then restores
 * any still-valid owned subscription. Tapping the button runs huaweiBuy, whose checkout result
 * comes back through onActivityResult under request code 6666. Both restored and new purchases go
 * through purchaseOK. Every result dialog is non-cancelable, and its button closes the activity.
 */
package com.ixlevex.renzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlevex.renzi.dao.DuduConfig;
import com.ixlevex.renzi.dao.HttpClient;
import com.ixlevex.renzi.dao.implement.ServerDataDaoImpl;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;

public class HuaweiBuyActivity extends AppCompatActivity {

    /**
     * Set in onCreate after loadList has been called, and read by the asynchronous success
     * callback in huaweiList, so both must be assigned before that callback runs.
     */
    private TextView detailText ;
    private Button buyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and full-screen window settings are applied after super.onCreate but before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.huawei_buy);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Starts the asynchronous readiness check now. The views it updates are looked up on the
        // following lines, before any callback can use them.
        this.loadList();
        Button button = findViewById(R.id.year_button);
        // The buy button stays hidden until huaweiList has a product name and price to put on it.
        // If no product is returned, it never appears.
        button.setVisibility(View.GONE);

        // Captured so the back button's listener can finish this activity.
        final Activity activity  = this;

        button.setOnClickListener(v -> huaweiBuy());
        buyBtn = button;

        TextView text = findViewById(R.id.app_textView);
        text.setText("");
        detailText = text;

        Button back = findViewById(R.id.back_button);
        back.setOnClickListener(view -> activity.finish());
    }

    /**
     * Checks whether in-app purchases can be used. On success it moves on to loading the product,
     * and on failure it either asks the user to sign in or shows an error.
     */
    private void loadList(){
        final Activity activity  = this;
        Iap.getIapClient(this).isEnvReady()
                .addOnSuccessListener(result -> {
                    // obtain state
                    String carrierId = result.getCarrierId();
                    huaweiList();
                })
                .addOnFailureListener(e -> {
                    if (e instanceof IapApiException) {
                        Status status = ((IapApiException) e).getStatus();
                        // Only status codes 60050 and 60054 are acted on. Other purchase-API
                        // status codes get no dialog and no retry.
                        if (status.getStatusCode() == 60050) {
                            // user not login
                            if (status.hasResolution()) {
                                try {
                                    // The outcome of the sign-in screen returns to
                                    // onActivityResult under 6667, which runs huaweiList again.
                                    status.startResolutionForResult(activity, 6667);
                                } catch (IntentSender.SendIntentException exp) {
                                }
                            }
                        } else if (status.getStatusCode() == 60054) {
                            // this country or region is not supported;
                            purchaseFail(e.getMessage());
                        }
                    }else{
                        // Failures that are not purchase-API exceptions go straight to an error
                        // dialog that closes the screen.
                        purchaseFail(e.getMessage());
                    }
                });
    }

    private void huaweiManage(){

    }
    /**
     * Requests the details of the one subscription product. The first returned entry fills the
     * button text (name plus price) and the description text, and then the owned purchases are
     * checked.
     */
    private void huaweiList(){
        final HuaweiBuyActivity activity = this;
        List<String> productIdList = new ArrayList<>();
        productIdList.add("renzi_year");
        ProductInfoReq req = new ProductInfoReq();
        // type：0: consumable；1: non-consumable；2: subscription
        req.setPriceType(2);
        req.setProductIds(productIdList);
        // call the obtainProductInfo api of HMS Core to obtain the product details.
        Task<ProductInfoResult> task = Iap.getIapClient(this).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // Obtain the product details.
                List<ProductInfo> productList = result.getProductInfoList();
                // With a null or empty list, the screen keeps an empty description and a hidden
                // button, and no history check runs.
                if(productList!=null && productList.size()>0){
                    ProductInfo product =  productList.get(0);
                    activity.buyBtn.setText(product.getProductName()+" "+ product.getPrice() );
                    activity.buyBtn.setVisibility(View.VISIBLE);
                    activity.detailText.setText(product.getProductDesc());
                    // The history check runs only after the product has been shown. A valid
                    // restored subscription therefore opens its dialog over a screen that already
                    // shows the product.
                    getBuyHistory();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        // Request code 0 is not handled in onActivityResult, so nothing is
                        // reloaded after this resolution completes.
                        resolvable.startResolutionForResult(activity, 0);
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Looks up subscriptions the user already owns and passes each to purchaseOK as a restore
     * (isBuy false).
     */
    private void  getBuyHistory(){
        final HuaweiBuyActivity activity = this;
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(2);
        Task<OwnedPurchasesResult> result = Iap.getIapClient(this).obtainOwnedPurchases(req);
        result.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult obtainOwnedPurchasesResult) {
                // Obtain the execution result.
                if (obtainOwnedPurchasesResult != null
                        && obtainOwnedPurchasesResult.getInAppPurchaseDataList() != null) {
                    boolean ok;
                    // Purchase data and signatures are paired by index, so the two lists are
                    // expected to be the same length and in the same order.
                    for (int i = 0; i < obtainOwnedPurchasesResult.getInAppPurchaseDataList().size();
                         i++) {
                        String inAppPurchaseData = obtainOwnedPurchasesResult.getInAppPurchaseDataList().get(i);
                        String inAppSignature = obtainOwnedPurchasesResult.getInAppSignature().get(i);
                            ok = purchaseOK(inAppPurchaseData,inAppSignature,false);
                            // Stops at the first purchase that purchaseOK accepts, so one restore
                            // shows at most one dialog and sends at most one server report.
                            // Purchases that are not accepted are skipped silently.
                            if(ok){
                                break;
                            }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Process the exception.
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(activity, 0);
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    apiException.getStatusCode();
                }
            }
        });
    }





    /**
     * Creates a subscription order for "renzi_year" and opens the checkout screen. The payment
     * outcome arrives in onActivityResult under request code 6666.
     */
    private void huaweiBuy(){

        final HuaweiBuyActivity activity = this;

        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId("renzi_year");
        // type：0: consumable；1: non-consumable；2: subscription
        req.setPriceType(2);
        // This fixed payload is attached to every order created here.
        String developerPayload = "购买会员";
        req.setDeveloperPayload(developerPayload);
        // call the createPurchaseIntent of HMS Core to create an order.
        Task<PurchaseIntentResult> task = Iap.getIapClient(this).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // obtain the payment result
                Status status = result.getStatus();
                // If the status has no resolution, no checkout screen opens and nothing else
                // happens.
                if (status.hasResolution()) {
                    try {
                        // 6666 is the request code handled in onActivityResult
                        status.startResolutionForResult(activity, 6666);
                    } catch (IntentSender.SendIntentException exp) {
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(activity, 0);
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    apiException.getStatusCode();
                }
                // Runs after any resolution attempt above, so a resolvable failure both starts the
                // resolution and shows an error dialog that closes the screen.
                purchaseError(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Runs for any result code, including when the user backs out of sign-in, so the product
        // query is tried again either way.
        if(requestCode==6667){
            huaweiList();
        }
        if (requestCode == 6666) {
            if (data == null) {
                Log.e("onActivityResult","data is null");
                return;
            }
            // Call the parsePurchaseResultInfoFromIntent method to parse the payment result.
            PurchaseResultInfo purchaseResultInfo
                    = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            // Only return code 0 leads to purchaseOK. Codes not listed fall into default and leave
            // the screen open with no message.
            switch (purchaseResultInfo.getReturnCode()) {
                case 60000:
                    // The user cancels the payment.
                    purchaseFail("你已取消购买");
                    break;
                case -1:
                    // The payment failed.
                    purchaseFail("购买未成功");
                    break;
                case 60051:
                    // The product is already owned.
                    purchaseRepeat();
                    break;
                case 0:
                    purchaseOK(purchaseResultInfo.getInAppPurchaseData(),purchaseResultInfo.getInAppDataSignature(),true);
                    break;
                default:
                    // Handle other cases.
                    break;
            }
            return;
        }
    }


    /**
     * Returns true only when the JSON parses, the purchase state is 0, and the subscription is
     * still valid. In that case it records the purchase locally, shows a success or restored
     * dialog, and reports the raw data and signature to the server. Any other outcome returns
     * false with no dialog, except a JSON parse failure, which shows an error dialog.
     */
    private Boolean purchaseOK(String  data,String  sig,Boolean isBuy){
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(data);
            int purchaseState = inAppPurchaseData.getPurchaseState();
            // obtain purchase state of the product; if the value is 0, the product is purchased
            if (purchaseState == 0) {
                boolean  isSubValid =  inAppPurchaseData.isSubValid();
                if(isSubValid){
                    // Divides the expiration time by 1000 and goes through a String to reach an
                    // Integer. For example, 5000123 becomes "5000" and then 5000. The value must
                    // fit in an int, or Integer.valueOf throws.
                    String expirationDateStr = String.valueOf(inAppPurchaseData.getExpirationDate()/1000);
                    String productId = inAppPurchaseData.getProductId();
                    String hId = inAppPurchaseData.getOriSubscriptionId();
                    Integer day =Integer.valueOf(expirationDateStr);
                    // The local record is written before the dialog and server call, so membership
                    // is stored even if the server report fails.
                    DuduConfig.purchaseOK(this,productId,"huawei",hId,day);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    String titile = isBuy? "购买成功":"你的购买已恢复";
                    dialog.setTitle(titile);
                    dialog.setMessage("已成功升级会员");
                    dialog.setCancelable(false);
                    dialog.setNegativeButton("好的", (dialogInterface, i) -> {finish(); });
                    dialog.show();
                    // Both callbacks are empty, so the server response does not change what the
                    // user sees or what was stored.
                    new ServerDataDaoImpl().huaweiBuy(this,data,sig,isBuy,new HttpClient.MyCallback() {
                        @Override
                        public void failed(IOException e) {

                        }

                        @Override
                        public void success(Response response) throws IOException {

                        }
                    });
                    return true;
                }
            }
        } catch (JSONException e) {
            // The dialog shown here also closes the activity, and the method then returns false.
            purchaseError(e);
        }
        return false;
    }

    /**
     * Shown when checkout reports the product is already owned. The dialog tells the user to try
     * restoring, and closing it finishes the activity.
     */
    private void purchaseRepeat(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("你已购买过");
        dialog.setMessage("请尝试恢复购买");
        dialog.setCancelable(false);
        dialog.setNegativeButton("好的", (dialogInterface, i) -> {finish(); });
        dialog.show();
    }

    /**
     * Shows an exception's message in a non-cancelable error dialog. A message containing "too
     * frequent" is replaced by a fixed retry text.
     */
    private void purchaseError(Exception exception){
        String msg = exception.getMessage();
        Context context = this;
        if(msg.contains("too frequent")){
            msg="为购买成功，请稍后再试";
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("错误");
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setNegativeButton("好的", (dialogInterface, i) -> {finish(); });
        dialog.show();
    }

    /**
     * Same dialog as purchaseError but takes a plain message, so callers can pass either a library
     * error message or one of their own texts.
     */
    private void purchaseFail(String msg){

        // The fixed text used here differs from the one purchaseError uses for the same case.
        if(msg.contains("too frequent")){
            msg = "处理异常，请稍后再试";
        }
        Context context = this;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("错误");
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setNegativeButton("好的", (dialogInterface, i) -> {finish(); });
        dialog.show();
    }


}
