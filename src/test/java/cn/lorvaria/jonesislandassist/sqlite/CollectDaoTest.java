package cn.lorvaria.jonesislandassist.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.lorvaria.jonesislandassist.data.CollectData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectDaoTest {

	@Test
	public void favouriteIsStoredReadAndDeleted() {
		CollectDao dao = CollectDao.getInstance(RuntimeEnvironment.getApplication());
		CollectData data = new CollectData();
		data.setAid(101);
		data.setTitle("新手攻略");
		data.setShortTitle("");
		data.setDesc("");
		data.setPubdate("2026-12-11 00:30:00");
		data.setLitpic("http://img/1.png");
		data.setArcurl("");
		dao.saveCollectData(data);

		List<CollectData> found = dao.queryCollectData(101);
		assertEquals(1, found.size());
		assertEquals("新手攻略", found.get(0).getTitle());
		assertEquals("http://img/1.png", found.get(0).getLitpic());
		assertEquals(1, dao.getCollectList().size());
		assertTrue(dao.queryCollectData(102).isEmpty());

		dao.delete(101);
		assertTrue(dao.queryCollectData(101).isEmpty());
	}
}
