/*
 * Exercises the wallet, recharge, withdrawal and red-packet screens for two accounts, and checks
 * what each screen shows against balances and account entries read back through Service. Each test
 * starts signed in as 1001 through loggedIn and captures balances before acting, so the checks
 * hold whatever the starting amounts are. logIn rewrites the shared preferences to switch sides:
 * the red-packet test receives as 1002 and then returns to 1001 for the packet's detail. Screens
 * are driven through AppHost, whose click, type and text take only a view id.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.RedbagDialog;
import com.evsara.aiyep.model.AccountBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and red packets of the demo accounts, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    private AppHost host;
    private UserInfoUtil userinfo;
    /**
     * Reads balances and account entries apart from the screens, so the tests can verify what a
     * screen caused.
     */
    private Service service;

    @Before
    public void loggedIn() throws Exception {
        host = new AppHost();
        userinfo = UserInfoUtil.getInstance(RuntimeEnvironment.getApplication());
        // A version is saved once here, before any screen is launched in these tests.
        userinfo.saveVersion("1.0");
        service = new Service(RuntimeEnvironment.getApplication());
        logIn("1001", "13800000001", "夜猫子");
    }

    @Test
    public void walletFromTheMineTabShowsBalanceAndEntries() throws Exception {
        // The balance is read first so the wallet text can be compared with the server's figure
        // exactly as a string, decimals included.
        String balance = balance("1001");
        // Index 3 is passed to MainActivity to open on the mine tab. The 300 ms run lets that tab
        // load before its wallet entry is clicked.
        host.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", 3));
        host.run(Duration.ofMillis(300));
        Activity wallet = host.click(R.id.frag_mine_lin_momey);
        assertEquals(WalletActivity.class, wallet.getClass());
        host.until(() -> balance.equals(host.text(R.id.tv_waller_cashs)));

        Activity detail = host.click(R.id.ll_account_detail);
        ListView list = ((com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView) detail.findViewById(R.id.account_detail))
                .getRefreshableView();
        // The entries list is checked by its visible texts; it is expected to hold both a recharge
        // entry and an account-creation entry.
        host.until(() -> AppHost.texts(list).contains("充值到爱夜蒲账户"));
        assertTrue(AppHost.texts(list).contains("创建消费账户"));
    }

    @Test
    public void rechargeThroughWechatStaysUnpaid() throws Exception {
        String balance = balance("1001");
        host.launch(WalletActivity.class);
        Activity recharge = host.click(R.id.ll_recharge);
        Activity terms = host.click(R.id.recharge_agreement);
        assertEquals("file:///android_asset/recharge.html",
                shadowOf((android.webkit.WebView) terms.findViewById(R.id.agreement_web)).getLastLoadedUrl());
        // The back button of the agreement must return the same recharge screen instance.
        assertEquals(recharge, host.click(R.id.agreement_back));

        // The 500 preset fills the amount shown. Confirming ends in a toast saying the payment
        // client is missing, and the unchanged balance shows nothing was charged.
        host.click(R.id.pay_recharge_price_item_btn_500);
        assertEquals("500", host.text(R.id.paying_recharge_amounts));
        host.click(R.id.pay_recharge_confirm);
        host.until(() -> "未检测到微信客户端，充值未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(balance, balance("1001"));
    }

    @Test
    public void withdrawWithinTheBalanceThenAboveIt() throws Exception {
        // Kept as a BigDecimal so the expected remainder after the withdrawal can be computed
        // exactly.
        BigDecimal before = new BigDecimal(balance("1001"));
        host.launch(WalletActivity.class);
        Activity withdraw = host.click(R.id.ll_withdraw_cash);
        // The hint must show the exact current balance, which proves the screen loaded it before
        // any amount is typed.
        host.until(() -> ((EditText) withdraw.findViewById(R.id.et_amount_withdraw)).getHint().toString()
                .equals("当前可提现的金额为" + before + "元"));
        host.click(R.id.rl_chose_account);
        // The chosen item in the account dialog is the account type that later appears as the
        // entry's memo.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_zhifu).performClick();
        host.type(R.id.textView1, "yemaozi@example.com");
        host.type(R.id.et_amount_withdraw_name, "张三");
        // Three amounts probe the bounds: 2000 is refused by the 3000 minimum, a far larger amount
        // is refused as incorrect, and 3000 passes on to the validation screen.
        host.type(R.id.et_amount_withdraw, "2000");
        host.click(R.id.ll_withdraw_cash_button);
        assertEquals("亲。只有金额大于3000才可提现哦", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_amount_withdraw, "30000000000");
        host.click(R.id.ll_withdraw_cash_button);
        assertEquals("亲。请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_amount_withdraw, "3000");

        final Activity validation = host.click(R.id.ll_withdraw_cash_button);
        assertEquals(WithdrawValidationActivity.class, validation.getClass());
        // The validation screen shows the signed-in phone number in a view with the same id as the
        // amount field.
        assertEquals("13800000001", host.text(R.id.et_amount_withdraw));
        host.click(R.id.btn_withdraw_getValCode);
        // The code sent is read by reflection from the private tel_code field. The wrong code
        // typed is whichever of 000000 and 000001 differs from it, so the error check can never
        // match the real code by chance.
        final java.lang.reflect.Field sent = WithdrawValidationActivity.class.getDeclaredField("tel_code");
        sent.setAccessible(true);
        host.until(() -> sent.get(validation) != null);
        host.type(R.id.et_num_ver, "000000".equals(sent.get(validation)) ? "000001" : "000000");
        host.click(R.id.btn_withdraw_cash);
        assertEquals("错误的验证码", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_num_ver, (String) sent.get(validation));

        Activity confirm = host.click(R.id.btn_withdraw_cash);
        assertEquals("¥3000", host.text(R.id.withdraw_account_result));
        assertEquals("yemaozi@example.com", host.text(R.id.withdraw_account_sel));
        host.click(R.id.withdraw_money);
        // Expected remainder at two decimals, the format of the wallet text: a balance of 5000
        // gives 2000.00.
        String after = before.subtract(new BigDecimal(3000)).setScale(2).toPlainString();
        host.until(() -> "提现成功，三天后到帐".equals(ShadowToast.getTextOfLatestToast()));
        host.until(() -> host.current() instanceof WalletActivity && after.equals(host.text(R.id.tv_waller_cashs)));
        // one wallet opens, on the answer: closing it shows the confirmation again
        host.current().finish();
        host.run(Duration.ofMillis(300));
        // Closing the wallet must return to this same confirmation instance, which is why it can
        // be clicked again below.
        assertTrue(host.current() == confirm);
        // The newest entry comes first: a withdrawal of -3000.00 with the chosen account type as
        // its memo.
        AccountBean entry = service.getAccountDetailList("1001").getData().get(0);
        assertEquals("提现", entry.getOper());
        assertEquals("-3000.00", entry.getOperMoney());
        assertEquals("支付宝", entry.getMemo());

        // the same confirmation once more: above what is left, the server refuses it
        confirm.findViewById(R.id.withdraw_money).performClick();
        host.until(() -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The balance must still equal the remainder, so the refused second withdrawal charged
        // nothing.
        assertEquals(after, balance("1001"));
    }

    @Test
    public void redPacketSentIsReceivedOnce() throws Exception {
        // Both balances are captured so the test can check that exactly 8.80 moved from one
        // account to the other.
        BigDecimal senderBefore = new BigDecimal(balance("1001"));
        BigDecimal receiverBefore = new BigDecimal(balance("1002"));
        SendRedbagActivity send = host.launch(SendRedbagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendRedbagActivity.class)
                        .putExtra("userid", "1002").putExtra("username", "酒吧女王"));
        assertEquals("酒吧女王", host.text(R.id.redbag_title_info_to));
        // A lone dot shows 0.00 and keeps the give button disabled. 8.8 is shown with two decimals
        // and a currency sign.
        host.type(R.id.redbag_counts, ".");
        assertEquals("0.00", host.text(R.id.tv_count_redbag));
        assertFalse(send.findViewById(R.id.btn_redbag_give).isEnabled());
        host.type(R.id.redbag_counts, "8.8");
        assertEquals("￥8.80", host.text(R.id.tv_count_redbag));
        host.type(R.id.redbag_msg_tv, "生日快乐");
        // The tip dialog states the total before charging. Confirming finishes the screen with a
        // success toast and a result intent carrying the packet's id and message; that id is used
        // below to open the packet.
        host.click(R.id.btn_redbag_give);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("红包费用总共8.8元,将直接从你的爱夜蒲个人账户中扣除",
                ((TextView) tip.findViewById(R.id.tv_tip_redbag)).getText().toString());
        tip.findViewById(R.id.btnYESredbag).performClick();
        host.until(() -> send.isFinishing());
        assertEquals("红包发送成功", ShadowToast.getTextOfLatestToast());
        Intent sent = shadowOf(send).getResultIntent();
        String id = sent.getStringExtra("id");
        assertEquals("生日快乐", sent.getStringExtra("title"));
        // The sender is charged as soon as the packet is sent, before anyone opens it.
        assertEquals(senderBefore.subtract(new BigDecimal("8.80")).setScale(2).toPlainString(), balance("1001"));

        logIn("1002", "13800000002", "酒吧女王");
        Activity chat = host.launch(WalletActivity.class);
        // The packet dialog is built through an empty anonymous subclass on the wallet screen, and
        // its open button must lead to ReceiveRedbagActivity.
        new RedbagDialog(chat, id, service, "生日快乐", "", "夜猫子") {
        }.findViewById(R.id.btn_redbag2_open).performClick();
        host.until(() -> host.current() instanceof ReceiveRedbagActivity);
        host.until(() -> "8.80元".equals(host.text(R.id.redbag_counts_receive)));
        assertEquals("酒吧女王的红包", host.text(R.id.redbag_nicknames_receive));
        assertEquals("生日快乐", host.text(R.id.receive_redbags_info));
        // The receiver gains exactly 8.80 and gets an income entry that names the sender.
        assertEquals(receiverBefore.add(new BigDecimal("8.80")).setScale(2).toPlainString(), balance("1002"));
        AccountBean income = service.getAccountDetailList("1002").getData().get(0);
        assertEquals("收入", income.getOper());
        assertEquals("+8.80", income.getOperMoney());
        assertEquals("夜猫子", income.getUser().getNickName());

        // A second open of the same id must fail with a toast and leave the receiver's balance as
        // it was after the first open.
        new RedbagDialog(chat, id, service, "生日快乐", "", "夜猫子") {
        }.findViewById(R.id.btn_redbag2_open).performClick();
        host.until(() -> "红包收取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(receiverBefore.add(new BigDecimal("8.80")).setScale(2).toPlainString(), balance("1002"));

        logIn("1001", "13800000001", "夜猫子");
        // Back as the sender, the detail screen shows the amount, the taken status and the
        // message. The sender's newest entry is the spend, and it names the receiver.
        host.launch(RedbagDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), RedbagDetailActivity.class)
                .putExtra("id", id).putExtra("name2", "酒吧女王"));
        host.until(() -> "8.80元".equals(host.text(R.id.redbag2_counts3)));
        assertEquals("红包已被领取", host.text(R.id.redbag_status));
        assertEquals("生日快乐", host.text(R.id.redbag2_message));
        AccountBean spent = service.getAccountDetailList("1001").getData().get(0);
        assertEquals("消费", spent.getOper());
        assertEquals("-8.80", spent.getOperMoney());
        assertEquals("酒吧女王", spent.getUser().getNickName());
    }

    @Test
    public void redPacketAboveTheBalanceLeadsToRecharge() throws Exception {
        String balance = balance("1001");
        host.launch(SendRedbagActivity.class, new Intent(RuntimeEnvironment.getApplication(), SendRedbagActivity.class)
                .putExtra("userid", "1002").putExtra("username", "酒吧女王"));
        // 999999 is relied on to exceed the balance. The refusal leads to RechargeActivity with a
        // failure toast and no charge.
        host.type(R.id.redbag_counts, "999999");
        host.click(R.id.btn_redbag_give);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYESredbag).performClick();
        host.until(() -> host.current() instanceof RechargeActivity);
        assertEquals("红包发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals(balance, balance("1001"));
    }

    /**
     * Overwrites the signed-in uid, phone and nickname. Balances and entries are still read by
     * explicit uid through service.
     */
    private void logIn(String uid, String phone, String name) {
        userinfo.saveUid(uid);
        userinfo.saveUphone(phone);
        userinfo.saveNickName(name);
    }

    /**
     * Returns the usable amount as the server's string. Callers compare it as text or parse it
     * into a BigDecimal.
     */
    private String balance(String uid) {
        return service.getMoneySum(uid).getData().getCanUsed();
    }


}
