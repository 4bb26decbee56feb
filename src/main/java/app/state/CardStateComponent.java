/*
 * Every accessor synchronizes on this instance, and reset swaps in a fresh profile and sets the
 * state back to DATA_ABSENT in one locked step.
 */
package app.state;

import com.zenravel.libesmartvirtualcard.external.CardProfile;

/**
 * The card profile loaded for emulation and the state of its data.
 */
public class CardStateComponent {

    private CardState.CardStateValue state = CardState.CardStateValue.DATA_ABSENT;
    private CardProfile profile = new CardProfile();

    public synchronized CardState.CardStateValue getState() {
        return state;
    }

    public synchronized void setState(CardState.CardStateValue state) {
        this.state = state;
    }

    public synchronized CardProfile getProfile() {
        return profile;
    }

    /**
     * Wipes the held profile's key and data and starts over with an empty one.
     */
    public synchronized void reset() {
        // The old profile is destroyed before it is replaced, so a caller still holding it from
        // getProfile keeps a destroyed object.
        profile.doDestroy();
        profile = new CardProfile();
        state = CardState.CardStateValue.DATA_ABSENT;
    }
}
