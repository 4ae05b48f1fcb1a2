package com.dorneVex.bubbleBlast;

public final class Manifest
{
	/* Permisions required by the aplication */
	public static final class permission
    {
    	public static final String C2D_MESSAGE = "com.dorneVex.bubbleBlast.permission.C2D_MESSAGE";
    }
}
