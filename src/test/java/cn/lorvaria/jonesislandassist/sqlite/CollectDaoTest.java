/*
 * Robolectric tests of two DAO singletons taken from the test application. Favourites are saved,
 * looked up by aid, listed and deleted. Both the favourites store and the ad store are then given
 * the same record twice and must still answer a read with exactly one row.
 */
package cn.lorvaria.jonesislandassist.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.lorvaria.jonesislandassist.data.AdverData;
import cn.lorvaria.jonesislandassist.data.CollectData;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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

		// Lookup by aid gives a list, and exactly one row with the saved title and picture url is
		// expected back.
		List<CollectData> found = dao.queryCollectData(101);
		assertEquals(1, found.size());
		assertEquals("新手攻略", found.get(0).getTitle());
		assertEquals("http://img/1.png", found.get(0).getLitpic());
		assertEquals(1, dao.getCollectList().size());
		// An aid that was never saved must give an empty list, since isEmpty on null would throw.
		assertTrue(dao.queryCollectData(102).isEmpty());

		dao.delete(101);
		assertTrue(dao.queryCollectData(101).isEmpty());
	}

	/** 在另一线程上读库，至多等5秒 */
	private static int readWithin5s(Callable<Integer> read) throws Exception {
		FutureTask<Integer> task = new FutureTask<>(read);
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		// get throws TimeoutException after five seconds, or ExecutionException if read threw, so
		// a read that never returns fails the test instead of hanging it. The daemon flag keeps
		// such a stuck thread from holding the JVM open.
		return task.get(5, TimeUnit.SECONDS);
	}

	@Test
	public void savingAnIdTwiceLeavesTheDatabaseReadable() throws Exception {
		CollectDao dao = CollectDao.getInstance(RuntimeEnvironment.getApplication());
		CollectData data = new CollectData();
		data.setAid(201);
		data.setTitle("兵种攻略");
		dao.saveCollectData(data);
		// The same aid is saved twice, and the read below expects one row, so the second save must
		// not add a duplicate.
		dao.saveCollectData(data);
		assertEquals(1, readWithin5s(() -> dao.queryCollectData(201).size()));
		dao.delete(201);

		AddDataDao ads = AddDataDao.getInstance(RuntimeEnvironment.getApplication());
		AdverData ad = new AdverData();
		ad.setAid(301);
		ad.setLitpic("http://img/ad.png");
		ads.saveAdverData(ad, 1);
		ads.saveAdverData(ad, 1);
		// The ad store's list is looked up by picture url and must likewise hold one row after two
		// saves of aid 301.
		assertEquals(1, readWithin5s(() -> ads.getCollectList("http://img/ad.png").size()));
		ads.delete(301);
	}
}
