/*
 * Lists the resource kinds that ResourceFile and StartJourney2Audio entries declare.
 */
package com.ixtetor.reguider.android.feature.units.model

enum class ResourceFileType {
    PDF,
    VIDEO,
    AUDIO,
    MD,
    UNKNOWN,
}
