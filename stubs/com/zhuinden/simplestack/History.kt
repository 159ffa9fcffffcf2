/*
 * Stand-in for simple-stack (com.zhuinden.simplestack), which no reachable registry serves.
 * History: an immutable list of navigation keys whose last element is the top.
 */
package com.zhuinden.simplestack

class History<T> private constructor(private val keys: List<T>) : List<T> by keys {

    @Suppress("UNCHECKED_CAST")
    fun <K> top(): K = keys.last() as K

    override fun equals(other: Any?) = other is History<*> && keys == other.keys

    override fun hashCode() = keys.hashCode()

    override fun toString() = keys.toString()

    companion object {
        @JvmStatic
        fun <T> single(key: T): History<T> = History(listOf(key))

        @JvmStatic
        fun <T> from(keys: List<T>): History<T> = History(keys.toList())
    }
}
