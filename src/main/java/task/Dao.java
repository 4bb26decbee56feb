package task;

/**
 * The dao object a DaoProvider supplies.
 */
public interface Dao
{
}
