/*
 * Menu XML given to PublicUser.setMenu is read back through getPmenus as nested menus. Each link
 * keeps its action attribute and its text, with &amp; decoded to &. XML that is cut short yields
 * null.
 */
package com.talletia.xinlebao.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talletia.xinlebao.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The public account's menu XML, as the server sends it, becomes the menus the chat shows. */
@RunWith(AppTestRunner.class)
public class PublicUserTest {

	@Test
	public void menuXmlParsesIntoNestedMenusOrNullWhenBroken() {
		PublicUser pu = new PublicUser();
		pu.setMenu("<menus><menu><name>Services</name>"
				+ "<menu><name>About</name><link action=\"href\">http://h/about.html</link></menu>"
				+ "<menu><name>News</name><link action=\"msg\">http://h/serve.htm?a=1&amp;key=news</link></menu>"
				+ "</menu><menu><name>Help</name></menu></menus>");
		PublicMenus menus = pu.getPmenus();
		// Help, which has neither link nor submenus, still counts as one of the two top-level
		// menus.
		assertEquals(2, menus.getMenu().size());
		// News is the second submenu of the first top-level menu, Services.
		PublicMenu news = menus.getMenu().get(0).getMenu().get(1);
		assertEquals("News", news.getName());
		assertEquals("msg", news.getLink().getAction());
		assertEquals("http://h/serve.htm?a=1&key=news", news.getLink().getValue());

		PublicUser broken = new PublicUser();
		broken.setMenu("<menus><menu>");
		// The unclosed document yields null from getPmenus rather than an exception.
		assertNull(broken.getPmenus());
	}
}
