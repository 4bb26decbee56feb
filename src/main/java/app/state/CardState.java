/*
 * Holds only the nested enum of profile data states: absent, present, loading or error.
 */
package app.state;

/**
 * States of the card profile held for emulation.
 */
public class CardState {

    public enum CardStateValue {
        DATA_ABSENT,
        DATA_PRESENT,
        DATA_LOADING,
        DATA_ERROR
    }
}
