package com.renlalio.dvir2.util

/**
 * Enum for the report question response types
 */
enum class ResponseType {
    /**
     * Ordinals follow declaration order, so inserting a constant shifts later ordinals.
     */
    PASS_FAIL_RR,
    PHOTO,
    INTEGER,
    COMMENTS,
    SECURE_PHOTO,
    YES_NO
}
