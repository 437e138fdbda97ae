/*
 * Read-only contract for a person's numeric id, name, nickname and portrait string.
 */
package com.alderel.watch.international.dolphin.model;

public interface PersonInfo {
    long getId();

    String getName();

    String getNickName();

    String getPortrait();
}
