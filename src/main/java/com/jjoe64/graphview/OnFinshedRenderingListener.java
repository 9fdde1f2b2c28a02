/*
 * Callback interface whose single method signals that rendering has finished.
 */
package com.jjoe64.graphview;

public interface OnFinshedRenderingListener {
	
	public void finishedRendering();

}
