package app.card;

/**
 * Marks what a card profile can be loaded from (a card profile or a group).
 */
public interface CardProfileSource {
}
