/*
 * Checks AESEncrypt: the cipher text differs from the plain text and is the same on each call, and
 * decrypting returns the input. A null input, or text that is not a cipher text, gives null
 * instead of an exception.
 */
package com.talletia.xinlebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.talletia.xinlebao.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AESEncryptTest {

	@Test
	public void roundTripsAndGivesNullForNullOrBadInput() {
		String c = AESEncrypt.enCrypt("publicaccountxinlebao");
		assertNotEquals("publicaccountxinlebao", c);
		assertEquals(c, AESEncrypt.enCrypt("publicaccountxinlebao"));
		assertEquals("publicaccountxinlebao", AESEncrypt.deCrypt(c));
		assertNull(AESEncrypt.enCrypt(null));
		assertNull(AESEncrypt.deCrypt(null));
		assertNull(AESEncrypt.deCrypt("not a cipher text"));
	}
}
