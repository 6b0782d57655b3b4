package com.cyvalio.sdk.core.api;

import android.content.Context;

import com.cyvalio.sdk.TestBackend;
import com.cyvalio.sdk.core.info.DeviceInfo;
import com.cyvalio.sdk.core.info.GameLoginInfo;
import com.cyvalio.sdk.core.request.GameLoginRequest;
import com.cyvalio.sdk.core.request.LoginRequest;
import com.cyvalio.sdk.core.response.OneKeyGameResponse;
import com.cyvalio.sdk.core.response.UserLoginResponse;
import com.cyvalio.sdk.core.response.UserRegResponse;
import com.cyvalio.sdk.enums.UserTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Requests through the real SdkApi, RequestBuilder, HttpClient and JsonParser to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {
    private StubBackend backend;
    private SdkApi api;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        api = SdkApi.getInstance(context);
    }

    @Test
    public void initAnswersSuccessForARegisteredGameOnly() {
        GameLoginInfo info = api.gameLogin(new GameLoginRequest(0));
        assertEquals(0, info.code);

        TestBackend.setMetaData(RequestBuilder.KEY_APP_ID, "9999");
        GameLoginInfo refused = api.gameLogin(new GameLoginRequest(0));
        assertNotEquals(0, refused.code);
        assertEquals("游戏未登记", refused.message);
    }

    @Test
    public void registeredAccountLogsInWithItsPasswordOnly() {
        UserRegResponse reg = api.userRegister("player01", "secret01", "", "");
        assertEquals(0, reg.code);

        UserLoginResponse ok = api.userLogin(new LoginRequest("player01", "secret01", UserTypeEnum.SDK.getValue(), "", ""), null, "");
        assertEquals(0, ok.code);
        assertEquals("player01", DeviceInfo.getUserName(null));

        UserLoginResponse wrong = api.userLogin(new LoginRequest("player01", "secret02", UserTypeEnum.SDK.getValue(), "", ""), null, "");
        assertEquals(-1, wrong.code);
        assertEquals("账号或密码错误", wrong.message);
    }

    @Test
    public void verifyCodeIsTakenOnce() {
        String phone = "13800000001";
        assertEquals(0, api.verifyCode("", phone, "3", "").code);
        String sms = backend.sms.get(backend.sms.size() - 1);
        String code = sms.substring(sms.lastIndexOf(' ') + 1);

        LoginRequest request = new LoginRequest(phone, "", UserTypeEnum.MOBILE.getValue(), code, "");
        assertEquals(0, api.userLogin(request, null, "").code);
        UserLoginResponse again = api.userLogin(request, null, "");
        assertEquals(-1, again.code);
    }

    @Test
    public void oneKeyAccountComesWithNameAndPassword() {
        OneKeyGameResponse response = api.oneKeyGame(backend.tryPlayToken);
        assertEquals(0, response.code);
        assertFalse(response.body.gameId.isEmpty());
        assertFalse(response.body.token.isEmpty());
        assertTrue(backend.accounts.containsKey(response.body.gameId));
    }
}
