/*
 * Stand-in for the wconfig client's Feature, which can't be had here: how a config is read.
 */
package com.evsafen.fd.wconfig.client;

public enum Feature {
    DEFAULT
}
