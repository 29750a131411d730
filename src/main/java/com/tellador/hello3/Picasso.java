/*
 * Wraps a single Bitmap given at construction in a private field.
 */
package com.tellador.hello3;

import android.graphics.Bitmap;

public class Picasso {

	private Bitmap bitmap;

	public Picasso(Bitmap bitmap){
		this.bitmap = bitmap;
	}


}
