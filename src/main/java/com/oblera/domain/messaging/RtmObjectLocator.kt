/*
 * Exposes an RtmAgent through one read-only property.
 */
package com.oblera.domain.messaging

interface RtmObjectLocator {
    val rtmAgent: RtmAgent
}
