/*
 * Fixed pairing of a name with an int array; the array is stored and returned by reference, so its
 * contents stay shared.
 */
package com.lorsator.client.model;

public final class NamedIndexList
{
    private String name;
    private int[] blockIndices;
    
    public NamedIndexList(final String name, final int[] blockIndices) {
        this.name = name;
        this.blockIndices = blockIndices;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final int[] getBlockIndices() {
        return this.blockIndices;
    }
}
