/*
 * Parcelable link holding an href and an HTTP method, defaulting to an empty href and GET when not
 * given.
 */
package com.dornero.doctor.old.model

import nz.zalrilio.paperparcel.PaperParcel

@PaperParcel
data class OldLink(
        val href: String? = "",
        val method: Method? = Method.GET) {

    enum class Method {
        GET, PUT, POST, DELETE
    }
}
