package hs;

/**
 * Package-private base of a_2 that declares no members of its own.
 */
class e_2 {
}
