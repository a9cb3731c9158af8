/*
 * Plain holder pairing an index with an active flag.
 */
package com.ixnevo.campaign;

public final class Marker {

    public int index;

    public boolean active;

}
