package task;

/**
 * Receives the output of a task made by a TaskFactory.
 *
 * @param <O> Type of the task's output.
 */
public interface Responder<O>
{
}
