/*
 * Holds the list of dynamic field definitions that Gson reads from the "dynamic_fields" array of a
 * mobile configuration response.
 */
package com.dornero.doctor.old.model.mobileconfig

import com.dornero.doctor.old.model.mobileconfig.dynamicfield.OldDynamicField
import com.google.gson.annotations.SerializedName

class OldMobileConfiguration(
    @SerializedName("dynamic_fields")
    val dynamicFields: List<OldDynamicField>
)
