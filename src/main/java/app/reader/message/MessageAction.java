/*
 * Action a parsed reader message performs on its reader.
 */
package app.reader.message;

public interface MessageAction
{
    boolean execute();
}
