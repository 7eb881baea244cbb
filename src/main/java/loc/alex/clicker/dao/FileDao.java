/*
 * Stores counters as plain files in one directory. A list file names every counter, read and
 * written through DataHelper, and each counter's value lives in its own file named by the prefix
 * plus the counter name, holding text such as name=5. Adding and deleting rewrite the whole list
 * file, and deleting also removes the value file. A list emptied by a delete removes the list file
 * itself. Values are written only by updateCounter, so a counter that was just added reads as 0
 * until its first update.
 */
package loc.alex.clicker.dao;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import loc.alex.clicker.util.DataHelper;

public class FileDao implements CounterDao {

    public static final String COUNTERS_FILE_NAME_PREFIX = "counters_";
    public static final String COUNTERS_LIST_FILE_NAME = "counters_list";

    private File dir;

    public FileDao(File dir) {
        this.dir = dir;
    }

    @Override
    public List<String> getNameList() {

        File list = new File(dir, COUNTERS_LIST_FILE_NAME);
        // Returns null rather than an empty list when no list file exists, for example before any
        // counter was added or after the last one was deleted.
        return list.exists() ? DataHelper.readList(list) : null;
    }

    @Override
    public void addCounter(String counterName) {
        File list = new File(dir, COUNTERS_LIST_FILE_NAME);

        List<String> counters;
        if (list.exists()) {
            counters = DataHelper.readList(list);
        } else {
            counters = new ArrayList<>();
        }
        counters.add(counterName);

        DataHelper.writeList(list, counters);

    }

    @Override
    public void deleteCounter(String counterName) {
        File list = new File(dir, COUNTERS_LIST_FILE_NAME);

        List<String> counters;
        if (list.exists()) {
            counters = DataHelper.readList(list);
        } else {
            counters = DataHelper.getDefaultList();
        }
        // List.remove drops only the first matching name, and a name that is not present leaves
        // the list unchanged.
        counters.remove(counterName);

        if (counters.isEmpty()) {
            list.delete();
        } else {
            DataHelper.writeList(list, counters);
        }

        File file = new File(dir, COUNTERS_FILE_NAME_PREFIX + counterName);
        file.delete();

    }

    @Override
    public void updateCounter(String counterName, int value) {
        String fileName = COUNTERS_FILE_NAME_PREFIX + counterName;
        File file = new File(dir, fileName);
        // FileWriter truncates the file, so each update replaces the whole name=value text, for
        // example counter a at 5 becomes the text a=5.
        try (Writer output = new FileWriter(file)) {
            output.write(counterName + "=" + value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCounterValue(String counterName) {

        File file = new File(dir, FileDao.COUNTERS_FILE_NAME_PREFIX + counterName);
        if (file.exists()) {

            try (Reader fileReader = new FileReader(file)) {
                StringBuilder strBuilder = new StringBuilder();

                while (true) {
                    int sym = fileReader.read();
                    if (sym == -1) break;
                    strBuilder.append((char) sym);
                }
                // Takes the field after the last '=' in the name=value text written by
                // updateCounter, as the name may hold '=' too.
                String counterStrValue = strBuilder.substring(strBuilder.lastIndexOf("=") + 1);

                return Integer.parseInt(counterStrValue);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A missing value file or a read failure yields 0.
        return 0;
    }
}
