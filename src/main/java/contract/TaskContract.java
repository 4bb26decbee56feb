package contract;

/**
 * Describes a task: what it takes and what it gives back.
 *
 * @param <I> Type of the task's input.
 * @param <O> Type of the task's output.
 */
public interface TaskContract<I, O> {
}
