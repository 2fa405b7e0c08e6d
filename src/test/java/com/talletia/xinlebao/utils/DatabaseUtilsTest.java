/*
 * Tests the app's database layer on messages of one public-account session. Each test gets a new
 * user id from System.nanoTime(), and the session query filters on that id. insert() stores unread
 * public messages with their data subject and detail, and count() runs raw SQL against the
 * database. The tests check session rows, unread counts, paging of a session's detail, and
 * deletion of a message with its data row, its session and its files.
 */
package com.talletia.xinlebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.talletia.xinlebao.AppTestRunner;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.model.UserInfo;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The database as MOAApp opens it: public-account messages, their sessions and data rows. */
@RunWith(AppTestRunner.class)
public class DatabaseUtilsTest {
	private static final String PUB = "publicaccountxinlebao";
	private DatabaseUtils db;

	@Before
	public void setUp() {
		UserInfo.getInstance().setUserId("user" + System.nanoTime());
		db = DatabaseUtils.getInstance();
	}

	private Message insert(String text, long time) {
		Message m = new Message();
		m.setSession_id(PUB);
		m.setSessionType(DatabaseUtils.S_TYPE_PUBLIC);
		m.setMessage_text(text);
		m.setMessage_time(time);
		m.setIsread(false);
		m.getData().setSubject("subject " + text);
		m.getData().setDetail("detail " + text);
		// The tests below use m.getId() as the stored row's id after this call.
		assertTrue(db.insertPMsg(m) > 0);
		return m;
	}

	private int count(String sql, String... args) {
		Cursor c = db.getDatabase().rawQuery(sql, args);
		try {
			// A count(*) query always gives one row, so -1 would only mean the query returned no
			// row.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
			db.closeDb();
		}
	}

	private int sessions() {
		// Session and user ids are stored encrypted, so the arguments are encrypted the same way,
		// and they match only if enCrypt gives the same text for the same input.
		return count("select count(*) from session_table where session_id=? and user_id=?", AESEncrypt.enCrypt(PUB),
				AESEncrypt.enCrypt(UserInfo.getInstance().getUserId()));
	}

	@Test
	public void insertedMessagesMakeOneSessionCountingUnread() {
		insert("a", 1000);
		insert("b", 2000);
		assertEquals(1, sessions());
		assertEquals(2, db.queryAllUnreadMsg());
		// It returns the number of messages it marked read, here both, which leaves no unread
		// message.
		assertEquals(2, db.updateUnreadSession(PUB, DatabaseUtils.S_TYPE_PUBLIC));
		assertEquals(0, db.queryAllUnreadMsg());
	}

	@Test
	public void sessionDetailPagesNewestFirstEachPageOldestFirst() {
		insert("a", 1000);
		insert("b", 2000);
		insert("c", 3000);
		// With times 1000, 2000 and 3000, offset 0 and size 2 take the newest two, c and b, which
		// come back oldest first as b and c; offset 2 then holds only a.
		List<Message> page = db.queryPMsgSessionDetail(0, 2, PUB);
		assertEquals(2, page.size());
		assertEquals("b", page.get(0).getMessage_text());
		assertEquals("c", page.get(1).getMessage_text());
		assertEquals("detail c", page.get(1).getData().getDetail());
		page = db.queryPMsgSessionDetail(2, 2, PUB);
		assertEquals(1, page.size());
		assertEquals("subject a", page.get(0).getData().getSubject());
	}

	@Test
	public void deleteByIdRemovesMessageDataRowAndLastSession() {
		Message m = insert("a", 1000);
		assertEquals(1, count("select count(*) from data_table where fid=?", String.valueOf(m.getId())));
		assertTrue(db.deleteById(m.getId(), DatabaseUtils.S_TYPE_PUBLIC));
		assertEquals(0, count("select count(*) from data_table where fid=?", String.valueOf(m.getId())));
		assertEquals(0, sessions());
		assertTrue(db.queryPMsgSessionDetail(0, 20, PUB).isEmpty());
		// A second delete finds no row and gives false.
		assertFalse(db.deleteById(m.getId(), DatabaseUtils.S_TYPE_PUBLIC));
	}

	@Test
	public void deletingAFileMessageDeletesItsFiles() throws Exception {
		Message m = insert("a", 1000);
		m.setMsgType(Message.MESSAGE_TYPE_FILE);
		m.getData().setSubject("a.pdf:10");
		// The stored file is named from the message id and "a.pdf", matching the subject set
		// above.
		File stored = new File(BaseUtil.MOA_FILE + m.getId() + "_a.pdf"), path = new File(BaseUtil.MOA_CRYPT + "a.pdf");
		assertTrue(stored.createNewFile() && path.createNewFile());
		m.getData().setPath(path.getPath());
		assertTrue(db.deleteById(m.getId(), DatabaseUtils.S_TYPE_PUBLIC));
		FileUtils.deleteFile(m);
		// This polls for up to 100 × 50 ms = 5 s, in case the files are still present when
		// deleteFile returns.
		for (int i = 0; i < 100 && (stored.exists() || path.exists()); i++) {
			Thread.sleep(50);
		}
		assertFalse(path.exists());
		assertFalse(stored.exists());
	}
}
