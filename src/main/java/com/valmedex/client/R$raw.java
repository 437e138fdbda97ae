/*
 * Holds two integer raw resource identifiers; the class has no instances.
 */
package com.valmedex.client;

public final class R$raw {
    public static final int client = 2131755009;
    public static final int client_zp = 2131755010;

    private R$raw() {}
}
