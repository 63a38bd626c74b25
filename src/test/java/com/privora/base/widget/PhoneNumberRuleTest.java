/*
 * Checks checkPhoneNum on five inputs: an 11-digit number starting 13, the same digits starting
 * 12, a 10-digit number, the empty string and null. Only the first is accepted.
 */
package com.privora.base.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone-number rule that login, register, change phone and add driver rest on. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberRuleTest {
    @Test
    public void acceptsElevenDigitMobileNumbersOnly() {
        assertTrue(CommentExpectionKt.checkPhoneNum("13812345678"));
        assertFalse(CommentExpectionKt.checkPhoneNum("12812345678"));
        assertFalse(CommentExpectionKt.checkPhoneNum("1381234567"));
        assertFalse(CommentExpectionKt.checkPhoneNum(""));
        assertFalse(CommentExpectionKt.checkPhoneNum(null));
    }
}
