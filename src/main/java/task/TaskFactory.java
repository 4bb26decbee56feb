package task;

import contract.TaskContract;

/**
 * fabric interface that creates new task
 */
public interface TaskFactory
{
    <I, O> Callback<I> createTask(TaskContract<I, O> executor, Responder<O> responder);
}
