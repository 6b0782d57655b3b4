package com.cyvalio.sdk.login;

import com.cyvalio.sdk.core.api.IdCardValidator;
import com.cyvalio.sdk.core.api.InputValidator;
import com.cyvalio.sdk.enums.UserTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cyvalio.sdk.core.api.InputValidator.OK;
import static org.junit.Assert.assertEquals;

/** The checks the login rests on: the validators. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void inputValidatorRules() {
        assertEquals("请输入账号", InputValidator.validateUsername(UserTypeEnum.SDK, "", null, null));
        assertEquals("请输入手机号", InputValidator.validateUsername(UserTypeEnum.MOBILE, "", null, null));
        assertEquals(OK, InputValidator.validateUsername(UserTypeEnum.SDK, "abc_12", null, null));
        String rule = "账号需为6-20位字母、数字或下划线，且以字母开头";
        assertEquals(rule, InputValidator.validateUsername(UserTypeEnum.SDK, "1abcdef", null, null));
        assertEquals(rule, InputValidator.validateUsername(UserTypeEnum.SDK, "abc12", null, null));
        assertEquals(rule, InputValidator.validateUsername(UserTypeEnum.NULL, "abcdefghij0123456789x", null, null));
        assertEquals("手机号格式不正确", InputValidator.validateUsername(UserTypeEnum.MOBILE, "12900001111", null, null));
        assertEquals(OK, InputValidator.validateUsername(UserTypeEnum.TAP_TAP, "42", null, null));

        assertEquals("请输入密码", InputValidator.validatePassword(UserTypeEnum.SDK, "", null));
        assertEquals(OK, InputValidator.validatePassword(UserTypeEnum.SDK, "secret", null));
        for (String bad : new String[]{"12345", "abc def1", "abcdefghij0123456789x"}) {
            assertEquals("密码需为6-20位，不能含空格", InputValidator.validatePassword(UserTypeEnum.SDK, bad, null));
        }

        assertEquals(OK, InputValidator.validatePhone("13900001111", null));
        assertEquals("手机号格式不正确", InputValidator.validatePhone("1390000111", null));
        assertEquals("请输入验证码", InputValidator.validateCode("", null));
        assertEquals(OK, InputValidator.validateCode("1234", null));
        assertEquals("验证码格式不正确", InputValidator.validateCode("12a456", null));
        assertEquals("验证码格式不正确", InputValidator.validateCode("1234567", null));
    }

    @Test
    public void idCardValidatorRules() {
        assertEquals(IdCardValidator.VALID, new IdCardValidator("11010519491231002X").validateIdCard());
        assertEquals(IdCardValidator.VALID, new IdCardValidator(" 11010519491231002x ").validateIdCard());
        assertEquals(IdCardValidator.BAD_FORMAT, new IdCardValidator("1101051949123100").validateIdCard());
        assertEquals(IdCardValidator.BAD_FORMAT, new IdCardValidator("11010519491231002Y").validateIdCard());
        assertEquals(IdCardValidator.BAD_BIRTHDAY, new IdCardValidator("110105194902300021").validateIdCard());
        assertEquals(IdCardValidator.BAD_BIRTHDAY, new IdCardValidator("110105209912310021").validateIdCard());
        assertEquals(IdCardValidator.BAD_CHECKSUM, new IdCardValidator("110105194912310021").validateIdCard());
    }
}
