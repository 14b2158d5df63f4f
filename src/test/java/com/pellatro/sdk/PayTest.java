/*
 * Drives SdkManager.pay and GoogleRegisterGift as the game would, then checks what the game's
 * callbacks hear. Every pay uses the same Google-channel order from gems(). Pay answers land in
 * answers, which the tests poll with Background.await because requests answer on background
 * threads. BillingClient.owned is static and holds what billing still owns, so an empty set after
 * a flow means the purchase was consumed or never made. A purchase comes back unpaid unless the
 * test calls approveNextPurchase first, and each pay test logs a player in through SdkHost before
 * paying.
 */
package com.pellatro.sdk;

import static com.pellatro.sdk.Background.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.common.callback.IQdPayCallback;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.entity.RoleInfoBean;
import com.pellatro.sdk.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play pay as the game calls it: order at the account service, Play Billing (the stand-in,
 * unpaid unless the test approves), purchase notify, consume; and the pre-registration gift.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTest extends SdkHost {

    /**
     * Answers in arrival order, each "success" or "fail " plus the SDK's message, so one paid pay
     * reads "[success]" through toString.
     */
    private final List<String> answers = new ArrayList<>();
    private final IQdPayCallback payCallback = new IQdPayCallback() {
        @Override
        public void success() {
            answers.add("success");
        }

        @Override
        public void fail(String mess) {
            answers.add("fail " + mess);
        }
    };

    @Before
    public void noPurchasesOwned() {
        BillingClient.owned.clear();
    }

    /**
     * One fixed order: product "gems_60" for "4.99" on server "1" for role "r1". A new bean is
     * built for every call, so no call sees another's edits.
     */
    private static PayInfoBean gems() {
        PayInfoBean bean = new PayInfoBean();
        bean.setServerId("1");
        bean.setServerName("One");
        bean.setRoleId("r1");
        bean.setRoleName("Hero");
        bean.setRoleLevel("12");
        bean.setMoney("4.99");
        bean.setProductId("gems_60");
        bean.setItemDesc("60 gems");
        bean.setCpOrder("cp-1");
        bean.setExtra("gems_60");
        bean.setPayChannel(PayInfoBean.PayChannel.GOOGLE);
        return bean;
    }

    @Test
    public void playAnswersUnpaidSoTheGameHearsFail() throws Exception {
        loginTwitter("7001");
        SdkManager.getInstance().pay(gems(), payCallback);
        // With no approval the purchase comes back unpaid, and the SDK answers fail with the
        // message asserted below.
        await(() -> !answers.isEmpty());
        assertEquals("[fail 充值取消]", answers.toString());
        assertTrue(BillingClient.owned.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anApprovedPurchaseIsNotifiedThenConsumedAndTheGameHearsSuccess() throws Exception {
        loginTwitter("7002");
        // The approval covers only the next purchase: the second pay below comes back unpaid
        // again.
        BillingClient.approveNextPurchase();
        SdkManager.getInstance().pay(gems(), payCallback);
        await(() -> !answers.isEmpty());
        assertEquals("[success]", answers.toString());
        // Consumed only after the account service settled the order (notify answered code 0).
        await(() -> BillingClient.owned.isEmpty() && "consume success".equals(ShadowToast.getTextOfLatestToast()));
        // The next pay is unpaid again.
        SdkManager.getInstance().pay(gems(), payCallback);
        // The second answer is appended after the first, so the list reaches size 2.
        await(() -> answers.size() == 2);
        assertEquals("fail 充值取消", answers.get(1));
    }

    @Test
    public void aVisitorIsRefusedPay() throws Exception {
        // Logs a visitor in through the experience screen.
        click(openLogin(), R.id.main_experience);
        click(ShadowDialog.getLatestDialog(), R.id.experience_experience);
        await(() -> !logins.isEmpty());
        BillingClient.approveNextPurchase();
        SdkManager.getInstance().pay(gems(), payCallback);
        // The refused pay calls neither callback, so there is nothing to await; the sleep lets
        // background work finish before the main looper is drained for the toast.
        Thread.sleep(300);
        idle();
        assertEquals(activity.getString(R.string.pellatro_visitor_forbid_pay), ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
        // Though a purchase was approved, none was made, so nothing is owned.
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void theGiftAnswersWhetherPlayHoldsThePreRegistrationReward() throws Exception {
        loginTwitter("7003");
        RoleInfoBean role = new RoleInfoBean();
        role.setServerId("1");
        role.setServerName("One");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("3");
        role.setReportType(RoleInfoBean.ReportType.ENTER_SERVICE);
        SdkManager.getInstance().reportRoleInfo(role); // entering the server connects billing
        idle();
        // Each GoogleRegisterGift answer is appended: index 0 holds the answer before the grant,
        // index 1 the answer after it.
        List<Boolean> gift = new ArrayList<>();
        SdkManager.getInstance().GoogleRegisterGift(new PayInfoBean(), gift::add);
        await(() -> gift.size() == 1);
        assertFalse(gift.get(0));

        // Makes billing own the "pre_register_gift" product, as a pre-registration reward would.
        BillingClient.grantPreRegistrationReward(activity, "pre_register_gift");
        SdkManager.getInstance().GoogleRegisterGift(new PayInfoBean(), gift::add);
        await(() -> gift.size() == 2);
        assertTrue(gift.get(1));
        // The reward is sent to the account service, then consumed, and gift.txt goes with it.
        await(() -> BillingClient.owned.isEmpty());
        // The test expects doQueryFileDir to report no gift.txt once the reward has been consumed.
        assertFalse(StorageUtils.doQueryFileDir(activity, "gift.txt"));
    }
}
