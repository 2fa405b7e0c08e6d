/*
 * A gesture password goes through the DAO in order: an update before any add fails, then it is
 * added, read, updated, read again and deleted. The user id is made unique with nanoTime so rows
 * left by other runs cannot match.
 */
package com.talletia.xinlebao.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talletia.xinlebao.AppTestRunner;
import com.talletia.xinlebao.model.GesturePassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class GestureDaoTest {

	@Test
	public void addGetUpdateDelete() {
		Context ctx = RuntimeEnvironment.getApplication();
		String user = "user" + System.nanoTime();
		GesturePassword g = new GesturePassword();
		g.setUserId(user);
		g.setIsOpen(1);
		g.setGesturePassword("0125");
		// Update returns false while the store holds no row for this user.
		assertFalse(GestureDao.updateGuesturePassword(g, ctx));
		assertTrue(GestureDao.addGesturePassword(g, ctx));
		assertTrue(GestureDao.hasGesturePassword(user, ctx));
		assertEquals("0125", GestureDao.getGuesturePassword(user, ctx).getGesturePassword());

		g.setGesturePassword("3678");
		g.setIsOpen(0);
		assertTrue(GestureDao.updateGuesturePassword(g, ctx));
		GesturePassword read = GestureDao.getGuesturePassword(user, ctx);
		assertEquals("3678", read.getGesturePassword());
		// An isOpen value of 0 reads back as isOpen() false.
		assertFalse(read.isOpen());

		assertTrue(GestureDao.delGesturePassword(user, ctx));
		assertFalse(GestureDao.hasGesturePassword(user, ctx));
		// After deletion, get returns null rather than an empty object.
		assertNull(GestureDao.getGuesturePassword(user, ctx));
	}
}
