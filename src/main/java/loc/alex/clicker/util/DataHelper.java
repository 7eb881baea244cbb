/*
 * Static gateway to counter storage: init builds a database-backed CounterDao, and the
 * synchronized methods pass each read and write to it. Those methods all lock the class, so
 * background tasks from the screens reach the dao one at a time. init must run before any of them,
 * since dao starts out null. Separate helpers read and write newline-separated string lists in a
 * plain file and supply two default counter names.
 */
package loc.alex.clicker.util;

import android.content.Context;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loc.alex.clicker.dao.CounterDao;
import loc.alex.clicker.dao.DBDao;

/**
 * Отвечает за доступ к конкретной реализации хранилища счетчика
 */
public class DataHelper {
    public static final boolean SAVE_IN_FILE = false;
    public static final boolean SAVE_IN_DB = true;
    /**
     * Set only by init; every synchronized accessor uses it.
     */
    private static CounterDao dao;

    public static void init(Context context) {
        dao = new DBDao(new DBHelper(context));
    }

    /**
     * Reads the whole file one character at a time and splits it on newlines. split drops trailing
     * empty strings, so the final newline that writeList adds creates no blank entry, but an empty
     * file gives one empty string. On an IOException it prints the trace and returns what it has
     * collected, for example an empty list for a missing file.
     */
    public static List<String> readList(File file) {
        List<String> result = new ArrayList<>();
        try (Reader reader = new FileReader(file)) {
            StringBuilder builder = new StringBuilder();
            int sym = 0;
            while ((sym = reader.read()) != -1) builder.append((char) sym);
            result.addAll(Arrays.asList(builder.toString().split("\n")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes each item followed by a newline and replaces any existing contents; errors are
     * printed, not thrown.
     */
    public static void writeList(File file, List<String> list) {
        try (Writer writer = new FileWriter(file)) {
            for (String item : list) writer.write(item + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<String> getDefaultList() {
        List<String> result = new ArrayList<>();
        result.add("counter1");
        result.add("counter2");
        return result;
    }

    /**
     * Synchronized on the class, so this call and the other dao calls below never overlap.
     */
    public synchronized static void saveCounter(String counterId, int counterValue) {
        dao.updateCounter(counterId, counterValue);
    }

    public synchronized static int loadCounter(String counterId) {
        return dao.getCounterValue(counterId);
    }

    public synchronized static void deleteCounter(String counterId) {
        dao.deleteCounter(counterId);
    }

    public synchronized static List<String> getNameList() {
        return dao.getNameList();
    }

    public synchronized static void addCounter(String counterIdString) {
        dao.addCounter(counterIdString);
    }
}
