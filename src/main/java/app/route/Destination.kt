/*
 * Each state prints as its class simple name, for example "Busy", and hashes that text.
 */
package app.route

sealed class Destination {

    override fun hashCode() = toString().hashCode()
    override fun toString() = this::class.simpleName!!

    object Busy : Destination()

    object Idle : Destination()
}
