/*
 * The view modes the navigation spinner offers.
 */
package com.dornero.doctor.old.presentation.home.main.navigationspinner

enum class OldViewType {
    Daily, Weekly
}
