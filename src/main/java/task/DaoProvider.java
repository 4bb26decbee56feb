package task;

/**
 * Supplies the dao object
 */
public interface DaoProvider
{
    /**
     * Single accessor; implementations decide which Dao instance is returned.
     */
    Dao getDao();
}
