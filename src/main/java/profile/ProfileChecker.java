/*
 * Wraps one task. Each check fetches GroupRepository from ComponentRegistry anew and reads the
 * task's tag at that moment, then reports true exactly when getGroup returns a non-null group for
 * it. Instances come only from create.
 */
package profile;

import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.task.CardProfileTask;

/**
 * The check CardProfileTask reports: the group named by the task's tag can be loaded. Loading it
 * through GroupRepository also caches it in GroupService, where LoadGroupApdu reads it.
 */
public class ProfileChecker {

    private final CardProfileTask task;

    private ProfileChecker(CardProfileTask task) {
        this.task = task;
    }

    public static ProfileChecker create(CardProfileTask task) {
        return new ProfileChecker(task);
    }

    public boolean check() {
        return ComponentRegistry.getInstance(GroupRepository.class).getGroup(task.getTag()) != null;
    }
}
