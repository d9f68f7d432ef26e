/*
 * Calls Service's account methods directly, without any screen, to check sign-up with an SMS code,
 * login, profile lookup, refusals and password reset against the backend that AppHost starts. The
 * @Before method builds an AppHost only for what its constructor starts and then a Service on the
 * Robolectric application. In these answers a status or okcode of "1" marks success, and refusals
 * carry the server's text in returnMsg.
 */
package com.evsara.aiyep.service;

import com.alibaba.fastjson.JSON;
import com.evsara.aiyep.AppHost;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.model.ValidateModelBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Service's account calls through HttpUtil against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    private Service service;

    @Before
    public void servers() throws Exception {
        // Not kept: it is created only for what its constructor starts.
        new AppHost();
        service = new Service(RuntimeEnvironment.getApplication());
    }

    @Test
    public void smsCodeRegisterLoginAndDetail() {
        String tel = "13911112222";
        ValidateModelBean sms = service.sendValidateCodeToServers(tel, "");
        assertEquals("1", sms.getStatus());
        // The code comes back in the data field's JSON as exactly six digits.
        assertTrue(JSON.parseObject(sms.getData()).getString("identifyingcode").matches("\\d{6}"));

        DeFriBean registered = service.regiestUserToServer(tel, "secret1");
        assertEquals("1", registered.getOkcode());
        assertEquals(tel, registered.getTel());

        DeFriBean login = service.userLogin(tel, "secret1", "", "");
        assertEquals("1", login.getOkcode());
        // Registration and login give the same user id for the phone.
        assertEquals(registered.getUserid(), login.getUserid());

        UserDetailBean detail = service.getSelfInfoFromServer(login.getUserid(), login.getUserid());
        assertEquals("1", detail.getStatus());
        assertEquals(tel, detail.getUser().getTel());
    }

    @Test
    public void refusalsCarryTheServersMessage() {
        assertEquals("密码错误", service.userLogin("13800000001", "wrong", "", "").getReturnMsg());
        assertNotEquals("1", service.userLogin("13800000001", "wrong", "", "").getOkcode());
        ValidateModelBean used = service.sendValidateCodeToServers("13800000001", "");
        // An already registered phone gets no status and a message instead of a code.
        assertNull(used.getStatus());
        assertEquals("该手机号已注册", used.getReturnMsg());
        assertEquals("该手机号未注册", service.updateValCodeToServers("13900000000", "").getReturnMsg());
        // Registering a phone that is already registered is refused.
        assertNotEquals("1", service.regiestUserToServer("13800000001", "other1").getOkcode());
    }

    @Test
    public void forgottenPasswordReplacesTheOldOne() {
        String tel = "13911113333";
        service.regiestUserToServer(tel, "oldpass");
        // A reset code is granted only for a registered phone, so registration comes first.
        assertEquals("1", service.updateValCodeToServers(tel, "").getStatus());
        assertEquals("1", service.updateUserToServer(tel, "newpass").getOkcode());
        assertEquals("1", service.userLogin(tel, "newpass", "", "").getOkcode());
        // After the reset, the old password is refused with the same message as a wrong one.
        assertEquals("密码错误", service.userLogin(tel, "oldpass", "", "").getReturnMsg());
    }
}
