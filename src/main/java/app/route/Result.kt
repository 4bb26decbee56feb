/*
 * Result states are also Destinations, so Loading prints as "Loading" and hashes that name.
 */
package app.route

sealed class Result : Destination() {
    object Empty : Result()
    object Loading : Result()
    object Success : Result()
    object Failure : Result()
}
