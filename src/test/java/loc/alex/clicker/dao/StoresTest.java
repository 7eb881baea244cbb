/*
 * Runs one shared scenario against three CounterDao stores: files in a temporary folder,
 * SharedPreferences, and SQLite through DBHelper. Each store also gets checks of its own, such as
 * what an empty store returns. A last test checks that DataHelper reads back a list file it wrote.
 */
package loc.alex.clicker.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import loc.alex.clicker.util.DBHelper;
import loc.alex.clicker.util.DataHelper;

/**
 * Each store as a caller uses it: add two, list, update one, read both, delete one, list again.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void keepsTheContract(CounterDao dao) {
        dao.addCounter("Tea");
        dao.addCounter("Cups");
        // Compared as sets, since a store need not keep insertion order.
        assertEquals(new HashSet<>(Arrays.asList("Tea", "Cups")), new HashSet<>(dao.getNameList()));
        dao.updateCounter("Tea", 12);
        assertEquals(12, dao.getCounterValue("Tea"));
        assertEquals(0, dao.getCounterValue("Cups"));
        // A name never added reads as 0, and so does a deleted one.
        assertEquals(0, dao.getCounterValue("Milk"));
        dao.deleteCounter("Tea");
        assertEquals(Arrays.asList("Cups"), dao.getNameList());
        assertEquals(0, dao.getCounterValue("Tea"));
    }

    @Test
    public void fileDaoKeepsAListFileAndAFilePerValue() throws Exception {
        File dir = folder.getRoot();
        FileDao dao = new FileDao(dir);
        // With no list file, getNameList returns null rather than an empty list; deleting the last
        // counter removes the file and returns to null.
        assertNull(dao.getNameList());
        dao.addCounter("Milk");
        dao.updateCounter("Milk", 12);
        // Each value lives in its own file named "counters_" plus the name, holding "name=value".
        assertEquals("Milk=12", new String(Files.readAllBytes(new File(dir, "counters_Milk").toPath())));
        dao.deleteCounter("Milk");
        assertNull(dao.getNameList());
        assertFalse(new File(dir, FileDao.COUNTERS_LIST_FILE_NAME).exists());
        // An update without addCounter still stores the value, even for a name containing "=", but
        // keepsTheContract's set check then shows it is not listed.
        dao.updateCounter("a=b", 3);
        assertEquals(3, dao.getCounterValue("a=b"));

        keepsTheContract(dao);
    }

    @Test
    public void sharedPrefsDaoKeepsAnIntPerName() {
        Context context = RuntimeEnvironment.getApplication();
        keepsTheContract(new SharedPrefsDao(context.getSharedPreferences("counters", Context.MODE_PRIVATE)));
    }

    @Test
    public void dbDaoKeepsARowPerName() {
        DBDao dao = new DBDao(new DBHelper(RuntimeEnvironment.getApplication()));
        // Updating a missing name adds no row, and the empty list here is an empty list, not null.
        dao.updateCounter("Milk", 5);
        assertEquals(Arrays.asList(), dao.getNameList());
        keepsTheContract(dao);
    }

    @Test
    public void dataHelperReadsBackTheListItWrote() throws Exception {
        File file = folder.newFile();
        DataHelper.writeList(file, Arrays.asList("Tea", "Cups"));
        // Names come back in the order written.
        assertEquals(Arrays.asList("Tea", "Cups"), DataHelper.readList(file));
    }
}
