/*
 * Lists the display modes the navigation spinner switches between.
 */
package com.dornero.doctor.presentation.home.main.navigationspinner

enum class ViewType {
    Daily, Weekly
}
