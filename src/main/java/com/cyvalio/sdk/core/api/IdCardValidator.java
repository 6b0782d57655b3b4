package com.cyvalio.sdk.core.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland resident id number: 17 digits, a birth date that exists and is not in the
 * future, and the check character of GB 11643.
 */
public class IdCardValidator {
    public static final int VALID = 0;
    public static final int BAD_FORMAT = 1;
    public static final int BAD_BIRTHDAY = 2;
    public static final int BAD_CHECKSUM = 3;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private final String idCard;

    public IdCardValidator(String idCard) {
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase(Locale.ROOT);
    }

    /** VALID (0), or the first rule the number breaks. */
    public int validateIdCard() {
        if (!idCard.matches("[0-9]{17}[0-9X]")) {
            return BAD_FORMAT;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            if (birthday.after(new Date())) {
                return BAD_BIRTHDAY;
            }
        } catch (ParseException e) {
            return BAD_BIRTHDAY;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECKS[sum % 11] == idCard.charAt(17) ? VALID : BAD_CHECKSUM;
    }
}
