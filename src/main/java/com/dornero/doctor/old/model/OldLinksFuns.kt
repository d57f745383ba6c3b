/*
 * Null-safe `in` and index operators for OldLinks, where a null receiver behaves like an empty
 * map.
 */
package com.dornero.doctor.old.model

operator fun OldLinks?.contains(name: String): Boolean {
    return this?.map?.containsKey(name) ?: false
}

operator fun OldLinks?.get(key: String): OldLink? {
    return this?.map?.get(key)
}
