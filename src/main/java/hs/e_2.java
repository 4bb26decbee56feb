package hs;

/**
 * Package-private link between a_2 and d_2 that declares no members of its own.
 */
class e_2 extends d_2 {
}
