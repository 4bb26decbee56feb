/*
 * Each action is the class's fully qualified name plus a suffix, for example
 * core.BroadcastActions.SUCCESS_ACTION, which keeps it apart from other action strings.
 */
package core;

/**
 * Local broadcast actions of CardProfileTask: one of them is sent with the extra "SubTask" when its
 * check is done; LoadGroupApdu listens for both.
 */
public class BroadcastActions {

    public static final String SUCCESS_ACTION = BroadcastActions.class.getName().concat(".SUCCESS_ACTION");
    public static final String FAILURE_ACTION = BroadcastActions.class.getName().concat(".FAILURE_ACTION");
}
