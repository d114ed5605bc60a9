/*
 * Tests SingletonLevelCount against in-memory preferences, with level progress kept as raw JSON of
 * the form {"levels":[...]}. A Proxy stands in for DeviceDependent and stores values in a map.
 * Each test calls init first, which loads the stored list or builds a new one. completeLevel,
 * completeLevels, unlockLevelViaShareCode and clear then change that list, and the tests check
 * both the list in memory and what was saved. Re-running init reads back only what was saved, so
 * it confirms that changes were written.
 */
package com.obsabex.cannonbash.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obsabex.alphagame.util.DeviceDependent;
import com.obsabex.cannonbash.util.SingletonLevelCount.LevelInfo;

public class SingletonLevelCountTest {

    /**
     * JUnit 4 creates a new test instance for each test method, so every test starts with an empty
     * store.
     */
    private final Map<String, String> store = new HashMap<String, String>();
    /**
     * The singleton outlives each test instance, so its level list carries over between tests
     * until init rebuilds it.
     */
    private final SingletonLevelCount count = SingletonLevelCount.get();

    /** In-memory preferences; desktop tells whether the fixed count of 30 applies. */
    private DeviceDependent device(final boolean desktop) {
        return (DeviceDependent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { DeviceDependent.class }, (p, m, a) -> {
                    // The key is the first argument, a slash, then the second; methods without
                    // arguments, such as isDesktopVersion, get a null key.
                    String k = a == null ? null : a[0] + "/" + a[1];
                    switch (m.getName()) {
                    case "isDesktopVersion": return desktop;
                    // A missing key returns the third argument as the default, so a first start
                    // sees whatever default the caller passes.
                    case "getKeyValueFromSharedPrefs": return store.containsKey(k) ? store.get(k) : a[2];
                    case "setKeyValueFromSharedPrefs": store.put(k, (String) a[2]); return null;
                    // Any other method throws, so a test fails if SingletonLevelCount uses a
                    // preference call that isn't modelled here.
                    default: throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    private final DeviceDependent desktop = device(true);

    /** Stored levels 0..n-1, the first `unlocked` of them unlocked. */
    private void storeLevels(int n, int unlocked) throws Exception {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < n; i++) {
            // Times are 100 plus the level number, so a test can tell which stored entry survived;
            // level 2 keeps 102.
            ja.put(new LevelInfo(i, 100 + i, 1, i < unlocked, false).toJson());
        }
        SingletonLevelCount.setUnlockedLevelsRaw(desktop, new JSONObject().put("levels", ja).toString());
    }

    private List<LevelInfo> levels() {
        return count.getLevels();
    }

    private int storedCount() throws Exception {
        // Counts the saved entries, showing that init and later calls wrote the list back to the
        // store.
        return new JSONObject(SingletonLevelCount.getUnlockedLevelsRaw(desktop)).getJSONArray("levels").length();
    }

    /** Fresh: 30 levels numbered in order, only level 0 unlocked, and saved. */
    private void assertFresh() throws Exception {
        assertEquals(30, levels().size());
        for (int i = 0; i < 30; i++) {
            assertEquals(i, levels().get(i).getLevelNumber());
            assertEquals("level " + i, i == 0, levels().get(i).getUnlocked());
            assertEquals(0, levels().get(i).getTimeCompleted());
        }
        assertEquals(30, storedCount());
    }

    @Test
    public void firstStartCreatesAndSavesThirtyLevels() throws Exception {
        count.init(desktop);
        assertFresh();
    }

    @Test
    public void unreadableStoredDataStartsFresh() throws Exception {
        SingletonLevelCount.setUnlockedLevelsRaw(desktop, "{not json");
        count.init(desktop);
        assertFresh();
    }

    @Test
    public void storedProgressIsReadBack() throws Exception {
        count.init(desktop);
        count.completeLevel(desktop, 0, 1234, 3, true);
        count.completeLevel(desktop, 0, 999, 1, false); // replay: results replaced, all-targets kept
        // init reloads from the store, so the checks below test what was saved and not the list in
        // memory.
        count.init(desktop);
        LevelInfo first = levels().get(0);
        assertEquals(999, first.getTimeCompleted());
        assertEquals(1, first.getNumTargetsFetched());
        assertTrue(first.getFetchedAllTargets());
        assertTrue(levels().get(1).getUnlocked());
        assertFalse(levels().get(2).getUnlocked());

        // the older key for targets is still read; an entry without "level" ends the reading
        SingletonLevelCount.setUnlockedLevelsRaw(desktop, "{\"levels\":[{\"level\":0,\"unlocked\":true,"
                + "\"numBonusTargetsFetched\":4},{\"unlocked\":true},{\"level\":2,\"unlocked\":true}]}");
        count.init(desktop);
        assertEquals(4, levels().get(0).getNumTargetsFetched());
        assertEquals(30, levels().size());
        // Reading stopped at the entry without a number, so levels 1 and 2 are rebuilt locked, and
        // the stored unlocked flag of level 2 is ignored.
        assertFalse(levels().get(1).getUnlocked());
        assertFalse(levels().get(2).getUnlocked());
    }

    @Test
    public void levelCountFollowsTheLevelFiles() throws Exception {
        storeLevels(3, 2); // more files than stored: the rest added locked, stored ones kept
        count.init(desktop);
        assertEquals(30, levels().size());
        assertEquals(102, levels().get(2).getTimeCompleted());
        assertTrue(levels().get(1).getUnlocked());
        assertFalse(levels().get(3).getUnlocked());
        assertEquals(29, levels().get(29).getLevelNumber());
        // The three stored entries, extended to 30, are saved straight away by init.
        assertEquals(30, storedCount());

        storeLevels(32, 32); // fewer files than stored: the last ones dropped
        count.init(desktop);
        assertEquals(30, levels().size());
        // Stored levels 30 and 31 are dropped, which leaves 29 as the last level.
        assertEquals(29, levels().get(29).getLevelNumber());

        // elsewhere only files named level* in the levels folder count
        File dir = Files.createTempDirectory("levels").toFile();
        for (String name : new String[] { "level0000.xml", "level0001.xml", "editor.xml" }) {
            new File(dir, name).createNewFile();
        }
        // Every Files call returns a handle on the temp folder, so any path the code asks for
        // lists level0000.xml, level0001.xml and editor.xml.
        Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { com.badlogic.gdx.Files.class }, (p, m, a) -> new FileHandle(dir));
        // A non-desktop device takes the count from the folder: two level* files, with editor.xml
        // not counted.
        count.init(device(false));
        assertEquals(2, levels().size());
    }

    @Test
    public void completingUnlocksTheNextLevelOnly() throws Exception {
        count.init(desktop);
        count.completeLevels(desktop, 3);
        for (int i = 0; i < 30; i++) {
            assertEquals("level " + i, i <= 3, levels().get(i).getUnlocked());
        }
        count.completeLevel(desktop, 29, 50, 2, true); // the last level: nothing after it
        assertEquals(50, levels().get(29).getTimeCompleted());
        // Completing level 29 changes only its own results; level 28 stays locked.
        assertFalse(levels().get(28).getUnlocked());
        count.init(desktop);
        assertTrue(levels().get(3).getUnlocked());
        assertEquals(50, levels().get(29).getTimeCompleted());
    }

    @Test
    public void shareCodeUnlocksTheFirstLockedLevelUntilNoneIsLeft() throws Exception {
        count.init(desktop);
        // With its unlock type set to normal, level 1 is passed over even though it is still
        // locked, so the share code picks level 2.
        levels().get(1).setUnlockType(LevelInfo.UNLOCK_TYPE_NORMAL);
        LevelInfo li = count.unlockLevelViaShareCode(desktop);
        assertEquals(2, li.getLevelNumber());
        assertFalse(levels().get(1).getUnlocked());
        count.init(desktop);
        assertTrue("saved", levels().get(2).getUnlocked());

        count.completeLevels(desktop, 29);
        // After completeLevels(desktop, 29) every level is unlocked, so no level is left to pick
        // and the call returns null.
        assertNull(count.unlockLevelViaShareCode(desktop));
    }

    @Test
    public void clearForgetsAllProgress() throws Exception {
        count.init(desktop);
        count.completeLevels(desktop, 5);
        count.clear(desktop);
        assertFresh();
        // A second init shows that the cleared state was saved, not only held in memory.
        count.init(desktop);
        assertFresh();
    }
}
