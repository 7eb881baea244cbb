package loc.alex.clicker.dao;

import java.util.List;

/**
 * Data Access Object is responsible for interacting with the data source.
 * It allows you to provide a single interface to the rest of the application to interact with one or more DAOs.
 */
public interface CounterDao {

    /**
     * FileDao returns null, not an empty list, when nothing has been stored.
     */
    List<String> getNameList();

    void addCounter(String counterName);

    void deleteCounter(String counterName);

    void updateCounter(String counterName, int value);

    /**
     * Every implementation here returns 0 for a name with no stored value.
     */
    int getCounterValue(String counterName);
}
